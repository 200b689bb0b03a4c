/*
 * Panel whose paint copies the image held in img to its top-left corner; nothing in this class
 * assigns img.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class XCanvasXRace3DForTwoTex extends JPanel{
	BufferedImage img;

	public XCanvasXRace3DForTwoTex(){
	}
	
	private static final long serialVersionUID = -6436181171966521977L;
	public void paint(Graphics g){
		g.drawImage(img,0,0,this);
	}
}
