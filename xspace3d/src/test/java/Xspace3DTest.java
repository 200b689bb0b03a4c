import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class Xspace3DTest {

	/**
	 * Polls every 20 ms with no limit of its own; the caller's test timeout stops an endless wait.
	 */
	static void waitFor(BooleanSupplier c) throws Exception {
		while (!c.getAsBoolean())
			Thread.sleep(20);
	}

	/**
	 * Calls the listener directly, bypassing the AWT queue, and sends only a press with no
	 * release.
	 */
	static void key(KeyListener l, Component c, int code) throws Exception {
		l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	// the module flies straight at the door ring at x, its own door ring stopping 22 units before it
	static void flyToDoor(double x, StationElem cu, int ticks) {
		// docks must be built before ring is read.
		cu.getDock();
		// ring holds x,y,z triples, so ring[0] is the x of the module's door. With x=100, a door
		// 40 ahead of basex gives tx=100-40+22=82. From basex=500 over 20 ticks,
		// dirx=(82-500)/20=-20.9.
		double tx = x - (cu.docks.ring[0] - cu.basex) + 22;
		cu.dirz = -cu.basez / ticks;
		cu.diry = -cu.basey / ticks;
		cu.dirx = (tx - cu.basex) / ticks;
	}

	@Test(timeout = 60000)
	public void applicationModuleDocksAndEscapeRestarts() throws Exception {
		Xspace3DApplication app = new Xspace3DApplication();
		// the stars come from stg in the working directory
		assertTrue(Xspace3DApplication.canvas.countero > 0);
		waitFor(() -> Xspace3DApplication.current != null && Xspace3DApplication.current.lmx != 0);
		StationElem cu = Xspace3DApplication.current;
		key(app, app, KeyEvent.VK_ENTER);
		waitFor(() -> cu.dirx < 0);
		key(app, app, KeyEvent.VK_LEFT);
		waitFor(() -> cu.lefti != 0);
		key(app, app, KeyEvent.VK_RIGHT);
		waitFor(() -> cu.lefti == 0);
		// the hub's +x door
		Xspace3DApplication.base.getDock();
		flyToDoor(Xspace3DApplication.base.docks.next.ring[0], cu, 20);
		waitFor(() -> Xspace3DApplication.modules == 2);
		assertNotNull(Xspace3DApplication.base.next);
		assertEquals(0, Xspace3DApplication.crash);
		// The label updates after the module count, so it is polled rather than asserted.
		waitFor(() -> Xspace3DApplication.la.getText().startsWith("Modules: 2"));
		EngineXspace3D old = Xspace3DApplication.eng;
		key(app, app, KeyEvent.VK_ESCAPE);
		// doublecons makes a new engine and gives the label back
		waitFor(() -> Xspace3DApplication.eng != null && Xspace3DApplication.eng != old
				&& Xspace3DApplication.la.getParent() != null);
		assertEquals(1, Xspace3DApplication.modules);
		Xspace3DApplication.running = false;
	}

	@Test(timeout = 60000)
	public void appletZoomsAndCrashes() throws Exception {
		Xspace3DApplet a = new Xspace3DApplet();
		AppletHost host = new AppletHost(a, new String[] { "width=640", "height=480" });
		waitFor(() -> Xspace3DApplet.current != null && Xspace3DApplet.current.craft1 != null);
		// Plus and minus each move the distance by 10, from 1000 to 1010 and back.
		key(a, a, KeyEvent.VK_PLUS);
		waitFor(() -> Xspace3DApplet.distance == 1010);
		key(a, a, KeyEvent.VK_MINUS);
		waitFor(() -> Xspace3DApplet.distance == 1000);
		key(a, a, KeyEvent.VK_SPACE);
		waitFor(() -> Xspace3DApplet.mode == 0);
		// off the door's axis the module runs into the station instead of docking
		Xspace3DApplet.current.dirz = -2;
		Xspace3DApplet.current.dirx = -25;
		waitFor(() -> Xspace3DApplet.crash == 1);
		waitFor(() -> Xspace3DApplet.la.getText().endsWith("Crash!"));
		// A crash leaves the count at one module.
		assertEquals(1, Xspace3DApplet.modules);
		Xspace3DApplet.running = false;
		host.frame.dispose();
	}

	@Test(timeout = 10000)
	public void everyDoorOfTheHubHasAFullRing() {
		StationElem hub = new StationElem(3, 0);
		hub.getDock();
		int n = 0;
		for (DockElem d = hub.docks; d != null; d = d.next, n++) {
			// all 8 rim points of the door lie on its radius-20 ring
			double mx = 0, my = 0, mz = 0;
			for (int i = 0; i < 8; i++) {
				// The centre of each door is the mean of its 8 rim points.
				mx += d.ring[i * 3] / 8;
				my += d.ring[i * 3 + 1] / 8;
				mz += d.ring[i * 3 + 2] / 8;
			}
			for (int i = 0; i < 8; i++)
				assertEquals(20, Math.sqrt(Math.pow(d.ring[i * 3] - mx, 2) + Math.pow(d.ring[i * 3 + 1] - my, 2)
						+ Math.pow(d.ring[i * 3 + 2] - mz, 2)), 1e-6);
		}
		// The hub has six doors in its docks list.
		assertEquals(6, n);
	}

	@Test(timeout = 10000)
	public void craftForTwoIsTurnedAndFlies() {
		StationElem one = new StationElem(1, 1);
		StationElem two = new StationElem(1, 2);
		// the cap centre of the craft turned half round sits on the other side
		assertEquals(300, one.vectorsc[75], 1e-6);
		assertEquals(-300, two.vectorsc[75], 1e-6);
		two.forward();
		two.moveround();
		assertNotEquals(0, two.basex, 1e-9);
	}
}
