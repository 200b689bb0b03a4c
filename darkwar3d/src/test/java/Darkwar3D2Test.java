/*
 * Runs the two-player corridor game, through Darkwar3D2Application and the Darkwar3D2 applet,
 * against its live game threads, waiting on fields instead of fixed times. One test binds Enter to
 * K in the key-map dialog, then checks each player's keys for firing, mode, height, distance and
 * turning, and that Escape starts a new game on a new canvas. One checks that the applet shows the
 * frame's game and that destroy stops it, and one steps fly by hand to check that an enemy ramming
 * both players is taken only once.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.Random;

import org.junit.Test;

public class Darkwar3D2Test {

	@Test(timeout = 60000)
	public void applicationMapsKeysTwoPlayersPlayAndEscapeRestarts() throws Exception {
		Darkwar3D2Application app = new Darkwar3D2Application();
		GameDarkwar3D2 g = app.g;
		Darkwar3DTest.waitFor(() -> app.km != null && app.km.isVisible());
		// K stands for Enter
		app.km.b[4].doClick();
		// With b[4] chosen, this press of K is the key the dialog binds.
		app.km.keyPressed(new KeyEvent(app.km, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_K, 'k'));
		app.km.apply.doClick();
		app.km.close.doClick();
		Darkwar3DTest.waitFor(() -> g.level == 1);
		Darkwar3DTest.key(app, app, KeyEvent.VK_K);
		// A live shot of type 11 at z 128 comes from the first player's fire key, one at z 384
		// from the second's.
		Darkwar3DTest.waitFor(() -> Darkwar3DTest.shot(g.kt, g.kugels, g.kz, 128));
		Darkwar3DTest.key(app, app, KeyEvent.VK_A);
		Darkwar3DTest.waitFor(() -> Darkwar3DTest.shot(g.kt, g.kugels, g.kz, 384));
		Darkwar3DTest.key(app, app, KeyEvent.VK_D);
		Darkwar3DTest.waitFor(() -> g.mode2 == 1);
		Darkwar3DTest.key(app, app, KeyEvent.VK_Y);
		Darkwar3DTest.waitFor(() -> g.ypos2 == 246);
		Darkwar3DTest.key(app, app, KeyEvent.VK_Q);
		Darkwar3DTest.waitFor(() -> g.dist2 == 138);
		Darkwar3DTest.key(app, app, KeyEvent.VK_LEFT);
		Darkwar3DTest.waitFor(() -> g.alpha < Math.PI);
		// Kept to check that Escape takes the old canvas off its parent.
		XCanvasDarkwar3D2 old = GameDarkwar3D2.canvas;
		Darkwar3DTest.key(app, app, KeyEvent.VK_ESCAPE);
		Darkwar3DTest.waitFor(() -> app.g != g && app.g.level == 1);
		assertNull(old.getParent());
		assertFalse(g.running);
		// Stops the new game's loop, which this test does not join.
		app.g.running = false;
	}

	@Test(timeout = 90000)
	public void appletShowsTheGameOfTheFrameItHolds() throws Exception {
		Darkwar3D2 a = new Darkwar3D2();
		AppletHost host = new AppletHost(a, new String[] { "width=800", "height=440" });
		Darkwar3D2Application f = Darkwar3D2Application.app;
		// The applet and the static frame app hold the same game object.
		assertSame(f.g, a.g);
		Darkwar3DTest.waitFor(() -> f.km != null && f.km.isShowing());
		// The key-map dialog is shown inside the applet's content pane.
		assertSame(a.getContentPane(), f.km.getParent());
		f.km.close.doClick();
		Darkwar3DTest.waitFor(() -> a.g.level == 1 && f.l1.getText().startsWith("level: 1"));
		// keys into the applet reach the game, and after Escape the new one
		Darkwar3DTest.key(a.getKeyListeners()[0], a, KeyEvent.VK_X);
		Darkwar3DTest.waitFor(() -> a.g.beta2 > -Math.PI / 2);
		Darkwar3DTest.key(a.getKeyListeners()[0], a, KeyEvent.VK_ESCAPE);
		Darkwar3DTest.waitFor(() -> f.g != a.g);
		GameDarkwar3D2 g = f.g;
		// Waits for the new game's playergc2 before sending it keys.
		Darkwar3DTest.waitFor(() -> g.playergc2 != null);
		Darkwar3DTest.key(a.getKeyListeners()[0], a, KeyEvent.VK_X);
		Darkwar3DTest.waitFor(() -> g.beta2 > -Math.PI / 2);
		// destroy stops the frame's current game
		a.destroy();
		assertFalse(g.running);
		f.dispose();
		host.frame.dispose();
	}

	@Test(timeout = 60000)
	public void enemyRammingBothPlayersIsRemovedOnce() throws Exception {
		Darkwar3D2Application app = new Darkwar3D2Application();
		GameDarkwar3D2 g = app.g;
		Darkwar3DTest.waitFor(() -> app.km != null && app.km.isVisible());
		app.km.close.doClick();
		Darkwar3DTest.waitFor(() -> g.playergc2 != null);
		// step the game by hand
		g.running = false;
		// join waits for the loop to end, so fly runs on this thread alone.
		g.t.join();
		// no random spawns or enemy fire
		g.rand = new Random() { public int nextInt() { return 1; } };
		g.level = 1;
		g.newgegner();
		int i = 0;
		while (g.gegners[i] == null)
			i++;
		g.gt[i] = 0;
		// Enemy at x 260, mid y, at z 144, next to the second player at z 160, so one fly rams it.
		g.gx[i] = 260;
		g.gy[i] = 256;
		g.gz[i] = 144;
		g.zpos2 = 160;
		g.fly();
		assertNull(g.gegners[i]);
		assertEquals(9, g.lifes);
		// A second fly costs no further life: the rammed enemy was removed once.
		g.fly();
		assertEquals(9, g.lifes);
		assertEquals(10, g.lifes2);
		app.dispose();
	}
}
