/*
 * Bundles a type code with a Tuple, a Vector, a distance entf and a Color; the constructor sets
 * only type.
 */
import java.awt.Color;

class Sortelem {
	int type = 0;
	Tuple t;
	Vector v;
	double entf;
	Color col;
	public Sortelem (int type) {
		this.type = type;
	}
}
