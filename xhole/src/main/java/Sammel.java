/**
 * A point at x,y that each move() call shifts by its drift, which starts at zero.
 */
class Sammel {
	double x;
	double y;
	double xdrift;
	double ydrift;
	public Sammel(double x, double y) {
		this.x=x;
		this.y=y;
	}
	public void move() {
		x+=xdrift;
		y+=ydrift;
	}
}
