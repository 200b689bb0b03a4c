/*
 * A non-modal level picker for the two-player game. It reads level names from levs.ini through
 * XRace3DForTwoTex.getInputStream into a list. The select button starts a GameXRace3DForTwoTex
 * with the chosen level and the save name, then hides the dialog. With a null layout, each added
 * component needs explicit bounds to appear.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

class LoaderXRace3DForTwoTex extends JDialog implements ActionListener {

	Vector<String> lcontent;
	JList<String> levelList;
	JScrollPane spl;
	JLabel levlabel, reclabel;
	Vector<String> l2content;
	JList<String> recordList;
	JScrollPane spl2;
	JLabel recfile;
	JTextField filename;
	JButton select;
	XRace3DForTwoTex m;
	private static final long serialVersionUID = -879067923054747505L;


	public LoaderXRace3DForTwoTex(XRace3DForTwoTex m) {

		super(new Frame(), "select level", false);
		pack();
		setSize(440, 360);
		setLayout(null);

		this.m = m;
		lcontent = new Vector<>();
		levelList = new JList<>(lcontent);
		spl = new JScrollPane(levelList);
		levlabel = new JLabel("level: ");
		l2content = new Vector<>();
		recordList = new JList<>(l2content);
		reclabel = new JLabel("play against: ");
		recfile = new JLabel("save as: ");
		filename = new JTextField("game.rac");
		select = new JButton("select");

		add(spl);
		add(levlabel);
		add(select);

		levlabel.setBounds(10, 40, 380, 27);
		spl.setBounds(10, 70, 380, 150);

		select.setBounds(10, 230, 380, 27);

		loadFiles();
		select.addActionListener(this);

		setVisible(true);
	}

	public void loadFiles () {
		try {
			InputStream in = XRace3DForTwoTex.getInputStream("levs.ini");
			String s = "";
			// readLine returns null at the end of the stream or at an empty line, and either one
			// ends the list.
			while ((s=readLine(in))!=null) {
				lcontent.addElement(s);
			}

			levelList.setListData(lcontent);

		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	public void reload () {
	}

	/**
	 * Reads bytes up to a carriage return (13) or the end of the stream, turning each byte into
	 * one character, then skips one more byte as the line feed. So "ab\r\n" yields "ab" and uses
	 * four bytes. It returns null when no byte came before the stop.
	 */
	public static String readLine(InputStream is) {
		String zeile = "";
		int next;
		boolean eof = true;
		try {
			int i=0;
			while ((next=is.read())!=-1 && next!=13) {
				byte[] tb = new byte[1];
				tb[0] = (byte)next;
				eof = false;
				zeile += new String(tb);
			}
			is.read(); // lf
		} catch (Exception e) {}
		if (eof) return null;
		else return zeile;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == select) {
			int ind = levelList.getSelectedIndex();
			// getSelectedIndex is -1 with nothing chosen, so a click then does nothing.
			if (ind>=0 && ind<lcontent.size()) {
				String file = lcontent.elementAt(ind);
				String to = filename.getText();
				new GameXRace3DForTwoTex (m, file, to, "", true);
				setVisible(false);
			}
		}
	}

}
