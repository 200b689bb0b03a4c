/*
 * Runs a one-screen game: the arrow keys steer a station of modules so that modules flying in from
 * the edges dock onto it. init loads six 20x20 sprites into feld, puts one module into the station
 * grid feldz, and starts a thread. That thread's run loop turns key flags into one-cell station
 * shifts and, after every five 100 ms ticks, moves the flying module one cell. step draws
 * everything into the offscreen image img, and paint copies img to the screen. dock decides
 * whether the flying module attaches (fest) or the game restarts (neu); step, paint and neusync
 * all lock the applet, so none of them overlap.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JApplet;

public class Xspace extends JApplet implements Runnable, KeyListener
{	
    /**
     * Sprite samples indexed [x][y][slot], with slots 1 to 6 filled by getOne in init's load
     * order; slot 0 stays unused.
     */
    int feld[][][] = new int[27][27][27];
    /**
     * Station grid indexed [x][y]: 0 is empty, 1 to 6 is the sprite slot of a placed module. Cell
     * (x,y) is drawn at pixel (x*20+50, y*20+10), so (10,10) lands at (250,210).
     */
    int feldz[][] = new int[27][27];
    /**
     * Scratch copy of feldz, so the shift in step reads unshifted values while it writes feldz.
     */
    int feldd[][] = new int[27][27];
    /**
     * roll 0 means a flight tick and 1 a station shift; flug 1 means a module is in flight; piece
     * is its slot (0 for none); xd/yd is the shift; indi counts docked modules; anfang 0 forces
     * the background redraw; fors is the slot getOne fills; weg is dock's scratch flag; bimbo 0
     * keeps run looping.
     */
    int bimbo, anfang, flug, zufall, roll, xd, yd, weg, fors, flag, indi, piece, xpos, ypos, xdrift, ydrift;
    /**
     * Direction flags: keyPressed sets them on the event thread, and run clears each one as it
     * turns it into a step.
     */
    boolean left = false;
    boolean right = false;
    boolean up = false;
    boolean down = false;
    boolean neub = false;
    boolean p1lost = false;
    boolean p2lost = false;
    final static int w = 600, h = 480;
    /**
     * Game loop thread, started at the end of init.
     */
    Thread RunIt = new Thread(this);
    /**
     * Offscreen buffer holding the sprite atlas at the left, the playfield and the text; step
     * draws into it and paint shows it.
     */
    Image img;
   
    
    public void init()
     {    	
    	 // The image is made larger than the applet so the atlas, playfield and text columns all
    	 // fit in it.
    	 setSize(680,520);
    	 img = createImage(800,600);
    	 feldz[10][10] = 1;
    	 // fors is both the loop counter and the slot getOne writes into, so it must hold the slot
    	 // number when getOne runs.
    	 fors = 1;
    	 while(fors <= 6)
    	 {
    		 if(fors == 1) getOne("node.spr");
    		 if(fors == 2) getOne("ou.spr");
    		 if(fors == 3) getOne("lr.spr");
    		 if(fors == 4) getOne("end.spr");
    		 if(fors == 5) getOne("solar.spr");
    		 if(fors == 6) getOne("comet.spr");
    		 fors++;
    	 }
    	 setVisible(true);
    	 setFocusable(true);
    	 requestFocus();
    	 addKeyListener(this);
         RunIt.start();
     }
    
    public synchronized void step()
    {
    	 // Keeps roll as it was on entry, because fest can set this.roll to 1 partway through this
    	 // call; the final dock below then runs only for steps that began as station shifts.
    	 int roll = this.roll;
         Graphics g = img.getGraphics();
          int x, y, x2 = 0, y2 = 0;
          // Runs after init or neu: draws the atlas, labels and an empty playfield, which wipes
          // every module from the last frame.
          if(anfang == 0)
    	  		{
    		  		for(x = 0; x < 20; x++)
          			{
          				for(y = 0; y < 20; y++)
          				{
          					// Sample values 0 to 9 pick a colour; any other value, such as the -1
          					// stored for a short file, keeps the colour of the sample before it.
          					if(feld[x][y][1] == 0) g.setColor(Color.black);
               				if(feld[x][y][1] == 1) g.setColor(Color.blue);
               				if(feld[x][y][1] == 2) g.setColor(Color.green);
               				if(feld[x][y][1] == 3) g.setColor(Color.pink);
               				if(feld[x][y][1] == 4) g.setColor(Color.red);
               				if(feld[x][y][1] == 5) g.setColor(Color.white);
               				if(feld[x][y][1] == 6) g.setColor(Color.yellow);
               				if(feld[x][y][1] == 7) g.setColor(Color.gray);
               				if(feld[x][y][1] == 8) g.setColor(Color.lightGray);
               				if(feld[x][y][1] == 9) g.setColor(Color.orange);
               				// A drawRect of size 1 covers x..x+1, so each sample paints a 2x2
               				// outline, and the next sample to its right or below paints over half
               				// of it.
               				g.drawRect(5 + x, 25 + y, 1, 1);
    					}
           			}
          		for(x = 0; x < 20; x++)
       			{
       				for(y = 0; y < 20; y++)
       				{	       					
       					if(feld[x][y][2] == 0) g.setColor(Color.black);
            				if(feld[x][y][2] == 1) g.setColor(Color.blue);
            				if(feld[x][y][2] == 2) g.setColor(Color.green);
            				if(feld[x][y][2] == 3) g.setColor(Color.pink);
            				if(feld[x][y][2] == 4) g.setColor(Color.red);
            				if(feld[x][y][2] == 5) g.setColor(Color.white);
            				if(feld[x][y][2] == 6) g.setColor(Color.yellow);
            				if(feld[x][y][2] == 7) g.setColor(Color.gray);
            				if(feld[x][y][2] == 8) g.setColor(Color.lightGray);
            				if(feld[x][y][2] == 9) g.setColor(Color.orange);
            				g.drawRect(5 + x, 50 + y, 1, 1);
    					
    				}
       			}
          		for(x = 0; x < 20; x++)
           			{
           				for(y = 0; y < 20; y++)
           				{
           				
           					if(feld[x][y][3] == 0) g.setColor(Color.black);
                				if(feld[x][y][3] == 1) g.setColor(Color.blue);
                				if(feld[x][y][3] == 2) g.setColor(Color.green);
                				if(feld[x][y][3] == 3) g.setColor(Color.pink);
                				if(feld[x][y][3] == 4) g.setColor(Color.red);
                				if(feld[x][y][3] == 5) g.setColor(Color.white);
                				if(feld[x][y][3] == 6) g.setColor(Color.yellow);
                				if(feld[x][y][3] == 7) g.setColor(Color.gray);
                				if(feld[x][y][3] == 8) g.setColor(Color.lightGray);
                				if(feld[x][y][3] == 9) g.setColor(Color.orange);
                				g.drawRect(5 + x, 75 + y, 1, 1);
            				
            				}
           			}
          		for(x = 0; x < 20; x++)
           			{
           				for(y = 0; y < 20; y++)
           				{
           				
           					if(feld[x][y][4] == 0) g.setColor(Color.black);
                				if(feld[x][y][4] == 1) g.setColor(Color.blue);
                				if(feld[x][y][4] == 2) g.setColor(Color.green);
                				if(feld[x][y][4] == 3) g.setColor(Color.pink);
                				if(feld[x][y][4] == 4) g.setColor(Color.red);
                				if(feld[x][y][4] == 5) g.setColor(Color.white);
                				if(feld[x][y][4] == 6) g.setColor(Color.yellow);
                				if(feld[x][y][4] == 7) g.setColor(Color.gray);
                				if(feld[x][y][4] == 8) g.setColor(Color.lightGray);
                				if(feld[x][y][4] == 9) g.setColor(Color.orange);
                				g.drawRect(5 + x, 100 + y, 1, 1);
            				
            				}
           			}           		
           		for(x = 0; x < 20; x++)
       			{
       				for(y = 0; y < 20; y++)
       				{
       				
       					if(feld[x][y][5] == 0) g.setColor(Color.black);
            				if(feld[x][y][5] == 1) g.setColor(Color.blue);
            				if(feld[x][y][5] == 2) g.setColor(Color.green);
            				if(feld[x][y][5] == 3) g.setColor(Color.pink);
            				if(feld[x][y][5] == 4) g.setColor(Color.red);
            				if(feld[x][y][5] == 5) g.setColor(Color.white);
            				if(feld[x][y][5] == 6) g.setColor(Color.yellow);
            				if(feld[x][y][5] == 7) g.setColor(Color.gray);
            				if(feld[x][y][5] == 8) g.setColor(Color.lightGray);
            				if(feld[x][y][5] == 9) g.setColor(Color.orange);
            				g.drawRect(5 + x, 125 + y, 1, 1);
        				
        				}
       			}
    		  	for(x = 0; x < 20; x++)
           		{
           			for(y = 0; y < 20; y++)
           			{
           				
           				if(feld[x][y][6] == 0) g.setColor(Color.black);
                			if(feld[x][y][6] == 1) g.setColor(Color.blue);
                			if(feld[x][y][6] == 2) g.setColor(Color.green);
                			if(feld[x][y][6] == 3) g.setColor(Color.pink);
                			if(feld[x][y][6] == 4) g.setColor(Color.red);
                			if(feld[x][y][6] == 5) g.setColor(Color.white);
                			if(feld[x][y][6] == 6) g.setColor(Color.yellow);
                			if(feld[x][y][6] == 7) g.setColor(Color.gray);
                			if(feld[x][y][6] == 8) g.setColor(Color.lightGray);
                			if(feld[x][y][6] == 9) g.setColor(Color.orange);
                			g.drawRect(5 + x, 150 + y, 1, 1);
            				
           			}
           		}
    		  // Cleared again only by neu, so the atlas is redrawn once per game.
    		  anfang = 1;
              	g.setColor(Color.red);
            	g.drawString("Knoten", 27, 35);
            	g.drawString("ou-Gang", 27, 60);
            	g.drawString("lr-Gang", 27, 85);
            	g.drawString("EndLab", 27, 110);
            	g.drawString("Solar", 27, 135);
            	g.drawString("Meteor", 27, 160);
            	g.drawString("Pfeiltasten", 470, 200);
            	g.drawString("benutzen", 470, 230);
            	g.drawString("WEB: http://www.games.example/", 100, 450);
            	g.setColor(Color.black);
            	// Black playfield spanning pixels 70..450 by 30..430; its 20-pixel dark frame
            	// covers grid columns 1 and 19 and rows 1 and 20, leaving cells x 2..18, y 2..19
            	// inside.
            	g.fillRect(70, 30, 380, 400);
            	g.setColor(Color.darkGray);
    		  	g.fillRect(70, 30, 20, 400);
    		  	g.fillRect(70, 30, 380, 20);
    		  	g.fillRect(70, 410, 380, 20);
    		  	g.fillRect(430, 30, 20, 400);
    		  	// Copies the slot 1 sprite at (5,25) into cell (10,10): 5+245=250 and 25+185=210,
    		  	// matching the module init puts in feldz.
    		  	g.copyArea(5, 25, 20, 20, 245, 185);
      		    g.setColor(Color.darkGray);
    	  		}
          /* Fliegendes Modul */
    	 if(this.roll == 0)
         {
      		if(flug == 0)
       		 {
       			// A value of 0..11 becomes a slot: 1 from {0,1}, 2 from {2,7}, 3 from {3,8}, 4
       			// from {4,9,10,11}, 5 from {5}, 6 from {6}. So slot 4 comes 4 times in 12, and
       			// slots 5 and 6 once each.
       			piece = (int)(Math.random()*12);
       			if(piece == 0) piece = 1;
       			if(piece == 7) piece = 2;
       			if(piece == 8) piece = 3;
       			if(piece == 9) piece = 4;
       			if(piece == 10) piece = 4;
       			if(piece == 11) piece = 4;
       			if(piece == 12) piece = 1;
       			// 0 starts at the top moving down, 1 at the bottom moving up, 2 at the left moving
       			// right, 3 at the right moving left, each at a random offset of 5..14 along the
       			// edge.
       			zufall = (int)(Math.random()*4);
       			if(zufall == 4) zufall = 1;
       			if(zufall == 0)
       				{
       					xpos = (int)((Math.random()*10) + 5);
       					ypos = 1;
       					xdrift = 0;
       					ydrift = 1;
       				}
       			if(zufall == 1)
   				{
       				xpos = (int)((Math.random()*10) + 5);
   					ypos = 20;
   					xdrift = 0;
   					ydrift = -1;
   				}
       			if(zufall == 2)
   				{
   					xpos = 1;
       				ypos = (int)((Math.random()*10) + 5);
   					xdrift = 1;
   					ydrift = 0;
   				}
       			if(zufall == 3)
   				{
   					xpos = 19;
       				ypos = (int)((Math.random()*10) + 5);
   					xdrift = -1;
   					ydrift = 0;
   				}
       			flug = 1;
       		  }
       		 // Blanks the module's previous cell before it moves, but only inside the frame. A
       		 // module starting at xpos 1 is not blanked, moves to 2, and is first drawn at pixel
       		 // 90.
       		 if(xpos < 19 && ypos < 20 && xpos > 1 && ypos > 1)
       		 g.fillRect(xpos * 20 + 50, ypos * 20 + 10, 20, 20);
       		 xpos = xpos + xdrift;
       		 ypos = ypos + ydrift;
       
       		 // A module leaving the inner cells restarts the game; a slot 6 module only ends its
       		 // flight. Either way piece becomes 0, so nothing below draws or docks it.
       		 if(xpos < 2) if(piece != 6) neu(); else { flug = 0; piece = 0; }
       		 if(xpos > 18) if(piece != 6) neu(); else { flug = 0; piece = 0; }
       		 if(ypos < 2) if(piece != 6) neu(); else { flug = 0; piece = 0; }
       		 if(ypos > 19) if(piece != 6) neu(); else { flug = 0; piece = 0; }     		 
        	// copyArea takes offsets, not targets. Source (5,25) plus (xpos*20+45, ypos*20-15)
        	// gives (xpos*20+50, ypos*20+10), the cell pixel; each slot's offset subtracts its own
        	// source row instead.
        	if(piece == 1)
    			g.copyArea(5, 25 , 20, 20, xpos * 20 + 45, ypos * 20 - 15);
    		if(piece == 2) 
    			g.copyArea(5, 50 , 20, 20, xpos * 20 + 45, ypos * 20 - 40);
    		if(piece == 3)
        		g.copyArea(5, 75 , 20, 20, xpos * 20 + 45, ypos * 20 - 65);	
        	if(piece == 4)
        		g.copyArea(5, 100 , 20, 20, xpos * 20 + 45, ypos * 20 - 90);
        	if(piece == 5)
        		g.copyArea(5, 125 , 20, 20, xpos * 20 + 45, ypos * 20 - 115);
        	if(piece == 6)
        		g.copyArea(5, 150 , 20, 20, xpos * 20 + 45, ypos * 20 - 140);
        	if(piece != 0)
        		dock();
         }
    			
    	 // Reached both from run's key moves and right after fest in the flight branch; fest has
    	 // set xd and yd to 0, so that pass redraws the station in place.
    	 if(this.roll == 1)
         {
    		g.setColor(Color.black);
    
    		// Blanks every occupied inner cell so the station can be redrawn one cell over.
    		for(x = 2; x < 19; x++)
    			for(y = 2; y < 20; y++)
    				if(feldz[x][y] != 0) g.fillRect(x * 20 + 50, y * 20 + 10, 20, 20);
    		
    		for(x = 1; x < 20; x++)                        /* Zurückschreiben*/
    			for(y = 0; y < 20; y++)
                	{
    			 		feldd[x][y] = feldz[x][y];
    			 	}
            // Moves the whole station by (xd,yd): with xd=1, feldz[5][y] takes feldd[4][y]. Cells
            // read from outside the copied range are never written in feldd, so they come in as 0.
            for(x = 1; x < 20; x++)                        /* Verschieben um xd/yd */
    			for(y = 1; y < 21; y++)
                	{    				
    			 		feldz[x][y] = feldd[x - xd][y - yd];    			 		
    			 	}
            for(x = 1; x < 20; x++)                        /***************Kollisionsabfrage*****************/
                for(y = 1; y < 21; y++)
                {
                	// A module on the frame restarts the game. neu replaces feldz, so the rest of
                	// this scan and the redraw below see only the new single module.
                	if((x == 1 || y == 1 || x == 19 || y == 20) && feldz[x][y] != 0) neu();// Randabfrage
                }
            // Redraws each module from its atlas sprite with the same offset scheme as the flying
            // module.
            for(x = 0; x < 20; x++)
            {
            	for(y = 0; y < 20; y++)
            	{
            		if(feldz[x][y] == 1) g.copyArea(5, 25 , 20, 20, x * 20 + 45, y * 20 - 15);
            		if(feldz[x][y] == 2) g.copyArea(5, 50 , 20, 20, x * 20 + 45, y * 20 - 40);
            		if(feldz[x][y] == 3) g.copyArea(5, 75 , 20, 20, x * 20 + 45, y * 20 - 65);
            		if(feldz[x][y] == 4) g.copyArea(5, 100 , 20, 20, x * 20 + 45, y * 20 - 90);
            		if(feldz[x][y] == 5) g.copyArea(5, 125 , 20, 20, x * 20 + 45, y * 20 - 115);
            		if(feldz[x][y] == 6) g.copyArea(5, 150 , 20, 20, x * 20 + 45, y * 20 - 140);
            	}
            }
         }
    	 // After a station shift the flying module may now touch the station, so docking is
    	 // checked again at its unchanged cell.
    	 if(roll == 1 && piece != 0) dock();
    	 // Clears the old count first, since drawString does not erase what was under it.
    	 g.clearRect(470, 70, 100, 30);
         g.drawString("Module: " + (indi), 470, 100);
    }
    public synchronized void paint(Graphics g)
     {
		 // Drawn 20 pixels down, so on screen everything sits 20 pixels lower than its place in
		 // img.
		 g.drawImage(img, 0, 20, this);
     }       
    public static void main(String[] args)
     {
       new Xspace();
     }

	public void keyTyped(KeyEvent e) {}

	public void keyPressed(KeyEvent e) 
		{
			 // Takes focus back so later arrow keys still reach this listener.
			 requestFocus();
			 process(e);
		}

	public void keyReleased(KeyEvent e) {}
	
	/**
	 * Only sets flags; the run thread applies them, so many presses of the same key within one 100
	 * ms tick make a single move.
	 */
	public void process(KeyEvent keyevent) {
	     int keyCode = keyevent.getKeyCode();
	     if(keyCode == KeyEvent.VK_LEFT) { left = true; }
	     if(keyCode == KeyEvent.VK_RIGHT) { right = true; }
	     if(keyCode == KeyEvent.VK_UP) { up = true; }
	     if(keyCode == KeyEvent.VK_DOWN) { down = true; }
	     if(keyCode == KeyEvent.VK_ESCAPE || keyCode == KeyEvent.VK_ESCAPE) { neub = true; }
	   }
	 public void neu()
	 	{
		 	// Fresh arrays, so a scan still running over the old feldz in step switches to the new
		 	// one at its next read.
		 	feldz = new int[27][27];
		 	feldd = new int[27][27];
		 	anfang = 0; flug = 0; zufall = 0; roll = 0; xd = 0; yd = 0; weg = 0; fors = 0; flag = 0; indi = 0; piece = 0;
		 	left = false; right = false; up = false; down = false; xpos = 0; ypos = 0; xdrift = 0; ydrift = 0;
		 	// Puts the unused cursor at cell 23, outside the drawn cells, where dock's ±1 reads
		 	// still stay inside the 27-wide arrays.
		 	xpos = 23;
		 	ypos = 23;
		 	feldz[10][10] = 1;
	 	}
	 public void dock()
     {
         // Moving into an occupied cell restarts the game. Execution goes on after neu, but piece
         // is then 0 and the cursor is empty, so none of the attach rules below fire.
         if(feldz[xpos][ypos] != 0) neu();
                                   /* Nachbar Solar: Neustart */
         weg = 0;
         // A module next to a slot 5 module restarts the game, whatever its own slot.
         if(feldz[xpos + 1][ypos] == 5) weg = 1;
         if(feldz[xpos - 1][ypos] == 5) weg = 1;
         if(feldz[xpos][ypos + 1] == 5) weg = 1;
         if(feldz[xpos][ypos - 1] == 5) weg = 1;
                
         if(weg == 1) neu();     
         
    // Slot 1 attaches to a slot 1 module on any side, to slot 2 only above or below, and to slot 3
    // only left or right.
    if(piece == 1)         	                /* Ok wir wollen hier einen Stein ablage*/
         { 
                weg = 0;
            	if(feldz[xpos +1][ypos] == 1) weg = 1;
            	if(feldz[xpos - 1][ypos] == 1) weg = 1;
            	if(feldz[xpos][ypos + 1] == 1) weg = 1;
            	if(feldz[xpos][ypos - 1] == 1) weg = 1;
            	if(feldz[xpos][ypos + 1] == 2) weg = 1;
            	if(feldz[xpos][ypos - 1] == 2) weg = 1;
            	if(feldz[xpos +1][ypos] == 3) weg = 1;
            	if(feldz[xpos - 1][ypos] == 3) weg = 1;
            	if(weg == 1) fest();
         }
   /****************Lange Linie****************/
    if(piece == 2)
        	{
        		weg = 0;
                if(feldz[xpos][ypos - 1] == 1) weg = 1;
            	if(feldz[xpos][ypos + 1] == 1) weg = 1;
            	if(feldz[xpos][ypos - 1] == 2) weg = 1;
            	if(feldz[xpos][ypos + 1] == 2) weg = 1;
            	if(weg == 1) fest();
        	}
    /*********************Lange Linie 2*****************************/
    if(piece == 3)
    	{
	    	weg = 0;
	        if(feldz[xpos - 1][ypos] == 1) weg = 1;
	    	if(feldz[xpos + 1][ypos] == 1) weg = 1;
	    	if(feldz[xpos - 1][ypos] == 3) weg = 1;
	    	if(feldz[xpos + 1][ypos] == 3) weg = 1;
	    	if(weg == 1) fest();
    	}
    /*********************EndLab und Solar*************************/
    if(piece == 4 || piece == 5)
        	{
        		weg = 0;
        		if(feldz[xpos +1][ypos] == 1) weg = 1;
            	if(feldz[xpos - 1][ypos] == 1) weg = 1;
            	if(feldz[xpos][ypos + 1] == 1) weg = 1;
            	if(feldz[xpos][ypos - 1] == 1) weg = 1;
            	if(feldz[xpos][ypos + 1] == 2) weg = 1;
            	if(feldz[xpos][ypos - 1] == 2) weg = 1;
            	if(feldz[xpos +1][ypos] == 3) weg = 1;
            	if(feldz[xpos - 1][ypos] == 3) weg = 1;
            	if(weg == 1) fest();
        	}
     }
    public void fest()
     {
    	// Stores the module at its current cell, then sets roll to 1 with a zero shift so the rest
    	// of step redraws the station with the new module.
    	feldz[xpos][ypos] = piece;
    	xd = 0;
    	yd = 0;
    	roll = 1;
    	// flug 0 makes the next flight tick choose and launch a new module.
    	flug = 0;
    	xpos = 23;
    	ypos = 23;
    	indi++;
    	repaint();
     }
       /**************Sprite-Datei laden************************/
    public void getOne(String name)
	{
	    try {          
	    	 // Resolves name against the applet's document base.
	    	 InputStream in = new URL(getDocumentBase(), name).openStream();

			 int i, z, x;    
			 // The outer index is x, so the file holds 400 bytes one column after another. Bytes
			 // past the end of the file read as -1.
			 for(i = 0; i < 20; i++)        // Auslese
		 		{
		 			for(z = 0; z < 20; z++)
		 			{
		 				x = in.read();
		 				feld[i][z][fors] = x;
		 			}
		   		}
	     }
        catch(Exception e)
    	{
        	System.out.println("Die DatenFiles konnten nicht geladen werden! ");
    		// Any failure to open or read a file ends the program after printing the message.
    		System.exit(0);
    	}
	}
	public synchronized void neusync()
	{
		// Takes the same lock as step, so an Escape restart never lands in the middle of a step.
		neu();		
	}
     public void run() 				/* Thread Task*/
     {	
     	// bimbo is never changed in this class, so the loop runs as long as the thread lives.
     	while(bimbo == 0)
     	{
     	  // Five 100 ms ticks of key handling, so a key move waits at most about 100 ms, while the
     	  // flying module moves only once per outer pass.
     	  for(int i = 0; i < 5; i++)
     	  {
           	 /* hier user Eingabe */
     		  if(left) {left = false; roll = 1; xd = -1; yd = 0; step(); }
     		  if(right) {right = false; roll = 1; xd = 1; yd = 0; step(); }
     		  if(up) {up = false; roll = 1; xd = 0; yd = -1; step(); }
     		  if(down) {down = false; roll = 1; xd = 0; yd = 1; step(); }
     		  if(neub) {neub = false; neusync(); }
     	  // An interrupt ends the thread.
     	  try { Thread.sleep(100); } catch(Exception e) { return; }
     	  repaint();
     	}
     	// Marks the next step as a flight tick: the flying module moves one cell, or a new one
     	// launches.
     	roll = 0; 
     	step();
     }
   }
}
