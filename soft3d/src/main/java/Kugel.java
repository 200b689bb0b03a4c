import java.awt.Color;

/**
 * A ball: a shot or an enemy's fire, drawn as an oval around its centre.
 */
class Kugel {
	Vektor mitte;
	int radius;
	Color col;
	
	public Kugel(Vektor mitte, int radius, Color col) {
		// The Vektor is kept, not copied, so moving this ball also moves the caller's Vektor.
		this.mitte = mitte;
		this.radius = radius;
		this.col = col;
	}
	
	public void transform(double x, double y, double z) {
		mitte.transform(x, y, z);
	}
	
	public void rotLeft(double w) {
		mitte.rotLeft(w);
	}
	
	public void rotUp(double w) {
		mitte.rotUp(w);
	}
	
	/**
	 * Distance of the centre from the viewer at the origin.
	 */
	public double entf() {
		return mitte.entf();
	}
}
