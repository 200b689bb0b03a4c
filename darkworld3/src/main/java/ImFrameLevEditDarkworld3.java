/*
 * Editor window; pack makes it displayable so createImage can build its 680x680 image.
 */
import java.awt.Image;

import javax.swing.JFrame;

class ImFrameLevEditDarkworld3 extends JFrame {
	private static final long serialVersionUID = -2719554086405771339L;
	Image img;
	public ImFrameLevEditDarkworld3() {
		super();
		pack();
		img = createImage(680,680);
	}
}
