/**
 * Holds one integer x, y point, set by the constructor.
 */
class Zve{
	public Zve(int x, int y) {
		this.x = x;
		this.y = y;
	}
	int x;
	int y;
    }
