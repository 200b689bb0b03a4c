/*
 * Runs a two-player vertical shooter in a window, with a tick every 100 ms on its own thread. Each
 * tick, paintb spawns and moves enemies and bullets, tests hits and draws the frame into the
 * offscreen image img through h. paint then copies that image to the window. Player one follows
 * the mouse and fires on a click; player two moves with the arrow keys and fires with space or
 * Enter. The tick thread and the event thread share the game fields, so the methods that run a
 * tick, take input or reset the game are synchronized on the frame.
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

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class Darkwar2Application extends JFrame implements Runnable,KeyListener,MouseListener,MouseMotionListener{

	private static final long serialVersionUID = -8108092469848276531L;
	/**
	 * Fixed pools where a null slot is free. A spawn or shot is dropped when no slot is free.
	 */
	Gegner gegner[]=new Gegner[100];
	Kugeli kugeln[]=new Kugeli[1000];
	/**
	 * xpos/ypos is player one (mouse) and xpos2/ypos2 is player two (keys). Each is the top-left
	 * corner of a 40 by 60 hit box.
	 */
	int xpos,ypos,xpos2=200,ypos2=300;
    int level,punkte=200;
    /**
     * Starts at 200, so the first level comes after five kills (200+5*10=250). Each later level
     * needs 25 kills.
     */
    int zaehler=200;
    boolean halted=false;
	boolean verloren=false;
	boolean restart=false;
    Image eins;
    Image zwei;
    Image drei;
    Image vier;
    Image fuenf;
    Image sechs;

    Image fe;
    Image fz;
    Image fd;

    Image hintergrund;

	Image img;

    Image warrior;
    Image warrior2;
    
    MediaTracker tracker;
    Graphics h;
	Thread t;
	public Darkwar2Application(){
		super("Astro Solutions Darkwar2");
		this.pack();
		this.setSize(450, 440);
		t=new Thread(this);
		img=new ImFrameDarkwar2().img;
		h=img.getGraphics();
		warrior = getToolkit().getImage("warrior.gif");
		warrior2 = getToolkit().getImage("warrior2.gif");
		fe = getToolkit().getImage("feuer1.gif"); 
		fz = getToolkit().getImage("feuer2.gif"); 
		fd = getToolkit().getImage("feuer3.gif"); 
		hintergrund = getToolkit().getImage("hinter.gif"); 
		eins = getToolkit().getImage("eins.gif"); 
		zwei = getToolkit().getImage("zwei.gif"); 
		drei = getToolkit().getImage("drei.gif"); 
		vier = getToolkit().getImage("vier.gif"); 
		fuenf = getToolkit().getImage("fuenf.gif"); 
		sechs = getToolkit().getImage("sechs.gif"); 

		tracker=new MediaTracker(this);
	    tracker.addImage(warrior,0);
	    tracker.addImage(warrior2,0);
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
		// Blocks until all twelve images in group 0 have loaded, so the first frames are drawn
		// with them. A failed wait is ignored.
		try{tracker.waitForID(0);}
		catch(Exception fff){}
		
		// The tick thread starts here, before the listeners are added and the window is shown.
		t.start();
		this.setFocusable(true);
        this.requestFocus();
        this.addKeyListener(this);
        this.getContentPane().addMouseListener(this);
        this.getContentPane().addMouseMotionListener(this);

        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        this.setVisible(true);
	}
	
	/**
	 * Synchronized with paintb, so the offscreen image is never copied while a tick is drawing
	 * into it.
	 */
	public synchronized void paint(Graphics gg){
		gg.setColor(Color.white);
		gg.fillRect(0,0,800,600);
		gg.drawImage(img,10,30,this);
		}
	public synchronized void paintb(){
		// (int)(Math.random()*100) yields 0 to 99, and five of those values spawn an enemy, so
		// about one tick in twenty.
		if((int)(Math.random()*100)<5)neuerGegner();
		for(int i=0;i<=99;i++){
			if(gegner[i]!=null){
				gegner[i].ypos=gegner[i].ypos + gegner[i].ydrift;
				// xdrift 99 marks an enemy that follows the player
				if(gegner[i].xdrift==99){
					if(gegner[i].xpos<xpos)gegner[i].xpos=gegner[i].xpos+3;
					if(gegner[i].xpos>xpos)gegner[i].xpos=gegner[i].xpos-3;
				}else gegner[i].xpos=gegner[i].xpos + gegner[i].xdrift;
				// Only straight-moving enemies bounce off x 0 and 350; followers are exempt.
				if((gegner[i].xpos>350)&&(gegner[i].xdrift!=99))gegner[i].xdrift=-gegner[i].xdrift;
				if((gegner[i].xpos<0)&&(gegner[i].xdrift!=99))gegner[i].xdrift=-gegner[i].xdrift;
				// A schuss of -1 never fires, 0 gives a 1 in 100 chance per tick and 25 gives 26
				// in 100. Burning enemies do not shoot.
				if(((int)(Math.random()*100)<=gegner[i].schuss)&&(!gegner[i].feuer)){
					for(int j=0;j<=999;j++){
						if(kugeln[j]==null){
							int xkorr=0;
							// Math.random()*6-3 lies in [-3,3) and the cast truncates toward zero,
							// so the drift is -2 to 2, with 0 twice as likely as any other value.
							if(gegner[i].streuung)xkorr=(int)(Math.random()*6-3);
							// 99 marks a homing bullet, which steers toward player one's x in the
							// bullet loop below.
							if(gegner[i].suche)xkorr=99;
							kugeln[j]=new Kugeli(gegner[i].xpos+gegner[i].breite/2,gegner[i].ypos+70,xkorr,9,false);
							break;
						}
					}
				}
				// Enemies are freed once below y 400. This includes burning ones, which stay in
				// their slot until then.
				if(gegner[i].ypos>400)gegner[i]=null;
			}	
		}
		for(int i=0;i<=999;i++){
			if(kugeln[i]!=null){
				kugeln[i].ypos=kugeln[i].ypos + kugeln[i].ydrift;
				if(kugeln[i].xdrift==99){
					// Homing bullets close in on player one's x by 4 per tick and never bounce.
					if(kugeln[i].xpos>xpos)kugeln[i].xpos=kugeln[i].xpos-4;
					if(kugeln[i].xpos<xpos)kugeln[i].xpos=kugeln[i].xpos+4;
				}
				else {kugeln[i].xpos=kugeln[i].xpos + kugeln[i].xdrift;}
				if((kugeln[i].xpos<0)&&(kugeln[i].xdrift!=99))kugeln[i].xdrift=-kugeln[i].xdrift;
				if((kugeln[i].xpos>400)&&(kugeln[i].xdrift!=99))kugeln[i].xdrift=-kugeln[i].xdrift;
				if(kugeln[i].ypos<0)kugeln[i]=null;
				// The null check is needed because the line above may already have freed this
				// slot.
				if((kugeln[i]!=null)&&(kugeln[i].ypos>400))kugeln[i]=null;
			}	
		}		
		
		h.drawImage(hintergrund,0,0,this);
		h.drawImage(warrior,xpos,ypos,this);
		h.drawImage(warrior2,xpos2,ypos2,this);
		
		for(int i=0;i<=999;i++){
			if(kugeln[i]!=null){
			// An enemy bullet inside either player's 40 by 60 box ends the game. Player bullets
			// never hurt players.
			if((!kugeln[i].deine)&&(kugeln[i].xpos>xpos)&&(kugeln[i].ypos>ypos)&&(kugeln[i].xpos<xpos+40)&&(kugeln[i].ypos<ypos+60))verloren=true;
			if((!kugeln[i].deine)&&(kugeln[i].xpos>xpos2)&&(kugeln[i].ypos>ypos2)&&(kugeln[i].xpos<xpos2+40)&&(kugeln[i].ypos<ypos2+60))verloren=true;
			for(int j=0;j<=99;j++){
				// Only player bullets score hits, and only on enemies that are not already
				// burning. Each hit uses up the bullet and one point of treffer.
				if((gegner[j]!=null)&&(kugeln[i]!=null)&&(kugeln[i].deine)&&(gegner[j].feuer==false)&&(kugeln[i].xpos>gegner[j].xpos)&&(kugeln[i].ypos>gegner[j].ypos)&&(kugeln[i].xpos<gegner[j].xpos+gegner[j].breite)&&(kugeln[i].ypos<gegner[j].ypos+gegner[j].hoehe)){ 
					gegner[j].treffer=gegner[j].treffer-1;
					kugeln[i]=null;
					// At zero the enemy scores 10 and switches to the burning animation instead of
					// vanishing.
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
		
		// Example: from the start, 5 kills raise zaehler to 250, so level becomes 1 and zaehler 0.
		// Later levels take 25 kills each, so level 7 comes after 155 kills.
		if(zaehler>=250){zaehler=0;level++;}
		
		for(int i=0;i<=99;i++){
			if(gegner[i]!=null){
				if(gegner[i].feuer==false){
				h.drawImage(gegner[i].img,gegner[i].xpos,gegner[i].ypos,this);
			}else{
				// status is raised before drawing, so after a kill resets it to 0 the fire frames
				// show as fz, fd, fe and then repeat.
				gegner[i].status++;
				if(gegner[i].status==3)gegner[i].status=0;
				if(gegner[i].status==0)h.drawImage(fe,gegner[i].xpos,gegner[i].ypos,this); 
				if(gegner[i].status==1)h.drawImage(fz,gegner[i].xpos,gegner[i].ypos,this); 
				if(gegner[i].status==2)h.drawImage(fd,gegner[i].xpos,gegner[i].ypos,this); 
			}
			}
		}

		for(int i=0;i<=999;i++){
			if(kugeln[i]!=null){
			h.setColor(Color.magenta);
			h.fillOval(kugeln[i].xpos-2,kugeln[i].ypos-2,4,4);
			}
		}
		h.setColor(Color.green);
		h.drawString("Level: "+level+" Punkte: "+punkte,30,40);
		// Reaching level 7 wins even if a player was hit in the same tick.
		if((level>=7)&&(verloren))verloren=false;
		// Setting halted stops further ticks, and the last frame stays on screen until Escape
		// restarts.
		if(level>=7){h.drawString("Gewonnen",200,200);halted=true;}
		if(verloren){h.drawString("Verloren",200,200);halted=true;}
	}
	
	public void neuerGegner(){
		// art runs from 0 to level, so higher levels add tougher kinds. A value of 6, possible at
		// level 6, matches no case and spawns nothing.
		int art=(int)(Math.random()*(level+1));
		for(int i=0;i<=99;i++){
			if(gegner[i]==null){
				if(art==0)gegner[i]=new Gegner(eins,(int)(Math.random()*350),-70,0,5,-1,false,false,50,70,10);
				if(art==1)gegner[i]=new Gegner(zwei,(int)(Math.random()*350),-70,(int)(Math.random()*6)-3,5,5,false,false,50,70,7);
				if(art==2)gegner[i]=new Gegner(drei,(int)(Math.random()*350),-70,(int)(Math.random()*6)-3,5,10,false,false,50,70,4);
				if(art==3)gegner[i]=new Gegner(vier,(int)(Math.random()*350),-70,99,5,15,true,false,50,70,3);
				if(art==4)gegner[i]=new Gegner(fuenf,(int)(Math.random()*350),-70,99,7,20,false,true,50,70,3);
				if(art==5)gegner[i]=new Gegner(sechs,(int)(Math.random()*350),-70,99,7,25,false,true,50,70,3);
				break;
			}
		}	
	}
	/**
	 * Runs on the tick thread when restart is set, so the arrays are replaced between ticks rather
	 * than during one.
	 */
	public synchronized void reini(){
		gegner=new Gegner[100];
		kugeln=new Kugeli[1000];
		xpos=0;
		ypos=0;
		xpos2=200;
		ypos2=300; 
		level=0;
		punkte=200; 
		zaehler=200;
		halted=false;
		verloren=false;
		restart=false;
	}

	public void run(){
		// While halted, after a win or loss, no tick runs until a restart.
		while(true){
		try{Thread.sleep(100);}catch(Exception ee){}
		
		if(restart)reini();
		// repaint runs on every pass, halted or not.
		if(!halted)paintb();repaint();
		}
		
		}
		
	public void neuBall(){
			for(int i=0;i<=999;i++){
				// Player two's bullet starts 20 right of and 5 below its top-left corner.
				if(kugeln[i]==null){kugeln[i]=new Kugeli(xpos2+20,ypos2+5,0,-8,true);break;}
				
			}
	}
	public static void main(String[] args) {
		new Darkwar2Application();
	}
	public void keyTyped(KeyEvent e) {
	}
	public void keyPressed(KeyEvent e) {
		requestFocus();
		this.process(e);
	}
	public void keyReleased(KeyEvent e) {
	}
	public void mousePressed(MouseEvent e) {
		requestFocus();
		this.mprocess(e);
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	public void mouseClicked(MouseEvent e) {
	}
	public void mouseDragged(MouseEvent e) {
	}
	public void mouseMoved(MouseEvent e) {
		requestFocus();
		this.mmprocess(e);
	}
	
	public synchronized void mprocess(MouseEvent e){
		// After a loss, clicks fire nothing.
		if(verloren)return;
		for(int i=0;i<=999;i++){
			if(kugeln[i]==null){kugeln[i]=new Kugeli(xpos+20,ypos+5,0,-8,true);break;}
		}		
		
	}

	public synchronized void mmprocess(MouseEvent e){
		xpos=e.getX();
		ypos=e.getY();
		// Clamping to 360 and 340 keeps the 40 by 60 box inside 0 to 400 on both axes (360+40=400,
		// 340+60=400).
		if (xpos>360) xpos=360;
	    if (xpos<0) xpos=0;
	    if (ypos<0) ypos=0;
	    if (ypos>340) ypos=340;
	   }

	
	public synchronized void process(KeyEvent e){
		int keycode;
		boolean quit=false;
		keycode=e.getKeyCode();
		// Key code 27 is Escape. It sets restart, which the tick thread handles on its next pass,
		// even while halted.
		if((keycode==27)||(keycode==27))quit=true;
		if(keycode==KeyEvent.VK_LEFT) { xpos2=xpos2-10;quit=false;}
		if(keycode==KeyEvent.VK_RIGHT) { xpos2=xpos2+10;quit=false;}
		if(keycode==KeyEvent.VK_DOWN) {ypos2=ypos2+10;quit=false;}
		if(keycode==KeyEvent.VK_UP) {ypos2=ypos2-10;quit=false;}
		
		if(keycode==KeyEvent.VK_SPACE){
			if(verloren==false)neuBall();
			quit=false;
			}
		// Raw code 13 is accepted as Enter too.
		if((keycode==KeyEvent.VK_ENTER)||(keycode==13)){
			if(verloren==false)neuBall();
			quit=false;
			}

			if(quit)restart=true;

		
		if (xpos2>360) xpos2=360;
	    if (xpos2<0) xpos2=0;
	    if (ypos2<0) ypos2=0;
	    if (ypos2>340) ypos2=340;

	}
}
