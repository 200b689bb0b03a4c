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
		Memory.runComplete(this);
	}

	public void actionPerformed(ActionEvent e) {
		// All click handling is left to the static Memory.actionPer.
		Memory.actionPer(this);
	}

}
