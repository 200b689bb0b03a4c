/*
 * Packed but never shown, so createImage can make a 400 by 400 image.
 */
import java.awt.Image;

import javax.swing.JFrame;

class ImFrameDarkwar2 extends JFrame {
	private static final long serialVersionUID = 1L;
	Image img;
	public ImFrameDarkwar2() {
		super();
		pack();
		img = createImage(400,400);
	}
}
