/**
 * A ball on the field; kugel marks a red shot ball, removed one to take off the field.
 */
class Ball {
	double x, y, xdrift, ydrift;
	boolean kugel;
	/**
	 * Set while a frame is painted; the ball leaves the holder only after every ball has moved.
	 */
	boolean removed = false;

	public Ball(double x, double y, double xdrift, double ydrift, boolean kugel) {
		this.x = x;
		this.y = y;
		this.xdrift = xdrift;
		this.ydrift = ydrift;
		this.kugel = kugel;
	}
}
