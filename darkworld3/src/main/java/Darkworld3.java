/*
 * Shows a level picker and launches the game from it: init lists the lines of levs.ini next to a
 * start button and starts a thread that polls every 100 ms. Start stores the selected line in slev
 * and raises rune. The thread then builds an XPanelDarkworld3 for that line, hides the picker and
 * places the panel 40 pixels down. Escape stops and removes the panel and brings the picker back,
 * while mouse moves and presses are handed to xp.xc with the 40-pixel offset allowed for.
 */
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Darkworld3 extends JApplet implements Runnable, KeyListener, MouseListener, MouseMotionListener, ActionListener {
    Thread t;
    Vector<String> lcontent;
    JList<String> l;
    JScrollPane spl;
    JButton select;
    JPanel p;
    String slev = "";
    boolean running = true;
    /**
     * rune passes the start press from the event thread to run, together with slev.
     */
    boolean rune = false;
    static MediaTracker tracker;
    XPanelDarkworld3 xp;
    static Darkworld3 app;

    private static final long serialVersionUID = 1269960984936458274L;

    public void init() {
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
        addMouseListener(this);
        addMouseMotionListener(this);
        select.addActionListener(this);
        t = new Thread(this);
        t.start();
    }

    public void run() {
        while (running) {
            try {
                Thread.sleep(100);
                if (rune) {
                    // rune is cleared before the panel is built, so one press builds one panel.
                    rune = false;
                    xp = new XPanelDarkworld3(this, slev);
                    p.setVisible(false);
                    add(xp);
                    xp.setBounds(0, 40, 640, 480);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * One list entry per line of levs.ini, in order. If the resource is missing or reading fails,
     * the empty catch skips setListData and the list stays empty.
     */
    public void loadLevs() {
        try {
            InputStream din = Darkworld3.getInputStream("levs.ini");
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

    /**
     * Resources are looked up from the classpath root, for the applet, the Application and the
     * editor alike; returns null if the lookup fails.
     */
    public static Image getImage(String filename) {
        try {
            URL url = Darkworld3.class.getResource("/" + filename);
            return Toolkit.getDefaultToolkit().getImage(url);
        } catch (Exception e) {
            return null;
        }
    }

    public static InputStream getInputStream(String filename) {
        // Gives null when the resource is not on the classpath, as getResourceAsStream does.
        InputStream in = Darkworld3.class.getResourceAsStream("/" + filename);
        return in;
    }

    public static void main(String[] args) {
        new Darkworld3();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == select) {
            int index = l.getSelectedIndex();
            // getSelectedIndex is -1 with no selection, and then the press is ignored.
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
        // 27 is the Escape key code; without a running panel the key does nothing.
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
                // Aim is taken from (320, 280), the panel centre in applet coordinates; atan spans
                // only the right half, so pi is added left of it. A click at (220, 280) gives
                // atan(0) = 0, winkel pi and a step of (-13, 0); a click straight above or below
                // gives plus or minus pi/2.
                int xn = e.getX() - 320;
                double winkel = Math.atan(((double) e.getY() - 280) / xn);
                if (xn < 0)
                    winkel += Math.PI;
                xp.xc.addkugelb(xp.xc.xpos, xp.xc.ypos, Math.cos(winkel) * 13, Math.sin(winkel) * 13, true);
            }
        }
    }
}
