/*
 * Runs the same ball-stacking game as the keyboard-driven canvas, drawn into an offscreen image
 * with a magenta border. A repaint thread ticks every 100 ms until a ball's hits exceeds its col.
 * Each frame advances the incoming ball, attaches it on contact, then depth-sorts and projects all
 * stripes and centres. restart, rotl, rotu and paint are synchronized on this object, so a
 * rotation or restart cannot run while a frame is being computed.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class SpaceCanvasPlanetris2 extends JPanel implements Runnable {

	private static final long serialVersionUID = -5047372405868646236L;
	/**
	 * Only indices below pos are live; the array holds at most 1000 balls.
	 */
	Ball[] boules = new Ball[1000];
	Ball insball;
	Vector zoomver;
	int pos = 1;
	Thread t;
	Image img;
	Graphics h;
	/**
	 * Balls attached since restart; the display shows this plus one for the first ball.
	 */
	int cits = 0;
	boolean halted = false;
	ZDpoint[] zd = new ZDpoint[100];

	/**
	 * Places 100 random stars and moves the first ball to x = 200, the point the cluster rotates
	 * about. The thread is created here but only started by start.
	 */
	public SpaceCanvasPlanetris2() {
		for (int i = 0; i < 100; i++) {
			zd[i] = new ZDpoint((int) (Math.random() * 400), (int) (Math.random() * 400));
		}
		boules[0] = new Ball(25, 3);
		boules[0].nullify();
		boulestranslate(200, 0, 0);
		newInsBall();
		t = new Thread(this);
		img = (new ImageFramePlanetris2()).img;
		h = img.getGraphics();
	}

	/**
	 * Only pos is reset, so the old attached balls remain in the array unused. A fresh thread
	 * replaces the halted one, because a finished Thread cannot be restarted.
	 */
	public synchronized void restart() {
		pos = 1;
		cits = 0;
		boules[0].hits = 0;
		newInsBall();
		if (halted) {
			t = new Thread(this);
			halted = false;
			t.start();
		}
	}

	public void start() {
		t.start();
	}

	/**
	 * The loop repaints until halted is seen, and exceptions from sleep are ignored.
	 */
	public void run() {
		do {
			try {
				t.sleep(100);
				repaint();
			} catch (Exception e) {
			}
		} while (!halted);
	}

	/**
	 * The cluster is moved so (200,0,0) is at the origin, turned, then moved back, so it turns
	 * about its own centre.
	 */
	public synchronized void rotl(double alpha) {
		boulestranslate(-200, 0, 0);
		for (int i = 0; i < pos; i++)
			boules[i].rotRight(alpha);
		boulestranslate(200, 0, 0);
	}

	public synchronized void rotu(double alpha) {
		boulestranslate(-200, 0, 0);
		for (int i = 0; i < pos; i++)
			boules[i].rotDown(alpha);
		boulestranslate(200, 0, 0);
	}

	/**
	 * For example, zt = -50 gives zoomver.z = 1, so after 50 frames the translations move z from
	 * -50 to 0 while x goes from 50 to 200.
	 */
	public void newInsBall() {
		int yt = (int) (Math.random() * 300 - 150);
		int zt = (int) (Math.random() * 300 - 150);
		insball = new Ball(25, (int) (Math.random() * 4));
		insball.translate(50, yt, zt);
		zoomver = new Vector(3, -yt / 50., -zt / 50.);
	}

	public void boulestranslate(double dx, double dy, double dz) {
		for (int i = 0; i < pos; i++) {
			boules[i].translate(dx, dy, dz);
		}
	}

	public synchronized void paint(Graphics g) {
		// Weltkoord 400x400, jetzt auf Schirmkoord 400x400
		double epsz = Math.PI / 2, epss = Math.PI / 2;
		final double xshift = 200, yshift = 240;

		h.setColor(Color.black);
		h.fillRect(0, 0, 500, 500);
		h.setColor(Color.magenta);

		// Magenta frame around the 400x440 view.
		h.drawRect(0, 0, 400, 440);

		insball.translate(zoomver.x, zoomver.y, zoomver.z);
		h.drawString("Balls " + (cits + 1), 100, 80);
		if (halted)
			h.drawString("Game over! Planets: " + (cits + 1), 100, 100);

		h.setColor(Color.white);
		for (int i = 0; i < 100; i++) {
			h.fillOval(zd[i].x, zd[i].y, 2, 2);
		}
		// The downturn is framed by turns of theta and -theta, the x-y heading of zoomver, so it
		// is taken relative to the flight direction.
		double theta = Math.atan(zoomver.y / zoomver.x);
		insball.leftturn(theta);
		insball.downturn(4. * Math.PI / 180);
		insball.leftturn(-theta);
		for (int i = 0; i < pos; i++) {
			Vector bk = boules[i].kern;
			Vector ik = insball.kern;
			// On contact the incoming ball joins boules at index pos, and the touched ball's hit
			// count rises. pos grows within this loop, so the new member is also checked against
			// the next incoming ball.
			if (Math.sqrt((bk.x - ik.x) * (bk.x - ik.x) + (bk.y - ik.y) * (bk.y - ik.y)
					+ (bk.z - ik.z) * (bk.z - ik.z)) < 25) {
				boules[pos] = insball;

				boules[i].hits++;
				cits++;
				if (boules[i].hits > (boules[i].col)) {
					halted = true;
				}

				newInsBall();
				pos++;
			}
		}

		// 94 entries per ball (93 stripes and one centre) plus 94 for the incoming ball; for
		// example, pos = 3 needs 376 slots.
		Sortelem[] sortelem = new Sortelem[pos * 94 + 94]; // Kugeln und Scheiben
		Sortelem[] dm = new Sortelem[sortelem.length];
		int dp = 0;
		for (int i = 0; i < pos; i++) {
			for (int j = 0; j < 93; j++) {
				sortelem[dp] = new Sortelem(0); // type == 0 = stripe
				sortelem[dp].t = boules[i].stripes[j];
				sortelem[dp].entf = sortelem[dp].t.entf();
				dp++;
			}
			sortelem[dp] = new Sortelem(1); // type == 1 = kugel und position is
			sortelem[dp].v = boules[i].kern;
			sortelem[dp].entf = boules[i].kern.entf();
			sortelem[dp].col = boules[i].colo;
			dp++;
		}
		for (int j = 0; j < 93; j++) {
			sortelem[dp] = new Sortelem(0); // type == 0 = stripe
			sortelem[dp].t = insball.stripes[j];
			sortelem[dp].entf = sortelem[dp].t.entf();
			dp++;
		}
		sortelem[dp] = new Sortelem(1); // type == 1 = kugel und farbe is
		sortelem[dp].v = insball.kern;
		sortelem[dp].entf = insball.kern.entf();
		sortelem[dp].col = insball.colo;

		// depth sort: farthest elements first
		int dml = 0;
		boolean[] zs = new boolean[sortelem.length];
		// Each pass picks the unused entry with the largest positive entf; if none remains above
		// 0, index 0 is picked again.
		for (int k = 0; k < sortelem.length; k++) {
			double maxentf = 0;
			int maxpos = 0;

			for (int i = 0; i < sortelem.length; i++)
				if (!zs[i]) {
					if (sortelem[i].entf > maxentf) {
						maxentf = sortelem[i].entf;
						maxpos = i;
					}
				}
			dm[dml] = sortelem[maxpos];
			zs[maxpos] = true;
			dml++;
		}

		for (int k = 0; k < dm.length; k++) {
			if (dm[k].type == 0) { // stripes
				h.setColor(Color.black);
				Tuple t = dm[k].t;

				Vector a = t.a;
				Vector b = t.b;
				if (a.x > 0 || b.x > 0) {
					// ±pi/4 of angle maps to ±200 pixels. For example, the point (100,-100,0)
					// gives atan(-1) = -pi/4, which lands at screen x 0.
					int p1x = (int) (Math.atan(a.y / a.x) / (epss / 2) * xshift);
					int p1y = (int) (Math.atan(a.z / a.x) / (epsz / 2) * xshift);
					int p2x = (int) (Math.atan(b.y / b.x) / (epss / 2) * xshift);
					int p2y = (int) (Math.atan(b.z / b.x) / (epsz / 2) * xshift);
					h.drawLine(p1x + 200, p1y + 240, p2x + 200, p2y + 240);
				}
			} else { // balls
				h.setColor(dm[k].col);
				Vector v = dm[k].v;

				// Centres with x ≤ 0 are skipped. The radius is the projected angle of 12.5 units;
				// at entf = 100 it is about 31 pixels.
				if (v.x > 0) {

					int bx = (int) (Math.atan(v.y / v.x) / (epss / 2) * xshift);
					int by = (int) (Math.atan(v.z / v.x) / (epsz / 2) * xshift);
					int r = (int) (Math.atan(12.5 / v.entf()) / (epss / 2) * xshift);

					h.fillOval((int) xshift - r + bx, (int) yshift - r + by, 2 * r, 2 * r);
				}
			}

		}
		// Copies the offscreen frame to the panel in one call.
		g.drawImage(img, 0, 0, this);
	}

}
