/*
 * Runs a split-screen two-player race. The constructor puts two 400x400 canvases and two engines
 * on m and loads the textures; when rac is non-empty it starts a thread that runs everything else.
 * run reads a 30x18 tile map from the level stream and builds the track walls, floor and ceiling
 * for each engine, plus a car model per player per engine. It then loops: each pass moves both
 * cars from heading and power, tests a point 48 units ahead against the tile map, and aims each
 * engine's camera at its car. Each pass also renders both engines off screen into the canvases and
 * applies at most one key press.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Screen3D;

//  -> alle Maps muessen mindestens 30x18 Felder haben!!!

/**A Race-Game*/
class GameXRace3DForTwoTex implements Runnable {
	Thread t;
    XRace3DForTwoTex m;
	String level;
	
	Image p1front;
	Image p1back;
	Image p1side;
	
	Image p2back;
	Image p2front;
	Image p2side;
	
	Image wand;
	Image boden;
	Image dach;
	
	/**
	 * Tile map indexed [x][y], 30 columns by 18 rows, each cell 256 world units square; run fills
	 * it from the level stream, and the loop uses it for collision and lap counting.
	 */
	int[][] screen=new int[30][18];
	/**
	 * Grows by one element per add call; only the track faces built for m.eng pass through add, so
	 * it holds no car polygons and none of the m.eng2 copies.
	 */
	Polygon[] polygon=new Polygon[0];
	Group g;
	Group g2;
	Group g3;
	Group g4;
	
	/**
	 * Position at the start of the current loop pass, restored when a move is blocked; the default
	 * height 128 is the middle of the 0..256 track height.
	 */
	double axpos=0.0;
	double aypos=0.0;
	double azpos=256.0/2;
	
	double xpos=0.0;
	double ypos=0.0;
	double zpos=256.0/2; //zpos muss den halben Wert von Texturgroesse haben!!! (fuer Boden!)
	
	/**
	 * Camera orbit angles for player 1 (alpha, beta) and player 2 (alpha2, beta2). With
	 * alpha=PI/2, beta=-PI/2 and dist=128 the eye offset works out to (0,0,-128), so setCam
	 * receives the car position plus (0,0,128).
	 */
	double alpha=Math.PI/2;
	double beta=-Math.PI/2;
	double alpha2=Math.PI/2;
	double beta2=-Math.PI/2;
	
	boolean running=true;
	
	/**
	 * Car heading (palpha) and pitch (pbeta) in radians; left/right change palpha by PI/15, so 30
	 * presses make a full turn, and the loop reads pbeta but never writes it, so with its initial
	 * 0 movement stays in the x-z plane.
	 */
	double palpha=0.0;
	double pbeta=0.0;
	double dist=256.0/2;
	double dist2=256.0/2;
	
	/**
	 * Signed speed in world units per loop pass; a 0 is swapped for the sentinel 1.1 at the start
	 * of each pass so a look-ahead direction can still be computed, and the sentinel means no
	 * movement.
	 */
	double power=0.0;
	/**
	 * True while player 1's keys drive the car; Space sets it false, and then the same keys orbit
	 * and zoom player 1's camera instead.
	 */
	boolean race=true;
	
	String reco; //recorder
	String rac; //race
	/**
	 * When false, player 2's key block is skipped, so power2 only cycles between 0 and the 1.1
	 * sentinel and player 2's car never moves.
	 */
	boolean racen=false;
	
	double axpos2=0.0;
	double aypos2=0.0;
	double azpos2=256.0/2;
	
	double xpos2=0.0;
	double ypos2=0.0;
	double zpos2=256.0/2; //zpos muss den halben Wert von Texturgroesse haben!!! (fuer Boden!)
	
	double palpha2=0.0;
	double pbeta2=0.0;
	double power2=0.0;
	
	int rnum=1;
	/**
	 * Lap counters: a lap is added when the look-ahead point reaches a tile of id 3 or 4 after a
	 * tile of id 5 has set half; 2 laps trigger the win or lose message.
	 */
	int laps=0;
	int laps2=0;
	boolean half;
	boolean half2;
	
	/**
	 * Remaining distance of the opening camera sweep; the loop subtracts 128 per pass, so it lasts
	 * 7680/128 = 60 passes before the normal chase camera alone is used.
	 */
	int adist=256*30;
	int adist2=256*30;
	
	boolean race2=true;
	
	boolean loadb=false;
	
	XCanvasXRace3DForTwoTex canvas;
	XCanvasXRace3DForTwoTex canvas2;
	
	/**
	 * rac only decides whether the loop thread starts; with an empty rac the canvases and engines
	 * are placed but no level is loaded.
	 */
	public GameXRace3DForTwoTex(XRace3DForTwoTex m,String level,String rac,String reco,boolean racen) {
		this.m=m;
		this.level=level;
		this.reco=reco;
		this.rac=rac;
		this.racen=racen;
		
		m.repaint();
		canvas=new XCanvasXRace3DForTwoTex();
		canvas2=new XCanvasXRace3DForTwoTex();
		m.g=this;
		m.add(canvas);
		m.add(canvas2);
		// Player 1's view (m.eng) is on the left and player 2's (m.eng2) on the right, below a
		// 40-pixel strip; the 400x400 size matches the off-screen buffers made in run.
		canvas.setBounds(0,40,400,400);
		canvas2.setBounds(400,40,400,400);
		
		// Each player gets an engine of its own, and run builds the whole scene once into each.
		m.eng=new EngineXRace3DForTwoTex();
		m.eng2=new EngineXRace3DForTwoTex();
		// A failure here is only printed; the images after the failing one stay null, and the
		// polygons built from them are passed null.
		try {
			p1front=XRace3DForTwoTex.getImage("p1front.png");
			p1back=XRace3DForTwoTex.getImage("p1back.png");
			p1side=XRace3DForTwoTex.getImage("p1side.png");
			
			p2back=XRace3DForTwoTex.getImage("p2back.png");
			p2front=XRace3DForTwoTex.getImage("p2front.png");
			p2side=XRace3DForTwoTex.getImage("p2side.png");
			
			wand=XRace3DForTwoTex.getImage("wand.png");
			boden=XRace3DForTwoTex.getImage("boden.png");
			dach=XRace3DForTwoTex.getImage("dach.png");
		} catch (Exception e) {
			System.out.println("e: "+e);
		}
		
		// The constructor returns at once, so the level loads and the game runs on this thread
		// while the caller continues.
		if(!"".equals(rac)) {
			t=new Thread(this);
			t.start();
		}
		
	}
	
	/**The Game Loop*/
	public void run() {
		m.repaint();
		try {
			InputStream f=XRace3DForTwoTex.getInputStream(""+level);
			
			// Reads 540 bytes, one per cell, with x as the outer loop, so the first 18 bytes are
			// column 0 from y=0 to y=17. Each cell holding 3 moves both players' start to its
			// centre at height 128; both blocks test the same value, so the last such cell sets a
			// common start, e.g. cell (2,5) gives x=640, z=1408.
			for(int x=0;x<30;x++)
				for(int y=0;y<18;y++) {
					screen[x][y]=f.read();
					if(screen[x][y]==3) {
						xpos=x*256+256/2;
						zpos=y*256+256/2; //zpos muss den halben Wert von Texturgroesse haben!!! (fuer Boden!)
						axpos=x*256+256/2;
						azpos=y*256+256/2;
						ypos=256.0/2;
						aypos=256.0/2;
					}
					if(screen[x][y]==3) {
						xpos2=x*256+256/2;
						zpos2=y*256+256/2; //zpos muss den halben Wert von Texturgroesse haben!!! (fuer Boden!)
						axpos2=x*256+256/2;
						azpos2=y*256+256/2;
						ypos2=256.0/2;
						aypos2=256.0/2;
					}
				}
			f.close();
		
			// g1 feeds m.eng and g5 feeds m.eng2; each face below is created twice, as identical
			// but separate polygons, one per group.
			Group g1=new Group();
			Group g5=new Group();
			for(int x=0;x<30;x++) {
				m.l1.setText("loading line: "+x);
				for(int y=0;y<18;y++) {
					// Cells 0 and 2 get no geometry. Every other value, including ones the loop
					// treats as blocking, gets a quad at y=0 with dach and one at y=256 with
					// boden, covering x*256..x*256+256 in x and y*256..y*256+256 in z.
					if(screen[x][y]!=0&&screen[x][y]!=2) {
						Vektor v1=new Vektor(0+x*256,0,0+y*256);
						Vektor v2=new Vektor(256+x*256,0,0+y*256);
						Vektor v3=new Vektor(256+x*256,0,256+y*256);
						Vektor v4=new Vektor(0+x*256,0,256+y*256);
						Polygon p=new Polygon(v1,v2,v3,v4,dach);
						g1.add(p);
						add(p);
						Vektor v21=new Vektor(0+x*256,0,0+y*256);
						Vektor v22=new Vektor(256+x*256,0,0+y*256);
						Vektor v23=new Vektor(256+x*256,0,256+y*256);
						Vektor v24=new Vektor(0+x*256,0,256+y*256);
						Polygon p2=new Polygon(v21,v22,v23,v24,dach);
						g5.add(p2);
						
						Vektor v5=new Vektor(0+x*256,256,0+y*256);
						Vektor v6=new Vektor(256+x*256,256,0+y*256);
						Vektor v7=new Vektor(256+x*256,256,256+y*256);
						Vektor v8=new Vektor(0+x*256,256,256+y*256);
						Polygon p3=new Polygon(v5,v6,v7,v8,boden);
						g1.add(p3);
						add(p3);
						Vektor v25=new Vektor(0+x*256,256,0+y*256);
						Vektor v26=new Vektor(256+x*256,256,0+y*256);
						Vektor v27=new Vektor(256+x*256,256,256+y*256);
						Vektor v28=new Vektor(0+x*256,256,256+y*256);
						Polygon p4=new Polygon(v25,v26,v27,v28,boden);
						g5.add(p4);
						
						// A wall goes on the -x side when the cell is on the grid edge or that
						// neighbour is 0; the x==0 test comes first, so screen[x-1] is never read
						// at index -1. A neighbour of value 2 gets no wall, though it has no floor
						// either.
						if(x==0||(screen[x-1][y]==0)) {
							Vektor v9=new Vektor(0+x*256,256,0+y*256);
							Vektor v10=new Vektor(0+x*256,256,256+y*256);
							Vektor v11=new Vektor(0+x*256,0,256+y*256);
							Vektor v12=new Vektor(0+x*256,0,0+y*256);
							Polygon p5=new Polygon(v9,v10,v11,v12,wand);
							g1.add(p5);
							add(p5);
							Vektor v29=new Vektor(0+x*256,256,0+y*256);
							Vektor v30=new Vektor(0+x*256,256,256+y*256);
							Vektor v31=new Vektor(0+x*256,0,256+y*256);
							Vektor v32=new Vektor(0+x*256,0,0+y*256);
							Polygon p6=new Polygon(v29,v30,v31,v32,wand);
							g5.add(p6);
						}
						// Same rule for the -z side, with y==0 keeping the index inside the grid.
						if(y==0||(screen[x][y-1]==0)) {
							Vektor v13=new Vektor(0+x*256,256,0+y*256);
							Vektor v14=new Vektor(256+x*256,256,0+y*256);
							Vektor v15=new Vektor(256+x*256,0,0+y*256);
							Vektor v16=new Vektor(0+x*256,0,0+y*256);
							Polygon p7=new Polygon(v13,v14,v15,v16,wand);
							g1.add(p7);
							add(p7);
							Vektor v33=new Vektor(0+x*256,256,0+y*256);
							Vektor v34=new Vektor(256+x*256,256,0+y*256);
							Vektor v35=new Vektor(256+x*256,0,0+y*256);
							Vektor v36=new Vektor(0+x*256,0,0+y*256);
							Polygon p8=new Polygon(v33,v34,v35,v36,wand);
							g5.add(p8);
						}
						// Same rule for the +x side, with x==29 keeping screen[x+1] inside the 30
						// columns.
						if(x==29||(screen[x+1][y]==0)) {
							Vektor v17=new Vektor(256+x*256,256,0+y*256);
							Vektor v18=new Vektor(256+x*256,256,256+y*256);
							Vektor v19=new Vektor(256+x*256,0,256+y*256);
							Vektor v20=new Vektor(256+x*256,0,0+y*256);
							Polygon p9=new Polygon(v17,v18,v19,v20,wand);
							g1.add(p9);
							add(p9);
							Vektor v37=new Vektor(256+x*256,256,0+y*256);
							Vektor v38=new Vektor(256+x*256,256,256+y*256);
							Vektor v39=new Vektor(256+x*256,0,256+y*256);
							Vektor v40=new Vektor(256+x*256,0,0+y*256);
							Polygon p10=new Polygon(v37,v38,v39,v40,wand);
							g5.add(p10);
						}
						// Same rule for the +z side, with y==17 keeping screen[x][y+1] inside the
						// 18 rows.
						if(y==17||(screen[x][y+1]==0)) {
							Vektor v45=new Vektor(0+x*256,256,256+y*256);
							Vektor v46=new Vektor(256+x*256,256,256+y*256);
							Vektor v47=new Vektor(256+x*256,0,256+y*256);
							Vektor v48=new Vektor(0+x*256,0,256+y*256);
							Polygon p11=new Polygon(v45,v46,v47,v48,wand);
							g1.add(p11);
							add(p11);
							Vektor v49=new Vektor(0+x*256,256,256+y*256);
							Vektor v50=new Vektor(256+x*256,256,256+y*256);
							Vektor v51=new Vektor(256+x*256,0,256+y*256);
							Vektor v52=new Vektor(0+x*256,0,256+y*256);
							Polygon p12=new Polygon(v49,v50,v51,v52,wand);
							g5.add(p12);
						}
					}
				}
			}
			
			m.eng.add(g1);
			m.eng2.add(g5);
			
			//3D-Game-Figur
			this.g=new Group();
			g3=new Group();
			Vektor v53=new Vektor(-64/2,-32/2,-32/2);
			Vektor v54=new Vektor(-64/2,32/2,-32/2);
			Vektor v55=new Vektor(-64/2,32/2,32/2);
			Vektor v56=new Vektor(-64/2,-32/2,32/2);
			Polygon p13=new Polygon(v53,v54,v55,v56,p1back);
			
			Vektor v57=new Vektor(-64/2,-32/2,-32/2);
			Vektor v58=new Vektor(-64/2,32/2,-32/2);
			Vektor v59=new Vektor(-64/2,32/2,32/2);
			Vektor v60=new Vektor(-64/2,-32/2,32/2);
			Polygon p19=new Polygon(v57,v58,v59,v60,p1back);
			
			Vektor v61=new Vektor(64/2,-32/2,-32/2);
			Vektor v62=new Vektor(-64/2,-32/2,-32/2);
			Vektor v63=new Vektor(-64/2,32/2,-32/2);
			Vektor v64=new Vektor(64/2,32/2,-32/2);
			Polygon p14=new Polygon(v61,v62,v63,v64,p1side);
			
			Vektor v65=new Vektor(64/2,-32/2,-32/2);
			Vektor v66=new Vektor(-64/2,-32/2,-32/2);
			Vektor v67=new Vektor(-64/2,32/2,-32/2);
			Vektor v68=new Vektor(64/2,32/2,-32/2);
			Polygon p20=new Polygon(v65,v66,v67,v68,p1side);
			
			Vektor v69=new Vektor(64/2,-32/2,32/2);
			Vektor v70=new Vektor(-64/2,-32/2,32/2);
			Vektor v71=new Vektor(-64/2,32/2,32/2);
			Vektor v72=new Vektor(64/2,32/2,32/2);
			Polygon p15=new Polygon(v69,v70,v71,v72,p1side);
			
			Vektor v73=new Vektor(64/2,-32/2,32/2);
			Vektor v74=new Vektor(-64/2,-32/2,32/2);
			Vektor v75=new Vektor(-64/2,32/2,32/2);
			Vektor v76=new Vektor(64/2,32/2,32/2);
			Polygon p21=new Polygon(v73,v74,v75,v76,p1side);
			
			Vektor v77=new Vektor(64/2,-32/2,-32/2);
			Vektor v78=new Vektor(-64/2,-32/2,-32/2);
			Vektor v79=new Vektor(-64/2,-32/2,32/2);
			Vektor v80=new Vektor(64/2,-32/2,32/2);
			Polygon p16=new Polygon(v77,v78,v79,v80,p1side);
			
			Vektor v81=new Vektor(64/2,-32/2,-32/2);
			Vektor v82=new Vektor(-64/2,-32/2,-32/2);
			Vektor v83=new Vektor(-64/2,-32/2,32/2);
			Vektor v84=new Vektor(64/2,-32/2,32/2);
			Polygon p22=new Polygon(v81,v82,v83,v84,p1side);
			
			Vektor v85=new Vektor(64/2,32/2,-32/2);
			Vektor v86=new Vektor(-64/2,32/2,-32/2);
			Vektor v87=new Vektor(-64/2,32/2,32/2);
			Vektor v88=new Vektor(64/2,32/2,32/2);
			Polygon p17=new Polygon(v85,v86,v87,v88,p1side);
			
			Vektor v89=new Vektor(64/2,32/2,-32/2);
			Vektor v90=new Vektor(-64/2,32/2,-32/2);
			Vektor v91=new Vektor(-64/2,32/2,32/2);
			Vektor v92=new Vektor(64/2,32/2,32/2);
			Polygon p23=new Polygon(v89,v90,v91,v92,p1side);
			
			Vektor v93=new Vektor(64/2,32/2,32/2);
			Vektor v94=new Vektor(64/2,-32/2,32/2);
			Vektor v95=new Vektor(96/2,0,0);
			Polygon p18=new Polygon(v93,v94,v95,p1front);
			
			Vektor v96=new Vektor(64/2,32/2,32/2);
			Vektor v97=new Vektor(64/2,-32/2,32/2);
			Vektor v98=new Vektor(96/2,0,0);
			Polygon p24=new Polygon(v96,v97,v98,p1front);
			
			Vektor v99=new Vektor(64/2,32/2,-32/2);
			Vektor v100=new Vektor(64/2,-32/2,-32/2);
			Vektor v101=new Vektor(96/2,0,0);
			Polygon p25=new Polygon(v99,v100,v101,p1front);
			
			Vektor v102=new Vektor(64/2,32/2,-32/2);
			Vektor v103=new Vektor(64/2,-32/2,-32/2);
			Vektor v104=new Vektor(96/2,0,0);
			Polygon p26=new Polygon(v102,v103,v104,p1front);
			
			Vektor v105=new Vektor(64/2,32/2,32/2);
			Vektor v106=new Vektor(64/2,32/2,-32/2);
			Vektor v107=new Vektor(96/2,0,0);
			Polygon p27=new Polygon(v105,v106,v107,p1front);
			
			Vektor v108=new Vektor(64/2,32/2,32/2);
			Vektor v109=new Vektor(64/2,32/2,-32/2);
			Vektor v110=new Vektor(96/2,0,0);
			Polygon p28=new Polygon(v108,v109,v110,p1front);
			
			Vektor v111=new Vektor(64/2,-32/2,32/2);
			Vektor v112=new Vektor(64/2,-32/2,-32/2);
			Vektor v113=new Vektor(96/2,0,0);
			Polygon p29=new Polygon(v111,v112,v113,p1front);
			
			Vektor v114=new Vektor(64/2,-32/2,32/2);
			Vektor v115=new Vektor(64/2,-32/2,-32/2);
			Vektor v116=new Vektor(96/2,0,0);
			Polygon p30=new Polygon(v114,v115,v116,p1front);
			
			g.add(p13);
			g.add(p14);
			g.add(p15);
			g.add(p16);
			g.add(p17);
			g.add(p18);
			g.add(p25);
			g.add(p27);
			g.add(p29);
			
			// The start translation is passed as shorts; the track spans at most 30*256 = 7680
			// units, well inside the short range.
			g.transform((short)xpos,(short)ypos,(short)zpos);
			m.eng.add(g);
			
			g3.add(p19);
			g3.add(p20);
			g3.add(p21);
			g3.add(p22);
			g3.add(p23);
			g3.add(p24);
			g3.add(p26);
			g3.add(p28);
			g3.add(p30);
			
			g3.transform((short)xpos,(short)ypos,(short)zpos);
			m.eng2.add(g3);
			
			// Player 2's model repeats the same shape with the p2 textures; g2 goes to m.eng and
			// g4 to m.eng2, so each screen shows both cars.
			this.g2=new Group();
			g4=new Group();
			Vektor v200=new Vektor(-64/2,-32/2,-32/2);
			Vektor v201=new Vektor(-64/2,32/2,-32/2);
			Vektor v202=new Vektor(-64/2,32/2,32/2);
			Vektor v203=new Vektor(-64/2,-32/2,32/2);
			Polygon p210=new Polygon(v200,v201,v202,v203,p2back);
			g2.add(p210);
			
			Vektor v204=new Vektor(-64/2,-32/2,-32/2);
			Vektor v205=new Vektor(-64/2,32/2,-32/2);
			Vektor v206=new Vektor(-64/2,32/2,32/2);
			Vektor v207=new Vektor(-64/2,-32/2,32/2);
			Polygon p211=new Polygon(v204,v205,v206,v207,p2back);
			g4.add(p211);
			
			Vektor v208=new Vektor(64/2,-32/2,-32/2);
			Vektor v209=new Vektor(-64/2,-32/2,-32/2);
			Vektor v213=new Vektor(-64/2,32/2,-32/2);
			Vektor v214=new Vektor(64/2,32/2,-32/2);
			Polygon p212=new Polygon(v208,v209,v213,v214,p2side);
			g2.add(p212);
			
			Vektor v215=new Vektor(64/2,-32/2,-32/2);
			Vektor v216=new Vektor(-64/2,-32/2,-32/2);
			Vektor v217=new Vektor(-64/2,32/2,-32/2);
			Vektor v218=new Vektor(64/2,32/2,-32/2);
			Polygon p219=new Polygon(v215,v216,v217,v218,p2side);
			g4.add(p219);
			
			Vektor v220=new Vektor(64/2,-32/2,32/2);
			Vektor v221=new Vektor(-64/2,-32/2,32/2);
			Vektor v222=new Vektor(-64/2,32/2,32/2);
			Vektor v223=new Vektor(64/2,32/2,32/2);
			Polygon p220=new Polygon(v220,v221,v222,v223,p2side);
			g2.add(p220);
			
			Vektor v224=new Vektor(64/2,-32/2,32/2);
			Vektor v225=new Vektor(-64/2,-32/2,32/2);
			Vektor v226=new Vektor(-64/2,32/2,32/2);
			Vektor v227=new Vektor(64/2,32/2,32/2);
			Polygon p221=new Polygon(v224,v225,v226,v227,p2side);
			g4.add(p221);
			
			Vektor v228=new Vektor(64/2,-32/2,-32/2);
			Vektor v229=new Vektor(-64/2,-32/2,-32/2);
			Vektor v230=new Vektor(-64/2,-32/2,32/2);
			Vektor v231=new Vektor(64/2,-32/2,32/2);
			Polygon p222=new Polygon(v228,v229,v230,v231,p2side);
			g2.add(p222);
			
			Vektor v232=new Vektor(64/2,-32/2,-32/2);
			Vektor v233=new Vektor(-64/2,-32/2,-32/2);
			Vektor v234=new Vektor(-64/2,-32/2,32/2);
			Vektor v235=new Vektor(64/2,-32/2,32/2);
			Polygon p223=new Polygon(v232,v233,v234,v235,p2side);
			g4.add(p223);
			
			Vektor v236=new Vektor(64/2,32/2,-32/2);
			Vektor v237=new Vektor(-64/2,32/2,-32/2);
			Vektor v238=new Vektor(-64/2,32/2,32/2);
			Vektor v239=new Vektor(64/2,32/2,32/2);
			Polygon p232=new Polygon(v236,v237,v238,v239,p2side);
			g2.add(p232);
			
			Vektor v240=new Vektor(64/2,32/2,-32/2);
			Vektor v241=new Vektor(-64/2,32/2,-32/2);
			Vektor v242=new Vektor(-64/2,32/2,32/2);
			Vektor v243=new Vektor(64/2,32/2,32/2);
			Polygon p233=new Polygon(v240,v241,v242,v243,p2side);
			g4.add(p233);
			
			Vektor v244=new Vektor(64/2,32/2,32/2);
			Vektor v245=new Vektor(64/2,-32/2,32/2);
			Vektor v246=new Vektor(96/2,0,0);
			Polygon p242=new Polygon(v244,v245,v246,p2front);
			g2.add(p242);
			
			Vektor v247=new Vektor(64/2,32/2,32/2);
			Vektor v248=new Vektor(64/2,-32/2,32/2);
			Vektor v249=new Vektor(96/2,0,0);
			Polygon p243=new Polygon(v247,v248,v249,p2front);
			g4.add(p243);
			
			Vektor v250=new Vektor(64/2,32/2,-32/2);
			Vektor v251=new Vektor(64/2,-32/2,-32/2);
			Vektor v252=new Vektor(96/2,0,0);
			Polygon p252=new Polygon(v250,v251,v252,p2front);
			g2.add(p252);
			
			Vektor v253=new Vektor(64/2,32/2,-32/2);
			Vektor v254=new Vektor(64/2,-32/2,-32/2);
			Vektor v255=new Vektor(96/2,0,0);
			Polygon p253=new Polygon(v253,v254,v255,p2front);
			g4.add(p253);
			
			Vektor v256=new Vektor(64/2,32/2,32/2);
			Vektor v257=new Vektor(64/2,32/2,-32/2);
			Vektor v258=new Vektor(96/2,0,0);
			Polygon p262=new Polygon(v256,v257,v258,p2front);
			g2.add(p262);
			
			Vektor v259=new Vektor(64/2,32/2,32/2);
			Vektor v260=new Vektor(64/2,32/2,-32/2);
			Vektor v261=new Vektor(96/2,0,0);
			Polygon p263=new Polygon(v259,v260,v261,p2front);
			g4.add(p263);
			
			Vektor v262=new Vektor(64/2,-32/2,32/2);
			Vektor v263=new Vektor(64/2,-32/2,-32/2);
			Vektor v264=new Vektor(96/2,0,0);
			Polygon p264=new Polygon(v262,v263,v264,p2front);
			g2.add(p264);
			
			m.eng.add(g2);
			
			g2.transform((short)xpos2,(short)ypos2,(short)zpos2);
			
			Vektor v265=new Vektor(64/2,-32/2,32/2);
			Vektor v266=new Vektor(64/2,-32/2,-32/2);
			Vektor v267=new Vektor(96/2,0,0);
			Polygon p265=new Polygon(v265,v266,v267,p2front);
			g4.add(p265);
			
			m.eng2.add(g4);
			
			g4.transform((short)xpos2,(short)ypos2,(short)zpos2);
		} catch (Exception exc) {
			exc.printStackTrace();
			running=false;
		}
		
		m.l1.setText("XRace3DForTwoTex");
		
		// Off-screen rendering takes its pixel size and its physical size (in metres) from each
		// Screen3D, so both get the 400x400 buffer size.
		int sWidth=400;
		int sHeight=400;
		Screen3D sc3D=m.eng.getScreen3D();
		sc3D.setSize(sWidth,sHeight);
		sc3D.setPhysicalScreenWidth(0.8);
		sc3D.setPhysicalScreenHeight(0.6);
		
		Screen3D sc3D2=m.eng2.getScreen3D();
		sc3D2.setSize(sWidth,sHeight);
		sc3D2.setPhysicalScreenWidth(0.8);
		sc3D2.setPhysicalScreenHeight(0.6);
		
		//looooooooooooooooooooooooooooooooooooooooooooooooooooooooop...
		int step=0;
		
		int xn=0;
		
		// Within run, running only turns false when loading throws. An exception inside a pass is
		// printed and the next pass begins, so one bad frame does not end the loop.
		while(running) {
		  try {
			double nalpha=alpha;
			double nbeta=beta;
			
			//player 1
			if(power==0.0) {
				power=1.1;
			}
			// With pbeta=0 the x step is cos(palpha)*power (stored in dy1) and the z step is
			// -sin(palpha)*power. Example: palpha=0, power=2 moves 2 units along +x; palpha=PI/2
			// moves 2 units along -z.
			double dx1=-Math.sin(Math.PI/2-palpha)*power;
			double dz1=-Math.cos(Math.PI/2-palpha)*power;
			double dy1=-Math.cos(-pbeta)*dx1;
			double dx2=Math.sin(-pbeta)*dx1;
			
			// The old position is saved before moving so a blocked move can be undone and the
			// render delta below can be formed.
			axpos=xpos;
			aypos=ypos;
			azpos=zpos;
			
			if(power!=1.1) {
				xpos+=dy1;
				ypos+=dx2;
				zpos+=dz1;
			}
			
			//check collision
			double gxpos=xpos;
			double gypos=ypos;
			double gzpos=zpos;
			if(power!=0.0) {
				// Dividing by power leaves a unit vector in the facing direction, scaled to 48,
				// the x of the nose tip. Because the sign of power cancels, the tested point stays
				// in front of the car even when negative power drives it backwards.
				gxpos=xpos+(dy1/power)*48.0; //check ahead of the car
				gypos=ypos+(dx2/power)*48.0;
				gzpos=zpos+(dz1/power)*48.0;
			}
			
			if(power==1.1) {
				power=0.0;
			}
			
			boolean notcoll=false;
			// Positions are floored to tiles, so negative ones fall outside the grid and block.
			int x2=(int)Math.floor(gxpos/256); //define collision-field-coordinates...
			int y2=(int)Math.floor(gzpos/256);	
			int id=-1;
			// Tiles 1, 3, 4 and 5 are drivable; 0, 2, any other value and any point off the grid
			// block. Example: gxpos=700.5, gzpos=1500 gives tile (2,5). The height test then
			// blocks any point outside 0..256.
			if(x2>=0&&y2>=0&&x2<30&&y2<18) {
				id=screen[x2][y2];
				if(id>=1&&id<=5&&id!=2) {
					notcoll=true;
				}
				// Touching a 5 arms half, and the next 3 or 4 counts the lap and disarms it, so
				// crossing the start tiles back and forth alone never adds laps.
				if(id==5) {
					half=true;
				}
				if((id==3||id==4)&&half==true) {
					laps++;
					half=false;
				}
				if(gypos<0||gypos>=256) {
					notcoll=false;
				}
			}
			
			//3D
			short x1=(short)xpos;
			short z1=(short)zpos;
			short y1=(short)ypos; 
			short ax1=(short)axpos;
			short az1=(short)azpos;
			short ay1=(short)aypos;
			short xc=(short)(x1-ax1);
			short yc=(short)(y1-ay1);
			short zc=(short)(z1-az1);
			
			// A blocked car snaps back to where it began this pass and stops; the groups are left
			// unmoved, which keeps them in step with the restored position.
			if(!notcoll) {
				//correction
				xpos=axpos;
				ypos=aypos;
				zpos=azpos;
				
				power=0.0;
			} else {
				g.transform(xc,yc,zc);
				g3.transform(xc,yc,zc);
			}
			
			// laps2 here still holds last pass's value. A player at 2 laps resets the other
			// counter each pass, so the first to reach 2 keeps the label.
			if(laps==1) {
				m.l2.setText("lap 1 completed!");
			}
			if(laps==2) {
				m.l2.setText("You have won!");
				laps2=0;
			}
			if(laps2==2) {
				m.l2.setText("You have lost!");
				laps=0;
			}
			
			//player 2
			if(power2==0.0) {
				power2=1.1;
			}
			double dx12=-Math.sin(Math.PI/2-palpha2)*power2;
			double dz12=-Math.cos(Math.PI/2-palpha2)*power2;
			double dy12=-Math.cos(-pbeta2)*dx12;
			double dx22=Math.sin(-pbeta2)*dx12;
			
			axpos2=xpos2;
			aypos2=ypos2;
			azpos2=zpos2;
			
			if(power2!=1.1) {
				xpos2+=dy12;
				ypos2+=dx22;
				zpos2+=dz12;
			}
			
			//check collision
			double gxpos2=xpos2;
			double gypos2=ypos2;
			double gzpos2=zpos2;
			if(power2!=0.0) {
				gxpos2=xpos2+(dy12/power2)*48.0; //check ahead of the car
				gypos2=ypos2+(dx22/power2)*48.0;
				gzpos2=zpos2+(dz12/power2)*48.0;
			}
			
			if(power2==1.1) {
				power2=0.0;
			}
			
			boolean notcoll2=false;
			int x22=(int)Math.floor(gxpos2/256); //define collision-field-coordinates...
			int y22=(int)Math.floor(gzpos2/256);	
			int id2=-1;
			if(x22>=0&&y22>=0&&x22<30&&y22<18) {
				id2=screen[x22][y22];
				if(id2>=1&&id2<=5&&id2!=2) {
					notcoll2=true;
				}
				if(id2==5) {
					half2=true;
				}
				if((id2==3||id2==4)&&half2==true) {
					laps2++;
					half2=false;
				}
				if(gypos2<0||gypos2>=256) {
					notcoll2=false;
				}
			}
			
			//3D
			short x12=(short)xpos2;
			short z12=(short)zpos2;
			short y12=(short)ypos2; 
			short ax12=(short)axpos2;
			short az12=(short)azpos2;
			short ay12=(short)aypos2;
			short xc2=(short)(x12-ax12);
			short yc2=(short)(y12-ay12);
			short zc2=(short)(z12-az12);
			
			if(!notcoll2) {
				//correction
				xpos2=axpos2;
				ypos2=aypos2;
				zpos2=azpos2;
				
				power2=0.0;
			} else {
				g2.transform(xc2,yc2,zc2);
				g4.transform(xc2,yc2,zc2);
			}
			
			//director - comprehension: "camera-thrust" (update rendering)
			Vektor m1=new Vektor(0,0,(short)zpos);
			Vektor eye=new Vektor(0,0,0);
			m1.x=(short)(short)(xpos);
			m1.y=(short)(short)(ypos);
			double dist1=dist;
			double yb=Math.sin(beta)*dist1;
			eye.x=(short)(Math.cos(alpha)*yb);
			eye.y=(short)(Math.cos(beta)*dist1);
			eye.z=(short)(Math.sin(alpha)*yb);
			double xx=(m1.x-eye.x);
			double yy=(m1.y-eye.y);
			double zz=(m1.z-eye.z);
			
			// Fixed sweep angles give cz≈0.707, sy=0.5 and xc3=0.5, so the sweep point lies
			// adist*(0.5, 0.707, 0.5) short of the chase point.
			double anglez=Math.PI/4;
			double angley=Math.PI/4;
			
			float cz=(float)Math.cos(-(float)anglez);
            float sz=(float)Math.sin(-(float)anglez);
            float sy=(float)(Math.sin((float)(angley+Math.PI))*sz);
            float xc3=(float)(Math.cos((float)(angley+Math.PI))*sz);
			
			
			Vektor m4=new Vektor((int)xx,(int)yy,(int)zz);
			
			m.eng.setCam(m4,(float)(nalpha+Math.PI),(float)-nbeta);
			
			// While adist is positive, the chase camera set just above is replaced. On the first
			// pass adist is 7552 and the offset about (-3776,-5340,-3776); it shrinks by 128 per
			// pass and reaches 0 on the 60th, after which this branch is skipped.
			if(adist>0) {
				adist-=256/2;
				Vektor m5=new Vektor((int)(xx-(adist)*xc3),(int)(yy-(adist)*cz),(int)(zz-(adist)*sy));
				m.eng.setCam(m5,(float)(Math.PI+angley),(float)-anglez);
			}
			
			//player 2
			double nalpha2=alpha2;
			double nbeta2=beta2;
			
			//director - comprehension: "camera-thrust" (update rendering)
			m1=new Vektor(0,0,(short)zpos2);
			eye=new Vektor(0,0,0);
			m1.x=(short)(short)(xpos2);
			m1.y=(short)(short)(ypos2);
			double dist12=dist2;
			double yb2=Math.sin(beta2)*dist12;
			eye.x=(short)(Math.cos(alpha2)*yb2);
			eye.y=(short)(Math.cos(beta2)*dist12);
			eye.z=(short)(Math.sin(alpha2)*yb2);
			
			xx=(m1.x-eye.x);
			yy=(m1.y-eye.y);
			zz=(m1.z-eye.z);
			
			anglez=Math.PI/4;
			angley=Math.PI/4;
			
			cz=(float)Math.cos(-(float)anglez);
            sz=(float)Math.sin(-(float)anglez);
            sy=(float)(Math.sin((float)(angley+Math.PI))*sz);
            xc3=(float)(Math.cos((float)(angley+Math.PI))*sz);
			
			m4=new Vektor((int)xx,(int)yy,(int)zz);
			
			m.eng2.setCam(m4,(float)(nalpha2+Math.PI),(float)-nbeta2);
			
			if(adist2>0) {
				adist2-=256/2;
				Vektor m5=new Vektor((int)(xx-(adist2)*xc3),(int)(yy-(adist2)*cz),(int)(zz-(adist2)*sy));
				m.eng2.setCam(m5,(float)(Math.PI+angley),(float)-anglez);
			}
			
			//update render
			ImageComponent2D imageComp = new ImageComponent2D(ImageComponent2D.FORMAT_RGBA, new BufferedImage(sWidth,sHeight,BufferedImage.TYPE_INT_ARGB));
            m.eng.setOffScreenBuffer(imageComp);
			m.eng.renderOffScreenBuffer();
			m.eng.waitForOffScreenRendering();
            canvas.img=m.eng.getOffScreenBuffer().getImage();
			canvas.repaint();
			
			ImageComponent2D imageComp2 = new ImageComponent2D(ImageComponent2D.FORMAT_RGBA, new BufferedImage(sWidth,sHeight,BufferedImage.TYPE_INT_ARGB));
            m.eng2.setOffScreenBuffer(imageComp2);
			m.eng2.renderOffScreenBuffer();
            m.eng2.waitForOffScreenRendering();
            canvas2.img=m.eng2.getOffScreenBuffer().getImage();
			canvas2.repaint();
			
			// Speeds are per pass, and a pass takes at least 100 ms, so power 1 moves at most
			// about 10 units per second.
			Thread.sleep(100);
			
			//get current KeyCode to handle key inputs
			int pos=m.eng.getKeyCode();
			
			int pos2=m.eng2.getKeyCode();
			if(pos==0&&pos2!=0) pos=pos2;
			
			if(pos==0) {
				step++;
			}
			
			//update 3D-keys-input
			if(pos!=0) {	
				if(race) {		
					if(pos==KeyEvent.VK_LEFT) { //37
						//turn
						g.transform((short)-xpos,(short)-ypos,(short)-zpos); //important!
						g.rotUp((float)-(pbeta-0.0));
						
						
						palpha-=Math.PI/15;
						g.rotLeft((float)-(Math.PI/15));
						g.rotUp((float)(pbeta-0.0));
						
						g.transform((short)xpos,(short)ypos,(short)zpos); //important!
						
						g3.transform((short)-xpos,(short)-ypos,(short)-zpos); //important!
						g3.rotUp((float)-(pbeta-0.0));
						g3.rotLeft((float)-(Math.PI/15));
						g3.rotUp((float)(pbeta-0.0));
						
						g3.transform((short)xpos,(short)ypos,(short)zpos); //important!
					} else if(pos==KeyEvent.VK_RIGHT) { //39
						//turn
						g.transform((short)-xpos,(short)-ypos,(short)-zpos); //important!
						g.rotUp((float)-(pbeta-0.0));
						
						
						palpha+=Math.PI/15;
						g.rotLeft((float)(Math.PI/15));
						g.rotUp((float)(pbeta-0.0));
						
						g.transform((short)xpos,(short)ypos,(short)zpos); //important!
						
						g3.transform((short)-xpos,(short)-ypos,(short)-zpos); //important!
						g3.rotUp((float)-(pbeta-0.0));
						g3.rotLeft((float)(Math.PI/15));
						g3.rotUp((float)(pbeta-0.0));
						
						g3.transform((short)xpos,(short)ypos,(short)zpos); //important!
					} else if(pos==KeyEvent.VK_ENTER) { //10
						//accelerate
						power+=1;
					} else if(pos==KeyEvent.VK_DELETE) { //127
						//decelerate
						power-=1;
					} else if(pos==KeyEvent.VK_SPACE) { //32
						race=false;
					}
				} else {
					//old-settings
					if(pos==KeyEvent.VK_LEFT) {
						alpha-=Math.PI/15;
					} else if(pos==KeyEvent.VK_RIGHT) {
						alpha+=Math.PI/15;
					} else if(pos==KeyEvent.VK_DOWN) {
						beta-=Math.PI/15;
					} else if(pos==KeyEvent.VK_UP) {
						beta+=Math.PI/15;
					} else if(pos==KeyEvent.VK_ENTER) {
						dist+=10;
					} else if(pos==KeyEvent.VK_DELETE) {
						dist-=10;
					} else if(pos==KeyEvent.VK_SPACE) {
						race=true;
					}
				}
			}
			
			// Player 2 mirrors player 1's handling on letter keys, with d switching between
			// driving and camera mode.
			if(racen&&pos!=0) {
				if(race2) {
					//player 2
					if(pos==89) { //y
						//turn
						g2.transform((short)-xpos2,(short)-ypos2,(short)-zpos2); //important!
						g2.rotUp((float)-(pbeta2-0.0));
						palpha2-=Math.PI/15;
						g2.rotLeft((float)-(Math.PI/15));
						g2.rotUp((float)(pbeta2-0.0));
						
						g2.transform((short)xpos2,(short)ypos2,(short)zpos2); //important!
						
						g4.transform((short)-xpos2,(short)-ypos2,(short)-zpos2); //important!
						g4.rotUp((float)-(pbeta2-0.0));
						g4.rotLeft((float)-(Math.PI/15));
						g4.rotUp((float)(pbeta2-0.0));
						g4.transform((short)xpos2,(short)ypos2,(short)zpos2); //important!
					} else if(pos==67) { //c
						//turn
						g2.transform((short)-xpos2,(short)-ypos2,(short)-zpos2); //important!
						g2.rotUp((float)-(pbeta2-0.0));
						palpha2+=Math.PI/15;
						g2.rotLeft((float)(Math.PI/15));
						g2.rotUp((float)(pbeta2-0.0));
						
						g2.transform((short)xpos2,(short)ypos2,(short)zpos2); //important!
						
						g4.transform((short)-xpos2,(short)-ypos2,(short)-zpos2); //important!
						g4.rotUp((float)-(pbeta2-0.0));
						g4.rotLeft((float)(Math.PI/15));
						g4.rotUp((float)(pbeta2-0.0));
						g4.transform((short)xpos2,(short)ypos2,(short)zpos2); //important!
					} else if(pos==81) { //q
						//accelerate
						power2+=1;
					} else if(pos==87) { //w
						//decelerate
						power2-=1;
					} else if(pos==KeyEvent.VK_D) { //d
						race2=false;
					}
				} else {
					//old-settings
					if(pos==89) { //y
						alpha2-=Math.PI/15;
					} else if(pos==67) { //c
						alpha2+=Math.PI/15;
					} else if(pos==88) { //x
						beta2-=Math.PI/15;
					} else if(pos==83) { //s
						beta2+=Math.PI/15;
					} else if(pos==81) { //q
						dist2+=10;
					} else if(pos==87) { //w
						dist2-=10;
					} else if(pos==KeyEvent.VK_D) { //d
						race2=true;
					}
				}
			}
		  } catch (Exception bla) {
			  bla.printStackTrace();
		  }
		}
		if(loadb) {
			m.clearb=true;
		}
	}
	
	/**
	 * Appends by copying into an array one longer, so n calls cost about n²/2 element copies; at
	 * six faces per cell the 540 cells give at most 3240 entries.
	 */
	public void add(Polygon p) {
		int length=polygon.length;
		Polygon[] p2=new Polygon[length+1];
		for(int i=0;i<length;i++) p2[i]=polygon[i];
		p2[length]=p;
		polygon=p2;
	}
	
}
