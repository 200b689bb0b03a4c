/*
 * Runs a tunnel flight game as a Swing applet. init builds an engine component, loads a group
 * template and a tunnel of coloured tiles, then starts a thread whose loop ticks every 100 ms: it
 * lets the engine run, scrolls the scene 5 units along x and calls the engine's change and
 * newGegner hooks. Arrow keys shift the movable engine content sideways while xcursor and ycursor
 * keep the total offset, so rows built later by newReihe line up with it. alteweg unlinks bullets,
 * tiles and groups that have left the range, and Escape rebuilds all of it through startnew on a
 * new thread.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JApplet;

public class Darkwar3D2004 extends JApplet implements Runnable, KeyListener, Darkwar3D2004Game {
  private static final long serialVersionUID = 6745217686017294682L;
  EngineDarkwar3D2004 eng;
  LoadGroups loa;
  /**
   * xpointer is the x where the next tunnel row starts; addTunnel sets it to 802, the far end of
   * the first tunnel. xcursor and ycursor are the summed key offsets, each kept within ±200.
   */
  double xpointer=402-25, xcursor, ycursor;
  Thread t, oldt;
  Group g;
  int points;
  /**
   * joinit marks a restart whose old thread has not been joined yet; running controls the game
   * loop; verloren blocks game keys until a restart.
   */
  boolean joinit=false,running=true,verloren=false;
  //Init
  public void init() {
    setSize(400,440);
    eng=new EngineDarkwar3D2004();
    loa=new LoadGroups(this);
    // The loaded group is the template that newGegner clones for every enemy.
    g=loa.loadGroup("out2.txt");
    setLayout(null);
    t=new Thread(this);
    add(eng);
    eng.setBounds(0,40,400,400);
    addTunnel(eng);
    setVisible(true);
    setFocusable(true);
    requestFocus();
    addKeyListener(this);
    t.start();
  }
  //Aus Runnable Threads starten
  public void startnew() {
    // Resets score, loss flag and offsets, then swaps in a fresh engine, so no bullets, tiles or
    // groups carry over.
    points=0;
    verloren=false;
    remove(eng);
    xcursor=0;
    ycursor=0;
    eng=new EngineDarkwar3D2004();
    add(eng);
    eng.setBounds(0,40,400,400);
    addTunnel(eng);
    // While a restart is still pending, oldt keeps the thread that has not been joined yet.
    if (!joinit) oldt=t;
    joinit=true;
    t=new Thread(this);
    t.start();
  }
  //Around Tunnel
  public void addTunnel(EngineDarkwar3D2004 eng) {
    // Builds four walls of 8×8 tiles, each 50 units square, in the planes z=0, y=0, z=400 and
    // y=400, so the tunnel runs along x.
    Vektor s[]=null, b[]=null, z[]=null, y[]=null;
    Polygon p[];
    for (int i=0;i<8;i++)
        for (int j=0;j<8;j++) {
          s=new Vektor[]{ new Vektor(i*50,j*50,0), new Vektor(i*50+50,j*50,0),
                          new Vektor(i*50+50,j*50+50,0), new Vektor(i*50,j*50+50,0) };
          // Color(int) reads the value as packed RGB; values below 16000 leave red at 0 and green
          // at most 62, so tiles come out in dark blues and greens.
          p=new Polygon[]{new Polygon( new Color( (int)(Math.random()*16000) ), s[0])};
          p[0].addpoint(s[1]); p[0].addpoint(s[2]); p[0].addpoint(s[3]);
          eng.addPolygon("name",p[0]);
          }
    for (int i=0;i<8;i++)
      for (int j=0;j<8;j++) {
        b=new Vektor[]{ new Vektor(i*50,0,j*50), new Vektor(i*50+50,0,j*50),
                        new Vektor(i*50+50,0,j*50+50), new Vektor(i*50,0,j*50+50) };
        p=new Polygon[]{new Polygon( new Color( (int)(Math.random()*16000) ), b[0])};
        p[0].addpoint(b[1]); p[0].addpoint(b[2]); p[0].addpoint(b[3]);
        eng.addPolygon("name",p[0]);
        }
    for (int i=0;i<8;i++)
      for (int j=0;j<8;j++) {
        z=new Vektor[]{ new Vektor(i*50,j*50,400), new Vektor(i*50+50,j*50,400),
                        new Vektor(i*50+50,j*50+50,400), new Vektor(i*50,j*50+50,400) };
        p=new Polygon[]{new Polygon( new Color( (int)(Math.random()*16000) ), z[0])};
        p[0].addpoint(z[1]); p[0].addpoint(z[2]); p[0].addpoint(z[3]);
        eng.addPolygon("name",p[0]);
        }
    for (int i=0;i<8;i++)
      for (int j=0;j<8;j++) {
        y=new Vektor[]{ new Vektor(i*50,400,j*50), new Vektor(i*50+50,400,j*50),
                        new Vektor(i*50+50,400,j*50+50), new Vektor(i*50,400,j*50+50) };
        p=new Polygon[]{new Polygon( new Color( (int)(Math.random()*16000) ), y[0])};
        p[0].addpoint(y[1]); p[0].addpoint(y[2]); p[0].addpoint(y[3]);
        eng.addPolygon("name",p[0]);
        }
    // Moves the tunnel to x 402..802 and centres its cross-section, from 0..400 to -201..199.
    eng.transform(402,-201,-201);
    xpointer=402+400;
  }
  public void newGegner() {
    // Spawn point is random within 150 units of the current cursor offset, so enemies appear near
    // where the player is looking.
    int x=(int)(Math.random()*300-150+xcursor); int y=(int)(Math.random()*300-150+ycursor);
    Group g1=g.cloneo(); Group g2=g.cloneo(); Group g3=g.cloneo(); Group g4;
    Group g5=g.cloneo();
    // The five clones differ only by the coordinate calls below; g4 is cloned from g3 after its
    // changeCoord, so it keeps that change.
    g2.setCoord(3,20.0);
    g3.changeCoord(2,3);
    g4=g3.cloneo(); g4.setCoord(2,20.0);
    g5.changeCoord(1,3);
    // Every clone gets the same shift of 400 along x plus the random sideways offset.
    g1.transform(400,x,y);
    g2.transform(400,x,y);
    g3.transform(400,x,y);
    g4.transform(400,x,y);
    g5.transform(400,x,y);
    eng.addGroupb("g1",g1); eng.addGroupb("g2",g2); eng.addGroupb("g3",g3); eng.addGroupb("g4",g4); eng.addGroupb("g5",g5);
  }
  ////Thread
  public void run() {
    // A restart thread first stops the previous loop by clearing running, then joins it, so two
    // loops never drive the same fields at once. running is set true again only after the join
    // returns, and a loop whose thread is no longer t ends.
    synchronized (this) {
      if (joinit && oldt!=null) {
        joinit=false;
        running=false;
        try { oldt.join(); } catch (Exception e) {}
      }
      running=true;
    }
    // Each tick moves the scene 5 units toward the viewer and xpointer with it; once the tunnel
    // end comes within 780, eng.change is called. Exceptions are printed and the loop goes on with
    // the next tick.
    while (running && t==Thread.currentThread()) try {
        eng.runcontent(this);
        Thread.sleep(100);
        eng.transform(-5,0,0);
        xpointer-=5;
        if (xpointer<=780) {
          eng.change(this);
        }
        // Roughly one tick in six, about every 600 ms, triggers an enemy spawn.
        if (Math.random()*6<1) eng.newGegner(this);
      } catch (Exception e) { System.out.println(e); }
  }
  public void newReihe() {
    // Adds one ring of 32 tiles, 50 units deep, starting at xpointer. Adding xcursor and ycursor
    // puts the ring where the already shifted content is. Example: after two Up presses ycursor is
    // 10, so the bottom wall is placed at z = -191.
    Vektor v1,v2,v3,v4,v5,v6,v7,v8,v9,v10,v11,v12,v13,v14,v15,v16;
    Polygon p1,p2,p3,p4;
    for (int j=0;j<8;j++) {
      v1= new Vektor(xpointer,xcursor+j*50-201,ycursor+0-201);
      v2= new Vektor(xpointer+50,xcursor+j*50-201,ycursor+0-201);
      v3= new Vektor(xpointer+50,xcursor+j*50+50-201,ycursor+0-201);
      v4= new Vektor(xpointer,xcursor+j*50+50-201,ycursor+0-201);
      p1=new Polygon(new Color((int)(Math.random()*16000)),v1);
      p1.addpoint(v2); p1.addpoint(v3); p1.addpoint(v4);
      eng.addPolygonb("name",p1);
      }
    for (int j=0;j<8;j++) {
      v5= new Vektor(xpointer,xcursor+-201,ycursor+j*50-201);
      v6= new Vektor(xpointer+50,xcursor+-201,ycursor+j*50-201);
      v7= new Vektor(xpointer+50,xcursor+-201,ycursor+j*50+50-201);
      v8= new Vektor(xpointer,xcursor+-201,ycursor+j*50+50-201);
      p2=new Polygon(new Color((int)(Math.random()*16000)),v5);
      p2.addpoint(v6); p2.addpoint(v7); p2.addpoint(v8);
      eng.addPolygonb("name",p2);
      }
      for (int j=0;j<8;j++) {
        v9= new Vektor(xpointer,xcursor+j*50-201,ycursor+201);
        v10= new Vektor(xpointer+50,xcursor+j*50-201,ycursor+201);
        v11= new Vektor(xpointer+50,xcursor+j*50+50-201,ycursor+201);
        v12= new Vektor(xpointer,xcursor+j*50+50-201,ycursor+201);
        p3=new Polygon(new Color((int)(Math.random()*16000)),v9);
        p3.addpoint(v10); p3.addpoint(v11); p3.addpoint(v12);
        eng.addPolygonb("name",p3);
        }
      for (int j=0;j<8;j++) {
        v13= new Vektor(xpointer,xcursor+201,ycursor+j*50-201);
        v14= new Vektor(xpointer+50,xcursor+201,ycursor+j*50-201);
        v15= new Vektor(xpointer+50,xcursor+201,ycursor+j*50+50-201);
        v16= new Vektor(xpointer,xcursor+201,ycursor+j*50+50-201);
        p4=new Polygon(new Color((int)(Math.random()*16000)),v13);
        p4.addpoint(v14); p4.addpoint(v15); p4.addpoint(v16);
        eng.addPolygonb("name",p4);
        }
    // Moves the tunnel end past the new ring, so the next call builds directly behind it.
    xpointer+=50;
  }
  public void alteweg() { EngineDarkwar3D2004.Kugels kp,kt; //Kugel entfernen
    // Drops bullets whose centre x is below -100 or above 1000; the head bullet is never removed.
    // When the removed bullet was last, eng.currentk moves back to its predecessor.
    kp=eng.getKugelsb(); kt=null;
    while (kp!=null) {
      if (kt!=null && kp.k.mitte.x<-100) {
        kt.next=kp.next;
        if (kp.next==null) eng.currentk=kt;}
      if (kt!=null && kp.k.mitte.x>1000) {
        kt.next=kp.next;
        if (kp.next==null) eng.currentk=kt;
      }
      // kt moves forward only over kept bullets, so it is always the node before kp.
      if (kt==null || (kp.k.mitte.x>=-100 && kp.k.mitte.x<=1000)) kt=kp;
      kp=kp.next;
    }//Polygon entfernen
    EngineDarkwar3D2004.Polygons pp,pt;
    pp=eng.getPolygonsb(); pt=null;
    while (pp!=null) {
      // Tiles are judged by their first vertex only.
      if (pp.p.head.data.x<-100) {
        // pt moves onto this node only when it is the head, which stays in the list, so pt
        // always names a node still in the list.
        if (pt!=null) pt.next=pp.next;
        else pt=pp;
        pp=pp.next;
      }else{
        pt=pp;
        pp=pp.next;
      }
    }//Group entfernen
    EngineDarkwar3D2004.Groups gp,gt; GElem ge,get; boolean delete;
    gp=eng.getGroupsb(); gt=null;
    // A group is removed as a whole once any element's first vertex has x below -10; such elements
    // are unlinked from the group too.
    while (gp!=null) {//Elemente einer Gruppe betrachten
      ge=gp.g.head; get=null; delete=false;
      while (ge!=null) {
        if (ge.data.head.data.x<-10) {
          delete=true;
          if (get!=null && ge!=null) get.next=ge.next; //Allgemeines Entfernen des Elements
          if (get==null && ge!=null && ge.next!=null) gp.g.head=gp.g.head.next; //Spezialfall 1,2 Entfernen des 1 Elements
          if (get==null && ge!=null && ge.next==null) gp.g.head=null; //Spezialfall 1,2 Entfernen des alleinigen Elements
          get=ge; ge=ge.next;
        }else{
          get=ge; ge=ge.next;
        }
      }
      // A removed tail makes gt the new eng.currentg. If no kept group comes before it, the
      // removed group is the engine head, so headg advances.
      if (delete && gt!=null) {
        gt.next=gp.next;
        if (gp.next==null) eng.currentg=gt;
      }else
        if (delete) {
          eng.headg=eng.headg.next;
          if (eng.headg==null) eng.currentg=null;
        }
      if (delete==false) gt=gp;
      gp=gp.next;
    }
  }
  /**
   * Pre-increment, so the first point returns 1.
   */
  public int addPoint() { return ++points; }
  /**
   * Clearing running ends the game loop after its current tick, and verloren keeps process from
   * taking game keys until Escape.
   */
  public void setVerloren() { verloren=true; running=false; }
  ////Main
  public static void main(String args[]) {
    Darkwar3D2004 dark3d=new Darkwar3D2004();
  }
  //KeyControl
  public void keyTyped(KeyEvent e) { }
  public void keyPressed(KeyEvent e) {
    requestFocus();
    eng.process(this,e);
    }
  public void keyReleased(KeyEvent e) { }
  public void process(KeyEvent e) {
    // These values match the KeyEvent codes for the arrow keys, Enter and Escape.
    final int upV    = 38; final int downV  = 40; final int rightV = 39;
    final int leftV  = 37; final int enterV = 10;
    final int escapeV= 27;
    int key; key=e.getKeyCode();
    if (key==escapeV || key==escapeV) {
      // Clearing running first makes the old loop stop while startnew's new thread waits to join
      // it.
      running=false;
      startnew();
    }
    if (verloren) return;
    if (key==enterV) {//Kugel schiessen
      // Each bullet starts at (30,0,0), in front of the viewer, with size 5 and black colour.
      Vektor v=new Vektor(30,0,0);
      Kugel k=new Kugel(v,5,new Color(0));
      eng.addKugelb("yours",k);
    }
    // Each arrow press shifts the movable content 5 units one way and the cursor 5 units the
    // other, within ±200. Example: Right moves content by +5 in y... rather, by -5 in y, and
    // xcursor drops by 5.
    if (key==downV && ycursor>-200) { //Cursor
      eng.transformb(0,0,-5);
      ycursor-=5;
    }
    if (key==upV && ycursor<200) {
      eng.transformb(0,0,5);
      ycursor+=5;
    }
    if (key==rightV && xcursor>-200) {
      eng.transformb(0,-5,0);
      xcursor-=5;
    }
    if (key==leftV && xcursor<200) {
      eng.transformb(0,5,0);
      xcursor+=5;
    }
  }
} //Darkwar3D2004
