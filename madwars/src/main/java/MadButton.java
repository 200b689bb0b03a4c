/*
 * A grid cell button that keeps its column, row and owner code and passes each click to the game
 * whose static board holds it at that position; reset clears the owner and text.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class MadButton extends JButton implements Runnable, ActionListener {

	int x;
	int y;
	int wert; // 0 ist nichts 1 ist me 2 ist made
	Color anfcol;
	private static final long serialVersionUID = -5332609758278490541L;

	public MadButton(int x, int y, int wert) {

		super();
		this.x = x;
		this.y = y;
		this.wert = wert;
		// Saved before any game colouring so that reset can restore it.
		anfcol = getBackground();
		addActionListener(this);
	}


	public void run() {

		try {
			Thread.sleep(300);     
		} catch(Exception e) {}
	}

	public void reset() {
		wert = 0;
		setBackground(anfcol);
		setText("");
	}

	public void actionPerformed(ActionEvent e) {
		if (MadWars.mb[x][y] == this) MadWars.actionPer(this);
		else MadWarsApplication.actionPer(this);
	}

}
