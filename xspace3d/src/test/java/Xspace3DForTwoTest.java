/*
 * Tests the two-player 3D station game as an application and as an applet. The application test
 * remaps Enter in the keyboard mapper and sends the module off. It zooms player 2's view and
 * switches player 2's mode, then aims the module at the base's first door with flyToDoor and waits
 * for a second module to count. Escape must then give a new engine with one module and no crash.
 * The applet test closes the mapper unchanged and waits for both views to draw. It then checks
 * zoom, a turn of the base and that the second craft's x drift changes.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import org.junit.Test;

public class Xspace3DForTwoTest {

	@Test(timeout = 60000)
	public void applicationMapsKeysDocksAndRestarts() throws Exception {
		Xspace3DForTwoApplication app = new Xspace3DForTwoApplication();
		Xspace3DTest.waitFor(() -> app.km != null && app.km.isVisible());
		// K stands for Enter
		app.km.b[4].doClick();
		app.km.keyPressed(new KeyEvent(app.km, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_K, 'k'));
		app.km.apply.doClick();
		app.km.close.doClick();
		Xspace3DTest.waitFor(() -> Xspace3DForTwoApplication.current != null
				&& Xspace3DForTwoApplication.current.lmx != 0);
		StationElem cu = Xspace3DForTwoApplication.current;
		Xspace3DTest.key(app, app, KeyEvent.VK_K);
		// With K mapped to Enter, the module starting to move toward negative x shows the remap
		// took effect.
		Xspace3DTest.waitFor(() -> cu.dirx < 0);
		Xspace3DTest.key(app, app, KeyEvent.VK_F);
		Xspace3DTest.waitFor(() -> Xspace3DForTwoApplication.distance2 == 1010);
		Xspace3DTest.key(app, app, KeyEvent.VK_D);
		Xspace3DTest.waitFor(() -> Xspace3DForTwoApplication.mode2 == 0);
		// player 2's craft heads the station, turned so that its door looks along +x
		Xspace3DForTwoApplication.base.getDock();
		Xspace3DTest.flyToDoor(Xspace3DForTwoApplication.base.docks.ring[0], cu, 20);
		Xspace3DTest.waitFor(() -> Xspace3DForTwoApplication.modules == 2);
		EngineXspace3DForTwo old = Xspace3DForTwoApplication.eng;
		Xspace3DTest.key(app, app, KeyEvent.VK_ESCAPE);
		// A new engine object and the label back in a container show that the restart has
		// finished, not only begun.
		Xspace3DTest.waitFor(() -> Xspace3DForTwoApplication.eng != null && Xspace3DForTwoApplication.eng != old
				&& Xspace3DForTwoApplication.la2.getParent() != null);
		assertEquals(1, Xspace3DForTwoApplication.modules);
		assertEquals(0, Xspace3DForTwoApplication.crash);
		Xspace3DForTwoApplication.running = false;
	}

	@Test(timeout = 60000)
	public void appletShowsTwoViewsAndSecondCraftSteers() throws Exception {
		Xspace3DForTwoApplet a = new Xspace3DForTwoApplet();
		AppletHost host = new AppletHost(a, new String[] { "width=800", "height=440" });
		Xspace3DTest.waitFor(() -> a.km != null && a.km.isVisible());
		a.km.close.doClick();
		// Both canvases must have drawn an image before keys are sent, so both views exist.
		Xspace3DTest.waitFor(() -> Xspace3DForTwoApplet.canvas2.img2 != null && Xspace3DForTwoApplet.canvas.img2 != null);
		Xspace3DTest.key(a, a, KeyEvent.VK_PLUS);
		Xspace3DTest.waitFor(() -> Xspace3DForTwoApplet.distance == 1010);
		Xspace3DTest.key(a, a, KeyEvent.VK_A);
		Xspace3DTest.waitFor(() -> Xspace3DForTwoApplet.base.dirx != 0);
		// x2 keeps the drift from before Y, so the last wait can see Y change it.
		double x2 = Xspace3DForTwoApplet.xdrift2;
		Xspace3DTest.key(a, a, KeyEvent.VK_D);
		Xspace3DTest.waitFor(() -> Xspace3DForTwoApplet.mode2 == 0);
		Xspace3DTest.key(a, a, KeyEvent.VK_Y);
		Xspace3DTest.waitFor(() -> Xspace3DForTwoApplet.xdrift2 != x2);
		Xspace3DForTwoApplet.running = false;
		host.frame.dispose();
	}
}
