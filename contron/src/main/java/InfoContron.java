/*
 * Builds a read-only help window and shows it from the constructor. The OK button and the window's
 * close box both set closed and dispose the window, so a thread polling closed sees either way
 * out.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Shows the rules and keys of Contron; OK or the close box sets closed.
 */
class InfoContron extends JFrame implements ActionListener {
  private static final long serialVersionUID = 1L;
  /**
   * volatile because another thread polls this flag while the event thread sets it.
   */
  volatile boolean closed = false;
  JButton ok = new JButton("OK");
  public InfoContron() {
    super("Contron");
    JTextArea ta = new JTextArea(
      "Contron for two players\n\n"
      + "Player 1: Left/Right turn 45 degrees, Up steps forward, Down steps back.\n"
      + "Player 2: Y/C turn 45 degrees, S steps forward, X steps back.\n\n"
      + "Every step leaves a broken cell. Who leaves the field, steps onto\n"
      + "a broken cell or does not move for 300 frames has lost.\n\n"
      + "SPACE starts a new game.");
    ta.setEditable(false);
    add(ta, BorderLayout.CENTER);
    add(ok, BorderLayout.SOUTH);
    ok.addActionListener(this);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closed = true;
        dispose();
      }
    });
    // pack sizes the window to the text area and the button before it is shown.
    pack();
    setVisible(true);
  }
  public void actionPerformed(ActionEvent e) {
    closed = true;
    dispose();
  }
}
