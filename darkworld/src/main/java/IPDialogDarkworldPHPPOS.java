/*
 * Asks for a nickname in a modal dialog whose constructor blocks until ok hides it; the caller
 * then reads name and started.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The PHP clients' modal name dialog, for the applet or the frame; ok sets name and started.
 */
class IPDialogDarkworldPHPPOS extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	String ip = "localhost";
	String name = "";
	boolean started = false;
	JLabel la2;
	JTextField tfn;
	JButton b;
	public IPDialogDarkworldPHPPOS(Component father) {
		// getFrameForComponent finds the frame owning an applet or a frame; true makes the dialog
		// modal.
		super(JOptionPane.getFrameForComponent(father), "Enter Name", true);
		pack();
		setSize(340, 200);
		// With no layout the setBounds calls below place the three parts.
		setLayout(null);
		la2 = new JLabel("your nickname: ");
		tfn = new JTextField("");
		b = new JButton("ok");
		add(la2);
		add(tfn);
		add(b);
		la2.setBounds(10, 40, 280, 27);
		tfn.setBounds(10, 70, 280, 27);
		b.setBounds(10, 100, 280, 27);
		// The close box does nothing, so only ok ends the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		b.addActionListener(this);
		// Blocks here, the dialog being modal, until ok hides it.
		setVisible(true);
	}
	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == b) {
			name = tfn.getText();
			started = true;
			setVisible(false);
		}
	}
}
