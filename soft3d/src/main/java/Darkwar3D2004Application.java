/*
 * Runs a single-player flight down a tunnel of coloured 50-unit squares drawn by an
 * EngineDarkwar3D2004 inside a 440 by 480 window. The constructor loads a group from out2.txt,
 * builds the first stretch of tunnel and starts a thread. That thread's run loop ticks every 100
 * ms: it lets the engine run its contents, scrolls the world 5 units toward negative x, and calls
 * the engine's change and newGegner hooks. Arrow keys move the player offset xcursor and ycursor,
 * Enter fires a shot, and Escape restarts through startnew, which swaps in a fresh engine and a
 * new thread. newReihe adds tunnel rings, newGegner places copies of the loaded group, and alteweg
 * drops objects that are out of range.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

public class Darkwar3D2004Application extends JFrame implements Runnable,KeyListener,Darkwar3D2004Game {
	EngineDarkwar3D2004 eng;
	LoadGroups loa;
	/**
	 * This is the x of the far end of the tunnel built so far. The initial 377 is replaced by 802
	 * in addTunnel before the loop starts; each tick lowers it by 5 and newReihe raises it by 50.
	 */
	double xpointer = 377;
	Thread t;
	Group g;
     /**
      * The player offset, kept within -200..200 by process. xcursor goes into the y coordinate of
      * new rings and groups and ycursor into the z coordinate.
      */
     double xcursor;
      double ycursor;
      int points;
      /**
       * Set by setVerloren; while it is true, process ignores every key except Escape.
       */
      boolean verloren = false;
      Thread oldt;
      boolean joinit = false;
      boolean running = true;
      
	private static final long serialVersionUID = 6745217686017294682L;

	public Darkwar3D2004Application()     {
         super("Orbit Labs Darkwar3D 2004");
		pack();
		
          this.setSize(440,480);
	     eng = new EngineDarkwar3D2004();
          loa = new LoadGroups(this);
          // The group loaded here is kept across restarts, because startnew builds a new engine
          // but reuses g.
          g = loa.loadGroup("out2.txt");
          setLayout(null);
          t = new Thread(this);
		
               add(eng); 
               eng.setBounds(0,40,400,400);
          addTunnel(eng);
		setVisible(true);
	          setFocusable(true);
	          requestFocus();
	          addKeyListener(this);
              
	  	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        t.start();		
			
          
		
	}
      /**
       * Resets the score, the lost flag and the cursor, then replaces the engine component with a
       * new one that has a fresh tunnel. It then starts a new loop thread.
       */
      public void startnew()     {
           points = 0;
           verloren = false;
          remove(eng);
          xcursor = 0.0;
          ycursor = 0.0;
          eng = new EngineDarkwar3D2004();
          add(eng); eng.setBounds(0,40,400,400);
          
          addTunnel(eng);
          // joinit and oldt tell the new thread's run to wait for the old thread; running is also
          // cleared there, so the old loop stops. While a restart is still pending, oldt keeps the
          // thread that has not been joined yet.
          if (!joinit) oldt = t;
          joinit = true;
          t = new Thread(this);
         t.start();
      }
	/**
	 * Builds four walls, each an 8 by 8 grid of 50-unit squares spanning 0..400, in the planes
	 * z=0, y=0, z=400 and y=400, which gives a square tube along x. The final transform moves it
	 * to x 402..802 with y and z from -201 to 199, and xpointer is set to that far end, 802.
	 */
	public void addTunnel(EngineDarkwar3D2004 eng){
         Polygon p = null;
		for (int a = 0; a < 8; a ++){ for (int b = 0; b < 8; b ++){

	
                      Vektor v0,v1,v2,v3;
                    
                     v0 = new Vektor(a*50,b*50,0);
                    
		 
                    v1 = new Vektor(a*50+50,b*50,0);
                           v2 = new Vektor(a*50+50,b*50+50,0);
                    
		 
                    
		 
                      v3 = new Vektor(a*50,b*50+50,0);
                        
                         
                    // Color(int) reads the low 24 bits as RGB, so a value below 16000 gives no
                    // red, green at most 62 (16000/256) and any blue.
                    p = new Polygon(new Color((int)(Math.random()*16000)),v0);
		
				p.addpoint(v1);
                           p.addpoint(v2);
           p.addpoint(v3);
                  
		eng.addPolygon("name",p);  
		
          }}
          
                  
                  for (int a = 0; a < 8; a ++){ for (int b = 0; b < 8; b ++){

	
                      Vektor v0,v1,v2,v3;
                    
                      v0 = new Vektor(a*50,0,b*50);
                    
		 
                    v1 = new Vektor(a*50+50,0,b*50);
                           v2 = new Vektor(a*50+50,0,b*50+50);
                    
		 
                    
		 
                      v3 = new Vektor(a*50,0,b*50+50);
                        
                         
                    p = new Polygon(new Color((int)(Math.random()*16000)),v0);
		
				p.addpoint(v1);
                           p.addpoint(v2);
           p.addpoint(v3);
                  
		eng.addPolygon("name",p);  
		
          }}
                  
                  for (int a = 0; a < 8; a ++){ for (int b = 0; b < 8; b ++){

	
                      Vektor v0,v1,v2,v3;
                    
                     v0 = new Vektor(a*50,b*50,400);
                    
		 
                    v1 = new Vektor(a*50+50,b*50,400);
                           v2 = new Vektor(a*50+50,b*50+50,400);
                    
		 
                    
		 
                      v3 = new Vektor(a*50,b*50+50,400);
                        
                         
                    p = new Polygon(new Color((int)(Math.random()*16000)),v0);
		
				p.addpoint(v1);
                           p.addpoint(v2);
           p.addpoint(v3);
                  
		eng.addPolygon("name",p);  
		
          }}
                  for (int a = 0; a < 8; a ++){ for (int b = 0; b < 8; b ++){

	
                      Vektor v0,v1,v2,v3;
                    
                      v0 = new Vektor(a*50,400,b*50);
                    
		 
                    v1 = new Vektor(a*50+50,400,b*50);
                           v2 = new Vektor(a*50+50,400,b*50+50);
                    
		 
                    
		 
                      v3 = new Vektor(a*50,400,b*50+50);
                        
                         
                    p = new Polygon(new Color((int)(Math.random()*16000)),v0);
		
				p.addpoint(v1);
                           p.addpoint(v2);
           p.addpoint(v3);
                  
		eng.addPolygon("name",p);  
		
          }}
                  
                  eng.transform(402,-201,-201);
                  xpointer = 802;

		
	}
	/**
	 * Picks a centre within 150 units of the cursor offset on y and z; for example, xcursor 20
	 * gives sx between -130 and 169 after the int cast. Five clones of the loaded group g are made
	 * and four of them are altered with setCoord or changeCoord, with g4 cloned from the already
	 * altered g3. Each clone is then moved to x 400 at that centre and added to the engine's b
	 * group list.
	 */
	public void newGegner(){
          int sx,sy;
          sx = (int)(Math.random()*300-150+xcursor);
          sy = (int)(Math.random()*300-150+ycursor);
          
        
	         Group g1 = g.cloneo();     
                    Group g2 = g.cloneo();     
                    Group g3 = g.cloneo();     
                    Group g5 = g.cloneo();     
                    
                    g2.setCoord(3,20);
        
              g3.changeCoord(2,3);
              
                    Group g4 = g3.cloneo();
                    g4.setCoord(2,20);
              
              g5.changeCoord(1,3);
              
              g1.transform(400,sx,sy);
              g2.transform(400,sx,sy);
              g3.transform(400,sx,sy);
              g4.transform(400,sx,sy);
              g5.transform(400,sx,sy);
              eng.addGroupb("g1",g1);
            
                eng.addGroupb("g2",g2);
                eng.addGroupb("g3",g3);
                eng.addGroupb("g4",g4);
                eng.addGroupb("g5",g5);
          
	}
      
      public void run( ){

          // On restart the new thread first stops and joins the old one, so only one loop drives
          // the engine at a time; a loop whose thread is no longer t ends.
          synchronized (this){
          if (joinit && oldt != null){
               joinit = false; running = false; try {oldt.join();} catch (Exception e){}
          }
          running = true;
          }
	// The loop ends when running is cleared, by Escape or setVerloren, or when startnew has
	// replaced t, so a superseded thread stops even before it is joined.
	while (running && t == Thread.currentThread()){
		 // An exception in one tick is printed and the loop goes on with the next tick.
		 try {eng.runcontent(this);
                    
			 Thread.sleep(100);

                    // The whole scene scrolls 5 units toward negative x each tick, about 50 units
                    // per second.
                    eng.transform(-5,0,0);
                    xpointer -=5;
                    // xpointer follows the scroll, so the far end is tracked here without asking
                    // the engine; change is called on every tick while it stays at or below 780.
                    if (xpointer <= 780){
                          eng.change(this);
                    }
                    // This has a chance of 1 in 6 per tick, which is roughly one call every 600
                    // ms.
                    if (Math.random()*6 < 1)eng.newGegner(this);

			}catch(Exception e){System.out.println(e);}


          }
	
}
      /**
       * Adds one 50-long ring at x xpointer..xpointer+50 around the current cursor offset: eight
       * squares on each wall, at z=ycursor-201, y=xcursor-201, z=ycursor+201 and y=xcursor+201.
       * The squares go into the engine's b polygon list. With xpointer 780 and the cursor at 0,
       * the ring covers x 780..830 and xpointer becomes 830.
       */
      public void newReihe(){
              Polygon p = null;

	                      Vektor v0,v1,v2,v3;
                    
                      for (int b = 0; b < 8; b ++){  
                      v0 = new Vektor(xpointer,xcursor+b*50-201,ycursor+0-201);
                    
		 
                    v1 = new Vektor(xpointer+50,xcursor+b*50-201,ycursor+0-201);
                           v2 = new Vektor(xpointer+50,xcursor+b*50+50-201,ycursor+0-201);
                    
		 
                    
		 
                      v3 = new Vektor(xpointer,xcursor+b*50+50-201,ycursor+0-201);
                        
                         
                    p = new Polygon(new Color((int)(Math.random()*16000)),v0);
		
				p.addpoint(v1);
                           p.addpoint(v2);
           p.addpoint(v3);
                  
		eng.addPolygonb("name",p);  
		
                          }
                 
                  for (int b = 0; b < 8; b ++){  
                      v0 = new Vektor(xpointer,xcursor+-201,ycursor+b*50-201);
                    
		 
                    v1 = new Vektor(xpointer+50,xcursor+-201,ycursor+b*50-201);
                           v2 = new Vektor(xpointer+50,xcursor+-201,ycursor+b*50+50-201);
                    
		 
                    
		 
                      v3 = new Vektor(xpointer,xcursor+-201,ycursor+b*50+50-201);
                        
                         
                    p = new Polygon(new Color((int)(Math.random()*16000)),v0);
		
				p.addpoint(v1);
                           p.addpoint(v2);
           p.addpoint(v3);
                  
		eng.addPolygonb("name",p);  
		
                          }
                      for (int b = 0; b < 8; b ++){  
                      v0 = new Vektor(xpointer,xcursor+b*50-201,ycursor+201);
                    
		 
                    v1 = new Vektor(xpointer+50,xcursor+b*50-201,ycursor+201);
                           v2 = new Vektor(xpointer+50,xcursor+b*50+50-201,ycursor+201);
                    
		 
                    
		 
                      v3 = new Vektor(xpointer,xcursor+b*50+50-201,ycursor+201);
                        
                         
                    p = new Polygon(new Color((int)(Math.random()*16000)),v0);
		
				p.addpoint(v1);
                           p.addpoint(v2);
           p.addpoint(v3);
                  
		eng.addPolygonb("name",p);  
		
                          }
                       for (int b = 0; b < 8; b ++){  
                      v0 = new Vektor(xpointer,xcursor+201,ycursor+b*50-201);
                    
		 
                    v1 = new Vektor(xpointer+50,xcursor+201,ycursor+b*50-201);
                           v2 = new Vektor(xpointer+50,xcursor+201,ycursor+b*50+50-201);
                    
		 
                    
		 
                      v3 = new Vektor(xpointer,xcursor+201,ycursor+b*50+50-201);
                        
                         
                    p = new Polygon(new Color((int)(Math.random()*16000)),v0);
		
				p.addpoint(v1);
                           p.addpoint(v2);
           p.addpoint(v3);
                  
		eng.addPolygonb("name",p);  
		
                          }
                  xpointer +=50;
	}

      
	/**
	 * Prunes the engine's b lists in three passes. It removes shots whose centre x is below -100
	 * or above 1000, polygons whose first vertex x is below -100, and groups with an element whose
	 * first vertex x is below -10. The head node of the shot and polygon lists is never removed,
	 * because removal unlinks through the previous node.
	 */
	public void alteweg(){
           EngineDarkwar3D2004.Kugels k = eng.getKugelsb();
           EngineDarkwar3D2004.Kugels oldk = null;
           while (k != null){
                 if (oldk != null && k.k.mitte.x < -100){                    
                   
                        oldk.next = k.next;
                        // Removing the last node moves currentk to the last node still in the
                        // list.
                        if (k.next == null)eng.currentk = oldk;
                   
                    
                 }
     if (oldk != null && k.k.mitte.x > 1000){                   
                   
                        oldk.next = k.next;
                        if (k.next == null)eng.currentk = oldk;
                   
                    
                 }
                 // oldk advances only onto kept nodes or the head, so each removal unlinks from
                 // the same predecessor. For the list A(x 50), B(x -150), C(x 60), B is dropped by
                 // setting A.next to C, and oldk stays at A until C is kept.
                 if (oldk == null || (k.k.mitte.x >= -100 && k.k.mitte.x <= 1000)) oldk = k;
                    k = k.next;
               
               
          }
          EngineDarkwar3D2004.Polygons p = eng.getPolygonsb();
          EngineDarkwar3D2004.Polygons oldp = null;
          
          while (p != null){
               if (p.p.head.data.x < -100){
                   
                        if (oldp != null && p != null){
                            oldp.next = p.next;
                        }
                        // oldp moves onto this node only when it is the head, which stays in the
                        // list, so oldp always names a node still in the list.
                        if (oldp == null) oldp = p;
                    
                     p = p.next;
               }
               else {oldp = p;p = p.next;}
               
               
          }
          
          
           EngineDarkwar3D2004.Groups g = eng.getGroupsb();
           EngineDarkwar3D2004.Groups oldg = null;
           while (g != null){
          
               GElem e = g.g.head,oldel = null;
                      boolean bb = false;
             
               while (e != null){
                     
                    // Elements whose first vertex has passed x -10 are unlinked from the group,
                    // and bb records that the group lost one.
                    if (e.data.head.data.x < -10){
                         bb = true;
                        if (oldel != null && e != null){oldel.next = e.next;}
                         if (oldel == null && e != null && e.next != null) g.g.head = g.g.head.next;
                         if (oldel == null && e != null && e.next == null) g.g.head = null;
                         oldel = e;
                         e = e.next;
                        
                    }
                    
                    else {oldel = e; e = e.next;}
               }
	        // A group that lost any element is dropped from the engine list as a whole. Removing
	        // the head moves eng.headg on and clears currentg once the list is empty; removing the
	        // tail moves currentg back.
	        if (bb && oldg != null){
                       
                            oldg.next = g.next;
                            if (g.next == null) eng.currentg = oldg;
                       
					
				}
				else if (bb)  {eng.headg = eng.headg.next;
                                  if ( eng.headg == null)eng.currentg = null;}
				if (!bb) oldg = g;
				g = g.next;

			
          
                
		
		 }
		
	}
	
	/**
	 * Adds one to the score and returns the new total.
	 */
	public int addPoint(){ return ++points; }
	/**
	 * Marks the game lost and clears running, which ends the loop; Escape then starts a new game.
	 */
	public void setVerloren(){ verloren = true; running = false; }
	/**
	 * The loader reads out2.txt from the working directory, the Application's document base.
	 */
	public URL getDocumentBase(){
		// File("") resolves to the working directory, so this returns its file URL, or null if
		// that cannot be formed.
		try { return new File("").getAbsoluteFile().toURI().toURL(); } catch (Exception e) { return null; }
	}
	
	public static void main(String[] argv){
		Darkwar3D2004Application app = new Darkwar3D2004Application();
	}
     
      public void keyTyped(KeyEvent ev){}
		
		
	/**
	 * Hands the key event to the engine together with this game.
	 */
	public void keyPressed(KeyEvent ev){
		requestFocus();
		eng.process(this,ev);
	}
	
	public void keyReleased(KeyEvent ev){}
     public void process(KeyEvent ev){
         // Escape is handled before the lost check, so it works after a loss; it clears running
         // and restarts through startnew.
         int code = ev.getKeyCode(); if (code == KeyEvent.VK_ESCAPE){running = false; startnew();}
         if (verloren == true) return; 
          // Enter adds a shot of radius 5 in colour 0, named yours, at x 30 on the engine axis;
          // the cursor offset is not added.
          if (code == KeyEvent.VK_ENTER) {Vektor v = new Vektor(30,0,0); Kugel k = new Kugel(v,5,new Color(0)); eng.addKugelb("yours",k);}
           // Each arrow press shifts the b contents by the same 5 units the cursor changes by. The
           // bound check runs before the step, so -195 can still go to -200 but no further.
           if (code == KeyEvent.VK_DOWN && ycursor > -200)                      {eng.transformb(0,0,-5); ycursor -=5;}
           if (code == KeyEvent.VK_UP && ycursor < 200)                     {eng.transformb(0,0,5); ycursor +=5;}
           if (code == KeyEvent.VK_RIGHT && xcursor > -200)                     {eng.transformb(0,-5,0); xcursor -=5;}
           if (code == KeyEvent.VK_LEFT && xcursor < 200)                       {eng.transformb(0,5,0); xcursor +=5;}
                    
      }
}
