/*
 * Drives Darkwar2Application and the Darkwar2 applet by hand: each test halts or watches the game
 * loop, places enemies and shots directly, feeds keys straight to the listeners and steps ticks
 * with paintb. Together they check the second ship's moves, shots, kills and score, a homing
 * enemy's drift, enemy shots passing other enemies, loss and win, and the Escape restart.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import org.junit.Test;

public class Darkwar2Test {
	/** Hands the key to the game's own listeners, not through the focus manager, which may hold it back. */
	static void key(Component c, int code) {
		for (KeyListener l : c.getKeyListeners())
			l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test(timeout = 20000)
	public void secondShipMovesOnArrowsShootsWithSpaceAndEscapeRestarts() throws Exception {
		Darkwar2Application a = new Darkwar2Application();
		a.halted = true;
		// Gives the running loop time to see halted, so the paintb calls below are the only ticks.
		Thread.sleep(150);
		Arrays.fill(a.gegner, null);
		key(a, KeyEvent.VK_LEFT);
		key(a, KeyEvent.VK_UP);
		// Left and Up each move the second ship by 10: x goes from 200 to 190.
		assertEquals(190, a.xpos2);
		assertEquals(290, a.ypos2);
		a.neuerGegner();
		Gegner g = a.gegner[0];
		g.xpos = 185;
		g.ypos = 150;
		g.treffer = 2;
		key(a, KeyEvent.VK_SPACE);
		key(a, KeyEvent.VK_ENTER);
		for (int i = 0; i < 15 && !g.feuer; i++)
			a.paintb();
		assertTrue(g.feuer);
		// One kill adds 10 to the starting score of 200.
		assertEquals(210, a.punkte);
		// A homing enemy (xdrift 99) at x 360; one tick moves it 3 toward the ship, to 357, and it
		// keeps its 99.
		Gegner s = a.gegner[99] = new Gegner(a.sechs, 360, 0, 99, 7, -1, false, true, 50, 70, 3);
		a.paintb();
		assertEquals(99, s.xdrift);
		assertEquals(357, s.xpos);
		key(a, KeyEvent.VK_ESCAPE);
		// restart stays set until the game has been reset, so the checks wait for it to clear.
		while (a.restart)
			Thread.sleep(20);
		assertEquals(200, a.punkte);
		assertEquals(200, a.xpos2);
		assertFalse(a.halted);
	}

	@Test(timeout = 20000)
	public void enemyShotsPassOtherEnemies() throws Exception {
		Darkwar2Application a = new Darkwar2Application();
		a.halted = true;
		Thread.sleep(150);
		Arrays.fill(a.gegner, null);
		Gegner g = a.gegner[0] = new Gegner(a.eins, 100, 100, 0, 0, -1, false, false, 50, 70, 1);
		// A shot not marked deine inside an enemy's box must neither burn it nor score.
		a.kugeln[0] = new Kugeli(120, 120, 0, 0, false);
		a.paintb();
		assertFalse(g.feuer);
		assertEquals(200, a.punkte);
		a.dispose();
	}

	@Test(timeout = 20000)
	public void lossOrWinHaltsTheGameUntilEscape() throws Exception {
		Darkwar2 d = new Darkwar2();
		new AppletHost(d, new String[] {"width=450", "height=440"});
		synchronized (d) {
			// Set under the lock on d because the game loop is running, not halted, in this test.
			d.kugeln[0] = new Kugeli(d.xpos2 + 20, d.ypos2 + 10, 0, 9, false);
		}
		while (!d.halted)
			Thread.sleep(20);
		assertTrue(d.verloren);
		Kugeli k;
		synchronized (d) {
			k = d.kugeln[1] = new Kugeli(100, 100, 0, -8, true);
		}
		Thread.sleep(300);
		// A halted game moves no shot: the player shot placed after the loss stays at y 100.
		assertEquals(100, k.ypos);
		key(d, KeyEvent.VK_ESCAPE);
		while (d.halted)
			Thread.sleep(20);
		synchronized (d) {
			// With level 7 the same fatal shot ends the game as a win, so verloren stays false.
			d.level = 7;
			d.kugeln[0] = new Kugeli(d.xpos2 + 20, d.ypos2 + 10, 0, 9, false);
		}
		while (!d.halted)
			Thread.sleep(20);
		assertFalse(d.verloren);
	}
}
