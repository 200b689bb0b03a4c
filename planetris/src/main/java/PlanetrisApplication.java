/*
 * Opens a 400x440 window containing a SpaceCanvasPlanetris and shows a PDialogPlanetris before
 * starting the canvas. Key presses reach the frame's KeyListener, and those with a real key code
 * go on to the canvas's process method.
 */
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class PlanetrisApplication extends JFrame implements KeyListener {

	private static final long serialVersionUID = -4112861432632531062L;
	JLabel l;
	SpaceCanvasPlanetris sc;
	public PlanetrisApplication() {
		super("Starfield Labs Planetris Application");
		pack();
		setSize(400, 440);
		l = new JLabel();
		sc = new SpaceCanvasPlanetris();
	    this.add(sc);
	   
	    this.add(l);
	    sc.setBounds(0, 0, 400, 440);
	    this.setVisible(true);

	 // Display an informative dialog box
        PDialogPlanetris dl = new PDialogPlanetris(this);
        dl.setVisible(true);
        sc.start();
	    
	    // The frame must be focusable for its own KeyListener to receive key events.
	    setFocusable(true);
	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	addKeyListener(this);
	}
	
	public static void main(String[] args) {
		new PlanetrisApplication();
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		// Focus is reclaimed for the frame so that later key events keep arriving at this
		// listener.
		this.requestFocus();
		int a = e.getKeyCode();
		// Key code 0 is KeyEvent.VK_UNDEFINED, so only presses with a known key code reach the
		// canvas.
		if (sc != null && a > 0) {
			process(e);
		}
	}
	
	public void keyReleased(KeyEvent e) {
		}
	
	public void process(KeyEvent e) {
		e.getKeyCode();
		if (sc != null) {
			sc.process(e);
		}
	}
	
	

}
