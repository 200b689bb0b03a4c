/*
 * Sizes the frame so its client area is 640x520, then lays out a null-layout panel holding the
 * level list and the start button. Each line of levs.ini becomes one list entry. Start turns the
 * selected line into a GameActionPool that covers the content pane and hides the panel. Keys on
 * the frame and mouse presses on the content pane go to the game's process and mprocess once a
 * game exists, and each one first takes the focus back for the frame.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The program: p lists the levels from levs.ini with a start button; a started level is a
 * GameActionPool at (0,0) of the content pane, which gets the keys and mouse presses.
 */
public class ActionPoolApplication extends JFrame implements KeyListener, MouseListener, ActionListener {
	private static final long serialVersionUID = 1L;
	static ActionPoolApplication app;
	Vector<String> lcontent = new Vector<String>();
	JList<String> l;
	JButton select;
	JPanel p;
	GameActionPool game;

	public ActionPoolApplication() {
		super("ActionPool Application");
		// pack makes the frame displayable, so getInsets gives the real border sizes that the next
		// setSize adds to 640x520.
		pack();
		// The static field is set here, so it holds the most recently built window.
		app = this;
		setSize(640 + getInsets().left + getInsets().right, 520 + getInsets().top + getInsets().bottom);
		setLayout(null);
		p = new JPanel();
		p.setLayout(null);
		l = new JList<String>();
		JScrollPane spl = new JScrollPane(l);
		select = new JButton("start");
		p.add(spl);
		p.add(select);
		spl.setBounds(10, 40, 380, 300);
		select.setBounds(10, 350, 380, 27);
		add(p);
		p.setBounds(0, 0, 400, 440);
		// Must run after l is created, since loadLevs fills it.
		loadLevs();
		addKeyListener(this);
		getContentPane().addMouseListener(this);
		select.addActionListener(this);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setVisible(true);
	}

	public void loadLevs() {
		try {
			// The path is relative to the working directory. Any exception is swallowed, so a
			// missing file leaves the list without data and start finds no selection.
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("levs.ini")));
			String level;
			while ((level = in.readLine()) != null)
				lcontent.addElement(level);
			in.close();
			l.setListData(lcontent);
		} catch (Exception e) {
		}
	}

	public static void main(String[] args) {
		new ActionPoolApplication();
	}

	public void actionPerformed(ActionEvent e) {
		int index = l.getSelectedIndex();
		// getSelectedIndex gives -1 when no line is selected, and then nothing starts.
		if (index != -1) {
			game = new GameActionPool(this, lcontent.elementAt(index));
			add(game);
			game.setBounds(0, 0, 640, 520);
			p.setVisible(false);
			// Pulls the focus back from the button so the frame's key listener receives the game
			// keys.
			requestFocus();
		}
	}

	public void keyPressed(KeyEvent e) {
		// Reclaims the focus on every key, so later keys keep reaching this listener.
		requestFocus();
		if (game != null)
			game.process(e);
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		requestFocus();
		if (game != null)
			game.mprocess(e);
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
