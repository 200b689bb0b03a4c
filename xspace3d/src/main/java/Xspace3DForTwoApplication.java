/*
 * Runs a two-player spaceflight game in one Swing window that holds two 400x400 canvases side by
 * side, each showing an offscreen render of one shared engine scene from a different camera.
 * Player one flies the free module `current` with the arrow codes, and player two flies the head
 * `base` of a linked station list with letter codes. A background thread first waits for a
 * keyboard mapper and loads textures and geometry. It then loops about every 100 ms: move both,
 * test `current` against every station element for crashes and docking, rebuild the cameras and
 * labels, apply the last key, and render each view in turn. Nearly all state is static and shared
 * between the Swing key callback, the render thread and the static helpers. Docking appends a new
 * element to the list and spawns a fresh `current`.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Random;

import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Screen3D;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Spaceflight simulator -- 3D for 2 players with flat fixed windows.
 * Java Version
 * <br><br>Description:<br>
 * 3 dimensional free floating multiplayer arcade spaceflight simulation
 * for two players in two parallel windows of fixed size.
 */

public class Xspace3DForTwoApplication extends JFrame implements Runnable, KeyListener
{

 /* Run Thread */
 Thread t;
 /**
  * Static reference to the one window instance, set in the constructor; `getImage` and `reinit`
  * reach the frame through it.
  */
 static Xspace3DForTwoApplication app;

 /* window dimensions and other variables */
 static int winW,winH;
 /**
  * Half of pi, so `mpin/90.0` is pi/180, which is the one-degree step that every `drehmal*` method
  * turns by.
  */
 static double mpin=Math.PI/2;
 /**
  * Scratch matrix and output vector shared by every call to `rotate`, so a caller must copy
  * `result` before the next `rotate` call overwrites it.
  */
 static double [] [] drehmat=new double[3][3];
 static double [] result=new double[3];

 /**
  * Steering mode for player one: 0 makes the arrow codes turn the camera basis, and 1 makes them
  * fire `current`'s thrusters; space toggles it. `mode2` does the same for player two with the D
  * code.
  */
 static int mode=1;
 static int mode2=1;
 static int xpos=0;
 static int ypos=0;
 static int zpos=0; 
 static int crash=0;
 /**
  * Player one's orthonormal camera basis: drift is the viewing direction (start +y), up starts at
  * +z and right starts at +x. The `drehmal*` methods rotate two of the three vectors about the
  * third, which keeps them orthonormal up to rounding.
  */
 static double xdrift=0.0;
 static double ydrift=1.0;
 static double zdrift=0.0;
 static double upxd=0.0;
 static double upyd=0.0;
 static double upzd=1.0;
 static double rightxd=1.0;
 static double rightyd=0.0;
 static double rightzd=0.0;

 /**
  * Player two's copy of position and basis, with the same starting vectors; its position is
  * overwritten from `base` in `changeLookAt2`.
  */
 static int xpos2=1000;
 static int ypos2=0;
 static int zpos2=0; 
 static double xdrift2=0.0;
 static double ydrift2=1.0;
 static double zdrift2=0.0;
 static double upxd2=0.0;
 static double upyd2=0.0;
 static double upzd2=1.0;
 static double rightxd2=1.0;
 static double rightyd2=0.0;
 static double rightzd2=0.0;
 /**
  * Camera parameters handed to `eng.setCam` as three triples: [0..2] is the ship position pushed
  * out along drift by the distance, [3..5] is the ship position and [6..8] is the up vector.
  * `flightb` belongs to player one and `flightc` to player two.
  */
 static double [ ] flightb=new double[9];
 static double [ ] flightc=new double[9];
 static double wx=Math.PI/2;
 static double wy=-Math.PI/2;
 static int para=0;
 static int stars=0;
 /**
  * These hold AWT key codes (38 up, 40 down, 37 left, 39 right), and the names pair them
  * differently, so `special` is best read by value.
  */
 static int GLUT_KEY_DOWN=38;
 static int GLUT_KEY_UP=40;
 static int GLUT_KEY_RIGHT=37;
 static int GLUT_KEY_LEFT=39;
 /**
  * Largest x, y and z at which a module has been attached on the positive side; `fly` spawns each
  * new free module at `smaxx+600`, `smaxy`, `smaxz` so that it starts beyond the grown station.
  */
 static double smaxx=400.0;
 static double smaxy=400;
 static double smaxz=400.0;

 /**
  * Set to 1 by `fly` when a dock happened during the current scan, which triggers the spawn of a
  * new `current` at its end.
  */
 static int newcurrent=0;

 /* free floating game variables */
 static int distance=1000;
 /**
  * Camera offset along player two's drift. The F and V codes change it in steps of 10, and it only
  * decreases while above 10, so from 1000 it bottoms out at 10.
  */
 static int distance2=1000;
 /**
  * Singly linked station list running from `base` to `end` through `next`; `fly` appends docked
  * modules at `end`. `base` is also the ship player two steers.
  */
 static StationElem base=null;
 static StationElem end=null;
 /**
  * The free-flying module that player one steers; it is not in the list, and it is replaced after
  * each successful dock.
  */
 static StationElem current=null;
 /* module num */
 static int modules=1;

 /* The 2D textures in the 3D space */
 static String [] files;
 /**
  * Parallel to `files`: `glt[i]` is the image loaded from `files[i]`. Geometry looks textures up
  * through `getindex`, so `files` must be filled before any ship is built.
  */
 static Image [ ] glt;

 /**
  * Scratch 3x5 augmented system for the intersection tests. Columns 0..2 hold the unknowns'
  * coefficients, column 3 holds an extra edge vector that is eliminated along with them, and
  * column 4 holds the right-hand side.
  */
 static double [ ] [ ] ebenen=new double[3][5];

 static Random rand;
 static boolean running=true;
 static JLabel la;
 static JLabel la2;

 /**
  * Key remapper, null until `run` creates it; while it is null or its `applyb` is false, keys pass
  * through unchanged.
  */
 KeyboardMapperSwing km = null;

 /**
  * One engine serves both views; `run` resets its camera before each of the two offscreen renders.
  */
 static EngineXspace3DForTwo eng;
 static XCanvasXspace3DForTwo canvas;
 static XCanvasXspace3DForTwo canvas2;

 private static final long serialVersionUID = -8027109116387612381L;

 // constructor
 public Xspace3DForTwoApplication()
 {
  // `pack` is followed by an explicit `setSize` and a null layout, so every child below is placed
  // by absolute bounds: labels in the top 40 pixels and the two canvases side by side underneath.
  super("Astro Solutions Xspace3D for two");
  pack();

  app=this;

  // 800 wide for two 400-pixel canvases, and 460 high for the 40-pixel label strip plus the
  // 400-pixel canvases and some frame margin.
  setSize(800,460);
  setLayout(null);

  /* default window size */
  winW=800;
  winH=400;

  la=new JLabel("Xspace3D Applet");
  add(la);
  la.setBounds(10,5,380,27);

  la2=new JLabel("For Two");
  add(la2);
  la2.setBounds(410,5,380,27);

  // The engine and both canvases must exist before the thread starts, because `run` dereferences
  // `canvas`, `canvas2` and `eng` immediately.
  eng=new EngineXspace3DForTwo();
  canvas=new XCanvasXspace3DForTwo(400,400);
  add(canvas);
  canvas.setBounds(0,40,400,400);
  canvas2=new XCanvasXspace3DForTwo(400,400);
  add(canvas2);
  canvas2.setBounds(400,40,400,400);

  setVisible(true);
  this.setFocusable(true);
  requestFocus();
  addKeyListener(this);
  setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

  // Starts the game loop in `run` on its own thread, so the constructor returns while the loop
  // keeps going.
  t=new Thread(this);
  t.start();
 }

 // rebuilds engine and canvases and restarts the thread
 public void doublecons()
 {
  // Recreates the engine and canvases and re-adds the labels that `reinit` removed, then starts a
  // new game thread; the labels themselves are reused, so `reinit` must run first or `add` would
  // find them still attached.
  eng=new EngineXspace3DForTwo();
  add(la);
  add(la2);
  canvas=new XCanvasXspace3DForTwo(400,400);
  add(canvas);
  canvas.setBounds(0,40,400,400);
  canvas2=new XCanvasXspace3DForTwo(400,400);
  add(canvas2);
  canvas2.setBounds(400,40,400,400);

  setVisible(true);
  this.setFocusable(true);
  requestFocus();

  t=new Thread(this);
  t.start();
 }
 // main method is entrance
 public static void main(String[] args)
 {
  new Xspace3DForTwoApplication();
 }

 // keyboard input
 public void keyTyped(KeyEvent ke) {}

 public void keyPressed(KeyEvent ke)
 {
  // Keeps the frame focused so that later key events keep arriving at this listener rather than at
  // a canvas.
  requestFocus();

   int key=ke.getKeyCode();
   // When the mapper is active, the physical code is translated into the game's code; a result of
   // 0 is dropped on the next line.
   if(km!=null && km.applyb)
     key=km.getKeyCode(key);
   // Only the latest key is stored; `run` reads one code per frame through `eng.getKeyCode`, so
   // presses between frames overwrite each other.
   if(key!= 0 && eng!=null)
     eng.keycode=key;
 }

 public void keyReleased(KeyEvent ke) {}

 /**
  * Restores player one's state, the station list, the textures and the collision scratch to their
  * start values, and detaches labels, canvases and engine from the frame. Player two's fields
  * (`xpos2`, the `*2` basis vectors, `mode2`, `distance2`, `flightc`) keep their values.
  */
 public static void reinit() {
  mode=1;
  crash=0;
  xpos=0;
  ypos=0;
  zpos=0; 
  xdrift=0.0;
  ydrift=1.0;
  zdrift=0.0;
  upxd=0.0;
  upyd=0.0;
  upzd=1.0;
  rightxd=1.0;
  rightyd=0.0;
  rightzd=0.0;
  flightb=new double[9];
  wx=Math.PI/2;
  wy=-Math.PI/2;
  para=0;
  stars=0;
  smaxx=400.0;
  smaxy=400;
  smaxz=400.0;
  newcurrent=0;
  distance=1000;
  modules=1;   
  base=null;
  end=null;
  current=null;
  files=null;
  glt=null;
  ebenen=new double[3][5];
  running=true;
  // `app` must already be set by the constructor, otherwise these calls throw
  // NullPointerException.
  app.remove(la);
  app.remove(la2);
  eng=null;
  app.remove(canvas);
  app.remove(canvas2);
 }

 public void destroy()
 {
  // Hands engine teardown to `eng.remo`; this throws if `reinit` has already set `eng` to null.
  eng.remo();  	
 }

 public static Image getImage(String name)
 {
  try
  {
    // Returns null if the toolkit throws; `run` stores that null straight into `glt`.
    return app.getToolkit().getImage(name);
  }
  catch (Exception e)
  {
   return null;
  }
 }

 public static InputStream getInputStream(String name)
 {
  try
  {
    // Opens the path relative to the working directory; a failure prints the stack trace and
    // returns null, so callers must check for null.
    return new FileInputStream(name);
  }
  catch (Exception e)
  {
   e.printStackTrace(System.out);
   return null;
  }
 }

 // loads textures for objects in 3D space
 static void getImages() {
  // Despite its name, this method only fills the texture name table, allocates `glt` and creates
  // the first two modules; the images themselves are loaded afterwards by `run`.
  rand=new Random(System.currentTimeMillis());

  files=new String[12];
  glt=new Image[12];

  files[0]=new String("door.gif");
  files[1]=new String("doorside.gif");
  files[2]=new String("side.gif");
  files[3]=new String("lab.gif");
  files[4]=new String("box.gif");
  files[5]=new String("box2.gif");
  files[6]=new String("solar.gif");
  files[7]=new String("craftside.gif");
  files[8]=new String("nospeed.gif");
  files[9]=new String("speed.gif");
  files[10]=new String("halfspeed.gif");
  files[11]=new String("doublespeed.gif");

  // The station starts as a single element of random type 1..5 (second argument 2), so `base` and
  // `end` are the same node with no successor.
  base=new StationElem(rando(),2);
  end=base;
  end.next=null;
  // Player one's first module sits at (1000,600,800), away from the base at its default position.
  current=new StationElem(rando(),1);
  current.basex=1000;
  current.basey=600;
  current.basez=800;
 }


 // keyboard
 static void glutKeyboard(int key) 
 {

  // Each branch of this first chain matches a distinct code, so one key does at most one of: quit,
  // toggle either mode, forward thrust for either ship, or change either camera distance.
  if (key==27) running=false;
  else
  if (key==32) {
   if (mode==0) mode=1;
   else mode=0;
  }
  else
  if (key==68) {
   if (mode2==0) mode2=1;
   else mode2=0;
  }  
  else
  if (key==10 || key==13)
  {
    // Enter (code 10 or 13) thrusts `current` forward and A (65) thrusts `base` forward, whatever
    // the modes are.
    if(current!=null)
      current.forward();
  } 
  else
  if (key==65) {
   if(base!=null)
     base.forward();
  } 
  else 
  if (key==521) distance+=10 ;
  else
  if (key==45) 
  {
   // The minus code lowers player one's distance only while it is above 10, so starting from 1000
   // in steps of 10 it stops at 10 and never reaches 0.
   if (distance>10) distance-=10;
  }  
  else 
  if (key==70) distance2+=10 ;
  else
  if (key==86) 
  {
   if (distance2>10) distance2-=10;
  } 

  // Player two's letter codes mean turning in mode2 0 and thrusters in mode2 1. This chain is
  // separate from the one above, but none of its codes appear there, so at most one branch in
  // total acts on a key.
  if (key==89 && mode2==0) {
    drehmalrechts2();
    canvas2.rotLeft2(-0.03490658503988659);
    changeLookAt2();
  }
  else
  if (key==67 && mode2==0) {
    drehmallinks2();
    canvas2.rotLeft2(0.03490658503988659);
    changeLookAt2();
  }
  else
  if (key==88 && mode2==0) {
    drehmalunten2();
    canvas2.rotUp2(-0.03490658503988659);
    changeLookAt2();
  }
  else
  if (key==83 && mode2==0) {
    drehmaloben2();
    canvas2.rotUp2(0.03490658503988659);
    changeLookAt2();
  }
  else
  if (key==83 && mode2==1) {
   if (base!=null) base.up();
  }
  else
  if (key==88 && mode2==1) {
   if (base!=null) base.down();
  }
  else
  if (key==89 && mode2==1) {
   if (base!=null) base.right();
  }
  else
  if (key==67 && mode2==1) {
   if (base!=null) base.left();
  }
 }

 // special keys
 static void special(int key) 
 {
  // In mode 0 each arrow code turns player one's basis by one degree, spins the canvas's own view
  // by a fixed angle with a matching sign, and then rebuilds `flightb` from the new basis.
  if (key==GLUT_KEY_RIGHT && mode==0) {
    drehmalrechts();
    canvas.rotLeft2(-0.03490658503988659);
    changeLookAt();
  }
  else
  if (key==GLUT_KEY_LEFT && mode==0) {
    drehmallinks();
    canvas.rotLeft2(0.03490658503988659);
    changeLookAt();
  }
  else
  if (key==GLUT_KEY_UP && mode==0) {
    drehmalunten();
    canvas.rotUp2(-0.03490658503988659);
    changeLookAt();
  }
  else
  if (key==GLUT_KEY_DOWN && mode==0) {
    drehmaloben();
    canvas.rotUp2(0.03490658503988659);    
    changeLookAt();
  }
  else
  if (key==GLUT_KEY_DOWN && mode==1) {
   // In mode 1 the same codes fire `current`'s thrusters instead; the code held in `GLUT_KEY_DOWN`
   // calls `up`, just as it calls `drehmaloben` in mode 0.
   if (current!=null) current.up();
  }
  else
  if (key==GLUT_KEY_UP && mode==1) {
   if (current!=null) current.down();
  }
  else
  if (key==GLUT_KEY_RIGHT && mode==1) {
   if (current!=null) current.right();
  }
  else
  if (key==GLUT_KEY_LEFT && mode==1) {
   if (current!=null) current.left();
  }
 }   

 // 3D rotation matrix
 static void rotate(double x,double y,double z,double angle,double v1,double v2,double v3)
 { 
  // Rotates (v1,v2,v3) about axis (x,y,z) by `angle` and writes the rotated vector to `result`.
  // The axis is normalised first, so a zero-length axis gives NaN everywhere.
  double lx=Math.sqrt(x*x+y*y+z*z); // length of axis vector
  double x2, y2, z2;  
  x/=lx; 
  y/=lx;
  z/=lx;
  // Axis-angle matrix. Its off-diagonal signs make it the transpose of the right-hand-rule matrix:
  // for axis (0,0,1), angle pi/180 and v=(0,1,0), the result is (sin, cos, 0) ≈ (0.01745, 0.99985,
  // 0), a turn from +y toward +x.
  drehmat[0][0]=1.0-(y*y+z*z)*(1.0-Math.cos(angle)); // rotation matrix from axis and angle
  drehmat[0][1]=x*y*(1.0-Math.cos(angle))+z*Math.sin(angle);
  drehmat[0][2]=x*z*(1.0-Math.cos(angle))-y*Math.sin(angle);
  drehmat[1][0]=x*y*(1.0-Math.cos(angle))-z*Math.sin(angle);
  drehmat[1][1]=1.0-(x*x+z*z)*(1.0-Math.cos(angle));
  drehmat[1][2]=y*z*(1.0-Math.cos(angle))+x*Math.sin(angle);  
  drehmat[2][0]=x*z*(1.0-Math.cos(angle))+y*Math.sin(angle);
  drehmat[2][1]=y*z*(1.0-Math.cos(angle))-x*Math.sin(angle);
  drehmat[2][2]=1.0-(x*x+y*y)*(1.0-Math.cos(angle));

  // Matrix times column vector. Reading v1..v3 as separate parameters lets a caller pass the
  // vector being replaced, because `result` is written only after all three sums exist.
  x2=v1*drehmat[0][0]+v2*drehmat[0][1]+v3*drehmat[0][2];
  y2=v1*drehmat[1][0]+v2*drehmat[1][1]+v3*drehmat[1][2];
  z2=v1*drehmat[2][0]+v2*drehmat[2][1]+v3*drehmat[2][2];
  result[0]=x2;
  result[1]=y2;
  result[2]=z2;
 }

 // rotate one degree turn right
 static void drehmalrechts()
 {
  // Yaw: drift and right both turn one degree about the up vector, and up stays fixed. Each result
  // is copied out before the second call reuses `result`.
  rotate(upxd,upyd,upzd,mpin/90.0,xdrift,ydrift,zdrift);
  xdrift=result[0]; 
  ydrift=result[1];
  zdrift=result[2];
  // Rotates right by the same angle about the unchanged up vector, which keeps right perpendicular
  // to the new drift.
  rotate(upxd,upyd,upzd,mpin/90.0,rightxd,rightyd,rightzd);
  rightxd=result[0]; 
  rightyd=result[1];
  rightzd=result[2];
 }

 // rotate one degree turn left
 static void drehmallinks()
 {
  rotate(upxd,upyd,upzd,-mpin/90.0,xdrift,ydrift,zdrift);
  xdrift=result[0]; 
  ydrift=result[1];
  zdrift=result[2];
  rotate(upxd,upyd,upzd,-mpin/90.0,rightxd,rightyd,rightzd);
  rightxd=result[0]; 
  rightyd=result[1];
  rightzd=result[2];
 }

 // rotate one degree turn down
 static void drehmalunten()
 {
  // Pitch: drift and up turn one degree about the right vector, and right stays fixed. The `*oben`
  // variants use the negative angle.
  rotate(rightxd,rightyd,rightzd,mpin/90.0,xdrift,ydrift,zdrift);
  xdrift=result[0]; 
  ydrift=result[1];
  zdrift=result[2];
  rotate(rightxd,rightyd,rightzd,mpin/90.0,upxd,upyd,upzd);
  upxd=result[0]; 
  upyd=result[1];
  upzd=result[2];
 }

 // rotate one degree turn up
 static void drehmaloben()
 {
  rotate(rightxd,rightyd,rightzd,-mpin/90.0,xdrift,ydrift,zdrift);
  xdrift=result[0]; 
  ydrift=result[1];
  zdrift=result[2];
  rotate(rightxd,rightyd,rightzd,-mpin/90.0,upxd,upyd,upzd);
  upxd=result[0]; 
  upyd=result[1];
  upzd=result[2];
 }

 // rotate one degree turn right
 static void drehmalrechts2()
 {
  // These four `*2` methods repeat the yaw and pitch steps on player two's basis, with the same
  // signs and the same one-degree step.
  rotate(upxd2,upyd2,upzd2,mpin/90.0,xdrift2,ydrift2,zdrift2);
  xdrift2=result[0]; 
  ydrift2=result[1];
  zdrift2=result[2];
  rotate(upxd2,upyd2,upzd2,mpin/90.0,rightxd2,rightyd2,rightzd2);
  rightxd2=result[0]; 
  rightyd2=result[1];
  rightzd2=result[2];
 }

 // rotate one degree turn left
 static void drehmallinks2()
 {
  rotate(upxd2,upyd2,upzd2,-mpin/90.0,xdrift2,ydrift2,zdrift2);
  xdrift2=result[0]; 
  ydrift2=result[1];
  zdrift2=result[2];
  rotate(upxd2,upyd2,upzd2,-mpin/90.0,rightxd2,rightyd2,rightzd2);
  rightxd2=result[0]; 
  rightyd2=result[1];
  rightzd2=result[2];
 }

 // rotate one degree turn down
 static void drehmalunten2()
 {
  rotate(rightxd2,rightyd2,rightzd2,mpin/90.0,xdrift2,ydrift2,zdrift2);
  xdrift2=result[0]; 
  ydrift2=result[1];
  zdrift2=result[2];
  rotate(rightxd2,rightyd2,rightzd2,mpin/90.0,upxd2,upyd2,upzd2);
  upxd2=result[0]; 
  upyd2=result[1];
  upzd2=result[2];
 }

 // rotate one degree turn up
 static void drehmaloben2()
 {
  rotate(rightxd2,rightyd2,rightzd2,-mpin/90.0,xdrift2,ydrift2,zdrift2);
  xdrift2=result[0]; 
  ydrift2=result[1];
  zdrift2=result[2];
  rotate(rightxd2,rightyd2,rightzd2,-mpin/90.0,upxd2,upyd2,upzd2);
  upxd2=result[0]; 
  upyd2=result[1];
  upzd2=result[2];
 }

 // swap two lines for triangle intersection judging
 static void change(int a,int b)
 {
  // Swaps rows a and b of `ebenen`, all five columns, so that `solve` can bring a nonzero pivot to
  // the diagonal.
  double tem0=ebenen[a][0];
  double tem1=ebenen[a][1];
  double tem2=ebenen[a][2];
  double tem3=ebenen[a][3];
  double tem4=ebenen[a][4];    
  for(int i=0;i<5;i++) ebenen[a][i]=ebenen[b][i];
  ebenen[b][0]=tem0;
  ebenen[b][1]=tem1;
  ebenen[b][2]=tem2;
  ebenen[b][3]=tem3;
  ebenen[b][4]=tem4; 
 }

 // Gaussian forward elimination for triangle intersection judging
 static void solve()
 {
  // Forward elimination over columns 0..2, carrying columns 3 and 4 along, which leaves `ebenen`
  // upper triangular for the back substitution in the `schnitt*` methods. There is no back
  // substitution here.
  int a,b,next; 
  double div,pmr;
  para=0; 
  for(a=0;a<=2 && para==0;a++)
  {
    next=a;
    while(next<3 && ebenen[next][a]==0.0) next++;
    // No row from the diagonal down has a nonzero entry in this column, so the three coefficient
    // vectors are linearly dependent; `para` becomes 1 and the loop condition stops the
    // elimination.
    if (next==3) para=1;
    else
    {
     // Zero tests are exact, so a pivot of 1e-300 is accepted while only an exact 0.0 forces a
     // swap.
     if (next!=a) change(a,next);
     for(b=a+1;b<3;b++)
     {
      if (ebenen[b][a]!=0.0)
      {
       pmr=ebenen[b][a];
       // Subtracts `div` times the pivot row from row b, starting at column a, which zeroes
       // `ebenen[b][a]`; columns 3 and 4 change the same way, so the carried edge and the
       // right-hand side stay consistent.
       div=pmr/ebenen[a][a];      
       for(int i=a;i<5;i++)
       {
        ebenen[b][i]-=div*ebenen[a][i];
       }
      }
     }
    } 
  }
 }

 // Independent triangle intersection judging
 static int schnitttt(double ax,double ay,double az,double bx,double by,double bz,double cx,double cy,double cz,double dx,double dy,double dz,
                      double ex,double ey,double ez,double fx,double fy,double fz)
 {
  double a,b,c;
  // Sets up a·B + b·C − c·E = D − A, where the first triangle is A + a·B + b·C and the probed
  // segment is D + c·E. B, C, E and F are edge vectors, not points.
  ebenen[0][4]=dx-ax; 
  ebenen[1][4]=dy-ay;
  ebenen[2][4]=dz-az;
  ebenen[0][0]=bx;
  ebenen[1][0]=by;
  ebenen[2][0]=bz;
  ebenen[0][1]=cx;
  ebenen[1][1]=cy;
  ebenen[2][1]=cz;
  // Column 2 holds the segment direction E, negated; column 3 holds F, negated, which the
  // elimination carries along but this triangle test never reads.
  ebenen[0][2]=-ex;
  ebenen[1][2]=-ey;
  ebenen[2][2]=-ez;
  ebenen[0][3]=-fx;
  ebenen[1][3]=-fy;
  ebenen[2][3]=-fz;   
  
  // When `para` is 1, B, C and E are coplanar or degenerate and the method returns 0 without
  // trying the second edge.
  solve();

  if (para==0)
  {
   // Back substitution on the triangular system, bottom row first: c, then b, then a.
   c=ebenen[2][4]/ebenen[2][2];
   b=(ebenen[1][4]-c*ebenen[1][2])/ebenen[1][1];
   a=(ebenen[0][4]-c*ebenen[0][2]-b*ebenen[0][1])/ebenen[0][0];
   if (a>=0.0 && a<=1.0)
   {
    if (b>=0.0 && b<=1.0)
    {
     // A hit needs the point to lie inside the first triangle (a, b ≥ 0 and a+b ≤ 1) and on the
     // segment (0 ≤ c ≤ 1). For example, a=0.3, b=0.3 and c=0.5 is a hit, while a=0.6, b=0.6 fails
     // a+b.
     if ((c>=0.0 && c<=1.0) && (a+b<=1.0))
     {
      return 1; 
     }
    }
   }

   // second try with the other two edges swapped
   ebenen[0][4]=dx-ax; 
   ebenen[1][4]=dy-ay;
   ebenen[2][4]=dz-az;
   ebenen[0][0]=bx;
   ebenen[1][0]=by;
   ebenen[2][0]=bz;
   ebenen[0][1]=cx;
   ebenen[1][1]=cy;
   ebenen[2][1]=cz;
   // Second edge: the same system with F in the unknown column, so the segment D + c·F is tested
   // against the same triangle.
   ebenen[0][2]=-fx;
   ebenen[1][2]=-fy;
   ebenen[2][2]=-fz;
   ebenen[0][3]=-ex;
   ebenen[1][3]=-ey;
   ebenen[2][3]=-ez;     
   solve();
   // Here the result of `solve` is used without checking `para` again.
   c=ebenen[2][4]/ebenen[2][2];
   b=(ebenen[1][4]-c*ebenen[1][2])/ebenen[1][1];
   a=(ebenen[0][4]-c*ebenen[0][2]-b*ebenen[0][1])/ebenen[0][0];
   if (a>=0.0 && a<=1.0)
   {
    if (b>=0.0 && b<=1.0)
    {
     if ((c>=0.0 && c<=1.0) && (a+b<=1.0))
     { 
      return 1; 
     }
    }
   }  
   return 0;    
  }
  return 0;
 }

 // Independent quad and quad intersection judging
 static int schnittqq(double ax,double ay,double az,double bx,double by,double bz,double cx,double cy,double cz,double dx,double dy,double dz,
                      double ex,double ey,double ez,double fx,double fy,double fz)
 {
  // Same system as `schnitttt`, but the first shape is the parallelogram A + a·B + b·C with both a
  // and b in [0,1], and all four sides of the second parallelogram D, E, F are probed.
  double a,b,c; 

  ebenen[0][4]=dx-ax; 
  ebenen[1][4]=dy-ay;
  ebenen[2][4]=dz-az;
  ebenen[0][0]=bx;
  ebenen[1][0]=by;
  ebenen[2][0]=bz;
  ebenen[0][1]=cx;
  ebenen[1][1]=cy;
  ebenen[2][1]=cz;
  ebenen[0][2]=-ex;
  ebenen[1][2]=-ey;
  ebenen[2][2]=-ez;
  ebenen[0][3]=-fx;
  ebenen[1][3]=-fy;
  ebenen[2][3]=-fz;   
  
  solve();
  if (para==0)
  {
   // First side: D + c·E.
   c=ebenen[2][4]/ebenen[2][2];
   b=(ebenen[1][4]-c*ebenen[1][2])/ebenen[1][1];
   a=(ebenen[0][4]-c*ebenen[0][2]-b*ebenen[0][1])/ebenen[0][0];
   if (a>=0.0 && a<=1.0)
   {
    if (b>=0.0 && b<=1.0)
    {
     if (c>=0.0 && c<=1.0)
     {
      return 1; 
     }
    }
   }
   // Subtracting column 3 (which holds −F) from the right-hand side solves A + a·B + b·C = D + F +
   // c·E, the side opposite D + c·E, and it reuses the same elimination.
   c=(ebenen[2][4]-ebenen[2][3])/ebenen[2][2];
   b=(ebenen[1][4]-ebenen[1][3]-c*ebenen[1][2])/ebenen[1][1];
   a=(ebenen[0][4]-ebenen[0][3]-c*ebenen[0][2]-b*ebenen[0][1])/ebenen[0][0];
   if (a>=0.0 && a<=1.0)
   {
    if (b>=0.0 && b<=1.0)
    {
     if (c>=0.0 && c<=1.0)
     {
      return 1; 
     }
    }
   }

   // second try with the other two edges swapped
   ebenen[0][4]=dx-ax; 
   ebenen[1][4]=dy-ay;
   ebenen[2][4]=dz-az;
   ebenen[0][0]=bx;
   ebenen[1][0]=by;
   ebenen[2][0]=bz;
   ebenen[0][1]=cx;
   ebenen[1][1]=cy;
   ebenen[2][1]=cz;
   // With E and F swapped, the two remaining sides are tested: D + c·F here and D + E + c·F below.
   ebenen[0][2]=-fx;
   ebenen[1][2]=-fy;
   ebenen[2][2]=-fz;
   ebenen[0][3]=-ex;
   ebenen[1][3]=-ey;
   ebenen[2][3]=-ez;     
   solve();
   c=ebenen[2][4]/ebenen[2][2];
   b=(ebenen[1][4]-c*ebenen[1][2])/ebenen[1][1];
   a=(ebenen[0][4]-c*ebenen[0][2]-b*ebenen[0][1])/ebenen[0][0];
   if (a>=0.0 && a<=1.0)
   {
    if (b>=0.0 && b<=1.0)
    {
     if (c>=0.0 && c<=1.0)
     {
      return 1; 
     }
    }
   }
   // Opposite side D + E + c·F, obtained by the same column-3 subtraction, since column 3 now
   // holds −E.
   c=(ebenen[2][4]-ebenen[2][3])/ebenen[2][2];
   b=(ebenen[1][4]-ebenen[1][3]-c*ebenen[1][2])/ebenen[1][1];
   a=(ebenen[0][4]-ebenen[0][3]-c*ebenen[0][2]-b*ebenen[0][1])/ebenen[0][0];
   if (a>=0.0 && a<=1.0)
   {
    if (b>=0.0 && b<=1.0)
    {
     if (c>=0.0 && c<=1.0)
     {
      return 1; 
     }
    }
   }
   return 0;
  }
  else
  {
   return 0;
  }
 }

 // Independent triangle and quad intersection judging
 static int schnitttq(double ax,double ay,double az,double bx,double by,double bz,double cx,double cy,double cz,double dx,double dy,double dz,
                      double ex,double ey,double ez,double fx,double fy,double fz)
 {
  // First shape is the triangle A + a·B + b·C (a+b ≤ 1), and the four sides of the parallelogram
  // D, E, F are probed against it, in the same order as `schnittqq`.
  double a,b,c; 
  ebenen[0][4]=dx-ax; 
  ebenen[1][4]=dy-ay;
  ebenen[2][4]=dz-az;
  ebenen[0][0]=bx;
  ebenen[1][0]=by;
  ebenen[2][0]=bz;
  ebenen[0][1]=cx;
  ebenen[1][1]=cy;
  ebenen[2][1]=cz;
  ebenen[0][2]=-ex;
  ebenen[1][2]=-ey;
  ebenen[2][2]=-ez;
  ebenen[0][3]=-fx;
  ebenen[1][3]=-fy;
  ebenen[2][3]=-fz; 
 
  solve();
  if (para==0)
  {
   c=ebenen[2][4]/ebenen[2][2];
   b=(ebenen[1][4]-c*ebenen[1][2])/ebenen[1][1];
   a=(ebenen[0][4]-c*ebenen[0][2]-b*ebenen[0][1])/ebenen[0][0];

   if (a>=0.0 && a<=1.0)
   {
    if (b>=0.0 && b<=1.0)
    {
     // Side D + c·E.
     if ((c>=0.0 && c<=1.0) && (a+b<=1.0))
     {
      return 1; 
     }
    }
   }
   // Side D + F + c·E, by subtracting column 3 (−F) from the right-hand side.
   c=(ebenen[2][4]-ebenen[2][3])/ebenen[2][2];
   b=(ebenen[1][4]-ebenen[1][3]-c*ebenen[1][2])/ebenen[1][1];
   a=(ebenen[0][4]-ebenen[0][3]-c*ebenen[0][2]-b*ebenen[0][1])/ebenen[0][0];
   if (a>=0.0 && a<=1.0)
   {
    if (b>=0.0 && b<=1.0)
    {
     if ((c>=0.0 && c<=1.0) && (a+b<=1.0))
     {
      return 1; 
     }
    }
   }

   // second try with the other two edges swapped
   ebenen[0][4]=dx-ax; 
   ebenen[1][4]=dy-ay;
   ebenen[2][4]=dz-az;
   ebenen[0][0]=bx;
   ebenen[1][0]=by;
   ebenen[2][0]=bz;
   ebenen[0][1]=cx;
   ebenen[1][1]=cy;
   ebenen[2][1]=cz;
   // With E and F swapped, the sides D + c·F and D + E + c·F follow.
   ebenen[0][2]=-fx;
   ebenen[1][2]=-fy;
   ebenen[2][2]=-fz;
   ebenen[0][3]=-ex;
   ebenen[1][3]=-ey;
   ebenen[2][3]=-ez; 
         
   solve();

   c=ebenen[2][4]/ebenen[2][2];
   b=(ebenen[1][4]-c*ebenen[1][2])/ebenen[1][1];
   a=(ebenen[0][4]-c*ebenen[0][2]-b*ebenen[0][1])/ebenen[0][0];
   if (a>=0.0 && a<=1.0)
   {
    if (b>=0.0 && b<=1.0)
    {
     if ((c>=0.0 && c<=1.0) && (a+b<=1.0))
     {
      return 1; 
     }
    }
   }
   c=(ebenen[2][4]-ebenen[2][3])/ebenen[2][2];
   b=(ebenen[1][4]-ebenen[1][3]-c*ebenen[1][2])/ebenen[1][1];
   a=(ebenen[0][4]-ebenen[0][3]-c*ebenen[0][2]-b*ebenen[0][1])/ebenen[0][0];
   if (a>=0.0 && a<=1.0)
   {
    if (b>=0.0 && b<=1.0)
    {
     if ((c>=0.0 && c<=1.0) && (a+b<=1.0))
     {
      return 1; 
     }
    }
   }
   return 0;
  }
  else
  {
   return 0;
  }
 }

 /**
  * Linear search of the twelve texture names that `getImages` sets; it needs `files` to be filled,
  * and a name outside the table gives −1.
  */
 public static int getindex(String name)
 {
  for(int i=0;i<12;i++)
  {
   if (files[i].equals(name)) return i;
  }
  return -1;
 }

 /**
  * Builds geometry for any list element or `current` that has none yet, then swaps which of the
  * six thruster variants of each ship sits in view.
  */
 public static void buildworld()
 {
  // Every `elem` starts out null, so modules newly appended by `fly` get their geometry here on
  // the next frame.
  for(StationElem s=base;s!=null;s=s.next) if (s.elem==null) createspaceship(s);
  if (current!=null && current.elem==null) createspaceship(current);

  // Thrust for current spaceship
  if (current!=null && current.elem!=null)
   {
   // `curcraft` is the variant shown now. b picks the new one from the flags, in priority order
   // forward 1, up 2, down 3, left 4, right 5, or 0 when none is set.
   int a=current.curcraft;
   int b=0;

   if (current.forwardflag>0) b=1;
   else
   if (current.upflag>0) b=2;
   else
   if (current.downflag>0) b=3;
   else
   if (current.leftflag>0) b=4;
   else
   if (current.rightflag>0) b=5;

   // Variants 2..6 start 30000 below the ship in y. Switching shifts the outgoing group by −30000
   // and the incoming one by +30000; for example, a=0 and b=1 lowers `craft1` and brings `craft2`
   // to the ship's height.
   if (a!=b)
   {
    if (a==0)
    {
     current.craft1.transform(0.0f,-30000.0f,0.0f);
    }
    else
    if (a==1)
    {
     current.craft2.transform(0.0f,-30000.0f,0.0f);
    }
    else
    if (a==2)
    {
     current.craft3.transform(0.0f,-30000.0f,0.0f);
    }
    else
    if (a==3)
    {
     current.craft4.transform(0.0f,-30000.0f,0.0f);
    }
    else
    if (a==4)
    {
     current.craft5.transform(0.0f,-30000.0f,0.0f);
    }
    else
    if (a==5)
    {
     current.craft6.transform(0.0f,-30000.0f,0.0f);
    }

    if (b==0)
    {
     current.craft1.transform(0.0f,30000.0f,0.0f);
    }
    else
    if (b==1)
    {
     current.craft2.transform(0.0f,30000.0f,0.0f);
    }
    else
    if (b==2)
    {
     current.craft3.transform(0.0f,30000.0f,0.0f);
    }
    else
    if (b==3)
    {
     current.craft4.transform(0.0f,30000.0f,0.0f);
    }
    else
    if (b==4)
    {
     current.craft5.transform(0.0f,30000.0f,0.0f);
    }
    else
    if (b==5)
    {
     current.craft6.transform(0.0f,30000.0f,0.0f);
    }
    // Recording b means the swap happens once per change, not once per frame.
    current.curcraft=b;
   }
  }

  // Thrust for base spaceship
 if (base!=null && base.elem!=null)
  {
   // Same variant switch for `base`; it dereferences `base.craft1..6`, which `createspaceship`
   // sets only when the element has craft triangles.
   int a=base.curcraft;
   int b=0;

   if (base.forwardflag>0) b=1;
   else
   if (base.upflag>0) b=2;
   else
   if (base.downflag>0) b=3;
   else
   if (base.leftflag>0) b=4;
   else
   if (base.rightflag>0) b=5;

   if (a!=b)
   {
    if (a==0)
    {
     base.craft1.transform(0.0f,-30000.0f,0.0f);
    }
    else
    if (a==1)
    {
     base.craft2.transform(0.0f,-30000.0f,0.0f);
    }
    else
    if (a==2)
    {
     base.craft3.transform(0.0f,-30000.0f,0.0f);
    }
    else
    if (a==3)
    {
     base.craft4.transform(0.0f,-30000.0f,0.0f);
    }
    else
    if (a==4)
    {
     base.craft5.transform(0.0f,-30000.0f,0.0f);
    }
    else
    if (a==5)
    {
     base.craft6.transform(0.0f,-30000.0f,0.0f);
    }

    if (b==0)
    {
     base.craft1.transform(0.0f,30000.0f,0.0f);
    }
    else
    if (b==1)
    {
     base.craft2.transform(0.0f,30000.0f,0.0f);
    }
    else
    if (b==2)
    {
     base.craft3.transform(0.0f,30000.0f,0.0f);
    }
    else
    if (b==3)
    {
     base.craft4.transform(0.0f,30000.0f,0.0f);
    }
    else
    if (b==4)
    {
     base.craft5.transform(0.0f,30000.0f,0.0f);
    }
    else
    if (b==5)
    {
     base.craft6.transform(0.0f,30000.0f,0.0f);
    }
    base.curcraft=b;
   }
  }
 }
    /**
     * Turns a module's vertex arrays into engine groups. `g` holds the hull, built from `tris`
     * triangles and `quads` quads, and h1..h6 are six textured copies of the `trisc` craft
     * triangles, one per thruster state.
     */
    public static void createspaceship(StationElem s)
    {
     // The offsets are 0, so each vertex is used exactly as stored; the module's position is
     // applied afterwards by `transform`.
     double cx=0.0;
     double cy=0.0;
     double cz=0.0;
    	Group g=new Group();
     Group h1=new Group();
     Group h2=new Group();
     Group h3=new Group();
     Group h4=new Group();
     Group h5=new Group();
     Group h6=new Group();

     boolean b=true;

     // `vectorsa` stores 9 doubles per triangle (three vertices of x,y,z); triangle i, vertex k,
     // axis n is at i*9+k*3+n.
     for(int i=0;i<s.tris;i++)
     {
      int j=getindex(s.pnamesa[i]);
      // Vertices are narrowed to float for `Vektor`.
      Vektor p1=new Vektor((float)(cx+s.vectorsa[i*9+0*3+0]),(float)(cy+s.vectorsa[i*9+0*3+1]),(float)(cz+s.vectorsa[i*9+0*3+2]));
      Vektor p2=new Vektor((float)(cx+s.vectorsa[i*9+1*3+0]),(float)(cy+s.vectorsa[i*9+1*3+1]),(float)(cz+s.vectorsa[i*9+1*3+2]));
      Vektor p3=new Vektor((float)(cx+s.vectorsa[i*9+2*3+0]),(float)(cy+s.vectorsa[i*9+2*3+1]),(float)(cz+s.vectorsa[i*9+2*3+2]));
      g.add(new Polygon(p1,p2,p3,glt[j]));
     }

     // Craft triangles 0..7 always carry this texture in all six variants; only triangles 8 and
     // above differ between variants.
     int it=getindex("craftside.gif");

     for(int i=0;i<s.trisc;i++)
     {
      int it1=getindex("nospeed.gif");

      Vektor p1=new Vektor((float)(cx+s.vectorsc[i*9+0*3+0]),(float)(cy+s.vectorsc[i*9+0*3+1]),(float)(cz+s.vectorsc[i*9+0*3+2]));
      Vektor p2=new Vektor((float)(cx+s.vectorsc[i*9+1*3+0]),(float)(cy+s.vectorsc[i*9+1*3+1]),(float)(cz+s.vectorsc[i*9+1*3+2]));
      Vektor p3=new Vektor((float)(cx+s.vectorsc[i*9+2*3+0]),(float)(cy+s.vectorsc[i*9+2*3+1]),(float)(cz+s.vectorsc[i*9+2*3+2]));

      Polygon p=null;

      // Variant 1 (no thrust): every triangle from 8 on uses the idle texture.
      if (i<8) p=new Polygon(p1,p2,p3,glt[it]);
      else p=new Polygon(p1,p2,p3,glt[it1]); 

      h1.add(p);  
      // `b` becomes false only when `trisc` > 0, which lets the craft groups be attached below
      // only for modules that have craft geometry.
      b=false;
     }
      
     for(int i=0;i<s.trisc;i++)
     {
      int it1=getindex("speed.gif");

      Vektor p1=new Vektor((float)(cx+s.vectorsc[i*9+0*3+0]),(float)(cy+s.vectorsc[i*9+0*3+1]),(float)(cz+s.vectorsc[i*9+0*3+2]));
      Vektor p2=new Vektor((float)(cx+s.vectorsc[i*9+1*3+0]),(float)(cy+s.vectorsc[i*9+1*3+1]),(float)(cz+s.vectorsc[i*9+1*3+2]));
      Vektor p3=new Vektor((float)(cx+s.vectorsc[i*9+2*3+0]),(float)(cy+s.vectorsc[i*9+2*3+1]),(float)(cz+s.vectorsc[i*9+2*3+2]));

      Polygon p=null;

      // Variant 2 (forward): every triangle from 8 on uses the full-thrust texture.
      if (i<8) p=new Polygon(p1,p2,p3,glt[it]);
      else p=new Polygon(p1,p2,p3,glt[it1]); 

        h2.add(p);
     }

     for(int i=0;i<s.trisc;i++)
     {
      int it1=getindex("halfspeed.gif");
      int it2=getindex("nospeed.gif");

      Vektor p1=new Vektor((float)(cx+s.vectorsc[i*9+0*3+0]),(float)(cy+s.vectorsc[i*9+0*3+1]),(float)(cz+s.vectorsc[i*9+0*3+2]));
      Vektor p2=new Vektor((float)(cx+s.vectorsc[i*9+1*3+0]),(float)(cy+s.vectorsc[i*9+1*3+1]),(float)(cz+s.vectorsc[i*9+1*3+2]));
      Vektor p3=new Vektor((float)(cx+s.vectorsc[i*9+2*3+0]),(float)(cy+s.vectorsc[i*9+2*3+1]),(float)(cz+s.vectorsc[i*9+2*3+2]));

      Polygon p=null;

      // Variant 3 lights only triangle 10; variants 4, 5 and 6 below light triangles 14, 8 and 12
      // in the same way, and the rest stay idle.
      if (i<8) p=new Polygon(p1,p2,p3,glt[it]);
      else
      if (i==10) p=new Polygon(p1,p2,p3,glt[it1]);
      else p=new Polygon(p1,p2,p3,glt[it2]);    

      h3.add(p);  
     }

     for(int i=0;i<s.trisc;i++)
     {
      int it1=getindex("halfspeed.gif");
      int it2=getindex("nospeed.gif");

      Vektor p1=new Vektor((float)(cx+s.vectorsc[i*9+0*3+0]),(float)(cy+s.vectorsc[i*9+0*3+1]),(float)(cz+s.vectorsc[i*9+0*3+2]));
      Vektor p2=new Vektor((float)(cx+s.vectorsc[i*9+1*3+0]),(float)(cy+s.vectorsc[i*9+1*3+1]),(float)(cz+s.vectorsc[i*9+1*3+2]));
      Vektor p3=new Vektor((float)(cx+s.vectorsc[i*9+2*3+0]),(float)(cy+s.vectorsc[i*9+2*3+1]),(float)(cz+s.vectorsc[i*9+2*3+2]));

      Polygon p=null;

      // Variant 4 lights only triangle 14 with the half-thrust texture.
      if (i<8) p=new Polygon(p1,p2,p3,glt[it]);
      else
      if (i==14) p=new Polygon(p1,p2,p3,glt[it1]);
      else p=new Polygon(p1,p2,p3,glt[it2]);    

      h4.add(p);   
     }

     for(int i=0;i<s.trisc;i++)
     {
      int it1=getindex("halfspeed.gif");
      int it2=getindex("nospeed.gif");

      Vektor p1=new Vektor((float)(cx+s.vectorsc[i*9+0*3+0]),(float)(cy+s.vectorsc[i*9+0*3+1]),(float)(cz+s.vectorsc[i*9+0*3+2]));
      Vektor p2=new Vektor((float)(cx+s.vectorsc[i*9+1*3+0]),(float)(cy+s.vectorsc[i*9+1*3+1]),(float)(cz+s.vectorsc[i*9+1*3+2]));
      Vektor p3=new Vektor((float)(cx+s.vectorsc[i*9+2*3+0]),(float)(cy+s.vectorsc[i*9+2*3+1]),(float)(cz+s.vectorsc[i*9+2*3+2]));

      Polygon p=null;

      // Variant 5 lights only triangle 8.
      if (i<8) p=new Polygon(p1,p2,p3,glt[it]);
      else
      if (i==8) p=new Polygon(p1,p2,p3,glt[it1]);
      else p=new Polygon(p1,p2,p3,glt[it2]);    

      h5.add(p); 
     }

     for(int i=0;i<s.trisc;i++)
     {
      int it1=getindex("halfspeed.gif");
      int it2=getindex("nospeed.gif");

      Vektor p1=new Vektor((float)(cx+s.vectorsc[i*9+0*3+0]),(float)(cy+s.vectorsc[i*9+0*3+1]),(float)(cz+s.vectorsc[i*9+0*3+2]));
      Vektor p2=new Vektor((float)(cx+s.vectorsc[i*9+1*3+0]),(float)(cy+s.vectorsc[i*9+1*3+1]),(float)(cz+s.vectorsc[i*9+1*3+2]));
      Vektor p3=new Vektor((float)(cx+s.vectorsc[i*9+2*3+0]),(float)(cy+s.vectorsc[i*9+2*3+1]),(float)(cz+s.vectorsc[i*9+2*3+2]));

      Polygon p=null;

      // Variant 6 lights only triangle 12.
      if (i<8) p=new Polygon(p1,p2,p3,glt[it]);
      else
      if (i==12) p=new Polygon(p1,p2,p3,glt[it1]);
      else p=new Polygon(p1,p2,p3,glt[it2]);    

      h6.add(p); 
     }

     // `vectorsb` stores 12 doubles per quad (four vertices); each quad takes its texture from
     // `pnamesb`.
     for(int i=0;i<s.quads;i++)
     {
      int j=getindex(s.pnamesb[i]);

      Vektor p1=new Vektor((float)(cx+s.vectorsb[i*12+0*3+0]),(float)(cy+s.vectorsb[i*12+0*3+1]),(float)(cz+s.vectorsb[i*12+0*3+2]));
      Vektor p2=new Vektor((float)(cx+s.vectorsb[i*12+1*3+0]),(float)(cy+s.vectorsb[i*12+1*3+1]),(float)(cz+s.vectorsb[i*12+1*3+2]));
      Vektor p3=new Vektor((float)(cx+s.vectorsb[i*12+2*3+0]),(float)(cy+s.vectorsb[i*12+2*3+1]),(float)(cz+s.vectorsb[i*12+2*3+2]));
      Vektor p4=new Vektor((float)(cx+s.vectorsb[i*12+3*3+0]),(float)(cy+s.vectorsb[i*12+3*3+1]),(float)(cz+s.vectorsb[i*12+3*3+2]));

      g.add(new Polygon(p1,p2,p3,p4,glt[j]));
     }

     // Craft groups are built and attached once: `craft1` must be null and the module must have
     // craft triangles.
     if (s.craft1==null && b==false)
     {
      h1.transform((float)s.basex,(float)s.basey,(float)s.basez);
      // Only the idle variant h1 is placed at the ship position; the other five are placed 30000
      // lower in y, which `buildworld` undoes for whichever variant becomes active.
      h2.transform((float)s.basex,(float)s.basey-30000.0f,(float)s.basez +0);
      h3.transform((float)s.basex,(float)s.basey-30000.0f,(float)s.basez +0);
      h4.transform((float)s.basex,(float)s.basey-30000.0f,(float)s.basez +0);
      h5.transform((float)s.basex,(float)s.basey-30000.0f,(float)s.basez +0);
      h6.transform((float)s.basex,(float)s.basey-30000.0f,(float)s.basez +0);
      s.craft1=h1;
      s.craft2=h2;
      s.craft3=h3;
      s.craft4=h4;
      s.craft5=h5;
      s.craft6=h6;
      eng.add(h1);
      eng.add(h2);
      eng.add(h3);
      eng.add(h4);
      eng.add(h5);
      eng.add(h6);
     }

     // The hull is attached only when the module has none, so repeated calls from `buildworld` add
     // nothing twice.
     if (s.elem==null)
     {
      g.transform((float)s.basex,(float)s.basey,(float)s.basez);
      s.elem=g;

      eng.add(g);
     }
    }

  // setting look at position
  public static void changeLookAt()
  {
   // Follows player one's module; when `current` is null, the last stored position is used. The
   // position is truncated to int.
   if (current!=null)
   {
    xpos=(int)current.basex;
    ypos=(int)current.basey;
    zpos=(int)current.basez;
   }
   // First triple: position plus drift times distance. With position (1000,600,800), drift (0,1,0)
   // and distance 1000, this gives (1000,1600,800).
   flightb[0]=xpos+xdrift*distance;
   flightb[1]=ypos+ydrift*distance;
   flightb[2]=zpos+zdrift*distance;
   flightb[3]=xpos;
   flightb[4]=ypos;
   flightb[5]=zpos;
   flightb[6]=upxd;
   flightb[7]=upyd;
   flightb[8]=upzd;
  }

  // setting look at position
  public static void changeLookAt2()
  {
   // Same as `changeLookAt`, for player two, following `base` with `distance2`.
   if (base!=null)
   {
    xpos2=(int)base.basex;
    ypos2=(int)base.basey;
    zpos2=(int)base.basez;
   }
   // Written into `flightc`, which `run` passes to `setCam` before rendering the right canvas.
   flightc[0]=xpos2+xdrift2*distance2;
   flightc[1]=ypos2+ydrift2*distance2;
   flightc[2]=zpos2+zdrift2*distance2;
   flightc[3]=xpos2;
   flightc[4]=ypos2;
   flightc[5]=zpos2;
   flightc[6]=upxd2;
   flightc[7]=upyd2;
   flightc[8]=upzd2;
  }  
  
  // shows positions and drift of both ships in the labels
  public static void glutDisplay() {
   // `s1` becomes the left label and `s2` the right one.
   String s1="";
   String s2="";

    // After a crash, neither position is shown; the left label is set to an empty string and the
    // right one shows " Crash!".
    if (crash==0)
    {
     s1+=" pos: ("+xpos+","+ypos+","+zpos+")";
     if (current!=null)
     {
      // Drift is the negated value of `getLmx`/`y`/`z`, cut to two decimals as text. For example,
      // "-0.123456" has '.' at index 2, and 5 < 9, so it becomes "-0.12".
      s2=""+-current.getLmx();
      int a=s2.indexOf(".");
      int b=s2.indexOf("E");
      int c=s2.length();
      // Any value Java prints in scientific notation (it contains 'E', such as "1.0E-5") is shown
      // as 0.
      if (b>=0) s2="0";
      else if (a>=0 && a+3<c) s2=s2.substring(0,a+3);
      s1+=" drift: ("+s2;
      s2=""+-current.getLmy();
      a=s2.indexOf(".");
      b=s2.indexOf("E");
      c=s2.length();
      if (b>=0) s2="0";
      else if (a>=0 && a+3<c) s2=s2.substring(0,a+3);
      s1+=","+s2;
      s2=""+-current.getLmz();
      a=s2.indexOf(".");
      b=s2.indexOf("E");
      c=s2.length();
      if (b>=0) s2="0";
      else if (a>=0 && a+3<c) s2=s2.substring(0,a+3);
      s1+=","+s2+")";
     }

     s2="";
     // `s2` is reused for the right label here, after serving as scratch for the left one.
     s2+=" pos: ("+xpos2+","+ypos2+","+zpos2+")";
     if (base!=null)
     {
      String x=""+-base.getLmx();
      int a=x.indexOf(".");
      int b=x.indexOf("E");
      int c=x.length();
      if (b>=0) x="0";
      else if (a>=0 && a+3<c) x=x.substring(0,a+3);
      s2+=" drift: ("+x;
      x=""+-base.getLmy();
      a=x.indexOf(".");
      b=x.indexOf("E");
      c=x.length();
      if (b>=0) x="0";
      else if (a>=0 && a+3<c) x=x.substring(0,a+3);
      s2+=","+x;
      x=""+-base.getLmz();
      a=x.indexOf(".");
      b=x.indexOf("E");
      c=x.length();
      if (b>=0) x="0";
      else if (a>=0 && a+3<c) x=x.substring(0,a+3);
      s2+=","+x+")";
     }
    }
    else
    {
     // `s1` stays empty, so the "Crash!" that `fly` put in the left label is replaced with an
     // empty string here.
     s2+=" Crash!";    
    }

    la.setText(s1);
    la2.setText(s2);
  }

  public void run()
  {
    // wait for keyboard mapping
   if (km==null)
   {
    // Canvases are hidden and the mapper takes the left canvas's area until the user closes it;
    // `km` is null only on the first pass.
    canvas.setVisible(false);
    canvas2.setVisible(false);
    km = new KeyboardMapperSwing();   
    add(km);
    km.setBounds(0,40,400,400);
    km.setVisible(true);
    // wait for close of keyboard mapper
    while(!km.closed)
    {
     // Polls `km.closed` every 100 ms on this thread; an interrupted sleep is ignored and polling
     // goes on.
     try                            
     {
      Thread.sleep(100);
     }
     catch (Exception e) {}
    }
    canvas.setVisible(true);
    canvas2.setVisible(true);
   }

  // This must precede the next line, because it allocates `files` and `glt` and creates `base` and
  // `current`.
  getImages();

  // Texture loading happens before `buildworld`, because `createspaceship` reads `glt` when it
  // builds polygons.
  for(int i=0;i<12;i++) glt[i]=getImage(files[i]);

  // First build, so that both ships exist in the engine before the screen is sized and the loop
  // begins.
  buildworld();	

   // Screen size in pixels is the full 800x400 window area, while the physical size values are
   // arbitrary scale settings.
   Screen3D s3d = eng.getScreen3D();
   s3d.setSize(winW, winH);
   /* this can be adjusted */
   s3d.setPhysicalScreenWidth(0.8);
   s3d.setPhysicalScreenHeight(0.6);

  // Per frame: build missing geometry, wait 100 ms, move and collide, update cameras and labels,
  // read one key, then render left and right. An exception anywhere is printed and the loop goes
  // on to the next frame.
  while(running)
  {
  try
  {
    // Runs every frame, so modules appended during the last `fly` get geometry and thruster
    // variant changes take effect.
    buildworld();

   // The 100 ms sleep plus the two renders set the frame rate; each `fly` call is one simulation
   // step.
   Thread.sleep(100);


  // fly
   fly();

  // look at
   changeLookAt();
   changeLookAt2();

  // output positions to the labels
   glutDisplay();

   // Local `wx` shadows the static field. atan(x/y) plus pi when y < 0 extends the heading beyond
   // ±pi/2; for drift (0,−1,0) it gives pi. A ydrift of 0 makes the quotient ±Infinity (atan
   // ±pi/2), and NaN if xdrift is also 0.
   double wx=Math.atan(xdrift/ydrift);
   if (ydrift<0) wx+=Math.PI;
   canvas.alphax=wx;
   // Same quadrant rule for the vertical angle, using z over y.
   canvas.betax=Math.atan(zdrift/ydrift);
   if (ydrift<0) canvas.betax+=Math.PI;

   // update eng parameters
   eng.setCam(new Vektor2(flightb[0],flightb[1],flightb[2]),new Vektor2(flightb[3],flightb[4],flightb[5]),new Vektor2(flightb[6],flightb[7],flightb[8]));
    // get keyboard input
    int i = eng.getKeyCode();
    // Escape ends the loop and hands off to `InitThread`; any other code, including none, leads to
    // rendering.
    if(i != KeyEvent.VK_ESCAPE)
    {
     // steering only while not crashed
     if(crash==0)
     {
      // Both handlers get the same code. Their code sets do not overlap (37–40 vs. letters, space,
      // Enter, +, −), and after a crash neither is called, so both players lose control.
      special(i);
      glutKeyboard(i);
     }
    // render output
    ImageComponent2D buf = new ImageComponent2D(
      ImageComponent2D.FORMAT_RGBA, new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB));
     // A fresh 400x400 RGBA buffer is made per view per frame. Render and wait must finish before
     // the buffer is read, because the same engine is re-aimed for the right view next.
     eng.setOffScreenBuffer(buf);
     eng.renderOffScreenBuffer();
     eng.waitForOffScreenRendering();
     // The canvas gets the finished image and repaints; its own rotation state (`alphax`, `betax`)
     // was set just before.
     canvas.img2=eng.getOffScreenBuffer().getImage();
     canvas.repaint();

     // Heading and pitch for player two, by the same quadrant rule, computed from the `*2` drift.
     wx=Math.atan(xdrift2/ydrift2);
     if (ydrift2<0) wx+=Math.PI;
     canvas2.alphax=wx;
     canvas2.betax=Math.atan(zdrift2/ydrift2);
     if (ydrift2<0) canvas2.betax+=Math.PI;

     // update eng parameters
     eng.setCam(new Vektor2(flightc[0],flightc[1],flightc[2]),new Vektor2(flightc[3],flightc[4],flightc[5]),new Vektor2(flightc[6],flightc[7],flightc[8]));
     // Second render with player two's camera from `flightc`, into its own buffer.
     ImageComponent2D buf2 = new ImageComponent2D(
       ImageComponent2D.FORMAT_RGBA, new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB));
     eng.setOffScreenBuffer(buf2);
     eng.renderOffScreenBuffer();
     eng.waitForOffScreenRendering();
     canvas2.img2=eng.getOffScreenBuffer().getImage();
     canvas2.repaint();
    }
   else
   {
    // Stops this loop after the current iteration and passes the window to `InitThread`.
    running=false;
    new InitThread(app);
   }
   } 
   catch (Exception e) {
    // Errors such as a failed render are printed to standard output without stopping the loop.
    e.printStackTrace(System.out);
   }
  } 
 }


 static int rando()
 {
  // Math.random() is in [0,1), so r is 0..4 and the result is a module type from 1 to 5.
  int r=(int)(Math.random()*5);
  if (r<0) r=-r;
  return r+1;
 }

 static int conv(int a)
 {
  // Maps 1→3, 2→2, 3→1 and anything else to 0; `fly` uses it to store a quarter-turn count from
  // the docking code.
  if (a==2) return 2;
  if (a==1) return 3;
  if (a==3) return 1;
  return 0;
 }

 static void fly()
 {
   // One simulation step: move both ships, test `current` against each list element for collisions
   // and docking, and spawn a new `current` if it docked.
   newcurrent=0;
   // Stop marker for the scan: after a dock it points to the newly appended element, so the new
   // module is not itself checked against `current` in the same step.
   StationElem end2=null;
   // `base` moves before the scan, so collisions use both ships' updated positions.
   if (base!=null) base.moveround();
   if (current!=null)
   {
    current.moveround();
    StationElem s=base;
    // Vertex arrays are relative to each module's base point, so every vertex gets that point
    // added and every edge is a difference of two raw vertices.
    double cx=current.basex;
    double cy=current.basey;
    double cz=current.basez;

    // Collisions only set `crash` and the label. The scan goes on to the docking check for every
    // element either way.
    while(s!=null && s!=end2)
    {
     double cx2=s.basex;
     double cy2=s.basey;
     double cz2=s.basez; 
     for(int i=0;i<current.tris;i++)
     {
      for(int j=0;j<s.tris;j++)
      {
       // Current's triangle against the element's triangle: A = vertex 0 + position, B and C =
       // edges to vertices 1 and 2; the same pattern, with the element's offset, gives D, E and F.
       if (schnitttt(current.vectorsa[i*9+0]+cx,current.vectorsa[i*9+1]+cy,current.vectorsa[i*9+2]+cz,current.vectorsa[i*9+3]-current.vectorsa[i*9+0],current.vectorsa[i*9+4]-current.vectorsa[i*9+1],current.vectorsa[i*9+5]-current.vectorsa[i*9+2],current.vectorsa[i*9+6]-current.vectorsa[i*9+0],current.vectorsa[i*9+7]-current.vectorsa[i*9+1],current.vectorsa[i*9+8]-current.vectorsa[i*9+2],s.vectorsa[j*9+0]+cx2,s.vectorsa[j*9+1]+cy2,s.vectorsa[j*9+2]+cz2,s.vectorsa[j*9+3]-s.vectorsa[j*9+0],s.vectorsa[j*9+4]-s.vectorsa[j*9+1],s.vectorsa[j*9+5]-s.vectorsa[j*9+2],s.vectorsa[j*9+6]-s.vectorsa[j*9+0],s.vectorsa[j*9+7]-s.vectorsa[j*9+1],s.vectorsa[j*9+8]-s.vectorsa[j*9+2])==1)
       {
        crash=1;
        la.setText("Crash!");
       }
      }
      for(int j=0;j<s.quads;j++)
      { 
       // Current's triangle against the element's quad. Quads pass vertex 0 and the edges to
       // vertices 1 and 3 (offsets 3..5 and 9..11), so each quad is tested as the parallelogram on
       // those two edges.
       if (schnitttq(current.vectorsa[i*9+0]+cx,current.vectorsa[i*9+1]+cy,current.vectorsa[i*9+2]+cz,current.vectorsa[i*9+3]-current.vectorsa[i*9+0],current.vectorsa[i*9+4]-current.vectorsa[i*9+1],current.vectorsa[i*9+5]-current.vectorsa[i*9+2],current.vectorsa[i*9+6]-current.vectorsa[i*9+0],current.vectorsa[i*9+7]-current.vectorsa[i*9+1],current.vectorsa[i*9+8]-current.vectorsa[i*9+2],s.vectorsb[j*12+0]+cx2,s.vectorsb[j*12+1]+cy2,s.vectorsb[j*12+2]+cz2,s.vectorsb[j*12+3]-s.vectorsb[j*12+0],s.vectorsb[j*12+4]-s.vectorsb[j*12+1],s.vectorsb[j*12+5]-s.vectorsb[j*12+2],s.vectorsb[j*12+9]-s.vectorsb[j*12+0],s.vectorsb[j*12+10]-s.vectorsb[j*12+1],s.vectorsb[j*12+11]-s.vectorsb[j*12+2])==1)
       {
        crash=1;
        la.setText("Crash!");
       }
      }
     }
     for(int i=0;i<current.quads;i++)
     {
      for(int j=0;j<s.tris;j++)
      { 
       // Current's quad against the element's triangle, with the element's triangle as the first
       // shape, because `schnitttq` expects the triangle first.
       if (schnitttq(s.vectorsa[j*9+0]+cx2,s.vectorsa[j*9+1]+cy2,s.vectorsa[j*9+2]+cz2,s.vectorsa[j*9+3]-s.vectorsa[j*9+0],s.vectorsa[j*9+4]-s.vectorsa[j*9+1],s.vectorsa[j*9+5]-s.vectorsa[j*9+2],s.vectorsa[j*9+6]-s.vectorsa[j*9+0],s.vectorsa[j*9+7]-s.vectorsa[j*9+1],s.vectorsa[j*9+8]-s.vectorsa[j*9+2],current.vectorsb[i*12+0]+cx,current.vectorsb[i*12+1]+cy,current.vectorsb[i*12+2]+cz,current.vectorsb[i*12+3]-current.vectorsb[i*12+0],current.vectorsb[i*12+4]-current.vectorsb[i*12+1],current.vectorsb[i*12+5]-current.vectorsb[i*12+2],current.vectorsb[i*12+9]-current.vectorsb[i*12+0],current.vectorsb[i*12+10]-current.vectorsb[i*12+1],current.vectorsb[i*12+11]-current.vectorsb[i*12+2])==1)
       {
        crash=1;
        la.setText("Crash!");
       }
      }
      for(int j=0;j<s.quads;j++)
      {    	
       // Quad against quad: the element's parallelogram comes first, and all four sides of
       // current's parallelogram are probed.
       if (schnittqq(s.vectorsb[j*12+0]+cx2,s.vectorsb[j*12+1]+cy2,s.vectorsb[j*12+2]+cz2,s.vectorsb[j*12+3]-s.vectorsb[j*12+0],s.vectorsb[j*12+4]-s.vectorsb[j*12+1],s.vectorsb[j*12+5]-s.vectorsb[j*12+2],s.vectorsb[j*12+9]-s.vectorsb[j*12+0],s.vectorsb[j*12+10]-s.vectorsb[j*12+1],s.vectorsb[j*12+11]-s.vectorsb[j*12+2],current.vectorsb[i*12+0]+cx,current.vectorsb[i*12+1]+cy,current.vectorsb[i*12+2]+cz,current.vectorsb[i*12+3]-current.vectorsb[i*12+0],current.vectorsb[i*12+4]-current.vectorsb[i*12+1],current.vectorsb[i*12+5]-current.vectorsb[i*12+2],current.vectorsb[i*12+9]-current.vectorsb[i*12+0],current.vectorsb[i*12+10]-current.vectorsb[i*12+1],current.vectorsb[i*12+11]-current.vectorsb[i*12+2])==1)
       {
        crash=1;
        la.setText("Crash!");
       }
      }
     }
     for(int i=0;i<current.trisc;i++)
     {
      for(int j=0;j<s.tris;j++)
      { 
       // Current's craft triangles (`vectorsc`, 9 doubles each) against the element's hull
       // triangles, with the element's triangle first.
       if (schnitttt(s.vectorsa[j*9+0]+cx2,s.vectorsa[j*9+1]+cy2,s.vectorsa[j*9+2]+cz2,s.vectorsa[j*9+3]-s.vectorsa[j*9+0],s.vectorsa[j*9+4]-s.vectorsa[j*9+1],s.vectorsa[j*9+5]-s.vectorsa[j*9+2],s.vectorsa[j*9+6]-s.vectorsa[j*9+0],s.vectorsa[j*9+7]-s.vectorsa[j*9+1],s.vectorsa[j*9+8]-s.vectorsa[j*9+2],current.vectorsc[i*9+0]+cx,current.vectorsc[i*9+1]+cy,current.vectorsc[i*9+2]+cz,current.vectorsc[i*9+3]-current.vectorsc[i*9+0],current.vectorsc[i*9+4]-current.vectorsc[i*9+1],current.vectorsc[i*9+5]-current.vectorsc[i*9+2],current.vectorsc[i*9+6]-current.vectorsc[i*9+0],current.vectorsc[i*9+7]-current.vectorsc[i*9+1],current.vectorsc[i*9+8]-current.vectorsc[i*9+2])==1)
       {
        crash=1;
        la.setText("Crash!");
       }
      }

      for(int j=0;j<s.quads;j++)
      { 
       // Current's craft triangles against the element's hull quads.
       if (schnitttq(current.vectorsc[i*9+0]+cx,current.vectorsc[i*9+1]+cy,current.vectorsc[i*9+2]+cz,current.vectorsc[i*9+3]-current.vectorsc[i*9+0],current.vectorsc[i*9+4]-current.vectorsc[i*9+1],current.vectorsc[i*9+5]-current.vectorsc[i*9+2],current.vectorsc[i*9+6]-current.vectorsc[i*9+0],current.vectorsc[i*9+7]-current.vectorsc[i*9+1],current.vectorsc[i*9+8]-current.vectorsc[i*9+2],s.vectorsb[j*12+0]+cx2,s.vectorsb[j*12+1]+cy2,s.vectorsb[j*12+2]+cz2,s.vectorsb[j*12+3]-s.vectorsb[j*12+0],s.vectorsb[j*12+4]-s.vectorsb[j*12+1],s.vectorsb[j*12+5]-s.vectorsb[j*12+2],s.vectorsb[j*12+9]-s.vectorsb[j*12+0],s.vectorsb[j*12+10]-s.vectorsb[j*12+1],s.vectorsb[j*12+11]-s.vectorsb[j*12+2])==1)
       {
        crash=1;
        la.setText("Crash!");
       }
      }
     }

     /* check if docked */

     s.checkdock(current);

     // `checkdock` leaves its findings in these three fields. A `XDockvalue` above 0 means a dock,
     // `XRuhend` picks the side of `s` to attach at, and `XFlying` together with the dock value
     // picks the orientation of the new module.
     int docker=s.XDockvalue;
     int flyer=s.XFlying;
     int rais=s.XRuhend;

     // Each side branch appends a new element of current's type, rotates it by quarter turns
     // chosen from `flyer`, adds a roll chosen from `docker`, and places it 400 units from `s` on
     // that side.
     if (docker>0)
     {	
      if (rais==3)
      {
       // Case 3 attaches at +x. The new element is created with second argument 0, unlike the 1
       // for a free module and the 2 for the base.
       end.next=new StationElem(current.typ,0);
       end=end.next;
       if (flyer==0)
       {
        // The quarter-turn counts stored in `srotatedown`/`srotateright`/`srotatex` match the
        // rotations applied, so the element's orientation is kept as integers as well as applied
        // to its geometry.
        end.rotate(0.0,0.0,1.0,-Math.PI/2);
        end.srotatedown=3;
       }
       else
       if (flyer==5)
       {
        end.rotate(0.0,0.0,1.0,Math.PI/2);
        end.srotatedown=1;
       }
       else
       if (flyer==3)
       {
        end.rotate(0.0,1.0,0.0,Math.PI);
        end.srotateright=2;
       }
       else
       if (flyer==2)
       {
        end.rotate(0.0,1.0,0.0,-Math.PI/2);
        end.srotateright=3;
       }
       else
       if (flyer==4)
       {
        end.rotate(0.0,1.0,0.0,Math.PI/2);
        end.srotateright=1;
       }

       // Extra roll about x: a `docker` of 5 or more turns (docker−5) quarter turns forward, and
       // 2..4 turns (docker−1) quarter turns back, stored through `conv`; for example, docker=3
       // rotates by −pi and stores `conv(2)` = 2. A `docker` of 1 adds no roll.
       if (docker>4)
       {
        end.rotate(1.0,0.0,0.0,(docker-5)*Math.PI/2);
        end.srotatex=docker-5;
       }
       else
       if (docker>1)
       {
        end.rotate(1.0,0.0,0.0,-(docker-1)*Math.PI/2);
        end.srotatex=conv(docker-1);
       }

       // Placed one module length (400) further along +x; `smaxx` grows only on the positive
       // sides, which keeps new spawns clear of the station.
       end.basex=s.basex+400;

       // With `smaxx` at 400, a module attached at x=800 raises it to 800, and the next free
       // module then spawns at x=1400.
       if (end.basex>smaxx) smaxx=end.basex; 

       end.basey=s.basey;
       end.basez=s.basez;
      }
      else
      if (rais==1)
      {
       // Case 1 attaches at −x, with mirrored rotations; `smax` values are not touched on negative
       // sides.
       end.next=new StationElem(current.typ,0);
       end=end.next;

       if (flyer==0)
       {
        end.rotate(0.0,0.0,1.0,Math.PI/2);
        end.srotatedown=1;
       }
       else
       if (flyer==5)
       {
        end.rotate(0.0,0.0,1.0,-Math.PI/2);
        end.srotatedown=3;
       }
       else
       if (flyer==1)
       {
        end.rotate(0.0,1.0,0.0,Math.PI);
        end.srotateright=2;
       }
       else
       if (flyer==2)
       {
        end.rotate(0.0,1.0,0.0,Math.PI/2);
        end.srotateright=1;
       }
       else
       if (flyer==4)
       {
        end.rotate(0.0,1.0,0.0,-Math.PI/2);
        end.srotateright=3;
       }

       if (docker>4)
       {
        end.rotate(1.0,0.0,0.0,(docker-5)*Math.PI/2);
        end.srotatex=docker-5;
       }
       else
       if (docker>1)
       {
        end.rotate(1.0,0.0,0.0,-(docker-1)*Math.PI/2);
        end.srotatex=conv(docker-1);
       }
       // Offsets here are relative to `s`, not `base`, so modules chain outward from whichever
       // element was docked to.
       end.basex=s.basex-400;
       end.basey=s.basey;
       end.basez=s.basez;
      }
      else
      if (rais==2)
      {
       // Case 2 attaches at +z; the roll here is about z and is stored in `srotatedown`.
       end.next=new StationElem(current.typ,0);
       end=end.next;

       if (flyer==1)
       {
        end.rotate(0.0,1.0,0.0,-Math.PI/2);
        end.srotateright=3;
       }
       else
       if (flyer==3)
       {
        end.rotate(0.0,1.0,0.0,Math.PI/2);
        end.srotateright=1;
       }
       else
       if (flyer==2)
       {
        end.rotate(0.0,1.0,0.0,Math.PI);
        end.srotateright=2;
       }
       else
       if (flyer==0)
       {
        end.rotate(1.0,0.0,0.0,Math.PI/2);
        end.srotatex=1;
       }
       else
       if (flyer==5)
       {
        end.rotate(1.0,0.0,0.0,-Math.PI/2);
        end.srotatex=3;
       }

       if (docker>4)
       {
        end.rotate(0.0,0.0,1.0,(docker-5)*Math.PI/2);
        end.srotatedown=docker-5;
       }
       else
       if (docker>1)
       {
        end.rotate(0.0,0.0,1.0,-(docker-1)*Math.PI/2);
        end.srotatedown=conv(docker-1);
       }

       // The new module inherits the y and x of `s`, is moved 400 along z, and may raise `smaxz`.
       end.basex=s.basex;
       end.basey=s.basey;
       end.basez=s.basez+400;

       if (end.basez>smaxz) smaxz=end.basez;
      }
      else
      if (rais==4)
      {
       // Case 4 attaches at −z.
       end.next=new StationElem(current.typ,0);
       end=end.next;

       if (flyer==1)
       {
        end.rotate(0.0,1.0,0.0,Math.PI/2);
        end.srotateright=1;
       }
       else
       if (flyer==3)
       {
        end.rotate(0.0,1.0,0.0,-Math.PI/2);
        end.srotateright=3;
       }
       else
       if (flyer==4)
       {
        end.rotate(0.0,1.0,0.0,Math.PI);
        end.srotateright=2;
       }
       else
       if (flyer==0)
       {
        end.rotate(1,0.0,0.0,-Math.PI/2);
        end.srotatex=3;
       }
       else
       if (flyer==5)
       {
        end.rotate(1.0,0.0,0.0,Math.PI/2);
        end.srotatex=1;
       }

       if (docker>4)
       {
        end.rotate(0.0,0.0,1.0,(docker-5)*Math.PI/2);
        end.srotatedown=docker-5;
       }
       else
       if (docker>1)
       {
        end.rotate(0.0,0.0,1.0,-(docker-1)*Math.PI/2);
        end.srotatedown=conv(docker-1);
       }

       end.basex=s.basex;
       end.basey=s.basey;
       end.basez=s.basez-400;
      }
      else
      if (rais==0)
      {
       // Case 0 attaches at +y, with the roll about the y axis stored in `srotateright`.
       end.next=new StationElem(current.typ,0);
       end=end.next;

       if (flyer==0)
       {
        end.rotate(0.0,0.0,1.0,Math.PI);
        end.srotatedown=2;
       }
       else
       if (flyer==1)
       {
        end.rotate(0.0,0.0,1.0,-Math.PI/2);
        end.srotatedown=3;
       }
       else
       if (flyer==3)
       {
        end.rotate(0.0,0.0,1.0,Math.PI/2);
        end.srotatedown=1;
       }
       else
       if (flyer==2)
       {
        end.rotate(1.0,0.0,0.0,Math.PI/2);
        end.srotatedown=1;
       }
       else
       if (flyer==4)
       {
        end.rotate(1.0,0.0,0.0,-Math.PI/2);
        end.srotatedown=3;
       }

       if (docker>4)
       {
        end.rotate(0.0,1.0,0.0,(docker-5)*Math.PI/2);
        end.srotateright=docker-5;
       }
       else
       if (docker>1)
       {
        end.rotate(0.0,1.0,0.0,-(docker-1)*Math.PI/2);
        end.srotateright=conv(docker-1);
       }

       end.basex=s.basex;
       end.basey=s.basey+400;

       if (end.basey>smaxy) smaxy=end.basey;

       end.basez=s.basez;
      }
      else
      if (rais==5)
      {
       // Case 5 attaches at −y.
       end.next=new StationElem(current.typ,0);
       end=end.next;

       if (flyer==5)
       {
        end.rotate(0.0,0.0,1.0,Math.PI);
        end.srotatedown=2;
       }
       else
       if (flyer==1)
       {
        end.rotate(0.0,0.0,1.0,Math.PI/2);
        end.srotatedown=1;
       }
       else
       if (flyer==3)
       {
        end.rotate(0.0,0.0,1.0,-Math.PI/2);
        end.srotatedown=3;
       }
       else
       if (flyer==2)
       {
        end.rotate(1.0,0.0,0.0,Math.PI/2);
        end.srotatex=1;
       }
       else
       if (flyer==4)
       {
        end.rotate(1.0,0.0,0.0,-Math.PI/2);
        end.srotatex=3;
       }

       if (docker>4)
       {
        end.rotate(0.0,1.0,0.0,(docker-5)*Math.PI/2);
        end.srotateright=docker-5;
       }
       else
       if (docker>1)
       {
        end.rotate(0.0,1.0,0.0,-(docker-1)*Math.PI/2);
        end.srotateright=conv(docker-1);
       }

       end.basex=s.basex;
       end.basey=s.basey-400;
       end.basez=s.basez;
      }


      // Closes the list at the new tail. A `rais` outside 0..5 appends nothing, so `end` is still
      // the old tail here.
      end.next=null;
      la.setText("module connected");

      try
      {
       // Blocks this game thread for 3 s, so both views freeze while the label shows the message.
       Thread.sleep(3000);
      }
      catch (Exception e) {}
      // Counts attached modules, starting from 1 for the base.
      modules++;

      // Detaches the six thruster groups of the docked free module from the engine; the station
      // continues with the new list element built next frame.
      eng.remove(current.craft1);
      eng.remove(current.craft2);
      eng.remove(current.craft3);
      eng.remove(current.craft4);
      eng.remove(current.craft5);
      eng.remove(current.craft6);

      // stop the scan at the newly attached module
      end2=end;
      // Leads to a new `current` after the scan. A later `s` equal to `end2` ends the while loop.
      newcurrent=1;
     } 
     // If `s` was the old tail, its `next` is now `end2`, so the scan ends here.
     s=s.next;
    }
   }

   // The replacement spawns at `smaxx`+600 on x and at the largest y and z reached, with a random
   // type 1..5; it gets geometry on the next `buildworld`.
   if (newcurrent==1)
   {
    // Setting a new `current` also resets which module `changeLookAt` follows.
    current=new StationElem(rando(),1);
    current.basex=smaxx+600; 
    current.basey=smaxy;
    current.basez=smaxz;
   }
  }
}
