/**
 * A line segment from a to b.
 */
class Tuple {
	Vector a, b;

	public Tuple(Vector a, Vector b) {
		this.a = a;
		this.b = b;
	}

	/**
	 * Distance of the middle of the segment from the viewer at the origin.
	 */
	public double entf() {
		// For example, a = (0, 0, 0) and b = (6, 8, 0) have the midpoint (3, 4, 0), which gives 5.
		return new Vector((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2).entf();
	}
}
