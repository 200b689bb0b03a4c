import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import org.junit.Test;

public class KeyboardMapperSwingTest {

  /** A key bound to a game key stands for it; the game key's own key then gives 0. */
  @Test(timeout = 10000)
  public void boundKeyGivesGameKeyAndFreedKeyGivesZero() {
    KeyboardMapperSwing km = new KeyboardMapperSwing();
    assertEquals(KeyEvent.VK_UP, km.getKeyCode(KeyEvent.VK_UP));
    km.b[14].doClick(); // Y
    km.keyPressed(new KeyEvent(km, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_Z, 'z'));
    assertEquals(KeyEvent.VK_Y, km.getKeyCode(KeyEvent.VK_Z));
    assertEquals(0, km.getKeyCode(KeyEvent.VK_Y));
    km.keyPressed(new KeyEvent(km, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_Q, 'q'));
    assertEquals(KeyEvent.VK_Q, km.getKeyCode(KeyEvent.VK_Q)); // nothing armed any more
    assertFalse(km.applyb);
    km.apply.doClick();
    assertTrue(km.applyb);
  }
}
