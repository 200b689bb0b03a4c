/*
 * Draws a star field: stars are read from the "stg" resource, four lines each, into an array of
 * originals and an array of working copies. The rotation methods turn the working copies around
 * the viewer, and each call adds to earlier turns until reload copies the originals back. Painting
 * projects every star in front of the viewer onto an off-screen image, lays an optional overlay
 * image on top, and draws the result.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JPanel;

class XCanvasXspace3DForTwo extends JPanel {

	private static final long serialVersionUID = -8290279638735854565L;
	/**
	 * v keeps the stars as loaded; vb is what the rotations change and what the projection reads.
	 */
	Veks[] v, vb, vc, vd;
	int countero;
	int wi, he;
	BufferedImage img, img2;
	Graphics hg;
	double alphax, betax;
	/**
	 * Stars whose magnitude is above this value are not drawn.
	 */
	int grenze = 10;
	/**
	 * Half the field of view: an angle of this size reaches the image edge.
	 */
	double winkel = Math.PI / 4;

	public XCanvasXspace3DForTwo(int wi, int he) {
		this.wi = wi;
		this.he = he;

		img = new BufferedImage(wi, he, BufferedImage.TYPE_INT_ARGB);
		hg = img.getGraphics();
		loadVeks();
	}

	public void loadVeks() {
		try {

			InputStream ss;
			BufferedReader din;

			ss = Xspace3DForTwoApplication.getInputStream("stg");
			din = new BufferedReader(new InputStreamReader(ss));

			// This first pass only counts lines; the stream is then opened a second time for
			// parsing.
			while (din.readLine() != null) {
				countero++;
			}
			din.close();
			ss.close();
			// four lines per star: x, y, z, magnitude
			countero = countero / 4;

			// For example, 10 lines give 2 stars; the last 2 lines are then never parsed.
			v = new Veks[countero];
			vb = new Veks[countero];
			vc = new Veks[countero];
			vd = new Veks[countero];
			double vx, vy, vz;
			int vm;
			ss = Xspace3DForTwoApplication.getInputStream("stg");
			din = new BufferedReader(new InputStreamReader(ss));

			for (int i = 0; i < countero; i++) {

				vx = new Double(din.readLine()).doubleValue();
				vy = new Double(din.readLine()).doubleValue();
				vz = new Double(din.readLine()).doubleValue();
				vm = new Integer(din.readLine()).intValue();
					v[i] = new Veks(vx, vy, vz, vm);
					vb[i] = new Veks(vx, vy, vz, vm);
							 }
			din.close();
			ss.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void reload() {
		for (int i = 0; i < countero; i++) {
			// New objects are built, so later rotations of vb never change v.
			vb[i] = new Veks(v[i].x, v[i].y, v[i].z, v[i].m);
		}
	}

	public void paint(Graphics g) {
		hg.setColor(Color.black);
		hg.fillRect(0, 0, wi, he);
		hg.setColor(Color.white);
		int offsetx, offsety, dia;
		double a, b;

		for (int i = 0; i < countero; i++) {
			// Only stars with positive z, in front of the viewer, are projected, so the division
			// by z always has a positive divisor.
			if (vb[i].z > 0) {
				a = Math.atan(vb[i].x / vb[i].z);
				b = Math.atan(vb[i].y / vb[i].z);
				// Example with wi 800: x = 0.5·z gives atan 0.4636, divided by π/4 that is 0.590,
				// times 400 gives offsetx 236; x = z gives 400, which fails the bound below.
				offsetx = (int) ((a / winkel) * wi / 2);
				offsety = (int) ((b / winkel) * he / 2);
				if ((Math.abs(offsetx) < wi / 2) && (Math.abs(offsety) < he / 2)) {
					// The size comes from the original magnitude: magnitude 1 gives 4 pixels,
					// magnitude 5 gives 0.
					dia = 5 - v[i].m;
					if (vb[i].m <= grenze) {
						hg.fillOval(wi / 2 + offsetx - dia / 2, he / 2 + offsety - dia / 2, dia, dia);
					}
				}
			}
		}
		if (img2 != null) {
			// img2 must be at least wi by he, or getRGB fails.
			int[] pih = img2.getRGB(0, 0, wi, he, null, 0, wi);
			for (int i = 0; i < wi; i++) {
				for (int j = 0; j < he; j++) {
					if (pih[j * wi + i] != 0xff000000) {// opaque black in the overlay counts as transparent
						img.setRGB(i, j, pih[j * wi + i]);
					}
				}
			}
		}
		g.drawImage(img, 0, 0, this);
	}

	public void rotLeft2(double r) {
		for (int i = 0; i < countero; i++) {
			double tx = vb[i].x;
			double tz = vb[i].z;
			// The angle is rebuilt over the full circle: for tx = -1 and tz = 1, atan gives -π/4,
			// adding π gives 3π/4, and the result is kept within 0 to 2π.
			double w = Math.atan(tz / tx);
			if (tx < 0) {
				w = w + Math.PI;
			}
			if (w < 0) {
				w = Math.PI * 2 + w;
			}

			// Subtracting r turns the point in the x-z plane while its distance c is kept.
			double rw = (w - r);
			double c = Math.sqrt(tx * tx + tz * tz);
			vb[i].x = Math.cos(rw) * c;
			vb[i].z = Math.sin(rw) * c;

		}
	}
	public void rotUp2(double r) {
		for (int i = 0; i < countero; i++) {
			double ty = vb[i].y;
			double tz = vb[i].z;
			// The same polar rebuild as in rotLeft2, done in the y-z plane.
			double w = Math.atan(tz / ty);
			if (ty < 0) {
				w = w + Math.PI;
			}
			if (w < 0) {
				w = Math.PI * 2 + w;
			}

			double rw = (w - r);
			double c = Math.sqrt(ty * ty + tz * tz);
			vb[i].y = Math.cos(rw) * c;
			vb[i].z = Math.sin(rw) * c;

		}
	}

}
