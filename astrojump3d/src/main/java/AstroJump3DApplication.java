/*
 * Runs a 3D jump-and-shoot game in a Swing frame. A level file chosen through a dialog is parsed
 * into a grid of solid stones, pickups and enemies, and each becomes a group of textured polygons
 * added to the engine. A background thread then ticks every 100 ms: fly() moves the player,
 * enemies and shots and checks collisions and pickups; the key code stored by keyPressed is read
 * back from the engine; the camera is updated; and the scene is rendered off screen and handed to
 * the canvas. All game state is static and shared by the Swing key listener and the game thread.
 * startgame must run before createworld, because createworld walks the lists and textures that
 * buildworld and glInit fill.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Screen3D;
import javax.swing.JFrame;
import javax.swing.JLabel;


public class AstroJump3DApplication extends JFrame implements Runnable,KeyListener  {
	
	// 3D Engine stuff
	static 		float[] 		flightb		= new float[9];
	static 		int	 			imh			= 0;
	static 		int	 			imw			= 0;
	/**
	 * Size of the off-screen image and of the Screen3D. The constructor sets 440x480, while the
	 * declaration and reinit use 800x600.
	 */
	static 		int 			winW		= 800;
	static 		int 			winH		= 600;
	/**
	 * 0 means the arrow keys move the player and space jumps. 1 means the arrow keys turn the
	 * camera and space fires. Enter switches between them.
	 */
	static 		int 			mode		= 0;
	static 		int 			kchanged	= 0;
	static 		int 			keynr		= 0;
	static 		int 			changed		= 0;
	static 		int 			loso		= 0;
	static 		int 			rev			= 0;
	static 		float 			ac1			= 0;							//accel
	static 		float 			ac2			= 0;							//accel
	static 		float 			ac3			= 0;							//accel
	static 		List 			liste;
	static 		int 			leftb		= 0;
	static 		int 			rightb		= 0;
	static 		int 			upb			= 0;
	static 		int 			downb		= 0;
	static 		int 			enterb		= 0;
	static 		int 			plusb		= 0;
	static 		int 			minusb		= 0;
	
	// game specific stuff
	static 		float 			mpin		= ((float)Math.PI);
	/**
	 * Player centre in world units. One grid cell is 64 units wide, so a spawn in cell n sits at
	 * n*64+32.
	 */
	static 		float 			xpos		= 0;
	static 		float 			ypos		= 0;
	static 		float 			zpos		= 0;
	/**
	 * Spawn point taken from the "start1" tile. The player is sent back here after falling below
	 * -64 or being hit.
	 */
	static 		float 			xstart		= 0;
	static 		float 			ystart		= 0;
	static 		float 			zstart		= 0;
	static 		int 			state		= 0;		// 0: player on ground; 1: player flying
	/**
	 * Ticks since the current flight began. Each airborne tick moves z by zd-0.5*t, so after a
	 * jump with zd=12 the player rises for t=0..23 and falls from t=25 on.
	 */
	static 		float 			t			= 0;
	/**
	 * Ground velocity in units per tick. Each arrow press in mode 0 changes it by 1, and it
	 * persists until a collision or reset clears it.
	 */
	static 		float 			xd			= 0;
	static 		float 			yd			= 0;
	static 		float 			zd			= 0;
	/**
	 * One-tick steering while airborne. It is added to the step once and then cleared by move.
	 */
	static 		float 			addx		= 0;
	static 		float 			addy		= 0;
	/**
	 * Leg length in units. It shortens during the jump crouch and after landing; fly shifts the
	 * player group by its change against aleglen.
	 */
	static 		float 			leglen		= 16;
	/**
	 * Camera view direction. Together with the up and right vectors it forms a frame that the
	 * camera keys rotate 2 degrees (mpin/90) at a time.
	 */
	static 		float 			xdrift		= 0;
	static 		float 			ydrift		= 1;
	static 		float 			zdrift		= 0;
	static 		float 			upxd		= 0;
	static 		float 			upyd		= 0;
	static 		float 			upzd		= 1;
	static 		float 			rightxd		= 1;
	static 		float 			rightyd		= 0;
	static 		float 			rightzd		= 0;
	/**
	 * Scratch rotation matrix, overwritten by each rotate call.
	 */
	static 		float[][] 		drehmat		= new float[3][3];
	/**
	 * Output of rotate. Callers copy it out before the next rotate call overwrites it.
	 */
	static 		float[] 		result		= new float[3];
	static 		int 			newgame		= 1;
	static 		int[][] 		planet		= new int[48][24];
	/**
	 * Shot pool of 250 slots spread across the parallel kugel* arrays; 1 marks a slot in use.
	 */
	static 		int[] 			kugelactive	= new int[250];
	static Kugel[] kugel=new Kugel[250];
	static 		float[] 		kugelx		= new float[250];
	static 		float[] 		kugely		= new float[250];
	static 		float[] 		kugelz		= new float[250];
	/**
	 * 1 marks an enemy shot, which hurts the player. 2 marks a player shot, which destroys
	 * enemies.
	 */
	static 		int[] 			kugeltype	= new int[250];
	static 		float[] 		kugeldx		= new float[250];
	static 		float[] 		kugeldy		= new float[250];
	static 		float[] 		kugeldz		= new float[250];
	static 		int 			treffer		= 0;
	static 		int 			lifes		= 3;
	/**
	 * View angles. fly keeps wyv within [0, 2π], and the camera up/down keys change it by 2
	 * degrees.
	 */
	static 		float 			wxv			= 3*mpin/2;
	static 		float 			wyv			= 3*mpin/2;
	static 		int 			level		= 0;
	/**
	 * Height still to be raised after a landing. standupcur tracks the progress: it is nonzero
	 * while standing up and grows by 4 per tick.
	 */
	static 		int 			standup		= 0;
	static 		float 			standupcur	= 0;
	/**
	 * Texture file names. Slots 0-4 are fixed by getImages; addfigure appends 4 names and
	 * addobject appends 1 name at texturecount.
	 */
	static		String[] 		files		= new String[0];
	static Image[] glt=new Image[0];
	/**
	 * Grid size read from the level file: xl cells along x, and yl rows placed along z. zl stays 0
	 * here, so fallen enemies reappear at height 64.
	 */
	static 		int 			xl			= 0;
	static 		int 			yl			= 0;
	static 		int 			zl			= 0;
	/**
	 * Set by space in mode 0. move starts the crouch (jumpaction, jumpstate) only once any
	 * stand-up has finished.
	 */
	static 		int 			jump		= 0;
	static 		int 			jumpaction	= 0;
	static 		int 			jumpstate	= 0;
	/**
	 * Score: 1000 per destroyed enemy plus pickup bonuses. gegner and packs count what remains,
	 * and together they decide the win message.
	 */
	static 		int 			punkte		= 0;
	static 		int 			gegner		= 0;
	static 		int 			packs		= 0;
	/**
	 * Added to the base factor 4 that scales the player's velocity into shot speed.
	 */
	static 		int 			gunbonus	= 0;
	static 		int 			speedbonus	= 0;
	/**
	 * Crouch offset during a jump. createworld subtracts it from z when building the player.
	 */
	static 		int 			zposd		= 0;
	/**
	 * Camera distance behind the player along the view direction. The minus and plus keys change
	 * it by 8.
	 */
	static 		float 			dist		= 256;
	static 		String 			filename	= "";
	static 		String 			foldername	= ".\\";
	static 		String 			stringpointer	= "hallo";
	static 		String 			returningFilename;
	static RoboList rlist;
	static StoneList slist;
	/**
	 * Next free index in files and glt. It starts at 5, after the fixed stone and player textures.
	 */
	static 		int 			texturecount	= 5;
	static 		Random 			rand;
	static EngineAstroJump3D eng;
				Thread 			th;
	/**
	 * AWT virtual key codes for the arrow keys (VK_UP 38, VK_DOWN 40, VK_LEFT 37, VK_RIGHT 39),
	 * compared with the code read from the engine.
	 */
	static 		int 			GLUT_KEY_UP		= 38;
	static 		int 			GLUT_KEY_DOWN	= 40;
	static 		int 			GLUT_KEY_LEFT	= 37;
	static 		int 			GLUT_KEY_RIGHT	= 39;
	static		boolean			newTexture		= true;
	static 		AstroJump3DApplication 	app;
	static 		JLabel 			la;
	/**
	 * Player polygons built by addrobo with a null element. It is moved only by relative transform
	 * calls, so xpos, ypos and zpos must change in step with it.
	 */
	static 		Group 			player			= null;
	/**
	 * ESC sets restart and clears glrunning. run then leaves its loop after the current tick.
	 */
	static 		boolean			glrunning 		= true;
	static 		boolean			restart			= false;
	/**
	 * Leg length already applied to the player group; fly compares it with leglen.
	 */
	static 		float			aleglen 		= 16;
	static		XCanvasAstroJump3D canvas;
   
    private static final long serialVersionUID = -7078912548264490325L;


    
               
    /**
     * Builds the frame with a null layout, so the label sits at the top and the canvas starts 40
     * pixels below. The level dialog's filename is read right after the dialog is constructed, and
     * a null name makes startgame exit. rune starts the game thread before the frame is shown. The
     * key listener is added last.
     */
    public AstroJump3DApplication() {
    	
		super("Demo Games AstroJump3D Application");
		pack();
		app=this;
	
        // setup Toolkit
		setSize(440,480);
		eng=new EngineAstroJump3D();
		
		winW=440;
		winH=480;
		
		setLayout(null);
	
    	canvas=new XCanvasAstroJump3D();
		add(canvas);
		la=new JLabel("AstroJump3D");
		add(la);

		la.setBounds(10,10,400,27);
		canvas.setBounds(0,40,winW,winH-40);
		
		LevDialogAstroJump3D levdiag=new LevDialogAstroJump3D();
		returningFilename=levdiag.filename;
		filename=returningFilename;
    	rune();
    
    	setVisible(true);

    	setFocusable(true);
    	requestFocus();
    	addKeyListener(this);
    	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		
	}
    
   
    /**
     * Repeats the constructor's setup on this existing frame without setting the title, packing or
     * adding the key listener. It therefore relies on the listener already registered, and
     * registers no second one.
     */
    public void consdoubleinit () {
    	
		
		setSize(440,480);
		eng=new EngineAstroJump3D();
		
		winW=440;
		winH=480;
		
		setLayout(null);
	
    	canvas=new XCanvasAstroJump3D();
		add(canvas);
		la=new JLabel("AstroJump3D");
		add(la);

		la.setBounds(10,10,400,27);
		canvas.setBounds(0,40,winW,winH-40);
		
		LevDialogAstroJump3D levdiag=new LevDialogAstroJump3D();
		returningFilename=levdiag.filename;
		filename=returningFilename;
    	rune();
    
    	setVisible(true);

    	setFocusable(true);
    	requestFocus();
    	
			
    }

   
    
    /**
     * Loads the level and textures, builds the scene groups from them, then starts the tick
     * thread. The order matters because createworld walks the lists that startgame's buildworld
     * creates.
     */
    public void rune () {
    	
		startgame();
    	createworld();
    	
    	th=new Thread(this);
    	th.start();
    }
    
    
    /**
     * Detaches the engine, canvas and label from the frame and drops the world lists and the shot
     * array.
     */
    public void destroy () {


		eng.remo();
   		remove(canvas);
    	eng		=null;
    	remove(la);
    	
    	kugel	=null;
    	slist	=null;
    	rlist	=null;
    }

    public void keyTyped(KeyEvent ke) {
    	
		
	}
	
	/**
	 * Only one code is stored in the engine, so a later press before the next tick replaces an
	 * earlier one. Key code 0 is ignored.
	 */
	public void keyPressed(KeyEvent ke) {
		
        requestFocus();
       	int k=ke.getKeyCode();
      	if ((eng!=null)&&((k!=0))) eng.keycode=k;
    	
    }

    public void keyReleased(KeyEvent ke) {

	}
	
	/**
	 * Puts every static field back to its declared start value and clears eng and th, so a new
	 * engine must be built before run is used again. aleglen, app, la and canvas keep their
	 * values.
	 */
	public void reinit () {
		

	    flightb			= new float[9];
		imh				= 0;
		imw				= 0;
		winW			= 800;
		winH			= 600;
		mode			= 0;
		kchanged		= 0;
		keynr			= 0;
		changed			= 0;
		loso			= 0;
		rev				= 0;
		ac1				= 0;								//accel
		ac2				= 0;								//accel
		ac3				= 0;								//accel
		liste			= null;
		leftb			= 0;
		rightb			= 0;
		upb				= 0;
		downb			= 0;
		enterb			= 0;
		plusb			= 0;
		minusb			= 0;
		mpin			= ((float)Math.PI);
		xpos			= 0;
		ypos			= 0;
		zpos			= 0;
		xstart			= 0;
		ystart			= 0;
		zstart			= 0;
		state			= 0;		// 0: player on ground; 1: player flying
		t				= 0;
		xd				= 0;
		yd				= 0;
		zd				= 0;
		addx			= 0;
		addy			= 0;
		leglen			= 16;
		xdrift			= 0;
		ydrift			= 1;
		zdrift			= 0;
		upxd			= 0;
		upyd			= 0;
		upzd			= 1;
		rightxd			= 1;
		rightyd			= 0;
		rightzd			= 0;
		drehmat			= new float[3][3];
		result			= new float[3];
		newgame			= 1;
		planet			= new int[48][24];
		kugelactive		= new int[250];
		kugel			= new Kugel[250];
		kugelx			= new float[250];
		kugely			= new float[250];
		kugelz			= new float[250];
		kugeltype		= new int[250];
		kugeldx			= new float[250];
		kugeldy			= new float[250];
		kugeldz			= new float[250];
		treffer			= 0;
		lifes			= 3;
		wxv				= 3*mpin/2;
		wyv				= 3*mpin/2; 
		level			= 0;
		standup			= 0;
		standupcur		= 0;
		files			= new String[0];
		glt				= new Image[0];
		xl				= 0;
		yl				= 0;
		zl				= 0;
		jump			= 0;
		jumpaction		= 0;
		jumpstate		= 0;
		punkte			= 0;
		gegner			= 0;
		packs			= 0;
		gunbonus		= 0;
		speedbonus		= 0;
		zposd			= 0;
		dist			= 256;
		filename		= "";
		foldername		= ".\\";
		stringpointer	= "hallo";
		returningFilename=	"";
		rlist			= null;
		slist			= null;
		texturecount	= 5;
		rand			= null;
		GLUT_KEY_UP		= 38;
		GLUT_KEY_DOWN	= 40;
		GLUT_KEY_LEFT	= 37;
		GLUT_KEY_RIGHT	= 39;
		newTexture		=true;
		eng				=null;
		player			=null;
		glrunning 		= true;
		restart			= false;
		th				=null;
		
			
	}
	
	public void run () {
		
    	// Screen3D is sized to the off-screen image, with a physical size of 0.8 by 0.6 metres.
    	glrunning=true;
    	Screen3D screen3D;
    	
    	screen3D=eng.getScreen3D();
    	
	    	screen3D.setSize( winW, winH);
	    	screen3D.setPhysicalScreenWidth( 0.8);
	    	screen3D.setPhysicalScreenHeight( 0.6);
    	
    	while (glrunning) {
    		try {
			
		       	// One game tick: wait, advance the game, then render. A fresh RGBA buffer is
		       	// allocated every tick. Any exception is printed and the loop carries on.
		       	Thread.sleep(100);
		       	fly();
		        
		       	// render off screen into an RGBA buffer and hand the image to the canvas
		       	ImageComponent2D buffer = new ImageComponent2D (2, new BufferedImage (winW, winH, BufferedImage.TYPE_INT_ARGB));
		       	eng.setOffScreenBuffer (buffer);	 	    		
		        eng.renderOffScreenBuffer ();
		       	eng.waitForOffScreenRendering ();
		       
		      	// The canvas receives the image that has just finished rendering, then is asked to
		      	// repaint.
		      	canvas.img=eng.getOffScreenBuffer().getImage();
		       
		       	canvas.repaint();
		       	

   			} catch (Exception e) { e.printStackTrace(System.out); }
    		// restart is set by ESC in handleEvent; it ends the loop after this tick.
    		if (restart) glrunning=false;

		}
		// restart is cleared before a new InitThread is created with this frame.
		if (restart) {
			restart=false;
    		new InitThread(this);
		}			
	}
		
	

	
	/**
	 * Reseeds the random source and allocates 1024 texture slots. Indices 0-4 are fixed: 0 is used
	 * by every solid stone, and 1-4 are the player's top, head, side and leg textures.
	 */
	public static void getImages () {

		rand=new Random(System.currentTimeMillis());
		
		files=new String[1024];
		glt=new Image[1024];

		files[0]=new String("stone.gif");
		files[1]=new String("playertop.gif");
		files[2]=new String("playerhead.gif");
		files[3]=new String("playerside.gif");
		files[4]=new String("playerleg.gif");
		
	}

	/**
	 * Float wrappers over Math, so that the geometry code needs no casts.
	 */
	public static float sqrt (double a) {
		
		return (float)Math.sqrt(a);
		
	}
	
	public static float sin (double a) {
		
		return (float)Math.sin(a);
		
	}
	
	public static float cos (double a) {
		
		return (float)Math.cos(a);
		
	}

	
	/**
	 * Builds a rotation matrix about the axis (x, y, z), normalised first, and multiplies each row
	 * by the point. The result goes into result, not a return value. Example: axis (0,0,1), a =
	 * π/2 and point (1,0,0) give (0,-1,0). A zero-length axis divides by zero and yields NaN.
	 */
	public static void rotate (float x,float y,float z,float a,float xp,float yp,float zp) {

		float laenge=sqrt(x*x+y*y+z*z);
		float nx=x/laenge;
		float ny=y/laenge;
		float nz=z/laenge;
		drehmat[0][0]=1-(ny*ny+nz*nz)*(1-cos(a));
		drehmat[0][1]=nx*ny*(1-cos(a))+nz*sin(a);
		drehmat[0][2]=nx*nz*(1-cos(a))-ny*sin(a);
		drehmat[1][0]=nx*ny*(1-cos(a))-nz*sin(a);
		drehmat[1][1]=1-(nx*nx+nz*nz)*(1-cos(a));
		drehmat[1][2]=ny*nz*(1-cos(a))+nx*sin(a);
		drehmat[2][0]=nx*nz*(1-cos(a))+ny*sin(a);
		drehmat[2][1]=ny*nz*(1-cos(a))-nx*sin(a);
		drehmat[2][2]=1-(nx*nx+ny*ny)*(1-cos(a));
		float x1=xp*drehmat[0][0];
		float y1=xp*drehmat[1][0];
		float z1=xp*drehmat[2][0];
		
		x1+=yp*drehmat[0][1];
		y1+=yp*drehmat[1][1];
		z1+=yp*drehmat[2][1];
		x1+=zp*drehmat[0][2];
		y1+=zp*drehmat[1][2];
		z1+=zp*drehmat[2][2];
		result[0]=x1;
		result[1]=y1;
		result[2]=z1;
		
	}
	

	
	/**
	 * Flips rev between 0 and 1.
	 */
	static void invrev () {
		

		if (rev==0) rev=1;
		else rev=0;
		
	}
	
	
	/**
	 * Turns the view direction and the right vector 2 degrees about the up vector. Up stays fixed,
	 * so all three keep their mutual angles.
	 */
	static void drehmalrechts () {
		
	
		rotate(upxd,upyd,upzd,mpin/90,xdrift,ydrift,zdrift);
		xdrift=result[0];
		ydrift=result[1];
		zdrift=result[2];
		
		rotate(upxd,upyd,upzd,mpin/90,rightxd,rightyd,rightzd);
		rightxd=result[0];
		rightyd=result[1];
		rightzd=result[2];
		
		
	}
	
	
	/**
	 * Same as drehmalrechts with the opposite angle.
	 */
	static void drehmallinks () {
		

		rotate(upxd,upyd,upzd,-mpin/90,xdrift,ydrift,zdrift);
		xdrift=result[0];
		ydrift=result[1];
		zdrift=result[2];
		
		rotate(upxd,upyd,upzd,-mpin/90,rightxd,rightyd,rightzd);
		rightxd=result[0];
		rightyd=result[1];
		rightzd=result[2];
		
		
	}
	

	/**
	 * Pitches the view direction and the up vector 2 degrees about the right vector, which stays
	 * fixed.
	 */
	static void drehmalunten () {
		

		rotate(rightxd,rightyd,rightzd,mpin/90,xdrift,ydrift,zdrift);
		xdrift=result[0];
		ydrift=result[1];
		zdrift=result[2];
		
		rotate(rightxd,rightyd,rightzd,mpin/90,upxd,upyd,upzd);
		upxd=result[0];
		upyd=result[1];
		upzd=result[2];
		
		
	}
	

	/**
	 * Same as drehmalunten with the opposite angle.
	 */
	static void drehmaloben () {
		

		rotate(rightxd,rightyd,rightzd,-mpin/90,xdrift,ydrift,zdrift);
		xdrift=result[0];
		ydrift=result[1];
		zdrift=result[2];
		
		rotate(rightxd,rightyd,rightzd,-mpin/90,upxd,upyd,upzd);
		upxd=result[0];
		upyd=result[1];
		upzd=result[2];
		
		
	}
	


	/**
	 * Drops the sign of the next random int and reduces it modulo max. For example, -7 with max 5
	 * gives 2. max 0 gives 0, and max 1 always gives 0.
	 */
	static int randb (int max) {
		

		int ret;
		if (max==0) return 0;
		ret=rand.nextInt();
		if (ret<0) ret=-ret;
		return ret%max;
		
	}
	
	/**
	 * Opens a file path relative to the working directory. On failure it prints the trace and
	 * returns null; a reader then built on null throws inside the caller's own try block.
	 */
	public static InputStream getInputStream (String name) {


	    try {
	    	
	    	return new FileInputStream(name);
	    	
	    } catch (Exception e) {
            e.printStackTrace(System.out);
     		return null;
	    }
	}

	
	/**
	 * Loads through the frame's toolkit, so app must already be set, which the constructor does.
	 */
	public static Image getImage (String name) {

	    try {
	    	
	    	return app.getToolkit().getImage(name);
	    	
	    } catch (Exception e) {
     		return null;
	    }
	}
	



	public static String readLine (InputStream stream) {
	   		
		String c="";
		int b=1;
		boolean enter=true;
		
		
		try {
		
   	    	// Reads bytes up to a CR (13) or the end of the stream, turning each byte into one
   	    	// character in the default charset.
   	    	while (((b=stream.read())!=-1) && (b!=13)) {

				byte[] bp=new byte[1];
				bp[0]=(byte)b;
				enter=false;
				c=c+(new String(bp));
		
   			}
   			// Discards the byte after the CR, i.e. the LF of a CRLF line ending.
   			stream.read();  			
   		} catch (Exception e) { }
   		
   		// Returns null when the first byte read was CR or the end of the stream, so an empty line
   		// and end of file look the same.
   		if (enter) return null;
  		return c;
	}	
	
	
	static void addfigure (int x,int y,int z,String name) {
		
		try {
			
			RoboElem pos=rlist.start;
			
			boolean done=false;
			
			while ((pos!=null) && (!done)) {


				if ((pos.name.length()==name.length()) && (pos.name.indexOf(name)==0)) {
					
					RoboElem elem=new RoboElem(x*64+32,y*64+32,z*64+32,pos.art1,pos.art2,pos.art3,pos.art4,name);
           			elem.xd=pos.xd;
           			elem.yd=0;
          			elem.baller=pos.baller;	
					rlist.add(elem);
					done=true;
						
				}
				pos=pos.next;	
					
			}
			
			if (!done) {

				InputStream is=getInputStream(name);
				BufferedReader br = new BufferedReader( new InputStreamReader(is));
		
			
				br.readLine();
				String xdm=br.readLine();
				br.readLine();
				String ballerm=br.readLine();
			
				String tname1=br.readLine();
				files[texturecount]=tname1;
				texturecount++;
				String tname2=br.readLine();
				files[texturecount]=tname2;
				texturecount++;
				String tname3=br.readLine();
				files[texturecount]=tname3;
				texturecount++;
				String tname4=br.readLine();
				files[texturecount]=tname4;
				texturecount++;
				
			
				RoboElem elem=new RoboElem(x*64+32,y*64+32,z*64+32,texturecount-4,texturecount-3,texturecount-2,texturecount-1,name);
				// randb(1) always returns 0, so the speed from the file is applied.
				if (randb(1)==0) {
					elem.xd=Integer.parseInt(xdm);
					elem.yd=0;
				}
				else {
					elem.xd=0;
					elem.yd=0;
				}	
				elem.baller=Integer.parseInt(ballerm);
				rlist.add(elem);	
				try { is.close(); } catch (Exception e) { }
			}
				
			
		} catch (Exception e) { e.printStackTrace(System.out); }

		
	}
	

	
	static void addobject (int x,int y,int z,String name) {
		
	
		try {
			
			StoneElem pos=slist.start;
				
			boolean done=false;
			
			while ((pos!=null) && (!done)) {
		
				if ((pos.name.length()==name.length()) && (pos.name.indexOf(name)==0)) {
						
					StoneElem elem=new StoneElem(x,y,z,pos.art,name,pos.bonuspunkte,pos.bonuslifes,pos.bonusspeed,pos.bonusgun);
					slist.add(elem);
					done=true;
						
				}
				pos=pos.next;	
					
			}
			
			if (!done) {
			
				InputStream is=getInputStream(name);
				BufferedReader br = new BufferedReader( new InputStreamReader(is));
			
					
				br.readLine();
				String tname1=br.readLine();
				files[texturecount]=tname1;
				texturecount++;
			
			
				String pm=br.readLine();
				br.readLine();
				String sm=br.readLine();
				String lm=br.readLine();
				
				StoneElem elem=new StoneElem(x,y,z,texturecount-1,name,Integer.parseInt(pm),Integer.parseInt(lm),Integer.parseInt(sm),Integer.parseInt(lm));
				slist.add(elem);
				try { is.close(); } catch (Exception e) { }
			}	
	
		
		} catch (Exception e) { e.printStackTrace(System.out); }
		
	}
	
	
	/**
	 * Parses the level file: after a skipped first line come xl and yl, then xl*yl tile lines. The
	 * x loop is outer and the z loop inner, so each column is listed top row first. Row z maps to
	 * height yl-z-1. "f" and "o" tiles name a definition file on the next line; "s" is a solid
	 * stone with art 0; "start1" sets the spawn; any other line is skipped. Example: yl 10 with
	 * start1 at row 0 of column 1 gives a spawn at (96, 32, 608).
	 */
	static void buildworld () {


		String zeile;
		try {
		
			rand=new Random(System.currentTimeMillis());

			// Frees every shot slot before the new level starts.
			for (int k=0;k<250;k++) kugelactive[k]=0;
	
			rlist=new RoboList();
			
			
			slist=new StoneList();

		
				
			InputStream is=getInputStream (filename);
			BufferedReader br = new BufferedReader( new InputStreamReader(is));
			
			br.readLine();
			xl=Integer.parseInt(br.readLine());
			yl=Integer.parseInt(br.readLine());
			for (int x=0;x<xl;x++) {
				// Only y = 0 is visited, so the whole level lies in one slice along y.
				for (int y=0;y<1;y++) {
					for (int z=0;z<yl;z++) {
						zeile=br.readLine();
						if (zeile.length()==1) {
							if (zeile.indexOf("f")==0) {
								String name=br.readLine();
								gegner++;
								addfigure(x,y,yl-z-1,new String(name));
							}
							else if (zeile.indexOf("o")==0) {
								String name=br.readLine();
								packs++;
								addobject(x,y,yl-z-1,new String(name));
							}
							else if (zeile.indexOf("s")==0) {
								StoneElem elem=new StoneElem(x,y,yl-z-1,0,new String(""),0,0,0,0);
								slist.add(elem);
							}
						}
						else if ((zeile.length()==6) && (zeile.indexOf("start1")==0)) {
							xpos=x*64+32;
							ypos=y*64+32;
							zpos=(yl-z-1)*64+32;
							xstart=xpos;
							ystart=ypos;
							zstart=zpos;
						}
					}
				}
			}
			
			is.close();
			
		} catch (Exception e) { e.printStackTrace(System.out); }
		

		
	}



	/**
	 * Builds a 64-unit cube of six quads over the cell whose lower corner is (x, y, z), using one
	 * texture. The group is kept in elem.g and added to the engine.
	 */
	static void addstone (float x,float y,float z,int tex,StoneElem elem) {
		
		
		Group group=new Group();

	    
	    group.add(new Polygon(new Vektor(x     ,y     ,z+64),new Vektor(x+64  ,y     ,z+64),new Vektor(x+64,y+64,z+64),new Vektor(x     ,y+64,z+64),glt[tex]));
  	    group.add(new Polygon(new Vektor(x     ,y     ,z+64),new Vektor(x+64  ,y     ,z+64),new Vektor(x+64,y   ,z),new Vektor(x,y,z),glt[tex]));
  	    group.add(new Polygon(new Vektor(x+64,y,z+64),new Vektor(x+64,y+64,z+64),new Vektor(x+64,y+64,z),new Vektor(x+64,y,z),glt[tex]));
  	    group.add(new Polygon(new Vektor(x+64,y+64,z+64),new Vektor(x,y+64,z+64),new Vektor(x,y+64,z),new Vektor(x+64,y+64,z),glt[tex]));
  	    group.add(new Polygon(new Vektor(x,y+64,z+64),new Vektor(x,y,z+64),new Vektor(x,y,z),new Vektor(x,y+64,z),glt[tex]));
  	    group.add(new Polygon(new Vektor(x,y,z),new Vektor(x+64,y,z),new Vektor(x+64,y+64,z),new Vektor(x,y+64,z),glt[tex]));

  	    elem.g=group;
  	    eng.add(group);		
	
		
	}



	/**
	 * Builds a 32-unit cube inset 16 units from every side of the cell, so it floats at the cell
	 * centre. elem.g lets move remove it once collected.
	 */
	static void addpickup (float x,float y,float z,int tex,StoneElem elem) {
		
		
		Group group=new Group();

	     
	    group.add(new Polygon(new Vektor(x+16     ,y+16     ,z+48),new Vektor(x+48     ,y+16     ,z+48),new Vektor(x+48,y+48,z+48),new Vektor(x+16     ,y+48,z+48),glt[tex]));
  	    group.add(new Polygon(new Vektor(x+16     ,y+16     ,z+48),new Vektor(x+48     ,y+16     ,z+48),new Vektor(x+48,y+16,z+16),new Vektor(x+16,y+16,z+16),glt[tex]));
  	    group.add(new Polygon(new Vektor(x+48,y+16     ,z+48),new Vektor(x+48,y+48,z+48),new Vektor(x+48,y+48,z+16),new Vektor(x+48,y+16,z+16),glt[tex]));
  	    group.add(new Polygon(new Vektor(x+48,y+48,z+48),new Vektor(x+16,y+48,z+48),new Vektor(x+16,y+48,z+16),new Vektor(x+48,y+48,z+16),glt[tex]));
  	    group.add(new Polygon(new Vektor(x+16,y+48,z+48),new Vektor(x+16,y+16,z+48),new Vektor(x+16,y+16,z+16),new Vektor(x+16,y+48,z+16),glt[tex]));
  	    group.add(new Polygon(new Vektor(x+16,y+16,z+16),new Vektor(x+48,y+16,z+16),new Vektor(x+48,y+48,z+16),new Vektor(x+16,y+48,z+16),glt[tex]));

  	    elem.g=group;
  	    eng.add(group);		
	
		
	}

	/**
	 * Builds a figure centred at (x, y, z). The body is a 32-unit cube from z-16 to z+16, with
	 * texture a1 top and bottom and a3 on the sides. The head is eight a2 segments that narrow
	 * from radius 12 at z+16 to radius 8 at z+28 and meet at a point at z+32. Four 4x4 a4 legs
	 * hang leglen below the body, at x-12..x-8 or x+8..x+12 paired with y-12..y-8 or y+8..y+12. A
	 * null elem makes the group the player.
	 */
	static void addrobo (float x,float y,float z,int a1,int a2,int a3,int a4,float leglen,RoboElem elem) {
		

	 		
 		Group group=new Group();
 		

    	group.add(new Polygon(new Vektor(x-16,y-16,z+16),new Vektor(x+16,y-16,z+16),new Vektor(x+16,y+16,z+16),new Vektor(x-16,y+16,z+16),glt[a1]));
    	group.add(new Polygon(new Vektor(x-16,y-16,z+16),new Vektor(x+16,y-16,z+16),new Vektor(x+16,y-16,z-16),new Vektor(x-16,y-16,z-16),glt[a3]));
    	group.add(new Polygon(new Vektor(x+16,y-16,z+16),new Vektor(x+16,y+16,z+16),new Vektor(x+16,y+16,z-16),new Vektor(x+16,y-16,z-16),glt[a3]));
    	group.add(new Polygon(new Vektor(x+16,y+16,z+16),new Vektor(x-16,y+16,z+16),new Vektor(x-16,y+16,z-16),new Vektor(x+16,y+16,z-16),glt[a3]));
    	group.add(new Polygon(new Vektor(x-16,y+16,z+16),new Vektor(x-16,y-16,z+16),new Vektor(x-16,y-16,z-16),new Vektor(x-16,y+16,z-16),glt[a3]));
    	group.add(new Polygon(new Vektor(x-16,y-16,z-16),new Vektor(x+16,y-16,z-16),new Vektor(x+16,y+16,z-16),new Vektor(x-16,y+16,z-16),glt[a1]));

	    

    	float xm1,ym1,xm2,ym2,mp1,mp2,xm1a,ym1a,xm2a,ym2a;
    	for (int z1=0;z1<8;z1++) {
    		
    		mp1=z1*mpin*2/8;
    		mp2=(z1+1)*mpin*2/8;
    		xm1=cos(mp1);
    		ym1=sin(mp1);
    		xm2=cos(mp2);
   			ym2=sin(mp2);
    		xm1a=xm1*12;	
    		ym1a=ym1*12;	
    		xm2a=xm2*12;	
   			ym2a=ym2*12;

    		xm1*=8;	
    		ym1*=8;	
    		xm2*=8;	
   			ym2*=8;
   		
    		group.add(new Polygon(new Vektor(x+xm1a  ,y+ym1a  ,z+16),new Vektor(x+xm1  ,y+ym1  ,z+16+12),new Vektor(x+xm2,y+ym2,z+16+12),new Vektor(x+xm2a     ,y+ym2a,z+16),glt[a2]));
    		group.add(new Polygon(new Vektor(x+xm1  ,y+ym1  ,z+16+12),new Vektor(x     ,y     ,z+16+16),new Vektor(x+xm2,y+ym2,z+16),glt[a2]));
    		
    	}
      
 	    group.add(new Polygon(new Vektor(x-12    ,y-12    ,z-16),new Vektor(x-8      ,y-12     ,z-16),new Vektor(x-8,y-12,z-16-leglen),new Vektor(x-12,y-12,z-16-leglen),glt[a4]));
   	    group.add(new Polygon(new Vektor(x-8  ,y-12     ,z-16),new Vektor(x-8     ,y-8     ,z-16),new Vektor(x-8,y-8,z-16-leglen),new Vektor(x-8,y-12,z-16-leglen),glt[a4]));
   	    group.add(new Polygon(new Vektor(x-8,y-8     ,z-16),new Vektor(x-12,y-8,z-16),new Vektor(x-12,y-8,z-16-leglen),new Vektor(x-8,y-8,z-16-leglen),glt[a4]));
	    group.add(new Polygon(new Vektor(x-12,y-8     ,z-16),new Vektor(x-12,y-12,z-16),new Vektor(x-12,y-12,z-16-leglen),new Vektor(x-12,y-8,z-16-leglen),glt[a4]));
 	    group.add(new Polygon(new Vektor(x-12+20    ,y-12    ,z-16),new Vektor(x-8+20     ,y-12     ,z-16),new Vektor(x-8+20,y-12,z-16-leglen),new Vektor(x-12+20,y-12,z-16-leglen),glt[a4]));
   	    group.add(new Polygon(new Vektor(x-8+20  ,y-12     ,z-16),new Vektor(x-8+20     ,y-8     ,z-16),new Vektor(x-8+20,y-8,z-16-leglen),new Vektor(x-8+20,y-12,z-16-leglen),glt[a4]));
   	    group.add(new Polygon(new Vektor(x-8+20,y-8     ,z-16),new Vektor(x-12+20,y-8,z-16),new Vektor(x-12+20,y-8,z-16-leglen),new Vektor(x-8+20,y-8,z-16-leglen),glt[a4]));
	    group.add(new Polygon(new Vektor(x-12+20,y-8     ,z-16),new Vektor(x-12+20,y-12,z-16),new Vektor(x-12+20,y-12,z-16-leglen),new Vektor(x-12+20,y-8,z-16-leglen),glt[a4]));

 	    group.add(new Polygon(new Vektor(x-12+20    ,y-12+20    ,z-16),new Vektor(x-8+20     ,y-12+20     ,z-16),new Vektor(x-8+20,y-12+20,z-16-leglen),new Vektor(x-12+20,y-12+20,z-16-leglen),glt[a4]));
   	    group.add(new Polygon(new Vektor(x-8+20  ,y-12+20     ,z-16),new Vektor(x-8+20     ,y-8+20     ,z-16),new Vektor(x-8+20,y-8+20,z-16-leglen),new Vektor(x-8+20,y-12+20,z-16-leglen),glt[a4]));
   	    group.add(new Polygon(new Vektor(x-8+20,y-8+20     ,z-16),new Vektor(x-12+20,y-8+20,z-16),new Vektor(x-12+20,y-8+20,z-16-leglen),new Vektor(x-8+20,y-8+20,z-16-leglen),glt[a4]));
	    group.add(new Polygon(new Vektor(x-12+20,y-8+20     ,z-16),new Vektor(x-12+20,y-12+20,z-16),new Vektor(x-12+20,y-12+20,z-16-leglen),new Vektor(x-12+20,y-8+20,z-16-leglen),glt[a4]));

 	    group.add(new Polygon(new Vektor(x-12    ,y-12+20    ,z-16),new Vektor(x-8      ,y-12+20     ,z-16),new Vektor(x-8,y-12+20,z-16-leglen),new Vektor(x-12,y-12+20,z-16-leglen),glt[a4]));
   	    group.add(new Polygon(new Vektor(x-8  ,y-12+20     ,z-16),new Vektor(x-8     ,y-8+20     ,z-16),new Vektor(x-8,y-8+20,z-16-leglen),new Vektor(x-8,y-12+20,z-16-leglen),glt[a4]));
   	    group.add(new Polygon(new Vektor(x-8,y-8+20     ,z-16),new Vektor(x-12,y-8+20,z-16),new Vektor(x-12,y-8+20,z-16-leglen),new Vektor(x-8,y-8+20,z-16-leglen),glt[a4]));
	    group.add(new Polygon(new Vektor(x-12,y-8+20     ,z-16),new Vektor(x-12,y-12+20,z-16),new Vektor(x-12,y-12+20,z-16-leglen),new Vektor(x-12,y-8+20,z-16-leglen),glt[a4]));

  	    
  	    if (elem!=null) elem.g=group;
	    else player=group;
  	    eng.add(group);	
	 	


	}




	/**
	 * Adds scene groups for the world lists: art 0 entries become stones at grid*64, uncollected
	 * pickups become small cubes, and enemies not yet destroyed are built at their stored world
	 * position. The player is added last, using fixed textures 1-4 and lowered by the crouch
	 * offset.
	 */
	static void createworld () {

		liste=new List();
		StoneElem cur1=slist.start;
		while (cur1!=null) {
			if (cur1.art==0) {
    			addstone(cur1.x*64,cur1.y*64,cur1.z*64,0,cur1);
			}
			else {
				if (cur1.picked==0) addpickup(cur1.x*64,cur1.y*64,cur1.z*64,cur1.art,cur1);
			}
			cur1=cur1.next;
		}

		RoboElem cur2=rlist.start;
		while (cur2!=null) {
			if (cur2.destroyed==0) addrobo(cur2.x,cur2.y,cur2.z,cur2.art1,cur2.art2,cur2.art3,cur2.art4,cur2.leglen,cur2);
			cur2=cur2.next;	
		}
			
	    addrobo(xpos,ypos,zpos-zposd,1,2,3,4,leglen,null);
 
	}
	
	
	/**
	 * Linear scan for a solid stone (art 0) in grid cell (x, y, z). move calls it 24 times per
	 * tick, so the cost grows with the size of the list.
	 */
	static StoneElem getpos (int x,int y,int z) {
		
		
   		if (slist==null) return null;
		StoneElem cur=slist.start;
		while (cur!=null) {
			int x1=(int)(cur.x);
			int y1=(int)(cur.y);
			int z1=(int)(cur.z);
			if ((x1==x) && (y1==y) && (z1==z) && (cur.art==0)) return cur;
			cur=cur.next;
		}
		return null;

		
	}
	
	
	/**
	 * Like getpos, but it returns any entry in the cell, pickups included. Callers drop pickups
	 * that are already collected.
	 */
	static StoneElem getposr (int x,int y,int z) {
		
		
		StoneElem cur=slist.start;
		while (cur!=null) {
			int x1=(int)(cur.x);
			int y1=(int)(cur.y);
			int z1=(int)(cur.z);
			if ((x1==x) && (y1==y) && (z1==z)) return cur;
			cur=cur.next;
		}
		return null;

		
	}	
	
	
	/**
	 * Advances one tick. The player moves on the ground or along a ballistic path, then entry into
	 * solid cells is checked, enemies walk and fire, pickups are collected, shots move, and falls
	 * and hits send the player back to the spawn. Collisions compare each probe cell before and
	 * after the step, so only a move into a stone counts; a player who starts inside one is not
	 * pushed out.
	 */
	static void move () {
		
		

		// Saved so that a blocked step can be undone exactly.
		float oxpos=xpos;
		float oypos=ypos;
		float ozpos=zpos;
		
		// Cells under the four corners of the player's 32x32 footprint, before the step. xpos 130
		// gives (114)/64 = 1 and (146)/64 = 2, so the player straddles cells 1 and 2.
		int cx1=((int)xpos-16)/64;
		int cy1=((int)ypos-16)/64;
		int cx2=((int)xpos+16)/64;
		int cy2=((int)ypos-16)/64;
		int cx3=((int)xpos+16)/64;
		int cy3=((int)ypos+16)/64;
		int cx4=((int)xpos-16)/64;
		int cy4=((int)ypos+16)/64;
		
		// Three height probes: cz1 at the centre, cz2 33 units below it at foot level, and cz3 28
		// units above it at head level.
		int cz1=(int)(zpos)/64;
		int cz2=((int)zpos-33)/64;
		int cz3=((int)zpos+28)/64;
		
		if (state==0) {						// player on the ground.
			

			xpos=xpos+xd;
			ypos=ypos+yd;
			player.transform(xd,yd,0);
		
			// Stand-up raises 4 units per tick and snaps on the last step. With standup 10: 0.001
			// → 4.001 → 8.001, then 12.001 > 10, so the player rises 1.999 and leglen returns to
			// 16.
			if (standupcur!=0) {
				if (standupcur+4>standup) { player.transform(0,0,standup-standupcur); zpos=zpos+standup-standupcur;standupcur=0; leglen=16; }
				else {zpos=zpos+4; player.transform(0,0,4); standupcur+=4; leglen+=4; }
			}

			// A jump request waits until any stand-up has finished.
			if ((jump==1) && (standupcur==0)) { jump=0; jumpaction=1; jumpstate=0; zposd=0; }
			if (jumpaction==1) {


				// Crouch for 4 ticks (leglen 16 → 8), stretch for 4 ticks, then launch: raise 4,
				// set zd to 12 and switch to flight with t reset.
				if (jumpstate<8) { zposd+=2; jumpstate+=2; leglen-=2; }
				else if (jumpstate<16) { zposd-=2; jumpstate+=2; leglen+=2; }
				else { jumpaction=0; t=0; player.transform(0,0,4); zpos+=4; zd=12; state=1;  }

			}
		}
		else {							// player in the air.                       
			

			// Airborne step: horizontal velocity plus the one-tick nudge, and a vertical step of
			// zd-0.5*t.
			xpos=xpos+xd+addx;
			ypos=ypos+yd+addy;
			zpos=zpos+zd-0.5f*t;
			player.transform(xd+addx,yd+addy,zd-0.5f*t);
			addx=0;
			addy=0;
			t+=1;
		}
		// The same probe cells recomputed after the step.
		int cx1a=((int)xpos-16)/64;
		int cy1a=((int)ypos-16)/64;
		int cx2a=((int)xpos+16)/64;
		int cy2a=((int)ypos-16)/64;
		int cx3a=((int)xpos+16)/64;
		int cy3a=((int)ypos+16)/64;
		int cx4a=((int)xpos-16)/64;
		int cy4a=((int)ypos+16)/64;
		
		int cz1a=(int)(zpos)/64;
		int cz2a=((int)zpos-33)/64;
		int cz3a=((int)zpos+28)/64;
		

		// Head-level pairs (old cell, new cell). A corner that was free and is now in a solid
		// stone sets collidex.
		StoneElem s1=getpos(cx1,cy1,cz3);
		StoneElem s2=getpos(cx1a,cy1a,cz3a);
		StoneElem s3=getpos(cx2,cy2,cz3);
		StoneElem s4=getpos(cx2a,cy2a,cz3a);
		StoneElem s5=getpos(cx3,cy3,cz3);
		StoneElem s6=getpos(cx3a,cy3a,cz3a);
		StoneElem s7=getpos(cx4,cy4,cz3);
		StoneElem s8=getpos(cx4a,cy4a,cz3a);

		// Centre-level pairs; they set collidey.
		StoneElem s9=getpos(cx1,cy1,cz1);
		StoneElem s10=getpos(cx1a,cy1a,cz1a);
		StoneElem s11=getpos(cx2,cy2,cz1);
		StoneElem s12=getpos(cx2a,cy2a,cz1a);
		StoneElem s13=getpos(cx3,cy3,cz1);
		StoneElem s14=getpos(cx3a,cy3a,cz1a);
		StoneElem s15=getpos(cx4,cy4,cz1);
		StoneElem s16=getpos(cx4a,cy4a,cz1a);

		// Foot-level pairs; they set collidez. The after-step results s18, s20, s22 and s24 also
		// decide below whether there is ground underfoot.
		StoneElem s17=getpos(cx1,cy1,cz2);
		StoneElem s18=getpos(cx1a,cy1a,cz2a);
		StoneElem s19=getpos(cx2,cy2,cz2);
		StoneElem s20=getpos(cx2a,cy2a,cz2a);
		StoneElem s21=getpos(cx3,cy3,cz2);
		StoneElem s22=getpos(cx3a,cy3a,cz2a);
		StoneElem s23=getpos(cx4,cy4,cz2);
		StoneElem s24=getpos(cx4a,cy4a,cz2a);

		
		boolean collide=false;
		boolean collidex=false,collidey=false;
		
		
		if ((s1==null) && ((s2!=null) && (s2.art==0))) { collide=true; collidex=true; }
		if ((s3==null) && ((s4!=null) && (s4.art==0))) { collide=true; collidex=true; }
		if ((s5==null) && ((s6!=null) && (s6.art==0))) { collide=true; collidex=true; }
		if ((s7==null) && ((s8!=null) && (s8.art==0))) { collide=true; collidex=true; }

		if ((s9==null) && ((s10!=null) && (s10.art==0))) { collide=true; collidey=true; }
		if ((s11==null) && ((s12!=null) && (s12.art==0))) { collide=true; collidey=true; }
		if ((s13==null) && ((s14!=null) && (s14.art==0))) { collide=true; collidey=true; }
		if ((s15==null) && ((s16!=null) && (s16.art==0))) { collide=true; collidey=true; }
		
		boolean collidez=false;
		
		
		if ((s17==null) && ((s18!=null) && (s18.art==0))) { collide=true; collidez=true; }
		if ((s19==null) && ((s20!=null) && (s20.art==0))) { collide=true; collidez=true; }
		if ((s21==null) && ((s22!=null) && (s22.art==0))) { collide=true; collidez=true; }
		if ((s23==null) && ((s24!=null) && (s24.art==0))) { collide=true; collidez=true; }
		
		
		boolean bounce=false;
		
		
		if (collide==true) {
			
			
			// On the ground, a head- or centre-level hit undoes the whole step. A foot-level hit
			// alone leaves the step in place.
			if ((state==0) && ((collidex) || (collidey))) {
				
				
				player.transform(oxpos-xpos,oypos-ypos,ozpos-zpos);
				xpos=oxpos;
				ypos=oypos;
				zpos=ozpos;
				
				
			}



			if (state!=0) {
				
				
				// Landing needs a foot-level hit only, while descending. t has already been
				// incremented, so the step just taken was zd-0.5*(t-1).
				if ((collidez) && (!collidey) && (!collidex) && (zd-0.5f*(t-1)<0)) {
					
					
					state=0;
					zd=0;
					// Depth of the feet below the top of the old foot cell. Example: zpos 100
					// gives cz2 1; after falling to 90, diff = 64-90+33 = 7, so leglen becomes 9
					// and the stand-up raises 7.
					float diff=(cz2*64-zpos)+33;
					leglen=16-diff;
					// A depth of 16 or more snaps the player to 16 above the cell top, with zero
					// legs, and schedules a stand-up of 16.
					if (leglen<=0) { leglen=0; diff=16; player.transform(0,0,(cz2*64)+16-zpos); zpos=(cz2*64)+16; }
					standup=(int)diff;
					standupcur=0.001f;
					
				}
				else {
					
					
					// Any other airborne hit undoes the step, stops horizontal motion and drops
					// upward speed. A hit on the first tick of flight (t ≤ 1) puts the player back
					// on the ground, and bounce skips this tick's fall check.
					if (t<=1) { state=0; bounce=true; }
					t=0;
					player.transform(oxpos-xpos,oypos-ypos,ozpos-zpos);
					xpos=oxpos;
					ypos=oypos;
					zpos=ozpos;
					xd=0;
					yd=0;
					if (zd>0) zd=0;

				}
				
			}
			
		}


		// nothing below the feet: start falling
		if ((!bounce) && (state==0) && (s18==null) && (s20==null) && (s22==null) && (s24==null)) {
			
			
			zd=0;
			t=0;
			state=1;
			addx=0;
			addy=0;
			
			
		}
		
		boolean hit=false;
		
		
		// Enemy pass: contact, player shots, walking, firing and bounds.
		if (rlist==null) return;
		RoboElem start=rlist.start;
		while (start!=null) {
			
			
			// Being within 32 units of a live enemy's centre counts as a hit on the player.
			float dist=sqrt((xpos-start.x)*(xpos-start.x)+(ypos-start.y)*(ypos-start.y)+(zpos-start.z)*(zpos-start.z));
			if ((dist<32) && (start.destroyed==0)) { hit=true; }
		
			if (start.destroyed==0) {
			
				int ks=0;
				while (ks<250) {
			
					// Any live shot not fired by an enemy that comes within 36 units destroys the
					// enemy for 1000 points.
					if ((kugelactive[ks]==1) && (kugeltype[ks]!=1)) {
						
						
						float entfernung=sqrt((start.x-kugelx[ks])*(start.x-kugelx[ks])+(start.y-kugely[ks])*(start.y-kugely[ks])+(start.z-kugelz[ks])*(start.z-kugelz[ks]));
						if ((entfernung<36) && (start.destroyed==0)) { kugelactive[ks]=0; eng.remove(kugel[ks]); start.destroyed=1; eng.remove(start.g); gegner--; punkte+=1000; }
						
					}
					ks++;
					
				}
				// The enemy's cell; cur44 is the cell 32 units below its centre and cur4 the cell
				// one x step ahead. Collected pickups count as empty.
				int nx=(int)(start.x)/64;
				int ny=(int)(start.y)/64;
				int nz=(int)(start.z)/64;
			
				StoneElem cur44=getposr(nx,ny,((int)start.z-32)/64);
				
				
				if ((cur44!=null) && (cur44.picked!=0)) cur44=null;
				StoneElem cur4=getposr((int)(start.x+start.xd)/64,(int)(start.y+start.yd)/64,nz);
				
				
				if ((cur4!=null) && (cur4.picked!=0)) cur4=null;
				// Nothing below and nothing ahead: the enemy steps along x and sinks 2 units.
				if ((cur44==null) && (cur4==null)) { start.x+=start.xd; start.z-=2; start.g.transform(start.xd,0,-2); }
				else if (cur4==null) {  
		
					start.x+=start.xd;
					
					if (start.z<nz*64) { start.z+=2; start.g.transform(start.xd,0,+2); }
					else start.g.transform(start.xd,0,0);
					
				}
				else {
					
					
					// Blocked ahead: direction reverses, and this tick the enemy does not move.
					if (start.xd!=0) start.xd=-start.xd;
					if (start.yd!=0) start.yd=-start.yd;
					
					
				}
				// Fires with chance baller/1000 per tick. baller 5 gives 0.5%, about one shot
				// every 200 ticks or 20 seconds.
				if (randb(1000)<start.baller) {
					
					
					// Takes the first free shot slot; if all 250 are busy, a random slot is
					// reused. The shot moves at twice the enemy's x speed.
					ks=0;
					while ((ks<250) && (kugelactive[ks]==1)) ks++;
					if (ks==250) ks=randb(250);
					kugel[ks]=new Kugel(new Vektor(start.x,start.y,start.z),10,255,0,0);
					eng.add(kugel[ks]);
					kugelactive[ks]=1;
					kugeltype[ks]=1;
					kugelx[ks]=start.x;
					kugely[ks]=start.y;
					kugelz[ks]=start.z;
					kugeldx[ks]=start.xd*2;
					kugeldy[ks]=0;
					kugeldz[ks]=0;
				}
				// The walking direction reverses more than one cell outside the map. An enemy that
				// falls below -64 is moved up to 64*zl+64.
				if (start.x<-64) start.xd=-start.xd; 
				if (start.x>xl*64+64) start.xd=-start.xd;
				if (start.y<-64) start.yd=-start.yd;
				if (start.y>yl*64+64) start.yd=-start.yd;
				if (start.z<-64) { start.g.transform(0,0,64*zl+64-start.z); start.z=64*zl+64; }
			}
			start=start.next;
		}
		if (slist==null) return;
		
		
		// Pickup pass over every list entry not yet marked picked. Centres are at grid*64+32.
		StoneElem ps=slist.start;
		while (ps!=null) {
			if (ps.picked==0) {
				
				
				float entfernung=sqrt((xpos-ps.x*64-32)*(xpos-ps.x*64-32)+(ypos-ps.y*64-32)*(ypos-ps.y*64-32)+(zpos-ps.z*64-32)*(zpos-ps.z*64-32));
				// Within 36 units, the bonuses are added to the player and the group is removed;
				// packs counts down toward the win condition.
				if (entfernung<36) { 
					
					
					gunbonus+=ps.bonusgun;
					lifes+=ps.bonuslifes;
					punkte+=ps.bonuspunkte;
					speedbonus+=ps.bonusspeed; 
					ps.picked=1; 
					eng.remove(ps.g); packs--;
					
					
				}
				// Any active shot within 32 units of an uncollected entry is removed.
				for (int kugl=0;kugl<250;kugl++) {
					
					
					if (kugelactive[kugl]==1) {
						
						
						entfernung=sqrt((kugelx[kugl]-ps.x*64-32)*(kugelx[kugl]-ps.x*64-32)+(kugely[kugl]-ps.y*64-32)*(kugely[kugl]-ps.y*64-32)+(kugelz[kugl]-ps.z*64-32)*(kugelz[kugl]-ps.z*64-32));
						if (entfernung<32) { kugelactive[kugl]=0; eng.remove(kugel[kugl]); }
						
					}
					
					
				}
				

			}
			ps=ps.next;
			
		}
		// Every slot's position advances, active or not; only active slots move their sphere.
		int kugl=0;
		while (kugl<250) {
			
			kugelx[kugl]+=kugeldx[kugl];
			kugely[kugl]+=kugeldy[kugl];
			kugelz[kugl]+=kugeldz[kugl];
				
			if (kugelactive[kugl]==1) kugel[kugl].transform(kugeldx[kugl],kugeldy[kugl],kugeldz[kugl]);
			// An enemy shot within 36 units of the player is removed and counts as a hit.
			if ((kugelactive[kugl]==1) && (kugeltype[kugl]==1)) {
				
				
				float entfernung=sqrt((xpos-kugelx[kugl])*(xpos-kugelx[kugl])+(ypos-kugely[kugl])*(ypos-kugely[kugl])+(zpos-kugelz[kugl])*(zpos-kugelz[kugl]));
				if (entfernung<36) { kugelactive[kugl]=0; eng.remove(kugel[kugl]); hit=true; }
				
			}
			kugl++;
				
		}
		// Falling below -64 returns the player to the spawn at rest, with no life lost.
		if (zpos<-64) {
			
			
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
		
		// A hit returns the player to the spawn at rest and costs one life.
		if (hit) {
			
			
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
	


	
	static void drawFace () {


    }  // end of drawface


	
    
    /**
     * Places the eye dist units behind the player along the view direction, aims it at the player
     * and uses the up vector. Example: dist 256 and view (0,1,0) put the eye at (xpos, ypos-256,
     * zpos).
     */
    static void changeLookAt () {
	
		

		float abstand=32;


		float xv=cos(wyv)*abstand;
		float yv=sin(wyv)*abstand;
		float xv2=sin(wxv)*yv;
		float yv2=cos(wxv)*yv;
		float yv3=sin(wyv+Math.PI/2);
		float xv4=sin(wxv)*yv3;
		float yv4=cos(wxv)*yv3;
		float zv4=cos(wyv+Math.PI/2);

		flightb[0]=xpos-xdrift*dist;
		flightb[1]=ypos-ydrift*dist;
		flightb[2]=zpos-zdrift*dist;
		flightb[3]=xpos;
		flightb[4]=ypos;
		flightb[5]=zpos;
		flightb[6]=upxd;
		flightb[7]=upyd;
		flightb[8]=upzd;
	
	} 
	

	
    /**
     * One game tick. The player group is shifted by the change in leg length since the last tick:
     * leglen 14 against 16 moves it down by 2. Keys are handled after move, so they take effect on
     * the next step.
     */
    static void fly () {
	
		
		if (wyv<0) wyv+=mpin*2;
		if (wyv>2*mpin) wyv-=2*mpin;
		move();
		if (leglen-aleglen!=0) player.transform(0,0,leglen-aleglen);
		aleglen=leglen;
		handleEvent();
 	    glutDisplay ();				
	}
	
	
    /**
     * The status line reports a loss first, before any win; it declares a win only when no enemies
     * and no packs remain.
     */
    static void glutDisplay () {
		
		
		if (winH==0) return;

		changeLookAt();
	
		// set camera
		eng.setCam(new Vektor2(flightb[0],flightb[1],flightb[2]),new Vektor2(flightb[3],flightb[4],flightb[5]),new Vektor2(flightb[6],flightb[7],flightb[8]));
		drawFace();
	    
	   	
	   	String win="";
	   	if (lifes<=0) win="you have lost!";  
    	 else if ((gegner<=0) && (packs<=0)) win="you have won!";  
    	 else win="level "+filename+" lifes "+lifes+" enemies "+gegner+" packs "+packs+" points "+punkte;
    	
	   	la.setText(win);
    }
    
    
    /**
     * Handles the one key code read from the engine per tick. ESC stops the loop and requests a
     * restart. In mode 0 space jumps; in mode 1 space or Delete (127) fires. The minus key and the
     * plus key (521) move the camera. Enter (10) toggles the mode. The arrows then steer or turn
     * according to the mode.
     */
    public static void handleEvent () {
	

// key pressed by the user
		int c=eng.getKeyCode();


// 27 -> ESC
        if ((c==27) || (c==27)) { glrunning=false; restart=true; }

// 32 -> space
       	if (((c==' ') && (mode==0)) || ((c==32) && (mode==0))) {
    
    	 		// Only requests the jump; move starts it.
    	 		jump=1; 
    	 		
       	}
    	else if (c=='-') dist-=8; // move camera closer
  		else if (c==521) dist+=8; // move camera away
       	else if (((c==' ') && (mode==1)) || (c==127) || ((c==32) && (mode==1))) { 
    	
    			// Takes the first free shot slot, reusing a random slot if all 250 are busy.
    			int ks=0;
    			
    			
       			while ((ks<250) && (kugelactive[ks]==1)) ks++;
    			
    			
    			if (ks==250) ks=randb(250);
       			kugel[ks]=new Kugel(new Vektor(xpos,ypos,zpos),10,0,255,0);
    	
    	 		eng.add(kugel[ks]);
    	 		kugelactive[ks]=1;
    	 		kugeltype[ks]=2;
		    	float xv=cos(wyv);
		    	float yv=sin(wyv);
			    float xv1=sin(wxv)*yv;
		    	float yv1=cos(wxv)*yv;
		    	kugelx[ks]=xpos;
		    	kugely[ks]=ypos;
		    	kugelz[ks]=zpos;
		    	kugeldx[ks]=0;
		    	// Shot velocity is the ground velocity times (4+gunbonus): xd 2 with no bonus
		    	// gives 8 units per tick along x. Standing still gives a shot that does not move.
		    	if (xd>0) kugeldx[ks]=xd*(4+gunbonus);
		    	if (xd<0) {kugeldx[ks]=xd*(4+gunbonus); }
		    	kugeldy[ks]=0;
		    	if (yd>0) kugeldy[ks]=yd*(4+gunbonus);
		    	if (yd<0) {kugeldy[ks]=yd*(4+gunbonus); }
		    	kugeldz[ks]=0;
       	}
		else if ((c==10) || (c==13) || (c==10)) {
			
			
			// Flips between moving the player and turning the camera.
			if (mode==0) mode=1;
			else mode=0;
		
		}
		if (c==GLUT_KEY_RIGHT && (mode==1)) {  
			  	
		    	drehmalrechts();
		    	changeLookAt();
			}
		else if (c==GLUT_KEY_RIGHT && (mode==0)) {
	    	
	    	// On the ground each press adds 1 to the lasting velocity. In the air it adds a
	    	// one-tick nudge of 2 along x; the up and down keys nudge y by 1.
	    	if (state==0) xd+=1; 
	    	else addx+=2;
		
		}
		else if (c==GLUT_KEY_LEFT && (mode==0)) {  
			
			if (state==0) xd-=1; 
	    	else addx-=2;
	    	
	    }
	    else if (c==GLUT_KEY_UP && (mode==0)) {
		
		    if (state==0) yd+=1; 
	    	else addy+=1;
		
		}
	    else if (c==GLUT_KEY_DOWN && (mode==0)) {
		
		   if (state==0) yd-=1; 
	    	else addy-=1;
		
		} 
		else if (c==GLUT_KEY_LEFT && (mode==1)) {
			
			
			drehmallinks();
		    changeLookAt();
		}
		else if (c==GLUT_KEY_DOWN && (mode==1)) {
			
			
			// 0.034906585 is π/90, the same 2 degrees that drehmalunten turns the vectors.
			wyv-=0.034906585f;
		    drehmalunten();
		    changeLookAt();
		}
		else if (c==GLUT_KEY_UP && (mode==1)) {
			
			
			wyv+=0.034906585f;
		    drehmaloben();
		    changeLookAt();
		}

}

    
 
	/**
	 * Loads every texture named so far. It runs after buildworld has appended the definition
	 * textures and before createworld uses glt.
	 */
	static void glInit () {
		
		for (int n=0;n<texturecount;n++) {
		
//		--- load next texture
			glt[n]= getImage(files[n]);
		}
		
	}	


    /**
     * A null filename ends the program. Otherwise getImages must come first, because it allocates
     * the files array that buildworld's loaders append to.
     */
    public static void startgame () {
    	
    	
    	filename=returningFilename;
		stringpointer=filename;
		
    	if (filename!=null) {
    		
    		getImages();
	  		buildworld();
	  		glInit();
   		}
		else  System.exit(0);
    
    }  
    	
    

    
    /**
     * The constructor starts the game thread itself, so main only creates the frame.
     */
    public static void main (String[] args) {

    	
    	new AstroJump3DApplication();
			
			
    }
    
      
}
