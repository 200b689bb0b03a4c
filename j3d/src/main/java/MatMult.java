import org.jogamp.java3d.Transform3D;

/**
 * Matrix product used by Polygon and Kugel to fold a move into a stored transform.
 */
class MatMult {
	/**
	 * m := t * m, in place
	 */
	static void multleft(Transform3D m, Transform3D t) {
		// The product is built in a copy of t, so t itself is left unchanged.
		Transform3D r = new Transform3D(t);
		r.mul(m);
		m.set(r);
	}
}
