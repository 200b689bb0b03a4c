/*
 * Plays one AstroJump3DApplication session across tests run in name order, so each test begins
 * from the state the one before left. The window and all game values are statics shared between
 * tests. The modal level dialog is answered from a background thread. waitFor polls every 20 ms,
 * and the test timeouts bound those waits.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Application played in one session, job after job; Escape's restart comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AstroJump3DApplicationTest {
	/**
	 * Shared by all tests, because the session is not rebuilt between them.
	 */
	static AstroJump3DApplication a;

	static void key(Component c, int code) {
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
				KeyEvent.CHAR_UNDEFINED));
	}

	static void waitFor(BooleanSupplier b) throws InterruptedException {
		while (!b.getAsBoolean()) Thread.sleep(20);
	}

	/** Waits for the level dialog, selects line index and presses "open". */
	static void chooseLevel(int index) {
		// A separate thread is needed because the constructor returns only after the modal dialog
		// is closed, which the filename check right after it relies on.
		new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof LevDialogAstroJump3D && w.isShowing()) {
							LevDialogAstroJump3D d = (LevDialogAstroJump3D) w;
							Thread.sleep(500); // till the modal loop runs, or hiding it may go unnoticed
							SwingUtilities.invokeAndWait(() -> {
								d.l.setSelectedIndex(index);
								// Calls the dialog's handler directly with the "open" command
								// instead of clicking the button.
								d.actionPerformed(new ActionEvent(d.b, ActionEvent.ACTION_PERFORMED, "open"));
							});
							return;
						}
					Thread.sleep(20);
				}
			} catch (Exception e) {
			}
		}).start();
	}

	@Test(timeout = 30000)
	public void a_dialogStartsTheChosenLevel() throws Exception {
		chooseLevel(0);
		a = new AstroJump3DApplication();
		assertEquals("level1.lev", AstroJump3DApplication.filename);
		waitFor(() -> AstroJump3DApplication.la.getText().startsWith("level "));
		assertEquals("level level1.lev lifes 3 enemies 1 packs 1 points 0", AstroJump3DApplication.la.getText());
	}

	@Test(timeout = 20000)
	public void b_jumpFireTurnZoomInMode1ThenWalk() throws Exception {
		key(a, KeyEvent.VK_SPACE);
		waitFor(() -> AstroJump3DApplication.state == 1);
		waitFor(() -> AstroJump3DApplication.state == 0);
		// Enter toggles mode between 0 and 1. Space then fires a shot whose type must be 2.
		key(a, KeyEvent.VK_ENTER);
		waitFor(() -> AstroJump3DApplication.mode == 1);
		key(a, KeyEvent.VK_SPACE);
		waitFor(() -> AstroJump3DApplication.kugelactive[0] == 1);
		assertEquals(2, AstroJump3DApplication.kugeltype[0]);
		key(a, KeyEvent.VK_LEFT);
		waitFor(() -> AstroJump3DApplication.xdrift != 0);
		key(a, KeyEvent.VK_MINUS);
		waitFor(() -> AstroJump3DApplication.dist == 248);
		key(a, KeyEvent.VK_ENTER);
		waitFor(() -> AstroJump3DApplication.mode == 0);
		float x = AstroJump3DApplication.xpos;
		key(a, KeyEvent.VK_RIGHT);
		waitFor(() -> AstroJump3DApplication.xpos > x + 3);
	}

	@Test(timeout = 20000)
	public void c_packGivesPointsLifeAndGunShotRobotWins() throws Exception {
		float xd = AstroJump3DApplication.xd;
		key(a, KeyEvent.VK_RIGHT);
		// Walking right must raise xd, which carries the player over the pack.
		waitFor(() -> AstroJump3DApplication.xd > xd);
		waitFor(() -> AstroJump3DApplication.packs == 0);
		assertEquals(1, AstroJump3DApplication.gunbonus);
		waitFor(() -> AstroJump3DApplication.la.getText().contains("lifes 4 enemies"));
		key(a, KeyEvent.VK_ENTER);
		waitFor(() -> AstroJump3DApplication.mode == 1);
		// In mode 1, Delete must finish the robot, leaving 1500 points.
		key(a, KeyEvent.VK_DELETE);
		waitFor(() -> AstroJump3DApplication.gegner == 0);
		assertEquals(1500, AstroJump3DApplication.punkte);
		waitFor(() -> "you have won!".equals(AstroJump3DApplication.la.getText()));
	}

	@Test(timeout = 30000)
	public void d_escapeRestartsWithTheLevelDialog() throws Exception {
		chooseLevel(1);
		key(a, KeyEvent.VK_ESCAPE);
		waitFor(() -> "level2.lev".equals(AstroJump3DApplication.filename));
		// la is checked for null because the rebuild may replace it while this loop polls.
		waitFor(() -> AstroJump3DApplication.la != null && AstroJump3DApplication.la.getText().startsWith("level "));
		assertEquals("level level2.lev lifes 3 enemies 2 packs 2 points 0", AstroJump3DApplication.la.getText());
		assertEquals(0, AstroJump3DApplication.punkte);
	}

	@AfterClass
	public static void stop() throws Exception {
		// The render thread is read before glrunning is cleared, then joined for up to 5 s so it
		// ends before the frame is disposed.
		Thread t = a.th;
		AstroJump3DApplication.glrunning = false;
		t.join(5000);
		a.dispose();
	}
}
