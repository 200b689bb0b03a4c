/*
 * Listens on TCP port 2470 on its own thread, started by the constructor, and hands each accepted
 * socket to a new PlayerServer.
 */
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts the DarkworldOnlineClient connections on port 2470; each gets a PlayerServer.
 */
class OtherPlayerServer implements Runnable {
	Thread t;
	ServerSocket seso;
	PlayerHolder players;
	DarkworldOnline dw;
	public OtherPlayerServer(PlayerHolder players, DarkworldOnline dw) {
		this.players = players;
		this.dw = dw;
		t = new Thread(this);
		t.start();
	}

	public void run() {
		try {
			seso = new ServerSocket(2470);
			while (true) {
				Socket so = seso.accept();
				new PlayerServer(players, dw, so);
			}
		} catch (Exception e) {
			// A bind or accept failure ends the listener for good.
			e.printStackTrace(System.out);
		}
	}
}
