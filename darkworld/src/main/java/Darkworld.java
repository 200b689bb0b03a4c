/*
 * Runs a shooter on a 2000 by 2000 world: init loads the sprites, scatters 75 packs and 45 enemies
 * and starts a thread whose run loop calls paintb, then repaint, about every 100 ms. paintb
 * advances one frame. It steers the player toward the mouse, moves enemies and bullets, tests
 * pickups and hits, and draws it all into puffer, which paint copies to the screen. Mouse moves
 * record the pointer, a press fires and any key restarts through process. These methods
 * synchronize on the applet, so input handling never runs halfway through a frame.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JApplet;

public class Darkworld extends JApplet implements Runnable, KeyListener, MouseListener, MouseMotionListener {
    Thread t;
    Image back;
    Image yours;
    Image puffer;
    Image enemyImage0, enemyImage1, enemyImage2, enemyImage3, enemyImage4;
    Image pack;
    Graphics bufferGraphics;

    //player position in world
    double xpos = 1000;
    double ypos = 1000;

    /**
     * enemies only falls, once per kill, and only process restores it, so winning takes 45 kills;
     * realenemies counts the enemies alive and drives respawning.
     */
    int enemies, realenemies;
    /**
     * Set once the game is won or lost: it hides the player sprite and aim line and blocks firing,
     * but paintb still moves the player.
     */
    boolean hold = false;
    double mousex, mousey, xplus, yplus, winkel;
    Enemy[] en = new Enemy[501];
    Package[] pa = new Package[1001];
    Boule[] bo = new Boule[2001];
    int packs = 75;
    boolean verloren = false;
    /**
     * 0 while playing, 1 won, 2 lost; paintb changes it only from 0, so the first outcome stays
     * until process resets it.
     */
    int winstatus = 0;
    MediaTracker tracker;

    private static final long serialVersionUID = -3202673389410318441L;

    public void init() {
        setSize(440, 440);
        back = getImage(getCodeBase(), "back.gif");
        yours = getImage(getCodeBase(), "yours.gif");
        pack = getImage(getCodeBase(), "pack.gif");
        enemyImage0 = getImage(getCodeBase(), "a.gif");
        enemyImage1 = getImage(getCodeBase(), "b.gif");
        enemyImage2 = getImage(getCodeBase(), "c.gif");
        enemyImage3 = getImage(getCodeBase(), "d.gif");
        enemyImage4 = getImage(getCodeBase(), "e.gif");

        puffer = createImage(400, 400);
        bufferGraphics = puffer.getGraphics();

        tracker = new MediaTracker(this);
        tracker.addImage(back, 0);
        tracker.addImage(yours, 0);
        tracker.addImage(pack, 0);
        tracker.addImage(enemyImage0, 0);
        tracker.addImage(enemyImage1, 0);
        tracker.addImage(enemyImage2, 0);
        tracker.addImage(enemyImage3, 0);
        tracker.addImage(enemyImage4, 0);
        try {
            // Waits until all eight images registered under ID 0 have loaded or failed; exceptions
            // are ignored.
            tracker.waitForID(0);
        } catch (Exception e) {
        }

        setVisible(true);

        for (int i = 0; i < 75; i++) {
            pa[i] = new Package(200 + (int) (Math.random() * 1600), 240 + (int) (Math.random() * 1560));
        }
        for (int i = 0; i < 45; i++) {
            en[i] = new Enemy(200 + (int) (Math.random() * 1600), 240 + (int) (Math.random() * 1560), (int) (Math.random() * 5));
        }

        enemies = 45;
        realenemies = 45;

        setFocusable(true);
        requestFocus();
        addKeyListener(this);
        getContentPane().addMouseListener(this);
        getContentPane().addMouseMotionListener(this);

        t = new Thread(this);
        t.start();
    }

    /**
     * Only copies the finished buffer; holding the lock keeps it from copying a frame paintb is
     * still drawing.
     */
    public synchronized void paint(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, 440, 440);
        g.drawImage(puffer, 0, 0, this);
    }

    public synchronized void paintb() {
        bufferGraphics.setColor(Color.black);
        double kx = xpos - 200;
        double ky = ypos - 200;
        // Aim is measured from buffer point (200, 220), where the player is shown; at mousex 200
        // the update is skipped and the old winkel kept. atan only spans -pi/2 to pi/2, so left of
        // 200 both components are negated: a pointer at (100, 320) gives -pi/4, step (4.24,
        // -4.24), flipped to (-4.24, 4.24), down and left toward it.
        if (mousex - 200 != 0.0) {
            winkel = Math.atan((mousey - 220) / (mousex - 200));
        }
        xplus = Math.cos(winkel) * 6;
        yplus = Math.sin(winkel) * 6;
        if (mousex < 200) {
            xplus = -xplus;
        }
        if (mousex < 200) {
            yplus = -yplus;
        }
        xpos += xplus;
        ypos += yplus;
        if (xpos < 200) {
            xpos = 200;
        }
        if (ypos < 220) {
            ypos = 220;
        }
        if (xpos > 1800) {
            xpos = 1800;
        }
        if (ypos > 1800) {
            ypos = 1800;
        }
        // offset of the visible area in world coordinates
        double axpos = xpos - 200;
        double aypos = ypos - 200;
        // Subtracting the offset maps world to buffer: a player at world (1000, 1000) gives offset
        // (800, 800), so the background is drawn at (-800, -800) and the player's point lands at
        // (200, 200).
        bufferGraphics.drawImage(back, (int) -axpos, (int) -aypos, this);
        if (verloren && winstatus == 0)
            winstatus = 2;
        if (packs <= 0 && enemies <= 0 && winstatus == 0)
            winstatus = 1;
        if (winstatus == 2) {
            bufferGraphics.drawString("Verloren!!!", 100, 100);
            hold = true;
        }
        if (winstatus == 1) {
            bufferGraphics.drawString("Gewonnen!!!", 100, 100);
            hold = true;
        }
        if (enemies < 0)
            enemies = 0;
        bufferGraphics.drawString("Enemies: " + enemies + " Packs: " + packs, 100, 380);
        // While fewer than 25 are alive, one enemy per frame respawns at a random spot in the
        // first empty slot.
        if (realenemies < 25) {
            realenemies++;
            for (int i = 0; i < 999; i++) {
                if (en[i] == null) {
                    en[i] = new Enemy(200 + (int) (Math.random() * 1600), 240 + (int) (Math.random() * 1560), (int) (Math.random() * 5));
                    break;
                }
            }
        }
        // Pickup tests the player's world point, not the sprite: a pack goes when that point is
        // strictly within 20 units of it on both axes. After a loss packs are still drawn but
        // can't be taken.
        for (int i = 0; i < 999; i++) {
            if (pa[i] != null) {
                bufferGraphics.drawImage(pack, pa[i].xpos - (int) axpos - 20, pa[i].ypos - (int) aypos, this);
                if (winstatus != 2) {
                    if (xpos > pa[i].xpos - 20 && ypos > pa[i].ypos - 20 && xpos < pa[i].xpos + 20 && ypos < pa[i].ypos + 20) {
                        pa[i] = null;
                        packs--;
                    }
                }
            }
        }
        for (int i = 0; i < 500; i++) {
            if (en[i] != null) {
                en[i].xpos = en[i].xpos + en[i].xdrift;
                en[i].ypos = en[i].ypos + en[i].ydrift;
                if (en[i].xpos < 0)
                    en[i].xdrift = -en[i].xdrift;
                if (en[i].ypos < 0)
                    en[i].ydrift = -en[i].ydrift;
                if (en[i].xpos > 2000)
                    en[i].xdrift = -en[i].xdrift;
                if (en[i].ypos > 2000)
                    en[i].ydrift = -en[i].ydrift;
                if (en[i].number == 0)
                    bufferGraphics.drawImage(enemyImage0, en[i].xpos - (int) axpos - 20, en[i].ypos - (int) aypos - 20, this);
                if (en[i].number == 1)
                    bufferGraphics.drawImage(enemyImage1, en[i].xpos - (int) axpos - 20, en[i].ypos - (int) aypos - 20, this);
                if (en[i].number == 2)
                    bufferGraphics.drawImage(enemyImage2, en[i].xpos - (int) axpos - 20, en[i].ypos - (int) aypos - 20, this);
                if (en[i].number == 3)
                    bufferGraphics.drawImage(enemyImage3, en[i].xpos - (int) axpos - 20, en[i].ypos - (int) aypos - 20, this);
                if (en[i].number == 4)
                    bufferGraphics.drawImage(enemyImage4, en[i].xpos - (int) axpos - 20, en[i].ypos - (int) aypos - 20, this);
                // Fire chance per frame is grenze / 600: number 0 gives 10 / 600, about 1.7
                // percent, number 4 gives 30 / 600, 5 percent.
                int grenze = 10 + +en[i].number * 5;
                int zufall = (int) (Math.random() * 600);
                int dis = (int) Math.sqrt((xpos - en[i].xpos) * (xpos - en[i].xpos) + (ypos - en[i].ypos) * (ypos - en[i].ypos));
                // The enemy re-aims only while the player is within 100 units and not on the same
                // x; otherwise winkel keeps its last value.
                if (dis < 100 && xpos - en[i].xpos != 0.0)
                    en[i].winkel = Math.atan((ypos - en[i].ypos) / (xpos - en[i].xpos));
                int yplus = (int) (Math.sin(en[i].winkel) * 25);
                int xplus = (int) (Math.cos(en[i].winkel) * 25);
                if (xpos < en[i].xpos) {
                    yplus = -yplus;
                    xplus = -xplus;
                }
                bufferGraphics.drawLine(en[i].xpos - (int) axpos, en[i].ypos - (int) aypos, en[i].xpos + xplus - (int) axpos,
                        en[i].ypos + yplus - (int) aypos);
                if (zufall < grenze) {
                    int l = 0;
                    while (l < 2000) {
                        if (bo[l] == null) {
                            // The aim is scaled by 8 and truncated, flipped when the player is to
                            // the right, then negated in the call, so the values passed point at
                            // the player: at 45 degrees with the player to the right, 5 becomes -5
                            // and is passed as 5.
                            int yplus1 = (int) (Math.sin(en[i].winkel) * 8);
                            int xplus1 = (int) (Math.cos(en[i].winkel) * 8);
                            if (en[i].xpos - xpos < 0) {
                                yplus1 = -yplus1;
                                xplus1 = -xplus1;
                            }
                            bo[l] = new Boule(en[i].xpos, en[i].ypos, -xplus1, -yplus1, false);
                            break;
                        } else
                            l++;
                    }
                }
            }
        }
        for (int i = 0; i < 2000; i++) {
            if (bo[i] != null) {
                bo[i].xpos = bo[i].xpos + bo[i].xdrift;
                bo[i].ypos = bo[i].ypos + bo[i].ydrift;
                bufferGraphics.setColor(Color.yellow);
                // A player bullet removes every enemy whose 40-unit box holds its point and is not
                // removed itself, so it can strike more enemies later.
                if (bo[i].yours == true) {
                    bufferGraphics.fillOval(bo[i].xpos - 2 - (int) axpos, bo[i].ypos - 2 - (int) aypos, 5, 5);
                    for (int j = 0; j < 500; j++) {
                        if (en[j] != null) {
                            if (bo[i].xpos > en[j].xpos - 20 && bo[i].ypos > en[j].ypos - 20 && bo[i].xpos < en[j].xpos + 20
                                    && bo[i].ypos < en[j].ypos + 20) {
                                en[j] = null;
                                enemies -= 1;
                                realenemies -= 1;
                            }
                        }
                    }
                }
                bufferGraphics.setColor(Color.magenta);
                if (bo[i] != null && bo[i].yours == false) {
                    boolean loesch = false;
                    bo[i].noch -= 1;
                    if (bo[i].noch == 0)
                        loesch = true;
                    bufferGraphics.fillOval(bo[i].xpos - 2 - (int) axpos, bo[i].ypos - 2 - (int) aypos, 5, 5);
                    // Enemy hit box: buffer x 180 to 220 and y 200 to 240, converted to world
                    // units, around where the player is drawn. A hit only sets verloren; winstatus
                    // turns to 2 on the next frame.
                    if (bo[i].xpos > 180 + (int) axpos && bo[i].ypos > 200 + (int) aypos && bo[i].xpos < 220 + (int) axpos
                            && bo[i].ypos < 240 + (int) aypos)
                        verloren = true;
                    if (loesch)
                        bo[i] = null;
                }
                try {
                    if (bo[i] != null) {
                        if (bo[i] != null && bo[i].xpos < 0)
                            bo[i] = null;
                        if (bo[i] != null && bo[i].ypos < 0)
                            bo[i] = null;
                        if (bo[i] != null && bo[i].xpos > 2000)
                            bo[i] = null;
                        if (bo[i] != null && bo[i].ypos > 2000)
                            bo[i] = null;
                    }
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
        bufferGraphics.setColor(Color.black);
        if (!hold)
            bufferGraphics.drawImage(yours, (int) (xpos - axpos - 20), (int) (ypos - aypos), this);
        if (!hold)
            bufferGraphics.drawLine(200, 220, 200 + (int) (xplus * 3), 220 + (int) (yplus * 3));
    }

    @Override
    public void run() {
        // Sleeps 100 ms after each frame, so about ten frames a second; as every step is per
        // frame, the player moves near 60 units a second.
        while (true) {
            paintb();
            repaint();
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    public static void main(String[] args) {
        new Darkworld();
    }

    @Override
    public void keyTyped(KeyEvent k) {
    }

    @Override
    public void keyPressed(KeyEvent k) {
        requestFocus();
        if (k.getKeyCode() > 0)
            process(k);
    }

    @Override
    public void keyReleased(KeyEvent k) {
    }

    @Override
    public void mousePressed(MouseEvent k) {
        requestFocus();
        mprocess(k);
    }

    @Override
    public void mouseReleased(MouseEvent k) {
    }

    @Override
    public void mouseEntered(MouseEvent k) {
    }

    @Override
    public void mouseExited(MouseEvent k) {
    }

    @Override
    public void mouseClicked(MouseEvent k) {
    }

    @Override
    public void mouseDragged(MouseEvent k) {
    }

    @Override
    public void mouseMoved(MouseEvent k) {
        requestFocus();
        mmprocess(k);
    }

    public synchronized void mmprocess(MouseEvent k) {
        mousex = k.getX();
        mousey = k.getY();
    }

    public synchronized void mprocess(MouseEvent k) {
        for (int i = 0; i < 2000; i++) {
            // Fires from 20 units below the player's point with twice the truncated step: xplus
            // 4.24 becomes 4, then 8. Nothing fires once hold is set or all 2000 slots are taken.
            if (bo[i] == null && !hold) {
                bo[i] = new Boule((int) xpos, (int) ypos + 20, (int) xplus * 2, (int) yplus * 2, true);
                break;
            }
        }
    }

    public synchronized void process(KeyEvent k) {
        // Any key lands here and restores the start: player at (1000, 1000), bullets cleared, 75
        // new packs and 45 new enemies in the first slots, counters and outcome reset.
        xpos = 1000;
        ypos = 1000;
        packs = 75;
        hold = false;
        for (int i = 0; i < 2000; i++)
            bo[i] = null;
        for (int i = 0; i < 75; i++) {
            pa[i] = new Package(200 + (int) (Math.random() * 1600), 240 + (int) (Math.random() * 1560));
        }
        for (int i = 0; i < 45; i++) {
            en[i] = new Enemy(200 + (int) (Math.random() * 1600), 240 + (int) (Math.random() * 1560), (int) (Math.random() * 5));
        }
        enemies = 45;
        realenemies = 45;
        verloren = false;
        winstatus = 0;
    }
}
