/**
 * A group of polygons that moves as one, such as the faces of an enemy.
 */
class Group {
	GElem head;
	
	public Group(Polygon p) {
		head = new GElem(p);
	}
	
	public void addpol(Polygon p) {
		GElem e = head;
		while (e.next != null) e = e.next;
		e.next = new GElem(p);
	}
	
	/**
	 * The mean of all vertices of all polygons.
	 */
	public Vektor center() {
		Vektor c = new Vektor(0, 0, 0);
		int n = 0;
		for (GElem e = head; e != null; e = e.next)
			for (PolElem v = e.data.head; v != null; v = v.next) {
				c.transform(v.data.x, v.data.y, v.data.z);
				n++;
			}
		return new Vektor(c.x / n, c.y / n, c.z / n);
	}
	
	/**
	 * Deep copy: every polygon and vertex is copied.
	 */
	public Group cloneo() {
		Group g = new Group(head.data.cloneo());
		for (GElem e = head.next; e != null; e = e.next) g.addpol(e.data.cloneo());
		return g;
	}
	
	public void setCoord(int k, double coord) {
		for (GElem e = head; e != null; e = e.next) e.data.setCoord(k, coord);
	}
	
	public void changeCoord(int axis1, int axis2) {
		for (GElem e = head; e != null; e = e.next) e.data.changeCoord(axis1, axis2);
	}
	
	public void transform(double x, double y, double z) {
		for (GElem e = head; e != null; e = e.next) e.data.transform(x, y, z);
	}
	
	public void rotLeft(double w) {
		for (GElem e = head; e != null; e = e.next) e.data.rotLeft(w);
	}
	
	public void rotUp(double w) {
		for (GElem e = head; e != null; e = e.next) e.data.rotUp(w);
	}
}
