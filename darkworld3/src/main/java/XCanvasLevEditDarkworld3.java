/*
 * Draws the level editor view: a grid of 68 by 68 ten-pixel cells over a 680x680 offscreen image,
 * each scenery picture and enemy from the editor's lists at its stored position offset by framex
 * and framey, and a blue disc of radius 10 at the start point. The image is then copied to the
 * screen shifted by -100, as in the game canvas.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class XCanvasLevEditDarkworld3 extends JPanel {
	
	LevEditDarkworld3 le;
	int framex;
	int framey;
	
	ImFrameLevEditDarkworld3 im;
	Image img;
	Graphics h;
	
	public XCanvasLevEditDarkworld3(LevEditDarkworld3 le){
		this.le=le;
		
		im=new ImFrameLevEditDarkworld3();
		img=im.img;
		h=img.getGraphics();
	}
	public void paint(Graphics g){
		h.setColor(Color.white);
		h.fillRect(0,0,680,680);
		
		h.setColor(Color.black);
		
		for (int x=0;x<68;x++){
			for (int y=0;y<68;y++){
				h.drawRect(x*10,y*10,10,10);
			}
		}
		
		PicInstance pi=le.pstart;
		while (pi!=null){
			h.drawImage(pi.origin.pic,pi.x-framex+100,pi.y-framey+100,this);
			pi=pi.next;
		}
		
		EnemyInstance ei=le.estart;
		while (ei!=null){
			h.drawImage(ei.origin.pimg,(int)ei.x-framex+100,(int)ei.y-framey+100,this);
			ei=ei.next;
		}
		
		h.setColor(Color.blue);
		h.fillOval(le.sx-framex+100-10,le.sy-framey+100-10,20,20);
		g.drawImage(img,-100,-100,this); //offscreen image has a 100 px margin
	}
	private static final long serialVersionUID = -6892728092206173899L;
}
