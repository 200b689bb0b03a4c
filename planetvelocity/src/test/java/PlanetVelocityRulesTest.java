/*
 * Steps PlanetVelocityApplication.move() by hand on a world that world() builds once: the images,
 * the world, a list, the engine and a 400 by 400 canvas, with no render loop. Each test writes
 * ship, shot and enemy slots into the static arrays directly and checks lives, position, hits and
 * level after one or two moves.
 */
import static org.junit.Assert.*;

import java.awt.Toolkit;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the Application's move(), stepped by hand without the render loop. */
public class PlanetVelocityRulesTest {
	@BeforeClass
	public static void world() {
		PlanetVelocityApplication.getImages();
		// Loads images 0 to 12 of files into glt through the Toolkit.
		for (int i = 0; i < 13; i++)
			PlanetVelocityApplication.glt[i] = Toolkit.getDefaultToolkit().getImage(PlanetVelocityApplication.files[i]);
		PlanetVelocityApplication.buildworld();
		PlanetVelocityApplication.liste = new List();
		PlanetVelocityApplication.eng = new EnginePlanetVelocity();
		PlanetVelocityApplication.canvas = new XCanvasPlanetVelocity(400, 400);
	}

	@Test(timeout = 10000)
	public void planetAndEnemyShotCostALifeAndResetTheShip() {
		PlanetVelocityApplication.lifes = 3;
		PlanetVelocityApplication.xpos = 0;
		PlanetVelocityApplication.ypos = 0;
		// A ship at (0, 0, 1100) counts as touching the planet, so one move costs a life and puts
		// zpos back to 1400.
		PlanetVelocityApplication.zpos = 1100;
		PlanetVelocityApplication.move();
		assertEquals(2, PlanetVelocityApplication.lifes);
		assertEquals(1400, PlanetVelocityApplication.zpos, 0);
		// The last slot, 249, holds an enemy shot (type 2) only 16 above the reset ship, close
		// enough to hit it on the next move.
		PlanetVelocityApplication.kugeln[249] = new Kugel(new Vektor(0, 0, 0), 5, 255, 0, 0);
		PlanetVelocityApplication.kugelactive[249] = 1;
		PlanetVelocityApplication.kugeltype[249] = 2;
		PlanetVelocityApplication.kugelx[249] = 0;
		PlanetVelocityApplication.kugely[249] = 16;
		PlanetVelocityApplication.kugelz[249] = 1400;
		PlanetVelocityApplication.move();
		assertEquals(1, PlanetVelocityApplication.lifes);
		assertEquals(0, PlanetVelocityApplication.kugelactive[249]);
	}

	@Test(timeout = 10000)
	public void playerShotExplodesAnEnemyAndEvery25thHitRaisesTheLevel() {
		// 24 hits so far, so the 25th raises the level from 0 to 1.
		PlanetVelocityApplication.treffer = 24;
		PlanetVelocityApplication.level = 0;
		PlanetVelocityApplication.gegneractive[49] = 1;
		PlanetVelocityApplication.gegnertype[49] = 0;
		PlanetVelocityApplication.gegners[49] = new Group();
		PlanetVelocityApplication.gegnerx[49] = 0;
		PlanetVelocityApplication.gegnery[49] = 2000;
		PlanetVelocityApplication.gegnerz[49] = 2000;
		// Player shot slot 248 sits at the same point (0, 2000, 2000) as enemy 49.
		PlanetVelocityApplication.kugeln[248] = new Kugel(new Vektor(0, 0, 0), 10, 0, 255, 0);
		PlanetVelocityApplication.kugelactive[248] = 1;
		PlanetVelocityApplication.kugeltype[248] = 1;
		PlanetVelocityApplication.kugelx[248] = 0;
		PlanetVelocityApplication.kugely[248] = 2000;
		PlanetVelocityApplication.kugelz[248] = 2000;
		PlanetVelocityApplication.move();
		// Type 5 marks the hit enemy as exploding; a second move takes it out of play.
		assertEquals(5, PlanetVelocityApplication.gegnertype[49]);
		assertEquals(25, PlanetVelocityApplication.treffer);
		assertEquals(1, PlanetVelocityApplication.level);
		assertEquals(0, PlanetVelocityApplication.kugelactive[248]);
		PlanetVelocityApplication.move();
		assertEquals(0, PlanetVelocityApplication.gegneractive[49]);
	}
}
