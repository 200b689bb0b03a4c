/*
 * Checks the Darkworld online host from four sides: its own keys, a remote player speaking the
 * line commands on port 2470, a DarkworldOnlineClient joined through its dialog, and sensor lines
 * on port 2468. Tests clear enemies and shots under the host's lock so that only the test's own
 * moves can score or end a player. shotOf finds a live player shot by player number and player
 * finds a player by name; waitFor and key work as in the other test classes.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** One host for the whole class: it holds ports 2468 and 2470. */
public class DarkworldOnlineTest {
	static DarkworldOnline host;

	@BeforeClass
	public static void startHost() {
		host = new DarkworldOnline();
	}

	static void waitFor(BooleanSupplier c) throws Exception {
		while (!c.getAsBoolean())
			Thread.sleep(20);
	}

	static void key(Component c, int code) {
		for (KeyListener l : c.getKeyListeners())
			l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	static Player player(Player[] ps, String name) {
		for (Player p : ps)
			if (name.equals(p.name))
				return p;
		return null;
	}

	static Boule shotOf(int playernum) {
		synchronized (host) {
			// bouleList is read under the host's lock.
			for (Boule b : host.bouleList)
				if (b != null && b.yours && b.playernum == playernum)
					return b;
		}
		return null;
	}

	@Test(timeout = 20000)
	public void hostTurnsFiresAndKeepsRemotePlayersShotsAndScores() throws Exception {
		double w = host.winkel;
		key(host, KeyEvent.VK_LEFT);
		// Left turns the host's ship by pi/20.
		assertEquals(w - Math.PI / 20, host.winkel, 1e-9);
		// no enemy, no enemy shot and no respawn: none can make a player lose or take a shot's kill
		synchronized (host) {
			Arrays.fill(host.enemyList, null);
			host.realenemies = 45;
			Arrays.fill(host.bouleList, null);
			host.spare = false;
			host.verloren = false;
		}
		key(host, KeyEvent.VK_ENTER);
		// Enter leaves a shot of player 0, the host.
		assertNotNull(shotOf(0));

		Socket s = new Socket("localhost", 2470);
		PrintStream out = new PrintStream(s.getOutputStream(), true);
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		// A name line, then a position command with five value lines; y 1500 is what the wait
		// below checks.
		out.print("eve\nposition\n1000\n1500\n0\n6\n0\n");
		out.flush();
		waitFor(() -> player(host.players.players, "eve") != null && player(host.players.players, "eve").ypos == 1500);
		Player eve = player(host.players.players, "eve");
		out.println("shoot");
		waitFor(() -> shotOf(eve.playernum) != null);
		synchronized (host) {
			Boule b = shotOf(eve.playernum);
			// eve's shot drifts 12 in x; an enemy placed 12 ahead with no drift is hit in the next
			// paint.
			assertEquals(12, b.xdrift);
			host.enemyList[0] = new Enemy(b.xpos + 12, b.ypos, 0);
			host.enemyList[0].xdrift = host.enemyList[0].ydrift = 0;
			// paint steps the host once; a small image supplies the Graphics.
			host.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
			assertNull(host.enemyList[0]);
		}
		out.println("getstatus");
		// getstatus answers with two lines; the second is eve's score, 1 after the kill.
		in.readLine();
		assertEquals("1", in.readLine());
		s.close();
	}

	@Test(timeout = 20000)
	public void clientJoinsTurnsFiresAndGetsItsScoreFromTheHost() throws Exception {
		// bob loses to no enemy or earlier shot: a lost client sends no shot
		synchronized (host) {
			Arrays.fill(host.enemyList, null);
			host.realenemies = 45;
			Arrays.fill(host.bouleList, null);
		}
		DarkworldOnlineClient[] c = new DarkworldOnlineClient[1];
		// Built on another thread because its modal dialog blocks the constructor.
		new Thread(() -> c[0] = new DarkworldOnlineClient()).start();
		IPDialogDarkworldOnline[] d = new IPDialogDarkworldOnline[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof IPDialogDarkworldOnline && w.isVisible())
					d[0] = (IPDialogDarkworldOnline) w;
			return d[0] != null;
		});
		SwingUtilities.invokeAndWait(() -> {
			d[0].tf.setText("localhost");
			d[0].tfn.setText("bob");
			d[0].b.doClick();
		});
		waitFor(() -> c[0] != null && player(host.players.players, "bob") != null);
		DarkworldOnlineClient cl = c[0];
		// The host shows up among the client's players as gamehost.
		waitFor(() -> cl.playerHolder != null && player(cl.playerHolder.players, "gamehost") != null);
		Player bob = player(host.players.players, "bob");
		key(cl, KeyEvent.VK_RIGHT);
		// Right on the client turns bob on the host by pi/20.
		waitFor(() -> bob.winkel == Math.PI / 20);
		key(cl, KeyEvent.VK_ENTER);
		waitFor(() -> shotOf(bob.playernum) != null);
		bob.score = 7;
		// A score set on the host reaches the client.
		waitFor(() -> cl.score == bob.score);
		cl.running = false;
	}

	@Test(timeout = 20000)
	public void sensorLinesTurnAndFireTheHostsShip() throws Exception {
		synchronized (host) {
			Arrays.fill(host.bouleList, null);
		}
		double w = host.winkel;
		Socket s = new Socket("localhost", 2468);
		PrintStream out = new PrintStream(s.getOutputStream(), true);
		// An accelerometer x of 0.7 turns the ship by pi/20; the later 0.1 leaves it, and
		// keypressed -5 fires.
		out.print("accelerometer\n0.7\n0.1\n9.8\n");
		out.flush();
		waitFor(() -> Math.abs(host.winkel - (w + Math.PI / 20)) < 1e-9);
		out.print("accelerometer\n0.1\n0\n9.8\nkeypressed\n-5\n");
		out.flush();
		waitFor(() -> shotOf(0) != null);
		assertEquals(w + Math.PI / 20, host.winkel, 1e-9);
		s.close();
	}

	@Test(timeout = 10000)
	public void aQuietClientDoesNotHoldTheHostsLock() throws Exception {
		// A client that sends only its name, then nothing.
		Socket s = new Socket("localhost", 2470);
		new PrintStream(s.getOutputStream(), true).println("quiet");
		waitFor(() -> player(host.players.players, "quiet") != null);
		// Gives the host time to serve the client; the key must still act at once, so reading from
		// it holds no host lock.
		Thread.sleep(300);
		double w = host.winkel;
		// process is called on the test thread, so the turn is checked right after.
		host.process(new KeyEvent(host, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		assertEquals(w + Math.PI / 20, host.winkel, 1e-9);
		s.close();
	}
}
