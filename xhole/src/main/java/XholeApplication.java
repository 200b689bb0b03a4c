/*
 * Hosts the same game in its own window: the constructor places an Xc panel under a 40-pixel strip
 * and listens for keys on the frame, where Enter restarts and the arrow keys add ±1 drift.
 */
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class XholeApplication
  extends JFrame
  implements KeyListener {
  Xc xc;
  private static final long serialVersionUID = -7334053731771503329L;
  
  
  public XholeApplication()
  {
    super("Nimbus Works DarkDiscs-Xhole");
    pack();
    setSize(400, 440);
    
    this.xc = new Xc();
    
    // With no layout manager, setBounds alone places the panel at (0, 40), 400×400.
    setLayout(null);
    add(this.xc);
    this.xc.setBounds(0, 40, 400, 400);
    setVisible(true);
    setFocusable(true); requestFocus();
    addKeyListener(this);
    

    // 3 is EXIT_ON_CLOSE, which also ends the panel's repaint thread.
    setDefaultCloseOperation(3);
  }
  
  public static void main(String[] args)
  {
    XholeApplication we = new XholeApplication();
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
