/*
 * Runs a 3D ball-stacking game drawn into an offscreen image. A cluster of balls sits around the
 * point (200,0,0), and an incoming ball flies from x = 50 toward it. A background thread calls
 * repaint every 100 ms until halted. Each paint advances the incoming ball, tests it against every
 * cluster ball, attaches it on contact, then depth-sorts stripes and ball centres and projects
 * them to the screen. Arrow keys rotate the cluster about its centre, and key codes 10 and 13
 * restart.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

class SpaceCanvasPlanetris extends JPanel implements Runnable{

	private static final long serialVersionUID = -1398313419523211681L;
	/**
	 * Live balls are indices 0 to pos-1; the array holds at most 1000 balls, counting the first
	 * one.
	 */
	Ball [] boules = new Ball [1000];
	Ball insball;
	Vector zoomver; 
	/**
	 * Number of live entries in boules; starts at 1 for the fixed first ball and grows by one per
	 * attached ball.
	 */
	int pos = 1;
	Thread t;
	Image img;
	Graphics h;
	/**
	 * Balls attached since the last restart; the on-screen count adds one for the first ball.
	 */
	int cits = 0;
	/**
	 * Set once a ball's hits exceeds its col; this ends the run loop.
	 */
	boolean halted = false;
	ZDpoint[] zd = new ZDpoint[100];
	
	/**
	 * Shrinking pos back to 1 drops the attached balls; their entries stay in the array but are
	 * ignored. A new thread is built only when halted, because a halted game's run loop ends and a
	 * finished Thread cannot be started again.
	 */
	public void restart() {
		pos = 1;
		cits = 0;
		boules[0].hits = 0;
		newInsBall();
		if(halted) {
			t = new Thread(this);
        	halted = false;
	    	t.start();			
		}
	}
	
	/**
	 * Scatters 100 star points over the 400x400 screen and moves the first ball to the cluster
	 * centre at x = 200. It prepares the repaint thread but does not start it; start must be
	 * called once.
	 */
	public SpaceCanvasPlanetris(){
		for(int i = 0; i < 100; i++){
			zd[i] = new ZDpoint( (int)(Math.random()*400), (int)(Math.random()*400));
		}
		boules[0] = new Ball(25, 3);
    	boules[0].nullify();
		boulestranslate(200, 0, 0);
		newInsBall();
        t = new Thread(this);
        img = (new ImageFramePlanetris()).img;
        h = img.getGraphics();
    }

    public void start(){
        t.start();
    }

    /**
     * Thread.sleep is static, so it pauses whichever thread runs this loop; any exception is
     * swallowed and the loop goes on.
     */
    public void run(){
    	do{
    		try{
	    	    t.sleep(100);  
			    repaint();
		    }catch(Exception e){
		    }
    	}while(!halted);
    }

public synchronized void process(KeyEvent ke) {
int keyCode = ke.getKeyCode();
    	if(keyCode == KeyEvent.VK_LEFT) rotl(  4. * Math.PI / 180);
    	if(keyCode == KeyEvent.VK_RIGHT) rotl( -4. * Math.PI / 180);
    	if(keyCode == KeyEvent.VK_UP) rotu( 4. * Math.PI / 180);
    	if(keyCode == KeyEvent.VK_DOWN) rotu( -4. * Math.PI / 180);
    	if(keyCode == 10 || keyCode == 10 || keyCode == 13) 
    		{restart();}
}

   	/**
   	 * Shifts the cluster so its centre (200,0,0) is at the origin, rotates every live ball there,
   	 * then shifts it back. The turn is therefore about the cluster centre, not the viewer. The
   	 * incoming ball is not rotated.
   	 */
   	public void rotl(double alpha){
		boulestranslate(-200, 0, 0);
		for(int i=0; i<pos; i++) boules[i].rotRight(alpha);
		boulestranslate(200, 0, 0);
	}

	/**
	 * Same shift, rotate and shift-back sequence as rotl, using rotDown.
	 */
	public void rotu(double alpha){
		boulestranslate(-200, 0, 0);
		for(int i=0; i<pos; i++) boules[i].rotDown(alpha);
		boulestranslate(200, 0, 0);
	}

	/**
	 * The translations alone bring the ball to (200,0,0) after 50 frames. For example, yt = 100
	 * gives zoomver (3, -2, 0): x goes from 50 to 50 + 150 = 200 and y from 100 to 0. The colour
	 * index is 0 to 3.
	 */
	public void newInsBall(){
		int yt = (int) (Math.random()*300 - 150);
		int zt = (int) (Math.random()*300 - 150);
		insball = new Ball(25, (int) (Math.random() * 4));
		insball.translate(50, yt, zt);             // (-150,-150) - (150,150)
		zoomver = new Vector ( 3, -yt/50., -zt/50. );
	}

	public void boulestranslate(double dx, double dy, double dz){
		for(int i=0; i<pos; i++){
			boules[i].translate(dx, dy, dz);	
		}
	}

    public synchronized void paint(Graphics g){
		// Weltkoord 400x400, jetzt auf Schirmkoord 400x400 
		double epsz = Math.PI/2,  epss = Math.PI/2;
		final double xshift = 200, yshift = 240;

		h.setColor(Color.black);
		h.fillRect(0,0,500, 500);
		h.setColor(Color.magenta);
		
		// The incoming ball moves one step per repaint, so each paint is one frame of its flight.
		insball.translate(zoomver.x, zoomver.y, zoomver.z);
		h.drawString("Balls " + (cits+1), 100, 80);
		h.drawString("games.example", 100, 60);
		if(halted) h.drawString("Game over! Planets: " + (cits+1), 100, 100);

		h.setColor(Color.white);
		for(int i = 0; i < 100; i++){
			h.fillOval(zd[i].x, zd[i].y, 2, 2);
		}		
		// theta is the heading of zoomver in the x-y plane; the 4-degree downturn sits between
		// turns of theta and -theta, so it is taken relative to that heading.
		double theta = Math.atan(zoomver.y/zoomver.x);
		insball.leftturn (theta);
		insball.downturn (4. * Math.PI / 180);
		insball.leftturn ( -theta );
		for(int i=0; i<pos; i++){
			Vector bk = boules[i].kern;
			Vector ik = insball.kern;
			// Centres closer than 25 count as contact. The incoming ball is stored at boules[pos],
			// and the ball it touched gets one more hit. Because pos grows inside this loop, the
			// newly attached ball is also tested against the replacement ball in the same pass.
			if(  Math.sqrt( (bk.x - ik.x) * (bk.x - ik.x) + (bk.y - ik.y) * (bk.y - ik.y) + (bk.z - ik.z) * (bk.z - ik.z) ) < 25 ){
				boules[pos] = insball;

				boules[i].hits++;
				cits++;
			if(boules[i].hits > (boules[i].col)){
				halted = true;
			}
					
				newInsBall();
				pos++;
			}
		}
		
		// Each ball gives 93 stripes plus one centre entry, 94 in all, and the extra 94 belong to
		// the incoming ball. For example, pos = 2 gives 282 slots, filled exactly by the loops
		// below.
		Sortelem [] sortelem = new Sortelem [pos * 94 + 94];  // Kugeln und Scheiben	
		Sortelem [] dm = new Sortelem [sortelem.length];
		int dp = 0;
		for(int i=0; i<pos; i++){
			for(int j=0; j<93; j++){
				sortelem[dp] = new Sortelem(0);  // type == 0 = stripe
				sortelem[dp].t = boules[i].stripes[ j ];
				sortelem[dp].entf = sortelem[dp].t.entf();
				dp ++;				
			}					
			sortelem[dp] = new Sortelem(1);  // type == 1 = kugel und position is
			sortelem[dp].v = boules[i].kern;
			sortelem[dp].entf = boules[i].kern.entf();
			sortelem[dp].col = boules[i].colo;
			dp ++;
		}		
		for(int j=0; j<93; j++){
			sortelem[dp] = new Sortelem(0);  // type == 0 = stripe
			sortelem[dp].t = insball.stripes[ j ];
			sortelem[dp].entf = sortelem[dp].t.entf();
			dp ++;				
		}					
		sortelem[dp] = new Sortelem(1);  // type == 1 = kugel und farbe is
		sortelem[dp].v = insball.kern;
		sortelem[dp].entf = insball.kern.entf();
		sortelem[dp].col = insball.colo;

		// depth sort: farthest elements first
		int dml = 0;
		boolean [] zs = new boolean[sortelem.length];
		// Selection sort into dm: each pass takes the unused entry with the largest entf and marks
		// it in zs, so later entries paint over earlier ones. An entry wins only if its entf is
		// above 0; if no remaining entry qualifies, index 0 is taken again.
		for(int k=0; k<sortelem.length; k++){
			double maxentf = 0;
			int maxpos = 0;

			for (int i=0; i<sortelem.length; i++)
		        if ( ! zs[i]) {
			 		if ( sortelem[i].entf > maxentf ) {
			    		maxentf = sortelem[i].entf;
			    		maxpos = i;
					}
		}
	    dm[dml] = sortelem[maxpos];
	    zs[maxpos] = true;
	    dml ++;
	}

	for(int k=0; k<dm.length; k++){
		if(dm[k].type == 0){ // stripes
			h.setColor(Color.black);
			Tuple t = dm[k].t;
				  
				Vector a = t.a;
				Vector b = t.b;
			if(a.x > 0 || b.x > 0){
				// atan(y/x) divided by pi/4 and scaled by 200 maps ±45 degrees to ±200 pixels,
				// about the centre (200,240). For example, the point (200,200,0) gives atan(1) =
				// pi/4, which lands at screen x 400. A stripe is drawn if either end has x > 0.
				int p1x = (int) (   Math.atan( a.y/a.x  )       / ( epss/2 ) * xshift  );
				int p1y = (int) (   Math.atan( a.z/a.x  )       / ( epsz/2 ) * xshift  );
				int p2x = (int) (   Math.atan( b.y/b.x  )       / ( epss/2 ) * xshift  );
				int p2y = (int) (   Math.atan( b.z/b.x  )       / ( epsz/2 ) * xshift  );					
											h.drawLine(p1x + 200, p1y + 240, p2x + 200, p2y + 240);
			}
		}		
		else{  // balls
			h.setColor(dm[k].col);
			Vector v = dm[k].v;
				
			// Only centres with x > 0 are drawn. r is the projected angle of a radius of 12.5; for
			// example, entf = 200 gives atan(0.0625) ≈ 0.0624, which scales to r = 15 pixels.
			if(v.x > 0){
				
				int bx = (int) (    Math.atan( v.y/v.x ) /  (epss/2) * xshift         );
				int by = (int) (    Math.atan( v.z/v.x ) /  (epsz/2) * xshift         );
				int r = (int) ( Math.atan( 12.5  /  v.entf() ) /  (epss/2) * xshift);
				h.fillOval((int) xshift-r+bx, (int) yshift-r+by, 2*r, 2*r);
				}
			}
	
		}
        // The finished offscreen frame is copied to the panel in one call.
        g.drawImage(img, 0, 0, this);
    }

}
