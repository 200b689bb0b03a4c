/**
 * Builds one station module as textured triangles and quads, centred on the origin, with an
 * optional cone that takes turn and thrust input. The constructor picks the shape from typ, adds
 * the cone when pluscraft is 1 or 2, and shifts every coordinate by -200. The steering methods
 * change turn rates, velocity and one-shot flags. Each moveround call then uses them to move and
 * turn the vertex arrays and any attached Group objects, and to swap the cone's cap texture names.
 * checkdock rebuilds dock rings with getDock for this object and for another StationElem, compares
 * them pair by pair, and leaves the result in XDockvalue, XFlying and XRuhend.
 */
class StationElem {
	/**
	 * Receives the same transform and rotLeftb calls as the vertex arrays in moveround and
	 * moveround2; when null it is skipped.
	 */
	Group elem;
	/**
	 * Like elem, craft1 to craft6 are each passed the same step and turns in moveround and
	 * moveround2, and any of them left null is skipped.
	 */
	Group craft1;
	Group craft2;
	Group craft3;
	Group craft4;
	Group craft5;
	Group craft6;

	/**
	 * Set to true by every steering call and by moveround; no method in this class sets it back to
	 * false.
	 */
	boolean speed = false;
	/**
	 * Chooses the shape (1 to 5) in the constructor and the dock layout in getDock; any other
	 * value leaves tris and quads at 0 and vectorsa and vectorsb unallocated.
	 */
	int typ;
	/**
	 * After construction only 1 means the cone exists: an argument of 2 is stored as 1 with rot
	 * set.
	 */
	int pluscraft;
	/**
	 * Number of four-corner faces; vectorsb holds quads * 4 * 3 doubles, so quad k starts at k *
	 * 12.
	 */
	int quads;
	/**
	 * Number of triangles; vectorsa holds tris * 3 * 3 doubles, so triangle k starts at k * 9 and
	 * each fan of eight triangles fills 72 entries.
	 */
	int tris;
	/**
	 * Either 16, when the cone was built, or 0; rotate bounds its vectorsc loop by this count.
	 */
	int trisc;
	double vectorsa[];
	double vectorsb[];
	/**
	 * Cone triangles: entries 0 to 71 are the eight side triangles and entries 72 to 143 are the
	 * eight cap triangles, whose positions moveround reads by fixed index.
	 */
	double vectorsc[];
	/**
	 * One image name per triangle, at the same index as the triangle in vectorsa.
	 */
	String pnamesa[];
	/**
	 * One image name per quad, at the same index as the quad in vectorsb.
	 */
	String pnamesb[];
	/**
	 * One image name per cone triangle; entries 8 to 15 are the cap triangles, whose names
	 * moveround rewrites on every call.
	 */
	String pnamesc[];
	/**
	 * Scratch matrix that each rotate call refills completely, so it only ever holds the most
	 * recent rotation.
	 */
	double drehmat[][] = new double[3][3];
	/**
	 * upi and lefti are turn rates in fifths of a degree per moveround call. The other flags are
	 * set to 1 by the steering calls and counted down by the next moveround. oldforwardflag keeps
	 * forwardflag as it stood at the previous moveround.
	 */
	int upi, lefti, upflag, downflag, leftflag, rightflag, forwardflag, oldforwardflag;
	int curcraft = 0;
	/**
	 * base is the total translation, and getDock adds it to every dock point. dir is the per-call
	 * translation that forward builds up. lm is the unit vector from the origin to the cone's cap
	 * centre.
	 */
	double basex, basey, basez, dirx, diry, dirz, lmx, lmy, lmz;
	/**
	 * Passed to every station dock in checkdock before the comparison.
	 */
	int srotateright,srotatedown,srotatex;
	/**
	 * Result of the last checkdock call: the last positive value that DockElem.checkDock returned,
	 * or 0 if none did.
	 */
	int XDockvalue;
	/**
	 * position of the other object's dock from the last matching pair; checkdock does not clear
	 * it.
	 */
	int XFlying;
	/**
	 * position2 of this object's dock from the last matching pair; checkdock does not clear it.
	 */
	int XRuhend;

	/**
	 * Head of the dock list that getDock builds; null until getDock first runs.
	 */
	DockElem docks;
	/**
	 * Tail of the same list; getDock always sets its next to null.
	 */
	DockElem docke;

	/**
	 * Links to neighbouring StationElem objects; no method in this class follows them.
	 */
	StationElem next;
	StationElem fore;

	/**
	 * True only when the constructor received pluscraft 2; it makes the constructor finish with
	 * the half turn in moveround2.
	 */
	boolean rot=false;
	
	/**
	 * Fills the arrays on a 0 to 400 grid with its axis at y = z = 200, then shifts every
	 * coordinate by -200. The shift must follow all fills, and the half turn must follow the
	 * shift, because rotate turns about axes through the origin.
	 */
	public StationElem(int typ, int pluscraft) {

		// Value 2 is folded into 1 so the cone is built, and rot remembers to turn it half way at
		// the end; values other than 1 and 2 build no cone.
		if (pluscraft == 2)
		{
			pluscraft = 1;
			rot=true;
		}

		// Java already zeroes these fields; the assignments spell out the starting state of
		// steering, motion and dock results.
		upi = 0;
		lefti = 0;
		upflag = 0;
		downflag = 0;
		leftflag = 0;
		rightflag = 0;
		forwardflag = 0;
		basex = 0;
		basey = 0;
		basez = 0;
		dirx = 0;
		diry = 0;
		dirz = 0;
		lmx = 0;
		lmy = 0;
		lmz = 0;

                srotateright=0;
                srotatedown=0;
                srotatex=0;

		XDockvalue=0;
		XFlying=0;
		XRuhend=0;

		this.typ = typ;
		this.pluscraft = pluscraft;

		// Stays 0 unless the cone block below sets it to 16, and that keeps rotate away from a
		// null vectorsc.
		trisc = 0;

		// Type 1 is a tube along x: a flat octagon at each end, a ring out to radius 40 at each
		// end, and an octagonal wall of radius 40 between them.
		if (this.typ == 1) {
			tris = 16;
			quads = 24;
			vectorsa = new double[tris * 3 * 3];
			vectorsb = new double[quads * 4 * 3];
			pnamesa = new String[tris];
			pnamesb = new String[quads];

			// Flat fan at x = 0: triangle i runs from angle i*45° to (i+1)*45° around (y, z) =
			// (200, 200) with radius 20. For i = 0 the corners are (0,220,200), the centre
			// (0,200,200) and (0,214.14,214.14).
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 0] = 0.0;
				vectorsa[i * 9 + 1 + 0] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 2 + 0] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 0] = 0.0;
				vectorsa[i * 9 + 4 + 0] = 200.0;
				vectorsa[i * 9 + 5 + 0] = 200.0;
				vectorsa[i * 9 + 6 + 0] = 0.0;
				vectorsa[i * 9 + 7 + 0] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 8 + 0] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i] = "door.gif";
			}
			// Offset 72 = 8 triangles * 9, so this second fan, at x = 400, fills triangles 8 to
			// 15.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 72] = 400.0;
				vectorsa[i * 9 + 1 + 72] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 2 + 72] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 72] = 400.0;
				vectorsa[i * 9 + 4 + 72] = 200.0;
				vectorsa[i * 9 + 5 + 72] = 200.0;
				vectorsa[i * 9 + 6 + 72] = 400.0;
				vectorsa[i * 9 + 7 + 72] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 8 + 72] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i + 8] = "door.gif";
			}
			// Ring quads that join the radius-20 rim at x = 0 to radius 40 at x = 20, in the same
			// angle order as the fan, with the corners going round each quad in order.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 0] = 0.0;
				vectorsb[i * 12 + 1 + 0] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 2 + 0] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 3 + 0] = 20.0;
				vectorsb[i * 12 + 4 + 0] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 5 + 0] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 0] = 20.0;
				vectorsb[i * 12 + 7 + 0] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 8 + 0] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 0] = 0.0;
				vectorsb[i * 12 + 10 + 0] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 11 + 0] = 200.0 + Math.sin(l2) * 20.0;
				pnamesb[i] = "doorside.gif";
			}
			// Offset 96 = 8 quads * 12; the matching ring at the x = 400 end, from 400 in to 380.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 96] = 400.0;
				vectorsb[i * 12 + 1 + 96] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 2 + 96] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 3 + 96] = 380.0;
				vectorsb[i * 12 + 4 + 96] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 5 + 96] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 96] = 380.0;
				vectorsb[i * 12 + 7 + 96] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 8 + 96] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 96] = 400.0;
				vectorsb[i * 12 + 10 + 96] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 11 + 96] = 200.0 + Math.sin(l2) * 20.0;
				pnamesb[i + 8] = "doorside.gif";
			}
			// Offset 192 covers quads 16 to 23: the radius-40 wall from x = 20 to 380, which meets
			// the inner edges of both rings.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 192] = 20.0;
				vectorsb[i * 12 + 1 + 192] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 2 + 192] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 3 + 192] = 380.0;
				vectorsb[i * 12 + 4 + 192] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 5 + 192] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 192] = 380.0;
				vectorsb[i * 12 + 7 + 192] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 8 + 192] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 192] = 20.0;
				vectorsb[i * 12 + 10 + 192] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 11 + 192] = 200.0 + Math.sin(l2) * 40.0;
				pnamesb[i + 16] = "side.gif";
			}
		} else if (this.typ == 2) {
			tris = 32;
			vectorsa = new double[tris * 3 * 3];
			pnamesa = new String[tris];
			quads = 48;
			vectorsb = new double[quads * 4 * 3];
			pnamesb = new String[quads];

			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 0] = 0.0;
				vectorsa[i * 9 + 1 + 0] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 2 + 0] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 0] = 0.0;
				vectorsa[i * 9 + 4 + 0] = 200.0;
				vectorsa[i * 9 + 5 + 0] = 200.0;
				vectorsa[i * 9 + 6 + 0] = 0.0;
				vectorsa[i * 9 + 7 + 0] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 8 + 0] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i] = "door.gif";
			}
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 72] = 400.0;
				vectorsa[i * 9 + 1 + 72] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 2 + 72] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 72] = 400.0;
				vectorsa[i * 9 + 4 + 72] = 200.0;
				vectorsa[i * 9 + 5 + 72] = 200.0;
				vectorsa[i * 9 + 6 + 72] = 400.0;
				vectorsa[i * 9 + 7 + 72] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 8 + 72] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i + 8] = "door.gif";
			}
			// Fan at y = 400: the circle lies in x and z here, so the roles of the coordinates are
			// swapped against the x fans; offset 144 gives triangles 16 to 23.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 144] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 1 + 144] = 400.0;
				vectorsa[i * 9 + 2 + 144] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 144] = 200.0;
				vectorsa[i * 9 + 4 + 144] = 400.0;
				vectorsa[i * 9 + 5 + 144] = 200.0;
				vectorsa[i * 9 + 6 + 144] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 7 + 144] = 400.0;
				vectorsa[i * 9 + 8 + 144] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i + 16] = "door.gif";
			}
			// Fan at y = 0, offset 216, triangles 24 to 31.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 216] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 1 + 216] = 0.0;
				vectorsa[i * 9 + 2 + 216] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 216] = 200.0;
				vectorsa[i * 9 + 4 + 216] = 0.0;
				vectorsa[i * 9 + 5 + 216] = 200.0;
				vectorsa[i * 9 + 6 + 216] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 7 + 216] = 0.0;
				vectorsa[i * 9 + 8 + 216] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i + 24] = "door.gif";
			}

			// Ring and wall quads follow in order: x = 0 ring (0), x = 400 ring (96), y = 400 ring
			// (192), y = 0 ring (288), x wall (384) and y wall (480).
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 0] = 0.0;
				vectorsb[i * 12 + 1 + 0] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 2 + 0] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 3 + 0] = 20.0;
				vectorsb[i * 12 + 4 + 0] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 5 + 0] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 0] = 20.0;
				vectorsb[i * 12 + 7 + 0] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 8 + 0] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 0] = 0.0;
				vectorsb[i * 12 + 10 + 0] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 11 + 0] = 200.0 + Math.sin(l2) * 20.0;
				pnamesb[i] = "doorside.gif";
			}
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 96] = 400.0;
				vectorsb[i * 12 + 1 + 96] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 2 + 96] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 3 + 96] = 380.0;
				vectorsb[i * 12 + 4 + 96] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 5 + 96] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 96] = 380.0;
				vectorsb[i * 12 + 7 + 96] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 8 + 96] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 96] = 400.0;
				vectorsb[i * 12 + 10 + 96] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 11 + 96] = 200.0 + Math.sin(l2) * 20.0;
				pnamesb[i + 8] = "doorside.gif";
			}
			// Ring from y = 400 in to 380, radius 20 to 40, quads 16 to 23.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 192] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 1 + 192] = 400.0;
				vectorsb[i * 12 + 2 + 192] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 3 + 192] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 4 + 192] = 380.0;
				vectorsb[i * 12 + 5 + 192] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 192] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 7 + 192] = 380.0;
				vectorsb[i * 12 + 8 + 192] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 192] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 10 + 192] = 400.0;
				vectorsb[i * 12 + 11 + 192] = 200.0 + Math.sin(l2) * 20.0;
				pnamesb[i + 16] = "doorside.gif";
			}
			// Ring from y = 0 out to 20, quads 24 to 31.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 288] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 1 + 288] = 0.0;
				vectorsb[i * 12 + 2 + 288] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 3 + 288] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 4 + 288] = 20.0;
				vectorsb[i * 12 + 5 + 288] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 288] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 7 + 288] = 20.0;
				vectorsb[i * 12 + 8 + 288] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 288] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 10 + 288] = 0.0;
				vectorsb[i * 12 + 11 + 288] = 200.0 + Math.sin(l2) * 20.0;
				pnamesb[i + 24] = "doorside.gif";
			}

			// Radius-40 wall along x, quads 32 to 39, image names 32 to 39.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 384] = 20.0;
				vectorsb[i * 12 + 1 + 384] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 2 + 384] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 3 + 384] = 380.0;
				vectorsb[i * 12 + 4 + 384] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 5 + 384] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 384] = 380.0;
				vectorsb[i * 12 + 7 + 384] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 8 + 384] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 384] = 20.0;
				vectorsb[i * 12 + 10 + 384] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 11 + 384] = 200.0 + Math.sin(l2) * 40.0;
				pnamesb[i + 32] = "side.gif";
			}
			// The y wall uses radius 40.1f, a float literal widened to double (about 40.0999985),
			// so where the two tubes cross their walls lie on different surfaces.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 480] = 200.0 + Math.cos(l) * 40.1f;
				vectorsb[i * 12 + 1 + 480] = 20.0;
				vectorsb[i * 12 + 2 + 480] = 200.0 + Math.sin(l) * 40.1f;
				vectorsb[i * 12 + 3 + 480] = 200.0 + Math.cos(l) * 40.1f;
				vectorsb[i * 12 + 4 + 480] = 380.0;
				vectorsb[i * 12 + 5 + 480] = 200.0 + Math.sin(l) * 40.1f;
				vectorsb[i * 12 + 6 + 480] = 200.0 + Math.cos(l2) * 40.1f;
				vectorsb[i * 12 + 7 + 480] = 380.0;
				vectorsb[i * 12 + 8 + 480] = 200.0 + Math.sin(l2) * 40.1f;
				vectorsb[i * 12 + 9 + 480] = 200.0 + Math.cos(l2) * 40.1f;
				vectorsb[i * 12 + 10 + 480] = 20.0;
				vectorsb[i * 12 + 11 + 480] = 200.0 + Math.sin(l2) * 40.1f;
				pnamesb[i + 40] = "side.gif";
			}
		} else if (this.typ == 3) {
			tris = 48;
			vectorsa = new double[tris * 3 * 3];
			pnamesa = new String[tris];
			quads = 72;
			vectorsb = new double[quads * 4 * 3];
			pnamesb = new String[quads];

			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 0] = 0.0;
				vectorsa[i * 9 + 1 + 0] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 2 + 0] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 0] = 0.0;
				vectorsa[i * 9 + 4 + 0] = 200.0;
				vectorsa[i * 9 + 5 + 0] = 200.0;
				vectorsa[i * 9 + 6 + 0] = 0.0;
				vectorsa[i * 9 + 7 + 0] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 8 + 0] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i] = "door.gif";
			}
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 72] = 400.0;
				vectorsa[i * 9 + 1 + 72] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 2 + 72] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 72] = 400.0;
				vectorsa[i * 9 + 4 + 72] = 200.0;
				vectorsa[i * 9 + 5 + 72] = 200.0;
				vectorsa[i * 9 + 6 + 72] = 400.0;
				vectorsa[i * 9 + 7 + 72] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 8 + 72] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i + 8] = "door.gif";
			}
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 144] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 1 + 144] = 400.0;
				vectorsa[i * 9 + 2 + 144] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 144] = 200.0;
				vectorsa[i * 9 + 4 + 144] = 400.0;
				vectorsa[i * 9 + 5 + 144] = 200.0;
				vectorsa[i * 9 + 6 + 144] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 7 + 144] = 400.0;
				vectorsa[i * 9 + 8 + 144] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i + 16] = "door.gif";
			}
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 216] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 1 + 216] = 0.0;
				vectorsa[i * 9 + 2 + 216] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 216] = 200.0;
				vectorsa[i * 9 + 4 + 216] = 0.0;
				vectorsa[i * 9 + 5 + 216] = 200.0;
				vectorsa[i * 9 + 6 + 216] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 7 + 216] = 0.0;
				vectorsa[i * 9 + 8 + 216] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i + 24] = "door.gif";
			}
			// Fan at z = 0, offset 288, triangles 32 to 39; the circle lies in x and y.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 288] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 1 + 288] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 2 + 288] = 0.0;
				vectorsa[i * 9 + 3 + 288] = 200.0;
				vectorsa[i * 9 + 4 + 288] = 200.0;
				vectorsa[i * 9 + 5 + 288] = 0.0;
				vectorsa[i * 9 + 6 + 288] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 7 + 288] = 200.0 + Math.sin(l2) * 20.0;
				vectorsa[i * 9 + 8 + 288] = 0.0;
				pnamesa[i + 32] = "door.gif";
			}
			// Fan at z = 400, offset 360, triangles 40 to 47.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 360] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 1 + 360] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 2 + 360] = 400.0;
				vectorsa[i * 9 + 3 + 360] = 200.0;
				vectorsa[i * 9 + 4 + 360] = 200.0;
				vectorsa[i * 9 + 5 + 360] = 400.0;
				vectorsa[i * 9 + 6 + 360] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 7 + 360] = 200.0 + Math.sin(l2) * 20.0;
				vectorsa[i * 9 + 8 + 360] = 400.0;
				pnamesa[i + 40] = "door.gif";
			}

			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 0] = 0.0;
				vectorsb[i * 12 + 1 + 0] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 2 + 0] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 3 + 0] = 20.0;
				vectorsb[i * 12 + 4 + 0] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 5 + 0] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 0] = 20.0;
				vectorsb[i * 12 + 7 + 0] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 8 + 0] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 0] = 0.0;
				vectorsb[i * 12 + 10 + 0] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 11 + 0] = 200.0 + Math.sin(l2) * 20.0;
				pnamesb[i] = "doorside.gif";
			}
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 96] = 400.0;
				vectorsb[i * 12 + 1 + 96] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 2 + 96] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 3 + 96] = 380.0;
				vectorsb[i * 12 + 4 + 96] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 5 + 96] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 96] = 380.0;
				vectorsb[i * 12 + 7 + 96] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 8 + 96] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 96] = 400.0;
				vectorsb[i * 12 + 10 + 96] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 11 + 96] = 200.0 + Math.sin(l2) * 20.0;
				pnamesb[i + 8] = "doorside.gif";
			}
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 192] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 1 + 192] = 400.0;
				vectorsb[i * 12 + 2 + 192] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 3 + 192] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 4 + 192] = 380.0;
				vectorsb[i * 12 + 5 + 192] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 192] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 7 + 192] = 380.0;
				vectorsb[i * 12 + 8 + 192] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 192] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 10 + 192] = 400.0;
				vectorsb[i * 12 + 11 + 192] = 200.0 + Math.sin(l2) * 20.0;
				pnamesb[i + 16] = "doorside.gif";
			}
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 288] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 1 + 288] = 0.0;
				vectorsb[i * 12 + 2 + 288] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 3 + 288] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 4 + 288] = 20.0;
				vectorsb[i * 12 + 5 + 288] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 288] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 7 + 288] = 20.0;
				vectorsb[i * 12 + 8 + 288] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 288] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 10 + 288] = 0.0;
				vectorsb[i * 12 + 11 + 288] = 200.0 + Math.sin(l2) * 20.0;
				pnamesb[i + 24] = "doorside.gif";
			}

			// Ring from z = 0 to 20, quads 32 to 39; the rings for x and y take quads 0 to 31 as
			// in type 2.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 384] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 1 + 384] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 2 + 384] = 0.0;
				vectorsb[i * 12 + 3 + 384] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 4 + 384] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 5 + 384] = 20.0;
				vectorsb[i * 12 + 6 + 384] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 7 + 384] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 8 + 384] = 20.0;
				vectorsb[i * 12 + 9 + 384] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 10 + 384] = 200.0 + Math.sin(l2) * 20.0;
				vectorsb[i * 12 + 11 + 384] = 0.0;
				pnamesb[i + 32] = "doorside.gif";
			}
			// Ring from z = 400 in to 380, quads 40 to 47.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 480] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 1 + 480] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 2 + 480] = 400.0;
				vectorsb[i * 12 + 3 + 480] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 4 + 480] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 5 + 480] = 380.0;
				vectorsb[i * 12 + 6 + 480] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 7 + 480] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 8 + 480] = 380.0;
				vectorsb[i * 12 + 9 + 480] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 10 + 480] = 200.0 + Math.sin(l2) * 20.0;
				vectorsb[i * 12 + 11 + 480] = 400.0;
				pnamesb[i + 40] = "doorside.gif";
			}

			// The three walls follow the six rings: x at offset 576, y at 672, z at 768.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 576] = 20.0;
				vectorsb[i * 12 + 1 + 576] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 2 + 576] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 3 + 576] = 380.0;
				vectorsb[i * 12 + 4 + 576] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 5 + 576] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 576] = 380.0;
				vectorsb[i * 12 + 7 + 576] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 8 + 576] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 576] = 20.0;
				vectorsb[i * 12 + 10 + 576] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 11 + 576] = 200.0 + Math.sin(l2) * 40.0;
				pnamesb[i + 48] = "side.gif";
			}
			// The y wall again uses radius 40.1 so that it stays apart from the x wall.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 672] = 200.0 + Math.cos(l) * 40.1f;
				vectorsb[i * 12 + 1 + 672] = 20.0;
				vectorsb[i * 12 + 2 + 672] = 200.0 + Math.sin(l) * 40.1f;
				vectorsb[i * 12 + 3 + 672] = 200.0 + Math.cos(l) * 40.1f;
				vectorsb[i * 12 + 4 + 672] = 380.0;
				vectorsb[i * 12 + 5 + 672] = 200.0 + Math.sin(l) * 40.1f;
				vectorsb[i * 12 + 6 + 672] = 200.0 + Math.cos(l2) * 40.1f;
				vectorsb[i * 12 + 7 + 672] = 380.0;
				vectorsb[i * 12 + 8 + 672] = 200.0 + Math.sin(l2) * 40.1f;
				vectorsb[i * 12 + 9 + 672] = 200.0 + Math.cos(l2) * 40.1f;
				vectorsb[i * 12 + 10 + 672] = 20.0;
				vectorsb[i * 12 + 11 + 672] = 200.0 + Math.sin(l2) * 40.1f;
				pnamesb[i + 56] = "side.gif";
			}
			// The z wall uses 40.2, so each of the three tube pairs has walls of different radius
			// where they cross.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 768] = 200.0 + Math.cos(l) * 40.2f;
				vectorsb[i * 12 + 1 + 768] = 200.0 + Math.sin(l) * 40.2f;
				vectorsb[i * 12 + 2 + 768] = 20.0;
				vectorsb[i * 12 + 3 + 768] = 200.0 + Math.cos(l) * 40.2f;
				vectorsb[i * 12 + 4 + 768] = 200.0 + Math.sin(l) * 40.2f;
				vectorsb[i * 12 + 5 + 768] = 380.0;
				vectorsb[i * 12 + 6 + 768] = 200.0 + Math.cos(l2) * 40.2f;
				vectorsb[i * 12 + 7 + 768] = 200.0 + Math.sin(l2) * 40.2f;
				vectorsb[i * 12 + 8 + 768] = 380.0;
				vectorsb[i * 12 + 9 + 768] = 200.0 + Math.cos(l2) * 40.2f;
				vectorsb[i * 12 + 10 + 768] = 200.0 + Math.sin(l2) * 40.2f;
				vectorsb[i * 12 + 11 + 768] = 20.0;
				pnamesb[i + 64] = "side.gif";
			}
		} else if (this.typ == 4) {
			tris = 8;
			vectorsa = new double[tris * 3 * 3];
			pnamesa = new String[tris];
			quads = 14;
			vectorsb = new double[quads * 4 * 3];
			pnamesb = new String[quads];
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 0] = 0.0;
				vectorsa[i * 9 + 1 + 0] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 2 + 0] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 0] = 0.0;
				vectorsa[i * 9 + 4 + 0] = 200.0;
				vectorsa[i * 9 + 5 + 0] = 200.0;
				vectorsa[i * 9 + 6 + 0] = 0.0;
				vectorsa[i * 9 + 7 + 0] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 8 + 0] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i] = "door.gif";
			}
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsb[i * 12 + 0 + 0] = 0.0;
				vectorsb[i * 12 + 1 + 0] = 200.0 + Math.cos(l) * 20.0;
				vectorsb[i * 12 + 2 + 0] = 200.0 + Math.sin(l) * 20.0;
				vectorsb[i * 12 + 3 + 0] = 20.0;
				vectorsb[i * 12 + 4 + 0] = 200.0 + Math.cos(l) * 40.0;
				vectorsb[i * 12 + 5 + 0] = 200.0 + Math.sin(l) * 40.0;
				vectorsb[i * 12 + 6 + 0] = 20.0;
				vectorsb[i * 12 + 7 + 0] = 200.0 + Math.cos(l2) * 40.0;
				vectorsb[i * 12 + 8 + 0] = 200.0 + Math.sin(l2) * 40.0;
				vectorsb[i * 12 + 9 + 0] = 0.0;
				vectorsb[i * 12 + 10 + 0] = 200.0 + Math.cos(l2) * 20.0;
				vectorsb[i * 12 + 11 + 0] = 200.0 + Math.sin(l2) * 20.0;
				pnamesb[i] = "doorside.gif";
			}
			// Quad 8: the z = 0 face of the box.
			vectorsb[0 + 96 + 0] = 20.0;
			vectorsb[0 + 96 + 1] = 0.0;
			vectorsb[0 + 96 + 2] = 0.0;
			vectorsb[0 + 96 + 3] = 400.0;
			vectorsb[0 + 96 + 4] = 0.0;
			vectorsb[0 + 96 + 5] = 0.0;
			vectorsb[0 + 96 + 6] = 400.0;
			vectorsb[0 + 96 + 7] = 400.0;
			vectorsb[0 + 96 + 8] = 0.0;
			vectorsb[0 + 96 + 9] = 20.0;
			vectorsb[0 + 96 + 10] = 400.0;
			vectorsb[0 + 96 + 11] = 0.0;
			pnamesb[8] = "lab.gif";
			// Quad 9: the z = 400 face.
			vectorsb[12 + 96 + 0] = 20.0;
			vectorsb[12 + 96 + 1] = 0.0;
			vectorsb[12 + 96 + 2] = 400.0;
			vectorsb[12 + 96 + 3] = 400.0;
			vectorsb[12 + 96 + 4] = 0.0;
			vectorsb[12 + 96 + 5] = 400.0;
			vectorsb[12 + 96 + 6] = 400.0;
			vectorsb[12 + 96 + 7] = 400.0;
			vectorsb[12 + 96 + 8] = 400.0;
			vectorsb[12 + 96 + 9] = 20.0;
			vectorsb[12 + 96 + 10] = 400.0;
			vectorsb[12 + 96 + 11] = 400.0;
			pnamesb[9] = "lab.gif";
			// Quad 10: the y = 0 face.
			vectorsb[24 + 96 + 0] = 20.0;
			vectorsb[24 + 96 + 1] = 0.0;
			vectorsb[24 + 96 + 2] = 0.0;
			vectorsb[24 + 96 + 3] = 400.0;
			vectorsb[24 + 96 + 4] = 0.0;
			vectorsb[24 + 96 + 5] = 0.0;
			vectorsb[24 + 96 + 6] = 400.0;
			vectorsb[24 + 96 + 7] = 0.0;
			vectorsb[24 + 96 + 8] = 400.0;
			vectorsb[24 + 96 + 9] = 20.0;
			vectorsb[24 + 96 + 10] = 0.0;
			vectorsb[24 + 96 + 11] = 400.0;
			pnamesb[10] = "lab.gif";
			// Quad 11: the y = 400 face.
			vectorsb[36 + 96 + 0] = 20.0;
			vectorsb[36 + 96 + 1] = 400.0;
			vectorsb[36 + 96 + 2] = 0.0;
			vectorsb[36 + 96 + 3] = 400.0;
			vectorsb[36 + 96 + 4] = 400.0;
			vectorsb[36 + 96 + 5] = 0.0;
			vectorsb[36 + 96 + 6] = 400.0;
			vectorsb[36 + 96 + 7] = 400.0;
			vectorsb[36 + 96 + 8] = 400.0;
			vectorsb[36 + 96 + 9] = 20.0;
			vectorsb[36 + 96 + 10] = 400.0;
			vectorsb[36 + 96 + 11] = 400.0;
			pnamesb[11] = "lab.gif";
			// Quad 12: the x = 20 face, which closes the box behind the ring, whose outer edge
			// lies at x = 20.
			vectorsb[48 + 96 + 0] = 20.0;
			vectorsb[48 + 96 + 1] = 0.0;
			vectorsb[48 + 96 + 2] = 0.0;
			vectorsb[48 + 96 + 3] = 20.0;
			vectorsb[48 + 96 + 4] = 400.0;
			vectorsb[48 + 96 + 5] = 0.0;
			vectorsb[48 + 96 + 6] = 20.0;
			vectorsb[48 + 96 + 7] = 400.0;
			vectorsb[48 + 96 + 8] = 400.0;
			vectorsb[48 + 96 + 9] = 20.0;
			vectorsb[48 + 96 + 10] = 0.0;
			vectorsb[48 + 96 + 11] = 400.0;
			pnamesb[12] = "lab.gif";
			// Quad 13: the x = 400 face.
			vectorsb[60 + 96 + 0] = 400.0;
			vectorsb[60 + 96 + 1] = 0.0;
			vectorsb[60 + 96 + 2] = 0.0;
			vectorsb[60 + 96 + 3] = 400.0;
			vectorsb[60 + 96 + 4] = 400.0;
			vectorsb[60 + 96 + 5] = 0.0;
			vectorsb[60 + 96 + 6] = 400.0;
			vectorsb[60 + 96 + 7] = 400.0;
			vectorsb[60 + 96 + 8] = 400.0;
			vectorsb[60 + 96 + 9] = 400.0;
			vectorsb[60 + 96 + 10] = 0.0;
			vectorsb[60 + 96 + 11] = 400.0;
			pnamesb[13] = "lab.gif";
		} else if (this.typ == 5) {
			tris = 8;
			vectorsa = new double[tris * 3 * 3];
			pnamesa = new String[tris];
			quads = 15;
			vectorsb = new double[quads * 4 * 3];
			pnamesb = new String[quads];

			// Unlike the other fans this one is not flat: the centre is at x = 0 and the rim at x
			// = 20, which makes a shallow cone. getDock later takes the rim corners at x = 20.
			for (int i = 0; i < 4 * 2; i++) {
				double l = (i) / 8.0 * Math.PI * 2.0;
				double l2 = (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsa[i * 9 + 0 + 0] = 20.0;
				vectorsa[i * 9 + 1 + 0] = 200.0 + Math.cos(l) * 20.0;
				vectorsa[i * 9 + 2 + 0] = 200.0 + Math.sin(l) * 20.0;
				vectorsa[i * 9 + 3 + 0] = 0.0;
				vectorsa[i * 9 + 4 + 0] = 200.0;
				vectorsa[i * 9 + 5 + 0] = 200.0;
				vectorsa[i * 9 + 6 + 0] = 20.0;
				vectorsa[i * 9 + 7 + 0] = 200.0 + Math.cos(l2) * 20.0;
				vectorsa[i * 9 + 8 + 0] = 200.0 + Math.sin(l2) * 20.0;
				pnamesa[i] = "door.gif";
			}

			// Quads 0 and 1 are squares over y, z = 150 to 250 at x = 20 and x = 30: the front and
			// back of a block 10 deep.
			vectorsb[0 + 0] = 20.0;
			vectorsb[0 + 1] = 150.0;
			vectorsb[0 + 2] = 150.0;
			vectorsb[0 + 3] = 20.0;
			vectorsb[0 + 4] = 250.0;
			vectorsb[0 + 5] = 150.0;
			vectorsb[0 + 6] = 20.0;
			vectorsb[0 + 7] = 250.0;
			vectorsb[0 + 8] = 250.0;
			vectorsb[0 + 9] = 20.0;
			vectorsb[0 + 10] = 150.0;
			vectorsb[0 + 11] = 250.0;
			pnamesb[0] = "box.gif";

			vectorsb[12 + 0] = 30.0;
			vectorsb[12 + 1] = 150.0;
			vectorsb[12 + 2] = 150.0;
			vectorsb[12 + 3] = 30.0;
			vectorsb[12 + 4] = 250.0;
			vectorsb[12 + 5] = 150.0;
			vectorsb[12 + 6] = 30.0;
			vectorsb[12 + 7] = 250.0;
			vectorsb[12 + 8] = 250.0;
			vectorsb[12 + 9] = 30.0;
			vectorsb[12 + 10] = 150.0;
			vectorsb[12 + 11] = 250.0;
			pnamesb[1] = "box.gif";

			// Quads 2 to 5 join those squares along z = 150, z = 250, y = 150 and y = 250, which
			// closes the block.
			vectorsb[24 + 0] = 20.0;
			vectorsb[24 + 1] = 150.0;
			vectorsb[24 + 2] = 150.0;
			vectorsb[24 + 3] = 30.0;
			vectorsb[24 + 4] = 150.0;
			vectorsb[24 + 5] = 150.0;
			vectorsb[24 + 6] = 30.0;
			vectorsb[24 + 7] = 250.0;
			vectorsb[24 + 8] = 150.0;
			vectorsb[24 + 9] = 20.0;
			vectorsb[24 + 10] = 250.0;
			vectorsb[24 + 11] = 150.0;
			pnamesb[2] = "box2.gif";

			vectorsb[36 + 0] = 20.0;
			vectorsb[36 + 1] = 150.0;
			vectorsb[36 + 2] = 250.0;
			vectorsb[36 + 3] = 30.0;
			vectorsb[36 + 4] = 150.0;
			vectorsb[36 + 5] = 250.0;
			vectorsb[36 + 6] = 30.0;
			vectorsb[36 + 7] = 250.0;
			vectorsb[36 + 8] = 250.0;
			vectorsb[36 + 9] = 20.0;
			vectorsb[36 + 10] = 250.0;
			vectorsb[36 + 11] = 250.0;
			pnamesb[3] = "box2.gif";

			vectorsb[48 + 0] = 20.0;
			vectorsb[48 + 1] = 150.0;
			vectorsb[48 + 2] = 150.0;
			vectorsb[48 + 3] = 30.0;
			vectorsb[48 + 4] = 150.0;
			vectorsb[48 + 5] = 150.0;
			vectorsb[48 + 6] = 30.0;
			vectorsb[48 + 7] = 150.0;
			vectorsb[48 + 8] = 250.0;
			vectorsb[48 + 9] = 20.0;
			vectorsb[48 + 10] = 150.0;
			vectorsb[48 + 11] = 250.0;
			pnamesb[4] = "box2.gif";

			vectorsb[60 + 0] = 20.0;
			vectorsb[60 + 1] = 250.0;
			vectorsb[60 + 2] = 150.0;
			vectorsb[60 + 3] = 30.0;
			vectorsb[60 + 4] = 250.0;
			vectorsb[60 + 5] = 150.0;
			vectorsb[60 + 6] = 30.0;
			vectorsb[60 + 7] = 250.0;
			vectorsb[60 + 8] = 250.0;
			vectorsb[60 + 9] = 20.0;
			vectorsb[60 + 10] = 250.0;
			vectorsb[60 + 11] = 250.0;
			pnamesb[5] = "box2.gif";

			// Quads 6 to 11 repeat the block at the far end: squares at x = 400 and 370 (box.gif)
			// and four sides between them (box2.gif).
			vectorsb[72 + 0] = 400.0;
			vectorsb[72 + 1] = 150.0;
			vectorsb[72 + 2] = 150.0;
			vectorsb[72 + 3] = 400.0;
			vectorsb[72 + 4] = 250.0;
			vectorsb[72 + 5] = 150.0;
			vectorsb[72 + 6] = 400.0;
			vectorsb[72 + 7] = 250.0;
			vectorsb[72 + 8] = 250.0;
			vectorsb[72 + 9] = 400.0;
			vectorsb[72 + 10] = 150.0;
			vectorsb[72 + 11] = 250.0;
			pnamesb[6] = "box.gif";

			vectorsb[84 + 0] = 370.0;
			vectorsb[84 + 1] = 150.0;
			vectorsb[84 + 2] = 150.0;
			vectorsb[84 + 3] = 370.0;
			vectorsb[84 + 4] = 250.0;
			vectorsb[84 + 5] = 150.0;
			vectorsb[84 + 6] = 370.0;
			vectorsb[84 + 7] = 250.0;
			vectorsb[84 + 8] = 250.0;
			vectorsb[84 + 9] = 370.0;
			vectorsb[84 + 10] = 150.0;
			vectorsb[84 + 11] = 250.0;
			pnamesb[7] = "box.gif";

			vectorsb[96 + 0] = 400.0;
			vectorsb[96 + 1] = 150.0;
			vectorsb[96 + 2] = 150.0;
			vectorsb[96 + 3] = 370.0;
			vectorsb[96 + 4] = 150.0;
			vectorsb[96 + 5] = 150.0;
			vectorsb[96 + 6] = 370.0;
			vectorsb[96 + 7] = 250.0;
			vectorsb[96 + 8] = 150.0;
			vectorsb[96 + 9] = 400.0;
			vectorsb[96 + 10] = 250.0;
			vectorsb[96 + 11] = 150.0;
			pnamesb[8] = "box2.gif";

			vectorsb[108 + 0] = 400.0;
			vectorsb[108 + 1] = 150.0;
			vectorsb[108 + 2] = 250.0;
			vectorsb[108 + 3] = 370.0;
			vectorsb[108 + 4] = 150.0;
			vectorsb[108 + 5] = 250.0;
			vectorsb[108 + 6] = 370.0;
			vectorsb[108 + 7] = 250.0;
			vectorsb[108 + 8] = 250.0;
			vectorsb[108 + 9] = 400.0;
			vectorsb[108 + 10] = 250.0;
			vectorsb[108 + 11] = 250.0;
			pnamesb[9] = "box2.gif";

			vectorsb[120 + 0] = 400.0;
			vectorsb[120 + 1] = 150.0;
			vectorsb[120 + 2] = 150.0;
			vectorsb[120 + 3] = 370.0;
			vectorsb[120 + 4] = 150.0;
			vectorsb[120 + 5] = 150.0;
			vectorsb[120 + 6] = 370.0;
			vectorsb[120 + 7] = 150.0;
			vectorsb[120 + 8] = 250.0;
			vectorsb[120 + 9] = 400.0;
			vectorsb[120 + 10] = 150.0;
			vectorsb[120 + 11] = 250.0;
			pnamesb[10] = "box2.gif";

			vectorsb[132 + 0] = 400.0;
			vectorsb[132 + 1] = 250.0;
			vectorsb[132 + 2] = 150.0;
			vectorsb[132 + 3] = 370.0;
			vectorsb[132 + 4] = 250.0;
			vectorsb[132 + 5] = 150.0;
			vectorsb[132 + 6] = 370.0;
			vectorsb[132 + 7] = 250.0;
			vectorsb[132 + 8] = 250.0;
			vectorsb[132 + 9] = 400.0;
			vectorsb[132 + 10] = 250.0;
			vectorsb[132 + 11] = 250.0;
			pnamesb[11] = "box2.gif";

			// Quads 12 to 14 are three parallel panels in the planes z = 170, 200 and 230. Each
			// spans x = 30 to 370, from one block to the other, and y = 170 to 230.
			vectorsb[144 + 0] = 30.0;
			vectorsb[144 + 1] = 170.0;
			vectorsb[144 + 2] = 170.0;
			vectorsb[144 + 3] = 370.0;
			vectorsb[144 + 4] = 170.0;
			vectorsb[144 + 5] = 170.0;
			vectorsb[144 + 6] = 370.0;
			vectorsb[144 + 7] = 230.0;
			vectorsb[144 + 8] = 170.0;
			vectorsb[144 + 9] = 30.0;
			vectorsb[144 + 10] = 230.0;
			vectorsb[144 + 11] = 170.0;
			pnamesb[12] = "solar.gif";

			vectorsb[156 + 0] = 30.0;
			vectorsb[156 + 1] = 170.0;
			vectorsb[156 + 2] = 200.0;
			vectorsb[156 + 3] = 370.0;
			vectorsb[156 + 4] = 170.0;
			vectorsb[156 + 5] = 200.0;
			vectorsb[156 + 6] = 370.0;
			vectorsb[156 + 7] = 230.0;
			vectorsb[156 + 8] = 200.0;
			vectorsb[156 + 9] = 30.0;
			vectorsb[156 + 10] = 230.0;
			vectorsb[156 + 11] = 200.0;
			pnamesb[13] = "solar.gif";

			vectorsb[168 + 0] = 30.0;
			vectorsb[168 + 1] = 170.0;
			vectorsb[168 + 2] = 230.0;
			vectorsb[168 + 3] = 370.0;
			vectorsb[168 + 4] = 170.0;
			vectorsb[168 + 5] = 230.0;
			vectorsb[168 + 6] = 370.0;
			vectorsb[168 + 7] = 230.0;
			vectorsb[168 + 8] = 230.0;
			vectorsb[168 + 9] = 30.0;
			vectorsb[168 + 10] = 230.0;
			vectorsb[168 + 11] = 230.0;
			pnamesb[14] = "solar.gif";
		}

		// Moves the 0 to 400 grid to -200 to 200, so that the turns in rotate, about axes through
		// the origin, spin the model about its middle. With tris and quads at 0 these loops do
		// nothing.
		for (int i = 0; i < tris * 3 * 3; i++) {
			vectorsa[i] = vectorsa[i] - 200.0;
		}
		for (int i = 0; i < quads * 4 * 3; i++) {
			vectorsb[i] = vectorsb[i] - 200.0;
		}

		// The cone is an octagonal pyramid: apex at x = 400, on the station's x = 400 end, and
		// base of radius 100 at x = 500. The -π/8 shift puts the corners at odd multiples of
		// 22.5°, so side triangle 0 is centred on +y.
		if (this.pluscraft == 1) {
			trisc = 16;
			vectorsc = new double[trisc * 3 * 3];
			pnamesc = new String[trisc];

			for (int i = 0; i < 8; i++) {
				double l = -Math.PI / 8 + (i) / 8.0 * Math.PI * 2.0;
				double l2 = -Math.PI / 8 + (i + 1.0) / 8.0 * Math.PI * 2.0;
				vectorsc[i * 9 + 0 + 0] = 500.0;
				vectorsc[i * 9 + 1 + 0] = 200.0 + Math.cos(l) * 100.0;
				vectorsc[i * 9 + 2 + 0] = 200.0 + Math.sin(l) * 100.0;
				vectorsc[i * 9 + 3 + 0] = 400.0;
				vectorsc[i * 9 + 4 + 0] = 200.0;
				vectorsc[i * 9 + 5 + 0] = 200.0;
				vectorsc[i * 9 + 6 + 0] = 500.0;
				vectorsc[i * 9 + 7 + 0] = 200.0 + Math.cos(l2) * 100.0;
				vectorsc[i * 9 + 8 + 0] = 200.0 + Math.sin(l2) * 100.0;
				pnamesc[i] = "craftside.gif";
			}
			// Cap fan that closes the cone at x = 500. Vertex 1 of cap triangle 8 (entries 75 to
			// 77) is the cap centre, which moveround and moveround2 read. Every cap triangle
			// starts as nospeed.gif.
			for (int i = 0; i < 8; i++) {
				double l = -Math.PI / 8 + (i) / 8.0 * Math.PI * 2.0;
				double l2 = -Math.PI / 8 + (i + 1.0) / 8.0 * Math.PI * 2.0;

				vectorsc[i * 9 + 0 + 72] = 500.0;
				vectorsc[i * 9 + 1 + 72] = 200.0 + Math.cos(l) * 100.0;
				vectorsc[i * 9 + 2 + 72] = 200.0 + Math.sin(l) * 100.0;

				vectorsc[i * 9 + 3 + 72] = 500.0;
				vectorsc[i * 9 + 4 + 72] = 200.0;
				vectorsc[i * 9 + 5 + 72] = 200.0;

				vectorsc[i * 9 + 6 + 72] = 500.0;
				vectorsc[i * 9 + 7 + 72] = 200.0 + Math.cos(l2) * 100.0;
				vectorsc[i * 9 + 8 + 72] = 200.0 + Math.sin(l2) * 100.0;

				pnamesc[i + 8] = "nospeed.gif";
			}

			// Same -200 shift as the module, so the apex lands at (200,0,0) and the cap centre at
			// (300,0,0).
			for (int i = 0; i < trisc * 3 * 3; i++) {
				vectorsc[i] = vectorsc[i] - 200.0;
			}
		}

		// The half turn comes last because moveround2 reads the shifted cone positions and turns
		// about the origin.
		if (rot)
			moveround2();

	}

	// rotates all vertices by angle n around the axis (x, y, z)
	void rotate(double x, double y, double z, double n) {
		// Normalises the axis so that only its direction counts; the axis must have non-zero
		// length. The axes used in this class are about 92.4 long before any turn.
		double hyp = Math.sqrt(x * x + y * y + z * z);
		x /= hyp;
		y /= hyp;
		z /= hyp;
		// These entries form the transpose of the usual right-hand-rule matrix, so the loops below
		// turn points by -n. Example: axis (0,0,1) and n = 90° take (1,0,0) to (0,-1,0).
		drehmat[0][0] = 1 - (y * y + z * z) * (1.0 - Math.cos(n));
		drehmat[0][1] = x * y * (1.0 - Math.cos(n)) + z * Math.sin(n);
		drehmat[0][2] = x * z * (1.0 - Math.cos(n)) - y * Math.sin(n);
		drehmat[1][0] = x * y * (1.0 - Math.cos(n)) - z * Math.sin(n);
		drehmat[1][1] = 1 - (x * x + z * z) * (1.0 - Math.cos(n));
		drehmat[1][2] = y * z * (1.0 - Math.cos(n)) + x * Math.sin(n);
		drehmat[2][0] = x * z * (1.0 - Math.cos(n)) + y * Math.sin(n);
		drehmat[2][1] = y * z * (1.0 - Math.cos(n)) - x * Math.sin(n);
		drehmat[2][2] = 1 - (x * x + y * y) * (1.0 - Math.cos(n));

		// Each vertex becomes drehmat times (x, y, z). x, y and z are read into locals before the
		// slots are overwritten, so the old values of all three are used. tris * 3 is the number
		// of vertices.
		for (int i = 0; i < tris * 3; i++) {
			double xa = 0;
			double ya = 0;
			double za = 0;
			x = vectorsa[i * 3 + 0];
			y = vectorsa[i * 3 + 1];
			z = vectorsa[i * 3 + 2];
			xa += x * drehmat[0][0];
			ya += x * drehmat[1][0];
			za += x * drehmat[2][0];
			xa += y * drehmat[0][1];
			ya += y * drehmat[1][1];
			za += y * drehmat[2][1];
			xa += z * drehmat[0][2];
			ya += z * drehmat[1][2];
			za += z * drehmat[2][2];
			vectorsa[i * 3 + 0] = xa;
			vectorsa[i * 3 + 1] = ya;
			vectorsa[i * 3 + 2] = za;
		}
		// Same transform for every quad corner: quads * 4 vertices.
		for (int i = 0; i < quads * 4; i++) {
			double xa = 0;
			double ya = 0;
			double za = 0;
			x = vectorsb[i * 3 + 0];
			y = vectorsb[i * 3 + 1];
			z = vectorsb[i * 3 + 2];
			xa += x * drehmat[0][0];
			ya += x * drehmat[1][0];
			za += x * drehmat[2][0];
			xa += y * drehmat[0][1];
			ya += y * drehmat[1][1];
			za += y * drehmat[2][1];
			xa += z * drehmat[0][2];
			ya += z * drehmat[1][2];
			za += z * drehmat[2][2];
			vectorsb[i * 3 + 0] = xa;
			vectorsb[i * 3 + 1] = ya;
			vectorsb[i * 3 + 2] = za;
		}
		// Cone vertices; when there is no cone trisc is 0, so this loop never indexes vectorsc.
		for (int i = 0; i < trisc * 3; i++) {
			double xa = 0;
			double ya = 0;
			double za = 0;
			x = vectorsc[i * 3 + 0];
			y = vectorsc[i * 3 + 1];
			z = vectorsc[i * 3 + 2];
			xa += x * drehmat[0][0];
			ya += x * drehmat[1][0];
			za += x * drehmat[2][0];
			xa += y * drehmat[0][1];
			ya += y * drehmat[1][1];
			za += y * drehmat[2][1];
			xa += z * drehmat[0][2];
			ya += z * drehmat[1][2];
			za += z * drehmat[2][2];
			vectorsc[i * 3 + 0] = xa;
			vectorsc[i * 3 + 1] = ya;
			vectorsc[i * 3 + 2] = za;
		}

	}

	/**
	 * Lowers the left turn rate by one step, which takes effect on every later moveround call, and
	 * marks the right cap triangle for the next moveround. The flag is set to 1, not added to, so
	 * several calls before one moveround still light it only once.
	 */
	void right() {
		lefti--;
		rightflag = 1;
		speed = true;
	}

	/**
	 * Raises the left turn rate by one step and marks the left cap triangle for the next
	 * moveround.
	 */
	void left() {
		lefti++;
		leftflag = 1;
		speed = true;
	}

	/**
	 * Raises the up/down turn rate by one step and marks the up cap triangle for the next
	 * moveround.
	 */
	void up() {
		upi++;
		upflag = 1;
		speed = true;
	}

	/**
	 * Lowers the up/down turn rate by one step and marks the down cap triangle for the next
	 * moveround.
	 */
	void down() {
		upi--;
		downflag = 1;
		speed = true;
	}

	/**
	 * Subtracts the cap direction from the per-call translation, so each call adds one unit of
	 * speed away from the cap. Example: with lm = (1,0,0), two calls give dir = (-2,0,0), and each
	 * moveround then lowers basex by 2. Nothing in this class reduces dir again.
	 */
	void forward() {
		dirx -= lmx;
		diry -= lmy;
		dirz -= lmz;
		forwardflag = 1;
		speed = true;
	}

	/**
	 * Advances one step: translate by dir, update lm, turn by the left rate about one cap axis,
	 * turn by the up rate about another, then set the cap texture names from the flags. It reads
	 * vectorsc, so it needs an object built with pluscraft 1 or 2.
	 */
	void moveround() {

		// Entries 75 to 77 hold the cap centre, (300,0,0) at the start. Its distance hyp stays
		// 300, because the turns keep lengths and the translation never touches vectorsc.
		double vx = vectorsc[75];
		double vy = vectorsc[76];
		double vz = vectorsc[77];
		double v2x = vectorsc[75] - 200;
		double v2y = vectorsc[76] - 200;
		double v2z = vectorsc[77] - 200;

		double hyp = Math.sqrt(vx * vx + vy * vy + vz * vz);

		// base sums every step, and the same step goes to each attached group.
		basex += dirx;
		basey += diry;
		basez += dirz;

		if (elem != null)
			elem.transform((float) dirx, (float) diry, (float) dirz);
		if (craft1 != null)
			craft1.transform((float) dirx, (float) diry, (float) dirz);
		if (craft2 != null)
			craft2.transform((float) dirx, (float) diry, (float) dirz);
		if (craft3 != null)
			craft3.transform((float) dirx, (float) diry, (float) dirz);
		if (craft4 != null)
			craft4.transform((float) dirx, (float) diry, (float) dirz);
		if (craft5 != null)
			craft5.transform((float) dirx, (float) diry, (float) dirz);
		if (craft6 != null)
			craft6.transform((float) dirx, (float) diry, (float) dirz);

		// lm is taken from the cap before this call's turns, so forward calls made before the next
		// moveround use the direction from the start of this call.
		lmx = vx / hyp;
		lmy = vy / hyp;
		lmz = vz / hyp;
		// First axis: midpoint of the outer edge of cap triangle 10 minus the cap centre. Before
		// any turn this is (0, 0, 100·cos 22.5°) ≈ (0,0,92.39), the +z direction.
		double fx = (vectorsc[90] + vectorsc[96]) / 2.0 - vx;
		double fy = (vectorsc[91] + vectorsc[97]) / 2.0 - vy;
		double fz = (vectorsc[92] + vectorsc[98]) / 2.0 - vz;

		// The angle is lefti fifths of a degree, in radians. With lefti = 5 each call turns 1°,
		// which moves the cap centre from (300,0,0) to about (299.95,-5.24,0). lefti keeps its
		// value, so the turn repeats on every call until the opposite steering brings it back to
		// 0.
		rotate(fx, fy, fz, Math.PI * 2.0 / 360.0 * lefti / 5.0);

		// Each non-null group gets the same axis and angle as float values, so it stays lined up
		// with the vertex arrays.
		if (elem != null)
			elem.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * lefti / 5.0));
		if (craft1 != null)
			craft1.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * lefti / 5.0));
		if (craft2 != null)
			craft2.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * lefti / 5.0));
		if (craft3 != null)
			craft3.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * lefti / 5.0));
		if (craft4 != null)
			craft4.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * lefti / 5.0));
		if (craft5 != null)
			craft5.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * lefti / 5.0));
		if (craft6 != null)
			craft6.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * lefti / 5.0));

		// Second axis, from cap triangle 12 (entries 108 to 116); before any turn it is
		// (0,-92.39,0). It is read after the first turn, so it already includes that turn.
		fx = (vectorsc[108] + vectorsc[114]) / 2.0 - vx;
		fy = (vectorsc[109] + vectorsc[115]) / 2.0 - vy;
		fz = (vectorsc[110] + vectorsc[116]) / 2.0 - vz;

		// Same scale as the left turn: upi fifths of a degree per call.
		rotate(fx, fy, fz, Math.PI * 2.0 / 360.0 * upi / 5.0);

		if (elem != null)
			elem.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * upi / 5.0));
		if (craft1 != null)
			craft1.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * upi / 5.0));
		if (craft2 != null)
			craft2.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * upi / 5.0));
		if (craft3 != null)
			craft3.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * upi / 5.0));
		if (craft4 != null)
			craft4.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * upi / 5.0));
		if (craft5 != null)
			craft5.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * upi / 5.0));
		if (craft6 != null)
			craft6.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) (Math.PI * 2.0 / 360.0 * upi / 5.0));

		// Keeps speed raised for one more call after thrust ends. Trace: forward makes the flag 1.
		// Call 1 sees old 0, stores 1 and counts the flag to 0. Call 2 sees old 1 and sets speed.
		if (oldforwardflag > 0)
			speed = true;

		// Stored before the count-down below, so the next call learns whether this call was
		// thrusting.
		oldforwardflag = forwardflag;

		// While thrusting, the odd cap triangles 9, 11, 13 and 15 show speed. The even ones (10
		// for down, 14 for up, 8 for right, 12 for left) show doublespeed for one call after their
		// steering input.
		if (forwardflag > 0) {
			for (int f = 0; f < 4; f++)
				pnamesc[8 + f * 2 + 1] = "speed.gif";
			// Down steering while thrusting also raises speed.
			if (downflag > 0) {
				speed = true;
				pnamesc[10] = "doublespeed.gif";
				downflag--;
			} else
				pnamesc[10] = "speed.gif";
			if (upflag > 0) {
				pnamesc[14] = "doublespeed.gif";
				upflag--;
			} else
				pnamesc[14] = "speed.gif";
			if (rightflag > 0) {
				pnamesc[8] = "doublespeed.gif";
				rightflag--;
			} else
				pnamesc[8] = "speed.gif";
			if (leftflag > 0) {
				pnamesc[12] = "doublespeed.gif";
				leftflag--;
			} else
				pnamesc[12] = "speed.gif";

			// forward sets the flag to 1, so this returns it to 0 and thrust shows for exactly one
			// call per forward input.
			forwardflag--;
		} else {

			// Without thrust the odd triangles show nospeed, and a steering input shows halfspeed
			// on its triangle for one call.
			for (int f = 0; f < 4; f++)
				pnamesc[8 + f * 2 + 1] = "nospeed.gif";
			if (downflag > 0) {
				pnamesc[10] = "halfspeed.gif";
				downflag--;
			} else
				pnamesc[10] = "nospeed.gif";

			if (upflag > 0) {
				pnamesc[14] = "halfspeed.gif";
				upflag--;
			} else
				pnamesc[14] = "nospeed.gif";

			if (rightflag > 0) {
				pnamesc[8] = "halfspeed.gif";
				rightflag--;
			} else
				pnamesc[8] = "nospeed.gif";

			if (leftflag > 0) {
				pnamesc[12] = "halfspeed.gif";
				leftflag--;
			} else
				pnamesc[12] = "nospeed.gif";

		}

	}

	/**
	 * x part of the unit cap direction as of the last moveround or moveround2 call.
	 */
	double getLmx() {
		return lmx;
	}

	/**
	 * y part of the same unit vector.
	 */
	double getLmy() {
		return lmy;
	}

	/**
	 * z part of the same unit vector.
	 */
	double getLmz() {
		return lmz;
	}

	/**
	 * Half turn (π) about the first cap axis, with no translation and no texture change. When
	 * called from the constructor, elem and craft1 to craft6 are still null, so only the arrays
	 * turn. About axis (0,0,92.4), (x,y,z) becomes (-x,-y,z), and the cap centre moves to
	 * (-300,0,0).
	 */
	void moveround2() {

		double vx = vectorsc[75];
		double vy = vectorsc[76];
		double vz = vectorsc[77];
		double v2x = vectorsc[75] - 200;
		double v2y = vectorsc[76] - 200;
		double v2z = vectorsc[77] - 200;

		double hyp = Math.sqrt(vx * vx + vy * vy + vz * vz);

		// lm is set before the half turn, so it stays (1,0,0) until the next moveround reads the
		// turned cap and gives (-1,0,0).
		lmx = vx / hyp;
		lmy = vy / hyp;
		lmz = vz / hyp;
		double fx = (vectorsc[90] + vectorsc[96]) / 2.0 - vx;
		double fy = (vectorsc[91] + vectorsc[97]) / 2.0 - vy;
		double fz = (vectorsc[92] + vectorsc[98]) / 2.0 - vz;

		rotate(fx, fy, fz, Math.PI);

		if (elem != null)
			elem.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) Math.PI);
		if (craft1 != null)
			craft1.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) Math.PI);
		if (craft2 != null)
			craft2.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) Math.PI);
		if (craft3 != null)
			craft3.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) Math.PI);
		if (craft4 != null)
			craft4.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) Math.PI);
		if (craft5 != null)
			craft5.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) Math.PI);
		if (craft6 != null)
			craft6.rotLeftb((float) fx, (float) fy, (float) fz,
					(float) Math.PI);

	}

	/**
	 * Builds a new dock list from vectorsa and replaces any earlier list. For each fan it takes
	 * vertex 0 of each of its eight triangles, which are the eight rim corners in angle order, and
	 * adds base. Each fan also gets a fixed number as the second DockElem argument.
	 */
	void getDock() {
		if (typ == 1) {
			double dockpos[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				// Example: type 1 before any turn with base at 0; the first corner is
				// vectorsa[0..2] = (-200,20,0).
				dockpos[i * 3 + 0] = vectorsa[i * 9 + 0 + 0] + basex;
				dockpos[i * 3 + 1] = vectorsa[i * 9 + 1 + 0] + basey;
				dockpos[i * 3 + 2] = vectorsa[i * 9 + 2 + 0] + basez;
			}
			// The x = 0 fan is always the head, with argument 1; the x = 400 fan follows with 3.
			docks = new DockElem(dockpos, 1);
			double dockpos1[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos1[i * 3 + 0] = vectorsa[i * 9 + 0 + 72] + basex;
				dockpos1[i * 3 + 1] = vectorsa[i * 9 + 1 + 72] + basey;
				dockpos1[i * 3 + 2] = vectorsa[i * 9 + 2 + 72] + basez;
			}
			docks.next = new DockElem(dockpos1, 3);
			docke = docks.next;
			docke.next = null;
		} else if (typ == 2) {
			double dockpos[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos[i * 3 + 0] = vectorsa[i * 9 + 0 + 0] + basex;
				dockpos[i * 3 + 1] = vectorsa[i * 9 + 1 + 0] + basey;
				dockpos[i * 3 + 2] = vectorsa[i * 9 + 2 + 0] + basez;
			}
			docks = new DockElem(dockpos, 1);
			double dockpos1[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos1[i * 3 + 0] = vectorsa[i * 9 + 0 + 72] + basex;
				dockpos1[i * 3 + 1] = vectorsa[i * 9 + 1 + 72] + basey;
				dockpos1[i * 3 + 2] = vectorsa[i * 9 + 2 + 72] + basez;
			}
			docks.next = new DockElem(dockpos1, 3);
			double dockpos2[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos2[i * 3 + 0] = vectorsa[i * 9 + 0 + 144] + basex;
				dockpos2[i * 3 + 1] = vectorsa[i * 9 + 1 + 144] + basey;
				dockpos2[i * 3 + 2] = vectorsa[i * 9 + 2 + 144] + basez;
			}
			docks.next.next = new DockElem(dockpos2, 0);
			double dockpos3[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos3[i * 3 + 0] = vectorsa[i * 9 + 0 + 216] + basex;
				dockpos3[i * 3 + 1] = vectorsa[i * 9 + 1 + 216] + basey;
				dockpos3[i * 3 + 2] = vectorsa[i * 9 + 2 + 216] + basez;
			}
			docks.next.next.next = new DockElem(dockpos3, 5);
			docke = docks.next.next.next;
			docke.next = null;
		} else if (typ == 3) {
			double dockpos[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos[i * 3 + 0] = vectorsa[i * 9 + 0 + 0] + basex;
				dockpos[i * 3 + 1] = vectorsa[i * 9 + 1 + 0] + basey;
				dockpos[i * 3 + 2] = vectorsa[i * 9 + 2 + 0] + basez;
			}
			docks = new DockElem(dockpos, 1);
			double dockpos1[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos1[i * 3 + 0] = vectorsa[i * 9 + 0 + 72] + basex;
				dockpos1[i * 3 + 1] = vectorsa[i * 9 + 1 + 72] + basey;
				dockpos1[i * 3 + 2] = vectorsa[i * 9 + 2 + 72] + basez;
			}
			docks.next = new DockElem(dockpos1, 3);
			double dockpos2[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos2[i * 3 + 0] = vectorsa[i * 9 + 0 + 144] + basex;
				dockpos2[i * 3 + 1] = vectorsa[i * 9 + 1 + 144] + basey;
				dockpos2[i * 3 + 2] = vectorsa[i * 9 + 2 + 144] + basez;
			}
			docks.next.next = new DockElem(dockpos2, 0);
			double dockpos3[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos3[i * 3 + 0] = vectorsa[i * 9 + 0 + 216] + basex;
				dockpos3[i * 3 + 1] = vectorsa[i * 9 + 1 + 216] + basey;
				dockpos3[i * 3 + 2] = vectorsa[i * 9 + 2 + 216] + basez;
			}
			docks.next.next.next = new DockElem(dockpos3, 5);
			double dockpos4[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos4[i * 3 + 0] = vectorsa[i * 9 + 0 + 288] + basex;
				dockpos4[i * 3 + 1] = vectorsa[i * 9 + 1 + 288] + basey;
				dockpos4[i * 3 + 2] = vectorsa[i * 9 + 2 + 288] + basez;
			}
			docks.next.next.next.next = new DockElem(dockpos4, 4);
			double dockpos5[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos5[i * 3 + 0] = vectorsa[i * 9 + 0 + 360] + basex;
				dockpos5[i * 3 + 1] = vectorsa[i * 9 + 1 + 360] + basey;
				dockpos5[i * 3 + 2] = vectorsa[i * 9 + 2 + 360] + basez;
			}
			docks.next.next.next.next.next = new DockElem(dockpos5, 2);
			docke = docks.next.next.next.next.next;
			docke.next = null;
		} else {
			double dockpos[] = new double[3 * 8];
			for (int i = 0; i < 8; i++) {
				dockpos[i * 3 + 0] = vectorsa[i * 9 + 0 + 0] + basex;
				dockpos[i * 3 + 1] = vectorsa[i * 9 + 1 + 0] + basey;
				dockpos[i * 3 + 2] = vectorsa[i * 9 + 2 + 0] + basez;
			}
			docks = new DockElem(dockpos, 1);
			docke = docks;
			docke.next = null;
		}
	}

	/**
	 * Rebuilds both lists first, so the docks match the current vertex arrays and base values, and
	 * clears XDockvalue. It then checks every station dock against every dock of the other object;
	 * craft's docks come from its own typ, vectorsa and base.
	 */
	void checkdock(StationElem craft) {
		getDock();
		craft.getDock();

		DockElem station = docks;

		XDockvalue=0;

		while (station != null) {

			// Applied to this object's newly built docks only, never to craft's. Because getDock
			// rebuilds the list on every call, these calls act on new DockElem objects each time.
			station.rotateright(srotateright);
			station.rotatedown(srotatedown);
			station.rotatex(srotatex);

			DockElem craft2 = craft.docks;
			while (craft2 != null) {
				// Only a positive result counts; zero or negative leaves the stored values alone.
				int r = station.checkDock(craft2);
				if (r > 0) {
					// Later pairs in loop order overwrite earlier ones, so the last positive pair
					// is the one kept. XDockvalue 0 is the only sign that nothing matched, because
					// XFlying and XRuhend keep older values.
					XDockvalue = r;
					XFlying=craft2.position;
					XRuhend=station.position2;
				}
				craft2 = craft2.next;
			}
			station = station.next;
		}

	}
}
