/*
 * Tests the single-player textured race and its in-memory RecordStore. The key helper waits until
 * the engine's keycode clears, since the loop takes one key a frame, and newLoader waits for a
 * freshly shown loader. The race test records a run under a save name and checks the stored level
 * and first key. It then races that recording and checks that the ghost car stops within 2 units
 * of where the recorded car stopped. The last test checks record ids and reuse of a store by name.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class XRace3DTexTest {

	/** Presses a key and waits until the game loop has taken it (it reads one key a frame). */
	static void key(XRace3DTexApplication app, int code) throws Exception {
		app.keyPressed(new KeyEvent(app, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
		while (app.a.eng != null && app.a.eng.keycode != 0)
			Thread.sleep(20);
	}

	static LoaderXRace3DTex newLoader(XRace3DTexApplication app, LoaderXRace3DTex old) throws Exception {
		// Comparing with old skips the loader still shown before Escape, so callers never get a
		// stale one.
		while (app.loa == null || app.loa == old || !app.loa.isVisible())
			Thread.sleep(50);
		return app.loa;
	}

	static void play(LoaderXRace3DTex loa, int level, int record, String save) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			loa.filename.setText(save);
			loa.levelList.setSelectedIndex(level);
			loa.recordList.setSelectedIndex(record);
			(level >= 0 ? loa.select : loa.selectb).doClick();
		});
	}

	@Test(timeout = 180000)
	public void raceIsRecordedAndPlayedAgainst() throws Exception {
		XRace3DTexApplication app = new XRace3DTexApplication();
		LoaderXRace3DTex loa = newLoader(app, null);
		assertEquals(Arrays.asList("ring.lev", "small.lev"), loa.lcontent);
		// without a save name no game runs, and Escape still brings the loader back
		play(loa, 0, -1, "");
		key(app, KeyEvent.VK_ESCAPE);
		loa = newLoader(app, loa);
		play(loa, 0, -1, "first.rac");
		GameXRace3DTex g = app.a.g;
		while (!"XRace3DTex".equals(app.l1.getText()))
			Thread.sleep(50);
		double x0 = g.xpos;
		for (int i = 0; i < 2; i++)
			key(app, KeyEvent.VK_ENTER);
		while (g.xpos < x0 + 10)
			Thread.sleep(50);
		key(app, KeyEvent.VK_LEFT);
		Thread.sleep(500);
		key(app, KeyEvent.VK_DELETE);
		key(app, KeyEvent.VK_DELETE);
		assertEquals(0, g.power, 0);
		Thread.sleep(300);
		double x1 = g.xpos, z1 = g.zpos;
		RecordStore rs = RecordStore.openRecordStore("first.rac", false);
		// Record 1 holds the level name and record 3 the first key taken, Enter, as its decimal
		// key code in text.
		assertEquals("ring.lev", new String(rs.getRecord(1)));
		assertEquals("" + KeyEvent.VK_ENTER, new String(rs.getRecord(3)));

		key(app, KeyEvent.VK_ESCAPE);
		loa = newLoader(app, loa);
		assertNull(app.a.g);
		assertEquals("first.rac", loa.l2content.get(0));
		play(loa, -1, 0, "second.rac");
		g = app.a.g;
		assertTrue(g.racen);
		// the ghost car replays each recorded key after its own wait and stops where the car did
		while (g.rnum < 12 || g.power2 != 0)
			Thread.sleep(50);
		assertEquals("ring.lev", g.level);
		assertEquals(x1, g.xpos2, 2);
		assertEquals(z1, g.zpos2, 2);
		app.dispose();
	}

	@Test
	public void recordStoreKeepsRecordsByIdAndStoresByName() {
		RecordStore rs = RecordStore.openRecordStore("rules", true);
		// With 2 and 5 the stored bytes are indices 2 to 4 of "abcdef", so record 1 reads cde;
		// record 2, from 0 and 1, reads x.
		rs.addRecord("abcdef".getBytes(), 2, 5);
		rs.addRecord("x".getBytes(), 0, 1);
		assertEquals("cde", new String(rs.getRecord(1)));
		assertEquals("x", new String(rs.getRecord(2)));
		// An id past the last record gives an empty array, not null.
		assertEquals(0, rs.getRecord(3).length);
		assertSame(rs, RecordStore.openRecordStore("rules", false));
	}
}
