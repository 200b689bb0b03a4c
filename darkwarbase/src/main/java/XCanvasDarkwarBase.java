/*
 * Runs a space game on a Swing panel. A background thread requests a repaint every 100 ms. Each
 * paint both advances the world by one step (bases launch ships, ships and bullets move, hits and
 * explosions resolve) and draws the result into an offscreen buffer with a 100-pixel margin. The
 * player's pieces form a singly linked list of CannonOrBomb from start to end. mprocess turns
 * clicks into edits of that list, using a state kept in db: 0 idle, 1 holding a piece taken from
 * teilliste, 2 aiming a selected cannon. mprocess and paint are synchronized on the panel, so a
 * click never changes the list in the middle of a frame.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class XCanvasDarkwarBase extends JPanel implements Runnable {
  private static final long serialVersionUID = -3424517590734201124L;
	Thread t;
	DarkwarBase db;
	int width, height;
	Image img;
	Graphics h;
	boolean running = true;
	/**
	 * Ship slots. A null entry is free, so at most 100 ships exist at once.
	 */
	SpaceShip[] sp = new SpaceShip[100];
	Kugel[] kugeln = new Kugel[500];
	/**
	 * Star positions in world coordinates from 0 to 2000, with dot sizes of 1 to 3 held in starsm.
	 */
	int[] starsx = new int[500];
	int[] starsy = new int[500];
	int[] starsm = new int[500];
	/**
	 * Inventory of up to 32 piece codes from 1 to 7, where 0 means an empty slot. Each slot is
	 * drawn as a 20-pixel cell in the top bar.
	 */
	int[] teilliste = new int[32];
	int treffer;
	int[] basex = new int[10];
	int[] basey = new int[10];
	int[] baseart = new int[10];
	/**
	 * 0 means the base still stands and 1 means it is destroyed. baseart (1 to 3) selects its
	 * image and which bomb type can destroy it.
	 */
	int[] baseactive = new int[10];
	/**
	 * World coordinate shown at the top-left of the view. Buffer coordinates are world minus frame
	 * plus 100.
	 */
	int framex, framey;
	/**
	 * Head and tail of the piece list. New pieces are appended after end, and start is never
	 * reassigned here.
	 */
	CannonOrBomb start, end;
	/**
	 * Cleared by run and set again by paint, so a repaint that run did not request does not
	 * advance the world a second time.
	 */
	boolean painted = true;
	/**
	 * Counts ships whose burning animation finished while on screen.
	 */
	int enemies = 0;
	
	public XCanvasDarkwarBase (DarkwarBase darkwarBase, int width, int height){
		this.db = darkwarBase;
		this.width = width;
		this.height = height;
		// The first piece is a type-1 cannon at the world centre. The view is centred on it, so
		// width 640 gives framex 680.
		start = new CannonOrBomb(1000, 1000, 1);
		end = start;
		framex = 1000 - width/2;
		framey = 1000 - height/2;
		img = (new ImFrameDarkwarBase(width+200, height+200)).img;
		h = img.getGraphics();
		t = new Thread (this);
		// createworld runs on this thread before the first tick, not in the constructor.
		t.start();
	}
	
	public synchronized void mprocess(MouseEvent me, XCanvasDarkwarBase darkwarBase) {
		int state = db.state;
		int teil = db.teil;
		CannonOrBomb cb = db.cb;

		int x = me.getX();
		// The event y is shifted up by 40. The band 0 to 19 is the inventory bar, and x/20 picks
		// its slot, so x = 130 gives slot 6.
		int y = me.getY()-40;
		if (state == 0) { // Nichts
			if (y < 20 && y >= 0 && x >= 0 && x < 640) {
				int tsl = x / 20;
				teil = darkwarBase.teilliste[tsl];
				// The slot is emptied even when it held nothing. Only a real piece moves the state
				// to 1.
				darkwarBase.teilliste[tsl] = 0;
				if (teil != 0)
					state = 1;
			} else if (darkwarBase.isinframe(darkwarBase.framex,
					darkwarBase.framey - 20) && y >= 20 && y < 40 && x >= 0
					&& x < 640)
				darkwarBase.framey -= 20;
			else if (darkwarBase.isinframe(darkwarBase.framex, darkwarBase.framey + 20)
					&& y >= 460 && y < 480 && x >= 0 && x < 640)
				darkwarBase.framey += 20;
			else if (darkwarBase.isinframe(darkwarBase.framex - 20, darkwarBase.framey)
					&& x < 20 && x >= 0 && y >= 20 && y < 480)
				darkwarBase.framex -= 20;
			else if (darkwarBase.isinframe(darkwarBase.framex + 20, darkwarBase.framey)
					&& x < 640 && x >= 620 && y >= 20 && y < 480)
				darkwarBase.framex += 20;
			else

				for (CannonOrBomb pp = darkwarBase.start; pp != null; pp = pp.next)
					if (Math.sqrt((pp.x + 10 - darkwarBase.framex - x)
							* (pp.x + 10 - darkwarBase.framex - x)
							+ (pp.y + 10 - darkwarBase.framey - y)
							* (pp.y + 10 - darkwarBase.framey - y)) < 12
							&& pp.art >= 1 && pp.art < 4 && pp.active == 0) {
						// Reached when the click lies within 12 px of the centre of a standing
						// cannon (types 1 to 3). The edge bands above scroll the view by 20 only
						// if isinframe says some piece would still be visible.
						state = 2;
						cb = pp;
						// The write-back is done here because this early return skips the one at
						// the end.
						db.state = state;
						db.cb = cb;
						return;
					}

		} else if (state == 1) {
			if (x >= 0 && x < 640 && y >= 20) {
				// Places the held piece at the clicked world point. A click inside the bar leaves
				// the state at 1, so the piece stays held.
				darkwarBase.end.next = new CannonOrBomb(darkwarBase.framex + x, darkwarBase.framey
						+ y, teil);
				darkwarBase.end = darkwarBase.end.next;
				state = 0;
			}

		} else if (state == 2) {
			if (x >= 0 && x < 640 && y >= 20) {
				int ddx = darkwarBase.framex + x - cb.x - 10;
				int ddy = darkwarBase.framey + y - cb.y - 10;
				double dd = Math.sqrt(ddx * ddx + ddy * ddy);
				// atan alone only covers -90 to 90 degrees, so PI is added for leftward clicks.
				// For example, ddx = -10 and ddy = 0 gives an angle of PI, which points left.
				double angle = Math.atan(1.0 * ddy / ddx);
				if (ddx < 0)
					angle += Math.PI;
				// Fires from the cannon's centre, which is 10 px inside its top-left corner, as a
				// player bullet.
				darkwarBase.addkugel(cb.x + 10, cb.y + 10, angle, true);
				state = 0;
			}
		}
		db.state = state;
		db.teil = teil;

	}

	/**
	 * Tests whether a view with its top-left at (x, y) would still show the centre of some piece
	 * below the 20-pixel bar. Scrolling is refused otherwise, so the player cannot lose sight of
	 * every piece.
	 */
	public boolean isinframe(int x, int y) {

		for (CannonOrBomb start = this.start; start != null; start = start.next)
			if (1.0 * (start.x + 10 - x) >= 0
					&& 1.0 * (start.x + 10 - x) < width
					&& 1.0 * (start.y + 10 - y) >= 20
					&& 1.0 * (start.y + 10 - y) < height)
				return true;
		return false;

	}

	/**
	 * Takes the first free slot. When all 500 are taken, a random bullet is overwritten. The speed
	 * is 6 units per tick, split by the angle.
	 */
	public void addkugel(double dx, double dy, double angle, boolean yours) {
		int i;
		// Scanne auf freie Stelle in kugeln
		for (i = 0; i < 500 && kugeln[i] != null; i++)
			;
		if (i == 500)
			i = (int)(Math.random() * 500);
		kugeln[i] = new Kugel(dx, dy, (double) Math.cos(angle) * 6,
				(double) Math.sin(angle) * 6, yours);
	}

	/**
	 * Fills the first empty slot. If the list is full, the oldest entry at index 0 is dropped and
	 * the others shift left.
	 */
	public void addteil(int teil) {
		for (int i = 0; i < 32; i++)
			if (teilliste[i] == 0) {
				teilliste[i] = teil;
				return;
			}
		// Shift
		for (int i = 0; i < 31; i++)
			teilliste[i] = teilliste[i + 1];
		teilliste[31] = teil;
	}

	public synchronized void createworld() { // Baut Welt auf
		for (int i = 0; i < 500; i++) {
			starsx[i] = (int)(Math.random() * 2000);
			starsy[i] = (int)(Math.random() * 2000);
			starsm[i] = (int)(Math.random() * 3) + 1;
		}
		for (int i = 0; i < 10; i++) {
			int set = 1;
			int x = 1000, y = 1000;
			// Redraws any base that falls inside a box of half the view plus 100 around the centre
			// on both axes. With width 640, a base with x from 580 to 1420 and y in the matching
			// range is rejected, so no base starts next to the first cannon.
			while (set != 0) {
				x = (int)(Math.random() * 2000);
				y = (int)(Math.random() * 2000);

				// controlle auf Nullumgebung
				if (x >= 900 - width / 2 && x <= 1100 + width / 2
						&& y >= 900 - height / 2 && y <= 1100 + height / 2)
					;
				else
					set = 0;

			}
			basex[i] = x;
			basey[i] = y;
			baseart[i] = (int)(Math.random() * 3) + 1;

		}

	}

	public void run() {
		createworld();

		// Exceptions are printed and the loop keeps running.
		while (running) {
			try {
				Thread.sleep(100);
				painted = false;
				repaint();

			} catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}

	}

	public synchronized void paint(Graphics g2) {
		if (painted)
			return;
		h.setColor(Color.black);
		h.fillRect(0, 0, width + 200, height + 200);
		//        Kartenrand
		h.setColor(Color.white);
		// Line under the inventory bar. After the -100 shift it lands at screen y 21.
		h.drawRect(100, 121, 640, 2);
		for (int i = 0; i < 500; i++) {
			if (starsx[i] >= framex && starsx[i] < framex + width
					&& starsy[i] >= framey && starsy[i] < framey + height)
				h.fillOval(starsx[i] - framex + 100 - 1,
						starsy[i] - framey + 100 - 1, starsm[i], starsm[i]);
		}
		for (int i = 0; i < 10; i++) {
			if (baseactive[i] == 0 && basex[i] >= framex
					&& basex[i] < framex + width && basey[i] >= framey
					&& basey[i] < framey + height) { // Wenn Station im Sichtbereich ist
				if (baseart[i] == 1)
					h.drawImage(db.base1, basex[i] - framex + 100 - 1, basey[i] - framey + 100 - 1,
							this);
				if (baseart[i] == 2)
					h.drawImage(db.base2, basex[i] - framex + 100 - 1, basey[i] - framey + 100 - 1,
							this);
				if (baseart[i] == 3)
					h.drawImage(db.base3, basex[i] - framex + 100 - 1, basey[i] - framey + 100 - 1,
							this);
			}
			//Abfrage, ob die Station ein Schiff losschickt
			if (baseactive[i] == 0
					&& (int)(Math.random() * 200) == 0) {
				int anzahl = 0;
				for (CannonOrBomb gg = start; gg != null; gg = gg.next)
					anzahl++;
				// The index is the integer part of a value from -1 up to n-1, so it ranges from 0
				// to n-2. With three pieces only the first two can be targeted, and with one piece
				// start is always chosen.
				anzahl = (int)(Math.random() * 1.0 * anzahl -1);
				CannonOrBomb gg = start;
				for (int y = 0; y < anzahl; y++)
					gg = gg.next;

				// The ship aims at the piece's top-left corner, then turns by a random drift of up
				// to ±PI/16.
				double ddx = 1.0 * gg.x - basex[i];
				double ddy = 1.0 * gg.y - basey[i];
				double dd = Math.sqrt(ddx * ddx + ddy * ddy);
				double angle = Math.atan(ddy / ddx);
				if (ddx < 0)
					angle += Math.PI;
				//Zufaellige Winkelabweichung der Flugrichtung
				double drift = (Math.random() * Math.PI / 8) - (Math.PI / 16);
				double cosdrift = Math.cos(angle + drift);
				double sindrift = Math.sin(angle + drift);
				int spezart = 0;

				// Bestimme Art des Schiffes nach Zufall
				int art = (int)(Math.random() * 10);
				if (art == 0)
					spezart = 7; // Absorber
				else if (art == 1 || art == 2)
					spezart = (int)(Math.random() * 3) + 4;
				else if (art == 3 || art == 4)
					spezart = (int)(Math.random() * 3) + 1;

				// Spawns 20 px out from the base along its heading, moving 5 units per tick.
				SpaceShip airship = new SpaceShip(basex[i] + cosdrift * 20,
						basey[i] + sindrift * 20, cosdrift * 5, sindrift * 5,
						baseart[i], spezart, angle + drift);
				//Finde freie Stelle im Array sp
				int j2 = 0;
				for (j2 = 0; j2 < 100 && sp[j2] != null; j2++)
					;
				if (j2 == 100)
					j2 = (int)(Math.random() * 100);
				sp[j2] = airship;

			}
		}
		for (CannonOrBomb p = start; p != null; p = p.next) {
			// A ship within 20 px or an enemy bullet within 12 px knocks out a cannon (types 1 to
			// 3) or starts a bomb (types 4 to 6) exploding at radius 10. Type 7 is not affected.
			if (p.active == 0) { // Abfragen, ob Schiff in den Bereich einer Schussanlage kommt
				for (int j = 0; j < 100; j++)
					if (sp[j] != null && Math.sqrt(
							(sp[j].x - p.x)
									* (sp[j].x - p.x)
									+ (sp[j].y - p.y)
											* (sp[j].y - p.y)) < 20) { // Wenn ja, dann zerstoeren
						if (p.art < 4)
							p.active = 1; // Schussanlage zerstoert
						else if (p.art < 7)
							p.explo = 10; // Explosion

					}

				for (int j = 0; j < 500; j++) {
					if (kugeln[j] != null && kugeln[j].yours == false
							&& Math.sqrt((kugeln[j].x - p.x)
									* (kugeln[j].x - p.x)
									+ (kugeln[j].y - p.y)
									* (kugeln[j].y - p.y)) < 12) {
						if (p.art < 4)
							p.active = 1;
						else if (p.art < 7)
							p.explo = 10;
						kugeln[j] = null;
					}

				}

			}

			if (p.active == 0 && p.explo > 0) { // Explosionsbereich zerstoert
				h.setColor(Color.white);
				for (int i = 0; i < p.explo; i += 3) {
					h.drawOval(p.x - (int) (i / 2) - framex + 100 + 10, p.y - (int) (i / 2)
							- framey + 100 + 10, i, i);
				}
				// The radius grows 10 per frame. It goes 10, 20, up to 110, which deactivates the
				// bomb after about ten frames.
				p.explo += 10;
				if (p.explo > 100)
					p.active = 1;
				// Schiff oder Station
				for (int i = 0; i < 100; i++)
					if (sp[i] != null && sp[i].fire == 0
							&& Math.sqrt((sp[i].x - p.x - 10)
									* (sp[i].x - p.x - 10)
									+ (sp[i].y - p.y - 10)
									* (sp[i].y - p.y - 10)) < p.explo) {
						sp[i].fire = 1;
						// A ship caught in the blast starts burning, and its bonus goes into the
						// inventory.
						addteil(sp[i].bonus);

					}

				for (int i = 0; i < 10; i++)
					if (baseactive[i] == 0
							&& baseart[i] == p.art - 3
							&& Math.sqrt((p.x + 10 - basex[i])
									* (p.x + 10 - basex[i])
									+ (p.y + 10 - basey[i])
									* (p.y + 10 - basey[i])) < p.explo) {
						baseactive[i] = 1;

					}

				// Kugeln
				for (int i = 0; i < 500; i++)
					if (kugeln[i] != null
							&& Math.sqrt((kugeln[i].x - p.x - 10)
									* (kugeln[i].x - p.x - 10)
									+ (kugeln[i].y - p.y - 10)
									* (kugeln[i].y - p.y - 10)) < p.explo) {
						kugeln[i] = null;
					}
			}

			if (p.art == 1 && p.active == 0)
				h.drawImage(db.cannon1, p.x - framex + 100, p.y - framey + 100,
						this);
			else if (p.art == 2 && p.active == 0)
				h.drawImage(db.cannon2, p.x - framex + 100, p.y - framey + 100,
						this);
			else if (p.art == 3 && p.active == 0)
				h.drawImage(db.cannon3, p.x - framex + 100, p.y - framey + 100,
						this);
			else if (p.art == 4 && p.active == 0)
				h.drawImage(db.bomb1, p.x - framex + 100, p.y - framey + 100,
						this);
			else if (p.art == 5 && p.active == 0)
				h.drawImage(db.bomb2, p.x - framex + 100, p.y - framey + 100,
						this);
			else if (p.art == 6 && p.active == 0)
				h.drawImage(db.bomb3, p.x - framex + 100, p.y - framey + 100,
						this);
			else if (p.art == 7 && p.active == 0)
				h.drawImage(db.absorber, p.x - framex + 100, p.y - framey + 100,
						this);
		}
		for (int i = 0; i < 100; i++) {
			// Verschiebe Spaceship
			if (sp[i] != null) { // Nur wenn etwas da ist. Also Vermeidung von Nullpointer Exception
				// Schiff schiesst
				if ((int)(Math.random()* 100) == 0)
					addkugel(sp[i].x + 10, sp[i].y + 10,
							sp[i].alpha, false);
				sp[i].x += sp[i].xdrift;
				sp[i].y += sp[i].ydrift;
				// Zeichne es in Karte, falls in Sichtweite
				if (sp[i].x >= framex - 100
						&& sp[i].x < framex + width + 100
						&& sp[i].y >= framey - 100
						&& sp[i].y < framey + height + 100) {
					if (sp[i].fire == 0) { // Schiff fliegt noch. Also Schiff malen
						if (sp[i].art == 1)
							h.drawImage(db.spaceship1, (int) sp[i].x
									- framex + 100, (int) sp[i].y
									- framey + 100, this);
						else if (sp[i].art == 2)
							h.drawImage(db.spaceship2, (int) sp[i].x
									- framex + 100, (int) sp[i].y
									- framey + 100, this);
						else if (sp[i].art == 3)
							h.drawImage(db.spaceship3, (int) sp[i].x
									- framex + 100, (int) sp[i].y
									- framey + 100, this);

					} else if (sp[i].fire < 4) {
						if (sp[i].fire == 1)
							h
									.drawImage(db.fire1, (int) sp[i].x
											- framex + 100, (int) sp[i].y
											- framey + 100, this);
						else if (sp[i].fire == 2)
							h
									.drawImage(db.fire2, (int) sp[i].x
											- framex + 100, (int) sp[i].y
											- framey + 100, this);
						else if (sp[i].fire == 3)
							h
									.drawImage(db.fire3, (int) sp[i].x
											- framex + 100, (int) sp[i].y
											- framey + 100, this);
						sp[i].fire++;
					} else {
						sp[i] = null;
						enemies++;
					}
				}
				// Ships that leave the world are dropped without being counted.
				if (sp[i] != null && (sp[i].x < 0 || sp[i].y < 0
						|| sp[i].x > 2000 || sp[i].y > 2000))
					sp[i] = null;
				// Abfragen, ob von deinem Schiff getroffen
				for (int j = 0; sp[i] != null && j < 500; j++)
					if (kugeln[j] != null
							&& kugeln[j].yours
							&& Math.sqrt((sp[i].x + 10 - kugeln[j].x)
									* (sp[i].x + 10 - kugeln[j].x)
									+ (sp[i].y + 10 - kugeln[j].y)
									* (sp[i].y + 10 - kugeln[j].y)) < 12) {
						// A player bullet within 12 px of the ship's centre sets it burning, adds
						// its bonus, and is consumed.
						sp[i].fire = 1;
						addteil(sp[i].bonus);

						kugeln[j] = null;
					}

			}
		}
		for (int i = 0; i < 500; i++) {
			if (kugeln[i] != null) {
				kugeln[i].x += kugeln[i].xdrift;
				kugeln[i].y += kugeln[i].ydrift;
				if (kugeln[i].x >= framex
						&& kugeln[i].x < framex + width
						&& kugeln[i].y >= framey
						&& kugeln[i].y < framey + height) {
					if (kugeln[i].yours) {
						h.setColor(Color.green);
						h.fillOval((int) kugeln[i].x - framex - 1
								+ 100, (int) kugeln[i].y - framey - 1
								+ 100, 2, 2);
					} else {
						h.setColor(Color.red);
						h.fillOval((int) kugeln[i].x - framex - 1
								+ 100, (int) kugeln[i].y - framey - 1
								+ 100, 2, 2);
					}
				}
				// A bullet expires once its counter passes 50, whether or not it hit anything.
				if (kugeln[i].counter > 50) // Kugel verschwindet nach gewisser Zeit
					kugeln[i] = null;
				else
					kugeln[i].counter++;
			}
		}

		// Drawn at buffer y 100, which is screen row 0 after the shift.
		for (int i = 0; i < 32; i++) { // Zeichne die Schiessanlagen oben
			if (teilliste[i] == 1)
				h.drawImage(db.cannon1, 100 + i * 20, 100, this);
			else if (teilliste[i] == 2)
				h.drawImage(db.cannon2, 100 + i * 20, 100, this);

			else if (teilliste[i] == 3)
				h.drawImage(db.cannon3, 100 + i * 20, 100, this);

			else if (teilliste[i] == 4)
				h.drawImage(db.bomb1, 100 + i * 20, 100, this);

			else if (teilliste[i] == 5)
				h.drawImage(db.bomb2, 100 + i * 20, 100, this);

			else if (teilliste[i] == 6)
				h.drawImage(db.bomb3, 100 + i * 20, 100, this);

			else if (teilliste[i] == 7)
				h.drawImage(db.absorber, 100 + i * 20, 100, this);
		}
		int yuy = 0;
		for (int i = 0; i < 10; i++)
			if (baseactive[i] == 0)
				yuy = 1;
		// The player wins only when every base is destroyed.
		if (yuy == 0) {
			h.setColor(Color.white);
			h.drawString("You have won! Enemies: " + enemies, 120, 140);
		} else {
			h.setColor(Color.white);
			h.drawString("Darkwar Base Enemies: " + enemies, 120, 140);

		}
		// The -100 offset hides the margin, so sprites near the edge are clipped instead of
		// skipped.
		g2.drawImage(img, -100, -100, this);
		painted = true;
	}

}
