/*
 * Runs a station-building game in an applet: a game thread loads twelve textures, builds render
 * groups for a linked list of docked modules plus one free-flying module, and then loops every 100
 * ms. Each tick moves the flying module and tests its faces against every docked module for
 * intersection to set the crash state. When a dock is detected, it appends a rotated copy 400
 * units beside the docking module and spawns a new flying module. The arrow keys either turn the
 * camera's drift/up/right frame (mode 0) or move the flying module (mode 1). Key codes travel from
 * keyPressed into eng and back through eng.getKeyCode, and all game state lives in static fields
 * shared by the applet, its thread and the helpers.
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
 * Every game value is static, so the static helpers and the game thread all read and write the
 * same state without passing it around.
 */
public class Xspace3DApplet extends JApplet implements Runnable, KeyListener {

	// Spiel Parameter:
	Thread 			t;
	/**
	 * Set in init before the thread starts, because getImage, getInputStream, reinit and run reach
	 * the applet only through this handle.
	 */
	static Xspace3DApplet app;
	static int 			winW, winH;
	/**
	 * mpin is pi/2, so the mpin/90 used by the turn helpers is pi/180, one degree. drehmat and
	 * result are scratch outputs of rotate that each call overwrites, so callers copy result out
	 * before the next rotate.
	 */
	static double 		mpin=Math.PI/2, drehmat[][]=new double[3][3], result[]=new double[3];
	static int 			mode=1, xpos = 0, ypos = 0, zpos = 0, crash = 0;
	/**
	 * The drift, up and right vectors form the camera frame and start as the unit y, z and x axes.
	 * Each turn rotates two of them about the third, which keeps them orthogonal.
	 */
	static double		xdrift=0, ydrift=1, zdrift=0, upxd=0.0, upyd=0.0, upzd=1.0, rightxd=1.0, rightyd=0, rightzd=0;
	/**
	 * flightb holds the eye (0-2), the target (3-5) and the up vector (6-8) that changeLookAt
	 * fills and run passes to eng.setCam.
	 */
	static double		flightb[]=new double[9], wx=Math.PI/2, wy=-Math.PI/2;
	/**
	 * Set to 1 by solve when a column has no nonzero pivot, meaning the system is singular; the
	 * intersection tests then return 0.
	 */
	static int 			para=0;
	static int			stars=0;
	/**
	 * Largest coordinates reached by modules docked on the positive x, y and z sides; fly places
	 * each new flying module relative to them.
	 */
	static double		smaxx=400, smaxy=400, smaxz=400;

	// station element linked list
	static int 			newcurrent=0, distance=10*100;
	/**
	 * Docked modules form a singly linked list from base to end through next. current is the
	 * flying module and is never part of the list.
	 */
	static StationElem 	base=null, end=null, current=null;
	static int 			modules = 1;

	// Materials, Images:
	static Image [] 	glt; 
	/**
	 * A 3x5 augmented matrix: columns 0-3 hold the coefficients of four unknowns and column 4
	 * holds the right-hand side of the three coordinate equations.
	 */
	static double 		ebenen[][]=new double[3][5];

	// Random generator
	static Random 		rand;
	/**
	 * The game loop runs while this is true; the ESC key and destroy clear it.
	 */
	static boolean 		running=true;
	
	static JLabel la;					// Status label
	static EngineXspace3D eng;			// Simple graphics engine
	static XCanvasXspace3D canvas; 		// Canvas
	
	private static final long serialVersionUID = 3444408644696816724L;
	
	// -------------------------------------------------------------------------
	// ------------------------ Applet communication ---------------------------
	// -------------------------------------------------------------------------

	public void init() {

		// Must happen first because the thread started below, and every static helper, uses app.
		app=this;

		// A null layout means the label and canvas are placed only through their setBounds calls.
		setLayout(null);

		// adjust dimensions
		winW=this.getWidth();
		winH=this.getHeight();

		// add label to applet
		la=new JLabel("Xspace3D Applet"); app.add(la);
		la.setBounds(10, 5, 600, 27);

		eng = new EngineXspace3D();
		
		// add xcanvas to applet
		canvas=new XCanvasXspace3D(winW, winH-40); 
		app.add(canvas); canvas.setBounds(0,40,winW, winH-40);

		this.setVisible(true);
		this.setFocusable(true);
		// The applet needs focus to receive the key events that drive the game.
		this.requestFocus(); 

		// allow keys to be pressed
		this.addKeyListener(this);     

		// start game thread
		t=new Thread(this); t.start();

	}

	public void keyTyped(KeyEvent e) {;}

	/**
	 * Only stores the latest key code in eng for the game loop to read. A second press before the
	 * loop reads it overwrites the first.
	 */
	public void keyPressed(KeyEvent e) { 
		requestFocus();
		
        int key = e.getKeyCode(); 

		// Code 0 is skipped. The null check matters because reinit sets eng to null.
		if ( key > 0 ){ if ( eng != null ) eng.keycode=key; }

	}

	public void keyReleased(KeyEvent e) { ; } 


	/**
	 * Restores every game field to its declared starting value and detaches the label and canvas.
	 * It leaves eng null, so init has to build the engine, canvas and thread again before play
	 * continues.
	 */
	public static void reinit (){
		
		// primitive reset
		mode=1; crash=0; xpos = 0; ypos = 0; zpos = 0;
		
		xdrift=0; ydrift=1; zdrift=0; upxd=0.0; upyd=0.0; upzd=1.0; rightxd=1.0; rightyd=0;rightzd=0;
		
		// A fresh array is assigned instead of clearing the old one in place.
		flightb=new double[9]; wx=Math.PI/2; wy=-Math.PI/2;
		para=0; stars=0;
		
		// station element linked list
		smaxx=400; smaxy=400; smaxz=400;
		newcurrent=0; distance=10*100; base=null; end=null; current=null;
		modules = 1;

		// Materials, Images:
		files=null;
		// files and glt are rebuilt by getImages and the texture loop in run.
		glt=null;
		ebenen=new double[3][5];

		running=true;
		

		app.remove(la);
		eng=null;
		app.remove(canvas);
		
	}
	
	/**
	 * Clearing running ends the game loop on its next check; eng.remo() is then called on the
	 * engine.
	 */
	public void destroy () {
		
		// remove offscreen scene
		running=false;
		eng.remo();
		
	}
	
	// read image
	public static Image getImage(String name) {
      // The leading slash resolves the name from the classpath root. Any exception, for example
      // from a missing resource, yields null.
      try { URL url = app.getClass().getResource("/" + name);
      return app.getToolkit().getImage(url); } catch (Exception e) { return null; }
  }

  /**
   * Returns null when the resource cannot be found, or when an exception occurs, which is also
   * printed.
   */
  public static InputStream getInputStream(String name) {
      try  { return app.getClass().getResourceAsStream( "/" + name ); }  catch (Exception e) { e.printStackTrace(System.out); return null; }
  }

	// -------------------------------------------------------------------------
	// ----------------------------- Xspace3D  ---------------------------------
	// -------------------------------------------------------------------------

	static String files[];

	/**
	 * Fills files so that each name's position matches its slot in glt, which getindex depends on;
	 * glt itself stays empty until run loads the images. It also seeds the list with one type-3
	 * module at the origin and creates the first flying module of a random type 1-5 at x=1000.
	 */
	static void getImages()
	{
		rand=new Random(System.currentTimeMillis());
				files=new String[12]; glt=new Image[12];
		files[0]=new String("door.gif");
		files[1]=new String("doorside.gif");
		files[2]=new String("side.gif");
		files[3]=new String("lab.gif");
		files[4]=new String("box.gif");
		files[5]=new String("box2.gif");
		files[6]=new String("solar.gif");
		files[7]=new String("craftside.gif");
		files[8]=new String("nospeed.gif");
		files[9]=new String("speed.gif");
		files[10]=new String("halfspeed.gif");
		files[11]=new String("doublespeed.gif");
		// The second constructor argument is 0 for list members and 1 for the flying module, here
		// and in fly.
		base=new StationElem(3, 0);
		end=base; end.next=null;
		current=new StationElem(rando(), 1);
		current.basex=1000; current.basey=0; current.basez=0;
	}

	/**
	 * 27 (ESC) stops the loop and 32 (space) toggles mode between 0 and 1. Enter calls forward on
	 * the flying module, '+' adds 10 to distance, and '-' subtracts 10 only while distance is
	 * positive. Starting from 1000, distance can therefore fall to 0 but no lower.
	 */
	static void glutKeyboard(int key92) {
		if (key92 == 27) {
			running=false;
		}
		else
			if (key92 == 32) {
				if (mode == 0)
					mode=1;
				else
					mode=0;
			}
			else
				if (key92 == KeyEvent.VK_ENTER) {
					if (current != null)
						current.forward();
				}
				else
					if (key92 == KeyEvent.VK_PLUS)
						distance+=10;
					else
						if (key92 == '-')
							if (distance>0) distance-=10;
	}

	/**
	 * These values are AWT key codes: 37 is the left arrow, 38 up, 39 right and 40 down. Pressing
	 * the up arrow therefore runs the GLUT_KEY_DOWN branches, and pressing the left arrow runs the
	 * GLUT_KEY_RIGHT ones.
	 */
	static int GLUT_KEY_DOWN=38, GLUT_KEY_UP=40, GLUT_KEY_RIGHT=37, GLUT_KEY_LEFT=39;

	/**
	 * In mode 0, each arrow turns the camera frame by mpin/90 (one degree) and turns the canvas by
	 * 0.0349..., which equals pi/90, then refreshes flightb. In mode 1, the arrows call the flying
	 * module's movement methods and do nothing when there is no flying module.
	 */
	static void special(int key106) {

		if (key106 == GLUT_KEY_RIGHT && mode==0)	{
			drehmalrechts();
			canvas.rotLeft2( -0.03490658503988659 );
			changeLookAt();
		}
		else if (key106 == GLUT_KEY_LEFT && mode==0)	{
			drehmallinks();
			canvas.rotLeft2( 0.03490658503988659 );
			changeLookAt();
		}
		else if (key106 == GLUT_KEY_DOWN && mode==0) {
			drehmalunten();
			canvas.rotUp2( -0.03490658503988659 );
			changeLookAt();
		}
		else if (key106 == GLUT_KEY_UP && mode==0) {
			drehmaloben();
			canvas.rotUp2( 0.03490658503988659 );
			changeLookAt();
		}
		else if (key106 == GLUT_KEY_DOWN && mode==1) {
			if (current != null)
				current.up();
		}
		else if (key106 == GLUT_KEY_UP && mode==1) {
			if (current != null)
				current.down();
		}
		else if (key106 == GLUT_KEY_RIGHT && mode==1) {
			if (current != null)
				current.right();
		}
		else if (key106 == GLUT_KEY_LEFT && mode==1) {
			if (current != null)
				current.left();
		}
	}

	/**
	 * Builds an axis-angle rotation matrix for the normalised axis and applies it to (porix,
	 * poriy, poriz), leaving the result in result. A zero-length axis divides by zero and makes
	 * every component NaN. Example: axis (0,0,1), phi=pi/2 and vector (1,0,0) give (0,-1,0), a
	 * clockwise quarter turn when looking down the axis.
	 */
	static void rotate(double x, double y, double z, double phi, double porix, double poriy, double poriz){
		double rech = Math.sqrt(x*x + y*y + z*z);
		x/=rech; y/=rech; z/=rech;

		drehmat[0][0] = 1 - (y*y+z*z) * ( 1 - Math.cos(phi) );
		drehmat[0][1] =  x*y * ( 1 - Math.cos(phi) ) + (z*Math.sin(phi));
		drehmat[0][2] = x*z * ( 1 - Math.cos(phi) ) - (y*Math.sin(phi));

		drehmat[1][0] = x*y * ( 1 - Math.cos(phi) ) - (z*Math.sin(phi));
		drehmat[1][1] = 1 - (x*x+z*z) * ( 1 - Math.cos(phi) );
		drehmat[1][2] = y*z * ( 1 - Math.cos(phi) ) + (x*Math.sin(phi));

		drehmat[2][0] = x*z * ( 1 - Math.cos(phi) ) + (y*Math.sin(phi));
		drehmat[2][1] = y*z * ( 1 - Math.cos(phi) ) - (x*Math.sin(phi));
		drehmat[2][2] = 1 - (x*x+y*y) * ( 1 - Math.cos(phi) );

		// Multiplies the matrix by the input vector as a column: each output component is one row
		// of drehmat dotted with the vector.
		x=porix*drehmat[0][0]; y=porix*drehmat[1][0]; z=porix*drehmat[2][0];
		x+=poriy*drehmat[0][1]; y+=poriy*drehmat[1][1]; z+=poriy*drehmat[2][1];
		x+=poriz*drehmat[0][2]; y+=poriz*drehmat[1][2]; z+=poriz*drehmat[2][2];
		result[0]=x; result[1]=y; result[2]=z;
	}

	/**
	 * Rotates drift and right about up by one degree and leaves up unchanged. Example: from drift
	 * (0,1,0) and up (0,0,1), drift becomes about (0.0175, 0.9998, 0).
	 */
	static void drehmalrechts(){
		rotate(upxd, upyd, upzd, mpin/90, xdrift, ydrift, zdrift);
		xdrift=result[0]; ydrift=result[1]; zdrift=result[2];
		rotate(upxd, upyd, upzd, mpin/90, rightxd, rightyd, rightzd);
		rightxd=result[0]; rightyd=result[1]; rightzd=result[2];
	}

	/**
	 * Same as drehmalrechts but with the negative angle, so the two calls undo each other.
	 */
	static void drehmallinks(){
		rotate(upxd, upyd, upzd, -mpin/90, xdrift, ydrift, zdrift);
		xdrift=result[0]; ydrift=result[1]; zdrift=result[2];
		rotate(upxd, upyd, upzd, -mpin/90, rightxd, rightyd, rightzd);
		rightxd=result[0]; rightyd=result[1]; rightzd=result[2];
	}

	/**
	 * Rotates drift and up about the right vector by one degree, a pitch; drehmaloben below turns
	 * by the negative angle.
	 */
	static void drehmalunten(){
		rotate(rightxd, rightyd, rightzd, mpin/90, xdrift, ydrift, zdrift);
		xdrift=result[0]; ydrift=result[1]; zdrift=result[2];
		rotate(rightxd, rightyd, rightzd, mpin/90, upxd, upyd, upzd);
		upxd=result[0]; upyd=result[1]; upzd=result[2];
	}

	static void drehmaloben(){
		rotate(rightxd, rightyd, rightzd, -mpin/90, xdrift, ydrift, zdrift);
		xdrift=result[0]; ydrift=result[1]; zdrift=result[2];
		rotate(rightxd, rightyd, rightzd, -mpin/90, upxd, upyd, upzd);
		upxd=result[0]; upyd=result[1]; upzd=result[2];
	}

	/**
	 * Swaps rows a and b of ebenen in all five columns, saving row a in locals before it is
	 * overwritten.
	 */
	static void change(int a, int b)
	{
		double a1=ebenen[a][0];
		double a2=ebenen[a][1];
		double a3=ebenen[a][2];
		double b1=ebenen[a][3];
		double b2=ebenen[a][4];
		int c;

		for (c=0; c<5; c++) ebenen[a][c]=ebenen[b][c];
		ebenen[b][0]=a1;
		ebenen[b][1]=a2;
		ebenen[b][2]=a3;
		ebenen[b][3]=b1;
		ebenen[b][4]=b2;
	}

	/**
	 * Forward Gaussian elimination that brings columns 0-2 of ebenen to upper-triangular form.
	 * Rows are swapped only to find a pivot that is exactly nonzero. Column 3 is reduced along
	 * with the rest but never solved for, so callers can substitute chosen values of the fourth
	 * unknown afterwards.
	 */
	static void solve()
	{
		int c, e, d;
		double f;

		para=0;
		for (c=0; c<3 && para==0; c++)
		{
			e=c;
			while (e<3 && ebenen[e][c]==0) e++;
			if (e==3) para=1;
			else
			{
				if (e!=c) change(c,e);
				for (d=c+1; d<3; d++)
				{
					if (ebenen[d][c]!=0)
					{
						f=ebenen[d][c]/ebenen[c][c];
						// Subtracting f times the pivot row zeroes ebenen[d][c]. Columns left of c
						// are already zero, so the loop starts at c.
						for (e=c; e<5; e++) ebenen[d][e]-=ebenen[c][e]*f;
					}
				}
			}
		}
	}

	/**
	 * Returns 1 if one of the two edges d->d+e or d->d+f of the second triangle meets the first
	 * triangle a + t1*b + t2*c. It solves a + t1*b + t2*c = d + t3*e with the fourth unknown set
	 * to 0, which requires t1, t2 >= 0, t1+t2 <= 1 and 0 <= t3 <= 1. It then repeats with e and f
	 * swapped. Only these two edges from d are checked.
	 */
	static int schnitttt(double a1, double a2, double a3,
	                     double b1, double b2, double b3,
	                     double c1, double c2, double c3,
	                     double d1, double d2, double d3,
	                     double e1, double e2, double e3,
	                     double f1, double f2, double f3) {
		double t1, t2, t3;

		ebenen[0][4]=d1-a1;
		ebenen[1][4]=d2-a2;
		ebenen[2][4]=d3-a3;

		ebenen[0][0]=b1;
		ebenen[1][0]=b2;
		ebenen[2][0]=b3;

		ebenen[0][1]=c1;
		ebenen[1][1]=c2;
		ebenen[2][1]=c3;

		ebenen[0][2]=-e1;
		ebenen[1][2]=-e2;
		ebenen[2][2]=-e3;

		ebenen[0][3]=-f1;
		ebenen[1][3]=-f2;
		ebenen[2][3]=-f3;

		solve();

		if (para==0)
		{
			// Back-substitution with the column-3 unknown taken as 0. Example: a=0, b=(1,0,0),
			// c=(0,1,0), d=(0.2,0.2,-1), e=(0,0,2) gives t3=0.5, t2=0.2 and t1=0.2, all in range
			// with t1+t2=0.4, so the method returns 1.
			t3=ebenen[2][4]/ebenen[2][2];
			t2=(ebenen[1][4]-t3*ebenen[1][2])/ebenen[1][1];
			t1=(ebenen[0][4]-t3*ebenen[0][2]-t2*ebenen[0][1])/ebenen[0][0];
			if (t3>=0 && t3<=1 && t2>=0 && t2<=1 && t1>=0 && t1<=1 && t1+t2<=1) return(1);

			// The matrix was destroyed by elimination, so it is rebuilt with the columns for e and
			// f swapped to test the second edge.
			ebenen[0][4]=d1-a1;
			ebenen[1][4]=d2-a2;
			ebenen[2][4]=d3-a3;

			ebenen[0][0]=b1;
			ebenen[1][0]=b2;
			ebenen[2][0]=b3;

			ebenen[0][1]=c1;
			ebenen[1][1]=c2;
			ebenen[2][1]=c3;

			ebenen[0][2]=-f1;
			ebenen[1][2]=-f2;
			ebenen[2][2]=-f3;

			ebenen[0][3]=-e1;
			ebenen[1][3]=-e2;
			ebenen[2][3]=-e3;

			solve();

			t3=ebenen[2][4]/ebenen[2][2];
			t2=(ebenen[1][4]-t3*ebenen[1][2])/ebenen[1][1];
			t1=(ebenen[0][4]-t3*ebenen[0][2]-t2*ebenen[0][1])/ebenen[0][0];
			if (t3>=0 && t3<=1 && t2>=0 && t2<=1 && t1>=0 && t1<=1 && t1+t2<=1) return(1);

			return(0);
		}
		else return(0);
	}
	
	/**
	 * Like schnitttt, but both shapes are treated as parallelograms, so t1 and t2 only need to lie
	 * in [0,1]. Each edge direction is tested at t4=0 and at t4=1, which covers all four sides
	 * d+t3*e, d+f+t3*e, d+t3*f and d+e+t3*f.
	 */
	static int schnittqq(double a1, double a2, double a3,
	                     double b1, double b2, double b3,
	                     double c1, double c2, double c3,
	                     double d1, double d2, double d3,
	                     double e1, double e2, double e3,
	                     double f1, double f2, double f3) {
		double t1, t2, t3;

		ebenen[0][4]=d1-a1;
		ebenen[1][4]=d2-a2;
		ebenen[2][4]=d3-a3;

		ebenen[0][0]=b1;
		ebenen[1][0]=b2;
		ebenen[2][0]=b3;

		ebenen[0][1]=c1;
		ebenen[1][1]=c2;
		ebenen[2][1]=c3;

		ebenen[0][2]=-e1;
		ebenen[1][2]=-e2;
		ebenen[2][2]=-e3;

		ebenen[0][3]=-f1;
		ebenen[1][3]=-f2;
		ebenen[2][3]=-f3;

		solve();

		if (para==0)
		{
			t3=ebenen[2][4]/ebenen[2][2];
			t2=(ebenen[1][4]-t3*ebenen[1][2])/ebenen[1][1];
			t1=(ebenen[0][4]-t3*ebenen[0][2]-t2*ebenen[0][1])/ebenen[0][0];
			if (t3>=0 && t3<=1 && t2>=0 && t2<=1 && t1>=0 && t1<=1) return(1);

			// Subtracting column 3 from the right-hand side substitutes t4=1. This works after
			// elimination because column 3 was reduced along with the others, so the side is
			// tested shifted by the other edge vector.
			t3=(ebenen[2][4]-ebenen[2][3])/ebenen[2][2];
			t2=(ebenen[1][4]-ebenen[1][3]-t3*ebenen[1][2])/ebenen[1][1];
			t1=(ebenen[0][4]-ebenen[0][3]-t3*ebenen[0][2]-t2*ebenen[0][1])/ebenen[0][0];
			if (t3>=0 && t3<=1 && t2>=0 && t2<=1 && t1>=0 && t1<=1) return(1);

			ebenen[0][4]=d1-a1;
			ebenen[1][4]=d2-a2;
			ebenen[2][4]=d3-a3;

			ebenen[0][0]=b1;
			ebenen[1][0]=b2;
			ebenen[2][0]=b3;

			ebenen[0][1]=c1;
			ebenen[1][1]=c2;
			ebenen[2][1]=c3;

			ebenen[0][2]=-f1;
			ebenen[1][2]=-f2;
			ebenen[2][2]=-f3;

			ebenen[0][3]=-e1;
			ebenen[1][3]=-e2;
			ebenen[2][3]=-e3;

			solve();

			t3=ebenen[2][4]/ebenen[2][2];
			t2=(ebenen[1][4]-t3*ebenen[1][2])/ebenen[1][1];
			t1=(ebenen[0][4]-t3*ebenen[0][2]-t2*ebenen[0][1])/ebenen[0][0];
			if (t3>=0 && t3<=1 && t2>=0 && t2<=1 && t1>=0 && t1<=1) return(1);

			t3=(ebenen[2][4]-ebenen[2][3])/ebenen[2][2];
			t2=(ebenen[1][4]-ebenen[1][3]-t3*ebenen[1][2])/ebenen[1][1];
			t1=(ebenen[0][4]-ebenen[0][3]-t3*ebenen[0][2]-t2*ebenen[0][1])/ebenen[0][0];
			if (t3>=0 && t3<=1 && t2>=0 && t2<=1 && t1>=0 && t1<=1) return(1);

			return(0);
		}
		else return(0);
	}


	/**
	 * Mixed case: the first shape is a triangle (t1+t2 <= 1) and the second is a parallelogram
	 * whose four sides are each tested against it.
	 */
	static int schnitttq(double a1, double a2, double a3,
	                     double b1, double b2, double b3,
	                     double c1, double c2, double c3,
	                     double d1, double d2, double d3,
	                     double e1, double e2, double e3,
	                     double f1, double f2, double f3) {
		double t1, t2, t3;

		ebenen[0][4]=d1-a1;
		ebenen[1][4]=d2-a2;
		ebenen[2][4]=d3-a3;

		ebenen[0][0]=b1;
		ebenen[1][0]=b2;
		ebenen[2][0]=b3;

		ebenen[0][1]=c1;
		ebenen[1][1]=c2;
		ebenen[2][1]=c3;

		ebenen[0][2]=-e1;
		ebenen[1][2]=-e2;
		ebenen[2][2]=-e3;

		ebenen[0][3]=-f1;
		ebenen[1][3]=-f2;
		ebenen[2][3]=-f3;

		solve();

		if (para==0)
		{
			t3=ebenen[2][4]/ebenen[2][2];
			t2=(ebenen[1][4]-t3*ebenen[1][2])/ebenen[1][1];
			t1=(ebenen[0][4]-t3*ebenen[0][2]-t2*ebenen[0][1])/ebenen[0][0];
			if (t3>=0 && t3<=1 && t2>=0 && t2<=1 && t1>=0 && t1<=1 && t1+t2<=1) return(1);

			t3=(ebenen[2][4]-ebenen[2][3])/ebenen[2][2];
			t2=(ebenen[1][4]-ebenen[1][3]-t3*ebenen[1][2])/ebenen[1][1];
			t1=(ebenen[0][4]-ebenen[0][3]-t3*ebenen[0][2]-t2*ebenen[0][1])/ebenen[0][0];
			if (t3>=0 && t3<=1 && t2>=0 && t2<=1 && t1>=0 && t1<=1 && t1+t2<=1) return(1);

			ebenen[0][4]=d1-a1;
			ebenen[1][4]=d2-a2;
			ebenen[2][4]=d3-a3;

			ebenen[0][0]=b1;
			ebenen[1][0]=b2;
			ebenen[2][0]=b3;

			ebenen[0][1]=c1;
			ebenen[1][1]=c2;
			ebenen[2][1]=c3;

			ebenen[0][2]=-f1;
			ebenen[1][2]=-f2;
			ebenen[2][2]=-f3;

			ebenen[0][3]=-e1;
			ebenen[1][3]=-e2;
			ebenen[2][3]=-e3;
			
			solve();

			t3=ebenen[2][4]/ebenen[2][2];
			t2=(ebenen[1][4]-t3*ebenen[1][2])/ebenen[1][1];
			t1=(ebenen[0][4]-t3*ebenen[0][2]-t2*ebenen[0][1])/ebenen[0][0];
			if (t3>=0 && t3<=1 && t2>=0 && t2<=1 && t1>=0 && t1<=1 && t1+t2<=1) return(1);

			t3=(ebenen[2][4]-ebenen[2][3])/ebenen[2][2];
			t2=(ebenen[1][4]-ebenen[1][3]-t3*ebenen[1][2])/ebenen[1][1];
			t1=(ebenen[0][4]-ebenen[0][3]-t3*ebenen[0][2]-t2*ebenen[0][1])/ebenen[0][0];
			if (t3>=0 && t3<=1 && t2>=0 && t2<=1 && t1>=0 && t1<=1 && t1+t2<=1) return(1);

			return(0);
		}
		else return(0);
	}

	/**
	 * Linear search of files, returning -1 when the name is absent. Callers use the result
	 * directly as a glt index, so an unknown name throws ArrayIndexOutOfBoundsException. files
	 * must already be filled by getImages.
	 */
	public static int getindex(String name) {
		for (int c=0; c<12; c++) if (files[c].equals(name)) return(c); return(-1);
	}

	/**
	 * Creates render groups for any module that has none yet, then shows exactly one of the flying
	 * module's six craft groups. The choice d is set by the first nonzero flag in the order
	 * forward, up, down, left, right, and is 0 when none is set. Example: curcraft 0 with upflag
	 * set gives d=2, so craft1 drops 30000 and craft3 rises 30000 into view.
	 */
	public static void buildworld() {
		int c;
		StationElem akt=base;
		while (akt != null) {
			if (akt.elem == null) createspaceship(akt);
			akt=akt.next;
		}
		if (current != null) { if (current.elem == null) createspaceship(current); }
		if (current != null && current.elem != null) {
			c=current.curcraft;
			int d=0;
			if (current.forwardflag > 0) d=1;
			else if (current.upflag > 0) d=2;
			else if (current.downflag > 0) d=3;
			else if (current.leftflag > 0) d=4;
			else if (current.rightflag > 0) d=5;
			// Hidden groups are kept 30000 units below their module, so swapping one is a pair of
			// opposite translations. curcraft must always name the group that is currently raised.
			if (c !=d) {
				if (c == 0) current.craft1.transform(0f,-30000f,0f);
				else if (c == 1) current.craft2.transform(0f,-30000f,0f);
				else if (c == 2) current.craft3.transform(0f,-30000f,0f);
				else if (c == 3) current.craft4.transform(0f,-30000f,0f);
				else if (c == 4) current.craft5.transform(0f,-30000f,0f);
				else if (c == 5) current.craft6.transform(0f,-30000f,0f);
				if (d == 0) current.craft1.transform(0f,30000f,0f);
				else if (d == 1) current.craft2.transform(0f,30000f,0f);
				else if (d == 2) current.craft3.transform(0f,30000f,0f);
				else if (d == 3) current.craft4.transform(0f,30000f,0f);
				else if (d == 4) current.craft5.transform(0f,30000f,0f);
				else if (d == 5) current.craft6.transform(0f,30000f,0f);
				current.curcraft=d;
			}
		}
	}

	/**
	 * Builds the module's body group from vectorsa (nine doubles per triangle, texture named in
	 * pnamesa) and vectorsb (twelve doubles per quad, textures in pnamesb) in local coordinates.
	 * From the shared vectorsc triangles it builds six craft variants: the first 8 triangles are
	 * always craftside and the rest use nospeed, speed, or halfspeed on triangle 10, 14, 8 or 12.
	 * It then translates everything to the module's base position and adds it to eng.
	 */
	public static void createspaceship(StationElem akt) {
		double basex, basey, basez;
		int ind;
		basex=0; basey=0; basez=0;
		Polygon py; Vektor p1, p2, p3, p4;
		Group gr=new Group();
		Group gr1=new Group();
		Group gr2=new Group();
		Group gr3=new Group();
		Group gr4=new Group();
		Group gr5=new Group();
		Group gr6=new Group();
		// flags stays true only when trisc is 0, so modules without craft triangles never get
		// craft groups.
		boolean flags=true;
		for (int c=0; c<akt.tris; c++) {
			ind=getindex(akt.pnamesa[c]);
			p1=new Vektor((float)(basex+akt.vectorsa[c*9+0]),(float)(basey+akt.vectorsa[c*9+1]),(float)(basez+akt.vectorsa[c*9+2]));
			p2=new Vektor((float)(basex+akt.vectorsa[c*9+3]),(float)(basey+akt.vectorsa[c*9+4]),(float)(basez+akt.vectorsa[c*9+5]));
			p3=new Vektor((float)(basex+akt.vectorsa[c*9+6]),(float)(basey+akt.vectorsa[c*9+7]),(float)(basez+akt.vectorsa[c*9+8]));
			py=new Polygon(p1,p2,p3, glt[ind]);
			gr.add(py);
		}
		// ind now holds the craftside slot used for the first 8 craft triangles of every variant.
		ind=getindex(	"craftside.gif");
		int index =0;
		for (int c=0; c<akt.trisc; c++) {
			index=getindex( "nospeed.gif");
			p1=new Vektor((float)(basex+akt.vectorsc[c*9+0]),(float)(basey+akt.vectorsc[c*9+1]),(float)(basez+akt.vectorsc[c*9+2]));
			p2=new Vektor((float)(basex+akt.vectorsc[c*9+3]),(float)(basey+akt.vectorsc[c*9+4]),(float)(basez+akt.vectorsc[c*9+5]));
			p3=new Vektor((float)(basex+akt.vectorsc[c*9+6]),(float)(basey+akt.vectorsc[c*9+7]),(float)(basez+akt.vectorsc[c*9+8]));
			py=null;
			if (c<8) py=new Polygon(p1,p2,p3, glt[ind]);
			else py=new Polygon(p1,p2,p3, glt[index]);
			gr1.add(py);
			flags=false;
		}
		for (int c=0; c<akt.trisc; c++) {
			index=getindex(	"speed.gif");
			p1=new Vektor((float)(basex+akt.vectorsc[c*9+0]),(float)(basey+akt.vectorsc[c*9+1]),(float)(basez+akt.vectorsc[c*9+2]));
			p2=new Vektor((float)(basex+akt.vectorsc[c*9+3]),(float)(basey+akt.vectorsc[c*9+4]),(float)(basez+akt.vectorsc[c*9+5]));
			p3=new Vektor((float)(basex+akt.vectorsc[c*9+6]),(float)(basey+akt.vectorsc[c*9+7]),(float)(basez+akt.vectorsc[c*9+8]));
			py=null;
			if (c<8) py=new Polygon(p1,p2,p3, glt[ind]);
			else py=new Polygon(p1,p2,p3, glt[index]);
			gr2.add(py);
		}
		for (int c=0; c<akt.trisc; c++) {
			index=getindex(	"halfspeed.gif");
			int index2=getindex(	"nospeed.gif");
			p1=new Vektor((float)(basex+akt.vectorsc[c*9+0]),(float)(basey+akt.vectorsc[c*9+1]),(float)(basez+akt.vectorsc[c*9+2]));
			p2=new Vektor((float)(basex+akt.vectorsc[c*9+3]),(float)(basey+akt.vectorsc[c*9+4]),(float)(basez+akt.vectorsc[c*9+5]));
			p3=new Vektor((float)(basex+akt.vectorsc[c*9+6]),(float)(basey+akt.vectorsc[c*9+7]),(float)(basez+akt.vectorsc[c*9+8]));
			py=null;
			if (c<8) py=new Polygon(p1,p2,p3, glt[ind]);
			else if (c == 10) py=new Polygon(p1,p2,p3, glt[index]);
			else  py=new Polygon(p1,p2,p3, glt[index2]);
			gr3.add(py);
		}
		for (int c=0; c<akt.trisc; c++) {
			index=getindex(	"halfspeed.gif");
			int index2=getindex(	"nospeed.gif");
			p1=new Vektor((float)(basex+akt.vectorsc[c*9+0]),(float)(basey+akt.vectorsc[c*9+1]),(float)(basez+akt.vectorsc[c*9+2]));
			p2=new Vektor((float)(basex+akt.vectorsc[c*9+3]),(float)(basey+akt.vectorsc[c*9+4]),(float)(basez+akt.vectorsc[c*9+5]));
			p3=new Vektor((float)(basex+akt.vectorsc[c*9+6]),(float)(basey+akt.vectorsc[c*9+7]),(float)(basez+akt.vectorsc[c*9+8]));
			py=null;
			if (c<8) py=new Polygon(p1,p2,p3, glt[ind]);
			else if (c == 14) py=new Polygon(p1,p2,p3, glt[index]);
			else  py=new Polygon(p1,p2,p3, glt[index2]);
			gr4.add(py);
		}
		for (int c=0; c<akt.trisc; c++) {
			index=getindex(	"halfspeed.gif");
			int index2=getindex(	"nospeed.gif");
			p1=new Vektor((float)(basex+akt.vectorsc[c*9+0]),(float)(basey+akt.vectorsc[c*9+1]),(float)(basez+akt.vectorsc[c*9+2]));
			p2=new Vektor((float)(basex+akt.vectorsc[c*9+3]),(float)(basey+akt.vectorsc[c*9+4]),(float)(basez+akt.vectorsc[c*9+5]));
			p3=new Vektor((float)(basex+akt.vectorsc[c*9+6]),(float)(basey+akt.vectorsc[c*9+7]),(float)(basez+akt.vectorsc[c*9+8]));
			py=null;
			if (c<8) py=new Polygon(p1,p2,p3, glt[ind]);
			else if (c == 8) py=new Polygon(p1,p2,p3, glt[index]);
			else  py=new Polygon(p1,p2,p3, glt[index2]);
			gr5.add(py);
		}
		for (int c=0; c<akt.trisc; c++) {
			index=getindex(	"halfspeed.gif");
			int index2=getindex(	"nospeed.gif");
			p1=new Vektor((float)(basex+akt.vectorsc[c*9+0]),(float)(basey+akt.vectorsc[c*9+1]),(float)(basez+akt.vectorsc[c*9+2]));
			p2=new Vektor((float)(basex+akt.vectorsc[c*9+3]),(float)(basey+akt.vectorsc[c*9+4]),(float)(basez+akt.vectorsc[c*9+5]));
			p3=new Vektor((float)(basex+akt.vectorsc[c*9+6]),(float)(basey+akt.vectorsc[c*9+7]),(float)(basez+akt.vectorsc[c*9+8]));
			py=null;
			if (c<8) py=new Polygon(p1,p2,p3, glt[ind]);
			else if (c == 12) py=new Polygon(p1,p2,p3, glt[index]);
			else  py=new Polygon(p1,p2,p3, glt[index2]);
			gr6.add(py);
		}
		for (int c=0; c<akt.quads; c++) {
			ind=getindex(akt.pnamesb[c]);
			p1=new Vektor((float)(basex+akt.vectorsb[c*12+0]),(float)(basey+akt.vectorsb[c*12+1]),(float)(basez+akt.vectorsb[c*12+2]));
			p2=new Vektor((float)(basex+akt.vectorsb[c*12+3]),(float)(basey+akt.vectorsb[c*12+4]),(float)(basez+akt.vectorsb[c*12+5]));
			p3=new Vektor((float)(basex+akt.vectorsb[c*12+6]),(float)(basey+akt.vectorsb[c*12+7]),(float)(basez+akt.vectorsb[c*12+8]));
			p4=new Vektor((float)(basex+akt.vectorsb[c*12+9]),(float)(basey+akt.vectorsb[c*12+10]),(float)(basez+akt.vectorsb[c*12+11]));
			py=new Polygon(p1,p2,p3,p4, glt[ind]);
			gr.add(py);
		}
		
		// Only craft1 is placed at the module's position; the other five start 30000 below it and
		// stay hidden until buildworld swaps them in.
		if (akt.craft1 == null && flags == false) {
			gr1.transform((float)akt.basex,(float)akt.basey,(float)akt.basez);
			gr2.transform((float)akt.basex,(float)akt.basey-30000,(float)akt.basez);
			gr3.transform((float)akt.basex,(float)akt.basey-30000,(float)akt.basez);
			gr4.transform((float)akt.basex,(float)akt.basey-30000,(float)akt.basez);
			gr5.transform((float)akt.basex,(float)akt.basey-30000,(float)akt.basez);
			gr6.transform((float)akt.basex,(float)akt.basey-30000,(float)akt.basez);
			akt.craft1=gr1; akt.craft2=gr2; akt.craft3=gr3; akt.craft4=gr4; akt.craft5=gr5; akt.craft6=gr6;
			
			eng.add(gr1);
			eng.add(gr2);
			eng.add(gr3);
			eng.add(gr4);
			eng.add(gr5);
			eng.add(gr6);
		}
		// The body is created once per module because elem is set here, so repeated buildworld
		// calls do not add duplicates.
		if (akt.elem == null) {
			gr.transform((float)akt.basex,(float)akt.basey,(float)akt.basez);
			akt.elem=gr;
			eng.add(gr);
		}
	}

	/**
	 * Places the eye at the flying module's position plus drift times distance and aims it back at
	 * that position. Example: module at (1000,0,0), drift (0,1,0) and distance 1000 give eye
	 * (1000,1000,0) and target (1000,0,0). Positions are truncated to int, and with no flying
	 * module the last position is kept.
	 */
	public static void changeLookAt()
	{
		double fach=distance;
		if (current != null) {
			xpos = (int)current.basex;
			ypos = (int)current.basey;
			zpos = (int)current.basez;
		}

		flightb[0]=xpos+xdrift*fach;
		flightb[1]=ypos+ydrift*fach;
		flightb[2]=zpos+zdrift*fach;
		flightb[3]=xpos;
		flightb[4]=ypos;
		flightb[5]=zpos;
		flightb[6]=upxd;
		flightb[7]=upyd;
		flightb[8]=upzd;
	}

	/**
	 * Writes the module count and either the position and drift or "Crash!" to the label.
	 */
	public static void glutDisplay() {
		String text="Modules: "+modules;

		// update status information 
		if ( crash == 0 ) 	{
			
			text+=" pos: ("+xpos+","+ypos+","+zpos+")";

			if ( current != null ) {
				
				// Shows the negated lm value cut to two decimals: -0.123456 becomes "0.12".
				// Double.toString uses an exponent for very small or very large values, and any
				// string containing "E" is shown as "0", for example 5.0E-5.
				String xs=""+(-current.lmx);
				int dotx=xs.indexOf("."); int ex=xs.indexOf("E"); int xl=xs.length();
				if ( ex >=0 ) xs="0"; else
					if ( dotx >=0 && dotx+3 < xl ) xs=xs.substring(0,dotx+3);
				String ys=""+(-current.lmy);
				int doty=ys.indexOf("."); ex=ys.indexOf("E"); int yl=ys.length();
				if ( ex >=0 ) ys="0"; else
					if ( doty >=0 && doty+3 < yl ) ys=ys.substring(0,doty+3);
				String zs=""+(-current.lmz);
				int dotz=zs.indexOf("."); ex=zs.indexOf("E"); int zl=zs.length();
				if ( ex >=0 ) zs="0"; else
					if ( dotz >=0 && dotz+3 < zl ) zs=zs.substring(0,dotz+3);

				text+=" drift: ("+xs+","+ys+","+zs+")";
				
			}
			
		} else text+=" Crash!";

		la.setText(text);

	}

	/**
	 * Setup order matters: getImages creates files and glt before the images load, and buildworld
	 * needs the textures and eng. Each tick then builds new groups, sleeps 100 ms, moves and
	 * collides in fly, updates the camera and status, handles one key, renders off screen and
	 * hands the image to the canvas.
	 */
	public void run() {

		// load and map all textures
		getImages();
		for ( int i=0; i<12; i++ ) glt[i]=getImage( files[i] );

		buildworld();

		// initialize 3d renderer device
		Screen3D screen_3d = eng.getScreen3D();
		screen_3d.setSize( winW, winH );
		// Gives Java 3D a physical screen of 0.8 by 0.6, which it measures in metres.
		screen_3d.setPhysicalScreenWidth( 0.8 );
		screen_3d.setPhysicalScreenHeight( 0.6 );

		while (running) {
			try {
				// build world
				buildworld();
				Thread.sleep(100);
				fly();
				changeLookAt();
				glutDisplay();

				{
					
					// Heading of drift measured from the y axis: atan covers (-pi/2, pi/2), and
					// adding pi handles a negative ydrift. Example: drift (1,-1,0) gives -pi/4 +
					// pi = 3pi/4. With ydrift 0, atan gets an infinite value, or NaN when xdrift
					// is also 0.
					double alpha=Math.atan(xdrift/ydrift); if (ydrift<0) alpha+=Math.PI;
					canvas.alphax=alpha;
					double beta=Math.atan(zdrift/ydrift); if (ydrift<0) beta+=Math.PI;
					canvas.betax=beta;
					
					eng.setCam( 
							new Vektor2(flightb[0],flightb[1],flightb[2]),
							new Vektor2(flightb[3],flightb[4],flightb[5]),
							new Vektor2(flightb[6],flightb[7],flightb[8])
					);
					
				}

				// key input // key 'ESC' ?
				int key=eng.getKeyCode(); if ( key == 27 ) { running=false; new InitThread( app ); return; }

				// After a crash, every key except the ESC check above is ignored.
				if (crash==0) { special(key); glutKeyboard(key); }

				{

					// obtain rendered off screen buffer
					ImageComponent2D bufferh = new ImageComponent2D( 2, new BufferedImage(
							winW, winH, BufferedImage.TYPE_INT_ARGB ));
					eng.setOffScreenBuffer( bufferh );
					eng.renderOffScreenBuffer();
					// Waiting ensures the buffer holds the finished frame before its image is
					// copied to the canvas.
					eng.waitForOffScreenRendering();
					ImageComponent2D bufferd2 = eng.getOffScreenBuffer();
					
					canvas.img2=bufferd2.getImage();
					canvas.repaint();

				}


			} catch (Exception e) {
				// An exception ends only the current tick; the loop keeps running.
				e.printStackTrace(System.out);
			}
		}
	}

	// Random module creation
	static int rando() {
		// Math.random() is in [0,1), so indi is 0-4 and the method returns a module type from 1 to
		// 5.
		int indi=(int) (Math.random()*5);
		if (indi<0) indi=-indi;
		return(indi+1);
	}

	/**
	 * Turns k negative quarter turns into the equivalent count of positive ones, 4-k: 1->3, 2->2
	 * and 3->1, with any other value giving 0. fly calls it with dock-1 only when dock is 2 to 4.
	 */
	static int conv(int indi)
	{
		if (indi==2) return(2); else
		if (indi==1) return(3); else
		if (indi==3) return(1); else
		return(0);
	}

	/**
	 * Moves the flying module, then walks the list, testing it against each docked module for
	 * collisions and docking. On a dock it appends a new list element of the same type, oriented
	 * and offset 400 units from the docking module, and removes the flying module's craft groups
	 * from eng. After the walk, a new flying module is created if one docked.
	 */
	static void fly() {
		newcurrent=0;
		StationElem akt=base, alt=null;
		double basex, basey, basez;
		double basex1, basey1, basez1;

		if (current != null) {
			current.moveround();
			akt=base;
			StationElem cu=current;
			basex=cu.basex; basey=cu.basey; basez=cu.basez;
			// alt becomes the newly appended element after a dock, so the walk stops there and the
			// new module is not tested in the same tick.
			while (akt != null && akt != alt) { 
				basex1=akt.basex; basey1=akt.basey; basez1=akt.basez;
				for (int c=0; c<cu.tris; c++) for (int d=0; d<akt.tris; d++) {
						double [] v=cu.vectorsa;
						double [] w=akt.vectorsa;
						// Each face is passed as its first corner in world coordinates (module
						// base plus local offset) together with the two edge vectors leaving that
						// corner.
						if (schnitttt(basex+v[c*9+0],basey+v[c*9+1],basez+v[c*9+2],
						              v[c*9+3]-v[c*9+0],v[c*9+4]-v[c*9+1],v[c*9+5]-v[c*9+2],
						              v[c*9+6]-v[c*9+0],v[c*9+7]-v[c*9+1],v[c*9+8]-v[c*9+2],
						              basex1+w[d*9+0],basey1+w[d*9+1],basez1+w[d*9+2],
						              w[d*9+3]-w[d*9+0],w[d*9+4]-w[d*9+1],w[d*9+5]-w[d*9+2],
						              w[d*9+6]-w[d*9+0],w[d*9+7]-w[d*9+1],w[d*9+8]-w[d*9+2] ) == 1) {
							// A crash only sets the flag and the label text; the remaining tests
							// and the docking check still run this tick.
							crash=1;
							la.setText("Crash!");
						}
					}
				for (int c=0; c<cu.tris; c++) for (int d=0; d<akt.quads; d++) {
						double [] v=cu.vectorsa;
						double [] w=akt.vectorsb;
						// Quads are passed as corner 0 plus the edges to corners 1 and 3. Corner 2
						// (indices 6-8) is not used, so each quad is tested as a parallelogram.
						if (schnitttq(basex+v[c*9+0],basey+v[c*9+1],basez+v[c*9+2],
						              v[c*9+3]-v[c*9+0],v[c*9+4]-v[c*9+1],v[c*9+5]-v[c*9+2],
						              v[c*9+6]-v[c*9+0],v[c*9+7]-v[c*9+1],v[c*9+8]-v[c*9+2],
						              basex1+w[d*12+0],basey1+w[d*12+1],basez1+w[d*12+2],
						              w[d*12+3]-w[d*12+0],w[d*12+4]-w[d*12+1],w[d*12+5]-w[d*12+2],
						              w[d*12+9]-w[d*12+0],w[d*12+10]-w[d*12+1],w[d*12+11]-w[d*12+2] ) == 1) {
							crash=1; la.setText("Crash!");
						}
					}
				for (int c=0; c<cu.quads; c++) for (int d=0; d<akt.tris; d++) {
						double [] w=akt.vectorsa;
						double [] v=cu.vectorsb;
						if (schnitttq(basex1+w[d*9+0],basey1+w[d*9+1],basez1+w[d*9+2],
						              w[d*9+3]-w[d*9+0],w[d*9+4]-w[d*9+1],w[d*9+5]-w[d*9+2],
						              w[d*9+6]-w[d*9+0],w[d*9+7]-w[d*9+1],w[d*9+8]-w[d*9+2],
						              basex+v[c*12+0],basey+v[c*12+1],basez+v[c*12+2],
						              v[c*12+3]-v[c*12+0],v[c*12+4]-v[c*12+1],v[c*12+5]-v[c*12+2],
						              v[c*12+9]-v[c*12+0],v[c*12+10]-v[c*12+1],v[c*12+11]-v[c*12+2] ) == 1) {
							crash=1; la.setText("Crash!");
						}
					}
				for (int c=0; c<cu.quads; c++) for (int d=0; d<akt.quads; d++) {
						double [] w=akt.vectorsb;
						double [] v=cu.vectorsb;
						if (schnittqq(basex1+w[d*12+0],basey1+w[d*12+1],basez1+w[d*12+2],
									  w[d*12+3]-w[d*12+0],w[d*12+4]-w[d*12+1],w[d*12+5]-w[d*12+2],
						              w[d*12+9]-w[d*12+0],w[d*12+10]-w[d*12+1],w[d*12+11]-w[d*12+2],
						              basex+v[c*12+0],basey+v[c*12+1],basez+v[c*12+2],
						              v[c*12+3]-v[c*12+0],v[c*12+4]-v[c*12+1],v[c*12+5]-v[c*12+2],
						              v[c*12+9]-v[c*12+0],v[c*12+10]-v[c*12+1],v[c*12+11]-v[c*12+2] ) == 1) {
							crash=1; la.setText("Crash!");
						}
					}
				// The flying module's craft triangles in vectorsc are tested too, against the
				// docked module's triangles and then its quads below.
				for (int c=0; c<cu.trisc; c++) for (int d=0; d<akt.tris; d++) {
						double [] v=cu.vectorsc;
						double [] w=akt.vectorsa;
						if (schnitttt(basex1+w[d*9+0],basey1+w[d*9+1],basez1+w[d*9+2],
						              w[d*9+3]-w[d*9+0],w[d*9+4]-w[d*9+1],w[d*9+5]-w[d*9+2],
						              w[d*9+6]-w[d*9+0],w[d*9+7]-w[d*9+1],w[d*9+8]-w[d*9+2],
						              basex+v[c*9+0],basey+v[c*9+1],basez+v[c*9+2],
						              v[c*9+3]-v[c*9+0],v[c*9+4]-v[c*9+1],v[c*9+5]-v[c*9+2],
						              v[c*9+6]-v[c*9+0],v[c*9+7]-v[c*9+1],v[c*9+8]-v[c*9+2] ) == 1) {
							crash=1; la.setText("Crash!");
						}
					}
				for (int c=0; c<cu.trisc; c++) for (int d=0; d<akt.quads; d++) {
						double [] v=cu.vectorsc;
						double [] w=akt.vectorsb;
						if (schnitttq(basex+v[c*9+0],basey+v[c*9+1],basez+v[c*9+2],
						              v[c*9+3]-v[c*9+0],v[c*9+4]-v[c*9+1],v[c*9+5]-v[c*9+2],
						              v[c*9+6]-v[c*9+0],v[c*9+7]-v[c*9+1],v[c*9+8]-v[c*9+2],
						              basex1+w[d*12+0],basey1+w[d*12+1],basez1+w[d*12+2],
						              w[d*12+3]-w[d*12+0],w[d*12+4]-w[d*12+1],w[d*12+5]-w[d*12+2],
						              w[d*12+9]-w[d*12+0],w[d*12+10]-w[d*12+1],w[d*12+11]-w[d*12+2] ) == 1) {
							crash=1; la.setText("Crash!");
						}
					}
				// checkdock stores its findings in akt's XDockvalue, XFlying and XRuhend fields,
				// which are read right after it returns.
				akt.checkdock(cu);
				int dock=akt.XDockvalue;
				int flying=akt.XFlying;
				int ruhend=akt.XRuhend;
				// ruhend picks the side: 3 is +x, 1 is -x, 2 is +z, 4 is -z, 0 is +y and 5 is -y.
				// flying picks a base rotation, then dock adds quarter turns: dock-5 positive
				// turns when dock>4, dock-1 negative turns when dock is 2-4. Example: ruhend 3,
				// flying 0, dock 3 rotates -pi/2 about z (srotatedown=3) and then -pi about x
				// (srotatex=conv(2)=2), placing the copy at x+400.
				if (dock>0) {
					if (ruhend==3) {
						// Appending at end and clearing next keeps end as the last element of the
						// list.
						end.next=new StationElem(cu.typ, 0); end=end.next;
						if (flying==0) { end.rotate(0,0,1,-Math.PI/2); end.srotatedown=3; }
						else if (flying==5) { end.rotate(0,0,1,Math.PI/2); end.srotatedown=1; }
						else if (flying==3) { end.rotate(0,1,0,Math.PI); end.srotateright=2; }
						else if (flying==2) { end.rotate(0,1,0,-Math.PI/2); end.srotateright=3; }
						else if (flying==4) { end.rotate(0,1,0,Math.PI/2); end.srotateright=1; }
						if (dock>4) { end.rotate(1,0,0,(dock-5)*Math.PI/2); end.srotatex=(int) (dock-5); }
						else if (dock>1) { end.rotate(1,0,0,-(dock-1)*Math.PI/2); end.srotatex=conv(dock-1); }
						// Only the +x, +y and +z branches raise smaxx, smaxy or smaxz; the
						// negative sides leave them unchanged.
						end.basex=akt.basex+400; if (end.basex > smaxx) smaxx=end.basex; end.basey=akt.basey; end.basez=akt.basez; end.next=null;
					}
					else if (ruhend==1) {
						end.next=new StationElem(cu.typ, 0); end=end.next;
						if (flying==0) { end.rotate(0,0,1,Math.PI/2); end.srotatedown=1; }
						else if (flying==5) { end.rotate(0,0,1,-Math.PI/2); end.srotatedown=3; }
						else if (flying==1) { end.rotate(0,1,0,Math.PI); end.srotateright=2; }
						else if (flying==2) { end.rotate(0,1,0,Math.PI/2); end.srotateright=1; }
						else if (flying==4) { end.rotate(0,1,0,-Math.PI/2); end.srotateright=3; }
						if (dock>4) { end.rotate(1,0,0,(dock-5)*Math.PI/2); end.srotatex=(int) (dock-5);}
						else if (dock>1) { end.rotate(1,0,0,-(dock-1)*Math.PI/2); end.srotatex=conv(dock-1); }
						end.basex=akt.basex-400; end.basey=akt.basey; end.basez=akt.basez; end.next=null;
					}
					else if (ruhend==2) {
						end.next=new StationElem(cu.typ, 0); end=end.next;
						if (flying==1) { end.rotate(0,1,0,-Math.PI/2); end.srotateright=3; }
						else if (flying==3) { end.rotate(0,1,0,Math.PI/2); end.srotateright=1; }
						else if (flying==2) { end.rotate(0,1,0,Math.PI); end.srotateright=2; }
						else if (flying==0) { end.rotate(1,0,0,Math.PI/2); end.srotatex=1; }
						else if (flying==5) { end.rotate(1,0,0,-Math.PI/2); end.srotatex=3; }
						if (dock>4) { end.rotate(0,0,1,(dock-5)*Math.PI/2); end.srotatedown=(int) (dock-5); }
						else if (dock>1) { end.rotate(0,0,1,-(dock-1)*Math.PI/2); end.srotatedown=conv(dock-1); }
						end.basex=akt.basex; end.basey=akt.basey; end.basez=akt.basez+400; if (end.basez>smaxz) smaxz=end.basez; end.next=null;
					}
					else if (ruhend==4) {
						end.next=new StationElem(cu.typ, 0); end=end.next;
						if (flying==1) { end.rotate(0,1,0,Math.PI/2); end.srotateright=1; }
						else if (flying==3) { end.rotate(0,1,0,-Math.PI/2); end.srotateright=3; }
						else if (flying==4) { end.rotate(0,1,0,Math.PI); end.srotateright=2; }
						else if (flying==0) { end.rotate(1,0,0,-Math.PI/2); end.srotatex=3; }
						else if (flying==5) { end.rotate(1,0,0,Math.PI/2); end.srotatex=1; }
						if (dock>4) { end.rotate(0,0,1,(dock-5)*Math.PI/2); end.srotatedown=(int) (dock-5); }
						else if (dock>1) { end.rotate(0,0,1,-(dock-1)*Math.PI/2); end.srotatedown=conv(dock-1); }
						end.basex=akt.basex; end.basey=akt.basey; end.basez=akt.basez-400; end.next=null;
					}
					else if (ruhend==0) {
						end.next=new StationElem(cu.typ, 0); end=end.next;
						if (flying==0) { end.rotate(0,0,1,Math.PI); end.srotatedown=2; }
						else if (flying==1) { end.rotate(0,0,1,-Math.PI/2); end.srotatedown=3; }
						else if (flying==3) { end.rotate(0,0,1,Math.PI/2); end.srotatedown=1; }
						else if (flying==2) { end.rotate(1,0,0,Math.PI/2); end.srotatedown=1; }
						else if (flying==4) { end.rotate(1,0,0,-Math.PI/2); end.srotatedown=3; }
						if (dock>4) { end.rotate(0,1,0,(dock-5)*Math.PI/2); end.srotateright=(int) (dock-5); }
						else if (dock>1) { end.rotate(0,1,0,-(dock-1)*Math.PI/2); end.srotateright=conv(dock-1); }
						end.basex=akt.basex; end.basey=akt.basey+400; if (end.basey>smaxy) smaxy=end.basey; end.basez=akt.basez; end.next=null;
					}
					else if (ruhend==5) {
						end.next=new StationElem(cu.typ, 0); end=end.next;
						if (flying==5) { end.rotate(0,0,1,Math.PI); end.srotatedown=2; }
						else if (flying==1) { end.rotate(0,0,1,Math.PI/2); end.srotatedown=1; }
						else if (flying==3) { end.rotate(0,0,1,-Math.PI/2); end.srotatedown=3; }
						else if (flying==2) { end.rotate(1,0,0,Math.PI/2); end.srotatex=1; }
						else if (flying==4) { end.rotate(1,0,0,-Math.PI/2); end.srotatex=3; }
						if (dock>4) { end.rotate(0,1,0,(dock-5)*Math.PI/2); end.srotateright=(int) (dock-5); }
						else if (dock>1) { end.rotate(0,1,0,-(dock-1)*Math.PI/2); end.srotateright=conv(dock-1); }
						end.basex=akt.basex; end.basey=akt.basey-400; end.basez=akt.basez; end.next=null;
					}
					la.setText("module connected");
					// This 3-second sleep runs on the game thread, so rendering and input stop
					// while "module connected" is shown.
					try { Thread.sleep(3000);} catch(Exception e){;}
					modules++;
					eng.remove(cu.craft1);
					eng.remove(cu.craft2);
					eng.remove(cu.craft3);
					eng.remove(cu.craft4);
					eng.remove(cu.craft5);
					eng.remove(cu.craft6);
					// Stops the walk at the new element and marks that a replacement flying module
					// is needed.
					alt=end;
					newcurrent=1;

				}
				akt=akt.next;
			}
		}
		if (newcurrent==1) {
			// The next flying module appears 600 beyond the furthest +x module, at the largest y
			// and z reached. With the starting values of 400 it appears at (1000,400,400).
			current= new StationElem(rando(), 1); current.basex=smaxx+600; current.basey=smaxy; current.basez=smaxz;
		}
	}

}
