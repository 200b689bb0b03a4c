import java.awt.event.KeyEvent;
import java.net.URL;

/**
 * What the engine and the loader need of the game, the applet or the Application alike.
 */
interface Darkwar3D2004Game {
	URL getDocumentBase();
	/**
	 * The engine calls these from its synchronized methods, so they run under its lock.
	 */
	void alteweg();
	void newReihe();
	void process(KeyEvent e);
	void newGegner();
	/** Counts a hit and returns the points. */
	int addPoint();
	/** Ends the game: sets verloren and stops the loop. */
	void setVerloren();
}
