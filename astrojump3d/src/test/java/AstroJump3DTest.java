/*
 * Runs the same session plan against the AstroJump3D applet inside an AppletHost, reusing the
 * application test's key, waitFor and chooseLevel helpers. The statics read here belong to
 * AstroJump3D, and the tests share one session in name order.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The applet in the applet host, played in one session; Escape's restart comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AstroJump3DTest {
	static AppletHost host;
	static AstroJump3D a;

	static void key(int code) {
		AstroJump3DApplicationTest.key(a, code);
	}

	static void waitFor(java.util.function.BooleanSupplier b) throws InterruptedException {
		AstroJump3DApplicationTest.waitFor(b);
	}

	@Test(timeout = 30000)
	public void a_dialogStartsTheChosenLevel() throws Exception {
		AstroJump3DApplicationTest.chooseLevel(0);
		a = new AstroJump3D();
		// The host gets the applet's size as width and height parameters.
		host = new AppletHost(a, new String[] { "width=440", "height=480" });
		waitFor(() -> AstroJump3D.la.getText().startsWith("level "));
		assertEquals("level level1.lev lifes 3 enemies 1 packs 1 points 0", AstroJump3D.la.getText());
	}

	@Test(timeout = 30000)
	public void b_walkJumpPackAndShootTheRobot() throws Exception {
		key(KeyEvent.VK_SPACE);
		waitFor(() -> AstroJump3D.state == 1);
		waitFor(() -> AstroJump3D.state == 0);
		key(KeyEvent.VK_RIGHT);
		// Each Right press raises xd by one, first to 1 and then to 2.
		waitFor(() -> AstroJump3D.xd == 1);
		key(KeyEvent.VK_RIGHT);
		waitFor(() -> AstroJump3D.xd == 2);
		waitFor(() -> AstroJump3D.packs == 0);
		// Taking the pack raises the lives from 3 to 4 and grants the gun bonus.
		assertEquals(4, AstroJump3D.lifes);
		assertEquals(1, AstroJump3D.gunbonus);
		key(KeyEvent.VK_ENTER);
		waitFor(() -> AstroJump3D.mode == 1);
		key(KeyEvent.VK_SPACE);
		waitFor(() -> AstroJump3D.gegner == 0);
		assertEquals(1500, AstroJump3D.punkte);
		waitFor(() -> "you have won!".equals(AstroJump3D.la.getText()));
	}

	@Test(timeout = 30000)
	public void c_escapeRestartsWithTheLevelDialog() throws Exception {
		AstroJump3DApplicationTest.chooseLevel(1);
		key(KeyEvent.VK_ESCAPE);
		waitFor(() -> "level2.lev".equals(AstroJump3D.filename));
		waitFor(() -> AstroJump3D.la.getText().startsWith("level "));
		assertEquals("level level2.lev lifes 3 enemies 2 packs 2 points 0", AstroJump3D.la.getText());
	}

	@AfterClass
	public static void stop() throws Exception {
		// Clearing glrunning ends the render loop; it is not joined before the host frame is
		// disposed.
		AstroJump3D.glrunning = false;
		if (host != null) host.frame.dispose();
	}
}
