/*
 * Hosts the single-player game as an applet: init lays out the two labels, publishes itself in the
 * static app and starts a thread. That thread creates the loader and then polls every 100 ms for
 * the escape flag, calling clear on that thread. The static getInputStream and getImage read from
 * the class path root through app, so app must be set before they are called.
 */
import java.applet.Applet;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JLabel;

public class XRace3DTex extends JApplet
implements Runnable,KeyListener {

    static Applet app;
    JLabel  l1;
    JLabel l2;
    GameXRace3DTex g;
    EngineXRace3DTex eng;
    boolean clearb=false;
    volatile Thread t;
    LoaderXRace3DTex loa;
    Group gr;
    
    private static final long serialVersionUID = -3980709115352745694L;

    public void init(){
	    setSize(640,520);
	    setLayout(null);
	    l2=new JLabel("escape (restart, play against), cursor keys, delete, enter, space");
	    l1=new JLabel("info");
	    add(l1);
	    add(l2);
	    l1.setBounds(10,5,180,27);
	    l2.setBounds(210,5,420,27);
	    app=this;
	    setVisible(true);
	    setFocusable(true);
	    requestFocus();
	    addKeyListener(this);
	    t=new Thread(this);
	    t.start();
    }
    
    public void run(){
        
        loa=new LoaderXRace3DTex(this);
        
        boolean running=true;
        // The loop runs only while t still names this thread, so destroy setting t to null ends it
        // within one sleep.
        while(running && t==Thread.currentThread()){
            try{Thread.sleep(100);}catch(Exception e){}
            if(clearb){
                clearb=false;
                clear();
            }
        }
    }    
    
    public void destroy(){
        t=null;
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
            if(g!=null){
                eng.keycode=i;
            }
        }
    }       
    public void keyReleased(KeyEvent e){}
    
    /**
     * Stops and joins the game thread before removing its engine and canvas, then builds a new
     * loader titled "recorded"; exceptions are swallowed.
     */
    public void clear(){
        try{
            if(g!=null){
                g.running=false;
                g.t.join();
                eng.remo();
                remove(g.canvas);
                g=null;
            }
            loa=null;
            eng=null;
            l1.setText("reloading");
            System.gc();
            loa=new LoaderXRace3DTex(this);
            loa.setTitle("recorded");
        }catch(Exception e){}
    }
    
    
    public static InputStream getInputStream(String fileName){
		try {
			String filePath="/";
			// The leading "/" makes the name resolve from the class path root rather than from
			// this class's package.
			return app.getClass().getResourceAsStream(filePath+fileName);
		} catch ( Exception we ) {
			we.printStackTrace(System.out);
		}
    	return null;
    }
    
    public static Image getImage(String fileName){
		try {
			String filePath="/";
			URL url = app.getClass().getResource(filePath + fileName);
			// Any exception, such as from app being unset, yields null.
			return app.getToolkit().getImage(url);
		} catch ( Exception we ) {
		}
    	return null;
    }
    
}
