import javax.swing.JLabel;

/**
 * Escape's restart. Its caller never starts it, so it starts itself: it waits for the old render
 * loop to end, clears the old game and builds it again.
 */
class InitThread extends Thread {
	PlanetVelocityApplet applet;
	PlanetVelocityApplication application;
	Thread old;

	public InitThread(PlanetVelocityApplet app) {
		applet = app;
		old = app.t;
		start();
	}

	public InitThread(PlanetVelocityApplication app) {
		application = app;
		old = app.t;
		start();
	}

	public void run() {
		try {
			// Waiting for the old loop means its last frame is finished before destroy tears the
			// engine down.
			old.join();
		} catch (InterruptedException e) {
		}
		if (applet != null) {
			applet.destroy();
			// reinit runs before init, so init starts from the declared initial values.
			applet.reinit();
			applet.init();
		} else {
			// reinit() drops app, la and the window size, which consdouble() does not set again.
			JLabel la = PlanetVelocityApplication.la;
			int w = PlanetVelocityApplication.winW, h = PlanetVelocityApplication.winH;
			application.destroy();
			application.reinit();
			PlanetVelocityApplication.app = application;
			PlanetVelocityApplication.la = la;
			application.add(la);
			PlanetVelocityApplication.winW = w;
			PlanetVelocityApplication.winH = h;
			application.consdouble();
		}
	}
}
