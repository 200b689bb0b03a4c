/*
 * Runs a vertical shooter in one window. A background thread ticks about ten times a second, and
 * each tick in paintb spawns, moves and fires enemies, moves bullets and resolves hits. It then
 * draws everything through h into the 400×400 offscreen image img, which paint copies to the
 * window at (10,30). Moving the mouse sets the player position, a mouse press fires a player
 * bullet, and any key press clears the board and restarts. paintb, paint and the three input
 * handlers are synchronized on the window, so input never changes positions in the middle of a
 * tick.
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

public class DarkwarApplication extends JFrame implements Runnable, MouseListener, MouseMotionListener, KeyListener{
	    /**
	     * Fixed pool of enemy slots: null means free, and a new enemy takes the lowest free slot.
	     */
	    Gegner[] gegner = new Gegner[100];
	    /**
	     * Bullets from both sides share this pool and are told apart by deine; when all 1000 slots
	     * are full, new shots are dropped.
	     */
	    Kugeli[] kugeln = new Kugeli[1000];
    	String s;
        
        /**
         * zaehler starts at 200, and level rises each time it reaches 250, so the first level-up
         * comes after 5 kills (200 + 5×10) and each later one after 25.
         */
        int xpos, ypos, level, punkte = 200, zaehler = 200;
        /**
         * halted stops the tick loop in run; winning at level 7 or verloren sets it, and only
         * process clears it.
         */
        boolean halted = false, verloren = false;
        Image img, warrior, vier, fuenf, sechs,hintergrund, eins, zwei, drei, fe, fz, fd;
        MediaTracker tracker;
        Graphics h;
        Thread t;
		private static final long serialVersionUID = 8411727090673756440L;

		public DarkwarApplication(){
            super("Nova Works Darkwar Application");
        	pack();
            setSize(450,470);
            t = new Thread(this);
            t.start();
            s = "";
            img = createImage(400,400);
            h = img.getGraphics();
            warrior = getToolkit().getImage("warrior.gif");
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
            tracker = new MediaTracker(this);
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
            // Blocks until every image in group 0 has loaded or failed; any exception is ignored
            // and construction continues.
            try{tracker.waitForID(0);}catch(Exception e){}
            setVisible(true);
            setFocusable(true);
            requestFocus();
            getContentPane().addMouseListener(this);
            getContentPane().addMouseMotionListener(this);
            addKeyListener(this);           
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }
        public synchronized void paint(Graphics graphics){
	    graphics.setColor(Color.white);
            graphics.fillRect(0,0,800,600);
	    graphics.drawImage(img,10,30,this);
	}
        public synchronized void paintb(){                  
        int schuss = 0;
	    // About a 5% chance per tick, so at ten ticks a second roughly one new enemy every two
	    // seconds.
	    if((int)(Math.random()*100) < 5){
			neuerGegner();
	    }
	    for(int i = 0; i <= 99; i++){
	         if(gegner[i] != null){
	             gegner[i].ypos = gegner[i].ypos + gegner[i].ydrift;
		     // xdrift 99 means the enemy follows the player horizontally
		     if(gegner[i].xdrift == 99){
			 if(gegner[i].xpos < xpos) {
			     gegner[i].xpos =gegner[i].xpos +3;}
			 if(gegner[i].xpos > xpos) {
			     gegner[i].xpos =gegner[i].xpos -3;}
		     }
		     else gegner[i].xpos = gegner[i].xpos + gegner[i].xdrift;
		     // Non-homing enemies bounce between x 0 and 350 by flipping xdrift; the test comes
		     // after the move, so an enemy can overshoot by one step before turning.
		     if(gegner[i].xpos > 350 && gegner[i].xdrift != 99){gegner[i].xdrift = -gegner[i].xdrift;}
		     if(gegner[i].xpos < 0 && gegner[i].xdrift != 99){gegner[i].xdrift = -gegner[i].xdrift;}
		     schuss = (int)(Math.random()*100);
		     // schuss is 0..99, so a threshold of 5 fires on 6% of ticks and -1 never fires;
		     // burning enemies do not shoot.
		     if(schuss <= gegner[i].schuss && !gegner[i].feuer){for(int n = 0; n <= 999; n++){
			 if(kugeln[n] == null){
			     int richtung = 0;
			     // The cast truncates toward zero, so values in [-3,3) give -2..2, with 0 twice as
			     // likely (from -0.99..0.99), and -3 only at exactly -3.0.
			     if(gegner[i].streuung) richtung = (int)(Math.random()*6 - 3);
			     if(gegner[i].suche) richtung = 99;
			     kugeln[n] = new Kugeli(gegner[i].xpos + gegner[i].breite/2 - 10,
						    gegner[i].ypos + 70,richtung,9,false);
			     break;
			 }
		     }
		     }
		     // Enemies, burning ones included, are freed once they pass y 400.
		     if(gegner[i].ypos > 400){gegner[i] = null;}
		 }
	    }
	    for(int i = 0; i <= 999; i++){
		 if(kugeln[i] != null){
		     kugeln[i].ypos = kugeln[i].ypos + kugeln[i].ydrift;
		     if(kugeln[i].xdrift == 99){
			 if(kugeln[i].xpos > xpos){
			     kugeln[i].xpos =kugeln[i].xpos - 4;}
			 if(kugeln[i].xpos < xpos){
			     kugeln[i].xpos =kugeln[i].xpos + 4;}
		     }
			 else kugeln[i].xpos = kugeln[i].xpos + kugeln[i].xdrift;
		     if(kugeln[i].xpos < 0 && kugeln[i].xdrift != 99) kugeln[i].xdrift = -kugeln[i].xdrift;
		     if(kugeln[i].xpos > 400 && kugeln[i].xdrift != 99) kugeln[i].xdrift = -kugeln[i].xdrift; 
		     // The second test rechecks null because the first may already have cleared the slot.
		     if(kugeln[i].ypos < 0) kugeln[i] = null;
		     if(kugeln[i] != null && kugeln[i].ypos > 400) kugeln[i] = null;
		 }
	    }
            // The background is drawn first each tick, so it erases the previous frame.
            h.drawImage(hintergrund,0,0,this);
	    h.drawImage(warrior,xpos,ypos,this);
            for(int i = 0; i <= 999; i++){
                 if(kugeln[i] != null){
                     // The player's hit box is 40×60 from (xpos, ypos); an enemy bullet strictly
                     // inside it loses the game.
                     if(!kugeln[i].deine && kugeln[i].xpos > xpos && kugeln[i].ypos > ypos
			&& kugeln[i].xpos < xpos + 40 && kugeln[i].ypos < ypos + 60){verloren = true;}
		     for(int n = 0; n <= 99; n++){
                         // kugeln[i] is rechecked for every n because a hit on an earlier n clears
                         // it; burning enemies are skipped, so they cannot absorb shots.
                         if(gegner[n] != null && kugeln[i] != null && kugeln[i].deine && !gegner[n].feuer &&
			    kugeln[i].xpos > gegner[n].xpos && kugeln[i].ypos > gegner[n].ypos
			    && kugeln[i].xpos < gegner[n].xpos + gegner[n].breite &&
			    kugeln[i].ypos < gegner[n].ypos + gegner[n].hoehe) {
                             gegner[n].treffer--;kugeln[i] = null;
                             // treffer counts the hits left; at zero the enemy scores 10 and
                             // switches to the flame animation instead of being removed.
                             if(gegner[n].treffer == 0){
                                 punkte = punkte + 10;
				 zaehler += 10;
                                 gegner[n].feuer = true;
                                 gegner[n].status = 0;
				 gegner[n].feuer = true;i++;
			     }
		         }
		     }
	         }
	    }
	    if(zaehler >= 250){zaehler = 0; level++;}
	    for(int i = 0; i <= 99; i++){
	         if(gegner[i] != null){
                     if(!gegner[i].feuer){
	                 h.drawImage(gegner[i].img,gegner[i].xpos,gegner[i].ypos,this);
		     }
                     else{gegner[i].status++; if(gegner[i].status == 3){gegner[i].status = 0;}
                         if(gegner[i].status == 0) h.drawImage(fe,gegner[i].xpos,gegner[i].ypos,this);
                         if(gegner[i].status == 1) h.drawImage(fz,gegner[i].xpos,gegner[i].ypos,this);
                         if(gegner[i].status == 2) h.drawImage(fd,gegner[i].xpos,gegner[i].ypos,this);
                     }
		 }
            }
	    for(int i = 0; i <= 999; i++){
                 if(kugeln[i] != null){
		     h.setColor(Color.magenta);
		     if(kugeln[i].deine){h.fillOval(kugeln[i].xpos - 2,kugeln[i].ypos -2, 4, 4);}
		     else{
			 h.setColor(Color.yellow);
			 h.fillOval(kugeln[i].xpos - 2,kugeln[i].ypos -2, 4, 4);
		     }
		 }
	    }
	    h.setColor(Color.green);
	    h.drawString("Level: " + level + " Punkte: " + punkte,30,40);
        h.drawString("made by novaworks.example",50,350);
        h.drawString(s,50,370);
	    // With halted set, run stops ticking and repainting, so this message stays on screen until
	    // a key press.
	    if(level == 7) {h.drawString("Gewonnen: Neustart mit Taste",200,200);halted = true;}
	    if(verloren) {h.drawString("Verloren: Neustart mit Taste",200,200);halted = true;}
        }
	public void neuerGegner(){
	    int typ,c;
	    // typ is uniform over 0..level: at level 2 each of the first three kinds has a 1/3 chance.
	    // At level 6, typ 6 matches no case, but the break still runs, so nothing spawns that
	    // tick.
	    typ = (int)(Math.random()*(level + 1));
	    for(c = 0; c <= 99; c++){
	     	if(gegner[c] == null){
		    if(typ == 0){gegner[c] = new Gegner(eins,(int)(Math.random() * 350),-70,
						0,5,-1,false,false,50,70,10);}
		    if(typ == 1){gegner[c] = new Gegner(zwei,(int)(Math.random() * 350),-70,
						(int)(Math.random() * 6)-3,5,5,false,false,50,70,7);}
		    if(typ == 2){gegner[c] = new Gegner(drei,(int)(Math.random() * 350),-70,
						(int)(Math.random() * 6)-3,5,10,false,false,50,70,4);}
		    if(typ == 3){gegner[c] = new Gegner(vier,(int)(Math.random() * 350),-70,
						99,5,15,true,false,50,70,3);}
		    if(typ == 4){gegner[c] = new Gegner(fuenf,(int)(Math.random() * 350),-70,
						99,7,20,false,true,50,70,3);}
		    if(typ == 5){gegner[c] = new Gegner(sechs,(int)(Math.random() * 350),-70,
						99,7,25,false,true,50,70,3);}
		    break;
	     	}
	    }
     	}
	public void run(){
            while(true){
                // The 100 ms sleep sets the game speed; paintb only updates img, and repaint then
                // has Swing call paint to show it.
                try{Thread.sleep(100);}catch(Exception e){;}
                if(!halted){paintb(); repaint();}
            }
        }
    public static void main(String[] args) {
	new DarkwarApplication() ;

        }
    public void keyTyped(KeyEvent e){}
    public void keyPressed(KeyEvent e){requestFocus(); process(e);}
    public void keyReleased(KeyEvent e){}
    public void mousePressed(MouseEvent e){requestFocus(); mprocess(e);}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mouseClicked(MouseEvent e){}
    public void mouseDragged(MouseEvent e){}
    public void mouseMoved(MouseEvent e){requestFocus(); mmprocess(e);}
    public synchronized void mprocess(MouseEvent e){
	    for(int i = 0; i <= 999; i++){if(kugeln[i] == null)
			{kugeln[i] = new Kugeli(xpos + 20,ypos + 5,0,-8,true); break;}}
    }
    public synchronized void mmprocess(MouseEvent e){
	     xpos = e.getX();
	     ypos = e.getY();
	     // Clamping to 0..360 and 0..340 keeps the 40×60 player box inside the 400×400 play area
	     // (360+40, 340+60).
	     if(xpos > 360){xpos = 360;} if(ypos > 340){ypos = 340;}
	     if(xpos < 0){xpos = 0;} if(ypos < 0){ypos = 0;}
    }
    public synchronized void process(KeyEvent e){
		// Any key resets the game, whether or not it has ended; clearing halted resumes ticking on
		// the next pass of run.
		for(int i = 0; i < 100; i++) gegner[i] = null;
	    	for(int i = 0; i < 1000; i++) kugeln[i] = null;
		level = 0; punkte = 200; zaehler = 200; halted = false;
	    	verloren = false;
    }
}
