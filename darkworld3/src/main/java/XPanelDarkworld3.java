/*
 * Loads a side-scrolling level from a text file and keeps its content as four singly linked lists:
 * enemy types, enemy placements, picture types and picture placements. Each list has a head and a
 * tail field, and appending through the tail keeps file order. The constructor starts a thread
 * whose run method loads the level, then builds the canvas and repaints it every 100 ms.
 * Placements find their type by name, so each type section must come before the placement section
 * that uses it.
 */
import java.awt.Container;
import java.awt.MediaTracker;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JPanel;

class XPanelDarkworld3 extends JPanel implements Runnable {

	private static final long serialVersionUID = -5989157101128906986L;
	Enemy start, end;
	EnemyInstance estart, eend;
	BPicture bstart, bend;
	PicInstance pstart, pend;
	String lev;
	Container dw;
	Thread t;
	boolean running = true;
	XCanvasDarkworld3 xc;

	int sx, sy;
	/**
	 * Counts every "enemy" block read, including blocks whose name matched no loaded type and so
	 * added no instance.
	 */
	int enemies = 0;
	String background;

	public XPanelDarkworld3(Container dw, String lev) {
		setLayout(null);
		this.dw = dw;
		this.lev = lev;
		// Loading and the repaint loop run on this thread, not on the thread that builds the
		// panel.
		t = new Thread(this);
		t.start();

	}

	public void addEnemy(String file) {
		Enemy ho = new Enemy(dw);
		ho.load(file);
		// An enemy type whose load failed is never linked, so later placements naming it find
		// nothing and are dropped.
		if (ho.ok) {
			if (start == null) {
				start = ho;
				end = ho;
			} else {
				end.next = ho;
				end = end.next;
			}
		}
	}

	public void addInst(String file, int x, int y) {
		Enemy h = start;
		// Linear search by file name; with duplicate names the first one loaded wins.
		while ((h != null) && (!file.equals(h.file))) {
			h = h.next;
		}
		if (h != null) {
			EnemyInstance ei = new EnemyInstance(h, x, y);
			if (estart == null) {
				estart = ei;
				eend = ei;
			} else {
				eend.next = ei;
				eend = eend.next;
			}

		}
	}

	public void addpic(String name) {

		BPicture bp = new BPicture(dw, name);
		if (bp.ok) {
			if (bstart == null) {
				bstart = bp;
				bend = bp;
			} else {
				bend.next = bp;
				bend = bend.next;
			}
		}

	}

	public void addpicinst(String name, int x, int y) {
		BPicture h = bstart;
		// Same lookup as for enemies, here by picture name; an unknown name adds nothing.
		while ((h != null) && (!name.equals(h.bname))) {
			h = h.next;
		}
		if (h != null) {
			PicInstance pi = new PicInstance(h, x, y);
			if (pstart == null) {
				pstart = pi;
				pend = pi;
			} else {
				pend.next = pi;
				pend = pend.next;
			}
		}
	}

	public void loadLev() {
		try {
			InputStream ss;
			BufferedReader din;
			// The Application reads its level where it reads levs.ini, the applet from its code base.
			ss = dw instanceof Darkworld3Application ? Darkworld3Application.getInputStream(lev) : Darkworld3.getInputStream(lev);
			din = new BufferedReader(new InputStreamReader(ss));
			// With a different header nothing is parsed and the lists keep their earlier contents,
			// but the stream is still closed.
			if ("darkwarhorizontal level".equals(din.readLine())) {
				start = null;
				estart = null;

				// The file alternates a label line with a value line; each discarded read skips
				// the label before the value read next.
				din.readLine();
				background = din.readLine();
				din.readLine();
				sx = Integer.parseInt(din.readLine());
				din.readLine();
				sy = Integer.parseInt(din.readLine());

				din.readLine();

				String zeile;
				// The first line that is not "enemyname" stays in zeile and is the one the enemy
				// loop tests, so no line is lost between these two sections.
				while ("enemyname".equals(zeile = din.readLine())) {
					addEnemy(din.readLine());
				}

				while ("enemy".equals(zeile)) {
					enemies++;
					String ename = din.readLine();// enemyname
					din.readLine();
					int xi = Integer.parseInt(din.readLine());
					din.readLine();
					int yi = Integer.parseInt(din.readLine());
					addInst(ename, xi, yi);

					zeile = din.readLine();
				}

				// This reads a fresh line, so the line that ended the enemy list is not itself
				// tested for "picname".
				while ("picname".equals(zeile = din.readLine())) {
					addpic(din.readLine());
				}

				while ("pic".equals(zeile)) {
					String ename = din.readLine();// picname
					din.readLine();
					int xi = Integer.parseInt(din.readLine());
					din.readLine();
					int yi = Integer.parseInt(din.readLine());
					addpicinst(ename, xi, yi);

					zeile = din.readLine();
				}
				
			}

			din.close();
			ss.close();

		} catch (Exception e) {
			// A parse or read failure stops loading at that point; entries appended before it
			// remain in the lists.
			e.printStackTrace(System.out);
		}
	}

	public void run() {

		// The tracker is set before the level is loaded and before the canvas is built.
		Darkworld3.tracker = new MediaTracker(this);
		loadLev();
		xc = new XCanvasDarkworld3(this);

		add(xc);
		xc.setBounds(0, 0, 640, 480);
		while (running) {
			try {
				Thread.sleep(100);
				// The painted flag is cleared before each repaint request; the loop only ends when
				// running becomes false.
				xc.painted = false;
				xc.repaint();
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
	}
}
