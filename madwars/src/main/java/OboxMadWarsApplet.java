import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Message box: shows the text with an OK button that closes it. It does not block the caller.
 */
class OboxMadWarsApplet extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	JLabel text;
	JButton ok;

	public OboxMadWarsApplet(String s) {
		super("MadWars");
		setSize(300, 120);
		// With a null layout, the label and button need the explicit bounds set below.
		setLayout(null);
		text = new JLabel(s);
		ok = new JButton("OK");
		add(text);
		add(ok);
		text.setBounds(20, 10, 260, 27);
		ok.setBounds(100, 45, 100, 27);
		ok.addActionListener(this);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		// Closes only this box; no game state is touched.
		dispose();
	}
}
