/**
 * An enemy of the Darkworld games: position, drift, image number and aim angle; gname is the name
 * a server gives it.
 */
class Enemy {
	int xpos, ypos;
	int xdrift, ydrift;
	int number;
	double winkel;
	String gname = "";

	public Enemy(int x, int y, int number) {
		xpos = x;
		ypos = y;
		this.number = number;
		// 1..3 units a frame, either way: nothing else moves an enemy.
		xdrift = (int) (Math.random() * 3) + 1;
		ydrift = (int) (Math.random() * 3) + 1;
		if (Math.random() < 0.5)
			xdrift = -xdrift;
		if (Math.random() < 0.5)
			ydrift = -ydrift;
	}
}
