/*
 * Listens on TCP port 2468 in its own thread and starts a SensorServer for each accepted
 * connection, keeping only the latest in senso. setprogram sends that server and later ones to a
 * new target.
 */
import java.net.ServerSocket;
import java.net.Socket;

class SensorServerSocket implements Runnable {
	Thread t;
	ServerSocket seso;
	DarkworldOnline program;
	SensorServer senso = null;
	boolean running = true;
	public SensorServerSocket(DarkworldOnline program) {
		this.program = program;
		t = new Thread(this);
		t.start();
	}
	
	public void setprogram(DarkworldOnline dw) {
		program = dw;
		if (senso != null) senso.program = program;
	}
	
	public void run() {
		try {
			seso = new ServerSocket(2468);
		} catch (Exception e) {
		}
		while (running) {
			try {
				Socket so = seso.accept();
				senso = new SensorServer(program, so);
			} catch (Exception e) {
			}
		}
	}
}
