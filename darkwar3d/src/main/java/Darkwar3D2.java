/*
 * Applet that hosts the two-player variant: it creates a hidden Darkwar3D2Application frame, takes
 * over its content pane and game, and adds that frame as its key listener. Its static helpers
 * match those of the single-player applet and load class path resources through the static app
 * reference set in init.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JLabel;

public class Darkwar3D2 extends JApplet implements KeyListener{
	private static final long serialVersionUID = -2575922815713886466L;
	JLabel l1,info;
	static JApplet app;
	GameDarkwar3D2 g;
	Darkwar3D2Application f;
	public void init(){
		app=this;
		setSize(800,440);
        setLayout(null);
	    l1=new JLabel("");
        l1.setText("(1): cursor keys, return, delete, +, - (2): s y x c a d q w");
        this.add(l1);        
        l1.setBounds(200,5,420,27);
        info=new JLabel("info");
        this.add(info);
        info.setBounds(10,5,180,27);
        // GameDarkwar3D2 is typed to the frame: the applet shows the content of a hidden one,
        // and the frame's key handler (mapper, current game) takes the applet's keys
        f=new Darkwar3D2Application();
        f.setVisible(false);setContentPane(f.getContentPane());g=f.g;
		this.setFocusable(true);
        this.requestFocus();
        this.addKeyListener(f);
		}
	public void destroy() {
		// Takes the game from the frame again rather than relying on the copy made in init.
		g=f.g;
		g.running=false;
		try{
		// Waits for the game thread to end after running is cleared. If the wait throws, the rest
		// of the cleanup is skipped.
		g.t.join();
		g=null;
		System.gc();
		}catch(Exception e){}
		}
	/**
	 * When set and its applyb flag is on, key codes pass through this mapper before reaching the
	 * game.
	 */
	KeyboardMapperAppletSwing km=null;
	// reads up to a CR and skips the following byte; null if nothing was read
	public static String readLine(InputStream f) {
		String result="";
		int z; boolean b=true;
		try{int z1=0;
			while( (((z=f.read()))!=-1)&&(z!=13) ){
				byte[] zf=new byte[1];zf[0]=(byte)z;
				b=false;result=result+new String(zf);
			}
			z=f.read();}catch(Exception ee){};
			// An empty line and end of stream both give null here, as in the single-player applet.
			if(b)result=null;	
		return result;
	}
	public void keyTyped(KeyEvent e) {
	}
	public void keyPressed(KeyEvent e) {
		requestFocus();
		int keycode=e.getKeyCode();
		if(km!=null&&km.applyb)keycode=km.getKeyCode(keycode);
		// A code of 0 is dropped; any other code overwrites g.eng.keycode.
		if(keycode!=0&&g!=null){g.eng.keycode=keycode;}
	}
	public void keyReleased(KeyEvent e) {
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
			URL url=app.getClass().getResource("/"+name);
			image = app.getToolkit().getImage(url);
		return(image);
		}catch(Exception hh){return(null);}
	}

}
