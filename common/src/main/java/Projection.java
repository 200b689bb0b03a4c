class Projection {

	// Konvertiert float(4x4)-Array nach float[] 
	public static float[] convert(float[][] mat) {
		float[] res = 
		new float[16];
		res[0] = mat[0][0];
		res[1] = mat[0][1];
		res[2] = mat[0][2];
		res[3] = mat[0][3];
		res[4] = mat[1][0];
		res[5] = mat[1][1];
		res[6] = mat[1][2];
		res[7] = mat[1][3];
		res[8] = mat[2][0];
		res[9] = mat[2][1];
		res[10] = mat[2][2];
		res[11] = mat[2][3];
		res[12] = mat[3][0];
		res[13] = mat[3][1];
		res[14] = mat[3][2];
		res[15] = mat[3][3];
		return res;
		
	}
	/**
	 * A zero-length input divides by zero and yields NaN components.
	 */
	public static float[] normalize(float[] a) {
		float[] res = new float[3];
		float l = (float) Math.sqrt(a[0] * a[0] + a[1] * a[1] +
			a[2] * a[2]);
		res[0] = a[0] / l;
		res[1] = a[1] / l;
		res[2] = a[2] / l;
		return res;
	}
	
	/**
	 * Cross product a x b.
	 */
	public static float[] vectorproduct(float[] a, float[] b) {
		float[] res = new float[3];
		res[0] = a[1] * b[2] - a[2] * b[1];
		res[1] = a[2] * b[0] - a[0] * b[2];
		res[2] = a[0] * b[1] - a[1] * b[0];
		return res;
	}

	// Projektion nach OpenGL
	public static float[][] projection(
		// Point, from which you look
		float a1, float a2, float a3, 
		// Point to look at
		float b1, float b2, float b3,
		// up-vector
		float c1, float c2, float c3) 
		{
		// 0->1 vector
		float[] r = new float[3];
		r[0] = b1 - a1;
		r[1] = b2 - a2;
		r[2] = b3 - a3;
		float[] uv = new float[3];
		uv[0] = c1;
		uv[1] = c2;
		uv[2] = c3;
		r = normalize( r );
		// An up vector parallel to the view direction gives a zero side vector, which cannot be
		// normalized.
		uv = normalize( uv );

		// Vektorielles Produkt
		float[] s = normalize(vectorproduct(r, uv));

		// Recomputed so up is exactly perpendicular to the view direction.
		float[] u = vectorproduct(s, r);

		float[][] M = new float[4][4];
		M[0][0] = s[0];
		M[0][1] = s[1];
		M[0][2] = s[2];
		M[0][3] = 0;
		
		M[1][0] = u[0];
		M[1][1] = u[1];
		M[1][2] = u[2];
		M[1][3] = 0;
		
		M[2][0] = -r[0];
		M[2][1] = -r[1];
		M[2][2] = -r[2];
		M[2][3] = 0;

		M[3][0] = 0;
		M[3][1] = 0;
		M[3][2] = 0;
		M[3][3] = 1;

		
		return M;
		}
	
	
}
