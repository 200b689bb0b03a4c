/*
 * A JApplet arcade shooter. init loads the sprites and starts a thread whose run loop ticks every
 * 100 ms: paintb moves enemies and bullets, resolves hits and draws the frame into an offscreen
 * image, then repaint has paint copy that image to the screen. Mouse motion places the player, a
 * mouse press fires a shot, and any key resets the game. The enemy and bullet arrays are shared
 * with the event thread, so every method that touches them is synchronized. halted freezes ticking
 * after a win or loss until a key is pressed.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JApplet;

public class Darkwar extends JApplet implements Runnable,MouseListener,MouseMotionListener,KeyListener {
    

	/**
	 * Fixed pool of enemy slots where null means free; a new enemy takes the lowest free index, so
	 * at most 100 are alive at once.
	 */
	Gegner gegner[]=new Gegner[100];

	/**
	 * One pool holds both player and enemy shots, told apart by each bullet's deine flag.
	 */
	Kugeli kugeln[]=new Kugeli[1000];

	String s;

	int xpos,ypos,level;
	/**
	 * punkte is the shown score and zaehler counts toward the next level. Starting zaehler at 200
	 * means five kills (50 points) reach 250 and lift level 0 to 1.
	 */
	int punkte=200,zaehler=200;

	boolean halted=false;
	boolean verloren=false;

	Image eins,zwei,drei,vier,fuenf,sechs;
	Image fe,fz,fd;
	Image hintergrund;
	Image img;
	Image warrior;
	MediaTracker tracker;
	Graphics h;
	Thread t;

	private static final long serialVersionUID = 8985441747579346837L;

	public void init() {

		this.setSize(450,450);

		t=new Thread(this);
		t.start();

		s=getParameter("text");

		// paintb draws only into this 400x400 buffer through h, so paint never shows a half-drawn
		// frame.
		img=createImage(400,400);
		h=img.getGraphics();

		warrior=getImage(getCodeBase(),"warrior.gif");

		fe=getImage(getCodeBase(),"feuer1.gif");
		fz=getImage(getCodeBase(),"feuer2.gif");
		fd=getImage(getCodeBase(),"feuer3.gif");

		hintergrund=getImage(getCodeBase(),"hinter.gif");

		eins=getImage(getCodeBase(),"eins.gif");
		zwei=getImage(getCodeBase(),"zwei.gif");
		drei=getImage(getCodeBase(),"drei.gif");
		vier=getImage(getCodeBase(),"vier.gif");
		fuenf=getImage(getCodeBase(),"fuenf.gif");
		sechs=getImage(getCodeBase(),"sechs.gif");

		tracker=new MediaTracker(this);

		tracker.addImage(warrior,0);

		tracker.addImage(fe,0);
		tracker.addImage(fz,0);
		tracker.addImage(fd,0);

		tracker.addImage(hintergrund,0);

		tracker.addImage(eins,0);
		tracker.addImage(zwei,0);
		tracker.addImage(drei,0);
		tracker.addImage(vier,0);
		tracker.addImage(fuenf,0);
		tracker.addImage(sechs,0);

		// Blocks until every image in group 0 has loaded or failed; exceptions are ignored and
		// init carries on.
		try {tracker.waitForID(0);}catch (Exception e){};

		setVisible(true) ;
		setFocusable(true);
		requestFocus();

		addMouseListener(this);
		addMouseMotionListener(this);

		addKeyListener(this);

	}

	public synchronized void paint(Graphics g) {
		g.drawImage(img,0,0,this);
	}

	/**
	 * One game tick in a fixed order: spawn, move enemies and their shots, move bullets, test
	 * hits, draw, then check for a win or loss.
	 */
	public synchronized void paintb() {

		// neuer  gegner
		if(((int) (Math.random()*100))<5){
			neuerGegner();
		}

		// gegner bewegen
		for(int i=0;i<=99;i=i+1) {
			if(gegner[i]!=null){

				gegner[i].ypos=gegner[i].ypos+gegner[i].ydrift;

				// An xdrift of 99 marks a homing enemy that steps 3 px toward the player's x. The
				// bounce checks exclude it.
				if(gegner[i].xdrift==99)
				{
					if(gegner[i].xpos<xpos)
						gegner[i].xpos=gegner[i].xpos+3;
					if(gegner[i].xpos>xpos)
						gegner[i].xpos=gegner[i].xpos-3;
				}
				else
					gegner[i].xpos=gegner[i].xpos+gegner[i].xdrift;

				if(gegner[i].xpos>350 && gegner[i].xdrift!=99)
					gegner[i].xdrift=-gegner[i].xdrift;
				if(gegner[i].xpos<0 && gegner[i].xdrift!=99)
					gegner[i].xdrift=-gegner[i].xdrift;

				// zufaelliger schuss
				if(((int) (Math.random()*100))<=gegner[i].schuss&& !gegner[i].feuer){

					for(int j=0;j<=999;j=j+1)
						if(kugeln[j]==null){
							// Streuung?
							int drift=0;
							if(gegner[i].streuung)
								drift=(int) (Math.random()*6-3);
							// suche?
							if(gegner[i].suche)
								drift=99;
							// Starts the shot breite/2 - 10 px right of the enemy's x and 70 px
							// below its y, falling 9 px per tick.
							kugeln[j]=new Kugeli(gegner[i].xpos+gegner[i].breite/2-20/2,gegner[i].ypos+70,drift,9,false);
							break;
						}
				}

				if(gegner[i].ypos>400)
					gegner[i]=null;
			}
		}

		// kugeln bewegen

		for(int i=0;i<=999;i=i+1) {
			if(kugeln[i]!=null){

				kugeln[i].ypos=kugeln[i].ypos+kugeln[i].ydrift;

				if(kugeln[i].xdrift==99){

					if(kugeln[i].xpos>xpos)
						kugeln[i].xpos=kugeln[i].xpos-4;
					if(kugeln[i].xpos<xpos)
						kugeln[i].xpos=kugeln[i].xpos+4;

				}
				else
					kugeln[i].xpos=kugeln[i].xpos+kugeln[i].xdrift;

				if(kugeln[i].xpos<0 && kugeln[i].xdrift!=99)
					kugeln[i].xdrift=-kugeln[i].xdrift;
				if(kugeln[i].xpos>400 && kugeln[i].xdrift!=99)
					kugeln[i].xdrift=-kugeln[i].xdrift;
				if(kugeln[i].ypos<0)
					kugeln[i]=null;
				// Re-checked because the line above may already have cleared this slot.
				if(kugeln[i]!=null){
					if(kugeln[i].ypos>400)
						kugeln[i]=null;
				}
			}
		}

		h.drawImage(hintergrund,0,0,this);
		h.drawImage(warrior,xpos,ypos,this);

		for(int i=0;i<=999;i=i+1){
			if(kugeln[i]!=null){

				// getroffen?
				if(!kugeln[i].deine){
					// The player's hitbox is 40x60 from (xpos,ypos) with exclusive edges. A hit
					// only sets verloren; the game halts at the end of this tick.
					if(kugeln[i].xpos>xpos && kugeln[i].ypos>ypos && kugeln[i].xpos<(xpos+40) && kugeln[i].ypos<(ypos+60))
						verloren=true;
				}

				// The null test on kugeln[i] is needed because a hit against an earlier enemy
				// clears the bullet.
				for(int j=0;j<=99;j=j+1)
					if(gegner[j]!=null && kugeln[i]!=null && kugeln[i].deine && !gegner[j].feuer){

						// getroffen?
						if(kugeln[i].xpos>gegner[j].xpos && kugeln[i].ypos>gegner[j].ypos && kugeln[i].xpos<(gegner[j].xpos+gegner[j].breite)&& kugeln[i].ypos<(gegner[j].ypos+gegner[j].hoehe)){

							gegner[j].treffer--;

							kugeln[i]=null;
							// treffer counts the hits left. At zero the enemy scores 10 and
							// switches to the burning animation, after which collisions ignore it
							// until it drifts off the bottom.
							if(gegner[j].treffer==0){

								punkte=punkte+10;
								zaehler=zaehler+10;

								gegner[j].feuer=true;
								gegner[j].status=0;
								gegner[j].feuer=true;
								i++;
							}
						}
					}
			}
		}

		// After the first level, zaehler restarts at 0, so each later level takes 25 kills.
		if(zaehler>=250){
			zaehler=0;
			level++;
		}

		for(int i=0;i<=99;i=i+1)
			if(gegner[i]!=null){
				if(!gegner[i].feuer){
					h.drawImage(gegner[i].img,gegner[i].xpos,gegner[i].ypos,this);
				}
				else{
					// status cycles 1, 2, 0, so the three fire frames alternate each tick.
					gegner[i].status++;
					if(gegner[i].status==3)
						gegner[i].status=0;
					if(gegner[i].status==0)
						h.drawImage(fe,gegner[i].xpos,gegner[i].ypos,this);
					if(gegner[i].status==1)
						h.drawImage(fz,gegner[i].xpos,gegner[i].ypos,this);
					if(gegner[i].status==2)
						h.drawImage(fd,gegner[i].xpos,gegner[i].ypos,this);
				}
			}

		for(int i=0;i<=999;i=i+1){
			if(kugeln[i]!=null){

				h.setColor(Color.magenta);
				if(kugeln[i].deine)
					h.fillOval(kugeln[i].xpos-2,kugeln[i].ypos-2,4,4);
				else{
					h.setColor(Color.yellow);
					h.fillOval(kugeln[i].xpos-2,kugeln[i].ypos-2,4,4);
				}
			}
		}

		h.setColor(Color.green);
		h.drawString("Level: "+level+" Punkte: "+punkte,30,40);

		h.drawString("made by gamestudio.example",50,350);

		// the "text" parameter may be absent
		if(s!=null)
			h.drawString(s,50,370);

		// Gewonnen?
		if(level==7){
			h.drawString("Gewonnen: Neustart mit Taste",200,200);
			halted=true;
		}

		// Verloren?
		if(verloren && level<7){
			h.drawString("Verloren: Neustart mit Taste",200,200);
			halted=true;
		}

	}



	public void neuerGegner(){

		// The type is a random value from 0 to level, so at level 0 only type 0 spawns and higher
		// levels add tougher types.
		int typ=(int) (Math.random()*(level+1));

		for(int i=0;i<=99;i=i+1)

			if(gegner[i]==null){

				if(typ==0) gegner[i]=new Gegner(eins,(int) (Math.random()*350),-70,0,5,-1,false,false,50,70,10);
				if(typ==1) gegner[i]=new Gegner(zwei,(int) (Math.random()*350),-70,(int) (Math.random()*6)-3,5,5,false,false,50,70,7);
				if(typ==2) gegner[i]=new Gegner(drei,(int) (Math.random()*350),-70,(int) (Math.random()*6)-3,5,10,false,false,50,70,4);
				if(typ==3) gegner[i]=new Gegner(vier,(int) (Math.random()*350),-70,99,5,15,true,false,50,70,3);
				if(typ==4) gegner[i]=new Gegner(fuenf,(int) (Math.random()*350),-70,99,7,20,false,true,50,70,3);
				if(typ==5) gegner[i]=new Gegner(sechs,(int) (Math.random()*350),-70,99,7,25,false,true,50,70,3);

				break;
			}
	}

	/** Main running method **/

	public void run() {

		// The loop sleeps before each tick, and while halted it only sleeps.
		while (true) {
			// (Re-)draw the screen every 100 ms

			try { Thread.sleep(100L); } catch (Exception e) {} ;

			if(!halted){
				paintb();
				repaint();
			}
		}
	}

	public void keyTyped(KeyEvent ignore){
	}

	public void keyPressed(KeyEvent e)  {

		requestFocus();
		process(e);
	}

	public void keyReleased(KeyEvent ignore)  {
	}

	public void mousePressed(MouseEvent mouse)  {

		requestFocus();
		mprocess(mouse);
	}

	public void mouseReleased(MouseEvent ignore)  {
	}

	public void mouseEntered(MouseEvent ignore)  {
	}

	public void mouseExited(MouseEvent ignore)  {
	}

	public void mouseClicked(MouseEvent ignore)  {
	}

	public void mouseDragged(MouseEvent ignore)  {
	}

	public void mouseMoved(MouseEvent mouse)  {

		requestFocus();
		mmprocess(mouse);
	}

	/**
	 * Clicks are ignored after a loss. The shot starts at xpos+20, the middle of the 40-px sprite,
	 * and rises 8 px per tick.
	 */
	public synchronized void mprocess(MouseEvent mouse)  {

		if(verloren && level<7)
			return;

		for(int i=0;i<=999;i=i+1){
			if(kugeln[i]==null){
				kugeln[i]=new Kugeli(xpos+20,ypos+5,0,-8,true);
				break;
			}
		}
	}

	/**
	 * Clamps the position to 0..360 by 0..340, which keeps the sprite inside the buffer.
	 */
	public synchronized void mmprocess(MouseEvent mouse)  {

		xpos=mouse.getX();
		ypos=mouse.getY();

		if(xpos>360)
			xpos=360;

		if(ypos>340)
			ypos=340;

		if(xpos<0)
			xpos=0;

		if(ypos<0)
			ypos=0;
	}

	/**
	 * Empties both pools and restores the starting values. Any key press runs this, so it also
	 * restarts a game in progress.
	 */
	public synchronized void process(KeyEvent e)  {

		for(int i=0;i<100;i=i+1)
			gegner[i]=null;

		for(int i=0;i<1000;i=i+1)
			kugeln[i]=null;

		level=0;
		punkte=200;;
		zaehler=200;;

		halted=false;

		verloren=false;
	}
	
}
