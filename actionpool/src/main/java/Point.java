/**
 * Stores a 2D position x, y, the line parameters r and s, and a target Side; the two-argument
 * constructor sets r and s to -1 and leaves target null.
 */
class Point {
	public Point(double _x, double _y) { x = _x; y = _y; r = -1; s =  -1; }
	public Point(double _x, double _y, double _r, double _s, Side _t) { x = _x; y = _y; r = _r; s = _s; target = _t; }
	double x;
	double y;
	double r;
	double s;
	Side target;
}
