import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Key mapper panel: click a game key, then press the key that shall stand for it. The switch turns
 * the mapping on, the close button hides the panel and gives the focus back to the window.
 */
public class KeyboardMapperSwing extends JPanel implements ActionListener, KeyListener {

  private static final long serialVersionUID = 1L;

  /**
   * volatile because threads other than the event thread poll these flags.
   */
  volatile boolean closed = false; // Mapper geschlossen ?
  volatile boolean applyb = false; // Zuordnung benutzen ?

  int[] keys = { KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN,
    KeyEvent.VK_ENTER, KeyEvent.VK_SPACE, KeyEvent.VK_DELETE, KeyEvent.VK_ESCAPE,
    KeyEvent.VK_PLUS, KeyEvent.VK_MINUS, KeyEvent.VK_A, KeyEvent.VK_D, KeyEvent.VK_S,
    KeyEvent.VK_X, KeyEvent.VK_Y, KeyEvent.VK_C, KeyEvent.VK_Q, KeyEvent.VK_W,
    KeyEvent.VK_F, KeyEvent.VK_V }; // Spieltasten
  /**
   * Starts as a copy of keys, so every key stands for itself until it is remapped.
   */
  int[] map = keys.clone(); // gedrueckte Taste je Spieltaste
  JButton[] b = new JButton[keys.length];
  /**
   * -1 means no game key is waiting for a key press.
   */
  int sel = -1; // Spieltaste, die auf eine Taste wartet
  JCheckBox apply = new JCheckBox("use mapping");
  JButton close = new JButton("close");

  public KeyboardMapperSwing() {
    super(new BorderLayout());
    add(new JLabel("Click a game key, then press your key for it."), BorderLayout.NORTH);
    JPanel p = new JPanel(new GridLayout(0, 2));
    for (int i = 0; i < keys.length; i++) {
      b[i] = new JButton(text(i));
      // The buttons never take focus, so key presses keep reaching this panel's listener.
      b[i].setFocusable(false);
      b[i].addActionListener(this);
      p.add(b[i]);
    }
    add(p, BorderLayout.CENTER);
    JPanel q = new JPanel();
    apply.setFocusable(false);
    apply.addActionListener(this);
    close.setFocusable(false);
    close.addActionListener(this);
    q.add(apply);
    q.add(close);
    add(q, BorderLayout.SOUTH);
    setFocusable(true);
    addKeyListener(this);
    // shown by the host with setVisible(true)
    setVisible(false);
  }

  String text(int i) {
    return KeyEvent.getKeyText(keys[i]) + " = " + (i == sel ? "?" : KeyEvent.getKeyText(map[i]));
  }

  /** Gives the game key bound to the pressed key, 0 for a key bound to none. */
  public int getKeyCode(int key) {
    // The first match wins, so a key bound to two game keys gives the earlier one in keys. A game
    // key that was remapped away no longer answers to its own code.
    for (int i = 0; i < keys.length; i++)
      if (map[i] == key) return keys[i];
    return 0;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == apply) applyb = apply.isSelected();
    if (e.getSource() == close) {
      closed = true;
      setVisible(false);
      Container c = getTopLevelAncestor();
      if (c != null) c.requestFocus();
    }
    for (int i = 0; i < keys.length; i++)
      if (e.getSource() == b[i]) {
        int old = sel;
        sel = i;
        // Clicking another game key while one waits drops that wait and restores the old button's
        // text; its mapping stays.
        if (old >= 0) b[old].setText(text(old));
        b[i].setText(text(i));
        requestFocus();
      }
  }

  public void keyPressed(KeyEvent e) {
    // Key presses are ignored unless a game key is waiting.
    if (sel < 0) return;
    map[sel] = e.getKeyCode();
    int i = sel;
    // sel is cleared before the text is rebuilt, so the button shows the new key, not "?".
    sel = -1;
    b[i].setText(text(i));
  }

  public void keyTyped(KeyEvent e) { }

  public void keyReleased(KeyEvent e) { }
}
