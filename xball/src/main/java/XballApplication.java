/*
 * Runs a brick-breaking game in a window. A background thread asks for a repaint every 100 ms, and
 * each paint call both advances and draws one frame into a 400×400 offscreen image. The field grid
 * holds walls and extra-ball cells, and balls bounce around it. Shots fired upward from a
 * mouse-driven paddle knock the balls aside. The mouse and key handlers are synchronized on the
 * frame, as paint is, so input is never applied halfway through a frame.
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

import javax.swing.JFrame;

public class XballApplication
  extends JFrame
  implements Runnable, KeyListener, MouseListener, MouseMotionListener
{
  /**
   * Last mouse position over the content pane; xpos is the left edge of the paddle square.
   */
  int xpos;
  int ypos;
  /**
   * Count of non-empty field cells left; at zero or below the win message shows.
   */
  int steine;
  /**
   * Balls in play; paint lowers it when a ball falls out and raises it when an extra-ball cell
   * spawns one.
   */
  int ballzahl = 1;
  
  
  /**
   * Indexed [column][row] with 20-pixel cells; only columns 0–19 and rows 0–4 are filled, and the
   * extra size keeps the cell lookups in paint inside the array.
   */
  int[][] feld = new int[22][22];
  


  
  /**
   * Fixed pool; null marks a free slot, and new entries take the first free one.
   */
  Ball[] baelle = new Ball[100];
  
  

  Kugel[] kugeln = new Kugel[100];
  
  Image img;
  Image imgz;
  Image mauer;
  Image ball;
  MediaTracker tracker;
  Graphics h;
  Thread t;
  
  private static final long serialVersionUID = -608168005606835558L;
  
  
  public XballApplication()
  {
    super("Nimbus Works Xball");
    // pack makes the frame displayable, which createImage needs in order to return an image rather
    // than null.
    pack();
    setSize(420, 470);
    
    this.t = new Thread(this);
    

    this.img = createImage(400, 400);
    
    this.mauer = getToolkit().getImage("mauer.gif");
    this.ball = getToolkit().getImage("ball.gif");
    this.tracker = new MediaTracker(this);
    this.tracker.addImage(this.mauer, 0);
    this.tracker.addImage(this.ball, 0);
    // Blocks until both GIFs have loaded so frames draw them fully; an interruption is ignored.
    try
    {
      this.tracker.waitForID(0);
    }
    catch (Exception e) {}
    this.h = this.img.getGraphics();
    this.baelle[0] = new Ball(200, 200, 4, 5);
    for (int i = 0; i <= 19; i++) {
      for (int j = 0; j <= 4; j++)
      {

        // field cell: 0 = empty, 1 = wall, 2 = extra ball
        int rand = (int)(Math.random() * 10.0D);
        int r = rand;
        // Values 3–8 become walls, 9 becomes empty, and 0, 1 and 2 keep their value, so about 2 in
        // 10 cells are empty, 7 are walls and 1 holds an extra ball (e.g. 5 gives 1, 9 gives 0, 2
        // gives 2).
        r = rand > 2 ? 1 : r;
        r = rand > 8 ? 0 : r;
        if (r != 0) {
          this.steine += 1;
        }
        this.feld[i][j] = r;
      }
    }
    setVisible(true);
    setFocusable(true);requestFocus();
    addKeyListener(this);
    // Mouse coordinates are measured from the content pane's corner.
    getContentPane().addMouseListener(this);
    getContentPane().addMouseMotionListener(this);
    

    // 3 is EXIT_ON_CLOSE, which ends the process and the repaint thread with it.
    setDefaultCloseOperation(3);
    


    this.t.start();
  }
  
  /**
   * Called from process while the frame lock is held, so paint can't run mid-reset; the paddle
   * position and images are kept.
   */
  public void restart()
  {
    this.ballzahl = 1;
    this.steine = 0;
    this.feld = new int[22][22];
    this.baelle = new Ball[100];
    this.kugeln = new Kugel[100];
    this.baelle[0] = new Ball(200, 200, 4, 5);
    for (int i = 0; i <= 19; i++) {
      for (int j = 0; j <= 4; j++)
      {

        // field cell: 0 = empty, 1 = wall, 2 = extra ball
        int rand = (int)(Math.random() * 10.0D);
        int r = rand;
        r = rand > 2 ? 1 : r;
        r = rand > 8 ? 0 : r;
        if (r != 0) {
          this.steine += 1;
        }
        this.feld[i][j] = r;
      }
    }
  }
  
  /**
   * All movement happens in paint, so game speed follows this repaint rate of about ten per
   * second.
   */
  public void run()
  {
    boolean end = false;
    
    while (!end) {
      try
      {
        Thread.sleep(100L);
      }
      catch (Exception ex) {}
      repaint();
    }
  }
  
  public synchronized void paint(Graphics graf)
  {
    int sammel = 0;
    
    this.h.setColor(Color.white);
    this.h.fillRect(0, 0, 400, 400);
    for (int x = 0; x <= 19; x++) {
      for (int y = 0; y <= 5; y++)
      {
        int s = this.feld[x][y];
        if (s == 1) {
          this.h.drawImage(this.mauer, x * 20, y * 20, this);
        }
        if (s == 2) {
          this.h.drawImage(this.ball, x * 20, y * 20, this);
        }
      }
    }
    for (int b = 0; b <= 99; b++) {
      if (this.baelle[b] != null)
      {
        this.baelle[b].xpos += this.baelle[b].xdrift;
        this.baelle[b].ypos += this.baelle[b].ydrift;
        // Bounces reverse the drift without pulling the ball back, so a ball may sit one step past
        // the edge.
        if (this.baelle[b].xpos < 0) {
          this.baelle[b].xdrift = (-this.baelle[b].xdrift);
        }
        if (this.baelle[b].ypos < 0) {
          this.baelle[b].ydrift = (-this.baelle[b].ydrift);
        }
        if (this.baelle[b].xpos > 400) {
          this.baelle[b].xdrift = (-this.baelle[b].xdrift);
        }
        // Falling below the bottom removes the ball, and the null check just after counts it as
        // lost.
        if (this.baelle[b].ypos > 400) {
          this.baelle[b] = null;
        }
        this.h.setColor(Color.blue);
        if (this.baelle[b] == null) {
          this.ballzahl -= 1;
        } else {
          this.h.fillOval(this.baelle[b].xpos - 7, this.baelle[b].ypos - 7, 14, 14);
        }
        if (this.ballzahl == 0) {
          this.h.drawString("Verloren", 200, 200);
        }
        if (this.baelle[b] != null)
        {
          int xp = 0;
          int yp = 0;
          // Integer division maps the ball center to its cell, e.g. (205, 47) is column 10, row 2.
          int x = this.baelle[b].xpos / 20;
          int y = this.baelle[b].ypos / 20;
          if (x >= 0 && x <= 21 && y >= 0 && y <= 21 && this.feld[x][y] == 1)
          {
            this.feld[x][y] = 0;
            this.steine -= 1;
            this.baelle[b].ydrift = (-this.baelle[b].ydrift);
          }
          if (x >= 0 && x <= 21 && y >= 0 && y <= 21 && this.feld[x][y] == 2)
          {
            this.feld[x][y] = 0;
            this.steine -= 1;
            for (int f = 0; f <= 99; f++) {
              if (this.baelle[f] == null)
              {
                // The extra ball starts at the cleared cell's center and falls straight down; with
                // all 100 slots taken, no ball is added.
                this.baelle[f] = new Ball(x * 20 + 10, y * 20 + 10, 0, 5);
                this.ballzahl += 1;
                break;
              }
            }
          }
        }
      }
    }
    this.h.setColor(Color.green);
    if (this.ballzahl <= 0) {
      this.h.drawString("Verloren", 200, 200);
    }
    if (this.steine <= 0) {
      this.h.drawString("Gewonnen", 200, 200);
    }
    this.h.setColor(Color.darkGray);
    this.h.fillRect(this.xpos, 380, 20, 20);
    for (int i = 0; i <= 99; i++) {
      if (this.kugeln[i] != null)
      {
        this.kugeln[i].ypos -= 5;
        this.h.setColor(Color.magenta);
        if (this.kugeln[i].ypos < 0) {
          this.kugeln[i] = null;
        } else {
          this.h.fillOval(this.kugeln[i].xpos - 2, this.kugeln[i].ypos - 2, 4, 4);
        }
      }
    }
    for (int b = 0; b <= 99; b++) {
      if (this.baelle[b] != null) {
        for (int s = 0; s <= 99; s++) {
          // A hit means the centers are within 7 pixels, using an int squared distance and a
          // truncated root.
          if ((this.kugeln[s] != null) && 
            ((int)Math.sqrt((this.baelle[b].xpos - this.kugeln[s].xpos) * (this.baelle[b].xpos - this.kugeln[s].xpos) + (this.baelle[b].ypos - this.kugeln[s].ypos) * (this.baelle[b].ypos - this.kugeln[s].ypos)) <= 7))
          {
            // Example: ball (100, 200), shot (96, 197): distance 5, xdrift grows by 4/2 = 2, and a
            // falling ball with ydrift 5 turns to -5; a rising ball gains one unit of upward speed
            // instead.
            this.baelle[b].xdrift += (this.baelle[b].xpos - this.kugeln[s].xpos) / 2;
            if (this.baelle[b].ydrift > 0) {
              this.baelle[b].ydrift = (-this.baelle[b].ydrift);
            } else {
              this.baelle[b].ydrift -= 1;
            }
            this.kugeln[s] = null;
          }
        }
      }
    }
    graf.drawImage(this.img, 10, 40, this);
  }
  
  public static void main(String[] args)
  {
    XballApplication we = new XballApplication();
  }
  
  public void keyTyped(KeyEvent e) {}
  
  public void keyPressed(KeyEvent e)
  {
    requestFocus();
    if (e.getKeyCode() > 0) {
      process(e);
    }
  }
  
  public void keyReleased(KeyEvent e) {}
  
  public void mousePressed(MouseEvent e)
  {
    requestFocus();
    mprocess(e);
  }
  
  public void mouseReleased(MouseEvent e) {}
  
  public void mouseEntered(MouseEvent e) {}
  
  public void mouseExited(MouseEvent e) {}
  
  public void mouseClicked(MouseEvent e) {}
  
  public void mouseDragged(MouseEvent e) {}
  
  public void mouseMoved(MouseEvent e)
  {
    requestFocus();
    mmprocess(e);
  }
  
  public synchronized void mmprocess(MouseEvent e)
  {
    this.xpos = e.getX();
    this.ypos = e.getY();
  }
  
  public synchronized void mprocess(MouseEvent e)
  {
    for (int i = 0; i <= 99; i++) {
      if (this.kugeln[i] == null)
      {
        // The shot starts at the paddle's horizontal center, y 380; a click with every slot busy
        // does nothing.
        this.kugeln[i] = new Kugel(this.xpos + 10, 380);
        return;
      }
    }
  }
  
  
  public synchronized void process(KeyEvent e)
  {
    int key = e.getKeyCode();
    // 27 is VK_ESCAPE.
    if ((key == 27) || (key == 27)) {
      restart();
    }
  }
}
