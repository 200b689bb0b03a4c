import java.awt.Color;

/**
 * A planet: its centre kern and 93 stripes, three great circles of 31 segments. col is how many
 * hits it holds, and gives its colour.
 */
class Ball {
	int hits = 0;
	int col;
	Color colo;
	Vector kern;
	Tuple[] stripes = new Tuple[93];

	public Ball(int size, int col) {
		this.col = col;
		Color[] cols = { Color.red, Color.orange, Color.yellow, Color.green };
		colo = cols[col];
		kern = new Vector(0, 0, 0);
		// r is half of size, so size is the diameter.
		double r = size / 2.;
		for (int c = 0; c < 3; c++)
			for (int k = 0; k < 31; k++) {
				// Segment k joins points k and k+1 on circle c. For k = 30, the end point has
				// angle 2π, which closes the circle.
				stripes[c * 31 + k] = new Tuple(circle(c, r, k), circle(c, r, k + 1));
			}
	}

	static Vector circle(int c, double r, int k) {
		double u = Math.cos(k * 2 * Math.PI / 31) * r, w = Math.sin(k * 2 * Math.PI / 31) * r;
		if (c == 0)
			return new Vector(u, w, 0);
		if (c == 1)
			return new Vector(u, 0, w);
		return new Vector(0, u, w);
	}

	/**
	 * The whole ball is moved so its centre sits at the origin again, and its hit count is reset.
	 */
	public void nullify() {
		translate(-kern.x, -kern.y, -kern.z);
		hits = 0;
	}

	public void translate(double dx, double dy, double dz) {
		kern.x += dx;
		kern.y += dy;
		kern.z += dz;
		for (int i = 0; i < stripes.length; i++) {
			stripes[i].a.x += dx;
			stripes[i].a.y += dy;
			stripes[i].a.z += dz;
			stripes[i].b.x += dx;
			stripes[i].b.y += dy;
			stripes[i].b.z += dz;
		}
	}

	/**
	 * Turns about the world origin in the x-y plane.
	 */
	public void rotRight(double alpha) {
		rot(kern, alpha, true);
		for (int i = 0; i < stripes.length; i++) {
			rot(stripes[i].a, alpha, true);
			rot(stripes[i].b, alpha, true);
		}
	}

	/**
	 * Turns about the world origin in the x-z plane.
	 */
	public void rotDown(double alpha) {
		rot(kern, alpha, false);
		for (int i = 0; i < stripes.length; i++) {
			rot(stripes[i].a, alpha, false);
			rot(stripes[i].b, alpha, false);
		}
	}

	static void rot(Vector v, double alpha, boolean xy) {
		double o = xy ? v.y : v.z;
		// The new x goes into a temporary, so the next line still uses the old x.
		double x = v.x * Math.cos(alpha) - o * Math.sin(alpha);
		o = v.x * Math.sin(alpha) + o * Math.cos(alpha);
		v.x = x;
		if (xy)
			v.y = o;
		else
			v.z = o;
	}

	/**
	 * Turns the stripes about the ball's own centre in the x-y plane.
	 */
	public void leftturn(double alpha) {
		// The centre is saved before translating, because translate moves kern as well.
		double x = kern.x, y = kern.y, z = kern.z;
		translate(-x, -y, -z);
		rotRight(alpha);
		translate(x, y, z);
	}

	/**
	 * Turns the stripes about the ball's own centre in the x-z plane.
	 */
	public void downturn(double alpha) {
		double x = kern.x, y = kern.y, z = kern.z;
		translate(-x, -y, -z);
		rotDown(alpha);
		translate(x, y, z);
	}
}
