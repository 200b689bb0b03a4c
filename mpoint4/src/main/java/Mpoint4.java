/*
 * Runs a small 3D flight game as a Swing applet. A background thread asks for a repaint every 75
 * ms, and each paint applies queued arrow-key rotations, depth-sorts the world polygons in p,
 * projects them into q, draws them offscreen and shifts the world 4 units along x. The world is a
 * grid of randomly placed cubes whose faces carry detail polygons; loadSpr reads these into zp
 * from text templates and fillSquare lays them out. Flying through a cube of kind 0 lowers teile,
 * while kind 1 or 2 sets hold, and either end state sets susp so repainting stops until a
 * non-arrow key calls newInstance. paint and process are both synchronized, so a rebuild started
 * by a key does not overlap a frame.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JApplet;

public class Mpoint4 extends JApplet 
implements Runnable, KeyListener {

  /**
   * Keeps run looping; newInstance clears it and joins the thread so the old loop has ended before
   * a new thread starts.
   */
  boolean laeuft = true;
  /**
   * Set when the player leaves a cube of kind 1 or 2; paint then shows the losing message.
   */
  boolean hold = false;
  Image img;
  /**
   * Kind (0 to 2) of the cube being built; makeCube and fillSquare stamp it on every polygon they
   * create.
   */
  int gsorte = 0;
  /**
   * Kind of the last polygon that sortPol found within 20 of the viewer; it is read on the frame
   * the player leaves a cube.
   */
  int so = 0;
  /**
   * Heading kept in steps of 5 and wrapped by paint when it passes -180 or 180.
   */
  double rwinkel = 0;
  /**
   * Number of kind-0 cubes not yet flown through; reaching 0 wins.
   */
  int teile = 0;
  Graphics h;
  int t = 0;
  Thread th;
  /**
   * Count of filled slots at the front of p; q uses the same indices.
   */
  int pnummer = 0;

  int fol, polys;

  /**
   * True only for the frame on which the player has just left a cube.
   */
  boolean fliegraus = false;
  boolean innen = false;

  /**
   * Queued one-step rotations, set by process and cleared by paint when applied.
   */
  boolean rotUp; 
  boolean rotDown; 
  boolean rotLeft; 
  boolean rotRight; 

  /**
   * Field of view in radians; convPol maps half of it to 200 pixels.
   */
  double view = Math.PI/2;

  int spr[][] = new int[20][20];
  /**
   * World polygons in world coordinates, reordered every frame by sortPol; q holds their screen
   * projections at matching indices.
   */
  ColPolygon[] p = new ColPolygon[100000];
  ColPolygon[] q = new ColPolygon[100000];

  int ko, gr;

  long currentT = 0;

  /**
   * Face templates from the last loadSpr call; only the first polys entries are valid.
   */
  Zpol[] zp = new Zpol[1000];

  /**
   * When set, run stops requesting repaints, so the last frame stays on screen.
   */
  boolean susp = false;

  private static final long serialVersionUID = -7116908423064829843L;

  public void init () {
    setSize(400, 440);
    img = createImage(640, 440);
    h = img.getGraphics();
    th = new Thread(this);
    loadSpr("spr.txt");
    generateWorld();
    // The repaint thread starts only once the world is built, so paint never sees it half made.
    th.start();
    setFocusable(true);
    requestFocus();
    addKeyListener(this);
    currentT = System.currentTimeMillis();
    this.setVisible(true);
  }

  public void run () {
    while(laeuft) {
      try {
	Thread.sleep(75);
	// repaint only schedules a paint; the drawing itself happens on the AWT thread.
	if(!susp) repaint();	
      } catch(Exception e) {}
    }
  }

  public void newInstance () {

    // Stop the repaint loop first so no frame runs while the arrays are replaced.
    laeuft = false;

    try {
     th.join();
   } catch(Exception e) {}

   laeuft = true;
   susp = false; 
   hold = false;
   gsorte = 0;
   so = 0;
   rwinkel = 0;
   teile = 0;
   t = 0;
   pnummer = 0;
   fol = 0;
   polys = 0;

   fliegraus = false;
   innen = false;

   rotUp = false;
   rotDown = false;
   rotLeft = false;
   rotRight = false;

   view = Math.PI/2;
   // Fresh arrays drop every polygon of the old world before generateWorld refills from index 0.
   p = new ColPolygon[100000];
   q = new ColPolygon[100000];
   int ko = 0;
   int gr = 0;

   zp = new Zpol[1000];

   img = createImage(640, 440);
   h = img.getGraphics();

   loadSpr("astro.txt");
   generateWorld();

   th = new Thread(this);
    currentT = System.currentTimeMillis();
   th.start();

 }

 public synchronized void paint (Graphics g) {

  // However many presses came in between, each flag gives a single rotation step per frame.
  if(rotLeft) { 
      rotLeft = false;
      rwinkel -= 5; 
      // Example: at -180 a left press gives -185, which wraps to 175.
      if(rwinkel < -180) rwinkel = 175;
      rotLeft();
    }
    if(rotRight) {
      rotRight = false;
      rwinkel += 5;
      if(rwinkel > 180) rwinkel = -175;
      rotRight();
    }
    if(rotUp) {
      rotUp = false;
      rotUp();
    }
    if(rotDown) {
      rotDown = false;
      rotDown();
    }
    
    sortPol();

    if(fliegraus) {
      // drop the polygons of the cube just flown through
      for(int k=0; k < pnummer; k++) {
	if(p[k].entf() < 30) p[k] = null;
      }
      int k = 0;
      // Survivors are copied into pq at their old indices and then packed to the front in order.
      // Example: with five entries and 1 and 3 removed, p holds the old 0, 2, 4 and pnummer
      // becomes 3.
      ColPolygon[] pq = new ColPolygon[100000];
      for(int n=0; n < pnummer; n++) {
	if(p[n] != null)
	 pq[n] = p[n].clon();
     }
     for(int n=0; n < pnummer; n++) {
	if(pq[n] != null) {
         p[k] = pq[n];
	 k++;
       }
     }
     pnummer = k;
     // Leaving a kind-1 or kind-2 cube loses; leaving a kind-0 cube counts as one collected.
     if(so == 2 || so == 1) hold = true;
     else teile--;
   }

   convPol();
   h.setColor(Color.white);
   h.fillRect(0, 0, 640, 440);
   h.clipRect(0, 0, 400, 440);
   h.setColor(Color.black);
   
   // Whole seconds since init or the last newInstance.
   int seconds = (int) ((System.currentTimeMillis()-currentT)/1000);
   h.drawString(""+seconds , 10, 40);
 
   for(int n=0; n < pnummer; n++) {
     if(q[n] != null) {
      int xa = 0;
      int ya = 0;
      java.awt.Polygon pg = new java.awt.Polygon();
      for(int k=0; k < q[n].v.length; k++) {
       // Projected angles are offset so a point straight ahead lands at (200, 240), the middle of
       // the 400-wide clip.
       pg.addPoint(200+(int)q[n].v[k].x, 240+(int)q[n].v[k].y);
     }
     // Stored back into p, so a white face stays magenta on later frames.
     if(p[n].c == Color.white) p[n].c = Color.magenta;
     h.setColor(p[n].c);
     h.fillPolygon(pg);
   }
 }
 // Runs after drawing, so the next frame shows the world 4 units closer along x.
 rollAround();
 // Both end states set susp, which halts run's repaints until a key triggers newInstance.
 if(hold) { 
  h.setColor(Color.black);
  h.drawString("You have lost (Crash!!!) press key", 100, 100);
  susp = true;
}
if(teile == 0) { 
  h.setColor(Color.black);
  h.drawString("You have won (Yes!!!) press key", 100, 100);
  susp = true;
}

g.drawImage(img,0,0,this);
}

/**
 * Copies every polygon into c, then writes groups back into p in descending order of the entf()
 * value of each group's wfield polygon, so nearer groups are painted last. Each group is a wfield
 * face followed by the detail polygons that fillSquare appended after it. It also updates innen,
 * fliegraus and so.
 */
public void sortPol() {
  double[] pv = new double[100000];
  boolean[] pu = new boolean[100000];
  ColPolygon[] c = new ColPolygon[100000];
  double it;
  double hp = 10000000;
  int gro = 0;
  int wi = 0;

  int[] wiha = new int[100000];
  int[] wp = new int[100000];
  int hinnen = 0;
  boolean kk = false;
  for(int n=0; n < pnummer; n++) {
    wi++;
    c[n] = p[n].clon();
    it = p[n].entf();
    // Counts nearby polygons; so ends up as the kind of the last one found.
    if(it <= 20) {
      hinnen++;
      so = p[n].sorte;
    }
    if(p[n].wfield) {
     pv[gro] = it;
     wp[gro] = n;
     if(wi != 0) wiha[gro] = wi;
     gro++;
     wi = 0;
   }
   // Being inside a cube requires at least 24 polygons within 20.
   if(hinnen >= 24) { innen = true;
   kk = true;
 }
}

fliegraus = false;
// If innen was set on an earlier frame and no longer holds, the player has just left the cube.
if(innen && kk == false) {
  innen = false;
  fliegraus = true;
}

// Stores the length of the last group, which no following wfield polygon closes. Its first
// polygon was counted into the previous length, so one is added.
wiha[gro] = wi + 1;

double hit = 0;
int hpl = 0;
// copy the polygon groups back, farthest first
for(int k=0; k < gro; k++) {
  double maxi = -100000;
  int hihpl = 0;
  for(int n=0; n < gro; n++) {
    // With >=, equal keys pick the highest index first.
    if((pv[n] >= maxi) && (pu[n] == false)) {
      maxi = pv[n];
      hihpl = n;
    }
  }
  pu[hihpl] = true;
  // wiha[g+1] holds the length of group g. Example: wfield faces at 0 and 3 with five polygons
  // give wiha[1]=3 (indices 0 to 2) and wiha[2]=2 (indices 3 and 4).
  for(int h=wp[hihpl]; h < wp[hihpl]+wiha[hihpl+1]; h++) {
    p[hpl] = c[h];
    hpl++;
  }
}
}

/**
 * Turns each vertex into screen angles: the horizontal angle from atan(y/x) and the vertical one
 * from atan(z/x), each scaled so half the field of view is 200 pixels. x is kept as the new z.
 */
public void convPol() {
	int s, wi;
	int lg;
	double x,y,z;
	double zt;
	double qu=0,qu1=0,qu2=0;
	double winkel;
	double ro = 0;
		for(int n=0; n < pnummer; n++) {
			lg = p[n].v.length;
			q[n] = p[n].clon();
			wi = 0; s = 0;
                        for(int j=0; j < lg; j++) {
                           x = p[n].v[j].x;
                           y = p[n].v[j].y;
                           z = p[n].v[j].z;
		           // Example: with view at PI/2, a vertex with y equal to x gives
		           // atan(1)/(PI/4)*200 = 200.
		           winkel = Math.atan(y/x)/(view/2)* 200;
			   zt = Math.atan(z/x)/(view/2)*200;
		           if(innen) {
			    // Inside a cube, vertices past 150 also count as outside, besides those at or
			    // behind x = 0.
			    if(winkel > 150 || winkel < -150 || zt > 150 || zt < -150 || x <= 0) {
					wi++;
			    } 
			    } else {
			       if(x <= 0) wi++;
					}
			   q[n].v[j].z = x;
			   q[n].v[j].x = winkel;
			   q[n].v[j].y = zt;
			   // For x below 0 the atan quotient flips sign, so both angles are negated.
			   if(x < 0) { q[n].v[j].x = -winkel;
			   q[n].v[j].y = -zt;  } 
			}
		// polygon is entirely out of view
		if(wi == p[n].v.length) q[n] = null;
		}
}

public static void main (String args[]) {
  Mpoint4 mpoint=new Mpoint4();
}

public void keyTyped(KeyEvent e) {}

public void keyPressed(KeyEvent e) {
  requestFocus();
  process(e);
}

public void keyReleased(KeyEvent e) { 
}

/**
 * The up arrow queues rotDown and the down arrow rotUp. Any non-arrow key rebuilds the world, also
 * in the middle of a game.
 */
public synchronized void process(KeyEvent e) {
  
  int cod = e.getKeyCode();

  switch(cod) {
   case KeyEvent.VK_UP:
   rotDown = true;
   break;
   case KeyEvent.VK_DOWN:
   rotUp = true;
   break;
   case KeyEvent.VK_LEFT:
   rotLeft = true;
   break;
   case KeyEvent.VK_RIGHT:
   rotRight = true;
   break;
   default: 
   newInstance();
   break;
 }
}

/**
 * Rotates every vertex in the x–z plane by the fixed step n. It converts to polar form, changes
 * the angle and converts back.
 */
public void rotUp() {   
  double n = 0.03490658503988659;
  double a,a1,ae,xe1,ze1;
  for(int h=0; h < pnummer; h++) {
    if(p[h] != null) {
      for(int k=0; k < p[h].v.length; k++) {
       xe1 = p[h].v[k].x; 
       ze1 = p[h].v[k].z; 
       a = Math.atan(ze1/xe1);
       // These two lines widen atan's range to the full circle, [0, 2*PI).
       if(xe1 < 0) a += Math.PI;
       if(a < 0) a = Math.PI*2 + a;
       a1 = a - n;
       ae = Math.sqrt(xe1*xe1 + ze1*ze1);
       xe1 = Math.cos(a1)*ae;
       ze1 = Math.sin(a1)*ae;
       p[h].v[k].x = xe1;
       p[h].v[k].z = ze1;
     }
   }
 }
}

public void rotDown() {
  double n = 0.03490658503988659;
  double a,a1,ae,xe1,ze1;
  for(int h=0; h < pnummer; h++) {
    if(p[h] != null) {
      for(int k=0; k < p[h].v.length; k++) {
       xe1 = p[h].v[k].x; 
       ze1 = p[h].v[k].z; 
       a = Math.atan(ze1/xe1);
       if(xe1 < 0) a += Math.PI;
       if(a < 0) a = Math.PI*2 + a;
       a1 = a + n;
       ae = Math.sqrt(xe1*xe1 + ze1*ze1);
       xe1 = Math.cos(a1)*ae;
       ze1 = Math.sin(a1)*ae;
       p[h].v[k].x = xe1;
       p[h].v[k].z = ze1;
     }
   }
 }
}

/**
 * Same polar rotation as rotUp, but in the x–y plane; rotRight turns the other way.
 */
public void rotLeft() {
  double n = 0.03490658503988659;
  double a,a1,ae,xe1,ze1;
  for(int h=0; h < pnummer; h++) {
    if(p[h] != null) {
      for(int k=0; k < p[h].v.length; k++) {
       xe1 = p[h].v[k].x; 
       ze1 = p[h].v[k].y; 
       a = Math.atan(ze1/xe1);
       if(xe1 < 0) a += Math.PI;
       if(a < 0) a = Math.PI*2 + a;
       a1 = a + n;
       ae = Math.sqrt(xe1*xe1 + ze1*ze1);
       xe1 = Math.cos(a1)*ae;
       ze1 = Math.sin(a1)*ae;
       p[h].v[k].x = xe1;
       p[h].v[k].y = ze1;
     }
   }
 }
}

public void rotRight() {
  double n = 0.03490658503988659;
  double a,a1,ae,xe1,ze1;
  for(int h=0; h < pnummer; h++) {
    if(p[h] != null) {
      for(int k=0; k < p[h].v.length; k++) {
       xe1 = p[h].v[k].x; 
       ze1 = p[h].v[k].y; 
       a = Math.atan(ze1/xe1);
       if(xe1 < 0) a += Math.PI;
       if(a < 0) a = Math.PI*2 + a;
       a1 = a - n;
       ae = Math.sqrt(xe1*xe1 + ze1*ze1);
       xe1 = Math.cos(a1)*ae;
       ze1 = Math.sin(a1)*ae;
       p[h].v[k].x = xe1;
       p[h].v[k].y = ze1;
      }
    }
  }
}

/**
 * Moves the world 4 units toward the viewer along x each frame.
 */
public void rollAround() {
  for(int h=0; h < pnummer; h++) {
    if(p[h] != null) {
      for(int k=0; k < p[h].v.length; k++) {
      	p[h].v[k].x = p[h].v[k].x - 4;
      }
    }
  }
}

/**
 * Walks a 6×6×6 grid with spacing 60. Each cell gets a cube with chance 1 in 5, built from a
 * randomly chosen template and kind. If no kind-0 cube is placed, teile stays 0 and the first
 * frame shows the win message.
 */
public void generateWorld() {
  for(int x=0; x < 6; x++)
    for(int y=0; y < 6; y++)
      for(int z=0; z < 6; z++) {
	// Example: cell (1, 0, 2) is centred at (210, 10, 140).
	Vektor v = new Vektor(x * 60 + 150, y * 60 + 10, z * 60 + 20); 
	if((int) (Math.random() * 5) == 0) {
	 int sort = (int) (Math.random() * 3);
	 if(sort == 0) loadSpr("astro.txt");
	 if(sort == 1) loadSpr("hole.txt");
	 if(sort == 2) loadSpr("fire.txt");
	 gsorte = sort;
	 if(gsorte == 0) teile++;
	 makeCube(v);
       }
     }
   }

  

   /**
    * Increments pnummer first, so the face stays at its index and the details follow it. The
    * face's flat axis is whichever has max equal to min; each cube face from makeCube is flat on
    * exactly one axis. Each template polygon is placed on the face, with its coordinates taken in
    * units of one twentieth of the face size.
    */
   public void fillSquare (ColPolygon pol) {
    pnummer++;

        double minx = 1000000;
        for(int k=0; k < 4; k++) {
          if(pol.v[k].x < minx) minx = pol.v[k].x;
        }
        double miny = 1000000;
        for(int k=0; k < 4; k++) {
          if(pol.v[k].y < miny) miny = pol.v[k].y;
        }
        double minz = 1000000;
        for(int k=0; k < 4; k++) {
          if(pol.v[k].z < minz) minz = pol.v[k].z;
        }

        double maxx = -1000000;
        for(int k=0; k < 4; k++) {
          if(pol.v[k].x > maxx) maxx = pol.v[k].x;
        }
        double maxy = -1000000;
        for(int k=0; k < 4; k++) {
          if(pol.v[k].y > maxy) maxy = pol.v[k].y;
        }
        double maxz = -1000000;
        for(int k=0; k < 4; k++) {
          if(pol.v[k].z > maxz) maxz = pol.v[k].z;
        }

        if(maxx == minx) {

          for(int k=0; k < polys; k++) {
            // Example: a face 20 units across gives dy = 1, so template point (5, 10) lands at
            // miny+5, minz+10.
            double dy = (maxy - miny)/20;
            double dz = (maxz - minz)/20;
            Color co = Color.black;
	    int colnr = zp[k].colnr;
            // colnr values outside 0 to 7 stay black.
            if(colnr == 0) co = Color.black;
            if(colnr == 1) co = Color.green;
            if(colnr == 2) co = Color.blue;
            if(colnr == 3) co = Color.red;
            if(colnr == 4) co = Color.magenta;
            if(colnr == 5) co = Color.yellow;
            if(colnr == 6) co = Color.darkGray;
            if(colnr == 7) co = Color.white;

	    Vektor[] v = new Vektor[zp[k].elements];
	    for(int m=0; m < zp[k].elements; m++)
		v[m] = new Vektor(maxx, miny + dy*zp[k].zz[m].x, minz + dz*zp[k].zz[m].y);
            p[pnummer] = new ColPolygon(v, co);
	    p[pnummer].sorte = gsorte;
	    pnummer++;
          }
        }

        if(maxy == miny) {
          for(int k=0; k < polys; k++) {
            double dx = (maxx - minx)/20;
            double dz = (maxz - minz)/20;
            Color co = Color.black; 
            int colnr = zp[k].colnr;
            if(colnr == 0) co = Color.black;
            if(colnr == 1) co = Color.green;
            if(colnr == 2) co = Color.blue;
            if(colnr == 3) co = Color.red;
            if(colnr == 4) co = Color.magenta;
            if(colnr == 5) co = Color.yellow;
            if(colnr == 6) co = Color.darkGray;
            if(colnr == 7) co = Color.white;

	    Vektor[] v = new Vektor[zp[k].elements];
	    for(int m=0; m < zp[k].elements; m++)
		v[m] = new Vektor(minx + dx*zp[k].zz[m].x, maxy, minz + dz*zp[k].zz[m].y);
            p[pnummer] = new ColPolygon(v, co);
	    p[pnummer].sorte = gsorte;
	    pnummer++;
	    }
	}

	if(maxz == minz) {
          for(int k=0; k < polys; k++) {
            double dx = (maxx - minx)/20;
            double dy = (maxy - miny)/20;
            Color co = Color.black; 
            int colnr = zp[k].colnr;
            if(colnr == 0) co = Color.black;
            if(colnr == 1) co = Color.green;
            if(colnr == 2) co = Color.blue;
            if(colnr == 3) co = Color.red;
            if(colnr == 4) co = Color.magenta;
            if(colnr == 5) co = Color.yellow;
            if(colnr == 6) co = Color.darkGray;
            if(colnr == 7) co = Color.white;

	    Vektor[] v = new Vektor[zp[k].elements];
	    for(int m=0; m < zp[k].elements; m++)
		v[m] = new Vektor(minx + dx*zp[k].zz[m].x, miny + dy*zp[k].zz[m].y, maxz);
            p[pnummer] = new ColPolygon(v, co);
	    p[pnummer].sorte = gsorte;
	    pnummer++;
	    }
	}
}

   /**
    * Appends a quad in the plane x = minx spanning the y and z ranges; the two methods below do
    * the same for y = miny and z = minz.
    */
   public void createYzPol (double minx, double miny, double minz,
    double maxx, double maxy, double maxz, Color co) {
    Vektor[] v = new Vektor[4];
    v[0] = new Vektor(minx, miny, minz);
    v[1] = new Vektor(minx, maxy, minz);
    v[2] = new Vektor(minx, maxy, maxz);
    v[3] = new Vektor(minx, miny, maxz);
    p[pnummer] = new ColPolygon(v, co);
    pnummer++;
  }

  public void createXzPol (double minx, double miny, double minz,
    double maxx, double maxy, double maxz, Color co) {
    Vektor[] v = new Vektor[4];
    v[0] = new Vektor(minx, miny, minz);
    v[1] = new Vektor(maxx, miny, minz);
    v[2] = new Vektor(maxx, miny, maxz);
    v[3] = new Vektor(minx, miny, maxz);
    p[pnummer] = new ColPolygon(v, co);
    pnummer++;
  }

  public void createXyPol (double minx, double miny, double minz,
    double maxx, double maxy, double maxz, Color co) {
    Vektor[] v = new Vektor[4];
    v[0] = new Vektor(minx, miny, minz);
    v[1] = new Vektor(maxx, miny, minz);
    v[2] = new Vektor(maxx, maxy, minz);
    v[3] = new Vektor(minx, maxy, minz);
    p[pnummer] = new ColPolygon(v, co);
    pnummer++;
  }

  /**
   * File format, one integer per line: polygon count, then for each polygon a colour number, a
   * point count and that many pairs of coordinates. The file is resolved against the document
   * base, and any failure is swallowed, leaving polys and zp with whatever was read.
   */
  public void loadSpr (String in) {
    try { 
      URL urlh = new URL(getDocumentBase(), in);
      InputStream sides = (InputStream)urlh.openStream();
      BufferedReader hs = new BufferedReader(new InputStreamReader( sides));
      String msh = hs.readLine();
      polys = new Integer(msh).intValue();
      for(int k=0; k < polys; k++) {
	msh = hs.readLine();
	int colnr = new Integer(msh).intValue();
	zp[k] = new Zpol();
        zp[k].colnr = colnr;
	msh = hs.readLine();
	int anz = new Integer(msh).intValue();
        zp[k].elements = anz;
	for(int m=0; m < anz; m++) {
          msh = hs.readLine();
	  int a = new Integer(msh).intValue();
          msh = hs.readLine();
	  int b = new Integer(msh).intValue();
	  zp[k].zz[m] = new Zve(a,b);
	}
      }
      hs.close();
      sides.close();      
    } catch(Exception e) {}
  }

  /**
   * Builds six white wfield faces of edge 20 around v. fillSquare appends template details after
   * each face.
   */
  public void makeCube (Vektor v) {
    int l = 10;
    Vektor 
    vek = vecplus(v, -l, -l, l),
    vek1 = vecplus(v, l, -l, l),
    vek2 = vecplus(v, l, l, l),
    vek3 = vecplus(v, -l, l, l),
    vek4 = vecplus(v, -l, -l, -l),
    vek5 = vecplus(v, l, -l, -l),
    vek6 = vecplus(v, l, l, -l),
    vek7 = vecplus(v, -l, l, -l);
    ko++;
    Color c = Color.white;
    p[pnummer] = new ColPolygon(vekArray(vek, vek1, vek2, vek3), c);
    p[pnummer].wfield = true;
    p[pnummer].sorte = gsorte;
    fillSquare(p[pnummer]);

    p[pnummer] = new ColPolygon(vekArray(vek4, vek5, vek6, vek7), c);
    p[pnummer].wfield = true;
    p[pnummer].sorte = gsorte;
    fillSquare(p[pnummer]);
    p[pnummer] = new ColPolygon(vekArray(vek4, vek, vek3, vek7), c);
    p[pnummer].wfield = true;
    p[pnummer].sorte = gsorte;
    fillSquare(p[pnummer]);
    p[pnummer] = new ColPolygon(vekArray(vek5, vek1, vek2, vek6), c);
    p[pnummer].wfield = true;
    p[pnummer].sorte = gsorte;
    fillSquare(p[pnummer]);
    p[pnummer] = new ColPolygon(vekArray(vek3, vek2, vek6, vek7), c);
    p[pnummer].wfield = true;
    p[pnummer].sorte = gsorte;
    fillSquare(p[pnummer]);
    p[pnummer] = new ColPolygon(vekArray(vek, vek1, vek5, vek4), c);
    p[pnummer].wfield = true;
    p[pnummer].sorte = gsorte;
    fillSquare(p[pnummer]);
  }

  public Vektor vecplus (Vektor v, double x, double y, double z) {
    return new Vektor(v.x+x, v.y+y, v.z+z);
  }

  /**
   * Builds new Vektor objects so no two faces share a vertex. The rotations and rollAround change
   * vertices in place, and a shared object would be moved once per face holding it.
   */
  public Vektor[] vekArray (Vektor v, Vektor v1, Vektor v2, Vektor v3) {
    Vektor[] a = new Vektor[4];
    a[0] = new Vektor(v.x, v.y, v.z);
    a[1] = new Vektor(v1.x, v1.y, v1.z);
    a[2] = new Vektor(v2.x, v2.y, v2.z);
    a[3] = new Vektor(v3.x, v3.y, v3.z);
    return a;
  }

}
