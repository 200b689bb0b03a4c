/*
 * Loads points from the "stg" resource and draws them as white dots on black, projecting each one
 * through a perspective view whose half-angle is a quarter pi. loadVeks fills two arrays from the
 * same data: v keeps the loaded coordinates, and vb is the working copy that rotLeft2 and rotUp2
 * turn in place and reload resets from v. paint clears the offscreen image, draws vb onto it,
 * overlays any non-black pixels of img2, then copies the image to the screen.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JPanel;

class XCanvasPlanetVelocity extends JPanel{
	BufferedImage img, img2;
	/**
	 * v holds the points as loaded; vb holds separate objects that the rotations change, so v
	 * stays intact for reload.
	 */
	Veks[] v, vb;
	int countero;
	int wi, he;
	Graphics hg;
	double alphax, betax;
	int grenze=10;
	/**
	 * Half the field of view in radians: a point at this angle off the axis lands exactly on the
	 * panel edge.
	 */
	double winkel=Math.PI/4;
	public XCanvasPlanetVelocity(int wi, int he){
		this.wi=wi;
		this.he=he;
		img=new BufferedImage(wi, he, BufferedImage.TYPE_INT_ARGB);
		hg=img.getGraphics();
		// The image and its Graphics must exist before paint runs; the points are loaded once,
		// here.
		loadVeks();
	}
	public void loadVeks(){
		BufferedReader dis;
		InputStream is;
		try{
			is=PlanetVelocityApplet.app!=null ? PlanetVelocityApplet.getInputStream("stg") : PlanetVelocityApplication.getInputStream("stg");
			dis=new BufferedReader(new InputStreamReader(is));
			// The first pass only counts lines, so the arrays can be sized before a second read of
			// the same resource.
			while (dis.readLine()!=null){
				countero++;
			}
			dis.close();
			is.close();
			// Each point takes four lines (x, y, z, then an integer); 10 lines give 2 points, and
			// the last two lines are ignored.
			countero=countero/4;
			v=new Veks[countero];
			vb=new Veks[countero];
			is=PlanetVelocityApplet.app!=null ? PlanetVelocityApplet.getInputStream("stg") : PlanetVelocityApplication.getInputStream("stg");
			dis=new BufferedReader(new InputStreamReader(is));
			for (int i=0; i<countero; i++){
				double x=new Double(dis.readLine());
				double y=new Double(dis.readLine());
				double z=new Double(dis.readLine());
				int m=new Integer(dis.readLine());
				v[i]=new Veks(x, y ,z ,m);
				vb[i]=new Veks(x, y ,z ,m);
			}
			dis.close();
			is.close();
		} catch (Exception e){System.out.println(e);}
		
	}
	public void reload(){
		for (int i=0; i<countero; i++){
			// Builds new objects from v rather than sharing them, so later rotations never alter
			// v.
			vb[i]=new Veks(v[i].x, v[i].y ,v[i].z ,v[i].m);
		}
	}
	
	private static final long serialVersionUID = -2255115535135033300L;
	public void paint(Graphics g){
		hg.setColor(Color.black);
		hg.fillRect(0,0,wi,he);
		hg.setColor(Color.white);
		for (int i=0; i<countero; i++){
			// Only points with positive z are drawn, which also keeps the divisions below away
			// from a zero z.
			if (vb[i].z>0){
				double x1=Math.atan(vb[i].x/vb[i].z);
				double y1=Math.atan(vb[i].y/vb[i].z);
				// The angle is divided by winkel and scaled to half the width: with wi=400 and
				// x=0.5*z, atan gives 0.464, times 200/0.785 gives 118 pixels right of center.
				int x2=(int)(x1/winkel*wi/2);	
				int y2=(int)(y1/winkel*he/2);
				if (Math.abs(x2)<wi/2 && Math.abs(y2)<he/2){
					// The dot diameter shrinks as m grows: m=2 gives 3 pixels, centered by
					// subtracting 3/2=1.
					int prod=5-v[i].m;
					if (vb[i].m<=grenze){
						hg.fillOval(wi/2+x2-prod/2, he/2+y2-prod/2, prod, prod);
					}
				}
			}
		}
		if (img2 != null){
			int x, y;
			int[] vb;
			vb=img2.getRGB(0, 0, wi, he, null, 0, wi);
			// overlay every pixel of img2 that is not opaque black
			for (x=0; x<wi; x++){
				for (y=0; y<he; y++){
					if (vb[x+y*wi]!=0xff000000){
						img.setRGB(x, y, vb[x+y*wi]);
					}
				}
			}
		}
		g.drawImage(img,0,0,this);
	}
	
	
	public void rotLeft2(double a){
		for (int p=0; p<countero; p++){
			double xtemp=vb[p].x;
			double ztemp=vb[p].z;
			// Rotates about the y axis in the x-z plane: the polar angle is atan plus pi for
			// negative x, moved into 0..2pi, then a is subtracted while the radius is kept. For
			// example, x=1, z=0, a=pi/2 gives x≈0, z=-1.
			double winkel=Math.atan(ztemp/xtemp);
			if (xtemp<0) winkel=winkel+Math.PI;
			if (winkel<0) winkel=(Math.PI*2)+winkel;
			double winkel2=winkel-a;
	
			double r=Math.sqrt(xtemp*xtemp+ztemp*ztemp);
			vb[p].x=Math.cos(winkel2)*r;
			vb[p].z=Math.sin(winkel2)*r;
		}
	}
    public void rotUp2(double a){
		for (int p=0; p<countero; p++){
			double ytemp=vb[p].y;
			double ztemp=vb[p].z;
			// The same rotation in the y-z plane, about the x axis; repeated calls accumulate on
			// vb until reload.
			double winkel=Math.atan(ztemp/ytemp);
			if (ytemp<0) winkel=winkel+Math.PI;
			if (winkel<0) winkel=(Math.PI*2)+winkel;
			double winkel2=winkel-a;
	
			double r=Math.sqrt(ytemp*ytemp+ztemp*ztemp);
			vb[p].y=Math.cos(winkel2)*r;
			vb[p].z=Math.sin(winkel2)*r;
		}
	}
}
