/*
 * Plays XballApplication with synthetic mouse events, and the Xball applet inside AppletHost at
 * 410 by 430, setting balls, bricks and counts while holding the game's monitor. waitFor polls
 * every 20 ms until the test's timeout ends it. The tests cover gun movement and a shot, bricks
 * broken together with the extra ball a brick releases, then loss and Escape's restart.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class XballTest {
	// MouseEvent's class initializer takes the AWT lock: it runs here, before a window opens, as
	// the toolkit's thread may otherwise hold that lock and wait for this thread's initializer
	static {
		MouseEvent.getMouseModifiersText(0);
	}

	static void waitFor(BooleanSupplier c) throws Exception {
		while (!c.getAsBoolean())
			Thread.sleep(20);
	}

	@Test(timeout = 10000)
	public void mouseMovesGunAndShotPushesBall() throws Exception {
		XballApplication g = new XballApplication();
		// A still ball at (120, 300), 5 to the right of where the shot will rise.
		Ball b = new Ball(120, 300, 0, 0);
		synchronized (g) {
			g.baelle[0] = b;
		}
		Component c = g.getContentPane();
		// Moving the mouse sets the gun's x to 105; a press then fires a shot at x 115, 10 to its
		// right.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, 105, 200, 0, false));
		assertEquals(105, g.xpos);
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 105, 200, 1, false));
		assertEquals(115, g.kugeln[0].xpos);
		// the shot rises 5 a step and meets the ball at 305: half the offset sideways, and up
		waitFor(() -> b.xdrift != 0);
		// The offset 120 - 115 = 5 halves to 2 in integer division.
		assertEquals(2, b.xdrift);
		assertEquals(-1, b.ydrift);
		assertNull(g.kugeln[0]);
		g.dispose();
	}

	@Test(timeout = 10000)
	public void ballsBreakBricksBallBrickReleasesBallLastBrickWins() throws Exception {
		Xball g = new Xball();
		AppletHost host = new AppletHost(g, new String[] { "width=410", "height=430" });
		synchronized (g) {
			// An empty 22 by 22 field with two bricks, value 1 at [3][2] and value 2 at [8][2],
			// and both balls rising 5 a step toward them.
			g.feld = new int[22][22];
			g.feld[3][2] = 1;
			g.feld[8][2] = 2;
			g.steine = 2;
			g.baelle[0] = new Ball(70, 55, 0, -5);
			g.baelle[1] = new Ball(170, 55, 0, -5);
			g.ballzahl = 2;
		}
		waitFor(() -> g.steine <= 0);
		assertEquals(0, g.feld[3][2]);
		// The ball bounces off the brick, so its ydrift flips from -5 to 5.
		assertEquals(5, g.baelle[0].ydrift);
		// The value-2 brick releases a third ball at the hitting ball's x of 170, falling like it.
		assertEquals(3, g.ballzahl);
		Ball extra = g.baelle[2];
		assertEquals(170, extra.xpos);
		assertEquals(5, extra.ydrift);
		host.frame.dispose();
	}

	@Test(timeout = 10000)
	public void allBallsFallenLosesAndEscRestarts() throws Exception {
		Xball g = new Xball();
		AppletHost host = new AppletHost(g, new String[] { "width=410", "height=430" });
		synchronized (g) {
			// A lone ball at y 390 falling 20 a step soon leaves the bottom of the 430-high
			// applet.
			g.baelle[0] = new Ball(200, 390, 0, 20);
		}
		waitFor(() -> g.ballzahl == 0);
		assertNull(g.baelle[0]);
		// Escape restarts with one ball at x 200 and a fresh set of bricks.
		g.keyPressed(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		assertEquals(1, g.ballzahl);
		assertEquals(200, g.baelle[0].xpos);
		assertTrue(g.steine > 0);
		host.frame.dispose();
	}
}
