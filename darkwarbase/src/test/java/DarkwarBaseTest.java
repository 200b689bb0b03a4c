/*
 * JUnit tests that drive the Darkwar Base game through its applet and application wrappers with
 * synthetic mouse and key presses, then check the state of the game and its canvas. A test either
 * lets the canvas thread run, or calls halt and then advances frames itself with step. step clears
 * painted and calls paint while holding the canvas's lock. shows compares the white pixels of
 * freshly drawn text with a region of the canvas's last frame, and inBar searches the part bar,
 * teilliste.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

public class DarkwarBaseTest {
	// MouseEvent's class initializer takes the AWT lock: it runs here, before a window opens, as
	// the toolkit's thread may otherwise hold that lock and wait for this thread's initializer
	static {
		MouseEvent.getMouseModifiersText(0);
	}

	static DarkwarBase applet() throws Exception {
		DarkwarBase d = new DarkwarBase();
		new AppletHost(d, new String[] {"width=640", "height=520"});
		return d;
	}

	static void click(Component c, int x, int y) {
		// Only a MOUSE_PRESSED with button 1 and click count 1 is dispatched, with no release or
		// click event, so every assertion relies on the game reacting to the press alone.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Hands Escape to the game's own listeners, not through the focus manager, which may hold it back. */
	static void escape(Component c) {
		for (KeyListener l : c.getKeyListeners())
			l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
	}

	/** True when the canvas's last frame shows this status line (white on black, no stars behind it). */
	static boolean shows(XCanvasDarkwarBase xc, String text) {
		// The reference text is drawn at baseline 15 on a black 400x20 image and compared with the
		// canvas frame offset by (120, 125). getRGB returns -1 for opaque white, so any pixel
		// whose whiteness differs between the two images fails the check.
		BufferedImage b = new BufferedImage(400, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = b.getGraphics();
		g.setFont(xc.h.getFont());
		g.drawString(text, 0, 15);
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 20; y++)
				if ((b.getRGB(x, y) == -1) != (((BufferedImage) xc.img).getRGB(120 + x, 125 + y) == -1))
					return false;
		return true;
	}

	/**
	 * Stops the canvas thread (it builds the world first) so the test steps the game itself; the
	 * repaint that the thread queued last then skips its step.
	 */
	static XCanvasDarkwarBase halt(XCanvasDarkwarBase xc) throws Exception {
		xc.running = false;
		// Joining waits until the loop has seen running cleared, so no frame from that thread can
		// overlap the test's own steps.
		xc.t.join();
		synchronized (xc) {
			xc.painted = true;
		}
		return xc;
	}

	static void step(XCanvasDarkwarBase xc, int n) {
		for (int i = 0; i < n; i++)
			synchronized (xc) {
				// Clearing painted is the opposite of halt: paint then performs its game step
				// instead of skipping it.
				xc.painted = false;
				xc.paint(xc.getGraphics());
			}
	}

	static boolean inBar(XCanvasDarkwarBase xc, int teil) {
		// This is a linear scan, and any slot holding the part counts.
		for (int t : xc.teilliste)
			if (t == teil)
				return true;
		return false;
	}

	@Test(timeout = 20000)
	public void partFromTheBarIsPlacedWithTheNextClick() throws Exception {
		DarkwarBaseApplication a = new DarkwarBaseApplication();
		XCanvasDarkwarBase xc = a.xc;
		xc.addteil(5);
		// A click at (10, 50) takes the first bar slot: state 1 means a part is held, and that
		// slot is emptied to 0.
		click(a.getContentPane(), 10, 50);
		assertEquals(1, a.db.state);
		assertEquals(0, xc.teilliste[0]);
		click(a.getContentPane(), 300, 300);
		assertEquals(0, a.db.state);
		assertEquals(5, xc.end.art);
		// Placement maps screen to world coordinates, but 40 higher in y: the click at (300, 300)
		// puts the part at (framex + 300, framey + 260).
		assertEquals(xc.framex + 300, xc.end.x);
		assertEquals(xc.framey + 260, xc.end.y);
	}

	@Test(timeout = 20000)
	public void clickedCannonFiresAtTheNextClick() throws Exception {
		DarkwarBase d = applet();
		XCanvasDarkwarBase xc = halt(d.xc);
		// The start cannon sits under (330, 290), and state 2 marks it as the chosen cannon.
		click(d, 330, 290);
		assertEquals(2, d.state);
		assertSame(xc.start, d.cb);
		click(d, 500, 150);
		assertEquals(0, d.state);
		Kugel k = null; // a ship's shot may have taken slot 0 before the halt
		for (Kugel s : xc.kugeln)
			if (s != null && s.yours)
				k = s;
		// The target (500, 150) lies right of and above the cannon, and y grows downward, so the
		// shot drifts with positive x and negative y.
		assertTrue(k.xdrift > 0 && k.ydrift < 0);
	}

	@Test(timeout = 20000)
	public void destroyedCannonCannotBeChosen() throws Exception {
		DarkwarBase d = applet();
		// Setting active to 1 on the start cannon is what makes it count as destroyed, so the
		// click leaves state at 0.
		halt(d.xc).start.active = 1;
		click(d, 330, 290);
		assertEquals(0, d.state);
	}

	@Test(timeout = 20000)
	public void edgeStripsScrollWhileAPartStaysInView() throws Exception {
		DarkwarBase d = applet();
		XCanvasDarkwarBase xc = d.xc;
		int fx = xc.framex, fy = xc.framey;
		click(d, 300, 70);
		// The canvas thread is not halted here, because scrolling comes from the click handler
		// itself. A click near the top edge moves framey by -20.
		assertEquals(fy - 20, xc.framey);
		click(d, 630, 300);
		assertEquals(fx + 20, xc.framex);
		// Forty more clicks on the right strip would go past the limit, so the asserts show that
		// scrolling stops where a further 20-pixel step would fail isinframe.
		for (int i = 0; i < 40; i++)
			click(d, 630, 300);
		assertTrue(xc.isinframe(xc.framex, xc.framey));
		assertFalse(xc.isinframe(xc.framex + 20, xc.framey));
	}

	@Test(timeout = 20000)
	public void shotEnemyShipBurnsGivesItsBonusAndCounts() throws Exception {
		DarkwarBase d = applet();
		XCanvasDarkwarBase xc = halt(d.xc);
		SpaceShip s = xc.sp[0] = new SpaceShip(1200, 1000, 0, 0, 1, 2, 0);
		xc.addkugel(1150, 1010, 0, true);
		// Steps at most 15 frames, stopping as soon as the shot sets the ship burning. The ship's
		// sixth argument, 2, is the part that must then appear in the bar.
		for (int i = 0; i < 15 && s.fire == 0; i++)
			step(xc, 1);
		assertTrue(inBar(xc, 2));
		// Four more frames let the fire finish: the slot is emptied and the enemies counter goes
		// to 1.
		step(xc, 4);
		assertNull(xc.sp[0]);
		assertEquals(1, xc.enemies);
	}

	@Test(timeout = 20000)
	public void bombBlowsUpNearEnemyAndAbsorberTakesBullets() throws Exception {
		DarkwarBase d = applet();
		XCanvasDarkwarBase xc = halt(d.xc);
		CannonOrBomb bomb = new CannonOrBomb(900, 1000, 4), abs = new CannonOrBomb(1100, 1000, 7);
		// start, bomb and absorber are linked in that order and end is moved to the absorber, so
		// the list's tail stays consistent with its chain.
		xc.start.next = bomb;
		bomb.next = abs;
		xc.end = abs;
		SpaceShip s = xc.sp[0] = new SpaceShip(905, 1000, 0, 0, 1, 7, 0);
		Kugel k = xc.kugeln[0] = new Kugel(1100, 1000, 0, 0, false);
		step(xc, 1);
		// One frame is enough, since the ship at 905 lies 5 units from the bomb at 900.
		assertTrue(bomb.explo > 0 && s.fire > 0);
		assertTrue(inBar(xc, 7));
		assertFalse(Arrays.asList(xc.kugeln).contains(k)); // a ship's random shot may take its slot
		// The enemy bullet placed on the absorber is removed from kugeln, and the absorber's
		// active becomes 0.
		assertEquals(0, abs.active);
		step(xc, 15);
		assertEquals(1, bomb.active);
	}

	@Test(timeout = 20000)
	public void matchingBombsDestroyAllBasesAndEscapeStartsAgain() throws Exception {
		DarkwarBaseApplication a = new DarkwarBaseApplication();
		XCanvasDarkwarBase xc = halt(a.xc);
		// Bases 1 to 9 are marked with active 1, so only base 0 is left for the bomb.
		for (int i = 1; i < 10; i++)
			xc.baseactive[i] = 1;
		// A bomb of kind baseart[0] + 3, placed 10 units up and left of base 0, matches that base
		// and is set off by the ship placed on it.
		CannonOrBomb bomb = new CannonOrBomb(xc.basex[0] - 10, xc.basey[0] - 10, xc.baseart[0] + 3);
		xc.start.next = bomb;
		xc.end = bomb;
		xc.sp[0] = new SpaceShip(bomb.x, bomb.y, 0, 0, 1, 0, 0);
		// Moving every star to x 0 keeps stars out of the status area that shows reads.
		Arrays.fill(xc.starsx, 0);
		step(xc, 1);
		assertEquals(1, xc.baseactive[0]);
		assertTrue(shows(xc, "You have won! Enemies: " + xc.enemies));
		assertFalse(shows(xc, "Darkwar Base Enemies: " + xc.enemies));
		escape(a);
		// Escape replaces the canvas with a new one whose base 0 is active again (value 0).
		assertNotSame(xc, a.xc);
		assertEquals(0, a.xc.baseactive[0]);
	}

	@Test(timeout = 20000)
	public void escapeInTheAppletKeepsOneListenerEach() throws Exception {
		DarkwarBase d = applet();
		escape(d);
		escape(d);
		// Each Escape must swap the listeners rather than add to them, or one click would be
		// handled several times.
		assertEquals(1, d.getKeyListeners().length);
		assertEquals(1, d.getMouseListeners().length);
		click(d, 330, 290);
		assertEquals(2, d.state);
	}
}
