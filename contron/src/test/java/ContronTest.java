/*
 * Tests ContronApplication and the Contron applet. Each test waits until the key mapper panel
 * shows, and the play tests then close it and the info window and wait for atom to turn nonzero
 * before sending keys. idleGame leaves the mapper open, and tests call paint themselves to step
 * single frames. Keys go straight to the key listeners, so focus plays no part.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ContronTest {

  /**
   * Calls every listener synchronously, so each key's effect is visible as soon as this returns.
   */
  static void key(Component c, int code) {
    for (KeyListener l : c.getKeyListeners())
      l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
        KeyEvent.CHAR_UNDEFINED));
  }

  static void mapperShown(KeyboardMapperSwing[] km) throws Exception {
    while (km[0] == null || !km[0].isShowing()) Thread.sleep(20);
  }

  static InfoContron info() throws Exception {
    while (true) {
      for (Window w : Window.getWindows())
        if (w instanceof InfoContron && w.isShowing()) return (InfoContron) w;
      Thread.sleep(20);
    }
  }

  /** Application: map J to Left, close mapper and info with OK, play player 1, SPACE resets. */
  @Test(timeout = 20000)
  public void applicationMapperInfoPlayerOneAndSpace() throws Exception {
    ContronApplication a = new ContronApplication();
    try {
      while (a.km == null || !a.km.isShowing()) Thread.sleep(20);
      KeyboardMapperSwing km = a.km;
      // b[0] is the Left game key; the J pressed next is stored as its mapping.
      SwingUtilities.invokeAndWait(() -> km.b[0].doClick());
      key(km, KeyEvent.VK_J);
      SwingUtilities.invokeAndWait(() -> { km.apply.doClick(); km.close.doClick(); });
      InfoContron info = info();
      assertFalse(km.isVisible());
      SwingUtilities.invokeAndWait(() -> info.ok.doClick());
      assertTrue(info.closed);
      while (a.atom == 0) Thread.sleep(20);
      // With the mapping on, J acts as Left and turns player 1 once. Up then moves it diagonally
      // from (10,12) to (9,11) and breaks the start cell.
      key(a, KeyEvent.VK_J);
      key(a, KeyEvent.VK_LEFT); // no longer bound to a game key
      key(a, KeyEvent.VK_UP);
      assertEquals(7, a.richtung);
      assertEquals(9, a.xpos);
      assertEquals(11, a.ypos);
      assertEquals(1, a.feld[10][12]);
      // Space must clear the field and return player 1 to (10,12).
      key(a, KeyEvent.VK_SPACE);
      while (a.feld[10][12] != 0) Thread.sleep(20);
      assertEquals(10, a.xpos);
      assertEquals(12, a.ypos);
    } finally {
      a.dispose();
    }
  }

  /** Applet in the host: mapper closed unmapped, info closed by its close box, player 2 plays. */
  @Test(timeout = 20000)
  public void appletCloseBoxAndPlayerTwo() throws Exception {
    Contron c = new Contron();
    AppletHost host = new AppletHost(c, new String[] {"width=620", "height=610"});
    try {
      while (c.km == null || !c.km.isShowing()) Thread.sleep(20);
      SwingUtilities.invokeAndWait(() -> c.km.close.doClick());
      InfoContron info = info();
      info.dispatchEvent(new WindowEvent(info, WindowEvent.WINDOW_CLOSING));
      assertTrue(info.closed);
      while (c.atom == 0) Thread.sleep(20);
      // Player 2 turns with Y, steps with S, turns twice with C and steps back with X. It breaks
      // (20,12) and then (19,11) and ends at (18,12) facing direction 1.
      key(c, KeyEvent.VK_Y);
      key(c, KeyEvent.VK_S);
      key(c, KeyEvent.VK_C);
      key(c, KeyEvent.VK_C);
      key(c, KeyEvent.VK_X);
      assertEquals(1, c.richtungz);
      assertEquals(18, c.xposz);
      assertEquals(12, c.yposz);
      assertEquals(1, c.feld[20][12]);
      assertEquals(1, c.feld[19][11]);
      assertFalse(c.halted);
    } finally {
      host.frame.dispose();
    }
  }

  /** Game still waits on the mapper, so paints come only from the test. */
  static ContronApplication idleGame() throws Exception {
    ContronApplication a = new ContronApplication();
    while (a.km == null || !a.km.isShowing()) Thread.sleep(20);
    Thread.sleep(300);
    return a;
  }

  static Graphics g = new BufferedImage(620, 610, BufferedImage.TYPE_INT_RGB).getGraphics();

  @Test(timeout = 20000)
  public void leavingTheGridLosesAndStopsMoves() throws Exception {
    ContronApplication a = idleGame();
    try {
      // Twelve steps up from y=12 reach row 0, which is still on the grid.
      for (int i = 0; i < 12; i++) key(a, KeyEvent.VK_UP);
      assertEquals(0, a.ypos);
      a.paint(g);
      assertFalse(a.halted);
      // The 13th step goes to y=-1, and the next paint stops the game with player 1 lost.
      key(a, KeyEvent.VK_UP);
      a.paint(g);
      assertTrue(a.halted);
      assertEquals("Verloren", a.s);
      assertEquals("Spieler 2", a.ss);
      // After the halt, y must stay -1.
      key(a, KeyEvent.VK_UP);
      assertEquals(-1, a.ypos);
    } finally {
      a.dispose();
    }
  }

  @Test(timeout = 20000)
  public void steppingBackOntoBrokenCellLoses() throws Exception {
    ContronApplication a = idleGame();
    try {
      // Stepping forward and then back onto its own broken cell loses for player 2 on the next
      // paint. atomb, reset to 300 by the move, must not stop the game first.
      key(a, KeyEvent.VK_S);
      key(a, KeyEvent.VK_X);
      assertEquals(300, a.atomb);
      a.paint(g);
      assertEquals("Verloren", a.ss);
      assertEquals("Spieler 1", a.s);
    } finally {
      a.dispose();
    }
  }

  @Test(timeout = 20000)
  public void idlingThreeHundredFramesLoses() throws Exception {
    ContronApplication a = idleGame();
    try {
      // With both counters at 0, 299 frames still run. The 300th paint stops the game and both
      // players lose.
      a.atom = 0;
      a.atomb = 0;
      for (int i = 0; i < 299; i++) a.paint(g);
      assertFalse(a.halted);
      a.paint(g);
      assertTrue(a.halted);
      assertEquals("Verloren", a.s);
      assertEquals("Verloren", a.ss);
    } finally {
      a.dispose();
    }
  }
}
