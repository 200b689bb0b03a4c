/**
 * A shot of Xball at position (xpos, ypos) in pixels.
 */
class Kugel {
	/**
	 * paint lowers ypos by 5 each frame and drops the shot above 0.
	 */
	int xpos, ypos;

	public Kugel(int xpos, int ypos) {
		this.xpos = xpos;
		this.ypos = ypos;
	}
}
