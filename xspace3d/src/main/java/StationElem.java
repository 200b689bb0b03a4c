/**
 * Builds and drives one station element. Its shell is chosen by typ: a tube, a cross of two or
 * three tubes, a box with one port, or two small boxes joined by panels. An optional cone-shaped
 * craft sits at its +x end. The constructor writes triangle and quad corners in a 0..400 cube,
 * then shifts them to centre on the origin, so rotate turns everything about that point. Control
 * calls only change turn rates, velocity and one-shot flags; moveround applies them to the arrays,
 * to base and to any attached Group, and rewrites the craft cap's face names. getDock turns port
 * rims plus base into DockElem lists, which checkdock compares with another element's.
 */
class StationElem {
    /**
     * Scene group that receives the same step and turns as the arrays in moveround and moveround2;
     * every call on it is skipped while it is null.
     */
    Group elem;
    /**
     * Six more groups handled exactly like elem, each checked for null on its own, so any subset
     * may be attached.
     */
    Group craft1;
    Group craft2;
    Group craft3;
    Group craft4;
    Group craft5;
    Group craft6;
    /**
     * Set to true by every control call and in moveround; nothing in this class sets it back to
     * false.
     */
    boolean speed = false;
    /**
     * Shape selector 1 to 5, used by the constructor to build the shell and again by getDock to
     * pick which ports become docks.
     */
    int typ;
    /**
     * 1 when the craft cone exists; the constructor has already turned a passed 2 into 1, so 2 is
     * never stored here.
     */
    int pluscraft;
    /**
     * Face counts that size and bound the vertex loops: quads for vectorsb, tris for vectorsa,
     * trisc for vectorsc (16 with a craft, else 0).
     */
    int quads;
    int tris;
    int trisc;
    /**
     * Triangle corners, 9 doubles per triangle (three x,y,z points), centred on the origin after
     * construction and turned in place by rotate.
     */
    double vectorsa[];
    /**
     * Quad corners, 12 doubles per quad, the four points in order around the face.
     */
    double vectorsb[];
    /**
     * Craft triangles: 0 to 7 form the cone side and 8 to 15 the flat cap. moveround and
     * moveround2 read fixed offsets into this array, so its layout must not change.
     */
    double vectorsc[];
    /**
     * One name per face, at the same index as that face in the matching vectors array; entries 8
     * to 15 of pnamesc are rewritten on each moveround.
     */
    String pnamesa[];
    String pnamesb[];
    String pnamesc[];
    /**
     * Scratch matrix overwritten by each rotate call; row r dotted with a point gives the new
     * coordinate r.
     */
    double[][] drehmat = new double[3][3];
    /**
     * Pitch rate in steps of 0.2° per moveround, raised by up and lowered by down; it persists, so
     * the turn repeats every call.
     */
    int upi = 0;
    /**
     * Yaw rate in the same 0.2° steps, raised by left and lowered by right.
     */
    int lefti = 0;
    /**
     * One-shot indicators: each control call sets its flag to 1 and moveround counts it back to 0
     * after using it to choose one cap face name.
     */
    int upflag = 0;
    int downflag = 0;
    int leftflag = 0;
    int rightflag = 0;
    int forwardflag = 0;
    /**
     * forwardflag as it stood when the previous moveround ran.
     */
    int oldforwardflag;
    int curcraft = 0;
    /**
     * Accumulated offset of the element. The vertex arrays stay around the origin, and getDock
     * adds this offset to every dock point.
     */
    double basex = 0;
    double basey = 0;
    double basez = 0;
    /**
     * Step added to base on every moveround; forward subtracts lm from it, and nothing in this
     * class reduces it again.
     */
    double dirx = 0;
    double diry = 0;
    double dirz = 0;
    /**
     * Unit vector from the origin toward the craft's cap centre, refreshed in moveround and
     * moveround2.
     */
    double lmx = 0;
    double lmy = 0;
    double lmz = 0;
    /**
     * Turn amounts applied to each of this element's docks in checkdock before comparing them.
     */
    int srotateright = 0;
    int srotatedown = 0;
    int srotatex = 0;
    /**
     * Result of the last positive checkDock in checkdock, or 0 when no pair matched.
     */
    int XDockvalue = 0;
    /**
     * position of the other element's dock from that same match.
     */
    int XFlying = 0;
    /**
     * position2 of this element's dock from that same match.
     */
    int XRuhend = 0;

    /**
     * Head of the dock list built by getDock.
     */
    DockElem docks;
    /**
     * Tail of that list, whose next is set to null.
     */
    DockElem docke;

    StationElem next;
    StationElem fore;

    /**
     * Set when pluscraft 2 was passed; it makes the constructor call moveround2 once everything is
     * built.
     */
    boolean rot = false;


    /**
     * Builds the shell for typ 1 to 5 in a 0..400 cube, then shifts every coordinate by -200. Any
     * other typ leaves tris and quads at 0 and vectorsa and vectorsb null. pluscraft 1 or 2 adds
     * the 16-triangle craft; other values leave vectorsc null.
     */
    public StationElem(int typ, int pluscraft) {
        // Value 2 builds the same craft cone as 1 and, once all vertices are centred, turns
        // everything half a turn via moveround2.
        if (pluscraft == 2) {
            pluscraft = 1;
            rot = true;
        }
        this.typ = typ;
        this.pluscraft = pluscraft;
        trisc = 0;
        // typ 1 is a straight tube along x. It has a round port at x=0 and another at x=400, each
        // a fan of 8 triangles inside a ring of 8 flange quads. An 8-sided tube of radius 40 joins
        // the two flanges.
        if (this.typ == 1) {
            // 16 triangles = 2 ports × 8; 24 quads = 2 flanges × 8 + 8 tube sides. With 9 and 12
            // doubles per face, vectorsa holds 144 values and vectorsb 288.
            tris = 16;
            quads = 24;
            vectorsa = new double[tris * 9];
            vectorsb = new double[quads * 12];
            pnamesa = new String[tris];
            pnamesb = new String[quads];
            double start, ende;
            // start and ende bound segment i of 8 equal 45° arcs: i=0 gives 0 and π/4. ende for i
            // is the same float expression as start for i+1, so neighbouring faces share their
            // edge points exactly.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                // Triangle i runs from the rim point at start, to the port centre (0,200,200), to
                // the rim point at ende. For i=0 that is (0,220,200), (0,200,200),
                // (0,214.14,214.14), which becomes (-200,20,0) and so on after centring.
                vectorsa[i * 9 + 0] = 0;
                vectorsa[i * 9 + 1] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 2] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3] = 0;
                vectorsa[i * 9 + 4] = 200;
                vectorsa[i * 9 + 5] = 200;
                vectorsa[i * 9 + 6] = 0;
                vectorsa[i * 9 + 7] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 8] = (Math.sin(ende) * 20) + 200;
                pnamesa[i] = "door.gif";
            }
            // The same fan at x=400. Offset 72 = 8 triangles × 9 places it right after the first
            // port, with names 8 to 15.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0 + 72] = 400;
                vectorsa[i * 9 + 1 + 72] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 2 + 72] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3 + 72] = 400;
                vectorsa[i * 9 + 4 + 72] = 200;
                vectorsa[i * 9 + 5 + 72] = 200;
                vectorsa[i * 9 + 6 + 72] = 400;
                vectorsa[i * 9 + 7 + 72] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 8 + 72] = (Math.sin(ende) * 20) + 200;
                pnamesa[8 + i] = "door.gif";
            }

            // Flange quad i goes from the radius-20 rim at x=0 out to radius 40 at x=20 and back.
            // For i=0 its corners are (0,220,200), (20,240,200), (20,228.28,228.28),
            // (0,214.14,214.14), so each port sits in an annulus.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0] = 0;
                vectorsb[i * 12 + 1] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 2] = (Math.sin(start) * 20) + 200;
                vectorsb[i * 12 + 3] = 20;
                vectorsb[i * 12 + 4] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 5] = (Math.sin(start) * 40) + 200;
                vectorsb[i * 12 + 6] = 20;
                vectorsb[i * 12 + 7] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 8] = (Math.sin(ende) * 40) + 200;
                vectorsb[i * 12 + 9] = 0;
                vectorsb[i * 12 + 10] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 11] = (Math.sin(ende) * 20) + 200;

                pnamesb[i] = "doorside.gif";
            }
            // Mirror flange at the far end, from x=400 in to x=380; offset 96 = 8 quads × 12.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 96] = 400;
                vectorsb[i * 12 + 1 + 96] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 2 + 96] = (Math.sin(start) * 20) + 200;

                vectorsb[i * 12 + 3 + 96] = 380;
                vectorsb[i * 12 + 4 + 96] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 5 + 96] = (Math.sin(start) * 40) + 200;

                vectorsb[i * 12 + 6 + 96] = 380;
                vectorsb[i * 12 + 7 + 96] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 8 + 96] = (Math.sin(ende) * 40) + 200;

                vectorsb[i * 12 + 9 + 96] = 400;
                vectorsb[i * 12 + 10 + 96] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 11 + 96] = (Math.sin(ende) * 20) + 200;

                pnamesb[i + 8] = "doorside.gif";
            }
            // Tube wall: 8 rectangles of radius 40 from x=20 to x=380. They meet the outer edges
            // of both flanges and sit at offset 192 = 16 × 12, with names 16 to 23.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 192] = 20;
                vectorsb[i * 12 + 1 + 192] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 2 + 192] = (Math.sin(start) * 40) + 200;

                vectorsb[i * 12 + 3 + 192] = 380;
                vectorsb[i * 12 + 4 + 192] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 5 + 192] = (Math.sin(start) * 40) + 200;

                vectorsb[i * 12 + 6 + 192] = 380;
                vectorsb[i * 12 + 7 + 192] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 8 + 192] = (Math.sin(ende) * 40) + 200;

                vectorsb[i * 12 + 9 + 192] = 20;
                vectorsb[i * 12 +10+ 192] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 11 + 192] = (Math.sin(ende) * 40) + 200;

                pnamesb[i + 16] = "side.gif";
            }
        } else if (this.typ == 2) {
            // 32 triangles = 4 ports × 8; 48 quads = 4 flanges × 8 + 2 tube walls × 8.
            tris = 32;
            vectorsa = new double[tris * 9];
            pnamesa = new String[tris];
            quads = 48;
            vectorsb = new double[quads * 12];
            pnamesb = new String[quads];

            double start, ende;
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0] = 0;
                vectorsa[i * 9 + 1] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 2] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3] = 0;
                vectorsa[i * 9 + 4] = 200;
                vectorsa[i * 9 + 5] = 200;
                vectorsa[i * 9 + 6] = 0;
                vectorsa[i * 9 + 7] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 8] = (Math.sin(ende) * 20) + 200;
                pnamesa[i] = "door.gif";
            }

            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0 + 72] = 400;
                vectorsa[i * 9 + 1 + 72] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 2 + 72] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3 + 72] = 400;
                vectorsa[i * 9 + 4 + 72] = 200;
                vectorsa[i * 9 + 5 + 72] = 200;
                vectorsa[i * 9 + 6 + 72] = 400;
                vectorsa[i * 9 + 7 + 72] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 8 + 72] = (Math.sin(ende) * 20) + 200;
                pnamesa[8 + i] = "door.gif";
            }
            // Port at y=400: y is fixed here and the circle lies in x and z, still around 200,200.
            // Offset 144 = 16 × 9.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0 + 144] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 1 + 144] = (400);
                vectorsa[i * 9 + 2 + 144] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3 + 144] = (200);
                vectorsa[i * 9 + 4 + 144] = 400;
                vectorsa[i * 9 + 5 + 144] = +200;
                vectorsa[i * 9 + 6 + 144] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 7 + 144] = (400);
                vectorsa[i * 9 + 8 + 144] = (Math.sin(ende) * 20) + 200;
                pnamesa[16 + i] = "door.gif";
            }
            // Port at y=0, offset 216 = 24 × 9, triangles 24 to 31.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0 + 216] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 1 + 216] = (0);
                vectorsa[i * 9 + 2 + 216] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3 + 216] = (200);
                vectorsa[i * 9 + 4 + 216] = 0;
                vectorsa[i * 9 + 5 + 216] = +200;
                vectorsa[i * 9 + 6 + 216] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 7 + 216] = (0);
                vectorsa[i * 9 + 8 + 216] = (Math.sin(ende) * 20) + 200;
                pnamesa[24 + i] = "door.gif";
            }


            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0] = 0;
                vectorsb[i * 12 + 1] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 2] = (Math.sin(start) * 20) + 200;
                vectorsb[i * 12 + 3] = 20;
                vectorsb[i * 12 + 4] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 5] = (Math.sin(start) * 40) + 200;
                vectorsb[i * 12 + 6] = 20;
                vectorsb[i * 12 + 7] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 8] = (Math.sin(ende) * 40) + 200;
                vectorsb[i * 12 + 9] = 0;
                vectorsb[i * 12 + 10] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 11] = (Math.sin(ende) * 20) + 200;

                pnamesb[i] = "doorside.gif";
            }
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 96] = 400;
                vectorsb[i * 12 + 1 + 96] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 2 + 96] = (Math.sin(start) * 20) + 200;

                vectorsb[i * 12 + 3 + 96] = 380;
                vectorsb[i * 12 + 4 + 96] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 5 + 96] = (Math.sin(start) * 40) + 200;

                vectorsb[i * 12 + 6 + 96] = 380;
                vectorsb[i * 12 + 7 + 96] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 8 + 96] = (Math.sin(ende) * 40) + 200;

                vectorsb[i * 12 + 9 + 96] = 400;
                vectorsb[i * 12 + 10 + 96] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 11 + 96] = (Math.sin(ende) * 20) + 200;

                pnamesb[i + 8] = "doorside.gif";
            }
            // Flange for the y=400 port, from y=400 in to y=380; quads 16 to 23.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 192] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 1 + 192] = (400);
                vectorsb[i * 12 + 2 + 192] = (Math.sin(start) * 20) + 200;

                vectorsb[i * 12 + 3 + 192] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 4 + 192] = (380);
                vectorsb[i * 12 + 5 + 192] = (Math.sin(start) * 40) + 200;

                vectorsb[i * 12 + 6 + 192] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 7 + 192] = (380);
                vectorsb[i * 12 + 8 + 192] = (Math.sin(ende) * 40) + 200;

                vectorsb[i * 12 + 9 + 192] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 10 + 192] = (400);
                vectorsb[i * 12 + 11 + 192] = (Math.sin(ende) * 20) + 200;

                pnamesb[i + 16] = "doorside.gif";
            }
            // Flange for the y=0 port, from y=0 out to y=20; quads 24 to 31 at offset 288.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 288] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 1 + 288] = (0);
                vectorsb[i * 12 + 2 + 288] = (Math.sin(start) * 20) + 200;

                vectorsb[i * 12 + 3 + 288] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 4 + 288] = (20);
                vectorsb[i * 12 + 5 + 288] = (Math.sin(start) * 40) + 200;

                vectorsb[i * 12 + 6 + 288] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 7 + 288] = (20);
                vectorsb[i * 12 + 8 + 288] = (Math.sin(ende) * 40) + 200;

                vectorsb[i * 12 + 9 + 288] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 10 + 288] = (0);
                vectorsb[i * 12 + 11 + 288] = (Math.sin(ende) * 20) + 200;

                pnamesb[i + 24] = "doorside.gif";
            }
            // Tube along x, quads 32 to 39 at offset 384, shaped exactly like the typ 1 tube wall.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 384] = 20;
                vectorsb[i * 12 + 1 + 384] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 2 + 384] = (Math.sin(start) * 40) + 200;
                vectorsb[i * 12 + 3 + 384] = 380;
                vectorsb[i * 12 + 4 + 384] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 5 + 384] = (Math.sin(start) * 40) + 200;
                vectorsb[i * 12 + 6 + 384] = 380;
                vectorsb[i * 12 + 7 + 384] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 8 + 384] = (Math.sin(ende) * 40) + 200;
                vectorsb[i * 12 + 9 + 384] = 20;
                vectorsb[i * 12 +10+ 384] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 11 + 384] = (Math.sin(ende) * 40) + 200;
                pnamesb[i + 32] = "side.gif";
            }
            // Tube along y from y=20 to y=380, quads 40 to 47 at offset 480. Its radius is 40.1
            // instead of 40, so the two walls have slightly different radii where they cross.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 480] = (Math.cos(start) * 40.1f) + 200;
                vectorsb[i * 12 + 1 + 480] = 20;
                vectorsb[i * 12 + 2 + 480] = (Math.sin(start) * 40.1f) + 200;
                vectorsb[i * 12 + 3 + 480] = (Math.cos(start) * 40.1f) + 200;
                vectorsb[i * 12 + 4 + 480] = 380;
                vectorsb[i * 12 + 5 + 480] = (Math.sin(start) * 40.1f) + 200;
                vectorsb[i * 12 + 6 + 480] = (Math.cos(ende) * 40.1f) + 200;
                vectorsb[i * 12 + 7 + 480] = 380;
                vectorsb[i * 12 + 8 + 480] = (Math.sin(ende) * 40.1f) + 200;
                vectorsb[i * 12 + 9 + 480] = (Math.cos(ende) * 40.1f) + 200;
                vectorsb[i * 12 +10+ 480] = 20;
                vectorsb[i * 12 + 11 + 480] = (Math.sin(ende) * 40.1f) + 200;
                pnamesb[i + 40] = "side.gif";
            }
        } else if (this.typ == 3) {
            // 48 triangles = 6 ports × 8; 72 quads = 6 flanges × 8 + 3 tube walls × 8.
            tris = 48;
            vectorsa = new double[tris * 9];
            pnamesa = new String[tris];
            quads = 72;
            vectorsb = new double[quads * 12];
            pnamesb = new String[quads];

            double start, ende;
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0] = 0;
                vectorsa[i * 9 + 1] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 2] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3] = 0;
                vectorsa[i * 9 + 4] = 200;
                vectorsa[i * 9 + 5] = 200;
                vectorsa[i * 9 + 6] = 0;
                vectorsa[i * 9 + 7] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 8] = (Math.sin(ende) * 20) + 200;
                pnamesa[i] = "door.gif";
            }

            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0 + 72] = 400;
                vectorsa[i * 9 + 1 + 72] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 2 + 72] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3 + 72] = 400;
                vectorsa[i * 9 + 4 + 72] = 200;
                vectorsa[i * 9 + 5 + 72] = 200;
                vectorsa[i * 9 + 6 + 72] = 400;
                vectorsa[i * 9 + 7 + 72] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 8 + 72] = (Math.sin(ende) * 20) + 200;
                pnamesa[8 + i] = "door.gif";
            }
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0 + 144] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 1 + 144] = (400);
                vectorsa[i * 9 + 2 + 144] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3 + 144] = (200);
                vectorsa[i * 9 + 4 + 144] = 400;
                vectorsa[i * 9 + 5 + 144] = +200;
                vectorsa[i * 9 + 6 + 144] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 7 + 144] = (400);
                vectorsa[i * 9 + 8 + 144] = (Math.sin(ende) * 20) + 200;
                pnamesa[16 + i] = "door.gif";
            }
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0 + 216] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 1 + 216] = (0);
                vectorsa[i * 9 + 2 + 216] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3 + 216] = (200);
                vectorsa[i * 9 + 4 + 216] = 0;
                vectorsa[i * 9 + 5 + 216] = +200;
                vectorsa[i * 9 + 6 + 216] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 7 + 216] = (0);
                vectorsa[i * 9 + 8 + 216] = (Math.sin(ende) * 20) + 200;
                pnamesa[24 + i] = "door.gif";
            }
            // Port at z=0 with its circle in x and y, offset 288 = 32 × 9.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0 + 288] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 1 + 288] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 2 + 288] = (0);
                vectorsa[i * 9 + 3 + 288] = (200);
                vectorsa[i * 9 + 4 + 288] = 200;
                vectorsa[i * 9 + 5 + 288] = +0;
                vectorsa[i * 9 + 6 + 288] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 7 + 288] = (Math.sin(ende) * 20) + 200;
                vectorsa[i * 9 + 8 + 288] = (0);
                pnamesa[32 + i] = "door.gif";
            }
            // Port at z=400, offset 360 = 40 × 9, triangles 40 to 47.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0 + 360] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 1 + 360] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 2 + 360] = (400);
                vectorsa[i * 9 + 3 + 360] = (200);
                vectorsa[i * 9 + 4 + 360] = 200;
                vectorsa[i * 9 + 5 + 360] = +400;
                vectorsa[i * 9 + 6 + 360] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 7 + 360] = (Math.sin(ende) * 20) + 200;
                vectorsa[i * 9 + 8 + 360] = (400);
                pnamesa[40 + i] = "door.gif";
            }

            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0] = 0;
                vectorsb[i * 12 + 1] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 2] = (Math.sin(start) * 20) + 200;
                vectorsb[i * 12 + 3] = 20;
                vectorsb[i * 12 + 4] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 5] = (Math.sin(start) * 40) + 200;
                vectorsb[i * 12 + 6] = 20;
                vectorsb[i * 12 + 7] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 8] = (Math.sin(ende) * 40) + 200;
                vectorsb[i * 12 + 9] = 0;
                vectorsb[i * 12 + 10] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 11] = (Math.sin(ende) * 20) + 200;

                pnamesb[i] = "doorside.gif";
            }
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 96] = 400;
                vectorsb[i * 12 + 1 + 96] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 2 + 96] = (Math.sin(start) * 20) + 200;

                vectorsb[i * 12 + 3 + 96] = 380;
                vectorsb[i * 12 + 4 + 96] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 5 + 96] = (Math.sin(start) * 40) + 200;

                vectorsb[i * 12 + 6 + 96] = 380;
                vectorsb[i * 12 + 7 + 96] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 8 + 96] = (Math.sin(ende) * 40) + 200;

                vectorsb[i * 12 + 9 + 96] = 400;
                vectorsb[i * 12 + 10 + 96] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 11 + 96] = (Math.sin(ende) * 20) + 200;

                pnamesb[i + 8] = "doorside.gif";
            }
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 192] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 1 + 192] = (400);
                vectorsb[i * 12 + 2 + 192] = (Math.sin(start) * 20) + 200;

                vectorsb[i * 12 + 3 + 192] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 4 + 192] = (380);
                vectorsb[i * 12 + 5 + 192] = (Math.sin(start) * 40) + 200;

                vectorsb[i * 12 + 6 + 192] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 7 + 192] = (380);
                vectorsb[i * 12 + 8 + 192] = (Math.sin(ende) * 40) + 200;

                vectorsb[i * 12 + 9 + 192] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 10 + 192] = (400);
                vectorsb[i * 12 + 11 + 192] = (Math.sin(ende) * 20) + 200;

                pnamesb[i + 16] = "doorside.gif";
            }
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 288] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 1 + 288] = (0);
                vectorsb[i * 12 + 2 + 288] = (Math.sin(start) * 20) + 200;

                vectorsb[i * 12 + 3 + 288] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 4 + 288] = (20);
                vectorsb[i * 12 + 5 + 288] = (Math.sin(start) * 40) + 200;

                vectorsb[i * 12 + 6 + 288] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 7 + 288] = (20);
                vectorsb[i * 12 + 8 + 288] = (Math.sin(ende) * 40) + 200;

                vectorsb[i * 12 + 9 + 288] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 10 + 288] = (0);
                vectorsb[i * 12 + 11 + 288] = (Math.sin(ende) * 20) + 200;

                pnamesb[i + 24] = "doorside.gif";
            }
            // Flange for the z=0 port, z from 0 out to 20; quads 32 to 39 at offset 384.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 384] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 1 + 384] = (Math.sin(start) * 20) + 200;
                vectorsb[i * 12 + 2 + 384] = (0);

                vectorsb[i * 12 + 3 + 384] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 4 + 384] = (Math.sin(start) * 40) + 200;
                vectorsb[i * 12 + 5 + 384] = (20);

                vectorsb[i * 12 + 6 + 384] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 7 + 384] = (Math.sin(ende) * 40) + 200;
                vectorsb[i * 12 + 8 + 384] = (20);

                vectorsb[i * 12 + 9 + 384] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 10 + 384] = (Math.sin(ende) * 20) + 200;
                vectorsb[i * 12 + 11 + 384] = (0);
                pnamesb[i + 32] = "doorside.gif";
            }
            // Flange for the z=400 port, z from 400 in to 380; quads 40 to 47 at offset 480.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 480] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 1 + 480] = (Math.sin(start) * 20) + 200;
                vectorsb[i * 12 + 2 + 480] = (400);

                vectorsb[i * 12 + 3 + 480] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 4 + 480] = (Math.sin(start) * 40) + 200;
                vectorsb[i * 12 + 5 + 480] = (380);

                vectorsb[i * 12 + 6 + 480] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 7 + 480] = (Math.sin(ende) * 40) + 200;
                vectorsb[i * 12 + 8 + 480] = (380);

                vectorsb[i * 12 + 9 + 480] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 10 + 480] = (Math.sin(ende) * 20) + 200;
                vectorsb[i * 12 + 11 + 480] = (400);
                pnamesb[i + 40] = "doorside.gif";
            }
            // The three tube walls follow: along x at radius 40 (quads 48 to 55), along y at 40.1
            // (56 to 63) and along z at 40.2 (64 to 71).
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 576] = 20;
                vectorsb[i * 12 + 1 + 576] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 2 + 576] = (Math.sin(start) * 40) + 200;
                vectorsb[i * 12 + 3 + 576] = 380;
                vectorsb[i * 12 + 4 + 576] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 5 + 576] = (Math.sin(start) * 40) + 200;
                vectorsb[i * 12 + 6 + 576] = 380;
                vectorsb[i * 12 + 7 + 576] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 8 + 576] = (Math.sin(ende) * 40) + 200;
                vectorsb[i * 12 + 9 + 576] = 20;
                vectorsb[i * 12 +10+ 576] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 11 + 576] = (Math.sin(ende) * 40) + 200;
                pnamesb[i + 48] = "side.gif";
            }
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 672] = (Math.cos(start) * 40.1f) + 200;
                vectorsb[i * 12 + 1 + 672] = 20;
                vectorsb[i * 12 + 2 + 672] = (Math.sin(start) * 40.1f) + 200;
                vectorsb[i * 12 + 3 + 672] = (Math.cos(start) * 40.1f) + 200;
                vectorsb[i * 12 + 4 + 672] = 380;
                vectorsb[i * 12 + 5 + 672] = (Math.sin(start) * 40.1f) + 200;
                vectorsb[i * 12 + 6 + 672] = (Math.cos(ende) * 40.1f) + 200;
                vectorsb[i * 12 + 7 + 672] = 380;
                vectorsb[i * 12 + 8 + 672] = (Math.sin(ende) * 40.1f) + 200;
                vectorsb[i * 12 + 9 + 672] = (Math.cos(ende) * 40.1f) + 200;
                vectorsb[i * 12 +10+ 672] = 20;
                vectorsb[i * 12 + 11 + 672] = (Math.sin(ende) * 40.1f) + 200;
                pnamesb[i + 56] = "side.gif";
            }
            // The z tube starts at offset 768 = 64 × 12 and ends at index 863, the last of the 864
            // values in vectorsb.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0 + 768] = (Math.cos(start) * 40.2f) + 200;
                vectorsb[i * 12 + 1 + 768] = (Math.sin(start) * 40.2f) + 200;
                vectorsb[i * 12 + 2 + 768] = 20;
                vectorsb[i * 12 + 3 + 768] = (Math.cos(start) * 40.2f) + 200;
                vectorsb[i * 12 + 4 + 768] = (Math.sin(start) * 40.2f) + 200;
                vectorsb[i * 12 + 5 + 768] = 380;
                vectorsb[i * 12 + 6 + 768] = (Math.cos(ende) * 40.2f) + 200;
                vectorsb[i * 12 + 7 + 768] = (Math.sin(ende) * 40.2f) + 200;
                vectorsb[i * 12 + 8 + 768] = 380;
                vectorsb[i * 12 + 9 + 768] = (Math.cos(ende) * 40.2f) + 200;
                vectorsb[i * 12 + 10 + 768] = (Math.sin(ende) * 40.2f) + 200;
                vectorsb[i * 12 + 11 + 768] = 20;
                pnamesb[i + 64] = "side.gif";
            }
        } else if (this.typ == 4) {
            tris = 8;
            vectorsa = new double[tris * 9];
            pnamesa = new String[tris];
            // 14 quads: the 8 flange quads, then the four long box faces (quads 8 to 11) and the
            // two end faces (12 and 13).
            quads = (8+4+2);
            vectorsb = new double[quads * 12];
            pnamesb = new String[quads];

            double start, ende;
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0] = 0;
                vectorsa[i * 9 + 1] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 2] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3] = 0;
                vectorsa[i * 9 + 4] = 200;
                vectorsa[i * 9 + 5] = 200;
                vectorsa[i * 9 + 6] = 0;
                vectorsa[i * 9 + 7] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 8] = (Math.sin(ende) * 20) + 200;
                pnamesa[i] = "door.gif";
            }
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsb[i * 12 + 0] = 0;
                vectorsb[i * 12 + 1] = (Math.cos(start) * 20) + 200;
                vectorsb[i * 12 + 2] = (Math.sin(start) * 20) + 200;
                vectorsb[i * 12 + 3] = 20;
                vectorsb[i * 12 + 4] = (Math.cos(start) * 40) + 200;
                vectorsb[i * 12 + 5] = (Math.sin(start) * 40) + 200;
                vectorsb[i * 12 + 6] = 20;
                vectorsb[i * 12 + 7] = (Math.cos(ende) * 40) + 200;
                vectorsb[i * 12 + 8] = (Math.sin(ende) * 40) + 200;
                vectorsb[i * 12 + 9] = 0;
                vectorsb[i * 12 + 10] = (Math.cos(ende) * 20) + 200;
                vectorsb[i * 12 + 11] = (Math.sin(ende) * 20) + 200;
                pnamesb[i] = "doorside.gif";
            }


            // Quad 8 is the box face in the plane z=0, with corners at x 20 and 400 and y 0 and
            // 400.
            vectorsb[8 * 12 + 0 ] = 20;
            vectorsb[8 * 12 + 1 ] = 0;
            vectorsb[8 * 12 + 2 ] = 0;

            vectorsb[8 * 12 + 3 ] = 400;
            vectorsb[8 * 12 + 4 ] = 0;
            vectorsb[8 * 12 + 5 ] = 0;

            vectorsb[8 * 12 + 6 ] = 400;
            vectorsb[8 * 12 + 7 ] = 400;
            vectorsb[8 * 12 + 8 ] = 0;

            vectorsb[8 * 12 + 9 ] = 20;
            vectorsb[8 * 12 + 10] = 400;
            vectorsb[8 * 12 + 11] = 0;

            pnamesb[8] = "lab.gif";

            // Quad 9 is the opposite long face, in the plane z=400.
            vectorsb[9 * 12 + 0 ] = 20;
            vectorsb[9 * 12 + 1 ] = 0;
            vectorsb[9 * 12 + 2 ] = 400;

            vectorsb[9 * 12 + 3 ] = 400;
            vectorsb[9 * 12 + 4 ] = 0;
            vectorsb[9 * 12 + 5 ] = 400;

            vectorsb[9 * 12 + 6 ] = 400;
            vectorsb[9 * 12 + 7 ] = 400;
            vectorsb[9 * 12 + 8 ] = 400;

            vectorsb[9 * 12 + 9 ] = 20;
            vectorsb[9 * 12 + 10] = 400;
            vectorsb[9 * 12 + 11] = 400;

            pnamesb[9] = "lab.gif";


            // Quad 10 lies in the plane y=0, spanning x 20 to 400 and z 0 to 400.
            vectorsb[10 * 12 + 0 ] = 20;
            vectorsb[10 * 12 + 1 ] = 0;
            vectorsb[10 * 12 + 2 ] = 0;

            vectorsb[10 * 12 + 3 ] = 400;
            vectorsb[10 * 12 + 4 ] = 0;
            vectorsb[10 * 12 + 5 ] = 0;

            vectorsb[10 * 12 + 6 ] = 400;
            vectorsb[10 * 12 + 7 ] = 0;
            vectorsb[10 * 12 + 8 ] = 400;

            vectorsb[10 * 12 + 9 ] = 20;
            vectorsb[10 * 12 + 10] = 0;
            vectorsb[10 * 12 + 11] = 400;

            pnamesb[10] = "lab.gif";

            // Quad 11 is its opposite face at y=400.
            vectorsb[11 * 12 + 0 ] = 20;
            vectorsb[11 * 12 + 1 ] = 400;
            vectorsb[11 * 12 + 2 ] = 0;

            vectorsb[11 * 12 + 3 ] = 400;
            vectorsb[11 * 12 + 4 ] = 400;
            vectorsb[11 * 12 + 5 ] = 0;

            vectorsb[11 * 12 + 6 ] = 400;
            vectorsb[11 * 12 + 7 ] = 400;
            vectorsb[11 * 12 + 8 ] = 400;

            vectorsb[11 * 12 + 9 ] = 20;
            vectorsb[11 * 12 + 10] = 400;
            vectorsb[11 * 12 + 11] = 400;

            pnamesb[11] = "lab.gif";

            // Quad 12 is the end face at x=20, the same plane as the flange's outer rim, which has
            // radius 40 around (200,200).
            vectorsb[12 * 12 + 0 ] = 20;
            vectorsb[12 * 12 + 1 ] = 0;
            vectorsb[12 * 12 + 2 ] = 0;

            vectorsb[12 * 12 + 3 ] = 20;
            vectorsb[12 * 12 + 4 ] = 400;
            vectorsb[12 * 12 + 5 ] = 0;

            vectorsb[12 * 12 + 6 ] = 20;
            vectorsb[12 * 12 + 7 ] = 400;
            vectorsb[12 * 12 + 8 ] = 400;

            vectorsb[12 * 12 + 9 ] = 20;
            vectorsb[12 * 12 + 10] = 0;
            vectorsb[12 * 12 + 11] = 400;

            pnamesb[12] = "lab.gif";

            // Quad 13 is the far end face at x=400; this end has no port.
            vectorsb[13 * 12 + 0 ] = 400;
            vectorsb[13 * 12 + 1 ] = 0;
            vectorsb[13 * 12 + 2 ] = 0;

            vectorsb[13 * 12 + 3 ] = 400;
            vectorsb[13 * 12 + 4 ] = 400;
            vectorsb[13 * 12 + 5 ] = 0;

            vectorsb[13 * 12 + 6 ] = 400;
            vectorsb[13 * 12 + 7 ] = 400;
            vectorsb[13 * 12 + 8 ] = 400;

            vectorsb[13 * 12 + 9 ] = 400;
            vectorsb[13 * 12 + 10] = 0;
            vectorsb[13 * 12 + 11] = 400;


            pnamesb[13] = "lab.gif";

        } else if (this.typ == 5) {
            tris = 8;
            vectorsa = new double[tris * 9];
            pnamesa = new String[tris];
            // 15 quads: 6 faces of a box between x=20 and x=30, 6 of a box between x=370 and
            // x=400, and 3 panels.
            quads = (8+1+6);
            vectorsb = new double[quads * 12];
            pnamesb = new String[quads];

            double start, ende;
            // Unlike the other types, this fan is not flat. Its rim lies at x=20 with radius 20
            // and its centre vertex at x=0, so it forms a low cone pointing to -x. getDock still
            // reads vertex 0, a rim point.
            for (int i = 0; i < 8; i++) {
                start = ((i) / 8f) * Math.PI * 2;
                ende = ((i + 1) / 8f) * Math.PI * 2;

                vectorsa[i * 9 + 0] = 20;
                vectorsa[i * 9 + 1] = (Math.cos(start) * 20) + 200;
                vectorsa[i * 9 + 2] = (Math.sin(start) * 20) + 200;
                vectorsa[i * 9 + 3] = 0;
                vectorsa[i * 9 + 4] = 200;
                vectorsa[i * 9 + 5] = 200;
                vectorsa[i * 9 + 6] = 20;
                vectorsa[i * 9 + 7] = (Math.cos(ende) * 20) + 200;
                vectorsa[i * 9 + 8] = (Math.sin(ende) * 20) + 200;
                pnamesa[i] = "door.gif";
            }



            // Quads 0 and 1 are the x=20 and x=30 faces of the first box, each a 100 × 100 square
            // over y and z from 150 to 250.
            vectorsb[0 * 12 + 0 ] = 20;
            vectorsb[0 * 12 + 1 ] = 150;
            vectorsb[0 * 12 + 2 ] = 150;

            vectorsb[0 * 12 + 3 ] = 20;
            vectorsb[0 * 12 + 4 ] = 250;
            vectorsb[0 * 12 + 5 ] = 150;

            vectorsb[0 * 12 + 6 ] = 20;
            vectorsb[0 * 12 + 7 ] = 250;
            vectorsb[0 * 12 + 8 ] = 250;

            vectorsb[0 * 12 + 9 ] = 20;
            vectorsb[0 * 12 + 10] = 150;
            vectorsb[0 * 12 + 11] = 250;

            pnamesb[0] = "box.gif";

            vectorsb[1 * 12 + 0 ] = 30;
            vectorsb[1 * 12 + 1 ] = 150;
            vectorsb[1 * 12 + 2 ] = 150;

            vectorsb[1 * 12 + 3 ] = 30;
            vectorsb[1 * 12 + 4 ] = 250;
            vectorsb[1 * 12 + 5 ] = 150;

            vectorsb[1 * 12 + 6 ] = 30;
            vectorsb[1 * 12 + 7 ] = 250;
            vectorsb[1 * 12 + 8 ] = 250;

            vectorsb[1 * 12 + 9 ] = 30;
            vectorsb[1 * 12 + 10] = 150;
            vectorsb[1 * 12 + 11] = 250;

            pnamesb[1] = "box.gif";


            // Quads 2 to 5 close the first box with faces at z=150, z=250, y=150 and y=250, each
            // running from x=20 to x=30.
            vectorsb[2 * 12 + 0 ] = 20;
            vectorsb[2 * 12 + 1 ] = 150;
            vectorsb[2 * 12 + 2 ] = 150;

            vectorsb[2 * 12 + 3 ] = 30;
            vectorsb[2 * 12 + 4 ] = 150;
            vectorsb[2 * 12 + 5 ] = 150;

            vectorsb[2 * 12 + 6 ] = 30;
            vectorsb[2 * 12 + 7 ] = 250;
            vectorsb[2 * 12 + 8 ] = 150;

            vectorsb[2 * 12 + 9 ] = 20;
            vectorsb[2 * 12 + 10] = 250;
            vectorsb[2 * 12 + 11] = 150;

            pnamesb[2] = "box2.gif";

            vectorsb[3 * 12 + 0 ] = 20;
            vectorsb[3 * 12 + 1 ] = 150;
            vectorsb[3 * 12 + 2 ] = 250;

            vectorsb[3 * 12 + 3 ] = 30;
            vectorsb[3 * 12 + 4 ] = 150;
            vectorsb[3 * 12 + 5 ] = 250;

            vectorsb[3 * 12 + 6 ] = 30;
            vectorsb[3 * 12 + 7 ] = 250;
            vectorsb[3 * 12 + 8 ] = 250;

            vectorsb[3 * 12 + 9 ] = 20;
            vectorsb[3 * 12 + 10] = 250;
            vectorsb[3 * 12 + 11] = 250;

            pnamesb[3] = "box2.gif";


            vectorsb[4 * 12 + 0 ] = 20;
            vectorsb[4 * 12 + 1 ] = 150;
            vectorsb[4 * 12 + 2 ] = 150;

            vectorsb[4 * 12 + 3 ] = 30;
            vectorsb[4 * 12 + 4 ] = 150;
            vectorsb[4 * 12 + 5 ] = 150;

            vectorsb[4 * 12 + 6 ] = 30;
            vectorsb[4 * 12 + 7 ] = 150;
            vectorsb[4 * 12 + 8 ] = 250;

            vectorsb[4 * 12 + 9 ] = 20;
            vectorsb[4 * 12 + 10] = 150;
            vectorsb[4 * 12 + 11] = 250;

            pnamesb[4] = "box2.gif";

            vectorsb[5 * 12 + 0 ] = 20;
            vectorsb[5 * 12 + 1 ] = 250;
            vectorsb[5 * 12 + 2 ] = 150;

            vectorsb[5 * 12 + 3 ] = 30;
            vectorsb[5 * 12 + 4 ] = 250;
            vectorsb[5 * 12 + 5 ] = 150;

            vectorsb[5 * 12 + 6 ] = 30;
            vectorsb[5 * 12 + 7 ] = 250;
            vectorsb[5 * 12 + 8 ] = 250;

            vectorsb[5 * 12 + 9 ] = 20;
            vectorsb[5 * 12 + 10] = 250;
            vectorsb[5 * 12 + 11] = 250;

            pnamesb[5] = "box2.gif";


            // Quads 6 to 11 build the second box the same way between x=370 and x=400. Quads 6 and
            // 7 are its x faces.
            vectorsb[6 * 12 + 0 ] = 400;
            vectorsb[6 * 12 + 1 ] = 150;
            vectorsb[6 * 12 + 2 ] = 150;

            vectorsb[6 * 12 + 3 ] = 400;
            vectorsb[6 * 12 + 4 ] = 250;
            vectorsb[6 * 12 + 5 ] = 150;

            vectorsb[6 * 12 + 6 ] = 400;
            vectorsb[6 * 12 + 7 ] = 250;
            vectorsb[6 * 12 + 8 ] = 250;

            vectorsb[6 * 12 + 9 ] = 400;
            vectorsb[6 * 12 + 10] = 150;
            vectorsb[6 * 12 + 11] = 250;

            pnamesb[6] = "box.gif";

            vectorsb[7 * 12 + 0 ] = 370;
            vectorsb[7 * 12 + 1 ] = 150;
            vectorsb[7 * 12 + 2 ] = 150;

            vectorsb[7 * 12 + 3 ] = 370;
            vectorsb[7 * 12 + 4 ] = 250;
            vectorsb[7 * 12 + 5 ] = 150;

            vectorsb[7 * 12 + 6 ] = 370;
            vectorsb[7 * 12 + 7 ] = 250;
            vectorsb[7 * 12 + 8 ] = 250;

            vectorsb[7 * 12 + 9 ] = 370;
            vectorsb[7 * 12 + 10] = 150;
            vectorsb[7 * 12 + 11] = 250;

            pnamesb[7] = "box.gif";


            // Quads 8 to 11 are the second box's four side faces, matching quads 2 to 5 of the
            // first box.
            vectorsb[8 * 12 + 0 ] = 400;
            vectorsb[8 * 12 + 1 ] = 150;
            vectorsb[8 * 12 + 2 ] = 150;

            vectorsb[8 * 12 + 3 ] = 370;
            vectorsb[8 * 12 + 4 ] = 150;
            vectorsb[8 * 12 + 5 ] = 150;

            vectorsb[8 * 12 + 6 ] = 370;
            vectorsb[8 * 12 + 7 ] = 250;
            vectorsb[8 * 12 + 8 ] = 150;

            vectorsb[8 * 12 + 9 ] = 400;
            vectorsb[8 * 12 + 10] = 250;
            vectorsb[8 * 12 + 11] = 150;

            pnamesb[8] = "box2.gif";

            vectorsb[9 * 12 + 0 ] = 400;
            vectorsb[9 * 12 + 1 ] = 150;
            vectorsb[9 * 12 + 2 ] = 250;

            vectorsb[9 * 12 + 3 ] = 370;
            vectorsb[9 * 12 + 4 ] = 150;
            vectorsb[9 * 12 + 5 ] = 250;

            vectorsb[9 * 12 + 6 ] = 370;
            vectorsb[9 * 12 + 7 ] = 250;
            vectorsb[9 * 12 + 8 ] = 250;

            vectorsb[9 * 12 + 9 ] = 400;
            vectorsb[9 * 12 + 10] = 250;
            vectorsb[9 * 12 + 11] = 250;

            pnamesb[9] = "box2.gif";


            vectorsb[10 * 12 + 0 ] = 400;
            vectorsb[10 * 12 + 1 ] = 150;
            vectorsb[10 * 12 + 2 ] = 150;

            vectorsb[10 * 12 + 3 ] = 370;
            vectorsb[10 * 12 + 4 ] = 150;
            vectorsb[10 * 12 + 5 ] = 150;

            vectorsb[10 * 12 + 6 ] = 370;
            vectorsb[10 * 12 + 7 ] = 150;
            vectorsb[10 * 12 + 8 ] = 250;

            vectorsb[10 * 12 + 9 ] = 400;
            vectorsb[10 * 12 + 10] = 150;
            vectorsb[10 * 12 + 11] = 250;

            pnamesb[10] = "box2.gif";

            vectorsb[11 * 12 + 0 ] = 400;
            vectorsb[11 * 12 + 1 ] = 250;
            vectorsb[11 * 12 + 2 ] = 150;

            vectorsb[11 * 12 + 3 ] = 370;
            vectorsb[11 * 12 + 4 ] = 250;
            vectorsb[11 * 12 + 5 ] = 150;

            vectorsb[11 * 12 + 6 ] = 370;
            vectorsb[11 * 12 + 7 ] = 250;
            vectorsb[11 * 12 + 8 ] = 250;

            vectorsb[11 * 12 + 9 ] = 400;
            vectorsb[11 * 12 + 10] = 250;
            vectorsb[11 * 12 + 11] = 250;

            pnamesb[11] = "box2.gif";


            // Quads 12 to 14 are three parallel panels in the planes z=170, 200 and 230. Each
            // spans x 30 to 370 and y 170 to 230, running from the inner face of one box to the
            // other.
            vectorsb[12 * 12 + 0 ] = 30;
            vectorsb[12 * 12 + 1 ] = 170;
            vectorsb[12 * 12 + 2 ] = 170;

            vectorsb[12 * 12 + 3 ] = 370;
            vectorsb[12 * 12 + 4 ] = 170;
            vectorsb[12 * 12 + 5 ] = 170;

            vectorsb[12 * 12 + 6 ] = 370;
            vectorsb[12 * 12 + 7 ] = 230;
            vectorsb[12 * 12 + 8 ] = 170;

            vectorsb[12 * 12 + 9 ] = 30;
            vectorsb[12 * 12 + 10] = 230;
            vectorsb[12 * 12 + 11] = 170;

            pnamesb[12] = "solar.gif";

            vectorsb[13 * 12 + 0 ] = 30;
            vectorsb[13 * 12 + 1 ] = 170;
            vectorsb[13 * 12 + 2 ] = 200;

            vectorsb[13 * 12 + 3 ] = 370;
            vectorsb[13 * 12 + 4 ] = 170;
            vectorsb[13 * 12 + 5 ] = 200;

            vectorsb[13 * 12 + 6 ] = 370;
            vectorsb[13 * 12 + 7 ] = 230;
            vectorsb[13 * 12 + 8 ] = 200;

            vectorsb[13 * 12 + 9 ] = 30;
            vectorsb[13 * 12 + 10] = 230;
            vectorsb[13 * 12 + 11] = 200;

            pnamesb[13] = "solar.gif";

            vectorsb[14 * 12 + 0 ] = 30;
            vectorsb[14 * 12 + 1 ] = 170;
            vectorsb[14 * 12 + 2 ] = 230;

            vectorsb[14 * 12 + 3 ] = 370;
            vectorsb[14 * 12 + 4 ] = 170;
            vectorsb[14 * 12 + 5 ] = 230;

            vectorsb[14 * 12 + 6 ] = 370;
            vectorsb[14 * 12 + 7 ] = 230;
            vectorsb[14 * 12 + 8 ] = 230;

            vectorsb[14 * 12 + 9 ] = 30;
            vectorsb[14 * 12 + 10] = 230;
            vectorsb[14 * 12 + 11] = 230;

            pnamesb[14] = "solar.gif";
        }
        // Shifts the layout so the cube centre (200,200,200) becomes the origin that rotate turns
        // about; a port built at x=0 ends up at x=-200. For an unknown typ tris is 0, so the loop
        // does not run.
        for (int i = 0; i < tris * 9; i++)
            vectorsa[i] = vectorsa[i] - 200;

        // The same shift for every quad corner; quads is 0 for an unknown typ.
        for (int i = 0; i < quads * 12; i++)
            vectorsb[i] = vectorsb[i] - 200;

        // The craft mesh is only built when pluscraft is 1 (or 2, turned into 1 above). Otherwise
        // trisc stays 0 and vectorsc stays null. rotate skips it because of the trisc loop bound,
        // but moveround reads vectorsc unconditionally and so requires a craft.
        if (this.pluscraft == 1) {
            double start, ende;
            // 16 triangles: 8 for the cone's side and 8 for its flat cap.
            trisc = (8)*2;
            vectorsc = new double[trisc * 9];
            pnamesc = new String[trisc];
            // Side triangles run from rim points at x=500 with radius 100 to the apex
            // (400,200,200). After centring the apex is (200,0,0), the centre of the shell's +x
            // end, and the rim lies at x=300.
            for (int i = 0; i < 8; i++) {
                // The -π/8 offset centres segment i on angle i·π/4. Segment 0 spans -22.5° to
                // 22.5° around +y, segment 2 is centred on +z, 4 on -y and 6 on -z. moveround's
                // fixed indices depend on this.
                start = -Math.PI/8 + ((i) / 8f) * Math.PI * 2;
                ende = -Math.PI/8 + ((i + 1) / 8f) * Math.PI * 2;
                vectorsc[i * 9 + 0] = 200 + 300;
                vectorsc[i * 9 + 1] = 200 + (Math.cos(start) * 100);
                vectorsc[i * 9 + 2] = 200 + (Math.sin(start) * 100);
                vectorsc[i * 9 + 3] = 200 + 200;
                vectorsc[i * 9 + 4] = 200 + 0;
                vectorsc[i * 9 + 5] = 200 + 0;
                vectorsc[i * 9 + 6] = 200 + 300;
                vectorsc[i * 9 + 7] = 200 + (Math.cos(ende) * 100);
                vectorsc[i * 9 + 8] = 200 + (Math.sin(ende) * 100);
                pnamesc[i] = "craftside.gif";
            }

            // Cap fan at x=500 around (500,200,200). Its centre vertex is stored at
            // vectorsc[75..77] (triangle 8, vertex 1), which moveround and moveround2 read as the
            // cap centre.
            for (int i = 0; i < 8; i++) {
                start = -Math.PI/8 + ((i) / 8f) * Math.PI * 2;
                ende = -Math.PI/8 + ((i + 1) / 8f) * Math.PI * 2;

                vectorsc[i * 9 + 0 + 72] = 200 + 300;
                vectorsc[i * 9 + 1 + 72] = 200 + (Math.cos(start) * 100);
                vectorsc[i * 9 + 2 + 72] = 200 + (Math.sin(start) * 100);
                vectorsc[i * 9 + 3 + 72] = 200 + 300;
                vectorsc[i * 9 + 4 + 72] = 200;
                vectorsc[i * 9 + 5 + 72] = 200;
                vectorsc[i * 9 + 6 + 72] = 200 + 300;
                vectorsc[i * 9 + 7 + 72] = 200 + (Math.cos(ende) * 100);
                vectorsc[i * 9 + 8 + 72] = 200 + (Math.sin(ende) * 100);
                pnamesc[i + 8] = "nospeed.gif";
            }
            // Centres the craft in the same frame as the shell, so the cap centre reads (300,0,0)
            // afterwards.
            for (int i = 0; i < trisc * 9; i++)
                vectorsc[i] = vectorsc[i] - 200;
        }
        // Must come after the craft is built and centred, because moveround2 reads vectorsc.
        if (rot)
            moveround2();
    }

    /**
     * Turns every vertex of shell and craft in place about an axis through the origin; turns
     * compose, so repeated calls accumulate orientation. The matrix is the standard axis-angle
     * matrix with its sine terms negated, i.e. its transpose, so points turn by -alpha under the
     * right-hand rule. For example, axis (0,0,1) with alpha π/2 sends (1,0,0) to (0,-1,0).
     */
    void rotate(double x, double y, double z, double alpha) {
        // Normalises the axis so its length does not scale the turn. A zero-length axis makes
        // betrag 0 and every matrix entry NaN.
        double betrag = Math.sqrt(x * x + y * y + z * z);
        x = x / betrag;
        y = y / betrag;
        z = z / betrag;
        // Each diagonal entry reduces to cos(alpha) + (1 - cos(alpha))·u² for that axis component
        // u; cos and sin are recomputed for each entry.
        drehmat[0][0] = 1 - (y * y + z * z) * (1 - Math.cos(alpha));
        drehmat[0][1] = x * y * (1 - Math.cos(alpha)) + z * Math.sin(alpha);
        drehmat[0][2] = x * z * (1 - Math.cos(alpha)) - y * Math.sin(alpha);
        drehmat[1][0] = x * y * (1 - Math.cos(alpha)) - z * Math.sin(alpha);
        drehmat[1][1] = 1 - (x * x + z * z) * (1 - Math.cos(alpha));
        drehmat[1][2] = y * z * (1 - Math.cos(alpha)) + x * Math.sin(alpha);
        drehmat[2][0] = x * z * (1 - Math.cos(alpha)) + y * Math.sin(alpha);
        drehmat[2][1] = y * z * (1 - Math.cos(alpha)) - x * Math.sin(alpha);
        drehmat[2][2] = 1 - (x * x + y * y) * (1 - Math.cos(alpha));

        // q accumulates one matrix row times the point, one column at a time.
        double qx = 0, qy = 0, qz = 0;
        double rx, ry, rz;
        double punktx, punkty, punktz;
        double rxx, rxy, rxz;
        double ryx, ryy, ryz;
        double rzx, rzy, rzz;


        // vectorsa holds tris·3 points of three doubles. All three old coordinates are read before
        // any is written, so no coordinate is computed from a half-updated point.
        for (int i = 0; i < tris * 3; i++) {
            qx = 0;
            qy = 0;
            qz = 0;
            punktx = vectorsa[i * 3 + 0];
            punkty = vectorsa[i * 3 + 1];
            punktz = vectorsa[i * 3 + 2];


            // Column 0 times x, then column 1 times y, then column 2 times z; rx, ry and rz end as
            // rows 0, 1 and 2 of drehmat dotted with the point.
            rxx = drehmat[0][0] * punktx;
            ryx = drehmat[1][0] * punktx;
            rzx = drehmat[2][0] * punktx;
            qx = qx + rxx;
            qy = qy + ryx;
            qz = qz + rzx;
            rxy = drehmat[0][1] * punkty;
            ryy = drehmat[1][1] * punkty;
            rzy = drehmat[2][1] * punkty;
            qx = qx + rxy;
            qy = qy + ryy;
            qz = qz + rzy;
            rxz = drehmat[0][2] * punktz;
            ryz = drehmat[1][2] * punktz;
            rzz = drehmat[2][2] * punktz;
            rx = qx + rxz;
            ry = qy + ryz;
            rz = qz + rzz;

            vectorsa[i * 3 + 0] = rx;
            vectorsa[i * 3 + 1] = ry;
            vectorsa[i * 3 + 2] = rz;
        }
        // The same product for the quads, covering quads·4 corner points.
        for (int i = 0; i < quads * 4; i++) {
            qx = 0;
            qy = 0;
            qz = 0;
            punktx = vectorsb[i * 3 + 0];
            punkty = vectorsb[i * 3 + 1];
            punktz = vectorsb[i * 3 + 2];
            rxx = drehmat[0][0] * punktx;
            ryx = drehmat[1][0] * punktx;
            rzx = drehmat[2][0] * punktx;
            qx = qx + rxx;
            qy = qy + ryx;
            qz = qz + rzx;
            rxy = drehmat[0][1] * punkty;
            ryy = drehmat[1][1] * punkty;
            rzy = drehmat[2][1] * punkty;
            qx = qx + rxy;
            qy = qy + ryy;
            qz = qz + rzy;
            rxz = drehmat[0][2] * punktz;
            ryz = drehmat[1][2] * punktz;
            rzz = drehmat[2][2] * punktz;
            rx = qx + rxz;
            ry = qy + ryz;
            rz = qz + rzz;

            vectorsb[i * 3 + 0] = rx;
            vectorsb[i * 3 + 1] = ry;
            vectorsb[i * 3 + 2] = rz;
        }
        // Craft points turn with the shell by the same matrix, so the craft keeps its place
        // relative to the ports.
        for (int i = 0; i < trisc * 3; i++) {
            qx = 0;
            qy = 0;
            qz = 0;
            punktx = vectorsc[i * 3 + 0];
            punkty = vectorsc[i * 3 + 1];
            punktz = vectorsc[i * 3 + 2];
            rxx = drehmat[0][0] * punktx;
            ryx = drehmat[1][0] * punktx;
            rzx = drehmat[2][0] * punktx;
            qx = qx + rxx;
            qy = qy + ryx;
            qz = qz + rzx;
            rxy = drehmat[0][1] * punkty;
            ryy = drehmat[1][1] * punkty;
            rzy = drehmat[2][1] * punkty;
            qx = qx + rxy;
            qy = qy + ryy;
            qz = qz + rzy;
            rxz = drehmat[0][2] * punktz;
            ryz = drehmat[1][2] * punktz;
            rzz = drehmat[2][2] * punktz;
            rx = qx + rxz;
            ry = qy + ryz;
            rz = qz + rzz;
            vectorsc[i * 3 + 0] = rx;
            vectorsc[i * 3 + 1] = ry;
            vectorsc[i * 3 + 2] = rz;
        }
    }

    /**
     * Changes the yaw rate by one 0.2° step per moveround, not the heading itself. After three
     * presses moveround turns by -0.6° each call until left is pressed as often. rightflag marks
     * pnamesc[8] for the next moveround.
     */
    void right() {
        lefti--;
        rightflag = 1;
        speed = true;
    }

    /**
     * Raises the yaw rate by one step; leftflag marks pnamesc[12], the cap segment centred on -y.
     */
    void left() {
        lefti++;
        leftflag = 1;
        speed = true;
    }

    /**
     * Raises the pitch rate upi by one 0.2° step; upflag marks pnamesc[14], the segment centred on
     * -z.
     */
    void up() {
        upi++;
        upflag = 1;
        speed = true;
    }

    /**
     * Lowers upi by one step; downflag marks pnamesc[10], the segment centred on +z.
     */
    void down() {
        upi--;
        downflag = 1;
        speed = true;
    }

    /**
     * Adds to a velocity that persists: dir loses lm on each press, and moveround adds dir to base
     * every call. With the cap at (300,0,0), one press makes dir (-1,0,0), moving toward the apex
     * side. Unless moveround or moveround2 has run, lm is 0 and a press only sets the flags.
     */
    void forward() {
        dirx = dirx - lmx;
        diry = diry - lmy;
        dirz = dirz - lmz;

        forwardflag = 1;
        speed = true;
    }

    /**
     * One simulation step for an element with a craft. It moves base and the groups by dir,
     * refreshes lm, and turns by the yaw and pitch rates about axes read from the craft cap. Then
     * it rewrites the cap face names from the one-shot flags. Rates persist, so the element keeps
     * turning at the same speed every call.
     */
    void moveround() {
        double px, py, pz;
        double speedx;
        double speedy;
        double speedz;

        // The cap centre, read before any turn in this call; both turn axes below are measured
        // from it.
        px = (vectorsc[75]);
        py = (vectorsc[76]);
        pz = (vectorsc[77]);

        // For a cap centre of (300,0,0): speed = (100,-200,-200) and l = 300. lm then becomes
        // (speed+200)/l = (1,0,0), a unit vector toward the cap centre. It stays unit length
        // because l is the distance of the centre from the origin.
        speedx = (vectorsc[75] - 200);
        speedy = (vectorsc[76] - 200);
        speedz = (vectorsc[77] - 200);

        // Distance of the cap centre from the origin, 300 for the craft as built.
        double l = Math.sqrt(px * px + py * py + pz * pz);
        // base accumulates the step while the vertex arrays stay around the origin; getDock adds
        // base back when it builds dock points.
        basex += dirx;
        basey += diry;
        basez += dirz;
        // Each non-null group receives the same step, narrowed to float, through transform.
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
        lmx = (speedx + 200) / l;
        lmy = (speedy + 200) / l;
        lmz = (speedz + 200) / l;
        double dramx, dramy, dramz;

        // Yaw axis: the midpoint of two cap rim points minus the cap centre. Offsets 90..92 and
        // 96..98 are vertices 0 and 2 of triangle 10, cap segment 2, at 67.5° and 112.5°. For the
        // craft as built the midpoint is (300,0,92.39), so the axis is (0,0,92.39), along +z.
        dramx = (vectorsc[90] + vectorsc[96]) / 2 - px;
        dramy = (vectorsc[91] + vectorsc[97]) / 2 - py;
        dramz = (vectorsc[92] + vectorsc[98]) / 2 - pz;

        // The angle is lefti · 2π/360 / 5, a fifth of a degree per unit; lefti=3 gives 0.01047
        // rad, 0.6°. lefti=0 builds an identity matrix and leaves all points where they are.
        rotate(dramx, dramy, dramz, (lefti * (Math.PI * 2 / 360) / 5f));    //compute new drehmat
        // The groups get the same axis and angle, as floats, through rotLeftb.
        if (elem != null)
            elem.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (lefti * (Math.PI * 2 / 360) / 5f));
        if (craft1 != null)
            craft1.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (lefti * (Math.PI * 2 / 360) / 5f));
        if (craft2 != null)
            craft2.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (lefti * (Math.PI * 2 / 360) / 5f));
        if (craft3 != null)
            craft3.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (lefti * (Math.PI * 2 / 360) / 5f));
        if (craft4 != null)
            craft4.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (lefti * (Math.PI * 2 / 360) / 5f));
        if (craft5 != null)
            craft5.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (lefti * (Math.PI * 2 / 360) / 5f));
        if (craft6 != null)
            craft6.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (lefti * (Math.PI * 2 / 360) / 5f));


        // Pitch axis from cap segment 4: triangle 12, rim angles 157.5° and 202.5°. This gives
        // (0,-92.39,0) for the craft as built. vectorsc already includes this call's yaw turn when
        // these offsets are read.
        dramx = (vectorsc[108] + vectorsc[114]) / 2 - px;
        dramy = (vectorsc[109] + vectorsc[115]) / 2 - py;
        dramz = (vectorsc[110] + vectorsc[116]) / 2 - pz;
        // Same scale as the yaw, using upi: upi=-2 gives -0.00698 rad.
        rotate(dramx, dramy, dramz, (upi * (Math.PI * 2 / 360) / 5f));    //compute new drehmat
        if (elem != null)
            elem.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (upi * (Math.PI * 2 / 360) / 5f));
        if (craft1 != null)
            craft1.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (upi * (Math.PI * 2 / 360) / 5f));
        if (craft2 != null)
            craft2.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (upi * (Math.PI * 2 / 360) / 5f));
        if (craft3 != null)
            craft3.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (upi * (Math.PI * 2 / 360) / 5f));
        if (craft4 != null)
            craft4.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (upi * (Math.PI * 2 / 360) / 5f));
        if (craft5 != null)
            craft5.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (upi * (Math.PI * 2 / 360) / 5f));
        if (craft6 != null)
            craft6.rotLeftb((float) dramx, (float) dramy, (float) dramz, (float) (upi * (Math.PI * 2 / 360) / 5f));

        // A forward press sets speed in forward itself. Because oldforwardflag holds the previous
        // call's forwardflag, speed is set again one moveround after the thrust was shown.
        if (oldforwardflag > 0)
             speed = true;
        oldforwardflag=forwardflag;


        // Cap segments 8 to 15 show state. The even ones face +y (8), +z (10), -y (12) and -z (14)
        // and follow right, down, left and up; the odd ones between them show thrust only. With
        // thrust, a pressed direction shows doublespeed.gif.
        if (forwardflag > 0) {
            // i from 0 to 3 gives indices 9, 11, 13 and 15, the diagonal segments.
            for (int i = 0; i < 4; i++) {
                pnamesc[8 + i * 2 + 1] = "speed.gif";
            }
            // Each flag shows for one call and is counted back to 0. A second press before
            // moveround leaves the flag at 1, so it still lasts one call.
            if (downflag > 0) {
                speed = true;
                pnamesc[10] = "doublespeed.gif";
                downflag--;
            } else {
                pnamesc[10] = "speed.gif";
            }
            // up drives pnamesc[14], the segment centred on -z.
            if (upflag > 0) {
                pnamesc[14] = "doublespeed.gif";
                upflag--;
            } else {
                pnamesc[14] = "speed.gif";
            }

            // right drives pnamesc[8], the segment centred on +y.
            if (rightflag > 0) {
                pnamesc[8] = "doublespeed.gif";
                rightflag--;
            } else {
                pnamesc[8] = "speed.gif";
            }
            // left drives pnamesc[12], the segment centred on -y.
            if (leftflag > 0) {
                pnamesc[12] = "doublespeed.gif";
                leftflag--;
            } else {
                pnamesc[12] = "speed.gif";
            }
            // Thrust display also lasts one call per press, like the direction flags.
            forwardflag--;
        } else {
            // Without thrust the diagonal segments return to nospeed.gif, and a pressed direction
            // shows halfspeed.gif on its segment.
            for (int i = 0; i < 4; i++) {
                pnamesc[8 + i * 2 + 1] = "nospeed.gif";
            }
            // down drives pnamesc[10], the segment centred on +z, as in the thrust branch.
            if (downflag > 0) {
                pnamesc[10] = "halfspeed.gif";
                downflag--;
            } else {
                pnamesc[10] = "nospeed.gif";
            }
            if (upflag > 0) {
                pnamesc[14] = "halfspeed.gif";
                upflag--;
            } else {
                pnamesc[14] = "nospeed.gif";
            }
            if (rightflag > 0) {
                pnamesc[8] = "halfspeed.gif";
                rightflag--;
            } else {
                pnamesc[8] = "nospeed.gif";
            }
            if (leftflag > 0) {
                pnamesc[12] = "halfspeed.gif";
                leftflag--;
            } else {
                pnamesc[12] = "nospeed.gif";
            }
        }
    }

    /**
     * Unit vector toward the cap centre as of the last moveround or moveround2; forward subtracts
     * it from dir.
     */
    double getLmx() {
        return lmx;
    }

    double getLmy() {
        return lmy;
    }

    double getLmz() {
        return lmz;
    }

    /**
     * Half turn about the craft's z axis, the same axis the yaw in moveround uses; used for
     * pluscraft 2. base is not moved.
     */
    void moveround2() {
        // Cap centre before the turn; (300,0,0) when called from the constructor.
        double vx = vectorsc[75];
        double vy = vectorsc[76];
        double vz = vectorsc[77];

        double hyp = Math.sqrt(vx * vx + vy * vy + vz * vz);

        // lm is taken from this pre-turn centre, giving (1,0,0) in the constructor case.
        lmx = vx / hyp;
        lmy = vy / hyp;
        lmz = vz / hyp;
        // The same yaw axis moveround uses, (0,0,92.39) in the constructor case.
        double fx = (vectorsc[90] + vectorsc[96]) / 2.0 - vx;
        double fy = (vectorsc[91] + vectorsc[97]) / 2.0 - vy;
        double fz = (vectorsc[92] + vectorsc[98]) / 2.0 - vz;

        // A turn by π about z maps (x,y,z) to (-x,-y,z) whatever the sign convention. The cap
        // centre goes to (-300,0,0), so the craft now sits at the end built at x=400, which has
        // moved to x=-200.
        rotate(fx, fy, fz, Math.PI);

        // In the constructor every group field is still null, so only the arrays turn there; a
        // later call also turns the attached groups by π.
        if (elem != null)
            elem.rotLeftb((float) fx, (float) fy, (float) fz, (float) Math.PI);
        if (craft1 != null)
            craft1.rotLeftb((float) fx, (float) fy, (float) fz, (float) Math.PI);
        if (craft2 != null)
            craft2.rotLeftb((float) fx, (float) fy, (float) fz, (float) Math.PI);
        if (craft3 != null)
            craft3.rotLeftb((float) fx, (float) fy, (float) fz, (float) Math.PI);
        if (craft4 != null)
            craft4.rotLeftb((float) fx, (float) fy, (float) fz, (float) Math.PI);
        if (craft5 != null)
            craft5.rotLeftb((float) fx, (float) fy, (float) fz, (float) Math.PI);
        if (craft6 != null)
            craft6.rotLeftb((float) fx, (float) fy, (float) fz, (float) Math.PI);
    }

    /**
     * Rebuilds the dock list from the current, already turned port rims, dropping any earlier
     * list. Each DockElem gets 8 rim points in world position (vertex plus base) and an int code;
     * docks is the head and docke the tail.
     */
    void getDock() {
        if (typ == 1) {
            // 8 points × 3 coordinates. Vertex 0 of each fan triangle is its rim point at start,
            // so the 8 points are the port's octagon corners in angle order.
            double dd[] = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2] + basez;
            }
            // Codes follow the array block, not the current direction: 1 for the port built at
            // x=0, 3 for x=400, 0 for y=400, 5 for y=0, 4 for z=0 and 2 for z=400. After rotations
            // a port keeps its code wherever it faces.
            docks = new DockElem(dd, 1);
            dd = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0 + 72] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1 + 72] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2 + 72] + basez;
            }
            // typ 1 ends here with two nodes, the x=400 port last.
            docks.next = new DockElem(dd, 3);
            docke = docks.next;
            docke.next = null;
        } else if (typ == 2) {
            // typ 2 gets four nodes, one per port, in the order the constructor wrote them.
            double dd[] = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2] + basez;
            }
            docks = new DockElem(dd, 1);
            dd = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0 + 72] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1 + 72] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2 + 72] + basez;
            }
            docks.next = new DockElem(dd, 3);
            dd = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0 + 144] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1 + 144] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2 + 144] + basez;
            }
            // The port built at y=400 (offset 144) gets code 0.
            docks.next.next = new DockElem(dd, 0);
            dd = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0 + 216] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1 + 216] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2 + 216] + basez;
            }
            // The port built at y=0 (offset 216) gets code 5 and ends the list.
            docks.next.next.next = new DockElem(dd, 5);
            docke = docks.next.next.next;
            docke.next = null;
        } else if (typ == 3) {
            // typ 3 gets six nodes, one per cube face.
            double dd[] = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2] + basez;
            }
            docks = new DockElem(dd, 1);
            dd = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0 + 72] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1 + 72] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2 + 72] + basez;
            }
            docks.next = new DockElem(dd, 3);
            dd = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0 + 144] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1 + 144] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2 + 144] + basez;
            }
            docks.next.next = new DockElem(dd, 0);
            dd = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0 + 216] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1 + 216] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2 + 216] + basez;
            }
            docks.next.next.next = new DockElem(dd, 5);
            dd = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0 + 288] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1 + 288] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2 + 288] + basez;
            }
            // The port built at z=0 (offset 288) gets code 4.
            docks.next.next.next.next = new DockElem(dd, 4);
            dd = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0 + 360] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1 + 360] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2 + 360] + basez;
            }
            // The port built at z=400 (offset 360) gets code 2 and is the tail.
            docks.next.next.next.next.next = new DockElem(dd, 2);
            docke = docks.next.next.next.next.next;
            docke.next = null;
        } else {
            // For typ 4 and 5 a single node comes from the first 8 triangles, with code 1. For typ
            // 5 these are the cone rim points at x=-180, not a flat port at x=-200.
            double dd[] = new double[8 * 3];
            for (int i = 0; i < 8; i++) {
                dd[i * 3 + 0] = vectorsa[i * 9 + 0] + basex;
                dd[i * 3 + 1] = vectorsa[i * 9 + 1] + basey;
                dd[i * 3 + 2] = vectorsa[i * 9 + 2] + basez;
            }
            docks = new DockElem(dd, 1);
            docke = docks;
            docke.next = null;
           }
    }


    /**
     * Tests each of this element's docks against each dock of fr, both freshly rebuilt. This
     * side's docks are first turned by the srotate amounts. Only positive checkDock results are
     * kept, and the last one in list order wins. typ 3 against typ 2 makes 6 × 4 = 24 checkDock
     * calls.
     */
    void checkdock(StationElem fr) {
        // Both lists are rebuilt first, so movement and turns since the last call are included.
        getDock();
        fr.getDock();
        {
            // x is just this; t walks this element's dock list from its head.
            StationElem x = this;
            DockElem t = x.docks;
            // Reset before the scan so a run without a positive result leaves 0. XFlying and
            // XRuhend are only written with a match, so otherwise they keep their earlier values.
            XDockvalue = 0;
            while (t != null) {
                // Each node of this list is turned by srotateright, srotatedown and srotatex
                // before its comparisons; fr's nodes are used as built.
                t.rotateright(srotateright);
                t.rotatedown(srotatedown);
                t.rotatex(srotatex);
                // The inner scan restarts at fr's head for every node of this list.
                DockElem f2 = fr.docks;
                while (f2 != null) {
                    int cd = t.checkDock(f2);
                    // A later positive result overwrites an earlier one; the scan never stops at
                    // the first match.
                    if (cd > 0) {
                        XDockvalue = cd;
                        XFlying = f2.position;
                        XRuhend = t.position2;
                    }

                    f2 = f2.next;
                }
                t = t.next;
            }
        }
    }
}
