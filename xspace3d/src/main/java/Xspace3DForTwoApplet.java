/*
 * Runs a two-player 3D station-building game as an applet, with two 400×400 views side by side and
 * a status label above each. A background thread runs a loop about every 100 ms: it rebuilds any
 * missing scene groups, moves both craft and checks collisions and docking, updates both cameras
 * and labels, and reads the last key. It then renders both views off-screen in turn through one
 * shared engine. Nearly all state is static and shared between the key handlers, the geometry
 * helpers and the loop, and the instance is reached through `app`. The first craft is `current`.
 * The second craft is `base`, which is also the head of the linked station list that ends at
 * `end`.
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

/**
 * The static fields form one global game state, so only one applet instance can run in a JVM at a
 * time.
 */
public class Xspace3DForTwoApplet extends JApplet implements Runnable, KeyListener
{
    /**
     * Runs `run()`; it is started once, at the end of `init()`.
     */
    Thread thread;
    /**
     * Set in `init()` and used by the static helpers to load resources and to add or remove
     * components.
     */
    static Xspace3DForTwoApplet app;
    
    static int winW, winH;

    /**
     * Optional key remapper, created on the first pass of `run()`; while it is null, or its
     * `applyb` is false, key codes pass through unchanged.
     */
    KeyboardMapperAppletSwing km = null;
    
     /**
      * π/2; `mpin / 90` is π/180, one degree, the step of every view turn.
      */
     static double mpin = Math.PI / 2;

     /**
      * Scratch rotation matrix that `rotate` refills on each call.
      */
     static double[][] drehmat = new double[3][3];
     /**
      * Output of `rotate`; callers copy it out right away, because the next `rotate` call
      * overwrites it.
      */
     static double[] result = new double[3];
     
     /**
      * 0 means the first player's keys turn the view; 1 means they move the craft `current`. Space
      * toggles it.
      */
     static int mode = 1;
     /**
      * Same switch for the second player and `base`, toggled by key code 68.
      */
     static int mode2 = 1;

     /**
      * First view position, copied as truncated ints from `current` in `changeLookAt`.
      */
     static int xpos = 0, ypos = 0, zpos = 0;
     /**
      * Set to 1 by `fly` on any hit; after that, key handling stops and the right label shows only
      * " Crash!".
      */
     static int crash = 0;
     
     /**
      * Unit direction of the first view; together with the up and right triples it forms an
      * orthonormal basis that the turn methods rotate in pairs.
      */
     static double xdrift = 0.0, ydrift = 1.0000000, zdrift = 0.0;
     static double upxd = 0.0, upyd = 0.0, upzd = 1.0000000;
     static double rightxd = 1.0000000, rightyd = 0.0, rightzd = 0.0;

     /**
      * Second view state, the same layout as the first, starting 1000 units along x.
      */
     static int xpos2 = 1000, ypos2 = 0, zpos2 = 0;
     static double xdrift2 = 0.0, ydrift2 = 1.0000000, zdrift2 = 0.0;
     static double upxd2 = 0.0, upyd2 = 0.0, upzd2 = 1.0000000;
     static double rightxd2 = 1.0000000, rightyd2 = 0.0, rightzd2 = 0.0;

     /**
      * Camera data for view 1: eye point, target point and up vector, three doubles each, passed
      * to `eng.setCam` in that order.
      */
     static double[] flightb = new double[9];
     static double[] flightc = new double[9];
     
     static double wx = Math.PI / 2, wy = -Math.PI / 2;
     /**
      * Set by `solve`: 1 when elimination finds a column with no nonzero pivot, and the
      * intersection tests then report no hit.
      */
     static int para = 0;
     static int stars = 0;
    
     /**
      * Key codes that `special` compares for the first player's four direction keys.
      */
     static int GLUT_KEY_DOWN = 38;
     static int GLUT_KEY_UP = 40;
     static int GLUT_KEY_RIGHT = 37;
     static int GLUT_KEY_LEFT = 39;

     
     /**
      * Largest x, y and z station positions reached so far; a new craft spawns 600 units beyond
      * the x maximum.
      */
     static double smaxx = 400.0;
     static double smaxy = 400.0;
     static double smaxz = 400.0;
     /**
      * Set to 1 in `fly` after a dock, so that a new `current` craft is created at the end of that
      * call.
      */
     static int newcurrent = 0;

     /**
      * Camera distance behind the first craft, changed in steps of 10 and kept at least 10.
      */
     static int distance = 1000;
     static int distance2 = 1000;

     /**
      * Head and tail of the station list linked through `next`; `current` is the free-flying craft
      * not yet in the list.
      */
     static StationElem base = null;
     static StationElem end = null;
     static StationElem current = null;
    
     /**
      * Counts modules in the station: it starts at 1 and rises by one per successful dock.
      */
     static int modules = 1;
     
     /**
      * Texture file names and their loaded images, kept in matching order; `getindex` maps a name
      * to an index into both.
      */
     static String[] files;
    static Image[] glt;
    
     /**
      * Augmented 3×5 system for the intersection tests: three equations, four unknowns in columns
      * 0–3, right-hand side in column 4.
      */
     static double[][] ebenen = new double[3][5];

    static Random rand;
    
    /**
     * Loop flag for `run()`; cleared by `destroy`, by key 27 in `glutKeyboard`, and by the loop
     * itself.
     */
    static boolean running = true;
    
    static JLabel la, la2;
    
    /**
     * One engine renders both views; the loop switches its camera between the two renders.
     */
    static EngineXspace3DForTwo eng;
    static XCanvasXspace3DForTwo canvas, canvas2;
    
    private static final long serialVersionUID = -8027109116387612381L;

    /**
     * Lays out the two labels and two canvases by absolute bounds (layout is null), registers this
     * applet as key listener, and starts the loop thread. The window size is read here, before
     * layout is finished, and is later handed to `Screen3D` in `run()`.
     */
    @Override
    public void init()
    {
	// Must come before anything that calls the static helpers, because they reach the applet
	// through `app`.
	app = this;
	
	setLayout(null);
	
	winW = this.getWidth();
	winH = this.getHeight();
	
	la = new JLabel("Xspace3D Applet");
	add(la);
	la.setBounds(10,5,380,27);
	la2 = new JLabel("For Two");
	add(la2);
	la2.setBounds(410,5,380,27);
	
	// The engine must exist before the thread starts, because `run()` and `keyPressed` use it.
	eng = new EngineXspace3DForTwo();
	
	canvas = new XCanvasXspace3DForTwo(400, 400);
	add(canvas);
	canvas.setBounds(0,40,400,400);

	canvas2 = new XCanvasXspace3DForTwo(400, 400);
	add(canvas2);
	canvas2.setBounds(400,40,400,400);
	
	// Focus is requested so that key events reach this listener and are not lost to the canvases.
	this.setVisible(true);
	this.setFocusable(true);
	this.requestFocus();
	addKeyListener(this);
	
	// Started last, after every field that `run()` reads is set.
	thread = new Thread(this);
	
	thread.start();
    }

    public void keyTyped(KeyEvent e)
    {
    }
    
    /**
     * Stores the pressed key in the engine, where the loop picks it up on its next pass through
     * `eng.getKeyCode()`. Only the most recent key per pass is seen.
     */
    public void keyPressed(KeyEvent e)
    {
	// Takes focus back on each key, so later keys keep arriving here.
	requestFocus();

	int keyCode = e.getKeyCode();
	// The remapper may turn a physical key into a game key code; a result of 0 means the key is
	// ignored.
	if(km != null && km.applyb)
	{
	    keyCode = km.getKeyCode(keyCode);
	}
	if(keyCode != 0)
	{
	    // Guards the window between `reinit` setting `eng` to null and a new engine being
	    // assigned.
	    if(eng != null)
	    {
		eng.keycode = keyCode;
	    }
	}
    }

    public void keyReleased(KeyEvent e)
    {
    }
    
    /**
     * Returns the first view, the station list and the textures to their starting values, then
     * detaches the labels and canvases and drops the engine. `mode2`, `distance2` and the second
     * view's position and basis are not touched here.
     */
    public static void reinit()
    {
	mode = 1;
	crash = 0;

	xpos = 0;
	ypos = 0;
	zpos = 0;
	xdrift = 0.0;
	ydrift = 1.0000000d;
	zdrift = 0.0;
	upxd = 0.0;
	upyd = 0.0;
	upzd = 1.0000000d;
	rightxd = 1.0000000d;
	rightyd = 0.0;
	rightzd = 0.0;
	// A fresh array rather than cleared entries, so any holder of the old array keeps its old
	// values.
	flightb = new double[9];
	wx = Math.PI / 2;
	wy = -Math.PI / 2;
	para = 0;
	stars = 0;
    
	smaxx = 400.0;
	smaxy = 400.0;
	smaxz = 400.0;
	
	newcurrent = 0;

	distance = 1000;

	base = null;
	end = null;
	current = null;
    
	modules = 1;
     
	files = null;
	glt = null;
     
	ebenen = new double[3][5];

	running = true;

	// Removing the components requires `app` to be set, as it is in `init()`.
	app.remove(la);
	app.remove(la2);
	
	eng = null;
	
	app.remove(canvas);

	app.remove(canvas2);
    } // public static void reinit()

    /**
     * Stops the loop after its current pass and tells the engine to release its scene.
     */
    @Override
    public void destroy()
    {
	running = false;
	eng.remo();
    }
    
     // Holt die Bitmap zum Texturieren
    public static Image getImage(String fname)
    {
        // Resolves the name from the classpath root; any failure returns null, and that null is
        // stored in `glt`.
        try
        {
            URL url = app.getClass().getResource("/" + fname);
            return app.getToolkit().getImage(url);
        }
        catch(Exception e)
        {
            return null;
        }
    } // public static Image getImage(String fname)

    /**
     * Opens a classpath resource from the root; on failure it prints the stack trace and returns
     * null.
     */
    public static InputStream getInputStream(String fname)
    {
	try
	{
	    return app.getClass().getResourceAsStream("/" + fname);
	}
	catch(Exception e)
	{
	    e.printStackTrace(System.out);
	    return null;
	}
    } // public static InputStream getInputStream(String fname)

    /**
     * Fills the texture name table and creates the first station element and the first free craft.
     * It must run before `buildworld`, which reads `files` and `glt`.
     */
    static void getImages()
    {
	rand = new Random(System.currentTimeMillis());

	// 12 entries; `getindex` and the loading loop in `run()` both assume this count.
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
	
	// The second constructor argument is 2 for the station head and 1 for a free craft; `fly`
	// passes 0 for docked modules.
	base = new StationElem(rando(), 2);
	end = base;

	end.next = null;
	// The first craft starts away from the station head at (1000, 600, 800).
	current = new StationElem(rando(),1);
	current.basex = 1000;
	current.basey = 600;
	current.basez = 800;
    } // static void getImages()
    
     /**
      * Handles the non-direction keys and the second player's keys. The first if-chain covers
      * general keys and the second covers the letters; both chains are checked for every key.
      */
     static void glutKeyboard(int key)
     {
	// Key 27 ends the loop; `run()` also checks for 27 before it calls this method.
	if(key == 27)
	{
	    running = false;
	}
	else if(key == 32)
	{
	    if(mode == 0)
	    {
		mode = 1;
	    }
	    else
	    {
		mode = 0;
	    }
	}
	else if(key == 68) // D 2.Raumschiff
	{
	    if(mode2 == 0)
	    {
		mode2 = 1;
	    }
	    else
	    {
		mode2 = 0;
	    }
	}
	else if((key == 10) || (key == 13))
	{
	    // Enter (code 10 or 13) calls `forward` on the first craft; key 65 does the same for
	    // `base`.
	    if(current != null)
	    {
		current.forward();
	    }
	}
	else if(key == 65)
	{
	    if(base != null)
	    {
		base.forward();
	    }
	}
	else if(key == 521)
	{
	    distance = distance + 10;
	}
	else if(key == 45)
	{
	    // Decreasing only while above 10 keeps the distance at 10 or more; for example 20 becomes
	    // 10, and then it stays at 10.
	    if(distance > 10)
	    {
		distance = distance - 10;
	    }
	}
	else if(key == 70) // F 2.Raumschiff
	{
	    distance2 = distance2 + 10;
	}
	else if(key == 86) // V 2.Raumschiff
	{
	    if(distance2 > 10)
	    {
		distance2 = distance2 - 10;
	    }
	}

	// This chain is separate from the one above. In mode2 0 the four letters turn the second
	// view's basis by 1° and the second canvas by 2°. In mode2 1 they move `base`.
	if((key == 89) && (mode2 == 0)) // y - 2.Raumschiff
	{
	    drehmalrechts2();
	    canvas2.rotLeft2(-Math.PI / 180.0 * 2);
	    changeLookAt2(); 
	}
	else if((key == 67) && (mode2 == 0)) // c - 2.Raumschiff
	{
	    drehmallinks2();
	    canvas2.rotLeft2(Math.PI / 180.0 * 2);
	    changeLookAt2(); 
	}
	else if((key == 88) && (mode2 == 0)) // x - 2.Raumschiff
	{
	    drehmalunten2();
	    canvas2.rotUp2(-Math.PI / 180.0 * 2);
	    changeLookAt2();  
	}
	else if((key == 83) && (mode2 == 0)) // s - 2.Raumschiff
	{
	    drehmaloben2();
	    canvas2.rotUp2(Math.PI / 180.0 * 2);
	    changeLookAt2(); 
	}
	else if((key == 83) && (mode2 == 1)) // s - 2.Raumschiff
	{
	    if(base != null)
	    {
		base.up();
	    }
	}
	else if((key == 88) && (mode2 == 1)) // x - 2.Raumschiff
	{
	    if(base != null)
	    {
		base.down();
	    }
	}
	else if((key == 89) && (mode2 == 1)) // y - 2.Raumschiff
	{
	    if(base != null)
	    {
		base.right();
	    }
	}
	else if((key == 67) && (mode2 == 1)) // c - 2.Raumschiff
	{
	    if(base != null)
	    {
		base.left();
	    }
	}
     } // static void glutKeyboard(int key)
     
     /**
      * Maps the four direction codes for the first player: in mode 0 they turn the view basis and
      * canvas, and in mode 1 they move `current`. The code sets in this method and in
      * `glutKeyboard` do not overlap, so the loop can call both with the same key.
      */
     static void special(int key)
     {
	if((key == GLUT_KEY_RIGHT) && (mode == 0))
	{
	    drehmalrechts();
	    canvas.rotLeft2(-Math.PI / 180.0 * 2);
	    changeLookAt(); 
	}
	else if((key == GLUT_KEY_LEFT) && (mode == 0))
	{
	    drehmallinks();
	    canvas.rotLeft2(Math.PI / 180.0 * 2);
	    changeLookAt(); 
	}
	else if((key == GLUT_KEY_UP) && (mode == 0))
	{
	    drehmalunten();
	    canvas.rotUp2(-Math.PI / 180.0 * 2);
	    changeLookAt(); 
	}
	else if((key == GLUT_KEY_DOWN) && (mode == 0))
	{
	    drehmaloben();
	    canvas.rotUp2(Math.PI / 180.0 * 2);
	    changeLookAt(); 
	}
	else if((key == GLUT_KEY_DOWN) && (mode == 1))
	{
	    // Null checks allow for the moment after a dock, before `fly` has assigned the new craft.
	    if(current != null)
	    {
		current.up();
	    }
	}
	else if((key == GLUT_KEY_UP) && (mode == 1))
	{
	    if(current != null)
	    {
		current.down();
	    }
	}
	else if((key == GLUT_KEY_RIGHT) && (mode == 1))
	{
	    if(current != null)
	    {
		current.right();
	    }
	}
	else if((key == GLUT_KEY_LEFT) && (mode == 1))
	{
	    if(current != null)
	    {
		current.left();
	    }
	}
     } // static void special(int key)

     /**
      * Rotates v by angle alpha around axis r and writes the result into `result`. The matrix is
      * the transpose of the usual right-handed axis-angle matrix, so the turn is by −alpha in the
      * right-handed sense. For example, axis (0,0,1) with alpha π/2 maps (1,0,0) to (0,−1,0).
      */
     static void rotate(double rx, double ry, double rz, double alpha, double vx, double vy, double vz)
     {
	 double r1, st;

	 // The axis is normalized first, so it may have any length; a zero axis gives NaN in every
	 // entry.
	 st = Math.sqrt(rx*rx + ry*ry + rz*rz);
	 
	 rx = rx/st;
	 ry = ry/st;
	 rz = rz/st;
	 
	 drehmat[0][0] = 1 - (ry*ry + rz*rz) * (1 - Math.cos(alpha));
	 drehmat[0][1] = rx * ry * (1 - Math.cos(alpha)) + rz * Math.sin(alpha);
	 drehmat[0][2] = rx * rz * (1 - Math.cos(alpha)) - ry * Math.sin(alpha);

	 drehmat[1][0] = rx * ry * (1 - Math.cos(alpha)) - rz * Math.sin(alpha);
	 drehmat[1][1] = 1 - (rx*rx + rz*rz) * (1 - Math.cos(alpha));
	 drehmat[1][2] = ry * rz * (1 - Math.cos(alpha)) + rx * Math.sin(alpha);

	 drehmat[2][0] = rx * rz * (1 - Math.cos(alpha)) + ry * Math.sin(alpha);
	 drehmat[2][1] = ry * rz * (1 - Math.cos(alpha)) - rx * Math.sin(alpha);
	 drehmat[2][2] = 1 - (rx*rx + ry*ry) * (1 - Math.cos(alpha));
	 
	 // Row i of the matrix dotted with v gives component i of the result.
	 r1 = vx * drehmat[0][0];
         r1 = r1 + vy * drehmat[0][1];
         r1 = r1 + vz * drehmat[0][2];
         result[0] = r1;
         r1 = vx * drehmat[1][0];
         r1 = r1 + vy * drehmat[1][1];
         r1 = r1 + vz * drehmat[1][2];
         result[1] = r1;
         r1 = vx * drehmat[2][0];
         r1 = r1 + vy * drehmat[2][1];
         r1 = r1 + vz * drehmat[2][2];
         result[2] = r1;
     } // static void rotate(double rx, double ry, double rz, double alpha, double vx, double vy, double vz)
     
     /**
      * Turns heading and right together by +1° around up, so up stays fixed and the three stay
      * orthogonal. The other seven turn methods differ only in axis, sign or view.
      */
     static void drehmalrechts()
     {
	rotate(upxd, upyd, upzd, mpin / 90, xdrift, ydrift, zdrift);
	xdrift = result[0];
	ydrift = result[1];
	zdrift = result[2];
	rotate(upxd, upyd, upzd, mpin / 90, rightxd, rightyd, rightzd);
	rightxd = result[0];
	rightyd = result[1];
	rightzd = result[2];
     } // static void drehmalrechts()

     static void drehmallinks()
     {
	rotate(upxd, upyd, upzd, -mpin / 90, xdrift, ydrift, zdrift);
	xdrift = result[0];
	ydrift = result[1];
	zdrift = result[2];
	rotate(upxd, upyd, upzd, -mpin / 90, rightxd, rightyd, rightzd);
	rightxd = result[0];
	rightyd = result[1];
	rightzd = result[2];
     } // static void drehmallinks()

     /**
      * Pitches around the right vector, turning heading and up together.
      */
     static void drehmalunten()
     {
	rotate(rightxd, rightyd, rightzd, mpin / 90, xdrift, ydrift, zdrift);
	xdrift = result[0];
	ydrift = result[1];
	zdrift = result[2];
	rotate(rightxd, rightyd, rightzd, mpin / 90, upxd, upyd, upzd);
	upxd = result[0];
	upyd = result[1];
	upzd = result[2];
     } // static void drehmalunten()

     static void drehmaloben()
     {
	rotate(rightxd, rightyd, rightzd, -mpin / 90, xdrift, ydrift, zdrift);
	xdrift = result[0];
	ydrift = result[1];
	zdrift = result[2];
	rotate(rightxd, rightyd, rightzd, -mpin / 90, upxd, upyd, upzd);
	upxd = result[0];
	upyd = result[1];
	upzd = result[2];
     } // static void drehmaloben()

     /**
      * Same as `drehmalrechts`, applied to the second view's vectors.
      */
     static void drehmalrechts2()
     {
	rotate(upxd2, upyd2, upzd2, mpin / 90, xdrift2, ydrift2, zdrift2);
	xdrift2 = result[0];
	ydrift2 = result[1];
	zdrift2 = result[2];
	rotate(upxd2, upyd2, upzd2, mpin / 90, rightxd2, rightyd2, rightzd2);
	rightxd2 = result[0];
	rightyd2 = result[1];
	rightzd2 = result[2];
     } // static void drehmalrechts2()

     static void drehmallinks2()
     {
	rotate(upxd2, upyd2, upzd2, -mpin / 90, xdrift2, ydrift2, zdrift2);
	xdrift2 = result[0];
	ydrift2 = result[1];
	zdrift2 = result[2];
	rotate(upxd2, upyd2, upzd2, -mpin / 90, rightxd2, rightyd2, rightzd2);
	rightxd2 = result[0];
	rightyd2 = result[1];
	rightzd2 = result[2];
     } // static void drehmallinks2()

     static void drehmalunten2()
     {
	rotate(rightxd2, rightyd2, rightzd2, mpin / 90, xdrift2, ydrift2, zdrift2);
	xdrift2 = result[0];
	ydrift2 = result[1];
	zdrift2 = result[2];
	rotate(rightxd2, rightyd2, rightzd2, mpin / 90, upxd2, upyd2, upzd2);
	upxd2 = result[0];
	upyd2 = result[1];
	upzd2 = result[2];
     } // static void drehmalunten2()

     static void drehmaloben2()
     {
	rotate(rightxd2, rightyd2, rightzd2, -mpin / 90, xdrift2, ydrift2, zdrift2);
	xdrift2 = result[0];
	ydrift2 = result[1];
	zdrift2 = result[2];
	rotate(rightxd2, rightyd2, rightzd2, -mpin / 90, upxd2, upyd2, upzd2);
	upxd2 = result[0];
	upyd2 = result[1];
	upzd2 = result[2];
     } // static void drehmaloben2()
     
     /**
      * Swaps rows i and j of `ebenen`, all five columns.
      */
     static void change(int i, int j)
     {
	double temp1, temp2, temp3, temp4, temp5;
	int k;
	
	temp1 = ebenen[i][0];
	temp2 = ebenen[i][1];
	temp3 = ebenen[i][2];
	temp4 = ebenen[i][3];
	temp5 = ebenen[i][4];
	for(k = 0; k < 5; k++)
	{
	    ebenen[i][k] = ebenen[j][k];
	}
	ebenen[j][0] = temp1;
	ebenen[j][1] = temp2;
	ebenen[j][2] = temp3;
	ebenen[j][3] = temp4;
	ebenen[j][4] = temp5;
     } // static void change(int i, int j)
     
     /**
      * Forward Gaussian elimination on the 3×5 system. For each column i it picks the first row at
      * or below i with a nonzero entry, swaps it up, and clears that column in the rows below.
      * Afterwards rows 0–2 are upper triangular in columns 0–2, and column 3 stays as a free
      * unknown for the callers to fix.
      */
     static void solve()
     {
	 int p, i, k;
	    
	 para = 0;
	 // The loop stops early once `para` is 1, leaving the matrix partly reduced.
	 for(i = 0; (i < 3) && (para == 0); i++)
	 {
	     p = i;
	     // The pivot is the first nonzero entry, not the largest; only an exact 0 counts as
	     // missing.
	     while((p < 3) && (ebenen[p][i] == 0)) // Koeffizient auswaehlen
	     {
		 p = p + 1;
	     }
	     if(p == 3) // gleichungen sind parallel
	     { 
		 para = 1; // (spezialfälle noch behandeln)
	     }
	     else
	     {
		 if(p != i)
		 {
		     change(i,p); // ebene mit nicht-null koeffizienten vorne
		 }
		 for(p = i+1; p < 3; p++) // welche ebenen müssen ggf. noch behandelt werden
		 {
		     if(ebenen[p][i] != 0) // nullen erzeugen, wo noch keine stehen
		     {
			 // The factor makes row p's entry in column i exactly zero once row i, scaled by it,
			 // is subtracted.
			 double helper = ebenen[p][i] / ebenen[i][i];
		         for(k = i; k < 5; k++)
			 {
			     ebenen[p][k] = ebenen[p][k] - helper*ebenen[i][k];
			 }
		     } 
		 }
	     }
	 }
     } // static void solve()

    // returns 1, when triangles do cut each other, 0 otherwise
     static int schnitttt(double t1, double t2, double t3,
    			  double u1, double u2, double u3,
    			  double v1, double v2, double v3,
    			  double tt1, double tt2, double tt3,
    			  double uu1, double uu2, double uu3,
    			  double vv1, double vv2, double vv3)
     {
	// Solves t + my·u + mu·v = tt + λ·uu + ν·vv with ν = 0, which is the edge tt→tt+uu of the
	// second triangle against the first triangle. It then repeats with uu and vv swapped. A hit
	// needs the edge parameter in [0,1], and my and mu non-negative with sum at most 1.
	double lambda, mu, my, p, q;
	
	// Right side tt − t; columns 0 and 1 hold the first triangle's edge vectors, and columns 2 and
	// 3 the negated edges of the second.
	ebenen[0][4] = tt1 - t1;
	ebenen[1][4] = tt2 - t2;
	ebenen[2][4] = tt3 - t3;
	ebenen[0][0] = u1;
	ebenen[1][0] = u2;
	ebenen[2][0] = u3;
	ebenen[0][1] = v1;
	ebenen[1][1] = v2;
	ebenen[2][1] = v3;
	ebenen[0][2] = -uu1;
	ebenen[1][2] = -uu2;
	ebenen[2][2] = -uu3;
	ebenen[0][3] = -vv1;
	ebenen[1][3] = -vv2;
	ebenen[2][3] = -vv3;
	solve();
	if(para == 0)
	{
	    // Back-substitution with the fourth unknown set to 0, so the column-3 terms drop out.
	    lambda = ebenen[2][4] / ebenen[2][2];
	    mu = (ebenen[1][4] - lambda*ebenen[1][2]) / ebenen[1][1];
	    my = (ebenen[0][4] - lambda*ebenen[0][2] - mu*ebenen[0][1]) / ebenen[0][0];
	    if((lambda >= 0) && (lambda <= 1) && (mu >= 0) && (mu <= 1) 
	                  && (my >= 0) && (my <= 1) && (my + mu <= 1))
	    {
		return(1);
	    }
	    else  // test other combination
	    {
		// The matrix was changed by `solve`, so it is rebuilt with the two edges of the second
		// triangle in swapped columns.
		ebenen[0][4] = tt1 - t1;
		ebenen[1][4] = tt2 - t2;
		ebenen[2][4] = tt3 - t3;
		ebenen[0][0] = u1;
		ebenen[1][0] = u2;
		ebenen[2][0] = u3;
		ebenen[0][1] = v1;
		ebenen[1][1] = v2;
		ebenen[2][1] = v3;
		ebenen[0][2] = -vv1;
		ebenen[1][2] = -vv2;
		ebenen[2][2] = -vv3;
		ebenen[0][3] = -uu1;
		ebenen[1][3] = -uu2;
		ebenen[2][3] = -uu3;
		solve();
		p = ebenen[2][4] / ebenen[2][2];
		q = (ebenen[1][4] - p*ebenen[1][2]) / ebenen[1][1];
		my = (ebenen[0][4] - p*ebenen[0][2] - q*ebenen[0][1]) / ebenen[0][0];
		if((p >= 0) && (p <= 1) && (q >= 0) && (q <= 1) 
		             && (my >= 0) && (my <= 1) && (my + q <= 1))
		{
		    return(1);
		}
		else
		{
		    return(0);
		}
	    }
	}
	else
	{
	    return(0);
	}
     } // static int schnitttt(...)
    
    // returns 1, when quads do cut each other, 0 otherwise
     static int schnittqq(double t1, double t2, double t3,
 		          double u1, double u2, double u3,
    			  double v1, double v2, double v3,
 		          double tt1, double tt2, double tt3,
 		          double uu1, double uu2, double uu3,
 		          double vv1, double vv2, double vv3)
    {
	// Same system as `schnitttt`, but each shape is a parallelogram spanned from its corner by two
	// edge vectors. All four edges of the second shape are tested: the two edges from tt, and the
	// two shifted by the other edge vector. A hit needs my and mu in [0,1] with no sum limit.
	double lambda, mu, my, p, q;
	
	ebenen[0][4] = tt1 - t1;
	ebenen[1][4] = tt2 - t2;
	ebenen[2][4] = tt3 - t3;
	ebenen[0][0] = u1;
	ebenen[1][0] = u2;
	ebenen[2][0] = u3;
	ebenen[0][1] = v1;
	ebenen[1][1] = v2;
	ebenen[2][1] = v3;
	ebenen[0][2] = -uu1;
	ebenen[1][2] = -uu2;
	ebenen[2][2] = -uu3;
	ebenen[0][3] = -vv1;
	ebenen[1][3] = -vv2;
	ebenen[2][3] = -vv3;
	solve();
	if(para == 0)
	{
	    lambda = ebenen[2][4] / ebenen[2][2];
	    mu = (ebenen[1][4] - lambda*ebenen[1][2]) / ebenen[1][1];
	    my = (ebenen[0][4] - lambda*ebenen[0][2] - mu*ebenen[0][1]) / ebenen[0][0];
	    if((lambda >= 0) && (lambda <= 1) && (mu >= 0) && (mu <= 1) 
	                  && (my >= 0) && (my <= 1))
	    {
		return(1);
	    }
	    else  // test other combinations
	    {
		// Reuses the reduced system with the fourth unknown set to 1, which moves column 3 to the
		// right side. This tests the edge tt+vv → tt+vv+uu.
		lambda = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
		mu = (ebenen[1][4] - ebenen[1][3] - lambda*ebenen[1][2]) / ebenen[1][1];
		my = (ebenen[0][4] - ebenen[0][3] - lambda*ebenen[0][2] - mu*ebenen[0][1]) / ebenen[0][0];
		if((lambda >= 0) && (lambda <= 1) && (mu >= 0) && (mu <= 1) 
		              && (my >= 0) && (my <= 1))
		{
		    return(1);
		}
		else
		{
		    // Rebuilt with uu and vv swapped, to test the edges along vv from tt and from tt+uu.
		    ebenen[0][4] = tt1 - t1;
		    ebenen[1][4] = tt2 - t2;
		    ebenen[2][4] = tt3 - t3;
		    ebenen[0][0] = u1;
		    ebenen[1][0] = u2;
		    ebenen[2][0] = u3;
		    ebenen[0][1] = v1;
		    ebenen[1][1] = v2;
		    ebenen[2][1] = v3;
		    ebenen[0][2] = -vv1;
		    ebenen[1][2] = -vv2;
		    ebenen[2][2] = -vv3;
		    ebenen[0][3] = -uu1;
		    ebenen[1][3] = -uu2;
		    ebenen[2][3] = -uu3;
		    solve();
		    p = ebenen[2][4] / ebenen[2][2];
		    q = (ebenen[1][4] - p*ebenen[1][2]) / ebenen[1][1];
		    my = (ebenen[0][4] - p*ebenen[0][2] - q*ebenen[0][1]) / ebenen[0][0];
		    if((p >= 0) && (p <= 1) && (q >= 0) && (q <= 1) 
			             && (my >= 0) && (my <= 1))
		    {
			return(1);
		    }
		    else
		    {
			lambda = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
			mu = (ebenen[1][4] - ebenen[1][3] - lambda*ebenen[1][2]) / ebenen[1][1];
			my = (ebenen[0][4] - ebenen[0][3] - lambda*ebenen[0][2] - mu*ebenen[0][1]) / ebenen[0][0];
			if((lambda >= 0) && (lambda <= 1) && (mu >= 0) && (mu <= 1) 
			              && (my >= 0) && (my <= 1))
			{
			    return(1);
			}
			else
			{
			    return(0);
		        }
		    }
		}
	    }
	}
	else
	{
	    return(0);
	}
     } // static int schnittqq(...)

    // returns 1, when a triangle and a quad do cut each other, 0 otherwise
     static int schnitttq(double t1, double t2, double t3,
			  double u1, double u2, double u3,
 			  double v1, double v2, double v3,
			  double tt1, double tt2, double tt3,
			  double uu1, double uu2, double uu3,
			  double vv1, double vv2, double vv3)
     {
	// Mixed test: the first shape is a triangle (my + mu ≤ 1) and the second a parallelogram,
	// whose four edges are tested in the same order as in `schnittqq`. Callers pass the triangle
	// first.
	double lambda, mu, my, p, q;
	
	ebenen[0][4] = tt1 - t1;
	ebenen[1][4] = tt2 - t2;
	ebenen[2][4] = tt3 - t3;
	ebenen[0][0] = u1;
	ebenen[1][0] = u2;
	ebenen[2][0] = u3;
	ebenen[0][1] = v1;
	ebenen[1][1] = v2;
	ebenen[2][1] = v3;
	ebenen[0][2] = -uu1;
	ebenen[1][2] = -uu2;
	ebenen[2][2] = -uu3;
	ebenen[0][3] = -vv1;
	ebenen[1][3] = -vv2;
	ebenen[2][3] = -vv3;
	solve();
	if(para == 0)
	{
	    lambda = ebenen[2][4] / ebenen[2][2];
	    mu = (ebenen[1][4] - lambda*ebenen[1][2]) / ebenen[1][1];
	    my = (ebenen[0][4] - lambda*ebenen[0][2] - mu*ebenen[0][1]) / ebenen[0][0];
	    if((lambda >= 0) && (lambda <= 1) && (mu >= 0) && (mu <= 1) 
	                  && (my >= 0) && (my <= 1) && (my + mu <= 1))
	    {
		return(1);
	    }
	    else  // test other combinations
	    {
		// Fourth unknown at 1: the parallelogram's edge from tt+vv along uu.
		lambda = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
		mu = (ebenen[1][4] - ebenen[1][3] - lambda*ebenen[1][2]) / ebenen[1][1];
		my = (ebenen[0][4] - ebenen[0][3] - lambda*ebenen[0][2] - mu*ebenen[0][1]) / ebenen[0][0];
		if((lambda >= 0) && (lambda <= 1) && (mu >= 0) && (mu <= 1) 
		              && (my >= 0) && (my <= 1) && (my + mu <= 1))
		{
		    return(1);
		}
		else
		{
		    ebenen[0][4] = tt1 - t1;
		    ebenen[1][4] = tt2 - t2;
		    ebenen[2][4] = tt3 - t3;
		    ebenen[0][0] = u1;
		    ebenen[1][0] = u2;
		    ebenen[2][0] = u3;
		    ebenen[0][1] = v1;
		    ebenen[1][1] = v2;
		    ebenen[2][1] = v3;
		    ebenen[0][2] = -vv1;
		    ebenen[1][2] = -vv2;
		    ebenen[2][2] = -vv3;
		    ebenen[0][3] = -uu1;
		    ebenen[1][3] = -uu2;
		    ebenen[2][3] = -uu3;
		    solve();
		    p = ebenen[2][4] / ebenen[2][2];
		    q = (ebenen[1][4] - p*ebenen[1][2]) / ebenen[1][1];
		    my = (ebenen[0][4] - p*ebenen[0][2] - q*ebenen[0][1]) / ebenen[0][0];
		    if((p >= 0) && (p <= 1) && (q >= 0) && (q <= 1) 
			             && (my >= 0) && (my <= 1) && (my + q <= 1))
		    {
			return(1);
		    }
		    else
		    {
			lambda = (ebenen[2][4] - ebenen[2][3]) / ebenen[2][2];
			mu = (ebenen[1][4] - ebenen[1][3] - lambda*ebenen[1][2]) / ebenen[1][1];
			my = (ebenen[0][4] - ebenen[0][3] - lambda*ebenen[0][2] - mu*ebenen[0][1]) / ebenen[0][0];
			if((lambda >= 0) && (lambda <= 1) && (mu >= 0) && (mu <= 1) 
			              && (my >= 0) && (my <= 1) && (my + mu <= 1))
			{
			    return(1);
			}
			else
			{
			    return(0);
		        }
		    }
		}
	    }
	}
	else
	{
	    return(0);
	}
     } // static int schnitttq(...)

     /**
      * Linear search of the 12 texture names; an unknown name returns −1.
      */
     public static int getindex(String name)
     {
	 int k;
	 
	 for(k=0; k<12; k++)
	 {
	     if(files[k].equals(name))
	     {
		 return(k);
	     }
	 }
	 
	 return(-1);
     } // public static int getindex(String name)

     /**
      * Creates scene groups for every list element without one and for `current`, then shows the
      * right craft variant for both craft. The variant index comes from the movement flags, in the
      * priority forward 1, up 2, down 3, left 4, right 5, else 0. On a change, the old variant
      * group moves 30000 down in y and the new one 30000 up, matching the 30000 offset at which
      * `createspaceship` parks the inactive variants.
      */
     public static void buildworld()
     {
	 StationElem ce;
	 int tmp, tmp2 = 0;
     
	 ce = base;
	 while(ce != null)
	 {
	     if(ce.elem == null)
	     {
		 createspaceship(ce);
	     }
	     ce = ce.next;
         }
       
	 // Covers the first call, and each new craft that `fly` creates after a dock.
	 if((current != null) && (current.elem == null))
	 {
	     createspaceship(current);
	 }

	 if((current != null) && (current.elem != null))
	 {
	     tmp = current.curcraft;
	     tmp2 = 0;
	     if(current.forwardflag > 0)
	     {
		 tmp2 = 1;
	     }
	     else if(current.upflag > 0)
	     {
		 tmp2 = 2;
	     }
	     else if(current.downflag > 0)
	     {
		 tmp2 = 3;
	     }
	     else if(current.leftflag > 0)
	     {
		 tmp2 = 4;
	     }
	     else if(current.rightflag > 0)
	     {
		 tmp2 = 5;
	     }
	     // Moving only on a change keeps each variant at either its live or its parked offset. For
	     // example, curcraft 0 with `forwardflag` set sends craft1 down and brings craft2 up.
	     if(tmp != tmp2)
	     {
		 if(tmp == 0)
		 {
		     current.craft1.transform(0,-30000,0); 
		 }
		 else if(tmp == 1)
		 {
		     current.craft2.transform(0,-30000,0); 
		 }
		 else if(tmp == 2)
		 {
		     current.craft3.transform(0,-30000,0); 
		 }
		 else if(tmp == 3)
		 {
		     current.craft4.transform(0,-30000,0); 
		 }
		 else if(tmp == 4)
		 {
		     current.craft5.transform(0,-30000,0); 
		 }
		 else if(tmp == 5)
		 {
		     current.craft6.transform(0,-30000,0); 
		 }
		     
		 if(tmp2 == 0)
		 {
		     current.craft1.transform(0,30000,0); 
		 }
		 else if(tmp2 == 1)
		 {
		     current.craft2.transform(0,30000,0); 
		 }
		 else if(tmp2 == 2)
		 {
		     current.craft3.transform(0,30000,0); 
		 }
		 else if(tmp2 == 3)
		 {
		     current.craft4.transform(0,30000,0); 
		 }
		 else if(tmp2 == 4)
		 {
		     current.craft5.transform(0,30000,0); 
		 }
		 else if(tmp2 == 5)
		 {
		     current.craft6.transform(0,30000,0); 
		 }
		 current.curcraft = tmp2;
	     }
	 }

	 // Same variant switch for `base`, the second craft.
	 if((base != null) && (base.elem != null))
	 {
	     tmp = base.curcraft;
	     tmp2 = 0;
	     if(base.forwardflag > 0)
	     {
		 tmp2 = 1;
	     }
	     else if(base.upflag > 0)
	     {
		 tmp2 = 2;
	     }
	     else if(base.downflag > 0)
	     {
		 tmp2 = 3;
	     }
	     else if(base.leftflag > 0)
	     {
		 tmp2 = 4;
	     }
	     else if(base.rightflag > 0)
	     {
		 tmp2 = 5;
	     }
	     if(tmp != tmp2)
	     {
		 if(tmp == 0)
		 {
		     base.craft1.transform(0,-30000,0); 
		 }
		 else if(tmp == 1)
		 {
		     base.craft2.transform(0,-30000,0); 
		 }
		 else if(tmp == 2)
		 {
		     base.craft3.transform(0,-30000,0); 
		 }
		 else if(tmp == 3)
		 {
		     base.craft4.transform(0,-30000,0); 
		 }
		 else if(tmp == 4)
		 {
		     base.craft5.transform(0,-30000,0); 
		 }
		 else if(tmp == 5)
		 {
		     base.craft6.transform(0,-30000,0); 
		 }
		     
		 if(tmp2 == 0)
		 {
		     base.craft1.transform(0,30000,0); 
		 }
		 else if(tmp2 == 1)
		 {
		     base.craft2.transform(0,30000,0); 
		 }
		 else if(tmp2 == 2)
		 {
		     base.craft3.transform(0,30000,0); 
		 }
		 else if(tmp2 == 3)
		 {
		     base.craft4.transform(0,30000,0); 
		 }
		 else if(tmp2 == 4)
		 {
		     base.craft5.transform(0,30000,0); 
		 }
		 else if(tmp2 == 5)
		 {
		     base.craft6.transform(0,30000,0); 
		 }
		 base.curcraft = tmp2;
	     }
	 }
     } // static void buildworld()

     /**
      * Builds the scene groups for one element. Triangles and quads from `vectorsa`/`vectorsb` go
      * into one body group, each textured by its name list. The craft triangles in `vectorsc` are
      * built six times into variant groups that differ only in the textures of triangles 8 and
      * above. Groups are placed at the element's base position, attached to the element and added
      * to the engine, each only when its field is still null.
      */
     public static void createspaceship(StationElem ce)
     {
	 int i, k;
	 double x1, x2, x3, y1, y2, y3, z, zzz;
	 String st;
	 Group g, h, h2, h3, h4, h5, h6;
	 boolean flock = true;
	 Vektor v1, v2, v3, v4;
      
	 // All offsets are zero, so vertices keep their stored element-local coordinates until the
	 // group is moved to the base position.
	 x1 = 0; x2 = 0; x3 = 0;
	 y1 = 0; y2 = 0; y3 = 0;
	 z = 0;
	 zzz = 0;
	 g = new Group();
	 h = new Group();
	 h2 = new Group();
	 h3 = new Group();
	 h4 = new Group();
	 h5 = new Group();
	 h6 = new Group();

	 for(k = 0; k < ce.tris; k++)
	 {
	     i = getindex(ce.pnamesa[k]);
	     // Triangle k uses 9 consecutive values: three vertices of x, y, z.
	     v1 = new Vektor((float)(x1+ce.vectorsa[k*9+0]), (float)(y1+ce.vectorsa[k*9+1]), (float)(z+ce.vectorsa[k*9+2]));
	     v2 = new Vektor((float)(x2+ce.vectorsa[k*9+3]), (float)(y2+ce.vectorsa[k*9+4]), (float)(z+ce.vectorsa[k*9+5]));
	     v3 = new Vektor((float)(x3+ce.vectorsa[k*9+6]), (float)(y3+ce.vectorsa[k*9+7]), (float)(z+ce.vectorsa[k*9+8]));
	                
	     g.add(new Polygon(v1, v2, v3,glt[i]));
	 }

	 // Triangles 0–7 of every variant use this texture; only the higher ones carry the per-variant
	 // marks.
	 i = getindex("craftside.gif");
       
	 // Variant 0 (no movement): every triangle from 8 on uses the nospeed texture.
	 for(k = 0; k < ce.trisc; k++)
	 {
	     st = "nospeed.gif";
	     v1 = new Vektor((float)(x1+ce.vectorsc[k*9+0]), (float)(y1+ce.vectorsc[k*9+1]), (float)(zzz+ce.vectorsc[k*9+2]));
	     v2 = new Vektor((float)(x2+ce.vectorsc[k*9+3]), (float)(y2+ce.vectorsc[k*9+4]), (float)(zzz+ce.vectorsc[k*9+5]));
	     v3 = new Vektor((float)(x3+ce.vectorsc[k*9+6]), (float)(y3+ce.vectorsc[k*9+7]), (float)(zzz+ce.vectorsc[k*9+8]));
	                
	     Polygon p = null;
	     
	     if(k < 8)
	     {
		 p = new Polygon(v1, v2, v3,glt[i]);
	     }
	     else
	     {
		 p = new Polygon(v1, v2, v3,glt[getindex(st)]);
	     }

	     h.add(p);
	     // craft groups are only set up when the craft has triangles
	     flock = false;
	 }
	 // Variant 1 (forward): every triangle from 8 on uses the speed texture.
	 for(k = 0; k < ce.trisc; k++)
	 {
	     st = "speed.gif";
	     v1 = new Vektor((float)(x1+ce.vectorsc[k*9+0]), (float)(y1+ce.vectorsc[k*9+1]), (float)(zzz+ce.vectorsc[k*9+2]));
	     v2 = new Vektor((float)(x2+ce.vectorsc[k*9+3]), (float)(y2+ce.vectorsc[k*9+4]), (float)(zzz+ce.vectorsc[k*9+5]));
	     v3 = new Vektor((float)(x3+ce.vectorsc[k*9+6]), (float)(y3+ce.vectorsc[k*9+7]), (float)(zzz+ce.vectorsc[k*9+8]));

	     Polygon p = null;
         
	     if(k < 8)
	     {
		 p = new Polygon(v1, v2, v3,glt[i]);
	     }
	     else
	     {
		 p = new Polygon(v1, v2, v3,glt[getindex(st)]);
	     }

	     h2.add(p);
	 }

	 // Variants 2–5 mark a single triangle with halfspeed and show nospeed on the rest: triangle
	 // 10 here, then 14, 8 and 12.
	 for(k = 0; k < ce.trisc; k++)
	 {
	     st = "halfspeed.gif";
	     v1 = new Vektor((float)(x1+ce.vectorsc[k*9+0]), (float)(y1+ce.vectorsc[k*9+1]), (float)(zzz+ce.vectorsc[k*9+2]));
	     v2 = new Vektor((float)(x2+ce.vectorsc[k*9+3]), (float)(y2+ce.vectorsc[k*9+4]), (float)(zzz+ce.vectorsc[k*9+5]));
	     v3 = new Vektor((float)(x3+ce.vectorsc[k*9+6]), (float)(y3+ce.vectorsc[k*9+7]), (float)(zzz+ce.vectorsc[k*9+8]));
	                
	     Polygon p = null;
         
	     if(k < 8)
	     {
		 p = new Polygon(v1, v2, v3,glt[i]);
	     }
	     else if(k == 10)
	     {
		 p = new Polygon(v1, v2, v3,glt[getindex(st)]);
	     }
	     else
	     {
		 p = new Polygon(v1, v2, v3,glt[getindex("nospeed.gif")]);
	     }

	     h3.add(p);
	 }

	 for(k = 0; k < ce.trisc; k++)
	 {
	     st = "halfspeed.gif";
	     v1 = new Vektor((float)(x1+ce.vectorsc[k*9+0]), (float)(y1+ce.vectorsc[k*9+1]), (float)(zzz+ce.vectorsc[k*9+2]));
	     v2 = new Vektor((float)(x2+ce.vectorsc[k*9+3]), (float)(y2+ce.vectorsc[k*9+4]), (float)(zzz+ce.vectorsc[k*9+5]));
	     v3 = new Vektor((float)(x3+ce.vectorsc[k*9+6]), (float)(y3+ce.vectorsc[k*9+7]), (float)(zzz+ce.vectorsc[k*9+8]));
	                
	     Polygon p = null;
         
	     if(k < 8)
	     {
		 p = new Polygon(v1, v2, v3,glt[i]);
	     }
	     else if(k == 14)
	     {
		 p = new Polygon(v1, v2, v3,glt[getindex(st)]);
	     }
	     else
	     {
		 p = new Polygon(v1, v2, v3,glt[getindex("nospeed.gif")]);
	     }

	     h4.add(p);
	 }

	 for(k = 0; k < ce.trisc; k++)
	 {
	     st = "halfspeed.gif";
	     v1 = new Vektor((float)(x1+ce.vectorsc[k*9+0]), (float)(y1+ce.vectorsc[k*9+1]), (float)(zzz+ce.vectorsc[k*9+2]));
	     v2 = new Vektor((float)(x2+ce.vectorsc[k*9+3]), (float)(y2+ce.vectorsc[k*9+4]), (float)(zzz+ce.vectorsc[k*9+5]));
	     v3 = new Vektor((float)(x3+ce.vectorsc[k*9+6]), (float)(y3+ce.vectorsc[k*9+7]), (float)(zzz+ce.vectorsc[k*9+8]));
	                
	     Polygon p = null;
         
	     if(k < 8)
	     {
		 p = new Polygon(v1, v2, v3,glt[i]);
	     }
	     else if(k == 8)
	     {
		 p = new Polygon(v1, v2, v3,glt[getindex(st)]);
	     }
	     else
	     {
		 p = new Polygon(v1, v2, v3,glt[getindex("nospeed.gif")]);
	     }

	     h5.add(p);
	 }

	 for(k = 0; k < ce.trisc; k++)
	 {
	     st = "halfspeed.gif";
	     v1 = new Vektor((float)(x1+ce.vectorsc[k*9+0]), (float)(y1+ce.vectorsc[k*9+1]), (float)(zzz+ce.vectorsc[k*9+2]));
	     v2 = new Vektor((float)(x2+ce.vectorsc[k*9+3]), (float)(y2+ce.vectorsc[k*9+4]), (float)(zzz+ce.vectorsc[k*9+5]));
	     v3 = new Vektor((float)(x3+ce.vectorsc[k*9+6]), (float)(y3+ce.vectorsc[k*9+7]), (float)(zzz+ce.vectorsc[k*9+8]));
	                
	     Polygon p = null;
         
	     if(k < 8)
	     {
		 p = new Polygon(v1, v2, v3,glt[i]);
	     }
	     else if(k == 12)
	     {
		 p = new Polygon(v1, v2, v3,glt[getindex(st)]);
	     }
	     else
	     {
		 p = new Polygon(v1, v2, v3,glt[getindex("nospeed.gif")]);
	     }

	     h6.add(p);
	 }

	 // Quad k uses 12 consecutive values, four vertices.
	 for(k = 0; k < ce.quads; k++)
	 {
	     i = getindex(ce.pnamesb[k]);
	     v1 = new Vektor((float)(x1+ce.vectorsb[k*12+00]), (float)(y1+ce.vectorsb[k*12+1]), (float)(z+ce.vectorsb[k*12+2]));
	     v2 = new Vektor((float)(x2+ce.vectorsb[k*12+3]), (float)(y2+ce.vectorsb[k*12+4]), (float)(z+ce.vectorsb[k*12+5]));
	     v3 = new Vektor((float)(x3+ce.vectorsb[k*12+6]), (float)(y3+ce.vectorsb[k*12+7]), (float)(z+ce.vectorsb[k*12+8]));
	     v4 = new Vektor((float)(x3+ce.vectorsb[k*12+9]), (float)(y3+ce.vectorsb[k*12+10]), (float)(z+ce.vectorsb[k*12+11]));
	                
	     g.add(new Polygon(v1, v2, v3,v4,glt[i]));
	 }
       
	 // Variants are attached only when the craft has at least one triangle; with none, `flock`
	 // stays true and craft1..craft6 remain null.
	 if((ce.craft1 == null) && !flock)
	 {
	     h.transform((float)ce.basex,(float)ce.basey,(float)ce.basez);
	     // Only variant 0 starts at the live position; the others wait 30000 below, where
	     // `buildworld` moves them from.
	     h2.transform((float)ce.basex,(float)ce.basey-30000,(float)ce.basez);  
	     h3.transform((float)ce.basex,(float)ce.basey-30000,(float)ce.basez); 
	     h4.transform((float)ce.basex,(float)ce.basey-30000,(float)ce.basez);
	     h5.transform((float)ce.basex,(float)ce.basey-30000,(float)ce.basez);
	     h6.transform((float)ce.basex,(float)ce.basey-30000,(float)ce.basez); 
	     ce.craft1 = h;
	     ce.craft2 = h2;
	     ce.craft3 = h3;
	     ce.craft4 = h4;
	     ce.craft5 = h5;
	     ce.craft6 = h6;

	     eng.add(h);
	     eng.add(h2);
	     eng.add(h3);
	     eng.add(h4);
	     eng.add(h5);
	     eng.add(h6);
	 }
	 if(ce.elem == null) 
	 {
	     g.transform((float)ce.basex,(float)ce.basey,(float)ce.basez);
	     ce.elem = g;
	     eng.add(g);
	 }
     } // public static void createspaceship(StationElem ce)

     /**
      * Places the first camera `distance` units from the craft along the heading and aims it at
      * the craft. For example, position (1000,600,800), heading (0,1,0) and distance 1000 give the
      * eye point (1000,1600,800).
      */
     public static void changeLookAt()
     {   
	 // Position values are truncated to ints, so the camera moves in whole-unit steps.
	 if(current != null)
	 {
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
     } // static void changeLookAt()

     /**
      * Same as `changeLookAt` for the second view, following `base` at `distance2`.
      */
     public static void changeLookAt2()
     {
	 if(base != null)
	 {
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
      } // static void changeLookAt2()

     /**
      * Writes both status labels: each shows the position and, when its craft exists, the negated
      * `getLmx/y/z` values with at most two decimals. After a crash the left label is blank and
      * the right one shows " Crash!".
      */
     public static void glutDisplay()
     {
	String xdr, ydr, zdr;
	int di, hi, len;
	    
	xdr = "";
	ydr = "";
	zdr = "";
	String s1 = "", s2 = "";
	if(crash == 0)
	{
	    s1 = s1 + " pos: ("+xpos+","+ypos+","+zpos+")";
	    if(current != null)
	    {
		xdr = ""+-current.getLmx();
		// Cuts the text two places after the point, so "-0.123456" becomes "-0.12". "0.5" has too
		// few digits and stays as it is.
		di = xdr.indexOf(".");
		hi = xdr.indexOf("E");
		len = xdr.length();
		// Any text in exponent form, such as "1.0E-5", is shown as "0".
		if(hi >= 0)
		{
		    xdr = "0";
		}
		else if((di >= 0) && (di+3 < len))
		{
		    xdr = xdr.substring(0,di+3);
		}
		ydr = ""+-current.getLmy();
		di = ydr.indexOf(".");
		hi = ydr.indexOf("E");
		len = ydr.length();
		if(hi >= 0)
		{
		    ydr = "0";
		}
		else if((di >= 0) && (di+3 < len))
		{
		    ydr = ydr.substring(0,di+3);
		}
		zdr = ""+-current.getLmz();
		di = zdr.indexOf(".");
		hi = zdr.indexOf("E");
		len = zdr.length();
		if(hi >= 0)
		{
		    zdr = "0";
		}
		else if((di >= 0) && (di+3 < len))
		{
		    zdr = zdr.substring(0,di+3);
		}
		s1 = s1 + " drift: ("+xdr+","+ydr+","+zdr+")";
	    }
	    s2 = s2 + " pos: ("+xpos2+","+ypos2+","+zpos2+")";
	    if(base != null)
	    {
		xdr = ""+-base.getLmx();
		di = xdr.indexOf(".");
		hi = xdr.indexOf("E");
		len = xdr.length();
		if(hi >= 0)
		{
		    xdr = "0";
		}
		else if((di >= 0) && (di+3 < len))
		{
		    xdr = xdr.substring(0,di+3);
		}
		ydr = ""+-base.getLmy();
		di = ydr.indexOf(".");
		hi = ydr.indexOf("E");
		len = ydr.length();
		if(hi >= 0)
		{
		    ydr = "0";
		}
		else if((di >= 0) && (di+3 < len))
		{
		    ydr = ydr.substring(0,di+3);
		}
		zdr = ""+-base.getLmz();
		di = zdr.indexOf(".");
		hi = zdr.indexOf("E");
		len = zdr.length();
		if(hi >= 0)
		{
		    zdr = "0";
		}
		else if((di >= 0) && (di+3 < len))
		{
		    zdr = zdr.substring(0,di+3);
		}
		s2 = s2 + " drift: ("+xdr+","+ydr+","+zdr+")";
	    }
	}
	else
	{
	    s2 = s2 + " Crash!";
	}
	la.setText(s1);
	la2.setText(s2);
     } // static void glutDisplay()

    /**
     * Runs once the thread starts, on the first pass showing the key mapper in place of the
     * canvases until it is closed, then loads textures, builds the world, and loops until
     * `running` is false. Each pass moves, steers and renders both views in a fixed order, because
     * the one engine holds a single camera. An exception in a pass is printed and the loop goes
     * on.
     */
    @Override
    public void run()
    {
	int k;
	
	// Polls every 100 ms until the mapper reports it is closed; the canvases stay hidden until
	// then.
	if(km == null)
	{
	    canvas.setVisible(false);
	    canvas2.setVisible(false);
	    km = new KeyboardMapperAppletSwing(this);
	    this.add(km);
	    km.setBounds(0,40,400,400);
	    km.setVisible(true);
	    while(!km.closed)
	    {
		try
		{
		    Thread.sleep(100);
		}
		catch(Exception e)
		{
		}
	    }	
	    canvas.setVisible(true);
	    canvas2.setVisible(true);
	}
	
	// Must come before `buildworld`, which needs `files`, `glt` and the first elements.
	getImages();
        for(k = 0; k < 12; k++)
	{
	    glt[k] = getImage(files[k]);
	}
	buildworld();

        Screen3D sc = eng.getScreen3D();
        sc.setSize(winW, winH);
        // Physical screen size for the 3D view, 0.8 by 0.6.
        sc.setPhysicalScreenWidth(0.8);
        sc.setPhysicalScreenHeight(0.6);
	
        int keyCode;
        while(running)
        {
            try
            {
        	// Adds geometry for a module appended by the previous `fly`, and switches the craft
        	// variants.
        	buildworld();
        	Thread.sleep(100);
        	// Movement and collisions come before the camera update, so each frame shows the new
        	// positions.
        	fly();
        	
        	changeLookAt();
        	changeLookAt2();

        	glutDisplay();

        	double alpha, beta;
        	// Heading angle for the canvas: atan of x over y, plus π when y is negative, which
        	// covers the whole circle. For example, drift (1,−1) gives −π/4 + π = 3π/4.
        	alpha = Math.atan(xdrift/ydrift);
        	if(ydrift < 0)
        	{
        	    alpha = alpha + Math.PI;
        	}
        	canvas.alphax = alpha;
        	beta = Math.atan(zdrift/ydrift);
        	if(ydrift < 0)
        	{
        	    beta = beta + Math.PI;
        	}
        	canvas.betax = beta;
        	// Camera 1 must be set before the first off-screen render below.
        	eng.setCam(new Vektor2(flightb[0],flightb[1],flightb[2]),
			   new Vektor2(flightb[3],flightb[4],flightb[5]),
			   new Vektor2(flightb[6],flightb[7],flightb[8]));
        	
        	keyCode = eng.getKeyCode();
        	if(keyCode != 27)
        	{
        	    // After a crash, keys no longer steer anything, but both views still render.
        	    if(crash == 0)
        	    {
        		special(keyCode);
        		glutKeyboard(keyCode);
          	    }
  
                    // A new buffer each frame; the engine renders into it, and the result is
                    // handed to the canvas for painting.
                    ImageComponent2D offsb = new ImageComponent2D(2, new BufferedImage(400,400,BufferedImage.TYPE_INT_ARGB));
                    eng.setOffScreenBuffer(offsb);
                    eng.renderOffScreenBuffer();
                    eng.waitForOffScreenRendering();
                    canvas.img2 = eng.getOffScreenBuffer().getImage();
                    
                    canvas.repaint();
                    
        	    alpha = Math.atan(xdrift2/ydrift2);
        	    if(ydrift2 < 0)
        	    {
        		alpha = alpha + Math.PI;
        	    }
        	    canvas2.alphax = alpha;
        	    
        	    beta = Math.atan(zdrift2/ydrift2);
        	    if(ydrift2 < 0)
        	    {
        		beta = beta + Math.PI;
        	    }
        	    canvas2.betax = beta;

                    // The camera switches to view 2 only after the view 1 image has been fully
                    // read.
                    eng.setCam(new Vektor2(flightc[0],flightc[1],flightc[2]),
				   new Vektor2(flightc[3],flightc[4],flightc[5]),
			    	   new Vektor2(flightc[6],flightc[7],flightc[8]));

                    offsb = new ImageComponent2D(2, new BufferedImage(400,400,BufferedImage.TYPE_INT_ARGB));
                    eng.setOffScreenBuffer(offsb);
                    eng.renderOffScreenBuffer();
                    eng.waitForOffScreenRendering();
                    canvas2.img2 = eng.getOffScreenBuffer().getImage();
                    
                    canvas2.repaint();
        	}
        	else
        	{
        	    // Ends the loop and hands the applet to `InitThread`.
        	    running = false;
                    new InitThread(app);
		    break;
        	}
            }
            catch(Exception e)
            {
        	e.printStackTrace(System.out);
            }
        }
    } // public void run()
    
    /**
     * Returns 1 to 5: the cast truncates 0 ≤ x < 5 to 0–4, and 1 is added; for example 0.97 × 5 =
     * 4.85 gives 4 and the result 5.
     */
    static int rando()
    {
	int r = (int)(Math.random()*5);

	if(r < 0)
	{
	    r = -r;
	}
	return(r+1);
    } // static int rando()

    /**
     * Turns the multiplier k in the rotation −k·π/2 into the equivalent count of positive quarter
     * turns: 1 → 3, 2 → 2, 3 → 1, anything else → 0.
     */
    static int conv(int dock)
    {
	if(dock == 2)
	{
	    return(2);
	}
	else if(dock == 1)
	{
	    return(3);
	}
	else if(dock == 3)
	{
	    return(1);
	}
	else 
	{
	    return(0);
	}
    } // static int conv(int dock)

    /**
     * Moves both craft, then checks the first craft against every list element from `base` on, for
     * collision and docking. On a dock it appends a new element of the craft's type at the
     * matching face of the element it docked to, with the orientation chosen there, and then
     * creates a new free craft.
     */
    static void fly()
    {
	int dock, flying, ruhend;
	double cx, cy, cz, bx, by, bz;
	StationElem ebase, elem;

	newcurrent = 0;
	elem = null;
	// `base` moves before the collision tests, so they see its new position.
	if(base != null)
	{
	    base.moveround();
	} 
	if(current != null)
	{
	    current.moveround();
	
	    ebase = base;
	    cx = current.basex;
	    cy = current.basey;
	    cz = current.basez;
	    // `elem` is null until a dock. The dock then sets it to the new tail, which ends the walk
	    // before the module just added is tested.
	    while((ebase != null) && (ebase != elem))
	    {
		bx = ebase.basex;
		by = ebase.basey;
		bz = ebase.basez;
	    
		// Tests each body triangle of the craft against the element's triangles and quads.
		// Vertices are offset by each object's base position, and edges are taken relative to
		// vertex 0.
		for(int k = 0; k < current.tris; k++)
		{
		    for(int l = 0; l < ebase.tris; l++)
		    {
			if(schnitttt(current.vectorsa[k*9+0]+cx,
				     current.vectorsa[k*9+1]+cy, 
				     current.vectorsa[k*9+2]+cz,
				     current.vectorsa[k*9+3]-current.vectorsa[k*9+0],
				     current.vectorsa[k*9+4]-current.vectorsa[k*9+1], 
				     current.vectorsa[k*9+5]-current.vectorsa[k*9+2],
				     current.vectorsa[k*9+6]-current.vectorsa[k*9+0],
				     current.vectorsa[k*9+7]-current.vectorsa[k*9+1], 
				     current.vectorsa[k*9+8]-current.vectorsa[k*9+2], 
				     ebase.vectorsa[l*9+0]+bx, ebase.vectorsa[l*9+1]+by, ebase.vectorsa[l*9+2]+bz,
				     ebase.vectorsa[l*9+3]-ebase.vectorsa[l*9+0], ebase.vectorsa[l*9+4]-ebase.vectorsa[l*9+1], ebase.vectorsa[l*9+5]-ebase.vectorsa[l*9+2],
				     ebase.vectorsa[l*9+6]-ebase.vectorsa[l*9+0], ebase.vectorsa[l*9+7]-ebase.vectorsa[l*9+1], ebase.vectorsa[l*9+8]-ebase.vectorsa[l*9+2]) == 1)
			{
			    // A hit only records the crash; the loops go on testing all remaining pairs.
			    crash = 1;	
			    la.setText("Crash!");
			} // if
		    }  // for l
		    for(int l = 0; l < ebase.quads; l++)
		    {
			// The quad is passed as corner 0 with the edges to vertices 1 and 3, so the tests
			// treat it as a parallelogram.
			if(schnitttq(current.vectorsa[k*9+0]+cx,
				     current.vectorsa[k*9+1]+cy, 
				     current.vectorsa[k*9+2]+cz,
				     current.vectorsa[k*9+3]-current.vectorsa[k*9+0],
				     current.vectorsa[k*9+4]-current.vectorsa[k*9+1], 
				     current.vectorsa[k*9+5]-current.vectorsa[k*9+2],
				     current.vectorsa[k*9+6]-current.vectorsa[k*9+0],
				     current.vectorsa[k*9+7]-current.vectorsa[k*9+1], 
				     current.vectorsa[k*9+8]-current.vectorsa[k*9+2], 
				     ebase.vectorsb[l*12+0]+bx, ebase.vectorsb[l*12+1]+by, ebase.vectorsb[l*12+2]+bz,
				     ebase.vectorsb[l*12+3]-ebase.vectorsb[l*12+0], ebase.vectorsb[l*12+4]-ebase.vectorsb[l*12+1], ebase.vectorsb[l*12+5]-ebase.vectorsb[l*12+2],
				     ebase.vectorsb[l*12+9]-ebase.vectorsb[l*12+0], ebase.vectorsb[l*12+10]-ebase.vectorsb[l*12+1], ebase.vectorsb[l*12+11]-ebase.vectorsb[l*12+2]) == 1)
			{
			    crash = 1;	
			    la.setText("Crash!");
			} // if
		    } // for l
		} // for k
	    
		// The craft's quads against the element; the element's triangle is passed first to
		// `schnitttq`, because it takes the triangle as its first shape.
		for(int k = 0; k < current.quads; k++)
		{
		    for(int l = 0; l < ebase.tris; l++)
		    {
			if(schnitttq(ebase.vectorsa[l*9+0]+bx,
				     ebase.vectorsa[l*9+1]+by, 
				     ebase.vectorsa[l*9+2]+bz,
				     ebase.vectorsa[l*9+3]-ebase.vectorsa[l*9+0],
				     ebase.vectorsa[l*9+4]-ebase.vectorsa[l*9+1], 
				     ebase.vectorsa[l*9+5]-ebase.vectorsa[l*9+2],
				     ebase.vectorsa[l*9+6]-ebase.vectorsa[l*9+0],
				     ebase.vectorsa[l*9+7]-ebase.vectorsa[l*9+1], 
				     ebase.vectorsa[l*9+8]-ebase.vectorsa[l*9+2], 
				     current.vectorsb[k*12+0]+cx, current.vectorsb[k*12+1]+cy, current.vectorsb[k*12+2]+cz,
				     current.vectorsb[k*12+3]-current.vectorsb[k*12+0], current.vectorsb[k*12+4]-current.vectorsb[k*12+1], current.vectorsb[k*12+5]-current.vectorsb[k*12+2],
				     current.vectorsb[k*12+9]-current.vectorsb[k*12+0], current.vectorsb[k*12+10]-current.vectorsb[k*12+1], current.vectorsb[k*12+11]-current.vectorsb[k*12+2]) == 1)
			{
			    crash = 1;	
			    la.setText("Crash!");
			} // if
		    }  // for l
		    for(int l = 0; l < ebase.quads; l++)
		    {
			if(schnittqq(ebase.vectorsb[l*12+0]+bx,
				     ebase.vectorsb[l*12+1]+by, 
				     ebase.vectorsb[l*12+2]+bz,
				     ebase.vectorsb[l*12+3]-ebase.vectorsb[l*12+0],
				     ebase.vectorsb[l*12+4]-ebase.vectorsb[l*12+1], 
				     ebase.vectorsb[l*12+5]-ebase.vectorsb[l*12+2],
				     ebase.vectorsb[l*12+9]-ebase.vectorsb[l*12+0],
				     ebase.vectorsb[l*12+10]-ebase.vectorsb[l*12+1], 
				     ebase.vectorsb[l*12+11]-ebase.vectorsb[l*12+2], 
				     current.vectorsb[k*12+0]+cx, current.vectorsb[k*12+1]+cy, current.vectorsb[k*12+2]+cz,
				     current.vectorsb[k*12+3]-current.vectorsb[k*12+0], current.vectorsb[k*12+4]-current.vectorsb[k*12+1], current.vectorsb[k*12+5]-current.vectorsb[k*12+2],
				     current.vectorsb[k*12+9]-current.vectorsb[k*12+0], current.vectorsb[k*12+10]-current.vectorsb[k*12+1], current.vectorsb[k*12+11]-current.vectorsb[k*12+2]) == 1)
			{
			    crash = 1;	
			    la.setText("Crash!");
			} // if
		    } // for l
		} // for k
	    
		// The current craft-variant triangles from `vectorsc` are tested as well, always at the
		// live position, whichever variant is shown.
		for(int k = 0; k < current.trisc; k++)
		{
		    for(int l = 0; l < ebase.tris; l++)
		    {
			if(schnitttt(ebase.vectorsa[l*9+0]+bx,
				     ebase.vectorsa[l*9+1]+by, 
				     ebase.vectorsa[l*9+2]+bz,
				     ebase.vectorsa[l*9+3]-ebase.vectorsa[l*9+0],
				     ebase.vectorsa[l*9+4]-ebase.vectorsa[l*9+1], 
				     ebase.vectorsa[l*9+5]-ebase.vectorsa[l*9+2],
				     ebase.vectorsa[l*9+6]-ebase.vectorsa[l*9+0],
				     ebase.vectorsa[l*9+7]-ebase.vectorsa[l*9+1], 
				     ebase.vectorsa[l*9+8]-ebase.vectorsa[l*9+2], 
				     current.vectorsc[k*9+0]+cx, current.vectorsc[k*9+1]+cy, current.vectorsc[k*9+2]+cz,
				     current.vectorsc[k*9+3]-current.vectorsc[k*9+0], current.vectorsc[k*9+4]-current.vectorsc[k*9+1], current.vectorsc[k*9+5]-current.vectorsc[k*9+2],
				     current.vectorsc[k*9+6]-current.vectorsc[k*9+0], current.vectorsc[k*9+7]-current.vectorsc[k*9+1], current.vectorsc[k*9+8]-current.vectorsc[k*9+2]) == 1)
			{
			    crash = 1;	
			    la.setText("Crash!");
			} // if
		    }  // for l
		    for(int l = 0; l < ebase.quads; l++)
		    {
			if(schnitttq(current.vectorsc[k*9+0]+cx,
				     current.vectorsc[k*9+1]+cy, 
				     current.vectorsc[k*9+2]+cz,
				     current.vectorsc[k*9+3]-current.vectorsc[k*9+0],
				     current.vectorsc[k*9+4]-current.vectorsc[k*9+1], 
				     current.vectorsc[k*9+5]-current.vectorsc[k*9+2],
				     current.vectorsc[k*9+6]-current.vectorsc[k*9+0],
				     current.vectorsc[k*9+7]-current.vectorsc[k*9+1], 
				     current.vectorsc[k*9+8]-current.vectorsc[k*9+2], 
				     ebase.vectorsb[l*12+0]+bx, ebase.vectorsb[l*12+1]+by, ebase.vectorsb[l*12+2]+bz,
				     ebase.vectorsb[l*12+3]-ebase.vectorsb[l*12+0], ebase.vectorsb[l*12+4]-ebase.vectorsb[l*12+1], ebase.vectorsb[l*12+5]-ebase.vectorsb[l*12+2],
				     ebase.vectorsb[l*12+9]-ebase.vectorsb[l*12+0], ebase.vectorsb[l*12+10]-ebase.vectorsb[l*12+1], ebase.vectorsb[l*12+11]-ebase.vectorsb[l*12+2]) == 1)
			{
			    crash = 1;	
			    la.setText("Crash!");
			} // if
		    } // for l
		} // for k
	    
		// Docking state is read from the fields that `checkdock` leaves on the element.
		ebase.checkdock(current);
		dock = ebase.XDockvalue;
		flying = ebase.XFlying;
		ruhend = ebase.XRuhend;
		// `ruhend` picks the face, each 400 units from the element: 3 gives +x, 1 gives −x, 2
		// gives +z, 4 gives −z, 0 gives +y, 5 gives −y. `flying` sets the base orientation, and
		// `dock` adds quarter turns around the face axis.
		if(dock > 0)
		{
		    if(ruhend == 3)
		    {
			// The new module takes the craft's type; argument 0 marks it as a station part.
			end.next = new StationElem(current.typ,0);   
			end = end.next;
			if(flying == 0)
			{
			    end.rotate(0,0,1,-Math.PI/2);
			    end.srotatedown = 3;
			} 
			else if(flying == 5)
			{
			    end.rotate(0,0,1,Math.PI/2);
			    end.srotatedown = 1;
			}
			else if(flying == 3)
			{
			    end.rotate(0,1,0,Math.PI);
			    end.srotateright = 2;
			}
			else if(flying == 2)
			{
			    end.rotate(0,1,0,-Math.PI/2);
			    end.srotateright = 3;
			} 
			else if(flying == 4)
			{
			    end.rotate(0,1,0,Math.PI/2);
			    end.srotateright = 1;
			}
			// `dock` 5 and up turn by (dock−5) positive quarter turns. `dock` 2–4 turn negatively
			// and are stored as positive counts through `conv`; for example dock 2 turns by −π/2
			// and stores 3.
			if(dock > 4)
			{
			    end.rotate(1,0,0,(dock-5)*Math.PI/2);
			    end.srotatex = (dock-5);
			}
			else if(dock > 1)
			{
			    end.rotate(1,0,0,-(dock-1)*Math.PI/2);
			    end.srotatex = conv(dock-1);
			}
			// Only the +x, +y and +z faces raise the running maxima, so the spawn point moves
			// outward only in those directions.
			end.basex = ebase.basex + 400;
			if(end.basex > smaxx)
			{
			    smaxx = end.basex;
			}
			end.basey = ebase.basey;
			end.basez = ebase.basez;
		    }
		    else if(ruhend == 1)
		    {
			end.next = new StationElem(current.typ,0);   
			end = end.next;
			if(flying == 0)
			{
			    end.rotate(0,0,1,Math.PI/2);
			    end.srotatedown = 1;
			} 
			else if(flying == 5)
			{
			    end.rotate(0,0,1,-Math.PI/2);
			    end.srotatedown = 3;
			}
			else if(flying == 1)
			{
			    end.rotate(0,1,0,Math.PI);
			    end.srotateright = 2;
			}
			else if(flying == 2)
			{
			    end.rotate(0,1,0,Math.PI/2);
			    end.srotateright = 1;
			} 
			else if(flying == 4)
			{
			    end.rotate(0,1,0,-Math.PI/2);
			    end.srotateright = 3;
			}
			if(dock > 4)
			{
			    end.rotate(1,0,0,(dock-5)*Math.PI/2);
			    end.srotatex = (dock-5);
			}
			else if(dock > 1)
			{
			    end.rotate(1,0,0,-(dock-1)*Math.PI/2);
			    end.srotatex = conv(dock-1);
			}
			end.basex = ebase.basex - 400;
			end.basey = ebase.basey;
			end.basez = ebase.basez;
		    }
		    else if(ruhend == 2)
		    {
			end.next = new StationElem(current.typ,0);   
			end = end.next;
			if(flying == 1)
			{
			    end.rotate(0,1,0,-Math.PI/2);
			    end.srotateright = 3;
			} 
			else if(flying == 3)
			{
			    end.rotate(0,1,0,Math.PI/2);
			    end.srotateright = 1;
			}
			else if(flying == 2)
			{
			    end.rotate(0,1,0,Math.PI);
			    end.srotateright = 2;
			}
			else if(flying == 0)
			{
			    end.rotate(1,0,0,Math.PI/2);
			    end.srotatex = 1;
			} 
			else if(flying == 5)
			{
			    end.rotate(1,0,0,-Math.PI/2);
			    end.srotatex = 3;
			}
			if(dock > 4)
			{
			    end.rotate(0,0,1,(dock-5)*Math.PI/2);
			    end.srotatedown = (dock-5);
			}
			else if(dock > 1)
			{
			    end.rotate(0,0,1,-(dock-1)*Math.PI/2);
			    end.srotatedown = conv(dock-1);
			}
			end.basex = ebase.basex;
			end.basey = ebase.basey;
			end.basez = ebase.basez + 400;
			if(end.basez > smaxz)
			{
			    smaxz = end.basez;
			}
		    }
		    else if(ruhend == 4)
		    {
			end.next = new StationElem(current.typ,0);   
			end = end.next;
			if(flying == 1)
			{
			    end.rotate(0,1,0,Math.PI/2);
			    end.srotateright = 1;
			} 
			else if(flying == 3)
			{
			    end.rotate(0,1,0,-Math.PI/2);
			    end.srotateright = 3;
			}
			else if(flying == 4)
			{
			    end.rotate(0,1,0,Math.PI);
			    end.srotateright = 2;
			}
			else if(flying == 0)
			{
			    end.rotate(1,0,0,-Math.PI/2);
			    end.srotatex = 3;
			} 
			else if(flying == 5)
			{
			    end.rotate(1,0,0,Math.PI/2);
			    end.srotatex = 1;
			}
			if(dock > 4)
			{
			    end.rotate(0,0,1,(dock-5)*Math.PI/2);
			    end.srotatedown = (dock-5);
			}
			else if(dock > 1)
			{
			    end.rotate(0,0,1,-(dock-1)*Math.PI/2);
			    end.srotatedown = conv(dock-1);
			}
			end.basex = ebase.basex;
			end.basey = ebase.basey;
			end.basez = ebase.basez - 400;
		    }
		    else if(ruhend == 0)
		    {
			end.next = new StationElem(current.typ,0);   
			end = end.next;
			if(flying == 0)
			{
			    end.rotate(0,0,1,Math.PI);
			    end.srotatedown = 2;
			} 
			else if(flying == 1)
			{
			    end.rotate(0,0,1,-Math.PI/2);
			    end.srotatedown = 3;
			}
			else if(flying == 3)
			{
			    end.rotate(0,0,1,Math.PI/2);
			    end.srotatedown = 1;
			}
			else if(flying == 2)
			{
			    end.rotate(1,0,0,Math.PI/2);
			    end.srotatedown = 1;
			} 
			else if(flying == 4)
			{
			    end.rotate(1,0,0,-Math.PI/2);
			    end.srotatedown = 3;
			}
			if(dock > 4)
			{
			    end.rotate(0,1,0,(dock-5)*Math.PI/2);
			    end.srotateright = (dock-5);
			}
			else if(dock > 1)
			{
			    end.rotate(0,1,0,-(dock-1)*Math.PI/2);
			    end.srotateright = conv(dock-1);
			}
			end.basex = ebase.basex;
			end.basey = ebase.basey + 400;
			if(end.basey > smaxy)
			{
			    smaxy = end.basey;
			}
			end.basez = ebase.basez;
		    }
		    else if(ruhend == 5)
		    {
			end.next = new StationElem(current.typ,0);   
			end = end.next;
			if(flying == 5)
			{
			    end.rotate(0,0,1,Math.PI);
			    end.srotatedown = 2;
			} 
			else if(flying == 1)
			{
			    end.rotate(0,0,1,Math.PI/2);
			    end.srotatedown = 1;
			}
			else if(flying == 3)
			{
			    end.rotate(0,0,1,-Math.PI/2);
			    end.srotatedown = 3;
			}
			else if(flying == 2)
			{
			    end.rotate(1,0,0,Math.PI/2);
			    end.srotatex = 1;
			} 
			else if(flying == 4)
			{
			    end.rotate(1,0,0,-Math.PI/2);
			    end.srotatex = 3;
			}
			if(dock > 4)
			{
			    end.rotate(0,1,0,(dock-5)*Math.PI/2);
			    end.srotateright = (dock-5);
			}
			else if(dock > 1)
			{
			    end.rotate(0,1,0,-(dock-1)*Math.PI/2);
			    end.srotateright = conv(dock-1);
			}
			end.basex = ebase.basex;
			end.basey = ebase.basey - 400;
			end.basez = ebase.basez;
		    }
		    // The new tail gets no geometry here; `buildworld` creates it on the next pass because
		    // its `elem` is null.
		    end.next = null;
		    la.setText("module connected");
		    try
		    {
			// Holds the loop thread for 3 s so the message stays visible, and both views freeze
			// for that time.
			Thread.sleep(3000);
		    }
		    catch(Exception e)
		    {
		    }
		    modules = modules + 1;
		    // The docked craft's variant groups leave the scene; the new module created above
		    // takes its place.
		    eng.remove(current.craft1);
		    eng.remove(current.craft2);
		    eng.remove(current.craft3);
		    eng.remove(current.craft4);
		    eng.remove(current.craft5);
		    eng.remove(current.craft6);
		    // From here the walk stops at the new module, so the old craft is not tested against
		    // its own copy.
		    elem = end;
		    newcurrent = 1;
		}
		ebase = ebase.next;
	    }
	}

	// A new craft of random type 1–5 appears past the station's largest x, at the largest y and z
	// reached.
	if(newcurrent == 1)
	{
	    current = new StationElem(rando(),1);
	    current.basex = smaxx+600;
	    current.basey = smaxy;
	    current.basez = smaxz;
	}
     } // static void fly()

} // public class Xspace3DForTwoApplet extends JApplet implements Runnable, KeyListener
