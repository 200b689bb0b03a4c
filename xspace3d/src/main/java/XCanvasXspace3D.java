/*
 * Reads points from the "stg" resource, four lines each, and draws them as white dots on black
 * after a perspective projection with a quarter-pi half-angle. Each loaded point is stored twice:
 * v keeps the originals, and vb is rotated in place by rotLeft2 and rotUp2, with reload copying v
 * back into vb. Each paint redraws the offscreen image from vb, lays img2's non-black pixels over
 * it and copies the result to the screen.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JPanel;

class XCanvasXspace3D extends JPanel {
	
		BufferedImage img, img2;
		/**
		 * Separate Veks objects in v and vb let the rotations change vb without touching the
		 * loaded values.
		 */
		Veks[] v, vb;
		int countero;
		int wi, he;
		/**
		 * The Graphics of img, kept and reused by every paint.
		 */
		Graphics hg;
		double alphax, betax;
		int grenze=10;
		double winkel=Math.PI/4;
		public XCanvasXspace3D(int wi, int he){
			this.wi=wi;
			this.he=he;
			img=new BufferedImage(wi, he, BufferedImage.TYPE_INT_ARGB);
			hg=img.getGraphics();
			loadVeks();
		}
		public void loadVeks(){
			BufferedReader dis;
			InputStream is;
			try{
				// Uses the applet's resource loader when Xspace3DApplet.app is set, otherwise the
				// application's.
				is=Xspace3DApplet.app!=null?Xspace3DApplet.getInputStream("stg"):Xspace3DApplication.getInputStream("stg");
				dis=new BufferedReader(new InputStreamReader(is));
				// This is a counting pass; the resource is opened again below because the arrays
				// need their size first. countero is not reset, so it adds to any earlier count.
				while (dis.readLine()!=null){
					countero++;
				}
				dis.close();
				is.close();
				// Four lines make one point, so 9 lines give 2 points and the last line is
				// skipped.
				countero=countero/4;
				v=new Veks[countero];
				vb=new Veks[countero];
				is=Xspace3DApplet.app!=null?Xspace3DApplet.getInputStream("stg"):Xspace3DApplication.getInputStream("stg");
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
				// Fresh copies from v undo every rotation applied so far.
				vb[i]=new Veks(v[i].x, v[i].y ,v[i].z ,v[i].m);
			}
		}
		
		private static final long serialVersionUID = 2078724197459437704L;
		public void paint(Graphics g){
			hg.setColor(Color.black);
			hg.fillRect(0,0,wi,he);
			hg.setColor(Color.white);
			for (int i=0; i<countero; i++){
				// Skips points with z at or below zero, so only points in front are projected and
				// z is never zero in the divisions.
				if (vb[i].z>0){
					double x1=Math.atan(vb[i].x/vb[i].z);
					double y1=Math.atan(vb[i].y/vb[i].z);
					// With wi=400, a point with x equal to z has atan 0.785, giving x2=200, which
					// fails the bound check below and is not drawn.
					int x2=(int)(x1/winkel*wi/2);	
					int y2=(int)(y1/winkel*he/2);
					if (Math.abs(x2)<wi/2 && Math.abs(y2)<he/2){
						// The diameter is 5 minus m, so m=1 gives 4 pixels, offset by 2 to center
						// the dot.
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
				// Reads img2 row by row with scan width wi, so pixel (x,y) sits at index x+y*wi;
				// img2 must be at least wi by he.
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
				// Polar angle in the x-z plane: atan of z/x, plus pi when x is negative, then
				// shifted into 0..2pi. Subtracting a and rebuilding from the radius turns the
				// point about the y axis.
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
				// The same rotation in the y-z plane. A point with y=0 and nonzero z still works,
				// since z/0 is infinite and atan returns plus or minus pi/2.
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
