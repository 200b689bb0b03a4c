import java.awt.Image;

import javax.swing.JFrame;

/**
 * Packed but not shown here; its img serves as the game's offscreen buffer.
 */
class ImFrameDarkworld3 extends JFrame {
	private static final long serialVersionUID = 4410283652310597101L;
	Image img;
	public ImFrameDarkworld3() {
		super();
		pack();
		// the 640x480 view and a 100 px margin; pack makes the frame displayable for createImage.
		img = createImage(740,580);
	}
}
