/**
 * Represents a line segment from (x1, y1) to (x2, y2), optionally tied to a Stone. getCoord and
 * cut each solve a 2x2 linear system in the two line parameters by Gaussian elimination. When the
 * first pivot is zero they swap the x and y equations. They return Point(-1, -1) when the
 * directions are parallel or degenerate.
 */
class Side {
	public Side(double _x1, double _y1, double _x2, double _y2) { x1 = _x1; y1 = _y1; x2 = _x2; y2 = _y2; }
	public Side(double _x1, double _y1, double _x2, double _y2, Stone st) { x1 = _x1; y1 = _y1; x2 = _x2; y2 = _y2; stone = st; }
	double x1;
	double y1;
	double x2;
	double y2;
	Stone stone;
	/**
	 * For direction (dx, dy) with dy nonzero the perpendicular is (1, -dx/dy), since dx*1 +
	 * dy*(-dx/dy) = 0; direction (2, 4) gives (1, -0.5). A horizontal or zero-length segment gets
	 * (0, 1). The result starts at (x1, y1) and is not unit length.
	 */
	public Side getNormal() {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double px, py;
		if (dy != 0) {
			px = 1; py = - dx / dy;
			}
		else {
			px = 0; py = 1;
			}
		return new Side(x1, y1, x1 + px, y1 + py);
		}
	
	/**
	 * Writes p - (x1, y1) as s2 times this direction plus r times s's direction and returns
	 * Point(s2, r), which are basis coordinates, not a position. With this (0,0)-(1,0), s
	 * (0,0)-(0,1) and p (3,2): f is 0, r = 2, s2 = 3, result (3, 2).
	 */
	public Point getCoord(Point p, Side s) {
		double[][] a = new double[3][2];
		a[0][0] = this.x2 - this.x1;
		a[0][1] = this.y2 - this.y1;
		a[1][0] = s.x2 - s.x1;
		a[1][1] = s.y2 - s.y1;
		a[2][0] = p.x - this.x1;
		a[2][1] = p.y - this.y1;
		double[][] a2;
		if (a[0][0] == 0) {
			// Swap *0 and *1
			a2 = new double[3][2];
			a2[0][0] = a[0][1];
			a2[0][1] = a[0][0];
			a2[1][0] = a[1][1];
			a2[1][1] = a[1][0];
			a2[2][0] = a[2][1];
			a2[2][1] = a[2][0];
			a = a2;
		}
		if (a[0][0] == 0) return new Point(-1, -1);
		// Subtracting f times the first equation removes s2 from the second one, so it yields r
		// directly; s2 then follows by back substitution.
		double f = a[0][1] / a[0][0];
		a[0][1] = a[0][1] - f * a[0][0];
		a[1][1] = a[1][1] - f * a[1][0];
		a[2][1] = a[2][1] - f * a[2][0];
		if (a[1][1] == 0) return new Point(-1, -1);
		double r = a[2][1] / a[1][1];
		double s2 = (a[2][0] - a[1][0] * r) / a[0][0];
		return new Point(s2, r);
	}
	
	public Point cut(Side s) {
		double[][] a = new double[3][2];
		a[0][0] = this.x2 - this.x1;
		a[0][1] = this.y2 - this.y1;
		// s's direction is negated so the system reads s2 * this direction - r * s direction = s
		// start - this start, which is where the two lines meet.
		a[1][0] = -(s.x2 - s.x1);
		a[1][1] = -(s.y2 - s.y1);
		a[2][0] = -this.x1 + s.x1;
		a[2][1] = -this.y1 + s.y1;
		
		double[][] a2;
		if (a[0][0] == 0) {
			// Swap *0 and *1
			a2 = new double[3][2];
			a2[0][0] = a[0][1];
			a2[0][1] = a[0][0];
			a2[1][0] = a[1][1];
			a2[1][1] = a[1][0];
			a2[2][0] = a[2][1];
			a2[2][1] = a[2][0];
			a = a2;
		}
		if (a[0][0] == 0) return new Point(-1, -1);
		double f = a[0][1] / a[0][0];
		a[0][1] = a[0][1] - f * a[0][0];
		a[1][1] = a[1][1] - f * a[1][0];
		a[2][1] = a[2][1] - f * a[2][0];
		if (a[1][1] == 0) return new Point(-1, -1);
		double r = a[2][1] / a[1][1];
		double s2 = (a[2][0] - a[1][0] * r) / a[0][0];
		// s2 is the parameter along this and r the parameter along s; the point lies on both
		// segments only when both fall in [0, 1]. With this (0,0)-(2,0) and s (1,-1)-(1,1): r =
		// 0.5, s2 = 0.5, point (1, 0).
		return new Point(x1 + s2 * (x2 - x1), y1 + s2 * (y2 - y1), s2, r, this);
	}
	
}
