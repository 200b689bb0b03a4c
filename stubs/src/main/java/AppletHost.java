/*
 * Stand-in for the browser's applet host, which JDK 17 no longer has. It is not part of any game.
 * Start it in the game's resources folder:  java AppletHost <AppletClass> [width=W] [height=H] [name=value ...]
 * It opens a frame, gives the applet an AppletStub and AppletContext whose code base and document base
 * are the working directory, hands the name=value arguments on as parameters, loads images through
 * the Toolkit, then calls init() with the applet still hidden, shows it and calls start(). Nothing more.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletHost implements AppletStub, AppletContext {
	Applet applet;
	URL base;
	Map<String, String> params = new HashMap<String, String>();
	Frame frame;

	public AppletHost(Applet applet, String[] args) throws Exception {
		this.applet = applet;
		base = new File(".").getCanonicalFile().toURI().toURL();
		for (String a : args) {
			int i = a.indexOf('=');
			if (i > 0)
				params.put(a.substring(0, i).toLowerCase(), a.substring(i + 1));
		}
		int w = Integer.parseInt(params.getOrDefault("width", "640"));
		int h = Integer.parseInt(params.getOrDefault("height", "480"));
		frame = new Frame(applet.getClass().getName());
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		applet.setStub(this);
		applet.setVisible(false);
		frame.add(applet);
		frame.pack();
		frame.setSize(w + frame.getInsets().left + frame.getInsets().right,
				h + frame.getInsets().top + frame.getInsets().bottom);
		frame.setVisible(true);
		applet.setSize(w, h);
		applet.init();
		applet.setVisible(true);
		applet.validate();
		applet.start();
	}

	public static void main(String[] args) throws Exception {
		Applet a = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		new AppletHost(a, args);
	}

	/**
	 * Always true here; a real host reports active only from just before start() until stop().
	 */
	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	/**
	 * The stream is dropped here; a real context keeps it for getStream.
	 */
	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
