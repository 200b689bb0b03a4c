/*
 * Tests for the Mpoint4 game, in applet and application form, which flies the viewer through a
 * world of polygon cubes. Some tests run the game thread for real and read the polygons while
 * holding the application's lock. Others stop the thread with stop and then advance frames by
 * calling paint on an offscreen Graphics. sum adds the x or y coordinates of every vertex of the
 * first n polygons. It shows movement or turning without tracking single points.
 */
import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class Mpoint4Test {
	/**
	 * An offscreen 400x440 canvas, so paint can run frames without drawing to a window.
	 */
	Graphics g = new BufferedImage(400, 440, BufferedImage.TYPE_INT_RGB).getGraphics();

	static Mpoint4 applet(AppletHost[] host) throws Exception {
		Mpoint4 m = new Mpoint4();
		host[0] = new AppletHost(m, new String[] { "width=400", "height=440" });
		return m;
	}

	static void stop(Mpoint4 m) throws Exception {
		m.laeuft = false;
		m.th.join();
	}

	static double sum(ColPolygon[] p, int n, char axis) {
		double s = 0;
		for (int k = 0; k < n; k++)
			for (Vektor v : p[k].v)
				s += axis == 'x' ? v.x : v.y;
		return s;
	}

	/** hands the key to the listeners the game registered, whichever window has the focus */
	static void press(java.awt.Component c, int code) {
		for (java.awt.event.KeyListener l : c.getKeyListeners())
			l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** fly: the running Application moves the world toward the viewer */
	@Test(timeout = 20000)
	public void applicationWorldComesTowardViewer() throws Exception {
		Mpoint4Application a = new Mpoint4Application();
		try {
			assertTrue(a.pnummer > 0);
			double x0;
			synchronized (a) {
				// Dividing by pnummer gives x per polygon, not per vertex. After 600 ms this value
				// must fall by more than 8.
				x0 = sum(a.p, a.pnummer, 'x') / a.pnummer;
			}
			Thread.sleep(600);
			synchronized (a) {
				assertTrue(sum(a.p, a.pnummer, 'x') / a.pnummer < x0 - 8);
			}
		} finally {
			a.laeuft = false;
			a.dispose();
		}
	}

	static boolean threadRanWhileBuilding;

	/** start: the repaint thread runs only once the first world is built */
	@Test(timeout = 20000)
	public void repaintThreadStartsAfterTheWorldIsBuilt() throws Exception {
		threadRanWhileBuilding = false;
		Mpoint4 m = new Mpoint4() {
			public void generateWorld() {
				// The flag is OR-combined across both subclasses, so a single early thread start
				// in either one fails the test.
				threadRanWhileBuilding |= th.isAlive();
				super.generateWorld();
			}
		};
		AppletHost host = new AppletHost(m, new String[] { "width=400", "height=440" });
		Mpoint4Application a = new Mpoint4Application() {
			public void generateWorld() {
				threadRanWhileBuilding |= th.isAlive();
				super.generateWorld();
			}
		};
		try {
			assertFalse(threadRanWhileBuilding);
			assertTrue(m.th.isAlive() && a.th.isAlive());
		} finally {
			stop(m);
			a.laeuft = false;
			host.frame.dispose();
			a.dispose();
		}
	}

	/** steer: Left turns the world in the x-y plane */
	@Test(timeout = 20000)
	public void leftKeyTurnsWorld() throws Exception {
		AppletHost[] h = new AppletHost[1];
		Mpoint4 m = applet(h);
		try {
			stop(m);
			press(m, KeyEvent.VK_LEFT);
			// The key only sets a request. The next paint applies it, clears rotLeft, sets rwinkel
			// to -5 and raises the y sum.
			assertTrue(m.rotLeft);
			double y0 = sum(m.p, m.pnummer, 'y');
			m.paint(g);
			assertFalse(m.rotLeft);
			assertEquals(-5, m.rwinkel, 0);
			assertTrue(sum(m.p, m.pnummer, 'y') > y0);
		} finally {
			h[0].frame.dispose();
		}
	}

	static void oneCube(Mpoint4 m, int sort, String file) {
		m.pnummer = 0;
		m.teile = 0;
		m.gsorte = sort;
		// Kind 0 is a cube to collect, so one part is counted for it.
		if (sort == 0)
			m.teile++;
		m.loadSpr(file);
		// A single cube is built 30 units ahead on x, so a few frames bring it to the viewer.
		m.makeCube(new Vektor(30, 0, 0));
	}

	/** flying through the last astro cube collects it and wins */
	@Test(timeout = 20000)
	public void flyThroughAstroWins() throws Exception {
		AppletHost[] h = new AppletHost[1];
		Mpoint4 m = applet(h);
		try {
			stop(m);
			oneCube(m, 0, "astro.txt");
			// The astro sprite gives 24 polygons for the one cube.
			assertEquals(24, m.pnummer);
			// The loop is capped at 30 frames so that a cube that is never collected fails the
			// test instead of hanging.
			for (int f = 0; f < 30 && m.teile > 0; f++)
				m.paint(g);
			assertEquals(0, m.teile);
			assertEquals(0, m.pnummer);
			// A win suspends the game without setting hold. The hole case below sets both flags.
			assertTrue(m.susp);
			assertFalse(m.hold);
		} finally {
			h[0].frame.dispose();
		}
	}

	/** a hole cube ends the game */
	@Test(timeout = 20000)
	public void applicationHoleCubeLoses() throws Exception {
		Mpoint4Application a = new Mpoint4Application();
		try {
			a.laeuft = false;
			// The thread must be finished before the test paints, so that frames are not advanced
			// twice.
			a.th.join();
			synchronized (a) {
				oneCubeApp(a);
				for (int f = 0; f < 30 && !a.hold; f++)
					a.paint(g);
			}
			assertTrue(a.hold);
			assertTrue(a.susp);
		} finally {
			a.dispose();
		}
	}

	static void oneCubeApp(Mpoint4Application a) {
		a.pnummer = 0;
		// Three parts remain, so reaching the hole ends the game by losing, not by collecting the
		// last part.
		a.teile = 3;
		a.gsorte = 1;
		a.loadSpr("hole.txt");
		a.makeCube(new Vektor(30, 0, 0));
	}

	/** any other key builds a new world and resumes */
	@Test(timeout = 20000)
	public void otherKeyStartsNewWorld() throws Exception {
		AppletHost[] h = new AppletHost[1];
		Mpoint4 m = applet(h);
		try {
			ColPolygon[] old = m.p;
			// Both flags are set as they would be after a game has ended.
			m.susp = true;
			m.hold = true;
			press(m, KeyEvent.VK_SPACE);
			assertNotSame(old, m.p);
			assertTrue(m.pnummer > 0);
			assertFalse(m.susp);
			assertFalse(m.hold);
			stop(m);
		} finally {
			h[0].frame.dispose();
		}
	}

	/** a missing sprite file leaves the loaded table as it was */
	@Test(timeout = 20000)
	public void missingSpriteFileKeepsTable() throws Exception {
		AppletHost[] h = new AppletHost[1];
		Mpoint4 m = applet(h);
		try {
			stop(m);
			m.loadSpr("fire.txt");
			Zpol first = m.zp[0];
			// "none.txt" is not present, and loading it must not clear the 3 polygons or replace
			// zp[0].
			m.loadSpr("none.txt");
			assertEquals(3, m.polys);
			assertSame(first, m.zp[0]);
		} finally {
			h[0].frame.dispose();
		}
	}
}
