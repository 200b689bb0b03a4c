/*
 * Runs the Xhole game on a panel driven by its own thread, which repaints every 100 ms. Each paint
 * call spawns, moves and draws everything into a shared offscreen image before copying it to the
 * screen. The player is pulled toward the center (200, 200), and keys steer it by adding to its
 * drift through addX and addY. Chasers are aimed at the player each frame: touching the player
 * loses the game, while reaching the center scores them. Collectibles cross the area in a straight
 * line and score when the player reaches them.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

class Xc
  extends JPanel
  implements Runnable
{
  Thread t;

  /**
   * Fixed pools; null marks a free slot.
   */
  Sammel[] sammel = new Sammel[1000];
  Gegner[] gegner = new Gegner[1000];
  
  ImageFrameXhole imf;
  Graphics h;
  double xpos;
  double ypos;
  /**
   * Player velocity, changed by key input and by the center pull each frame.
   */
  double xdrift = 0.0D;double ydrift = 0.0D;
  int dd;
  /**
   * Counts of chasers that reached the center and of collectibles picked up.
   */
  int samed;
  /**
   * Set once a chaser touches the player; from then on nothing scores, but objects keep moving.
   */
  boolean end = false;
  
  String status = "Nimbus Works DarkDiscs-Xhole";
  
  private static final long serialVersionUID = -8805858562805052931L;
  
  
  public Xc()
  {
    this.imf = new ImageFrameXhole();
    // The frame's img is the offscreen buffer that paint draws into.
    this.h = this.imf.img.getGraphics();
    this.t = new Thread(this);
    this.t.start();
    this.xpos = 200.0D;this.ypos = 100.0D;
  }
  
  /**
   * Synchronized because key handlers call it while paint may be running.
   */
  public synchronized void restart() { this.sammel = new Sammel[1000];
    this.gegner = new Gegner[1000];
    this.xpos = 200.0D;
    this.ypos = 100.0D;
    this.end = false;
    this.dd = (this.samed = 0);
    this.status = "Nimbus Works DarkDiscs-Xhole";
  }
  
  public synchronized void addX(double x)
  {
    this.xdrift += x;
  }
  
  public synchronized void addY(double y)
  {
    this.ydrift += y;
  }
  
  public void run()
  {
    try
    {
      while (true)
      {
        Thread.sleep(100L);
        repaint();
      }
    } catch (Exception ex) {}
  }
  
  
  public synchronized void paint(Graphics graf)
  {
    // One draw from 0–99: 0 spawns a chaser (1 in 100 frames), and 3–5 spawn a collectible (3 in
    // 100).
    int rand = (int)(Math.random() * 100.0D);
    if (rand < 1) {
      newGegner();
    }
    if ((rand >= 3) && (rand < 6)) {
      newSammel();
    }
    this.h.setColor(Color.white);
    this.h.fillRect(0, 0, 500, 500);
    this.h.setColor(Color.blue);
    this.h.fillRect(195, 195, 10, 10);
    this.h.drawString(this.status, 50, 50);
    
    this.h.setColor(Color.yellow);
    this.h.fillRect((int)this.xpos - 3, (int)this.ypos - 3, 6, 6);
    this.h.setColor(Color.gray);
    
    double xd = 200.0D - this.xpos;
    double yd = 200.0D - this.ypos;
    double gesamt = Math.sqrt(xd * xd + yd * yd);
    // Unit vector toward the center scaled to 0.25: from (200, 100) the pull is (0, 0.25) and is
    // added to the drift every frame.
    xd = xd / gesamt / 4.0D;
    yd = yd / gesamt / 4.0D;
    this.xdrift += xd;
    this.ydrift += yd;
    this.xpos += this.xdrift;
    this.ypos += this.ydrift;
    
    for (int i = 0; i < 1000; i++)
    {
      Gegner gegner = this.gegner[i];
      if (gegner != null)
      {
        gegner.setTarget(this.xpos, this.ypos);
        gegner.move();
        // Objects more than 10 pixels outside the area, or below y 450, are dropped.
        if ((gegner.x < -10.0D) || (gegner.y < -10.0D) || 
          (gegner.x > 410.0D) || (gegner.y > 450.0D)) {
          this.gegner[i] = null;
        } else {
          this.h.fillOval((int)gegner.x - 3, (int)gegner.y - 3, 6, 6);
          double abstand = Math.sqrt((gegner.x - this.xpos) * (gegner.x - this.xpos) + (gegner.y - this.ypos) * (gegner.y - this.ypos));
          
          double abstand2 = Math.sqrt((gegner.x - 200.0D) * (gegner.x - 200.0D) + (gegner.y - 200.0D) * (gegner.y - 200.0D));
          if (abstand < 15.0D)
          {
            this.status = "lost...  ";
            this.end = true;
          }
          // A chaser within 15 of the center is removed and counted, unless the game is already
          // lost.
          if ((abstand2 < 15.0D) && (!this.end))
          {
            this.dd += 1;
            this.gegner[i] = null;
            this.status = ("points: " + this.samed + " darkdiscs: " + this.dd);
          }
        }
      }
    }
    this.h.setColor(Color.magenta);
    for (int i = 0; i < 1000; i++)
    {
      Sammel sammel2 = this.sammel[i];
      if (sammel2 != null)
      {
        sammel2.move();
        if ((sammel2.x < -10.0D) || (sammel2.y < -10.0D) || 
          (sammel2.x > 410.0D) || (sammel2.y > 450.0D)) {
          this.sammel[i] = null;
        } else {
          this.h.fillOval((int)sammel2.x - 3, (int)sammel2.y - 3, 6, 6);
          double abstand = Math.sqrt((sammel2.x - this.xpos) * (sammel2.x - this.xpos) + (sammel2.y - this.ypos) * (sammel2.y - this.ypos));
          if (abstand < 15.0D)
          {
            // After a loss, collectibles are still drawn but no longer collected.
            if (this.end) {
              continue;
            }
            this.samed += 1;
            this.sammel[i] = null;
            this.status = ("points: " + this.samed + " darkdiscs: " + this.dd);
          }
        }
      }
    }
    graf.drawImage(this.imf.img, 0, 0, this);
  }
  
  public void newGegner()
  {
    int mode = (int)(Math.random() * 4.0D);
    int posi;
    // The search stops at 999, so when slots 0–998 are taken the new chaser goes into slot 999 and
    // replaces whatever is there.
    for (posi = 0; (posi < 999) && 
      (this.gegner[posi] != null); posi++) {}
    // mode picks the edge (0 left, 1 right, 2 top, 3 bottom) at a random point along it.
    if (mode == 0) {
      this.gegner[posi] = new Gegner(0.0D, (int)(Math.random() * 400.0D));
    }
    if (mode == 1) {
      this.gegner[posi] = new Gegner(400.0D, (int)(Math.random() * 400.0D));
    }
    if (mode == 2) {
      this.gegner[posi] = new Gegner((int)(Math.random() * 400.0D), 0.0D);
    }
    if (mode == 3) {
      this.gegner[posi] = new Gegner((int)(Math.random() * 400.0D), 400.0D);
    }
  }
  
  public void newSammel()
  {
    int mode = (int)(Math.random() * 4.0D);
    int posi;
    for (posi = 0; (posi < 999) && 
      (this.sammel[posi] != null); posi++) {}
    if (mode == 0)
    {
      this.sammel[posi] = new Sammel(0.0D, (int)(Math.random() * 400.0D));
      // Each collectible moves inward from its edge at 3 per frame.
      this.sammel[posi].xdrift = 3.0D;
    }
    if (mode == 1)
    {
      this.sammel[posi] = new Sammel(400.0D, (int)(Math.random() * 400.0D));
      this.sammel[posi].xdrift = -3.0D;
    }
    if (mode == 2)
    {
      this.sammel[posi] = new Sammel((int)(Math.random() * 400.0D), 0.0D);
      this.sammel[posi].ydrift = 3.0D;
    }
    if (mode == 3)
    {
      this.sammel[posi] = new Sammel((int)(Math.random() * 400.0D), 400.0D);
      this.sammel[posi].ydrift = -3.0D;
    }
  }
}
