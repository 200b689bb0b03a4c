import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Each test opens a real game window and drives the game by setting its fields from this thread,
 * so a display is needed.
 */
public class CycleGravityTest {
	// MouseEvent's class initializer takes the AWT lock: it runs here, before a window opens, as
	// the toolkit's thread may otherwise hold that lock and wait for this thread's initializer
	static {
		MouseEvent.getMouseModifiersText(0);
	}

	/**
	 * Polls every 20 ms with no limit of its own; only the timeout on each test ends a wait that
	 * never comes true.
	 */
	static void waitFor(BooleanSupplier c) throws Exception {
		while (!c.getAsBoolean())
			Thread.sleep(20);
	}

	// puts the ball on cell (i, j) until the step loop has taken it
	static void put(CycleGravityApplication g, int i, int j, BooleanSupplier done) throws Exception {
		// Rewrites the position every 150 ms until done holds. Cell (12, 7) gives x 250, y 150,
		// and i of -3 gives x -50, left of the field.
		while (!done.getAsBoolean()) {
			g.x = i * 20 + 10;
			g.y = j * 20 + 10;
			Thread.sleep(150);
		}
	}

	// clicks once the step loop waits in its 100 ms polling loop, and again until it goes on: a
	// paint of the message after the click takes the click back
	static void clickUntil(CycleGravityApplication g, BooleanSupplier c) throws Exception {
		do {
			Thread.sleep(300);
			g.getContentPane().dispatchEvent(new MouseEvent(g.getContentPane(), MouseEvent.MOUSE_PRESSED, 0, 0, 50, 50, 1, false));
		} while (!c.getAsBoolean());
	}

	// the last object is taken on the event thread, which then paints at once, as Swing does
	// within the step loop's 100 ms wait on a machine that is not busy
	static void clearLevel(CycleGravityApplication g) throws Exception {
		// Scans the 30 by 18 grid column by column; while more than one object is left, each is
		// taken through put, and the last goes through the event-thread branch.
		for (int i = 0; i < 30; i++)
			for (int j = 0; j < 18; j++)
				if (g.level[i][j] == 1 && g.obs > 1) {
					int a = i, b = j;
					put(g, a, b, () -> g.level[a][b] == 0);
				} else if (g.level[i][j] == 1) {
					int a = i, b = j;
					// invokeAndWait blocks this thread until the last cell is taken and painted,
					// so the wait on click that follows sees the finished level.
					SwingUtilities.invokeAndWait(() -> {
						while (g.level[a][b] == 1) {
							g.x = a * 20 + 10;
							g.y = b * 20 + 10;
							try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
							}
						}
						g.paint(g.getGraphics());
					});
				}
	}

	@Test(timeout = 30000)
	public void steerClearBothLevelsAndStartAgain() throws Exception {
		CycleGravityApplication g = new CycleGravityApplication();
		waitFor(() -> g.started && g.obs == 4);
		assertEquals(2, g.count);
		g.keyPressed(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		g.keyPressed(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		assertEquals(1, g.xd);
		assertEquals(-1, g.yd);
		clearLevel(g);
		waitFor(() -> !g.click);
		assertFalse(g.won);
		clickUntil(g, () -> g.posi == 1 && g.obs == 4);
		clearLevel(g);
		waitFor(() -> !g.click);
		assertTrue(g.won);
		clickUntil(g, () -> g.posi == 0 && g.obs == 4 && g.click);
		assertFalse(g.won);
		// Cell (12, 7) holds 4 again, the cell the next test takes as power+, so the restart has
		// rebuilt the first level.
		assertEquals(4, g.level[12][7]);
		g.dispose();
	}

	@Test(timeout = 30000)
	public void cellsChangeSpeedAndTurningAndDeadlyCostsLives() throws Exception {
		CycleGravityApplication g = new CycleGravityApplication();
		waitFor(() -> g.started && g.obs == 4);
		put(g, 12, 7, () -> g.level[12][7] == 0); // power+
		assertEquals(5, g.power);
		put(g, 26, 9, () -> g.level[26][9] == 0); // power-
		assertEquals(3, g.power);
		put(g, 17, 7, () -> g.level[17][7] == 0); // turn+
		assertEquals(3, g.direction);
		put(g, 2, 3, () -> g.level[2][3] == 0); // turn-
		assertEquals(1, g.direction);
		// Waits on lifes, not on the cell, since the deadly block keeps its value 2.
		put(g, 14, 9, () -> g.lifes == 2); // deadly block stays
		assertEquals(2, g.level[14][9]);
		assertEquals(3, g.power);
		// The first put costs one life off the field; the second keeps the ball there until the
		// game is lost.
		put(g, -3, 5, () -> g.lifes == 1); // off the field
		put(g, -3, 5, () -> g.lost);
		waitFor(() -> !g.click && g.restart);
		clickUntil(g, () -> g.lifes == 3 && !g.lost && g.click);
		g.dispose();
	}

	@Test(timeout = 10000)
	public void appletLoadsFromClassPathAndLosesLifeOffField() throws Exception {
		CycleGravity a = new CycleGravity();
		AppletHost host = new AppletHost(a, new String[] { "width=640", "height=520" });
		waitFor(() -> a.started && a.obs == 4);
		assertEquals(1, a.object[10][10]);
		assertEquals(0, a.object[0][0]);
		// Holds y at 400 until the applet takes a life; the 10 s timeout is the only limit.
		while (a.lifes == 3) {
			a.y = 400;
			Thread.sleep(150);
		}
		assertEquals(2, a.lifes);
		host.frame.dispose();
	}
}
