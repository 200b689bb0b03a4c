/*
 * Runs the Darkworld PHP clients, the DarkworldClient applet and the DarkworldClientPHP
 * application, against a DarkworldPHPServer on a local HTTP port. join finds the visible name
 * dialog among all windows and fills it on the Swing thread, has looks for a player with a given
 * score in a client's PlayerHolder, and thing builds a server record. The tests check turning,
 * firing and moves on the server, rejoining after Escape while no server is up yet, and
 * collecting, shooting, seeing other players, losing and restarting.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The PHP clients against the stand-in DarkworldPHPServer (module stubs). */
public class DarkworldClientTest {

	static void waitFor(BooleanSupplier c) throws Exception {
		while (!c.getAsBoolean())
			Thread.sleep(20);
	}

	static void key(Component c, int code) {
		for (KeyListener l : c.getKeyListeners())
			l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	static void join(String name) throws Exception {
		IPDialogDarkworldPHPPOS[] d = new IPDialogDarkworldPHPPOS[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof IPDialogDarkworldPHPPOS && w.isVisible())
					d[0] = (IPDialogDarkworldPHPPOS) w;
			return d[0] != null;
		});
		// invokeAndWait sets the text and clicks ok on the event thread, which hides the dialog
		// and lets its constructor return.
		SwingUtilities.invokeAndWait(() -> {
			d[0].tfn.setText(name);
			d[0].b.doClick();
		});
	}

	static boolean has(PlayerHolder ph, String name, int score) {
		for (Player p : ph.players)
			if (p.name.equals(name) && p.score == score)
				return true;
		return false;
	}

	static DarkworldPHPServer.Thing thing(String name, double x, double y) {
		DarkworldPHPServer.Thing t = new DarkworldPHPServer.Thing();
		t.name = name;
		t.x = x;
		t.y = y;
		return t;
	}

	@Test(timeout = 30000)
	public void appletJoinsTurnsFiresAndTheServerMovesIt() throws Exception {
		int port;
		// Opening port 0 and closing it again yields a free port for the server.
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		DarkworldPHPServer srv = new DarkworldPHPServer(port);
		DarkworldClient c = new DarkworldClient();
		new AppletHost(c, new String[] { "width=600", "height=440", "php=http://localhost:" + port + "/" });
		join("amy");
		waitFor(() -> has(c.ph, "amy", 0));
		key(c, KeyEvent.VK_RIGHT);
		// One Right press turns by pi/20, and the server's x drift becomes 6 times its cosine.
		double xd = 6 * Math.cos(Math.PI / 20);
		waitFor(() -> {
			// Server fields are read under srv's lock.
			synchronized (srv) {
				return Math.abs(srv.players.get("amy").xd - xd) < 1e-9;
			}
		});
		assertTrue(srv.players.get("amy").x > 1000);
		key(c, KeyEvent.VK_ENTER);
		waitFor(() -> {
			synchronized (srv) {
				return srv.bullets.stream().anyMatch(b -> b.name.equals("amy"));
			}
		});
		// endrun ends the client's loop; join waits for it before the server stops.
		c.endrun = true;
		c.t.join();
		srv.server.stop(0);
	}

	@Test(timeout = 30000)
	public void escapeWhileTheServerIsDownRestartsAndANameWithASpaceJoins() throws Exception {
		int port;
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		DarkworldClient c = new DarkworldClient();
		new AppletHost(c, new String[] { "width=600", "height=440", "php=http://localhost:" + port + "/" });
		// The server starts only after Escape, so the client must rejoin on its own; the space in
		// the name must reach the server intact.
		join("amy lee");
		key(c, KeyEvent.VK_ESCAPE);
		DarkworldPHPServer srv = new DarkworldPHPServer(port);
		waitFor(() -> has(c.ph, "amy lee", 0));
		c.endrun = true;
		c.t.join();
		srv.server.stop(0);
	}

	@Test(timeout = 30000)
	public void applicationCollectsShootsSeesOthersLosesAndRejoins() throws Exception {
		DarkworldPHPServer srv = new DarkworldPHPServer(8471);
		synchronized (srv) {
			srv.players.put("zed", thing("zed", 500, 500));
			srv.players.get("zed").score = 3;
		}
		DarkworldClientPHP c = new DarkworldClientPHP();
		join("kim");
		waitFor(() -> has(c.holder, "zed", 3) && has(c.holder, "kim", 0));

		synchronized (srv) {
			DarkworldPHPServer.Thing kim = srv.players.get("kim");
			// Enemy e1 and a shot owned by kim both sit 400 right and 20 below kim, so the shot
			// kills e1 for kim; kim is then moved 20 above package pa[0].
			srv.enemies.put("e1", thing("e1", kim.x + 400, kim.y + 20));
			srv.bullets.add(thing("kim", kim.x + 400, kim.y + 20));
			kim.x = c.pa[0].xpos;
			kim.y = c.pa[0].ypos - 20;
		}
		waitFor(() -> {
			synchronized (srv) {
				return srv.players.get("kim").score == 1 && srv.players.get("kim").pscore >= 1;
			}
		});
		// The collected package is gone on the client, the shot enemy on the server.
		assertNull(c.pa[0]);
		assertFalse(srv.enemies.containsKey("e1"));

		synchronized (srv) {
			DarkworldPHPServer.Thing kim = srv.players.get("kim");
			// A shot owned by zed, 20 below kim, makes the client lose.
			srv.bullets.add(thing("zed", kim.x, kim.y + 20));
		}
		waitFor(() -> c.verloren);
		key(c, KeyEvent.VK_ESCAPE);
		// Escape clears verloren at once; the server then sets kim's score and pscore back to 0.
		assertFalse(c.verloren);
		waitFor(() -> {
			synchronized (srv) {
				return srv.players.get("kim").score == 0 && srv.players.get("kim").pscore == 0;
			}
		});
		c.endrun = true;
		// The application's loop runs on gameThread, not on t.
		c.gameThread.join();
		srv.server.stop(0);
	}
}
