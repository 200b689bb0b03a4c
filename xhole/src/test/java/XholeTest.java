import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class XholeTest {

  /**
   * An off-screen graphics context, so paint can be called without a window.
   */
  static Graphics g = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics();

  /**
   * Calls each listener directly on the test thread, so the key's effect is complete when this
   * returns.
   */
  static void key(Component c, int code) {
    for (KeyListener l : c.getKeyListeners())
      l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
        KeyEvent.CHAR_UNDEFINED));
  }

  /** Xc at rest at (200,100), its repaint thread ended and out of its window (AWT paints only
   *  what is shown, on its event thread), so paints come from the test only. */
  static void still(Xc xc) throws Exception {
    xc.t.interrupt();
    xc.t.join();
    SwingUtilities.invokeAndWait(() -> xc.getParent().remove(xc));
    // Runs only after the repaint thread has ended, so no frame interleaves with the reset.
    xc.restart();
    xc.xdrift = 0;
    xc.ydrift = 0;
  }

  /** Application: arrows add to the velocity, the hole pulls, Enter restarts. */
  @Test(timeout = 10000)
  public void applicationArrowsPullAndEnter() throws Exception {
    XholeApplication a = new XholeApplication();
    Xc xc = a.xc;
    try {
      still(xc);
      key(a, KeyEvent.VK_RIGHT);
      key(a, KeyEvent.VK_UP);
      key(a, KeyEvent.VK_UP);
      assertEquals(1.0, xc.xdrift, 0);
      assertEquals(-2.0, xc.ydrift, 0);
      xc.paint(g);
      // pull of 0.25 toward (200,200), straight down from (200,100)
      assertEquals(-1.75, xc.ydrift, 1e-9);
      // The drift is updated before the move: 200 + 1 = 201 and 100 - 1.75 = 98.25.
      assertEquals(201.0, xc.xpos, 1e-9);
      assertEquals(98.25, xc.ypos, 1e-9);
      // Set so the test can check that Enter clears it.
      xc.end = true;
      key(a, KeyEvent.VK_ENTER);
      assertFalse(xc.end);
      assertEquals(200.0, xc.xpos, 0);
      assertEquals(100.0, xc.ypos, 0);
      assertEquals("Nimbus Works DarkDiscs-Xhole", xc.status);
    } finally {
      a.dispose();
    }
  }

  /** Applet in the host: a Gegner comes in at an edge, homes in and touching it loses. */
  @Test(timeout = 10000)
  public void appletGegnerFromEdgeHomesInAndLoses() throws Exception {
    Xhole x = new Xhole();
    AppletHost host = new AppletHost(x, new String[] {"width=400", "height=440"});
    Xc xc = x.xc;
    try {
      still(xc);
      key(x, KeyEvent.VK_ENTER);
      xc.newGegner();
      Gegner e = xc.gegner[0];
      // A new Gegner starts on one edge of the 400 by 400 field.
      assertTrue(e.x == 0 || e.x == 400 || e.y == 0 || e.y == 400);
      double d = Math.hypot(e.x - 200, e.y - 100);
      xc.paint(g);
      assertTrue(Math.hypot(e.x - xc.xpos, e.y - xc.ypos) < d);
      assertFalse(xc.end);
      e.x = 200;
      // 15 pixels below the player at (200,100), close enough to end the game.
      e.y = 115;
      xc.paint(g);
      assertTrue(xc.end);
      assertEquals("lost...  ", xc.status);
    } finally {
      host.frame.dispose();
    }
  }

  /** A touched Sammel scores, a Gegner at the hole is a darkdisc; Sammel fly inward at 3. */
  @Test(timeout = 10000)
  public void sammelScoresAndGegnerAtHoleIsDarkdisc() throws Exception {
    XholeApplication a = new XholeApplication();
    Xc xc = a.xc;
    try {
      still(xc);
      // The Sammel is 5 pixels from the player at (200,100). The Gegner is 10 pixels from the hole
      // at (200,200).
      xc.sammel[0] = new Sammel(200, 105);
      xc.gegner[0] = new Gegner(200, 190);
      xc.paint(g);
      assertNull(xc.sammel[0]);
      assertNull(xc.gegner[0]);
      assertEquals(1, xc.samed);
      assertEquals(1, xc.dd);
      assertEquals("points: 1 darkdiscs: 1", xc.status);
      xc.newSammel();
      Sammel s = xc.sammel[0]; // the first free slot, emptied above (a spawn of the paint is in 1)
      // along one axis, from the edge it stands on (a corner such as (0,0) fits two edges)
      assertEquals(3, Math.abs(s.xdrift + s.ydrift), 0);
      assertEquals(s.xdrift + s.ydrift > 0 ? 0 : 400, s.xdrift != 0 ? s.x : s.y, 0);
    } finally {
      a.dispose();
    }
  }

  /** After the loss nothing is counted, and objects past the edge are dropped. */
  @Test(timeout = 10000)
  public void afterLossNothingCountsAndLeaversAreDropped() throws Exception {
    XholeApplication a = new XholeApplication();
    Xc xc = a.xc;
    try {
      still(xc);
      // The same layout as the scoring test, but with end set nothing may be counted.
      xc.end = true;
      xc.sammel[0] = new Sammel(200, 105);
      xc.gegner[0] = new Gegner(200, 190);
      // At x 409 and moving right by 3, this Sammel is already past the 400 edge.
      xc.sammel[1] = new Sammel(409, 300);
      xc.sammel[1].xdrift = 3;
      xc.paint(g);
      assertNotNull(xc.sammel[0]);
      assertNotNull(xc.gegner[0]);
      assertNull(xc.sammel[1]);
      assertEquals(0, xc.samed);
      assertEquals(0, xc.dd);
    } finally {
      a.dispose();
    }
  }
}
