/**
 * Holds one list entry's position, per-axis deltas, state and timer, four int values, a name and
 * flags, chained through next. The constructor zeroes motion, state and flags and sets leglen to
 * 16.
 */
class RoboElem {
	float x, y, z;
	int state;
	float t, xd, yd, zd;
	float leglen;
	int art1, art2, art3, art4;
	String name;
	int destroyed;
	int baller;
	Group g;
	RoboElem next;
	public RoboElem(float x, float y, float z, 
		int art1, int art2, int art3, int art4,
		String name) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.art1 = art1;
		this.art2 = art2;
		this.art3 = art3;
		this.art4 = art4;
		this.name = name;
		state = 0;
		t = 0;
		xd = 0;
		yd = 0;
		zd = 0;
		leglen = 16;
		destroyed = 0;
		baller = 0;
		next = null;
	}
}
