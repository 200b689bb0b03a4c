/**
 * Plain data holder whose constructor copies its five arguments into the same-named fields.
 */
class FObject {
	double x, y;
	double xd, yd;
	int art;
	
	public FObject (double x, double y, double xd, double yd, int art){
		this.x = x;
		this.y = y;
		this.xd = xd;
		this.yd = yd;
		this.art = art;
	}
	
}
