/*
 * Wraps the two-player game applet in a window: the constructor lays out the labels, hands them to
 * an XRace3DForTwoTex instance and starts a worker thread. That thread first shows a key-mapping
 * panel and waits for it to close, then adds the applet and creates the loader. After that it
 * polls every 100 ms for the flag keyPressed sets on escape, so clear joins the game thread on the
 * worker rather than in the key handler.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class XRace3DForTwoTexApplication extends JFrame
implements Runnable,KeyListener {
    
    static XRace3DForTwoTexApplication app;
    JLabel l1;
    JLabel l2;
    GameXRace3DForTwoTex g;
    EngineXRace3DForTwoTex eng;
    EngineXRace3DForTwoTex eng2;
    boolean clearb=false;
    Thread t;
    LoaderXRace3DForTwoTex loa;
    Group gr;
    /** The loader and the game are typed to the applet: this frame holds one as their host. */
    XRace3DForTwoTex a=new XRace3DForTwoTex();
    KeyboardMapperSwing km=null;
    
    private static final long serialVersionUID = -9183504476829067507L;

	public XRace3DForTwoTexApplication(){
		super("Nimbus Works XRace3DForTwoTex Application");      
		pack();
	    setSize(840,560);
		setLayout(null);
		l2=new JLabel("(1): cursor keys, delete, enter, space (2): s y x c q w d");
		l1=new JLabel("info");
		add(l1);
		add(l2);
		l1.setBounds(10,5,180,27);
		l2.setBounds(210,5,420,27);
		a.l1=l1;a.l2=l2;a.setLayout(null);XRace3DForTwoTex.app=a;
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
	    km = new KeyboardMapperSwing(); 
	    add(km);
	    km.setBounds(0,40,400,400);
	    km.setVisible(true);
	    // wait until the key mapping dialog has been closed
	    while(!km.closed){
	    	try{Thread.sleep(100);}catch(Exception e){}
	    }
	    // added only now, so that it does not cover the mapper
	    add(a);a.setBounds(0,0,800,520);
	    loa=new LoaderXRace3DForTwoTex(a);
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
        new XRace3DForTwoTexApplication();
    }
    
    /**
     * Stops the game thread held in this frame's g and waits for it; if g is null the exception is
     * caught and nothing is released.
     */
    public void destroy(){
        try{
            g.running=false;
            g.t.join();
            g=null;
            eng=null;
            eng2=null;
            loa=null;
            System.gc();
        }catch(Exception e){}
    }    
    public void keyTyped(KeyEvent e){}
    public void keyPressed(KeyEvent e){
        requestFocus();
        int i=e.getKeyCode();
        // Mapped codes replace the raw code only once the mapper's applyb is set, and the escape
        // test below sees the mapped code.
        if(km!=null){
	        if(km.applyb)
	        	i =	km.getKeyCode(i);
	        }
        if((i==27)||(i==27))clearb=true;
        if(i>0){
            if(a.g!=null){
                // Keys reach the engine only while a game exists; until then they are dropped.
                a.eng.keycode=i;
            }
        }
    }       
    public void keyReleased(KeyEvent e){}
    
    /**
     * Stops and waits for the game thread before removing both engines and both canvases, then
     * starts a fresh loader; any exception along the way is swallowed.
     */
    public void clear(){
        try{
            if(a.g!=null){
                a.g.running=false;
                a.g.t.join();
                a.eng.remo();
                a.eng2.remo();
                a.remove(a.g.canvas);
                a.remove(a.g.canvas2);
                a.g=null;
            }
            loa=null;
            a.eng=null;
            a.eng2=null;
            l1.setText("reloading");
            System.gc();
            loa=new LoaderXRace3DForTwoTex(a);
        }catch(Exception e){}
    }
    
    
    /**
     * Opens the name as a file-system path; on failure it prints the stack trace and returns null.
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
     * Returns null if the frame is not yet created, since the failing call is caught.
     */
    public static Image getImage(String fileName){
		try {
			return app.getToolkit().getImage(fileName);
		} catch ( Exception we ) {
		}
    	return null;
    }
    
}
