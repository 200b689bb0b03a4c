/*
 * Drives TriGameApplication with synthetic mouse events, and the TriGame applet inside AppletHost
 * with objects placed straight into its fos array. Changes to fos and lifes are made while holding
 * the game's monitor. waitFor polls every 20 ms and leaves stopping to each test's timeout.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class TriGameTest {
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
	public void dragCornerInApplication() throws Exception {
		TriGameApplication g = new TriGameApplication();
		// A width of 40 shows that the player image has loaded, since getWidth(null) gives -1
		// before that.
		assertEquals(40, g.player.getWidth(null));
		// The press at (170, 240) picks the corner near it, and the release moves that corner to
		// (100, 300).
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, 0, 170, 240, 1, false));
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, 0, 100, 300, 1, false));
		assertEquals(100, g.x1);
		assertEquals(300, g.y1);
		assertEquals(237, g.x2);
		// a press far from every corner moves none
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 50, 1, false));
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false));
		assertEquals(100, g.x1);
		assertEquals(200, g.x3);
		g.dispose();
	}

	@Test(timeout = 10000)
	public void objectsOnEdgeScoreOrCostLifeAndEscRestarts() throws Exception {
		TriGame g = new TriGame();
		AppletHost host = new AppletHost(g, new String[] { "width=400", "height=400" });
		synchronized (g) {
			// An object at (200, 237) on the edge scores (colcount 1) and is cleared, while one at
			// (200, 100) stays.
			g.fos[0] = new FObject(200, 237, 0, 0, 1);
			g.fos[1] = new FObject(200, 100, 0, 0, 1);
		}
		waitFor(() -> g.colcount == 1);
		assertNull(g.fos[0]);
		assertNotNull(g.fos[1]);
		synchronized (g) {
			// With one life left, a type-2 object at (180, 210) costs that life and ends the game.
			g.lifes = 1;
			g.fos[0] = new FObject(180, 210, 0, 0, 2);
		}
		waitFor(() -> g.over);
		assertEquals(0, g.lifes);
		synchronized (g) {
			// After game over, an edge object is still cleared but no longer scores, so colcount
			// stays 1.
			g.fos[0] = new FObject(200, 237, 0, 0, 1);
		}
		waitFor(() -> g.fos[0] == null);
		assertEquals(1, g.colcount);
		// Escape restarts the game: over is cleared, lifes goes back to 5, the score to 0, and the
		// objects are removed.
		g.keyPressed(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		assertFalse(g.over);
		assertEquals(5, g.lifes);
		assertEquals(0, g.colcount);
		assertNull(g.fos[1]);
		host.frame.dispose();
	}
}
