/*
 * Runs the Darkworld applet and the Darkworld application through synthetic mouse and key events,
 * then checks game state frame by frame. Inside blocks synchronized on the game object, each test
 * empties the enemy, shot and package arrays, puts the ship and objects at known coordinates and
 * calls paintb to advance exactly one frame. Events are sent between those blocks, never inside
 * them, so the assertions see the state that paintb or a handler left behind.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.Test;

public class DarkworldTest {
	// MouseEvent's class initializer takes the AWT lock: it runs here, before a window opens, as
	// the toolkit's thread may otherwise hold that lock and wait for this thread's initializer
	static {
		MouseEvent.getMouseModifiersText(0);
	}

	/**
	 * dispatchEvent handles the event on the calling thread before returning, with click count 1
	 * and no modifiers, so a following synchronized block already sees its effect.
	 */
	static void mouse(Component c, int id, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false));
	}

	/**
	 * Calls keyPressed on every registered listener directly, skipping focus and the event queue,
	 * so the handler has run when this returns; only the pressed event is delivered.
	 */
	static void key(Component c, int code) {
		for (KeyListener l : c.getKeyListeners())
			l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test(timeout = 20000)
	public void appletFliesToMouseCollectsShootsAndRestarts() throws Exception {
		Darkworld g = new Darkworld();
		new AppletHost(g, new String[] { "width=440", "height=440" });
		// The pointer sits 160 px right of the centre of the 440 px view, on its middle row.
		mouse(g.getContentPane(), MouseEvent.MOUSE_MOVED, 380, 220);
		// events go in outside the game's lock: the event thread may wait for it
		synchronized (g) {
			Arrays.fill(g.en, null);
			Arrays.fill(g.bo, null);
			Arrays.fill(g.pa, null);
			// a random enemy may have hit the ship before this block
			g.verloren = g.hold = false;
			g.winstatus = 0;
			g.xpos = 1000;
			g.ypos = 1000;
			g.pa[0] = new Package(1006, 1000);
			g.packs = 75;
			g.paintb();
			// After one frame the ship is expected on the package at x 1006, still at y 1000, with
			// pa[0] cleared and packs down from 75 to 74.
			assertEquals(1006, g.xpos, 1e-9);
			assertEquals(1000, g.ypos, 1e-9);
			assertNull(g.pa[0]);
			assertEquals(74, g.packs);
		}
		// A press fires: bo[0] is expected to be the player's shot drifting 12 per frame to the
		// right.
		mouse(g.getContentPane(), MouseEvent.MOUSE_PRESSED, 380, 220);
		synchronized (g) {
			Boule b = g.bo[0];
			assertTrue(b.yours);
			assertEquals(12, b.xdrift);
			// The enemy stands 36 px right of the shot with no drift; it is expected to survive
			// the first frame and be gone after the second, leaving 44.
			g.en[0] = new Enemy(b.xpos + 36, b.ypos, 0);
			g.en[0].xdrift = g.en[0].ydrift = 0;
			g.paintb();
			assertNotNull(g.en[0]);
			g.paintb();
			assertNull(g.en[0]);
			assertEquals(44, g.enemies);
			// Marks the game lost so the key press below restarts it, which the test expects to
			// clear verloren and set enemies to 45.
			g.verloren = true;
		}
		key(g, KeyEvent.VK_A);
		assertFalse(g.verloren);
		assertEquals(45, g.enemies);
		assertTrue(g.packs >= 73);
	}

	@Test(timeout = 20000)
	public void applicationWinsLosesAndAnyKeyRestarts() throws Exception {
		DarkworldApplication g = new DarkworldApplication();
		mouse(g.getContentPane(), MouseEvent.MOUSE_MOVED, 390, 190);
		synchronized (g) {
			Arrays.fill(g.en, null);
			Arrays.fill(g.bo, null);
			Arrays.fill(g.pa, null);
			// a random enemy may have hit the ship before this block
			g.verloren = g.hold = false;
			g.winstatus = 0;
			g.xpos = 1000;
			g.ypos = 1000;
			g.pa[0] = new Package(1006, 1000);
			// With one package left and no enemies, the first frame collects it and the second is
			// expected to report a win (winstatus 1) and set hold.
			g.packs = 1;
			g.enemies = 0;
			g.paintb();
			assertEquals(0, g.packs);
			g.paintb();
			assertEquals(1, g.winstatus);
			assertTrue(g.hold);
		}
		key(g, KeyEvent.VK_SPACE);
		synchronized (g) {
			assertEquals(0, g.winstatus);
			assertFalse(g.hold);
			Arrays.fill(g.en, null);
			Arrays.fill(g.bo, null);
			g.xpos = 1000;
			g.ypos = 1000;
			// An enemy shot at rest 6 px right of and 20 px below the ship is expected to set
			// verloren on the next frame.
			g.bo[0] = new Boule(1006, 1020, 0, 0, false);
			g.paintb();
			assertTrue(g.verloren);
			// A lost ship is expected to leave this package in place while the next frame sets
			// winstatus 2.
			g.pa[100] = new Package(1018, 1000);
			g.paintb();
			assertEquals(2, g.winstatus);
			assertNotNull("a lost ship collects nothing", g.pa[100]);
		}
		g.dispose();
	}

	@Test(timeout = 20000)
	public void enemyShotLivesNochFramesAndShotsLeaveTheField() throws Exception {
		DarkworldApplication g = new DarkworldApplication();
		synchronized (g) {
			Arrays.fill(g.en, null);
			g.realenemies = 45;
			Arrays.fill(g.bo, null);
			g.bo[0] = new Boule(100, 100, 0, 0, false);
			// One step of drift 10 takes this player shot from x 1995 to 2005, and the test
			// expects it gone after a single frame.
			g.bo[1] = new Boule(1995, 500, 10, 0, true);
			int n = g.bo[0].noch;
			assertTrue(n > 1);
			g.paintb();
			assertNull(g.bo[1]);
			// The first paintb and these n-2 calls make n-1 frames; noch is expected to drop by
			// one per frame, for example 5 down to 1, and the next frame removes the shot.
			for (int i = 2; i < n; i++)
				g.paintb();
			assertEquals(1, g.bo[0].noch);
			g.paintb();
			assertNull(g.bo[0]);
		}
		g.dispose();
	}
}
