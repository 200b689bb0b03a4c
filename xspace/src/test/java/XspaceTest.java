/*
 * Tests the 2D station builder, first through its application and then through an applet whose run
 * thread has ended. The application test shifts the station grid with arrows and restores it with
 * Escape. The applet tests call step() and dock() by hand. A new module enters from an edge, and
 * modules dock or fail by their kind. An overlap, a meteor or a station pushed onto the border
 * clears it back to the single node at (10,10).
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class XspaceTest {

	static void waitFor(BooleanSupplier c) throws Exception {
		while (!c.getAsBoolean())
			Thread.sleep(20);
	}

	static void key(XspaceApplication g, int code) {
		g.keyPressed(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test(timeout = 10000)
	public void arrowShiftsStationAndEscRestarts() throws Exception {
		XspaceApplication g = new XspaceApplication();
		assertEquals(1, g.feld[3][4][1]);
		assertEquals(4, g.feld[0][0][6]);
		synchronized (g) { // no module in flight
			g.neu();
			g.flug = 1;
			g.xpos = 5;
			g.ypos = 5;
		}
		key(g, KeyEvent.VK_LEFT);
		// Left moves the node from (10,10) to (9,10); the wait polls because the shift happens on
		// the game's own thread.
		waitFor(() -> g.feldz[9][10] == 1);
		assertEquals(0, g.feldz[10][10]);
		key(g, KeyEvent.VK_DOWN);
		waitFor(() -> g.feldz[9][11] == 1);
		key(g, KeyEvent.VK_ESCAPE);
		// Escape restores the node at (10,10) and clears the shifted cell (9,11).
		waitFor(() -> g.feldz[10][10] == 1);
		assertEquals(0, g.feldz[9][11]);
		g.dispose();
	}

	static Xspace stopped() throws Exception {
		Xspace g = new Xspace();
		AppletHost host = new AppletHost(g, new String[] { "width=680", "height=520" });
		// The run thread is joined after bimbo is set to 1, so from here on only the test calls
		// step().
		g.bimbo = 1;
		g.RunIt.join();
		g.neu();
		g.step();
		return g;
	}

	@Test(timeout = 10000)
	public void moduleFliesInFromAnEdge() throws Exception {
		Xspace g = stopped(); // neu(), then a step with nothing in flight
		assertEquals(1, g.flug);
		assertTrue(g.piece >= 1 && g.piece <= 6);
		int x = g.xpos - g.xdrift, y = g.ypos - g.ydrift; // the cell it came in at
		assertEquals(1, Math.abs(g.xdrift) + Math.abs(g.ydrift));
		if (g.ydrift == 0)
			assertTrue(x == (g.xdrift > 0 ? 1 : 19) && y >= 5 && y < 15);
		else
			assertTrue(y == (g.ydrift > 0 ? 1 : 20) && x >= 5 && x < 15);
		g.step();
		// One more step adds a second drift to the entry cell; for example, entry (1,8) with drift
		// (1,0) ends at (3,8).
		assertEquals(x + 2 * g.xdrift, g.xpos);
		assertEquals(y + 2 * g.ydrift, g.ypos);
	}

	static void dockAt(Xspace g, int piece, int x, int y) {
		g.piece = piece;
		g.xpos = x;
		g.ypos = y;
		g.dock();
	}

	@Test(timeout = 10000)
	public void modulesDockByTheirKind() throws Exception {
		Xspace g = stopped();
		dockAt(g, 2, 10, 9); // ou above the node
		assertEquals(2, g.feldz[10][9]);
		assertEquals(1, g.indi);
		dockAt(g, 3, 10, 8); // lr above an ou does not hold
		assertEquals(0, g.feldz[10][8]);
		dockAt(g, 2, 11, 10); // ou beside the node does not hold
		assertEquals(0, g.feldz[11][10]);
		dockAt(g, 3, 11, 10);
		assertEquals(3, g.feldz[11][10]);
		dockAt(g, 4, 10, 8); // end lab on the ou
		assertEquals(4, g.feldz[10][8]);
		// indi reached 3 from the three modules that held: the ou at (10,9), the lr at (11,10) and
		// the end lab at (10,8).
		assertEquals(3, g.indi);
		dockAt(g, 5, 9, 10);
		assertEquals(5, g.feldz[9][10]);
		dockAt(g, 1, 9, 11); // beside the solar: restart
		assertEquals(0, g.indi);
		assertEquals(0, g.feldz[9][10]);
		assertEquals(1, g.feldz[10][10]);
	}

	static void fly(Xspace g, int piece, int x, int y, int xd, int yd) {
		g.roll = 0;
		g.flug = 1;
		g.piece = piece;
		g.xpos = x;
		g.ypos = y;
		g.xdrift = xd;
		g.ydrift = yd;
	}

	@Test(timeout = 10000)
	public void overlapMeteorAndBorderRestart() throws Exception {
		Xspace g = stopped();
		dockAt(g, 1, 11, 10);
		assertEquals(1, g.indi);
		dockAt(g, 1, 11, 10); // overlap
		assertEquals(0, g.indi);
		// a meteor flies down onto the station
		dockAt(g, 3, 11, 10);
		// Falling one cell a step from (11,8), the meteor is at (11,9) after the first step with
		// indi still 1, and it hits the lr at (11,10) on the second step, which restarts the
		// station.
		fly(g, 6, 11, 8, 0, 1);
		g.step();
		assertEquals(1, g.indi);
		g.step();
		assertEquals(0, g.indi);
		assertEquals(0, g.feldz[11][10]);
		// a meteor leaving the field is only dropped
		dockAt(g, 3, 11, 10);
		// From x 18 with drift +1, the meteor leaves the field on this step and flug drops to 0
		// while the station stays as it was.
		fly(g, 6, 18, 5, 1, 0);
		g.step();
		assertEquals(0, g.flug);
		assertEquals(3, g.feldz[11][10]);
		// the station shifted onto the border
		g.feldz[3][10] = 3;
		g.roll = 1;
		g.xd = -1;
		g.yd = 0;
		g.step();
		assertEquals(1, g.indi);
		g.step();
		assertEquals(0, g.indi);
		assertEquals(0, g.feldz[1][10]);
	}
}
