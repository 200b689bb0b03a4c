import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class MemoButton extends JButton implements Runnable, ActionListener {

	int wert, x, y;
	private static final long serialVersionUID = 333964542534105255L;

	public MemoButton(int wert, int x, int y) {

		super();
		this.wert = wert;
		this.x = x;
		this.y = y;
		addActionListener(this);
	}


	/**
	 * Waits one second, then tells Memory the delay is over.
	 */
	public void run() {

		try {
			Thread.sleep(1000);      // 1000 Milliseconds = 1 Second
		} catch(Exception e) {}
		if (Memory.memo[x][y] == this) Memory.runComplete(this);
		else MemoryApplication.runComplete(this);
	}

	public void actionPerformed(ActionEvent e) {
		// Click handling is left to the static actionPer of the game that made this button.
		if (Memory.memo[x][y] == this) Memory.actionPer(this);
		else MemoryApplication.actionPer(this);
	}

}
