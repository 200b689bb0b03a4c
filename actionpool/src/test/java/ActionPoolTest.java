/*
 * Drives the real window. start picks a levs.ini line and presses start on the event thread. field
 * then stops the level's canvas thread and clears the grid, so each test places its own cells and
 * balls and advances one frame per direct paint call on an off-screen Graphics. Clicks are
 * dispatched to the content pane as a player's presses would be.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.DebugGraphics;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class ActionPoolTest {
	// MouseEvent's class initializer takes the AWT lock: it runs here, before a window opens, as
	// the toolkit's thread may otherwise hold that lock and wait for this thread's initializer
	static {
		MouseEvent.getMouseModifiersText(0);
	}

	Graphics g = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB).getGraphics();
	ActionPoolApplication app;

	/**
	 * invokeAndWait makes the selection and click happen on the event thread, and app.game exists
	 * when this returns.
	 */
	void start(int level) throws Exception {
		app = new ActionPoolApplication();
		SwingUtilities.invokeAndWait(() -> {
			app.l.setSelectedIndex(level);
			app.select.doClick();
		});
	}

	/** level 1 with its canvas thread stopped, an empty field inside the border, no balls */
	XCanvasActionPool field() throws Exception {
		start(0);
		XCanvasActionPool xc = app.game.xc;
		// Stopping and joining the thread means only the test's own paint calls move balls.
		xc.running = false;
		xc.t.join();
		// Indices 1..28 by 1..16 keep the outer ring of cells as the border.
		for (int i = 1; i < 29; i++)
			for (int j = 1; j < 17; j++)
				xc.screen[i][j] = 0;
		xc.bh = new BallHolder();
		xc.pickups = 0;
		xc.ballsingame = 0;
		return xc;
	}

	Ball blue(XCanvasActionPool xc, double x, double y, double xd, double yd) {
		Ball b = new Ball(x, y, xd, yd, false);
		xc.bh.add(b);
		// The holder and the counter are separate state, so both are updated by hand.
		xc.ballsingame++;
		return b;
	}

	void click(int x, int y) {
		Component c = app.getContentPane();
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@After
	public void close() {
		if (app != null) {
			if (app.game != null)
				app.game.xc.running = false;
			app.dispose();
		}
	}

	@Test(timeout = 20000)
	public void startLevelAndEscapeBack() throws Exception {
		start(1);
		assertEquals(app.getContentPane(), app.game.getParent());
		assertEquals(0, app.game.getX());
		assertEquals(0, app.game.getY());
		assertFalse(app.p.isVisible());
		assertEquals(5, app.game.xc.pickups);
		assertEquals(2, app.game.xc.ballsingame);
		for (KeyListener l : app.getKeyListeners())
			l.keyPressed(new KeyEvent(app, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		assertFalse(app.game.isVisible());
		assertTrue(app.p.isVisible());
	}

	@Test(timeout = 20000)
	public void shotGivesItsDirectionToBlueBall() throws Exception {
		XCanvasActionPool xc = field();
		Ball b = blue(xc, 100, 100, 3, 0);
		// Both clicks are offset by (20,80) from field coordinates. The second is 30 right and 40
		// down of the first, a 30-40-50 triangle, so the expected drift at speed 3 is 3*30/50=1.8
		// and 3*40/50=2.4.
		click(20 + 98, 80 + 100);
		click(20 + 98 + 30, 80 + 100 + 40);
		assertEquals(2, xc.bh.ball.length);
		assertTrue(xc.bh.ball[1].kugel);
		xc.paint(g);
		assertEquals(1.8, b.xdrift, 1e-9);
		assertEquals(2.4, b.ydrift, 1e-9);
		assertEquals(1, xc.bh.ball.length);
	}

	@Test(timeout = 20000)
	public void secondClickOnSameLineShootsNothing() throws Exception {
		XCanvasActionPool xc = field();
		click(100, 200);
		// Both clicks share y=200, and the test expects no shot and the first-click flag cleared.
		click(150, 200);
		assertEquals(0, xc.bh.ball.length);
		assertFalse(app.game.firstclicked);
	}

	@Test(timeout = 20000)
	public void ballBouncesOffStone() throws Exception {
		XCanvasActionPool xc = field();
		// Cells are 20 units wide, so x from 0 to 19 is border column 0. Six frames at -3 carry
		// the ball into it, and its x drift flips to +3.
		Ball b = blue(xc, 30, 101, -3, 0);
		for (int f = 0; f < 6; f++)
			xc.paint(g);
		assertEquals(3, b.xdrift, 1e-9);
		assertTrue(b.x > 20);
	}

	@Test(timeout = 20000)
	public void pickupIsCollected() throws Exception {
		XCanvasActionPool xc = field();
		// One frame moves the ball from (118,110) to (121,110), and 121/20=6, 110/20=5 puts it in
		// cell (6,5).
		xc.screen[6][5] = 2;
		xc.pickups = 1;
		blue(xc, 118, 110, 3, 0);
		xc.paint(g);
		assertEquals(0, xc.pickups);
		assertEquals(0, xc.screen[6][5]);
	}

	@Test(timeout = 20000)
	public void bouleSplitsBall() throws Exception {
		XCanvasActionPool xc = field();
		xc.screen[6][5] = 3;
		blue(xc, 118, 110, 3, 0);
		xc.paint(g);
		assertEquals(2, xc.bh.ball.length);
		assertEquals(2, xc.ballsingame);
		assertEquals(0, xc.screen[6][5]);
	}

	@Test(timeout = 20000)
	public void holeSavesAndAbsorberKills() throws Exception {
		XCanvasActionPool xc = field();
		xc.screen[6][5] = 5;
		xc.screen[6][10] = 4;
		blue(xc, 118, 110, 3, 0);
		blue(xc, 118, 210, 3, 0);
		xc.paint(g);
		assertEquals(0, xc.bh.ball.length);
		assertEquals(0, xc.ballsingame);
		assertEquals(1, xc.ballssaved);
	}

	@Test(timeout = 20000)
	public void lastBallDecidesWonOrLost() throws Exception {
		XCanvasActionPool xc = field();
		String[] said = new String[1];
		// Wrapping h records the last string drawn, which is the status line.
		xc.h = new DebugGraphics(xc.h) {
			public void drawString(String s, int x, int y) {
				said[0] = s;
				super.drawString(s, x, y);
			}
		};
		xc.screen[6][5] = 2;
		xc.screen[7][5] = 5;
		xc.pickups = 1;
		blue(xc, 118, 110, 3, 0);
		xc.paint(g);
		assertEquals("Pickups: 0 balls in game: 1 balls saved: 0", said[0]);
		// From x=121 the ball needs 7 more frames of +3 to reach 142 and enter column 7, where the
		// hole sits.
		for (int f = 0; f < 7; f++)
			xc.paint(g);
		assertEquals("You have won! balls saved: 1", said[0]);
		// The second ball dies on the absorber while a pickup is still left, so the status becomes
		// the loss message.
		xc.screen[6][10] = 4;
		xc.screen[20][10] = 2;
		xc.pickups = 1;
		blue(xc, 118, 210, 3, 0);
		xc.paint(g);
		assertEquals("You have lost!", said[0]);
	}

	@Test(timeout = 20000)
	public void ballsRemovedInOneFrameCountOnce() throws Exception {
		XCanvasActionPool xc = field();
		xc.screen[6][5] = 4;
		xc.screen[6][6] = 4;
		blue(xc, 118, 110, 3, 0);
		blue(xc, 118, 130, 3, 0);
		blue(xc, 300, 110, 3, 0);
		// Two balls hit absorbers in the same frame. Three balls must drop to one, so each removal
		// is counted once.
		xc.paint(g);
		xc.paint(g);
		assertEquals(1, xc.bh.ball.length);
		assertEquals(1, xc.ballsingame);
	}
}
