/*
 * Runs a single-ball arcade game as a Swing applet. A background thread loads a level list, six
 * 20x20 sprites and 30x18 byte grids from the classpath, then advances the ball one step every 100
 * ms. Each step turns the heading by direction degrees, moves power pixels along it plus the
 * arrow-key drift, and applies the effect of the grid cell the ball lands in. paint renders the
 * grid and ball into the off-screen image through h and sets the click, restart and won flags,
 * which the thread reads to pause and then to move on or rewind.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JApplet;
import javax.swing.JLabel;

public class CycleGravity extends JApplet implements Runnable,KeyListener,MouseListener {
	Thread t;
          /**
           * Grid indexed [column][row]: 0 floor, 1 target, 2 block, 3 and 4 change power, 5 and 6
           * change the turn rate, 7 marks the start and becomes 0 on load.
           */
          int level[][]=new int[30][18];
          /**
           * Sprites indexed [x][y]; any nonzero byte draws a white pixel, zero a black one.
           */
          int boden[][]=new int[20][20];
          int object[][]=new int[20][20];
          int powerp[][]=new  int[20][20];
          int powerm[][]=new int[20][20];
          int dirp[][]=new int[20][20];
          int dirm[][]=new int [20][20];
          String lev[];
          int count=0;
          /**
           * Targets left on the current level; the step loop in run continues while this is
           * positive.
           */
          int obs=0;
          /**
           * Ball position in grid pixels, from 0 up to 600 by 360; xs, ys hold the start point
           * used by reset.
           */
          double x,y;
          int xs,ys;
          int xpos,ypos;
          int xd,yd;
          /**
           * Heading in degrees, advanced by direction each step; power is the step length in
           * pixels.
           */
          int yourdir;
          int power;
          int direction;
          int lifes;
          /**
           * Index of the running level, compared with count-1 in paint to tell a final win from a
           * level win.
           */
          int posi;
          boolean started=false;
          boolean lost=false;
          /**
           * Cleared by paint when a message is shown; run then idles until a mouse press sets it
           * again.
           */
          boolean click=true;
          boolean won=false;
          boolean restart=false;
          Image img;
          Graphics h;
          JLabel text;
          private static final long serialVersionUID = -3816895648300222016L;
        
          public void init() {
        	setSize(640,520);
        	setLayout(null);
              setVisible(true);
          img=new GetImgCycleGravity().img;    
          h=img.getGraphics();
          //infos
          text=new JLabel("Cycle Gravity info");
          add(text);
          text.setBounds(20,490,620,27);
          //start
          setFocusable(true);
          requestFocus();
          addKeyListener(this);
          addMouseListener(this);
        	t=new Thread(this);
              t.start();
          }
          public void reset() {
              // Returns the ball to its start with default motion after a crash or leaving the
              // field; cells already collected stay 0.
              direction=1;
              power=3;
              yourdir=0;
              xd=0;yd=0;
              x=xs;y=ys;
          }
          //draw pic
          public void drawPic(int pic[][],int xx,int yy) {
              // Plots the sprite at (xx, yy), one 1x1 rectangle per pixel, 400 in all.
              int i,j;
              for(i=0;i<20;i++) {
                  for(j=0;j<20;j++) {
                      if(pic[i][j]==0) {
                          h.setColor(Color.black);
                          h.fillRect(xx+i,yy+j,1,1);
                      } else {
                          h.setColor(Color.white);
                          h.fillRect(xx+i,yy+j,1,1);     
                      }
                  }
              }
          }
        //=== paint
        public void paint(Graphics g) {
            int i,j;
            if(started) {
            h.setColor(Color.black);
        	  // Clears the whole image first, so cells holding -1 from a short level file simply
        	  // stay black.
        	  h.fillRect(0,0,640,400);
            for(i=0;i<30;i++) {
                for(j=0;j<18;j++) {
                    if(level[i][j]==0) {
                        // Cell (i, j) starts at (i*20+20, j*20+20), leaving a band on top for the
                        // message; cell (2, 1) starts at (60, 40).
                        drawPic(boden,i*20+20,j*20+20);//boden
                    } else if(level[i][j]==1) {
                        drawPic(object,i*20+20,j*20+20);//objects
                    } else if(level[i][j]==2) {
                        h.fillRect(i*20+20,j*20+20,20,20);
                    } else if(level[i][j]==3) {
                        drawPic(powerp,i*20+20,j*20+20);
                    } else if(level[i][j]==4) {
                        drawPic(powerm,i*20+20,j*20+20);
                    } else if(level[i][j]==5) {
                        drawPic(dirp,i*20+20,j*20+20);
                    } else if(level[i][j]==6) {
                        drawPic(dirm,i*20+20,j*20+20);
                    } 
                }
            }
            h.setColor(Color.black);
           // An 18-pixel disc centred on (x+20, y+20), the same 20-pixel shift the cells use.
           h.fillOval((int)x-9+20,(int)y-9+20,18,18);
           // A loss only shows while targets remain; once obs reaches 0 the win branches are taken
           // even with no lives left.
           if(lost&&obs>0) {
                h.setColor(Color.white);
                h.drawString("You have lost! Click to restart!",200,18);
                restart=true;
                click = false;
            } else if(obs<=0 && posi==count-1) {
                h.setColor(Color.white);
                h.drawString("You have won! All levels are complete!",200,18);
                won=true;
                click = false;
            } else if(obs<=0) {
                h.setColor(Color.white);
                h.drawString("You have won! Click for next level! ",200,18);
                click = false;
            }
            g.drawImage(img,0,40,this);
        }
        }

        @Override
        public void run() {
            int c;
            double xg,yg;
            // Loading runs on this thread before started is set, so paint draws nothing until list
            // and sprites are in.
            loadlist();
            loadspr("boden.spr",boden);
            loadspr("object.spr",object);
            loadspr("powerp.spr",powerp);
            loadspr("powerm.spr",powerm);
            loadspr("dirp.spr",dirp);
            loadspr("dirm.spr",dirm);
            lifes=3;posi=0;lost=false;started=true;
            // c is set to -1 inside the loop to rewind; the for increment then brings it back to
            // level 0.
            for(c=0;c<count;c++) {
                loadlevel(lev[c]);
                posi=c;
                while(obs>0) {
                    // The angle is taken before yourdir advances, so each step uses the old
                    // heading. With power 3 and direction 1 a full turn takes 360 steps and about
                    // 3*360 = 1080 pixels, a circle of radius near 172.
                    xg=yourdir/180.0*Math.PI;
                    yourdir=yourdir+direction;
                    yg=Math.sin(xg)*power+yd;
                    xg=Math.cos(xg)*power+xd;
                    x=x+xg;
                    y=y+yg;
                    // The bounds equal 30 and 18 cells of 20 pixels, which keeps xpos in 0..29 and
                    // ypos in 0..17.
                    if((x>=0)&&(y>=0)&&(x<600)&&(y<360)) {
                        // ==== hits?
                        int xpos=(int)(x/20);
                        int ypos=(int)(y/20);
                        // These are separate ifs: a collected cell becomes 0, so the later checks
                        // on the same cell do nothing.
                        if(level[xpos][ypos]==1) {
                            level[xpos][ypos]=0;
                            obs--;
                        } 
                        if(level[xpos][ypos]==2) {
                            // A block is not removed; the ball goes back to the start and loses a
                            // life on each hit.
                            reset();lifes--;
                        }
                        if(level[xpos][ypos]==3) {
                             level[xpos][ypos]=0;
                             // power starts at 3 and moves by 2, so it stays odd within 1..9.
                             if(power>1) {
                                   power=power-2;
                             }
                        }
                        if(level[xpos][ypos]==4) {
                             level[xpos][ypos]=0;
                             if(power<9) {
                                 power=power+2;
                             }
                        }
                        if(level[xpos][ypos]==5) {
                            level[xpos][ypos]=0;
                            // direction starts at 1 and moves by 2, so it stays odd within -9..9
                            // and never reaches 0; the ball always turns.
                            if(direction>-9) {
                                direction=direction-2;
                            }
                        }
                        if(level[xpos][ypos]==6) {
                            level[xpos][ypos]=0;
                            if(direction<9) {
                                direction=direction+2;
                            }
                        }
                    }  else {
                        reset();
                        lifes--;
                    }
                    if(lifes<=0) lost=true;
                    //repaint
                    repaint();
                    //delay
                    try {
                        // The 100 ms pause sets the step rate; the loop after it holds the thread
                        // while paint has click cleared.
                        t.sleep(100);
                        // t2 records that this step waited for a click, so the rewinds below only
                        // follow a message paint has shown.
                        boolean t2=false;
                         while(click==false) {
                             t2=true;
                             t.sleep(100);
                         }
                       // Zeroing obs ends the while loop and c = -1 becomes 0 after the increment,
                       // so play restarts at level 0 with 3 lives.
                       if(t2&&restart) {
                           restart=false;
                           c=-1;
                           obs=0;
                           lifes=3;posi=0;lost=false;started=true;
                     }
                     // After the last level a click also restarts from level 0; a plain level win
                     // skips both ifs and the for loop loads the next level.
                     if(t2&&won) {
                            won=false;
                            c=-1;
                           obs=0;
                           lifes=3;posi=0;lost=false;started=true;                        
                      }
                } catch(Exception e) {
                	}
            }
        }
             //end win
        text.setText("Cycle Gravity is won!");
            
    }
    //====== main
    public static void main(String args[])
    {
        new CycleGravity();
    }
    // ====== LoadLev List
    public void loadlist() {
        // Reads lev.ini twice, first to count lines and size lev, then to fill it, so count ends
        // equal to the number of lines.
        try
         {
            InputStream is;
            String         line=null;
            // The leading / makes the lookup start at the classpath root.
            is=getInputStream("/lev.ini");
            BufferedReader in=new BufferedReader(new InputStreamReader(is));
            count=0;
            while((line=in.readLine())!=null)  
            {
                count++;    
            }       
            lev=new String[count];
            in.close();
            is.close();

            // werte einlesen jetzt
            is=getInputStream("/lev.ini");
            in=new BufferedReader(new InputStreamReader(is));
            count=0;
            line=null;
            while((line=in.readLine())!=null)  
            {
                lev[count]=(line);
                count++;    
            }       
             in.close();
             is.close();
             text.setText("Orbit Labs Cycle Gravity");
              
         }
          catch(Exception e) { text.setText("levlist load error in lev.ini "+e); }
    }
    // ==== Loadlevel
    public void loadlevel(String levpfad) {
          int i,j;
          // Motion is reset here, but x and y only change if the file has a 7 cell; without one
          // the ball starts where the last level left it.
          obs=0;
          direction=1;
          power=3;
          yourdir=0;
          xd=0;yd=0;
        try
         {
            InputStream ins;
             ins=getInputStream("/"+levpfad);
            // Bytes are read column by column, 18 per column for 30 columns, 540 in all; past the
            // end read returns -1, which matches no cell code.
            for(i=0;i<30;i++) {
                for(j=0;j<18;j++) {
                    level[i][j]=ins.read();
                    if(level[i][j]==1) obs++;
                    // The start is the cell centre, so cell (3, 2) gives (70, 50); if several 7
                    // cells exist the last one read wins.
                    if(level[i][j]==7) { xs=i*20+10; ys=j*20+10; x=xs;y=ys;level[i][j]=0;}
                }
            }
           ins.close();
           text.setText("Orbit Labs Cycle Gravity");          
       }
          catch(Exception e) { text.setText("lev load error in "+levpfad+" "+e); }
    }
    /**
     * Returns null when the resource is absent; the caller's read then fails and its catch shows
     * the error in the label.
     */
    public InputStream getInputStream(String Pfad){
        InputStream is = null;
        try{ 
           is=this.getClass().getResourceAsStream(Pfad);
        }catch(Exception e){e.printStackTrace(System.out);}
        return is;
    }
    // load sprites
    public void loadspr(String levpfad,int [][] arr) {
          int i,j;
        try
         {
             InputStream ins=getInputStream("/"+levpfad);
             for(i=0;i<20;i++) {
                for(j=0;j<20;j++) {
                    // Same column-major order as levels, 20 bytes per column, 400 in all.
                    arr[i][j]=ins.read();
                }
            }
            ins.close();
            text.setText("Orbit Labs Cycle Gravity");           
        }
          catch(Exception e) { text.setText("spr load error in "+levpfad+" "+e); }
    }
	


@Override
public void keyTyped(KeyEvent e) {
	
}

@Override
public void keyPressed(KeyEvent e) {
	requestFocus();
	process(e);
}

@Override
public void keyReleased(KeyEvent e) {
	
}
//click
@Override
public void mousePressed(MouseEvent e) {
requestFocus();
    // Releases the wait loop in run.
    click=true;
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
//procces keys
 public void process(KeyEvent e) {
 // Each press shifts the drift by one pixel per step and presses add up; reset and loadlevel set
 // it back to 0. Up lowers y because rows grow downward.
 int taste=e.getKeyCode();
     //=== Tasten
	     if(taste==KeyEvent.VK_UP) yd--;
	    if(taste==KeyEvent.VK_DOWN) yd++;
	    if(taste==KeyEvent.VK_LEFT) xd--;
	    if(taste==KeyEvent.VK_RIGHT) xd++;
	   
 }



}
