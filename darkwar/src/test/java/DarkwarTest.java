/*
 * Tests the mouse-controlled Darkwar applet and DarkwarApplication. start puts the applet in an
 * AppletHost, halts its loop and clears the enemies, so each test builds its own scene and steps
 * it with paintb; mouse events go through dispatchEvent, keys straight to the listeners. The tests
 * check that the ship follows the mouse, shooting and score, a homing enemy near the wall and its
 * homing shots, loss and the stop of firing after it, the level-seven win and the restart a key
 * press gives.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.Test;

public class DarkwarTest {
	// MouseEvent's class initializer takes the AWT lock: it runs here, before a window opens, as
	// the toolkit's thread may otherwise hold that lock and wait for this thread's initializer
	static {
		MouseEvent.getMouseModifiersText(0);
	}

	/** The applet in the applet host, its game thread halted so the test ticks it with paintb. */
	static Darkwar start() throws Exception {
		Darkwar d = new Darkwar();
		new AppletHost(d, new String[] {"width=450", "height=450", "text=Test"});
		d.halted = true;
		Thread.sleep(150);
		Arrays.fill(d.gegner, null);
		return d;
	}

	static void mouse(Component c, int id, int x, int y) {
		// dispatchEvent runs the mouse listeners on the calling thread, so the asserts right after
		// see the result.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Hands the key to the game's own listeners, not through the focus manager, which may hold it back. */
	static void key(Component c) {
		for (KeyListener l : c.getKeyListeners())
			l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
	}

	@Test(timeout = 20000)
	public void shipFollowsMouseShootsEnemyAndKeyRestarts() throws Exception {
		Darkwar d = start();
		mouse(d, MouseEvent.MOUSE_MOVED, 100, 300);
		assertEquals(100, d.xpos);
		assertEquals(300, d.ypos);
		d.neuerGegner();
		Gegner g = d.gegner[0];
		assertSame(d.eins, g.img);
		// The shot starts at the ship's x plus 20, 120, and g now sits at x 90, in its path.
		g.xpos = 90;
		g.ypos = 150;
		g.treffer = 1;
		// With zaehler at 240 the kill raises level to 1; the key press then resets level to 0 and
		// score to 200.
		d.zaehler = 240;
		mouse(d, MouseEvent.MOUSE_PRESSED, 100, 300);
		for (int i = 0; i < 15 && !g.feuer; i++)
			d.paintb();
		assertTrue(g.feuer);
		assertEquals(210, d.punkte);
		assertEquals(1, d.level);
		key(d);
		assertEquals(0, d.level);
		assertEquals(200, d.punkte);
		assertNull(d.gegner[0]);
		assertFalse(d.halted);
	}

	@Test(timeout = 20000)
	public void homingEnemyAtTheWallKeepsFollowingAndFiresHomingShots() throws Exception {
		Darkwar d = start();
		mouse(d, MouseEvent.MOUSE_MOVED, 0, 300);
		// A homing enemy (xdrift 99) at x 360 that fires every tick (schuss 100), with the ship at
		// x 0.
		Gegner g = d.gegner[0] = new Gegner(d.sechs, 360, 0, 99, 7, 100, false, true, 50, 70, 3);
		d.paintb();
		d.paintb();
		assertEquals(99, g.xdrift);
		// Two ticks of 3 toward the ship, 360 to 357 to 354, with xdrift still 99.
		assertEquals(354, g.xpos);
		assertEquals(99, d.kugeln[0].xdrift);
		assertFalse(d.kugeln[0].deine);
		// The expected 364 is written as the enemy's x after one tick, 357, plus 15, less two
		// moves of 4.
		assertEquals(357 + 15 - 4 - 4, d.kugeln[0].xpos);
	}

	@Test(timeout = 20000)
	public void enemyShotOnShipLosesAndStopsFiring() throws Exception {
		Darkwar d = start();
		mouse(d, MouseEvent.MOUSE_MOVED, 100, 300);
		// An enemy shot at 120,310 falling 9 a tick meets the ship at 100,300 in one tick.
		d.kugeln[0] = new Kugeli(120, 310, 0, 9, false);
		d.paintb();
		assertTrue(d.verloren);
		mouse(d, MouseEvent.MOUSE_PRESSED, 100, 300);
		// After the loss a press fires nothing: no shot in kugeln is marked deine.
		for (Kugeli k : d.kugeln)
			assertTrue(k == null || !k.deine);
	}

	@Test(timeout = 20000)
	public void applicationShipFollowsMouseFiresAndKeyRestartsAfterALoss() throws Exception {
		DarkwarApplication a = new DarkwarApplication();
		a.halted = true;
		Thread.sleep(150);
		Arrays.fill(a.gegner, null);
		// Shots are cleared too, so the first press fills kugeln[0].
		Arrays.fill(a.kugeln, null);
		mouse(a.getContentPane(), MouseEvent.MOUSE_MOVED, 100, 300);
		assertEquals(100, a.xpos);
		assertEquals(300, a.ypos);
		mouse(a.getContentPane(), MouseEvent.MOUSE_PRESSED, 100, 300);
		assertTrue(a.kugeln[0].deine);
		// The shot starts 20 right of the ship: 100 + 20.
		assertEquals(120, a.kugeln[0].xpos);
		a.kugeln[1] = new Kugeli(120, 310, 0, 9, false);
		a.paintb();
		assertTrue(a.verloren);
		key(a);
		assertFalse(a.verloren);
		assertFalse(a.halted);
		// The restart also empties the shot array.
		assertNull(a.kugeln[0]);
	}

	@Test(timeout = 20000)
	public void killThatReachesLevelSevenWinsAndHaltsTheLoop() throws Exception {
		Darkwar d = new Darkwar();
		// This test leaves the loop running: the scene is set under the lock on d and the end is
		// awaited through halted.
		new AppletHost(d, new String[] {"width=450", "height=450"});
		synchronized (d) {
			Arrays.fill(d.gegner, null);
			Arrays.fill(d.kugeln, null);
			// Level 6 plus this kill, with zaehler at 240, gives level 7, which wins and halts the
			// loop.
			d.level = 6;
			d.zaehler = 240;
			d.ypos = 340;
			d.gegner[0] = new Gegner(d.eins, 90, 150, 0, 0, -1, false, false, 50, 70, 1);
			// A player shot at 110,200 rising 8 a tick, under the enemy at 90,150.
			d.kugeln[0] = new Kugeli(110, 200, 0, -8, true);
		}
		while (!d.halted)
			Thread.sleep(20);
		assertEquals(7, d.level);
		assertEquals(210, d.punkte);
		assertFalse(d.verloren);
	}
}
