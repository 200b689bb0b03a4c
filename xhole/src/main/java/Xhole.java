/*
 * Hosts the Xhole game as an applet: init places the Xc panel 40 pixels down under a null layout,
 * and key presses are forwarded to it, with Enter restarting and the arrow keys adding one unit of
 * drift.
 */
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JApplet;

public class Xhole
  extends JApplet implements KeyListener {
  Xc xc;
  private static final long serialVersionUID = 8736708286403301136L;
  
  
  public void init()
  {
    setSize(400, 440);
    
    this.xc = new Xc();
    
    setLayout(null);
    add(this.xc);
    this.xc.setBounds(0, 40, 400, 400);
    setVisible(true);
    setFocusable(true); requestFocus();
    addKeyListener(this);
  }
  
  public static void main(String[] args)
  {
    Xhole we = new Xhole();
  }
  
  public void keyTyped(KeyEvent e) {}
  
  public void keyPressed(KeyEvent e)
  {
    requestFocus();
    if (e.getKeyCode() > 0) {
      process(e);
    }
  }
  
  public void keyReleased(KeyEvent e) {}
  




  public void process(KeyEvent e)
  {
    int key = e.getKeyCode();
    // 10 is VK_ENTER; 38 and 40 are up and down, and 37 and 39 are left and right, each adding ±1
    // to the drift.
    if ((key == 10) || (key == 10) || (key == 13)) {
      this.xc.restart();
    }
    if (key == 38) {
      this.xc.addY(-1.0D);
    }
    if (key == 40) {
      this.xc.addY(1.0D);
    }
    if (key == 37) {
      this.xc.addX(-1.0D);
    }
    if (key == 39) {
      this.xc.addX(1.0D);
    }
  }
}
