/*
 * Opens the level picker in a window and launches the game from it, as the applet does. The
 * constructor lists the lines of levs.ini beside a start button, shows the frame and starts a
 * thread that polls every 100 ms. Start stores the chosen line in slev and raises rune; the thread
 * then builds an XPanelDarkworld3 for it, hides the picker and adds the panel to the content pane
 * 40 pixels down. Escape removes the panel again, and mouse input is handed to xp.xc with that
 * offset allowed for.
 */
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Darkworld3Application extends JFrame implements Runnable, KeyListener, MouseListener, MouseMotionListener, ActionListener {
    Thread t;
    Vector<String> lcontent;
    JList<String> l;
    JScrollPane spl;
    JButton select;
    JPanel p;
    String slev = "";
    boolean running = true;
    boolean rune = false;
    MediaTracker tracker;
    XPanelDarkworld3 xp;
    /**
     * Same level list and game panel as the applet, but levs.ini and the levels are read from the
     * working directory; art and enemies come through Darkworld3's lookup, as in the applet.
     */
    static Darkworld3Application app;

    private static final long serialVersionUID = 1269960984936458274L;

    public Darkworld3Application() {
        super("Nova Works Darkworld3 Application");
        pack();
        // getImage goes through app, so it is set before anything else is built.
        app = this;
        setSize(640, 520);
        setLayout(null);
        p = new JPanel();
        p.setLayout(null);
        lcontent = new Vector<String>();
        l = new JList<String>();
        spl = new JScrollPane(l);
        select = new JButton("start");
        p.add(spl);
        p.add(select);
        spl.setBounds(10, 40, 380, 300);
        select.setBounds(10, 350, 380, 27);
        add(p);
        p.setBounds(0, 0, 400, 440);
        loadLevs();
        setVisible(true);
        setFocusable(true);
        requestFocus();
        addKeyListener(this);
        // Mouse listeners sit on the content pane, so pointer coordinates share its origin with
        // the panel bounds set in run.
        getContentPane().addMouseListener(this);
        getContentPane().addMouseMotionListener(this);
        select.addActionListener(this);
        // Closing the window exits the process, polling thread included.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        t = new Thread(this);
        t.start();
    }

    public void run() {
        while (running) {
            try {
                Thread.sleep(100);
                if (rune) {
                    // Cleared before the panel is built, so one press builds one panel.
                    rune = false;
                    xp = new XPanelDarkworld3(this, slev);
                    p.setVisible(false);
                    getContentPane().add(xp);
                    xp.setBounds(0, 40, 640, 480);
                }
            } catch (Exception e) {
            }
        }
    }

    public void loadLevs() {
        try {
            // If the file is missing, getInputStream returns null, the reader constructor throws,
            // and the empty catch leaves the list blank.
            InputStream din = getInputStream("levs.ini");
            BufferedReader dataIn = new BufferedReader(new InputStreamReader(din));
            String level = "";
            while ((level = dataIn.readLine()) != null) {
                lcontent.addElement(level);
            }
            dataIn.close();
            din.close();
            l.setListData(lcontent);
        } catch (Exception s) {
        }
    }

    public static Image getImage(String filename) {
        try {
            // Toolkit.getImage with a name resolves it as a file path; while app is null the call
            // throws and null is returned.
            return app.getToolkit().getImage(filename);
        } catch (Exception e) {
            return null;
        }
    }

    public static InputStream getInputStream(String filename) {
        try {
            // Returns null rather than throwing when the file can't be opened.
            InputStream in = new FileInputStream(filename);
            return in;
        } catch (Exception e) {
            return null;
        }
    }

    public static void main(String[] args) {
        new Darkworld3Application();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == select) {
            int index = l.getSelectedIndex();
            if (index != -1 && index < lcontent.size()) {
                rune = true;
                String level = lcontent.elementAt(index);
                slev = level;
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        requestFocus();
        if (e.getKeyCode() > 0)
            process(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        requestFocus();
        mprocess(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        requestFocus();
        mmprocess(e);
    }

    public void process(KeyEvent e) {
        // 27 is Escape. JFrame.remove forwards to the content pane, undoing the
        // getContentPane().add in run.
        if (xp != null && (e.getKeyCode() == 27 || e.getKeyCode() == 27)) {
            xp.running = false;
            remove(xp);
            p.setVisible(true);
        }
    }

    public void mmprocess(MouseEvent k) {
        if (xp != null) {
            if (xp.xc != null) {
                xp.xc.mousex = k.getX();
                // The panel's y offset of 40 is removed.
                xp.xc.mousey = k.getY() - 40;
            }
        }
    }

    public void mprocess(MouseEvent e) {
        if (xp != null) {
            if (xp.xc != null) {
                if (xp.xc.lifes <= 0)
                    return;
                // Aim is taken from (320, 280), the centre of the 640 by 480 panel at y 40; pi is
                // added left of it because atan covers only the right half. A click at (420, 380)
                // gives atan(1) = pi/4 and components of about 9.19 each.
                int xn = e.getX() - 320;
                double winkel = Math.atan(((double) e.getY() - 280) / xn);
                if (xn < 0)
                    winkel += Math.PI;
                xp.xc.addkugelb(xp.xc.xpos, xp.xc.ypos, Math.cos(winkel) * 13, Math.sin(winkel) * 13, true);
            }
        }
    }
}
