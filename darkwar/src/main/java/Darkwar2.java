/*
 * Runs a two-player vertical shooter as an applet: one fighter follows the mouse and the other
 * moves with the arrow keys. init loads the images and starts a thread. That thread's run loop
 * applies any pending restart every 100 ms, advances the game with paintb while not halted, and
 * repaints. paintb draws each frame into the offscreen image taken from ImFrameDarkwar2, and paint
 * copies that image to the screen. The enemy and bullet arrays, positions and flags are shared
 * between that thread and the event handlers, so the methods that touch them are synchronized on
 * the applet.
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

public class Darkwar2 extends JApplet implements Runnable, KeyListener, MouseListener, MouseMotionListener  {
  private static final long serialVersionUID = -8108092469848276531L;
/**
 * These are fixed slot tables in which a null slot is free; when every slot is taken, no new enemy
 * or bullet is created.
 */
Gegner gegner[]=new Gegner[100];
Kugeli kugeln[]=new Kugeli[1000];
int xpos;
int ypos;
int xpos2=200;
int ypos2=300;
int level;
int punkte=200;
/**
 * Starting at 200 means the first level needs only 5 kills (200 + 5*10 = 250). After each level-up
 * it restarts at 0, so later levels need 25 kills.
 */
int zaehler=200;
boolean halted=false;
boolean verloren=false;
boolean restart=false;
Image eins;
Image zwei;
Image drei;
Image vier;
Image fuenf;
Image sechs;
Image fe;
Image fz;
Image fd;
Image hintergrund;
Image img;
Image warrior;
Image warrior2;
MediaTracker tracker;
Graphics offscreen;
Thread thread;

public void init() {
  setSize(450,440);
  thread = new Thread(this);
  img=(new ImFrameDarkwar2()).img;
  offscreen=img.getGraphics();
  warrior=getImage(getCodeBase(),"warrior.gif");
  warrior2=getImage(getCodeBase(),"warrior2.gif");
  fe=getImage(getCodeBase(),"feuer1.gif");
  fz=getImage(getCodeBase(),"feuer2.gif");
  fd=getImage(getCodeBase(),"feuer3.gif");
  hintergrund=getImage(getCodeBase(),"hinter.gif");
  eins=getImage(getCodeBase(),"eins.gif");
  zwei=getImage(getCodeBase(),"zwei.gif");
  drei=getImage(getCodeBase(),"drei.gif");
  vier=getImage(getCodeBase(),"vier.gif");
  fuenf=getImage(getCodeBase(),"fuenf.gif");
  sechs=getImage(getCodeBase(),"sechs.gif");
  // All twelve images share tracker ID 0, so waitForID blocks until every one has loaded before
  // the game thread starts; an interrupted wait is ignored.
  tracker = new MediaTracker(this);
  tracker.addImage(warrior,0);
  tracker.addImage(warrior2,0);
  tracker.addImage(fe,0);
  tracker.addImage(fz,0);
  tracker.addImage(fd,0);
  tracker.addImage(hintergrund,0);
  tracker.addImage(eins,0);
  tracker.addImage(zwei,0);
  tracker.addImage(drei,0);
  tracker.addImage(vier,0);
  tracker.addImage(fuenf,0);
  tracker.addImage(sechs,0);
  try {
    tracker.waitForID(0);
  } catch(Exception e){}
  thread.start();
  this.setFocusable(true);
  this.requestFocus();
  addKeyListener(this);
  addMouseListener(this);
  addMouseMotionListener(this);
  this.setVisible(true);
 }

/**
 * Synchronized with paintb so this copy never shows a half-drawn frame.
 */
public synchronized void paint(Graphics g) {
  g.setColor(Color.white);
  g.fillRect(0,0,800,600);
  g.drawImage(img,0,0,this);
 }

public synchronized void paintb() {
  int i,j;
  // A 5 in 100 chance per tick, with ticks about 100 ms apart, averages one new enemy every two
  // seconds.
  if ((int) (Math.random()*100)<5) neuerGegner();
  for(i=0;i<=99;i++) {
    if (gegner[i]!=null) {
      gegner[i].ypos=gegner[i].ypos+gegner[i].ydrift;
      // xdrift 99 means the enemy follows the mouse player
      if (gegner[i].xdrift==99) {
        if (gegner[i].xpos<xpos) gegner[i].xpos=gegner[i].xpos+3;
        if (gegner[i].xpos>xpos) gegner[i].xpos=gegner[i].xpos-3;
      }
      else gegner[i].xpos=gegner[i].xpos+gegner[i].xdrift;
      // Enemies that do not home bounce between x 0 and 350 by flipping the sign of xdrift.
      if (gegner[i].xpos>350&&gegner[i].xdrift!=99) gegner[i].xdrift=-gegner[i].xdrift;
      if (gegner[i].xpos<0&&gegner[i].xdrift!=99) gegner[i].xdrift=-gegner[i].xdrift;
      // (int)(Math.random()*100) yields 0 to 99, so an enemy with schuss 10 fires with probability
      // 11/100 per tick; burning enemies never fire.
      if ((int) (Math.random()*100)<=gegner[i].schuss&&gegner[i].feuer==false) {
        for(j=0;j<=999;j++) {
          if (kugeln[j]==null) {
            int richtung=0;
            if (gegner[i].streuung==true) {
              // The cast truncates toward zero, so -2.7 becomes -2 and 2.9 becomes 2, giving
              // values from -2 to 2.
              richtung=(int) (Math.random()*6-3);
            }
            // Because this is checked after streuung, suche wins when both are set.
            if (gegner[i].suche==true) {
              richtung=99;
            }
            kugeln[j]=new Kugeli(gegner[i].xpos+gegner[i].breite/2,gegner[i].ypos+70,richtung,9,false);
            break;
          }
        }
      }
      // Enemies leave the table only by passing y 400, so a burning enemy keeps moving and
      // animating until it falls off.
      if (gegner[i].ypos>400) gegner[i]=null;
    }
  }
  for(i=0;i<=999;i++){
    if (kugeln[i]!=null) {
      kugeln[i].ypos=kugeln[i].ypos+kugeln[i].ydrift;
      // Homing bullets step 4 px per tick toward the mouse fighter's x, which is faster than the 3
      // px step of homing enemies.
      if (kugeln[i].xdrift==99) {
        if (kugeln[i].xpos>xpos) kugeln[i].xpos=kugeln[i].xpos-4;
        if (kugeln[i].xpos<xpos) kugeln[i].xpos=kugeln[i].xpos+4;
      }
      else kugeln[i].xpos=kugeln[i].xpos+kugeln[i].xdrift;
      if (kugeln[i].xpos<0&&kugeln[i].xdrift!=99) kugeln[i].xdrift=-kugeln[i].xdrift;
      if (kugeln[i].xpos>400&&kugeln[i].xdrift!=99)  kugeln[i].xdrift=-kugeln[i].xdrift;
      if (kugeln[i].ypos<0) kugeln[i]=null;
      // The null check is needed because the line above may have just cleared this slot.
      if (kugeln[i]!=null&&kugeln[i].ypos>400) kugeln[i]=null;
    }
  }
  offscreen.drawImage(hintergrund,0,0,this);
  offscreen.drawImage(warrior,xpos,ypos,this);
  offscreen.drawImage(warrior2,xpos2,ypos2,this);
  for(i=0;i<=999;i++) {
    if (kugeln[i]!=null) {
      // An enemy bullet hits when it is strictly inside the 40 by 60 box at a fighter's position;
      // a hit on either fighter loses the game.
      if (kugeln[i].deine==false&&
          kugeln[i].xpos>xpos&&kugeln[i].ypos>ypos&&
          kugeln[i].xpos<xpos+40&&kugeln[i].ypos<ypos+60) verloren=true;
      if (kugeln[i].deine==false&&
          kugeln[i].xpos>xpos2&&kugeln[i].ypos>ypos2&&
          kugeln[i].xpos<xpos2+40&&kugeln[i].ypos<ypos2+60) verloren=true;
      for(j=0;j<=99;j++) {
        // The inner loop may already have cleared kugeln[i] against an earlier enemy, hence the
        // repeated null test; bullets only damage enemies that are not yet burning.
        if (gegner[j]!=null&&kugeln[i]!=null&&
          kugeln[i].deine==true&&
          gegner[j].feuer==false&&kugeln[i].xpos>gegner[j].xpos&&
          kugeln[i].ypos>gegner[j].ypos&&kugeln[i].xpos<gegner[j].xpos+gegner[j].breite
          &&kugeln[i].ypos<gegner[j].ypos+gegner[j].hoehe) {
          gegner[j].treffer=gegner[j].treffer-1;
          kugeln[i]=null;
          // On the last hit the enemy turns burning instead of vanishing, and its status is reset
          // so the flame animation starts over.
          if (gegner[j].treffer==0) {
            punkte=punkte+10;
            zaehler=zaehler+10;
            gegner[j].feuer=true;
            gegner[j].status=0;
            gegner[j].feuer=true;
            i++;
          }
        }
      }
    }
  }
  if (zaehler>=250) {
    zaehler=0;
    level=level+1;

  }
  for(i=0;i<=99;i++) {
    if (gegner[i]!=null) {
      if (gegner[i].feuer==false) offscreen.drawImage(gegner[i].img,gegner[i].xpos,gegner[i].ypos,this);
      else {
        // status advances before drawing, so the first frame after a kill uses status 1, and the
        // cycle then runs 2, 0, 1.
        gegner[i].status++;
        if (gegner[i].status==3) gegner[i].status=0;
        if (gegner[i].status==0) offscreen.drawImage(fe,gegner[i].xpos,gegner[i].ypos,this);
        if (gegner[i].status==1) offscreen.drawImage(fz,gegner[i].xpos,gegner[i].ypos,this);
        if (gegner[i].status==2) offscreen.drawImage(fd,gegner[i].xpos,gegner[i].ypos,this);
      }
    }
  }
  for(i=0;i<=999;i++) {
    if (kugeln[i]!=null) {
      offscreen.setColor(Color.magenta);
      offscreen.fillOval(kugeln[i].xpos-2,kugeln[i].ypos-2,4,4);
    }
  }
  offscreen.setColor(Color.green);
  offscreen.drawString("Level: "+level+" Punkte: "+punkte,30,40);
  // Reaching level 7 overrides a loss in the same frame. Either outcome sets halted, which stops
  // run from calling paintb until a restart.
  if (level>=7&&verloren==true) verloren=false;
  if (level>=7) {
    offscreen.drawString("Gewonnen",200,200);
    halted=true;
  }
  if (verloren==true&&level<7) {
    offscreen.drawString("Verloren",200,200);
    halted=true;
  }
}

public void neuerGegner() {
  int i;
  int l;
  // The type is picked from 0 to level, so level 0 spawns only type 0 and each level adds one more
  // type. At level 6 a roll of 6 matches no branch, and that call adds nothing.
  i=(int) (Math.random()*(level+1));
  for(l=0;l<=99;l++) {
    if (gegner[l]==null) {
      if (i==0) gegner[l]=new Gegner(    eins,(int) (Math.random()*350),-70,0       ,5,-1,false,false,50,70,10);
      if (i==1) gegner[l]=new Gegner(    zwei,(int) (Math.random()*350),-70,(int) (Math.random()*6)-3,5,5,false,false,50,70,7);
      if (i==2) gegner[l]=new Gegner(    drei,(int) (Math.random()*350),-70,(int) (Math.random()*6)-3,5,10,false,false,50,70,4);
      if (i==3) gegner[l]=new Gegner(    vier,(int) (Math.random()*350),-70,99      ,5,15,true,false,50,70,3);
      if (i==4) gegner[l]=new Gegner(   fuenf,(int) (Math.random()*350),-70,99      ,7,20,false,true,50,70,3);
      if (i==5) gegner[l]=new Gegner(   sechs,(int) (Math.random()*350),-70,99      ,7,25,false,true,50,70,3);

      // The loop stops at the first free slot whether or not an enemy was created.
      break;
    }
  }
}

/**
 * Restores the same values as the field initializers; the fresh arrays drop every enemy and bullet
 * at once.
 */
public synchronized void reini() {
  gegner=new Gegner[100];
  kugeln=new Kugeli[1000];
  xpos=0;
  ypos=0;
  xpos2=200;
  ypos2=300;
  level=0;
  punkte=200;
  zaehler=200;
  halted=false;
  verloren=false;
  restart=false;
}

public void run() {
  while(true) {
    try {
      Thread.sleep(100);
    } catch(Exception e){}

    // A key handler sets the restart flag, but the reset is applied here, between frames on the
    // game thread.
    if (restart==true) reini();
    if (halted==false) paintb();
    repaint();
  }
}

/**
 * Fires from the keyboard fighter into the first free bullet slot.
 */
public void neuBall() {
  for(int i=0;i<=999;i++) {
    if (kugeln[i]==null) {
      kugeln[i]=new Kugeli(xpos2+20,ypos2+5,0,-8,true);
      break;
    }
  }
}

public static void main (String args[]) {
  new Darkwar2();
}

public void keyTyped(KeyEvent e) {}
public void keyPressed(KeyEvent e) {
  this.requestFocus();
  process(e);
}
public void keyReleased(KeyEvent e) {}

public void mousePressed(MouseEvent e) {
  this.requestFocus();
  mprocess(e);
}
public void mouseReleased(MouseEvent e) {}
public void mouseEntered(MouseEvent e) {}
public void mouseExited(MouseEvent e) {}
public void mouseClicked(MouseEvent e) {}

public void mouseDragged(MouseEvent e) {}
public void mouseMoved(MouseEvent e) {
  this.requestFocus();
  mmprocess(e);
}

/**
 * A click fires from the mouse fighter unless the game is lost and not won.
 */
public synchronized void mprocess(MouseEvent e) {
  if (verloren==true&&level<7) ;
  else {
    for(int i=0;i<=999;i++) {
      if (kugeln[i]==null) {
        kugeln[i]=new Kugeli(xpos+20,ypos+5,0,-8,true);
        break;
      }
    }
  }
}

/**
 * Clamps the mouse fighter to x 0..360 and y 0..340, the same bounds the key handler uses for the
 * other fighter.
 */
public synchronized void mmprocess(MouseEvent e) {
  xpos=e.getX();
  ypos=e.getY();
  if (xpos>360) xpos=360;
  if (xpos<0) xpos=0;
  if (ypos<0) ypos=0;
  if (ypos>340) ypos=340;
}

public synchronized void process(KeyEvent e) {
  // This local shadows the field and is copied to this.restart only at the end, where run picks it
  // up on its next tick.
  boolean restart=false;
  int taste=e.getKeyCode();
  if (taste==KeyEvent.VK_ESCAPE||taste==27) restart=true;
  if (taste==KeyEvent.VK_LEFT) {
    xpos2=xpos2-10;
    restart=false;
  }
  if (taste==KeyEvent.VK_RIGHT) {
    xpos2=xpos2+10;
    restart=false;
  }
  if (taste==KeyEvent.VK_DOWN) {
    ypos2=ypos2+10;
    restart=false;
  }
  if (taste==KeyEvent.VK_UP) {
    ypos2=ypos2-10;
    restart=false;
  }
  // Space (32) and Enter (10 or 13) fire from the keyboard fighter, except while the game is lost
  // and not won.
  if (taste==32) {
    if (verloren==true&&level<7) ;
    else neuBall();
    restart=false;
  }
  if (taste==10||taste==13) {
    if (verloren==true&&level<7) ;
    else neuBall();
    restart=false;
  }
  if (restart==true) this.restart=true;
  if (xpos2>360) xpos2=360;
  if (xpos2<0) xpos2=0;
  if (ypos2<0) ypos2=0;
  if (ypos2>340) ypos2=340;
}

}
