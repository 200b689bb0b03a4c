/*
 * Calls the application's static move, getImages and buildworld without any render loop. Since all
 * game state is static and shared, each test first sets the lists, player group, shot arrays,
 * positions and counters that move reads. Seeded Random objects make the outcomes repeatable.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

/** Rules of the Application's move() and level loading, run without the render loop. */
public class AstroJump3DRulesTest {
	@Test(timeout = 5000)
	public void onlyAnUndestroyedRobotCostsALife() {
		// Runs the same collision twice, first with a destroyed robot (1) and then with a live one
		// (0).
		for (int destroyed = 1; destroyed >= 0; destroyed--) {
			AstroJump3DApplication.rand = new Random(1);
			AstroJump3DApplication.slist = new StoneList();
			AstroJump3DApplication.rlist = new RoboList();
			AstroJump3DApplication.player = new Group();
			AstroJump3DApplication.kugelactive = new int[250];
			AstroJump3DApplication.lifes = 3;
			AstroJump3DApplication.xstart = 96;
			// The player stands exactly on the robot at (300,32,96), so move sees a collision.
			AstroJump3DApplication.xpos = 300;
			AstroJump3DApplication.ypos = 32;
			AstroJump3DApplication.zpos = 96;
			RoboElem re = new RoboElem(300, 32, 96, 5, 6, 7, 8, "walker.fig");
			re.destroyed = destroyed;
			re.g = new Group();
			AstroJump3DApplication.rlist.add(re);
			AstroJump3DApplication.move();
			assertEquals(destroyed == 1 ? 3 : 2, AstroJump3DApplication.lifes);
			// A lost life puts the player back at xstart, 96; otherwise x stays 300.
			assertEquals(destroyed == 1 ? 300 : 96, AstroJump3DApplication.xpos, 0);
		}
	}

	@Test(timeout = 20000)
	public void aRobotShotCostsALifeThePlayersOwnDoesNot() {
		// An engine instance is set before move handles the shots.
		AstroJump3DApplication.eng = new EngineAstroJump3D();
		// Type 2 is the player's shot and type 1 the robot's, and both sit on the player's
		// position.
		for (int type = 2; type >= 1; type--) {
			AstroJump3DApplication.slist = new StoneList();
			AstroJump3DApplication.rlist = new RoboList();
			AstroJump3DApplication.player = new Group();
			AstroJump3DApplication.kugelactive = new int[250];
			AstroJump3DApplication.lifes = 3;
			AstroJump3DApplication.xpos = 300;
			AstroJump3DApplication.ypos = 32;
			AstroJump3DApplication.zpos = 96;
			AstroJump3DApplication.kugel[7] = new Kugel(new Vektor(300, 32, 96), 10, 255, 0, 0);
			AstroJump3DApplication.kugelactive[7] = 1;
			AstroJump3DApplication.kugeltype[7] = type;
			AstroJump3DApplication.kugelx[7] = 300;
			AstroJump3DApplication.kugely[7] = 32;
			AstroJump3DApplication.kugelz[7] = 96;
			AstroJump3DApplication.move();
			assertEquals(type == 1 ? 2 : 3, AstroJump3DApplication.lifes);
			// A robot shot that hits is deactivated (0); the player's own shot stays active.
			assertEquals(type == 1 ? 0 : 1, AstroJump3DApplication.kugelactive[7]);
		}
	}

	@Test(timeout = 20000)
	public void twoShotsAtOneRobotCountItOnce() {
		AstroJump3DApplication.eng = new EngineAstroJump3D();
		AstroJump3DApplication.rand = new Random(1);
		AstroJump3DApplication.slist = new StoneList();
		AstroJump3DApplication.rlist = new RoboList();
		AstroJump3DApplication.player = new Group();
		AstroJump3DApplication.kugelactive = new int[250];
		AstroJump3DApplication.xpos = 32;
		AstroJump3DApplication.ypos = 32;
		AstroJump3DApplication.zpos = 96;
		AstroJump3DApplication.gegner = 2;
		AstroJump3DApplication.punkte = 0;
		RoboElem re = new RoboElem(300, 32, 96, 5, 6, 7, 8, "walker.fig");
		re.g = new Group();
		AstroJump3DApplication.rlist.add(re);
		// Shots 7 and 8 both sit on the one robot, with zero speed so they stay there during move.
		for (int k = 7; k <= 8; k++) {
			AstroJump3DApplication.kugel[k] = new Kugel(new Vektor(300, 32, 96), 10, 255, 0, 0);
			AstroJump3DApplication.kugelactive[k] = 1;
			AstroJump3DApplication.kugeltype[k] = 2;
			AstroJump3DApplication.kugelx[k] = 300;
			AstroJump3DApplication.kugely[k] = 32;
			AstroJump3DApplication.kugelz[k] = 96;
			AstroJump3DApplication.kugeldx[k] = AstroJump3DApplication.kugeldy[k] = AstroJump3DApplication.kugeldz[k] = 0;
		}
		AstroJump3DApplication.move();
		// gegner goes from 2 to 1 and points to 1000, so the robot counts once.
		assertEquals(1, AstroJump3DApplication.gegner);
		assertEquals(1000, AstroJump3DApplication.punkte);
	}

	@Test(timeout = 5000)
	public void levelFileGivesStartStonesFiguresAndPacks() {
		AstroJump3DApplication.filename = "level2.lev";
		AstroJump3DApplication.gegner = 0;
		AstroJump3DApplication.packs = 0;
		// getImages runs before buildworld, and files, indexed later through art3, is checked
		// after both.
		AstroJump3DApplication.getImages();
		AstroJump3DApplication.buildworld();
		assertEquals(14, AstroJump3DApplication.xl);
		assertEquals(5, AstroJump3DApplication.yl);
		assertEquals(96, AstroJump3DApplication.xstart, 0);
		assertEquals(96, AstroJump3DApplication.zstart, 0);
		assertEquals(2, AstroJump3DApplication.gegner);
		assertEquals(2, AstroJump3DApplication.packs);
		assertNotNull(AstroJump3DApplication.getpos(4, 0, 1));
		RoboElem shooter = AstroJump3DApplication.rlist.start.next;
		// 11*64+32=736 is the middle of grid column 11 when cells are 64 wide.
		assertEquals(11 * 64 + 32, shooter.x, 0);
		assertEquals(20, shooter.baller);
		assertEquals("robo2side.gif", AstroJump3DApplication.files[shooter.art3]);
		StoneElem gun = AstroJump3DApplication.getposr(2, 0, 1);
		assertEquals(250, gun.bonuspunkte);
		assertEquals(1, gun.bonusgun);
	}
}
