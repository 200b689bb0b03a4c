/*
 * Runs the single-player game in a window by embedding an XRace3DTex instance and making it the
 * applet's static app. A worker thread creates the loader on that instance. It then polls every
 * 100 ms for the flag keyPressed sets on escape, so clear, which joins the game thread, runs on
 * the worker rather than in the key handler. Keys go to the embedded applet's engine, not to this
 * frame's own fields.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Stand-alone frame version of the single-player game; the loader and the game it holds read
 * their files through the applet they are typed to, from the class path.
 */
public class XRace3DTexApplication extends JFrame
implements Runnable,KeyListener {
    
    static XRace3DTexApplication app;
    JLabel l1;
    JLabel l2;
    GameXRace3DTex g;
    EngineXRace3DTex eng;
    boolean clearb=false;
    Thread t;
    LoaderXRace3DTex loa;
    Group gr;
    /** The loader and the game are typed to the applet: this frame holds one as their host. */
    XRace3DTex a=new XRace3DTex();
    
    private static final long serialVersionUID = -3980709115352745694L;

		public XRace3DTexApplication(){
		super("Nimbus Works XRace3D Application");      
		pack();
	    setSize(640,520);
		setLayout(null);
		l2=new JLabel("escape (restart, play against), cursor keys, delete, enter, space");
		l1=new JLabel("info");
		add(l1);
		add(l2);
		l1.setBounds(10,5,180,27);
		l2.setBounds(210,5,420,27);
		a.l1=l1;a.l2=l2;a.setLayout(null);add(a);a.setBounds(0,0,640,520);XRace3DTex.app=a;
		app=this;
		setVisible(true);
		setFocusable(true);
		requestFocus();
		addKeyListener(this);		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		t=new Thread(this);
		t.start();
	}
    
    public void run(){
        
        loa=new LoaderXRace3DTex(a);
        
        boolean running=true;
        while(running){
            try{Thread.sleep(100);}catch(Exception e){}
            if(clearb){
                clearb=false;
                clear();
            }
        }
    }    
	
    public static void main(String[] args){
        new XRace3DTexApplication();
    }
    
    /**
     * Works on this frame's own g; if that is null the exception is caught and nothing is
     * released.
     */
    public void destroy(){
        try{
            g.running=false;
            g.t.join();
            g=null;
            eng=null;
            loa=null;
             System.gc();
        }catch(Exception e){}
    }    
    public void keyTyped(KeyEvent e){}
    public void keyPressed(KeyEvent e){
        requestFocus();
        int i=e.getKeyCode();
        if((i==27)||(i==27))clearb=true;
        if(i>0){
            // Forwarded only while the embedded game exists; earlier keys are dropped.
            if(a.g!=null){
                a.eng.keycode=i;
            }
        }
    }       
    public void keyReleased(KeyEvent e){}
    
    /**
     * Stops and waits for the game thread first, then removes its engine and canvas and builds a
     * new loader titled "recorded"; any exception is swallowed.
     */
    public void clear(){
        try{
            if(a.g!=null){
                a.g.running=false;
                a.g.t.join();
                a.eng.remo();
                a.remove(a.g.canvas);
                a.g=null;
            }
            loa=null;
            a.eng=null;
            l1.setText("reloading");
            System.gc();
            loa=new LoaderXRace3DTex(a);
            loa.setTitle("recorded");
        }catch(Exception e){}
    }
    
    
    /**
     * Resolves the name against the working directory, unlike the applet's class-path lookup; on
     * failure it prints the trace and returns null.
     */
    public static InputStream getInputStream(String fileName){
		try {
			return new FileInputStream(fileName);
		} catch ( Exception we ) {
			we.printStackTrace(System.out);
		}
    	return null;
    }
    
    /**
     * Returns null when app is still unset, since the failing call is caught.
     */
    public static Image getImage(String fileName){
		try {
			return app.getToolkit().getImage(fileName);
		} catch ( Exception we ) {
		}
    	return null;
    }
    
}
