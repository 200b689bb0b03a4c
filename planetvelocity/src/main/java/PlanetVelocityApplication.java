/*
 * A 3D space shooter: a Swing frame shows a status label above a custom canvas, and a background
 * thread runs the game. That thread loads thirteen images and builds a tiled sphere of radius
 * 1200. Every 100 ms it then moves the player, the enemies and the shots, updates the camera and
 * renders offscreen into the canvas. Almost all state lives in static fields shared by the static
 * world routines (buildworld, createworld, createone, move) and the instance handlers (special,
 * glutKeyboard, changeLookAt). The player's heading is a frame of drift, up and right vectors that
 * arrow keys turn in 2-degree steps through rotate. Key codes reach the loop through the engine,
 * and Escape ends the loop and hands the frame to a new InitThread.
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
 * Runs as both the window and the game loop: the constructor starts a thread on run, and key
 * presses reach the loop through the engine.
 */
public class PlanetVelocityApplication extends JFrame implements Runnable,KeyListener{
	/**
	 * Camera data written by changeLookAt and passed to eng.setCam: indices 0-2 are the eye, 3-5
	 * the point looked at and 6-8 the up vector.
	 */
	static float[] flightb=new float[9];
	/**
	 * The declared 800x600 is overwritten by the constructor with 400x440; the canvas gets winH-40
	 * of that height.
	 */
	static int winW=800;
	static int winH=600;
	/**
	 * With 1 the up and down keys pitch the ship in special.
	 */
	static int mode=1;
	static int kchanged=0;
	static int keynr=0;
	static int changed=0;
	/**
	 * Set to 1 during a tick when the player is lost; the end of move turns it into a lost life
	 * and resets it.
	 */
	static int loso=0;
	/**
	 * Flipped between 0 and 1 by invrev.
	 */
	static int rev=0;
	static float ac1=0,ac2=0,ac3=0;
	static List liste;
	static int leftb=0;
	static int rightb=0;
	static int upb=0;
	static int downb=0;
	static int enterb=0;
	static int plusb=0;
	static int minusb=0;
	/**
	 * Pi as a float, used for every angle below; mpin/90 is the 2-degree turning step.
	 */
	static float mpin=(float)Math.PI;
	static float xpos=0;
	static float ypos=0;
	/**
	 * The start position is on the +z axis, 200 units outside the planet surface of radius 1200.
	 */
	static float zpos=1400;
	/**
	 * Heading of the player; move advances the position 16 units per tick along it.
	 */
	static float xdrift=0;
	static float ydrift=1;
	static float zdrift=0;
	/**
	 * Up and right vectors of the player frame; turns rotate drift together with one of them, so
	 * the three stay at right angles.
	 */
	static float upxd=0;
	static float upyd=0;
	static float upzd=1;
	static float rightxd=1;
	static float rightyd=0;
	static float rightzd=0;
	/**
	 * Scratch matrix and output of rotate; callers copy result at once because the next rotate
	 * call overwrites it.
	 */
	static float[][] drehmat=new float[3][3];
	static float[] result=new float[3];
	static int newgame=1;
	/**
	 * Texture index 0..3 per planet tile: 48 steps around the z axis times 24 bands from pole to
	 * pole.
	 */
	static int[][] planet=new int[48][24];
	/**
	 * 250 shot slots; kugeltype 1 marks a player shot and 2 an enemy shot, kugeldx..dz is the move
	 * per tick.
	 */
	static int[] kugelactive=new int[250];
	static float[] kugelx=new float[250];
	static float[] kugely=new float[250];
	static float[] kugelz=new float[250];
	static int[] kugeltype=new int[250];
	static float[] kugeldx=new float[250];
	static float[] kugeldy=new float[250];
	static float[] kugeldz=new float[250];
	/**
	 * 50 enemy slots; types 0..4 are flying ships and type 5 marks one that was hit and is about
	 * to vanish.
	 */
	static int[] gegneractive=new int[50];
	static int[] gegnertype=new int[50];
	static int[] gegnercount=new int[50];
	static float[] gegnerx=new float[50];
	static float[] gegnery=new float[50];
	static float[] gegnerz=new float[50];
	static Kugel[] kugeln=new Kugel[250];
	static Group[] gegners=new Group[50];
	static float[] gegneralpha=new float[50];
	static float[] gegnerbeta=new float[50];
	static float[] gegneralphastart=new float[50];
	static float[] gegnerbetastart=new float[50];
	/**
	 * Hit counter: every 25th hit raises level, and 125 hits show the win message.
	 */
	static int treffer=0;
	static int lifes=3;
	/**
	 * Angles changed by the up and down keys and reset when a life is lost.
	 */
	static float wxv=3*mpin/2;
	static float wyv=3*mpin/2;
	static int level=0;
	/**
	 * Image names and loaded images, indexed by the texture numbers stored in planet and used for
	 * enemies.
	 */
	static String[] files=new String[0];
	static Image[] glt=new Image[0];
	static Group planetg;
static Random rand;
/**
 * 1 once createone or createworld has built the enemy's geometry for its current slot use.
 */
static int[] created=new int[50];
/**
 * Per enemy: nose vector of length 64 (direction), up vector (directionu) and left vector
 * (directionl) of length 32.
 */
static float[] directionx=new float[50];
static float[] directiony=new float[50];
static float[] directionz=new float[50];
static float[] directionlx=new float[50];
static float[] directionly=new float[50];
static float[] directionlz=new float[50];
static float[] directionux=new float[50];
static float[] directionuy=new float[50];
static float[] directionuz=new float[50];
/**
 * These equal the AWT key codes of the arrow keys, which is what keyPressed stores.
 */
static int GLUT_KEY_UP=38;
static int GLUT_KEY_DOWN=40;
static int GLUT_KEY_LEFT=37;
static int GLUT_KEY_RIGHT=39;
static EnginePlanetVelocity eng;
static XCanvasPlanetVelocity canvas;
static PlanetVelocityApplication app;
static JLabel la;
/**
 * Loop flag of run; cleared by Escape and set back to true by reinit.
 */
static boolean running=true;
Thread t;
private static final long serialVersionUID = -8932022570198542929L;

/**
 * app is set before the thread starts because getImage calls app.getToolkit; the thread is started
 * last since run needs eng, canvas and la.
 */
public PlanetVelocityApplication(){
	super("Nebula Works Planet Velocity");
	pack();
	app=this;
	setLayout(null);
	// The label sits in the top 40 pixels and the canvas fills the rest of the 400x440 area.
	setSize(440,480);
	winW=400;
	winH=440;
	la=new JLabel("Planet Velocity Applet");
	add(la);
	la.setBounds(10,5,600,27);
	eng=new EnginePlanetVelocity();
	canvas=new XCanvasPlanetVelocity(winW,winH-40);
	add(canvas);
	canvas.setBounds(0,40,winW,winH-40);
	setVisible(true);
	setFocusable(true);
	addKeyListener(this);
	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	t=new Thread(this);
	t.start();
}

public static void main(String[] args){
	new PlanetVelocityApplication();
}

/**
 * Rebuilds engine, canvas and game thread on this frame. Unlike the constructor, it makes no label
 * and adds no key listener.
 */
public void consdouble(){
	eng=new EnginePlanetVelocity();
	canvas=new XCanvasPlanetVelocity(winW,winH-40);
	add(canvas);
	canvas.setBounds(0,40,winW,winH-40);
	setVisible(true);
	setFocusable(true);
	t=new Thread(this);
	t.start();
}

/**
 * Hands teardown to the engine's remo.
 */
public void destroy(){
	eng.remo();
}

/**
 * Puts every static field back to its declared starting value. It removes the label and canvas
 * from the frame and drops the engine, canvas, frame and label references. running is set to true
 * so a later loop can start.
 */
public void reinit(){
	flightb=new float[9];
	winW=800;
	winH=600;
	mode=1;
	kchanged=0;
	keynr=0;
	changed=0;
	loso=0;
	rev=0;
	ac1=0;
	ac2=0;
	ac3=0;
	liste=null;
	leftb=0;
	rightb=0;
	upb=0;
	downb=0;
	enterb=0;
	plusb=0;
	minusb=0;
	mpin=(float)Math.PI;
	xpos=0;
	ypos=0;
	zpos=1400;
	xdrift=0;
	ydrift=1;
	zdrift=0;
	upxd=0;
	upyd=0;
	upzd=1;
	rightxd=1;
	rightyd=0;
	rightzd=0;
	drehmat=new float[3][3];
	result=new float[3];
	newgame=1;
	planet=new int[48][24];
	kugelactive=new int[250];
	kugelx=new float[250];
	kugely=new float[250];
	kugelz=new float[250];
	kugeltype=new int[250];
	kugeldx=new float[250];
	kugeldy=new float[250];
	kugeldz=new float[250];
	gegneractive=new int[50];
	gegnertype=new int[50];
	gegnercount=new int[50];
	gegnerx=new float[50];
	gegnery=new float[50];
	gegnerz=new float[50];
	kugeln=new Kugel[250];
	gegners=new Group[50];
	gegneralpha=new float[50];
	gegnerbeta=new float[50];
	gegneralphastart=new float[50];
	gegnerbetastart=new float[50];
	treffer=0;
	lifes=3;
	wxv=3*mpin/2;
	wyv=3*mpin/2;
	level=0;
	files=new String[0];
	glt=new Image[0];
	planetg=null;
	rand=null;
	created=new int[50];
	directionx=new float[50];
	directiony=new float[50];
	directionz=new float[50];
	directionlx=new float[50];
	directionly=new float[50];
	directionlz=new float[50];
	directionux=new float[50];
	directionuy=new float[50];
	directionuz=new float[50];
	GLUT_KEY_UP=38;
	GLUT_KEY_DOWN=40;
	GLUT_KEY_LEFT=37;
	GLUT_KEY_RIGHT=39;
	remove(la);
	remove(canvas);
	eng=null;
	canvas=null;
	app=null;
	la=null;
	running=true;
}

public void keyTyped(KeyEvent e){}

/**
 * Only positive key codes are kept; each press overwrites eng.keycode, which run reads once per
 * tick through eng.getKeyCode.
 */
public void keyPressed(KeyEvent e){
	requestFocus();
	int keycode=e.getKeyCode();
	if(keycode>0){
		if(eng!=null)eng.keycode=keycode;
	}
}

public void keyReleased(KeyEvent e){}

/**
 * Opens the file relative to the working directory; on failure the trace goes to standard output
 * and the caller gets null.
 */
public static InputStream getInputStream(String name){
	try{
		return new FileInputStream(name);
	}catch(Exception oe){
		oe.printStackTrace(System.out);
		return null;
	}
}

/**
 * Needs app to be set; if the toolkit call throws, null is returned rather than an exception.
 */
public static Image getImage(String s){
	Image ret=null;
	try{
		ret=app.getToolkit().getImage(s);
	}catch(Exception e){
		ret=null;
	}
	return ret;
}

/**
 * Also seeds rand, which randb needs. Index order is relied on: 0-3 are planet tiles picked by
 * randb(4), 4 is an enemy's back face, 5-9 are enemy sides picked by type+5, and 10-12 are
 * explosion images.
 */
static void getImages(){
rand=new Random(System.currentTimeMillis());
files=new String[13];
glt=new Image[13];
files[0]=new String("planet1.gif");
files[1]=new String("planet2.gif");
files[2]=new String("planet3.gif");
files[3]=new String("planet4.gif");
files[4]=new String("back.gif");
files[5]=new String("side1.gif"); 
files[6]=new String("side2.gif");  
files[7]=new String("side3.gif");  
files[8]=new String("side4.gif");  
files[9]=new String("side5.gif");  
files[10]=new String("explo1.gif");  
files[11]=new String("explo2.gif"); 
files[12]=new String("explo3.gif");           
}

// rotates (px,py,pz) by phi around the axis (x,y,z), the rotated point goes to result
static void rotate( float x, float y, float z, float phi,
             float px, float py, float pz ){
	// The axis is normalized first, so its length does not matter; a zero-length axis gives NaN
	// components.
	float s=(float)Math.sqrt(x*x+y*y+z*z);
	float a=x/s;
	float b=y/s;
	float c=z/s;
	// Axis-angle matrix, applied as new = drehmat * p. Example: axis (0,0,1), phi = pi/2, p =
	// (1,0,0) gives drehmat[1][0] = -1, so result is (0,-1,0).
	drehmat[0][0]=(float)(1.0-(b*b+c*c)*(1.0-Math.cos(phi)));
	drehmat[0][1]=(float)(a*b*(1.0-Math.cos(phi))+c*Math.sin(phi));
	drehmat[0][2]=(float)(a*c*(1.0-Math.cos(phi))-b*Math.sin(phi));
	drehmat[1][0]=(float)(a*b*(1.0-Math.cos(phi))-c*Math.sin(phi));
	drehmat[1][1]=(float)(1.0-(a*a+c*c)*(1.0-Math.cos(phi)));
	drehmat[1][2]=(float)(b*c*(1.0-Math.cos(phi))+a*Math.sin(phi));
	drehmat[2][0]=(float)(a*c*(1.0-Math.cos(phi))+b*Math.sin(phi));
	drehmat[2][1]=(float)(b*c*(1.0-Math.cos(phi))-a*Math.sin(phi));
	drehmat[2][2]=(float)(1.0-(a*a+b*b)*(1.0-Math.cos(phi)));
	float newx,newy,newz;
	// Matrix times vector, summed one input component at a time.
	newx=px*drehmat[0][0];
	newy=px*drehmat[1][0];
	newz=px*drehmat[2][0];
	newx+=py*drehmat[0][1];
	newy+=py*drehmat[1][1];
	newz+=py*drehmat[2][1];
	newx+=pz*drehmat[0][2];
	newy+=pz*drehmat[1][2];
	newz+=pz*drehmat[2][2];
	result[0]=newx;
	result[1]=newy;
	result[2]=newz; 
}

void invrev(){
	if(rev==0)rev=1;
	else{
		rev=0;
	}
}

void drehmalrechts(){
	// Yaw by 2 degrees around up: with up (0,0,1) and drift (0,1,0), drift becomes about
	// (0.035,0.999,0), turning toward the right vector; up is left as it is.
	rotate(upxd,upyd,upzd,mpin/90,xdrift,ydrift,zdrift);
	xdrift=result[0];
	ydrift=result[1];
	zdrift=result[2];
	rotate(upxd,upyd,upzd,mpin/90,rightxd,rightyd,rightzd);
	rightxd=result[0];
	rightyd=result[1];
	rightzd=result[2];
}

void drehmallinks(){
	// Same yaw with the opposite sign, turning the heading away from the right vector.
	rotate(upxd,upyd,upzd,-mpin/90,xdrift,ydrift,zdrift);
	xdrift=result[0];
	ydrift=result[1];
	zdrift=result[2];
	rotate(upxd,upyd,upzd,-mpin/90,rightxd,rightyd,rightzd);
	rightxd=result[0];
	rightyd=result[1];
	rightzd=result[2];
}

void drehmalunten(){
	// Pitch by 2 degrees around the right vector: with right (1,0,0), drift (0,1,0) becomes about
	// (0,0.999,-0.035), tipping away from up, while up tips toward the old heading.
	rotate(rightxd,rightyd,rightzd,mpin/90,xdrift,ydrift,zdrift);
	xdrift=result[0];
	ydrift=result[1];
	zdrift=result[2];
	rotate(rightxd,rightyd,rightzd,mpin/90,upxd,upyd,upzd);
	upxd=result[0];
	upyd=result[1];
	upzd=result[2];
}

void drehmaloben(){
	// Opposite pitch, tipping the heading toward the up vector.
	rotate(rightxd,rightyd,rightzd,-mpin/90,xdrift,ydrift,zdrift);
	xdrift=result[0];
	ydrift=result[1];
	zdrift=result[2];
	rotate(rightxd,rightyd,rightzd,-mpin/90,upxd,upyd,upzd);
	upxd=result[0];
	upyd=result[1];
	upzd=result[2];
}

// random number from 0 to a-1, 0 for a==0
static int randb( int a){
	// rand must already be set by getImages or buildworld. Example: nextInt gives -7 and a is 3,
	// so -7%3 is -1, and the negative branch returns 1.
	if(a==0)return 0;
	int r=rand.nextInt()%a;
	if( r<0)return(-r%a);
	return (r%a);
}

/**
 * Reseeds rand and frees every shot and enemy slot; created flags and engine nodes are not
 * touched.
 */
static void buildworld(){
	rand=new Random(System.currentTimeMillis());
	int i;
//objekte auf 0
for( i=0;i<250;i++){
	kugelactive[i]=0;
}
 for( i=0;i<50;i++){gegneractive[i]=0;}
}

/**
 * Builds the pyramid mesh for each enemy that is active but not yet built. move calls it right
 * after spawning. The nose points along polar angle beta from +z and azimuth alpha; up uses polar
 * beta+pi/2 at the same azimuth. Example: alpha 0, beta pi/2 gives nose (64,0,0), up (0,0,-32) and
 * left (0,-32,0).
 */
static void createone(){int i;float ax,ay,az;
float fa1;

for( i=0;i<50;i++){
	if((gegneractive[i]==1)&&(created[i]==0)){
			az=(float)Math.cos((float)gegnerbeta[i])*64;
			fa1=(float)Math.sin((float)gegnerbeta[i])*64;
			ay=(float)Math.sin((float)gegneralpha[i])*fa1;
			ax=(float)Math.cos((float)gegneralpha[i])*fa1;
			directionx[i]=ax;
			directiony[i]=ay;
			directionz[i]=az;
			az=(float)Math.cos((float)gegnerbeta[i]+(float)mpin/2)*32;
			fa1=(float)Math.sin((float)gegnerbeta[i]+(float)mpin/2)*32;
			ay=(float)Math.sin((float)gegneralpha[i])*fa1;
			ax=(float)Math.cos((float)gegneralpha[i])*fa1;
			float upx=ax;float upy=ay;float upz=az;
		        directionux[i]=ax;
		        directionuy[i]=ay;
		        directionuz[i]=az;

			// Polar angle pi/2 keeps the left vector in the xy plane, at azimuth alpha-pi/2.
			az=(float)Math.cos((float)mpin/2)*32;
			fa1=(float)Math.sin((float)mpin/2)*32;
			ay=(float)Math.sin((float)gegneralpha[i]-(float)mpin/2)*fa1;
			ax=(float)Math.cos((float)gegneralpha[i]-(float)mpin/2)*fa1;
		        float linksx=ax;float linksy=ay;float linksz=az;
		        directionlx[i]=ax;
		        directionly[i]=ay;
		        directionlz[i]=az;
			// Position is cut to whole units by the int casts.
			float xx=(int)gegnerx[i];
			float yy=(int)gegnery[i];
			float zz=(int)gegnerz[i];
			// The back face uses texture 4, or a random explosion image 10-12 for type 5. The
			// sides use type+5, which is also randomized to 10-12 when it comes out as 10.
			int farb=4;
			if(gegnertype[i]==5){
				farb=10+randb(3);
			}
			int farb2=gegnertype[i]+5;
			if(farb2==10){farb2+=randb(3);}
			// Square back face with corners at plus or minus left plus or minus up; obj2..obj5
			// join its edges to the nose tip. Each face is kept in liste and also built as a
			// Polygon for the enemy's group.
			ListElem obj1=new ListElem(linksx+upx,linksy+upy,linksz+upz,
			-linksx+upx,-linksy+upy,-linksz+upz,
			-linksx-upx,-linksy-upy,-linksz-upz,
				linksx-upx,linksy-upy,linksz-upz,farb);
			Vektor p1=new Vektor(obj1.x1,obj1.y1,obj1.z1);
			Vektor p2=new Vektor(obj1.x2,obj1.y2,obj1.z2);
			Vektor p3=new Vektor(obj1.x3,obj1.y3,obj1.z3);
			Vektor p4=new Vektor(obj1.x4,obj1.y4,obj1.z4);
			Polygon quadout=new Polygon(p1,p2,p3,p4,
                                                    glt[farb]);
			liste.add(obj1);
			ListElem obj2=new ListElem(linksx+upx,linksy+upy,linksz+upz,
			directionx[i],directiony[i],directionz[i],
			-linksx+upx,-linksy+upy,-linksz+upz,
				farb2);
			p1=new Vektor(obj2.x1,obj2.y1,obj2.z1);
			p2=new Vektor(obj2.x2,obj2.y2,obj2.z2);
			p3=new Vektor(obj2.x3,obj2.y3,obj2.z3);
			Polygon quad1=new Polygon(p1,p2,p3,glt[farb2]);
			liste.add(obj2);
			ListElem obj3=new ListElem(linksx-upx,linksy-upy,linksz-upz,
			directionx[i],directiony[i],directionz[i],
			-linksx-upx,-linksy-upy,-linksz-upz,
				farb2);
			p1=new Vektor(obj3.x1,obj3.y1,obj3.z1);
			p2=new Vektor(obj3.x2,obj3.y2,obj3.z2);
			p3=new Vektor(obj3.x3,obj3.y3,obj3.z3);
			Polygon quad2=new Polygon(p1,p2,p3,glt[farb2]);
			liste.add(obj3);
			ListElem obj4=new ListElem(linksx+upx,linksy+upy,linksz+upz,
			directionx[i],directiony[i],directionz[i],
			linksx-upx,linksy-upy,linksz-upz,
				farb2);
			p1=new Vektor(obj4.x1,obj4.y1,obj4.z1);
			p2=new Vektor(obj4.x2,obj4.y2,obj4.z2);
			p3=new Vektor(obj4.x3,obj4.y3,obj4.z3);
			Polygon quad3=new Polygon(p1,p2,p3,glt[farb2]);
			liste.add(obj4);
			ListElem obj5=new ListElem(-linksx+upx,-linksy+upy,-linksz+upz,
			directionx[i],directiony[i],directionz[i],
			-linksx-upx,-linksy-upy,-linksz-upz,
				farb2);
			p1=new Vektor(obj5.x1,obj5.y1,obj5.z1);
			p2=new Vektor(obj5.x2,obj5.y2,obj5.z2);
			p3=new Vektor(obj5.x3,obj5.y3,obj5.z3);
			Polygon quad4=new Polygon(p1,p2,p3,glt[farb2]);
			liste.add(obj5);
			// Marking it created stops later calls from building it again; the group is added to
			// the engine and moved to the enemy's position.
			created[i]=1;
			gegners[i]=new Group();
			gegners[i].add(quadout);
			gegners[i].add(quad1);
			gegners[i].add(quad2);
			gegners[i].add(quad3);
			gegners[i].add(quad4);
			eng.add(gegners[i]);
			gegners[i].transform(xx,yy,zz);
	}
}
}

/**
 * Starts a fresh liste and builds any enemy that is active but unbuilt. Right after buildworld no
 * enemy is active, so at startup only the planet is built. The sphere of radius 1200 is centered
 * at the origin, with 48 steps of 7.5 degrees around z and 24 bands of 7.5 degrees from pole to
 * pole.
 */
static void createworld(){int i,j;
liste=new List();
for( i=0;i<50;i++){
	if((gegneractive[i]==1)&&(created[i]==0)){
			float az=(float)Math.cos((float)gegnerbeta[i])*64;
			float fa1=(float)Math.sin((float)gegnerbeta[i])*64;
			float ay=(float)Math.sin((float)gegneralpha[i])*fa1;
			float ax=(float)Math.cos((float)gegneralpha[i])*fa1;
			directionx[i]=ax;
			directiony[i]=ay;
			directionz[i]=az;
			az=(float)Math.cos((float)gegnerbeta[i]+(float)mpin/2)*32;
			fa1=(float)Math.sin((float)gegnerbeta[i]+(float)mpin/2)*32;
			ay=(float)Math.sin((float)gegneralpha[i])*fa1;
			ax=(float)Math.cos((float)gegneralpha[i])*fa1;
			float upx=ax;float upy=ay;float upz=az;

			az=(float)Math.cos((float)mpin/2)*32;
			fa1=(float)Math.sin((float)mpin/2)*32;
			ay=(float)Math.sin((float)gegneralpha[i]-(float)mpin/2)*fa1;
			ax=(float)Math.cos((float)gegneralpha[i]-(float)mpin/2)*fa1;
		        float linksx=ax;float linksy=ay;float linksz=az;
		        directionux[i]=upx;
		        directionuy[i]=upy;
		        directionuz[i]=upz;
		        directionlx[i]=linksx;
		        directionly[i]=linksy;
		        directionlz[i]=linksz;
			float xx=(int)gegnerx[i];
			float yy=(int)gegnery[i];
			float zz=(int)gegnerz[i];
			int farb=4;
			if(gegnertype[i]==5){
				farb=10+randb(3);
			}
			int farb2=gegnertype[i]+5;
			if(farb2==10){farb2+=randb(3);}
			// Same geometry as createone, except each side Polygon also gets a fourth vertex taken
			// from its ListElem.
			ListElem obj1=new ListElem(linksx+upx,linksy+upy,linksz+upz,
			-linksx+upx,-linksy+upy,-linksz+upz,
			-linksx-upx,-linksy-upy,-linksz-upz,
				linksx-upx,linksy-upy,linksz-upz,farb);
			Vektor p1=new Vektor(obj1.x1,obj1.y1,obj1.z1);
			Vektor p2=new Vektor(obj1.x2,obj1.y2,obj1.z2);
			Vektor p3=new Vektor(obj1.x3,obj1.y3,obj1.z3);
			Vektor p4=new Vektor(obj1.x4,obj1.y4,obj1.z4);
			Polygon quadout=new Polygon(p1,p2,p3,p4,
                                                    glt[farb]);
			liste.add(obj1);
			ListElem obj2=new ListElem(linksx+upx,linksy+upy,linksz+upz,
  			directionx[i],directiony[i],directionz[i],
			-linksx+upx,-linksy+upy,-linksz+upz,
				farb2);
			p1=new Vektor(obj2.x1,obj2.y1,obj2.z1);
			p2=new Vektor(obj2.x2,obj2.y2,obj2.z2);
			p3=new Vektor(obj2.x3,obj2.y3,obj2.z3);
			p4=new Vektor(obj2.x4,obj2.y4,obj2.z4);
			Polygon quad1=new Polygon(p1,p2,p3,p4,glt[farb2]);
			liste.add(obj2);
			ListElem obj3=new ListElem(linksx-upx,linksy-upy,linksz-upz,
			directionx[i],directiony[i],directionz[i],
			-linksx-upx,-linksy-upy,-linksz-upz,
				farb2);
			p1=new Vektor(obj3.x1,obj3.y1,obj3.z1);
			p2=new Vektor(obj3.x2,obj3.y2,obj3.z2);
			p3=new Vektor(obj3.x3,obj3.y3,obj3.z3);
			p4=new Vektor(obj3.x4,obj3.y4,obj3.z4);
			Polygon quad2=new Polygon(p1,p2,p3,p4,glt[farb2]);
			liste.add(obj3);
			ListElem obj4=new ListElem(linksx+upx,linksy+upy,linksz+upz,
			directionx[i],directiony[i],directionz[i],
			linksx-upx,linksy-upy,linksz-upz,
				farb2);
			p1=new Vektor(obj4.x1,obj4.y1,obj4.z1);
			p2=new Vektor(obj4.x2,obj4.y2,obj4.z2);
			p3=new Vektor(obj4.x3,obj4.y3,obj4.z3);
			p4=new Vektor(obj4.x4,obj4.y4,obj4.z4);
			Polygon quad3=new Polygon(p1,p2,p3,p4,glt[farb2]);
			liste.add(obj4);
			ListElem obj5=new ListElem(-linksx+upx,-linksy+upy,-linksz+upz,
			directionx[i],directiony[i],directionz[i],
			-linksx-upx,-linksy-upy,-linksz-upz,
				farb2);
			p1=new Vektor(obj5.x1,obj5.y1,obj5.z1);
			p2=new Vektor(obj5.x2,obj5.y2,obj5.z2);
			p3=new Vektor(obj5.x3,obj5.y3,obj5.z3);
			p4=new Vektor(obj5.x4,obj5.y4,obj5.z4);
			Polygon quad4=new Polygon(p1,p2,p3,p4,glt[farb2]);
			liste.add(obj5);
			created[i]=1;
			gegners[i]=new Group();
			gegners[i].add(quadout);
			gegners[i].add(quad1);
			gegners[i].add(quad2);
			gegners[i].add(quad3);
			gegners[i].add(quad4);
			gegners[i].transform(xx,yy,zz);
			eng.add(gegners[i]);
	}
}
planetg=new Group();
// Top cap: triangles from the ring at polar angle 7.5 degrees to the pole (0,0,1200); each i
// covers azimuth i*7.5 to (i+1)*7.5 degrees.
for(i=0;i<48;i++){
	// The label shows build progress while tiles are made.
	la.setText("planet crown: "+i);
	float xfl=1200;
	float zfl=1200;
	float az=(float)Math.cos((float)(1.0/12.0)*mpin/2)*xfl;
	float fa1=(float)Math.sin((float)(1.0/12.0)*mpin/2)*xfl;
	float ay=(float)Math.sin(i/48.0f*mpin*2)*fa1;
	float ax=(float)Math.cos(i/48.0f*mpin*2)*fa1;
	float px0=ax;float py0=ay;float pz0=az;
	ay=(float)Math.sin((i+1)/48.0f*mpin*2)*fa1;
	ax=(float)Math.cos((i+1)/48.0f*mpin*2)*fa1;
	float px1=ax;float py1=ay;float pz1=az;
	int farb=planet[i][0];
   	// For a new game each tile gets a random texture 0..3 that is stored in planet; otherwise the
   	// stored one is reused.
   	if(newgame==1){farb=randb(4);planet[i][0]=farb;}
   	ListElem obj6=new ListElem(px0,py0,pz0,
   	0,0,zfl,
   	px1,py1,pz1,
  	 farb);
   	Vektor p1=new Vektor(obj6.x1,obj6.y1,obj6.z1);
	Vektor p2=new Vektor(obj6.x2,obj6.y2,obj6.z2);
	Vektor p3=new Vektor(obj6.x3,obj6.y3,obj6.z3);
	Polygon pole=new Polygon(p1,p2,p3,glt[farb]);
	planetg.add(pole);
	liste.add(obj6);
	}
// Bands j=1..22 span polar angles j*7.5 to (j+1)*7.5 degrees as four-corner tiles; corners 0/1 lie
// on the upper ring and 2/3 on the lower.
for(j=1;j<12*2-1;j++){for(i=0;i<48;i++){
	la.setText("planet middle: "+i+" "+j);
	float xfl=1200;
	float az=(float)Math.cos((float)(j/12.0)*(float)mpin/2)*xfl;
	float fa1=(float)Math.sin((float)(j/12.0)*(float)mpin/2)*xfl;
	float ay=(float)Math.sin(i/48.0f*mpin*2)*fa1;
	float ax=(float)Math.cos(i/48.0f*mpin*2)*fa1;
	float px0=ax;float py0=ay;float pz0=az;
	az=(float)Math.cos((float)(j/12.0)*(float)mpin/2)*xfl;
	fa1=(float)Math.sin((float)(j/12.0)*(float)mpin/2)*xfl;
	ay=(float)Math.sin((i+1)/48.0f*mpin*2)*fa1;
	ax=(float)Math.cos((i+1)/48.0f*mpin*2)*fa1;
	float px1=ax;float py1=ay;float pz1=az;
	az=(float)Math.cos((float)((j+1)/12.0)*(float)mpin/2)*xfl;
	fa1=(float)Math.sin((float)((j+1)/12.0)*(float)mpin/2)*xfl;
	ay=(float)Math.sin(i/48.0f*mpin*2)*fa1;
	ax=(float)Math.cos(i/48.0f*mpin*2)*fa1;
	float px2=ax;float py2=ay;float pz2=az;
	az=(float)Math.cos((float)((j+1)/12.0)*(float)mpin/2)*xfl;
	fa1=(float)Math.sin((float)((j+1)/12.0)*(float)mpin/2)*xfl;
	ay=(float)Math.sin((i+1)/48.0f*mpin*2)*fa1;
	ax=(float)Math.cos((i+1)/48.0f*mpin*2)*fa1;
	float px3=ax;float py3=ay;float pz3=az;
	int farb=planet[i][j];
   	if(newgame==1){farb=randb(4);planet[i][j]=farb;}
   	ListElem obj6=new ListElem(px0,py0,pz0,
   	px1,py1,pz1,
   	px3,py3,pz3,
   	px2,py2,pz2,
  	 farb);
   	Vektor p1=new Vektor(obj6.x1,obj6.y1,obj6.z1);
			Vektor p2=new Vektor(obj6.x2,obj6.y2,obj6.z2);
			Vektor p3=new Vektor(obj6.x3,obj6.y3,obj6.z3);
			Vektor p4=new Vektor(obj6.x4,obj6.y4,obj6.z4);
	Polygon poly=new Polygon(p1,p2,p3,p4,glt[farb]);
	planetg.add(poly);
	liste.add(obj6);
	}
}
// Bottom cap: band 23 starts at 172.5 degrees and closes at the pole (0,0,-1200).
for(i=0;i<48;i++){
	la.setText("planet body: "+i);
	float xfl=1200, zfl=1200;
	float az=(float)Math.cos((float)(23.0/12.0)*mpin/2)*xfl;
	float fa1=(float)Math.sin((float)(23.0/12.0)*mpin/2)*xfl;	
	float ay=(float)Math.sin(i/48.0f*mpin*2)*fa1;
	float ax=(float)Math.cos(i/48.0f*mpin*2)*fa1;
	float px0=ax;float py0=ay;float pz0=az;
	
	ay=(float)Math.sin((i+1)/48.0f*mpin*2)*fa1;
	ax=(float)Math.cos((i+1)/48.0f*mpin*2)*fa1;
	float px1=ax;float py1=ay;float pz1=az;
	

	int farb=planet[i][23];
   	if(newgame==1){farb=randb(4);planet[i][23]=farb;}
   	ListElem obj6=new ListElem(px0,py0,pz0,
   	0,0,-zfl,
   	px1,py1,pz1,
  	 farb);
   	Vektor p1=new Vektor(obj6.x1,obj6.y1,obj6.z1);
			Vektor p2=new Vektor(obj6.x2,obj6.y2,obj6.z2);
			Vektor p3=new Vektor(obj6.x3,obj6.y3,obj6.z3);
			Vektor p4=new Vektor(obj6.x4,obj6.y4,obj6.z4);
	Polygon pole=new Polygon(p1,p2,p3,p4,glt[farb]);
	planetg.add(pole);
	liste.add(obj6);
	}
eng.add(planetg);
// Later rebuilds keep the planet's tile textures.
newgame=0;
}

/**
 * Advances the game by one tick. The player moves, enemies may spawn, every active enemy steers,
 * moves, may fire and is tested for hits, and every shot moves. Any loss found during the tick
 * costs one life at the end.
 */
static void move(){
	loso=0;
	int i,j;float ax,ay,az;
	float xzd,yzd,zzd;
	az=(float)Math.cos((float)wyv)*16;
	float fa1=(float)Math.sin((float)wyv)*16;
	ay=(float)Math.sin((float)wxv)*fa1;
	ax=(float)Math.cos((float)wxv)*fa1;
	xpos+=16*xdrift;
	ypos+=16*ydrift;
	zpos+=16*zdrift;
	// Entering the sphere of radius 1200 counts as a loss.
	if((float)Math.sqrt(xpos*xpos+ypos*ypos+zpos*zpos)<1200)loso=1;
	// A spawn happens with chance 1 in 25 per tick. The spot is at azimuth az, polar angle ay1 and
	// radius 1400..1999, then moved 1500 units back along the horizontal direction az+pi/2, which
	// is also the enemy's starting heading.
	if(randb(25)==0){	
			az=randb(1000)/1000.0f*mpin*2;
			float ay1=randb(500)/500.0f*mpin;
			xzd=randb(600);
			float xx=(float)Math.cos(ay1)*(1400+xzd);
			fa1=(float)Math.sin(ay1)*(1400+xzd);
			ay=(float)Math.sin(az)*fa1;
			ax=(float)Math.cos(az)*fa1;
			float dx=(float)Math.cos(az+mpin/2);
			float dy=(float)Math.sin(az+mpin/2);
			// Takes the first free slot, or overwrites a random one when all 50 are busy; the old
			// group is taken out of the engine and created is cleared so createone rebuilds it.
			for( i=0;i<50;i++){if(gegneractive[i]!=1)break;}
			int mfg=i;
			if(mfg==50)mfg=randb(50);
			// Type ranges from 0 to level, so higher levels allow faster types.
			gegnertype[mfg]=randb(level+1);
			gegneractive[mfg]=1;
			gegnerx[mfg]=(int)(ax-dx*1500);
			gegnery[mfg]=(int)(ay-dy*1500);
			gegnerz[mfg]=(int)xx;
			gegnerbeta[mfg]=(float)mpin/2;
			gegneralpha[mfg]=(float)az+(float)mpin/2;
			gegnerbetastart[mfg]=(float)mpin/2;
			gegneralphastart[mfg]=(float)az+(float)mpin/2;	
			if(gegners[mfg]!=null)eng.remove(gegners[mfg]);
			created[mfg]=0;	
			createone();	
	}
	for( i=0;i<50;i++){
		if(gegneractive[i]==1){
			//Gegner bewegt sich
			xzd=xpos-gegnerx[i];
			yzd=ypos-gegnery[i];
			zzd=zpos-gegnerz[i];
			fa1=(float)Math.sqrt(xzd*xzd+yzd*yzd);
			float winkelblick=mpin/2;
			if(fa1!=0){
				winkelblick=(float)Math.atan((float)zzd/(float)fa1);
			}
			winkelblick=-winkelblick+(float)mpin/2;
			float winkelblick2=(float)mpin/2;
			if(xzd!=0){
				winkelblick2=(float)Math.atan((float)yzd/(float)xzd);
			}
			else{
				if((float)yzd>0)winkelblick2=(float)mpin/2;
				else winkelblick2=-(float)mpin/2;
			}
			if(xzd<0)winkelblick2+=mpin;
     			// Each angle steps (1+type) degrees toward its target per tick, so near the target
     			// it swings back and forth by one step; type 2 turns 3 degrees per tick.
     			if(gegnerbeta[i]>winkelblick){gegnerbeta[i]=gegnerbeta[i]-(float)mpin/180*(1+gegnertype[i]);}
     			if(gegnerbeta[i]<winkelblick){gegnerbeta[i]=gegnerbeta[i]+(float)mpin/180*(1+gegnertype[i]);}
     			if(gegneralpha[i]>winkelblick2){gegneralpha[i]=gegneralpha[i]-(float)mpin/180*(1+gegnertype[i]);}
     			if(gegneralpha[i]<winkelblick2){gegneralpha[i]=gegneralpha[i]+(float)mpin/180*(1+gegnertype[i]);}
			//Gegner malen
			gegners[i].rotb(gegneralpha[i]-gegneralphastart[i],gegnerbeta[i]-gegnerbetastart[i]);
			gegners[i].transform(gegnerx[i],gegnery[i],gegnerz[i]);
			// The enemy flies 8+type units per tick along its nose.
			az=(float)Math.cos((float)gegnerbeta[i])*(8+gegnertype[i]);
			fa1=(float)Math.sin((float)gegnerbeta[i])*(8+gegnertype[i]);
			ay=(float)Math.sin((float)gegneralpha[i])*fa1;
			ax=(float)Math.cos((float)gegneralpha[i])*fa1;
			gegnerx[i]=(int)(gegnerx[i]+ax);
			gegnery[i]=(int)(gegnery[i]+ay);
			gegnerz[i]=(int)(gegnerz[i]+az);

			if(gegners[i]!=null){
			}
			//Feind schießt
			if(randb(30)==0){
				for( j=0;j<250;j++){if(kugelactive[j]!=1)break;}
				int mfg=j;
				if(mfg==250){mfg=randb(250);}
				kugelactive[mfg]=1;
				kugeltype[mfg]=2;
				kugelx[mfg]=gegnerx[i]+2*ax;
				kugely[mfg]=gegnery[i]+2*ay;
				kugelz[mfg]=gegnerz[i]+2*az;
				kugeldx[mfg]=2*ax;
				kugeldy[mfg]=2*ay;
				kugeldz[mfg]=2*az;
				if(kugeln[mfg]!=null)eng.remove(kugeln[mfg]);
				kugeln[mfg]=new Kugel(new Vektor(kugelx[mfg],kugely[mfg],kugelz[mfg]),5,255,0,0);
				eng.add(kugeln[mfg]);
			}
			//Feind geht kaputt mit Spieler --->Spielerverlust
			if((float)Math.sqrt((gegnerx[i]-xpos)*(gegnerx[i]-xpos)+(gegnery[i]-ypos)*(gegnery[i]-ypos)+(gegnerz[i]-zpos)*(gegnerz[i]-zpos))<48){loso=1;};
			float dst=(float)Math.sqrt(gegnerx[i]*gegnerx[i]+gegnery[i]*gegnery[i]+gegnerz[i]*gegnerz[i]);
			// Ships of types 0..4 are dropped inside the planet or when a coordinate exceeds 3000;
			// type 5 is handled below.
			if(gegnertype[i]<=4){
   			  if((dst<1200)||(gegnerx[i]>3000)||(gegnery[i]>3000)||(gegnerz[i]>3000)){
				gegneractive[i]=0;
				eng.remove(gegners[i]);
   			  }
   			}
			//Feind trifft Fremdkörper / geht kaputt durch spieler
			for(j=0;j<250;j++){
				if( kugelactive[j]==1){					
   				if(kugeltype[j]==1){if(gegnertype[i]<5){
				if((float)Math.sqrt((kugelx[j]-gegnerx[i])*(kugelx[j]-gegnerx[i])+(kugely[j]-gegnery[i])*(kugely[j]-gegnery[i])+(kugelz[j]-gegnerz[i])*(kugelz[j]-gegnerz[i]))<48){
   				if(gegnertype[i]<=4){
   				gegnercount[i]=10;
   				gegnertype[i]=5;

  			 	treffer++;
				if((treffer%25)==0)level++;
  			 	kugelactive[j]=0;}}}
  			 }}
  			 }
  			 // count is set to 0 on the tick of the hit, so a type-5 enemy survives one more tick
  			 // and is removed on the next.
  			 if(gegnertype[i]==5){if(gegnercount[i]>0){gegnercount[i]=0;}else{gegneractive[i]=0;eng.remove(gegners[i]);}}
		}
	}
	// Shots move by their velocity; an enemy shot within 48 units of the player is removed and
	// counts as a loss.
	for(i=0;i<250;i++){
		if( kugelactive[i]==1){
			kugelx[i]=kugelx[i]+kugeldx[i];
			kugely[i]=kugely[i]+kugeldy[i];
			kugelz[i]=kugelz[i]+kugeldz[i];
			kugeln[i].transform(kugeldx[i],kugeldy[i],kugeldz[i]);
			
			
			if(kugeltype[i]==2){if((float)Math.sqrt((kugelx[i]-xpos)*(kugelx[i]-xpos)+(kugely[i]-ypos)*(kugely[i]-ypos)+(kugelz[i]-zpos)*(kugelz[i]-zpos))<48){
			kugelactive[i]=0;
			eng.remove(kugeln[i]);
			loso=1;
			}};
			// Shots are dropped past 3000 on any axis, in either direction.
			if(Math.abs(kugelx[i])>3000||Math.abs(kugely[i])>3000||Math.abs(kugelz[i])>3000){kugelactive[i]=0;eng.remove(kugeln[i]);}
  	
		}
	}	
	
	// A loss costs one life. It puts the player back at the start pose with heading (0,1,0) and up
	// (0,0,1) and resets the view angles. canvas.reload is then called.
	if(loso==1){
			lifes--;
			loso=0;
			xpos=0;
			ypos=0;
			zpos=1400;
			xdrift=0;
			ydrift=1;
			zdrift=0;
			upxd=0;
			upyd=0;
			upzd=1;
			rightxd=1;
			rightyd=0;
			rightzd=0;
			wxv=-(float)mpin/2;
			wyv=-(float)mpin/2;
			canvas.reload();
		}
}

/**
 * The eye is the player position, the camera looks at the point 32 units ahead along drift, and up
 * is the current up vector.
 */
void changeLookAt(){
	float az=(float)Math.cos((float)wyv)*32;
	float fa1=(float)Math.sin((float)wyv)*32;
	float ay=(float)Math.sin((float)wxv)*fa1;
	float ax=(float)Math.cos((float)wxv)*fa1;
	double ad1=(double)wyv+Math.PI/2;
	double ad2=(double)wxv;
	float sx=(float)Math.cos(ad1);
	float fa=(float)Math.sin(ad1);
	float sy=(float)Math.sin(ad2)*fa;
	float sz=(float)Math.cos(ad2)*fa;

	flightb[0]=xpos;flightb[1]=ypos;flightb[2]=zpos;
	flightb[3]=xpos+xdrift*32;flightb[4]=ypos+ydrift*32;flightb[5]=zpos+zdrift*32;flightb[6]=upxd;flightb[7]=upyd;flightb[8]=upzd;
}

static void fly(){
    move();
}

/**
 * Lost is checked before won, so with no lives left the loss message shows even at 125 hits.
 */
void glutDisplay(){String st;
	if(lifes<=0){st="you have lost!";}
	else if(treffer>=125){st="you have won!";}
	else st="level "+(level+1)+" lifes "+lifes+" hits "+treffer;
	la.setText(st);
}

/**
 * Space fires a player shot into a free slot, or a random slot when all are used. The shot starts
 * 32 units ahead and moves 24 per tick, faster than the player's 16. The sphere is made at the
 * origin and shifted by the start point, the same kind of shift move applies each tick with the
 * velocity.
 */
void glutKeyboard(int key){
				if(key==(int)' '){
					int i;
						for(i=0;i<250;i++){
							if( kugelactive[i]!=1)break;
						}
						int mfg=i;
						if(mfg==250)mfg=randb(250);
						if(kugeln[mfg]!=null)eng.remove(kugeln[mfg]);
						kugeln[mfg]=new Kugel(new Vektor(0,0,0),10,0,255,0);
						eng.add(kugeln[mfg]);
						kugelactive[mfg]=1;
						kugeltype[mfg]=1;
						float ax=(float)Math.cos((float)wyv);
						float fa=(float)Math.sin((float)wyv);
						float ay=(float)Math.sin((float)wxv)*fa;
						float az=(float)Math.cos((float)wxv)*fa;
						kugelx[mfg]=xpos+32*xdrift;
						kugely[mfg]=ypos+32*ydrift;
						kugelz[mfg]=zpos+32*zdrift;
						kugeldx[mfg]=24*xdrift;
						kugeldy[mfg]=24*ydrift;
						kugeldz[mfg]=24*zdrift;
						kugeln[mfg].transform(kugelx[mfg],kugely[mfg],kugelz[mfg]);
					
				}
}

/**
 * Right and left yaw 2 degrees through drehmalrechts and drehmallinks. With mode 1, up and down
 * pitch and change wyv. Each turn also rotates the canvas by the same angle and refreshes the
 * camera.
 */
void special(int k){
	int key=k;
			   if((key==GLUT_KEY_RIGHT)){
			   	drehmalrechts();
			   	canvas.rotLeft2(-Math.PI/90);
			   	changeLookAt();
			   }
			   else
			   if(key==GLUT_KEY_RIGHT &&mode==0){
			   	rightb=1;
			   }
			   else
			   if(key==GLUT_KEY_LEFT &&mode==0 ){
			   	leftb=1;
			   }
			   else
			   if(key==GLUT_KEY_UP &&mode==0 ){
			   	upb=1;
			   }
			   else
			   if(key==GLUT_KEY_DOWN && mode==0){
			   	downb=1;
			   }
			   else
			   if((key==GLUT_KEY_LEFT)){
			   	drehmallinks();
			   	canvas.rotLeft2(Math.PI/90);
			   	changeLookAt();
   			   }
			   else if( key==GLUT_KEY_DOWN && mode==1){
			   	wyv-=mpin/90;
			   	drehmalunten();
			   	canvas.rotUp2(-Math.PI/90);
			   	changeLookAt();
			   }
			   else if( key==GLUT_KEY_UP && mode==1){
			   	wyv+=mpin/90;
			   	drehmaloben();
			   	canvas.rotUp2(Math.PI/90);
			   	changeLookAt();
			   }
}
	@Override
	public void run(){
		getImages();
		for(int i=0;i<13;i++){
			glt[i]=getImage(files[i]);
		}
		buildworld();
		createworld();
		Screen3D screen3D=eng.getScreen3D();
		screen3D.setSize(winW,winH);
		// Physical screen size in meters as Java 3D expects it, in the same 4:3 ratio as the
		// declared 800x600.
		screen3D.setPhysicalScreenWidth(0.8);
        	screen3D.setPhysicalScreenHeight(0.6);
		while(running){
			try{
				Thread.sleep(100);
				fly();		
				changeLookAt();
				glutDisplay();
				// Heading angle in the xy plane measured from +y, with pi added when ydrift is
				// negative. drift (1,0,0) gives atan of +infinity, so pi/2.
				double onp=(double)(Math.atan(xdrift/ydrift));
				if(ydrift<0)onp+=Math.PI;
				canvas.alphax=onp;
				double onp2=(double)(Math.atan(zdrift/ydrift));
				if(ydrift<0)onp2+=Math.PI;
				canvas.betax=onp2;
				eng.setCam(new Vektor2(flightb[0],flightb[1],flightb[2]),
				new Vektor2(flightb[3],flightb[4],flightb[5]),
				new Vektor2(flightb[6],flightb[7],flightb[8]));
				int k=eng.getKeyCode();
				// Escape ends the loop after this tick and passes the frame to a new InitThread;
				// the rest of the tick still runs with the same key.
				if(k==27 || k==KeyEvent.VK_ESCAPE){
					running=false;
					new InitThread(app);
				}
				special(k);
				glutKeyboard(k);
				ImageComponent2D buffer=new ImageComponent2D(ImageComponent2D.FORMAT_RGBA,new BufferedImage(winW,winH,BufferedImage.TYPE_INT_ARGB));
        			eng.setOffScreenBuffer(buffer);
        			eng.renderOffScreenBuffer();
        			eng.waitForOffScreenRendering();
        			canvas.img2=eng.getOffScreenBuffer().getImage();
				canvas.repaint();
			}catch(Exception e){
				e.printStackTrace(System.out);
			}
		}
	}
}
