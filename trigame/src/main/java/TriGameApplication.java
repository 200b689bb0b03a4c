/*
 * Runs the triangle game in its own window: three draggable corners form a triangle and falling
 * objects are either collected or cost a life when they touch an edge. The constructor loads
 * images, registers listeners and starts a thread that repaints every 100 ms. Each paint is one
 * game step over the 50 object slots, followed by the triangle, the status text and the end-state
 * check. Input handlers and paint are synchronized on the frame, so Escape's reset and corner
 * moves happen between steps.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;

public class TriGameApplication extends JFrame implements Runnable,MouseListener,KeyListener{
    Thread t;
    Image player,colobject,destructor,img;
    Graphics h;
    /**
     * Corners in game coordinates; drawing adds 50 and the buffer is copied at (-50,-50),
     * cancelling out on screen.
     */
    int x1=166,y1=237,x2=237,y2=237,x3=200,y3=180;
    int colcount=0;
    int lifes=5;
    int downx=0,downy=0;
    /**
     * Seconds survived, stored once when lives first reach zero.
     */
    long savedl;
    boolean over=false;
    boolean running=true;
    /**
     * Null entries are free slots; spawning only fills nulls and removal sets them back.
     */
    FObject[] fos=new FObject[50];
    long start=0;

private static final long serialVersionUID = 7241761326911329938L;
	public TriGameApplication(){
        super("Sample Studio TriGame Application");
        // pack makes the frame displayable, which createImage needs to return a buffer rather than
        // null.
        this.pack();
        setSize(440,480);
        setLayout(null);

        start=System.currentTimeMillis();

        img=createImage(500,500);
        h=img.getGraphics();

        // Image names are resolved as files relative to the working directory.
        player=getToolkit().getImage("player.gif");
        colobject=getToolkit().getImage("colobject.gif");
        destructor=getToolkit().getImage("destructor.gif");
        MediaTracker mt=new MediaTracker(this);

        mt.addImage(player,0);
        mt.addImage(colobject,0);
        mt.addImage(destructor,0);

        try {
            // Blocks until all three images, tracked under id 0, finish loading or fail; any
            // interruption is ignored.
            mt.waitForID(0);
        } catch (Exception ex) {
        }

        this.setFocusable(true);
        this.requestFocus();
        addKeyListener(this);
        addMouseListener(this);
        // Closing the window exits the whole process, which also ends the repaint thread.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setVisible(true);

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
     * Only Escape (code 27) acts: it restarts the clock, puts the corners back, zeroes score and
     * clicks, restores 5 lives and empties every slot.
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

            // Chance 1/2000 per empty slot per frame; with 50 free slots that is about one spawn
            // every 40 frames, near 4 seconds.
            if (Math.random()*2000<1&&fos[i]==null) fos[i]=new FObject(Math.random()*200+150,
                                                                       -10,
                                                                       Math.random()*2-1,
                                                                       3+Math.random()*2,
                                                                       (int)(Math.random()*2+1));
            if (fos[i]!=null){

                fos[i].x+=fos[i].xd;
                fos[i].y+=fos[i].yd;
                if (fos[i].art==1)
                    h.drawImage(colobject,(int)fos[i].x+50-20,(int)fos[i].y+50-20,this);
                else
                    if (fos[i].art==2) h.drawImage(destructor,(int)fos[i].x+50-20,(int)fos[i].y+50-20,this);

                double xt1,yt1,xt2,yt2,xt3,yt3;
                // Per-step offsets along the edges p1-p2, p1-p3 and p3-p2, each a hundredth of the
                // edge; for p1=(166,237) and p3=(200,180) the second edge steps 0.34 and -0.57.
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

                // 100 samples per edge, ending exactly on the far corner; one sample within 20
                // pixels marks a hit.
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
                // After a hit the slot is freed; collected objects stop counting once over is set,
                // but destructors still take lives.
                if (v!=0) {
                  if (fos[i].art==1&&!over) colcount++;
                    else if (fos[i].art==2) lifes--;
                    fos[i]=null;
                }
                // Drops objects that have left the field by more than 20 pixels on any side.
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
        // After the end, only the final message is drawn; while running, reaching 0 lives or 600
        // seconds flips over on this frame.
        if (over) {

        if (lifes<=0) h.drawString("Game over! Objects: "+colcount+" Time: "+savedl,70,100);
        if ((now-start)/1000>600) h.drawString("Game completed! Lifes: "+lifes+" Objects: "+colcount,70,100);

        }
        else{
        h.drawString("Lifes: "+lifes+" Objects: "+colcount+" Time: "+(now-start)/1000,70,100);
        if (lifes<=0) {over=true;savedl=(now-start)/1000;}
        else if ((now-start)/1000>600) over=true;
        }
        g.drawImage(img,-50, -50, this);
    }

    public static void main (String[] x){
        new TriGameApplication();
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

    public void mbprocess(MouseEvent e){
        // A corner moves only if the press began within 20 pixels of it, so a drag starting
        // elsewhere does nothing.
        if (Math.sqrt((x1-downx)*(x1-downx)+(y1-downy)*(y1-downy))<20) {x1=e.getX();y1=e.getY();}
        if (Math.sqrt((x2-downx)*(x2-downx)+(y2-downy)*(y2-downy))<20) {x2=e.getX();y2=e.getY();}
        if (Math.sqrt((x3-downx)*(x3-downx)+(y3-downy)*(y3-downy))<20) {x3=e.getX();y3=e.getY();}
    }
}
