/*
 * Builds a winding tube of 80 rings joined by four-point polygons, hands them to an EngineTunnel
 * panel, then moves the view along on a background thread. init creates eng before newTunnel runs,
 * because consElem adds every polygon to it. The thread calls eng.transform with poser every 100
 * ms, and key presses turn the view or rescale poser.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JApplet;

public class Tunnel extends JApplet implements Runnable,KeyListener{

    EngineTunnel eng;
    Thread t;
    /**
     * Per-tick move passed to eng.transform; only Delete and Insert change it, so its direction
     * stays (-3,0,0).
     */
    Vektor poser;
private static final long serialVersionUID = 2462202588880817272L;
	public void init(){
        setSize(400,440);
        eng=new EngineTunnel();
        this.add(eng);
        eng.setBounds(0,40,400,400);
        newTunnel();
        poser=new Vektor(-3,0,0);
        t=new Thread(this);
        setVisible(true);
        setFocusable(true);
        requestFocus();
        addKeyListener(this);
        t.start();
    }

    public static void main (String[] x) {
        new TunnelApplication();
    }
    /**
     * p is the ring centre, d the step between rings, and ud and rd the two radius axes of length
     * 35. The first 10 rings go straight along x in steps of 20.
     */
    public void newTunnel(){
        Vektor p=new Vektor(0,0,0);
        Vektor d=new Vektor(20,0,0);
        Vektor ud=new Vektor(0,35,0);
        Vektor rd=new Vektor(0,0,35);

        Vektor[] elk=getRound(p,ud,rd);

        for (int i=0;i<10;i++){
        p.x+=d.x;
        Vektor[] elk2=getRound(p,ud,rd);
        consElem(elk,elk2,""+i);
        elk=elk2;
        }
        for (int i=10;i<80;i++){
        // ra is 0..5: values 0 and 1 (two chances in six) step straight, and the rest turn d, rd
        // and ud by the same PI/20 before stepping, so the ring turns with the path.
        int ra=(int)(Math.random()*6);

        if (ra<2) p.transform(d.x, d.y, d.z);
            
        if (ra==2) { d.rotUp(Math.PI/20);
                  rd.rotUp(Math.PI/20);
                  ud.rotUp(Math.PI/20);
                  p.transform(d.x, d.y, d.z);
        }
        if (ra==3) { d.rotUp(-Math.PI/20);
                 rd.rotUp(-Math.PI/20);
                 ud.rotUp(-Math.PI/20);
                 p.transform(d.x, d.y, d.z);
        }    
        if (ra==4) { d.rotLeft(Math.PI/20);
                 rd.rotLeft(Math.PI/20);
                 ud.rotLeft(Math.PI/20);
                 p.transform(d.x, d.y, d.z);
        }
        if (ra==5) { d.rotLeft(-Math.PI/20);
                 rd.rotLeft(-Math.PI/20);    
                 ud.rotLeft(-Math.PI/20);
                 p.transform(d.x, d.y, d.z);
        }        

        Vektor[] elk2=getRound(p,ud,rd);
        consElem(elk,elk2,""+i);
        elk=elk2;
        }
    }

    /**
     * Joins ring v1 to ring v2 with 20 polygons using corners i and i+1 of both rings; the %20
     * wraps so i=19 uses corner 0 and the band closes.
     */
    public void consElem(Vektor[] v1,Vektor[] v2,String id){
        for (int i=0;i<20;i++){
            Vektor u1=v1[i].cloneo();
            Polygon p=new Polygon(new Color((int)(Math.random()*255*10)),u1);
            p.addpoint(v2[i].cloneo());
            p.addpoint(v2[(i+1)%20].cloneo());
            p.addpoint(v1[(i+1)%20].cloneo());

            eng.addPolygon(id,p);
        }
    }

    // ring of 20 points around mid, spanned by uv and rv
    public Vektor[] getRound(Vektor mid,Vektor uv,Vektor rv){
        // Point i sits at angle i*PI/10; cos weights uv and sin weights rv, so i=0 gives mid+uv
        // and i=5 gives mid+rv.
        double angle=0;
        Vektor[] nv=new Vektor[20];
        for (int i=0;i<20;i++){
            double dx=Math.sin(angle);
            double dy=Math.cos(angle);

            nv[i]=new Vektor(mid.x+uv.x*dy+rv.x*dx,
                             mid.y+uv.y*dy+rv.y*dx,
                             mid.z+uv.z*dy+rv.z*dx);
            angle+=Math.PI*2/20;
        }
        return nv;
    }
    /**
     * Any exception, such as an interrupt during sleep, ends the loop silently.
     */
    public void run(){
        try{
            while(true){
                eng.transform(poser.x,poser.y,poser.z);
                Thread.sleep(100);
            }
        }
        catch (Exception e){}
    }
    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        this.requestFocus();
        process(e);
    }

    public void keyReleased(KeyEvent e) {
    }
    /**
     * Arrows turn by PI/90 per press; Delete multiplies poser by 9/10 and Insert by 10/9, changing
     * speed but not direction.
     */
    public void process(KeyEvent e){
        int key=e.getKeyCode();
            if (key==KeyEvent.VK_UP  ) eng.rotUp(Math.PI/90);
            if (key==KeyEvent.VK_DOWN) eng.rotUp(-Math.PI/90);
            if (key==KeyEvent.VK_LEFT) eng.rotLeft(Math.PI/90);
            if (key==KeyEvent.VK_RIGHT)eng.rotLeft(-Math.PI/90);
                
            if (key==KeyEvent.VK_DELETE) { poser.x=poser.x*9/10;
                                           poser.y=poser.y*9/10;
                                           poser.z=poser.z*9/10;
            }
            if (key==KeyEvent.VK_INSERT) { poser.x=poser.x*10/9;
                                           poser.y=poser.y*10/9;
                                           poser.z=poser.z*10/9;
            }
    }
}
