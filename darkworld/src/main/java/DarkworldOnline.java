/*
 * A top-down shooter in a JFrame. A background thread calls repaint every 100 ms, and each paint
 * call both advances the simulation and draws it into a 600x600 offscreen image, which is then
 * copied to the window. The local host steers with the arrow keys or accel tilt values and fires
 * with Enter. Remote players held in a PlayerHolder fire through shoot, and paint moves their
 * bullets, scores them and marks them lost in the same pass. Enemies, packages and bullets live in
 * fixed arrays where null marks a free slot, and each spawn takes the first null slot. paint,
 * process, shoot, keydown and runcontent are synchronized on the frame, so slots filled from input
 * or network calls never interleave with a frame's update.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFrame;

class DarkworldOnline extends JFrame implements Runnable, KeyListener {
    Thread t;
    /**
     * back is the world background, yours the player sprite, pack the package sprite, and a to e
     * the enemy sprites chosen by Enemy.number 0 to 4; puffer is the offscreen frame buffer.
     */
    Image back, yours, puffer, a, b, c, d, e, pack;

    /**
     * Graphics of puffer; everything in paint is drawn here first, and the window only receives
     * the finished image.
     */
    Graphics buffy;

    /**
     * Host position in world coordinates; paint clamps it to 200..1800 horizontally and 220..1800
     * vertically, so the start is mid-world.
     */
    double xpos = 1000, ypos = 1000;

    // Enemies & Bullets
    int enemies;
    /**
     * Both counters drop on every kill, but only realenemies rises on respawn. enemies therefore
     * counts down from 45 toward the win condition while realenemies drives respawning.
     */
    int realenemies;
    boolean hold = false;

    /**
     * winkel is the host heading in radians; xplus and yplus are the per-frame velocity paint
     * derives from it.
     */
    double mousex, mousey, xplus, yplus, winkel;

    /**
     * Each array is scanned for null to find a free slot, and setting an entry to null removes
     * that object.
     */
    Enemy[] enemyList = new Enemy[500 + 1];
    Package[] packageList = new Package[1000 + 1];
    Boule[] bouleList = new Boule[2000 + 1];

    // Sonstiges
    int packCount = 75;

    /**
     * Set once an enemy bullet enters the host hit box; it blocks host firing and package pickup
     * and triggers the loss message.
     */
    boolean verloren = false;

    // Server startet
    static SensorServerSocket sensorServer;
    PlayerHolder players;
    OtherPlayerServer server2;


    // other
    int score = 0;

    /**
     * Packages collected by the host; score holds enemies killed by the host.
     */
    int pscore;
    boolean running;
    /**
     * Fire cooldown: Enter sets spare, and paint clears it when spareCounter reaches 10. The
     * counter runs every frame regardless of firing, so the wait is anywhere from 1 to 10 frames.
     */
    boolean spare;
    int spareCounter;
    MediaTracker oj;

    private static final long serialVersionUID = -7411981959321228224L;

    public DarkworldOnline() {
        super("Nimbus Games Darkworld");

        running = true;
        spare = false;
        spareCounter = 0;
        pscore = 0;
        // pack makes the frame displayable, which Component.createImage needs in order to return
        // an image instead of null when puffer is created below.
        pack();
        setSize(440, 480);

        // sensorServer is static, so a second game instance rebinds the existing server to itself
        // rather than creating another.
        if (sensorServer == null)
            sensorServer = new SensorServerSocket(this);
        else
            sensorServer.setprogram(this);
        players = new PlayerHolder();
        server2 = new OtherPlayerServer(players, this);


        t = new Thread(this);

        back = getToolkit().getImage("back.gif");
        yours = getToolkit().getImage("yours.gif");
        pack = getToolkit().getImage("pack.gif");

        a = getToolkit().getImage("a.gif");
        b = getToolkit().getImage("b.gif");
        c = getToolkit().getImage("c.gif");
        d = getToolkit().getImage("d.gif");
        e = getToolkit().getImage("e.gif");

        puffer = createImage(600, 600);
        buffy = puffer.getGraphics();

        oj = new MediaTracker(this);
        oj.addImage(back, 0);
        oj.addImage(yours, 0);
        oj.addImage(pack, 0);

        oj.addImage(a, 0);
        oj.addImage(b, 0);
        oj.addImage(c, 0);
        oj.addImage(d, 0);
        oj.addImage(e, 0);

        try {
            // Blocks until every image registered under ID 0 has loaded, so the first paint has
            // sprites; any exception is ignored and startup continues.
            oj.waitForID(0);
        } catch (Exception e) {

        }

        this.setVisible(true);


        // Packages
        for (int i = 0; i < 75; i++) {
            // Packages land at x 200..1799 and y 240..1799, inside the area the host can reach.
            packageList[i] = new Package(200 + (int) (Math.random() * 1600),
                    240 + (int) (Math.random() * 1560));
        }
        // Enemies
        for (int i = 0; i < 45; i++) {
            // The third argument, 0 to 4, selects the enemy sprite and its firing chance in paint.
            enemyList[i] = new Enemy(200 + (int) (Math.random() * 1600),
                    240 + (int) (Math.random() * 1560),
                    (int) (Math.random() * 5));
        }

        enemies = 45;
        realenemies = 45;

        // Focus and the key listener are needed for process to receive arrow, Enter and Escape
        // keys.
        requestFocus();
        addKeyListener(this);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Started last so the first paint sees fully initialised lists and images.
        t.start();
    }

    public synchronized void paint(Graphics g) {
        // xa and ya are the world coordinates of the view's top-left corner. The host sits 200
        // right of and 200 below it, so its sprite is drawn at screen x 180 to 220 and y 200 to
        // 240.
        double xa = xpos - 200, ya = ypos - 200;
        // Speed is fixed at 6 per frame. For example, winkel 0 gives (6, 0) to the right, and PI/2
        // gives (0, 6) downward, because screen y grows downward.
        xplus = Math.cos(winkel) * 6;
        yplus = Math.sin(winkel) * 6;
        xpos += xplus;
        ypos += yplus;
        if (xpos < 200)
            xpos = 200;
        if (ypos < 220)
            ypos = 220;
        if (xpos > 1800)
            xpos = 1800;
        if (ypos > 1800)
            ypos = 1800;
        // Recomputed after clamping so the camera follows the clamped position, not the overshoot.
        xa = xpos - 200;
        ya = ypos - 200;

        buffy.setColor(Color.white);
        // Fills world -200..2200 on both axes, wiping the previous frame everywhere before the
        // background is drawn.
        buffy.fillRect((int) -xa - 200, (int) -ya - 200, 2400, 2400);

        // Darkworld darstellen
        buffy.setColor(Color.black);
        buffy.drawImage(back, (int) -xa, (int) -ya, this);

        if (verloren) {
            buffy.drawString("Verloren!!!", 100, 100);
            hold = true;
        }
        // Winning needs all 75 packages taken and 45 kills. Respawned enemies do not raise
        // enemies, so they never block the win.
        if (packCount <= 0 && enemies <= 0) {
            buffy.drawString("Gewonnen!!!", 100, 100);
            hold = true;
        }

        // Score ausgeben
        buffy.drawString("Enemies: " + score + " Packs: " + pscore, 100, 400);

        // Neuer Mutant
        if (realenemies < 25) {

            // While fewer than 25 enemies are alive, one new enemy is added per frame into the
            // first free slot.
            realenemies = realenemies + 1;
            for (int ii = 0; ii < 999; ii++) {
                if (enemyList[ii] == null) {
                    enemyList[ii] = new Enemy(200 + (int) (Math.random() * 1600),
                            240 + (int) (Math.random() * 1560),
                            (int) (Math.random() * 5));
                    break;
                }
            }
        }


        // pack
        for (int i = 0; i < 999; i++) {
            if (packageList[i] != null) {
                buffy.drawImage(pack, packageList[i].xpos - (int) xa - 20,
                        packageList[i].ypos - (int) ya, this);
                // Pickup box is ±20 around the package. The host is tested first, then remote
                // players; the inner loop stops once the slot is null, so a package is never
                // counted twice.
                if (!verloren
                        && (xpos > ((int) packageList[i].xpos - 20) && ypos > ((int) packageList[i].ypos - 20)
                        && xpos < ((int) packageList[i].xpos + 20) && ypos < ((int) packageList[i].ypos + 20))) {
                    packageList[i] = null;
                    packCount--;
                    pscore++;
                }
                // player
                int punkt = players.players.length;
                for (int p = 0; p < punkt && (packageList[i] != null); p++) {

                    if (!players.players[p].verloren
                            && (players.players[p].xpos > ((int) packageList[i].xpos - 20)
                            && players.players[p].ypos > ((int) packageList[i].ypos - 20)
                            && players.players[p].xpos < ((int) packageList[i].xpos + 20)
                            && players.players[p].ypos < ((int) packageList[i].ypos + 20))) {
                        packageList[i] = null;
                        packCount--;
                        players.players[p].pscore++;
                    }
                }
            }
        }

        for (int i = 0; i < 500; i++) {
            if (enemyList[i] != null) {

                // Enemies drift, then reverse a drift component once outside 0..2000. Position is
                // not clamped, so an enemy can overshoot by one step before turning back.
                enemyList[i].xpos = enemyList[i].xpos + enemyList[i].xdrift;
                enemyList[i].ypos = enemyList[i].ypos + enemyList[i].ydrift;

                if (enemyList[i].xpos < 0)
                    enemyList[i].xdrift = -enemyList[i].xdrift;
                if (enemyList[i].ypos < 0)
                    enemyList[i].ydrift = -enemyList[i].ydrift;
                if (enemyList[i].xpos > 2000)
                    enemyList[i].xdrift = -enemyList[i].xdrift;
                if (enemyList[i].ypos > 2000)
                    enemyList[i].ydrift = -enemyList[i].ydrift;

                if (enemyList[i].number == 0)
                    buffy.drawImage(a, enemyList[i].xpos - (int) xa - 20,
                            enemyList[i].ypos - (int) ya - 20, this);
                if (enemyList[i].number == 1)
                    buffy.drawImage(b, enemyList[i].xpos - (int) xa - 20,
                            enemyList[i].ypos - (int) ya - 20, this);
                if (enemyList[i].number == 2)
                    buffy.drawImage(c, enemyList[i].xpos - (int) xa - 20,
                            enemyList[i].ypos - (int) ya - 20, this);
                if (enemyList[i].number == 3)
                    buffy.drawImage(d, enemyList[i].xpos - (int) xa - 20,
                            enemyList[i].ypos - (int) ya - 20, this);
                if (enemyList[i].number == 4)
                    buffy.drawImage(e, enemyList[i].xpos - (int) xa - 20,
                            enemyList[i].ypos - (int) ya - 20, this);

                // Absuchen nach dem Nähesten
                int wurzel = (int) Math.sqrt((xpos - enemyList[i].xpos)
                        * (xpos - enemyList[i].xpos) + (ypos - enemyList[i].ypos)
                        * (ypos - enemyList[i].ypos));
                // The host is the default target even after losing. Remote players replace it only
                // when strictly closer and not lost.
                double enx = xpos, eny = ypos;


                for (int o = 0; o < players.players.length; o++) {

                    double a = Math.sqrt((players.players[o].xpos - enemyList[i].xpos)
                            * (players.players[o].xpos - enemyList[i].xpos)
                            + (players.players[o].ypos - enemyList[i].ypos)
                            * (players.players[o].ypos - enemyList[i].ypos));
                    if (a < wurzel && !players.players[o].verloren) {
                        wurzel = (int) a;
                        enx = players.players[o].xpos;
                        eny = players.players[o].ypos;
                    }

                }

                // Chance to fire this frame is wahr/600. Number 0 gives 10/600, and number 4 gives
                // 30/600, which is 1 in 20.
                int wahr = 10 + (5 * enemyList[i].number);

                int re = (int) (Math.random() * 600);

                // Winkel bestimmen
                if (wurzel < 100 && ((enx - enemyList[i].xpos) != 0)) {
                    // The aim changes only when the target is within 100 and not straight above or
                    // below, since an equal x would divide by zero. atan returns -PI/2..PI/2 and
                    // so cannot point left on its own.
                    enemyList[i].winkel = Math.atan((eny - enemyList[i].ypos)
                            / (enx - enemyList[i].xpos));
                }

                int drehy1 = (int) (Math.sin(enemyList[i].winkel) * 25);
                int drehx1 = (int) (Math.cos(enemyList[i].winkel) * 25);

                // Flipping the barrel when the target is to the left covers the half-plane atan
                // cannot express.
                if (enx < enemyList[i].xpos) {
                    drehy1 = -drehy1;
                    drehx1 = -drehx1;
                }

                buffy.drawLine(enemyList[i].xpos - (int) xa, enemyList[i].ypos
                        - (int) ya, enemyList[i].xpos + drehx1 - (int) xa,
                        enemyList[i].ypos + drehy1 - (int) ya);

                if (re < wahr) {

                    int jj = 0;

                    while (jj < 2000) {

                        if (bouleList[jj] == null) {
                            // Bullet speed is 8. For a target directly to the right, the angle is
                            // 0, so drehx is 8, flipped to -8 and passed negated as 8, moving
                            // right. For a target to the left, the flip is skipped and -8 is
                            // passed, moving left.
                            int drehy = (int) (Math.sin(enemyList[i].winkel) * 8);
                            int drehx = (int) (Math.cos(enemyList[i].winkel) * 8);

                            if ((enemyList[i].xpos - enx) < 0) {
                                drehy = -drehy;
                                drehx = -drehx;
                            }

                            bouleList[jj] = new Boule(enemyList[i].xpos,
                                    enemyList[i].ypos, -drehx, -drehy, false);
                            break;
                        }
                        jj++;
                    }

                }


            }
        }

        // Geschoß von unserem Heldl
        for (int i = 0; i < 2000; i++) {
            if (bouleList[i] != null) {
                bouleList[i].xpos = bouleList[i].xpos + bouleList[i].xdrift;
                bouleList[i].ypos = bouleList[i].ypos + bouleList[i].ydrift;

                buffy.setColor(Color.yellow);

                // Player bullets kill any enemy whose ±20 box they are in. A playernum of 0
                // credits the host's score; any other value is credited through players.incscore.
                if (bouleList[i].yours) {
                    buffy.fillOval(bouleList[i].xpos - 2 - (int) xa,
                            bouleList[i].ypos - 2 - (int) ya, 5, 5);

                    // Kill Mutant?
                    for (int ii = 0; ii < 500; ii++) {
                        if (enemyList[ii] != null
                                && (bouleList[i].xpos > ((int) enemyList[ii].xpos - 20)
                                && bouleList[i].ypos > ((int) enemyList[ii].ypos - 20)
                                && bouleList[i].xpos < ((int) enemyList[ii].xpos + 20) && bouleList[i].ypos < ((int) enemyList[ii].ypos + 20))) {
                            enemyList[ii] = null;
                            if (bouleList[i].playernum == 0) {
                                enemies--;
                                realenemies--;
                                score++;
                            } else {
                                enemies--;
                                realenemies--;
                                players.incscore(bouleList[i].playernum);
                            }
                        }

                    }
                }

                // Geschoß der Mutanten
                buffy.setColor(Color.magenta);
                if ((bouleList[i] != null) && !bouleList[i].yours) {
                    boolean kiddi = false;
                    // noch is the enemy bullet's remaining life. It is removed after this frame's
                    // hit tests once the countdown reaches 0.
                    bouleList[i].noch = bouleList[i].noch - 1;
                    if (bouleList[i].noch == 0)
                        kiddi = true;

                    buffy.fillOval(bouleList[i].xpos - 2 - (int) xa,
                            bouleList[i].ypos - 2 - (int) ya, 5, 5);

                    // In world terms this box is xpos-20..xpos+20 by ypos..ypos+40, the host
                    // sprite's area.
                    if (bouleList[i].xpos > 180 + (int) xa
                            && bouleList[i].ypos > 200 + (int) ya
                            && bouleList[i].xpos < 220 + (int) xa
                            && bouleList[i].ypos < 240 + (int) ya) {
                        verloren = true;
                    }

                    // Remote players use the same sprite-sized box, relative to their own
                    // positions.
                    for (int ll = 0; ll < players.players.length; ll++) {
                        if (bouleList[i].xpos > (players.players[ll].xpos - 20)
                                && bouleList[i].ypos > (players.players[ll].ypos)
                                && bouleList[i].xpos < (players.players[ll].xpos + 20)
                                && bouleList[i].ypos < (players.players[ll].ypos + 40)) {
                            players.players[ll].verloren = true;
                        }
                    }

                    if (kiddi)
                        bouleList[i] = null;
                }

                try {
                    // Bullets leaving the 0..2000 world are freed. Each test rechecks null because
                    // the lifetime step or an earlier test may already have cleared the slot.
                    if (bouleList[i] != null && bouleList[i].xpos < 0)
                        bouleList[i] = null;
                    if (bouleList[i] != null && bouleList[i].ypos < 0)
                        bouleList[i] = null;
                    if (bouleList[i] != null && bouleList[i].xpos > 2000)
                        bouleList[i] = null;
                    if (bouleList[i] != null && bouleList[i].ypos > 2000)
                        bouleList[i] = null;
                } catch (Exception e) {
                    System.out.println(e);
                }

            }
        }

        int punkt = players.players.length;
        for (int i = 0; i < punkt; i++) {

            buffy.setColor(Color.black);
            // Remote players are drawn with a heading line three times their velocity, their name,
            // prefixed with "lost: " once lost, and their score line below.
            buffy.drawImage(yours,
                    (int) (players.players[i].xpos - xa - 20),
                    (int) (players.players[i].ypos - ya),
                    this);
            buffy.drawLine((int) (players.players[i].xpos - xa),
                    (int) (players.players[i].ypos - ya + 20),
                    (int) (players.players[i].xpos - xa) + (int) (players.players[i].xplus * 3),
                    (int) (players.players[i].ypos - ya + 20) + (int) (players.players[i].yplus * 3));

            String rueck = new String(players.players[i].name);
            if (players.players[i].verloren)
                rueck = "lost: " + rueck;
            buffy.drawString(rueck,
                    (int) (players.players[i].xpos - xa),
                    (int) (players.players[i].ypos - ya - 12));
            buffy.drawString(
                    "enemies: "
                            + players.players[i].score
                            + " packs: "
                            + players.players[i].pscore,
                    (int) (players.players[i].xpos - xa),
                    (int) (players.players[i].ypos - ya + 40 + 12));

        }


        for (int i = 0; i < 2001; i++) {
            if (bouleList[i] != null) {
                // Geschoß von Player
                if (bouleList[i] != null && bouleList[i].yours) {
                    for (int ll = 0; ll < players.players.length; ll++) {
                        // A player bullet knocks out any remote player whose box it enters, except
                        // the player whose playernum it carries. The host is not tested here.
                        if (bouleList[i].playernum != players.players[ll].playernum
                                && bouleList[i].xpos >= (players.players[ll].xpos - 20)
                                && bouleList[i].xpos < (players.players[ll].xpos + 20)
                                && bouleList[i].ypos >= (players.players[ll].ypos)
                                && bouleList[i].ypos < (players.players[ll].ypos + 40)) {
                            players.players[ll].verloren = true;
                        }
                    }
                }
            }
        }


        // Held
        buffy.setColor(Color.black);
        buffy.drawImage(yours, (int) (xpos - xa - 20), (int) (ypos - ya), this);
        // The heading line starts at the sprite's centre, screen (200, 220), and is three times
        // the velocity long.
        buffy.drawLine(200, 220, 200 + (int) (xplus * 3), 220
                + (int) (yplus * 3));

        String rueck = new String("gamehost");
        if (verloren)
            rueck = "lost: " + rueck;
        buffy.drawString(rueck, (int) (xpos - xa), (int) (ypos - ya - 12));
        buffy.drawString("enemies: " + score + " packs: " + pscore,
                (int) (xpos - xa), (int) (ypos - ya + 40 + 12));

        // Copying the finished buffer in one call keeps partial frames off screen.
        g.drawImage(puffer, 0, 0, this);
        spareCounter = spareCounter + 1;
        if (spareCounter >= 10) {
            spare = false;
            spareCounter = 0;
        }
    }

    /**
     * Loops until running is false, requesting about ten frames per second; repaint only schedules
     * paint, which does the update.
     */
    public void run() {
        while (running) {
            repaint();

            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    public static void main(String[] args) {
        new DarkworldOnline();
    }

    public void keyTyped(KeyEvent e) {

    }

    public void keyPressed(KeyEvent e) {
        requestFocus();
        process(e);
    }

    public void keyReleased(KeyEvent e) {

    }

    public synchronized void process(KeyEvent e) {

        int code = e.getKeyCode();

        if (code == KeyEvent.VK_LEFT) {
            // Each press turns the heading by PI/20, which is 9 degrees.
            winkel -= Math.PI / 20;
        }
        if (code == KeyEvent.VK_RIGHT) {
            winkel += Math.PI / 20;
        }

        // Fires only outside the cooldown and before losing. The cast applies before doubling, so
        // xplus 5.7 gives 5*2=10, not 11.
        if ((code == KeyEvent.VK_ENTER
                || code == 13
                || code == KeyEvent.VK_ENTER)
                && !spare && !verloren) {
            spare = true;
            for (int i = 0; i < 2000; i++) {
                if (bouleList[i] == null) {
                    // The bullet starts at ypos+20, the centre of the host sprite.
                    bouleList[i] = new Boule((int) xpos, (int) ypos + 20,
                            (int) xplus * 2, (int) yplus * 2, true);
                    break;
                }

            }
        }
        // Escape ends the whole process, not just the window.
        if (code == KeyEvent.VK_ESCAPE || code == KeyEvent.VK_ESCAPE) {
            System.exit(0);
        }
    }

    /**
     * Bullets from remote players carry their playernum, so scoring and self-hit checks in paint
     * know the shooter. No cooldown or lost check applies here.
     */
    public synchronized void shoot(Player p) {
        for (int i = 0; i < 2000; i++) {
            if (bouleList[i] == null) {
                bouleList[i] = new Boule((int) p.xpos, (int) p.ypos + 20,
                        (int) p.xplus * 2, (int) p.yplus * 2, true);
                bouleList[i].playernum = p.playernum;
                break;
            }

        }
    }

    public void accel(double x, double y, double z) {
        // Each tilt threshold passed adds PI/60. For example, x = 0.5 passes 0.2 and 0.4, turning
        // by PI/30; y and z are ignored.
        if (x >= .2) {
            winkel += Math.PI / 60;
        }
        if (x >= .4) {
            winkel += Math.PI / 60;
        }
        if (x >= .6) {
            winkel += Math.PI / 60;
        }
        if (x <= -.2) {
            winkel -= Math.PI / 60;
        }
        if (x <= -.4) {
            winkel -= Math.PI / 60;
        }
        if (x <= -.6) {
            winkel -= Math.PI / 60;
        }
    }

    public synchronized void keydown(int code) {
        if (code == KeyEvent.VK_9)
        {
            System.exit(0);
        }
        // Code -5 fires a host bullet without the cooldown or lost check used by Enter.
        if (code == -5) {
            for (int i = 0; i < 2000; i++) {
                if (bouleList[i] == null) {
                    bouleList[i] = new Boule((int) xpos, (int) ypos + 20,
                            (int) xplus * 2, (int) yplus * 2, true);
                    return;
                }

            }
        }
    }

    /**
     * Running the delegate under the frame's lock stops it from overlapping a paint or any other
     * synchronized game update.
     */
    public synchronized void runcontent(PlayerServer study, BufferedReader br, PrintStream out, String s, Player play) throws IOException {
        study.runcontent2(br, out, s, play);
    }


}
