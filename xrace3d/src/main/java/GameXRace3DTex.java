/*
 * Runs one race of a tile-based 3D racing game on its own thread. It loads a 30 by 18 tile level
 * and builds textured floor, ceiling and wall polygons plus a car mesh for each player, then loops
 * through moving, colliding, rendering and reading keys. The constructor sets up the canvas and
 * images, and starts run() only when a recording name is given. Player one's steering keys are
 * written to a record store as delay and key-code pairs. When a second racer is enabled, an
 * earlier recording is replayed frame by frame to drive the second car.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Screen3D;

/**
 * Race state lives in fields shared between the constructor and the game thread.
 */
class GameXRace3DTex implements Runnable {
Thread t;
XRace3DTex m;
XCanvasXRace3DTex canvas;
String level;
Image p1front,p1back,p1side,p2back,p2front,p2side,wand,boden,dach;
/**
 * Level grid indexed [column][row]; each cell is one byte of the level file and covers 256 by 256
 * world units.
 */
int screen[][]=new int[30][18];
Polygon[] polygon=new Polygon[0];
Group g,g2;
/**
 * The a-prefixed fields hold the position from before the current frame's move, so a blocked move
 * can be undone.
 */
double axpos=0,aypos=0,azpos=(double)((short)128),xpos=0,ypos=0,zpos=(double)((short)128);
/**
 * Camera orbit angles in radians: alpha turns around the vertical axis and beta sets the elevation
 * used in the camera offset.
 */
double alpha=(Math.PI/2),beta=(-Math.PI/2);
boolean running=true;
/**
 * palpha is the car's heading used for motion, dist is the camera's distance from the car, and
 * power is the signed distance moved per frame.
 */
double palpha=0,pbeta=0,dist=(double)((short)128),power=0;
boolean race=true,loadb;
String reco,rac;
boolean racen=false;
double axpos2=0,aypos2=0,azpos2=(double)((short)128),xpos2=0,ypos2=0,zpos2=(double)((short)128);
double palpha2=0,pbeta2=0,power2=0;
/**
 * rnum starts at 1 because record 1 of the replay store holds the level name; it becomes 2 when
 * that store opens, which is where the key pairs begin.
 */
int rnum=0+1,laps=0,laps2=0; boolean half,half2;
/**
 * Intro camera distance; it drops by 128 per frame, so the intro flight lasts 60 frames.
 */
int adist=48*160;

	public GameXRace3DTex(XRace3DTex m,String level,String rac,String reco,boolean racen)
	{this.m=m;this.level=level;this.reco=reco;this.rac=rac;this.racen=racen;
	// Registers itself as m.g so the owner can reach this game.
	canvas = new XCanvasXRace3DTex();m.eng=new EngineXRace3DTex();m.g=this;
	m.add(canvas);canvas.setBounds(0,40,640,480);
	try{
		//loaded images
		p1front=m.getImage("p1front.png");p1back=m.getImage("p1back.png"); p1side=m.getImage("p1side.png");
		p2back=m.getImage("p2back.png");p2front=m.getImage("p2front.png"); p2side=m.getImage("p2side.png");
		wand=m.getImage("wand.png");boden=m.getImage("boden.png"); dach=m.getImage("dach.png");
	}catch(Exception e){System.out.println("e: "+e);}
	// The game thread runs only when a recording name is given; unstarted, it still lets clear() join it.
	t = new Thread(this);if("".equals(rac)==false){t.start();}
	}

	public void run() 
	{try{RecordStore.deleteRecordStore(rac);}catch(Exception e){}RecordStore rs=null;
	// If the replay store cannot be opened, the second racer is switched off for this race.
	if(racen==true){try{rs=RecordStore.openRecordStore(reco, false);level=new String(rs.getRecord(1));rnum++;}catch(Exception e){racen=false;}}
	// The level name becomes record 1 of the new recording, matching what the replay reads back.
	RecordStore recordStore=null;try{recordStore=RecordStore.openRecordStore(rac, true);byte[] rec=level.getBytes();recordStore.addRecord(rec, 0, rec.length);}catch(Exception e){}
	try{
	//loading level
	InputStream is=m.getInputStream(""+level);
	// Bytes are read column by column: all 18 rows of column 0, then column 1, and so on.
	for(int x=0;x<30;x++)for(int y=0;y<18;y++){screen[x][y]=is.read();
	// A start cell (3) puts the car at the tile centre, e.g. cell (2,5) gives x=640, z=1408; a
	// later 3 overrides an earlier one.
	if(screen[x][y]==3){xpos=(double)((short)(x*256+128));zpos=(double)((short)(y*256+128));axpos=xpos;azpos=zpos;ypos=128;aypos=ypos;}
	if(screen[x][y]==3){xpos2=(double)((short)(x*256+128));zpos2=(double)((short)(y*256+128));axpos2=xpos2;azpos2=zpos2;ypos2=128;aypos2=ypos2;}
	}is.close();

   //loading level+creating polygons
	Group g=new Group();
	// Cells 0 and 2 get no geometry.
	for(int x=0;x<30;x++){m.l1.setText("loading line: "+x);for(int y=0;y<18;y++)if(screen[x][y]!=0&&screen[x][y]!=2)
	{
		Polygon p1=new Polygon(new Vektor(x*256,0,y*256),new Vektor(x*256+256,0,y*256),new Vektor(x*256+256,0,y*256+256),new Vektor(x*256,0,y*256+256),dach);
		g.add(p1);add(p1);
		Polygon p2=new Polygon(new Vektor(x*256,256,y*256),new Vektor(x*256+256,256,y*256),new Vektor(x*256+256,256,y*256+256),new Vektor(x*256,256,y*256+256),boden);
		g.add(p2);add(p2);
		// Walls go only where the neighbour is empty (0) or off the grid; the edge test comes
		// first so the index never leaves the array.
		if(x==0||screen[x-1][y]==0)
		{Polygon p3=new Polygon(new Vektor(x*256,256,y*256),new Vektor(x*256,256,y*256+256),new Vektor(x*256,0,y*256+256),new Vektor(x*256,0,y*256),wand);
		g.add(p3);add(p3);}
		if(y==0||screen[x][y-1]==0)
		{Polygon p4=new Polygon(new Vektor(x*256,256,y*256),new Vektor(x*256+256,256,y*256),new Vektor(x*256+256,0,y*256),new Vektor(x*256,0,y*256),wand);
		g.add(p4);add(p4);}
		if(x==29||screen[x+1][y]==0)
		{Polygon p5=new Polygon(new Vektor(x*256+256,256,y*256),new Vektor(x*256+256,256,y*256+256),new Vektor(x*256+256,0,y*256+256),new Vektor(x*256+256,0,y*256),wand);
		g.add(p5);add(p5);}
		if(y==17||screen[x][y+1]==0)
		{Polygon p6=new Polygon(new Vektor(x*256,256,y*256+256),new Vektor(x*256+256,256,y*256+256),new Vektor(x*256+256,0,y*256+256),new Vektor(x*256,0,y*256+256),wand);
		g.add(p6);add(p6);}
	}}
	m.eng.add(g);
	
	//create player1
	this.g=new Group();
	// The car is a 64 by 32 by 32 box centred on the origin, with a four-triangle nose reaching to
	// x=48, so it faces +x.
	Polygon p1=new Polygon(new Vektor(-32,-16,-16),new Vektor(-32,16,-16),new Vektor(-32,16,16),new Vektor(-32,-16,16),p1back);
	Polygon p2=new Polygon(new Vektor(32,-16,-16),new Vektor(-32,-16,-16),new Vektor(-32,16,-16),new Vektor(32,16,-16),p1side);
	Polygon p3=new Polygon(new Vektor(32,-16,16),new Vektor(-32,-16,16),new Vektor(-32,16,16),new Vektor(32,16,16),p1side);		
	Polygon p4=new Polygon(new Vektor(32,-16,-16),new Vektor(-32,-16,-16),new Vektor(-32,-16,16),new Vektor(32,-16,16),p1side);
	Polygon p5=new Polygon(new Vektor(32,16,-16),new Vektor(-32,16,-16),new Vektor(-32,16,16),new Vektor(32,16,16),p1side);
	Polygon p6=new Polygon(new Vektor(32,16,16),new Vektor(32,-16,16),new Vektor(48,0,0),p1front);
	Polygon p7=new Polygon(new Vektor(32,16,-16),new Vektor(32,-16,-16),new Vektor(48,0,0),p1front);
	Polygon p8=new Polygon(new Vektor(32,16,16),new Vektor(32,16,-16),new Vektor(48,0,0),p1front);
	Polygon p9=new Polygon(new Vektor(32,-16,16),new Vektor(32,-16,-16),new Vektor(48,0,0),p1front);
	
	this.g.add(p1);this.g.add(p2);this.g.add(p3);this.g.add(p4);this.g.add(p5);this.g.add(p6);this.g.add(p7);this.g.add(p8);this.g.add(p9);	
	// The mesh is built at the origin and then shifted to the start tile.
	this.g.transform((short)xpos,(short)ypos,(short)zpos);
	m.eng.add(this.g);
	
	//create player2
	if(racen==true)
	{this.g2=new Group();
	Polygon p10=new Polygon(new Vektor(-32,-16,-16),new Vektor(-32,16,-16),new Vektor(-32,16,16),new Vektor(-32,-16,16),p2back);
	this.g2.add(p10);
	Polygon p11=new Polygon(new Vektor(32,-16,-16),new Vektor(-32,-16,-16),new Vektor(-32,16,-16),new Vektor(32,16,-16),p2side);
	this.g2.add(p11);
	Polygon p12=new Polygon(new Vektor(32,-16,16),new Vektor(-32,-16,16),new Vektor(-32,16,16),new Vektor(32,16,16),p2side);		
	this.g2.add(p12);
	Polygon p13=new Polygon(new Vektor(32,-16,-16),new Vektor(-32,-16,-16),new Vektor(-32,-16,16),new Vektor(32,-16,16),p2side);
	this.g2.add(p13);
	Polygon p14=new Polygon(new Vektor(32,16,-16),new Vektor(-32,16,-16),new Vektor(-32,16,16),new Vektor(32,16,16),p2side);
	this.g2.add(p14);
	Polygon p15=new Polygon(new Vektor(32,16,16),new Vektor(32,-16,16),new Vektor(48,0,0),p2front);
	this.g2.add(p15);
	Polygon p16=new Polygon(new Vektor(32,16,-16),new Vektor(32,-16,-16),new Vektor(48,0,0),p2front);
	this.g2.add(p16);
	Polygon p17=new Polygon(new Vektor(32,16,16),new Vektor(32,16,-16),new Vektor(48,0,0),p2front);
	this.g2.add(p17);
	Polygon p18=new Polygon(new Vektor(32,-16,16),new Vektor(32,-16,-16),new Vektor(48,0,0),p2front);
	this.g2.add(p18);
	m.eng.add(this.g2);
	this.g2.transform((short)xpos2,(short)ypos2,(short)zpos2);
	}}catch(Exception e){}
	
	//main loop, including engine, keyevents, replay of the recorded opponent.
	int rtime=0,keycode=0,rkey=0;
	int opt=0;
	m.l1.setText("XRace3DTex");
	double zoom=0.8,eye=0.6;
	int width=m.getWidth();int height=m.getHeight();	
	Screen3D s3 = m.eng.getScreen3D();s3.setSize(width, height);	
	s3.setPhysicalScreenWidth(zoom);s3.setPhysicalScreenHeight(eye);	
	while(running)
	{try{
		//camera
	 double m_fRotateY=alpha;
	 double m_fRotateX=beta;
	//player1, motion and collision detection
	 double mdz=0,mdx=0,mdy=0; 
	// A zero speed is swapped for 1.1 so the direction below can still be computed and divided by
	// power; no move is applied at 1.1, and power goes back to 0 after the probe.
	if(power==0){power=1.1;}
	// The direction comes from the heading: md=-cos(palpha)*power and mdz=-sin(palpha)*power. For
	// example, palpha=0, pbeta=0, power=2 gives mdx=2, mdy=0, mdz=0, a move along the nose.
	double md=-Math.sin((Math.PI/2-palpha))*power;
	mdz=-Math.cos((Math.PI/2-palpha))*power;
	mdx=-Math.cos(-pbeta)*md; 
	mdy=Math.sin(-pbeta)*md;
	axpos=xpos;aypos=ypos;azpos=zpos;
	if(power!=1.1){xpos+=mdx;ypos+=mdy;zpos+=mdz;}	
	
	double axistest=48;
	// The probe point lies 48 units along the unit direction, at the nose tip; because each
	// component is divided by power, it stays in front of the nose even when power is negative.
	double xaxis=xpos,yaxis=ypos,zaxis=zpos; if(power!=0)
	{xaxis=xpos+mdx/power*axistest;
	yaxis=ypos+mdy/power*axistest;
	zaxis=zpos+mdz/power*axistest;}
	if(power==1.1){power=0;}
	int x=(int)Math.floor(xaxis/256);
	int y=(int)Math.floor(zaxis/256);
	boolean goon=false;
	if(x>=0&&y>=0&&x<30&&y<18){
	// Passable cells are 1, 3, 4 and 5; a probe outside the grid or outside heights 0 to 255
	// leaves goon false.
	if(screen[x][y]>=1&&screen[x][y]<=5&&screen[x][y]!=2){goon=true;}
	// A lap counts only after crossing a 5 cell and then reaching a 3 or 4 cell, so rolling back
	// and forth over the start line adds no laps.
	if(screen[x][y]==5){half=true;}
	if(screen[x][y]==4||screen[x][y]==3){if(half==true){laps++;half=false;}}
	if(yaxis<0||yaxis>=256){goon=false;}}
		
	// The mesh is moved by the change in truncated integer positions, because transform takes
	// shorts.
	int xs=(int)xpos-(int)axpos;
	int ys=(int)ypos-(int)aypos;
	int zs=(int)zpos-(int)azpos;		
	// If the move is blocked, the position reverts to its value before this frame and the car
	// stops.
	if(goon==true){
	g.transform((short)xs,(short)ys,(short)zs);}
	else{xpos=axpos;ypos=aypos;zpos=azpos;power=0;}
	
	if(laps==1){m.l2.setText("lap 1 completed!");}
	// Clearing the other racer's counter keeps the opposite result message from also being set.
	if(laps==2){m.l2.setText("You have won!");laps2=0;}
	if(laps2==2){m.l2.setText("You have lost!");laps=0;}
	//player2, motion and collision detection
	 if(racen==true)
	 {double mdz2=0,mdx2=0,mdy2=0; 
		// The second car repeats player one's motion and collision steps, using its own fields and
		// its own half flag.
		if(power2==0){power2=1.1;}
		double md2=-Math.sin((Math.PI/2-palpha2))*power2;
		mdz2=-Math.cos((Math.PI/2-palpha2))*power2;
		mdx2=-Math.cos(-pbeta2)*md2; 
		mdy2=Math.sin(-pbeta2)*md2;
		axpos2=xpos2;aypos2=ypos2;azpos2=zpos2;
		if(power2!=1.1){xpos2+=mdx2;ypos2+=mdy2;zpos2+=mdz2;}	
		
		double axistest2=48;
		double xaxis2=xpos2,yaxis2=ypos2,zaxis2=zpos2; if(power2!=0)
		{xaxis2=xpos2+mdx2/power2*axistest2;
		yaxis2=ypos2+mdy2/power2*axistest2;
		zaxis2=zpos2+mdz2/power2*axistest2;}
		if(power2==1.1){power2=0;}
		int x2=(int)Math.floor(xaxis2/256);
		int y2=(int)Math.floor(zaxis2/256);
		boolean goon2=false;
		if(x2>=0&&y2>=0&&x2<30&&y2<18){
		if(screen[x2][y2]>=1&&screen[x2][y2]<=5&&screen[x2][y2]!=2){goon2=true;}
		if(screen[x2][y2]==5){half2=true;}
		if(screen[x2][y2]==4||screen[x2][y2]==3){if(half2==true){laps2++;half2=false;}}
		if(yaxis2<0||yaxis2>=256){goon2=false;}}
			
		int xs2=(int)xpos2-(int)axpos2;
		int ys2=(int)ypos2-(int)aypos2;
		int zs2=(int)zpos2-(int)azpos2;		
		if(goon2==true){
		g2.transform((short)xs2,(short)ys2,(short)zs2);}
		else{xpos2=axpos2;ypos2=aypos2;zpos2=azpos2;power2=0;}}
	
		double xt=xpos;double yt=ypos;double zt=zpos;
		Vektor v=new Vektor(0,0,(short)zt);
		Vektor c=new Vektor(0,0,0);
		v.x=(short)xt;
		v.y=(short)yt;
		// Camera offset in spherical form. With the start values alpha=pi/2, beta=-pi/2, dist=128,
		// dv=-128 and c is about (0,0,-128), so the camera sits 128 units along +z from the car at
		// the same height.
		double dv=Math.sin(m_fRotateX)*dist;
		c.x=(short)(Math.cos(m_fRotateY)*dv);
		c.y=(short)(Math.cos(m_fRotateX)*dist);
		c.z=(short)(Math.sin(m_fRotateY)*dv);
		double X = v.x - c.x;
		double Y = v.y - c.y;
		double Z = v.z - c.z;
		double m_fPitch=Math.PI/4;
		double m_fYaw=Math.PI/4;
		// The fixed 45 degree pitch and yaw give the direction the intro camera is pulled back
		// along.
		float fm = (float)Math.cos(-(float)m_fPitch);
		float n = (float)Math.sin(-(float)m_fPitch);
		float f = (float)(n * Math.sin((float)(m_fYaw+Math.PI)));
		float k = (float)(n * Math.cos((float)(m_fYaw+Math.PI)));
		Vektor v1=new Vektor((int)X,(int)Y,(int)Z);
		m.eng.setCam(v1,(float)(m_fRotateY+Math.PI),(float)-m_fRotateX);
		//intro camera flight towards the player
		if(adist>0){adist-=128;
			Vektor v2=new Vektor((int)(X-adist*k),(int)(Y-adist*fm),(int)(Z-adist*f));
		m.eng.setCam(v2,(float)((float)(m_fYaw+Math.PI)),(float)-m_fPitch);}
		int w=width,h3=height;
		// A fresh buffer of the owner's size is rendered each frame, waited on, and handed to the
		// canvas; the 100 ms sleep caps the loop near ten frames a second.
		ImageComponent2D offScreen = new ImageComponent2D(ImageComponent2D.FORMAT_RGBA,new BufferedImage(w, h3, BufferedImage.TYPE_INT_ARGB));
		m.eng.setOffScreenBuffer(offScreen);
		m.eng.renderOffScreenBuffer();
		m.eng.waitForOffScreenRendering();
		BufferedImage img=m.eng.getOffScreenBuffer().getImage();
		canvas.img=img;
		canvas.repaint();
		Thread.sleep(100);
		
		//input
		keycode=m.eng.getKeyCode();
		// opt counts the frames without a recorded key. It is stored with each recorded key as the
		// delay before that key.
		if(keycode==0){opt++;}
		if(keycode!=0){
		// Only steering and throttle keys are recorded, as two records: the frame count since the
		// previous recorded key, then the key code.
		if(race==true&&(keycode==KeyEvent.VK_LEFT||keycode==KeyEvent.VK_RIGHT||keycode==KeyEvent.VK_ENTER||keycode==KeyEvent.VK_DELETE))
		{String rec1=""+opt,rec2=""+keycode;
		byte[] data1 = rec1.getBytes();byte[] data2 = rec2.getBytes();
		recordStore.addRecord(data1, 0, data1.length);recordStore.addRecord(data2, 0, data2.length);opt=0;}else{opt++;}
		
		if(race==true)
      {if(keycode==KeyEvent.VK_LEFT){
		// rotLeft turns about the origin, so the car is moved to the origin, unpitched, turned by
		// 12 degrees (pi/15), repitched and moved back; palpha changes by the same step so motion
		// follows the mesh.
		g.transform((short)-xpos,(short)-ypos,(short)-zpos);
		g.rotUp((float)-(pbeta-0));palpha-=0.20943951023931953;
		g.rotLeft(-0.20943952F);g.rotUp((float)(pbeta-0));
		g.transform((short)xpos,(short)ypos,(short)zpos);}
      else if(keycode==KeyEvent.VK_RIGHT){
		g.transform((short)-xpos,(short)-ypos,(short)-zpos);
		g.rotUp((float)-(pbeta-0));palpha+=0.20943951023931953;
		g.rotLeft(0.20943952F);g.rotUp((float)(pbeta-0));
		g.transform((short)xpos,(short)ypos,(short)zpos);}
		else if(keycode==KeyEvent.VK_ENTER){power+=1;}
		else if(keycode==KeyEvent.VK_DELETE){power-=1;}
		else if(keycode==KeyEvent.VK_SPACE){race=false;}}
      else{if(keycode==KeyEvent.VK_LEFT){alpha-=0.20943951023931953;}
		else if(keycode==KeyEvent.VK_RIGHT){alpha+=0.20943951023931953;}
		else if(keycode==KeyEvent.VK_DOWN){beta-=0.20943951023931953;}
		else if(keycode==KeyEvent.VK_UP){beta+=0.20943951023931953;}
		else if(keycode==KeyEvent.VK_ENTER){dist+=10;}
		else if(keycode==KeyEvent.VK_DELETE){dist-=10;}
		else if(keycode==KeyEvent.VK_SPACE){race=true;}}}
  
		if(racen==true)
		{"1000".getBytes();int rcomp=0;
		// The next recorded key is kept in rkey and applied once its frame delay has run out. rtime
		// is counted down by one for each frame.
		if(rtime<=0&&rkey==0)
		{try{byte[] dat=rs.getRecord(rnum);rtime=Integer.parseInt(new String(dat));
		// When no records remain, rtime=1000 holds off the next read for 1000 frames.
		byte[] dak=rs.getRecord(rnum+1);rnum+=2;rkey=Integer.parseInt(new String(dak));}catch(Exception e){rkey=0;rtime=1000;}}
		if(rtime<=0){rcomp=rkey;rkey=0;}else{rtime--;}
		if(rcomp!=0)
		{ int comp=rcomp;
		if(comp==KeyEvent.VK_LEFT){g2.transform((short)-xpos2,(short)-ypos2,(short)-zpos2);g2.rotUp((float)-(pbeta2-0));palpha2-=0.20943951023931953;
		g2.rotLeft(-0.20943952F);g2.rotUp((float)(pbeta2-0));g2.transform((short)xpos2,(short)ypos2,(short)zpos2);}
		else if(comp==KeyEvent.VK_RIGHT){
		g2.transform((short)-xpos2,(short)-ypos2,(short)-zpos2);g2.rotUp((float)-(pbeta2-0));palpha2+=0.20943951023931953;
		g2.rotLeft(0.20943952F);g2.rotUp((float)(pbeta2-0));g2.transform((short)xpos2,(short)ypos2,(short)zpos2);}
		else if(comp==KeyEvent.VK_ENTER){power2+=1;}
		else if(comp==KeyEvent.VK_DELETE){power2-=1;}}}	
	}catch(Exception e){e.printStackTrace();}}try{recordStore.closeRecordStore();rs.closeRecordStore();}catch(Exception e){}if(loadb){m.clearb=true;}}

	/**
	 * Appends by copying into an array one longer, so building n polygons costs on the order of n
	 * squared element copies.
	 */
	public void add(Polygon p)
	{int l=polygon.length;
	Polygon[] d=new Polygon[l+1];
	for(int x=0;x<l;x++){d[x]=polygon[x];}
	d[l]=p;polygon=d;}
}
