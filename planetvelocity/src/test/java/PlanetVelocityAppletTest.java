/*
 * Runs PlanetVelocityApplet inside AppletHost at 400 by 440 and plays one session. The a_, b_, c_
 * names fix the order, because later tests reuse the applet and the static state left by earlier
 * ones. key and waitFor are borrowed from PlanetVelocityApplicationTest.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The applet in the applet host, played in one session; Escape's restart comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlanetVelocityAppletTest {
	static AppletHost host;
	static PlanetVelocityApplet a;

	static void key(int code) {
		PlanetVelocityApplicationTest.key(a, code);
	}

	static void waitFor(java.util.function.BooleanSupplier b) throws InterruptedException {
		PlanetVelocityApplicationTest.waitFor(b);
	}

	@Test(timeout = 30000)
	public void a_planetIsBuiltAndTheShipFlies() throws Exception {
		a = new PlanetVelocityApplet();
		host = new AppletHost(a, new String[] { "width=400", "height=440" });
		// Waits for the first status text; countero is then expected at 300.
		waitFor(() -> "level 1 lifes 3 hits 0".equals(PlanetVelocityApplet.la.getText()));
		assertEquals(300, PlanetVelocityApplet.canvas.countero);
		float y = PlanetVelocityApplet.ypos;
		// A rise in ypos of 32 shows that the render loop is moving the ship.
		waitFor(() -> PlanetVelocityApplet.ypos >= y + 32);
	}

	@Test(timeout = 20000)
	public void b_arrowsTurnAndSpaceFires() throws Exception {
		key(KeyEvent.VK_LEFT);
		waitFor(() -> PlanetVelocityApplet.xdrift < 0);
		key(KeyEvent.VK_DOWN);
		waitFor(() -> PlanetVelocityApplet.zdrift != 0);
		key(KeyEvent.VK_SPACE);
		waitFor(() -> PlanetVelocityApplicationTest.playerShotFlying(PlanetVelocityApplet.kugelactive,
				PlanetVelocityApplet.kugeltype));
	}

	@Test(timeout = 30000)
	public void c_escapeRestarts() throws Exception {
		Thread old = a.t;
		// With treffer at 30, the label can read hits 0 only after a real restart.
		PlanetVelocityApplet.treffer = 30;
		key(KeyEvent.VK_ESCAPE);
		// Escape's restart replaces the render thread t and la, so the test waits for both before
		// it reads the label.
		waitFor(() -> a.t != old && PlanetVelocityApplet.la != null);
		waitFor(() -> "level 1 lifes 3 hits 0".equals(PlanetVelocityApplet.la.getText()));
		assertSame(a, PlanetVelocityApplet.app);
		float y = PlanetVelocityApplet.ypos;
		waitFor(() -> PlanetVelocityApplet.ypos >= y + 32);
	}

	@AfterClass
	public static void stop() throws Exception {
		Thread t = a.t;
		// Clearing running ends the loop; join waits at most 5 s before the frame closes.
		PlanetVelocityApplet.running = false;
		t.join(5000);
		host.frame.dispose();
	}
}
