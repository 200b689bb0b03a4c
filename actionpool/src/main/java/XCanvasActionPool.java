/*
 * Runs a top-down ball game on a 30 by 18 grid of 20-pixel cells, using the screen array shared
 * with GameActionPool. The constructor counts pickups, turns every cell of value 6 into a blue
 * ball with a random direction, and starts a thread that calls repaint every 100 ms. Each paint
 * advances the game one step and draws it. Stones become square colliders, every ball moves or
 * bounces, and cell effects are applied. The frame is drawn to an off-screen image and then copied
 * to the panel. Mouse clicks passed to mprocess fire red balls, and because mprocess and paint are
 * synchronized the ball list is never changed in the middle of a step.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class XCanvasActionPool extends JPanel implements Runnable {

	Image img;
	GameActionPool game;
	Graphics h;
	/**
	 * Grid of cell codes shared with game; a cell is set to 0 when its spawn marker, pickup or
	 * split cell is used up.
	 */
	int[][] screen;
	Thread t;
	boolean running = true;
	/**
	 * These counters drive the status line, and pickups left together with blue balls still in
	 * play decide a win or a loss in paint.
	 */
	int pickups = 0;
	int ballsingame = 0;
	int ballsinhole = 0;
	int ballssaved = 0;
	BallHolder bh;

	private static final long serialVersionUID = -6709247526821465991L;

	public XCanvasActionPool(GameActionPool game) {

		this.game = game;

		bh = new BallHolder();

		screen = game.screen;

		for (int i = 0; i < 30; i++)
			for (int j = 0; j < 18; j++) {

				if (screen[i][j] == 2)
					pickups++;

				if (screen[i][j] == 6) {
					// Speed is always 3 per tick because the cosine and sine form a unit vector,
					// and the ball starts at the cell centre, e.g. cell (2,3) gives (50,70).
					double angle = Math.random() * Math.PI * 2;
					double up = Math.cos(angle) * 3;
					double right = Math.sin(angle) * 3;
					Ball b = new Ball(i * 20 + 10, j * 20 + 10, up, right,
							false);
					bh.add(b);
					ballsingame++;
					// Clearing the spawn marker makes paint draw background there and keeps it
					// from ever becoming a second ball.
					screen[i][j] = 0;
				}

			}

		img = new ImFrameActionPool().img;

		h = img.getGraphics();

		// The thread starts only after img and h exist, since every paint draws through h.
		t = new Thread(this);
		t.start();

	}

	public void run() {

		// Each repaint leads to a paint call that also steps the game, so the game's speed follows
		// this 100 ms interval.
		while (running) {

			try {
				repaint();
				Thread.sleep(100);
			} catch (Exception e) {
			}

		}

	}

	public synchronized void mprocess(MouseEvent e) {

		// Shifts the click into playfield coordinates; a point outside 640 by 480 after the shift
		// cancels any pending first click.
		int xpos = e.getX() - 20;
		int ypos = e.getY() - 80;

		if (xpos >= 0 && ypos >= 0 && xpos < 640 && ypos < 480
				&& !game.firstclicked) {

			// The first click only stores the launch point.
			game.firstclicked = true;
			game.mclickx1 = xpos;
			game.mclicky1 = ypos;

		} else if (xpos >= 0 && ypos >= 0 && xpos < 640 && ypos < 480
				&& game.firstclicked && xpos != game.mclickx1
				&& ypos != game.mclicky1) {
			// The second click must differ from the first in both x and y, so magnitude is never
			// zero; a click sharing a row or column cancels instead. E.g. first (100,100) and
			// second (130,140) give delta (30,40), magnitude 50 and drift (1.8, 2.4), i.e. speed
			// 3.
			game.firstclicked = false;

			game.mclickx2 = xpos;
			game.mclicky2 = ypos;

			int deltaX = game.mclickx2 - game.mclickx1;
			int deltaY = game.mclicky2 - game.mclicky1;

			double magnitude = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

			Ball b = new Ball(game.mclickx1, game.mclicky1, (deltaX / magnitude)
					* 3, (deltaY / magnitude) * 3, true);
			bh.add(b);

		} else
			game.firstclicked = false;

	}

	public synchronized void paint(Graphics gr) {

		// Clears the whole off-screen image each frame before the tiles are drawn with a 20,40
		// offset.
		h.setColor(Color.black);
		h.fillRect(0, 0, 640, 480);

		// Colliders are rebuilt every frame from cells of value 1, so changes to screen take
		// effect on the next frame.
		Stone[][] stones = new Stone[30][18];

		for (int i = 0; i < 30; i++)
			for (int j = 0; j < 18; j++) {

				if (screen[i][j] == 0)
					h.drawImage(GameActionPool.background, i * 20 + 20,
							j * 20 + 40, this);
				else if (screen[i][j] == 1) {
					h.drawImage(GameActionPool.stone, i * 20 + 20, j * 20 + 40,
							this);
					stones[i][j] = getStone(i, j, 1);
				}

				else if (screen[i][j] == 2)
					h.drawImage(GameActionPool.pickup, i * 20 + 20, j * 20 + 40,
							this);

				else if (screen[i][j] == 3)
					h.drawImage(GameActionPool.boule, i * 20 + 20, j * 20 + 40,
							this);

				else if (screen[i][j] == 4)
					h.drawImage(GameActionPool.absorber, i * 20 + 20,
							j * 20 + 40, this);

				else if (screen[i][j] == 5)
					h.drawImage(GameActionPool.hole, i * 20 + 20, j * 20 + 40,
							this);

			}

		BallHolder newballs = new BallHolder();

		for (int k = 0; k < bh.ball.length; k++) {

			double originx = bh.ball[k].x;
			double originy = bh.ball[k].y;
			double originxdrift = bh.ball[k].xdrift;
			double originydrift = bh.ball[k].ydrift;

			// Movement segment for this tick, from the current position to position plus drift.
			Side p1 = new Side(bh.ball[k].x, bh.ball[k].y,
					bh.ball[k].x + bh.ball[k].xdrift,
					bh.ball[k].y + bh.ball[k].ydrift);

			PointHolder crosssides = new PointHolder();

			for (int a = 0; a < 30; a++)
				for (int b = 0; b < 18; b++) {

					if (stones[a][b] == null)
						continue;

					Stone dasstone = stones[a][b];

					Point s1 = dasstone.s1.cut(p1);

					// A crossing counts only when both parameters returned by cut lie strictly
					// between 0 and 1.
					if (s1.r > 0 && s1.r < 1 && s1.s > 0 && s1.s < 1)
						crosssides.add(s1);

					Point s2 = dasstone.s2.cut(p1);

					if (s2.r > 0 && s2.r < 1 && s2.s > 0 && s2.s < 1)
						crosssides.add(s2);

					Point s3 = dasstone.s3.cut(p1);

					if (s3.r > 0 && s3.r < 1 && s3.s > 0 && s3.s < 1)
						crosssides.add(s3);

					Point s4 = dasstone.s4.cut(p1);

					if (s4.r > 0 && s4.r < 1 && s4.s > 0 && s4.s < 1)
						crosssides.add(s4);

				}

			// Picks the candidate with the smallest s below 1; with no crossing sp stays null and
			// the ball moves straight.
			double sd = 1;
			Point sp = null;

			for (int i = 0, l = crosssides.points.length; i < l; i++) {

				if (crosssides.points[i].s < sd) {
					sp = crosssides.points[i];
					sd = crosssides.points[i].s;
				}

			}

			double nxo = originx;
			double nyo = originy;

			int cc = 0;
			int points = 0;

			boolean rightplace = false;

			if (sp != null) {

				// Builds the outgoing direction from the hit side and its normal; if getCoord
				// returns (-1,-1) the ball moves straight instead.
				Side side = sp.target;
				Side dside = side.getNormal();
				Side die = new Side(sp.x, sp.y, side.x2, side.y2);
				Point dp;

				dp = die.getCoord(new Point(originx, originy), dside);

				if (dp.x != -1 || dp.y != -1) {

					double sentf = Math.sqrt((originx - sp.x)
							* (originx - sp.x) + (originy - sp.y)
							* (originy - sp.y));

					double nx = -dp.x * (side.x2 - sp.x) + dp.y
							* (dside.x2 - dside.x1);

					double ny = -dp.x * (side.y2 - sp.y) + dp.y
							* (dside.y2 - dside.y1);

					if (side != null && side.stone != null) {

						points = points + side.stone.value;
					}

					// rest is the drift length left after reaching the hit point; the ball is
					// placed that far along the new direction and its speed is reset to 3.
					double nl = Math.sqrt((nx * nx) + (ny * ny));

					double rest = Math.sqrt(originxdrift * originxdrift
							+ originydrift * originydrift)
							- sentf;

					if (cc == 0) {
						bh.ball[k].x = sp.x + (nx * rest) / nl;
						bh.ball[k].y = sp.y + (ny * rest) / nl;
						bh.ball[k].xdrift = (nx / nl) * 3;
						bh.ball[k].ydrift = (ny / nl) * 3;

					}

					rightplace = true;

				}
			}

			if (!rightplace) {
				bh.ball[k].x = bh.ball[k].x
						+ bh.ball[k].xdrift;
				bh.ball[k].y = bh.ball[k].y
						+ bh.ball[k].ydrift;
			}

			// Cell under the ball after the move, found by dividing the playfield pixels by 20.
			int posx1 = (int) bh.ball[k].x / 20;
			int posy1 = (int) bh.ball[k].y / 20;

			// Balls leaving the 600 by 360 field are removed before the grid lookup, which keeps
			// posx1 and posy1 inside the array; only blue balls lower the in-game count.
			if (bh.ball[k].x < 0 || bh.ball[k].y < 0
					|| bh.ball[k].x >= 600
					|| bh.ball[k].y >= 360) {
				bh.ball[k].removed = true;

				if (!bh.ball[k].kugel)
					ballsingame--;
				continue;
			}

			// A red ball within 12 pixels of a blue ball gives the blue ball its direction at
			// speed 3 and is used up.
			for (int l = 0; l < bh.ball.length; l++)
				if (l != k
						&& bh.ball[k].kugel
						&& (!bh.ball[l].kugel)
						&& Math.sqrt((bh.ball[k].x - bh.ball[l].x)
								* (bh.ball[k].x - bh.ball[l].x)
								+ (bh.ball[k].y - bh.ball[l].y)
								* (bh.ball[k].y - bh.ball[l].y)) < 12) {

					bh.ball[l].xdrift = bh.ball[k].xdrift;
					bh.ball[l].ydrift = bh.ball[k].ydrift;
					double bl = Math.sqrt((bh.ball[l].xdrift * bh.ball[l].xdrift)
							+ (bh.ball[l].ydrift * bh.ball[l].ydrift));
					bh.ball[l].xdrift = (bh.ball[l].xdrift / bl) * 3;
					bh.ball[l].ydrift = (bh.ball[l].ydrift / bl) * 3;
					bh.ball[k].removed = true;

				}

			// Cell effects. 4 removes the ball. 5 removes it and counts a blue ball as saved. 3
			// makes a blue ball add an extra ball and clears the cell. 2 is collected by a blue
			// ball. Red balls are removed on 2 and 3.
			int xy = screen[posx1][posy1];

			if (xy == 4) {
				if (!bh.ball[k].kugel)
					ballsingame--;
				bh.ball[k].removed = true;
			} else if (xy == 5) {
				if (!bh.ball[k].kugel) {
					ballsingame--;
					ballssaved++;
				}

				bh.ball[k].removed = true;

			} else if (xy == 3) {
				if (bh.ball[k].kugel)
					bh.ball[k].removed = true;
				else {

					double angle = Math.random() * Math.PI * 2;
					ballsingame++;
					Ball b = new Ball(posx1 * 20 + 10, posy1 * 20 + 10, Math.sin(angle) * 3, Math.cos(angle) * 3, false);
					// Kept in newballs and added after the loop, so the new ball does not move in
					// this frame.
					newballs.add(b);
					screen[posx1][posy1] = 0;
				}
			} else if (xy == 2) {
				if (bh.ball[k].kugel)
					bh.ball[k].removed = true;
				else {

					pickups--;
					screen[posx1][posy1] = 0;

				}
			}

		}

		// remove deleted balls
		for (int k = bh.ball.length - 1; k >= 0; k--)
			if (bh.ball[k].removed)
				bh.remove(bh.ball[k]);

		// add balls created by a split
		for (int k = 0; k < newballs.ball.length; k++)
			bh.add(newballs.ball[k]);

		// paint balls
		for (int k = 0; k < bh.ball.length; k++)

			if (!bh.ball[k].kugel) {
				// Blue balls are drawn as 20-pixel circles and red ones as 10-pixel circles,
				// centred on their position plus the 20,40 offset.
				h.setColor(Color.blue);
				h.fillOval(20 + (int) bh.ball[k].x - 10, 40
						+ (int) bh.ball[k].y - 10, 20, 20);
			} else {
				h.setColor(Color.red);
				h.fillOval(20 + (int) bh.ball[k].x - 5, 40
						+ (int) bh.ball[k].y - 5, 10, 10);
			}

		h.setColor(Color.red);
		// Winning needs every pickup gone and no blue ball left; having no blue ball while pickups
		// remain is a loss.
		if (pickups <= 0 && ballsingame <= 0)
			h.drawString("You have won! balls saved: " + ballssaved, 100, 20);
		else if (ballsingame <= 0)
			h.drawString("You have lost!", 100, 20);
		else
			h.drawString("Pickups: " + pickups + " balls in game: " + ballsingame
					+ " balls saved: " + ballssaved, 100, 20);

		// Copies the finished frame to the panel in one draw.
		gr.drawImage(img, 0, 0, this);

	}

	/**
	 * Builds the four sides of a cell in playfield pixels, clockwise from the top-left corner,
	 * e.g. cell (1,2) spans x 20..40 and y 40..60. Each side links back to the stone so a hit can
	 * read its value.
	 */
	public synchronized Stone getStone(int posx, int posy, int element) {

		double xx = posx * 20;
		double yy = posy * 20;

		Side s1 = new Side(xx, yy, xx + 20, yy + 0);
		Side s2 = new Side(xx + 20, yy, xx + 20, yy + 20);
		Side s3 = new Side(xx + 20, yy + 20, xx + 0, yy + 20);
		Side s4 = new Side(xx, yy + 20, xx + 0, yy + 0);
		Stone dasstone = new Stone(element, s1, s2, s3, s4);

		s1.stone = dasstone;
		s2.stone = dasstone;
		s3.stone = dasstone;
		s4.stone = dasstone;

		return dasstone;

	}

}
