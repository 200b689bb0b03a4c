/*
 * A 640x520 game panel that, when the first one is built, loads six shared tile images and waits
 * for them through a MediaTracker, then reads the level file into a 30x18 grid of cell bytes and
 * places an XCanvasActionPool canvas below a 40-pixel top strip. Mouse events are passed on to
 * that canvas, and Escape hides this panel and shows ap.p.
 */
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;

import javax.swing.JPanel;

class GameActionPool extends JPanel {
	private static final long serialVersionUID = -4034417986322745291L;
	XCanvasActionPool xc;
	ActionPoolApplication ap;
	static Image background;
	static Image stone;
	static Image pickup;
	static Image boule;
	static Image absorber;
	static Image hole;
	String level;
	/**
	 * Indexed [column][row]; cells stay 0 if the level file cannot be opened and become -1 for any
	 * cell past the end of a short file.
	 */
	int [][] screen=new int[30][18];
	int mclickx1=0;
	int mclicky1=0;
	int mclickx2=0;
	int mclicky2=0;
	MediaTracker tracker;
	boolean firstclicked=false;
	public GameActionPool(ActionPoolApplication ap, String level) {
		super();
		setSize(640,520);
		setLayout(null);
		this.ap = ap;
		this.level = level;
		// The images are static, so later panels reuse them, and only background is checked to
		// decide whether to load.
		if (background == null)
			loadImgs();
		loadLev();
		xc = new XCanvasActionPool(this);
		add(xc);
		xc.setBounds(0,40,640,480);
		setVisible(true);
	}
	public void process(KeyEvent evt) {
		int key = evt.getKeyCode();
		// Key code 27 is Escape.
		if (key == 27 || key == 27) {
			setVisible(false);
			ap.p.setVisible(true);
		}
	}
	public void mprocess(MouseEvent evt) {
		if (xc != null) xc.mprocess(evt);
	}
	/**
	 * Returns null instead of throwing when the toolkit lookup fails, for example if
	 * ActionPoolApplication.app is not yet set.
	 */
	public static Image getImage(String imgname) {
		try {
		return (ActionPoolApplication.app.getToolkit().getImage(imgname));
		}
		catch (Exception e) {
			return null;
		}
	}
	public void loadImgs() {
		try {
		background = getImage("background.gif");
		stone = getImage("stone.gif");
		pickup = getImage("pickup.gif");
		boule = getImage("boule.gif");
		absorber = getImage("absorber.gif");
		hole = getImage("hole.gif");
		tracker = new MediaTracker(this);
		tracker.addImage(background,0);
		tracker.addImage(stone,0);
		tracker.addImage(pickup,0);
		tracker.addImage(boule,0);
		tracker.addImage(absorber,0);
		tracker.addImage(hole,0);
		// Blocks until every image registered under ID 0 has finished loading or failed.
		tracker.waitForID(0);
		}
		catch (Exception exe) {}
	}
	// the level file holds one byte per cell, 30 columns of 18 rows
	public void loadLev() {
		try {
		FileInputStream fin = new FileInputStream(level);
		for (int i=0;i<30;i++) {
			for (int a=0;a<18;a++) {
				screen[i][a] = fin.read();
			}
		}
		fin.close();
		}
		catch (Exception e) {}
	}
}
