/**
 * A singly linked node holding one Vektor; next starts null and has no setter here.
 */
class PolElem {
	Vektor data;
	PolElem next;
	public PolElem(Vektor o) {
		data = o;
	}
	public Vektor getVektor() {
		return data;
	}
	public PolElem next() {
		return next;
	}
}
