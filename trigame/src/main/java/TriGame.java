/*
 * Runs a dodge-and-collect game: three draggable points form a triangle while objects fall through
 * the field. A thread repaints every 100 ms, and each paint is one game step that spawns, moves
 * and draws objects, tests them against the triangle's edges, then updates lives, score and the
 * end state. Mouse press and release move a corner, and Escape resets everything. paint and the
 * input handlers are synchronized on the applet, so a reset or corner move never lands in the
 * middle of a step.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JApplet;

public class TriGame extends JApplet implements Runnable,MouseListener,KeyListener{
    Thread t;
    Image player,colobject,destructor,img;
    Graphics h;
    /**
     * Corners in game coordinates; they are drawn 50 pixels into the back buffer, which is copied
     * at (-50,-50), so on screen they match mouse coordinates.
     */
    int x1=166,y1=237,x2=237,y2=237,x3=200,y3=180;
    int colcount=0;
    int lifes=5;
    int downx=0,downy=0;
    /**
     * Elapsed seconds frozen when lives reach zero, shown in the game-over text.
     */
    long savedl;
    boolean over=false;
    boolean running=true;
    /**
     * Fixed 50 slots where null means free; an object leaves by setting its slot to null.
     */
    FObject[] fos=new FObject[50];
    long start=0;

private static final long serialVersionUID = 7241761326911329938L;
	public void init(){
        setSize(400,400);
        setLayout(null);

        start=System.currentTimeMillis();

        // Back buffer larger than the 400x400 field, leaving room for the 50-pixel margin.
        img=createImage(500,500);
        h=img.getGraphics();

        player=getImage(getCodeBase(),"player.gif");
        colobject=getImage(getCodeBase(),"colobject.gif");
        destructor=getImage(getCodeBase(),"destructor.gif");
        MediaTracker mt=new MediaTracker(this);

        mt.addImage(player,0);
        mt.addImage(colobject,0);
        mt.addImage(destructor,0);

        try {
            mt.waitForID(0);
        } catch (Exception ex) {
        }

        this.setFocusable(true);
        this.requestFocus();
        addKeyListener(this);
        addMouseListener(this);

        t=new Thread(this);
        t.start();
    }

    public void run(){
        while (running){
            try {
                Thread.sleep(100);
                repaint();
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }
    }
    /**
     * Key code 27 is Escape; it restores every field to its starting value and replaces fos with
     * an empty array, dropping all objects in flight.
     */
    public void process(KeyEvent e){
            int cod=e.getKeyCode();

            if (cod==27||cod==27){
                start=System.currentTimeMillis();
                x1=166;y1=237;x2=237;y2=237;x3=200;y3=180;
                colcount=0;lifes=5;
                downx=0;downy=0;
                savedl=0;
                over=false;

                fos=new FObject[50];
            }
        }

    public synchronized void paint(Graphics g){
        h.setColor(Color.green);
        h.fillRect(0, 0, 500, 500);

        for (int i=0;i<50;i++){

            // Each empty slot fills with chance 1/2000 per frame, so with all 50 free about one
            // object appears per 40 frames, roughly every 4 seconds; art comes out as 1 or 2.
            if (Math.random()*2000<1&&fos[i]==null) fos[i]=new FObject(Math.random()*200+150,
                                                                       -10,
                                                                       Math.random()*2-1,
                                                                       3+Math.random()*2,
                                                                       (int)(Math.random()*2+1));
            if (fos[i]!=null){

                fos[i].x+=fos[i].xd;
                fos[i].y+=fos[i].yd;
                // art 1 draws colobject and art 2 destructor; the -20 puts the image corner 20
                // pixels up and left of the object point.
                if (fos[i].art==1)
                    h.drawImage(colobject,(int)fos[i].x+50-20,(int)fos[i].y+50-20,this);
                else
                    if (fos[i].art==2) h.drawImage(destructor,(int)fos[i].x+50-20,(int)fos[i].y+50-20,this);

                double xt1,yt1,xt2,yt2,xt3,yt3;
                // Each edge is split into 100 steps: p1 to p2, p1 to p3 and p3 to p2. With x1=166
                // and x2=237 the first edge steps 0.71 in x and 0 in y.
                xt1=(x2-x1)/100.0;yt1=(y2-y1)/100.0;
                xt2=(x3-x1)/100.0;yt2=(y3-y1)/100.0;
                xt3=(x2-x3)/100.0;yt3=(y2-y3)/100.0;

                int v=0;

                double xt1m=x1;
                double yt1m=y1;
                double xt2m=x1;
                double yt2m=y1;
                double xt3m=x3;
                double yt3m=y3;

                // Samples run from 1/100 of the way along to the far end; any sample nearer than
                // 20 pixels to the object counts as a hit.
                for (int j=0;j<100;j++) { xt1m+=xt1;

                          yt1m+=yt1;
                          xt2m+=xt2;
                          yt2m+=yt2;
                          xt3m+=xt3;
                          yt3m+=yt3;

                          double dis1=Math.sqrt((xt1m-fos[i].x)*(xt1m-fos[i].x)+(yt1m-fos[i].y)*(yt1m-fos[i].y));
                          double dis2=Math.sqrt((xt2m-fos[i].x)*(xt2m-fos[i].x)+(yt2m-fos[i].y)*(yt2m-fos[i].y));
                          double dis3=Math.sqrt((xt3m-fos[i].x)*(xt3m-fos[i].x)+(yt3m-fos[i].y)*(yt3m-fos[i].y));
                          if (dis1<20||dis2<20||dis3<20) v=1;
                }
                // A hit removes the object: art 1 adds to colcount only while the game runs, art 2
                // costs a life.
                if (v!=0) {
                  if (fos[i].art==1&&!over) colcount++;
                    else if (fos[i].art==2) lifes--;
                    fos[i]=null;
                }
                // Objects more than 20 pixels outside the 0..400 field are freed so the slot can
                // spawn again.
                if (fos[i]!=null)
                  if (fos[i].x<-20||fos[i].y<-20||fos[i].x>420||fos[i].y>420) fos[i]=null;
            }
   }
        h.drawImage(player,x1+50-20,y1+50-20,this);
        h.drawImage(player,x2+50-20,y2+50-20,this);
        h.drawImage(player,x3+50-20,y3+50-20,this);

        h.setColor(Color.black);

        h.drawLine(x1+50, y1+50, x2+50, y2+50);
        h.drawLine(x2+50, y2+50, x3+50, y3+50);
        h.drawLine(x1+50, y1+50, x3+50, y3+50);

        long now=System.currentTimeMillis();
        // Once over, the end message replaces the status line; the running branch sets over when
        // lives reach 0 (saving the time) or after 600 seconds.
        if (over) {

        if (lifes<=0) h.drawString("Game over! Objects: "+colcount+" Time: "+savedl,70,70);
        if ((now-start)/1000>600) h.drawString("Game completed! Lifes: "+lifes+" Objects: "+colcount,70,70);

        }
        else{
        h.drawString("Lifes: "+lifes+" Objects: "+colcount+" Time: "+(now-start)/1000,70,70);
        if (lifes<=0) {over=true;savedl=(now-start)/1000;}
        else if ((now-start)/1000>600) over=true;
        }
        // The frame is composed in img and copied in one call; the -50 undoes the +50 used while
        // drawing.
        g.drawImage(img,-50, -50, this);
    }

    public void keyTyped(KeyEvent e) {
    }

    public synchronized void keyPressed(KeyEvent e) {
        this.requestFocus();
        if (e.getKeyCode()>0) {
         process(e);
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public synchronized void mousePressed(MouseEvent e) {
        this.requestFocus();
        mprocess(e);
    }

    public synchronized void mouseReleased(MouseEvent e) {
        this.requestFocus();
        mbprocess(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mprocess(MouseEvent e){
        downx=e.getX();
        downy=e.getY();
    }

    /**
     * Any corner within 20 pixels of the press point jumps to the release point; if two corners
     * are that close, both move there.
     */
    public void mbprocess(MouseEvent e){
        if (Math.sqrt((x1-downx)*(x1-downx)+(y1-downy)*(y1-downy))<20) {x1=e.getX();y1=e.getY();}
        if (Math.sqrt((x2-downx)*(x2-downx)+(y2-downy)*(y2-downy))<20) {x2=e.getX();y2=e.getY();}
        if (Math.sqrt((x3-downx)*(x3-downx)+(y3-downy)*(y3-downy))<20) {x3=e.getX();y3=e.getY();}
    }
}
