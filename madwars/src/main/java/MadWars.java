/*
 * Runs MadWars as an applet on a 15 by 10 button grid kept in static fields, so MadButton clicks
 * reach the static actionPer directly. Clicks claim cells for the player. Every second click also
 * captures opponent cells in line with the previous click, and then the opponent claims random
 * cells. Points rise and fall with each change, and below -20 ende clears the board.
 */
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JApplet;
import javax.swing.JLabel;

public class MadWars extends JApplet {

	static MadButton[][]     mb = new MadButton [15][11];
	static int               wertung, moves, firstX, firstY;
	static JLabel            wertunga, wertungb;
	static boolean           tru=true; // Solange noch nicht verloren!
	private static final long serialVersionUID = -5197165392832416407L;

	public void init() {

		setSize(450, 450);
		// 16 rows of 10: the 150 buttons fill the first 15 rows, and the two score labels start
		// row 16.
		setLayout(new GridLayout(16, 10));

		for (int x=0; x<=14; x++) for (int y=0; y<=9; y++) {
			mb[x][y] = new MadButton(x, y, 0);
			add (mb[x][y]);
		}

		wertunga = new JLabel("PTS: ");
		wertungb = new JLabel("   ");

		add (wertunga); add(wertungb);

		setVisible(true);
	}

	public static synchronized void actionPer(MadButton mw) {

		int x = mw.x;
		int y = mw.y;

		if (!tru) ende();

			// An empty cell gives 2 points and an opponent cell 3, while a cell the player already
			// owns gives nothing.
			if (mb[x][y].wert==0) wertung += 2;
			if (mb[x][y].wert==2) wertung += 3;
			mb[x][y].wert=1;
			wertungb.setText(""+wertung);
			moves++;

			if (moves%2==1) {
				firstX = x;
				firstY = y;
				mb[x][y].setText("Du");
				mb[x][y].setBackground(Color.green);
			}

			if (moves%2==0) {
				mb[x][y].setText("Du");
				mb[x][y].setBackground(Color.green);
				int difx = x-firstX, dify = y-firstY;
				int x1 = x, y1 = y;
				mb[x1][y1].wert=1;
				y1+=dify;
				x1+=difx;
				while (x1>=0 && y1>=0 && x1<=14 && y1<=9
				&& mb[x1][y1].wert==2) {
					mb[x1][y1].wert=1;
					mb[x1][y1].setText("Du");
					mb[x1][y1].setBackground(Color.green);
					wertung+=3;
					wertungb.setText(""+wertung);
					x1+=difx; y1+=dify;
				}


				// an is 1 to 20 and the loop bound is inclusive, so 2 to 21 random cells turn red,
				// and the same cell may be hit more than once. A cell that is already red costs
				// nothing.
				int an = (int)(Math.random()*20)+1;
				for (int i=0; i<=an; i++) {
					int lx = (int)(Math.random()*15);
					int ly = (int)(Math.random()*10);
					if (mb[lx][ly].wert==0) wertung--;
					if (mb[lx][ly].wert==1) wertung-=3;
					mb[lx][ly].wert=2;
					mb[lx][ly].setText("Made");
					mb[lx][ly].setBackground(Color.red);
					wertungb.setText(""+wertung);
				}

			}

			// The loss check runs after each click's scoring, and ende puts score, moves and flag
			// back to their start values.
			if (wertung<-20) {
				new OboxMadWarsApplet("Verloren! (Wertung<-20)");
				tru = false; 
				ende();
			}
	}

	public static void ende() {
		for (int x=0; x<=14; x++) for (int y=0; y<=9; y++) {
			mb[x][y].reset();
		}
		wertung = 0;
		moves = 0;
		firstX = 0;
		firstY = 0;
		tru = true;
	}

	public static void main(String[] argc) {
		new MadWars();
	}
}
