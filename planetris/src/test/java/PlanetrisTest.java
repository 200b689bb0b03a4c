/*
 * Starts PlanetrisApplication on a thread of its own, because its constructor blocks in the modal
 * info dialog; open() finds that dialog, clicks OK on the event thread and then takes the finished
 * app. stopped() ends the repaint thread through halted, so each test can place balls, throws and
 * key presses directly and step frames by calling paint on an offscreen Graphics. close() halts
 * and disposes the app after every test.
 */
import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class PlanetrisTest {
	/**
	 * Offscreen graphics that the tests paint frames into once the repaint thread is stopped.
	 */
	Graphics g = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB).getGraphics();
	PlanetrisApplication app;

	/** starts the Application and presses OK in its info dialog */
	void open() throws Exception {
		// A one-slot array lets the lambda hand back the app it builds.
		PlanetrisApplication[] a = new PlanetrisApplication[1];
		Thread starter = new Thread(() -> a[0] = new PlanetrisApplication());
		starter.start();
		PDialogPlanetris d = null;
		// Polls the open windows every 20 ms until the info dialog is showing.
		while (d == null) {
			Thread.sleep(20);
			for (Window w : Window.getWindows())
				if (w instanceof PDialogPlanetris && w.isShowing())
					d = (PDialogPlanetris) w;
		}
		// The constructor has not returned yet while the modal dialog is up.
		assertNull(a[0]);
		PDialogPlanetris dl = d;
		// The click runs on the event thread and is waited for; the constructor then returns, and
		// join makes a[0] visible here.
		SwingUtilities.invokeAndWait(() -> dl.ok.doClick());
		starter.join();
		app = a[0];
		assertFalse(dl.isVisible());
	}

	/** stops the repaint thread so frames are drawn by the test only */
	SpaceCanvasPlanetris stopped() throws Exception {
		SpaceCanvasPlanetris sc = app.sc;
		// halted makes the repaint thread finish; it is cleared again after join because the
		// game-over tests read it as the end signal.
		sc.halted = true;
		sc.t.join();
		sc.halted = false;
		return sc;
	}

	void press(int code) {
		for (KeyListener l : app.getKeyListeners())
			l.keyPressed(new KeyEvent(app, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	static Ball ball(int col, double x, double y) {
		Ball b = new Ball(25, col);
		b.translate(x, y, 0);
		return b;
	}

	@After
	public void close() {
		if (app != null) {
			app.sc.halted = true;
			app.dispose();
		}
	}

	@Test(timeout = 20000)
	public void okClosesDialogAndGameRuns() throws Exception {
		open();
		assertTrue(app.sc.t.isAlive());
		double x = app.sc.insball.kern.x;
		Thread.sleep(400);
		assertTrue(app.sc.insball.kern.x > x);
	}

	@Test(timeout = 20000)
	public void arrowKeysTurnClusterAboutItsCentre() throws Exception {
		open();
		SpaceCanvasPlanetris sc = stopped();
		// A second ball 30 from the first at x 200; pos = 2 makes the cluster two balls long.
		sc.boules[1] = ball(3, 200, 30);
		sc.pos = 2;
		// Turning left spins about the first ball, which stays at x 200, while the second keeps
		// its distance of 30.
		press(KeyEvent.VK_LEFT);
		assertEquals(200, sc.boules[0].kern.x, 1e-9);
		assertTrue(sc.boules[1].kern.x < 199);
		assertEquals(30, Math.hypot(sc.boules[1].kern.x - 200, sc.boules[1].kern.y), 1e-9);
		press(KeyEvent.VK_UP);
		assertTrue(sc.boules[1].kern.z != 0);
	}

	@Test(timeout = 20000)
	public void hitOnFullBallEndsGame() throws Exception {
		open();
		SpaceCanvasPlanetris sc = stopped();
		sc.boules[0].hits = 3;
		// A colour-1 ball at x 150 moving 3 along x toward the first ball; painting steps it until
		// it sticks and pos grows.
		sc.insball = ball(1, 150, 0);
		sc.zoomver = new Vector(3, 0, 0);
		Ball thrown = sc.insball;
		while (sc.pos == 1)
			sc.paint(g);
		assertSame(thrown, sc.boules[1]);
		// This hit is the fourth, one more than green holds, so the game ends with cits 1 and
		// halted set.
		assertEquals(4, sc.boules[0].hits);
		assertEquals(1, sc.cits);
		assertTrue(sc.halted);
	}

	@Test(timeout = 20000)
	public void ballSticksToFirstBallItTouches() throws Exception {
		open();
		SpaceCanvasPlanetris sc = stopped();
		sc.boules[1] = ball(0, 200, 30);
		sc.pos = 2;
		// Thrown along y 30, the ball reaches boules[1] at (200, 30) before it reaches boules[0].
		sc.insball = ball(2, 150, 30);
		sc.zoomver = new Vector(3, 0, 0);
		while (sc.pos == 2)
			sc.paint(g);
		assertEquals(0, sc.boules[0].hits);
		assertEquals(1, sc.boules[1].hits);
		assertTrue(sc.halted);
	}

	@Test(timeout = 20000)
	public void hitWithinColourGoesOn() throws Exception {
		open();
		SpaceCanvasPlanetris sc = stopped();
		// A first hit on a ball with no hits keeps the game running.
		sc.insball = ball(0, 150, 0);
		sc.zoomver = new Vector(3, 0, 0);
		while (sc.pos == 1)
			sc.paint(g);
		assertEquals(1, sc.boules[0].hits);
		assertFalse(sc.halted);
	}

	@Test(timeout = 20000)
	public void enterRestartsAfterGameOver() throws Exception {
		open();
		SpaceCanvasPlanetris sc = stopped();
		// Game-over state; Enter must reset pos, cits and hits, clear halted and start a new
		// repaint thread.
		sc.pos = 5;
		sc.cits = 4;
		sc.halted = true;
		press(KeyEvent.VK_ENTER);
		assertEquals(1, sc.pos);
		assertEquals(0, sc.cits);
		assertEquals(0, sc.boules[0].hits);
		assertFalse(sc.halted);
		assertTrue(sc.t.isAlive());
	}
}
