import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import org.junit.Test;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;

public class J3dTest {
	/**
	 * Reads only the translation part of the transform into a new vector.
	 */
	static Vector3d translation(Transform3D t) {
		Vector3d v = new Vector3d();
		t.get(v);
		return v;
	}

	/** A moved tile turns about its own offset (StationElem's moveround), not about the origin. */
	@Test(timeout = 20000)
	public void polygonTurnsAboutItsOffset() {
		Polygon p = new Polygon(new Vektor(-1, 0, 0), new Vektor(1, 0, 0), new Vektor(0, 1, 0),
				new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB));
		p.transform(10, 0, 0);
		// Offsets add up: 10 + 5 = 15 in x and 0 + 2 = 2 in z.
		p.transform(5, 0, 2);
		assertEquals(15, p.tx, 0);
		assertEquals(2, p.tz, 0);
		// A quarter turn about y must leave the translation at x 15, z 2, within 1e-4.
		p.rotLeftb(0, 1, 0, (float) Math.PI / 2);
		Vector3d v = translation(p.transform);
		assertEquals(15, v.x, 1e-4);
		assertEquals(2, v.z, 1e-4);
	}

	/** A polygon or shot added after the last one was removed still joins the group's list. */
	@Test(timeout = 20000)
	public void addAfterTheTailWasRemovedStaysInTheGroup() {
		Group g = new Group();
		Polygon[] p = new Polygon[3];
		Kugel[] k = new Kugel[3];
		for (int i = 0; i < 3; i++) {
			p[i] = new Polygon(new Vektor(-1, 0, 0), new Vektor(1, 0, 0), new Vektor(0, 1, 0),
					new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB));
			k[i] = new Kugel(new Vektor(0, 0, 0), 10, 255, 0, 0);
		}
		g.add(p[0]);
		g.add(p[1]);
		// This removes the tail, so the next add must link after p[0].
		g.remove(p[1]);
		g.add(p[2]);
		assertSame(p[2], p[0].next);
		g.add(k[0]);
		g.add(k[1]);
		g.remove(k[1]);
		g.add(k[2]);
		assertSame(k[2], k[0].next);
	}
}
