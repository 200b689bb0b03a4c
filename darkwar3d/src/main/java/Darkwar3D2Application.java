/*
 * Opens an 840 by 480 window for a two-player GameDarkwar3D2 with help and info labels on top. The
 * frame listens for keys itself and writes each pressed code, optionally remapped, into the game
 * engine's keycode field. The constructor sets the static app, which getImage uses to reach the
 * AWT toolkit.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class Darkwar3D2Application extends JFrame 
implements KeyListener
{
	JLabel l1,info;
	static Darkwar3D2Application app;
	GameDarkwar3D2 g;
	KeyboardMapperSwing km = null;
	
	private static final long serialVersionUID = -2575922815713886466L;

	public Darkwar3D2Application() 
	{
		super("Orbit Labs Darkwar3D for two");
			pack();
		app = this;
			setSize(840,480);
		setLayout(null);
		
		l1 = new JLabel("");
		l1.setText("(1): cursor keys, return, delete, +, - (2): s y x c a d q w");

		add(l1);
		l1.setBounds(200,5,420,27);
		info = new JLabel("info");
		add(info);
		info.setBounds(10,5,180,27);
		g = new GameDarkwar3D2(this);
		setFocusable(true);
		requestFocus();
		addKeyListener(this); 
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	      setVisible(true);		
	}
	/**
	 * Clears the game's running flag and waits for its thread to finish; if the join throws, the
	 * exception is swallowed and g stays set.
	 */
	public void destroy(){
		g.running = false;
		try {
			g.t.join();
			g = null;
			System.gc();
		}
		catch (Exception e){}
	}
	/**
	 * Reads single bytes up to CR (13) or end of stream, then drops one more byte so a CR LF
	 * ending is consumed; null comes back when no byte preceded the stop, so an empty line also
	 * reads as null.
	 */
	public static String readLine(java.io.InputStream in){
		  String retur = "";
		  int ds;
		  boolean nulle = true;
		  try {
		   while ( (ds = in.read()) != -1 && ds != 13){
		    byte b[] = new byte[1];
		    b[0] = (byte)ds;
		    nulle= false;

		    retur = retur + new String(b);
		   }

		   in.read();
		  }
		  catch (Exception e){
		  }
		  if (nulle) return null;

		  return retur;
		 }
	public static void main(String argv[])
	{
		new Darkwar3D2Application();
	}
	
	public void keyTyped(KeyEvent ev){}


	public void keyPressed(KeyEvent ev){
		requestFocus();
		
		int key = ev.getKeyCode();
		// Remapping applies only when a mapper is set and its applyb is on; a mapped result of 0
		// is then ignored.
		if (km != null && km.applyb) key = km.getKeyCode(key);
		
		 
		if (key != 0 && g != null) {
			
			 g.eng.keycode = key;
		  
		}
         	
		
	}
	
	public void keyReleased(KeyEvent ev){
		
		
		
	}
	
	public static InputStream getInputStream(String s)
	{
		
		try
		{
			return new FileInputStream(s);
			  
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
			return null;
		}
	}
	public static Image getImage(String s)
	{
		
		try
		{
			return app.getToolkit().getImage(s);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
