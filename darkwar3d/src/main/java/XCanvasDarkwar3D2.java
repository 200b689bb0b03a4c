/*
 * Panel whose paint draws the image held in img at its top-left corner.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class XCanvasDarkwar3D2 extends JPanel {

	BufferedImage img;

	private static final long serialVersionUID = -6436181171966521977L;

	public void paint(Graphics jinsider) {

		jinsider.drawImage(img, 0, 0, this);

	}

}
