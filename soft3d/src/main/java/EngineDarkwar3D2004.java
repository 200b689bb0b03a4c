/*
 * Keeps a 3D scene of spheres, standalone polygons and polygon groups in three linked lists and
 * redraws it into an off-screen image about every 100 ms. Game code adds objects and moves the
 * whole scene with transform and the rotations, and runcontent advances the game state. paint
 * projects every vertex through getCoord, builds a fresh list of projected shapes, and sorts it
 * far to near. It then fills the shapes in that order, so nearer ones cover farther ones. Most
 * mutators and paint are synchronized on the panel, so scene edits do not interleave with a
 * redraw.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

class EngineDarkwar3D2004 extends JPanel implements Runnable {
	/**
	 * img is the off-screen image taken from the frame, and h draws into it; paint renders
	 * everything through h and copies img to the screen once at the end.
	 */
	ImageFrameDarkwar3D2004 imf; Image img; Graphics h;
	Kugels headk, currentk; Groups headg, currentg;
	/**
	 * co counts every polygon added through either addPolygon variant.
	 */
	Polygons headp, currentp; int co=0;
	String status="";
	boolean running=true;
	private static final long serialVersionUID = -4082207460508826555L;
	/**
	 * One projected vertex in a chain; k is set only on the single vertex that stands for a
	 * sphere.
	 */
	class Veks {
		Veks next; Vektor data; Kugel k;
		public Veks(Vektor d) {
			data=d;
		}
	}
	/**
	 * A projected shape to draw; head and data both start at the first vertex, and the sort key is
	 * that vertex's z.
	 */
	class Pols {
		Pols next; Veks data,head; Color col;
		public Pols(Veks d,Color c) {
			head=data=d; col=c;
		}
	}
	class Kugels {
		String name; Kugel k; Kugels next;
		public Kugels(String n,Kugel kk) {
			name=n; k=kk;
		}
		public String getName() {
			return name;
		}
		public Kugel getKugel() {
			return k;
		}
		public Kugels next() {
			return next;
		}
	}
	class Groups {
		String name; Group g; Groups next; int elim=0;
		public Groups(String n,Group gg) {
			name=n; g=gg;
		}
		public String getName() {
			return name;
		}
		public Group getGroup() {
			return g;
		}
		public Groups next() {
			return next;
		}
	}
	class Polygons {
		String name; Polygon p; Polygons next;
		public Polygons(String n,Polygon pp) {
			name=n; p=pp;
		}
		public String getName() {
			return name;
		}
		public Polygon getPolygon() {
			return p;
		}
		public Polygons next() {
			return next;
		}
	}
	/**
	 * Started in the constructor; run asks for a repaint every 100 ms until running turns false.
	 */
	Thread t;
	public EngineDarkwar3D2004() {
		imf=new ImageFrameDarkwar3D2004();
		img=imf.img;
		h=img.getGraphics();
		t=new Thread(this);
		t.start();
	}
	/**
	 * Appends at the tail held in currentk, so insertion order is kept and no walk is needed; the
	 * first call sets both head and tail.
	 */
	public synchronized void addKugel(String n, Kugel k) {
		if (currentk==null) {
			currentk=new Kugels(n,k);
			headk=currentk;
		} else {
			currentk.next = new Kugels(n,k);
			currentk=currentk.next;
		}
	}
	public synchronized void addGroup(String n, Group h) {
		if (currentg==null) {
			currentg=new Groups(n,h);
			headg=currentg;
		} else {
			currentg.next = new Groups(n,h);
			currentg=currentg.next;
		}
	}
	public synchronized void addPolygon(String n, Polygon p) {
		co++;
		if (currentp==null) {
			currentp=new Polygons(n,p);
			headp=currentp;
		} else {
			currentp.next = new Polygons(n,p);
			currentp=currentp.next;
		}
	}
	/**
	 * Same append as addKugel without taking the monitor; runcontent calls it while already
	 * holding that monitor.
	 */
	public void addKugelb(String n, Kugel k) {
		if (currentk==null) {
			currentk=new Kugels(n,k);
			headk=currentk;
		} else {
			currentk.next = new Kugels(n,k);
			currentk=currentk.next;
		}
	}
	public void addGroupb(String n, Group h) {
		if (currentg==null) {
			currentg=new Groups(n,h);
			headg=currentg;
		} else {
			currentg.next = new Groups(n,h);
			currentg=currentg.next;
		}
	}
	public void addPolygonb(String n, Polygon p) {
		co++;
		if (currentp==null) {
			currentp=new Polygons(n,p);
			headp=currentp;
		} else {
			currentp.next = new Polygons(n,p);
			currentp=currentp.next;
		}
	}
	/**
	 * Returns the list head, or null when no sphere has been added.
	 */
	public synchronized Kugels getKugels() {
		if (headk==null)
			return null;
		else
			return headk;
	}
	public synchronized Groups getGroups() {
		if (headg==null)
			return null;
		else
			return headg;
	}
	public synchronized Polygons getPolygons() {
		if (headp==null)
			return null;
		else
			return headp;
	}
	public Kugels getKugelsb() {
		if (headk==null)
			return null;
		else
			return headk;
	}
	public Groups getGroupsb() {
		if (headg==null)
			return null;
		else
			return headg;
	}
	public Polygons getPolygonsb() {
		if (headp==null)
			return null;
		else
			return headp;
	}
	/**
	 * Moves every sphere, then every polygon, then every group by the same offset, which shifts
	 * the whole scene relative to the viewer.
	 */
	public synchronized void transform(double x, double y, double z) {
		for (Kugels k=getKugels();k!=null;k=k.next)
			k.k.transform(x,y,z);
		for (Polygons p=getPolygons();p!=null;p=p.next)
			p.p.transform(x,y,z);
		for (Groups g=getGroups();g!=null;g=g.next)
			g.g.transform(x,y,z);
	}
	public void transformb(double x, double y, double z) {
		for (Kugels k=getKugels();k!=null;k=k.next)
			k.k.transform(x,y,z);
		for (Polygons p=getPolygons();p!=null;p=p.next)
			p.p.transform(x,y,z);
		for (Groups g=getGroups();g!=null;g=g.next)
			g.g.transform(x,y,z);
	}
	public synchronized void rotLeft(double a) {
		for (Kugels k=getKugels();k!=null;k=k.next)
			k.k.rotLeft(a);
		for (Polygons p=getPolygons();p!=null;p=p.next)
			p.p.rotLeft(a);
		for (Groups g=getGroups();g!=null;g=g.next)
			g.g.rotLeft(a);
	}
	public synchronized void rotUp(double a) {
		for (Kugels k=getKugels();k!=null;k=k.next)
			k.k.rotUp(a);
		for (Polygons p=getPolygons();p!=null;p=p.next)
			p.p.rotUp(a);
		for (Groups g=getGroups();g!=null;g=g.next)
			g.g.rotUp(a);
	}
	/**
	 * Projects a point seen from the origin looking along +x: the angles toward y and z become
	 * screen offsets, with 30 degrees mapped to 200 pixels. For example, y equal to x gives
	 * atan(1) = pi/4, which is 1.5 * 200 = 300. The third component holds the distance for depth
	 * sorting, and xtra keeps the original depth x.
	 */
	public Vektor getCoord(Vektor k) {
		double x=k.x;
		double y=k.y;
		double z=k.z;
		double xx=Math.atan((y/x))/(Math.PI/6)* 200;
		double zz=Math.atan((z/x))/(Math.PI/6)* 200;
		double yy=Math.sqrt(x*x+y*y+z*z);
		Vektor j=new Vektor(xx,zz,yy);
		j.xtra=k.x;
		return j;
	}
	@Override
	public synchronized void paint(Graphics g) {
		h.setColor(Color.white);
		h.fillRect(0,0,800,600);
		Pols l=null,hh=null,ll=null;
		h.setColor(Color.blue);
		boolean first=true; int j=0; int ji=0;
		for (Polygons p=getPolygonsb();p!=null;p=p.next) {
			j++;
			Color c=p.p.col;
			Veks vhead=new Veks(getCoord(p.p.head.data));
			Veks data=vhead;
			PolElem po=p.p.head.next;
			Pols pp=new Pols(data,c);
			if (l!=null) l.next=pp;
			l=pp;
			boolean ri=false;
				if (p.p.head.data.x<=1) ri=true;
			if (first) {
				first=false; hh=pp;
			}
			int i=0;
			Veks o=pp.data;
			while (po!=null) {
				if (po.data.x<=1) ri=true;
				Vektor ve=getCoord(po.data);
				o.next=new Veks(ve);
				o=o.next;
				po=po.next;
				i++;
			}
			Pols k=pp.next;
		}
		j++;
		Groups v1=getGroupsb(),v=getGroupsb();
		int coun=0;
		j=0;
		while (v1!=null) { int m=0;
			for (GElem gg=v1.g.head;gg!=null;gg=gg.next) m++;
			v1=v1.next;
			coun++;
		}
		while (v!=null) {
			Group grp=v.g;
			// Every face of a group gets the distance of the group's center as its z, so a group
			// sorts as one unit.
			double f=grp.center().entf();
			int m=0;
			for (GElem gg=grp.head;gg!=null;gg=gg.next) {
				j++; m++;
				Polygon p=gg.data;
				Color c=p.col;
				PolElem head=p.head;
				Veks vhead=new Veks(getCoord(head.data));
				vhead.data.z=f;
				Veks data=vhead;
				PolElem po=head.next;
				Pols pp=new Pols(data,c);
				if (l!=null) l.next=pp;
				if (first) {
					first=false; hh=pp;
				}
				Veks o=pp.data;
				while (po!=null) {
					Vektor ve=getCoord(po.data); ve.z=f;
					o.next=new Veks(ve);
					o=o.next;
					po=po.next;
				}
				l=pp;
				Pols k=pp.next;
			}
			v=v.next;
		}
		// Each sphere becomes a single-vertex shape carrying the sphere, so it takes part in the
		// depth sort with the polygons.
		for (Kugels kk=getKugelsb();kk!=null;kk=kk.next) {
			Veks vhead=new Veks(getCoord(kk.k.mitte));
			Pols pp=new Pols(vhead,Color.black);
			if (first) {
				hh=pp; first=false;
			}
			if (l!=null) l.next=pp;
			pp.data.k=kk.k;
			l=pp;
			Pols k=pp.next;
		}
		Pols p=hh,pre=null;
		int boi=0;
		for (;p!=null;p=p.next) boi++;
		p=hh;
		while (p!=null) {
			Veks vek=p.head;
			boolean wegmacher=false;
			int b=0,bb=0,c=0,d=0;
			while (vek!=null) {
				// the out-of-view test is computed but never applied, so nothing is removed
				boolean raus=false;
				if (vek.data.x<200) raus=true;
				if (vek.data.x>200) raus=true;
				if (vek.data.y<200) raus=true;
				if (vek.data.y>200) raus=true;
				vek=vek.next;
			}
			if (wegmacher && pre!=null) pre.next=p.next;
			if (wegmacher && pre==null) hh=hh.next;
			p=p.next;
			if (!wegmacher) pre=p;
		}
		int pam=0;
		for (p=hh;p!=null;p=p.next) pam++;
		p=hh;
		Pols [] pole=new Pols[pam];
		int i=0;
		while (p!=null) {
			pole[i] = p;
			p=p.next; i++;
		}
		// Selection sort in descending z: the farthest shape lands at index 0 and is painted
		// first, which is the painter's algorithm.
		for (i=0;i<pam;i++) { double max=pole[i].data.data.z; int maxi=i;
			for (int k=i+1;k<pam;k++) {
				if (pole[k].data.data.z>max) {
					maxi=k;max=pole[k].data.data.z;
				}
			}
			p=pole[i]; pole[i]=pole[maxi]; pole[maxi]=p;
		}
		for (i=0;i<pam;i++) {
			java.awt.Polygon polygon;
			polygon= new java.awt.Polygon();
			Veks vek=pole[i].data;
			int m=0; boolean drin=false;
			while (vek!=null) {
				// The +200 on both axes puts the viewing direction at pixel (200,200).
				polygon.addPoint((int) (vek.data.x+200),(int) (vek.data.y+200));
				// A shape is filled only if none of its vertices has an original depth below 10,
				// which leaves out faces close to or behind the viewer.
				if (vek.data.xtra<10) drin=true;
				vek=vek.next; m++;
			}
			if (!drin) {
				h.setColor(pole[i].col);
				h.fillPolygon(polygon);
			}
			if (pole[i].data.k!=null) {
				Kugel k=pole[i].data.k;
				Vektor o=getCoord(k.mitte);
				h.setColor(k.col);
				// The sphere's apparent radius uses the same angle-to-pixel scale as getCoord, so
				// a radius of 5 at distance 100 gives about 18 pixels.
				int rad=(int) ((Math.atan((k.radius/o.z))/(Math.PI/6))*200);
				if (k.mitte.x>1) h.fillOval((int)(o.x+200)-rad,(int)(o.y+200)-rad,2*rad,2*rad);
			}
		}
		h.setColor(Color.black);
		h.drawString(status,10,90);
		// Copies the finished off-screen frame to the screen in one call.
		g.drawImage(img,0,0,this);
	}
	public void setStatus(String s) {
		status=s;
	}
	@Override
	public void run() {
		try {
			while (running) {
				Thread.sleep(100);
				repaint();
			}
		} catch (Exception e) {
		}
	}
	public void stopEngine() {
		repaint();
		running=false;
	}
	/**
	 * Advances one game step: it may spawn enemies, then moves the spheres, then checks for
	 * collisions.
	 */
	public synchronized void runcontent(Darkwar3D2004Game dark) {
		Groups fg=getGroups();
		while (fg!=null) {
			// Each group has a 1 in 50 chance per call to spawn a magenta sphere of radius 5 at
			// its center. The sphere is appended before the move loop, so it moves in this same
			// call.
			int i=(int) (Math.random()*50);
			if (i<1) {
				Vektor h=fg.g.center();
				addKugelb("gegner",new Kugel(h,5,Color.magenta));
			}
			fg=fg.next;
		}
		for (Kugels k=getKugels();k!=null;k=k.next) {
			// Spheres named "yours" fly away from the viewer by 10 per step, and all others come
			// toward the viewer by 2.
			if (k.name.equals("yours")) k.k.transform(10,0,0);
			else k.k.transform(-2,0,0);
		}
		for (Kugels k=getKugels();k!=null;k=k.next) {
			Groups pre=null,pos=getGroups();
			if (k.name.equals("yours")) {
				while (pos!=null) {
					Vektor h=pos.g.center();
					Vektor hh=new Vektor(k.k.mitte.x-h.x,k.k.mitte.y-h.y,k.k.mitte.z-h.z);
					double entf=hh.entf();
					boolean gz=false;
					// A group whose center lies within 15 of a "yours" sphere is unlinked and
					// scores a point. pre stays put after a removal so that it still points to the
					// last kept node. headg and currentg are updated when the removed node is at
					// the head or the tail.
					if (entf<15) {
						gz=true;
						if (pre!=null) {
							if (pos.next==null) currentg=pre;
							pre.next=pos.next;
						} else {
							if (pos.next==null) currentg=null;
							headg=headg.next;
						}
						setStatus("Points: "+dark.addPoint());
					}
					if (!gz) pre=pos;
					pos=pos.next;
				}
			} else {
				double entf=k.k.entf();
				// Any other sphere whose entf() drops below 10 ends the game, and the return skips
				// every sphere after it.
				if (entf<10) {
					dark.setVerloren();
					setStatus("Verloren ");
					return;
				}
			}
		}
	}
	/**
	 * Walks the group list recording up to 10000 nodes; if a node shows up a second time the list
	 * contains a cycle, so it prints dest and the two positions and ends the JVM.
	 */
	public void findLoop(String dest) {
		Groups pos=getGroups();
		Groups max[]=new Groups[10000]; int stopper=0;
		while (pos!=null && stopper<10000) {
			for (int v=0;v<stopper;v++)
				if (max[v]==pos) {
				System.out.println(dest);
				System.out.println("loop found: "+stopper+" "+v);
				System.exit(0);
			}
			max[stopper++]=pos; pos=pos.next;
		}
	}
	/**
	 * The delegations below run under the panel's monitor, so game changes cannot interleave with
	 * paint, transform or runcontent.
	 */
	public synchronized void change(Darkwar3D2004Game dark) {
		dark.alteweg();
		dark.newReihe();
	}
	public synchronized void process(Darkwar3D2004Game dark, KeyEvent e) {
		dark.process(e);
	}
	public synchronized void newGegner(Darkwar3D2004Game dark) {
		dark.newGegner();
	}
}
