/*
 * Runs a small 3D docking game in a Swing window, with the state kept in static fields that one
 * worker thread shares. The constructor builds the frame and starts that thread, and run() then
 * loads twelve textures, seeds a list of station modules with a single base, and loops about every
 * 100 ms. Each pass builds missing geometry, moves and collision-tests the flying module against
 * every station module, aims the camera, and renders off-screen into the canvas. Collision is
 * tested by solving small linear systems with Gaussian elimination over the shared ebenen matrix.
 * A detected dock appends a rotated copy of the flying module to the station and spawns a new
 * random flying module.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Random;

import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Screen3D;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Key presses reach the worker thread only through eng's keycode, which keyPressed writes and
 * run() reads back with getKeyCode.
 */
public class Xspace3DApplication extends JFrame implements Runnable, KeyListener {
	/**
	 * Worker thread running run(); the constructor and doublecons each start a new one.
	 */
	Thread thread;
	/**
	 * Static handle to the single frame, used by getImage and reinit, which have no instance.
	 */
	static Xspace3DApplication app;
	static int winW;
	static int winH;
	static double mpin = Math.PI / 2.0;
	/**
	 * Scratch storage for rotate(): it overwrites both arrays on every call, so a caller must copy
	 * result before rotating again.
	 */
	static double[][] drehmat = new double[3][3];
	static double[] result = new double[3];
	/**
	 * 0 makes the arrow keys turn the view (special's first four branches); 1 makes them steer the
	 * current module. Space toggles between the two, and the game starts in 1.
	 */
	static int mode = 1;
	static int xpos = 0;
	static int ypos = 0;
	static int zpos = 0;
	/**
	 * Set to 1 by fly() on any collision hit; only reinit clears it. While it is non-zero, run()
	 * ignores keys and glutDisplay shows "Crash!".
	 */
	static int crash = 0;
	/**
	 * Viewing direction (drift), up and right vectors start as the unit axes (0,1,0), (0,0,1) and
	 * (1,0,0). The drehmal* methods rotate them in pairs so they stay mutually perpendicular.
	 */
	static double xdrift = 0;
	static double ydrift = 1;
	static double zdrift = 0;
	static double upxd = 0;
	static double upyd = 0;
	static double upzd = 1;
	static double rightxd = 1;
	static double rightyd = 0;
	static double rightzd = 0;
	/**
	 * Camera triples written by changeLookAt and handed to eng.setCam: indices 0–2 are position
	 * plus drift times distance, 3–5 the module position, 6–8 the up vector.
	 */
	static double[] flightb = new double[9];
	static double wx = Math.PI / 2;
	static double wy = -Math.PI / 2;
	/**
	 * Result flag of solve(): 1 when some pivot column among the first three has only zeros, which
	 * the schnitt* tests then report as no hit.
	 */
	static int para = 0;
	static int stars = 0;
	/**
	 * AWT key codes 37–40 are the arrow keys in KeyEvent; special() compares each frame's key code
	 * against these four values.
	 */
	static int GLUT_KEY_DOWN = 38;
	static int GLUT_KEY_UP = 40;
	static int GLUT_KEY_RIGHT = 37;
	static int GLUT_KEY_LEFT = 39;
	/**
	 * Largest station coordinate reached on each positive axis, starting at 400. fly() raises them
	 * when it appends a module in a positive direction and places each new flying module at (smaxx
	 * + 600, smaxy, smaxz).
	 */
	static double smaxx = 400;
	static double smaxy = 400;
	static double smaxz = 400;
	/**
	 * Set to 1 inside fly() after a dock so that a fresh current module is created once the scan
	 * over the station ends.
	 */
	static int newcurrent = 0;
	/**
	 * Camera offset along the drift vector; '+' adds 10, and '-' subtracts 10 only while it is
	 * above 0.
	 */
	static int distance = 1000;
	/**
	 * Singly linked station list from base to end, with end.next always null after an append;
	 * current is the module the player flies and is not part of the list.
	 */
	static StationElem base = null;
	static StationElem end = null;
	static StationElem current = null;
	/**
	 * Count of modules shown in the status line; each dock adds one.
	 */
	static int modules = 1;
	/**
	 * Parallel arrays indexed 0–11: files holds texture names and glt the images loaded from them,
	 * looked up with getindex.
	 */
	static String[] files;
	static Image[] glt;
	/**
	 * Augmented 3×5 system used by the intersection tests. Columns 0–3 hold the coefficients of
	 * four unknowns and column 4 the right-hand side, and solve() rewrites it in place.
	 */
	static double[][] ebenen = new double[3][5];
	static Random rand;
	/**
	 * Loop condition of run(); cleared by Escape in run() or by key 27 in glutKeyboard.
	 */
	static boolean running = true;
	static JLabel la;
	static EngineXspace3D eng;
	static XCanvasXspace3D canvas;
	private static final long serialVersionUID = 3444408644696816724L;

	/**
	 * Frame is 640×480 with a null layout, so setBounds sets each child's position. The label
	 * takes the top band and the canvas the 440 pixels below y = 40. The worker thread starts
	 * last, after the statics it reads (eng, canvas, app) are set.
	 */
	public Xspace3DApplication() {
		super("Astro Solutions Xspace3D");
		// setSize right after pack replaces the packed size with a fixed 640×480.
		pack();
		app = this;
		setSize(640, 480);
		this.setLayout(null);
		winW = 640;
		winH = 480;
		la = new JLabel("Xspace3D Applet");
		this.add(la);
		la.setBounds(10, 5, 600, 27);
		eng = new EngineXspace3D();
		// Canvas height is the window height minus the 40-pixel label band, 480 − 40 = 440.
		canvas = new XCanvasXspace3D(winW, winH - 40);
		this.add(canvas);
		canvas.setBounds(0, 40, winW, winH - 40);
		this.setVisible(true);
		this.setFocusable(true);
		this.requestFocus();
		this.addKeyListener(this);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Puts back what reinit removes (a new engine and canvas, the label) and starts a new worker
	 * thread; the key listener added in the constructor stays registered on the same frame.
	 */
	public void doublecons() {
		eng = new EngineXspace3D();
		this.add(la);
		canvas = new XCanvasXspace3D(winW, winH - 40);
		this.add(canvas);
		canvas.setBounds(0, 40, winW, winH - 40);
		this.setVisible(true);
		this.setFocusable(true);
		this.requestFocus();
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}

	@Override
	public void keyPressed(KeyEvent arg0) {
		this.requestFocus();
		int k = arg0.getKeyCode();
		if(k>0 && eng!=null)
			eng.keycode = k;
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
	}

	public static void main(String[] args) {
		new Xspace3DApplication();
	}

	/**
	 * Restores every static game value to its field initializer, drops the station list and
	 * textures, and removes the label and canvas from the frame. eng is nulled so keyPressed stops
	 * writing key codes until doublecons creates a new engine.
	 */
	public static void reinit() {
		mode = 1;
		crash = 0;
		xpos = 0;
		ypos = 0;
		zpos = 0;
		xdrift = 0;
		ydrift = 1;
		zdrift = 0;
		upxd = 0;
		upyd = 0;
		upzd = 1;
		rightxd = 1;
		rightyd = 0;
		rightzd = 0;
		flightb = new double[9];
		wx = Math.PI / 2;
		wy = -Math.PI / 2;
		para = 0;
		stars = 0;
		smaxx = 400;
		smaxy = 400;
		smaxz = 400;
		newcurrent = 0;
		distance = 1000;
		modules = 1;
		base = null;
		end = null;
		current = null;
		files = null;
		glt = null;
		ebenen = new double[3][5];
		Object ti = null;
		running = true;
		// app must already be set by the constructor, because these removals go through the static
		// frame handle.
		app.remove(la);
		eng = null;
		app.remove(canvas);
	}

	public void destroy() {
		eng.remo();
	}

	/**
	 * Asks the frame's Toolkit for the image at path s and returns null only if that call throws.
	 */
	public static Image getImage(String s) {
		try {
			return app.getToolkit().getImage(s);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Opens s as a file stream; when opening fails it prints the stack trace to standard output
	 * and returns null.
	 */
	public static InputStream getInputStream(String s) {
		try {
			return new FileInputStream(s);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	/**
	 * Fills the twelve texture names in a fixed order that getindex and createspaceship rely on,
	 * then starts the world. The world is a base module of type 3 and a flying module of random
	 * type 1–5 placed 1000 units along x.
	 */
	static void getImages() {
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
		base = new StationElem(3, 0);
		// With one element, end and base are the same node, and appends in fly() go through end.
		end = base;
		end.next = null;
		current = new StationElem(rando(), 1);
		current.basex = 1000;
		current.basey = 0;
		current.basez = 0;
	}

	/**
	 * Handles the non-arrow keys: 27 stops the loop, 32 (space) toggles mode, 10 (Enter) calls
	 * forward() on the current module, VK_PLUS and '-' change the camera distance.
	 */
	static void glutKeyboard(int key) {
		if (key == 27)
			running = false;
		else if (key == 32) {
			if (mode == 0)
				mode = 1;
			else
				mode = 0;
		} else if (key == 10) {
			if (current != null)
				current.forward();
		} else if (key == KeyEvent.VK_PLUS) {
			distance = distance + 10;
		} else if (key == '-') {
			if (distance > 0)
				distance = distance - 10;
		}
	}

	/**
	 * In mode 0, each arrow key rotates the direction vectors by one degree (mpin / 90 = π/180)
	 * and the canvas by two degrees, then recomputes the camera. In mode 1, each arrow key steers
	 * the current module.
	 */
	static void special(int key) {
		if (key == GLUT_KEY_RIGHT && mode == 0) {
			drehmalrechts();
			// 2π/180 gives 2 degrees in radians; the right key uses the negative angle, the left
			// key the positive one.
			double bb = -Math.PI / 180.0 * 2.0;
			canvas.rotLeft2(bb);
			changeLookAt();
		} else if (key == GLUT_KEY_LEFT && mode == 0) {
			drehmallinks();
			double bb = Math.PI / 180.0 * 2.0;
			canvas.rotLeft2(bb);
			changeLookAt();
		} else if (key == GLUT_KEY_DOWN && mode == 0) {
			drehmalunten();
			double bb = -Math.PI / 180.0 * 2.0;
			canvas.rotUp2(bb);
			changeLookAt();
		} else if (key == GLUT_KEY_UP && mode == 0) {
			drehmaloben();
			double bb = Math.PI / 180.0 * 2.0;
			canvas.rotUp2(bb);
			changeLookAt();
		} else if (key == GLUT_KEY_DOWN && mode == 1) {
			if (current != null)
				current.up();
		} else if (key == GLUT_KEY_UP && mode == 1) {
			if (current != null)
				current.down();
		} else if (key == GLUT_KEY_RIGHT && mode == 1) {
			if (current != null)
				current.right();
		} else if (key == GLUT_KEY_LEFT && mode == 1) {
			if (current != null)
				current.left();
		}
	}

	/**
	 * Rotates vector v about the axis (drehx, drehy, drehz) by angle wink and writes the rotated
	 * vector into result. drehmat is filled with the axis–angle (Rodrigues) matrix, using cos and
	 * sin of wink and the unit axis. A zero-length axis divides by zero and yields NaN components.
	 */
	static void rotate(double drehx, double drehy, double drehz, double wink,
			double vx, double vy, double vz) {
		// The axis is normalised so the matrix formulas, which assume a unit axis, apply to any
		// non-zero axis length.
		double ll = Math.sqrt(drehx * drehx + drehy * drehy + drehz * drehz);
		double nx = drehx / ll;
		double ny = drehy / ll;
		double nz = drehz / ll;
		drehmat[0][0] = 1 - (ny * ny + nz * nz) * (1 - Math.cos(wink));
		drehmat[0][1] = nx * ny * (1 - Math.cos(wink)) + nz * Math.sin(wink);
		drehmat[0][2] = nx * nz * (1 - Math.cos(wink)) - ny * Math.sin(wink);

		drehmat[1][0] = nx * ny * (1 - Math.cos(wink)) - nz * Math.sin(wink);
		drehmat[1][1] = 1 - (nx * nx + nz * nz) * (1 - Math.cos(wink));
		drehmat[1][2] = ny * nz * (1 - Math.cos(wink)) + nx * Math.sin(wink);

		drehmat[2][0] = nx * nz * (1 - Math.cos(wink)) + ny * Math.sin(wink);
		drehmat[2][1] = ny * nz * (1 - Math.cos(wink)) - nx * Math.sin(wink);
		drehmat[2][2] = 1 - (nx * nx + ny * ny) * (1 - Math.cos(wink));

		// result = drehmat · v, row by row. Example: axis (0,0,1), wink π/2, v (1,0,0) gives m00 =
		// 0, m10 = −1, m20 = 0, so result is (0,−1,0).
		double s1 = vx * drehmat[0][0];
		double s2 = vx * drehmat[1][0];
		double s3 = vx * drehmat[2][0];
		s1 = s1 + vy * drehmat[0][1];
		s2 = s2 + vy * drehmat[1][1];
		s3 = s3 + vy * drehmat[2][1];
		s1 = s1 + vz * drehmat[0][2];
		s2 = s2 + vz * drehmat[1][2];
		s3 = s3 + vz * drehmat[2][2];
		result[0] = s1;
		result[1] = s2;
		result[2] = s3;
	}

	/**
	 * Turns forward and right vectors about the up vector by +1 degree; up is unchanged, so the
	 * three stay perpendicular. drehmallinks is the same turn by −1 degree.
	 */
	static void drehmalrechts() {
		rotate(upxd, upyd, upzd, mpin / 90.0, xdrift, ydrift, zdrift);
		xdrift = result[0];
		ydrift = result[1];
		zdrift = result[2];
		rotate(upxd, upyd, upzd, mpin / 90.0, rightxd, rightyd, rightzd);
		rightxd = result[0];
		rightyd = result[1];
		rightzd = result[2];
	}

	static void drehmallinks() {
		rotate(upxd, upyd, upzd, -mpin / 90.0, xdrift, ydrift, zdrift);
		xdrift = result[0];
		ydrift = result[1];
		zdrift = result[2];
		rotate(upxd, upyd, upzd, -mpin / 90.0, rightxd, rightyd, rightzd);
		rightxd = result[0];
		rightyd = result[1];
		rightzd = result[2];
	}

	/**
	 * Pitches forward and up vectors about the right vector by +1 degree; drehmaloben is the same
	 * turn by −1 degree.
	 */
	static void drehmalunten() {
		rotate(rightxd, rightyd, rightzd, mpin / 90.0, xdrift, ydrift, zdrift);
		xdrift = result[0];
		ydrift = result[1];
		zdrift = result[2];
		rotate(rightxd, rightyd, rightzd, mpin / 90.0, upxd, upyd, upzd);
		upxd = result[0];
		upyd = result[1];
		upzd = result[2];
	}

	static void drehmaloben() {
		rotate(rightxd, rightyd, rightzd, -mpin / 90.0, xdrift, ydrift, zdrift);
		xdrift = result[0];
		ydrift = result[1];
		zdrift = result[2];
		rotate(rightxd, rightyd, rightzd, -mpin / 90.0, upxd, upyd, upzd);
		upxd = result[0];
		upyd = result[1];
		upzd = result[2];
	}

	/**
	 * Swaps rows i and j of ebenen, all five columns, so solve() can bring a non-zero pivot into
	 * place.
	 */
	static void change(int i, int j) {
		double h1 = ebenen[i][0];
		double h2 = ebenen[i][1];
		double h3 = ebenen[i][2];
		double h4 = ebenen[i][3];
		double h5 = ebenen[i][4];
		for (int h = 0; h < 5; h++)
			ebenen[i][h] = ebenen[j][h];
		ebenen[j][0] = h1;
		ebenen[j][1] = h2;
		ebenen[j][2] = h3;
		ebenen[j][3] = h4;
		ebenen[j][4] = h5;
	}

	/**
	 * Forward Gaussian elimination on ebenen over pivot columns 0–2 only; column 3, the fourth
	 * unknown, is carried along and never pivoted. The rows end in upper-triangular form for
	 * columns 0–2, and the schnitt* methods back-substitute from that form. The loop stops early
	 * once para is 1.
	 */
	static void solve() {
		para = 0;
		for (int st = 0; st < 3 && para == 0; st++) {
			int srow = st;
			// Finds the first row at or below st with a non-zero entry in column st; if none
			// exists, the first three unknowns are dependent and para is set.
			while (srow < 3 && ebenen[srow][st] == 0)
				srow++;
			if (srow == 3)
				para = 1;
			else {
				if (srow != st)
					change(st, srow);
				// Subtracts fac times the pivot row from each lower row, starting at column st
				// because the columns to its left are already zero in both rows.
				for (int zn = st + 1; zn < 3; zn++)
					if (ebenen[zn][st] != 0) {
						double fac = ebenen[zn][st] / ebenen[st][st];
						for (int sp = st; sp < 5; sp++)
							ebenen[zn][sp] = ebenen[zn][sp] - fac
									* ebenen[st][sp];
					}
			}
		}
	}

	/**
	 * Returns 1 when an edge of the second triangle (corner P2, edge vectors d3, d4) crosses the
	 * first triangle (corner P1, edge vectors d1, d2), else 0. It solves a·d1 + b·d2 − c·d3 − d·d4
	 * = P2 − P1 with d fixed at 0. A hit needs a, b, c in [0,1] and a + b ≤ 1. The edge along d3
	 * is tested first, then the edge along d4.
	 */
	static int schnitttt(double x1, double y1, double z1, double dw1x,
			double dw1y, double dw1z, double dw2x, double dw2y, double dw2z,
			double x2, double y2, double z2, double dw3x, double dw3y,
			double dw3z, double dw4x, double dw4y, double dw4z) {
		// Coefficient columns: 0 = d1, 1 = d2, 2 = −d3, 3 = −d4; column 4 is the corner difference
		// P2 − P1.
		ebenen[0][4] = x2 - x1;
		ebenen[1][4] = y2 - y1;
		ebenen[2][4] = z2 - z1;
		ebenen[0][0] = dw1x;
		ebenen[1][0] = dw1y;
		ebenen[2][0] = dw1z;
		ebenen[0][1] = dw2x;
		ebenen[1][1] = dw2y;
		ebenen[2][1] = dw2z;
		ebenen[0][2] = -dw3x;
		ebenen[1][2] = -dw3y;
		ebenen[2][2] = -dw3z;
		ebenen[0][3] = -dw4x;
		ebenen[1][3] = -dw4y;
		ebenen[2][3] = -dw4z;
		solve();
		if (para == 0) {
			// Back-substitution with the fourth unknown at 0: row 2 gives c, row 1 gives b, row 0
			// gives a. Example: P1 at the origin, d1 (1,0,0), d2 (0,1,0), P2 (0.25,0.25,−1), d3
			// (0,0,2). Then c = −1/−2 = 0.5 and b = a = 0.25, with a + b = 0.5, so the result is
			// 1.
			double langc = ebenen[2][4] / ebenen[2][2];
			double desc = ebenen[1][4] - (langc * ebenen[1][2]);
			double lbnac = desc / ebenen[1][1];
			double ahnalc = ebenen[0][4] - (langc * ebenen[0][2])
					- lbnac * ebenen[0][1];
			double alc = ahnalc / ebenen[0][0];
			if (langc >= 0 && langc <= 1 && lbnac >= 0 && lbnac <= 1
					&& alc >= 0 && alc <= 1 && (alc + lbnac) <= 1)
				return 1;
			else {
				// solve() rewrote ebenen, so the system is rebuilt from the arguments, now with d4
				// in column 2 and d3 in column 3, to test the edge along d4.
				ebenen[0][4] = x2 - x1;
				ebenen[1][4] = y2 - y1;
				ebenen[2][4] = z2 - z1;
				ebenen[0][0] = dw1x;
				ebenen[1][0] = dw1y;
				ebenen[2][0] = dw1z;
				ebenen[0][1] = dw2x;
				ebenen[1][1] = dw2y;
				ebenen[2][1] = dw2z;
				ebenen[0][2] = -dw4x;
				ebenen[1][2] = -dw4y;
				ebenen[2][2] = -dw4z;
				ebenen[0][3] = -dw3x;
				ebenen[1][3] = -dw3y;
				ebenen[2][3] = -dw3z;
				solve();
				langc = ebenen[2][4] / ebenen[2][2];
				desc = ebenen[1][4] - (langc * ebenen[1][2]);
				lbnac = desc / ebenen[1][1];
				ahnalc = ebenen[0][4] - (langc * ebenen[0][2]) - lbnac
						* ebenen[0][1];
				alc = ahnalc / ebenen[0][0];
				if (langc >= 0 && langc <= 1 && lbnac >= 0 && lbnac <= 1
						&& alc >= 0 && alc <= 1 && (alc + lbnac) <= 1)
					return 1;
				else
					return 0;
			}
		} else
			return 0;
	}

	/**
	 * Edge test between two parallelograms, each a corner plus two edge vectors. There is no a + b
	 * ≤ 1 bound, so a and b may each span [0,1]. Four edges of the second shape are tried in
	 * order: from P2 along d3, from P2 + d4 along d3, from P2 along d4, and from P2 + d3 along d4.
	 */
	static int schnittqq(double x1, double y1, double z1, double dw1x,
			double dw1y, double dw1z, double dw2x, double dw2y, double dw2z,
			double x2, double y2, double z2, double dw3x, double dw3y,
			double dw3z, double dw4x, double dw4y, double dw4z) {
		ebenen[0][4] = x2 - x1;
		ebenen[1][4] = y2 - y1;
		ebenen[2][4] = z2 - z1;
		ebenen[0][0] = dw1x;
		ebenen[1][0] = dw1y;
		ebenen[2][0] = dw1z;
		ebenen[0][1] = dw2x;
		ebenen[1][1] = dw2y;
		ebenen[2][1] = dw2z;
		ebenen[0][2] = -dw3x;
		ebenen[1][2] = -dw3y;
		ebenen[2][2] = -dw3z;
		ebenen[0][3] = -dw4x;
		ebenen[1][3] = -dw4y;
		ebenen[2][3] = -dw4z;
		solve();
		if (para == 0) {
			double langc = ebenen[2][4] / ebenen[2][2];
			double desc = ebenen[1][4] - (langc * ebenen[1][2]);
			double lbnac = desc / ebenen[1][1];
			double ahnalc = ebenen[0][4] - (langc * ebenen[0][2])
					- lbnac * ebenen[0][1];
			double alc = ahnalc / ebenen[0][0];
			if (langc >= 0 && langc <= 1 && lbnac >= 0 && lbnac <= 1
					&& alc >= 0 && alc <= 1)
				return 1;
			else {
				// mussen noch die restlichen moglichkeiten uberprufen werden!
				langc = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
				// Same triangular rows as above, but with the fourth unknown set to 1 instead of
				// 0. Each right-hand side therefore loses its column-3 term, which moves the
				// tested edge to the opposite side of the parallelogram.
				desc = (ebenen[1][4] - ebenen[1][3]) - (langc * ebenen[1][2]);
				lbnac = desc / ebenen[1][1];
				ahnalc = (ebenen[0][4] - ebenen[0][3]) - (langc * ebenen[0][2])
						- lbnac * ebenen[0][1];
				alc = ahnalc / ebenen[0][0];
				if (langc >= 0 && langc <= 1 && lbnac >= 0 && lbnac <= 1
						&& alc >= 0 && alc <= 1)
					return 1;
				else {
					// The system is rebuilt from the arguments because solve() and the
					// substitutions above changed ebenen. The two edge vectors swap columns so the
					// remaining two edges along d4 are tested.
					ebenen[0][4] = x2 - x1;
					ebenen[1][4] = y2 - y1;
					ebenen[2][4] = z2 - z1;
					ebenen[0][0] = dw1x;
					ebenen[1][0] = dw1y;
					ebenen[2][0] = dw1z;
					ebenen[0][1] = dw2x;
					ebenen[1][1] = dw2y;
					ebenen[2][1] = dw2z;
					ebenen[0][2] = -dw4x;
					ebenen[1][2] = -dw4y;
					ebenen[2][2] = -dw4z;
					ebenen[0][3] = -dw3x;
					ebenen[1][3] = -dw3y;
					ebenen[2][3] = -dw3z;
					solve();

					langc = ebenen[2][4] / ebenen[2][2];
					desc = ebenen[1][4] - (langc * ebenen[1][2]);
					lbnac = desc / ebenen[1][1];
					ahnalc = ebenen[0][4] - (langc * ebenen[0][2]) - lbnac
							* ebenen[0][1];
					alc = ahnalc / ebenen[0][0];
					if (langc >= 0 && langc <= 1 && lbnac >= 0 && lbnac <= 1
							&& alc >= 0 && alc <= 1)
						return 1;
					else {
						// mussen noch die restlichen moglichkeiten
						// uberprufen werden!
						langc = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
						desc = (ebenen[1][4] - ebenen[1][3])
								- (langc * ebenen[1][2]);
						lbnac = desc / ebenen[1][1];
						ahnalc = (ebenen[0][4] - ebenen[0][3])
								- (langc * ebenen[0][2]) - lbnac * ebenen[0][1];
						alc = ahnalc / ebenen[0][0];
						if (langc >= 0 && langc <= 1 && lbnac >= 0
								&& lbnac <= 1 && alc >= 0 && alc <= 1)
							return 1;
						else
							return 0;
					}
				}
			}
		} else
			return 0;
	}

	/**
	 * Same four-edge scheme as schnittqq, but the first shape is a triangle, so every test also
	 * requires a + b ≤ 1. fly() passes a triangle as the first shape and a quad's corner with its
	 * edges v0→v1 and v0→v3 as the second.
	 */
	static int schnitttq(double x1, double y1, double z1, double dw1x,
			double dw1y, double dw1z, double dw2x, double dw2y, double dw2z,
			double x2, double y2, double z2, double dw3x, double dw3y,
			double dw3z, double dw4x, double dw4y, double dw4z) {
		ebenen[0][4] = x2 - x1;
		ebenen[1][4] = y2 - y1;
		ebenen[2][4] = z2 - z1;
		ebenen[0][0] = dw1x;
		ebenen[1][0] = dw1y;
		ebenen[2][0] = dw1z;
		ebenen[0][1] = dw2x;
		ebenen[1][1] = dw2y;
		ebenen[2][1] = dw2z;
		ebenen[0][2] = -dw3x;
		ebenen[1][2] = -dw3y;
		ebenen[2][2] = -dw3z;
		ebenen[0][3] = -dw4x;
		ebenen[1][3] = -dw4y;
		ebenen[2][3] = -dw4z;
		solve();
		if (para == 0) {
			double langc = ebenen[2][4] / ebenen[2][2];
			double desc = ebenen[1][4] - (langc * ebenen[1][2]);
			double lbnac = desc / ebenen[1][1];
			double ahnalc = ebenen[0][4] - (langc * ebenen[0][2])
					- lbnac * ebenen[0][1];
			double alc = ahnalc / ebenen[0][0];
			if (langc >= 0 && langc <= 1 && lbnac >= 0 && lbnac <= 1
					&& alc >= 0 && alc <= 1 && (alc + lbnac) <= 1)
				return 1;
			else {
				// mussen noch die restlichen moglichkeiten uberprufen
				// werden!
				langc = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
				desc = (ebenen[1][4] - ebenen[1][3]) - (langc * ebenen[1][2]);
				lbnac = desc / ebenen[1][1];
				ahnalc = (ebenen[0][4] - ebenen[0][3]) - (langc * ebenen[0][2])
						- lbnac * ebenen[0][1];
				alc = ahnalc / ebenen[0][0];
				if (langc >= 0 && langc <= 1 && lbnac >= 0 && lbnac <= 1
						&& alc >= 0 && alc <= 1 && (alc + lbnac) <= 1)
					return 1;
				else {
					ebenen[0][4] = x2 - x1;
					ebenen[1][4] = y2 - y1;
					ebenen[2][4] = z2 - z1;
					ebenen[0][0] = dw1x;
					ebenen[1][0] = dw1y;
					ebenen[2][0] = dw1z;
					ebenen[0][1] = dw2x;
					ebenen[1][1] = dw2y;
					ebenen[2][1] = dw2z;
					ebenen[0][2] = -dw4x;
					ebenen[1][2] = -dw4y;
					ebenen[2][2] = -dw4z;
					ebenen[0][3] = -dw3x;
					ebenen[1][3] = -dw3y;
					ebenen[2][3] = -dw3z;
					solve();
					langc = ebenen[2][4] / ebenen[2][2];
					desc = ebenen[1][4] - (langc * ebenen[1][2]);
					lbnac = desc / ebenen[1][1];
					ahnalc = ebenen[0][4] - (langc * ebenen[0][2]) - lbnac
							* ebenen[0][1];
					alc = ahnalc / ebenen[0][0];
					if (langc >= 0 && langc <= 1 && lbnac >= 0 && lbnac <= 1
							&& alc >= 0 && alc <= 1 && (alc + lbnac) <= 1)
						return 1;
					else {
						// mussen noch die restlichen moglichkeiten
						// uberprufen werden!
						langc = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
						desc = (ebenen[1][4] - ebenen[1][3])
								- (langc * ebenen[1][2]);
						lbnac = desc / ebenen[1][1];
						ahnalc = (ebenen[0][4] - ebenen[0][3])
								- (langc * ebenen[0][2]) - lbnac * ebenen[0][1];
						alc = ahnalc / ebenen[0][0];
						if (langc >= 0 && langc <= 1 && lbnac >= 0
							&& lbnac <= 1 && alc >= 0 && alc <= 1
							&& (alc + lbnac) <= 1)
							return 1;
						else
							return 0;
					}
				}
			}
		} else
			return 0;
	}

	/**
	 * Linear search over the twelve texture names, returning the first matching index or −1.
	 * getImages must already have filled files.
	 */
	public static int getindex(String nam) {
		for (int i = 0; i < 12; i++)
			if (files[i].equals(nam))
				return i;
		return -1;
	}

	/**
	 * Run each frame before rendering: it creates geometry for every station element and for
	 * current when their elem is still null. It then makes the craft group that matches current's
	 * movement flags the visible one.
	 */
	public static void buildworld() {
		StationElem stat = base;
		while (stat != null) {
			if (stat.elem == null) {
				createspaceship(stat);
			}
			stat = stat.next;
		}
		if (current != null && current.elem == null) {
			createspaceship(current);
		}
		if (current != null && current.elem != null) {
			int curcr = current.curcraft;
			int actcr = 0;
			// Flags are checked in a fixed priority, forward, up, down, left, right, so the first
			// positive one picks the group; with none set, group 0 (craft1) is used.
			if (current.forwardflag > 0) {
				actcr = 1;
			} else if (current.upflag > 0) {
				actcr = 2;
			} else if (current.downflag > 0) {
				actcr = 3;
			} else if (current.leftflag > 0) {
				actcr = 4;
			} else if (current.rightflag > 0) {
				actcr = 5;
			}
			// The old group is offset by −30000 in y and the new one by +30000, in line with
			// createspaceship placing craft1 at the base and the other five 30000 lower. Example:
			// curcraft 0 with forwardflag set moves craft1 down and craft2 up, then stores 1.
			if (curcr != actcr) {
				if (curcr == 0) {
					current.craft1.transform(0, -30000, 0);
				} else if (curcr == 1) {
					current.craft2.transform(0, -30000, 0);
				} else if (curcr == 2) {
					current.craft3.transform(0, -30000, 0);
				} else if (curcr == 3) {
					current.craft4.transform(0, -30000, 0);
				} else if (curcr == 4) {
					current.craft5.transform(0, -30000, 0);
				} else if (curcr == 5) {
					current.craft6.transform(0, -30000, 0);
				}
				if (actcr == 0) {
					current.craft1.transform(0, 30000, 0);
				} else if (actcr == 1) {
					current.craft2.transform(0, 30000, 0);
				} else if (actcr == 2) {
					current.craft3.transform(0, 30000, 0);
				} else if (actcr == 3) {
					current.craft4.transform(0, 30000, 0);
				} else if (actcr == 4) {
					current.craft5.transform(0, 30000, 0);
				} else if (actcr == 5) {
					current.craft6.transform(0, 30000, 0);
				}
				current.curcraft = actcr;
			}
		}
	}

	/**
	 * Builds the textured geometry of one module. The hull group is made from tris triangles (9
	 * floats each in vectorsa) and quads quads (12 floats each in vectorsb), each textured by its
	 * name in pnamesa or pnamesb. Six craft groups are made from the trisc triangles in vectorsc.
	 * mx, my and mz are zero, so vertices stay in module coordinates until the group is offset by
	 * the module's base position.
	 */
	public static void createspaceship(StationElem st) {
		double mx = 0;
		double my = 0;
		double mz = 0;
		Group gg = new Group();
		Group gg1 = new Group();
		Group gg2 = new Group();
		Group gg3 = new Group();
		Group gg4 = new Group();
		Group gg5 = new Group();
		Group gg6 = new Group();
		boolean crok = true;
		// Triangle i uses floats 9i to 9i+8 as three xyz vertices; for example, triangle 2 reads
		// indices 18–26.
		for (int i = 0; i < st.tris; i++) {
			int t = getindex(st.pnamesa[i]);
			Vektor va = new Vektor(
					(float) (mx + st.vectorsa[i * 9 + 0]),
					(float) (my + st.vectorsa[i * 9 + 1]),
					(float) (mz + st.vectorsa[i * 9 + 2])
				);
			Vektor vb = new Vektor(
				(float) (mx + st.vectorsa[i * 9 + 3]),
				(float) (my + st.vectorsa[i * 9 + 4]),
				(float) (mz + st.vectorsa[i * 9 + 5])
			);
			Vektor vc = new Vektor(
				(float) (mx + st.vectorsa[i * 9 + 6]),
				(float) (my + st.vectorsa[i * 9 + 7]),
				(float) (mz + st.vectorsa[i * 9 + 8])
			);
			Polygon p = new Polygon(va, vb, vc, glt[t]);
			gg.add(p);
		}
		// The six craft groups share the same triangles: the first eight use craftside.gif and the
		// rest differ by one texture. Group 2 uses speed.gif on all of them, groups 3–6 put
		// halfspeed.gif on triangle 10, 14, 8 or 12 respectively, and group 1 leaves them all at
		// nospeed.gif.
		int t1 = getindex("craftside.gif");
		for (int i = 0; i < st.trisc; i++) {
			int t2 = getindex("nospeed.gif");
			Vektor va = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 0]),
				(float) (my + st.vectorsc[i * 9 + 1]),
				(float) (mz + st.vectorsc[i * 9 + 2])
			);
			Vektor vb = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 3]),
				(float) (my + st.vectorsc[i * 9 + 4]),
				(float) (mz + st.vectorsc[i * 9 + 5])
			);
			Vektor vc = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 6]),
				(float) (my + st.vectorsc[i * 9 + 7]),
				(float) (mz + st.vectorsc[i * 9 + 8])
			);
			Polygon p = null;
			if (i < 8)
				p = new Polygon(va, vb, vc, glt[t1]);
			else
				p = new Polygon(va, vb, vc, glt[t2]);
			gg1.add(p);
			// crok becomes false as soon as there is at least one craft triangle, so modules with
			// trisc = 0 get no craft groups.
			crok=false;
		}
		for (int i = 0; i < st.trisc; i++) {
			int t3 = getindex("speed.gif");
			Vektor va = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 0]),
				(float) (my + st.vectorsc[i * 9 + 1]),
				(float) (mz + st.vectorsc[i * 9 + 2])
			);
			Vektor vb = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 3]),
				(float) (my + st.vectorsc[i * 9 + 4]),
				(float) (mz + st.vectorsc[i * 9 + 5])
			);
			Vektor vc = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 6]),
				(float) (my + st.vectorsc[i * 9 + 7]),
				(float) (mz + st.vectorsc[i * 9 + 8])
			);
			Polygon p = null;
			if (i < 8)
				p = new Polygon(va, vb, vc, glt[t1]);
			else
				p = new Polygon(va, vb, vc, glt[t3]);
			gg2.add(p);
		}
		for (int i = 0; i < st.trisc; i++) {
			int t4 = getindex("halfspeed.gif");
			int t5 = getindex("nospeed.gif");
			Vektor va = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 0]),
				(float) (my + st.vectorsc[i * 9 + 1]),
				(float) (mz + st.vectorsc[i * 9 + 2])
			);
			Vektor vb = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 3]),
				(float) (my + st.vectorsc[i * 9 + 4]),
				(float) (mz + st.vectorsc[i * 9 + 5])
			);
			Vektor vc = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 6]),
				(float) (my + st.vectorsc[i * 9 + 7]),
				(float) (mz + st.vectorsc[i * 9 + 8])
			);
			Polygon p = null;
			if (i < 8)
				p = new Polygon(va, vb, vc, glt[t1]);
			else if (i == 10)
				p = new Polygon(va, vb, vc, glt[t4]);
			else
				p = new Polygon(va, vb, vc, glt[t5]);
			gg3.add(p);
		}
		for (int i = 0; i < st.trisc; i++) {
			int t4 = getindex("halfspeed.gif");
			int t5 = getindex("nospeed.gif");
			Vektor va = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 0]),
				(float) (my + st.vectorsc[i * 9 + 1]),
				(float) (mz + st.vectorsc[i * 9 + 2])
			);
			Vektor vb = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 3]),
				(float) (my + st.vectorsc[i * 9 + 4]),
				(float) (mz + st.vectorsc[i * 9 + 5])
			);
			Vektor vc = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 6]),
				(float) (my + st.vectorsc[i * 9 + 7]),
				(float) (mz + st.vectorsc[i * 9 + 8])
			);
			Polygon p = null;
			if (i < 8)
				p = new Polygon(va, vb, vc, glt[t1]);
			else if (i == 14)
				p = new Polygon(va, vb, vc, glt[t4]);
			else
				p = new Polygon(va, vb, vc, glt[t5]);
			gg4.add(p);
		}
		for (int i = 0; i < st.trisc; i++) {
			int t4 = getindex("halfspeed.gif");
			int t5 = getindex("nospeed.gif");
			Vektor va = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 0]),
				(float) (my + st.vectorsc[i * 9 + 1]),
				(float) (mz + st.vectorsc[i * 9 + 2])
			);
			Vektor vb = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 3]),
				(float) (my + st.vectorsc[i * 9 + 4]),
				(float) (mz + st.vectorsc[i * 9 + 5])
			);
			Vektor vc = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 6]),
				(float) (my + st.vectorsc[i * 9 + 7]),
				(float) (mz + st.vectorsc[i * 9 + 8])
			);
			Polygon p = null;
			if (i < 8)
				p = new Polygon(va, vb, vc, glt[t1]);
			else if (i == 8)
				p = new Polygon(va, vb, vc, glt[t4]);
			else
				p = new Polygon(va, vb, vc, glt[t5]);
			gg5.add(p);
		}
		for (int i = 0; i < st.trisc; i++) {
			int t4 = getindex("halfspeed.gif");
			int t5 = getindex("nospeed.gif");
			Vektor va = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 0]),
				(float) (my + st.vectorsc[i * 9 + 1]),
				(float) (mz + st.vectorsc[i * 9 + 2])
			);
			Vektor vb = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 3]),
				(float) (my + st.vectorsc[i * 9 + 4]),
				(float) (mz + st.vectorsc[i * 9 + 5])
			);
			Vektor vc = new Vektor(
				(float) (mx + st.vectorsc[i * 9 + 6]),
				(float) (my + st.vectorsc[i * 9 + 7]),
				(float) (mz + st.vectorsc[i * 9 + 8])
			);
			Polygon p = null;
			if (i < 8)
				p = new Polygon(va, vb, vc, glt[t1]);
			else if (i == 12)
				p = new Polygon(va, vb, vc, glt[t4]);
			else
				p = new Polygon(va, vb, vc, glt[t5]);
			gg6.add(p);
		}
		for (int i = 0; i < st.quads; i++) {
			int t6 = getindex(st.pnamesb[i]);
			Vektor va = new Vektor(
				(float) (mx + st.vectorsb[i * 12 + 0]),
				(float) (my + st.vectorsb[i * 12 + 1]),
				(float) (mz + st.vectorsb[i * 12 + 2])
			);
			Vektor vb = new Vektor(
				(float) (mx + st.vectorsb[i * 12 + 3]),
				(float) (my + st.vectorsb[i * 12 + 4]),
				(float) (mz + st.vectorsb[i * 12 + 5])
			);
			Vektor vc = new Vektor(
				(float) (mx + st.vectorsb[i * 12 + 6]),
				(float) (my + st.vectorsb[i * 12 + 7]),
				(float) (mz + st.vectorsb[i * 12 + 8])
			);
			Vektor vd = new Vektor(
				(float) (mx + st.vectorsb[i * 12 + 9]),
				(float) (my + st.vectorsb[i * 12 + 10]),
				(float) (mz + st.vectorsb[i * 12 + 11])
			);
			Polygon p = new Polygon(va, vb, vc, vd, glt[t6]);
			gg.add(p);
		}
		// Craft groups are only attached the first time (craft1 still null): craft1 at the base
		// position, the other five 30000 lower in y, all six added to the engine.
		if (st.craft1 == null && crok == false) {
			gg1.transform((float) (st.basex), (float) (st.basey),
					(float) (st.basez));
			gg2.transform((float) (st.basex),
					(float) (st.basey - 30000), (float) (st.basez));
			gg3.transform((float) (st.basex),
					(float) (st.basey - 30000), (float) (st.basez));
			gg4.transform((float) (st.basex),
					(float) (st.basey - 30000), (float) (st.basez));
			gg5.transform((float) (st.basex),
					(float) (st.basey - 30000), (float) (st.basez));
			gg6.transform((float) (st.basex),
					(float) (st.basey - 30000), (float) (st.basez));
			st.craft1 = gg1;
			st.craft2 = gg2;
			st.craft3 = gg3;
			st.craft4 = gg4;
			st.craft5 = gg5;
			st.craft6 = gg6;
			eng.add(gg1);
			eng.add(gg2);
			eng.add(gg3);
			eng.add(gg4);
			eng.add(gg5);
			eng.add(gg6);
		}
		// The hull group is offset to the module's base position and added once, and the element
		// is only marked built (elem set) at this point.
		if (st.elem == null) {
			gg.transform((float) (st.basex), (float) (st.basey),
					(float) (st.basez));
			st.elem = gg;
			eng.add(gg);
		}
	}

	/**
	 * Copies the current module's position into xpos/ypos/zpos, truncated to int, then fills
	 * flightb. Example: position (1000,0,0), drift (0,1,0), distance 1000 gives a camera triple of
	 * (1000,1000,0) aimed at (1000,0,0).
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
	 * Writes the status label with the module count and position, plus current's negated
	 * lmx/lmy/lmz values as "drift"; after a crash only "Crash!" follows the count.
	 */
	public static void glutDisplay() {
		String str = "Modules: " + modules;
		if (crash == 0) {
			str = str + " pos: (" + xpos + "," + ypos + "," + zpos + ")";
			if(current!=null) {
				// Each value is cut to two decimals by truncating its text three characters after
				// the point; for example 1.23456 becomes "1.23". Double.toString uses an exponent
				// for magnitudes below 0.001 or from 10^7 up, and such text is shown as "0".
				String a = ""+(-current.lmx);
				int idx = a.indexOf(".");
				int idx3 = a.indexOf("E");
				int laen = a.length();
				if(idx3>=0)
					a = "0";
				else
					if(idx>=0 && (idx+3)<laen)
						a = a.substring(0,idx+3);
				String b = ""+(-current.lmy);
				idx = b.indexOf(".");
				idx3 = b.indexOf("E");
				laen = b.length();
				if(idx3>=0)
					b = "0";
				else
					if(idx>=0 && (idx+3)<laen)
						b = b.substring(0,idx+3);
				String c = ""+(-current.lmz);
				idx = c.indexOf(".");
				idx3 = c.indexOf("E");
				laen = c.length();
				if(idx3>=0)
					c = "0";
				else
					if(idx>=0 && (idx+3)<laen)
						c = c.substring(0,idx+3);
				str = str + " drift: (" + a + ","+b+","+c+")";
			}
			
		} else
			str = str + " Crash!";
		la.setText(str);
	}

	@Override
	public void run() {
		getImages();
		for (int i = 0; i < 12; i++)
			glt[i] = getImage(files[i]);
		buildworld();
		Screen3D screen3D = eng.getScreen3D();
		screen3D.setSize(winW, winH);
		screen3D.setPhysicalScreenWidth(0.8);
		screen3D.setPhysicalScreenHeight(0.6);
		while (running) {
			try {
				buildworld();
				Thread.sleep(100);
				fly();
				changeLookAt();
				glutDisplay();
				// Derives two canvas angles from the drift vector with atan of x/y and z/y, adding
				// π when y is negative to reach the other half-turn. Example: drift (1,−1,0) gives
				// atan(−1) = −π/4, then 3π/4.
				double alph2x = Math.atan(xdrift / ydrift);
				if (ydrift < 0)
					alph2x += Math.PI;
				canvas.alphax = alph2x;
				double bet2x = Math.atan(zdrift / ydrift);
				if (ydrift < 0)
					bet2x += Math.PI;
				canvas.betax = bet2x;
				eng.setCam(new Vektor2(flightb[0], flightb[1], flightb[2]),
						new Vektor2(flightb[3], flightb[4], flightb[5]),
						new Vektor2(flightb[6], flightb[7], flightb[8]));
				// Key 27 ends the loop, hands the frame to a new InitThread and returns; any other
				// code goes to both key handlers, but only while no crash is set.
				int keycode = eng.getKeyCode();
				int r = keycode;
				if (r != 27) {
					if (crash == 0) {
						special(keycode);
						glutKeyboard(keycode);
					}
					// A new ARGB buffer of the full window size is created each frame; rendering
					// waits for the off-screen pass before copying the image to the canvas and
					// repainting.
					ImageComponent2D img2D1 = new ImageComponent2D(
						ImageComponent2D.FORMAT_RGBA,
						new BufferedImage(winW, winH, BufferedImage.TYPE_INT_ARGB)
					);
					eng.setOffScreenBuffer(img2D1);
					eng.renderOffScreenBuffer();
					eng.waitForOffScreenRendering();
					canvas.img2 = eng.getOffScreenBuffer().getImage();
					canvas.repaint();
				} else {
					running = false;
					InitThread it = new InitThread(app);
					return;
				}
			} catch (Exception e) {
				// An exception in one frame is printed and the loop goes on to the next frame.
				e.printStackTrace(System.out);
			}
		}
	}

	/**
	 * Math.random() is in [0,1), so the cast gives 0–4 and the result is a module type from 1 to
	 * 5.
	 */
	static int rando() {
		int r = (int) (Math.random() * 5);
		if (r < 0)
			r = -r;
		return r + 1;
	}

	/**
	 * Maps a count of negative quarter turns to the equal positive count mod 4 (1→3, 2→2, 3→1) and
	 * anything else to 0. fly() uses it to store a rotation of −(dv−1) quarter turns as a positive
	 * count.
	 */
	static int conv(int zahl) {
		if (zahl == 2)
			return 2;
		else if (zahl == 1)
			return 3;
		else if (zahl == 3)
			return 1;
		else
			return 0;
	}

	/**
	 * Moves the current module, then scans the station from base. For each element it runs the six
	 * collision test groups and asks that element whether current has docked. A dock appends a new
	 * module of current's type at the end of the list and arranges for a new current module once
	 * the scan ends.
	 */
	static void fly() {
		newcurrent = 0;
		StationElem el = null;
		if (current != null) {
			current.moveround();
			StationElem ele = base;
			double basec1x = current.basex;
			double basec1y = current.basey;
			double basec1z = current.basez;
			// el holds the module appended by a dock, so the scan stops on reaching it and the new
			// module is neither collision-tested nor dock-checked this frame.
			while (ele != null && ele != el) {
				double basex = ele.basex;
				double basey = ele.basey;
				double basez = ele.basez;
				// Current's triangles are tested against each element triangle (edges of the
				// element triangle against current's) and against each element quad (quad edges
				// against current's triangle). Every hit sets crash and the label but the scan
				// goes on.
				for (int k = 0; k < current.tris; k++) {
					for (int l = 0; l < ele.tris; l++) {
						if (schnitttt(current.vectorsa[k * 9 + 0] + basec1x,
								current.vectorsa[k * 9 + 1] + basec1y,
								current.vectorsa[k * 9 + 2] + basec1z,
								current.vectorsa[k * 9 + 3]
										- current.vectorsa[k * 9 + 0],
								current.vectorsa[k * 9 + 4]
										- current.vectorsa[k * 9 + 1],
								current.vectorsa[k * 9 + 5]
										- current.vectorsa[k * 9 + 2],
								current.vectorsa[k * 9 + 6]
										- current.vectorsa[k * 9 + 0],
								current.vectorsa[k * 9 + 7]
										- current.vectorsa[k * 9 + 1],
								current.vectorsa[k * 9 + 8]
										- current.vectorsa[k * 9 + 2],
								ele.vectorsa[l * 9 + 0] + basex,
								ele.vectorsa[l * 9 + 1] + basey,
								ele.vectorsa[l * 9 + 2] + basez,
								ele.vectorsa[l * 9 + 3] - ele.vectorsa[l * 9 + 0],
								ele.vectorsa[l * 9 + 4] - ele.vectorsa[l * 9 + 1],
								ele.vectorsa[l * 9 + 5] - ele.vectorsa[l * 9 + 2],
								ele.vectorsa[l * 9 + 6] - ele.vectorsa[l * 9 + 0],
								ele.vectorsa[l * 9 + 7] - ele.vectorsa[l * 9 + 1],
								ele.vectorsa[l * 9 + 8] - ele.vectorsa[l * 9 + 2]) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
					for (int l = 0; l < ele.quads; l++) {
						if (schnitttq(current.vectorsa[k * 9 + 0] + basec1x,
								current.vectorsa[k * 9 + 1] + basec1y,
								current.vectorsa[k * 9 + 2] + basec1z,
								// Ebene Current
								current.vectorsa[k * 9 + 3]
										- current.vectorsa[k * 9 + 0],
								current.vectorsa[k * 9 + 4]
										- current.vectorsa[k * 9 + 1],
								current.vectorsa[k * 9 + 5]
										- current.vectorsa[k * 9 + 2],
								current.vectorsa[k * 9 + 6]
										- current.vectorsa[k * 9 + 0],
								current.vectorsa[k * 9 + 7]
										- current.vectorsa[k * 9 + 1],
								current.vectorsa[k * 9 + 8]
										- current.vectorsa[k * 9 + 2],

								// Viereck Blocks base
								ele.vectorsb[l * 12 + 0] + basex,
								ele.vectorsb[l * 12 + 1] + basey,
								ele.vectorsb[l * 12 + 2] + basez,
								// Richtungsvektoren
								ele.vectorsb[l * 12 + 3] - ele.vectorsb[l * 12 + 0],
								ele.vectorsb[l * 12 + 4] - ele.vectorsb[l * 12 + 1],
								ele.vectorsb[l * 12 + 5] - ele.vectorsb[l * 12 + 2],
								ele.vectorsb[l * 12 + 9] - ele.vectorsb[l * 12 + 0],
								ele.vectorsb[l * 12 + 10]
										- ele.vectorsb[l * 12 + 1],
								ele.vectorsb[l * 12 + 11]
										- ele.vectorsb[l * 12 + 2]) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
				}
				// Current's quads are tested with the element's shape as the first argument, so
				// the edges of current's quad are checked against element triangles and quads.
				for (int k = 0; k < current.quads; k++) {
					for (int l = 0; l < ele.tris; l++) {
						if (schnitttq(
								ele.vectorsa[l * 9 + 0] + basex,
								ele.vectorsa[l * 9 + 1] + basey,
								ele.vectorsa[l * 9 + 2] + basez,
								// Ebene triangle base
								ele.vectorsa[l * 9 + 3] - ele.vectorsa[l * 9 + 0],
								ele.vectorsa[l * 9 + 4] - ele.vectorsa[l * 9 + 1],
								ele.vectorsa[l * 9 + 5] - ele.vectorsa[l * 9 + 2],
								ele.vectorsa[l * 9 + 6] - ele.vectorsa[l * 9 + 0],
								ele.vectorsa[l * 9 + 7] - ele.vectorsa[l * 9 + 1],
								ele.vectorsa[l * 9 + 8] - ele.vectorsa[l * 9 + 2],

								current.vectorsb[k * 12 + 0] + basec1x,
								current.vectorsb[k * 12 + 1] + basec1y,
								current.vectorsb[k * 12 + 2] + basec1z,
								// Richtungsvektoren
								current.vectorsb[k * 12 + 3]
										- current.vectorsb[k * 12 + 0],
								current.vectorsb[k * 12 + 4]
										- current.vectorsb[k * 12 + 1],
								current.vectorsb[k * 12 + 5]
										- current.vectorsb[k * 12 + 2],
								current.vectorsb[k * 12 + 9]
										- current.vectorsb[k * 12 + 0],
								current.vectorsb[k * 12 + 10]
										- current.vectorsb[k * 12 + 1],
								current.vectorsb[k * 12 + 11]
										- current.vectorsb[k * 12 + 2]) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
					for (int l = 0; l < ele.quads; l++) {
						if (schnittqq(
								ele.vectorsb[l * 12 + 0] + basex,
								ele.vectorsb[l * 12 + 1] + basey,
								ele.vectorsb[l * 12 + 2] + basez,
								// Ebene Quad base
								ele.vectorsb[l * 12 + 3] - ele.vectorsb[l * 12 + 0],
								ele.vectorsb[l * 12 + 4] - ele.vectorsb[l * 12 + 1],
								ele.vectorsb[l * 12 + 5] - ele.vectorsb[l * 12 + 2],
								ele.vectorsb[l * 12 + 9] - ele.vectorsb[l * 12 + 0],
								ele.vectorsb[l * 12 + 10]
										- ele.vectorsb[l * 12 + 1],
								ele.vectorsb[l * 12 + 11]
										- ele.vectorsb[l * 12 + 2],

								current.vectorsb[k * 12 + 0] + basec1x,
								current.vectorsb[k * 12 + 1] + basec1y,
								current.vectorsb[k * 12 + 2] + basec1z,
								// Richtungsvektoren
								current.vectorsb[k * 12 + 3]
										- current.vectorsb[k * 12 + 0],
								current.vectorsb[k * 12 + 4]
										- current.vectorsb[k * 12 + 1],
								current.vectorsb[k * 12 + 5]
										- current.vectorsb[k * 12 + 2],
								current.vectorsb[k * 12 + 9]
										- current.vectorsb[k * 12 + 0],
								current.vectorsb[k * 12 + 10]
										- current.vectorsb[k * 12 + 1],
								current.vectorsb[k * 12 + 11]
										- current.vectorsb[k * 12 + 2]) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
				}
				// The craft triangles in vectorsc are tested as well, against element triangles
				// (craft edges) and element quads (quad edges against the craft triangle).
				for (int k = 0; k < current.trisc; k++) {
					for (int l = 0; l < ele.tris; l++) {
						if (schnitttt(
								ele.vectorsa[l * 9 + 0] + basex,
								ele.vectorsa[l * 9 + 1] + basey,
								ele.vectorsa[l * 9 + 2] + basez,
								// Ebene triangle base
								ele.vectorsa[l * 9 + 3] - ele.vectorsa[l * 9 + 0],
								ele.vectorsa[l * 9 + 4] - ele.vectorsa[l * 9 + 1],
								ele.vectorsa[l * 9 + 5] - ele.vectorsa[l * 9 + 2],
								ele.vectorsa[l * 9 + 6] - ele.vectorsa[l * 9 + 0],
								ele.vectorsa[l * 9 + 7] - ele.vectorsa[l * 9 + 1],
								ele.vectorsa[l * 9 + 8] - ele.vectorsa[l * 9 + 2],

								current.vectorsc[k * 9 + 0] + basec1x,
								current.vectorsc[k * 9 + 1] + basec1y,
								current.vectorsc[k * 9 + 2] + basec1z,
								// Richtungsvektoren
								current.vectorsc[k * 9 + 3]
										- current.vectorsc[k * 9 + 0],
								current.vectorsc[k * 9 + 4]
										- current.vectorsc[k * 9 + 1],
								current.vectorsc[k * 9 + 5]
										- current.vectorsc[k * 9 + 2],
								current.vectorsc[k * 9 + 6]
										- current.vectorsc[k * 9 + 0],
								current.vectorsc[k * 9 + 7]
										- current.vectorsc[k * 9 + 1],
								current.vectorsc[k * 9 + 8]
										- current.vectorsc[k * 9 + 2]) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
					for (int l = 0; l < ele.quads; l++) {
						if (schnitttq(
								// Dreieck base current
								current.vectorsc[k * 9 + 0] + basec1x,
								current.vectorsc[k * 9 + 1] + basec1y,
								current.vectorsc[k * 9 + 2] + basec1z,
								current.vectorsc[k * 9 + 3]
										- current.vectorsc[k * 9 + 0],
								current.vectorsc[k * 9 + 4]
										- current.vectorsc[k * 9 + 1],
								current.vectorsc[k * 9 + 5]
										- current.vectorsc[k * 9 + 2],
								current.vectorsc[k * 9 + 6]
										- current.vectorsc[k * 9 + 0],
								current.vectorsc[k * 9 + 7]
										- current.vectorsc[k * 9 + 1],
								current.vectorsc[k * 9 + 8]
										- current.vectorsc[k * 9 + 2],

								// Viereck Blocks base
								ele.vectorsb[l * 12 + 0] + basex,
								ele.vectorsb[l * 12 + 1] + basey,
								ele.vectorsb[l * 12 + 2] + basez,
								// Richtungsvektoren
								ele.vectorsb[l * 12 + 3] - ele.vectorsb[l * 12 + 0],
								ele.vectorsb[l * 12 + 4] - ele.vectorsb[l * 12 + 1],
								ele.vectorsb[l * 12 + 5] - ele.vectorsb[l * 12 + 2],
								ele.vectorsb[l * 12 + 9] - ele.vectorsb[l * 12 + 0],
								ele.vectorsb[l * 12 + 10]
										- ele.vectorsb[l * 12 + 1],
								ele.vectorsb[l * 12 + 11]
										- ele.vectorsb[l * 12 + 2]) == 1) {
							crash = 1;
							la.setText("Crash!");
						}
					}
				}
				// checkdock fills XDockvalue, XFlying and XRuhend on the element; a dock value
				// above 0 means current has docked to it.
				ele.checkdock(current);
				int dv = ele.XDockvalue;
				int fl = ele.XFlying;
				int ru = ele.XRuhend;
				if (dv > 0) {
					// ru chooses the side the new module attaches to, 400 units from ele: 3 is +x,
					// 1 is −x, 2 is +z, 4 is −z, 0 is +y, 5 is −y. In each branch, fl chooses a
					// first quarter-turn rotation, recorded in srotatedown, srotateright or
					// srotatex as a count of quarter turns.
					if (ru == 3) {
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (fl == 0) {
							end.rotate(0, 0, 1, -Math.PI / 2.0);
							end.srotatedown = 3;
						} else if (fl == 5) {
							end.rotate(0, 0, 1, Math.PI / 2.0);
							end.srotatedown = 1;
						} else if (fl == 3) {
							end.rotate(0, 1, 0, Math.PI);
							end.srotateright = 2;
						} else if (fl == 2) {
							end.rotate(0, 1, 0, -Math.PI / 2.0);
							end.srotateright = 3;
						} else if (fl == 4) {
							end.rotate(0, 1, 0, Math.PI / 2.0);
							end.srotateright = 1;
						}
						// A second rotation about another axis comes from dv. dv above 4 turns by
						// dv − 5 quarter turns, so 6 gives π/2. dv from 2 to 4 turns by −(dv − 1)
						// quarter turns and stores conv of that count, so 2 gives −π/2 stored as
						// 3. dv 1 adds no turn.
						if (dv > 4) {
							end.rotate(1, 0, 0, (dv - 5) * Math.PI / 2.0);
							end.srotatex = (dv - 5);
						} else if (dv > 1) {
							end.rotate(1, 0, 0, -(dv - 1) * Math.PI / 2.0);
							end.srotatex = conv(dv - 1);
						}
						// Only appends in a positive direction can raise smaxx, smaxy or smaxz.
						// Example: a first dock at the base gives x = 400, which is not above 400,
						// so smaxx stays 400.
						end.basex = ele.basex + 400;
						if (end.basex > smaxx)
							smaxx = end.basex;
						end.basey = ele.basey;
						end.basez = ele.basez;
					} else if (ru == 1) {
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (fl == 0) {
							end.rotate(0, 0, 1, Math.PI / 2.0);
							end.srotatedown = 1;
						} else if (fl == 5) {
							end.rotate(0, 0, 1, -Math.PI / 2.0);
							end.srotatedown = 3;
						} else if (fl == 1) {
							end.rotate(0, 1, 0, Math.PI);
							end.srotateright = 2;
						} else if (fl == 2) {
							end.rotate(0, 1, 0, Math.PI / 2.0);
							end.srotateright = 1;
						} else if (fl == 4) {
							end.rotate(0, 1, 0, -Math.PI / 2.0);
							end.srotateright = 3;
						}
						if (dv > 4) {
							end.rotate(1, 0, 0, (dv - 5) * Math.PI / 2.0);
							end.srotatex = (dv - 5);
						} else if (dv > 1) {
							end.rotate(1, 0, 0, -(dv - 1) * Math.PI / 2.0);
							end.srotatex = conv(dv - 1);
						}
						end.basex = ele.basex - 400;
						end.basey = ele.basey;
						end.basez = ele.basez;
					} else if (ru == 2) {
						// Attachment on the +z side: fl sets a quarter turn about y or x, and dv
						// then turns about z and records srotatedown.
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (fl == 1) {
							end.rotate(0, 1, 0, -Math.PI / 2.0);
							end.srotateright = 3;
						} else if (fl == 3) {
							end.rotate(0, 1, 0, Math.PI / 2.0);
							end.srotateright = 1;
						} else if (fl == 2) {
							end.rotate(0, 1, 0, Math.PI);
							end.srotateright = 2;
						} else if (fl == 0) {
							end.rotate(1, 0, 0, Math.PI / 2.0);
							end.srotatex = 1;
						} else if (fl == 5) {
							end.rotate(1, 0, 0, -Math.PI / 2.0);
							end.srotatex = 3;
						}
						if (dv > 4) {
							end.rotate(0, 0, 1, (dv - 5) * Math.PI / 2.0);
							end.srotatedown = (dv - 5);
						} else if (dv > 1) {
							end.rotate(0, 0, 1, -(dv - 1) * Math.PI / 2.0);
							end.srotatedown = conv(dv - 1);
						}
						end.basex = ele.basex;
						end.basey = ele.basey;
						end.basez = ele.basez + 400;
						if (end.basez > smaxz)
							smaxz = end.basez;
					} else if (ru == 4) {
						// Attachment on the −z side; it mirrors the +z branch with opposite turn
						// signs, and smaxz is left alone.
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (fl == 1) {
							end.rotate(0, 1, 0, Math.PI / 2.0);
							end.srotateright = 1;
						} else if (fl == 3) {
							end.rotate(0, 1, 0, -Math.PI / 2.0);
							end.srotateright = 3;
						} else if (fl == 4) {
							end.rotate(0, 1, 0, Math.PI);
							end.srotateright = 2;
						} else if (fl == 0) {
							end.rotate(1, 0, 0, -Math.PI / 2.0);
							end.srotatex = 3;
						} else if (fl == 5) {
							end.rotate(1, 0, 0, Math.PI / 2.0);
							end.srotatex = 1;
						}
						if (dv > 4) {
							end.rotate(0, 0, 1, (dv - 5) * Math.PI / 2.0);
							end.srotatedown = (dv - 5);
						} else if (dv > 1) {
							end.rotate(0, 0, 1, -(dv - 1) * Math.PI / 2.0);
							end.srotatedown = conv(dv - 1);
						}
						end.basex = ele.basex;
						end.basey = ele.basey;
						end.basez = ele.basez - 400;
					} else if (ru == 0) {
						// Attachment on the +y side: fl sets a turn about z or x, and dv then
						// turns about y and records srotateright.
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (fl == 0) {
							end.rotate(0, 0, 1, Math.PI);
							end.srotatedown = 2;
						} else if (fl == 1) {
							end.rotate(0, 0, 1, -Math.PI / 2.0);
							end.srotatedown = 3;
						} else if (fl == 3) {
							end.rotate(0, 0, 1, Math.PI / 2.0);
							end.srotatedown = 1;
						} else if (fl == 2) {
							end.rotate(1, 0, 0, Math.PI / 2.0);
							end.srotatedown = 1;
						} else if (fl == 4) {
							end.rotate(1, 0, 0, -Math.PI / 2.0);
							end.srotatedown = 3;
						}
						if (dv > 4) {
							end.rotate(0, 1, 0, (dv - 5) * Math.PI / 2.0);
							end.srotateright = (dv - 5);
						} else if (dv > 1) {
							end.rotate(0, 1, 0, -(dv - 1) * Math.PI / 2.0);
							end.srotateright = conv(dv - 1);
						}
						end.basex = ele.basex;
						end.basey = ele.basey + 400;
						if (end.basey > smaxy)
							smaxy = end.basey;
						end.basez = ele.basez;
					} else if (ru == 5) {
						// Attachment on the −y side, mirroring the +y branch with opposite turn
						// signs.
						end.next = new StationElem(current.typ, 0);
						end = end.next;
						if (fl == 5) {
							end.rotate(0, 0, 1, Math.PI);
							end.srotatedown = 2;
						} else if (fl == 1) {
							end.rotate(0, 0, 1, Math.PI / 2.0);
							end.srotatedown = 1;
						} else if (fl == 3) {
							end.rotate(0, 0, 1, -Math.PI / 2.0);
							end.srotatedown = 3;
						} else if (fl == 2) {
							end.rotate(1, 0, 0, Math.PI / 2.0);
							end.srotatex = 1;
						} else if (fl == 4) {
							end.rotate(1, 0, 0, -Math.PI / 2.0);
							end.srotatex = 3;
						}
						if (dv > 4) {
							end.rotate(0, 1, 0, (dv - 5) * Math.PI / 2.0);
							end.srotateright = (dv - 5);
						} else if (dv > 1) {
							end.rotate(0, 1, 0, -(dv - 1) * Math.PI / 2.0);
							end.srotateright = conv(dv - 1);
						}
						end.basex = ele.basex;
						end.basey = ele.basey - 400;
						end.basez = ele.basez;
					}
					// Keeps the list terminated after the append, so later scans end at the new
					// module.
					end.next = null;
					la.setText("module connected");
					// Pauses this thread for 3 seconds while "module connected" is shown; no
					// frames are rendered during the pause.
					try {
						Thread.sleep(3000);
					} catch (Exception ee) {
					}
					modules++;
					// Detaches the docked module's six craft groups from the engine; the copy
					// appended to the list gets its own geometry from buildworld.
					eng.remove(current.craft1);
					eng.remove(current.craft2);
					eng.remove(current.craft3);
					eng.remove(current.craft4);
					eng.remove(current.craft5);
					eng.remove(current.craft6);
					// Marks the new tail so the remaining scan stops before it, and requests a
					// replacement flying module.
					el = end;
					newcurrent = 1;
				}
				ele = ele.next;
			}
		}
		// The replacement gets a random type and starts 600 units beyond the largest x reached, at
		// the current y and z maxima; for example (1000, 400, 400) after a first +x dock at the
		// base.
		if (newcurrent == 1) {
			current = new StationElem(rando(), 1);
			current.basex = smaxx + 600;
			current.basey = smaxy;
			current.basez = smaxz;
		}
	}
}
