/*
 * Tests the Darkworld3 game, applet and level editor by clicking list selections and buttons on
 * the Swing event thread, then polling with until while the level starts and moves without further
 * calls from the test. Some tests set running to false and paint single frames on the canvas while
 * synchronized on it, so that lives and shots can be checked exactly. The editor test answers the
 * file dialogs through choose, saves a level and loads it back, then plays it in the application.
 * It restores levs.ini and deletes the saved level in a finally block.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class Darkworld3Test {
	// MouseEvent's class initializer takes the AWT lock: it runs here, before a window opens, as
	// the toolkit's thread may otherwise hold that lock and wait for this thread's initializer
	static {
		MouseEvent.getMouseModifiersText(0);
	}

	/**
	 * Polls up to 300 times at 50 ms intervals, about 15 s, and stops early once the condition
	 * holds; the final check reports what on failure.
	 */
	static void until(String what, java.util.function.BooleanSupplier c) throws Exception {
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(what, c.getAsBoolean());
	}

	static void mouse(Component c, int id, int x, int y) {
		// Carries a timestamp and BUTTON1, so handlers that read the button see the left one.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static void key(Component c, int code) {
		for (KeyListener l : c.getKeyListeners())
			l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** Waits for the editor's file dialog and chooses the file in it. */
	static void choose(File f) throws Exception {
		// A one-element array because the lambda may only capture effectively final locals but
		// must store the chooser it finds.
		JFileChooser[] fc = new JFileChooser[1];
		until("file dialog", () -> {
			// Accepts only a showing JDialog whose first content component is a JFileChooser;
			// other windows, such as the game frames, are skipped.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
					fc[0] = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			return fc[0] != null;
		});
		// Selects and approves on the event thread, which Swing components require.
		SwingUtilities.invokeAndWait(() -> {
			fc[0].setSelectedFile(f);
			fc[0].approveSelection();
		});
		// Waiting for the close keeps a following choose from finding this same dialog again.
		until("dialog closed", () -> !fc[0].isShowing());
	}

	@Test(timeout = 40000)
	public void gameShootsBothTurretsWinsAndEscapes() throws Exception {
		Darkworld3Application a = new Darkworld3Application();
		assertEquals("level1.lev", a.lcontent.elementAt(0));
		a.l.setSelectedIndex(0);
		SwingUtilities.invokeAndWait(() -> a.select.doClick());
		// Waits until the level panel, its canvas and a first paint all exist before any test
		// touches them.
		until("level", () -> a.xp != null && a.xp.xc != null && a.xp.xc.painted);
		XCanvasDarkworld3 xc = a.xp.xc;
		assertEquals(2, a.xp.enemies);
		Component cp = a.getContentPane();
		// the turrets stand 300 px right and left of the start, on its row: fire along it
		mouse(cp, MouseEvent.MOUSE_MOVED, 620, 280);
		mouse(cp, MouseEvent.MOUSE_PRESSED, 620, 280);
		assertTrue(xc.kugel[0].yours);
		// Pressing fires to the right; the ship is expected to pass x 420 while the pointer stays
		// to the right of it.
		until("ship flies right", () -> xc.xpos > 420);
		mouse(cp, MouseEvent.MOUSE_PRESSED, 20, 280);
		mouse(cp, MouseEvent.MOUSE_MOVED, 320, 40);
		// The canvas's enemies count reaching 2 is taken as both turrets killed.
		until("both killed", () -> xc.enemies == 2);
		// Escape is expected to stop the level and show the selection panel p again.
		key(a, KeyEvent.VK_ESCAPE);
		assertFalse(a.xp.running);
		assertTrue(a.p.isVisible());
		a.dispose();
	}

	@Test(timeout = 30000)
	public void enemyShotCostsALifeAndResetsTheShip() throws Exception {
		Darkworld3Application a = new Darkworld3Application();
		a.l.setSelectedIndex(1);
		SwingUtilities.invokeAndWait(() -> a.select.doClick());
		until("level", () -> a.xp != null && a.xp.xc != null && a.xp.xc.painted);
		XCanvasDarkworld3 xc = a.xp.xc;
		int lifes = xc.lifes;
		// An enemy shot at rest 10 px right of the ship; the test waits for the hit to cost a
		// life.
		xc.addkugelb(xc.xpos + 10, xc.ypos, 0, 0, false);
		until("hit", () -> xc.lifes < lifes);
		// After the hit the ship is expected back within 8.5 px of the level's start x, sx.
		assertEquals(a.xp.sx, xc.xpos, 8.5);
		a.dispose();
	}

	@Test(timeout = 30000)
	public void appletStartsTheChosenLevel() throws Exception {
		Darkworld3 a = new Darkworld3();
		AppletHost h = new AppletHost(a, new String[] { "width=640", "height=520" });
		a.l.setSelectedIndex(1);
		SwingUtilities.invokeAndWait(() -> a.select.doClick());
		until("level", () -> a.xp != null && a.xp.xc != null && a.xp.xc.painted);
		assertEquals("level2.lev", a.slev);
		assertFalse(a.p.isVisible());
		assertTrue(a.xp.enemies > 0);
		// Both loops are stopped before the host frame is disposed.
		a.xp.running = a.running = false;
		h.frame.dispose();
	}

	@Test(timeout = 30000)
	public void killedEnemyNeitherFiresNorRams() throws Exception {
		Darkworld3Application a = new Darkworld3Application();
		a.l.setSelectedIndex(0);
		SwingUtilities.invokeAndWait(() -> a.select.doClick());
		until("level", () -> a.xp != null && a.xp.xc != null && a.xp.xc.painted);
		XCanvasDarkworld3 xc = a.xp.xc;
		// Stopping the level loop and holding the canvas's monitor make the two paint calls below
		// the only frames this test examines.
		a.xp.running = false;
		synchronized (xc) {
			int lifes = xc.lifes;
			java.util.Arrays.fill(xc.kugel, null);
			for (EnemyInstance ei = a.xp.estart; ei != null; ei = ei.next) {
				// Every enemy gets status 4 and art 200, and sits on the ship with no drift; the
				// test expects such an enemy to fire no shot and take no life.
				ei.status = 4;
				ei.origin.art = 200; // a live one would fire every frame
				ei.x = xc.xpos;
				ei.y = xc.ypos;
				ei.xdrift = ei.ydrift = 0;
			}
			xc.painted = false;
			xc.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
			assertEquals(lifes, xc.lifes);
			for (Kugel k : xc.kugel)
				assertNull(k);
			// Setting the first enemy's status to 0 is expected to cost exactly one life on the
			// next frame.
			a.xp.estart.status = 0;
			xc.painted = false;
			xc.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
			assertEquals(lifes - 1, xc.lifes);
		}
		a.dispose();
	}

	@Test(timeout = 10000)
	public void enemyFileWithTooFewLinesIsNotOk() throws Exception {
		// Sets Darkworld3.tracker so the load does not depend on a game having been created
		// earlier.
		Darkworld3.tracker = new java.awt.MediaTracker(new java.awt.Panel());
		Enemy e = new Enemy(null);
		// levs.ini read as an enemy file is expected not to be ok, while turret.ene loads with art
		// 1.
		e.load("levs.ini");
		assertFalse(e.ok);
		e.load("turret.ene");
		assertTrue(e.ok);
		assertEquals(1, e.art);
	}

	@Test(timeout = 60000)
	public void editorPlacesSavesAndLoadsBackAndTheApplicationPlaysIt() throws Exception {
		File res = new File("").getAbsoluteFile();
		File ini = new File(res, "levs.ini"), lev = new File(res, "edited.lev");
		// levs.ini is read first so the finally block can write it back and delete edited.lev,
		// even if the edit fails.
		byte[] levs = Files.readAllBytes(ini.toPath());
		try {
			editAndPlay(res, ini, lev);
		} finally {
			Files.write(ini.toPath(), levs);
			lev.delete();
		}
	}

	static void editAndPlay(File res, File ini, File lev) throws Exception {
		// Creating the editor opens a file dialog; background.gif is chosen first.
		LevEditDarkworld3 le = new LevEditDarkworld3();
		choose(new File(res, "background.gif"));
		SwingUtilities.invokeAndWait(() -> le.loadgegner.doClick());
		choose(new File(res, "turret.ene"));
		SwingUtilities.invokeAndWait(() -> le.loadpics.doClick());
		choose(new File(res, "rock.gif"));
		// Waits until the list holds two entries and a picture type has loaded.
		until("loaded", () -> le.lcontent.size() == 2 && le.bstart != null);
		Component cp = le.getContentPane();
		key(le, KeyEvent.VK_RIGHT);
		SwingUtilities.invokeAndWait(() -> { le.l.setSelectedIndex(1); le.select.doClick(); });
		// With list entry 1 selected, a press at (100,140) places an enemy, which is expected at x
		// 120 and saved with y 100; the picture placed at (50,60) is expected at x 70.
		mouse(cp, MouseEvent.MOUSE_PRESSED, 100, 140);
		SwingUtilities.invokeAndWait(() -> { le.l2.setSelectedIndex(0); le.select.doClick(); });
		mouse(cp, MouseEvent.MOUSE_PRESSED, 50, 60);
		assertEquals(120.0, le.estart.x, 0);
		assertEquals(70, le.pstart.x);
		SwingUtilities.invokeAndWait(() -> le.save.doClick());
		choose(lev);
		// saveb being cleared and a non-empty file show that saving has started; the pause gives
		// the write time to finish before the file is read.
		until("saved", () -> !le.saveb && lev.length() > 0);
		Thread.sleep(300);
		String s = new String(Files.readAllBytes(lev.toPath()));
		assertTrue(s, s.contains("enemy\nturret.ene\nx\n120\ny\n100\n"));
		SwingUtilities.invokeAndWait(() -> { le.l.setSelectedIndex(1); le.select.doClick(); });
		// An enemy added after saving must disappear on load: estart.next null shows that loading
		// replaced the lists instead of adding to them.
		mouse(cp, MouseEvent.MOUSE_PRESSED, 300, 300);
		// Loading is expected to install a new l2content object, which the wait below detects.
		Object pics = le.l2content;
		SwingUtilities.invokeAndWait(() -> le.load.doClick());
		choose(lev);
		until("loaded back", () -> le.l2content != pics && le.pstart != null);
		assertEquals(120.0, le.estart.x, 0);
		assertNull(le.estart.next);
		assertNull(le.pstart.next);
		assertEquals("rock.gif", le.bstart.bname);
		assertNull(le.bstart.next);
		le.running = false;
		le.dispose();
		// listed in levs.ini, the saved level starts in the Application without a rebuild
		Files.write(ini.toPath(), "edited.lev\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
		Darkworld3Application a = new Darkworld3Application();
		a.l.setSelectedIndex(a.lcontent.indexOf("edited.lev"));
		SwingUtilities.invokeAndWait(() -> a.select.doClick());
		until("level", () -> a.xp != null && a.xp.xc != null && a.xp.xc.painted);
		// The edited level holds the single saved enemy.
		assertEquals(1, a.xp.enemies);
		a.xp.running = a.running = false;
		a.dispose();
	}
}
