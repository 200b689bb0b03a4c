/*
 * Plays Memory on the static 4x4 card grid through doClick: a first card, a second card, and a
 * turned-back miss or a taken pair. Second cards are picked with find, relative to m[1][1].
 * waitFor polls until a delayed turn-back or pair removal is done, so the order is click, then
 * wait, then assert. The applet test uses a nearly finished game to reach the end box and the new
 * deal.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class MemoryTest {

	/**
	 * Has no limit of its own; the test timeout ends a condition that never holds.
	 */
	static void waitFor(BooleanSupplier c) throws Exception {
		while (!c.getAsBoolean())
			Thread.sleep(20);
	}

	// the other card with the value of m[1][1] (same == true) or any card with another value;
	// m[1][1] since the last first card (ex, ey), (0,0) after a deal, is not taken as a first card
	static MemoButton find(MemoButton[][] m, boolean same) {
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++)
				if (m[x][y] != m[1][1] && (m[x][y].wert == m[1][1].wert) == same)
					return m[x][y];
		// Never reached in a full deal of eight pairs, where every value appears twice.
		return null;
	}

	@Test(timeout = 10000)
	public void missTurnsBackAndPairIsTaken() throws Exception {
		MemoryApplication g = new MemoryApplication();
		MemoButton[][] m = MemoryApplication.memo;
		MemoButton a = m[1][1], other = find(m, false), pair = find(m, true);
		a.doClick();
		assertNotEquals("", a.getText());
		// The second card completes a move, and the miss stays shown until clickcount drops back
		// to 0.
		other.doClick();
		assertEquals(1, MemoryApplication.zuege);
		waitFor(() -> MemoryApplication.clickcount == 0);
		assertEquals("", a.getText());
		// After the miss the first card is blank again, and the second is expected to be grey.
		assertEquals(Color.lightGray, other.getBackground());
		// The pair is opened in the reverse order, pair first and then m[1][1].
		pair.doClick();
		a.doClick();
		waitFor(() -> MemoryApplication.paare == 1);
		assertFalse(a.isVisible());
		assertFalse(pair.isVisible());
		assertTrue(other.isVisible());
		assertEquals(2, MemoryApplication.zuege);
		g.dispose();
	}

	@Test(timeout = 10000)
	public void afterAMissTheFirstCardOpensAgainAsFirst() throws Exception {
		MemoryApplication g = new MemoryApplication();
		MemoButton[][] m = MemoryApplication.memo;
		MemoButton a = m[1][1];
		a.doClick();
		find(m, false).doClick();
		waitFor(() -> MemoryApplication.clickcount == 0);
		// After a miss m[1][1] is expected to open as a new first card, with clickcount 1.
		a.doClick();
		assertNotEquals("", a.getText());
		assertEquals(1, MemoryApplication.clickcount);
		g.dispose();
	}

	@Test(timeout = 10000)
	public void sameCardTwiceIsNoMoveAndThirdCardWaits() throws Exception {
		MemoryApplication g = new MemoryApplication();
		MemoButton[][] m = MemoryApplication.memo;
		MemoButton a = m[1][1], b = find(m, false);
		a.doClick();
		// A second click on the same card counts no move, and step stays 1.
		a.doClick();
		assertEquals(0, MemoryApplication.zuege);
		assertEquals(1, MemoryApplication.step);
		b.doClick();
		// m[3][3] is used unless it is b; a third card clicked while the miss is shown is expected
		// to stay blank.
		MemoButton c = m[3][3] != b ? m[3][3] : m[3][2];
		c.doClick();
		assertEquals("", c.getText());
		waitFor(() -> MemoryApplication.clickcount == 0);
		g.dispose();
	}

	@Test(timeout = 10000)
	public void lastPairShowsMovesAndOkDealsNewGame() throws Exception {
		Memory a = new Memory();
		AppletHost host = new AppletHost(a, new String[] { "width=300", "height=300" });
		MemoButton[][] m = Memory.memo;
		// Seven pairs and 11 moves, so one more pair ends the game at 12 moves.
		Memory.paare = 7;
		Memory.zuege = 11;
		m[1][1].doClick();
		find(m, true).doClick();
		waitFor(() -> Memory.paare == 8);
		OkboxMemory box = null;
		// Polls the frames until the end box is showing.
		while (box == null)
			for (Frame f : Frame.getFrames())
				if (f instanceof OkboxMemory && f.isVisible())
					box = (OkboxMemory) f;
		assertEquals("Zuege: 12", box.text.getText());
		box.ok.doClick();
		assertFalse(box.isDisplayable());
		assertEquals(0, Memory.paare);
		assertEquals(0, Memory.zuege);
		assertTrue(m[1][1].isVisible());
		// After OK, each of the eight values is expected to appear on exactly two cards.
		int[] n = new int[8];
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++)
				n[m[x][y].wert]++;
		for (int v = 0; v < 8; v++)
			assertEquals(2, n[v]);
		host.frame.dispose();
	}
}
