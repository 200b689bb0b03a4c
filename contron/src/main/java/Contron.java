/*
 * Runs a two-player grid game as an applet. Each player steers a marker across a 29 by 24 tile
 * board, and every step leaves a blocked tile behind. A player loses by stepping off the board,
 * stepping onto any blocked tile, or not moving for 300 frames. Key presses go through process,
 * which shares one monitor with paint and reini. The run thread waits for the key mapper and then
 * the info window to close, repaints every 50 ms until the game halts, and restarts the game when
 * space is pressed.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JApplet;

public class Contron extends JApplet
  implements Runnable, KeyListener {

  Thread t;

  int xpos, ypos, xposz, yposz; // Koordinaten der Spielpunkte
  /**
   * Frames since each player's last move. paint adds one per frame and halts the game at 300, and
   * process sets 300 directly to end a player's game at once.
   */
  int atom, atomb; // atomare Uhr 1 und 2
  /**
   * Values 0 to 7, clockwise from up in steps of 45 degrees; process maps each value to the unit
   * drift vector.
   */
  int richtung, richtungz; // Richtung des Spielfeldes
  int xdrift, ydrift; // Driftgeschwindigkeiten *1
  int xdriftz, ydriftz; // *1
  /**
   * 0 is floor and 1 is a tile already stepped on, indexed [x][y]; only x 0..28 and y 0..23 are
   * ever drawn or reached.
   */
  int[][] feld = new int[30][25]; // Testbild
  /**
   * h draws into spielfeld, the per-frame composite; k draws into sp, which keeps floor and trail
   * tiles between frames.
   */
  Graphics h, k; // img to graphics
  boolean halted; // aussteigen ?
  /**
   * paint rebuilds the whole tile grid in sp only while this is below 2, so on the first two
   * frames after a reset.
   */
  int first = 0; // neuer Test im Feld ?

  String s, ss; // Strings fuer das Zeichen

  boolean newgame = false; // neues Spiel

  Image floor, spieler, spielerz, spielfeld;
  Image bruch, sp;

  KeyboardMapperAppletSwing km = null;

  private static final long serialVersionUID = 6463273546196185514L;
  @Override
  public void init() {

    // Applet Groesse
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

    // Bilder von Archiv holen

    floor = getImage(getCodeBase(), "floor.gif");
    spieler = getImage(getCodeBase(), "spieler.gif");
    spielerz = getImage(getCodeBase(), "spielerz.gif");
    bruch = getImage(getCodeBase(), "bruch.gif");

    // Bilder eintragen

    mt.addImage(floor, 0);
    mt.addImage(bruch, 0);
    mt.addImage(spieler, 0);
    mt.addImage(spielerz, 0);

    // warten bis alle Bilder da

    try {
      // Blocks until all four images, registered under ID 0, are loaded, so the first paints draw
      // a complete grid.
      mt.waitForID(0);
    } catch (Exception e) {
    }

    // Thread usw.
    t = new Thread(this);

    setFocusable(true);
    requestFocus();

    addKeyListener(this);

    setVisible(true);

    t.start();
  }

  /**
   * Puts every game value back to its start state. Only run calls this, after space, and it is
   * synchronized so a key press cannot move a marker halfway through.
   */
  public synchronized void reini() {

    xpos = 10;
    ypos = 12; // Koordinaten der Spielpunkte
    xposz = 20;
    yposz = 12; // der Drift-Treffer z
    ydrift = -1;
    ydriftz = -1; // Driftgeschwindigkeiten

    // A fresh array clears all trail tiles, and first = 0 makes the next two paints rebuild sp
    // from it.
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

    if (first < 2) {
      ++first;
      for (int i = 0; i < 29; i++)
        for (int j = 0; j < 24; j++) {

          if (feld[i][j] == 0) k.drawImage(floor, i * 20, j * 20, this);
          if (feld[i][j] == 1) k.drawImage(bruch, i * 20, j * 20, this);
        }
    }

    // Copying sp over the composite erases the last frame's markers and lines before they are
    // drawn anew.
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

    // Bar width is atom * 8 / 10 in integer pixels, e.g. 150 frames gives 120 px and 300 gives 240
    // px.
    h.fillRect(10, 520, atom * 8 / 10, 20);
    h.fillRect(310, 520, atomb * 8 / 10, 20);

    h.setColor(Color.blue);
    h.drawString(s, 10, 510);
    h.drawString(ss, 310, 510);

    g.drawImage(spielfeld, 10, 40, this);
  }

  public void drawRicht() {

    // Each line starts at the tile centre and points 10 px along the drift, e.g. tile (10,12) with
    // drift (0,-1) gives a line from (210,250) to (210,240).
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
   * Only constructs the applet; init, which loads the images and starts the thread, is called by
   * the applet host.
   */
  public static void main(String[] args) {
    new Contron();
  }

  public void keyTyped(KeyEvent e) { }

  public void keyPressed(KeyEvent e) {
    requestFocus();
    process(e); }

  public void keyReleased(KeyEvent e) { }

  /**
   * The key code is first translated by the mapper when its applyb flag is set. The drift tables
   * are recomputed on every key, so a rotation takes effect before a move in the same call.
   */
  public synchronized void process(KeyEvent e) {

    int key;

    key = e.getKeyCode();
    if (km != null && km.applyb) key = km.getKeyCode(key);

    // Rotation wraps within 0..7, e.g. LEFT at 0 gives -1, which becomes 7, so the drift is
    // (-1,-1).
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
      // The tile being left becomes a trail tile in both feld and sp. The marker then moves one
      // step along the drift and its idle counter restarts; DOWN does the same against the drift.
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

    if (key == KeyEvent.VK_SPACE) newgame = true;

    // Leaving the board sets the counter to 300. Returning early keeps the feld lookups below from
    // indexing outside the array, e.g. at xpos -1.
    if (xpos < 0 || xpos > 28 || ypos < 0 || ypos > 23) atom = 300;
    if (xposz < 0 || xposz > 28 || yposz < 0 || yposz > 23) atomb = 300;
    if (atom == 300 || atomb == 300) return;
    // Landing on any trail tile, the player's own or the other player's, ends the game at the next
    // paint.
    if (feld[xpos][ypos] == 1) atom = 300;
    if (feld[xposz][yposz] == 1) atomb = 300;
    if (atom == 300 || atomb == 300) return;

  }

  /**
   * Polls the key mapper and then the info window every 100 ms until each closes. halted starts
   * false, so play begins at once after that.
   */
  public void run() {

    km = new KeyboardMapperAppletSwing(this);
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

      // At one repaint per 50 ms, an idle player loses after roughly 15 seconds. When paint sets
      // halted, this loop exits and the outer loop waits for space.
      while (!halted) {
        repaint();
        try {Thread.sleep(50); } catch (Exception e) { }

        if (newgame) {
          newgame = false;
          reini(); }
      }
    } } } // end Thread
