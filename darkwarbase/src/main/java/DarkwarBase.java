/*
 * Sets up the base game as an applet. init loads sixteen sprite images from the classpath and
 * waits for them. It then places an XCanvasDarkwarBase that receives this applet and forwards
 * mouse presses to it. Pressing Escape stops and discards that canvas and runs init again from
 * scratch.
 */
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.JApplet;

public class DarkwarBase extends JApplet implements KeyListener, MouseListener{
	Image spaceship1,spaceship2, spaceship3,cannon1,cannon2,cannon3;
	Image bomb1,bomb2,bomb3,absorber,base1,base2,base3,fire1,fire2,fire3;
        XCanvasDarkwarBase xc;
        int state = 0, teil = 0;
        MediaTracker tracker;
        CannonOrBomb cb;
        /**
         * Static so that getImage can reach the applet; init assigns it before the first image
         * load, and that order is required.
         */
        static DarkwarBase app;
	private static final long serialVersionUID = 3368571458023782883L;
	public void init(){
                app = this;
                setSize(640,520);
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
                try{tracker.waitForID(0);}catch(Exception e){}
                xc = new XCanvasDarkwarBase(this,640,480);
                // The canvas starts 40 pixels down, leaving a strip above it in the 640×520
                // applet.
                add(xc);xc.setBounds(0,40,640,480);
                setFocusable(true);
                requestFocus();
                setVisible(true);
                addKeyListener(this);
                addMouseListener(this);
  
        }

 public static Image getImage(String name){
	   try{
	    // Images are resolved from the classpath root; any exception makes this return null
	    // instead of aborting init.
	    URL pic = app.getClass().getResource("/" + name);
	    return app.getToolkit().getImage(pic);
	   }
	   catch(Exception e){
	    return null;
	   }
	}
    public static void main(String[] args) {
	new DarkwarBase() ;

        }
    public void keyTyped(KeyEvent e){}
    public void keyPressed(KeyEvent e){requestFocus();
                                       // Key code 0 (VK_UNDEFINED) never reaches process.
                                       if(e.getKeyCode() > 0)process(e);}
    public void keyReleased(KeyEvent e){}
    public void mousePressed(MouseEvent e){requestFocus(); mprocess(e);}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mouseClicked(MouseEvent e){}
    /**
     * The canvas is passed to its own mprocess as the second argument.
     */
    public void mprocess(MouseEvent e){if(xc != null)xc.mprocess(e,xc);}
    public void process(KeyEvent e){
	// Escape stops the running canvas and removes it and both listeners before calling init again.
	// Because init adds the listeners back, removing them first keeps each from being registered
	// twice.
	if(e.getKeyCode() == KeyEvent.VK_ESCAPE){xc.running = false; remove(xc);removeKeyListener(this);removeMouseListener(this);init();}
	
    }
}
