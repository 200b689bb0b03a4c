/**
 * The points, in an array that is always exactly full.
 */
class PointHolder {
	Point[] points = new Point[0];

	/**
	 * Each add copies the whole array; points are never removed.
	 */
	public void add(Point p) {
		Point[] n = new Point[points.length + 1];
		System.arraycopy(points, 0, n, 0, points.length);
		n[points.length] = p;
		points = n;
	}
}
