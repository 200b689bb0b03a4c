/**
 * Escape's restart. It starts itself, waits for the old game loop to end, calls destroy() and
 * reinit(), then builds the game again: init() for an applet, doublecons() for an Application.
 */
class InitThread extends Thread {

	Object app;

	public InitThread(Object app) {
		this.app = app;
		// start() is called last, after app is set, so run() always sees the object passed in.
		start();
	}

	public void run() {
		try {
			if (app instanceof Xspace3DApplet) {
				Xspace3DApplet a = (Xspace3DApplet) app;
				a.t.join();
				a.destroy();
				Xspace3DApplet.reinit();
				a.init();
			}
			else if (app instanceof Xspace3DApplication) {
				Xspace3DApplication a = (Xspace3DApplication) app;
				a.thread.join();
				a.destroy();
				Xspace3DApplication.reinit();
				a.doublecons();
			}
			else if (app instanceof Xspace3DForTwoApplet) {
				Xspace3DForTwoApplet a = (Xspace3DForTwoApplet) app;
				a.thread.join();
				a.destroy();
				Xspace3DForTwoApplet.reinit();
				a.init();
			}
			else if (app instanceof Xspace3DForTwoApplication) {
				Xspace3DForTwoApplication a = (Xspace3DForTwoApplication) app;
				a.t.join();
				a.destroy();
				Xspace3DForTwoApplication.reinit();
				a.doublecons();
			}
		} catch (Exception e) {
			// Any exception skips the remaining restart steps and is only printed to System.out.
			// This includes an interrupt during join().
			e.printStackTrace(System.out);
		}
	}
}
