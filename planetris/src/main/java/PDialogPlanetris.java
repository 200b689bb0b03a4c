/*
 * Shows the rules and keys in a read-only text area of a modal dialog owned by the game window,
 * and its OK button only hides the dialog. Because the dialog is modal, a setVisible(true) call on
 * it blocks until OK hides it, so the caller resumes only after that click.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

/**
 * Modal info dialog with the keys; OK hides it.
 */
class PDialogPlanetris extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	JButton ok;

	public PDialogPlanetris(PlanetrisApplication owner) {
		super(owner, "Planetris", true);
		setSize(360, 240);
		// With no layout manager, the setBounds calls below place both components in pixels inside
		// the 360 by 240 dialog.
		setLayout(null);
		JTextArea t = new JTextArea("Planets fly at the cluster and stick to the first ball\n"
				+ "they touch. Hits a ball holds: red 0, orange 1,\n"
				+ "yellow 2, green 3; one more ends the game.\n\n"
				+ "Left/Right, Up/Down: turn the cluster\nEnter: new game");
		t.setEditable(false);
		ok = new JButton("OK");
		add(t);
		add(ok);
		t.setBounds(10, 10, 330, 140);
		ok.setBounds(130, 160, 100, 27);
		ok.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}
}
