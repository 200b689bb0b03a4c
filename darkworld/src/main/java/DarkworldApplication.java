/*
 * Runs a small top-down shooter in a window. A background thread calls paintb about every 100 ms,
 * which moves everything in the world and draws it into an off-screen image; repaint then copies
 * that image to the window. The player moves toward the mouse direction. Pressing the mouse fires
 * a bullet, and any key press restarts the game. The synchronized methods share the player
 * position and the enemy, package and bullet arrays with the tick, so input handlers never run in
 * the middle of a frame. The game is won when both packs and enemies reach zero, and lost when an
 * enemy bullet reaches the player.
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

public class DarkworldApplication extends JFrame implements Runnable,
		KeyListener, MouseListener, MouseMotionListener {
	Thread t;

	Image back;
	Image yours;
	Image puffer;
	Image a;
	Image b;
	Image c;
	Image d;
	Image e;
	Image pack;

	/**
	 * Draws into puffer, the 400x400 off-screen buffer that paint copies to the window.
	 */
	Graphics h;

	/**
	 * Player position in world coordinates; the view origin sits 200 units left of and above this
	 * point.
	 */
	double xpos = 1000;
	double ypos = 1000;

	/**
	 * enemies counts remaining kills toward the win, while realenemies counts live enemies for
	 * respawning; respawns do not raise enemies.
	 */
	int enemies;
	int realenemies;

	/**
	 * Set after a win or loss, which hides the player sprite and aim line.
	 */
	boolean hold = false;

	double mousex;
	double mousey;

	/**
	 * Step per tick, computed in paintb and reused by mprocess as bullet velocity.
	 */
	double xplus;
	double yplus;

	double winkel;

	Enemy[] en = new Enemy[501];
	Package[] pa = new Package[1001];
	Boule[] bo = new Boule[2001];

	int packs = 75;

	boolean verloren = false;
	// 0 = running, 1 = won, 2 = lost
	int winstatus = 0;

	MediaTracker tracker;

	private static final long serialVersionUID = -3202673389410318441L;

	public DarkworldApplication() {
		super("Example Studio Darkworld Application");
		pack();
		setSize(440, 440);
		t = new Thread(this);
		back = getToolkit().getImage("back.gif");
		yours = getToolkit().getImage("yours.gif");
		pack = getToolkit().getImage("pack.gif");
		a = getToolkit().getImage("a.gif");
		b = getToolkit().getImage("b.gif");
		c = getToolkit().getImage("c.gif");
		d = getToolkit().getImage("d.gif");
		e = getToolkit().getImage("e.gif");
		// pack() made the frame displayable, so createImage can return a usable buffer here.
		puffer = createImage(400, 400);
		h = puffer.getGraphics();

		tracker = new MediaTracker(this);
		tracker.addImage(back, 0);
		tracker.addImage(yours, 0);
		tracker.addImage(pack, 0);
		tracker.addImage(a, 0);
		tracker.addImage(b, 0);
		tracker.addImage(c, 0);
		tracker.addImage(d, 0);
		tracker.addImage(e, 0);

		try {
			// Waits for all eight images in group 0 so the first frames draw them complete;
			// interruption is ignored.
			tracker.waitForID(0);
		} catch (Exception e) {
		}

		setVisible(true);

		// Packages are placed with x in [200,1800) and y in [240,1800).
		for (int i = 0; i < packs; i++) {
			pa[i] = new Package(200 + (int)(Math.random() * 1600),
					240 + (int)(Math.random() * 1560));
		}

		for (int i = 0; i < 45; i++) {
			en[i] = new Enemy(200 + (int)(Math.random() * 1600),
					240 + (int)(Math.random() * 1560), (int)(Math.random() * 5));
		}
		enemies = 45;
		realenemies = 45;
		setFocusable(true);
		requestFocus();
		addKeyListener(this);
		setLocationRelativeTo(null);
		getContentPane().addMouseListener(this);
		getContentPane().addMouseMotionListener(this);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		t.start();
	}

	public synchronized void paint(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, 440, 440);
		// The white fill covers the window area outside the 400x400 buffer.
		g.drawImage(puffer, 0, 0, this);
	}

	public synchronized void paintb() {
		h.setColor(Color.black);

		double col;
		double row;

		col = xpos - 200;
		row = ypos - 200;
		// Angle from the point (190,190) to the mouse. atan only covers -90..90 degrees, so the
		// lines below flip the step when the mouse is left of that point. For example, a mouse at
		// (90,190) gives atan(0/-100)=0, so xplus=6, which is flipped to -6 and moves the player
		// left. When mousex is exactly 190, the old angle is kept.
		if (mousex - 190 != 0) {
			winkel = Math.atan((mousey - 190)
					/ (mousex - 190));
		}

		xplus = Math.cos(winkel) * 6;
		yplus = Math.sin(winkel) * 6;

		if (mousex < 190)
			xplus = -xplus;
		if (mousex < 190)
			yplus = -yplus;

		xpos += xplus;
		ypos += yplus;

		if (xpos < 200)
			xpos = 200;
		if (ypos < 220)
			ypos = 220;
		if (xpos > 1800)
			xpos = 1800;
		if (ypos > 1800)
			ypos = 1800;

		double startx = xpos - 200;
		double starty = ypos - 200;

		// Offsets the background so that the world point (startx,starty) lands at the buffer
		// origin.
		h.drawImage(back, (int)-startx, (int)-starty, this);
		
		// The outcome latches: winstatus stays 1 or 2 until process resets it.
		if (verloren && winstatus == 0)
			winstatus = 2;
		
		if (packs <= 0 && enemies <= 0 && winstatus == 0)
			winstatus = 1;
		
		if (winstatus == 2) {
			h.drawString("Verloren!!!", 100, 100);
			hold = true;
		}
		
		if (winstatus == 1) {
			h.drawString("Gewonnen!!!", 100, 100);
			hold = true;
		}

		if (enemies < 0)
			enemies = 0;
		h.drawString("Enemies: " + enemies + " Packs: " + packs, 100, 380);

		// While fewer than 25 enemies are alive, one enemy per tick respawns into the first free
		// slot.
		if (realenemies < 25) {
			realenemies += 1;
			for (int i = 0; i < 999; i++) {
				if (en[i] == null) {
					en[i] = new Enemy(200 + (int)(Math.random() * 1600),
							240 + (int)(Math.random() * 1560),
							(int)(Math.random() * 5));
					break;
				}
			}
		}

		for (int i = 0; i < (pa.length - 2); i++) {
			if (pa[i] != null) {
				h.drawImage(pack, pa[i].xpos - (int)startx - 20, pa[i].ypos
						- (int)starty, this);
				// A package is collected when the player is within 20 units on both axes, but not
				// after a loss.
				if (winstatus != 2) {
					if ((xpos > (pa[i].xpos - 20)) && (ypos > (pa[i].ypos - 20))
							&& (xpos < (pa[i].xpos + 20))
							&& (ypos < (pa[i].ypos + 20))) {
						pa[i] = null;
						packs -= 1;
					}
				}
			}
		}

		for (int i = 0; i < 500; i++) {
			if (en[i] != null) {
				en[i].xpos += en[i].xdrift;
				en[i].ypos += en[i].ydrift;
				// Drift reverses after the step, so an enemy can sit just outside 0..2000 for one
				// tick.
				if (en[i].xpos < 0)
					en[i].xdrift = -en[i].xdrift;
				if (en[i].ypos < 0)
					en[i].ydrift = -en[i].ydrift;
				if (en[i].xpos > 2000)
					en[i].xdrift = -en[i].xdrift;
				if (en[i].ypos > 2000)
					en[i].ydrift = -en[i].ydrift;
				if (en[i].number == 0)
					h.drawImage(a, en[i].xpos - (int)startx - 20, en[i].ypos
							- (int)starty - 20, this);
				if (en[i].number == 1)
					h.drawImage(b, en[i].xpos - (int)startx - 20, en[i].ypos
							- (int)starty - 20, this);
				if (en[i].number == 2)
					h.drawImage(c, en[i].xpos - (int)startx - 20, en[i].ypos
							- (int)starty - 20, this);
				if (en[i].number == 3)
					h.drawImage(d, en[i].xpos - (int)startx - 20, en[i].ypos
							- (int)starty - 20, this);
				if (en[i].number == 4)
					h.drawImage(e, en[i].xpos - (int)startx - 20, en[i].ypos
							- (int)starty - 20, this);

				// Chance to shoot is enemyshoot/600 per tick; for example, number 4 gives 30/600,
				// or 5%.
				int enemyshoot = 10 + ((int)en[i].number) * 5;
				int shoot = (int)(Math.random() * 600);
				// An enemy re-aims only when the player is within 100 units; otherwise it keeps
				// its last angle.
				if ((int)Math.sqrt(((xpos - en[i].xpos) * (xpos - en[i].xpos) + (ypos - en[i].ypos)
						* (ypos - en[i].ypos))) < 100) {
					if (xpos - en[i].xpos != 0) {
						en[i].winkel = Math
								.atan((ypos - en[i].ypos) / (xpos - en[i].xpos));
					}
				}
				int diffy = (int)(Math.sin(en[i].winkel) * 25);
				int diffx = (int)(Math.cos(en[i].winkel) * 25);
				if (xpos < en[i].xpos) {
					diffy = -diffy;
					diffx = -diffx;
				}
				h.drawLine(en[i].xpos - (int)startx, en[i].ypos - (int)starty,
						en[i].xpos + diffx - (int)startx,
						en[i].ypos + diffy - (int)starty);
				// The bullet takes the first free of 2000 slots at speed 8. With the enemy left of
				// the player, cos>0 gives diffx>0, which is flipped to negative and then negated
				// in the constructor, so it travels right toward the player.
				if (shoot < enemyshoot) {
					int j = 0;
					while (j < 2000) {
						if (bo[j] == null) {
							diffy = (int)(Math.sin(en[i].winkel) * 8);
							diffx = (int)(Math.cos(en[i].winkel) * 8);
							if (en[i].xpos - xpos < 0) {
								diffy = -diffy;
								diffx = -diffx;
							}
							bo[j] = new Boule(en[i].xpos, en[i].ypos, -diffx,
									-diffy, false);
							break;
						}
						j += 1;
					}
				}
			}
		}

		for (int i = 0; i < (bo.length - 1); i++) {
			if (bo[i] != null) {
				bo[i].xpos += bo[i].xdrift;
				bo[i].ypos += bo[i].ydrift;
				h.setColor(Color.yellow);
				// A player bullet removes every enemy within 20 units of it and is itself kept.
				if (bo[i].yours == true) {
					h.fillOval(bo[i].xpos - 2 - (int)startx, bo[i].ypos - 2
							- (int)starty, 5, 5);
					for (int j = 0; j < en.length - 1; j++) {
						if (en[j] != null) {
							if ((bo[i].xpos > (en[j].xpos - 20))
									&& (bo[i].ypos > (en[j].ypos - 20))
									&& (bo[i].xpos < (en[j].xpos + 20))
									&& (bo[i].ypos < (en[j].ypos + 20))) {
								en[j] = null;
								enemies -= 1;
								realenemies -= 1;
							}
						}
					}
				}
				h.setColor(Color.magenta);
				if (bo[i] != null) {
					if (bo[i].yours == false) {
						boolean l = false;
						// noch counts down each tick, and the bullet is dropped when it reaches
						// exactly 0.
						bo[i].noch -= 1;
						if (bo[i].noch == 0)
							l = true;
						h.fillOval(bo[i].xpos - 2 - (int)startx, bo[i].ypos - 2
								- (int)starty, 5, 5);
						// Hit box spans xpos-20..xpos+20 and ypos..ypos+40, around the player's
						// screen spot at (200,220).
						if ((bo[i].xpos > (180 + (int)startx))
								&& (bo[i].ypos > (200 + (int)starty))
								&& (bo[i].xpos < (220 + (int)startx))
								&& (bo[i].ypos < (240 + (int)starty))) {
							verloren = true;
						}
						if (l) {
							bo[i] = null;
						}
					}
				}
				// Bullets are dropped when they leave the 0..2000 world.
				try {
					if (bo[i] != null) {
						if ((bo[i] != null) && (bo[i].xpos < 0))
							bo[i] = null;
						if ((bo[i] != null) && (bo[i].ypos < 0))
							bo[i] = null;
						if ((bo[i] != null) && (bo[i].xpos > 2000))
							bo[i] = null;
						if ((bo[i] != null) && (bo[i].ypos > 2000))
							bo[i] = null;
					}
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}

		h.setColor(Color.black);
		if (!hold)
			h.drawImage(yours, (int) (xpos - startx - 20), (int) (ypos - starty), this);
		// Aim line from the screen center, three times the step length.
		if (!hold)
			h.drawLine(200, 220, 200 + (int) (xplus * 3), 220 + (int) (yplus * 3));

	}

	public void run() {
		// Each tick takes about 100 ms plus the time spent drawing.
		while (true) {
			paintb();

			repaint();
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}

	public static void main(String args[]) {
		new DarkworldApplication();
	}

	public void keyTyped(KeyEvent ke) {
	}

	public void keyPressed(KeyEvent ke) {
		requestFocus();
		// Any key with a nonzero code restarts the game.
		if (ke.getKeyCode() > 0)
			process(ke);
	}

	public void keyReleased(KeyEvent ke) {
	}

	public void mousePressed(MouseEvent me) {
		requestFocus();
		mprocess(me);
	}

	public void mouseReleased(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseDragged(MouseEvent me) {
	}

	public void mouseMoved(MouseEvent me) {
		requestFocus();
		mmprocess(me);
	}

	/**
	 * Coordinates are relative to the content pane; paintb measures them against 190.
	 */
	public synchronized void mmprocess(MouseEvent me) {
		mousex = me.getX();
		mousey = me.getY();
	}

	public synchronized void mprocess(MouseEvent me) {
		for (int i = 0; i < (bo.length - 1); i++) {
			if (bo[i] == null && winstatus != 2) {
				// Velocity is the step truncated, then doubled: xplus 4.24 becomes 4, then 8. No
				// shot is fired after a loss or when all slots are full.
				bo[i] = new Boule((int) xpos,
						(int) ypos + 20, (int) xplus * 2, (int) yplus * 2, true);
				break;
			}
		}
	}

	/**
	 * Only enemy slots 0..44 and package slots 0..74 are refilled; higher slots keep what they
	 * held.
	 */
	public synchronized void process(KeyEvent ke) {
		xpos = 1000;
		ypos = 1000;

		packs = 75;
		hold = false;

		for (int i = 0; i < (bo.length - 1); i++) {
			bo[i] = null;
		}

		for (int i = 0; i < packs; i++) {
			pa[i] = new Package(200 + (int)(Math.random() * 1600),
					240 + (int)(Math.random() * 1560));
		}

		for (int i = 0; i < 45; i++) {
			en[i] = new Enemy(200 + (int)(Math.random() * 1600),
					240 + (int)(Math.random() * 1560),
					(int)(Math.random() * 5));
		}
		enemies = 45;
		realenemies = 45;
		verloren = false;
		winstatus = 0;
	}
}
