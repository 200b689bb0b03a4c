/*
 * Builds a random tube of coloured four-corner polygons, hands them to an EngineTunnel panel and
 * lets the keyboard steer while a thread keeps pushing the view. newTunnel runs in the constructor
 * before the thread starts, so the engine holds every polygon before the first transform. Rings of
 * 20 points are made around a moving centre, and each pair of consecutive rings is joined into 20
 * polygons filed under the section number. The thread passes the poser offset to the engine every
 * 100 ms. Arrow keys rotate the engine, and Insert and Delete scale the offset.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class TunnelApplication extends JFrame implements Runnable, KeyListener {

	EngineTunnel eng;

	Thread t;

	Vektor poser;

	private static final long serialVersionUID = 2462202588880817272L;

	public TunnelApplication() {
		super("Astro Solutions Tunnel");
		this.pack();
		setSize(440, 480);

		eng = new EngineTunnel();
		add(eng);
		eng.setBounds(0, 40, 400, 400);

		newTunnel();

		poser = new Vektor(-3, 0, 0);

		t = new Thread(this);

		setVisible(true);
		setFocusable(true);
		requestFocus();
		addKeyListener(this);

		setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

		t.start();

	}

	public static void main(String[] args) {
		new TunnelApplication();
	}

	public synchronized void newTunnel() {

		Vektor position = new Vektor(0, 0, 0);
		Vektor direction = new Vektor(20, 0, 0);
		Vektor up = new Vektor(0, 35, 0);
		Vektor right = new Vektor(0, 0, 35);

		Vektor[] oldelement = getRound(position, up, right);

		// The first ten sections run straight along x in steps of 20.
		for (int i = 0; i < 10; i++) {

			position.x += direction.x;
			Vektor[] newelement = getRound(position, up, right);

			consElem(oldelement, newelement, "" + i);

			oldelement = newelement;

		}

		for (int i = 10; i < 80; i++) {

			// rr 0 and 1 go straight. 2 and 3 pitch by PI/20 in the x-z plane, and 4 and 5 turn in
			// the x-y plane. Direction, up and right are rotated together, so the ring keeps the
			// same relation to the path.
			int rr = (int) (Math.random() * 6);

			if (rr < 2)
				position.transform(direction.x, direction.y, direction.z);

			if (rr == 2) {

				direction.rotUp(Math.PI / 20);

				right.rotUp(Math.PI / 20);
				up.rotUp(Math.PI / 20);
				position.transform(direction.x, direction.y, direction.z);
			}

			if (rr == 3) {

				direction.rotUp(-Math.PI / 20);

				right.rotUp(-Math.PI / 20);
				up.rotUp(-Math.PI / 20);
				position.transform(direction.x, direction.y, direction.z);
			}

			if (rr == 4) {

				direction.rotLeft(Math.PI / 20);

				right.rotLeft(Math.PI / 20);
				up.rotLeft(Math.PI / 20);
				position.transform(direction.x, direction.y, direction.z);
			}

			if (rr == 5) {

				direction.rotLeft(-Math.PI / 20);

				right.rotLeft(-Math.PI / 20);
				up.rotLeft(-Math.PI / 20);
				position.transform(direction.x, direction.y, direction.z);
			}

			Vektor[] newelement = getRound(position, up, right);

			consElem(oldelement, newelement, "" + i);

			oldelement = newelement;

		}

	}

	public void consElem(Vektor[] v1, Vektor[] v2, String id) {

		// Joins point i of both rings with point i+1, wrapping 19 back to 0; cloned points keep
		// the polygons from sharing Vektor objects with the rings.
		for (int i = 0; i < 20; i++) {
			Vektor xv = v1[i].cloneo();
			Polygon p = new Polygon(new Color((int) (Math.random() * 2550)), xv);
			p.addpoint(v2[i].cloneo());
			p.addpoint(v2[(i + 1) % 20].cloneo());
			p.addpoint(v1[(i + 1) % 20].cloneo());
			eng.addPolygon(id, p);
		}

	}

	/**
	 * Places 20 points PI/10 apart at c + up·cos + right·sin, which is a circle of radius 35 for
	 * the up and right vectors newTunnel passes.
	 */
	public Vektor[] getRound(Vektor c, Vektor up, Vektor right) {

		double xy = 0;

		Vektor[] round = new Vektor[20];

		for (int i = 0; i < 20; i++) {

			double sinxy = Math.sin(xy);
			double cosxy = Math.cos(xy);
			round[i] = new Vektor(c.x + up.x * cosxy + right.x * sinxy, c.y
					+ up.y * cosxy + right.y * sinxy, c.z + up.z * cosxy
					+ right.z * sinxy);

			xy += Math.PI / 10;

		}

		return round;

	}

	public void run() {
		try {
			while (true) {
				eng.transform(poser.x, poser.y, poser.z);
				Thread.sleep(100);
			}
		} catch (Exception e) {
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		this.requestFocus();
		process(e);
	}

	public void keyReleased(KeyEvent e) {
	}

	public void process(KeyEvent e) {

		int code = e.getKeyCode();

		// Each arrow press turns the engine by PI/90.
		if (code == KeyEvent.VK_UP)
			eng.rotUp(Math.PI / 90);
		if (code == KeyEvent.VK_DOWN)
			eng.rotUp(-Math.PI / 90);
		if (code == KeyEvent.VK_LEFT)
			eng.rotLeft(Math.PI / 90);
		if (code == KeyEvent.VK_RIGHT)
			eng.rotLeft(-Math.PI / 90);

		if (code == KeyEvent.VK_DELETE) {
			// Delete scales the push by 9/10 and Insert by 10/9, e.g. x of -3 becomes -2.7 or
			// about -3.33.
			poser.x = poser.x * 9 / 10;
			poser.y = poser.y * 9 / 10;
			poser.z = poser.z * 9 / 10;
		}
		if (code == KeyEvent.VK_INSERT) {
			poser.x = poser.x * 10 / 9;
			poser.y = poser.y * 10 / 9;
			poser.z = poser.z * 10 / 9;
		}

	}

}
