/*
 * Runs a docking game in a Swing frame. Six 20 by 20 sprite tables are read from files into feld
 * and painted once into an offscreen image, and later drawing copies from there onto 20-pixel
 * cells. A background thread switches between two modes through roll: arrow keys shift the whole
 * docked structure in feldz one cell, and a timed step moves a random piece in from an edge. dock
 * then either fixes the piece with fest or resets the game with neu. step, paint and neusync share
 * one lock.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileInputStream;

import javax.swing.JFrame;

public class XspaceApplication extends JFrame implements Runnable, KeyListener {
	/**
	 * Sprite colour codes indexed [x][y][layer]; only layers 1 to 6 are filled, with x and y from
	 * 0 to 19.
	 */
	int feld[][][] = new int[27][27][27];
	/**
	 * Docked structure, one piece code per cell with 0 for empty; cell (x, y) is drawn at pixel
	 * (x*20+50, y*20+10), and play uses x 2 to 18, y 2 to 19.
	 */
	int feldz[][] = new int[27][27];
	/**
	 * Scratch copy so the shift in step reads the old layout while writing the new one.
	 */
	int feldd[][] = new int[27][27];
	int bimbo;
	/**
	 * Zero means the next step redraws the whole screen.
	 */
	int anfang;
	/**
	 * Zero when no piece is flying, so the next move step spawns one.
	 */
	int flug;
        int zufall;
	/**
	 * 0 moves the flying piece, 1 shifts the structure by xd, yd.
	 */
	int roll;
	int xd, yd;
	int weg;
        /**
         * getOne writes into layer fors, so it must be set before each call.
         */
        int fors;
	int flag;
	int indi;
	int piece;
	/**
	 * neu and fest park the piece at 23, 23, off the drawn grid but inside the arrays, so dock's
	 * neighbour reads stay in bounds.
	 */
	int xpos, ypos;
	int xdrift, ydrift;
        
        boolean left   =false;
	boolean right  =false;
	boolean up     =false;
	boolean down   =false;
	boolean neub   =false;	
	boolean p1lost =false;
	boolean p2lost =false;
	
	final static int w=600;
	final static int h=480;
	
	Thread RunIt = new Thread( this );
	java.awt.Image img;

	public XspaceApplication() {
		super("Nova Works Xspace Application");
		// pack makes the frame displayable, which createImage needs in order to return an image
		// rather than null.
		pack();
		setSize(680,520);
		img = createImage(800,600);
		// Seed node; every later piece has to attach to the structure grown from it.
		feldz[10][10] = 1;
		for (fors = 1; fors <=6; fors++) {
			if (fors == 1) {getOne("node.spr"); }
			if (fors == 2) {getOne("ou.spr"); }
			if (fors == 3) {getOne("lr.spr"); }
			if (fors == 4) {getOne("end.spr"); }
			if (fors == 5) {getOne("solar.spr"); }
			if (fors == 6) {getOne("comet.spr"); }
                        }
		setVisible(true);
		setFocusable(true);
		requestFocus();
		addKeyListener( this );
	        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		RunIt.start();
	}
	
	/**
	 * When fest runs in the move branch it sets roll to 1 with xd and yd zero, so the shift branch
	 * runs in the same call and only redraws; the final dock uses the saved mode, so it runs only
	 * for steps that began as shifts.
	 */
	public synchronized void step() {
		// mode at the start of the step; the field may change while docking
		int roll = this.roll;
		Graphics g = img.getGraphics();
		int count = 0, i;
		int count2 = 0;
		// Paints each sprite layer pixel by pixel into a column at x 5, y 25, 50 up to 150, which
		// copyArea later uses as sources; codes outside 0 to 9 keep the previous colour.
		if (anfang == 0 ) {
			for (int y = 0; y < 20; y++) {
				for (int x = 0; x < 20; x++) {
					if (feld[x][y][1] == 0) {g.setColor(Color.black);}
					if (feld[x][y][1] == 1) {g.setColor(Color.blue);}
					if (feld[x][y][1] == 2) {g.setColor(Color.green);}
					if (feld[x][y][1] == 3) {g.setColor(Color.pink);}
					if (feld[x][y][1] == 4) {g.setColor(Color.red);}
					if (feld[x][y][1] == 5) {g.setColor(Color.white);}
					if (feld[x][y][1] == 6) {g.setColor(Color.yellow);}
					if (feld[x][y][1] == 7) {g.setColor(Color.gray);}
					if (feld[x][y][1] == 8) {g.setColor(Color.lightGray);}
					if (feld[x][y][1] == 9) {g.setColor(Color.orange);}
					g.drawRect(5+x,25+y,1,1);
				}
			}	
			for (int y = 0; y < 20; y++) {
				for (int x = 0; x < 20; x++) {
					if (feld[x][y][2] == 0) {g.setColor(Color.black);}
					if (feld[x][y][2] == 1) {g.setColor(Color.blue);}
					if (feld[x][y][2] == 2) {g.setColor(Color.green);}
					if (feld[x][y][2] == 3) {g.setColor(Color.pink);}
					if (feld[x][y][2] == 4) {g.setColor(Color.red);}
					if (feld[x][y][2] == 5) {g.setColor(Color.white);}
					if (feld[x][y][2] == 6) {g.setColor(Color.yellow);}
					if (feld[x][y][2] == 7) {g.setColor(Color.gray);}
					if (feld[x][y][2] == 8) {g.setColor(Color.lightGray);}
					if (feld[x][y][2] == 9) {g.setColor(Color.orange);}
					g.drawRect(5+x,50+y,1,1);
				}
			}	
			for (int y = 0; y < 20; y++) {
				for (int x = 0; x < 20; x++) {
					if (feld[x][y][3] == 0) {g.setColor(Color.black);}
					if (feld[x][y][3] == 1) {g.setColor(Color.blue);}
					if (feld[x][y][3] == 2) {g.setColor(Color.green);}
					if (feld[x][y][3] == 3) {g.setColor(Color.pink);}
					if (feld[x][y][3] == 4) {g.setColor(Color.red);}
					if (feld[x][y][3] == 5) {g.setColor(Color.white);}
					if (feld[x][y][3] == 6) {g.setColor(Color.yellow);}
					if (feld[x][y][3] == 7) {g.setColor(Color.gray);}
					if (feld[x][y][3] == 8) {g.setColor(Color.lightGray);}
					if (feld[x][y][3] == 9) {g.setColor(Color.orange);}
					g.drawRect(5+x,75+y,1,1);
				}
			}	
			for (int y = 0; y < 20; y++) {
				for (int x = 0; x < 20; x++) {
					if (feld[x][y][4] == 0) {g.setColor(Color.black);}
					if (feld[x][y][4] == 1) {g.setColor(Color.blue);}
					if (feld[x][y][4] == 2) {g.setColor(Color.green);}
					if (feld[x][y][4] == 3) {g.setColor(Color.pink);}
					if (feld[x][y][4] == 4) {g.setColor(Color.red);}
					if (feld[x][y][4] == 5) {g.setColor(Color.white);}
					if (feld[x][y][4] == 6) {g.setColor(Color.yellow);}
					if (feld[x][y][4] == 7) {g.setColor(Color.gray);}
					if (feld[x][y][4] == 8) {g.setColor(Color.lightGray);}
					if (feld[x][y][4] == 9) {g.setColor(Color.orange);}
					g.drawRect(5+x,100+y,1,1);
				}
			}	
			for (int y = 0; y < 20; y++) {
				for (int x = 0; x < 20; x++) {
					if (feld[x][y][5] == 0) {g.setColor(Color.black);}
					if (feld[x][y][5] == 1) {g.setColor(Color.blue);}
					if (feld[x][y][5] == 2) {g.setColor(Color.green);}
					if (feld[x][y][5] == 3) {g.setColor(Color.pink);}
					if (feld[x][y][5] == 4) {g.setColor(Color.red);}
					if (feld[x][y][5] == 5) {g.setColor(Color.white);}
					if (feld[x][y][5] == 6) {g.setColor(Color.yellow);}
					if (feld[x][y][5] == 7) {g.setColor(Color.gray);}
					if (feld[x][y][5] == 8) {g.setColor(Color.lightGray);}
					if (feld[x][y][5] == 9) {g.setColor(Color.orange);}
					g.drawRect(5+x,125+y,1,1);
				}
			}	
			for (int y = 0; y < 20; y++) {
				for (int x = 0; x < 20; x++) {
					if (feld[x][y][6] == 0) {g.setColor(Color.black);}
					if (feld[x][y][6] == 1) {g.setColor(Color.blue);}
					if (feld[x][y][6] == 2) {g.setColor(Color.green);}
					if (feld[x][y][6] == 3) {g.setColor(Color.pink);}
					if (feld[x][y][6] == 4) {g.setColor(Color.red);}
					if (feld[x][y][6] == 5) {g.setColor(Color.white);}
					if (feld[x][y][6] == 6) {g.setColor(Color.yellow);}
					if (feld[x][y][6] == 7) {g.setColor(Color.gray);}
					if (feld[x][y][6] == 8) {g.setColor(Color.lightGray);}
					if (feld[x][y][6] == 9) {g.setColor(Color.orange);}
					g.drawRect(5+x,150+y,1,1);
				}
			}			
			anfang = 1;
			g.setColor(Color.red);
			g.drawString("Knoten",27,35);
			g.drawString("ou-Gang",27,60);
			g.drawString("lr-Gang",27,85);
			g.drawString("EndLab",27,110);
			g.drawString("Solar",27,135);
			g.drawString("Meteor",27,160);
			g.drawString("Pfeiltasten",470,200);
			g.drawString("benutzen",470,230);
			g.drawString("WEB: http://www.novaworks.example/xspace",100,450);
			g.setColor(Color.black);
			// Clears the playfield inside a 20-pixel border, leaving pixels 90 to 429 across and
			// 50 to 409 down.
			g.fillRect(70,30,380,400);
			g.setColor(Color.darkGray);
			g.fillRect(70,30,20,400);
			g.fillRect(70,30,380,20);
			g.fillRect(70,410,380,20);
			g.fillRect(430,30,20,400);
			// Puts the node sprite at (250, 210), the cell of feldz[10][10]: 5+245 and 25+185.
			g.copyArea(5,25,20,20,245,185);
			g.setColor(Color.darkGray);
		}
		if (this.roll == 0) {
			if (flug == 0) {
				// Values 0 to 11 give odds of 2/12 each for codes 1, 2 and 3, 4/12 for code 4, and
				// 1/12 each for 5 and 6.
				piece = (int) (Math.random()*12);
				if (piece == 0) {piece = 1;}
				if (piece == 7) {piece = 2;}
				if (piece == 8) {piece = 3;}
				if (piece == 9) {piece = 4;}
				if (piece == 10) {piece = 4;}
				if (piece == 11) {piece = 4;}
				if (piece == 12) {piece = 1;}
				// Entry edge: 0 top moving down, 1 bottom moving up, 2 left moving right, 3 right
				// moving left, starting at a column or row from 5 to 14.
				zufall = (int) (Math.random()*4);
				if (zufall == 4) {zufall = 1;}
				if (zufall == 0) {xpos = (int) (Math.random()*10+5); ypos = 1; xdrift = 0; ydrift = 1;}
				if (zufall == 1) {xpos = (int) (Math.random()*10+5); ypos = 20; xdrift = 0; ydrift = -1;}
				if (zufall == 2) {xpos = 1; ypos = (int) (Math.random()*10+5); xdrift = 1; ydrift = 0;}
				if (zufall == 3) {xpos = 19; ypos = (int) (Math.random()*10+5); xdrift = -1; ydrift = 0;}
				flug = 1;
			}
			// Paints over the cell the piece is leaving, only when that cell is inside the border.
			if (xpos < 19 && ypos < 20 && xpos > 1 && ypos > 1) {g.fillRect(xpos*20+50,ypos*20+10,20,20);}
			xpos = xpos + xdrift;
			ypos = ypos + ydrift;
			// Leaving the interior resets the game, except code 6, which just vanishes so a new
			// piece spawns.
			if (xpos < 2) {if (piece != 6) {neu();} else {flug = 0; piece = 0;}}
			if (xpos > 18) {if (piece != 6) {neu();} else {flug = 0; piece = 0;}}
			if (ypos < 2) {if (piece != 6) {neu();} else {flug = 0; piece = 0;}}
			if (ypos > 19) {if (piece != 6) {neu();} else {flug = 0; piece = 0;}}
			// Each destination offset cancels its sprite's source row: for code 2, 50 + ypos*20 -
			// 40 gives ypos*20 + 10, the same cell origin as code 1.
			if (piece == 1) {g.copyArea(5,25,20,20,xpos*20+45,ypos*20-15);}
			if (piece == 2) {g.copyArea(5,50,20,20,xpos*20+45,ypos*20-40);}
			if (piece == 3) {g.copyArea(5,75,20,20,xpos*20+45,ypos*20-65);}
			if (piece == 4) {g.copyArea(5,100,20,20,xpos*20+45,ypos*20-90);}
			if (piece == 5) {g.copyArea(5,125,20,20,xpos*20+45,ypos*20-115);}
			if (piece == 6) {g.copyArea(5,150,20,20,xpos*20+45,ypos*20-140);}
			if (piece != 0) { dock(); }
		}
		if (this.roll == 1) {
			g.setColor(Color.black);
			// Blacks out occupied cells before the structure moves.
			for (int y = 2; y < 20; y++) {
				for (int x = 2; x < 19; x++) {
					if (feldz[x][y] != 0)  {g.fillRect(x*20+50,y*20+10,20,20);}
				}
			}
			for (int y = 0; y < 20; y++) {
				for (int x = 1; x < 20; x++) {
					feldd[x][y]=feldz[x][y];
				}
			}
			// With xd = -1, feldz[x][y] takes feldd[x+1][y], so everything moves one cell left;
			// source indices stay between 0 and 21.
			for (int y = 1; y < 21; y++) {
				for (int x = 1; x < 20; x++) {
					feldz[x][y]=feldd[x-xd][y-yd];
				}
			}
			// A module pushed onto the ring x 1 or 19, y 1 or 20 resets the game.
			for (int y = 1; y < 21; y++) {
				for (int x = 1; x < 20; x++) {
					if ((x == 1 || y == 1 || x == 19 || y == 20) && feldz[x][y] != 0) {neu();}
				}
			}

			for (int y = 0; y < 20; y++) {
				for (int x = 0; x < 20; x++) {
					if (feldz[x][y] == 1) {g.copyArea(5,25,20,20,x*20+45,y*20-15);}
					if (feldz[x][y] == 2) {g.copyArea(5,50,20,20,x*20+45,y*20-40);}
					if (feldz[x][y] == 3) {g.copyArea(5,75,20,20,x*20+45,y*20-65);}
					if (feldz[x][y] == 4) {g.copyArea(5,100,20,20,x*20+45,y*20-90);}
					if (feldz[x][y] == 5) {g.copyArea(5,125,20,20,x*20+45,y*20-115);}
					if (feldz[x][y] == 6) {g.copyArea(5,150,20,20,x*20+45,y*20-140);}
				}
			}		
		}
		// A shift can bring the structure beside the flying piece, so attachment is checked again.
		if (roll == 1 && piece != 0) { dock(); }
		g.clearRect(470,70,100,30);
		g.drawString("Module: "+indi,470,100);
	}
	
	/**
	 * Shares the lock with step, so img is not drawn while a step is writing to it.
	 */
	public synchronized void paint(Graphics g) {
		g.drawImage(img,0,20,this);
	}
	
	public static void main (String[] args) {
		XspaceApplication eye = new XspaceApplication();
	}
	
	public void keyTyped(KeyEvent e) {}   
	public void keyPressed(KeyEvent e) { requestFocus(); process(e);}
	public void keyReleased(KeyEvent e) {}
	
	public void process(KeyEvent ke) {
		// Only raises flags; run clears each one when it acts on it, so repeated presses in one
		// direction between polls make a single move.
		int c = (int)ke.getKeyCode();
		if (c == 37) { left    = true;}	//left
		if (c == 39) { right   = true;}	//right
	        if (c == 38) { up      = true;}	//up
		if (c == 40) { down    = true;}	//down	
		if (c == 27 || c == 27)
		             { neub    = true;}	//ESC
	}
	
        /**
         * Fresh grids holding just the centre seed, counters and arrow flags cleared, the piece
         * parked, and anfang zero so the next step repaints everything.
         */
        public void neu() {
        	
		feldz = new int[27][27];
		feldd = new int[27][27];
		anfang = 0;
		flug = 0;
                zufall = 0;
		roll = 0;
		xd = 0;
                yd = 0;
		weg = 0;
                fors = 0;
		flag = 0;
		indi = 0;
		piece = 0;
				
   	        left   =false;
		right  =false;
                up     =false;
                down   =false;
	        xpos = 0;
		ypos = 0;
	        xdrift = 0;
		ydrift = 0;
		xpos = 23;
		ypos = 23;
		feldz[10][10] = 1;
	}

        /**
         * Landing on an occupied cell or beside a code 5 module resets the game; otherwise a
         * matching neighbour makes fest fix the piece. Code 6 has no attach rule.
         */
        public void dock() {
            if (feldz[xpos][ypos] != 0) {neu();}
            weg = 0;
            if (feldz[xpos+1][ypos] == 5) {weg = 1;}
            if (feldz[xpos-1][ypos] == 5) {weg = 1;}
            if (feldz[xpos][ypos+1] == 5) {weg = 1;}
            if (feldz[xpos][ypos-1] == 5) {weg = 1;}
            if (weg == 1) {neu();}
        
            //Knoten
            if (piece == 1) {
                // Joins a node on any side, a code 2 above or below, or a code 3 left or right.
                weg = 0;
                if (feldz[xpos+1][ypos] == 1) { weg = 1; }
                if (feldz[xpos-1][ypos] == 1) { weg = 1; }
                if (feldz[xpos][ypos+1] == 1) { weg = 1; }
                if (feldz[xpos][ypos-1] == 1) { weg = 1; }
                if (feldz[xpos][ypos+1] == 2) { weg = 1; }
                if (feldz[xpos][ypos-1] == 2) { weg = 1; }
                if (feldz[xpos+1][ypos] == 3) { weg = 1; }
                if (feldz[xpos-1][ypos] == 3) { weg = 1; }
                if (weg == 1) { fest(); }
            }
            
            //OU
            if (piece == 2) {
                // Joins only vertically, to a node or a code 2.
                weg = 0;
                if (feldz[xpos][ypos-1] == 1) { weg = 1; }
                if (feldz[xpos][ypos+1] == 1) { weg = 1; }
                if (feldz[xpos][ypos-1] == 2) { weg = 1; }
                if (feldz[xpos][ypos+1] == 2) { weg = 1; }
                if (weg == 1) { fest(); }
            }
            
            //LR
            if (piece == 3) {
                // Joins only horizontally, to a node or a code 3.
                weg = 0;
                if (feldz[xpos-1][ypos] == 1) { weg = 1; }
                if (feldz[xpos+1][ypos] == 1) { weg = 1; }
                if (feldz[xpos-1][ypos] == 3) { weg = 1; }
                if (feldz[xpos+1][ypos] == 3) { weg = 1; }
                if (weg == 1) { fest(); }
            }
            
            //ENDL, solar
            if (piece == 4 || piece == 5) {
                // Same rule as a node.
                weg = 0;
                if (feldz[xpos+1][ypos] == 1) { weg = 1; }
                if (feldz[xpos-1][ypos] == 1) { weg = 1; }
                if (feldz[xpos][ypos+1] == 1) { weg = 1; }
                if (feldz[xpos][ypos-1] == 1) { weg = 1; }
                if (feldz[xpos][ypos+1] == 2) { weg = 1; }
                if (feldz[xpos][ypos-1] == 2) { weg = 1; }
                if (feldz[xpos+1][ypos] == 3) { weg = 1; }
                if (feldz[xpos-1][ypos] == 3) { weg = 1; }
                if (weg == 1) { fest(); }
            }
        }
        
	/**
	 * Fixes the piece and switches to shift mode with zero offset so the current step redraws;
	 * flug 0 makes the next move step spawn a piece.
	 */
	public void fest() {
		feldz[xpos][ypos] = piece;
		xd = 0;
		yd = 0;
		roll = 1;
		flug = 0;
		xpos = 23;
		ypos = 23;
		indi = indi +1;
		repaint();
	}
	
	/**
	 * Reads 400 bytes, x outer and y inner, so the file holds the sprite column by column. An
	 * exception prints a message and exits; a short file stores -1, which leaves the colour
	 * unchanged.
	 */
	public void getOne(String s) {
		int c;
		try {
			FileInputStream ifs = new FileInputStream(s);
	       		for (int x=0; x < 20; x++) {
				for (int y=0; y < 20;y++) {
					c = ifs.read();
					feld[x][y][fors] = c;
				}
			}
		} catch (Exception e) {
			System.out.println("Die DatenFiles konnten nicht geladen werden! ");
			System.exit(0);
		}
	}

	/**
	 * Takes the step lock so an Escape reset cannot interleave with a step.
	 */
	public synchronized void neusync() {
		neu();
	}
	
	/**
	 * Polls the key flags five times at 100 ms, each set flag giving one shift step; then roll
	 * returns to 0 and a move step advances the piece, about once every half second.
	 */
	public void run() {
		long loopSlot=100;
		while (bimbo == 0 ) {
			for (int rrl=0; rrl < 5; rrl++) {
				if (left)   {left = false;	roll = 1; xd = -1; yd=0; step();}
				if (right)  {right = false;	roll = 1; xd = 1; yd=0; step();}
	       			if (up)	    {up = false;	roll = 1; xd = 0; yd=-1; step();}
				if (down)   {down = false;	roll = 1; xd = 0; yd=1; step();}
				if (neub)   {neub = false;	neusync(); }
				try{ Thread.sleep(loopSlot); } catch(Exception e) { return; }
				repaint();
		   	}
			roll = 0;
			step();
			}
	}
}
