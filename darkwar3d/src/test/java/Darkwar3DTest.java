/*
 * Tests the single-player corridor game through Darkwar3DApplication and the Darkwar3D applet, and
 * by stepping GameDarkwar3D's fly by hand. waitFor polls a condition every 20 ms, key calls one
 * listener's keyPressed directly, and shot looks for a live shot of type 11 at a given z;
 * Darkwar3D2Test reuses all three. The tests check keys, the status label, Escape's new game
 * panel, the win and loss texts, a ram and a scoring shot.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;

import org.junit.Test;

public class Darkwar3DTest {

	static void waitFor(BooleanSupplier c) throws Exception {
		while (!c.getAsBoolean())
			Thread.sleep(20);
	}

	static void key(KeyListener l, Component c, int code) {
		l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	static boolean shot(int[] kt, Object[] kugels, int[] kz, int z) {
		for (int i = 0; i < kt.length; i++)
			if (kt[i] == 11 && kugels[i] != null && kz[i] == z)
				return true;
		return false;
	}

	@Test(timeout = 60000)
	public void applicationPlaysAndEscapeStartsANewGame() throws Exception {
		Darkwar3DApplication app = new Darkwar3DApplication();
		GameDarkwar3D g = app.loa.g;
		waitFor(() -> g.level == 1);
		// Delete sets mode to 1, Left brings y to 246, Enter fires at z 256 and Plus sets dist to
		// 138.
		key(app, app, KeyEvent.VK_DELETE);
		waitFor(() -> g.mode == 1);
		key(app, app, KeyEvent.VK_LEFT);
		waitFor(() -> g.ypos == 246);
		key(app, app, KeyEvent.VK_ENTER);
		waitFor(() -> shot(g.kt, g.kugels, g.kz, 256));
		key(app, app, KeyEvent.VK_PLUS);
		waitFor(() -> g.dist == 138);
		waitFor(() -> app.l1.getText().startsWith("level: 1 score: 0 lifes: "));
		key(app, app, KeyEvent.VK_ESCAPE);
		// Escape replaces loa.g; waiting on getParent makes sure the new panel is in place.
		waitFor(() -> app.loa.g != g && app.loa.g.getParent() != null);
		// the old panel is gone, the new one plays in its place
		assertNull(g.getParent());
		GameDarkwar3D g2 = app.loa.g;
		assertSame(app.loa.getContentPane(), g2.getParent());
		waitFor(() -> g2.level == 1);
		key(app, app, KeyEvent.VK_RIGHT);
		waitFor(() -> g2.alpha > Math.PI);
		g2.running = false;
	}

	@Test(timeout = 60000)
	public void appletShowsWinAndLoss() throws Exception {
		Darkwar3D a = new Darkwar3D();
		AppletHost host = new AppletHost(a, new String[] { "width=640", "height=520" });
		waitFor(() -> a.l1.getText().startsWith("level: 1"));
		// treffer 250 is enough for the win text.
		a.g.treffer = 250;
		waitFor(() -> a.l1.getText().equals("You have won!"));
		// With no lifes left the label turns to the loss text.
		a.g.lifes = 0;
		waitFor(() -> a.l1.getText().equals("You habe lost!"));
		a.g.running = false;
		host.frame.dispose();
	}

	@Test(timeout = 60000)
	public void rammingEnemyIsGoneAndShotScores() throws Exception {
		Darkwar3D d = new Darkwar3D();
		Darkwar3D.app = d;
		d.l1 = new JLabel();
		d.info = new JLabel();
		d.setSize(640, 520);
		// Built without a host, so the static app, its labels and its size are set first.
		GameDarkwar3D g = new GameDarkwar3D(d);
		// step the game by hand
		g.running = false;
		g.t.join();
		// no random spawns, and no enemy fire: the rammed enemy's shot would hit at once
		g.rand = new Random() { public int nextInt() { return 1; } };
		g.level = 1;
		g.newgegner();
		int i = 0;
		// Picks an enemy just spawned at x 2560, the far wall.
		while (g.gegners[i] == null || g.gx[i] != 2560)
			i++;
		g.gt[i] = 0;
		g.gx[i] = 260;
		g.gy[i] = 256;
		// Moved to x 260 in the middle of y and z, where one fly rams the ship.
		g.gz[i] = 256;
		g.fly();
		assertEquals(9, g.lifes);
		assertNull(g.gegners[i]);
		g.fly();
		assertEquals(9, g.lifes);
		g.newgegner();
		while (g.gegners[i] == null || g.gx[i] != 2560)
			i = (i + 1) % 25;
		g.gt[i] = 0;
		g.gx[i] = 300;
		g.gy[i] = 256;
		g.gz[i] = 256;
		// Ship at x 290, enemy at 300: the shot from newkugel hits in the next fly and gives
		// treffer 1.
		g.xpos = 290;
		g.newkugel();
		g.fly();
		assertEquals(1, g.treffer);
		assertNull(g.gegners[i]);
	}
}
