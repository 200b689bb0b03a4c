import java.awt.Image;

import javax.swing.JFrame;

class ImageFrameTunnel extends JFrame {
	private static final long serialVersionUID = 5645226544707L;
	/**
	 * Offscreen image of 400 by 400 pixels, made once in the constructor.
	 */
	Image img;
	public ImageFrameTunnel() {
		super();
		pack();
		// pack makes the frame displayable first; without it createImage returns null.
		img = createImage(400,400);
	}
}
