/*
 * Drives the two-player textured race through its windows. The test switches player 2's Q key to P
 * in the keyboard mapper and picks the second level. It then feeds keys one game frame at a time
 * and waits until both cars have power. Escape must then drop the game and show a new loader.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class XRace3DForTwoTexTest {

	static KeyEvent key(java.awt.Component c, int code) {
		return new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	@Test(timeout = 180000)
	public void mappedKeysDriveBothCars() throws Exception {
		XRace3DForTwoTexApplication app = new XRace3DForTwoTexApplication();
		while (app.km == null || !app.km.isShowing())
			Thread.sleep(50);
		KeyboardMapperSwing km = app.km;
		// player 2's accelerate key Q is mapped to P, and the mapping switched on
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < km.keys.length; i++)
				if (km.keys[i] == KeyEvent.VK_Q)
					km.b[i].doClick();
			km.keyPressed(key(km, KeyEvent.VK_P));
			km.apply.doClick();
			km.close.doClick();
		});
		while (app.loa == null || !app.loa.isVisible())
			Thread.sleep(50);
		LoaderXRace3DForTwoTex loa = app.loa;
		SwingUtilities.invokeAndWait(() -> {
			loa.levelList.setSelectedIndex(1);
			loa.select.doClick();
		});
		GameXRace3DForTwoTex g = app.a.g;
		while (!"XRace3DForTwoTex".equals(app.l1.getText()))
			Thread.sleep(50);
		// Under the new mapping, the two P presses are player 2's accelerate key, which the later
		// wait sees as power2 reaching 2.
		for (int code : new int[] { KeyEvent.VK_P, KeyEvent.VK_P, KeyEvent.VK_ENTER }) {
			app.keyPressed(key(app, code));
			// the game loop reads one key a frame
			while (app.a.eng.keycode != 0)
				Thread.sleep(20);
		}
		while (g.power2 < 2 || g.power < 1)
			Thread.sleep(50);
		assertEquals(2, g.power2, 0);
		assertEquals("small.lev", g.level);
		app.keyPressed(key(app, KeyEvent.VK_ESCAPE));
		// The old loader is rejected, so the check sees only the one that Escape brought up.
		while (app.loa == loa || app.loa == null || !app.loa.isVisible())
			Thread.sleep(50);
		assertNull(app.a.g);
		app.dispose();
	}
}
