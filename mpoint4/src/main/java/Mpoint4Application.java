/*
 * Runs a small 3D flight game in a Swing window: generateWorld fills a 6x6x6 grid with randomly
 * typed cubes whose faces carry patterns read from text files, and a background thread asks for a
 * repaint about every 75 ms. Each paint applies pending arrow-key turns to the world polygons in
 * place, depth-sorts whole cube faces, detects entering and leaving a cube, projects vertices by
 * angle and draws into an offscreen image. The world then moves 4 units toward the viewer along x.
 * Flying through every type-0 cube wins, and leaving a cube of another type loses. Any non-arrow
 * key rebuilds everything.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.JFrame;

/**
 * Frame, render thread target and key listener in one; all game state sits in the fields below and
 * is shared by the render thread, paint and key handling.
 */
public class Mpoint4Application extends JFrame   // Hauptklasse (Application)
implements Runnable,KeyListener         // Thread und Keylistener implementiert
{ 
  /**
   * Keeps run() looping; newInstance clears it and joins the thread before starting a fresh one.
   */
  boolean laeuft=true;                   // booleansche Variablen
  /**
   * Set when the player leaves a cube whose type is not 0; paint then shows the loss message.
   */
  boolean hold=false;
  Image img;
  /**
   * Type (0 to 2) of the cube being built; makeCube and fillSquare copy it into sorte of each
   * polygon.
   */
  int gsorte=0;
  /**
   * Type of the last polygon found within distance 20 in sortPol, read when a cube is left.
   */
  int so=0;
  double rwinkel=0.0;
  /**
   * Type-0 cubes not yet flown through; reaching 0 wins.
   */
  int teile=0;
  Graphics h;
  Thread th;
  int t=0;
  /**
   * Number of used slots in p; entries at and above it are ignored.
   */
  int pnummer=0;
  int fol;
  /**
   * Number of pattern polygons in zp from the last loadSpr.
   */
  int polys;
  /**
   * fliegraus marks the frame in which innen stops being true; innen holds while at least 24
   * polygons are within distance 20.
   */
  boolean fliegraus=false;
  boolean innen=false;
  boolean rotUp,rotDown,rotLeft,rotRight;
  /**
   * Field of view in radians; convPol maps half of it to 200 pixels.
   */
  double view=Math.PI/2;
  int spr[][]=new int[20][20]; 
  /**
   * World polygons in draw order, changed in place by the rotations and rollAround.
   */
  ColPolygon p[]=new ColPolygon[100000];
  /**
   * Projected copies made each frame, index-aligned with p; null means fully hidden.
   */
  ColPolygon q[]=new ColPolygon[100000];  
  int ko, gr;
  long currentT=0;
  Zpol zp[]=new Zpol[1000];
  /**
   * Stops run() from repainting once a win or loss message is shown.
   */
  boolean susp=false;
  private static final long serialVersionUID = -7116908423064829843L;

  public Mpoint4Application()               
 
    { super("Astro Solutions Cubeworld");       
      this.pack();
      this.setSize(440,480);
      // Offscreen buffer; paint draws into it through h and copies it to the window in one call.
      img = createImage(640,440);
      h = img.getGraphics();
      th = new Thread(this);                   // Thread wird initialisiert
      loadSpr("spr.txt");
      generateWorld();
      th.start();                              // Thread erst mit fertiger Welt gestartet
      
      
    this.setFocusable(true);                   // Fokussierbar
    this.requestFocus();                       // Fokus geholt
    this.addKeyListener(this);
    this.setDefaultCloseOperation(EXIT_ON_CLOSE);
    currentT=System.currentTimeMillis();   // Zeit-Variable wird initialisiert
    this.setVisible(true);
 
      
     }

  /**
   * Exceptions from the sleep are swallowed, so the loop ends only when laeuft becomes false.
   */
  public void run()                                // Thread-Operationen:
    { while( laeuft ) 
        { try
          { Thread.sleep(75 );                // Pause
            if (!susp)
            repaint();                           // repaint() ---> update ---> paint()
          }
          catch( Exception e )
          { }
        }
    }

/**
 * Restarts the game: stops and joins the old thread so it no longer repaints while state is reset,
 * clears the game fields, rebuilds arrays, buffer and world, then starts a new thread.
 */
public void newInstance()
{
	
	
		laeuft=false;
		try { th.join(); }
		catch (Exception e){ }
		  laeuft=true;
		  susp=false;
		  hold=false;
		  gsorte=0;
		  so=0;
		  rwinkel=0.0;
		  teile=0;
		  t=0;
		  pnummer=0;
		  fol=0;
		  polys=0;
		  fliegraus=false;
		  innen=false;
		  rotUp=false;
		 rotDown=false;
		 rotLeft=false;
		rotRight=false;
		  view=Math.PI/2;
		  p=new ColPolygon[100000];         
		  q=new ColPolygon[100000];  
		  zp=new Zpol[1000];
		 img = createImage(640,440);
	     h = img.getGraphics();
		 loadSpr("astro.txt");
	      generateWorld();
	      th = new Thread(this);                   // Thread wird initialisiert
	      currentT=System.currentTimeMillis();   // Zeit-Variable wird initialisiert
	      // The clock restarts just before the thread, so the shown seconds count from the rebuilt
	      // world.
	      th.start();
	  
	
}
  /**
   * Each rotation flag is consumed here, so one keypress turns the world once. Order matters:
   * sortPol sets innen, fliegraus and the draw order, removal and convPol work on that order, and
   * rollAround moves the world only after drawing.
   */
  public synchronized void paint(Graphics g)      // paint-Methode
{ 
	
	if (rotLeft) { rotLeft=false;
		// Example: -180-5 = -185 is below -180 and wraps to 175.
		rwinkel-=5; if (rwinkel< -180) rwinkel=175; rotLeft();}
	if (rotRight){ rotRight=false;
		rwinkel+=5;if (rwinkel> 180) rwinkel=-175; rotRight();}
	if (rotUp) {rotUp=false; rotUp();}
	if (rotDown){rotDown=false;  rotDown();}
    sortPol();
    // Leaving a cube: polygons closer than 30 are removed, which drops the cube just passed
    // through.
    if (fliegraus)
    {
    	for (int t=0; t<pnummer;t++)
	    	if (p[t].entf()<30) {p[t]=null; }
    	int t=0;
        // Survivors are cloned into dq at their old index and packed to the front of p, keeping
        // sortPol's order; with 5 polygons and 1 and 3 removed, p becomes 0,2,4 and pnummer 3.
        ColPolygon dq[]=new ColPolygon[100000];   // exchangedPolygon[]
        for (int arg=0;arg<pnummer;arg++)
	    if (p[arg]!=null) { dq[arg]=p[arg].clon(); }
        for (int arg=0;arg<pnummer;arg++)
    	    if (dq[arg]!=null) { p[t]=dq[arg]; t++;  }
        pnummer=t;
    // Leaving a type 1 or 2 cube loses; leaving a type 0 cube collects it.
    if (so==2) hold=true;
    else if (so==1) hold=true;
    else teile--;
    }
    convPol();
    h.setColor(Color.white);
    h.fillRect(0,0,640,440);
    // Drawing is confined to the left 400 pixels.
    h.clipRect(0,0,400,440);
   
   
    h.setColor(Color.black);
    
    int t=(int)((System.currentTimeMillis()-currentT)/1000);
    h.drawString(""+t,10,40);
    
    for (int arg=0;arg<pnummer;arg++)        // für jedes Polygon(bzw. Viereck)
	  { if (q[arg]!=null)
	    {
	      java.awt.Polygon z=new java.awt.Polygon();	      
	      for (int m=0; m<q[arg].v.length;m++)
	      z.addPoint(200+(int)q[arg].v[m].x,240+(int)q[arg].v[m].y); //Punkt in Polygon eintragen
      	  // Face outlines are made white; here they are recoloured magenta on the world polygon
      	  // itself.
      	  if (p[arg].c==Color.white) p[arg].c=Color.magenta;
      	  h.setColor(p[arg].c);
	      h.fillPolygon(z);
	      }
	  }
     rollAround();
   
     if (hold) {
    	 h.setColor(Color.black);
		  h.drawString("You have lost (Crash!!!) press key", 100, 100);
		  susp=true; 
	
	}
	 // Also true on the first frame when generateWorld made no type-0 cube.
	 if (teile==0) {
    	 h.setColor(Color.black);
		  h.drawString("You have won (Yes!!!) press key", 100, 100);
		  susp=true; 
	
	}
	
     g.drawImage(img,0,0,this);
}

/**
 * Orders p back to front by face groups: makeCube stores each face outline (wfield) followed by
 * its pattern polygons, so a group starts at a wfield polygon. Groups are copied from clones in p2
 * back into p by falling outline distance, so nearer faces draw over farther ones.
 */
public void sortPol() 
{
	
	double ent[] = new double[100000];
	boolean visi[] = new boolean[100000];
	ColPolygon p2[]=new ColPolygon[100000];
	double nextent;
	int z=0;
	int count,lastpos;
	int j=0;
	count=0;
	int instart[]=new int[100000];
	int inzahl[]=new int[100000];
	int s=0;
	int t=0;
	for (int arg=0;arg<pnummer;arg++)
	{ count++;
	  // Clones let groups be written back into p without overwriting entries still to be read.
	  p2[arg]=p[arg].clon();
	  double d=p[arg].entf();
	  if (d <=20) { t++; so=p[arg].sorte;}
	  if (p[arg].wfield){
		  ent[z]=d;
		  instart[z]=arg;
		  // count spans every polygon since the previous outline, so inzahl[z] gets the size of
		  // the previous group and group j's size sits in inzahl[j+1]. Example: outlines at 0 and
		  // 5 give inzahl[1]=5, covering indices 0 to 4.
		  if (count!=0)
		  inzahl[z]=count;
		  z++;
		  count=0;}
	  if (t>=24) { innen=true; s=1; }
	}
	
	fliegraus=false;
	// Inside last frame but not in this one means the cube was just left.
	if (innen) if (s==0) { innen=false; fliegraus=true;}
	
	
	// The last group has no following outline, so its size is the polygons after it plus the
	// outline itself.
	inzahl[z]=count+1;
	count=0;
	for (int arg=0;arg<z;arg++)
	{nextent=-100000;
	j=0;
	for (int arg2=0;arg2<z;arg2++)
	{if (ent[arg2] >=nextent && !visi[arg2]){{nextent=ent[arg2]; j=arg2;}}
	}
		visi[j]=true;
		lastpos=instart[j];
		for (int src=lastpos;src<instart[j]+inzahl[j+1];src++)
		{                                                 
		p[count]=p2[src];
		count++;
		}
		
		}
	
}

/**
 * Projects each vertex by angle with x as the viewing axis: horizontal is atan(y/x) and vertical
 * atan(z/x), each scaled so view/2 becomes 200. Example: with view π/2, y = x gives π/4, hence
 * 200, drawn at 400, the clip edge.
 */
public void convPol()
{
	double x,y,z;
	int unsichtbar=0;
	
	for (int arg=0;arg<pnummer;arg++)
	{final int s=p[arg].v.length;
	q[arg]=p[arg].clon();
	  unsichtbar=0;
	  for (int a1=0;a1<s;a1++) 
	  {
		  x=p[arg].v[a1].x;
		  y=p[arg].v[a1].y;
		  z=p[arg].v[a1].z;
		  double winkel=Math.atan(y/x);
		  double winkel2=Math.atan(z/x);
		  winkel=winkel/(view/2)*200;
		  winkel2=winkel2/(view/2)*200;
		 // Inside a cube, vertices more than 150 from centre also count as hidden; outside, only
		 // those at or behind the viewer.
		 if (innen) {
		if ((winkel>150 || winkel<-150 || winkel2>150 || winkel2<-150)|| x<=0) unsichtbar++; 
		 }
		 else 
		 { if (x<=0)  unsichtbar++;  
		 }
		 // q keeps depth in z and screen coordinates in x and y.
		 q[arg].v[a1].z=x;
		 q[arg].v[a1].x=winkel;
		 q[arg].v[a1].y=winkel2;
		 // With x negative the quotient flips sign, so the angles are negated back.
		 if (x<0)
		 {   q[arg].v[a1].x=-winkel;
			  q[arg].v[a1].y=-winkel2;}
		 }	
      // A polygon is dropped only when all of its vertices are hidden.
      if (unsichtbar==p[arg].v.length) q[arg]=null;
	}

}
public static void main(String[] args)             // main-Methode ---> Konstruktor
    {  
    	// call Constructor
       new Mpoint4Application();                           

    }

public void keyTyped(KeyEvent e){}
public void keyPressed(KeyEvent f)
{this.requestFocus(); process(f); }


public void keyReleased(KeyEvent k){}

/**
 * Only sets flags that paint consumes under the same lock; up sets rotDown and down sets rotUp.
 */
public synchronized void process(KeyEvent e)
{
	int code=e.getKeyCode();
	if (code==KeyEvent.VK_UP) {
		rotDown=true;
		}
	else
	if (code==KeyEvent.VK_DOWN){
		rotUp=true;}
	else
	if (code==KeyEvent.VK_LEFT) {
		rotLeft=true;}
	else
	if (code==KeyEvent.VK_RIGHT) {
		rotRight=true;}
	else newInstance();

}

/**
 * Turns every vertex 2 degrees about the origin in the x-z plane, opposite to rotDown.
 */
public void rotUp()
{
	for (int arg=0;arg<pnummer;arg++)
       if (p[arg]!=null)
	    {final int s=p[arg].v.length; 
		  for (int a1=0;a1<s;a1++) 
		  {      
			  	double radius;                                                               
			  	double x=p[arg].v[a1].x;
			 	double z=p[arg].v[a1].z;
			 	// atan covers half a circle; adding π for negative x and 2π for negative results
			 	// gives the full angle in 0 to 2π.
			 	double tangle=Math.atan(z/x);
			 	if (x<0) tangle+=Math.PI;
			 	if (tangle <0) tangle=2*Math.PI+tangle;
			 	tangle-=2*Math.PI/180;
			 	// The radius is kept, so only the angle moves; (10,0) becomes about (9.99,-0.35).
			 	radius=Math.sqrt(x*x+z*z);
			 	p[arg].v[a1].x=radius*Math.cos(tangle);
			 	p[arg].v[a1].z=radius*Math.sin(tangle);
		  }
	    }
}
public void rotDown()
{
	for (int arg=0;arg<pnummer;arg++)
       if (p[arg]!=null)
	    {final int s=p[arg].v.length; 
		  for (int a1=0;a1<s;a1++) 
		  {      
			  	double radius;                                                               
			  	double x=p[arg].v[a1].x;
			 	double z=p[arg].v[a1].z;
			 	double tangle=Math.atan(z/x);
			 	if (x<0) tangle+=Math.PI;
			 	if (tangle <0) tangle=2*Math.PI+tangle;
			 	tangle+=2*Math.PI/180;
			 	radius=Math.sqrt(x*x+z*z);
			 	p[arg].v[a1].x=radius*Math.cos(tangle);
			 	p[arg].v[a1].z=radius*Math.sin(tangle);
		  }
	    }
}

/**
 * Same as rotUp but in the x-y plane, raising the angle by 2 degrees; rotRight lowers it.
 */
public void rotLeft()
{
	for (int arg=0;arg<pnummer;arg++)
       if (p[arg]!=null)
	    {final int s=p[arg].v.length; 
		  for (int a1=0;a1<s;a1++) 
		  {      
			  	double radius;                                                               
			  	double x=p[arg].v[a1].x;
			 	double y=p[arg].v[a1].y;
			 	double tangle=Math.atan(y/x);
			 	if (x<0) tangle+=Math.PI;
			 	if (tangle <0) tangle=2*Math.PI+tangle;
			 	tangle+=2*Math.PI/180;
			 	radius=Math.sqrt(x*x+y*y);
			 	p[arg].v[a1].x=radius*Math.cos(tangle);
			 	p[arg].v[a1].y=radius*Math.sin(tangle);
		  }
	    }
	
	
}

public void rotRight()
{
	for (int arg=0;arg<pnummer;arg++)
       if (p[arg]!=null)
	    {final int s=p[arg].v.length; 
		  for (int a1=0;a1<s;a1++) 
		  {      
			  	double radius;                                                               
			  	double x=p[arg].v[a1].x;
			 	double y=p[arg].v[a1].y;
			 	double tangle=Math.atan(y/x);
			 	if (x<0) tangle+=Math.PI;
			 	if (tangle <0) tangle=2*Math.PI+tangle;
			 	tangle-=2*Math.PI/180;
			 	radius=Math.sqrt(x*x+y*y);
			 	p[arg].v[a1].x=radius*Math.cos(tangle);
			 	p[arg].v[a1].y=radius*Math.sin(tangle);
		  }
	    }
	
}

/**
 * Forward motion: every vertex shifts 4 units along -x per frame.
 */
public void rollAround()
{
	for (int arg=0;arg<pnummer;arg++)
       if (p[arg]!=null)
	    {final int s=p[arg].v.length; 
		  for (int a1=0;a1<s;a1++) 
		  {      
			
			  	
			 	p[arg].v[a1].x=p[arg].v[a1].x-4;
			 	
		  }
	    }
	
}




/**
 * Visits the 216 centres of a grid spaced 60 apart from (150,10,20) and builds a cube at each with
 * chance 1 in 5, with a random pattern file and type; only type 0 adds to teile.
 */
public void generateWorld()
{ 
	
	
	for (int i=0;i<6;i++)
	 for (int j=0;j<6;j++)
		 for (int k=0;k<6;k++)
		 { Vektor v=new Vektor((i*60)+150,(j*60)+10 ,(k*60)+20);
		 if ((int)(Math.random()*5)==0)
		 {
		 int sp=(int)(Math.random()*3);
		 
		          // The pattern must be loaded before makeCube, since fillSquare reads zp and
		          // polys.
		          if (sp==0) loadSpr("astro.txt");
			 else if (sp==1) loadSpr("hole.txt");
			 else if (sp==2) loadSpr("fire.txt");
		 gsorte=sp;
		 if (gsorte==0) teile++;
		 makeCube(v); 
		 }
		 }
	
} 


/**
 * Commits the outline makeCube placed at p[pnummer], then appends one polygon per pattern entry on
 * that face. The axis where all four corners agree picks the plane; pattern coordinates run 0 to
 * 20 and are scaled by extent/20, so on a 20-unit face point (5,20) lands 5 and 20 units from the
 * lowest corner.
 */
public void fillSquare(ColPolygon vk) 
{  pnummer++;
   double xmin=1000000,ymin=1000000,zmin=1000000;
   for (int i=0;i<4;i++)
   { if (vk.v[i].x<xmin) xmin=vk.v[i].x; 
     if (vk.v[i].y<ymin) ymin=vk.v[i].y; 
     if (vk.v[i].z<zmin) zmin=vk.v[i].z;
   }	  
   double xmax=-1000000,ymax=-1000000,zmax=-1000000;
   for (int i=0;i<4;i++)
   { if (vk.v[i].x>xmax) xmax=vk.v[i].x; 
     if (vk.v[i].y>ymax) ymax=vk.v[i].y; 
     if (vk.v[i].z>zmax) zmax=vk.v[i].z;
   }
   if (xmax==xmin) for (int q=0;q<polys;q++)
   { double yscal=(ymax-ymin)/20;
     double zscal=(zmax-zmin)/20;
     Color c=Color.black;
     // Colour codes 0 to 7; any other code stays black.
     if (zp[q].colnr==0) c=Color.black;
     if (zp[q].colnr==1) c=Color.green;
     if (zp[q].colnr==2) c=Color.blue;
     if (zp[q].colnr==3) c=Color.red;
     if (zp[q].colnr==4) c=Color.magenta;
     if (zp[q].colnr==5) c=Color.yellow;
     if (zp[q].colnr==6) c=Color.darkGray;
     if (zp[q].colnr==7) c=Color.white;
     Vektor vs[]=new Vektor[zp[q].elements];
     for (int w=0;w<zp[q].elements;w++) vs[w]=new Vektor(xmax,ymin+yscal*zp[q].zz[w].x,zmin+zscal*zp[q].zz[w].y);
     p[pnummer]=new ColPolygon(vs,c); p[pnummer].sorte=gsorte; pnummer++; }
   
   
   if (ymax==ymin) for (int q=0;q<polys;q++)
   { double xscal=(xmax-xmin)/20;
     double zscal=(zmax-zmin)/20;
     Color c=Color.black;
     if (zp[q].colnr==0) c=Color.black;
     if (zp[q].colnr==1) c=Color.green;
     if (zp[q].colnr==2) c=Color.blue;
     if (zp[q].colnr==3) c=Color.red;
     if (zp[q].colnr==4) c=Color.magenta;
     if (zp[q].colnr==5) c=Color.yellow;
     if (zp[q].colnr==6) c=Color.darkGray;
     if (zp[q].colnr==7) c=Color.white;
   Vektor vs[]=new Vektor[zp[q].elements];
   for (int w=0;w<zp[q].elements;w++) vs[w]=new Vektor(xmin+xscal*zp[q].zz[w].x,ymax,zmin+zscal*zp[q].zz[w].y);
   p[pnummer]=new ColPolygon(vs,c); p[pnummer].sorte=gsorte; pnummer++; }
   
   
   if (zmax==zmin) for (int q=0;q<polys;q++)
   { double xscal=(xmax-xmin)/20;
     double yscal=(ymax-ymin)/20;
   Color c=Color.black; 
   if (zp[q].colnr==0) c=Color.black;
   if (zp[q].colnr==1) c=Color.green;
   if (zp[q].colnr==2) c=Color.blue;
   if (zp[q].colnr==3) c=Color.red;
   if (zp[q].colnr==4) c=Color.magenta;
   if (zp[q].colnr==5) c=Color.yellow;
   if (zp[q].colnr==6) c=Color.darkGray;
   if (zp[q].colnr==7) c=Color.white;
   
   Vektor vs[]=new Vektor[zp[q].elements];
   for (int w=0;w<zp[q].elements;w++) vs[w]=new Vektor(xmin+xscal*zp[q].zz[w].x,ymin+yscal*zp[q].zz[w].y,zmax);
   p[pnummer]=new ColPolygon(vs,c); p[pnummer].sorte=gsorte; pnummer++;
   }
}
   

/**
 * Builds a rectangle in the plane at x, corners walking around its edge, and appends it to p
 * without setting sorte.
 */
public void createYzPol(double x,double y1,double z1,double x2,double y2,double z2,Color c)
{ 
	Vektor[] v=new Vektor[4];
	v[0]=new Vektor(x,y1,z1);
	v[1]=new Vektor(x,y2,z1);
	v[2]=new Vektor(x,y2,z2);
	v[3]=new Vektor(x,y1,z2);
    p[pnummer]=new ColPolygon(v,c);
    pnummer++;	
}

/**
 * Same kind of rectangle in the plane at y.
 */
public void createXzPol(double x1,double y,double z1,double x2,double y2,double z2,Color c)
{
    Vektor[] v=new Vektor[4];
	v[0]=new Vektor(x1,y,z1);
	v[1]=new Vektor(x2,y,z1);
	v[2]=new Vektor(x2,y,z2);
	v[3]=new Vektor(x1,y,z2);

    p[pnummer]=new ColPolygon(v,c);
    pnummer++;	
    
}

/**
 * Same kind of rectangle in the plane at z.
 */
public void createXyPol(double x1,double y1,double z,double x2,double y2,double z2,Color c)
{
	Vektor[] v=new Vektor[4];
	v[0]=new Vektor(x1,y1,z);
	v[1]=new Vektor(x2,y1,z);
	v[2]=new Vektor(x2,y2,z);
	v[3]=new Vektor(x1,y2,z);
    p[pnummer]=new ColPolygon(v,c);
    pnummer++;
    
    
}
/**
 * Reads integers one per line: polygon count, then per polygon its colour code, point count and
 * that many x,y pairs. Any read or parse error is swallowed, leaving polys and entries read so far
 * as they stand.
 */
public void loadSpr(String s)
{
	
	FileInputStream fis;
    BufferedReader br;
    String str;
	try
	  { fis=new FileInputStream(s);
	    br=new BufferedReader(new InputStreamReader(fis));
        str=br.readLine() ;
	    int anzahl=new Integer(str).intValue();
	    polys=anzahl;
	    for (int g=0;g<anzahl;g++)
           { str=br.readLine() ;
	         int colnr=new Integer(str).intValue();
	         zp[g]=new Zpol();
	         zp[g].colnr=colnr;
	         str=br.readLine() ;
	         int elements=new Integer(str).intValue();
	         zp[g].elements=elements;
	         for (int f=0;f<elements;f++) 
	        { str=br.readLine() ;
	   	      int x=new Integer(str).intValue();
	          str=br.readLine() ;
	          int y=new Integer(str).intValue();
	          zp[g].zz[f]=new Zve(x,y);
	       }
	        }
	    
 	    br.close();
	    fis.close();
	    
	 } 
	 catch (Exception ovg)
	 { }
     
} 	

/**
 * Builds a 20-unit cube around mont; each face is a white wfield outline followed by its pattern
 * from fillSquare, forming one group for sortPol.
 */
public void makeCube(Vektor mont) 
{
  Vektor v1=vecplus(mont,-10,-10,10);
  Vektor v2=vecplus(mont,10,-10,10);
  Vektor v3=vecplus(mont,10,10,10);
  Vektor v4=vecplus(mont,-10,10,10);
  Vektor v5=vecplus(mont,-10,-10,-10);
  Vektor v6=vecplus(mont,10,-10,-10);
  Vektor v7=vecplus(mont,10,10,-10);
  Vektor v8=vecplus(mont,-10,10,-10);
  ko++;
  p[pnummer]=new ColPolygon(vekArray(v1,v2,v3,v4),Color.white);
  p[pnummer].wfield=true;
  p[pnummer].sorte=gsorte;
  fillSquare(p[pnummer]);                 // fillSquare(<Polygon>)
  p[pnummer]=new ColPolygon(vekArray(v5,v6,v7,v8),Color.white);
  p[pnummer].wfield=true;
  p[pnummer].sorte=gsorte;
  fillSquare(p[pnummer]);                 // fillSquare(<Polygon>)
  p[pnummer]=new ColPolygon(vekArray(v5,v1,v4,v8),Color.white);
  p[pnummer].wfield=true;
  p[pnummer].sorte=gsorte;
  fillSquare(p[pnummer]);                 // fillSquare(<Polygon>)
  p[pnummer]=new ColPolygon(vekArray(v6,v2,v3,v7),Color.white);
  p[pnummer].wfield=true;
  p[pnummer].sorte=gsorte;
  fillSquare(p[pnummer]);                 // fillSquare(<Polygon>)
  p[pnummer]=new ColPolygon(vekArray(v4,v3,v7,v8),Color.white);
  p[pnummer].wfield=true;
  p[pnummer].sorte=gsorte;
  fillSquare(p[pnummer]);                 // fillSquare(<Polygon>)
  p[pnummer]=new ColPolygon(vekArray(v1,v2,v6,v5),Color.white);
  p[pnummer].wfield=true;
  p[pnummer].sorte=gsorte;
  fillSquare(p[pnummer]);                 // fillSquare(<Polygon>)
}

public Vektor vecplus(Vektor v,double x, double y, double z)
{
  Vektor v2=new Vektor(v.x+x,v.y+y,v.z+z);
  return v2;
}

/**
 * Copies the corners so faces sharing a corner hold separate Vektor objects; the in-place loops in
 * the rotations and rollAround then move each corner of a face exactly once.
 */
public Vektor[] vekArray(Vektor v1,Vektor v2,Vektor v3,Vektor v4)
{
  Vektor[] eck=new Vektor[4];
  eck[0]=new Vektor(v1.x,v1.y,v1.z);
  eck[1]=new Vektor(v2.x,v2.y,v2.z);
  eck[2]=new Vektor(v3.x,v3.y,v3.z);
  eck[3]=new Vektor(v4.x,v4.y,v4.z);
  return eck;
}


}                   // Klassendefinition Mpoint4Application zuende
