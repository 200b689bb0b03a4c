/*
 * Opens a 680 by 560 single-player window that hosts a Darkwar3D panel, loa, holding a 640 by 40
 * label bar above a 640 by 480 GameDarkwar3D. Key presses on the frame are written into the game
 * engine's keycode field through loa.g. A mouse press only takes focus back, so the frame keeps
 * getting keys. Static helpers open files and images by path and read CR-terminated lines.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Darkwar3DApplication extends JFrame 
implements KeyListener,MouseListener,Runnable
{
	JLabel l1,info;
	JPanel p1;
     
	static Darkwar3DApplication app;
	GameDarkwar3D g;
	Darkwar3D loa; // GameDarkwar3D is typed to the applet: it holds the labels and the game here
      Thread t;
	
	private static final long serialVersionUID = 6201222833933314225L;

	public Darkwar3DApplication() 
	{
		super("Orbit Labs Darkwar3D");
			pack();
		app = this;
              this.setSize(680,560);
              setLayout(null);
              
              p1 = new JPanel();
              p1.setLayout(null);
		l1 = new JLabel("");
		l1.setText("use cursor keys, return, delete, +, -");

		p1.add(l1);
		l1.setBounds(200,5,420,27);
		info = new JLabel("info");
		p1.add(info);
		// The static Darkwar3D.app is set to loa, and loa is given both labels, before the game is
		// built with loa as its owner.
		loa = new Darkwar3D(); Darkwar3D.app = loa; loa.l1 = l1; loa.info = info;
		loa.setLayout(null); add(loa); loa.setBounds(0,0,640,520);
                loa.add(p1); 
              p1.setBounds(0,0,640,40);
		info.setBounds(10,5,180,27);
		// From here on, g and loa.g name the same game.
		g = loa.g = new GameDarkwar3D(loa);
              loa.add(g);
              
              g.setBounds(0,40,640,480);
		setVisible(true);
		setFocusable(true);
		requestFocus();
		addKeyListener(this);
               addMouseListener(this);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
	}
      /**
       * Sleeps in 100 ms steps without end and swallows interrupts; no flag ends this loop.
       */
      public void run(){
             while (true){
                    try{
                         
                         Thread.sleep(100);
                    }
                    catch (Exception e){}
             }
             
      }
	/**
	 * Stops the game loop and waits for its thread; only g is cleared, so loa.g still points at
	 * the game.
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
	 * Reads single bytes up to CR (13) or end of stream and drops one more byte; returns null when
	 * no byte came first, so an empty line also gives null.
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
		new Darkwar3DApplication();
	}
	
	public void keyTyped(KeyEvent ev){}


	public void keyPressed(KeyEvent ev){
		requestFocus();
		
		int key = ev.getKeyCode();
		
		
		 
		// Only positive codes are stored, and each press overwrites the value left by the previous
		// one.
		if (key > 0 && loa.g != null) {
			
			 loa.g.eng.keycode = key;
		  
		}
         	
		
	}
	
	public void keyReleased(KeyEvent ev){
		
		
		
	}
      
      public void mousePressed(MouseEvent ev){

         
                  // A click on the frame takes focus back so that key events reach this listener
                  // again.
                  requestFocus();
           
	}
	public void mouseReleased(MouseEvent ev){}
      public void mouseEntered(MouseEvent ev){}
      public void mouseExited(MouseEvent ev){}
	public void mouseClicked(MouseEvent ev){
         }
	
	/**
	 * When the file cannot be opened, the stack trace goes to standard output and null is
	 * returned.
	 */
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
