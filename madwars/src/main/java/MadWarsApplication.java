/*
 * Runs the same game as a standalone window with its own static board, score, move counter and
 * anchor coordinates, apart from the applet's, and exits when closed. MadButton routes a click
 * here when MadWars.mb does not hold that button at its position.
 */
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class MadWarsApplication extends JFrame {

	// Me, Made

	static MadButton[][]     mb = new MadButton [15][11];
	static int               wertung, moves, firstX, firstY;
	static JLabel            wertunga, wertungb;
	static boolean           tru=true; // Solange noch nicht verloren
	private static final long serialVersionUID = 9069592816646125543L;

	public MadWarsApplication() {

		super("Nimbus Works MadWars");
		pack();
		setSize(450, 450);
		setLayout(new GridLayout(16, 10));

		for (int x=0; x<=14; x++) for (int y=0; y<=9; y++) {
			mb[x][y] = new MadButton(x, y, 0);
			add (mb[x][y]);
		}

		wertunga = new JLabel("PTS: ");
		wertungb = new JLabel("   ");

		add (wertunga); add(wertungb);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		setVisible(true);
	}

	/**
	 * Same rules as MadWars.actionPer, but it acts on this class's static board. MadButton calls
	 * it for the buttons this window made.
	 */
	public static synchronized void actionPer(MadButton mw) {

		int x = mw.x;
		int y = mw.y;

		if (!tru) ende();

			if (mb[x][y].wert==0) wertung += 2;
			if (mb[x][y].wert==2) wertung += 3;
			mb[x][y].wert=1;
			wertungb.setText(""+wertung);
			moves++;

			// Odd moves only claim the cell and remember it as the anchor for the next move.
			if (moves%2==1) {
				firstX = x;
				firstY = y;
				mb[x][y].setText("Du");
				mb[x][y].setBackground(Color.green);
			}

			if (moves%2==0) {
				mb[x][y].setText("Du");
				mb[x][y].setBackground(Color.green);
				// The step is the offset between the two clicks. For example, (2,3) then (3,4)
				// gives (1,1), so the walk checks (4,5), (5,6) and onward. Each opponent cell it
				// reaches becomes the player's for 3 points, and the walk stops at the first other
				// cell or the grid edge. Clicking one cell twice gives a zero step, and the walk
				// stops at once because that cell now holds 1.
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


				int an = (int)(Math.random()*20)+1;
				for (int i=0; i<=an; i++) {
					int lx = (int)(Math.random()*15);
					int ly = (int)(Math.random()*10);
					// Each placement takes 1 point for an empty cell and 3 for a player cell.
					if (mb[lx][ly].wert==0) wertung--;
					if (mb[lx][ly].wert==1) wertung-=3;
					mb[lx][ly].wert=2;
					mb[lx][ly].setText("Made");
					mb[lx][ly].setBackground(Color.red);
					wertungb.setText(""+wertung);
				}

			}

			if (wertung<-20) {
				new OboxMadWars("Verloren! (Wertung<-20)");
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
		new MadWarsApplication();
	}
}
