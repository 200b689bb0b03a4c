import java.awt.Image;

/**
 * Builds the Groups of the corridor game, each at the model origin: the ships, the shots and the
 * walls of the corridor x 0..2560, y and z 0..512.
 */
class ObjectGenerator {

	/** A ship 48 long, 32 wide, 16 high: back image on the -x face, side image on the others. */
	static Group hull(Image back, Image side) {
		// Half extents 24, 16 and 8 give the 48x32x16 box centred on the origin; a to d lie on the
		// x=-24 face and e to i on the x=24 face.
		Group g=new Group();
		Vektor a=new Vektor(-24,-16,-8),b=new Vektor(-24,16,-8),c=new Vektor(-24,16,8),d=new Vektor(-24,-16,8);
		Vektor e=new Vektor(24,-16,-8),f=new Vektor(24,16,-8),h=new Vektor(24,16,8),i=new Vektor(24,-16,8);
		g.add(new Polygon(a,b,c,d,back));
		g.add(new Polygon(e,f,h,i,side));
		g.add(new Polygon(a,e,i,d,side));
		g.add(new Polygon(b,f,h,c,side));
		g.add(new Polygon(a,e,f,b,side));
		g.add(new Polygon(d,i,h,c,side));
		return(g);
	}

	/**
	 * Enemies and the player share one hull shape, and only the images passed in tell them apart.
	 */
	public static Group getgegner(Image back, Image side) {
		return(hull(back,side));
	}

	public static Group getplayer(Image back, Image side) {
		return(hull(back,side));
	}

	public static Group getkugel(int r, int g, int b) {
		Group k=new Group();
		// One Kugel at the origin; the caller moves the Group to place the shot.
		k.add(new Kugel(new Vektor(0,0,0),6,r,g,b));
		return(k);
	}

	/** The far wall at x=2560. */
	public static Group getSide1(Image img) {
		return(wall(new Vektor(2560,0,0),new Vektor(2560,512,0),new Vektor(2560,512,512),new Vektor(2560,0,512),img));
	}

	/** The wall at y=0. */
	public static Group getSide2(Image img) {
		return(wall(new Vektor(0,0,0),new Vektor(2560,0,0),new Vektor(2560,0,512),new Vektor(0,0,512),img));
	}

	/** The wall at y=512. */
	public static Group getSide3(Image img) {
		return(wall(new Vektor(0,512,0),new Vektor(2560,512,0),new Vektor(2560,512,512),new Vektor(0,512,512),img));
	}

	/** The wall at z=0. */
	public static Group getSide4(Image img) {
		return(wall(new Vektor(0,0,0),new Vektor(2560,0,0),new Vektor(2560,512,0),new Vektor(0,512,0),img));
	}

	/** The wall at z=512. */
	public static Group getSide5(Image img) {
		return(wall(new Vektor(0,0,512),new Vektor(2560,0,512),new Vektor(2560,512,512),new Vektor(0,512,512),img));
	}

	/**
	 * Every wall is one quad whose corners go round the rectangle, so v1 and v3 are opposite
	 * corners.
	 */
	static Group wall(Vektor v1, Vektor v2, Vektor v3, Vektor v4, Image img) {
		Group g=new Group();
		g.add(new Polygon(v1,v2,v3,v4,img));
		return(g);
	}
}
