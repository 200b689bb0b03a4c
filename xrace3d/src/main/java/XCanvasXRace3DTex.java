/*
 * Paints the buffered image in img at the panel's origin; the class itself never fills img.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class XCanvasXRace3DTex extends JPanel{
	BufferedImage img;
	public XCanvasXRace3DTex(){
	}
	
	private static final long serialVersionUID = -6436181171966521977L;
	public void paint(Graphics g){
		g.drawImage(img,0,0,this);
	}
}
