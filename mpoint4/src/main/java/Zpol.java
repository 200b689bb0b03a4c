/**
 * Collects Zve points in a 1000-slot array; addPoint fills slot elements, then counts up.
 */
class Zpol {
	public Zpol() {
		zz = new Zve[1000];
		elements = 0;
	}

	public void addPoint(Zve z) {
		zz[elements] = z;
		elements++;
	}

	Zve zz[];
	int elements;
	int colnr;
}
