/*
 * Packs a frame only so that it becomes displayable and createImage can return a 640x400 offscreen
 * image, which is kept in img.
 */
import java.awt.Image;

import javax.swing.JFrame;

class GetImgCycleGravity extends JFrame {
	private static final long serialVersionUID = -5202710711977954376L;
	Image img;
	public GetImgCycleGravity() {
		super();
		pack();
		img = createImage(640,400);
	}
}
