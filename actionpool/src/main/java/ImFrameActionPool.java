/*
 * A frame made displayable by pack so createImage yields a 640x480 image.
 */
import java.awt.Image;

import javax.swing.JFrame;

class ImFrameActionPool extends JFrame {
	private static final long serialVersionUID = 1L;
	Image img;

	public ImFrameActionPool() {
		super();
		pack();
		img = createImage(640, 480);
	}
}
