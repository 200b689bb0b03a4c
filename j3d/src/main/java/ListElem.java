/**
 * One element of List: the corners of a quad (or a triangle, x4..z4 then 0) and its texture.
 */
class ListElem {
	ListElem next;
	float x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4;
	int tex;

	public ListElem(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3,
			float x4, float y4, float z4, int tex) {
		// Delegates to the triangle constructor, then sets the fourth corner.
		this(x1, y1, z1, x2, y2, z2, x3, y3, z3, tex);
		this.x4 = x4;
		this.y4 = y4;
		this.z4 = z4;
	}

	public ListElem(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3,
			int tex) {
		this.x1 = x1;
		this.y1 = y1;
		this.z1 = z1;
		this.x2 = x2;
		this.y2 = y2;
		this.z2 = z2;
		this.x3 = x3;
		this.y3 = y3;
		this.z3 = z3;
		this.tex = tex;
	}
}
