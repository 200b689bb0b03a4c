/*
 * Plays one PlanetVelocityApplication session across tests run in name order: building, steering
 * and firing, the end-of-game labels, then Escape's restart in the same window. The static helpers
 * key, waitFor and playerShotFlying are shared with the applet test. waitFor polls every 20 ms and
 * relies on each test's timeout to stop it.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Application played in one session, job after job; Escape's restart comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlanetVelocityApplicationTest {
	static PlanetVelocityApplication a;

	static void key(Component c, int code) {
		// Dispatches a key press straight to the component, time-stamped now, as if it came from
		// the keyboard.
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
				KeyEvent.CHAR_UNDEFINED));
	}

	static void waitFor(BooleanSupplier b) throws InterruptedException {
		while (!b.getAsBoolean()) Thread.sleep(20);
	}

	/**
	 * Scans the 250 shot slots for one that is active (1) with type 1, the type used for the
	 * player's shot, as in the rules test.
	 */
	static boolean playerShotFlying(int[] active, int[] type) {
		for (int i = 0; i < 250; i++)
			if (active[i] == 1 && type[i] == 1) return true;
		return false;
	}

	@Test(timeout = 30000)
	public void a_planetIsBuiltStarsShownAndTheShipFlies() throws Exception {
		a = new PlanetVelocityApplication();
		waitFor(() -> "level 1 lifes 3 hits 0".equals(PlanetVelocityApplication.la.getText()));
		assertEquals(300, PlanetVelocityApplication.canvas.countero);
		// 48 * 24 = 1152 polygons are expected in planetg; countPolygons walks the linked list
		// from start.
		assertEquals(48 * 24, countPolygons(PlanetVelocityApplication.planetg));
		float y = PlanetVelocityApplication.ypos;
		waitFor(() -> PlanetVelocityApplication.ypos >= y + 32);
	}

	static int countPolygons(Group g) {
		int n = 0;
		for (Polygon p = g.start; p != null; p = p.next) n++;
		return n;
	}

	@Test(timeout = 20000)
	public void b_arrowsTurnAndSpaceFires() throws Exception {
		key(a, KeyEvent.VK_RIGHT);
		waitFor(() -> PlanetVelocityApplication.xdrift > 0);
		key(a, KeyEvent.VK_UP);
		waitFor(() -> PlanetVelocityApplication.zdrift != 0);
		key(a, KeyEvent.VK_SPACE);
		waitFor(() -> playerShotFlying(PlanetVelocityApplication.kugelactive, PlanetVelocityApplication.kugeltype));
	}

	@Test(timeout = 20000)
	public void c_labelShowsWonThenLost() throws Exception {
		// treffer 125 alone must bring up the won text; lifes 0 afterwards must turn it into lost.
		PlanetVelocityApplication.treffer = 125;
		waitFor(() -> "you have won!".equals(PlanetVelocityApplication.la.getText()));
		PlanetVelocityApplication.lifes = 0;
		waitFor(() -> "you have lost!".equals(PlanetVelocityApplication.la.getText()));
	}

	@Test(timeout = 30000)
	public void d_escapeRestartsInTheSameWindow() throws Exception {
		Thread old = a.t;
		key(a, KeyEvent.VK_ESCAPE);
		// Escape swaps the render thread; the test waits for the new thread and the rebuilt canvas
		// before checking that the app and the window size survived.
		waitFor(() -> a.t != old && PlanetVelocityApplication.canvas != null);
		waitFor(() -> "level 1 lifes 3 hits 0".equals(PlanetVelocityApplication.la.getText()));
		assertSame(a, PlanetVelocityApplication.app);
		// The width stays 400 because InitThread restores the size that reinit drops.
		assertEquals(400, PlanetVelocityApplication.winW);
		assertEquals(300, PlanetVelocityApplication.canvas.countero);
		float y = PlanetVelocityApplication.ypos;
		waitFor(() -> PlanetVelocityApplication.ypos >= y + 32);
	}

	@AfterClass
	public static void stop() throws Exception {
		Thread t = a.t;
		PlanetVelocityApplication.running = false;
		t.join(5000);
		a.dispose();
	}
}
