/*
 * Runs a brick-breaking game in an applet: init fills the top five rows of a 22 by 22 grid with
 * random bricks and starts a thread that only calls repaint every 100 ms. All game logic therefore
 * runs inside paint: moving balls, brick hits, shots and their collisions, all drawn into an
 * off-screen image that is then copied to the screen. Mouse movement sets the launcher position, a
 * press fires a shot from it, and escape rebuilds the grid and balls. The synchronized paint and
 * input handlers share xpos, kugeln and the game arrays.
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

public class Xball extends JApplet implements  Runnable,KeyListener,MouseListener,MouseMotionListener  {

  /**
   * xpos and ypos hold the last mouse position; steine counts the bricks still standing, of either
   * kind.
   */
  int xpos,ypos,steine;
  /**
   * Live ball count: it rises when a ball brick releases a ball and falls when a ball leaves the
   * bottom, and at zero "Verloren" is shown.
   */
  int ballzahl=1;
  /**
   * Grid of 20-pixel cells indexed [column][row]: 0 empty, 1 wall brick, 2 brick that releases a
   * ball.
   */
  int feld[][]=new int[22][22];
  Ball baelle[]=new Ball[100];
  Kugel kugeln[]=new Kugel[100];
  Image img,imgz,mauer,ball;
  MediaTracker tracker;
  Graphics buffer;
  Thread gameThread;

    private static final long serialVersionUID = -3892163048509003118L;
  
    public void init() {
    setSize(410,430);
    gameThread=new Thread(this);
    img=createImage(400,400);
    mauer=getImage(getCodeBase(),"mauer.gif");
    ball=getImage(getCodeBase(),"ball.gif");
    tracker=new MediaTracker(this);
    tracker.addImage(mauer,0);
    tracker.addImage(ball,0);
    try{tracker.waitForID(0);}catch(Exception e){};
    buffer=img.getGraphics();
    baelle[0]=new Ball(200,200,4,5);
    for(int i=0;i<=19;i++)
       for(int j=0;j<=4;j++){
          // wurf is 0 to 9: 0 and 9 leave the cell empty, 2 gives a ball brick, and 1 and 3 to 8
          // give a wall brick, so about 70% walls and 10% ball bricks.
          int wurf=(int)(Math.random()*10);
          int zahl=wurf;
	  if(wurf>2)zahl=1;
	  if(wurf>8)zahl=0;
	  if(zahl!=0)steine++;
	  feld[i][j]=zahl;
       }
    setVisible(true);
    setFocusable(true);
    requestFocus();
    addKeyListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    gameThread.start();
  }
  
  /**
   * Rebuilds every array and counter to the state init creates, with a new random layout; process
   * calls it on escape.
   */
  public void restart(){
     ballzahl=1;
     steine=0;
     feld=new int[22][22];
     baelle=new Ball[100];
     kugeln=new Kugel[100];
     baelle[0]=new Ball(200,200,4,5);
     for(int i=0;i<=19;i++)
       for(int j=0;j<=4;j++){
          int wurf=(int)(Math.random()*10);
          int zahl=wurf;
	  if(wurf>2)zahl=1;
	  if(wurf>8)zahl=0;
	  if(zahl!=0)steine++;
	  feld[i][j]=zahl;
       }
  }
  
  public void run(){
    boolean running=false;
    while(!running){
        try{Thread.sleep(100);}catch(Exception e){}
        repaint();
    }
  }  

  public synchronized void paint(Graphics g){
    int i=0;
    int j=0;
    buffer.setColor(Color.white);
    buffer.fillRect(0,0,400,400);
    
    for(i=0;i<=19;i++)
       for(j=0;j<=5;j++){
          if(feld[i][j]==1)buffer.drawImage(mauer,i*20,j*20,this);
	  if(feld[i][j]==2)buffer.drawImage(ball,i*20,j*20,this);
       }
    
    // Each ball moves by its drift, bounces off the left, top and right edges, and is removed,
    // lowering ballzahl, once it passes y 400.
    for(i=0;i<=99;i++){
          if(baelle[i]!=null){
	     baelle[i].xpos+=baelle[i].xdrift;
	     baelle[i].ypos+=baelle[i].ydrift;
	     if(baelle[i].xpos<0)baelle[i].xdrift=-baelle[i].xdrift;   
             if(baelle[i].ypos<0)baelle[i].ydrift=-baelle[i].ydrift;   
             if(baelle[i].xpos>400)baelle[i].xdrift=-baelle[i].xdrift;   
	     if(baelle[i].ypos>400)baelle[i]=null;
	     buffer.setColor(Color.blue);
	     if(baelle[i]==null)ballzahl--;
	     else buffer.fillOval(baelle[i].xpos-7,baelle[i].ypos-7,14,14);
	     if(ballzahl==0)buffer.drawString("Verloren",200,200);
	     if(baelle[i]!=null){
	        int bx=0,by=0;
	        // The cell under the ball comes from integer division: a ball at (45,87) checks cell
	        // (2,4). The range check keeps the index inside the 22 by 22 grid.
	        int xmpos=baelle[i].xpos/20;
	        int ympos=baelle[i].ypos/20;
		if(xmpos>=0&&xmpos<=21&&ympos>=0&&ympos<=21&&feld[xmpos][ympos]==1){
		   feld[xmpos][ympos]=0;
                   steine--;
		   baelle[i].ydrift=-baelle[i].ydrift;
                }
		// a ball brick releases an additional ball
		if(xmpos>=0&&xmpos<=21&&ympos>=0&&ympos<=21&&feld[xmpos][ympos]==2){
		   feld[xmpos][ympos]=0;
                   steine--;
                   for(int k=0;k<=99;k++)
		      if(baelle[k]==null){
		          baelle[k]=new Ball(xmpos*20+10,ympos*20+10,0,5);
			  ballzahl++;
	                  break;
		      }
	             
		}
	     }
           }
       }
    
    buffer.setColor(Color.green);
    if(ballzahl<=0)buffer.drawString("Verloren",200,200);
    if(steine<=0){
	buffer.drawString("Gewonnen",200,200);
    }
    
    buffer.setColor(Color.darkGray);
    buffer.fillRect(xpos,380,20,20);
    for(i=0;i<=99;i++){
        if(kugeln[i]!=null){
	     kugeln[i].ypos=kugeln[i].ypos-5;
	     buffer.setColor(Color.magenta);
	     if(kugeln[i].ypos<0)kugeln[i]=null;
	     else buffer.fillOval(kugeln[i].xpos-2,kugeln[i].ypos-2,4,4);
        }
    }
    
    for(i=0;i<=99;i++){
       if(baelle[i]!=null){
           for(j=0;j<=99;j++){
		if(kugeln[j]!=null){ 
		   int trefferx=(baelle[i].xpos-kugeln[j].xpos)*(baelle[i].xpos-kugeln[j].xpos);
		   int treffery=(baelle[i].ypos-kugeln[j].ypos)*(baelle[i].ypos-kugeln[j].ypos);
                   // A shot hits when the truncated distance is at most 7: offsets (5,5) give the
                   // square root of 50, about 7.07, truncated to 7, which counts as a hit. The
                   // ball's x drift then grows by half the x offset, and its y drift is turned
                   // upward or, if it already points up, made one faster.
                   if((int)Math.sqrt(trefferx+treffery)<=7){
                       baelle[i].xdrift+=(baelle[i].xpos-kugeln[j].xpos)/2;
                       if(baelle[i].ydrift>0)baelle[i].ydrift=-baelle[i].ydrift;
                       else baelle[i].ydrift--;
                       kugeln[j]=null;   
                   }    
                }    
           }    
       }    
    }    
    g.drawImage(img,0,0,this);
  }

  public void keyTyped(KeyEvent ke){}

  public void keyPressed(KeyEvent ke){
      requestFocus();
      if(ke.getKeyCode()>0)process(ke);
  }

  public void keyReleased(KeyEvent ke){}
  
  public void mousePressed(MouseEvent me){
      requestFocus();
      mprocess(me);
  }

  public void mouseReleased(MouseEvent me){}
  
  public void mouseEntered(MouseEvent me){}
	
  public void mouseExited(MouseEvent me) {}
	
  public void mouseClicked(MouseEvent me) {}
	
  public void mouseDragged(MouseEvent me) {}
	
  public void mouseMoved(MouseEvent me) {
      requestFocus();
      mmprocess(me);
  }
  
  public synchronized void mmprocess(MouseEvent me){
    xpos=me.getX();
    ypos=me.getY();
  }
  
  public synchronized void mprocess(MouseEvent me){
     for(int i=0;i<=99;i++)
          if(kugeln[i]==null){
	     // Spawns the shot at the middle of the 20-pixel launcher square drawn at xpos; it takes
	     // the first free slot and is skipped when all 100 are in use.
	     kugeln[i]=new Kugel(xpos+10,380);
	     break;
          }   
  }
  
  public synchronized void process(KeyEvent ke){
    int i=ke.getKeyCode();
    // Key code 27 is escape.
    if ( (i == 27 ) || (i == 27 ) )restart();  
  }

}
