/*
 * Runs a two-player applet: it lays out two labels, then a worker thread shows a keyboard-mapping
 * panel and waits until it is closed before creating the loader. Key presses are remapped through
 * that panel when it is active and go to the first engine once a game exists. Escape only sets a
 * flag; the worker thread polls it every 100 ms and performs the reload, which stops the game
 * thread before removing its canvases. Static helpers load resources and images from the class
 * path through the stored applet instance.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JLabel;

public class XRace3DForTwoTex extends JApplet implements Runnable, KeyListener {

	private static final long serialVersionUID = -9183504476829067507L;
	static JApplet app;
	JLabel l1;
	JLabel l2;
	GameXRace3DForTwoTex g;
	EngineXRace3DForTwoTex eng, eng2;
	boolean clearb = false;
	/**
	 * Volatile so that the null written by destroy is seen by the worker loop, which then ends.
	 */
	volatile Thread t;
	LoaderXRace3DForTwoTex loa;
	Group gr;
	KeyboardMapperAppletSwing km = null;

	public void init() {
		setSize(800, 520);
		setLayout(null);
		l2 = new JLabel("(1): cursor keys, delete, enter, space (2): s y x c q w d");
		l1 = new JLabel("info");
		add(l1);
		add(l2);
		l1.setBounds(10, 5, 180, 27);
		l2.setBounds(210, 5, 420, 27);
		// The static helpers below depend on this; before init runs they return null.
		app = this;
		setVisible(true);
		setFocusable(true);
		requestFocus();
		addKeyListener(this);
		t = new Thread(this);
		t.start();

	}

	public void run() {
		
		km = new KeyboardMapperAppletSwing(this);
		add(km);
		km.setBounds(0, 40, 400, 400);
		km.setVisible(true);
		// The loader is only created after the mapping panel reports closed.
		while (!km.closed) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		this.loa = new LoaderXRace3DForTwoTex(this);
		
		boolean run = true;
		while (run && t == Thread.currentThread()) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			// Reloading happens on this worker thread, which is why keyPressed only sets the flag.
			if (clearb) {
				clearb = false;
				clear();
			}
		}
	}

	public void destroy() {
		t = null;
		try {
			g.running = false;
			g.t.join();
			g = null;
			eng = null;
			eng2 = null;
			loa = null;
			System.gc();
		} catch (Exception e) {
		}
	}

	
	public void keyTyped(KeyEvent e) {
	}

	
	public void keyPressed(KeyEvent e) {
		requestFocus();
		int r = e.getKeyCode();
		// Codes are translated only while the mapper has its apply flag set.
		if ((km != null) && (km.applyb)) {
			r = km.getKeyCode(r);
		}
		if (r == KeyEvent.VK_ESCAPE) {
			clearb = true;
		}
		// A mapped code of 0 is ignored, and keys are dropped until a game object exists.
		if (r != 0) {
			if (g != null) {

				eng.keycode = r;
			}
		}
	}

	
	public void keyReleased(KeyEvent e) {
	}

	public void clear() {
		try {
			if (g != null) {
				g.running = false;
				// Waiting for the game thread to finish keeps it from running while its engines
				// and canvases are removed.
				g.t.join();
				eng.remo();
				eng2.remo();
				remove(g.canvas);
				remove(g.canvas2);
				g = null;
			}
			loa = null;
			eng = null;
			eng2 = null;
			l1.setText("reloading");
			System.gc();
			loa = new LoaderXRace3DForTwoTex(this);
		} catch (Exception e) {
		}
	}

	public static InputStream getInputStream(String file) {
		try {
			// The leading slash resolves the name from the class path root, not from this class's
			// package.
			return app.getClass().getResourceAsStream("/" + file);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	public static Image getImage(String file) {
		try {
			URL hu = app.getClass().getResource("/" + file);
			return app.getToolkit().getImage(hu);
		} catch (Exception e) {
			return null;
		}
	}
}
