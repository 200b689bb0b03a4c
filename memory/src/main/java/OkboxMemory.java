import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * End box: shows the number of moves with an OK button. It does not block the caller; OK closes it
 * and deals a new game in the window whose eight pairs are found.
 */
class OkboxMemory extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	JLabel text;
	JButton ok;

	public OkboxMemory(int zuege) {
		super("Memory");
		setSize(220, 120);
		// With a null layout, the label and button use the explicit bounds below.
		setLayout(null);
		text = new JLabel("Zuege: " + zuege);
		ok = new JButton("OK");
		add(text);
		add(ok);
		text.setBounds(20, 10, 180, 27);
		ok.setBounds(60, 45, 100, 27);
		ok.addActionListener(this);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
		// Both games are checked, and only one whose paare reached 8 is dealt again.
		if (Memory.paare == 8) Memory.reset();
		if (MemoryApplication.paare == 8) MemoryApplication.reset();
	}
}
