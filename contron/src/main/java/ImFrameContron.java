/*
 * A frame made displayable by pack so it can create two 580x540 images.
 */
import java.awt.Image;

import javax.swing.JFrame;

class ImFrameContron extends JFrame {
  private static final long serialVersionUID = 1L;
  Image img, img2; // Spielfeld und Boden
  public ImFrameContron() {
    super();
    pack();
    img = createImage(580, 540);
    img2 = createImage(580, 540);
  }
}
