/**
 * A screen point (background star).
 */
class ZDpoint {
	/**
	 * Whole-number pixel coordinates.
	 */
	int x, y;

	public ZDpoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
