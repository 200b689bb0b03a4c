/*
 * Renders a software 3D scene into an offscreen image. Spheres, groups and single polygons are
 * kept in three append-only named lists, which transform and the rotations move in place. A
 * background thread calls repaint every 100 ms. paint projects every vertex through getCoord,
 * links the projected shapes into one Pols chain, sorts them farthest first by the depth of their
 * first vertex, fills them back to front and then copies the image to the screen. Methods ending
 * in b do the same work as their partners without taking the panel's monitor; paint calls these
 * while it already holds that monitor.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class EngineTunnel extends JPanel implements Runnable
{
	/**
	 * Vertex node of a projected shape: data holds the getCoord result, and k is set only on the
	 * single-node entry that paint builds for a sphere.
	 */
	class Veks {
		Veks next;
		Vektor data;
		Kugel k;
		public Veks(Vektor data) {
			this.data = data;
		}
	}

	/**
	 * Polygon node in paint's draw chain; head and data both start at the first vertex, the
	 * quadrant scan walks from head, and sorting and filling use data.
	 */
	class Pols {
		Pols next;
		Veks data;
		Color col;
		Veks head;
		public Pols(Veks data, Color col) {
			this.data = data;
			this.col = col;
			this.head = data;
		}
	}

	/**
	 * Singly linked named entry; the engine appends at the tail and never unlinks, so names may
	 * repeat.
	 */
	class Kugels {
		Kugels next;
		String name;
		Kugel k;
		public Kugels(String name, Kugel k) {
			this.name = name;
			this.k = k;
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
		Groups next;
		String name;
		int elim = 0;
		Group g;
		public Groups(String name, Group g) {
			this.name = name;
			this.g = g;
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
		Polygons next;
		String name;
		Polygon p;
		public Polygons(String name, Polygon p) {
			this.name = name;
			this.p = p;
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
	 * Counts every addPolygon and addPolygonb call, including calls that repeat a name or polygon.
	 */
	int polygonTotal = 0;
	Thread thread;
	ImageFrameTunnel imageFrame;
	Image image;
	Graphics bufferGraphics;	// graphics on the Offscreen image
	/**
	 * headk is the first sphere entry and currentk the tail where the next one is appended; the
	 * group and polygon pairs below follow the same rule.
	 */
	Kugels headk;
	Kugels currentk;
	Groups headg;
	Groups currentg;
	Polygons headp;
	Polygons currentp;
	String status = "";
	boolean running = true;
	private static final long serialVersionUID = -4082207460508826555L;

	/**
	 * Draws into the image owned by the ImageFrameTunnel, and starts the repaint thread last so
	 * bufferGraphics exists before the first paint.
	 */
	public EngineTunnel()
	{
		imageFrame = new ImageFrameTunnel();
		image = imageFrame.img;
		bufferGraphics = image.getGraphics();
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Appends in constant time: the first call sets both head and tail, and later calls link after
	 * the tail and advance it.
	 */
	public synchronized void addKugel(String name, Kugel k) {
		if (currentk == null) {
			currentk = new Kugels(name, k);
			headk = currentk;
		} else {
			currentk.next = new Kugels(name, k);
			currentk = currentk.next;
		}
	}
	public synchronized void addGroup(String name, Group g) {
		if (currentg == null) {
			currentg = new Groups(name, g);
			headg = currentg;
		} else {
			currentg.next = new Groups(name, g);
			currentg = currentg.next;
		}
	}
	public synchronized void addPolygon(String name, Polygon p) {
		polygonTotal++;
		if (currentp == null) {
			currentp = new Polygons(name, p);
			headp = currentp;
		} else {
			currentp.next = new Polygons(name, p);
			currentp = currentp.next;
		}
	}
	/**
	 * Same append as addKugel, without locking the panel's monitor.
	 */
	public void addKugelb(String name, Kugel k) {
		if (currentk == null) {
			currentk = new Kugels(name, k);
			headk = currentk;
		} else {
			currentk.next = new Kugels(name, k);
			currentk = currentk.next;
		}
	}
	public void addGroupb(String name, Group g) {
		if (currentg == null) {
			currentg = new Groups(name, g);
			headg = currentg;
		} else {
			currentg.next = new Groups(name, g);
			currentg = currentg.next;
		}
	}
	public void addPolygonb(String name, Polygon p) {
		polygonTotal++;
		if (currentp == null) {
			currentp = new Polygons(name, p);
			headp = currentp;
		} else {
			currentp.next = new Polygons(name, p);
			currentp = currentp.next;
		}
	}
	public synchronized Kugels getKugels() {
		if (headk == null) return null;
		return headk;
	}
	public synchronized Groups getGroups() {
		if (headg == null) return null;
		return headg;
	}
	public synchronized Polygons getPolygons() {
		if (headp == null) return null;
		return headp;
	}
	public Kugels getKugelsb() {
		if (headk == null) return null;
		return headk;
	}
	public Groups getGroupsb() {
		if (headg == null) return null;
		return headg;
	}
	public Polygons getPolygonsb() {
		if (headp == null) return null;
		return headp;
	}
	/**
	 * Moves every object in place by the offset: spheres first, then single polygons, then groups.
	 * Holding the monitor keeps the synchronized paint from running halfway through a move.
	 */
	public synchronized void transform(double x, double y, double z) {
		for (Kugels k = getKugels(); k != null; k = k.next) {
			k.k.transform(x, y, z);
		}
		for (Polygons p = getPolygons(); p != null; p = p.next) {
			p.p.transform(x, y, z);
		}
		for (Groups g = getGroups(); g != null; g = g.next) {
			g.g.transform(x, y, z);
		}
	}
	/**
	 * Unlocked counterpart of transform; it still reads the lists through the synchronized
	 * getters.
	 */
	public void transformb(double x, double y, double z) {
		for (Kugels k = getKugels(); k != null; k = k.next) {
			k.k.transform(x, y, z);
		}
		for (Polygons p = getPolygons(); p != null; p = p.next) {
			p.p.transform(x, y, z);
		}
		for (Groups g = getGroups(); g != null; g = g.next) {
			g.g.transform(x, y, z);
		}
	}
	public synchronized void rotLeft(double w) {
		for (Kugels k = getKugels(); k != null; k = k.next) {
			k.k.rotLeft(w);
		}
		for (Polygons p = getPolygons(); p != null; p = p.next) {
			p.p.rotLeft(w);
		}
		for (Groups g = getGroups(); g != null; g = g.next) {
			g.g.rotLeft(w);
		}
	}
	public synchronized void rotUp(double w) {
		for (Kugels k = getKugels(); k != null; k = k.next) {
			k.k.rotUp(w);
		}
		for (Polygons p = getPolygons(); p != null; p = p.next) {
			p.p.rotUp(w);
		}
		for (Groups g = getGroups(); g != null; g = g.next) {
			g.g.rotUp(w);
		}
	}
	/**
	 * Projects a point for a viewer looking along +x: each screen offset is atan(y/x) or atan(z/x)
	 * scaled so 30 degrees maps to 200 pixels. For example, y equal to x gives 45 degrees, which
	 * is 1.5 times pi/6, hence 300. The result's z is the straight-line distance used as depth,
	 * and xtra keeps the original x for the near test in paint.
	 */
	public Vektor getCoord(Vektor c) {
		double x = c.x; double y = c.y; double z = c.z;
		double w = Math.PI / 6.0;
		double px = Math.atan(y / x) / w * 200.0;
		double py = Math.atan(z / x) / w * 200.0;
		double dist = Math.sqrt(x * x + y * y + z * z);
		Vektor v = new Vektor(px, py, dist);
		v.xtra = c.x;
		return v;
	}
	/**
	 * Clears an 800 by 600 area, then builds one Pols chain from single polygons, group polygons
	 * and spheres, in that order, with start as its first node and tempP as its tail.
	 */
	public synchronized void paint(Graphics g)
	{
		bufferGraphics.setColor(Color.white);
		bufferGraphics.fillRect(0, 0, 800, 600);

		boolean first = true;
		Polygons p = null;
		Kugels k = null;
		Groups gr = null;
		int sume = 0;	// number of group elements
		int ge = 0;
		int gc = 0;
		Pols start = null;
		Pols tempP = null;
		boolean xfall = false;

		p = getPolygonsb();
		// schleife zum translatieren in 2D koordinaten
		bufferGraphics.setColor(Color.blue);
		// A single polygon's depth is the distance of its first vertex, since the sort compares
		// only the first node's z.
		for (Polygons temp = p; temp != null; temp = temp.next) {
			ge++;
			Color tc = temp.p.col;
			Veks t = new Veks(getCoord(temp.p.head.data));
			PolElem ct = temp.p.head.next;
			Pols cand = new Pols(t, tc);
			if (tempP != null) tempP.next = cand;
			tempP = cand;
			if (temp.p.head.data.x <= 1) xfall = true;
			// initializer
			if (first) {
				first = false;
				start = cand;
			}
			gc = 0;
			// fill data into polygon
			Veks tempV = cand.data;
			while (ct != null) {
				if (ct.data.x <= 1) xfall = true;
				Vektor te = getCoord(ct.data);
				tempV.next = new Veks(te);
				tempV = tempV.next;
				ct = ct.next;
				gc++;
			}
		}
		ge++;
		Groups grs = getGroupsb();
		Pols[] pol = null;
		gr = getGroupsb();
		gc = 0; sume = 0;
		for (Groups temp = gr; temp != null; temp = temp.next) {
			for (GElem cc = temp.g.head; cc != null; cc = cc.next) {
				sume++;
			}
			gc++;
		}
		gc = 0;
		// Every polygon of a group gets the group center's entf value as the z of all its
		// vertices, so the whole group shares one sort key.
		for (Groups temp = grs; temp != null; temp = temp.next) {
			Group tg = temp.g;
			double ent = tg.center().entf();
			for (GElem cc = tg.head; cc != null; cc = cc.next) {
				gc++;
				Polygon tp = cc.data;
				Color tc = tp.col;
				PolElem ct = tp.head;
				Veks t = new Veks(getCoord(ct.data));
				t.data.z = ent;
				ct = ct.next;
				Pols cand = new Pols(t, tc);
				if (tempP != null) tempP.next = cand;
				// initializer
				if (first) {
					first = false;
					start = cand;
				}
				tempP = cand;
				// fill data into polygon
				Veks tempV = cand.data;
				while (ct != null) {
					Vektor te = getCoord(ct.data);
					te.z = ent;
					tempV.next = new Veks(te);
					tempV = tempV.next;
					ct = ct.next;
				}
			}
		}
		//set k
		k = getKugelsb();
		// A sphere enters the chain as a one-vertex node that carries its Kugel, with the
		// projected distance of its center as the sort key.
		for (Kugels temp = k; temp != null; temp = temp.next) {
			Veks t = new Veks(getCoord(temp.k.mitte));
			Pols cand = new Pols(t, new Color(0));
			// initializer
			if (first) {
				start = cand;
				first = false;
			}
			if (tempP != null) tempP.next = cand;
			cand.data.k = temp.k;
			tempP = cand;
		}
		// in pol[] übertragen
		tempP = start;
		gc = 0;
		for (Pols temp = start; temp != null; temp = temp.next) gc++;
		// check the vertices against the view quadrants; no polygon is flagged for removal
		Pols last = null;
		Pols cur = start;
		while (cur != null) {
			boolean outside = false;
			boolean left = false, right = false, up = false, down = false;
			for (Veks cv = cur.head; cv != null; cv = cv.next) {
				if (cv.data.x < 200) left = true;
				if (cv.data.x > 200) right = true;
				if (cv.data.y < 200) up = true;
				if (cv.data.y > 200) down = true;
			}
			if (outside && last != null) last.next = cur.next;
			if (outside && last == null) start = start.next;
			cur = cur.next;
			if (!outside) last = cur;
		}
		gc = 0;
		for (Pols temp = start; temp != null; temp = temp.next) gc++;
		tempP = start;
		// Copies the chain into an array so the sort can swap by index.
		pol = new Pols[gc];
		for (int i = 0; i < gc; i++) {
			pol[i] = tempP;
			tempP = tempP.next;
		}
		// sortieren
		double max;
		int i, j, imax;
		Pols b;
		// Selection sort, largest z first, so farther shapes are drawn first and nearer ones paint
		// over them; n shapes take n(n-1)/2 comparisons.
		for (i = 0; i < gc; i++) {
			max = pol[i].data.data.z;
			imax = i;
			for (j = i + 1; j < gc; j++) {
				if (pol[j].data.data.z > max) {
					imax = j;
					max = pol[j].data.data.z;
				}
			}
			b = pol[i];
			pol[i] = pol[imax];
			pol[imax] = b;
		}
		boolean dontpaint = false;
		// A shape is skipped if any vertex has an original x below 10, that is closer than 10
		// units ahead of the viewer or behind it; the 200 offset puts the view axis at pixel (200,
		// 200).
		for (j = 0; j < gc; j++) {
			java.awt.Polygon animPol = new java.awt.Polygon();
			Veks v = pol[j].data;
			int cc = 0;
			dontpaint = false;
			while (v != null) {
				animPol.addPoint((int)(200 + v.data.x),
				   (int)(200 + v.data.y));
				if (v.data.xtra<10) dontpaint = true;
				v = v.next; cc++;
			}
			if (!dontpaint) {
				bufferGraphics.setColor(pol[j].col);
				bufferGraphics.fillPolygon(animPol);
			}
			if (pol[j].data.k != null) {
				Kugel kk = pol[j].data.k;
				Vektor t = getCoord(kk.mitte);
				bufferGraphics.setColor(kk.col);
				// The radius uses the same 30-degrees-to-200-pixel scale as getCoord. The oval's
				// box is placed one radius up and left of the center point and spans the diameter.
				int r = (int)(Math.atan(kk.radius / t.z) / (Math.PI/6)*200);
				// The oval is drawn only while the center is more than 1 unit ahead. For example,
				// radius 10 at distance 100 gives atan(0.1), about 0.0997 rad, which times 200
				// over pi/6 is 38 pixels.
				if (kk.mitte.x > 1) {
					bufferGraphics.fillOval(
							(int)(200 + t.x) - r,
							(int)(200 + t.y) - r,
							2 * r,
							2 * r);
				}
			}
		}

		// set color of status
		bufferGraphics.setColor(Color.black);
		// The status text is drawn after the scene so it stays on top.
		bufferGraphics.drawString(status, 10, 90);
		
		// draw image on screen
		g.drawImage(image, 0, 0, this);
	}
	
	public void setStatus(String s)
	{
		status = s;
	}
	
	/**
	 * Requests a repaint about ten times a second until stopEngine clears running; any exception,
	 * such as an interrupt during sleep, ends the loop without a message.
	 */
	public void run()
	{
		try {
			while (running) {
				Thread.sleep(100);
				repaint();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Requests one last repaint before clearing the flag; the thread exits after its current
	 * sleep.
	 */
	public void stopEngine()
	{
		repaint();
		running = false;
	}

	/**
	 * Walks the group list and remembers up to 10000 nodes. If a node comes back, the next links
	 * form a cycle, so it prints the given name and both positions and terminates the JVM. Each
	 * step compares against all earlier nodes, so the walk is quadratic.
	 */
	public void findLoop(String name) {
		Groups g = getGroups(); // get the start of the groups
		Groups[] memory = new Groups[10000];
		int i = 0;
		while (g != null && i < 10000) {
			int j;
			for (j = 0; j < i; j++) {
				if (memory[j] == g) {
					java.lang.System.out.println(name);
					java.lang.System.out.println("loop found: " + i + " " + j);
					java.lang.System.exit(0);
				}
			}
			memory[i] = g;
			i++;
			g = g.next;
		}
	}
}
