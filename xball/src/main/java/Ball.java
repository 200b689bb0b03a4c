/**
 * A ball of Xball: position (xpos, ypos) and per-step drift (xdrift, ydrift) in pixels.
 */
class Ball {
	int xpos, ypos;
	/**
	 * Added to the position each frame. paint reverses a component at an edge.
	 */
	int xdrift, ydrift;

	public Ball(int xpos, int ypos, int xdrift, int ydrift) {
		this.xpos = xpos;
		this.ypos = ypos;
		this.xdrift = xdrift;
		this.ydrift = ydrift;
	}
}
