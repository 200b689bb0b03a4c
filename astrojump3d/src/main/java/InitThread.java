/**
 * Escape's restart. Its caller never starts it, so it starts itself: it waits for the old render
 * loop to end, clears the old game and builds it again (with the level dialog).
 */
class InitThread extends Thread {
	AstroJump3D applet;
	AstroJump3DApplication application;
	Thread old;

	public InitThread(AstroJump3D app) {
		applet = app;
		// The render thread is captured here, before destroy and reinit can replace app.th.
		old = app.th;
		start();
	}

	public InitThread(AstroJump3DApplication app) {
		application = app;
		old = app.th;
		start();
	}

	public void run() {
		try {
			old.join();
		} catch (InterruptedException e) {
		}
		if (applet != null) {
			applet.destroy();
			applet.reinit();
			applet.init();
		} else {
			application.destroy();
			application.reinit();
			application.consdoubleinit();
		}
	}
}
