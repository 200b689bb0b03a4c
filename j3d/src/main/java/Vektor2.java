/**
 * A point or direction for the engines' setCam.
 */
class Vektor2 {
	/**
	 * The constructor stores the three values as given, without normalising them.
	 */
	double x, y, z;

	public Vektor2(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
