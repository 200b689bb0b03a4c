/*
 * Plays MadWars on the static board of the application and the applet: cells are clicked through
 * doClick, and the tests check cell values, the score wertung, its label and the move count.
 * ende() runs before each scenario, and the assertions after it assume the score and moves start
 * from zero.
 */
import static org.junit.Assert.*;

import java.awt.Frame;

import org.junit.Test;

public class MadWarsTest {

	@Test(timeout = 10000)
	public void pairWalksOverOpponentCellsThenOpponentStrikes() throws Exception {
		MadWarsApplication g = new MadWarsApplication();
		MadWarsApplication.ende();
		MadButton[][] mb = MadWarsApplication.mb;
		mb[2][3].doClick();
		assertEquals(1, mb[2][3].wert);
		assertEquals(2, MadWarsApplication.wertung);
		// Three opponent cells on row 3 are set before the pair walks from (3,3).
		mb[4][3].wert = 2;
		mb[5][3].wert = 2;
		mb[7][3].wert = 2;
		mb[3][3].doClick();
		// 2 + 2 for the empty cells, 3 + 3 for (4,3) and (5,3); (6,3) ends the walk
		int expected = 10, opp = 0;
		for (int x = 0; x <= 14; x++)
			for (int y = 0; y <= 9; y++)
				if (mb[x][y].wert == 2) {
					opp++;
					boolean mine = y == 3 && x >= 2 && x <= 5;
					if (!(x == 7 && y == 3))
						expected -= mine ? 3 : 1;
				}
		// The opponent's reply is expected to leave at least the two cells the walk did not cover.
		assertTrue(opp >= 2);
		assertEquals(expected, MadWarsApplication.wertung);
		assertEquals("" + expected, MadWarsApplication.wertungb.getText());
		assertEquals(2, MadWarsApplication.moves);
		g.dispose();
	}

	@Test(timeout = 10000)
	public void belowMinus20ShowsLostBoxAndResets() throws Exception {
		MadWarsApplication g = new MadWarsApplication();
		MadWarsApplication.ende();
		// A score below -20 before a click is expected to reset the score, the moves and the
		// clicked cell, and to show the lost box.
		MadWarsApplication.wertung = -30;
		MadWarsApplication.mb[0][0].doClick();
		assertEquals(0, MadWarsApplication.wertung);
		assertEquals(0, MadWarsApplication.moves);
		assertEquals(0, MadWarsApplication.mb[0][0].wert);
		assertTrue(MadWarsApplication.tru);
		OboxMadWars box = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof OboxMadWars && f.isVisible())
				box = (OboxMadWars) f;
		assertEquals("Verloren! (Wertung<-20)", box.text.getText());
		// OK is expected to dispose the box.
		box.ok.doClick();
		assertFalse(box.isDisplayable());
		g.dispose();
	}

	@Test(timeout = 10000)
	public void appletButtonsPlayOnTheAppletBoard() throws Exception {
		MadWars a = new MadWars();
		AppletHost host = new AppletHost(a, new String[] { "width=450", "height=450" });
		// The applet's board and counters are separate from the application's; its moves must stay
		// unchanged.
		int appMoves = MadWarsApplication.moves;
		MadWars.ende();
		MadWars.mb[1][1].doClick();
		assertEquals(1, MadWars.moves);
		assertEquals(2, MadWars.wertung);
		assertEquals("Du", MadWars.mb[1][1].getText());
		assertEquals(appMoves, MadWarsApplication.moves);
		host.frame.dispose();
	}
}
