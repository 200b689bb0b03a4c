/*
 * pack() runs first so the frame is displayable and createImage gives a 500 by 500 offscreen
 * image.
 */
import java.awt.Image;

import javax.swing.JFrame;

class ImageFrameXhole extends JFrame {
	private static final long serialVersionUID = 1L;
	Image img;
	public ImageFrameXhole() {
		super();
		pack();
		img = createImage(500,500);
	}
}
