/*
 * Runs the same two-player grid game in its own window. Each player steers a marker over a 29 by
 * 24 tile board, each step leaves a blocked tile, and a player loses by leaving the board,
 * stepping onto a blocked tile, or going 300 frames without a move. The constructor loads the
 * images, registers for keys and starts the thread. process and paint are both synchronized with
 * reini. The thread waits for the key mapper and the info window to close, then repaints every 50
 * ms until the game halts, and restarts when space is pressed.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class ContronApplication extends JFrame
  implements Runnable, KeyListener {

  Thread t;

  int xpos, ypos, xposz, yposz; // Koordinaten der Spielpunkte
  /**
   * Idle frame counters. paint increments them and ends the game above 299; process resets a
   * counter on a move or forces it to 300 on a crash.
   */
  int atom, atomb; // atomare Uhr 1 und 2
  /**
   * 0 to 7, clockwise from up; each value selects one of eight unit drift vectors.
   */
  int richtung, richtungz; // Richtung des Spielfeldes
  int xdrift, ydrift; // Driftgeschwindigkeiten *1
  int xdriftz, ydriftz; // *1
  /**
   * 0 is floor and 1 is trail, indexed [x][y]; only x 0..28 and y 0..23 are reachable.
   */
  int[][] feld = new int[30][25]; // Testbild
  /**
   * k paints into sp, the lasting background of floor and trail tiles; h paints into spielfeld,
   * rebuilt every frame.
   */
  Graphics h, k; // img to graphics
  boolean halted; // aussteigen ?
  int first = 0; // neuer Test im Feld ?

  String s, ss; // Strings fuer das Zeichen

  boolean newgame = false; // neues Spiel

  Image floor, spieler, spielerz, spielfeld;
  Image bruch, sp;

  KeyboardMapperSwing km = null;

  private static final long serialVersionUID = 6463273546196185514L;

  /**
   * Does all setup here, so main only needs to construct the object; the thread starts last, after
   * images and listeners are ready.
   */
  public ContronApplication() {

    super("Example Games Contron");
    pack();

    // Fenster Groesse
    setSize(620, 610);

    xpos = 10;
    ypos = 12;

    // Anfang vom Driftstrahl *0
    xposz = 20;
    yposz = 12;

    // Drift y's beginnend mit 0 oben. Drehsinn ist
    // gleichwertig mit Uhr
    ydrift = -1;
    ydriftz = -1;

    s = "Spieler 1";
    ss = "Spieler 2";

    ImFrameContron cf = new ImFrameContron();
    spielfeld = cf.img;
    h = spielfeld.getGraphics();
    sp = cf.img2;
    k = sp.getGraphics();

    // Objekt zum Abfragen der Bilder
    MediaTracker mt = new MediaTracker(this);

    // Bilder aus Dateien holen

    floor = getToolkit().getImage("floor.gif");
    spieler = getToolkit().getImage("spieler.gif");
    spielerz = getToolkit().getImage("spielerz.gif");
    bruch = getToolkit().getImage("bruch.gif");

    // Bilder eintragen

    mt.addImage(floor, 0);
    mt.addImage(bruch, 0);
    mt.addImage(spieler, 0);
    mt.addImage(spielerz, 0);

    // warten bis alle Bilder da

    try {
      // Waits for all four images under ID 0 before the thread can start painting.
      mt.waitForID(0);
    } catch (Exception e) {
    }

    // Thread usw.
    t = new Thread(this);

    setFocusable(true);
    requestFocus();

    addKeyListener(this);

    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setVisible(true);

    t.start();
  }

  /**
   * Restores the start state. It is synchronized so a reset cannot overlap a key press or a frame.
   */
  public synchronized void reini() {

    xpos = 10;
    ypos = 12; // Koordinaten der Spielpunkte
    xposz = 20;
    yposz = 12; // der Drift-Treffer z
    ydrift = -1;
    ydriftz = -1; // Driftgeschwindigkeiten

    feld = new int[30][25]; // Testbild
    halted = false; // aussteigen ?
    first = 0; // neuer Test im Feld ?

    xdrift = 0;
    xdriftz = 0; // Driftgeschwindigkeiten x

    atom = 0;
    atomb = 0; // atomare Uhr 1 und 2

    richtung = 0;
    richtungz = 0; // beginnt mit 0=oben

    s = "Spieler 1"; // Punktanzeigen
    ss = "Spieler 2";

  }

  @Override
  public synchronized void paint(Graphics g) {

    // No frames are drawn, and no idle time counts, until run has created the key mapper.
    if (km == null) return;

    // Only the first two frames after a reset redraw the full grid; later trail tiles are drawn
    // into sp by process.
    if (first < 2) {
      ++first;
      for (int i = 0; i < 29; i++)
        for (int j = 0; j < 24; j++) {

          if (feld[i][j] == 0) k.drawImage(floor, i * 20, j * 20, this);
          if (feld[i][j] == 1) k.drawImage(bruch, i * 20, j * 20, this);
        }
    }

    // Laying sp over the composite clears the previous frame's markers and direction lines.
    h.drawImage(sp, 0, 0, this);
    h.drawImage(sp, 0, 0, this);

    h.drawImage(spieler, xpos * 20, ypos * 20, this);
    h.drawImage(spielerz, xposz * 20, yposz * 20, this);

    h.setColor(Color.green);
    drawRicht();

    if (!halted) {
      atom++;
      atomb++;
    }

    // nach 300 Bildern ohne Zug ist der Spieler verloren
    if (atom > 299) {
      halted = true;
      s = "Verloren";
    }
    if (atomb > 299) {
      halted = true;
      ss = "Verloren";
    }

    h.setColor(Color.red);

    // atom * 8 / 10 pixels, e.g. 100 frames draws an 80 px bar and 300 draws 240 px.
    h.fillRect(10, 520, atom * 8 / 10, 20);
    h.fillRect(310, 520, atomb * 8 / 10, 20);

    h.setColor(Color.blue);
    h.drawString(s, 10, 510);
    h.drawString(ss, 310, 510);

    g.drawImage(spielfeld, 10, 40, this);
  }

  public void drawRicht() {

    // Draws a 10 px line from the tile centre along the drift, e.g. tile (20,12) with drift (1,0)
    // gives (410,250) to (420,250).
    h.drawLine(
      xpos * 20 + 10,
      ypos * 20 + 10,
      xpos * 20 + 10 + xdrift * 10,
      ypos * 20 + 10 + ydrift * 10);
    h.drawLine(
      xposz * 20 + 10,
      yposz * 20 + 10,
      xposz * 20 + 10 + xdriftz * 10,
      yposz * 20 + 10 + ydriftz * 10);
  }

  /**
   * Constructing the frame is enough, since the constructor starts the game thread.
   */
  public static void main(String[] args) {
    new ContronApplication();
  }

  public void keyTyped(KeyEvent e) { }

  public void keyPressed(KeyEvent e) {
    requestFocus();
    process(e); }

  public void keyReleased(KeyEvent e) { }

  /**
   * Remaps the key through the mapper when applyb is set, then handles rotation, movement and
   * restart. The drift tables run on every key, so the drift always matches the current direction.
   */
  public synchronized void process(KeyEvent e) {

    int key;

    key = e.getKeyCode();
    if (km != null && km.applyb) key = km.getKeyCode(key);

    // Wraps 0..7, e.g. RIGHT at 7 gives 8, which becomes 0, so the drift is (0,-1).
    if (key == KeyEvent.VK_LEFT) {
      richtung--;

      if (richtung == -1) richtung = 7;
    }

    if (key == KeyEvent.VK_RIGHT) {
      richtung++;

      if (richtung == 8) richtung = 0;
    }

    if (richtung == 0) {
      xdrift = 0;
      ydrift = -1;
    }
    if (richtung == 1) {
      xdrift = 1;
      ydrift = -1;
    }
    if (richtung == 2) {
      xdrift = 1;
      ydrift = 0;
    }
    if (richtung == 3) {
      xdrift = 1;
      ydrift = 1;
    }
    if (richtung == 4) {
      xdrift = 0;
      ydrift = 1;
    }
    if (richtung == 5) {
      xdrift = -1;
      ydrift = 1;
    }
    if (richtung == 6) {
      xdrift = -1;
      ydrift = 0;
    }
    if (richtung == 7) {
      xdrift = -1;
      ydrift = -1;
    }

    if (key == KeyEvent.VK_UP) {
      if (halted) return;
      // Marks the tile being left as trail in feld and sp, then steps along the drift and resets
      // the idle count; DOWN steps against it.
      feld[xpos][ypos] = 1;
      k.drawImage(bruch, xpos * 20, ypos * 20, this);
      xpos = xpos + xdrift;
      ypos = ypos + ydrift;
      atom = 0;
    }

    if (key == KeyEvent.VK_DOWN) {
      if (halted) return;
      feld[xpos][ypos] = 1;
      k.drawImage(bruch, xpos * 20, ypos * 20, this);
      xpos = xpos - xdrift;
      ypos = ypos - ydrift;
      atom = 0;
    }

    if (key == KeyEvent.VK_Y) {
      richtungz--;

      if (richtungz == -1) richtungz = 7;
    }

    if (key == KeyEvent.VK_C) {
      richtungz++;

      if (richtungz == 8) richtungz = 0;
    }

    // Same table as for player one, keyed by richtungz.
    if (richtungz == 0) {
      xdriftz = 0;
      ydriftz = -1;
    }
    if (richtungz == 1) {
      xdriftz = 1;
      ydriftz = -1;
    }
    if (richtungz == 2) {
      xdriftz = 1;
      ydriftz = 0;
    }
    if (richtungz == 3) {
      xdriftz = 1;
      ydriftz = 1;
    }
    if (richtungz == 4) {
      xdriftz = 0;
      ydriftz = 1;
    }
    if (richtungz == 5) {
      xdriftz = -1;
      ydriftz = 1;
    }
    if (richtungz == 6) {
      xdriftz = -1;
      ydriftz = 0;
    }
    if (richtungz == 7) {
      xdriftz = -1;
      ydriftz = -1;
    }

    if (key == KeyEvent.VK_S) {
      if (halted) return;
      feld[xposz][yposz] = 1;
      k.drawImage(bruch, xposz * 20, yposz * 20, this);
      xposz = xposz + xdriftz;
      yposz = yposz + ydriftz;
      atomb = 0;
    }

    if (key == KeyEvent.VK_X) {
      if (halted) return;
      feld[xposz][yposz] = 1;
      k.drawImage(bruch, xposz * 20, yposz * 20, this);
      xposz = xposz - xdriftz;
      yposz = yposz - ydriftz;
      atomb = 0;
    }

    // Only raises the flag; run performs the reset on its thread.
    if (key == KeyEvent.VK_SPACE) newgame = true;

    // Off-board positions force 300, and the return that follows prevents feld from being indexed
    // out of range.
    if (xpos < 0 || xpos > 28 || ypos < 0 || ypos > 23) atom = 300;
    if (xposz < 0 || xposz > 28 || yposz < 0 || yposz > 23) atomb = 300;
    if (atom == 300 || atomb == 300) return;
    // Stepping onto any trail tile, from either player, counts as a crash.
    if (feld[xpos][ypos] == 1) atom = 300;
    if (feld[xposz][yposz] == 1) atomb = 300;
    if (atom == 300 || atomb == 300) return;

  }

  /**
   * Waits, polling every 100 ms, for the mapper and then the info window to close. Then it loops
   * forever, repainting every 50 ms while not halted and checking for space every 10 ms once
   * halted.
   */
  public void run() {

    km = new KeyboardMapperSwing();
    add(km);
    km.setBounds(0, 40, 400, 400);
    km.setVisible(true);
    while (km.closed == false)
      try {Thread.sleep(100); } catch (Exception ee) { }

    InfoContron aic = new InfoContron();
    boolean cont1 = true;
    while (cont1) {
      if (aic.closed) cont1 = false;
      try {Thread.sleep(100); } catch (Exception ee) { }
    }

    boolean cont = true;
    while (cont) {
      try {Thread.sleep(10); } catch (Exception e) { }

      if (newgame) {
        newgame = false;
        reini(); }

      // At 50 ms per frame, 300 idle frames take roughly 15 seconds.
      while (!halted) {
        repaint();
        try {Thread.sleep(50); } catch (Exception e) { }

        if (newgame) {
          newgame = false;
          reini(); }
      }
    } } } // end Thread
