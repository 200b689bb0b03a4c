/*
 * Runs the same base game in a JFrame instead of an applet. The constructor loads the sprite
 * images by file name, waits for them, and copies them into db, an unstarted DarkwarBase. An
 * XCanvasDarkwarBase then reads the images from db. Mouse presses are forwarded to the current
 * canvas. Escape replaces the canvas through initdoublecons, reusing db so the images are not
 * loaded again.
 */
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;

public class DarkwarBaseApplication extends JFrame implements KeyListener, MouseListener{
	Image spaceship1,spaceship2, spaceship3,cannon1,cannon2,cannon3;
	Image bomb1,bomb2,bomb3,absorber,base1,base2,base3,fire1,fire2,fire3;
        XCanvasDarkwarBase xc;
        int state = 0, teil = 0;
        MediaTracker tracker;
        CannonOrBomb cb;
        /**
         * The canvas reads its images, state, teil and cb from a DarkwarBase; this one carries them
         * for the frame.
         */
        DarkwarBase db = new DarkwarBase();
        static DarkwarBaseApplication app;
	private static final long serialVersionUID = -9071420912611403698L;
	public DarkwarBaseApplication(){
                super("Nova Works Darkwar Base Application");
                pack();
                // getImage reads app, so it must be set before the first image load below.
                app = this;
                setSize(680,560);
                setLayout(null);
                spaceship1 = getImage("spaceship1.gif");
	        spaceship2 = getImage("spaceship2.gif");
	        spaceship3 = getImage("spaceship3.gif");
	        cannon1 = getImage("cannon1.gif");
	        cannon2 = getImage("cannon2.gif");
	        cannon3 = getImage("cannon3.gif");
	        bomb1 = getImage("bomb1.gif");
	        bomb2 = getImage("bomb2.gif");
	        bomb3 = getImage("bomb3.gif");
	        absorber = getImage("absorber.gif");
	        base1 = getImage("base1.gif");
	        base2 = getImage("base2.gif");
	        base3 = getImage("base3.gif");
	        fire1 = getImage("fire1.gif");
	        fire2 = getImage("fire2.gif");
	        fire3 = getImage("fire3.gif");
                tracker = new MediaTracker(this);
                tracker.addImage(spaceship1,0);
                tracker.addImage(spaceship2,0);
                tracker.addImage(spaceship3,0);
                tracker.addImage(cannon1,0);
                tracker.addImage(cannon2,0);
                tracker.addImage(cannon3,0);
                tracker.addImage(bomb1,0);
                tracker.addImage(bomb2,0);
                tracker.addImage(bomb3,0);
                tracker.addImage(absorber,0);
                tracker.addImage(base1,0);
                tracker.addImage(base2,0);
                tracker.addImage(base3,0);
                tracker.addImage(fire1,0);
		tracker.addImage(fire2,0);
                tracker.addImage(fire3,0);
                // Blocks until all sixteen images in group 0 have loaded or failed; errors are
                // ignored.
                try{tracker.waitForID(0);}catch(Exception e){}
                // The canvas reads its images from db, so each loaded image must be copied there
                // before the canvas is built.
                db.spaceship1 = spaceship1; db.spaceship2 = spaceship2; db.spaceship3 = spaceship3;
                db.cannon1 = cannon1; db.cannon2 = cannon2; db.cannon3 = cannon3;
                db.bomb1 = bomb1; db.bomb2 = bomb2; db.bomb3 = bomb3; db.absorber = absorber;
                db.base1 = base1; db.base2 = base2; db.base3 = base3;
                db.fire1 = fire1; db.fire2 = fire2; db.fire3 = fire3;
                xc = new XCanvasDarkwarBase(db,640,480);
                getContentPane().add(xc);xc.setBounds(0,40,640,480);
                setFocusable(true);
                requestFocus();
                setVisible(true);
                addKeyListener(this);
                getContentPane().addMouseListener(this);
                setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  
        }
	/**
	 * Builds a fresh canvas on the same db, so images stay loaded. The key and mouse listeners
	 * were added to the frame and content pane, not to the canvas, so they carry over to the new
	 * one.
	 */
	public void initdoublecons(){
		setSize(680,560);
                setLayout(null);
                xc = new XCanvasDarkwarBase(db,640,480);
                getContentPane().add(xc);xc.setBounds(0,40,640,480);
                setFocusable(true);
                requestFocus();
                setVisible(true);		
	}
 public static Image getImage(String name){
	   try{
	    // Toolkit.getImage(String) takes a file path, so names resolve against the working
	    // directory rather than the classpath used by DarkwarBase.
	    return app.getToolkit().getImage(name);
	   }
	   catch(Exception e){
	    return null;
	   }
	}
    public static void main(String[] args) {
	new DarkwarBaseApplication() ;

        }
    public void keyTyped(KeyEvent e){}
    public void keyPressed(KeyEvent e){requestFocus();
                                       if(e.getKeyCode() > 0)process(e);}
    public void keyReleased(KeyEvent e){}
    public void mousePressed(MouseEvent e){requestFocus(); mprocess(e);}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mouseClicked(MouseEvent e){}
    public void mprocess(MouseEvent e){if(xc != null)xc.mprocess(e,xc);}
    public void process(KeyEvent e){
		// Escape stops the old canvas and removes it before initdoublecons adds a replacement.
		// JFrame forwards remove to the content pane, where the canvas was added.
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE){xc.running = false; remove(xc);initdoublecons();}
    }
}
