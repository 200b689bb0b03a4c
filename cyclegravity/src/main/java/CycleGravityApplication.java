/*
 * Runs a ball game in a stand-alone Swing window. The constructor builds a 680x560 frame and
 * starts a thread that loads lev.ini, six sprite files and each level file from the working
 * directory, then moves the ball every 100 ms along a path whose heading grows by direction
 * degrees. Each step adds the arrow-key drift and applies the effect of the grid cell the ball
 * enters. paint draws the grid and ball into the off-screen image held in h and clears click when
 * a win or loss message appears, so the thread waits for a mouse press before it goes on or
 * rewinds to level 0.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class CycleGravityApplication extends JFrame implements Runnable,
		KeyListener, MouseListener {
	Thread t;
	/**
	 * Grid indexed [column][row]: 0 floor, 1 target, 2 block, 3 and 4 power pickups, 5 and 6 turn
	 * pickups, 7 start marker.
	 */
	int level[][] = new int[30][18];
	int boden[][] = new int[20][20];
	int object[][] = new int[20][20];
	int powerp[][] = new int[20][20];
	int powerm[][] = new int[20][20];
	int dirp[][] = new int[20][20];
	int dirm[][] = new int[20][20];
	String lev[];
	int count = 0;
	int obs = 0;
	double x, y;
	int xs, ys;
	int xpos, ypos;
	int xd, yd;
	int yourdir;
	int power;
	int direction;
	int lifes;
	int posi;
	boolean started = false;
	boolean lost = false;
	/**
	 * Set false by paint when a message appears; run waits in 100 ms steps until mousePressed sets
	 * it again.
	 */
	boolean click = true;
	boolean won = false;
	boolean restart = false;
	Image img;
	Graphics h;
	JLabel text;
	private static final long serialVersionUID = -3816895648300222016L;

	public CycleGravityApplication() {
		super("Orbit Labs Cycle Gravity");
		pack();
		setSize(680, 560);
		setLayout(null);
		setVisible(true);
		img = new GetImgCycleGravity().img;
		h = img.getGraphics();
		// infos
		text = new JLabel("Cycle Gravity info");
		add(text);
		text.setBounds(20, 490, 620, 27);
		// start
		setFocusable(true);
		requestFocus();
		addKeyListener(this);
		getContentPane().addMouseListener(this);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		t = new Thread(this);
		t.start();
	}

	/**
	 * Returns the ball to its start with power 3, turn 1 and no drift; cells already collected
	 * stay collected.
	 */
	public void reset() {
		direction = 1;
		power = 3;
		yourdir = 0;
		xd = 0;
		yd = 0;
		x = xs;
		y = ys;
	}

	// draw pic
	public void drawPic(int pic[][], int xx, int yy) {
		int i, j;
		for (i = 0; i < 20; i++) {
			for (j = 0; j < 20; j++) {
				if (pic[i][j] == 0) {
					h.setColor(Color.black);
					h.fillRect(xx + i, yy + j, 1, 1);
				} else {
					h.setColor(Color.white);
					h.fillRect(xx + i, yy + j, 1, 1);
				}
			}
		}
	}

	// === paint
	public void paint(Graphics g) {
		int i, j;
		if (started) {
			h.setColor(Color.black);
			// Full clear first, so cells holding -1 from a short file stay black.
			h.fillRect(0, 0, 640, 400);
			for (i = 0; i < 30; i++) {
				for (j = 0; j < 18; j++) {
					if (level[i][j] == 0) {
						drawPic(boden, i * 20 + 20, j * 20 + 20);// boden
					} else if (level[i][j] == 1) {
						drawPic(object, i * 20 + 20, j * 20 + 20);// objects
					} else if (level[i][j] == 2) {
						h.fillRect(i * 20 + 20, j * 20 + 20, 20, 20);
					} else if (level[i][j] == 3) {
						drawPic(powerp, i * 20 + 20, j * 20 + 20);
					} else if (level[i][j] == 4) {
						drawPic(powerm, i * 20 + 20, j * 20 + 20);
					} else if (level[i][j] == 5) {
						drawPic(dirp, i * 20 + 20, j * 20 + 20);
					} else if (level[i][j] == 6) {
						drawPic(dirm, i * 20 + 20, j * 20 + 20);
					}
				}
			}
			h.setColor(Color.black);
			// 18-pixel disc centred on (x+20, y+20), the same 20-pixel shift the cells use.
			h.fillOval((int) x - 9 + 20, (int) y - 9 + 20, 18, 18);
			// With obs at 0 the win branches are taken even when no lives are left.
			if (lost && obs > 0) {
				h.setColor(Color.white);
				h.drawString("You have lost! Click to restart!", 200, 18);
				restart = true;
				click = false;
			} else if (obs <= 0 && posi == count - 1) {
				h.setColor(Color.white);
				h.drawString("You have won! All levels are complete!", 200, 18);
				won = true;
				click = false;
			} else if (obs <= 0) {
				h.setColor(Color.white);
				h.drawString("You have won! Click for next level! ", 200, 18);
				click = false;
			}
			// The image is drawn 40 pixels down, so the message at y 18 appears 58 pixels from the
			// top of the frame.
			g.drawImage(img, 0, 40, this);
		}
	}

	@Override
	public void run() {
		int c;
		double xg, yg;
		loadlist();
		loadspr("boden.spr", boden);
		loadspr("object.spr", object);
		loadspr("powerp.spr", powerp);
		loadspr("powerm.spr", powerm);
		loadspr("dirp.spr", dirp);
		loadspr("dirm.spr", dirm);
		lifes = 3;
		posi = 0;
		lost = false;
		started = true;
		for (c = 0; c < count; c++) {
			loadlevel(lev[c]);
			posi = c;
			while (obs > 0) {
				// This step uses the old heading; with power 3 and direction 1 a full circle takes
				// 360 steps and about 1080 pixels, a radius near 172.
				xg = yourdir / 180.0 * Math.PI;
				yourdir = yourdir + direction;
				yg = Math.sin(xg) * power + yd;
				xg = Math.cos(xg) * power + xd;
				x = x + xg;
				y = y + yg;
				// Inside 600x360 the cell indices stay within 0..29 and 0..17; outside, the ball
				// restarts and a life is lost.
				if ((x >= 0) && (y >= 0) && (x < 600) && (y < 360)) {
					// ==== hits?
					int xpos = (int) (x / 20);
					int ypos = (int) (y / 20);
					// Separate ifs: a collected cell turns 0, so the later checks on it do
					// nothing.
					if (level[xpos][ypos] == 1) {
						level[xpos][ypos] = 0;
						obs--;
					}
					if (level[xpos][ypos] == 2) {
						reset();
						lifes--;
					}
					if (level[xpos][ypos] == 3) {
						level[xpos][ypos] = 0;
						// Steps of 2 from 3 keep power odd in 1..9; in the same way direction
						// stays odd in -9..9 and never stops turning.
						if (power > 1) {
							power = power - 2;
						}
					}
					if (level[xpos][ypos] == 4) {
						level[xpos][ypos] = 0;
						if (power < 9) {
							power = power + 2;
						}
					}
					if (level[xpos][ypos] == 5) {
						level[xpos][ypos] = 0;
						if (direction > -9) {
							direction = direction - 2;
						}
					}
					if (level[xpos][ypos] == 6) {
						level[xpos][ypos] = 0;
						if (direction < 9) {
							direction = direction + 2;
						}
					}
				} else {
					reset();
					lifes--;
				}
				if (lifes <= 0)
					lost = true;
				// repaint
				repaint();
				// delay
				try {
					t.sleep(100);
					boolean t2 = false;
					while (click == false) {
						t2 = true;
						t.sleep(100);
					}
					// c = -1 and obs = 0 end the while loop, and the for increment restarts at
					// level 0 with 3 lives; a plain level win skips both ifs and moves on to c+1.
					if (t2 && restart) {
						restart = false;
						c = -1;
						obs = 0;
						lifes = 3;
						posi = 0;
						lost = false;
						started = true;
					}
					if (t2 && won) {
						won = false;
						c = -1;
						obs = 0;
						lifes = 3;
						posi = 0;
						lost = false;
						started = true;
					}
				} catch (Exception e) {
				}
			}
		}
		// end win
		text.setText("Cycle Gravity is won!");

	}

	// ====== main
	public static void main(String args[]) {
		new CycleGravityApplication();
	}

	// ====== LoadLev List
	public void loadlist() {
		// Reads lev.ini from the working directory twice, first to count lines and size lev, then
		// to fill it.
		try {
			FileInputStream is;
			String line = null;
			is = new FileInputStream("lev.ini");
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			count = 0;
			while ((line = in.readLine()) != null) {
				count++;
			}
			lev = new String[count];
			in.close();
			is.close();

			// werte einlesen jetzt
			is = new FileInputStream("lev.ini");
			in = new BufferedReader(new InputStreamReader(is));
			count = 0;
			line = null;
			while ((line = in.readLine()) != null) {
				lev[count] = (line);
				count++;
			}
			in.close();
			is.close();
			text.setText("Orbit Labs Cycle Gravity");
		} catch (Exception e) {
			text.setText("levlist load error in lev.ini " + e);
		}
	}

	// ==== Loadlevel
	public void loadlevel(String levpfad) {
		int i, j;
		// Motion is reset, but x and y only move if a 7 cell exists; if there are several, the
		// last one read wins.
		obs = 0;
		direction = 1;
		power = 3;
		yourdir = 0;
		xd = 0;
		yd = 0;
		try {
			InputStream ins;
			ins = getInputStream(levpfad);
			// Column-major: 18 bytes per column for 30 columns, 540 bytes; missing bytes read as
			// -1 and match no code.
			for (i = 0; i < 30; i++) {
				for (j = 0; j < 18; j++) {
					level[i][j] = ins.read();
					if (level[i][j] == 1)
						obs++;
					if (level[i][j] == 7) {
						// Cell centre, e.g. cell (3, 2) gives (70, 50).
						xs = i * 20 + 10;
						ys = j * 20 + 10;
						x = xs;
						y = ys;
						level[i][j] = 0;
					}
				}
			}
			ins.close();
			text.setText("Orbit Labs Cycle Gravity");
		} catch (Exception e) {
			text.setText("lev load error in " + levpfad + " " + e);
		}
	}

	/**
	 * Opens a file relative to the working directory; on failure it prints the trace and returns
	 * null, and the caller's read then fails into its catch, which shows the error.
	 */
	public InputStream getInputStream(String Pfad) {
		InputStream is = null;
		try {
			is = new FileInputStream(Pfad);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		return is;
	}

	// load sprites
	public void loadspr(String levpfad, int[][] arr) {
		int i, j;
		try {
			// 400 bytes, 20 per column; nonzero means a white pixel.
			InputStream ins = getInputStream(levpfad);
			for (i = 0; i < 20; i++) {
				for (j = 0; j < 20; j++) {
					arr[i][j] = ins.read();
				}
			}
			ins.close();
			text.setText("Orbit Labs Cycle Gravity");
		} catch (Exception e) {
			text.setText("spr load error in " + levpfad + " " + e);
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public void keyPressed(KeyEvent e) {
		requestFocus();
		process(e);
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	// click
	@Override
	public void mousePressed(MouseEvent e) {
		requestFocus();
		click = true;
	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	// procces keys
	public void process(KeyEvent e) {
		// Each press changes the drift by one pixel per step, adding up until reset or the next
		// level sets it back to 0.
		int taste = e.getKeyCode();
		// === Tasten
		if (taste == KeyEvent.VK_UP)
			yd--;
		if (taste == KeyEvent.VK_DOWN)
			yd++;
		if (taste == KeyEvent.VK_LEFT)
			xd--;
		if (taste == KeyEvent.VK_RIGHT)
			xd++;

	}

}
