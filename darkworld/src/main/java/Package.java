/**
 * A package to collect (shadows java.lang.Package in the default package).
 */
class Package {
	/**
	 * Map coordinates, tested against the half-open getscene window.
	 */
	int xpos, ypos;

	public Package(int x, int y) {
		xpos = x;
		ypos = y;
	}
}
