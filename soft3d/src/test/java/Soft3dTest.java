/*
 * Tests for games built on the software 3D engine: Darkwar3D2004 as applet and as application, and
 * TunnelApplication. until polls a condition every 50 ms, up to 200 times (about 10 s), then
 * asserts it. This lets tests wait on the game threads without fixed sleeps. key calls the
 * registered key listeners directly. listed walks the engine's linked list of groups to see
 * whether a group is still there.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.Test;

public class Soft3dTest {

	static void until(String what, java.util.function.BooleanSupplier c) throws Exception {
		for (int i = 0; i < 200 && !c.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(what, c.getAsBoolean());
	}

	static void key(Component c, int code) {
		for (KeyListener l : c.getKeyListeners())
			l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	static boolean listed(EngineDarkwar3D2004 eng, Group g) {
		for (EngineDarkwar3D2004.Groups p = eng.getGroups(); p != null; p = p.next)
			if (p.g == g)
				return true;
		return false;
	}

	@Test(timeout = 30000)
	public void darkwarAppletHitsAFaceLosesToABallAndRestarts() throws Exception {
		Darkwar3D2004 a = new Darkwar3D2004();
		new AppletHost(a, new String[] { "width=400", "height=440" });
		int n = 0;
		for (PolElem e = a.g.head.data.head; e != null; e = e.next)
			n++;
		assertEquals(4, n);
		assertEquals(new Color(12582912), a.g.head.data.col);
		// a face of the template straight ahead: its centre lies on the line of fire
		Group face = a.g.cloneo();
		// The clone is moved 150 ahead and 10 down, which puts its centre on the line that Enter
		// fires along.
		face.transform(150, -10, 0);
		a.eng.addGroup("g", face);
		key(a, KeyEvent.VK_ENTER);
		// A hit removes the group from the engine, so the test waits for it to leave the list.
		until("hit", () -> !listed(a.eng, face));
		assertTrue(a.points >= 1);
		assertTrue(a.eng.status.startsWith("Points: "));
		// An enemy Kugel added at x 20 must end the game: verloren is set, the loop stops and the
		// status becomes "Verloren ".
		a.eng.addKugel("gegner", new Kugel(new Vektor(20, 0, 0), 5, Color.magenta));
		until("lost", () -> a.verloren);
		assertFalse(a.running);
		assertEquals("Verloren ", a.eng.status);
		EngineDarkwar3D2004 old = a.eng;
		key(a, KeyEvent.VK_ESCAPE);
		// Escape builds a new engine and resets the lost flag and the points, and then the loop
		// starts again.
		assertNotSame(old, a.eng);
		assertFalse(a.verloren);
		assertEquals(0, a.points);
		until("running again", () -> a.running);
	}

	/** holds each new game thread until the test lets it go, so two Escapes come before the first restart's thread runs */
	static volatile java.util.concurrent.CountDownLatch go = new java.util.concurrent.CountDownLatch(0);

	static void hold() {
		try {
			go.await();
		} catch (InterruptedException e) {
		}
	}

	@Test(timeout = 60000)
	public void twoQuickEscapesLeaveOneLoopAndNoThreadWaitingForever() throws Exception {
		Darkwar3D2004Application a = new Darkwar3D2004Application() {
			public void run() {
				hold();
				super.run();
			}
		};
		Darkwar3D2004 b = new Darkwar3D2004() {
			public void run() {
				hold();
				super.run();
			}
		};
		AppletHost host = new AppletHost(b, new String[] { "width=400", "height=440" });
		// the first threads are past their start once they sleep in the loop
		until("looping", () -> a.t.getState() == Thread.State.TIMED_WAITING && b.t.getState() == Thread.State.TIMED_WAITING);
		go = new java.util.concurrent.CountDownLatch(1);
		// The first threads are recorded together with the two made by the first Escapes. The
		// second Escapes replace those before any of them has run, and each of the four must then
		// end within 5 s.
		Thread[] old = { a.t, b.t, null, null };
		key(a, KeyEvent.VK_ESCAPE);
		key(b, KeyEvent.VK_ESCAPE);
		old[2] = a.t;
		old[3] = b.t;
		key(a, KeyEvent.VK_ESCAPE);
		key(b, KeyEvent.VK_ESCAPE);
		go.countDown();
		for (Thread o : old) {
			o.join(5000);
			assertFalse(o.isAlive());
		}
		until("running again", () -> a.running && b.running);
		assertTrue(a.t.isAlive());
		assertTrue(b.t.isAlive());
		a.running = b.running = false;
		a.dispose();
		host.frame.dispose();
	}

	@Test(timeout = 20000)
	public void tunnelFliesTurnsAndChangesSpeed() throws Exception {
		TunnelApplication t = new TunnelApplication();
		Vektor v = t.eng.getPolygons().p.head.data;
		double x0 = v.x;
		until("flying", () -> v.x < x0 - 5);
		// Interrupting and joining stops the flight, so from here on the vertex moves only by the
		// keys.
		t.t.interrupt();
		t.t.join();
		Vektor w = v.cloneo();
		key(t, KeyEvent.VK_UP);
		// Up turns the world by pi/90, which is 2 degrees. Rotating a copy the same way gives the
		// expected x and z.
		w.rotUp(Math.PI / 90);
		assertEquals(w.x, v.x, 1e-9);
		assertEquals(w.z, v.z, 1e-9);
		key(t, KeyEvent.VK_RIGHT);
		w.rotLeft(-Math.PI / 90);
		assertEquals(w.y, v.y, 1e-9);
		key(t, KeyEvent.VK_DELETE);
		// Delete sets the speed to -2.7, and Insert sets it back to -3.
		assertEquals(-2.7, t.poser.x, 1e-9);
		key(t, KeyEvent.VK_INSERT);
		assertEquals(-3, t.poser.x, 1e-9);
		t.dispose();
	}

	@Test(timeout = 20000)
	public void applicationLoaderFallsBackAndAltewegDropsPassedGroups() throws Exception {
		Darkwar3D2004Application a = new Darkwar3D2004Application();
		// run() sets running when it starts, so clear it until the loop has ended
		while (a.t.isAlive()) {
			a.running = false;
			a.t.join(100);
		}
		Group missing = new LoadGroups(a).loadGroup("missing.txt");
		// A missing file still yields a group with one polygon of one element, coloured black.
		assertNull(missing.head.next);
		assertNull(missing.head.data.head.next);
		assertEquals(Color.black, missing.head.data.col);
		Group passed = a.g.cloneo();
		passed.transform(-50, 0, 0);
		Group ahead = a.g.cloneo();
		ahead.transform(300, 0, 0);
		// The group list is emptied first, so it holds only the two test groups.
		a.eng.headg = a.eng.currentg = null;
		a.eng.addGroup("a", ahead);
		a.eng.addGroup("p", passed);
		a.alteweg();
		// alteweg keeps the group at x 300 and drops the one at x -50, leaving headg and currentg
		// on the single remaining entry.
		assertSame(ahead, a.eng.headg.g);
		assertNull(a.eng.headg.next);
		assertSame(a.eng.headg, a.eng.currentg);
		a.dispose();
	}
}
