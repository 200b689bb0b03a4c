/**
 * A background star: position x, y, z and m (dot size 5-m).
 */
class Veks {
	double x, y, z;
	/**
	 * No range check is made on m here.
	 */
	int m;

	public Veks(double x, double y, double z, int m) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.m = m;
	}
}
