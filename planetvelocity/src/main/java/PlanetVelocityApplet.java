/*
 * Runs a 3D shooter around a textured sphere as a Swing applet. init builds the label, engine and
 * canvas, then starts a thread whose run method loads 13 textures, clears the world and builds the
 * planet mesh and enemies, then ticks every 100 ms. All game state lives in static fields shared
 * by every method: parallel arrays hold 250 bullet slots and 50 enemy slots, and a few floats hold
 * the player's position and its heading (drift), up and right vectors. Each tick, move advances
 * the player, spawns, steers and fires enemies, moves bullets and resolves hits and losses.
 * changeLookAt then packs the camera into flightb, the polled key is applied by special and
 * glutKeyboard, and the engine renders off screen into an image that the canvas repaints. Keys
 * reach the loop only through keyPressed, which stores the code on the engine.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Screen3D;
import javax.swing.JApplet;
import javax.swing.JLabel;

public class PlanetVelocityApplet extends JApplet implements Runnable, KeyListener {

	/**
	 * Must complete before the game thread starts, because run, createworld and move all
	 * dereference eng, canvas, la and app. The canvas takes the applet height minus 40 pixels, so
	 * the 27-pixel status label fits in the top strip.
	 */
	public void init() {
		app = this;
		
		// With a null layout the setBounds calls below are honoured; a layout manager would
		// override them.
		setLayout(null);
		
		winW = getWidth();
		winH = getHeight();
				
		la = new JLabel("Planet Velocity Applet");
		add(la);
		la.setBounds(10,5,600,27);
		
		eng = new EnginePlanetVelocity();
		canvas = new XCanvasPlanetVelocity(winW, winH-40);
		add(canvas);
		canvas.setBounds(0,40,winW,winH-40);
				
		setVisible(true);
		setFocusable(true);
		addKeyListener(this);
		requestFocus();
		t = new Thread(this);
		t.start();
	}
	
	/**
	 * Clearing running ends the render loop only at its next check of the while condition, so the
	 * current tick still finishes.
	 */
	public void destroy() {
		running = false;
		eng.remo();
	}
	
	/**
	 * Puts every static field back to its declared starting value and detaches the label and
	 * canvas, so a later init starts a fresh game. Afterwards app and eng are null, so getImage,
	 * getInputStream, createworld and move would throw until init assigns them again.
	 */
	public void reinit() {
		flightb = new float[9];
		winW = 800;
		winH = 600;
		mode = 1;
		kchanged = 0;
		keynr = 0;
		changed = 0;
		loso = 0;
		rev = 0;
		ac1 = 0;
		ac2 = 0;
		ac3 = 0;
				
		liste = null;
		leftb = 0;
		rightb = 0;
		upb = 0;
		downb = 0;
		enterb = 0;
		plusb = 0;
		minusb = 0;

		mpin = (float) Math.PI; // π  3.1415927
		xpos = 0;
		ypos = 0;
		zpos = 400*3.5f;
		xdrift = 0;
		ydrift = 1;
		zdrift = 0;

		upxd = 0;
		upyd = 0;
		upzd = 1;
		rightxd = 1;
		rightyd = 0;
		rightzd = 0;
		drehmat = new float[3][3];
		result = new float[3];
		
		newgame = 1;
		planet = new int[48][24];
		kugelactive = new int[250];
		kugelx = new float[250];
		kugely = new float[250];
		kugelz = new float[250];
		kugeltype = new int[250];
		kugeldx = new float[250];
		kugeldy = new float[250];
		kugeldz = new float[250];
		gegneractive = new int[50];
		gegnertype = new int[50];
		gegnercount = new int[50];
		gegnerx = new float[50];
		gegnery = new float[50];
		gegnerz = new float[50];
		kugeln = new Kugel[250];
		gegners = new Group[50];
		gegneralpha = new float[50];
		gegnerbeta = new float[50];
		gegneralphastart = new float[50];
		gegnerbetastart = new float[50];
		treffer = 0;
		lifes = 3;
		wxv = 3*mpin/2;
		wyv = 3*mpin/2;
		level = 0;
		files = new String[0];
		glt = new Image[0];
		planetg = null;
		rand = null;
		created = new int[50];
		directionx = new float[50];
		directiony = new float[50];
		directionz = new float[50];
		directionlx = new float[50];
		directionly = new float[50];
		directionlz = new float[50];
		directionux = new float[50];
		directionuy = new float[50];
		directionuz = new float[50];
		
		GLUT_KEY_UP = 38;
		GLUT_KEY_DOWN = 40;
		GLUT_KEY_LEFT = 37;
		GLUT_KEY_RIGHT = 39;
				
		remove(la);
		remove(canvas);
		eng = null;
		canvas = null;
		app = null;
		la = null;
		// Set back to true so that the loop of the next thread started by init runs.
		running = true;		
	}
	
	public void keyTyped(KeyEvent k) {
		
	}

	/**
	 * Only records the code; the game thread reads it each tick through eng.getKeyCode, so keys
	 * are handled on that thread, not on the event thread. A code of 0 (VK_UNDEFINED) and presses
	 * made before the engine exists are dropped.
	 */
	public void keyPressed(KeyEvent k) {
		requestFocus();
		int code = k.getKeyCode();
		if(code > 0 && eng!=null) {
			eng.keycode = code;
		}
	}

	public void keyReleased(KeyEvent k) {
		
	}
	
	
	/**
	 * These starting values are repeated in reinit, so a new field needs its default set in both
	 * places.
	 */
	static int winW = 800;
	static int winH = 600;
	/**
	 * mode 1 makes the arrow keys turn the ship in special; with mode 0, LEFT, UP and DOWN only
	 * set their flag fields.
	 */
	static int mode = 1;
	static int kchanged = 0;
	static int keynr = 0;
	static int changed = 0;
	/**
	 * loso is a per-tick flag: move clears it first and checks it last, so any number of causes in
	 * one tick cost exactly one life.
	 */
	static int loso = 0;
	static int rev = 0;
	static float ac1 = 0, ac2 = 0, ac3 = 0;

	
	static List liste;
	static int leftb = 0;
	static int rightb = 0;
	static int upb = 0;
	static int downb = 0;
	static int enterb = 0;
	static int plusb = 0;
	static int minusb = 0;

	static float mpin = (float) Math.PI; // π  3.1415927
	/**
	 * Player position; a z of 1400 puts the ship 200 units above the planet surface (radius 1200),
	 * on the +z axis.
	 */
	static float xpos = 0;
	static float ypos = 0;
	static float zpos = 400*3.5f;
	/**
	 * Heading; it starts as a unit vector and only rotations change it, so it keeps that length.
	 * move advances the position 16 units along it each tick.
	 */
	static float xdrift = 0;
	static float ydrift = 1;
	static float zdrift = 0;

	/**
	 * Up and right complete a frame with drift. Each turn rotates two of the three vectors about
	 * the third, so the frame stays orthogonal up to float rounding.
	 */
	static float upxd = 0;
	static float upyd = 0;
	static float upzd = 1;
	static float rightxd = 1;
	static float rightyd = 0;
	static float rightzd = 0;
	/**
	 * Scratch storage for rotate: result is overwritten on every call, so callers copy it out
	 * before rotating again.
	 */
	static float[][] drehmat = new float[3][3];
	static float[] result = new float[3];
	static int newgame = 1;
	/**
	 * One texture index 0..3 per planet cell, as [longitude 0..47][latitude band 0..23]. It is
	 * filled randomly while newgame is 1 and reused when the planet is rebuilt with newgame 0.
	 */
	static int[][] planet = new int[48][24];
	/**
	 * Bullet slots in parallel arrays indexed by slot. kugelactive 1 marks a live slot, kugeltype
	 * is 1 for player shots and 2 for enemy shots, kugeldx..dz hold the per-tick velocity, and
	 * kugeln holds the scene object added to eng.
	 */
	static int[] kugelactive = new int[250];
	static float[] kugelx = new float[250];
	static float[] kugely = new float[250];
	static float[] kugelz = new float[250];
	static int[] kugeltype = new int[250];
	static float[] kugeldx = new float[250];
	static float[] kugeldy = new float[250];
	static float[] kugeldz = new float[250];

	/**
	 * Enemy slots in parallel arrays. gegnertype 0..4 sets turn rate, speed and side texture, and
	 * 5 marks an enemy that was just hit. gegneralpha and gegnerbeta are the current azimuth and
	 * polar heading; the start values hold the heading the geometry was built with, so rotb
	 * receives the change since creation.
	 */
	static int[] gegneractive = new int[50];
	static int[] gegnertype = new int[50];
	static int[] gegnercount = new int[50];
	static float[] gegnerx = new float[50];
	static float[] gegnery = new float[50];
	static float[] gegnerz = new float[50];
	static Kugel[] kugeln = new Kugel[250];
	static Group[] gegners = new Group[50];
	static float[] gegneralpha = new float[50];
	static float[] gegnerbeta = new float[50];
	static float[] gegneralphastart = new float[50];
	static float[] gegnerbetastart = new float[50];
	/**
	 * treffer counts hits. Every 25th hit raises level, which widens the range of enemy types
	 * spawned, and 125 hits shows the win text.
	 */
	static int treffer = 0;
	static int lifes = 3;
	/**
	 * After a lost life both are reset to -π/2, the same angle as the starting 3π/2 modulo 2π. The
	 * up and down keys shift wyv by π/90.
	 */
	static float wxv = 3*mpin/2;
	static float wyv = 3*mpin/2;
	static int level = 0;
	static String[] files = new String[0];
	static Image[] glt = new Image[0];
	static Group planetg;
	static Random rand;
	/**
	 * created[i] 0 means slot i still needs its geometry built by createone or createworld. move
	 * clears it whenever it respawns the slot.
	 */
	static int[] created = new int[50];
	/**
	 * Per-enemy nose vector (length 64), then below it the left and up half-extents of the base
	 * (length 32 each), all relative to the enemy's own position.
	 */
	static float[] directionx = new float[50];
	static float[] directiony = new float[50];
	static float[] directionz = new float[50];
	
	
	static float[] directionlx = new float[50];
	static float[] directionly = new float[50];
	static float[] directionlz = new float[50];
	static float[] directionux = new float[50];
	static float[] directionuy = new float[50];
	static float[] directionuz = new float[50];

	/**
	 * These equal the AWT arrow-key codes (VK_LEFT 37, VK_UP 38, VK_RIGHT 39, VK_DOWN 40), which
	 * is what keyPressed stores, so special compares against them directly.
	 */
	static int GLUT_KEY_UP = 38;
	static int GLUT_KEY_DOWN = 40;
	static int GLUT_KEY_LEFT = 37;
	static int GLUT_KEY_RIGHT = 39;
	
	/**
	 * The leading slash resolves the name from the classpath root. A missing resource makes
	 * getResourceAsStream return null rather than throw.
	 */
	public static InputStream getInputStream(String s) {
		try
		{
			InputStream is = app.getClass().getResourceAsStream("/"+s);
			return is;
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
		return null;
	}

	/**
	 * Exceptions are swallowed and give null. Toolkit.getImage loads lazily, so the returned Image
	 * may not be fully loaded when it is first used.
	 */
	public static Image getImage(String s) {
		try {
			URL url = app.getClass().getResource("/"+s);
			return app.getToolkit().getImage(url);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Only seeds rand, sets up the 13 names and creates an empty glt of the same size; run fills
	 * glt afterwards. createworld and createone index glt by these slot numbers, so the order of
	 * the names must match the texture numbers used there.
	 */
	static void getImages() {
		rand = new Random(System.currentTimeMillis());
		files = new String[13];
		glt = new Image[13];
		files[0] = new String("planet1.gif"); // 0-3 planet surface
		files[1] = new String("planet2.gif");
		files[2] = new String("planet3.gif");
		files[3] = new String("planet4.gif");
		files[4] = new String("back.gif"); // 4 back side of the enemies
		files[5] = new String("side1.gif"); // 5-9 gegner
		files[6] = new String("side2.gif");
		files[7] = new String("side3.gif");
		files[8] = new String("side4.gif");
		files[9] = new String("side5.gif");
		files[10] = new String("explo1.gif"); // 10-12 explosion
		files[11] = new String("explo2.gif");
		files[12] = new String("explo3.gif");
	}

	// rotates (a, b, c) around the axis (x, y, z) by theta, the rotated vector ends up in result
	static void rotate(float x, float y, float z, float theta, float a, float b, float c) {
		// The axis is normalized first, so any nonzero length works; a zero-length axis gives 0/0
		// and fills result with NaN. The nine entries form an axis-angle rotation matrix for the
		// unit axis.
		float hyp = (float)Math.sqrt(x * x + y * y + z * z);
		x = x / hyp;
		y = y / hyp;
		z = z / hyp;

		drehmat[0][0] = (float) (1 - (y * y + z * z) * (1 - Math.cos(theta)));
		drehmat[0][1] = (float) (x * y * (1 - Math.cos(theta)) + z * Math.sin(theta));
		drehmat[0][2] = (float) (x * z * (1 - Math.cos(theta)) - y * Math.sin(theta));
		drehmat[1][0] = (float) (x * y * (1 - Math.cos(theta)) - z * Math.sin(theta));
		drehmat[1][1] = (float) (1 - (x * x + z * z) * (1 - Math.cos(theta)));
		drehmat[1][2] = (float) (y * z * (1 - Math.cos(theta)) + x * Math.sin(theta));
		drehmat[2][0] = (float) (x * z * (1 - Math.cos(theta)) + y * Math.sin(theta));
		drehmat[2][1] = (float) (y * z * (1 - Math.cos(theta)) - x * Math.sin(theta));
		drehmat[2][2] = (float) (1 - (x * x + y * y) * (1 - Math.cos(theta)));

		// Each output component is the dot product of one matrix row with (a, b, c). Example: axis
		// (0,0,1), theta π/2 and vector (1,0,0) give rows starting 0, -1, 0, so result is
		// (0,-1,0). A positive theta therefore turns clockwise when viewed from the tip of the
		// axis.
		float resu0 = a * drehmat[0][0];
		float resu1 = a * drehmat[1][0];
		float resu2 = a * drehmat[2][0];
		resu0 = resu0 + b * drehmat[0][1];
		resu1 = resu1 + b * drehmat[1][1];
		resu2 = resu2 + b * drehmat[2][1];
		resu0 = resu0 + c * drehmat[0][2];
		resu1 = resu1 + c * drehmat[1][2];
		resu2 = resu2 + c * drehmat[2][2];

		result[0] = resu0;
		result[1] = resu1;
		result[2] = resu2;
	}
	
	/**
	 * Toggles rev between 0 and 1; any other value becomes 0.
	 */
	void invrev() {
		if (rev == 0)
			rev = 1;
		else
			rev = 0;
	}

	/**
	 * Turns the heading by π/90 (2 degrees) about the up vector, and turns right by the same step
	 * so it stays perpendicular. From the starting frame, drift (0,1,0) swings toward +x, the
	 * right vector, as the rotate example shows. Up is the axis, so it is unchanged.
	 */
	void drehmalrechts() {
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
	 * Mirror of drehmalrechts with the negative step, so drift swings away from the right vector.
	 */
	void drehmallinks() {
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
	 * Pitch step about the right vector: drift and up turn together by 2 degrees while right, the
	 * axis, stays fixed. From the starting frame, drift dips toward -z.
	 */
	void drehmalunten() {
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
	 * Mirror of drehmalunten: drift tips toward the up vector.
	 */
	void drehmaloben() {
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
	 * Returns a value in 0..x-1 for positive x, and 0 when x is 0. nextInt()%x lies in
	 * -(x-1)..x-1, so negating a negative remainder folds it into range; for example, nextInt -7
	 * with x 3 gives -1, which is returned as 1. rand must already be seeded by getImages or
	 * buildworld.
	 */
	static int randb(int x) {
		if(x==0) return 0;
		int i = rand.nextInt()%x;
		if(i<0) return (-i)%x;
		else return i%x;
	}

	/**
	 * Reseeds rand from the clock and marks every bullet and enemy slot free. It does not touch
	 * created, kugeln or gegners, so scene objects left from a previous game are not removed here.
	 */
	static void buildworld() {
		rand = new Random(System.currentTimeMillis());
		for (int i = 0; i < 250; i++) {
			kugelactive[i] = 0;
		}
		for (int i = 0; i < 50; i++) {
			gegneractive[i] = 0;
		}
	}

	/**
	 * Builds geometry for every enemy slot that is active and not yet created; move calls it right
	 * after filling one slot, so normally only that slot matches. Each enemy is a pyramid: a
	 * square base with corners ±left ±up, plus four triangles joining adjacent base corners to the
	 * nose point. The group is added to eng and then moved to the slot's integer position. The
	 * ListElem copies go into liste, which createworld must have created first.
	 */
	static void createone() {
		for (int i = 0; i < 50; i++) {
			if (gegneractive[i] == 1 && created[i] == 0) {
				// Nose vector: a spherical-to-Cartesian conversion with polar angle beta from +z
				// and azimuth alpha. Example: beta π/2 and alpha 0 give (64, 0, ~0).
				float pos3 = 64 * (float)Math.cos(gegnerbeta[i]);
				float nb = 64 * (float)Math.sin(gegnerbeta[i]);
				float pos2 = nb * (float)Math.sin(gegneralpha[i]);
				float pos1 = nb * (float)Math.cos(gegneralpha[i]);

				directionx[i] = pos1;
				directiony[i] = pos2;
				directionz[i] = pos3;

				// Up vector: polar angle beta + π/2 on the same azimuth, so it is perpendicular to
				// the nose. With beta π/2 it is (0, 0, -32).
				pos3 = 32 * (float)Math.cos(gegnerbeta[i] + mpin / 2);
				nb = 32 * (float)Math.sin(gegnerbeta[i] + mpin / 2);
				pos2 = nb * (float)Math.sin(gegneralpha[i]);
				pos1 = nb * (float)Math.cos(gegneralpha[i]);

				directionux[i] = pos1;
				directionuy[i] = pos2;
				directionuz[i] = pos3;

				// Left vector: cos(π/2) is about 0, so it lies in the xy plane at azimuth alpha -
				// π/2. Example: alpha 0 gives (0, -32, ~0).
				pos3 = 32 * (float)Math.cos(mpin / 2);
				nb = 32 * (float)Math.sin(mpin / 2);
				pos2 = nb * (float)Math.sin(gegneralpha[i] - mpin / 2);
				pos1 = nb * (float)Math.cos(gegneralpha[i] - mpin / 2);

				directionlx[i] = pos1;
				directionly[i] = pos2;
				directionlz[i] = pos3;

				int px = (int) gegnerx[i];
				int py = (int) gegnery[i];
				int pz = (int) gegnerz[i];

				// The base texture is 4 unless the enemy is in hit state 5, when one of the
				// explosion textures 10..12 is picked. The side texture uses a separate randb
				// call, so base and sides can show different frames.
				int texnum = 4;
				if (gegnertype[i] == 5) {
					texnum = 10 + randb(3);
				}

				// Types 0..4 map to side textures 5..9; type 5 maps to 10 and is then spread over
				// 10..12.
				int typ = gegnertype[i] + 5;
				if (typ == 10) {
					typ = typ + randb(3);
				}
				float x1 = directionlx[i] + directionux[i];
				float y1 = directionly[i] + directionuy[i];
				float z1 = directionlz[i] + directionuz[i];
				float x2 = -directionlx[i] + directionux[i];
				float y2 = -directionly[i] + directionuy[i];
				float z2 = -directionlz[i] + directionuz[i];
				float x3 = -directionlx[i] - directionux[i];
				float y3 = -directionly[i] - directionuy[i];
				float z3 = -directionlz[i] - directionuz[i];
				float x4 = directionlx[i] - directionux[i];
				float y4 = directionly[i] - directionuy[i];
				float z4 = directionlz[i] - directionuz[i];
				ListElem l1 = new ListElem(x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, texnum);
				Vektor p1 = new Vektor(l1.x1, l1.y1, l1.z1);
				Vektor p2 = new Vektor(l1.x2, l1.y2, l1.z2);
				Vektor p3 = new Vektor(l1.x3, l1.y3, l1.z3);
				Vektor p4 = new Vektor(l1.x4, l1.y4, l1.z4);
				Polygon poly = new Polygon(p1, p2, p3, p4, glt[texnum]);
				liste.add(l1);
				x1 = directionlx[i] + directionux[i];
				y1 = directionly[i] + directionuy[i];
				z1 = directionlz[i] + directionuz[i];
				x2 = directionx[i];
				y2 = directiony[i];
				z2 = directionz[i];
				x3 = -directionlx[i] + directionux[i];
				y3 = -directionly[i] + directionuy[i];
				z3 = -directionlz[i] + directionuz[i];

				ListElem lv1 = new ListElem(x1, y1, z1, x2, y2, z2, x3, y3, z3, typ);
				p1 = new Vektor(lv1.x1, lv1.y1, lv1.z1);
				p2 = new Vektor(lv1.x2, lv1.y2, lv1.z2);
				p3 = new Vektor(lv1.x3, lv1.y3, lv1.z3);
				Polygon poly2 = new Polygon(p1, p2, p3, glt[typ]);
				liste.add(lv1);
				x1 = directionlx[i] - directionux[i];
				y1 = directionly[i] - directionuy[i];
				z1 = directionlz[i] - directionuz[i];
				x2 = directionx[i];
				y2 = directiony[i];
				z2 = directionz[i];
				x3 = -directionlx[i] - directionux[i];
				y3 = -directionly[i] - directionuy[i];
				z3 = -directionlz[i] - directionuz[i];

				ListElem lv2 = new ListElem(x1, y1, z1, x2, y2, z2, x3, y3, z3, typ);
				p1 = new Vektor(lv2.x1, lv2.y1, lv2.z1);
				p2 = new Vektor(lv2.x2, lv2.y2, lv2.z2);
				p3 = new Vektor(lv2.x3, lv2.y3, lv2.z3);
				Polygon poly3 = new Polygon(p1, p2, p3, glt[typ]);
				liste.add(lv2);
				x1 = directionlx[i] + directionux[i];
				y1 = directionly[i] + directionuy[i];
				z1 = directionlz[i] + directionuz[i];
				x2 = directionx[i];
				y2 = directiony[i];
				z2 = directionz[i];
				x3 = directionlx[i] - directionux[i];
				y3 = directionly[i] - directionuy[i];
				z3 = directionlz[i] - directionuz[i];

				ListElem lv3 = new ListElem(x1, y1, z1, x2, y2, z2, x3, y3, z3, typ);
				p1 = new Vektor(lv3.x1, lv3.y1, lv3.z1);
				p2 = new Vektor(lv3.x2, lv3.y2, lv3.z2);
				p3 = new Vektor(lv3.x3, lv3.y3, lv3.z3);
				Polygon poly4 = new Polygon(p1, p2, p3, glt[typ]);
				liste.add(lv3);
				x1 = -directionlx[i] + directionux[i];
				y1 = -directionly[i] + directionuy[i];
				z1 = -directionlz[i] + directionuz[i];
				x2 = directionx[i];
				y2 = directiony[i];
				z2 = directionz[i];
				x3 = -directionlx[i] - directionux[i];
				y3 = -directionly[i] - directionuy[i];
				z3 = -directionlz[i] - directionuz[i];

				ListElem lv4 = new ListElem(x1, y1, z1, x2, y2, z2, x3, y3, z3, typ);
				p1 = new Vektor(lv4.x1, lv4.y1, lv4.z1);
				p2 = new Vektor(lv4.x2, lv4.y2, lv4.z2);
				p3 = new Vektor(lv4.x3, lv4.y3, lv4.z3);
				Polygon poly5 = new Polygon(p1, p2, p3, glt[typ]);
				liste.add(lv4);

				

				gegners[i] = new Group();
				gegners[i].add(poly);
				gegners[i].add(poly2);
				gegners[i].add(poly3);
				gegners[i].add(poly4);
				gegners[i].add(poly5);
				eng.add(gegners[i]);
				gegners[i].transform(px, py, pz);

				created[i] = 1;
			}
		}
	}
	
	/**
	 * Starts a new liste and builds any pending enemies the same way createone does. It then
	 * meshes the planet as a sphere of radius 1200, cut into 48 longitude slices and 24 latitude
	 * bands of π/24 each, and adds it to eng as one Group. Progress goes to la for each cell, so
	 * la must exist. newgame is cleared at the end, so a later call keeps the same cell textures.
	 */
	static void createworld() {

		liste = new List();

		for (int i = 0; i < 50; i++) {
			if (gegneractive[i] == 1 && created[i] == 0) {
				float pos3 = 64 * (float) Math.cos(gegnerbeta[i]);
				float nb = 64 * (float) Math.sin(gegnerbeta[i]);
				float pos2 = nb * (float) Math.sin(gegneralpha[i]);
				float pos1 = nb * (float) Math.cos(gegneralpha[i]);
				directionx[i] = pos1;
				directiony[i] = pos2;
				directionz[i] = pos3;

				pos3 = 32 * (float) Math.cos(gegnerbeta[i] + mpin / 2);
				nb = 32 * (float) Math.sin(gegnerbeta[i] + mpin / 2);
				pos2 = nb * (float) Math.sin(gegneralpha[i]);
				pos1 = nb * (float) Math.cos(gegneralpha[i]);
				directionux[i] = pos1;
				directionuy[i] = pos2;
				directionuz[i] = pos3;

				pos3 = 32 * (float) Math.cos(mpin / 2);
				nb = 32 * (float) Math.sin(mpin / 2);
				pos2 = nb * (float) Math.sin(gegneralpha[i] - mpin / 2);
				pos1 = nb * (float) Math.cos(gegneralpha[i] - mpin / 2);

				directionlx[i] = pos1;
				directionly[i] = pos2;
				directionlz[i] = pos3;

				int px = (int) gegnerx[i];
				int py = (int) gegnery[i];
				int pz = (int) gegnerz[i];

				int texnum = 4;
				if (gegnertype[i] == 5) {
					texnum = 10 + randb(3);
				}

				int typ = gegnertype[i] + 5;
				if (typ == 10) {
					typ = typ + randb(3);
				}
				float x1 = directionlx[i] + directionux[i];
				float y1 = directionly[i] + directionuy[i];
				float z1 = directionlz[i] + directionuz[i];
				float x2 = -directionlx[i] + directionux[i];
				float y2 = -directionly[i] + directionuy[i];
				float z2 = -directionlz[i] + directionuz[i];
				float x3 = -directionlx[i] - directionux[i];
				float y3 = -directionly[i] - directionuy[i];
				float z3 = -directionlz[i] - directionuz[i];
				float x4 = directionlx[i] - directionux[i];
				float y4 = directionly[i] - directionuy[i];
				float z4 = directionlz[i] - directionuz[i];
				ListElem l1 = new ListElem(x1, y1, z1, x2, y2, z2, x3, y3, z3,
						x4, y4, z4, texnum);
				Vektor p1 = new Vektor(l1.x1, l1.y1, l1.z1);
				Vektor p2 = new Vektor(l1.x2, l1.y2, l1.z2);
				Vektor p3 = new Vektor(l1.x3, l1.y3, l1.z3);
				Vektor p4 = new Vektor(l1.x4, l1.y4, l1.z4);
				Polygon poly = new Polygon(p1, p2, p3, p4, glt[texnum]);
				liste.add(l1);
				x1 = directionlx[i] + directionux[i];
				y1 = directionly[i] + directionuy[i];
				z1 = directionlz[i] + directionuz[i];
				x2 = directionx[i];
				y2 = directiony[i];
				z2 = directionz[i];
				x3 = -directionlx[i] + directionux[i];
				y3 = -directionly[i] + directionuy[i];
				z3 = -directionlz[i] + directionuz[i];

				ListElem lv1 = new ListElem(x1, y1, z1, x2, y2, z2, x3, y3, z3,
						typ);
				p1 = new Vektor(lv1.x1, lv1.y1, lv1.z1);
				p2 = new Vektor(lv1.x2, lv1.y2, lv1.z2);
				p3 = new Vektor(lv1.x3, lv1.y3, lv1.z3);
				p4 = new Vektor(lv1.x4, lv1.y4, lv1.z4);
				Polygon poly2 = new Polygon(p1, p2, p3, p4, glt[typ]);
				liste.add(lv1);
				x1 = directionlx[i] - directionux[i];
				y1 = directionly[i] - directionuy[i];
				z1 = directionlz[i] - directionuz[i];
				x2 = directionx[i];
				y2 = directiony[i];
				z2 = directionz[i];
				x3 = -directionlx[i] - directionux[i];
				y3 = -directionly[i] - directionuy[i];
				z3 = -directionlz[i] - directionuz[i];

				ListElem lv2 = new ListElem(x1, y1, z1, x2, y2, z2, x3, y3, z3,
						typ);
				p1 = new Vektor(lv2.x1, lv2.y1, lv2.z1);
				p2 = new Vektor(lv2.x2, lv2.y2, lv2.z2);
				p3 = new Vektor(lv2.x3, lv2.y3, lv2.z3);
				p4 = new Vektor(lv2.x4, lv2.y4, lv2.z4);
				Polygon poly3 = new Polygon(p1, p2, p3, p4, glt[typ]);
				liste.add(lv2);
				x1 = directionlx[i] + directionux[i];
				y1 = directionly[i] + directionuy[i];
				z1 = directionlz[i] + directionuz[i];
				x2 = directionx[i];
				y2 = directiony[i];
				z2 = directionz[i];
				x3 = directionlx[i] - directionux[i];
				y3 = directionly[i] - directionuy[i];
				z3 = directionlz[i] - directionuz[i];

				ListElem lv3 = new ListElem(x1, y1, z1, x2, y2, z2, x3, y3, z3,
						typ);
				p1 = new Vektor(lv3.x1, lv3.y1, lv3.z1);
				p2 = new Vektor(lv3.x2, lv3.y2, lv3.z2);
				p3 = new Vektor(lv3.x3, lv3.y3, lv3.z3);
				p4 = new Vektor(lv3.x4, lv3.y4, lv3.z4);
				Polygon poly4 = new Polygon(p1, p2, p3, p4, glt[typ]);
				liste.add(lv3);
				x1 = -directionlx[i] + directionux[i];
				y1 = -directionly[i] + directionuy[i];
				z1 = -directionlz[i] + directionuz[i];
				x2 = directionx[i];
				y2 = directiony[i];
				z2 = directionz[i];
				x3 = -directionlx[i] - directionux[i];
				y3 = -directionly[i] - directionuy[i];
				z3 = -directionlz[i] - directionuz[i];

				ListElem lv4 = new ListElem(x1, y1, z1, x2, y2, z2, x3, y3, z3,
						typ);
				p1 = new Vektor(lv4.x1, lv4.y1, lv4.z1);
				p2 = new Vektor(lv4.x2, lv4.y2, lv4.z2);
				p3 = new Vektor(lv4.x3, lv4.y3, lv4.z3);
				p4 = new Vektor(lv4.x4, lv4.y4, lv4.z4);
				Polygon poly5 = new Polygon(p1, p2, p3, p4, glt[typ]);
				liste.add(lv4);

				gegners[i] = new Group();
				gegners[i].add(poly);
				gegners[i].add(poly2);
				gegners[i].add(poly3);
				gegners[i].add(poly4);
				gegners[i].add(poly5);
				gegners[i].transform(px, py, pz);
				eng.add(gegners[i]);

				created[i] = 1;
			}
		}

		planetg = new Group();

		// Krone oben
		for (int i = 0; i < 48; i++) {
			la.setText("planet crown: "+i);
			// Top cap: one triangle per slice, from the first latitude ring (π/24 from the +z
			// pole) up to the pole point (0, 0, 1200). Each slice spans i/48·2π to (i+1)/48·2π,
			// which is 7.5 degrees.
			float alpha1 = 1f / 12 * mpin/2;

			float pos3 = 1200 * (float) Math.cos(alpha1);
			float nb = 1200 * (float) Math.sin(alpha1);
			float pos2 = nb * (float) Math.sin((float) i / 48 * (mpin * 2));
			float pos1 = nb * (float) Math.cos((float) i / 48 * (mpin * 2));

			float pos2a = nb * (float) Math.sin((float) (i + 1) / 48
					* (mpin * 2));
			float pos1a = nb * (float) Math.cos((float) (i + 1) / 48
					* (mpin * 2));

			int texnum = planet[i][0];
			// On a new game each cell gets a random texture 0..3 and records it in planet, so a
			// rebuild reproduces the same surface.
			if (newgame == 1) {
				texnum = randb(4);
				planet[i][0] = texnum;
			}

			ListElem l1 = new ListElem(pos1, pos2, pos3, 0, 0, 1200, pos1a, pos2a, pos3, texnum);
			Vektor p1 = new Vektor(l1.x1, l1.y1, l1.z1);
			Vektor p2 = new Vektor(l1.x2, l1.y2, l1.z2);
			Vektor p3 = new Vektor(l1.x3, l1.y3, l1.z3);

			Polygon poly = new Polygon(p1, p2, p3, glt[texnum]);
			planetg.add(poly);
			liste.add(l1);
		}

		// planet mitte
		for (int i = 1; i < 23; i++) {
			// Middle bands: for i from 1 to 22, each cell is a quad between ring i and ring i+1
			// (polar angles i·π/24 and (i+1)·π/24), so together with the two caps all 24 bands are
			// covered. Example: i 12 is the equator ring, at z 0 and radius 1200.
			for (int j = 0; j < 48; j++) 

			{
				la.setText("planet middle: "+j +" "+i);
				float alpha1 = (float) i / 12 * mpin/2;

				float pos3 = 1200 * (float) Math.cos(alpha1);
				float nb = 1200 * (float) Math.sin(alpha1);
				float pos2 = nb * (float) Math.sin((float) j / 48 * (mpin * 2));
				float pos1 = nb * (float) Math.cos((float) j / 48 * (mpin * 2));
				float pos4 = nb * (float) Math.sin((float) (j + 1) / 48
						* (mpin * 2));
				float pos5 = nb * (float) Math.cos((float) (j + 1) / 48
						* (mpin * 2));

				alpha1 = (float) (i + 1) / 12 * mpin / 2;

				float pos3a = 1200 * (float) Math.cos(alpha1);
				nb = 1200 * (float) Math.sin(alpha1);
				float pos2b = nb * (float) Math.sin((float) j / 48 * (mpin * 2));
				float pos1b = nb * (float) Math.cos((float) j / 48 * (mpin * 2));
				float pos2a = nb * (float) Math.sin((float) (j + 1) / 48
						* (mpin * 2));
				float pos1a = nb * (float) Math.cos((float) (j + 1) / 48
						* (mpin * 2));

				int texnum = planet[j][i];
				if (newgame == 1) {
					texnum = randb(4);
					planet[j][i] = texnum;
				}

				// Quad corners run ring i at slice j, ring i at slice j+1, ring i+1 at slice j+1,
				// then ring i+1 at slice j, walking the edge of the cell in order.
				ListElem l1 = new ListElem(pos1, pos2, pos3, pos5, pos4, pos3, pos1a, pos2a, pos3a, pos1b, pos2b, pos3a, texnum);
				Vektor p1 = new Vektor(l1.x1, l1.y1, l1.z1);
				Vektor p2 = new Vektor(l1.x2, l1.y2, l1.z2);
				Vektor p3 = new Vektor(l1.x3, l1.y3, l1.z3);
				Vektor p4 = new Vektor(l1.x4, l1.y4, l1.z4);

				Polygon poly = new Polygon(p1,p2,p3,p4,glt[texnum]);
				planetg.add(poly);

				liste.add(l1);
			}
		}
		// planet unten
		for (int j = 0; j < 48; j++) {
			la.setText("planet body: "+j);
			// Bottom cap: triangles from ring 23 (polar angle 23π/24) down to the pole (0, 0,
			// -1200), with textures stored in band 23.
			float alpha1 = 23f / 12 * mpin / 2;

			float pos3 = 1200 * (float) Math.cos(alpha1);
			float nb = 1200 * (float) Math.sin(alpha1);
			float pos2 = nb * (float) Math.sin((float) j / 48 * (mpin * 2));
			float pos1 = nb * (float) Math.cos((float) j / 48 * (mpin * 2));

			float pos2a = nb * (float) Math.sin((float) (j + 1) / 48
					* (mpin * 2));
			float pos1a = nb * (float) Math.cos((float) (j + 1) / 48
					* (mpin * 2));

			int texnum = planet[j][23];
			if (newgame == 1) {
				texnum = randb(4);
				planet[j][23] = texnum;
			}

			ListElem l1 = new ListElem(pos1, pos2, pos3, 0, 0, -1200, pos1a, pos2a, pos3, texnum);
			Vektor p1 = new Vektor(l1.x1, l1.y1, l1.z1);
			Vektor p2 = new Vektor(l1.x2, l1.y2, l1.z2);
			Vektor p3 = new Vektor(l1.x3, l1.y3, l1.z3);
			Vektor p4 = new Vektor(l1.x4, l1.y4, l1.z4);

			Polygon poly = new Polygon(p1, p2, p3, p4, glt[texnum]);
			planetg.add(poly);
			liste.add(l1);
		}

		eng.add(planetg);

		newgame = 0;
	}
	
	/**
	 * One game tick, called from the render loop through fly. The player moves first, so the
	 * surface, collision and bullet checks all use the new position. Any loss only sets loso, and
	 * the single reset at the end handles it.
	 */
	static void move() {
		loso = 0;

		float a1, a2, a3;

		float rxy = 16 * (float) Math.cos(wyv);
		float rz = 16 * (float) Math.sin(wyv);

		float rx = rz * (float) Math.sin(wxv);
		float ry = rz * (float) Math.cos(wxv);

		float drift = 16;
		xpos = xpos + xdrift * drift;
		ypos = ypos + ydrift * drift;
		zpos = zpos + zdrift * drift;

		// Being inside the planet radius counts as a crash.
		if ((float) Math.sqrt((xpos) * (xpos) + (ypos) * (ypos) + (zpos) * (zpos)) < 1200) {
			loso = 1;
		}

		// About one spawn every 25 ticks. The target point lies on a sphere of radius 1400..1999,
		// with polar angle a2/500·π and azimuth a1/1000·2π. The enemy starts 1500 units back along
		// its horizontal heading alpha + π/2, so it flies toward that point. Example: a1 0 gives
		// heading (0, 1, 0) and a start 1500 below the point in y.
		if (randb(25) == 0) {
			a1 = randb(1000); //0-999
			a2 = randb(500);  //0-499
			a3 = randb(600);  //0-599
			float pos3 = (1400 + a3) * (float) Math.cos((float) a2 / 500 * mpin);
																																								
			float nb =  (1400 + a3) * (float) Math.sin((float) a2 / 500 * mpin);
			float pos2 = nb * (float) Math.sin((float) a1 / 1000 * (mpin * 2));
			float pos1 = nb * (float) Math.cos((float) a1 / 1000 * (mpin * 2));

			float alpha = a1 / 1000 * mpin * 2;
			float sx = (float) Math.cos(alpha + mpin / 2);
			float sy = (float) Math.sin(alpha + mpin / 2);

			// Takes the first free slot. If all 50 are busy, a random live enemy is overwritten,
			// and its old group is removed from eng before the new one is built.
			int gn = 0;
			while ((gn < 50) && (gegneractive[gn] == 1)) {
				gn++;
			}
			if (gn == 50) {

				gn = randb(50);
			}
			// Types range over 0..level, so higher levels bring faster enemies that turn more
			// quickly.
			gegnertype[gn] = randb(level + 1);

			gegneractive[gn] = 1;
			gegnerx[gn] = (int) (pos1 - sx * 1500);
			gegnery[gn] = (int) (pos2 - sy * 1500);
			gegnerz[gn] = (int) pos3;
			gegnerbeta[gn] = mpin / 2;
			gegneralpha[gn] = alpha + mpin / 2;
			gegnerbetastart[gn] = mpin / 2;
			gegneralphastart[gn] = alpha + mpin / 2;
			if (gegners[gn] != null) {
				eng.remove(gegners[gn]);
			}

			created[gn] = 0;

			createone();

		}

		for (int i = 0; i < 50; i++) {
			float dext = 0, dexty = 0, dextz = 0;
			if (gegneractive[i] == 1) {
				// Vector from the enemy to the player, turned below into a target polar angle atx
				// (measured from +z) and a target azimuth aty. With zero horizontal distance, atx
				// ends at 0 whatever the sign of dextz. With dext 0 the azimuth is ±π/2 by the
				// sign of dexty, and a negative dext adds π because atan only covers -π/2..π/2.
				dext = xpos - gegnerx[i];
				dexty = ypos - gegnery[i];
				dextz = zpos - gegnerz[i];

				float dext1 = (float) Math.sqrt((dext) * (dext) + (dexty) * (dexty));
				float atx = mpin / 2;
				if (dext1 != 0)
					atx = (float) Math.atan((float) (dextz) / (float) (dext1));
				atx = -atx + mpin / 2;// winkel

				float aty = 0;
				if (dext != 0)
					aty = (float) Math.atan((dexty) / (float) (dext));
				else {
					if (dexty > 0)
						aty = mpin / 2;
					else
						aty = -mpin / 2;
				}

				if (dext < 0) {
					aty = aty + mpin;
				}

				// Each angle steps toward its target by (type + 1) degrees per tick, for example 1
				// degree for type 0. The two tests run in sequence, so a step that would cross the
				// target is undone by the second test, and the angle holds within one step of the
				// target.
				if (gegnerbeta[i] > atx)
					gegnerbeta[i] = gegnerbeta[i] - mpin / 180 * (gegnertype[i] + 1);
				if (gegnerbeta[i] < atx)
					gegnerbeta[i] = gegnerbeta[i] + mpin / 180 * (gegnertype[i] + 1);

				if (gegneralpha[i] > aty)
					gegneralpha[i] = gegneralpha[i] - mpin / 180 * (gegnertype[i] + 1);
				if (gegneralpha[i] < aty)
					gegneralpha[i] = gegneralpha[i] + mpin / 180 * (gegnertype[i] + 1);

				// The geometry gets the heading change since creation and is placed at the enemy's
				// position before that position advances.
				gegners[i].rotb(gegneralpha[i] - gegneralphastart[i], gegnerbeta[i] - gegnerbetastart[i]);
				gegners[i].transform(gegnerx[i], gegnery[i], gegnerz[i]);

				// Moves 8 + type units along the heading and truncates each coordinate to an
				// integer. The step vector pos1..pos3 is reused for the shot below.
				float pos3 = (8 + gegnertype[i]) * (float) Math.cos(gegnerbeta[i]);
				float nb = (8 + gegnertype[i]) * (float) Math.sin(gegnerbeta[i]);
				float pos2 = nb * (float) Math.sin(gegneralpha[i]);
				float pos1 = nb * (float) Math.cos(gegneralpha[i]);

				gegnerx[i] = (int) (gegnerx[i] + pos1);
				gegnery[i] = (int) (gegnery[i] + pos2);
				gegnerz[i] = (int) (gegnerz[i] + pos3);

				if (gegners[i] != null) {
				}

				// About one shot per enemy every 30 ticks. The bullet starts two steps ahead of
				// the enemy's position and moves two steps per tick, for example 16 units for type
				// 0. The slot is chosen as for spawning, and any previous Kugel in that slot is
				// removed.
				int shoot = randb(30);
				if (shoot == 0) {
					int gk = 0;
					while ((gk < 250) && (kugelactive[gk] == 1)) {
						gk++;
					}
					if (gk == 250) {
						gk = randb(250);
					}
					kugelactive[gk] = 1;
					kugeltype[gk] = 2;
					kugelx[gk] = gegnerx[i] + pos1 * 2;
					kugely[gk] = gegnery[i] + pos2 * 2;
					kugelz[gk] = gegnerz[i] + pos3 * 2;
					kugeldx[gk] = (pos1 * 2f);
					kugeldy[gk] = (pos2 * 2f);
					kugeldz[gk] = (pos3 * 2f);

					if (kugeln[gk] != null) {
						eng.remove(kugeln[gk]);
					}

					kugeln[gk] = new Kugel(new Vektor(kugelx[gk],kugely[gk],kugelz[gk]),5,255,0, 0);
					eng.add(kugeln[gk]);
				}

				// Coming within 48 units of an enemy costs a life.
				if ((float) Math.sqrt((gegnerx[i] - xpos) * (gegnerx[i] - xpos) + (gegnery[i] - ypos) * (gegnery[i] - ypos) + (gegnerz[i] - zpos)
						* (gegnerz[i] - zpos)) < 48) {
					loso = 1;
				}

				float dme = (float) Math.sqrt(((gegnerx[i]) * (gegnerx[i]) + (gegnery[i]) * (gegnery[i]) + (gegnerz[i]) * (gegnerz[i])));

				// Enemies that have not been hit vanish on entering the planet or on passing 3000
				// on the positive side of any axis.
				if (gegnertype[i] <= 4) {
					if ((dme < 1200) || (gegnerx[i] > 3000) || (gegnery[i] > 3000) || (gegnerz[i] > 3000)) {
						gegneractive[i] = 0;
						eng.remove(gegners[i]);
					}
				}

				// Only player shots (type 1) hit, and only enemies not already in the hit state. A
				// hit switches the enemy to type 5 and counts it in treffer, and every 25th hit
				// raises level. The bullet slot is freed, but its Kugel is only removed from eng
				// when the slot is reused.
				for (int k = 0; k < 250; k++) {
					if ((kugelactive[k] == 1) && (kugeltype[k] == 1))
					{
						if (gegnertype[i] < 5) {
							dme = (float) Math.sqrt(((kugelx[k] - gegnerx[i]) * (kugelx[k] - gegnerx[i])
									+ (kugely[k] - gegnery[i]) * (kugely[k] - gegnery[i]) + (kugelz[k] - gegnerz[i]) * (kugelz[k] - gegnerz[i])));

							if (dme < 48) {
								if (gegnertype[i] <= 4) {
									gegnercount[i] = 10;
									gegnertype[i] = 5;
									treffer = treffer + 1;

									if (treffer % 25 == 0) {
										level = level + 1;
									}
								}
								kugelactive[k] = 0;
							}
						}
					}
				}

				// The hit state lasts one more tick: the pass in the hit tick zeroes gegnercount,
				// and the next tick removes the enemy. Until then it still turns, moves and may
				// fire.
				if (gegnertype[i] == 5) {
					if (gegnercount[i] > 0) {
						 gegnercount[i] = 0;
					} else {
						gegneractive[i] = 0;
						eng.remove(gegners[i]);
					}

				}
			}
		}

		// Moves each live bullet by its velocity. transform receives the per-tick delta, not the
		// absolute position.
		for (int i = 0; i < 250; i++) {
			if (kugelactive[i] == 1) {
				kugelx[i] = kugelx[i] + (float) 1 * kugeldx[i];
				kugely[i] = kugely[i] + (float) 1 * kugeldy[i];
				kugelz[i] = kugelz[i] + (float) 1 * kugeldz[i];
				kugeln[i].transform(kugeldx[i], kugeldy[i], kugeldz[i]);
				// Only enemy shots (type 2) can hit the player, within 48 units.
				if (kugeltype[i] == 2) {
					if ((float) Math.sqrt((kugelx[i] - xpos) * (kugelx[i] - xpos) + (kugely[i] - ypos) * (kugely[i] - ypos) + (kugelz[i] - zpos)
							* (kugelz[i] - zpos)) < 48)
					{
						kugelactive[i] = 0;
						eng.remove(kugeln[i]);
						loso = 1;
					}
				}
				// A bullet is retired past 3000 on any axis, in either direction.
				if ((Math.abs(kugelx[i]) > 3000) || (Math.abs(kugely[i]) > 3000) || (Math.abs(kugelz[i]) > 3000)) {
					kugelactive[i] = 0;
					eng.remove(kugeln[i]);
				}

			}
		}

		// A loss puts the ship back at its start pose: 200 units above the +z pole, heading +y, up
		// +z, right +x. lifes can reach 0 or below; glutDisplay then shows the lost text, but move
		// keeps running.
		if (loso == 1) {
			lifes = lifes - 1;
			loso = 0;

			xpos = 0;
			ypos = 0;
			zpos = 1400;
			xdrift = 0;
			ydrift = 1;
			zdrift = 0;

			upxd = 0;
			upyd = 0;
			upzd = 1;
			rightxd = 1;
			rightyd = 0;
			rightzd = 0;

			wxv = -mpin / 2;
			wyv = -mpin / 2;

			canvas.reload();
		}
	}
	

	/**
	 * Camera values for eng.setCam: the eye at [0..2], a look-at point 32 units ahead along drift
	 * at [3..5], and the up vector at [6..8].
	 */
	static float[] flightb = new float[9];
	/**
	 * Refreshes flightb from the current position and frame. The loop calls it every tick before
	 * setCam, and special calls it again after each turn.
	 */
	void changeLookAt()	{
		
		float rayy = 32 * (float)Math.cos(wyv);
		float rayz = 32 * (float)Math.sin(wyv);
		float raya = rayz * (float)Math.sin(wxv);
		float rayb = rayz * (float)Math.cos(wxv);
		// wxv wyv Winkel
	 	double b0 = wyv + Math.PI / 2;
		double a0 = wxv;
		float rayz1 = (float)Math.cos(b0);
		float r2 = (float)Math.sin(b0);
		float raya1 = r2 * (float)Math.sin(a0);
		float rayb1 = r2 * (float)Math.cos(a0);

		flightb[0] = (xpos);
		flightb[1] = (ypos);
		flightb[2] = (zpos);
		
		flightb[3] = (xpos + xdrift * 32);
		flightb[4] = (ypos + ydrift * 32);
		flightb[5] = (zpos + zdrift * 32);
		
		flightb[6] = (upxd);
		flightb[7] = (upyd);
		flightb[8] = (upzd);

	}

	static void fly() {
		move();
	}

	Thread t;
	static boolean running = true; 

	/**
	 * Writes the status to the label. The lost text takes priority over the won text, and the
	 * level is shown counting from 1.
	 */
	void glutDisplay() {
		String s;
		if (lifes <= 0)
	  {
		s = "you have lost!";
	  }else if (treffer >= 125)
	  {
		s = "you have won!";
	  }else
	  {
	    s = "level "+(level+1)+" lifes "+lifes+" hits "+treffer;
	  }
		la.setText(s);
	}

	/**
	 * Handles the polled key: 27 (Escape) does nothing here and is handled by the loop, 32 (Space)
	 * fires a player shot, and other codes are ignored.
	 */
	void glutKeyboard(int key) {

		switch (key)

		{

		case 27:
			break;

		case 32:
			// Free-slot search works as for enemy shots. The Kugel is built at the origin and then
			// transformed to the muzzle point 32 units ahead of the ship. Its velocity is 24 units
			// per tick along the heading, 8 more than the ship's 16, so shots pull ahead.
			int kd = 0;
			while ((kd < 250) && (kugelactive[kd] == 1)) {
				kd++;
			}
			if (kd == 250) {
				kd = randb(250);
			}
			if (kugeln[kd] != null) {
				eng.remove(kugeln[kd]);
			}
			;
			kugeln[kd] = new Kugel(new Vektor(0,0,0),10,0,255,0);
			eng.add(kugeln[kd]);

			kugelactive[kd] = 1;
			kugeltype[kd] = 1;
			
			float rxy = (float)Math.cos(wyv);
			float rz = (float)Math.sin(wyv);
			float rx = rz * (float)Math.sin(wxv);
			float ry = rz * (float)Math.cos(wxv);

			kugelx[kd] = xpos + xdrift * 32;
			kugely[kd] = ypos + ydrift * 32;
			kugelz[kd] = zpos + zdrift * 32;
			
			kugeldx[kd] = (xdrift * 24);
			kugeldy[kd] = (ydrift * 24);
			kugeldz[kd] = (zdrift * 24);

			kugeln[kd].transform(kugelx[kd], kugely[kd], kugelz[kd]);

			break;
		default:

			break;

		}
	}

	/**
	 * Arrow keys turn the ship frame by 2 degrees and give the canvas a matching π/90 turn. RIGHT
	 * always turns; with mode 0, LEFT, UP and DOWN only set their flags. UP and DOWN also shift
	 * wyv by the same step.
	 */
	void special(int key) {
		if (key == GLUT_KEY_RIGHT) {
			drehmalrechts();
			canvas.rotLeft2(-Math.PI/90f);
			changeLookAt();
		} 
		else if (key == GLUT_KEY_RIGHT && mode == 0) {
			rightb = 1;
			
		} else if (key == GLUT_KEY_LEFT && mode == 0) {
			leftb = 1;
			
		} else if (key == GLUT_KEY_UP && mode == 0) {
			upb = 1;
			
		} else if (key == GLUT_KEY_DOWN && mode == 0) {
			downb = 1;
		
		} else if (key == GLUT_KEY_LEFT) {
			drehmallinks();

			canvas.rotLeft2(Math.PI/90f);
			changeLookAt();
		}
		else if (key == GLUT_KEY_DOWN && mode == 1) {
			wyv = wyv - mpin / 90;
			drehmalunten();

			canvas.rotUp2(-Math.PI/90f);
			changeLookAt();
		} else if (key == GLUT_KEY_UP && mode == 1) {
			wyv = wyv + mpin / 90;
			drehmaloben();
			canvas.rotUp2(Math.PI/90f);

			changeLookAt();
		}
	}
	
	/**
	 * Engine, canvas, applet and label are static so the static game methods can reach them; init
	 * sets them and reinit clears them.
	 */
	private static final long serialVersionUID = -8932022570198542929L;
	static EnginePlanetVelocity eng;
	static XCanvasPlanetVelocity canvas;
	static PlanetVelocityApplet app;
	static JLabel la;
	
	
	/**
	 * Game thread body. Setup order matters: textures must be loaded before createworld indexes
	 * glt, and buildworld seeds rand before createworld calls randb. Each 100 ms tick then updates
	 * the game, sets the camera, applies the polled key and renders one frame off screen.
	 */
	public void run() {
		getImages();
			for (int i = 0; i < 13; i++) {
				glt[i] = (Image) getImage(files[i]);
			}
			buildworld();

			createworld();

			Screen3D screen3D = eng.getScreen3D();
			screen3D.setSize(winW, winH);
			screen3D.setPhysicalScreenWidth(0.8);
			screen3D.setPhysicalScreenHeight(0.6);
			while (running) {
				try {
					Thread.sleep(100);
					fly();
					changeLookAt();
					glutDisplay();

					// Canvas yaw from the heading is atan(x/y), plus π when y is negative so the
					// full circle is covered; betax does the same with z. With ydrift 0, the float
					// division gives ±infinity (atan ±π/2), or NaN for 0/0.
					double w = Math.atan((float) xdrift / ydrift);
					if (ydrift < 0)
						w = w + Math.PI;
					canvas.alphax = w;

					w = Math.atan((float) zdrift / ydrift);
					if (ydrift < 0)
						w = w + Math.PI;
					canvas.betax = w;

					eng.setCam(new Vektor2(flightb[0], flightb[1], flightb[2]), new Vektor2(flightb[3], flightb[4], flightb[5]), new Vektor2(flightb[6],
							flightb[7], flightb[8]));
					// Escape stops the loop after this iteration and creates an InitThread with
					// the applet. The key still goes to special and glutKeyboard below, where 27
					// has no effect.
					int key = eng.getKeyCode();
					if (key == 27 || key==27) {
						running = false;
						new InitThread(app);
						
						
					}
					special(key);
					
					glutKeyboard(key);
					// A fresh RGBA buffer the size of the applet is attached each frame.
					// waitForOffScreenRendering blocks until the frame is done, so img2 holds a
					// finished image before repaint.
					ImageComponent2D osb = new ImageComponent2D(ImageComponent2D.FORMAT_RGBA, new BufferedImage(winW, winH, BufferedImage.TYPE_INT_ARGB));
					eng.setOffScreenBuffer(osb);
					eng.renderOffScreenBuffer();
					eng.waitForOffScreenRendering();
					canvas.img2 = eng.getOffScreenBuffer().getImage();
					canvas.repaint();

				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			}
			

	}

}
