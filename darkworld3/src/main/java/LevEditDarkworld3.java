/*
 * Level editor window with a drawing canvas, an enemy-type list whose first row is the starting
 * point, a picture list, and buttons. Button clicks only set flags, and a background thread wakes
 * every 100 ms to repaint, act on those flags, show file choosers and load or save. Enemy types,
 * enemy instances, pictures and picture instances are held as four singly linked lists, each with
 * head and tail fields that every append updates together. Mouse clicks place the starting point
 * or a new instance of the selected entry, and arrow keys scroll the view.
 */
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class LevEditDarkworld3 extends JFrame implements Runnable, ActionListener, MouseListener, KeyListener, ListSelectionListener{

	Thread t;
	/**
	 * Canvas whose framex and framey hold the view's scroll offset.
	 */
	XCanvasLevEditDarkworld3 xc;
	JButton loadgegner;
	JButton loadpics;
	
	Vector<String> lcontent;
	JList<String> l;
	JScrollPane spl;
	
	Vector<String> l2content;
	JList<String> l2;
	JScrollPane spl2;
	
	JButton select;
	JButton load;
	JButton save;
	
	/**
	 * Head and tail of the loaded enemy types, in the same order as rows 1 onward of the enemy
	 * list.
	 */
	Enemy start;
	Enemy end;
	/**
	 * Head and tail of the placed enemies; each instance keeps its type in origin.
	 */
	EnemyInstance estart;
	EnemyInstance eend;
	
	/**
	 * Head and tail of the loaded pictures, in the same order as the rows of the picture list.
	 */
	BPicture bstart;
	BPicture bend;
	/**
	 * Head and tail of the placed pictures.
	 */
	PicInstance pstart;
	PicInstance pend;
	
	boolean running = true;
	/**
	 * Request flags are set by actionPerformed and cleared by the run loop before it handles them,
	 * so each click is acted on once.
	 */
	boolean loadgegnerb = false;
	boolean loadpicsb = false;
	
	/**
	 * Which list was last touched: 0 at start, 1 for enemies, 2 for pictures.
	 */
	int lnr = 0;
	
	/**
	 * Starting point in level coordinates.
	 */
	int sx;
	int sy;
	
	/**
	 * Row index taken from the active list when select is pressed; it is not changed by merely
	 * selecting a row.
	 */
	int enemynr;
	
	boolean loadb = false;
	boolean saveb = false;
	
	/**
	 * Only the file name is kept, not the directory.
	 */
	String background;
	
	private static final long serialVersionUID = 5112991570750887407L;

	public LevEditDarkworld3(){
		super("Astro Solutions LevEdit");
		pack();
		setSize(680,560);
		setLayout(null);
		
		// The shared tracker is bound to this frame before the canvas or any picture exists.
		Darkworld3.tracker = new MediaTracker(this);
		xc = new XCanvasLevEditDarkworld3(this);
		loadgegner = new JButton("load enemy");
		loadpics = new JButton("load pic");
		
		lcontent = new Vector<String>();
		l = new JList<String>(lcontent);
		spl = new JScrollPane(l);
		// Row 0 always stands for the starting point, so enemy type n sits at row n.
		lcontent.addElement("starting point");
		l.setListData(lcontent);
		
		l2content = new Vector<String>();
		l2 = new JList<String>(l2content);
		spl2 = new JScrollPane(l2);
		
		select = new JButton("select");
		load = new JButton("load");
		save = new JButton("save");
		
		getContentPane().add(xc);
		add(loadgegner);
		add(loadpics);
		add(spl);
		add(spl2);
		add(select);
		add(load);
		add(save);
		
		xc.setBounds(0,40,480,480);
		loadgegner.setBounds(490,40,140,27);
		loadpics.setBounds(490,70,140,27);
		spl.setBounds(490,100,140,200);
		spl2.setBounds(490,310,140,80);
		select.setBounds(490,390,140,27);
		load.setBounds(490,420,140,27);
		save.setBounds(490,450,140,27);
		
		
		loadgegner.addActionListener(this);
		loadpics.addActionListener(this);
		select.addActionListener(this);
		load.addActionListener(this);
		save.addActionListener(this);
		
		// The listener is on the content pane, which is why mprocess subtracts the canvas's
		// 40-pixel top offset.
		getContentPane().addMouseListener(this);
		
		setFocusable(true);
		requestFocus();
		addKeyListener(this);
		
		l.addListSelectionListener(this);
		l2.addListSelectionListener(this);
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setVisible(true);
		t = new Thread(this);
		// The worker thread starts last, once all components and listeners are in place.
		t.start();
	}
	
	public void run(){
		
		
		// Before the loop, asks once for the background image; if cancelled, background stays
		// null.
		JFileChooser fc0 = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Darkworld3 background gif", "gif");
		fc0.setFileFilter(filter);
		int returnVal = fc0.showOpenDialog(this);
		File aFile = null;
		if(returnVal == JFileChooser.APPROVE_OPTION){
			aFile = fc0.getSelectedFile();
		}else{
			setTitle("fileselect load error");
		}
		if(aFile != null){
			background = aFile.getName();
		}
		
		while(running){
			try{
				// Any exception in one pass is caught below, and the loop carries on.
				Thread.sleep(100);
				xc.repaint();
				
				if(loadpicsb ){
					loadpicsb = false;
					JFileChooser fc = new JFileChooser();
					FileNameExtensionFilter filter0 = new FileNameExtensionFilter("Darkworld3 pic gif", "gif");
					fc.setFileFilter(filter0);
					int returnVal0 = fc.showOpenDialog(this);
					File aFile0 = null;
					if(returnVal0 == JFileChooser.APPROVE_OPTION){
						aFile0 = fc.getSelectedFile();
					}else{
						setTitle("fileselect load error");
					}
					if(aFile0 != null){
						// The picture is built from the bare file name; it is listed and linked
						// only when its ok flag is set.
						BPicture bpic = new BPicture(this, aFile0.getName());
						if(bpic.ok){ 
							l2content.addElement(aFile0.getName());
							if(bstart == null){
								bstart = bpic;
								bend = bpic;
							}else{
								bend.next = bpic;
								bend = bend.next;
							}
							l2.setListData(l2content);
						}
					}
				}
				if(loadgegnerb ){ // Lade Gegner-Typ
					
					loadgegnerb = false;
					JFileChooser fc = new JFileChooser();
					FileNameExtensionFilter filter0 = new FileNameExtensionFilter("Darkworld3 enemy ene", "ene");
					fc.setFileFilter(filter0);
					int returnVal0 = fc.showOpenDialog(this);
					File aFile0 = null;
					if(returnVal0 == JFileChooser.APPROVE_OPTION){
						aFile0 = fc.getSelectedFile();
					}else{
						setTitle("fileselect load error");
					}
					if(aFile0 != null){
						Enemy ne = new Enemy(this);
						// As with pictures, the type is added only if its own load reports ok.
						ne.load(aFile0.getName());
						if(ne.ok){
							if(start == null){ start  = ne; end = ne;}
							else{end.next = ne; end = end.next;}
							lcontent.addElement(aFile0.getName());
							l.setListData(lcontent);
						}
					}
				}
				if(loadb ){
					
					loadb = false;
					JFileChooser fc = new JFileChooser();
					FileNameExtensionFilter filter0 = new FileNameExtensionFilter("Darkworld3 lev", "lev");
					fc.setFileFilter(filter0);
					int returnVal0 = fc.showOpenDialog(this);
					File aFile0 = null;
					if(returnVal0 == JFileChooser.APPROVE_OPTION){
						aFile0 = fc.getSelectedFile();
					}else{
						setTitle("fileselect load error");
					}
					if(aFile0 != null){
						String path = aFile0.getAbsolutePath(); 
						FileInputStream  fileInputStream = new FileInputStream(path);  
						BufferedReader dis = new BufferedReader(new InputStreamReader(fileInputStream)); 
						// The first line must match the header that save writes, or nothing else
						// is read.
						if("darkwarhorizontal level".equals(dis.readLine())){
							// Replacing the list models clears the rows, and row 0 is put back as
							// the starting point.
							lcontent =  new Vector<String>();
							lcontent.addElement("starting point");
							l.setListData(lcontent);
							
							l2content =  new Vector<String>();
							l2.setListData(l2content);
							
							// Resets the enemy and picture lists; the tails are set anew by the
							// first add.
							start = null;
							estart = null;
							bstart = null;
							pstart = null;
							String read = "";
							// The file alternates a label line and a value line, so each label
							// ("background", "sx", "sy") is read and dropped before its value.
							read = dis.readLine();
							background =  dis.readLine();
							read = dis.readLine();
							sx =  Integer.parseInt(dis.readLine());
							read = dis.readLine();
							sy =  Integer.parseInt(dis.readLine());
							// skip the "enemies" header
							read = dis.readLine();
							// After the header, read holds the first record tag, and each loop
							// below leaves the next tag in read.
							read = dis.readLine();
							
							while("enemyname".equals(read)){
								read = dis.readLine();
								// Each type is loaded again from its stored name, so it needs to
								// be reachable the same way the chooser's bare name was.
								addEnemy(read);
								read = dis.readLine();
							}
							// An instance record is "enemy", type name, "x", value, "y", value;
							// the x and y label lines are skipped.
							while("enemy".equals(read)){
								read = dis.readLine();
								String enemyname = read;
								read = dis.readLine();
								read = dis.readLine();
								int ex = Integer.parseInt(read);
								read = dis.readLine();
								read = dis.readLine();
								int ey = Integer.parseInt(read);
								// Instances whose type name matches no loaded type are dropped in
								// addInst.
								addInst(enemyname, ex, ey);
								read = dis.readLine();
							}
							
							// skip the "pictures" header
							read = dis.readLine();
							while("picname".equals(read)){
								read = dis.readLine();
								addpic(read);
								read = dis.readLine();
							}
							// Picture instances use the same six-line record shape as enemy
							// instances.
							while("pic".equals(read)){
								read = dis.readLine();
								String bc = read;
								read = dis.readLine();
								read = dis.readLine();
								int ex = Integer.parseInt(read);
								read = dis.readLine();
								read = dis.readLine();
								int ey = Integer.parseInt(read);
								addpicinst(bc, ex, ey);
								read = dis.readLine();
							}
						}
						dis.close();
						fileInputStream.close();
					}
				}
				
				if(saveb ){
					
					saveb = false;
					JFileChooser fc = new JFileChooser();
					FileNameExtensionFilter filter0 = new FileNameExtensionFilter("Darkworld3 lev", "lev");
					fc.setFileFilter(filter0);
					int returnVal0 = fc.showSaveDialog(null);
					File aFile0 = null;
					if(returnVal0 == JFileChooser.APPROVE_OPTION){
						aFile0 = fc.getSelectedFile();
					}
					if(aFile0 == null){
						setTitle("fileselect save error");
					}
					if(aFile0 != null){
						String path = aFile0.getAbsolutePath(); 
						FileOutputStream outputStream = new FileOutputStream(path);  
						PrintStream ps = new PrintStream(outputStream);
						
						// The output order (header, background, sx, sy, types, instances,
						// pictures, picture instances) is exactly the order the load branch reads.
						ps.println("darkwarhorizontal level");
						
						ps.println("background");
						ps.println(background);
						ps.println("sx");
						ps.println(""+sx);
						ps.println("sy");
						ps.println(""+sy);
						
						ps.println("enemies");
						Enemy e = start;
						while(e != null){
							ps.println("enemyname");
							ps.println(""+e.file);
							
							e = e.next;
						}
						EnemyInstance ei = estart;
						while(ei != null){
							ps.println("enemy");
							ps.println(ei.origin.file);
							ps.println("x");
							// Coordinates are cast to int because load reads them back with
							// Integer.parseInt.
							ps.println(""+(int)ei.x);
							ps.println("y");
							ps.println(""+(int)ei.y);
							
							ei = ei.next;
						}
						
						ps.println("pictures");
						BPicture bp = bstart;
						while(bp != null){
							ps.println("picname");
							ps.println(""+bp.bname);
							
							bp = bp.next;
						}
						PicInstance pi = pstart;
						while(pi != null){
							ps.println("pic");
							ps.println(pi.origin.bname);
							ps.println("x");
							ps.println(""+pi.x);
							ps.println("y");
							ps.println(""+pi.y);
							
							pi = pi.next;
						}
						ps.close();
						outputStream.close();
					}
				}
			}catch(Exception e){
				// A failure in the middle of a load leaves whatever was read before it in the
				// lists.
				System.out.println("main loop");
				e.printStackTrace(System.out);
			}
		}
	}

	/**
	 * Same as a chooser-driven enemy load, but takes the file name directly; used while reading a
	 * level file.
	 */
	public void addEnemy(String enemyFile){
		Enemy ne = new Enemy(this);
		ne.load(enemyFile);
		if(ne.ok){
			if(start == null){ start  = ne; end = ne;}
			else{end.next = ne; end = end.next;}
			lcontent.addElement(enemyFile);
			l.setListData(lcontent);
		}
	}
	
	/**
	 * Finds the first type whose file equals ef by a linear walk, then appends an instance of it
	 * at (ex, ey).
	 */
	public void addInst(String ef, int ex, int ey){
		Enemy e  = start;
		while(e != null && !ef.equals(e.file)){
			e = e.next;
		}
		if(e != null){
			EnemyInstance ei = new EnemyInstance(e, ex, ey);
			if(estart == null){ estart = ei; eend = ei;}
			else{eend.next = ei; eend = eend.next;}
		}
	}
	
	/**
	 * Loads a picture by name and, if ok, appends it to both the picture chain and the picture
	 * list.
	 */
	public void addpic(String ef){
		BPicture bpic = new BPicture(this, ef);
		if(bpic.ok){
			if(bstart == null){ bstart = bpic; bend = bpic;}
			else{bend.next = bpic; bend = bend.next;}
			l2content.addElement(ef);
			l2.setListData(l2content);
		}
	}
	
	/**
	 * Matches on bname, the first match winning, and appends a picture instance; an unknown name
	 * adds nothing.
	 */
	public void addpicinst(String ef, int ex, int ey){
		BPicture bp  = bstart;
		while(bp != null && !ef.equals(bp.bname)){
			bp = bp.next;
		}
		if(bp != null){
			PicInstance bi = new PicInstance(bp, ex, ey);
			if(pstart == null){ pstart = bi; pend = bi;}
			else{pend.next = bi; pend = pend.next;}
		}
	}
	
	public static void main(String args[]){
		new LevEditDarkworld3();
	}
	
	public void keyTyped(KeyEvent event){}
	
	public void keyPressed(KeyEvent event){
		// Focus goes back to the frame so arrow keys keep reaching this listener.
		requestFocus();
		process(event);
	}
	
	public void keyReleased(KeyEvent event){}
	
	public void mousePressed(MouseEvent event){
		requestFocus();
		mprocess(event);
	}
	public void mouseReleased(MouseEvent event){}
	public void mouseEntered(MouseEvent event){}
	public void mouseExited(MouseEvent event){}
	public void mouseClicked(MouseEvent event){}
	
	public void valueChanged(ListSelectionEvent event){
		lprocess(event);
	}
	
	/**
	 * Only records which list changed; the selected row is read later, when select is pressed.
	 */
	public void lprocess(ListSelectionEvent event){
		
		if(event.getSource() == l){
			lnr = 1;
		}else if(event.getSource() == l2){
			lnr = 2;
		}
	}
	
	public void actionPerformed(ActionEvent event) {
		
		if(event.getSource() == loadgegner){
			
			loadgegnerb = true;
		}else if(event.getSource() == loadpics){
			
			loadpicsb = true;
		}else if(event.getSource() == select){
			// Takes the row from the list named by lnr, and only if a row is selected there.
			if(lnr == 1 && l.getSelectedIndex() != -1)
			{enemynr = l.getSelectedIndex();}
			else if(lnr == 2 && l2.getSelectedIndex() != -1)
			{enemynr = l2.getSelectedIndex();}
			
		}else if(event.getSource() == load){
			loadb = true;
		}else if(event.getSource() == save){
			saveb = true;
		}
	}
	
	/**
	 * Turns a click into level coordinates: with framex 20 and framey 0, a click at (100, 140)
	 * gives (120, 100).
	 */
	public void mprocess(MouseEvent event){
		int px = event.getX() + xc.framex;
		int py = event.getY()  -40 + xc.framey;
		// lnr 0 counts as the enemy list, so before any list is touched a click moves the starting
		// point.
		if(lnr <= 1){
		if(enemynr == 0){
			sx = px;
			sy = py;
		}else{
			Enemy e = start;
			int i=0;
			// Row n maps to the n-th type, so the walk takes enemynr-1 steps: row 2 steps once
			// from start to the second type.
			for(i=0; i<enemynr-1 && e != null; i++){
				e = e.next;
			}
			// If the row is past the end of the chain, the click adds nothing.
			if(e != null){
				EnemyInstance ei = new EnemyInstance(e, px, py);
				if(estart == null){ estart = ei; eend = ei;}
				else{eend.next = ei; eend = eend.next;}
			}
		}
		}else if(lnr == 2){
			if(enemynr >= 0){
				BPicture bp = bstart;
				int i=0;
				// The picture list has no extra row, so row n walks n steps from bstart.
				for(i=0; i<enemynr && bp != null; i++){
					bp = bp.next;
				}
				if(bp != null){
					PicInstance bi = new PicInstance(bp, px, py);
					if(pstart == null){ pstart = bi; pend = bi;}
					else{pend.next = bi; pend = pend.next;}
				}
			}
		}
	}
	
	
	public void process(KeyEvent event){
		int code = event.getKeyCode();
		// Codes 37 to 40 are the left, up, right and down arrow keys, and each press moves the
		// view by 20 pixels.
		if(code == 37){
			xc.framex = xc.framex - 20;
		}else if(code == 39){
			xc.framex = xc.framex + 20;
		}else if(code == 38){
			xc.framey = xc.framey - 20;
		}else if(code == 40){
			xc.framey = xc.framey + 20;
		}
	}
	
	
}
