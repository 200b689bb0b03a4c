/**
 * A point or direction in space.
 */
class Vector {
	double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * For example, (3, 4, 0) gives 5.
	 */
	public double entf() {
		return Math.sqrt(x * x + y * y + z * z);
	}
}
