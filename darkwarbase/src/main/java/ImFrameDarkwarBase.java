import java.awt.Image;

import javax.swing.JFrame;

class ImFrameDarkwarBase extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * The frame is never made visible; it exists only to supply img.
	 */
	Image img;
	public ImFrameDarkwarBase(int w, int h) {
		super();
		pack();
		// pack makes the frame displayable first; without it createImage returns null.
		img = createImage(w,h);
	}
}
