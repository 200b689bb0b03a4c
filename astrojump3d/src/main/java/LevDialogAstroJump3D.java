/*
 * Shows a modal dialog that lists level names, one per line of "levs.ini", and records the one
 * picked. The constructor builds the list and button, fills the list, then calls setVisible(true),
 * which blocks while the modal dialog is open. So when the constructor returns, filename holds the
 * chosen entry, or stays null if the dialog was closed without a valid pick.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

class LevDialogAstroJump3D extends JDialog implements ActionListener {

	Vector<String> lcontent;
	JList<String> l;
	JScrollPane spl;
	Button b;
	/**
	 * Set only by the open button; null until a valid row is chosen.
	 */
	String filename;
	
	private static final long serialVersionUID = 2760483666802854009L;

	public LevDialogAstroJump3D(){
		super(new JFrame(), "Open Level", true);
		pack();
		setSize(440,400);
		setLayout(null);
		
		lcontent = new Vector<String>();
		l = new JList<String>(lcontent);
		spl = new JScrollPane(l);
		b = new Button("open");
		add(spl);
		add(b);
		spl.setBounds(10,40,380,200);
		b.setBounds(10,250,380,27);
		
		b.addActionListener(this);
		
		readLevelList();
		
		setVisible(true);
	}
	
	
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource() == this.b){
			int index = l.getSelectedIndex();
			// getSelectedIndex gives -1 when nothing is selected, and then the dialog stays open.
			if(index != -1 && index < lcontent.size()){
				filename = lcontent.elementAt(index);
				// Hiding the dialog ends the modal wait in the constructor.
				setVisible(false);
			}
		}
	}
	
	public void readLevelList(){
		try{
			// The stream source depends on whether AstroJump3D.app is set.
			InputStream inputStream = AstroJump3D.app != null ? AstroJump3D.getInputStream("levs.ini") : AstroJump3DApplication.getInputStream("levs.ini");
			BufferedReader dis = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			while((line = dis.readLine()) != null){
				lcontent.addElement(line);
			}
			inputStream.close();
			l.setListData(lcontent);
		}catch(Exception e){
			// On a read error the list keeps the lines read so far.
			e.printStackTrace(System.out);
		}
	}
	
	

}
