import java.awt.Image;

import javax.swing.JFrame;

class ImageFrameDarkwar3D2004 extends JFrame {
	private static final long serialVersionUID = 7412444593827L;
	/**
	 * Offscreen image of 400 by 400 pixels, made once in the constructor.
	 */
	Image img;
	public ImageFrameDarkwar3D2004() {
		super();
		pack();
		// pack makes the frame displayable first; without it createImage returns null.
		img = createImage(400,400);
	}
}
