/*
 * Renders one game frame per paint call and advances the simulation in the same pass: the player
 * moves toward the mouse, the background is tiled around the view, scenery and enemies from the
 * panel's linked lists are drawn, enemies move, fire and take hits, bullets in the kugel pool
 * advance, and collisions cost lives. Everything is drawn into an offscreen image with a 100-pixel
 * margin around the 640x480 view and then copied to the screen. The painted flag makes paint do
 * nothing until it is cleared again, so each clearing yields one simulation step.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class XCanvasDarkworld3 extends JPanel {
	XPanelDarkworld3 xp;
	boolean painted=true;
	Image img;
	Graphics h;
	int framex;
	int framey;
	double xpos;//position of player in world coordinates
	double ypos;
	double xdrift=0;
	double ydrift=0;
	Image player;
	int mousex=320;
	int mousey=240;
	/**
	 * Set when the player is hit during a frame and consumed near the end of paint to take a life.
	 */
	boolean loso=false;
	
	/**
	 * Initial frame origin, which anchors the background tile grid so tiles stay fixed in world
	 * space.
	 */
	int framex0;
	int framey0;
	int bw=0;
	int bh=0;
	int enemies=0;
	int lifes=10;
	
	/**
	 * Bullet pool: null slots are free, and a bullet whose count has dropped below zero is not
	 * moved, drawn or tested again until its slot is reused.
	 */
	Kugel[] kugel=new Kugel[1000];
	
	Image background;
	
	public XCanvasDarkworld3(XPanelDarkworld3 xp){
		this.xp=xp;
		
		framex=xp.sx-320;//center player
		framey=xp.sy-240;
		
		framex0=framex;
		framey0=framey;
		
		xpos=xp.sx;
		ypos=xp.sy;
		
		player=Darkworld3.getImage("yours.gif");
		
		background=Darkworld3.getImage(xp.background);
		
		Darkworld3.tracker.addImage(player, 0);
		Darkworld3.tracker.addImage(background, 0);
		try{Darkworld3.tracker.waitForID(0);}catch(Exception e){};
		
		// Spins until the background reports a positive size, because bw and bh later divide and
		// step the tile loops in paint.
		while (bw<=0 || bh<=0){
			try{
				bw=background.getWidth(this);
				bh=background.getHeight(this);
				
			}catch(Exception e){}
		}
	
		img=new ImFrameDarkworld3().img;
		h=img.getGraphics();
	}
	
	/**
	 * Stores a bullet in the first free slot, or overwrites a random slot when all 1000 are taken.
	 * It is unsynchronized, so paint can call it while holding the lock, while addkugelb does the
	 * same under the canvas lock.
	 */
	public void addkugel(double x,double y,double xd,double yd,boolean yours){
		int p;
		for (p=0;p<1000 && kugel[p]!=null;p++);
		if (p==1000) p=(int)(Math.random()*1000);
		kugel[p]=new Kugel(x,y,xd,yd,yours);
	}
	public synchronized void addkugelb(double x,double y,double xd,double yd,boolean yours){
		int p;
		for (p=0;p<1000 && kugel[p]!=null;p++);
		if (p==1000) p=(int)(Math.random()*1000);
		kugel[p]=new Kugel(x,y,xd,yd,yours);
	}
	
	public synchronized void paint(Graphics g){
		
		if (painted) return;
		
		// Heading from screen center (320,240) to the mouse: atan gives the angle, pi is added for
		// the left half, and a mouse straight above or below picks 1.5pi or pi/2. For example, a
		// mouse at (220,240) gives atan(0)+pi, which points left.
		double dir=Math.PI/2;
		if (mousey-240<0) dir=Math.PI*1.5;
		if (mousex-320!=0) dir=Math.atan((double)(mousey-240)/(mousex-320));
		if (mousex-320<0) dir=dir+Math.PI;
		xdrift=Math.cos(dir);
		ydrift=Math.sin(dir);
		
		xpos=xpos+xdrift*8;
		ypos=ypos+ydrift*8;
		
		framex=(int)(xpos-320);
		framey=(int)(ypos-240);
		
		// Steps the anchor by whole tiles to the first tile edge at or past framex, then backs off
		// one tile. For example, bw=200, framex0=0 and framex=350 give framex1=400 and bx=200.
		int framex1=framex0;
		int framey1=framey0;
		while (framex1>framex) framex1-=bw;
		while (framex1<framex) framex1+=bw;
		int bx=framex1-bw;
		while (framey1>framey) framey1-=bh;
		while (framey1<framey) framey1+=bh;
		int by=framey1-bh;
		
		h.setColor(Color.black);
		h.fillRect(0,0,680,680);
		
		int vbx=1680/bw;
		int vby=1360/bh;
		for (int x=0;x<vbx+1;x++)
			for (int y=0;y<vby+1;y++){
				h.drawImage(background,bx+bw*x-framex+100,by+bh*y-framey+100,this);
			}
		
		PicInstance pi=xp.pstart;
		while (pi!=null){
			// Skips pictures lying wholly outside the 640x480 view, allowing for their own width
			// and height.
			if (pi.x-framex>=-pi.origin.pic.getWidth(this) && pi.x-framex<640 &&
					pi.y-framey>=-pi.origin.pic.getHeight(this) && pi.y-framey<480){
				h.drawImage(pi.origin.pic,pi.x-framex+100,pi.y-framey+100,this);
			}
			pi=pi.next;
		}
		
		EnemyInstance ei=xp.estart;
		while (ei!=null){
			
			// art sets behaviour: 1 and up fire, 3 and up move, and 4 and up always home on the
			// player at speed 3. Others re-aim only when farther than 1000 units away.
			if (ei.origin.art>=3){
				ei.x+=ei.xdrift;
				ei.y+=ei.ydrift;
			}
			
			double dist=Math.sqrt((ei.x-xpos)*(ei.x-xpos)+(ei.y-ypos)*(ei.y-ypos));
			// Touching a live enemy, within 20 units, costs a life.
			if (ei.status==0 && dist<20){loso=true;}
			if (dist>1000 || ei.origin.art>=4){
				ei.xdrift=(xpos-ei.x)/dist*3;
				ei.ydrift=(ypos-ei.y)/dist*3;
			}
			
			// Each frame a live enemy fires with chance (art+1)/120.
			if (ei.status==0 && ei.origin.art>=1 && (int)(Math.random()*120)<=ei.origin.art){
				double xd=xpos-ei.x;
				double idir=Math.atan((ypos-ei.y)/xd);
				if (xd<0) idir=idir+Math.PI;
				addkugel(ei.x,ei.y,Math.cos(idir)*6,Math.sin(idir)*6,false);
			}
			
			int kpos;
			for (kpos=0;kpos<1000;kpos++){
				// Each player bullet within 20 units of a live enemy lowers its shield by one per
				// frame. The bullet is removed only on the hit that drives the shield below zero,
				// which kills the enemy and counts it.
				if (kugel[kpos]!=null && kugel[kpos].yours && kugel[kpos].count>=0){
					if (ei.status==0 && Math.sqrt((ei.x-kugel[kpos].x)*(ei.x-kugel[kpos].x)+(ei.y-kugel[kpos].y)*(ei.y-kugel[kpos].y))<20){
						ei.shield--;
						if (ei.shield<0){
							ei.status=1;
							kugel[kpos]=null;
							enemies++;
						}
					}
				}
			}
			
			if (ei.x-framex>=-100 && ei.x-framex<640 &&
					ei.y-framey>=-100 && ei.y-framey<480){
				// Status 0 is alive, 1 to 3 show the three explosion images in turn, and 4 is no
				// longer drawn.
				if (ei.status==0){
					h.drawImage(ei.origin.pimg,(int)(ei.x)-framex+100,(int)(ei.y)-framey+100,this);	
				}
				else if (ei.status==1) h.drawImage(ei.origin.fimg1,(int)(ei.x)-framex+100,(int)(ei.y)-framey+100,this);
				else if (ei.status==2) h.drawImage(ei.origin.fimg2,(int)(ei.x)-framex+100,(int)(ei.y)-framey+100,this);
				else if (ei.status==3) h.drawImage(ei.origin.fimg3,(int)(ei.x)-framex+100,(int)(ei.y)-framey+100,this);
				if (ei.status==0){
					double xd=xpos-ei.x;
					double idir=Math.atan((ypos-ei.y)/xd);
					if (xd<0) idir=idir+Math.PI;
					h.setColor(Color.black);
					// Draws a 20-pixel aim line toward the player, starting 20 pixels right of and
					// below the sprite corner.
					h.drawLine((int)(ei.x)-framex+120,(int)(ei.y)-framey+120,(int)(ei.x)-framex+(int)(Math.cos(idir)*20)+120,(int)(ei.y)-framey+(int)(Math.sin(idir)*20)+120);
				}
			}
			// Advances the death sequence one step per frame and stops at 4.
			if (ei.status>=1 && ei.status<4) ei.status++;

			ei=ei.next;
		}
		
		// Each frame a bullet loses one count, and once the count is negative it stops moving and
		// is skipped.
		for (int kpos=0;kpos<1000;kpos++){
			if (kugel[kpos]!=null && kugel[kpos].count>=0){
				
				kugel[kpos].count--;
				kugel[kpos].x=kugel[kpos].x+kugel[kpos].xdrift;
				kugel[kpos].y=kugel[kpos].y+kugel[kpos].ydrift;
				
				if (kugel[kpos].yours && kugel[kpos].x>=framex && kugel[kpos].x<framex+640 &&
						kugel[kpos].y>=framey && kugel[kpos].y<framey+480){
						h.setColor(Color.yellow);
						h.fillOval(100+(int)(kugel[kpos].x)-framex-2,100+(int)(kugel[kpos].y)-framey-2,4,4);
				}
				
				else {
					
					if (kugel[kpos].x>=framex && kugel[kpos].x<framex+640 &&
							kugel[kpos].y>=framey && kugel[kpos].y<framey+480){
						h.setColor(Color.red);
						h.fillOval(100+(int)(kugel[kpos].x)-framex-2,100+(int)(kugel[kpos].y)-framey-2,4,4);
					}
					// Any bullet reaching this branch within 40 units of the player costs a life
					// and is removed.
					double dist=Math.sqrt((kugel[kpos].x-xpos)*(kugel[kpos].x-xpos)+(kugel[kpos].y-ypos)*(kugel[kpos].y-ypos));
					if (dist<40){
						loso=true;
						kugel[kpos]=null;
					}
				}
			}
		}
		
		// At most one life is lost per frame, however many hits set loso, and the player restarts
		// at the level start position.
		if (loso){
			loso=false;
			lifes--;
			xpos=xp.sx;
			ypos=xp.sy;
		}
		
		
		h.setColor(Color.blue);
		if (lifes<=0) h.drawString("You have lost! enemies: "+enemies+"/"+xp.enemies,120,120);
		else if (enemies==xp.enemies) h.drawString("You have won! enemies: "+enemies+" lifes: "+lifes,120,120);
		else h.drawString("enemies: "+enemies+"/"+xp.enemies+" lifes: "+lifes,120,120);
		
		// The player sprite sits at offscreen (400,320), which is screen (300,220), and its
		// heading line starts at screen center (320,240).
		h.drawImage(player,400,320,this);
		h.drawLine(420,340,420+(int)(xdrift*20),340+(int)(ydrift*20));
		
		g.drawImage(img,-100,-100,this); //offscreen image has a 100 px margin
		painted=true;
	}
	private static final long serialVersionUID = 2438158236450546932L;
	
}
