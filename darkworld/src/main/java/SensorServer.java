/*
 * Reads sensor events from one socket on its own thread and forwards them to program.
 * "accelerometer" is followed by three double lines and "keypressed" by an int key code; any other
 * line is skipped. At end of stream readLine returns null, s.equals throws, and the empty catch
 * ends the thread.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

class SensorServer implements Runnable{
	Thread t;
	DarkworldOnline program;
	Socket so;
	boolean running = true;
	public SensorServer(DarkworldOnline program,
			Socket so) {
		this.program = program;
		this.so = so;
		t = new Thread(this);
		t.start();
	}

	public void run() {
		try {
			InputStream is = so.getInputStream();
			BufferedReader in = new BufferedReader
			(new InputStreamReader(is));
			while(running) {
				String s = in.readLine();
				if (s.equals("accelerometer")) {
					s = in.readLine();
					double x = Double.parseDouble(s);
					s = in.readLine();
					double y = Double.parseDouble(s);
					s = in.readLine();
					double z = Double.parseDouble(s);
					// program is read for each event, so after setprogram swaps it, later events
					// go to the new target.
					program.accel(x, y, z);
				}
				else if (s.equals("keypressed")) {
					s = in.readLine();
					int key = Integer.parseInt(s);
					program.keydown(key);
				}
				Thread.yield();
			}
					} catch (Exception e) {}
	
	}
}
