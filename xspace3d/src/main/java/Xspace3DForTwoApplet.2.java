/*
 * Runs a two-player station-building flight scene. A thread started from init loads the textures,
 * builds engine groups for each station element and for the free-flying module, then loops with a
 * 100 ms sleep per pass: it moves the craft, tests collisions and docking, updates both cameras
 * and HUD labels, applies the last key code, and renders the shared engine off screen twice, once
 * per camera, into two side-by-side canvases. View one follows current, the module that docks onto
 * the station; view two follows base, the head of the station list, which the second player
 * steers. Nearly all state is static and shared between the loop thread and the key listener,
 * which only stores the key code in the engine for the loop to read. The intersection tests share
 * the scratch matrix ebenen and the rotation helpers share result, so each call's output must be
 * read before the next call.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Screen3D;
import javax.swing.JApplet;
import javax.swing.JLabel;

public class Xspace3DForTwoApplet extends JApplet implements Runnable, KeyListener {

	/**
	 * Loop thread created and started at the end of init; its run method drives the whole scene.
	 */
	Thread t;

	/**
	 * The applet instance, stored so the static helpers can reach getClass, getToolkit and the
	 * component tree.
	 */
	static Xspace3DForTwoApplet app;

	/**
	 * Applet size read in init and later handed to Screen3D.setSize in run.
	 */
	static int winW;
	static int winH;

	/**
	 * Holds π/2 to double precision; the turn helpers divide it by 90 to get a one-degree step of
	 * about 0.01745 radians.
	 */
	static double mpin = 1.5707963267948966;
	/**
	 * Scratch rotation matrix, rebuilt on every rotate call.
	 */
	static double drehmat[][] = new double[3][3];
	/**
	 * Output of rotate, overwritten by each call, so callers copy it into their own fields at
	 * once.
	 */
	static double result[] = new double[3];

	/**
	 * View-one input mode, toggled by space: 1 sends the arrow keys to current as steering
	 * commands, 0 turns the view-one camera frame instead.
	 */
	static int mode = 1;
	/**
	 * Same switch for view two, toggled by the D key (code 68) and applied to the S, X, Y and C
	 * keys.
	 */
	static int mode2 = 1;

	/**
	 * Integer copy of current's position, taken by changeLookAt each frame and shown in the left
	 * HUD label; the cast truncates toward zero.
	 */
	static int xpos = 0;
	static int ypos = 0;
	static int zpos = 0;

	/**
	 * Set to 1 by fly on any intersection hit and cleared only by reinit; while it is 1, run skips
	 * key handling and glutDisplay shows the crash text.
	 */
	static int crash = 0;

	/**
	 * View-one looking direction; the camera eye sits distance units along it from the craft. With
	 * up and right it starts as a mutually perpendicular unit frame, and each turn helper rotates
	 * two of the three vectors about the third, so the frame stays perpendicular up to rounding.
	 */
	static double xdrift = 0.0;
	static double ydrift = 1.0;
	static double zdrift = 0.0;

	/**
	 * View-one up vector, copied to flightb[6..8] for the camera and used as the yaw axis.
	 */
	static double upxd = 0.0;
	static double upyd = 0.0;
	static double upzd = 1.0;

	/**
	 * View-one right vector, used as the pitch axis.
	 */
	static double rightxd = 1.0;
	static double rightyd = 0.0;
	static double rightzd = 0.0;

	// Second view

	static int xpos2 = 1000;
	/**
	 * Position and frame for view two, kept like the view-one fields but taken from base by
	 * changeLookAt2.
	 */
	static int ypos2 = 0;
	static int zpos2 = 0;

	static double xdrift2 = 0.0;
	static double ydrift2 = 1.0;
	static double zdrift2 = 0.0;

	static double upxd2 = 0.0;
	static double upyd2 = 0.0;
	static double upzd2 = 1.0;

	static double rightxd2 = 1.0;
	static double rightyd2 = 0.0;
	static double rightzd2 = 0.0;

	// Camera data (eye, center, up) for both views

	static double flightb[] = new double[9];
	/**
	 * flightb and flightc each hold nine camera values: eye at 0..2, look-at center at 3..5 and up
	 * vector at 6..8. run passes them to eng.setCam.
	 */
	static double flightc[] = new double[9];

	// variable for drawing

	static double wx = 1.5707963267948966;
	static double wy = -1.5707963267948966;

	/**
	 * Set by solve to 1 when elimination finds no usable pivot, meaning the tested edge and
	 * surface are parallel or degenerate; the intersection tests then report no hit.
	 */
	static int para = 0;
	static int stars = 0;

	/**
	 * Each constant holds the code of the opposite arrow key. Pressing the up arrow therefore
	 * matches GLUT_KEY_DOWN, which in special calls current.up or drehmaloben. Keep these pairs
	 * together when changing the bindings.
	 */
	static int GLUT_KEY_DOWN = KeyEvent.VK_UP;
	static int GLUT_KEY_UP = KeyEvent.VK_DOWN;
	static int GLUT_KEY_RIGHT = KeyEvent.VK_LEFT;
	static int GLUT_KEY_LEFT = KeyEvent.VK_RIGHT;

	/**
	 * Largest x, y and z reached by station elements appended in the positive direction; fly uses
	 * them to place each new free module beyond the station.
	 */
	static double smaxx = 400.0;
	static double smaxy = 400.0;
	static double smaxz = 400.0;

	/**
	 * Flag set by fly when a module docks, telling it to spawn a new current after the station
	 * walk.
	 */
	static int newcurrent = 0;
	/**
	 * Eye distance from the craft for view one; distance2 is the view-two value. Starting from
	 * 1000 in steps of 10, the minus keys stop it at 10.
	 */
	static int distance = 1000;
	static int distance2 = 1000;

	/**
	 * The station is a singly linked list through next: base is the head and end the tail where
	 * docked modules are appended. base is also the craft flown in view two.
	 */
	static StationElem base = null;
	static StationElem end = null;
	/**
	 * The free-flying module shown in view one. It is not in the list and is replaced by a new one
	 * after each docking.
	 */
	static StationElem current = null;

	/**
	 * Counts station elements; incremented on each docking and reset to 1 by reinit.
	 */
	static int modules = 1;

	// Texturen
	// These are names of the image files, the image is loaded
	// in the run() method later with the "getToolkit()" method.
	static String files[];

	/**
	 * Textures index-aligned with files: glt[i] is the image loaded for files[i], so getindex
	 * results index this array directly.
	 */
	static Image[] glt;

	// Linear system used by the intersection tests

	static double ebenen[][] = new double[3][5];


	/**
	 * Seeded from the clock in getImages.
	 */
	static Random rand;

	/**
	 * Loop condition of run; cleared by the escape handling in run, by destroy, or by glutKeyboard
	 * on code 27.
	 */
	static boolean running = true;

	/**
	 * HUD labels above the two canvases, rewritten each frame by glutDisplay and by fly on a crash
	 * or docking.
	 */
	static JLabel la;
	static JLabel la2;

	/**
	 * One engine renders both views: run points its camera at each view in turn and copies the
	 * off-screen result to canvas or canvas2.
	 */
	static EngineXspace3DForTwo eng;
	static XCanvasXspace3DForTwo canvas;
	static XCanvasXspace3DForTwo canvas2;

	private static final long serialVersionUID = -8027109116387612381L;

	public void init() {

		// Must come first, because the loop thread and all static helpers reach the applet only
		// through app.
		app = this;

		// Null layout, so the components use the absolute bounds below: labels in a 40-pixel strip
		// on top, and canvases of 400x400 side by side at x 0 and x 400.
		setLayout(null);

		winW = getWidth();
		winH = getHeight();

		la = new JLabel("Xspace3D Applet");
		add(la);
		la.setBounds(10, 5, 380, 27);

		la2 = new JLabel("For Two");
		add(la2);
		la2.setBounds(410, 5, 380, 27);


		// The engine must exist before the thread starts, because run, keyPressed and
		// createspaceship all use eng.
		eng = new EngineXspace3DForTwo();

		canvas = new XCanvasXspace3DForTwo(400, 400);
		add(canvas);
		canvas.setBounds(0, 40, 400, 400);

		canvas2 = new XCanvasXspace3DForTwo(400, 400);
		add(canvas2);
		canvas2.setBounds(400, 40, 400, 400);

		// Focus is requested so key events reach this applet's listener.
		setVisible(true);
		setFocusable(true);
		requestFocus();
		addKeyListener(this);

		// Started last, after every component and the engine exist, because run uses them
		// immediately.
		t = new Thread(this);
		t.start();

	}

	/**
	 * Cause we're listening for plain ascii keys, we can ignore this.
	 */
	public void keyTyped(KeyEvent ke) {
	}

	/**
	 * KeyListener interface
	 */
	public void keyPressed(KeyEvent ke) {

		// The canvas can lose focus - regain it (i.e. after you click a
		// menu command)
		requestFocus();

		// Hand the key code to the engine
		int jogl = ke.getKeyCode();
		// Only positive codes are stored. The engine field keeps the last pressed key until run
		// reads it through getKeyCode. With eng null, as after reinit, the event is dropped.
		if (jogl > 0 && eng != null) {
			eng.keycode = jogl;
		}

	}

	/**
	 * Cause we're listening for keypress events, we can ignore this.
	 */
	public void keyReleased(KeyEvent ke) {
	}

	// ------------------------------------------------
	public static void reinit() {

		// Returns view-one state, the station list, the textures and the linear system to their
		// starting values, and detaches the labels, canvases and engine. The view-two frame,
		// mode2, distance2 and flightc keep their values. app is dereferenced, so init must have
		// run.
		mode = 1;

		crash = 0;

		xpos = 0;
		ypos = 0;
		zpos = 0;

		xdrift = 0.0;
		ydrift = 1.0;
		zdrift = 0.0;

		upxd = 0.0;
		upyd = 0.0;
		upzd = 1.0;

		rightxd = 1.0;
		rightyd = 0.0;
		rightzd = 0.0;

		flightb = new double[9];

		wx = 1.5707963267948966;
		wy = -1.5707963267948966;

		para = 0;
		stars = 0;

		smaxx = 400.0;
		smaxy = 400.0;
		smaxz = 400.0;

		newcurrent = 0;
		distance = 1000;

		modules = 1;

		base = null;
		end = null;
		current = null;

		files = null;
		glt = null;

		ebenen = new double[3][5];

		Xspace3DForTwoApplet xspace = null;

		running = true;

		app.remove(la);
		app.remove(la2);
		eng = null;
		app.remove(canvas);
		app.remove(canvas2);

	}

	/**
	 * Stops the loop by clearing running and releases the engine through remo; eng is
	 * dereferenced, so it must still be set.
	 */
	public void destroy() {

		running = false;
		eng.remo();
	}

	/**
	 * Resolves path from the classpath root and asks the applet's toolkit for the image; any
	 * exception yields null. Toolkit images load asynchronously, so the returned Image may not
	 * have pixels yet when it is first used.
	 */
	public static Image getImage(String path) {

		Image tempImage = null;
		try {

			URL imageURL = app.getClass().getResource("/" + path);
			tempImage = app.getToolkit().getImage(imageURL);
		} catch (Exception e) {

			return null;
		}
		return tempImage;
	}

	/**
	 * Opens path from the classpath root. getResourceAsStream returns null for a missing resource;
	 * any exception is printed and also gives null.
	 */
	public static InputStream getInputStream(String path) {

		try {

			return app.getClass().getResourceAsStream("/" + path);
		} catch (Exception e) {

			e.printStackTrace(System.out);

			return null;
		}
	}

	// -------------------------------------------------
	static void getImages() {

		// Loads no images itself. It sets up the random generator, the twelve texture names, an
		// empty glt array and the initial station; run loads the images after it returns and
		// before any group is built.
		rand = new Random(System.currentTimeMillis());

		files = new String[12];

		glt = new Image[12];

		files[0] = new String("door.gif");
		files[1] = new String("doorside.gif");
		files[2] = new String("side.gif");
		files[3] = new String("lab.gif");
		files[4] = new String("box.gif");
		files[5] = new String("box2.gif");
		files[6] = new String("solar.gif");
		files[7] = new String("craftside.gif");
		files[8] = new String("nospeed.gif");
		files[9] = new String("speed.gif");
		files[10] = new String("halfspeed.gif");
		files[11] = new String("doublespeed.gif");

		// The station starts as one element, base, which is also end. current starts at (1000,
		// 600, 800), away from base. rando picks a type from 1 to 5 for each.
		base = new StationElem(rando(), 2);
		end = base;
		end.next = null;
		current = new StationElem(rando(), 1);
		current.basex = 1000.0;
		current.basey = 600.0;
		current.basez = 800.0;

	}

	/**
	 * Handles the letter, control and zoom keys for both players. The first if-chain covers
	 * escape, the mode toggles, thrust and zoom. The second, independent chain handles S, X, Y and
	 * C for view two, either turning the view-two camera frame (mode2 0) or steering base (mode2
	 * 1). Codes 65 to 89 are the KeyEvent VK_ codes of the letters A to Y.
	 */
	static void glutKeyboard(int key) {

		if (key == 27) {
			running = false;
		}

		// toggle view / steering mode

		else if (key == 32) {
			if (mode == 0) {
				mode = 1;
			} else {
				mode = 0;
			}
		}

		// toggle view / steering mode of the second view

		else if (key == 68) {
			if (mode2 == 0) {
				mode2 = 1;
			} else {
				mode2 = 0;
			}

		}

		// forward thrust: RETURN (LF or CR)

		else if (key == 10 || key == 13) {

			// current and base are null after reinit, hence the null checks before each craft
			// call.
			if (current != null) {
				current.forward();
			}
		}

		// forward thrust of the second view: A

		else if (key == 65) {
			if (base != null) {
				base.forward();
			}
		}

		// zoom in
		else if (key == KeyEvent.VK_PLUS) {
			// Adds 10 to the eye distance, moving the view-one eye further back along the drift
			// vector (see changeLookAt).
			distance = distance + 10;
		}

		// zoom out
		else if (key == KeyEvent.VK_MINUS) {
			// Lower bound: starting from 1000 in steps of 10, the distance stops at 10.
			if (distance > 10) {
				distance = distance - 10;
			}
		}

		// zoom in2
		else if (key == 70) {
			distance2 = distance2 + 10;
		}

		// zoom out2
		else if (key == 86) {
			if (distance2 > 10) {
				distance2 = distance2 - 10;
			}
		}

		// 2nd view ...

		if (key == 89 && mode2 == 0) {
			// Camera turn for view two. The frame vectors turn by one degree (mpin / 90), while
			// the canvas turn helpers receive twice 0.0174532925199432949, which is two degrees.
			// changeLookAt2 then rebuilds flightc from the new frame.
			drehmalrechts2();
			canvas2.rotLeft2(-0.0174532925199432949 * 2);
			changeLookAt2();
		} else if (key == 67 && mode2 == 0) {
			drehmallinks2();
			canvas2.rotLeft2(0.0174532925199432949 * 2);
			changeLookAt2();
		} else if (key == 88 && mode2 == 0) {
			drehmalunten2();
			canvas2.rotUp2(-0.0174532925199432949 * 2);
			changeLookAt2();
		} else if (key == 83 && mode2 == 0) {
			drehmaloben2();
			canvas2.rotUp2(0.0174532925199432949 * 2);
			changeLookAt2();
		}

		else if (key == 83 && mode2 == 1) {
			// In steering mode the same keys call base's steering methods: S up, X down, Y right
			// and C left.
			if (base != null) {
				base.up();
			}
		} else if (key == 88 && mode2 == 1) {
			if (base != null) {
				base.down();
			}
		} else if (key == 89 && mode2 == 1) {
			if (base != null) {
				base.right();
			}
		} else if (key == 67 && mode2 == 1) {
			if (base != null) {
				base.left();
			}
		}
	}

	/**
	 * Arrow-key handling for view one, mirroring the second chain of glutKeyboard. In mode 0 the
	 * arrows turn the view-one frame and the canvas; in mode 1 they steer current. Because the
	 * constants hold swapped codes, the up arrow pitches with drehmaloben or calls current.up, and
	 * the right arrow runs drehmallinks or current.left.
	 */
	static void special(int key) {

		if (key == GLUT_KEY_RIGHT && mode == 0) {
			drehmalrechts();
			canvas.rotLeft2(-0.0174532925199432949 * 2);
			changeLookAt();
		} else if (key == GLUT_KEY_LEFT && mode == 0) {
			drehmallinks();
			canvas.rotLeft2(0.0174532925199432949 * 2);
			changeLookAt();
		} else if (key == GLUT_KEY_UP && mode == 0) {
			drehmalunten();
			canvas.rotUp2(-0.0174532925199432949 * 2);
			changeLookAt();
		} else if (key == GLUT_KEY_DOWN && mode == 0) {
			drehmaloben();
			canvas.rotUp2(0.0174532925199432949 * 2);
			changeLookAt();
		}

		else if (key == GLUT_KEY_DOWN && mode == 1) {
			if (current != null) {
				current.up();
			}
		} else if (key == GLUT_KEY_UP && mode == 1) {
			if (current != null) {
				current.down();
			}
		} else if (key == GLUT_KEY_RIGHT && mode == 1) {
			if (current != null) {
				current.right();
			}
		} else if (key == GLUT_KEY_LEFT && mode == 1) {
			if (current != null) {
				current.left();
			}
		}

	}

	// ---------------------------------------------------------------
	// rotates (vx,vy,vz) with respect to the line (0,0,0), (x-y-z)
	// through an angle of angle (in radiants)
	// return result in result[]

	static void rotate(
			double x,
			double y,
			double z,
			double angle,
			double vx,
			double vy,
			double vz) {

		// Builds the axis-angle rotation matrix for the unit axis, then multiplies it with v as a
		// column vector. The axis must be non-zero: a zero axis makes lrz 0 and every entry NaN.
		// Example: axis (0,0,1) and angle π/2 give cos 0 and sin 1, so drehmat[0][1] = 1 and
		// drehmat[1][0] = -1, with drehmat[0][0] and drehmat[1][1] both 0. v = (1,0,0) then maps
		// to (0,-1,0), a clockwise turn seen from +z.
		double lrz, x_rz, y_rz, z_rz;

		// Normalizing lets callers pass an axis of any non-zero length.
		lrz = Math.sqrt((x * x) + (y * y) + (z * z));
		x_rz = x / lrz;
		y_rz = y / lrz;
		z_rz = z / lrz;


		drehmat[0][0] = 1 - ((1 - Math.cos(angle)) * (y_rz * y_rz + z_rz * z_rz));
		drehmat[0][1] = (x_rz * y_rz * (1 - Math.cos(angle))) + (z_rz * Math.sin(angle));
		drehmat[0][2] = (x_rz * z_rz * (1 - Math.cos(angle))) - (y_rz * Math.sin(angle));
		drehmat[1][0] = (x_rz * y_rz * (1 - Math.cos(angle))) - (z_rz * Math.sin(angle));
		drehmat[1][1] = 1 - ((1 - Math.cos(angle)) * (x_rz * x_rz + z_rz * z_rz));
		drehmat[1][2] = (y_rz * z_rz * (1 - Math.cos(angle))) + (x_rz * Math.sin(angle));
		drehmat[2][0] = (x_rz * z_rz * (1 - Math.cos(angle))) + (y_rz * Math.sin(angle));
		drehmat[2][1] = (y_rz * z_rz * (1 - Math.cos(angle))) - (x_rz * Math.sin(angle));
		drehmat[2][2] = 1 - ((1 - Math.cos(angle)) * (x_rz * x_rz + y_rz * y_rz));


		double tempx, tempy, tempz;

		// Each output is one row of drehmat dotted with (vx, vy, vz); the three sums are built
		// column by column.
		tempx = vx * drehmat[0][0];
		tempy = vx * drehmat[1][0];
		tempz = vx * drehmat[2][0];
		tempx = tempx + vy * drehmat[0][1];
		tempy = tempy + vy * drehmat[1][1];
		tempz = tempz + vy * drehmat[2][1];
		tempx = tempx + vz * drehmat[0][2];
		tempy = tempy + vz * drehmat[1][2];
		tempz = tempz + vz * drehmat[2][2];

		result[0] = tempx;
		result[1] = tempy;
		result[2] = tempz;


	}

	/**
	 * Yaws view one by one degree about up. drift and right turn together around up, so the three
	 * stay perpendicular. Each rotate result is copied out before the next call overwrites result.
	 */
	static void drehmalrechts() {
		rotate(upxd, upyd, upzd, mpin / 90, xdrift, ydrift, zdrift);
		xdrift = result[0];
		ydrift = result[1];
		zdrift = result[2];
		rotate(upxd, upyd, upzd, mpin / 90, rightxd, rightyd, rightzd);
		rightxd = result[0];
		rightyd = result[1];
		rightzd = result[2];
	}

	/**
	 * Same yaw with the negative angle.
	 */
	static void drehmallinks() {
		rotate(upxd, upyd, upzd, -mpin / 90, xdrift, ydrift, zdrift);
		xdrift = result[0];
		ydrift = result[1];
		zdrift = result[2];
		rotate(upxd, upyd, upzd, -mpin / 90, rightxd, rightyd, rightzd);
		rightxd = result[0];
		rightyd = result[1];
		rightzd = result[2];
	}

	/**
	 * Pitches view one by one degree about right, turning drift and up together.
	 */
	static void drehmalunten() {
		rotate(rightxd, rightyd, rightzd, mpin / 90, xdrift, ydrift, zdrift);
		xdrift = result[0];
		ydrift = result[1];
		zdrift = result[2];
		rotate(rightxd, rightyd, rightzd, mpin / 90, upxd, upyd, upzd);
		upxd = result[0];
		upyd = result[1];
		upzd = result[2];
	}

	/**
	 * Same pitch with the negative angle.
	 */
	static void drehmaloben() {
		rotate(rightxd, rightyd, rightzd, -mpin / 90, xdrift, ydrift, zdrift);
		xdrift = result[0];
		ydrift = result[1];
		zdrift = result[2];
		rotate(rightxd, rightyd, rightzd, -mpin / 90, upxd, upyd, upzd);
		upxd = result[0];
		upyd = result[1];
		upzd = result[2];
	}

	/**
	 * View-two yaw, as in drehmalrechts but on the fields ending in 2.
	 */
	static void drehmalrechts2() {
		rotate(upxd2, upyd2, upzd2, mpin / 90, xdrift2, ydrift2, zdrift2);
		xdrift2 = result[0];
		ydrift2 = result[1];
		zdrift2 = result[2];
		rotate(upxd2, upyd2, upzd2, mpin / 90, rightxd2, rightyd2, rightzd2);
		rightxd2 = result[0];
		rightyd2 = result[1];
		rightzd2 = result[2];
	}

	/**
	 * View-two yaw with the negative angle.
	 */
	static void drehmallinks2() {
		rotate(upxd2, upyd2, upzd2, -mpin / 90, xdrift2, ydrift2, zdrift2);
		xdrift2 = result[0];
		ydrift2 = result[1];
		zdrift2 = result[2];
		rotate(upxd2, upyd2, upzd2, -mpin / 90, rightxd2, rightyd2, rightzd2);
		rightxd2 = result[0];
		rightyd2 = result[1];
		rightzd2 = result[2];
	}

	/**
	 * View-two pitch about rightxd2, rightyd2, rightzd2.
	 */
	static void drehmalunten2() {
		rotate(rightxd2, rightyd2, rightzd2, mpin / 90, xdrift2, ydrift2, zdrift2);
		xdrift2 = result[0];
		ydrift2 = result[1];
		zdrift2 = result[2];
		rotate(rightxd2, rightyd2, rightzd2, mpin / 90, upxd2, upyd2, upzd2);
		upxd2 = result[0];
		upyd2 = result[1];
		upzd2 = result[2];
	}

	/**
	 * View-two pitch with the negative angle.
	 */
	static void drehmaloben2() {
		rotate(rightxd2, rightyd2, rightzd2, -mpin / 90, xdrift2, ydrift2, zdrift2);
		xdrift2 = result[0];
		ydrift2 = result[1];
		zdrift2 = result[2];
		rotate(rightxd2, rightyd2, rightzd2, -mpin / 90, upxd2, upyd2, upzd2);
		upxd2 = result[0];
		upyd2 = result[1];
		upzd2 = result[2];
	}

	// Zeilentausch .....

	static void change(int x, int y) {
		// Swaps rows x and y of ebenen across all five columns, so pivoting can bring a non-zero
		// entry onto the diagonal; x equal to y leaves the row as it was.
		double m1 = ebenen[x][0];
		double m2 = ebenen[x][1];
		double m3 = ebenen[x][2];
		double m4 = ebenen[x][3];
		double m5 = ebenen[x][4];

		for (int b = 0; b < 5; b++) {
			ebenen[x][b] = ebenen[y][b];
		}
		ebenen[y][0] = m1;
		ebenen[y][1] = m2;
		ebenen[y][2] = m3;
		ebenen[y][3] = m4;
		ebenen[y][4] = m5;
	}

	// -----------------------------------------------------------
	static void solve() {
		// Forward Gaussian elimination on the 3x5 augmented matrix ebenen, turning columns 0 to 2
		// into upper-triangular form. Columns 3 and 4 are carried along as two right-hand sides,
		// so callers can back-substitute with the second edge term either included or left out.
		// para is cleared first and set to 1 when a column has no non-zero entry from the diagonal
		// down; that also ends the loop.
		para = 0;

		for (int x = 0; x < 3 && para == 0; x++) {

			// Zeilenpivotisierung

			int z = x;
			// Pivot search takes the first non-zero entry at or below the diagonal, not the
			// largest. The 0.0f literal widens to exactly 0.0, so only exact zeros are skipped.
			// Example: column 0 holding 0, 0, 5 gives z = 2, and rows 0 and 2 are swapped.
			for (z = x; z < 3 && ebenen[z][x] == 0.0f; z++);
			if (z == 3) {
				para = 1;
			} else {
				if (z != x)
					change(x, z);

				// Eliminieren

				for (int y = x + 1; y < 3; y++) {
					if (ebenen[y][x] != 0.0f) {
						// mult scales the pivot row so that entry [y][x] becomes zero. The inner
						// loop starts at column x because earlier columns are already zero in both
						// rows.
						double mult = ebenen[y][x] / ebenen[x][x];
						for (int b = x; b < 5; b++) {
							ebenen[y][b] = ebenen[y][b] - (mult * ebenen[x][b]);
						}
					}
				}
			}
		}
	}

	// ------------------------------------------------------
	static int schnitttt(
			double a,
			double b,
			double c,
			double p,
			double q,
			double r,
			double s,
			double t,
			double u,
			double d,
			double e,
			double f,
			double g,
			double h,
			double i,
			double j,
			double k,
			double l) {
		// Tests whether an edge of the second triangle crosses the first triangle. The first
		// triangle has corner A = (a,b,c) and edges P = (p,q,r) and S = (s,t,u); the second has
		// corner D = (d,e,f) and edges G = (g,h,i) and J = (j,k,l). Each row states n·P + m·S −
		// λ·G − w·J = D − A for one axis, with columns 0 to 4 holding P, S, −G, −J and D − A.
		ebenen[0][4] = d - a;
		ebenen[1][4] = e - b;
		ebenen[2][4] = f - c;

		ebenen[0][0] = p;
		ebenen[1][0] = q;
		ebenen[2][0] = r;

		ebenen[0][1] = s;
		ebenen[1][1] = t;
		ebenen[2][1] = u;

		ebenen[0][2] = -g;
		ebenen[1][2] = -h;
		ebenen[2][2] = -i;

		ebenen[0][3] = -j;
		ebenen[1][3] = -k;
		ebenen[2][3] = -l;

// Gaussian elimination, then back substitution
		solve();
		// Back-substitution with w = 0 solves A + n1·P + m1·S = D + l1·G. A hit needs l1 in [0,1],
		// so the point lies on edge G, and n1, m1 ≥ 0 with n1 + m1 ≤ 1, so it lies inside the
		// first triangle. Example: A at the origin, P (1,0,0), S (0,1,0), D (0.2,0.2,-1) and G
		// (0,0,2) give l1 = 0.5, m1 = 0.2 and n1 = 0.2, so the method returns 1.
		if (para == 0) {
			double l1 = ebenen[2][4] / ebenen[2][2];
			double m1 = (ebenen[1][4] - (l1 * ebenen[1][2])) / ebenen[1][1];
			double n1 = (ebenen[0][4] - (l1 * ebenen[0][2]) - (m1 * ebenen[0][1])) / ebenen[0][0];

			if (l1 >= 0 && l1 <= 1.0 && m1 >= 0 && m1 <= 1.0 && n1 >= 0 && n1 <= 1.0 && (n1 + m1) <= 1.0) {
				return 1;
			} else {
// vertauschen.................................................................................

				ebenen[0][4] = d - a;
				ebenen[1][4] = e - b;
				ebenen[2][4] = f - c;

				ebenen[0][0] = p;
				ebenen[1][0] = q;
				ebenen[2][0] = r;

				ebenen[0][1] = s;
				ebenen[1][1] = t;
				ebenen[2][1] = u;

				ebenen[0][2] = -j;
				ebenen[1][2] = -k;
				ebenen[2][2] = -l;

				ebenen[0][3] = -g;
				ebenen[1][3] = -h;
				ebenen[2][3] = -i;

				solve();

				double l2 = ebenen[2][4] / ebenen[2][2];
				double m2 = (ebenen[1][4] - (l2 * ebenen[1][2])) / ebenen[1][1];
				double n2 = (ebenen[0][4] - (l2 * ebenen[0][2]) - (m2 * ebenen[0][1])) / ebenen[0][0];

				if (l2 >= 0 && l2 <= 1.0 && m2 >= 0 && m2 <= 1.0 && n2 >= 0 && n2 <= 1.0 && (n2 + m2) <= 1.0) {
					return 1;
				}

				return 0;
			}
		}

// ------------------------------------------------------------------------------------

		return 0;
	}

	/**
	 * Intersection test between two parallelograms, each given by a corner and two edge vectors in
	 * the same order as schnitttt. Without the n + m ≤ 1 limit, the first figure covers all of n·P
	 * + m·S with n and m in [0,1]. Four edges of the second figure are tried in turn: from D along
	 * G, from D + J along G, then with G and J swapped, from D along J and from D + G along J.
	 * Returns 1 on the first edge that crosses; otherwise, or when the first elimination finds no
	 * pivot, 0.
	 */
	static int schnittqq(
			double a,
			double b,
			double c,
			double p,
			double q,
			double r,
			double s,
			double t,
			double u,
			double d,
			double e,
			double f,
			double g,
			double h,
			double i,
			double j,
			double k,
			double l) {
		ebenen[0][4] = d - a;
		ebenen[1][4] = e - b;
		ebenen[2][4] = f - c;

		ebenen[0][0] = p;
		ebenen[1][0] = q;
		ebenen[2][0] = r;

		ebenen[0][1] = s;
		ebenen[1][1] = t;
		ebenen[2][1] = u;

		ebenen[0][2] = -g;
		ebenen[1][2] = -h;
		ebenen[2][2] = -i;

		ebenen[0][3] = -j;
		ebenen[1][3] = -k;
		ebenen[2][3] = -l;


		solve();
		if (para == 0) {
			double l2 = ebenen[2][4] / ebenen[2][2];
			double m2 = (ebenen[1][4] - (l2 * ebenen[1][2])) / ebenen[1][1];
			double n2 = (ebenen[0][4] - (l2 * ebenen[0][2]) - (m2 * ebenen[0][1])) / ebenen[0][0];

			if (l2 >= 0 && l2 <= 1.0 && m2 >= 0 && m2 <= 1.0 && n2 >= 0 && n2 <= 1.0) {
				return 1;
			} else {
				// Subtracting column 3 sets w = 1, moving the edge start from D to D + J. The
				// already eliminated matrix can be reused because elimination changed columns 3
				// and 4 alike.
				l2 = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
				m2 = (ebenen[1][4] - ebenen[1][3] - (l2 * ebenen[1][2])) / ebenen[1][1];
				n2 = (ebenen[0][4] - ebenen[0][3] - (l2 * ebenen[0][2]) - (m2 * ebenen[0][1])) / ebenen[0][0];

				if (l2 >= 0 && l2 <= 1.0 && m2 >= 0 && m2 <= 1.0 && n2 >= 0 && n2 <= 1.0) {
					return 1;
				} else {


					// Refill with G and J exchanged; column 3 now holds −G, so the w = 1 pass
					// below starts at D + G.
					ebenen[0][4] = d - a;
					ebenen[1][4] = e - b;
					ebenen[2][4] = f - c;

					ebenen[0][0] = p;
					ebenen[1][0] = q;
					ebenen[2][0] = r;

					ebenen[0][1] = s;
					ebenen[1][1] = t;
					ebenen[2][1] = u;

					ebenen[0][2] = -j;
					ebenen[1][2] = -k;
					ebenen[2][2] = -l;

					ebenen[0][3] = -g;
					ebenen[1][3] = -h;
					ebenen[2][3] = -i;

					solve();

					l2 = ebenen[2][4] / ebenen[2][2];
					m2 = (ebenen[1][4] - (l2 * ebenen[1][2])) / ebenen[1][1];
					n2 = (ebenen[0][4] - (l2 * ebenen[0][2]) - (m2 * ebenen[0][1])) / ebenen[0][0];

					if (l2 >= 0 && l2 <= 1.0 && m2 >= 0 && m2 <= 1.0 && n2 >= 0 && n2 <= 1.0) {
						return 1;
					} else {
						l2 = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
						m2 = (ebenen[1][4] - ebenen[1][3] - (l2 * ebenen[1][2])) / ebenen[1][1];
						n2 = (ebenen[0][4] - ebenen[0][3] - (l2 * ebenen[0][2]) - (m2 * ebenen[0][1])) / ebenen[0][0];

						if (l2 >= 0 && l2 <= 1.0 && m2 >= 0 && m2 <= 1.0 && n2 >= 0 && n2 <= 1.0)
							return 1;
						return 0;
					}
				}
			}
		}
		return 0;
	}

	// dreieck-viereck -> so ähnlich auch viereck-dreieck ---------------------
	static int schnitttq(
			double a,
			double b,
			double c,
			double p,
			double q,
			double r,
			double s,
			double t,
			double u,
			double d,
			double e,
			double f,
			double g,
			double h,
			double i,
			double j,
			double k,
			double l) {
		// Triangle against parallelogram: the first figure is a triangle (n + m ≤ 1) and the
		// second the parallelogram spanned from D by G and J. Like schnittqq, it tries four sides
		// of the parallelogram, two per elimination, against the triangle. fly calls it in both
		// directions, always passing the triangle first.
		ebenen[0][4] = d - a;
		ebenen[1][4] = e - b;
		ebenen[2][4] = f - c;

		ebenen[0][0] = p;
		ebenen[1][0] = q;
		ebenen[2][0] = r;

		ebenen[0][1] = s;
		ebenen[1][1] = t;
		ebenen[2][1] = u;

		ebenen[0][2] = -g;
		ebenen[1][2] = -h;
		ebenen[2][2] = -i;

		ebenen[0][3] = -j;
		ebenen[1][3] = -k;
		ebenen[2][3] = -l;

// Gaussian elimination, then back substitution
		solve();

		if (para == 0) {
			double l2 = ebenen[2][4] / ebenen[2][2];
			double m2 = (ebenen[1][4] - (l2 * ebenen[1][2])) / ebenen[1][1];
			double n2 = (ebenen[0][4] - (l2 * ebenen[0][2]) - (m2 * ebenen[0][1])) / ebenen[0][0];

			if (l2 >= 0 && l2 <= 1.0 && m2 >= 0 && m2 <= 1.0 && n2 >= 0 && n2 <= 1.0 && (n2 + m2) <= 1.0) {
				return 1;
			} else {
// zweites viereck ermitteln

				l2 = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
				m2 = (ebenen[1][4] - ebenen[1][3] - (l2 * ebenen[1][2])) / ebenen[1][1];
				n2 = (ebenen[0][4] - ebenen[0][3] - (l2 * ebenen[0][2]) - (m2 * ebenen[0][1])) / ebenen[0][0];

				if (l2 >= 0 && l2 <= 1.0 && m2 >= 0 && m2 <= 1.0 && n2 >= 0 && n2 <= 1.0 && (n2 + m2) <= 1.0) {
					return 1;
				} else {


					// G and J exchanged for the remaining two sides.
					ebenen[0][4] = d - a;
					ebenen[1][4] = e - b;
					ebenen[2][4] = f - c;

					ebenen[0][0] = p;
					ebenen[1][0] = q;
					ebenen[2][0] = r;

					ebenen[0][1] = s;
					ebenen[1][1] = t;
					ebenen[2][1] = u;

					ebenen[0][2] = -j;
					ebenen[1][2] = -k;
					ebenen[2][2] = -l;

					ebenen[0][3] = -g;
					ebenen[1][3] = -h;
					ebenen[2][3] = -i;

					solve();

					l2 = ebenen[2][4] / ebenen[2][2];
					m2 = (ebenen[1][4] - (l2 * ebenen[1][2])) / ebenen[1][1];
					n2 = (ebenen[0][4] - (l2 * ebenen[0][2]) - (m2 * ebenen[0][1])) / ebenen[0][0];

					if (l2 >= 0 && l2 <= 1.0 && m2 >= 0 && m2 <= 1.0 && n2 >= 0 && n2 <= 1.0 && (n2 + m2) <= 1.0) {
						return 1;
					} else {
// zweites viereck ermitteln

						l2 = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
						m2 = (ebenen[1][4] - ebenen[1][3] - (l2 * ebenen[1][2])) / ebenen[1][1];
						n2 = (ebenen[0][4] - ebenen[0][3] - (l2 * ebenen[0][2]) - (m2 * ebenen[0][1])) / ebenen[0][0];

						if (l2 >= 0 && l2 <= 1.0 && m2 >= 0 && m2 <= 1.0 && n2 >= 0 && n2 <= 1.0 && (n2 + m2) <= 1.0)
							return 1;
						return 0;
					}
				}
			}
		}
		return 0;
	}

	// ============================================

	/**
	 * Get the index of the startup images
	 */
	public static int getindex(String spos) {

		// Linear search over the twelve names; returns -1 when none match. createspaceship uses
		// the result as a glt index, so every texture name in the station data must appear in
		// files, and files must be filled first.
		for (int x = 0; x < 12; x++) {
			if (files[x].equals(spos))
				return x;
		}

		return -1;
	}


	/**
	 * Create all of the objects in the world: station modules and crafts.
	 */
	public static void buildworld() {


		// Make the station modules if not already done

		StationElem turn = base;
		// Builds engine groups lazily: any list element, and current, without a body group gets
		// one, so modules appended by fly appear on the next call. createspaceship sets elem, so
		// the per-frame calls do not add groups twice.
		while (turn != null) {
			if (turn.elem == null)
				createspaceship(turn);
			turn = turn.next;
		}

		// Make the ships if not already done

		if (current != null && current.elem == null)
			createspaceship(current);

		// Show proper rocket thrusters.

		int cur, set;

		// Chooses which of the six craft groups to show from the thrust flags; the first match
		// wins: forward 1, up 2, down 3, left 4, right 5, none 0. Example: curcraft 0 and
		// forwardflag > 0 give set 1, so craft1 gets a y offset of -30000 and craft2 one of
		// +30000, following the parking scheme from createspaceship, and curcraft becomes 1.
		// Nothing moves when the choice is unchanged.
		if (current != null && current.elem != null) {

			cur = current.curcraft;

			set = 0;

			if (current.forwardflag > 0)
				set = 1;
			else if (current.upflag > 0)
				set = 2;
			else if (current.downflag > 0)
				set = 3;
			else if (current.leftflag > 0)
				set = 4;
			else if (current.rightflag > 0)
				set = 5;

			if (cur != set) {


				if (cur == 0)
					current.craft1.transform(0.0f, -30000f, 0.0f);
				else if (cur == 1)
					current.craft2.transform(0.0f, -30000f, 0f);
				else if (cur == 2)
					current.craft3.transform(0.0f, -30000f, 0f);
				else if (cur == 3)
					current.craft4.transform(0.0f, -30000f, 0f);
				else if (cur == 4)
					current.craft5.transform(0.0f, -30000f, 0f);
				else if (cur == 5)
					current.craft6.transform(0.0f, -30000f, 0f);


				if (set == 0)
					current.craft1.transform(0.0f, 30000f, 0.0f);
				else if (set == 1)
					current.craft2.transform(0.0f, 30000f, 0f);
				else if (set == 2)
					current.craft3.transform(0.0f, 30000f, 0f);
				else if (set == 3)
					current.craft4.transform(0.0f, 30000f, 0f);
				else if (set == 4)
					current.craft5.transform(0.0f, 30000f, 0f);
				else if (set == 5)
					current.craft6.transform(0.0f, 30000f, 0f);
				current.curcraft = set;
			}
		}

		// Same selection for base, the craft of view two.
		if (base != null && base.elem != null) {

			cur = base.curcraft;

			set = 0;

			if (base.forwardflag > 0)
				set = 1;
			else if (base.upflag > 0)
				set = 2;
			else if (base.downflag > 0)
				set = 3;
			else if (base.leftflag > 0)
				set = 4;
			else if (base.rightflag > 0)
				set = 5;

			if (cur != set) {


				if (cur == 0)
					base.craft1.transform(0.0f, -30000f, 0.0f);
				else if (cur == 1)
					base.craft2.transform(0.0f, -30000f, 0f);
				else if (cur == 2)
					base.craft3.transform(0.0f, -30000f, 0f);
				else if (cur == 3)
					base.craft4.transform(0.0f, -30000f, 0f);
				else if (cur == 4)
					base.craft5.transform(0.0f, -30000f, 0f);
				else if (cur == 5)
					base.craft6.transform(0.0f, -30000f, 0f);


				if (set == 0)
					base.craft1.transform(0.0f, 30000f, 0.0f);
				else if (set == 1)
					base.craft2.transform(0.0f, 30000f, 0f);
				else if (set == 2)
					base.craft3.transform(0.0f, 30000f, 0f);
				else if (set == 3)
					base.craft4.transform(0.0f, 30000f, 0f);
				else if (set == 4)
					base.craft5.transform(0.0f, 30000f, 0f);
				else if (set == 5)
					base.craft6.transform(0.0f, 30000f, 0f);
				base.curcraft = set;
			}
		}

	}

	/**
	 * Create the groups of a station element: its body and one craft
	 * group per thruster state.
	 */
	public static void createspaceship(StationElem big) {

		// Turns a station element's flat vertex arrays into engine groups. group0 holds the body:
		// tris triangles from vectorsa (nine values each, textured by pnamesa) and quads from
		// vectorsb (twelve values each, textured by pnamesb). group1 to group6 are six copies of
		// the craft triangles from vectorsc that differ only in their textures. Vertices are
		// element-local; transform places the groups at basex, basey, basez at the end. The
		// offsets are zero, so coordinates pass through unchanged apart from the float cast.
		double xofs = 0.0;
		double yofs = 0.0;
		double zofs = 0.0;

		Group group0 = new Group();
		Group group1 = new Group();
		Group group2 = new Group();
		Group group3 = new Group();
		Group group4 = new Group();
		Group group5 = new Group();
		Group group6 = new Group();

		boolean addgroup0 = false;

		for (int x = 0; x < big.tris; x++) {
			int texture = getindex(big.pnamesa[x]);
			Vektor v1 = new Vektor((float) (xofs + big.vectorsa[x * 9 + 0]),
					(float) (yofs + big.vectorsa[x * 9 + 1]),
					(float) (zofs + big.vectorsa[x * 9 + 2]));
			Vektor v2 = new Vektor((float) (xofs + big.vectorsa[x * 9 + 3]),
					(float) (yofs + big.vectorsa[x * 9 + 4]),
					(float) (zofs + big.vectorsa[x * 9 + 5]));
			Vektor v3 = new Vektor((float) (xofs + big.vectorsa[x * 9 + 6]),
					(float) (yofs + big.vectorsa[x * 9 + 7]),
					(float) (zofs + big.vectorsa[x * 9 + 8]));
			Polygon tri = new Polygon(v1, v2, v3, glt[texture]);
			group0.add(tri);
		}

		int doorside = getindex("craftside.gif");

		// In every craft copy the first eight triangles use craftside.gif; the remaining triangles
		// carry the thrust textures that tell the copies apart.
		for (int x = 0; x < big.trisc; x++) {
			int texture = getindex("nospeed.gif");
			Vektor v1 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 0]),
					(float) (yofs + big.vectorsc[x * 9 + 1]),
					(float) (zofs + big.vectorsc[x * 9 + 2]));
			Vektor v2 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 3]),
					(float) (yofs + big.vectorsc[x * 9 + 4]),
					(float) (zofs + big.vectorsc[x * 9 + 5]));
			Vektor v3 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 6]),
					(float) (yofs + big.vectorsc[x * 9 + 7]),
					(float) (zofs + big.vectorsc[x * 9 + 8]));
			Polygon tri = null;
			if (x < 8)
				tri = new Polygon(v1, v2, v3, glt[doorside]);
			else {
				texture = getindex("nospeed.gif");
				tri = new Polygon(v1, v2, v3, glt[texture]);
			}
			group1.add(tri);
			addgroup0 = true;
		}

		// group2 ....///////////////////////////////////////

		for (int x = 0; x < big.trisc; x++) {
			// group2 becomes craft2, the forward-thrust choice in buildworld, and uses speed.gif
			// on all remaining triangles.
			int texture = getindex("speed.gif");
			Vektor v1 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 0]),
					(float) (yofs + big.vectorsc[x * 9 + 1]),
					(float) (zofs + big.vectorsc[x * 9 + 2]));
			Vektor v2 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 3]),
					(float) (yofs + big.vectorsc[x * 9 + 4]),
					(float) (zofs + big.vectorsc[x * 9 + 5]));
			Vektor v3 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 6]),
					(float) (yofs + big.vectorsc[x * 9 + 7]),
					(float) (zofs + big.vectorsc[x * 9 + 8]));
			Polygon tri = null;
			if (x < 8)
				tri = new Polygon(v1, v2, v3, glt[doorside]);
			else {
				texture = getindex("speed.gif");
				tri = new Polygon(v1, v2, v3, glt[texture]);
			}
			group2.add(tri);
		}

		// group3 ....

		for (int x = 0; x < big.trisc; x++) {
			// group3 (craft3, chosen for upflag) marks only triangle 10 with halfspeed.gif.
			// group4, group5 and group6 do the same with triangles 14, 8 and 12.
			int texture = getindex("halfspeed.gif");
			int texture2 = getindex("nospeed.gif");
			Vektor v1 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 0]),
					(float) (yofs + big.vectorsc[x * 9 + 1]),
					(float) (zofs + big.vectorsc[x * 9 + 2]));
			Vektor v2 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 3]),
					(float) (yofs + big.vectorsc[x * 9 + 4]),
					(float) (zofs + big.vectorsc[x * 9 + 5]));
			Vektor v3 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 6]),
					(float) (yofs + big.vectorsc[x * 9 + 7]),
					(float) (zofs + big.vectorsc[x * 9 + 8]));
			Polygon tri = null;
			if (x < 8)
				tri = new Polygon(v1, v2, v3, glt[doorside]);
			else if (x == 10) {
				tri = new Polygon(v1, v2, v3, glt[texture]);
			} else {
				tri = new Polygon(v1, v2, v3, glt[texture2]);
			}
			group3.add(tri);
		}

		// group4

		for (int x = 0; x < big.trisc; x++) {
			int texture = getindex("halfspeed.gif");
			int texture2 = getindex("nospeed.gif");
			Vektor v1 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 0]),
					(float) (yofs + big.vectorsc[x * 9 + 1]),
					(float) (zofs + big.vectorsc[x * 9 + 2]));
			Vektor v2 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 3]),
					(float) (yofs + big.vectorsc[x * 9 + 4]),
					(float) (zofs + big.vectorsc[x * 9 + 5]));
			Vektor v3 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 6]),
					(float) (yofs + big.vectorsc[x * 9 + 7]),
					(float) (zofs + big.vectorsc[x * 9 + 8]));
			Polygon tri = null;
			if (x < 8)
				tri = new Polygon(v1, v2, v3, glt[doorside]);
			else if (x == 14) {
				tri = new Polygon(v1, v2, v3, glt[texture]);
			} else {
				tri = new Polygon(v1, v2, v3, glt[texture2]);
			}
			group4.add(tri);
		}

		// group5

		for (int x = 0; x < big.trisc; x++) {
			int texture = getindex("halfspeed.gif");
			int texture2 = getindex("nospeed.gif");
			Vektor v1 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 0]),
					(float) (yofs + big.vectorsc[x * 9 + 1]),
					(float) (zofs + big.vectorsc[x * 9 + 2]));
			Vektor v2 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 3]),
					(float) (yofs + big.vectorsc[x * 9 + 4]),
					(float) (zofs + big.vectorsc[x * 9 + 5]));
			Vektor v3 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 6]),
					(float) (yofs + big.vectorsc[x * 9 + 7]),
					(float) (zofs + big.vectorsc[x * 9 + 8]));
			Polygon tri = null;
			if (x < 8)
				tri = new Polygon(v1, v2, v3, glt[doorside]);
			else if (x == 8) {
				tri = new Polygon(v1, v2, v3, glt[texture]);
			} else {
				tri = new Polygon(v1, v2, v3, glt[texture2]);
			}
			group5.add(tri);
		}

		// group6

		for (int x = 0; x < big.trisc; x++) {
			int texture = getindex("halfspeed.gif");
			int texture2 = getindex("nospeed.gif");
			Vektor v1 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 0]),
					(float) (yofs + big.vectorsc[x * 9 + 1]),
					(float) (zofs + big.vectorsc[x * 9 + 2]));
			Vektor v2 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 3]),
					(float) (yofs + big.vectorsc[x * 9 + 4]),
					(float) (zofs + big.vectorsc[x * 9 + 5]));
			Vektor v3 = new Vektor((float) (xofs + big.vectorsc[x * 9 + 6]),
					(float) (yofs + big.vectorsc[x * 9 + 7]),
					(float) (zofs + big.vectorsc[x * 9 + 8]));
			Polygon tri = null;
			if (x < 8)
				tri = new Polygon(v1, v2, v3, glt[doorside]);
			else if (x == 12) {
				tri = new Polygon(v1, v2, v3, glt[texture]);
			} else {
				tri = new Polygon(v1, v2, v3, glt[texture2]);
			}
			group6.add(tri);
		}

		// quads ........................................................

		for (int q = 0; q < big.quads; q++) {

			int texture = getindex(big.pnamesb[q]);
			Vektor v1 = new Vektor((float) (xofs + big.vectorsb[q * 12 + 0]),
					(float) (yofs + big.vectorsb[q * 12 + 1]),
					(float) (zofs + big.vectorsb[q * 12 + 2]));
			Vektor v2 = new Vektor((float) (xofs + big.vectorsb[q * 12 + 3]),
					(float) (yofs + big.vectorsb[q * 12 + 4]),
					(float) (zofs + big.vectorsb[q * 12 + 5]));
			Vektor v3 = new Vektor((float) (xofs + big.vectorsb[q * 12 + 6]),
					(float) (yofs + big.vectorsb[q * 12 + 7]),
					(float) (zofs + big.vectorsb[q * 12 + 8]));
			Vektor v4 = new Vektor((float) (xofs + big.vectorsb[q * 12 + 9]),
					(float) (yofs + big.vectorsb[q * 12 + 10]),
					(float) (zofs + big.vectorsb[q * 12 + 11]));
			Polygon quad = new Polygon(v1, v2, v3, v4, glt[texture]);
			group0.add(quad);
		}

		// Only the active craft group is in view, the others are parked 30000 units below
		if (big.craft1 == null && addgroup0 == true) {
			// Craft groups are created once, and only for elements that have craft triangles.
			// group1, the no-thrust copy that buildworld selects with set 0, starts at the
			// element's position; the others start 30000 lower.
			group1.transform((float) (big.basex),
					(float) (big.basey),
					(float) (big.basez));
			group2.transform((float) (big.basex),
					(float) (big.basey) - 30000f,
					(float) (big.basez));
			group3.transform((float) (big.basex),
					(float) (big.basey) - 30000f,
					(float) (big.basez));
			group4.transform((float) (big.basex),
					(float) (big.basey) - 30000f,
					(float) (big.basez));
			group5.transform((float) (big.basex),
					(float) (big.basey) - 30000f,
					(float) (big.basez));
			group6.transform((float) (big.basex),
					(float) (big.basey) - 30000f,
					(float) (big.basez));
			big.craft1 = group1;
			big.craft2 = group2;
			big.craft3 = group3;
			big.craft4 = group4;
			big.craft5 = group5;
			big.craft6 = group6;
			eng.add(group1);
			eng.add(group2);
			eng.add(group3);
			eng.add(group4);
			eng.add(group5);
			eng.add(group6);
		}

		// The body group is added once; buildworld calls this only while elem is null.
		if (big.elem == null) {
			group0.transform((float) (big.basex),
					(float) (big.basey),
					(float) (big.basez));
			big.elem = group0;
			eng.add(group0);
		}


	}

	/**
	 * Rebuilds flightb from current's position and the view-one frame: the eye sits distance units
	 * along drift from the craft and looks back at it, with up as the up vector. Example: craft at
	 * (1000, 600, 800), drift (0,1,0) and distance 1000 give eye (1000, 1600, 800) and center
	 * (1000, 600, 800). With current null, the last xpos, ypos and zpos stay in use.
	 */
	public static void changeLookAt() {
		if (current != null) {
			xpos = (int) current.basex;
			ypos = (int) current.basey;
			zpos = (int) current.basez;
		}
		flightb[0] = xpos + xdrift * distance;
		flightb[1] = ypos + ydrift * distance;
		flightb[2] = zpos + zdrift * distance;
		flightb[3] = xpos;
		flightb[4] = ypos;
		flightb[5] = zpos;
		flightb[6] = upxd;
		flightb[7] = upyd;
		flightb[8] = upzd;
	}

	/**
	 * View-two counterpart: follows base and writes the view-two frame and distance2 into flightc.
	 */
	public static void changeLookAt2() {
		if (base != null) {
			xpos2 = (int) base.basex;
			ypos2 = (int) base.basey;
			zpos2 = (int) base.basez;
		}
		flightc[0] = xpos2 + xdrift2 * distance2;
		flightc[1] = ypos2 + ydrift2 * distance2;
		flightc[2] = zpos2 + zdrift2 * distance2;
		flightc[3] = xpos2;
		flightc[4] = ypos2;
		flightc[5] = zpos2;
		flightc[6] = upxd2;
		flightc[7] = upyd2;
		flightc[8] = upzd2;
	}

	/**
	 * Writes both HUD labels: the positions from the last changeLookAt calls and the negated drift
	 * values of each craft, each cut to two decimals by a string test. On a crash, hudA stays
	 * empty and hudB shows the crash text.
	 */
	public static void glutDisplay() {

		// Update HUD display

		String hudA = "";
		String hudB = "";

		if (crash == 0) {
			hudA = hudA + " pos: (" + xpos + "," + ypos + "," + zpos + ")";
			if (current != null) {
				String sdrift = "" + -(current.getLmx());
				int akt = sdrift.indexOf(".");
				int akt2 = sdrift.indexOf("E");
				int len = sdrift.length();
				// Any value printed with an exponent, large or small, is shown as 0; otherwise the
				// text is cut two characters after the point. Examples: 0.123456 becomes 0.12,
				// 1.0E-5 becomes 0, and -2.5 stays as it is because akt + 3 is 5, not below its
				// length 4.
				if (akt2 >= 0)
					sdrift = "0";
				else if (akt >= 0 && akt + 3 < len)
					sdrift = sdrift.substring(0, akt + 3);
				String sdrift2 = "" + -(current.getLmy());
				akt = sdrift2.indexOf(".");
				akt2 = sdrift2.indexOf("E");
				len = sdrift2.length();
				if (akt2 >= 0)
					sdrift2 = "0";
				else if (akt >= 0 && akt + 3 < len)
					sdrift2 = sdrift2.substring(0, akt + 3);
				String sdrift3 = "" + -(current.getLmz());
				akt = sdrift3.indexOf(".");
				akt2 = sdrift3.indexOf("E");
				len = sdrift3.length();
				if (akt2 >= 0)
					sdrift3 = "0";
				else if (akt >= 0 && akt + 3 < len)
					sdrift3 = sdrift3.substring(0, akt + 3);
				hudA = hudA + " drift: (" + sdrift + "," + sdrift2 + "," + sdrift3 + ")";
			}
			hudB = hudB + " pos: (" + xpos2 + "," + ypos2 + "," + zpos2 + ")";
			if (base != null) {
				String sdrift = "" + -(base.getLmx());
				int akt = sdrift.indexOf(".");
				int akt2 = sdrift.indexOf("E");
				int len = sdrift.length();
				if (akt2 >= 0)
					sdrift = "0";
				else if (akt >= 0 && akt + 3 < len)
					sdrift = sdrift.substring(0, akt + 3);
				String sdrift2 = "" + -(base.getLmy());
				akt = sdrift2.indexOf(".");
				akt2 = sdrift2.indexOf("E");
				len = sdrift2.length();
				if (akt2 >= 0)
					sdrift2 = "0";
				else if (akt >= 0 && akt + 3 < len)
					sdrift2 = sdrift2.substring(0, akt + 3);
				String sdrift3 = "" + -(base.getLmz());
				akt = sdrift3.indexOf(".");
				akt2 = sdrift3.indexOf("E");
				len = sdrift3.length();
				if (akt2 >= 0)
					sdrift3 = "0";
				else if (akt >= 0 && akt + 3 < len)
					sdrift3 = sdrift3.substring(0, akt + 3);
				hudB = hudB + " drift: (" + sdrift + "," + sdrift2 + "," + sdrift3 + ")";
			}
		} else {
			hudB = hudB + " Crash!";
		}

		la.setText(hudA);
		la2.setText(hudB);
	}

	// ============================================

	public void run() {

		// Setup order matters: getImages creates files and glt, the loop below fills glt, and only
		// then may buildworld create textured polygons.
		getImages();

		// Load the textures
		for (int x = 0; x < 12; x++)
			glt[x] = getImage(files[x]);

		buildworld();
		Screen3D screen3d = eng.getScreen3D();
		int width = winW;
		int height = winH;

		// Screen3D gets the applet's pixel size and a physical size of 0.8 by 0.6, which Java 3D
		// measures in meters.
		screen3d.setSize(width, height);
		screen3d.setPhysicalScreenWidth(0.8);
		screen3d.setPhysicalScreenHeight(0.6);

		while (running) {

			try {

				// Each pass: build any new groups, wait 100 ms, move and collide, refresh both
				// cameras and the HUD, then handle one key code and render both views.
				buildworld();
				Thread.sleep(100);

				fly();

				changeLookAt();
				changeLookAt2();
				glutDisplay();

				// Heading angles for the canvas: atan of the ratio, plus π when ydrift is
				// negative, covers the full circle. Example: drift (1,0,0) gives atan(+∞) = π/2,
				// and drift (0,-1,0) gives atan(-0.0) + π = π. xdrift and ydrift both zero give
				// NaN.
				double alphax = Math.atan(xdrift / ydrift);
				if (ydrift < 0)
					alphax = alphax + Math.PI;

				canvas.alphax = alphax;

				double betax = Math.atan(zdrift / ydrift);
				if (ydrift < 0)
					betax = betax + Math.PI;
				canvas.betax = betax;

				// The camera must be set before each off-screen render, since one engine draws
				// both views.
				eng.setCam(new Vektor2(flightb[0], flightb[1], flightb[2]),
						new Vektor2(flightb[3], flightb[4], flightb[5]),
						new Vektor2(flightb[6], flightb[7], flightb[8]));

				// The code comes from keyPressed through the engine. Escape ends the loop and
				// hands app to a new InitThread.
				int jogl = eng.getKeyCode();
				if (jogl == KeyEvent.VK_ESCAPE) {
					running = false;
					InitThread it = new InitThread(app);
					break;
				} else {

					// Don't do if crashed
					if (crash == 0) {
						// Both handlers get the same code, but they test disjoint key codes, so at
						// most one of them acts on it.
						special(jogl);
						glutKeyboard(jogl);
					}

					// A fresh 400x400 buffer, the size of each canvas, is attached for every view.
					// The rendered BufferedImage is handed to the canvas and a repaint is
					// requested.
					ImageComponent2D image1 = new ImageComponent2D(ImageComponent2D.FORMAT_RGBA, new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB));
					eng.setOffScreenBuffer(image1);

					eng.renderOffScreenBuffer();
					eng.waitForOffScreenRendering();

					ImageComponent2D img = null;
					img = eng.getOffScreenBuffer();
					BufferedImage b = img.getImage();

					canvas.img2 = b;

					canvas.repaint();

					// Same heading angles for view two, computed before the camera switches to
					// flightc.
					alphax = Math.atan(xdrift2 / ydrift2);
					if (ydrift2 < 0)
						alphax = alphax + Math.PI;

					canvas2.alphax = alphax;

					betax = Math.atan(zdrift2 / ydrift2);
					if (ydrift2 < 0)
						betax = betax + Math.PI;
					canvas2.betax = betax;

					eng.setCam(new Vektor2(flightc[0], flightc[1], flightc[2]),
							new Vektor2(flightc[3], flightc[4], flightc[5]),
							new Vektor2(flightc[6], flightc[7], flightc[8]));

					ImageComponent2D image2 = new ImageComponent2D(ImageComponent2D.FORMAT_RGBA, new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB));
					eng.setOffScreenBuffer(image2);

					eng.renderOffScreenBuffer();
					eng.waitForOffScreenRendering();

					img = eng.getOffScreenBuffer();
					b = img.getImage();

					canvas2.img2 = b;

					canvas2.repaint();
				}

			} catch (Exception e) {

				// A failure in one pass is printed, and the loop goes on with the next pass.
				e.printStackTrace(System.out);
			}
		}
	}

	/**
	 * Returns 1 to 5: Math.random() is in [0,1), so the product truncates to 0..4 before the +1.
	 */
	static int rando() {
		int ret = ((int) (Math.random() * 5));
		if (ret < 0)
			ret = -ret;
		return ret + 1;
	}

	// ----------------------------
	static int conv(int i) {
		// Maps a count k of negative quarter turns to the equal count of positive ones, 4 − k for
		// k from 1 to 3: 1 → 3, 2 → 2, 3 → 1. Anything else gives 0. fly stores the result in the
		// srotate fields after rotating by −k·π/2.
		if (i == 2)
			return 2;
		if (i == 1)
			return 3;
		if (i == 3)
			return 1;
		return 0;
	}

	/**
	 * Moves both craft, then walks the station list, testing current against each element for
	 * collisions and docking. newcurrent and vglend are cleared on each call.
	 */
	static void fly() {
		newcurrent = 0;
		StationElem vglend = null;
		if (base != null) {
			base.moveround();
		}
		if (current != null) {
			current.moveround();
			double wxpos = current.basex;
			double wypos = current.basey;
			double wzpos = current.basez;
			// Vertex arrays are element-local, so each corner is offset by its owner's position.
			// Edge vectors are differences within one owner and need no offset.
			double scubex = wxpos;
			double scubey = wypos;
			double scubez = wzpos;

			double sphx, sphy, sphz;

			StationElem turn = base;

			// After a docking, vglend is the freshly appended element, so the walk stops before
			// testing current against it.
			while (turn != null && turn != vglend) {
				sphx = turn.basex;
				sphy = turn.basey;
				sphz = turn.basez;
				// Pairs tested: current's body triangles against the element's triangles and
				// quads, its quads against triangles and quads, and its craft triangles (vectorsc)
				// against triangles and quads. A quad is passed as corner 0 with edges to corners
				// 1 and 3 (indices 3–5 and 9–11), so it is treated as a parallelogram and corner 2
				// is not read. Any hit sets crash, and the loops keep running.
				for (int x = 0; x < current.tris; x++) {
					for (int y = 0; y < turn.tris; y++) {
						if (schnitttt(
								current.vectorsa[x * 9 + 0] + scubex, current.vectorsa[x * 9 + 1] + scubey, current.vectorsa[x * 9 + 2] + scubez,
								current.vectorsa[x * 9 + 3] - current.vectorsa[x * 9 + 0], current.vectorsa[x * 9 + 4] - current.vectorsa[x * 9 + 1], current.vectorsa[x * 9 + 5] - current.vectorsa[x * 9 + 2],
								current.vectorsa[x * 9 + 6] - current.vectorsa[x * 9 + 0], current.vectorsa[x * 9 + 7] - current.vectorsa[x * 9 + 1], current.vectorsa[x * 9 + 8] - current.vectorsa[x * 9 + 2],
								turn.vectorsa[y * 9 + 0] + sphx, turn.vectorsa[y * 9 + 1] + sphy, turn.vectorsa[y * 9 + 2] + sphz,
								turn.vectorsa[y * 9 + 3] - turn.vectorsa[y * 9 + 0], turn.vectorsa[y * 9 + 4] - turn.vectorsa[y * 9 + 1], turn.vectorsa[y * 9 + 5] - turn.vectorsa[y * 9 + 2],
								turn.vectorsa[y * 9 + 6] - turn.vectorsa[y * 9 + 0], turn.vectorsa[y * 9 + 7] - turn.vectorsa[y * 9 + 1], turn.vectorsa[y * 9 + 8] - turn.vectorsa[y * 9 + 2]
						) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
					for (int y = 0; y < turn.quads; y++) {
						if (schnitttq(
								current.vectorsa[x * 9 + 0] + scubex, current.vectorsa[x * 9 + 1] + scubey, current.vectorsa[x * 9 + 2] + scubez,
								current.vectorsa[x * 9 + 3] - current.vectorsa[x * 9 + 0], current.vectorsa[x * 9 + 4] - current.vectorsa[x * 9 + 1], current.vectorsa[x * 9 + 5] - current.vectorsa[x * 9 + 2],
								current.vectorsa[x * 9 + 6] - current.vectorsa[x * 9 + 0], current.vectorsa[x * 9 + 7] - current.vectorsa[x * 9 + 1], current.vectorsa[x * 9 + 8] - current.vectorsa[x * 9 + 2],
								turn.vectorsb[y * 12 + 0] + sphx, turn.vectorsb[y * 12 + 1] + sphy, turn.vectorsb[y * 12 + 2] + sphz,
								turn.vectorsb[y * 12 + 3] - turn.vectorsb[y * 12 + 0], turn.vectorsb[y * 12 + 4] - turn.vectorsb[y * 12 + 1], turn.vectorsb[y * 12 + 5] - turn.vectorsb[y * 12 + 2],
								turn.vectorsb[y * 12 + 9] - turn.vectorsb[y * 12 + 0], turn.vectorsb[y * 12 + 10] - turn.vectorsb[y * 12 + 1], turn.vectorsb[y * 12 + 11] - turn.vectorsb[y * 12 + 2]
						) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
				}
				for (int x = 0; x < current.quads; x++) {
					for (int y = 0; y < turn.tris; y++) {
						// schnitttq expects the triangle first, so here the element's triangle
						// leads and current's quad follows.
						if (schnitttq(
								turn.vectorsa[y * 9 + 0] + sphx, turn.vectorsa[y * 9 + 1] + sphy, turn.vectorsa[y * 9 + 2] + sphz,
								turn.vectorsa[y * 9 + 3] - turn.vectorsa[y * 9 + 0], turn.vectorsa[y * 9 + 4] - turn.vectorsa[y * 9 + 1], turn.vectorsa[y * 9 + 5] - turn.vectorsa[y * 9 + 2],
								turn.vectorsa[y * 9 + 6] - turn.vectorsa[y * 9 + 0], turn.vectorsa[y * 9 + 7] - turn.vectorsa[y * 9 + 1], turn.vectorsa[y * 9 + 8] - turn.vectorsa[y * 9 + 2],
								current.vectorsb[x * 12 + 0] + scubex, current.vectorsb[x * 12 + 1] + scubey, current.vectorsb[x * 12 + 2] + scubez,
								current.vectorsb[x * 12 + 3] - current.vectorsb[x * 12 + 0], current.vectorsb[x * 12 + 4] - current.vectorsb[x * 12 + 1], current.vectorsb[x * 12 + 5] - current.vectorsb[x * 12 + 2],
								current.vectorsb[x * 12 + 9] - current.vectorsb[x * 12 + 0], current.vectorsb[x * 12 + 10] - current.vectorsb[x * 12 + 1], current.vectorsb[x * 12 + 11] - current.vectorsb[x * 12 + 2]
						) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
					for (int y = 0; y < turn.quads; y++) {
						if (schnittqq(
								turn.vectorsb[y * 12 + 0] + sphx, turn.vectorsb[y * 12 + 1] + sphy, turn.vectorsb[y * 12 + 2] + sphz,
								turn.vectorsb[y * 12 + 3] - turn.vectorsb[y * 12 + 0], turn.vectorsb[y * 12 + 4] - turn.vectorsb[y * 12 + 1], turn.vectorsb[y * 12 + 5] - turn.vectorsb[y * 12 + 2],
								turn.vectorsb[y * 12 + 9] - turn.vectorsb[y * 12 + 0], turn.vectorsb[y * 12 + 10] - turn.vectorsb[y * 12 + 1], turn.vectorsb[y * 12 + 11] - turn.vectorsb[y * 12 + 2],
								current.vectorsb[x * 12 + 0] + scubex, current.vectorsb[x * 12 + 1] + scubey, current.vectorsb[x * 12 + 2] + scubez,
								current.vectorsb[x * 12 + 3] - current.vectorsb[x * 12 + 0], current.vectorsb[x * 12 + 4] - current.vectorsb[x * 12 + 1], current.vectorsb[x * 12 + 5] - current.vectorsb[x * 12 + 2],
								current.vectorsb[x * 12 + 9] - current.vectorsb[x * 12 + 0], current.vectorsb[x * 12 + 10] - current.vectorsb[x * 12 + 1], current.vectorsb[x * 12 + 11] - current.vectorsb[x * 12 + 2]
						) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
				}
				for (int x = 0; x < current.trisc; x++) {
					for (int y = 0; y < turn.tris; y++) {
						if (schnitttt(
								turn.vectorsa[y * 9 + 0] + sphx, turn.vectorsa[y * 9 + 1] + sphy, turn.vectorsa[y * 9 + 2] + sphz,
								turn.vectorsa[y * 9 + 3] - turn.vectorsa[y * 9 + 0], turn.vectorsa[y * 9 + 4] - turn.vectorsa[y * 9 + 1], turn.vectorsa[y * 9 + 5] - turn.vectorsa[y * 9 + 2],
								turn.vectorsa[y * 9 + 6] - turn.vectorsa[y * 9 + 0], turn.vectorsa[y * 9 + 7] - turn.vectorsa[y * 9 + 1], turn.vectorsa[y * 9 + 8] - turn.vectorsa[y * 9 + 2],
								current.vectorsc[x * 9 + 0] + scubex, current.vectorsc[x * 9 + 1] + scubey, current.vectorsc[x * 9 + 2] + scubez,
								current.vectorsc[x * 9 + 3] - current.vectorsc[x * 9 + 0], current.vectorsc[x * 9 + 4] - current.vectorsc[x * 9 + 1], current.vectorsc[x * 9 + 5] - current.vectorsc[x * 9 + 2],
								current.vectorsc[x * 9 + 6] - current.vectorsc[x * 9 + 0], current.vectorsc[x * 9 + 7] - current.vectorsc[x * 9 + 1], current.vectorsc[x * 9 + 8] - current.vectorsc[x * 9 + 2]
						) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
					for (int y = 0; y < turn.quads; y++) {
						if (schnitttq(
								current.vectorsc[x * 9 + 0] + scubex, current.vectorsc[x * 9 + 1] + scubey, current.vectorsc[x * 9 + 2] + scubez,
								current.vectorsc[x * 9 + 3] - current.vectorsc[x * 9 + 0], current.vectorsc[x * 9 + 4] - current.vectorsc[x * 9 + 1], current.vectorsc[x * 9 + 5] - current.vectorsc[x * 9 + 2],
								current.vectorsc[x * 9 + 6] - current.vectorsc[x * 9 + 0], current.vectorsc[x * 9 + 7] - current.vectorsc[x * 9 + 1], current.vectorsc[x * 9 + 8] - current.vectorsc[x * 9 + 2],
								turn.vectorsb[y * 12 + 0] + sphx, turn.vectorsb[y * 12 + 1] + sphy, turn.vectorsb[y * 12 + 2] + sphz,
								turn.vectorsb[y * 12 + 3] - turn.vectorsb[y * 12 + 0], turn.vectorsb[y * 12 + 4] - turn.vectorsb[y * 12 + 1], turn.vectorsb[y * 12 + 5] - turn.vectorsb[y * 12 + 2],
								turn.vectorsb[y * 12 + 9] - turn.vectorsb[y * 12 + 0], turn.vectorsb[y * 12 + 10] - turn.vectorsb[y * 12 + 1], turn.vectorsb[y * 12 + 11] - turn.vectorsb[y * 12 + 2]
						) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
				}

				// Docking check against this station element
				turn.checkdock(current);
				// checkdock fills the three fields read here. XDockvalue (docki) must be positive
				// for a docking. XRuhend (dockr) picks the side and offset of the new element, and
				// XFlying (dockd), together with docki, picks its rotations.
				int docki = turn.XDockvalue;
				int dockd = turn.XFlying;
				int dockr = turn.XRuhend;
				if (docki > 0) {

					// dockr selects where the new element goes relative to turn, 400 units along
					// one axis: 3 → +x, 1 → −x, 2 → +z, 4 → −z, 0 → +y, 5 → −y. Only the positive
					// sides raise smaxx, smaxz or smaxy. Example: turn at x 400 with dockr 3 puts
					// the new element at x 800 and lifts smaxx from 400 to 800.
					if (dockr == 3) {
						// The new element takes current's type and is appended at end. Its
						// geometry is rotated in quarter turns, and the srotate fields record how
						// many.
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (dockd == 0) {
							end.rotate(0.0, 0.0, 1.0, -Math.PI / 2);
							end.srotatedown = 3;
						} else if (dockd == 5) {
							end.rotate(0.0, 0.0, 1.0, Math.PI / 2);
							end.srotatedown = 1;
						} else if (dockd == 3) {
							end.rotate(0.0, 1.0, 0.0, Math.PI);
							end.srotateright = 2;
						} else if (dockd == 2) {
							end.rotate(0.0, 1.0, 0.0, -Math.PI / 2);
							end.srotateright = 3;
						} else if (dockd == 4) {
							end.rotate(0.0, 1.0, 0.0, Math.PI / 2);
							end.srotateright = 1;
						}

						// A final roll about the axis that dockr places the element along. docki
						// above 4 turns it by (docki − 5) quarter turns; docki from 2 to 4 turns
						// it by −(docki − 1), recorded through conv. Example: docki 2 rotates by
						// −π/2 and stores conv(1) = 3, while docki 1 or 5 adds no roll.
						if (docki > 4) {
							end.rotate(1.0, 0.0, 0.0, (docki - 5) * Math.PI / 2.0);
							end.srotatex = docki - 5;
						} else if (docki > 1) {
							end.rotate(1.0, 0.0, 0.0, -(docki - 1) * Math.PI / 2.0);
							end.srotatex = conv(docki - 1);
						}
						end.basex = turn.basex + 400.0;
						if (end.basex > smaxx)
							smaxx = end.basex;
						end.basey = turn.basey;
						end.basez = turn.basez;
					} else if (dockr == 1) {
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (dockd == 0) {
							end.rotate(0.0, 0.0, 1.0, Math.PI / 2);
							end.srotatedown = 1;
						} else if (dockd == 5) {
							end.rotate(0.0, 0.0, 1.0, -Math.PI / 2);
							end.srotatedown = 3;
						} else if (dockd == 1) {
							end.rotate(0.0, 1.0, 0.0, Math.PI);
							end.srotateright = 2;
						} else if (dockd == 2) {
							end.rotate(0.0, 1.0, 0.0, Math.PI / 2);
							end.srotateright = 1;
						} else if (dockd == 4) {
							end.rotate(0.0, 1.0, 0.0, -Math.PI / 2);
							end.srotateright = 3;
						}
						if (docki > 4) {
							end.rotate(1.0, 0.0, 0.0, (docki - 5) * Math.PI / 2.0);
							end.srotatex = docki - 5;
						} else if (docki > 1) {
							end.rotate(1.0, 0.0, 0.0, -(docki - 1) * Math.PI / 2.0);
							end.srotatex = conv(docki - 1);
						}
						end.basex = turn.basex - 400.0;
						end.basey = turn.basey;
						end.basez = turn.basez;
					} else if (dockr == 2) {
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (dockd == 1) {
							end.rotate(0.0, 1.0, 0.0, -Math.PI / 2);
							end.srotateright = 3;
						} else if (dockd == 3) {
							end.rotate(0.0, 1.0, 0.0, Math.PI / 2);
							end.srotateright = 1;
						} else if (dockd == 2) {
							end.rotate(0.0, 1.0, 0.0, Math.PI);
							end.srotateright = 2;
						} else if (dockd == 0) {
							end.rotate(1.0, 0.0, 0.0, Math.PI / 2);
							end.srotatex = 1;
						} else if (dockd == 5) {
							end.rotate(1.0, 0.0, 0.0, -Math.PI / 2);
							end.srotatex = 3;
						}
						if (docki > 4) {
							end.rotate(0.0, 0.0, 1.0, (docki - 5) * Math.PI / 2.0);
							end.srotatedown = docki - 5;
						} else if (docki > 1) {
							end.rotate(0.0, 0.0, 1.0, -(docki - 1) * Math.PI / 2.0);
							end.srotatedown = conv(docki - 1);
						}
						end.basex = turn.basex;
						end.basey = turn.basey;
						end.basez = turn.basez + 400.0;
						if (end.basez > smaxz)
							smaxz = end.basez;
					} else if (dockr == 4) {
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (dockd == 1) {
							end.rotate(0.0, 1.0, 0.0, Math.PI / 2);
							end.srotateright = 1;
						} else if (dockd == 3) {
							end.rotate(0.0, 1.0, 0.0, -Math.PI / 2);
							end.srotateright = 3;
						} else if (dockd == 4) {
							end.rotate(0.0, 1.0, 0.0, Math.PI);
							end.srotateright = 2;
						} else if (dockd == 0) {
							end.rotate(1.0, 0.0, 0.0, -Math.PI / 2);
							end.srotatex = 3;
						} else if (dockd == 5) {
							end.rotate(1.0, 0.0, 0.0, Math.PI / 2);
							end.srotatex = 1;
						}
						if (docki > 4) {
							end.rotate(0.0, 0.0, 1.0, (docki - 5) * Math.PI / 2.0);
							end.srotatedown = docki - 5;
						} else if (docki > 1) {
							end.rotate(0.0, 0.0, 1.0, -(docki - 1) * Math.PI / 2.0);
							end.srotatedown = conv(docki - 1);
						}
						end.basex = turn.basex;
						end.basey = turn.basey;
						end.basez = turn.basez - 400.0;
					} else if (dockr == 0) {
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (dockd == 0) {
							end.rotate(0.0, 0.0, 1.0, Math.PI);
							end.srotatedown = 2;
						} else if (dockd == 1) {
							end.rotate(0.0, 0.0, 1.0, -Math.PI / 2);
							end.srotatedown = 3;
						} else if (dockd == 3) {
							end.rotate(0.0, 0.0, 1.0, Math.PI / 2);
							end.srotatedown = 1;
						} else if (dockd == 2) {
							end.rotate(1.0, 0.0, 0.0, Math.PI / 2);
							end.srotatedown = 1;
						} else if (dockd == 4) {
							end.rotate(1.0, 0.0, 0.0, -Math.PI / 2);
							end.srotatedown = 3;
						}
						if (docki > 4) {
							end.rotate(0.0, 1.0, 0.0, (docki - 5) * Math.PI / 2.0);
							end.srotateright = docki - 5;
						} else if (docki > 1) {
							end.rotate(0.0, 1.0, 0.0, -(docki - 1) * Math.PI / 2.0);
							end.srotateright = conv(docki - 1);
						}
						end.basex = turn.basex;
						end.basey = turn.basey + 400.0;
						if (end.basey > smaxy)
							smaxy = end.basey;
						end.basez = turn.basez;
					} else if (dockr == 5) {
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (dockd == 5) {
							end.rotate(0.0, 0.0, 1.0, Math.PI);
							end.srotatedown = 2;
						} else if (dockd == 1) {
							end.rotate(0.0, 0.0, 1.0, Math.PI / 2);
							end.srotatedown = 1;
						} else if (dockd == 3) {
							end.rotate(0.0, 0.0, 1.0, -Math.PI / 2);
							end.srotatedown = 3;
						} else if (dockd == 2) {
							end.rotate(1.0, 0.0, 0.0, Math.PI / 2);
							end.srotatex = 1;
						} else if (dockd == 4) {
							end.rotate(1.0, 0.0, 0.0, -Math.PI / 2);
							end.srotatex = 3;
						}
						if (docki > 4) {
							end.rotate(0.0, 1.0, 0.0, (docki - 5) * Math.PI / 2.0);
							end.srotateright = docki - 5;
						} else if (docki > 1) {
							end.rotate(0.0, 1.0, 0.0, -(docki - 1) * Math.PI / 2.0);
							end.srotateright = conv(docki - 1);
						}
						end.basex = turn.basex;
						end.basey = turn.basey - 400.0;
						end.basez = turn.basez;
					}
					// Closes the list after the append. The 3-second sleep blocks the loop thread,
					// so both views freeze while the message shows.
					end.next = null;
					la.setText("module connected");
					try {
						Thread.sleep(3000);
					} catch (Exception es) {
					}
					modules++;
					// The docked module's six craft groups leave the engine; the new list element
					// gets its own groups from buildworld on the next pass.
					eng.remove(current.craft1);
					eng.remove(current.craft2);
					eng.remove(current.craft3);
					eng.remove(current.craft4);
					eng.remove(current.craft5);
					eng.remove(current.craft6);
					StationElem vgl0 = end;
					vglend = vgl0;
					newcurrent = 1;
				}
				turn = turn.next;
			}
		}
		// The replacement module gets a random type and starts 600 units beyond smaxx, at smaxy
		// and smaxz. Example: smaxx 800, smaxy 400 and smaxz 400 give (1400, 400, 400).
		if (newcurrent == 1) {
			current = new StationElem(rando(), 1);
			current.basex = smaxx + 600;
			current.basey = smaxy;
			current.basez = smaxz;
		}
	}


}
