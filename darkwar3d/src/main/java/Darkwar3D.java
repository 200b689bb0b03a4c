/*
 * Applet that lays out a 40-pixel header, holding an info label and a key help label, above a 640
 * by 480 GameDarkwar3D view. Key presses go into that game's eng.keycode. The static app reference
 * lets the static helpers load resources from the class path root, so they work only after init
 * has run. destroy stops the game's thread and waits for it before dropping the game.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Darkwar3D extends JApplet implements KeyListener,MouseListener,Runnable{
	private static final long serialVersionUID = 6201222833933314225L;
	JLabel l1,info;
	JPanel p1;
	static JApplet app;
	GameDarkwar3D g;
	Thread t;
	public void init(){
		app=this;
		setSize(640,520);
        setLayout(null);
	    p1=new JPanel();
        p1.setLayout(null);
        l1=new JLabel("");
        l1.setText("use cursor keys, return, delete, +, -");
        p1.add(l1);        
        l1.setBounds(200,5,420,27);
        info=new JLabel("info");
        p1.add(info);
        this.add(p1);
        p1.setBounds(0,0,640,40);
        info.setBounds(10,5,180,27);
        // The game gets the applet as its constructor argument.
        g=new GameDarkwar3D(this);
        this.add(g);
        g.setBounds(0,40,640,480);
		this.setVisible(true);
		this.setFocusable(true);
        this.requestFocus();
        this.addKeyListener(this);
        this.addMouseListener(this);
		}
	public void run() {
		while(true){
		try{
		Thread.sleep(100L);}
		catch(Exception e){ 
			continue;
		}
		}
	}
	public void destroy() {
		g.running=false;
		try{
		// join blocks until the game thread ends after running is cleared. If the wait throws, the
		// rest of the cleanup is skipped.
		g.t.join();
		g=null;
		System.gc();
		}catch(Exception e){}
		}
	// reads up to a CR and skips the following byte; null if nothing was read
	public static String readLine(InputStream f) {
		String result="";
		int z; boolean b=true;
		try{int z1=0;
			// Each byte becomes a one-character string in the platform default charset, so a
			// multi-byte character is split into pieces.
			while( (((z=f.read()))!=-1)&&(z!=13) ){
				byte[] zf=new byte[1];zf[0]=(byte)z;
				b=false;result=result+new String(zf);
			}
			z=f.read();}catch(Exception ee){};
			// Example: "ab\r\n" returns "ab", but "\r\n" alone returns null just as end of stream
			// does, because b flips only when a byte is kept.
			if(b)result=null;	
		return result;
	}
	public void keyTyped(KeyEvent e) {
	}
	public void keyPressed(KeyEvent e) {
		requestFocus();
		int keycode=e.getKeyCode();
		// Only positive codes are passed on, and a later press overwrites an earlier one.
		if(keycode>0&&g!=null){g.eng.keycode=keycode;}
	}
	public void keyReleased(KeyEvent e) {
	}
	public void mousePressed(MouseEvent e) {
		requestFocus();
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	public void mouseClicked(MouseEvent e) {
	}
    public static InputStream getInputStream(String name){
		try{
			InputStream myInputStream=app.getClass().getResourceAsStream("/"+name);
			return(myInputStream);
		}catch(Exception hh){hh.printStackTrace(System.out);return(null);}
	}
    public static Image getImage(String name) {
		Image image=null;
		try{
			// getResource yields null when the name is not on the class path.
			URL url=app.getClass().getResource("/"+name);
			image = app.getToolkit().getImage(url);
		return(image);
		}catch(Exception hh){return(null);}
	}
}
