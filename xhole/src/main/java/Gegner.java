/**
 * An enemy that moves by a fixed drift on each move call; setTarget points that drift 2.5 units
 * toward a point, so an offset of (3,4) with distance 5 gives a drift of (1.5,2.0).
 */
class Gegner {
	double x;
	double y;
	double xdrift;
	double ydrift;
	public Gegner(double x, double y) {
		this.x=x;
		this.y=y;
	}
	public void move() {
		x+=xdrift;
		y+=ydrift;
	}
	public void setTarget(double tx, double ty) {
		double disx=tx-x;
		double disy=ty-y;
		double dist=Math.sqrt(disx*disx+disy*disy);
		xdrift=(disx/dist)*2.5;
		ydrift=(disy/dist)*2.5;
	}
}
