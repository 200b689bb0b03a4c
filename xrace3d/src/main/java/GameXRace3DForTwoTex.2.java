/*
 * Runs a two-player split-screen race through a 30×18 tile track, with each player's view rendered
 * by its own 3D engine. The constructor builds two 400×400 canvases and two engines, loads
 * textures, and starts the game thread when rac is non-empty. run reads the level, builds the
 * track and both cars twice so each engine owns its own copy, then loops forever. Each pass of the
 * loop moves both cars with tile collision and lap counting, places both cameras, renders each
 * engine off-screen into its canvas, and applies one key press. All state lives in fields shared
 * between the constructor and this single thread.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Screen3D;

class GameXRace3DForTwoTex implements Runnable
{XRace3DForTwoTexApplication m;
String level;
Image p1front,p1back,p1side,p2front,p2back,p2side;
Image wand,boden,dach;
/**
 * Track grid indexed [x tile][z tile], each tile 256 units square. Code 0 is solid, 2 gets no
 * geometry and blocks driving, 1/3/4/5 are drivable, 3 is the start, and 5 is the half-lap
 * checkpoint.
 */
int screen[][]=new int[30][18];
Thread t;
Polygon polygon[]=new Polygon[0];
/**
 * g and g3 are player 1's car in engine 1 and engine 2; g2 and g4 are player 2's car. Inside run,
 * local g2/g3 shadow these names while the track is built.
 */
Group g,g2,g3,g4;
/**
 * axpos/aypos/azpos hold the position from before this frame's move and are restored when the move
 * is blocked. alpha/beta are player 1's camera orbit angles.
 */
double axpos=0,aypos=0,azpos=128,xpos=0,ypos=0,zpos=128,alpha=Math.PI/2,beta=-Math.PI/2;
double alpha2=Math.PI/2,beta2=-Math.PI/2;
boolean running=true;
/**
 * palpha is the car's heading in radians, and pbeta is a pitch that nothing shown ever changes, so
 * it stays 0. dist is the camera orbit radius.
 */
double palpha=0,pbeta=0,dist=128,dist2=128;
/**
 * Signed speed in units per frame. It only changes in steps of ±1, so it is always a whole number
 * and can never equal the 1.1 marker used in run.
 */
double power=0;
/**
 * true means the keys drive the car; false means the same keys orbit and zoom the camera.
 */
boolean race=true;
String reco,rac;
/**
 * When false, player 2's keys are ignored, so only player 1's car can be driven.
 */
boolean racen=false;
double axpos2=0,aypos2=0,azpos2=128,xpos2=0,ypos2=0,zpos2=128;
double palpha2=0,pbeta2=0,power2=0;
int rnum=1,laps=0,laps2=0;
/**
 * Set on entering a code-5 tile; the next visit to a code-3 or 4 tile counts a lap and clears it,
 * so sitting on the start line can't add laps.
 */
boolean half,half2;
/**
 * Fly-in camera distance for the intro. It drops by 128 each frame, so 7680 lasts 60 frames.
 */
int adist=7680,adist2=7680;
boolean race2=true;
boolean loadb=false;
XCanvasXRace3DForTwoTex canvas,canvas2;
/**
 * Canvas 1 sits at x 0 and canvas 2 at x 400, both 400×400 at y 40. Image loading stops at the
 * first failure, which is printed, leaving the later images null.
 */
public GameXRace3DForTwoTex(XRace3DForTwoTexApplication m,String level,String rac,String reco,boolean racen)
	{this.m=m;
	this.level=level;
	this.reco=reco;
	this.rac=rac;
	this.racen=racen;
	m.repaint();
	canvas=new XCanvasXRace3DForTwoTex();
	canvas2=new XCanvasXRace3DForTwoTex();
	m.g=this;
	m.add(canvas);
	m.add(canvas2);
	canvas.setBounds(0,40,400,400);
	canvas2.setBounds(400,40,400,400);
	m.eng=new EngineXRace3DForTwoTex();
	m.eng2=new EngineXRace3DForTwoTex();
	try{p1front=XRace3DForTwoTexApplication.getImage("p1front.png");
	p1back=XRace3DForTwoTexApplication.getImage("p1back.png");
	p1side=XRace3DForTwoTexApplication.getImage("p1side.png");
	p2back=XRace3DForTwoTexApplication.getImage("p2back.png");
	p2front=XRace3DForTwoTexApplication.getImage("p2front.png");
	p2side=XRace3DForTwoTexApplication.getImage("p2side.png");
	wand=XRace3DForTwoTexApplication.getImage("wand.png");
	boden=XRace3DForTwoTexApplication.getImage("boden.png");
	dach=XRace3DForTwoTexApplication.getImage("dach.png");
	}catch(Exception e)
		{System.out.println("e: "+e);
		}
	// With an empty rac no thread starts, and the track and cars are never built.
	if (!"".equals(rac))
		{t=new Thread(this); t.start();
		}
	}
/**
 * Runs on the game thread until running becomes false. Any exception during loading is swallowed,
 * and the loop still starts with whatever was built up to that point.
 */
public void run()
	{m.repaint();
	try{int i,j;
	// Level data is 540 bytes read x-major: byte k goes to screen[k/18][k%18], so byte 20 lands at
	// [1][2]. At end of stream read returns -1, which counts as non-zero, so such cells get floor
	// and ceiling but block driving.
	InputStream ins= XRace3DForTwoTexApplication.getInputStream(""+this.level);
	for(i=0;i<30;i++) for(j=0;j<18;j++)
		{screen[i][j]=ins.read();
		// Both players start at the centre of a code-3 tile at mid-height 128. If several such
		// tiles exist, the last one read wins.
		if (this.screen[i][j]==3)
			{this.xpos=i*256+128; this.zpos=j*256+128;
			this.axpos=i*256+128; this.azpos=j*256+128;
			this.ypos=128; this.aypos=128;
			}
		if (this.screen[i][j]==3)
			{this.xpos2=i*256+128; this.zpos2=j*256+128;
			this.axpos2=i*256+128; this.azpos2=j*256+128;
			this.ypos2=128; this.aypos2=128;
			}
		}
	ins.close();
	Group g2,g3;
	g2=new Group();
	g3=new Group();
	for(i=0;i<30;i++)
		{m.l1.setText("loading line: "+i);
		// Tiles coded 0 or 2 get no geometry. Every other tile gets a ceiling at y 0 and a floor
		// at y 256, and each polygon is built twice: one copy for engine 1 (also kept in
		// this.polygon) and one for engine 2.
		for(j=0;j<18;j++) if (this.screen[i][j]!=0 && this.screen[i][j]!=2) {Polygon p;
		Vektor v1,v2,v3,v4;
		v1=new Vektor(i*256,0,j*256);
		v2=new Vektor(i*256+256,0,j*256);
		v3=new Vektor(i*256+256,0,j*256+256);
		v4=new Vektor(i*256,0,j*256+256);
		p=new Polygon(v1,v2,v3,v4,dach);
		g2.add(p);
		this.add(p);
		v1=new Vektor(i*256,0,j*256);
		v2=new Vektor(i*256+256,0,j*256);
		v3=new Vektor(i*256+256,0,j*256+256);
		v4=new Vektor(i*256,0,j*256+256);
		p=new Polygon(v1,v2,v3,v4,dach);
		g3.add(p);
		v1=new Vektor(i*256,256,j*256);
		v2=new Vektor(i*256+256,256,j*256);
		v3=new Vektor(i*256+256,256,j*256+256);
		v4=new Vektor(i*256,256,j*256+256);
		p=new Polygon(v1,v2,v3,v4,boden);
		g2.add(p);
		this.add(p);
		v1=new Vektor(i*256,256,j*256);
		v2=new Vektor(i*256+256,256,j*256);
		v3=new Vektor(i*256+256,256,j*256+256);
		v4=new Vektor(i*256,256,j*256+256);
		p=new Polygon(v1,v2,v3,v4,boden);
		g3.add(p);
		// A wall is added only where the neighbour is solid (code 0) or off the grid. The i==0
		// test comes first so screen[-1] is never read; the same holds for j==0, i==29 and j==17
		// below.
		if (i==0 || this.screen[i-1][j]==0)
			{v1=new Vektor(i*256,256,j*256);
			v2=new Vektor(i*256,256,j*256+256);
			v3=new Vektor(i*256,0,j*256+256);
			v4=new Vektor(i*256,0,j*256);
			p=new Polygon(v1,v2,v3,v4,wand);
			g2.add(p);
			this.add(p);
			v1=new Vektor(i*256,256,j*256);
			v2=new Vektor(i*256,256,j*256+256);
			v3=new Vektor(i*256,0,j*256+256);
			v4=new Vektor(i*256,0,j*256);
			p=new Polygon(v1,v2,v3,v4,wand);
			g3.add(p);
			}
		if (j==0 || this.screen[i][j-1]==0)
			{v1=new Vektor(i*256,256,j*256);
			v2=new Vektor(i*256+256,256,j*256);
			v3=new Vektor(i*256+256,0,j*256);
			v4=new Vektor(i*256,0,j*256);
			p=new Polygon(v1,v2,v3,v4,wand);
			g2.add(p);
			this.add(p);
			v1=new Vektor(i*256,256,j*256);
			v2=new Vektor(i*256+256,256,j*256);
			v3=new Vektor(i*256+256,0,j*256);
			v4=new Vektor(i*256,0,j*256);
			p=new Polygon(v1,v2,v3,v4,wand);
			g3.add(p);
			}
		if (i==29 || this.screen[i+1][j]==0)
			{v1=new Vektor(i*256+256,256,j*256);
			v2=new Vektor(i*256+256,256,j*256+256);
			v3=new Vektor(i*256+256,0,j*256+256);
			v4=new Vektor(i*256+256,0,j*256);
			p=new Polygon(v1,v2,v3,v4,wand);
			g2.add(p);
			this.add(p);
			v1=new Vektor(i*256+256,256,j*256);
			v2=new Vektor(i*256+256,256,j*256+256);
			v3=new Vektor(i*256+256,0,j*256+256);
			v4=new Vektor(i*256+256,0,j*256);
			p=new Polygon(v1,v2,v3,v4,wand);
			g3.add(p);
			}
		if (j==17 || this.screen[i][j+1]==0)
			{v1=new Vektor(i*256,256,j*256+256);
			v2=new Vektor(i*256+256,256,j*256+256);
			v3=new Vektor(i*256+256,0,j*256+256);
			v4=new Vektor(i*256,0,j*256+256);
			p=new Polygon(v1,v2,v3,v4,wand);
			g2.add(p);
			this.add(p);
			v1=new Vektor(i*256,256,j*256+256);
			v2=new Vektor(i*256+256,256,j*256+256);
			v3=new Vektor(i*256+256,0,j*256+256);
			v4=new Vektor(i*256,0,j*256+256);
			p=new Polygon(v1,v2,v3,v4,wand);
			g3.add(p);
			}
		}
		}
	// Each engine receives its own group, since the two copies are separate polygon objects.
	m.eng.add(g2);
	m.eng2.add(g3);
	this.g=new Group();
	this.g3=new Group();
	{Vektor v1,v2,v3,v4;
	// The car body is a box from -32 to 32 in x and -16 to 16 in y and z, with a four-triangle
	// nose reaching to (48,0,0), so it points along +x. Odd-numbered polygons go to engine 1 and
	// even-numbered ones to engine 2.
	Polygon p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,p11,p12,p13,p14,p15,p16,p17,p18;
	v1=new Vektor(-32,-16,-16);
	v2=new Vektor(-32, 16,-16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor(-32,-16, 16);
	p1=new Polygon(v1,v2,v3,v4,p1back);
	v1=new Vektor(-32,-16,-16);
	v2=new Vektor(-32, 16,-16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor(-32,-16, 16);
	p2=new Polygon(v1,v2,v3,v4,p1back);
	v1=new Vektor( 32,-16,-16);
	v2=new Vektor(-32,-16,-16);
	v3=new Vektor(-32, 16,-16);
	v4=new Vektor( 32, 16,-16);
	p3=new Polygon(v1,v2,v3,v4,p1side);
	v1=new Vektor( 32,-16,-16);
	v2=new Vektor(-32,-16,-16);
	v3=new Vektor(-32, 16,-16);
	v4=new Vektor( 32, 16,-16);
	p4=new Polygon(v1,v2,v3,v4,p1side);
	v1=new Vektor( 32,-16, 16);
	v2=new Vektor(-32,-16, 16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor( 32, 16, 16);
	p5=new Polygon(v1,v2,v3,v4,p1side);
	v1=new Vektor( 32,-16, 16);
	v2=new Vektor(-32,-16, 16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor( 32, 16, 16);
	p6=new Polygon(v1,v2,v3,v4,p1side);
	v1=new Vektor( 32,-16,-16);
	v2=new Vektor(-32,-16,-16);
	v3=new Vektor(-32,-16, 16);
	v4=new Vektor( 32,-16, 16);
	p7=new Polygon(v1,v2,v3,v4,p1side);
	v1=new Vektor( 32,-16,-16);
	v2=new Vektor(-32,-16,-16);
	v3=new Vektor(-32,-16, 16);
	v4=new Vektor( 32,-16, 16);
	p8=new Polygon(v1,v2,v3,v4,p1side);
	v1=new Vektor( 32, 16,-16);
	v2=new Vektor(-32, 16,-16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor( 32, 16, 16);
	p9=new Polygon(v1,v2,v3,v4,p1side);
	v1=new Vektor( 32, 16,-16);
	v2=new Vektor(-32, 16,-16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor( 32, 16, 16);
	p10=new Polygon(v1,v2,v3,v4,p1side);
	v1=new Vektor(32, 16, 16);
	v2=new Vektor(32,-16, 16);
	v3=new Vektor(48, 0, 0);
	p11=new Polygon(v1,v2,v3,p1front);
	v1=new Vektor(32, 16, 16);
	v2=new Vektor(32,-16, 16);
	v3=new Vektor(48, 0, 0);
	p12=new Polygon(v1,v2,v3,p1front);
	v1=new Vektor(32, 16,-16);
	v2=new Vektor(32,-16,-16);
	v3=new Vektor(48, 0, 0);
	p13=new Polygon(v1,v2,v3,p1front);
	v1=new Vektor(32, 16,-16);
	v2=new Vektor(32,-16,-16);
	v3=new Vektor(48, 0, 0);
	p14=new Polygon(v1,v2,v3,p1front);
	v1=new Vektor(32, 16, 16);
	v2=new Vektor(32, 16,-16);
	v3=new Vektor(48, 0, 0);
	p15=new Polygon(v1,v2,v3,p1front);
	v1=new Vektor(32, 16, 16);
	v2=new Vektor(32, 16,-16);
	v3=new Vektor(48, 0, 0);
	p16=new Polygon(v1,v2,v3,p1front);
	v1=new Vektor(32,-16, 16);
	v2=new Vektor(32,-16,-16);
	v3=new Vektor(48, 0, 0);
	p17=new Polygon(v1,v2,v3,p1front);
	v1=new Vektor(32,-16, 16);
	v2=new Vektor(32,-16,-16);
	v3=new Vektor(48, 0, 0);
	p18=new Polygon(v1,v2,v3,p1front);
	this.g.add(p1);
	this.g.add(p3);
	this.g.add(p5);
	this.g.add(p7);
	this.g.add(p9);
	this.g.add(p11);
	this.g.add(p13);
	this.g.add(p15);
	this.g.add(p17);
	// Moves the car from the origin to the start position, truncated to short. Every later move
	// uses short deltas, so the mesh tracks the truncated position.
	this.g.transform((short)this.xpos,(short)this.ypos,(short)this.zpos);
	m.eng.add(this.g);
	this.g3.add(p2);
	this.g3.add(p4);
	this.g3.add(p6);
	this.g3.add(p8);
	this.g3.add(p10);
	this.g3.add(p12);
	this.g3.add(p14);
	this.g3.add(p16);
	this.g3.add(p18);
	this.g3.transform((short)this.xpos,(short)this.ypos,(short)this.zpos);
	m.eng2.add(this.g3);
	}
	this.g2=new Group();
	this.g4=new Group();
	{Vektor v1,v2,v3,v4;
	// Same car shape for player 2 using the p2 textures. p15 is reused for the last four
	// triangles, each a fresh polygon.
	Polygon p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,p11,p12,p13,p14,p15;
	v1=new Vektor(-32,-16,-16);
	v2=new Vektor(-32, 16,-16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor(-32,-16, 16);
	p1=new Polygon(v1,v2,v3,v4,p2back);
	this.g2.add(p1);
	v1=new Vektor(-32,-16,-16);
	v2=new Vektor(-32, 16,-16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor(-32,-16, 16);
	p2=new Polygon(v1,v2,v3,v4,p2back);
	this.g4.add(p2);
	v1=new Vektor( 32,-16,-16);
	v2=new Vektor(-32,-16,-16);
	v3=new Vektor(-32, 16,-16);
	v4=new Vektor( 32, 16,-16);
	p3=new Polygon(v1,v2,v3,v4,p2side);
	this.g2.add(p3);
	v1=new Vektor( 32,-16,-16);
	v2=new Vektor(-32,-16,-16);
	v3=new Vektor(-32, 16,-16);
	v4=new Vektor( 32, 16,-16);
	p4=new Polygon(v1,v2,v3,v4,p2side);
	this.g4.add(p4);
	v1=new Vektor( 32,-16, 16);
	v2=new Vektor(-32,-16, 16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor( 32, 16, 16);
	p5=new Polygon(v1,v2,v3,v4,p2side);
	this.g2.add(p5);
	v1=new Vektor( 32,-16, 16);
	v2=new Vektor(-32,-16, 16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor( 32, 16, 16);
	p6=new Polygon(v1,v2,v3,v4,p2side);
	this.g4.add(p6);
	v1=new Vektor( 32,-16,-16);
	v2=new Vektor(-32,-16,-16);
	v3=new Vektor(-32,-16, 16);
	v4=new Vektor( 32,-16, 16);
	p7=new Polygon(v1,v2,v3,v4,p2side);
	this.g2.add(p7);
	v1=new Vektor( 32,-16,-16);
	v2=new Vektor(-32,-16,-16);
	v3=new Vektor(-32,-16, 16);
	v4=new Vektor( 32,-16, 16);
	p8=new Polygon(v1,v2,v3,v4,p2side);
	this.g4.add(p8);
	v1=new Vektor( 32, 16,-16);
	v2=new Vektor(-32, 16,-16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor( 32, 16, 16);
	p9=new Polygon(v1,v2,v3,v4,p2side);
	this.g2.add(p9);
	v1=new Vektor( 32, 16,-16);
	v2=new Vektor(-32, 16,-16);
	v3=new Vektor(-32, 16, 16);
	v4=new Vektor( 32, 16, 16);
	p10=new Polygon(v1,v2,v3,v4,p2side);
	this.g4.add(p10);
	v1=new Vektor(32, 16, 16);
	v2=new Vektor(32,-16, 16);
	v3=new Vektor(48, 0, 0);
	p11=new Polygon(v1,v2,v3,p2front);
	this.g2.add(p11);
	v1=new Vektor(32, 16, 16);
	v2=new Vektor(32,-16, 16);
	v3=new Vektor(48, 0, 0);
	p12=new Polygon(v1,v2,v3,p2front);
	this.g4.add(p12);
	v1=new Vektor(32, 16,-16);
	v2=new Vektor(32,-16,-16);
	v3=new Vektor(48, 0, 0);
	p13=new Polygon(v1,v2,v3,p2front);
	this.g2.add(p13);
	v1=new Vektor(32, 16,-16);
	v2=new Vektor(32,-16,-16);
	v3=new Vektor(48, 0, 0);
	p14=new Polygon(v1,v2,v3,p2front);
	this.g4.add(p14);
	v1=new Vektor(32, 16, 16);
	v2=new Vektor(32, 16,-16);
	v3=new Vektor(48, 0, 0);
	p15=new Polygon(v1,v2,v3,p2front);
	this.g2.add(p15);
	v1=new Vektor(32, 16, 16);
	v2=new Vektor(32, 16,-16);
	v3=new Vektor(48, 0, 0);
	p15=new Polygon(v1,v2,v3,p2front);
	this.g4.add(p15);
	v1=new Vektor(32,-16, 16);
	v2=new Vektor(32,-16,-16);
	v3=new Vektor(48, 0, 0);
	p15=new Polygon(v1,v2,v3,p2front);
	this.g2.add(p15);
	m.eng.add(this.g2);
	this.g2.transform((short)this.xpos2,(short)this.ypos2,(short)this.zpos2);
	v1=new Vektor(32,-16, 16);
	v2=new Vektor(32,-16,-16);
	v3=new Vektor(48, 0, 0);
	p15=new Polygon(v1,v2,v3,p2front);
	this.g4.add(p15);
	m.eng2.add(this.g4);
	this.g4.transform((short)this.xpos2,(short)this.ypos2,(short)this.zpos2);
	}
	} catch(Exception e){}
	int counter=0;
	Vektor p,p2;
	Vektor v,v2;
	m.l1.setText("XRace3DForTwoTex");
	// Java 3D needs the pixel size and physical size of an off-screen canvas's Screen3D set before
	// rendering. Both engines get 400×400 to match the canvases.
	int w=400,h=400;
	Screen3D s;
	s=m.eng.getScreen3D();
	s.setSize(w,h);
	s.setPhysicalScreenWidth(0.8);
	s.setPhysicalScreenHeight(0.6);
	s=m.eng2.getScreen3D();
	s.setSize(w,h);
	s.setPhysicalScreenWidth(0.8);
	s.setPhysicalScreenHeight(0.6);
	double xps,yps,zps;
	short sd,hd,td;
	// Each pass moves player 1, then player 2, sets both cameras, renders both views, sleeps 100
	// ms, and handles at most one key. An exception only skips the rest of that pass.
	while (running)
		{try{double alpha=this.alpha;
		double beta=this.beta;
		double pwr;
		double spwrx,spwry,spwrz;
		// Zero speed is replaced by the marker 1.1 so a facing direction can still be computed for
		// the probe. The marker blocks the actual move and is reset to 0 after the probe.
		if (this.power==0) power=1.1;
		pwr=this.power;
		// With sin(π/2−a)=cos a, this gives x = cos(pbeta)·cos(palpha)·pwr, y =
		// sin(pbeta)·cos(palpha)·pwr, and z = −sin(palpha)·pwr. For palpha 0 and pwr 2 the car
		// moves +2 in x only.
		spwrx=-Math.cos(-this.pbeta)*(-Math.sin((Math.PI/2)-this.palpha)*pwr);
		spwry=Math.sin(-this.pbeta)*(-Math.sin((Math.PI/2)-this.palpha)*pwr);
		spwrz=-Math.cos((Math.PI/2)-this.palpha)*pwr;
		this.axpos=this.xpos;
		this.aypos=this.ypos;
		this.azpos=this.zpos;
		if (power!=1.1)
			{this.xpos+=spwrx;
			this.ypos+=spwry;
			this.zpos+=spwrz;
			}
		boolean hit=false;
		// probe point 48 units ahead in the driving direction
		if (spwrx!=0 && power!=0) xps=xpos+spwrx/power*48; else xps=xpos;
		if (spwry!=0 && power!=0) yps=ypos+spwry/power*48; else yps=ypos;
		if (spwrz!=0 && power!=0) zps=zpos+spwrz/power*48; else zps=zpos;
		if (power==1.1) power=0;
		int xb,yb;
		// Probe tile: a probe at x 700, z 300 falls in tile [2][1]. A probe outside the grid
		// leaves hit false, which blocks the move.
		xb=(int)Math.floor(xps/256);
		yb=(int)Math.floor(zps/256);
		int x,y;
		x=xb; y=yb;
		if (x>=0 && y>=0 && x<30 && y<18)
			{if (this.screen[x][y]>=1 && this.screen[x][y]<=5 && this.screen[x][y]!=2) hit=true;
			if (this.screen[x][y]==5) this.half=true;
			if ((this.screen[x][y]==3 || this.screen[x][y]==4) && this.half)
				{this.laps++;
				this.half=false;
				}
			// The probe must also stay between ceiling and floor.
			if (yps<0 || yps>=256) hit=false;
			}
		// The mesh moves by the change in the truncated position. Going from 100.6 to 101.3 gives
		// 101−100 = 1, so fractional steps add up without drift.
		sd=(short)((short)this.xpos-(short)this.axpos);
		hd=(short)((short)this.ypos-(short)this.aypos);
		td=(short)((short)this.zpos-(short)this.azpos);
		// A blocked move puts the car back at its previous position and stops it, and the mesh is
		// not moved.
		if (hit)
			{this.g.transform(sd,hd,td);
			this.g3.transform(sd,hd,td);
			}
		else
			{this.xpos=this.axpos;
			this.ypos=this.aypos;
			this.zpos=this.azpos;
			this.power=0;
			}
		// Reaching two laps first shows the result and zeroes the rival's count, so only the first
		// to two laps triggers its message.
		if (this.laps==1) m.l2.setText("lap 1 completed!");
		if (this.laps==2)
			{m.l2.setText("You have won!");
			this.laps2=0;
			}
		if (this.laps2==2)
			{m.l2.setText("You have lost!");
			this.laps=0;
			}
		// Player 2 repeats the same move, probe, lap and collision steps using its own fields.
		if (this.power2==0) power2=1.1;
		pwr=this.power2;
		spwrx=-Math.cos(-this.pbeta2)*(-Math.sin((Math.PI/2)-this.palpha2)*pwr);
		spwry=Math.sin(-this.pbeta2)*(-Math.sin((Math.PI/2)-this.palpha2)*pwr);
		spwrz=-Math.cos((Math.PI/2)-this.palpha2)*pwr;
		this.axpos2=this.xpos2;
		this.aypos2=this.ypos2;
		this.azpos2=this.zpos2;
		if (power2!=1.1)
			{this.xpos2+=spwrx;
			this.ypos2+=spwry;
			this.zpos2+=spwrz;
			}
		hit=false;
		if (spwrx!=0 && power2!=0) xps=xpos2+spwrx/power2*48; else xps=xpos2;
		if (spwry!=0 && power2!=0) yps=ypos2+spwry/power2*48; else yps=ypos2;
		if (spwrz!=0 && power2!=0) zps=zpos2+spwrz/power2*48; else zps=zpos2;
		if (power2==1.1) power2=0;
		xb=(int)Math.floor(xps/256);
		yb=(int)Math.floor(zps/256);
		x=xb; y=yb;
		if (x>=0 && y>=0 && x<30 && y<18)
			{if (this.screen[x][y]>=1 && this.screen[x][y]<=5 && this.screen[x][y]!=2) hit=true;
			if (this.screen[x][y]==5) this.half2=true;
			if ((this.screen[x][y]==3 || this.screen[x][y]==4) && this.half2)
				{this.laps2++;
				this.half2=false;
				}
			if (yps<0 || yps>=256) hit=false;
			}
		sd=(short)((short)this.xpos2-(short)this.axpos2);
		hd=(short)((short)this.ypos2-(short)this.aypos2);
		td=(short)((short)this.zpos2-(short)this.azpos2);
		if (hit)
			{this.g2.transform(sd,hd,td);
			this.g4.transform(sd,hd,td);
			}
		else
			{this.xpos2=this.axpos2;
			this.ypos2=this.aypos2;
			this.zpos2=this.azpos2;
			this.power2=0;
			}
		double nx,ny,nz,angle,angle2;
		// The follow camera sits at the car minus a spherical offset of radius dist. With the
		// default alpha π/2, beta −π/2 and dist 128, the offset is (0, 0, −128), putting the
		// camera 128 units further along z than the car.
		v=new Vektor(0,0,(short)this.zpos);
		v2=new Vektor(0,0,0);
		v.x=(short)this.xpos;
		v.y=(short)this.ypos;
		v2.x=(short)(Math.sin(this.beta)*dist*Math.cos(this.alpha));
		v2.y=(short)(Math.cos(this.beta)*dist);
		v2.z=(short)(Math.sin(this.beta)*dist*Math.sin(this.alpha));
		nx=v.x;
		ny=v.y;
		nz=v.z;
		nx-=v2.x;
		ny-=v2.y;
		nz-=v2.z;
		angle=3.0/12*Math.PI;
		float sa1f,ca1f,pix,nox,noy;
		angle2=3.0/12*Math.PI;
		ca1f=(float)Math.cos(-(float)angle);
		sa1f=(float)Math.sin(-(float)angle);
		pix=(float)(Math.PI+angle2);
		// With both angles at π/4, sa1f = −0.707, so noy = cos(5π/4)·sa1f = 0.5, nox = 0.5 and
		// ca1f = 0.707. The fly-in direction is therefore (0.5, 0.707, 0.5).
		noy=(float)(Math.cos(pix)*sa1f);
		nox=(float)(Math.sin(pix)*sa1f);
		p=new Vektor((int)nx,(int)ny,(int)nz);
		m.eng.setCam(p,(float)(alpha+Math.PI),(float)-beta);
		// During the intro, setCam is called a second time with the point adist units back along
		// the fly-in direction. The first frame uses 7552, an offset of about (3776, 5340, 3776),
		// and the last intro frame uses 0 with the fixed intro angles.
		if (adist>0)
			{adist-=128;
			p2=new Vektor((int)(nx-adist*noy),(int)(ny-adist*ca1f),(int)(nz-adist*nox));
			m.eng.setCam(p2,(float)(Math.PI+angle2),(float)-angle);
			}
		// Player 2's camera is placed the same way. Here p and v swap roles compared with the
		// block above.
		double alpha2=this.alpha2;
		double beta2=this.beta2;
		p=new Vektor(0,0,(short)this.zpos2);
		p2=new Vektor(0,0,0);
		p.x=(short)this.xpos2;
		p.y=(short)this.ypos2;
		p2.x=(short)(Math.sin(this.beta2)*dist2*Math.cos(this.alpha2));
		p2.y=(short)(Math.cos(this.beta2)*dist2);
		p2.z=(short)(Math.sin(this.beta2)*dist2*Math.sin(this.alpha2));
		nx=p.x;
		ny=p.y;
		nz=p.z;
		nx-=p2.x;
		ny-=p2.y;
		nz-=p2.z;
		angle=3.0/12*Math.PI;
		angle2=3.0/12*Math.PI;
		ca1f=(float)Math.cos(-(float)angle);
		sa1f=(float)Math.sin(-(float)angle);
		pix=(float)(Math.PI+angle2);
		noy=(float)(Math.cos(pix)*sa1f);
		nox=(float)(Math.sin(pix)*sa1f);
		v=new Vektor((int)nx,(int)ny,(int)nz);
		m.eng2.setCam(v,(float)(alpha2+Math.PI),(float)-beta2);
		if (adist2>0)
			{adist2-=128;
			v2=new Vektor((int)(nx-adist2*noy),(int)(ny-adist2*ca1f),(int)(nz-adist2*nox));
			m.eng2.setCam(v2,(float)(Math.PI+angle2),(float)-angle);
			}
		// A fresh 400×400 ARGB buffer is made every frame. Each render is waited for before its
		// image is read and handed to the canvas.
		ImageComponent2D img=new ImageComponent2D(ImageComponent.FORMAT_RGBA,new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB));
		m.eng.setOffScreenBuffer(img);
		m.eng.renderOffScreenBuffer();
		m.eng.waitForOffScreenRendering();
		BufferedImage i1=m.eng.getOffScreenBuffer().getImage();
	// draw image on a canvas
		canvas.img=i1;
		canvas.repaint();
		
		img=new ImageComponent2D(ImageComponent.FORMAT_RGBA,new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB));
		m.eng2.setOffScreenBuffer(img);
		m.eng2.renderOffScreenBuffer();
		m.eng2.waitForOffScreenRendering();
		i1=m.eng2.getOffScreenBuffer().getImage();
	// draw image on a canvas
		canvas2.img=i1;
		canvas2.repaint();
		Thread.sleep(100);
		// Only one key is used per frame for both players: engine 1's key wins, and engine 2's key
		// is used only if engine 1 reports 0.
		int keyPressed=m.eng.getKeyCode();
		int keyPressed2=m.eng2.getKeyCode();
		if (keyPressed==0 && keyPressed2!=0) keyPressed=keyPressed2;
		if (keyPressed==0) counter++;
		if (keyPressed!=0)
			{if (this.race)
				{if (keyPressed==KeyEvent.VK_LEFT)
					{this.g.transform((short)-this.xpos,(short)-this.ypos,(short)-this.zpos);
					this.g.rotUp((float)-(this.pbeta-0));
					this.palpha-=Math.PI/15;
					this.g.rotLeft((float)-(Math.PI/15));
					this.g.rotUp((float)(this.pbeta-0));
					this.g.transform((short)this.xpos,(short)this.ypos,(short)this.zpos);
					this.g3.transform((short)-this.xpos,(short)-this.ypos,(short)-this.zpos);
					this.g3.rotUp((float)-(this.pbeta-0));
					this.g3.rotLeft((float)-(Math.PI/15));
					this.g3.rotUp((float)(this.pbeta-0));
					this.g3.transform((short)this.xpos,(short)this.ypos,(short)this.zpos);
					}
				else if (keyPressed==KeyEvent.VK_RIGHT)
					{this.g.transform((short)-this.xpos,(short)-this.ypos,(short)-this.zpos);
					this.g.rotUp((float)-(this.pbeta-0));
					this.palpha+=Math.PI/15;
					this.g.rotLeft((float)(Math.PI/15));
					this.g.rotUp((float)(this.pbeta-0));
					this.g.transform((short)this.xpos,(short)this.ypos,(short)this.zpos);
					this.g3.transform((short)-this.xpos,(short)-this.ypos,(short)-this.zpos);
					this.g3.rotUp((float)-(this.pbeta-0));
					this.g3.rotLeft((float)(Math.PI/15));
					this.g3.rotUp((float)(this.pbeta-0));
					this.g3.transform((short)this.xpos,(short)this.ypos,(short)this.zpos);
					}
				else if (keyPressed==KeyEvent.VK_ENTER) power++;
				else if (keyPressed==KeyEvent.VK_DELETE) power--;
				else if (keyPressed==KeyEvent.VK_SPACE) this.race=!this.race;
				}
			else
				{if (keyPressed==KeyEvent.VK_LEFT) this.alpha-=Math.PI/15;
				else if (keyPressed==KeyEvent.VK_RIGHT) this.alpha+=Math.PI/15;
				else if (keyPressed==KeyEvent.VK_DOWN) this.beta-=Math.PI/15;
				else if (keyPressed==KeyEvent.VK_UP) this.beta+=Math.PI/15;
				else if (keyPressed==KeyEvent.VK_ENTER) dist+=10;
				else if (keyPressed==KeyEvent.VK_DELETE) dist-=10;
				else if (keyPressed==KeyEvent.VK_SPACE) this.race=!this.race;
				}
			}
		// Player 2 uses Y/C to turn, Q/W for speed, D to switch mode, and X/S for camera pitch.
		// These are ignored unless racen is set.
		if (this.racen && keyPressed!=0)
			{if (this.race2)
				{if (keyPressed==KeyEvent.VK_Y)
					{this.g2.transform((short)-this.xpos2,(short)-this.ypos2,(short)-this.zpos2);
					this.g2.rotUp((float)-(this.pbeta2-0));
					this.palpha2-=Math.PI/15;
					this.g2.rotLeft((float)-(Math.PI/15));
					this.g2.rotUp((float)(this.pbeta2-0));
					this.g2.transform((short)this.xpos2,(short)this.ypos2,(short)this.zpos2);
					this.g4.transform((short)-this.xpos2,(short)-this.ypos2,(short)-this.zpos2);
					this.g4.rotUp((float)-(this.pbeta2-0));
					this.g4.rotLeft((float)-(Math.PI/15));
					this.g4.rotUp((float)(this.pbeta2-0));
					this.g4.transform((short)this.xpos2,(short)this.ypos2,(short)this.zpos2);
					}
				else if (keyPressed==KeyEvent.VK_C)
					{this.g2.transform((short)-this.xpos2,(short)-this.ypos2,(short)-this.zpos2);
					this.g2.rotUp((float)-(this.pbeta2-0));
					this.palpha2+=Math.PI/15;
					this.g2.rotLeft((float)(Math.PI/15));
					this.g2.rotUp((float)(this.pbeta2-0));
					this.g2.transform((short)this.xpos2,(short)this.ypos2,(short)this.zpos2);
					this.g4.transform((short)-this.xpos2,(short)-this.ypos2,(short)-this.zpos2);
					this.g4.rotUp((float)-(this.pbeta2-0));
					this.g4.rotLeft((float)(Math.PI/15));
					this.g4.rotUp((float)(this.pbeta2-0));
					this.g4.transform((short)this.xpos2,(short)this.ypos2,(short)this.zpos2);
					}
				else if (keyPressed==KeyEvent.VK_Q) this.power2++;
				else if (keyPressed==KeyEvent.VK_W) this.power2--;
				else if (keyPressed==KeyEvent.VK_D) this.race2=!this.race2;
				}
			else
				{if (keyPressed==KeyEvent.VK_Y) this.alpha2-=Math.PI/15;
				else if (keyPressed==KeyEvent.VK_C) this.alpha2+=Math.PI/15;
				else if (keyPressed==KeyEvent.VK_X) this.beta2-=Math.PI/15;
				else if (keyPressed==KeyEvent.VK_S) this.beta2+=Math.PI/15;
				else if (keyPressed==KeyEvent.VK_Q) dist2+=10;
				else if (keyPressed==KeyEvent.VK_W) dist2-=10;
				else if (keyPressed==KeyEvent.VK_D) this.race2=!this.race2;
				}
			}
		}
		
	catch(Exception e){e.printStackTrace();}
	}
// Runs only after the loop ends once running is false.
if (loadb)
		{m.clearb=true;
		}
	}
/**
 * Appends by copying into a new array one longer, so order is kept and each call costs time in
 * proportion to the current length. Only engine 1's track polygons are stored here.
 */
public void add(Polygon polygon)
	{int l=this.polygon.length;
	Polygon p[]=new Polygon[l+1];
	for(int i=0;i<l;i++) p[i]=this.polygon[i];
	p[l]=polygon;
	this.polygon=p;
	}
}
