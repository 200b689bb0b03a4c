/*
 * Runs a 3D jump-and-shoot level inside an applet. init builds the label and canvas and takes a
 * level name from a dialog. startgame then loads textures and level data, and createworld turns
 * the stones, pickups, enemies and player into scene groups. A background thread calls fly about
 * every 100 ms, which advances physics and enemies in move, applies one key from handleEvent, and
 * updates the camera and status text. It then renders off screen into an image that the canvas
 * shows. All game state lives in static fields shared by these methods, and Escape ends the loop
 * and hands the applet to InitThread.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Random;

import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Screen3D;
import javax.swing.JApplet;
import javax.swing.JLabel;

/**
 * Key presses only store the last key code in eng.keycode; the game loop reads it back through
 * eng.getKeyCode in handleEvent, so input is applied on the render thread, once per frame.
 */
public class AstroJump3D extends JApplet implements Runnable, KeyListener
{
	/**
	 * Camera parameters filled by changeLookAt: eye position in 0 to 2, look-at point in 3 to 5,
	 * up vector in 6 to 8, passed in that order to eng.setCam.
	 */
	static float[] flightb = new float[9];
	static int imh = 0, imw = 0;
	/**
	 * Replaced in init by the applet size; the render loop sizes every off-screen image with these
	 * values.
	 */
	static int winW = 800, winH = 600;
	
	/**
	 * 0 means arrows walk and space jumps; 1 means arrows turn the view and space fires. Enter
	 * toggles between them.
	 */
	static int mode=0;
	
	static int kchanged=0;
	static int keynr=0;
	static int changed=0;
	static int loso=0;
	static int rev=0;
	static float ac1=0, ac2=0, ac3=0;
	
	static List liste;
	static int leftb=0;
	static int rightb=0;
	static int upb=0;
	static int downb=0;
	static int enterb=0;
	static int plusb=0;
	static int minusb=0;
	
 
   /**
    * Approximation of pi used for rotation steps and for wrapping wyv into 0 to 2*mpin.
    */
   static float mpin=3.1415927f;
   /**
    * Player centre in world units; a tile index is a coordinate divided by 64.
    */
   static float xpos=0, ypos=0, zpos=0;
   /**
    * Position of the level's start1 entry, where the player respawns after falling out or being
    * hit.
    */
   static float xstart=0, ystart=0, zstart=0;
   /**
    * 0 means on the ground, 1 means airborne; t counts frames since the current flight began.
    */
   static int state=0;
   static float t=0;
   /**
    * xd and yd are per-frame horizontal speeds; zd is the starting vertical speed of a flight, and
    * each airborne frame moves zpos by zd-0.5*t.
    */
   static float xd=0, yd=0, zd=0;
   /**
    * One-frame steering applied while airborne; move adds it once and resets it to zero.
    */
   static float addx=0, addy=0;
   /**
    * Drawn leg length. A jump crouch shortens it and standing up after a landing restores it;
    * aleglen holds the value already applied to the player group.
    */
   static float leglen=16;

   /**
    * Camera basis rotated by the drehmal methods: forward (drift), up and right, starting as +y,
    * +z and +x.
    */
   static float xdrift=0, ydrift=1, zdrift=0;
   static float upxd=0, upyd=0, upzd=1;
   static float rightxd=1, rightyd=0, rightzd=0;
   /**
    * Scratch storage for rotate; result holds the rotated vector until the next rotate call
    * overwrites it.
    */
   static float[][] drehmat = new float[3][3];
   static float[] result = new float[3];
   
   static int newgame=1;
   
   static int[][] planet= new int[3*16][24];
   
   	/**
   	 * Pool of 250 projectile slots shared by the player and enemies. kugelactive is 1 while a slot
   	 * is in flight, kugeltype 1 marks enemy shots and 2 player shots, and the d arrays are
   	 * per-frame velocities.
   	 */
   	static int[] kugelactive = new int[250];
	static Kugel[] kugel = new Kugel[250];
	static float[] kugelx = new float[250];
	static float[] kugely = new float[250];
	static float[] kugelz = new float[250];
	static int[] kugeltype = new int[250];
	static float[] kugeldx = new float[250];
	static float[] kugeldy = new float[250];
	static float[] kugeldz = new float[250];
	
	static int treffer=0;
	static int lifes=3;
	
	/**
	 * View angles; wyv is wrapped by fly and stepped by the up and down keys in mode 1.
	 */
	static float wxv=(3.0f*mpin)/2.0f;
	static float wyv=(3.0f*mpin)/2.0f;
	
	static int level=0;
   /**
    * standup is how far the player must rise after a landing; standupcur is the progress, and any
    * nonzero value means rising is still under way.
    */
   static int standup=0; static float standupcur=0;
   /**
    * Texture file names and their loaded images share one index. Slots 0 to 4 are fixed, and
    * level-specific textures are appended from texturecount upward.
    */
   static String[] files = new String[0];
   static Image[] glt = new Image[0];
   /**
    * xl and yl are the level size read from the level file; zl is used as the height to which
    * enemies that fall out are returned.
    */
   static int xl=0;
   static int yl=0;
   static int zl=0;
   /**
    * jump is the request set by space, jumpaction marks the crouch animation as running, and
    * jumpstate is its progress from 0 to 16.
    */
   static int jump=0, jumpaction=0, jumpstate=0;
   /**
    * punkte is the score; gegner and packs count remaining enemies and pickups, and reaching zero
    * on both wins. gunbonus raises player shot speed, and speedbonus is summed from pickups.
    */
   static int punkte=0,gegner=0,packs=0,gunbonus=0,speedbonus=0;
   /**
    * Crouch offset raised and lowered during the jump animation; createworld subtracts it from the
    * player's starting height.
    */
   static int zposd=0;
	/**
	 * Distance of the camera eye behind the player along the forward vector; two keys change it by
	 * 8.
	 */
	static float dist=256;
	
	static String filename = "";
	static String foldername = ".\\";
	
	static String stringpointer = "hallo";
	
	static String returningFilename;
	
	/**
	 * Linked lists of enemies and of stones and pickups. An earlier element with the same name
	 * serves as a template, so a definition file is read only once per name.
	 */
	static RoboList rlist;
	static StoneList slist;
	/**
	 * Next free texture slot after the five fixed ones set up by getImages.
	 */
	static int texturecount=5;
	static Random rand;
	static int GLUT_KEY_UP = KeyEvent.VK_UP;
	static int GLUT_KEY_DOWN = KeyEvent.VK_DOWN;
	static int GLUT_KEY_LEFT = KeyEvent.VK_LEFT;
	static int GLUT_KEY_RIGHT = KeyEvent.VK_RIGHT;
	
	static boolean newTexture = true;
	
	static AstroJump3D app;
	
	static EngineAstroJump3D eng;
	
	static JLabel la;
	
	/**
	 * Scene group of the player, set when addrobo is called with a null RoboElem.
	 */
	static Group player=null;
	
	/**
	 * glrunning keeps the render loop going; restart asks it to stop and start a new game.
	 */
	static boolean glrunning = true;
	static boolean restart = false;
	
	static float aleglen=16;
	
	static XCanvasAstroJump3D canvas;
	
	Thread th;
	
	public void init()
	{
		app = this;
		eng = new EngineAstroJump3D();
		winW = this.getWidth();
		winH = this.getHeight();
		this.setLayout(null);
		canvas = new XCanvasAstroJump3D();
		add(canvas);
		la = new JLabel("AstroJump3D");
		add(la);
		la.setBounds(10,10,400,27);
		canvas.setBounds(0,40,winW,winH-40);
		// The level file name comes from the dialog's filename field as soon as the dialog object
		// has been constructed.
		returningFilename = (new LevDialogAstroJump3D()).filename;
		filename = returningFilename;
		// The world is loaded and built before the key listener is attached and before the render
		// thread runs, so player and eng are in place when fly first runs.
		rune();
		setFocusable(true);
		requestFocus();
		addKeyListener(this);
	}
	/**
	 * startgame must come first: createworld walks slist and rlist and uses the textures that
	 * startgame loads.
	 */
	public void rune()
	{
		startgame();
		createworld();
		th = new Thread(this);
		th.start();
	}
	public void destroy()
	{
		// Clearing glrunning stops the render loop at its next check; the other references are
		// then dropped.
		glrunning = false;
		eng.remo();
		remove(canvas);
		eng = null;
		remove(la);
		kugel = null;
		slist = null;
		rlist = null;
	}
	public void keyTyped(KeyEvent e)
	{
	}
	public void keyPressed(KeyEvent e)
	{
		// Only a nonzero key code replaces the stored one, so a later key overwrites an earlier
		// one that has not been read yet.
		requestFocus();
		int c = e.getKeyCode();
		if (eng != null && c != 0) eng.keycode = c;
	}
	public void keyReleased(KeyEvent e)
	{
	}
	/**
	 * Restores every static game field to its declared starting value so the next game starts from
	 * scratch. eng and th become null, so init must run again before rune.
	 */
	public void reinit()
	{
		flightb = new float[9];
		imh = 0; imw = 0;
		winW = 800; winH = 600;
		
		mode=0;
		
		kchanged=0;
		keynr=0;
		changed=0;
		loso=0;
		rev=0;
		ac1=0; ac2=0; ac3=0;
		
		liste = null;
		leftb=0;
		rightb=0;
		upb=0;
		downb=0;
		enterb=0;
		plusb=0;
		minusb=0;
		
	 
	   mpin=3.1415927f;
	   xpos=0; ypos=0; zpos=0;
	   xstart=0; ystart=0; zstart=0;
	   state=0;
	   t=0;
	   xd=0; yd=0; zd=0;
	   addx=0; addy=0;
	   leglen=16;

	   xdrift=0; ydrift=1; zdrift=0;
	   upxd=0; upyd=0; upzd=1;
	   rightxd=1; rightyd=0; rightzd=0;
	   drehmat = new float[3][3];
	   result = new float[3];
	   
	   newgame=1;
	   
	   planet= new int[3*16][24];
	   
		kugelactive = new int[250];
		kugel = new Kugel[250];
		kugelx = new float[250];
		kugely = new float[250];
		kugelz = new float[250];
		kugeltype = new int[250];
		kugeldx = new float[250];
		kugeldy = new float[250];
		kugeldz = new float[250];
		
		treffer=0;
		lifes=3;
		
		wxv=(3.0f*mpin)/2.0f;
		wyv=(3.0f*mpin)/2.0f;
		
		level=0;
	   standup=0; standupcur=0;
	   files = new String[0];
	   glt = new Image[0];
	   xl=0;
	   yl=0;
	   zl=0;
	   jump=0; jumpaction=0; jumpstate=0;
	   punkte=0; gegner=0; packs=0; gunbonus=0; speedbonus=0;
	   zposd=0;
		dist=256;
		
		filename = "";
		foldername = ".\\";
		
		stringpointer = "hallo";
		
		returningFilename = "";
		
		rlist = null;
		slist = null;
		texturecount=5;
		rand = null;
		GLUT_KEY_UP = KeyEvent.VK_UP;
		GLUT_KEY_DOWN = KeyEvent.VK_DOWN;
		GLUT_KEY_LEFT = KeyEvent.VK_LEFT;
		GLUT_KEY_RIGHT = KeyEvent.VK_RIGHT;
		
		newTexture = true;
		
		
		eng = null;
		
		
		player=null;
	
		glrunning = true;
		restart = false;
		
		
		
		th = null;
	}
	/**
	 * Render loop: sets up the screen size, then repeats advance, render and display until
	 * glrunning is cleared.
	 */
	public void run()
	{
		glrunning = true;
		Screen3D sc = eng.getScreen3D();
		sc.setSize(winW, winH);
		sc.setPhysicalScreenWidth(0.8);
		sc.setPhysicalScreenHeight(0.6);
		while(glrunning)
		{
			try
			{
				// The 100 ms pause limits the game to roughly ten frames per second, and all
				// speeds are per frame.
				Thread.sleep(100);
				fly();
				// A fresh ARGB image of the current window size is handed to the engine each frame
				// and read back after rendering finishes.
				ImageComponent2D ic2d = new ImageComponent2D(ImageComponent2D.FORMAT_RGBA,new BufferedImage(winW, winH, BufferedImage.TYPE_INT_ARGB));
				eng.setOffScreenBuffer(ic2d);
				eng.renderOffScreenBuffer();
				eng.waitForOffScreenRendering();
				canvas.img = eng.getOffScreenBuffer().getImage();
				canvas.repaint();
			}
			catch(Exception ex)
			{
				ex.printStackTrace(System.out);
			}
			// A restart request ends the loop after the current frame.
			if (restart) glrunning = false;
		}
		if (restart)
		{
			restart = false;
			// Once the loop has ended, the applet is handed to InitThread to begin again.
			new InitThread(this);
		}
	}
	
	/**
	 * Seeds rand and allocates 1024 texture slots. Slot 0 is the stone texture used by
	 * createworld, and slots 1 to 4 are the player's four textures.
	 */
	public static void getImages()
	{
		
		rand = new Random(System.currentTimeMillis());
		files = new String[1024];
		glt = new Image[1024];
		files[0] = new String("stone.gif");
		
		files[1] = new String("playertop.gif");
		files[2] = new String("playerhead.gif");
		files[3] = new String("playerside.gif");
		files[4] = new String("playerleg.gif");
	}
	
	public static float sqrt(double g)
	{
		return (float)Math.sqrt(g);
	}
	public static float sin(double g)
	{
		return (float)Math.sin(g);
	}
	public static float cos(double g)
	{
		return (float)Math.cos(g);
	}
	
	/**
	 * Builds the rotation matrix for angle phi about the normalized axis (x,y,z) and applies it to
	 * (xx,yy,zz), writing into result. For example, axis (0,0,1), phi = pi/2 and vector (1,0,0)
	 * gives drehmat[1][0] = -1, so result is (0,-1,0). A zero-length axis divides by zero.
	 */
	static public void rotate(float x, float y, float z, float phi, float xx, float yy, float zz)
   {
      float len = sqrt(x*x+y*y+z*z);
      x=x/len; y=y/len; z=z/len;
      drehmat[0][0]=1.0f-(y*y+z*z)*(1.0f-cos(phi));
      drehmat[0][1]=x*y*(1.0f-cos(phi))+z*sin(phi);
      drehmat[0][2]=x*z*(1.0f-cos(phi))-y*sin(phi);
      drehmat[1][0]=x*y*(1.0f-cos(phi))-z*sin(phi);
      drehmat[1][1]=1.0f-(x*x+z*z)*(1.0f-cos(phi));
      drehmat[1][2]=y*z*(1.0f-cos(phi))+x*sin(phi);
      drehmat[2][0]=x*z*(1.0f-cos(phi))+y*sin(phi);
      drehmat[2][1]=y*z*(1.0f-cos(phi))-x*sin(phi);
      drehmat[2][2]=1.0f-(x*x+y*y)*(1.0f-cos(phi));
      
      float a0x=xx*drehmat[0][0];
      float a1x=xx*drehmat[1][0];
      float a2x=xx*drehmat[2][0];
      float a0y=a0x+yy*drehmat[0][1];
      float a1y=a1x+yy*drehmat[1][1];
      float a2y=a2x+yy*drehmat[2][1];
      float a0z=a0y+zz*drehmat[0][2];
      float a1z=a1y+zz*drehmat[1][2];
      float a2z=a2y+zz*drehmat[2][2];
      result[0]=a0z; result[1]=a1z; result[2]=a2z;
   }
   
   static void invrev()
   {
	   // Toggles rev between 0 and 1.
	   if (rev==0) rev=1; else rev=0;
   }
   
   /**
    * Turns forward and right by mpin/90 about the up vector, leaving up unchanged. From the start
    * orientation, forward moves toward the right vector, since result[0] becomes sin(phi).
    */
   static void drehmalrechts()
   {
      float phi=mpin/90.0f;
      rotate(upxd, upyd, upzd, phi, xdrift, ydrift, zdrift);
      xdrift=result[0]; ydrift=result[1]; zdrift=result[2];
      rotate(upxd, upyd, upzd, phi, rightxd, rightyd, rightzd);
      rightxd=result[0]; rightyd=result[1]; rightzd=result[2];
   }
   /**
    * Same turn as drehmalrechts with the opposite angle.
    */
   static void drehmallinks()
   {
      float phi=mpin/90.0f;
      rotate(upxd, upyd, upzd, -phi, xdrift, ydrift, zdrift);
      xdrift=result[0]; ydrift=result[1]; zdrift=result[2];
      rotate(upxd, upyd, upzd, -phi, rightxd, rightyd, rightzd);
      rightxd=result[0]; rightyd=result[1]; rightzd=result[2];
   }
   /**
    * Tilts forward and up by mpin/90 about the right vector. From the start orientation, forward
    * gains a negative z component of -sin(phi).
    */
   static void drehmalunten()
   {
      float phi=mpin/90.0f;
      rotate(rightxd, rightyd, rightzd, phi, xdrift, ydrift, zdrift);
      xdrift=result[0]; ydrift=result[1]; zdrift=result[2];
      rotate(rightxd, rightyd, rightzd, phi, upxd, upyd, upzd);
      upxd=result[0]; upyd=result[1]; upzd=result[2];
   }
   /**
    * Same tilt as drehmalunten with the opposite angle.
    */
   static void drehmaloben()
   {
      float phi=mpin/90.0f;
      rotate(rightxd, rightyd, rightzd, -phi, xdrift, ydrift, zdrift);
      xdrift=result[0]; ydrift=result[1]; zdrift=result[2];
      rotate(rightxd, rightyd, rightzd, -phi, upxd, upyd, upzd);
      upxd=result[0]; upyd=result[1]; upzd=result[2];
   }

	/**
	 * Returns a value from 0 to j-1 from one random int, made non-negative before the remainder.
	 * For example, -7 with j = 5 gives 7%5 = 2; j = 0 returns 0 without drawing.
	 */
	static int randb(int j)
	{
		if (j==0) return 0;
		else
		{
			int i = rand.nextInt();
			if (i<0) return (-i)%j; else return i%j;
		}
	}
	
	
	public static InputStream getInputStream(String ur)
	{
		try
		{
			// The leading slash looks the name up from the classpath root; a missing resource
			// yields null.
			return app.getClass().getResourceAsStream("/" + ur);
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
		return null;
	}
	
	public static Image getImage(String ur)
	{
		try
		{
			// Resolves the name on the classpath and lets the AWT toolkit create the image; any
			// exception gives null.
			URL u = app.getClass().getResource("/" + ur);
			return app.getToolkit().getImage(u);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Reads single bytes up to a carriage return, then consumes one more byte for the line feed
	 * that follows. For example, "ab\r\n" returns "ab". End of stream, or a CR before any byte,
	 * returns null.
	 */
	public static String readLine(InputStream in)
	{
		boolean b = true;
		String st = "";
		int c = 0;
		try
		{
			while ((c=in.read())!=-1 && c!=13)
			{
				byte[] by = new byte[1];
				by[0] = (byte) c;
				b = false;
				st = st + new String(by);
			}
			in.read();
		}
		catch (Exception e)
		{
		}
		if (b)
		{
			return null;
		}
		else
		{
			return st;
		}
	}
	
	static void addfigure(int i, int j, int k, String dlg)
	{
		InputStream inc = null;
		try
		{
			RoboElem re = rlist.start;
			boolean b = false;
			while (re!=null && b==false)
			{
				// Equal length plus a match at index 0 means the two names are identical.
				if( dlg.length() == re.name.length() && dlg.indexOf(re.name) == 0)
				{
					RoboElem re2 = new RoboElem(i*64+32,j*64+32,k*64+32,re.art1,re.art2,re.art3,re.art4,dlg);
					re2.xd=re.xd; re2.yd=0;
					re2.baller=re.baller;
					rlist.add(re2);
					b = true;
				}
				re = re.next;
			}
			if (b == false)
			{
				inc = getInputStream(dlg);
				BufferedReader data = new BufferedReader(new InputStreamReader(inc));
				data.readLine();
				String xd = data.readLine();
				data.readLine();
				String ball = data.readLine();
				String tex1 = data.readLine();
				files[texturecount]=tex1;
				texturecount++;
				String tex2 = data.readLine();
				files[texturecount]=tex2;
				texturecount++;
				String tex3 = data.readLine();
				files[texturecount]=tex3;
				texturecount++;
				String tex4 = data.readLine();
				files[texturecount]=tex4;
				texturecount++;
				RoboElem re2 = new RoboElem(i*64+32,j*64+32,k*64+32,texturecount-4,texturecount-3,texturecount-2,texturecount-1,dlg);
				boolean b3;
				if (randb(1)==0) b3=true; else b3=false;
				// When b3 holds, the enemy walks along x at the file's speed; otherwise it stands
				// still.
				if (b3)
				{
					re2.xd=Integer.parseInt(xd);
					re2.yd=0;
				}
				else
				{
					re2.xd=0;
					re2.yd=0;
				}
				re2.baller=Integer.parseInt(ball);
				rlist.add(re2);
				try
				{
					inc.close();
				}
				catch (Exception e){}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
	}
	static void addobject(int i, int j, int k, String dlg)
	{
		InputStream inc = null;
		try
		{
			StoneElem se = slist.start;
			boolean b = false;
			while (se!=null && b==false)
			{
				if( dlg.length() == se.name.length() && dlg.indexOf(se.name) == 0)
				{
					StoneElem se2 = new StoneElem(i,j,k,se.art,dlg,se.bonuspunkte,se.bonuslifes,se.bonusspeed, se.bonusgun);
					slist.add(se2);
					b = true;
				}
				se = se.next;
			}
			if (b == false)
			{
				inc = getInputStream(dlg);
				BufferedReader data = new BufferedReader(new InputStreamReader(inc));
				data.readLine();
				String tex1 = data.readLine();
				files[texturecount]=tex1;
				texturecount++;
				String pum = data.readLine();
				data.readLine();
				String side = data.readLine();
				String skor = data.readLine();
				StoneElem se2 = new StoneElem(i,j,k,texturecount-1,dlg,Integer.parseInt(pum),Integer.parseInt(skor),Integer.parseInt(side), Integer.parseInt(skor));
				slist.add(se2);
				try
				{
					inc.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
	}
	static void buildworld()
	{
		InputStream inc = null;
		try
		{
			rand = new Random(System.currentTimeMillis());
			for (int fl=0;fl<250; fl++)
			{
				kugelactive[fl]=0;
			}
			rlist = new RoboList();
			slist = new StoneList();
			inc = getInputStream(filename);
			BufferedReader data = new BufferedReader(new InputStreamReader(inc));
			data.readLine();
			String zahl = data.readLine();
			xl=Integer.parseInt(zahl);
			zahl = data.readLine();
			yl=Integer.parseInt(zahl);
			for (int k=0;k<xl;k++)
			{
				for (int j=0;j<1;j++)
				{
					for (int i=0;i<yl;i++)
					{
						zahl = data.readLine();
						// A single "f" or "o" is followed by the name of a definition file; "s" is
						// a plain stone with texture 0 and no bonuses. Any other one-letter entry
						// leaves the tile empty.
						if (zahl.length()==1)
						{
							if (zahl.indexOf("f")==0)
							{
								String dlg = data.readLine();
								gegner++;
								addfigure(k,j,yl-i-1,new String(dlg));
							}
							else if (zahl.indexOf("o")==0)
							{
								String dlg = data.readLine();
								packs++;
								addobject(k,j,yl-i-1,new String(dlg));
							}
							else if (zahl.indexOf("s")==0)
							{
								StoneElem se2 = new StoneElem(k,j,yl-i-1,0, new String(""), 0, 0, 0, 0);
								slist.add(se2);
							}
						}
						else if (zahl.length()==6 && zahl.indexOf("start1")==0)
						{
							xpos=k*64+32;
							ypos=j*64+32;
							zpos=(yl-i-1)*64+32;
							xstart=xpos;
							ystart=ypos;
							zstart=zpos;
						}
					}
				}
			}
			inc.close();
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Builds a 64-unit cube with corner (k,l,m) from six textured quads. The group is stored in
	 * se.g so it can later be removed from the engine.
	 */
	static void addstone(float k, float l, float m, int r, StoneElem se)
	{
		se.g = new Group();
		Group g = se.g;
		g.add(new Polygon(
				new Vektor(k,l,m+64),
				new Vektor(k+64,l,m+64),
				new Vektor(k+64,l+64,m+64),
				new Vektor(k,l+64,m+64),
				glt[r]));
		g.add(new Polygon(
				new Vektor(k,l,m+64),
				new Vektor(k+64,l,m+64),
				new Vektor(k+64,l,m),
				new Vektor(k,l,m),
				glt[r]));
		g.add(new Polygon(
				new Vektor(k+64,l,m+64),
				new Vektor(k+64,l+64,m+64),
				new Vektor(k+64,l+64,m),
				new Vektor(k+64,l,m),
				glt[r]));
		g.add(new Polygon(
				new Vektor(k+64,l+64,m+64),
				new Vektor(k,l+64,m+64),
				new Vektor(k,l+64,m),
				new Vektor(k+64,l+64,m),
				glt[r]));
		g.add(new Polygon(
				new Vektor(k,l+64,m+64),
				new Vektor(k,l,m+64),
				new Vektor(k,l,m),
				new Vektor(k,l+64,m),
				glt[r]));
		g.add(new Polygon(
				new Vektor(k,l,m),
				new Vektor(k+64,l,m),
				new Vektor(k+64,l+64,m),
				new Vektor(k,l+64,m),
				glt[r]));
		eng.add(g);
	}
	
	/**
	 * Like addstone but a 32-unit cube inset 16 units on every side, so the pickup floats in the
	 * middle of its tile.
	 */
	static void addpickup(float k, float l, float m, int r, StoneElem se)
	{
		se.g = new Group();
		Group g = se.g;
		g.add(new Polygon(
				new Vektor(k+16,l+16,m+48),
				new Vektor(k+48,l+16,m+48),
				new Vektor(k+48,l+48,m+48),
				new Vektor(k+16,l+48,m+48),
				glt[r]));
		g.add(new Polygon(
				new Vektor(k+16,l+16,m+48),
				new Vektor(k+48,l+16,m+48),
				new Vektor(k+48,l+16,m+16),
				new Vektor(k+16,l+16,m+16),
				glt[r]));
		g.add(new Polygon(
				new Vektor(k+48,l+16,m+48),
				new Vektor(k+48,l+48,m+48),
				new Vektor(k+48,l+48,m+16),
				new Vektor(k+48,l+16,m+16),
				glt[r]));
		g.add(new Polygon(
				new Vektor(k+48,l+48,m+48),
				new Vektor(k+16,l+48,m+48),
				new Vektor(k+16,l+48,m+16),
				new Vektor(k+48,l+48,m+16),
				glt[r]));
		g.add(new Polygon(
				new Vektor(k+16,l+48,m+48),
				new Vektor(k+16,l+16,m+48),
				new Vektor(k+16,l+16,m+16),
				new Vektor(k+16,l+48,m+16),
				glt[r]));
		g.add(new Polygon(
				new Vektor(k+16,l+16,m+16),
				new Vektor(k+48,l+16,m+16),
				new Vektor(k+48,l+48,m+16),
				new Vektor(k+16,l+48,m+16),
				glt[r]));
		eng.add(g);
	}
	
	/**
	 * Builds a figure centred on (k,l,m). The body is a 32-unit cube with top and bottom in
	 * texture c1 and sides in c3. Above it sits an 8-segment ring and cap in texture c2. Below are
	 * four 4-by-4 legs of length le in texture c4, at x and y offsets of 0 or 20 from k-12 and
	 * l-12.
	 */
	static void addrobo(float k, float l, float m, int c1, int c2, int c3, int c4, float le, RoboElem re)
	{
		Group g = new Group();
		g.add(new Polygon(
				new Vektor(k-16,l-16,m+16),
				new Vektor(k+16,l-16,m+16),
				new Vektor(k+16,l+16,m+16),
				new Vektor(k-16,l+16,m+16),
				glt[c1]));
		g.add(new Polygon(
				new Vektor(k-16,l-16,m+16),
				new Vektor(k+16,l-16,m+16),
				new Vektor(k+16,l-16,m-16),
				new Vektor(k-16,l-16,m-16),
				glt[c3]));
		g.add(new Polygon(
				new Vektor(k+16,l-16,m+16),
				new Vektor(k+16,l+16,m+16),
				new Vektor(k+16,l+16,m-16),
				new Vektor(k+16,l-16,m-16),
				glt[c3]));
		g.add(new Polygon(
				new Vektor(k+16,l+16,m+16),
				new Vektor(k-16,l+16,m+16),
				new Vektor(k-16,l+16,m-16),
				new Vektor(k+16,l+16,m-16),
				glt[c3]));
		g.add(new Polygon(
				new Vektor(k-16,l+16,m+16),
				new Vektor(k-16,l-16,m+16),
				new Vektor(k-16,l-16,m-16),
				new Vektor(k-16,l+16,m-16),
				glt[c3]));
		g.add(new Polygon(
				new Vektor(k-16,l-16,m-16),
				new Vektor(k+16,l-16,m-16),
				new Vektor(k+16,l+16,m-16),
				new Vektor(k-16,l+16,m-16),
				glt[c1]));
		int MAX=8;
		float a,b,c,d;
		int i=0;
		while (i<MAX)
		{
			// Each segment spans 2*mpin/8, so eight segments close the circle.
			a=i*mpin*2/MAX;
			b=(i+1)*mpin*2/MAX;
			c=cos(a);
			d=sin(a);
			float f=cos(b);
			float h=sin(b);
			// Ring band from radius 12 at the body top to radius 8 twelve units higher.
			g.add(new Polygon(
					new Vektor(k+c*12,l+d*12, m+16),
					new Vektor(k+c*8,l+d*8, m+16+12),
					new Vektor(k+f*8,l+h*8, m+16+12),
					new Vektor(k+f*12,l+h*12, m+16),
					glt[c2]));
			g.add(new Polygon(
					new Vektor(k+c*8,l+d*8, m+16+12),
					new Vektor(k,l, m+16+16),
					new Vektor(k+f*8,l+h*8, m+16),
					glt[c2]));
			i++;
		}
		g.add(new Polygon(
				new Vektor(k-12,l-12,m-16),
				new Vektor(k-8,l-12,m-16),
				new Vektor(k-8,l-12,m-16-le),
				new Vektor(k-12,l-12,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-8,l-12,m-16),
				new Vektor(k-8,l-8,m-16),
				new Vektor(k-8,l-8,m-16-le),
				new Vektor(k-8,l-12,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-8,l-8,m-16),
				new Vektor(k-12,l-8,m-16),
				new Vektor(k-12,l-8,m-16-le),
				new Vektor(k-8,l-8,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-12,l-8,m-16),
				new Vektor(k-12,l-12,m-16),
				new Vektor(k-12,l-12,m-16-le),
				new Vektor(k-12,l-8,m-16-le),
				glt[c4]));
			
		g.add(new Polygon(
				new Vektor(k-12+20,l-12,m-16),
				new Vektor(k-8+20,l-12,m-16),
				new Vektor(k-8+20,l-12,m-16-le),
				new Vektor(k-12+20,l-12,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-8+20,l-12,m-16),
				new Vektor(k-8+20,l-8,m-16),
				new Vektor(k-8+20,l-8,m-16-le),
				new Vektor(k-8+20,l-12,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-8+20,l-8,m-16),
				new Vektor(k-12+20,l-8,m-16),
				new Vektor(k-12+20,l-8,m-16-le),
				new Vektor(k-8+20,l-8,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-12+20,l-8,m-16),
				new Vektor(k-12+20,l-12,m-16),
				new Vektor(k-12+20,l-12,m-16-le),
				new Vektor(k-12+20,l-8,m-16-le),
				glt[c4]));

		g.add(new Polygon(
				new Vektor(k-12+20,l-12+20,m-16),
				new Vektor(k-8+20,l-12+20,m-16),
				new Vektor(k-8+20,l-12+20,m-16-le),
				new Vektor(k-12+20,l-12+20,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-8+20,l-12+20,m-16),
				new Vektor(k-8+20,l-8+20,m-16),
				new Vektor(k-8+20,l-8+20,m-16-le),
				new Vektor(k-8+20,l-12+20,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-8+20,l-8+20,m-16),
				new Vektor(k-12+20,l-8+20,m-16),
				new Vektor(k-12+20,l-8+20,m-16-le),
				new Vektor(k-8+20,l-8+20,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-12+20,l-8+20,m-16),
				new Vektor(k-12+20,l-12+20,m-16),
				new Vektor(k-12+20,l-12+20,m-16-le),
				new Vektor(k-12+20,l-8+20,m-16-le),
				glt[c4]));
			
		g.add(new Polygon(
				new Vektor(k-12,l-12+20,m-16),
				new Vektor(k-8,l-12+20,m-16),
				new Vektor(k-8,l-12+20,m-16-le),
				new Vektor(k-12,l-12+20,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-8,l-12+20,m-16),
				new Vektor(k-8,l-8+20,m-16),
				new Vektor(k-8,l-8+20,m-16-le),
				new Vektor(k-8,l-12+20,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-8,l-8+20,m-16),
				new Vektor(k-12,l-8+20,m-16),
				new Vektor(k-12,l-8+20,m-16-le),
				new Vektor(k-8,l-8+20,m-16-le),
				glt[c4]));
		g.add(new Polygon(
				new Vektor(k-12,l-8+20,m-16),
				new Vektor(k-12,l-12+20,m-16),
				new Vektor(k-12,l-12+20,m-16-le),
				new Vektor(k-12,l-8+20,m-16-le),
				glt[c4]));
		
		// A null element marks the player, whose group is kept in player for movement; enemies
		// keep theirs in re.g.
		if (re!=null)
		{
			re.g = g;
		}
		else
		{
			player = g;
		}
		eng.add(g);
	}

	/**
	 * Adds every stone with texture 0 and every unpicked pickup with its own texture as art. Every
	 * enemy not yet destroyed is added next, and finally the player with textures 1 to 4 at the
	 * current position, lowered by zposd.
	 */
	static void createworld()
	{
		liste = new List();
		StoneElem se = slist.start;
		while (se!=null)
		{
			if (se.art == 0) addstone(se.x*64,se.y*64,se.z*64,0,se);
			else
			{
				if (se.picked == 0) addpickup(se.x*64,se.y*64,se.z*64,se.art,se);
			}
			se = se.next;
		}
		RoboElem re = rlist.start;
		while (re!=null)
		{
			if (re.destroyed==0)
			{
				addrobo(re.x,re.y,re.z,re.art1, re.art2, re.art3, re.art4, re.leglen, re);
			}
			re = re.next;
		}
		addrobo(xpos,ypos,zpos-zposd,1,2,3,4,leglen, null);
	}
	
	/**
	 * Linear search for a solid stone (art 0) at the given tile; pickups are ignored. Returns null
	 * if there is none or no list.
	 */
	static StoneElem getpos(int i, int j, int k)
	{
		if (slist==null) return null;
		StoneElem se = slist.start;
		while (se!=null)
		{
			int a = (int) se.x, b = (int) se.y, c = (int) se.z;
			if (a==i && b==j && c==k && se.art==0) return se;
			se = se.next;
		}
		return null;
	}
	
	/**
	 * Like getpos but matches pickups too; callers treat picked ones as absent.
	 */
	static StoneElem getposr(int i, int j, int k)
	{
		StoneElem se = slist.start;
		while (se!=null)
		{
			int a = (int) se.x, b = (int) se.y, c = (int) se.z;
			if (a==i && b==j && c==k) return se;
			se = se.next;
		}
		return null;
	}

	static void move()
	{
		// The old position is kept so a blocked step can be undone exactly.
		float xa=xpos;
		float ya=ypos;
		float za=zpos;
		// tiles under the four corners of the player, at foot (z1), body (z3) and head (z2) height
		int x1,y1,x2,y2,x3,y3,x4,y4,z1,z2,z3,x1n,y1n,x2n,y2n,x3n,y3n,x4n,y4n,z1n,z2n,z3n;
		// Tiles under four corners 16 units from the centre. Integer division truncates toward
		// zero, so for example xpos = 100 gives x1 = 84/64 = 1 and x2 = 116/64 = 1.
		x1=((int)xpos-16)/64;
		y1=((int)ypos-16)/64;
		x2=((int)xpos+16)/64;
		y2=((int)ypos-16)/64;
		x3=((int)xpos+16)/64;
		y3=((int)ypos+16)/64;
		x4=((int)xpos-16)/64;
		y4=((int)ypos+16)/64;
		// Sampling heights: z1 is 33 below the centre (feet), z3 the centre, z2 28 above. For zpos
		// = 96 these give z1 = 0, z3 = 1, z2 = 1.
		z3=((int)zpos)/64;
		z1=((int)zpos-33)/64;
		z2=((int)zpos+28)/64;
		if (state==0)
		{
			xpos=xpos+xd;
			ypos=ypos+yd;
			player.transform(xd,yd,0);
			// After a landing, the player rises 4 units per frame and the last step adds only the
			// remainder. For example, standup = 10 goes 0.001, 4.001, 8.001, then adds 1.999 and
			// ends.
			if (standupcur!=0)
			{
				if (standupcur+4>standup)
				{
					player.transform(0,0,standup-standupcur);
					zpos=zpos+standup-standupcur;
					standupcur=0;
					leglen=16;
				}
				else
				{
					zpos=zpos+4;
					player.transform(0,0,4);
					standupcur=standupcur+4;
					leglen=leglen+4;
				}
			}
			// A requested jump waits until standing up is finished.
			if (jump==1 && standupcur==0)
			{
				jump=0;
				jumpaction=1;
				jumpstate=0;
				zposd=0;
			}
			
			// Crouch takes four frames of +2 (legs shorter) and four of -2. At jumpstate 16 the
			// player is lifted 4 units and launched with zd = 12.
			if (jumpaction==1)
			{
				if (jumpstate<8)
				{
					zposd=zposd+2;
					jumpstate=jumpstate+2;
					leglen=leglen-2;
				}
				else if (jumpstate<16)
				{
					zposd=zposd-2;
					jumpstate=jumpstate+2;
					leglen=leglen+2;
				}
				else
				{
					jumpaction=0;
					t=0;
					player.transform(0,0,4);
					zpos=zpos+4;
					zd=12;
					state=1;
				}
			}
		}
		else
		{
			xpos=xpos+xd+addx;
			ypos=ypos+yd+addy;
			// With zd = 12 the per-frame rise 12-0.5*t shrinks by 0.5 each frame and turns
			// downward after t = 24.
			zpos=zpos+zd-0.5f*t;
			player.transform(xd+addx,yd+addy,zd-0.5f*t);
			addx=0; addy=0;
			t++;
		}
		x1n=((int)xpos-16)/64;
		y1n=((int)ypos-16)/64;
		x2n=((int)xpos+16)/64;
		y2n=((int)ypos-16)/64;
		x3n=((int)xpos+16)/64;
		y3n=((int)ypos+16)/64;
		x4n=((int)xpos-16)/64;
		y4n=((int)ypos+16)/64;
		
		z3n=((int)zpos)/64;
		z1n=((int)zpos-33)/64;
		z2n=((int)zpos+28)/64;
		
		
		// a collision is a corner that moved from a free tile into a stone
		boolean colupleft=false;
		boolean colupright=false;
		boolean colupon=false;
		StoneElem upright=getpos(x2,y2,z2);
		StoneElem uprightn=getpos(x2n,y2n,z2n);
		if (upright==null && uprightn!=null) if (uprightn.art==0) { colupon=true; colupright=true; }
		StoneElem upopposite=getpos(x3,y3,z2);
		StoneElem upoppositen=getpos(x3n,y3n,z2n);
		if (upopposite==null && upoppositen!=null) if (upoppositen.art==0) { colupon=true; }
		StoneElem upleft=getpos(x1,y1,z2);
		StoneElem upleftn=getpos(x1n,y1n,z2n);
		if (upleft==null && upleftn!=null) if (upleftn.art==0) { colupon=true; colupleft=true; }
		StoneElem upback=getpos(x4,y4,z2);
		StoneElem upbackn=getpos(x4n,y4n,z2n);
		if (upback==null && upbackn!=null) if (upbackn.art==0) { colupon=true; }
		
		boolean colleft=false;
		boolean colright=false;
		boolean colacht=false;
		StoneElem upright2=getpos(x2,y2,z3);
		StoneElem uprightn2=getpos(x2n,y2n,z3n);
		if (upright2==null && uprightn2!=null) if (uprightn2.art==0) {  colright=true; colacht=true;}
		StoneElem upopposite2=getpos(x3,y3,z3);
		StoneElem upoppositen2=getpos(x3n,y3n,z3n);
		if (upopposite2==null && upoppositen2!=null) if (upoppositen2.art==0) { colacht=true; }
		StoneElem upleft2=getpos(x1,y1,z3);
		StoneElem upleftn2=getpos(x1n,y1n,z3n);
		if (upleft2==null && upleftn2!=null) if (upleftn2.art==0) {  colleft=true; colacht=true;}
		StoneElem upback2=getpos(x4,y4,z3);
		StoneElem upbackn2=getpos(x4n,y4n,z3n);
		if (upback2==null && upbackn2!=null) if (upbackn2.art==0) { colacht=true; }
		
		boolean colleft2=false;
		boolean colright2=false;
		boolean colacht2=false;
		StoneElem upright3=getpos(x2,y2,z1);
		StoneElem uprightn3=getpos(x2n,y2n,z1n);
		if (upright3==null && uprightn3!=null) if (uprightn3.art==0) {  colright2=true; colacht2=true;}
		StoneElem upopposite3=getpos(x3,y3,z1);
		StoneElem upoppositen3=getpos(x3n,y3n,z1n);
		if (upopposite3==null && upoppositen3!=null) if (upoppositen3.art==0) { colacht2=true; }
		StoneElem upleft3=getpos(x1,y1,z1);
		StoneElem upleftn3=getpos(x1n,y1n,z1n);
		if (upleft3==null && upleftn3!=null) if (upleftn3.art==0) {  colleft2=true; colacht2=true;}
		StoneElem upback3=getpos(x4,y4,z1);
		StoneElem upbackn3=getpos(x4n,y4n,z1n);
		if (upback3==null && upbackn3!=null) if (upbackn3.art==0) { colacht2=true; }
	
		boolean blocked=false;
		
		boolean upcoll=false;
		if (colupright) { blocked=true; upcoll=true; }
		if (colupleft) { blocked=true; upcoll=true; }
		if (colupon) { blocked=true; upcoll=true; }
		
		boolean eight=false;
		if (colright) { blocked=true; eight=true; }
		if (colleft) { blocked=true; eight=true; }
		if (colacht) { blocked=true; eight=true; }
		
		boolean downcoll=false;
		boolean stopped=false;
		float diff=0;
		if (colright2) { blocked=true; downcoll=true; }
		if (colleft2) { blocked=true; downcoll=true; }
		if (colacht2) { blocked=true; downcoll=true; }
		if (blocked)
		{
			if (state==0)
			{ 
				// On the ground, only head or body hits undo the step; feet that stay on stones
				// never flag, so walking along a floor is free.
				if (upcoll || eight)
				{
					player.transform(xa-xpos,ya-ypos,za-zpos);
					xpos=xa; ypos=ya; zpos=za;
				}
			}
			if (state!=0)
			{
				// landing on a stone while falling
				if (downcoll && !eight && (!upcoll) && (zd-0.5f*(t-1))<0)
				{
					state=0;
					zd=0;
					diff=z1*64-zpos+33;
					leglen=16-diff;
					// A landing 16 or more units deep snaps the player onto the stone top plus 16
					// with zero-length legs, then rises the full 16.
					if (leglen<=0)
					{
						leglen=0;
						diff=16;
						player.transform(0,0,z1*64+16-zpos);
						zpos=z1*64+16;
					}
					standup=(int)diff;
					standupcur=0.001f;
				}
				else
				{
					// Any other airborne hit undoes the step, stops horizontal motion and cancels
					// upward speed. A hit on the first airborne frame returns to the ground state
					// and skips the fall check below.
					if (t<=1)
					{
						state=0;
						stopped=true;
					}
					t=0;
					player.transform(xa-xpos,ya-ypos,za-zpos);
					xpos=xa; ypos=ya; zpos=za;
					xd=0; yd=0;
					if (zd>0) zd=0;
				}
			}
		}
		// nothing under the feet: start falling
		if (!stopped)
		{
			if (state==0)
			{
				// No stone under any foot corner on the ground starts a fall from rest.
				if (upleftn3==null && uprightn3==null && upoppositen3==null && upbackn3==null)
				{
					zd=0;
					t=0;
					state=1;
					addx=0; addy=0;
				}
			}
		}

		
		boolean hit=false;
		if (rlist==null) return;
		RoboElem re = rlist.start;
		while (re!=null)
		{
			// Touching a live enemy within 32 units counts as a hit on the player.
			if (re.destroyed==0 && sqrt((xpos-re.x)*(xpos-re.x)+(ypos-re.y)*(ypos-re.y)+(zpos-re.z)*(zpos-re.z))<32) hit=true;
			
			if (re.destroyed==0)
			{
				for (int l=0;l<250;l++)
				{
					if (kugelactive[l]==1)
					{
						// Only player shots can destroy an enemy; the break lets at most one shot
						// hit it per frame.
						if (kugeltype[l]!=1)
						{
							if (sqrt((re.x-kugelx[l])*(re.x-kugelx[l])+(re.y-kugely[l])*(re.y-kugely[l])+(re.z-kugelz[l])*(re.z-kugelz[l]))<36)
							{
								kugelactive[l]=0;
								eng.remove(kugel[l]);
								re.destroyed=1;
								eng.remove(re.g);
								gegner--;
								punkte=punkte+1000;
								break;
							}
						}
					}
				}
				
				x1=(int)re.x/64;
				y1=(int)re.y/64;
				z1=(int)re.z/64;
				
				// stone is the tile below the enemy's centre and stone2 the tile it is stepping
				// into. With neither, it moves and sinks 2; with a floor and no obstacle it moves
				// on; an obstacle reverses its direction.
				StoneElem stone = getposr(x1, y1, ((int)re.z-32)/64);
				if (stone!=null) { if (stone.picked!=0) stone=null; }
				StoneElem stone2 = getposr((int)(re.x+re.xd)/64, (int)(re.y+re.yd)/64, z1);
				if (stone2!=null) { if (stone2.picked!=0) stone2=null; }
				if (stone==null && stone2==null)
				{
					re.x=re.x+re.xd;
					re.z=re.z-2;
					re.g.transform(re.xd,0,-2);
				}
				else if (stone2==null)
				{
					re.x=re.x+re.xd;
					// re.z lies below z1*64 only when re.z is negative, because integer division
					// truncates toward zero.
					if (re.z<z1*64)
					{
						re.z=re.z+2;
						re.g.transform(re.xd,0,2);
					}
					else
					{
						re.g.transform(re.xd,0,0);
					}
				}
				else
				{
					if (re.xd!=0) re.xd=-re.xd;
					if (re.yd!=0) re.yd=-re.yd;
				}
				
				// Fires with probability baller/1000 per frame; baller 20 gives 2%. The first free
				// slot is used, or a random slot is overwritten when all 250 are busy.
				if (randb(1000)<re.baller)
				{
					int ind=0;
					while (ind<250 && kugelactive[ind]==1) ind++;
					if (ind==250) ind=randb(250);
					kugel[ind]=new Kugel(new Vektor(re.x, re.y, re.z),10,255,0,0);
					eng.add(kugel[ind]);
					kugelactive[ind]=1;
					kugeltype[ind]=1;
					kugelx[ind]=re.x;
					kugely[ind]=re.y;
					kugelz[ind]=re.z;
					kugeldx[ind]=re.xd*2;
					kugeldy[ind]=0;
					kugeldz[ind]=0;
				}
				// Enemies turn back one tile beyond the level edge; one that falls below -64 is
				// moved to height 64*zl+64.
				if (re.x<-64) { re.xd=-re.xd; }
				if (re.x>xl*64+64) { re.xd=-re.xd; }
				if (re.y<-64) { re.yd=-re.yd; }
				if (re.y>yl*64+64) { re.yd=-re.yd; }
				if (re.z<-64) { re.g.transform(0,0,64*zl+64-re.z); re.z=64*zl+64; }
			}
			
			re = re.next;
		}

		if (slist==null) return;
		StoneElem se = slist.start;
		while (se!=null)
		{
			if (se.picked==0)
			{
				// Coming within 36 units of an unpicked element's tile centre collects it, adding
				// its bonuses and removing its group.
				if (sqrt((xpos-se.x*64-32)*(xpos-se.x*64-32)+(ypos-se.y*64-32)*(ypos-se.y*64-32)+(zpos-se.z*64-32)*(zpos-se.z*64-32))<36)
				{
					gunbonus=gunbonus+se.bonusgun;
					lifes=lifes+se.bonuslifes;
					punkte=punkte+se.bonuspunkte;
					speedbonus=speedbonus+se.bonusspeed;
					se.picked=1;
					eng.remove(se.g);
					packs--;
				}
				for (int l=0; l<250; l++)
				{
					if (kugelactive[l]==1)
					{
						// Every unpicked element, stones included, absorbs an active shot within
						// 32 units of its centre.
						if (sqrt((kugelx[l]-se.x*64-32)*(kugelx[l]-se.x*64-32)+(kugely[l]-se.y*64-32)*(kugely[l]-se.y*64-32)+(kugelz[l]-se.z*64-32)*(kugelz[l]-se.z*64-32))<32)
						{
							kugelactive[l]=0;
							eng.remove(kugel[l]);
						}
					}
				}
			}
			se = se.next;
		}
		
		for (int l=0; l<250; l++)
		{
			// Coordinates advance for every slot, but only active slots move their scene object.
			// Enemy shots within 36 units of the player count as a hit.
			kugelx[l]=kugelx[l]+kugeldx[l];
			kugely[l]=kugely[l]+kugeldy[l];
			kugelz[l]=kugelz[l]+kugeldz[l];
			if (kugelactive[l]==1) kugel[l].transform(kugeldx[l], kugeldy[l],kugeldz[l]);
			if (kugelactive[l]==1 && kugeltype[l]==1)
			{
				if (sqrt((xpos-kugelx[l])*(xpos-kugelx[l])+(ypos-kugely[l])*(ypos-kugely[l])+(zpos-kugelz[l])*(zpos-kugelz[l]))<36)
				{
					kugelactive[l]=0;
					eng.remove(kugel[l]);
					hit=true;
				}
			}
		}
		// Falling out of the level respawns the player at the start without costing a life; a hit
		// also respawns but takes one life.
		if (zpos<-64)
		{
			player.transform(xstart-xpos,ystart-ypos,zstart-zpos);
			xpos=xstart;
			ypos=ystart;
			zpos=zstart;
			state=0;
			xd=0;
			yd=0;
			zd=0;
			t=0;
		}
		if (hit)
		{
			player.transform(xstart-xpos,ystart-ypos,zstart-zpos);
			xpos=xstart;
			ypos=ystart;
			zpos=zstart;
			state=0;
			xd=0;
			yd=0;
			zd=0;
			t=0;
			lifes--;
		}
	}
	static void drawFace()
	{
	}
	
	/**
	 * The eye sits dist units behind the player along the forward vector and looks at the player.
	 * For example, dist 256, forward (0,1,0) and player (100,200,300) give an eye at
	 * (100,-56,300).
	 */
	static void changeLookAt()
	{
			float x2,y2,z2,x3,y3,z3;
			z3=cos(wyv)*32;
			
			x2=sin(wyv)*32;
			y2=x2;
			
			x2=sin(wxv)*x2;
			y2=cos(wxv)*y2;
			
			double mx2=wyv+Math.PI/2;
			double mx3=wxv;
			
			x3=sin(mx2);
			y3=x3;
			z3=cos(mx2);
			
			x3=sin(mx3)*x3;
			y3=cos(mx3)*y3;
			
			
			
			flightb[0] = xpos-xdrift*dist;
			flightb[1] = ypos-ydrift*dist;
			flightb[2] = zpos-zdrift*dist;
			flightb[3] = xpos;
			flightb[4] = ypos;
			flightb[5] = zpos;
			flightb[6] = upxd;
			flightb[7] = upyd;
			flightb[8] = upzd;
	}
	/**
	 * Per-frame order: wrap wyv, run physics and enemies, shift the player group by any change in
	 * leg length, apply input, then update camera and label. Input therefore takes effect on the
	 * next frame's physics.
	 */
	static void fly()
	{
		if (wyv<0) wyv=wyv+mpin*2;
		if (wyv>mpin*2) wyv=wyv-mpin*2;
		
		move();
			if (leglen-aleglen!=0)
			{
			   player.transform(0, 0, leglen-aleglen);
			}
			aleglen=leglen;
		handleEvent();
		glutDisplay();
	}
	
	static void glutDisplay()
	{
		if (winH == 0) return;
		changeLookAt();
		eng.setCam(new Vektor2(flightb[0],flightb[1],flightb[2]),new Vektor2(flightb[3],flightb[4],flightb[5]),new Vektor2(flightb[6],flightb[7],flightb[8]));
		drawFace();
		String s = "";
		// Losing takes priority over winning; otherwise the label shows the level status.
		if (lifes<=0) { s = "you have lost!"; }
		else if (gegner<=0 && packs<=0) { s="you have won!"; }
		else
		{
		s= "level " + filename + " lifes " + lifes + " enemies " + gegner + " packs " + packs + " points " + punkte;
		}
		la.setText(s);
	}


	
	/**
	 * Handles one key code per frame. Escape requests a restart, space jumps in mode 0, key code
	 * 521 raises dist, and Enter toggles mode. Space in mode 1 or Delete fires a shot.
	 */
	public static void handleEvent()
	{
		int key = eng.getKeyCode();
		if (key == 27 || key == KeyEvent.VK_ESCAPE)
		{
			glrunning = false;
			restart = true;
		}
		else if ((key == 32 && mode==0) || (key == KeyEvent.VK_SPACE && mode==0)) 
		{
			jump=1;
		}
		else if (key == KeyEvent.VK_MINUS) dist = dist - 8;
		else if (key == 521) dist = dist + 8;
		else if ((key == 32 && mode==1) || ( key == KeyEvent.VK_DELETE) || ( key == KeyEvent.VK_SPACE && mode==1))
		{
			int pos=0;
			while (pos<250 && kugelactive[pos]==1) pos++;
			// With every slot busy, a random active shot is overwritten.
			if (pos==250) pos=randb(250);
			kugel[pos]=new Kugel(new Vektor(xpos,ypos,zpos),10,0,255,0);
			eng.add(kugel[pos]);
			kugelactive[pos]=1;
			kugeltype[pos]=2;
			
			float phi = wyv;
			float x2=sin(wxv)*sin(phi);
			float y2=cos(wxv)*sin(phi);
			
			kugelx[pos]=xpos;
			kugely[pos]=ypos;
			kugelz[pos]=zpos;
			
			// Shot velocity is the walking velocity times 4+gunbonus; xd = 2 with no bonus gives 8
			// per frame. Standing still fires a shot that does not move.
			kugeldx[pos]=0;
			if (xd>0) kugeldx[pos]=xd*(4 + gunbonus);
			if (xd<0) kugeldx[pos]=xd*(4 + gunbonus);
			
			kugeldy[pos]=0;
			if (yd>0) kugeldy[pos]=yd*(4 + gunbonus);
			if (yd<0) kugeldy[pos]=yd*(4 + gunbonus);

			kugeldz[pos]=0;
		}
		else if (key == 10 || key == 13 || key == KeyEvent.VK_ENTER)
		{
			if (mode==0) 
			{
				mode=1;
			}
			else
			{ 
				mode=0;
			}
		}
		
		// Evaluated after the chain above. On the ground, walking keys change xd and yd by 1, and
		// the speed persists; in the air, they add one frame of steering (±2 in x, ±1 in y).
		if (key == GLUT_KEY_RIGHT && mode==1){  drehmalrechts(); changeLookAt(); }
		else if (key == GLUT_KEY_RIGHT && mode==0)
		{ 
			if (state==0) 
			{
				xd++;
			}
			else 
			{
				addx=addx+2;
			}
		}
		else if (key == GLUT_KEY_LEFT && mode==0)
		{ 
			if (state==0) 
			{
				xd--;
			}
			else 
			{
				addx=addx-2;
			}
		}
		else if (key == GLUT_KEY_UP && mode==0)
		{ 
			if (state==0) yd++; else addy++;
		}
		else if (key == GLUT_KEY_DOWN && mode==0)
		{ 
			if (state==0) yd--;
			else addy--;
		}
		else if (key == GLUT_KEY_LEFT && mode==1){  drehmallinks(); changeLookAt(); }
		else if (key == GLUT_KEY_DOWN && mode==1){  
			// Pitching also moves wyv, keeping it in step with the rotated basis.
			wyv-=0.034906585f;
			drehmalunten();
			changeLookAt();
		}
		else if (key == GLUT_KEY_UP && mode==1)
		{ 
			wyv+=0.034906585f;
			drehmaloben();
			changeLookAt();
		}
	}
	/**
	 * Loads images for every slot up to texturecount, so it must run after buildworld has appended
	 * the level textures and before createworld uses glt.
	 */
	static void glInit()
	{
			for(int i=0;i<texturecount;i++)
			{
				glt[i] = getImage(files[i]);
			}
	}
	/**
	 * A null file name exits the program. Otherwise getImages allocates the tables that buildworld
	 * fills, and glInit then loads them.
	 */
	public static void startgame()
	{
		filename=returningFilename;
		stringpointer=filename;
		if (filename!=null) { getImages(); buildworld(); glInit(); }
		else System.exit(0);
	}

	private static final long serialVersionUID = -7078912548264490325L;



}
