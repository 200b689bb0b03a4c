import java.awt.Color;

/**
 * A flat polygon with one colour; wfield marks the cube face that starts a group, sorte the cube
 * kind.
 */
class ColPolygon {
	Vektor[] v;
	Color c;
	/**
	 * A polygon with wfield set starts a face group in Mpoint4's sortPol ordering. All polygons up
	 * to the next such one belong to it.
	 */
	boolean wfield = false;
	int sorte = 0;

	public ColPolygon(Vektor[] v, Color c) {
		this.v = v;
		this.c = c;
	}

	/**
	 * Copies the vertices, since convPol overwrites them; the Color stays the same object.
	 */
	public ColPolygon clon() {
		Vektor[] w = new Vektor[v.length];
		for (int k = 0; k < v.length; k++)
			w[k] = new Vektor(v[k].x, v[k].y, v[k].z);
		ColPolygon r = new ColPolygon(w, c);
		r.wfield = wfield;
		r.sorte = sorte;
		return r;
	}

	/**
	 * Distance of the centre from the viewer at the origin.
	 */
	public double entf() {
		double x = 0, y = 0, z = 0;
		for (int k = 0; k < v.length; k++) {
			x += v[k].x;
			y += v[k].y;
			z += v[k].z;
		}
		// The centre is the plain average of the vertices, divided by the vertex count.
		return new Vektor(x / v.length, y / v.length, z / v.length).entf();
	}
}
