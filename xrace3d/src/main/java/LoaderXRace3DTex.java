/*
 * A non-modal dialog that offers a level from levs.ini or a recorded game from RecordStore to race
 * against, plus a file name for saving the new record. Either button builds a GameXRace3DTex,
 * stores it in the owner's g field and hides the dialog. reload refreshes only the record list.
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

class LoaderXRace3DTex extends JDialog implements ActionListener {

	Vector<String> lcontent;
	JList<String> levelList;
	JScrollPane spl;
	JLabel levlabel, reclabel;
	Vector<String> l2content;
	JList<String> recordList;
	JScrollPane spl2;
	JLabel recfile;
	JTextField filename;
	JButton select, selectb;
	XRace3DTex m;
	private static final long serialVersionUID = -1766116393123701052L;

	public LoaderXRace3DTex(XRace3DTex m) {

		super(new Frame(), "select level or recorded game", false);
		setSize(440, 560);
		setLayout(null);

		this.m = m;
		lcontent = new Vector<>();
		levelList = new JList<>(lcontent);
		spl = new JScrollPane(levelList);
		levlabel = new JLabel("level: ");
		l2content = new Vector<>();
		recordList = new JList<>(l2content);
		spl2 = new JScrollPane(recordList);
		reclabel = new JLabel("play against: ");
		recfile = new JLabel("save as: ");
		filename = new JTextField("game.rac");
		select = new JButton("play level");
		selectb = new JButton("play against");

		add(spl);
		add(levlabel);
		add(spl2);
		add(reclabel);
		add(recfile);
		add(filename);
		add(select);
		add(selectb);

		levlabel.setBounds(10, 40, 380, 27);
		spl.setBounds(10, 70, 380, 150);

		reclabel.setBounds(10, 230, 380, 27);
		spl2.setBounds(10, 260, 380, 150);

		recfile.setBounds(10, 420, 380, 27);
		filename.setBounds(10, 450, 180, 27);
		select.setBounds(210, 450, 180, 27);
		selectb.setBounds(210, 480, 180, 27);

		// Both lists are filled before the dialog is shown. The levels and records share one try,
		// so a failure while reading levels also leaves the record list empty.
		loadFiles();
		setVisible(true);
		select.addActionListener(this);
		selectb.addActionListener(this);
	}

	public void loadFiles () {
		try {
			InputStream in = XRace3DTex.getInputStream("levs.ini");
			String s = "";
			while ((s=readLine(in))!=null) {
				lcontent.addElement(s);
			}

			String[] stores = RecordStore.listRecordStores();
			for (int j=0; j<stores.length; j++)
				l2content.addElement (stores[j]);

			levelList.setListData(lcontent);
			recordList.setListData(l2content);

		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	public void reload () {
		try {
			// A fresh Vector replaces the old one, so actionPerformed's size check and lookup see
			// the refreshed names.
			l2content = new Vector<>();
			String[] stores = RecordStore.listRecordStores();
			for (int j=0; j<stores.length; j++)
				l2content.addElement (stores[j]);
			recordList.setListData(l2content);
		} catch (Exception e) {}
	}

	/**
	 * Same line reading as the two-player loader: bytes up to CR, one byte skipped as LF, and null
	 * at the end of the stream or on an empty line.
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
		int ind = levelList.getSelectedIndex();
		int ind2 = recordList.getSelectedIndex();
		// Racing a record passes an empty level name and the record's name instead. The record
		// name and the save name must differ, or only the title changes and the dialog stays open.
		if (e.getSource() == this.selectb && ind2!=-1 && ind2<l2content.size()) {
			String file = "";
			String file2 = l2content.elementAt(ind2);
			String to = filename.getText();
			if (file2.equals(to)) {
				this.setTitle("against record and save record must be different");
			} else {
				m.g = new GameXRace3DTex (m, file, to, file2, true);
				setVisible(false);
			}
		}
		// Both checks run on every click, but each one acts only for its own button and a valid
		// selection in its own list.
		if (e.getSource() == this.select && ind>=0 && ind<lcontent.size()) {
			String file = lcontent.elementAt(ind);
			String to = filename.getText();
			m.g = new GameXRace3DTex (m, file, to, "", false);
			setVisible(false);
		}
	}

}
