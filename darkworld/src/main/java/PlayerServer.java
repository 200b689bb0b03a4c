/*
 * Serves one client socket on its own thread. run takes the client's first line as the player name
 * and registers a Player with PlayerHolder. It then loops every 20 ms, and each pass reads one
 * command line and passes it to the host DarkworldOnline together with this server. runcontent2
 * interprets a command: it updates the player, replies with status, fires a shot, ends the
 * session, or streams the part of the scene inside a requested window.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

class PlayerServer implements Runnable {
	PlayerHolder ph;
	DarkworldOnline dw;
	Socket so;
	public PlayerServer(PlayerHolder p, DarkworldOnline dw,
				Socket so) {
		ph = p;
		this.dw = dw;
		this.so = so;
		// Field initializers such as running = true have already run here, so the new thread
		// starts with running set.
		t = new Thread(this);
		t.start();
	}
	boolean running = true;
	Thread t;
	
	
	
	public void runcontent(BufferedReader in, PrintStream os,
				String name, Player ps)
				 throws IOException {
		// The command line is read here, outside the host's lock, so a quiet client cannot freeze
		// the host.
		dw.runcontent(this, in, 
				os, in.readLine(), ps);
		
	}
	
	/**
	 * Handles one command line, which runcontent read and passes in name; unknown commands are
	 * ignored, and a null line (closed socket) matches none.
	 */
	public void runcontent2(BufferedReader in, PrintStream os,
				String name, Player ps)
				 throws IOException {
		String s;
		String s2;
		double x, y, xp, yp, w;
		s2 = name;
		if ("position".equals(s2)) {
			// All five lines (x, y, angle, xplus, yplus) are parsed before any field is written,
			// so a malformed number throws before the player's position is changed.
			s = in.readLine();
			x = Double.parseDouble(s);
			s = in.readLine();
			y = Double.parseDouble(s);
			s = in.readLine();
			w = Double.parseDouble(s);
			s = in.readLine();
			xp = Double.parseDouble(s);
			s = in.readLine();
			yp = Double.parseDouble(s);
			ps.xpos = x;
			ps.ypos = y;
			ps.winkel = w;
			ps.xplus = xp;
			ps.yplus = yp;
			}
		if ("exit".equals(s2)) {
			// The loop in run stops after the current pass, and finally then closes the socket.
			running = false;
			}
		if ("getstatus".equals(s2)) {
			 // The reply is three lines: the lost flag, score, then pscore.
			 os.println("" + ps.verloren);
			 os.println("" + ps.score);
			 os.println("" + ps.pscore);
			}
		if ("shoot".equals(s2)) {
			dw.shoot(ps);
			}
		if ("getscene".equals(s2)) {
			// The window is half-open: with xbeg 100 and xlen 50 an entity is sent when 100 <= x <
			// 150, so one at x = 150 is left out.
			s = in.readLine();
			int xbeg = Integer.parseInt(s);
			s = in.readLine();
			int ybeg = Integer.parseInt(s);
			s = in.readLine();
			int xlen = Integer.parseInt(s);
			s = in.readLine();
			int ylen = Integer.parseInt(s);
			// Scan bounds 501, 1001 and 2001 must match the sizes of dw.enemyList, dw.packageList
			// and dw.bouleList.
			for (int i = 0; i < 501; i++) {
				if (dw.enemyList[i] != null) {
					Enemy e = dw.enemyList[i];
					if (e.xpos >= xbeg && e.xpos < xbeg + xlen &&
						e.ypos >= ybeg && e.ypos < ybeg + ylen) {
						// Each enemy takes seven lines, starting with its array index. The
						// "enemiesend" marker tells the client where this variable-length list
						// stops.
						os.println(""+i);
						os.println(""+e.xpos);	
						os.println(""+e.ypos);
						os.println(""+e.number);
						os.println(""+e.xdrift);
						os.println(""+e.ydrift);
						os.println(""+e.winkel);
					}
				}
			}
			os.println("enemiesend");
			for (int i = 0; i < 1001; i++) {
				if (dw.packageList[i] != null) {
					Package p = dw.packageList[i];
					if (p.xpos >= xbeg && p.xpos < xbeg + xlen &&
						p.ypos >= ybeg && p.ypos < ybeg + ylen) {
						os.println(""+i);
						os.println(""+p.xpos);
						os.println(""+p.ypos);
					}
				}
			}
			os.println("packagesend");
			for (int i = 0; i < 2001; i++) {
				if (dw.bouleList[i] != null) {
					Boule b = dw.bouleList[i];
					if (b.xpos >= xbeg && b.xpos < xbeg + xlen &&
						b.ypos >= ybeg && b.ypos < ybeg + ylen) {
						os.println(""+i);
						os.println(""+b.xpos);
						os.println(""+b.ypos);
						os.println(""+b.xdrift);
						os.println(""+b.ydrift);
						os.println(""+b.yours);
					}
				}
			}
			os.println("boulesend");
			// The array reference is read once; add swaps in a new array rather than changing the
			// old one, so this loop sees a complete snapshot even if a player joins meanwhile.
			Player[] players = ph.players;
			int count = players.length;
			for (int i = 0; i < count; i++) {
				// Every player is sent, whatever the window, including the requesting one, as nine
				// lines starting with the name.
				os.println(players[i].name);
				os.println(""+players[i].xpos);
				os.println(""+players[i].ypos);
				os.println(""+players[i].winkel);
				os.println(""+players[i].xplus);
				os.println(""+players[i].yplus);
				os.println(""+players[i].verloren);
				os.println(""+players[i].score);
				os.println(""+players[i].pscore);
			}
			// The host's own state follows "gamehost" in the same order without a name, and
			// "othersend" ends the reply.
			os.println("gamehost");
			os.println(""+dw.xpos);	
			os.println(""+dw.ypos);
			os.println(""+dw.winkel);
			os.println(""+dw.xplus);
			os.println(""+dw.yplus);
			os.println(""+dw.verloren);
			os.println(""+dw.score);
			os.println(""+dw.pscore);
			os.println("othersend");
			}
	
		}
	public void run() {
		try {
			String s;
			InputStream is = so.getInputStream();
			BufferedReader in = new BufferedReader
			(new InputStreamReader(is));
			OutputStream os2 = so.getOutputStream();
			PrintStream os = 
					new PrintStream(os2);
			// Only this first line is used as the name; every later line is read as a command.
			s = in.readLine();
			Player p = new Player(s);
			ph.add(p);
			// An exception thrown while handling a command leaves this loop, and finally closes
			// the socket.
			while(running) {
				runcontent(
					in, os, 
					s, p);
			// With the 20 ms pause, a client gets at most about 50 commands handled per second.
			Thread.sleep(20);
			}
		} catch (Exception e) {e.
			printStackTrace(System.out);
		} finally {
			try {
				so.close();
			} catch (IOException e) {
				e.printStackTrace(System.out);
			}
		}
	}
}
