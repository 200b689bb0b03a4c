/*
 * Runs a 3D side-scrolling shooter. The panel loads its textures, then a background thread builds
 * the walls and the player ship in the engine. That thread then loops about every 100 ms: it
 * advances the world with fly, places the camera, handles the last key, updates the status label
 * and renders off screen into a shared canvas. Enemies and bullets live in fixed-size slot arrays
 * of engine groups with parallel coordinate and type arrays, where a null group marks a free slot.
 * Each move updates both the stored coordinates and the group's transform, and the player's
 * xpos/ypos/zpos is mirrored the same way in playerg.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Random;

import org.jogamp.java3d.ImageComponent;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Screen3D;
import javax.swing.JPanel;

class GameDarkwar3D extends JPanel
                implements Runnable {
 EngineDarkwar3D eng;
 Thread t;
 int xstart;
 int ystart;
 int xpos=256;
 int ypos=256;
 int zpos=256;
 double xdrift=0;
 double ydrift=0;
 double malpha=0;
 boolean mreverse=false;
 boolean running=true;
 /**
  * Camera yaw and pitch in radians, fed into the spherical offset computed in run; the start
  * values put the camera straight behind the player along x.
  */
 double alpha=Math.PI;
 double beta=-Math.PI/2;
 int fahnen=0;
 int robos=0;
 int lifes=10;
 /**
  * 0 makes the arrow keys turn the camera, 1 makes them move the player in y and z; DELETE toggles
  * it.
  */
 int mode=0;
 int ax=0;
 int ay=0;
 
 Image back;
 Image back1;
 Image back2;
 Image back3;
 Image back4;
 Image back5;
 Image back6;
 Image back7;
 Image back8;
 Image back9;
 Image back10;
 
 Image side;
 Image side1;
 Image side2;
 Image side3;
 Image side4;
 Image side5;
 Image side6;
 Image side7;
 Image side8;
 Image side9;
 Image side10;
 
 Image wall;
 Image wallb;
 Darkwar3D loa;
 int dist=128;
 /**
  * Enemy slots: gx/gy/gz hold each enemy's position and gt its type, which picks its textures in
  * newgegner and its speed and homing in fly.
  */
 Group gegners[]=new Group[25];
 int gx[]=new int[25];
 int gy[]=new int[25];
 int gz[]=new int[25];
 int gt[]=new int[25];
 /**
  * Bullet slots: kt is 11 for a player shot, 0 for an inactive slot, and an enemy's type plus one
  * for an enemy shot.
  */
 Group kugels[]=new Group[50];
 int kx[]=new int[50];
 int ky[]=new int[50];
 int kz[]=new int[50];
 int kt[]=new int[50];
 Group playerg;
 Group side1g;
 Group side2g;
 Group side3g;
 Group side4g;
 Group side5g;
 Random rand;
 int level=0;
 int treffer=0;

/**
 * Image load failures are only printed, so any image not loaded stays null and construction goes
 * on; the render thread starts at the end, once the canvas exists.
 */
public GameDarkwar3D(Darkwar3D loa) {
  this.loa=loa;
  rand=new Random(System.currentTimeMillis());
  eng=new EngineDarkwar3D();
  try {
      back=loa.getImage("back.png");
      back1=loa.getImage("back1.png");
      back2=loa.getImage("back2.png");
      back3=loa.getImage("back3.png");
      back4=loa.getImage("back4.png");
      back5=loa.getImage("back5.png");
      back6=loa.getImage("back6.png");
      back7=loa.getImage("back7.png");
      back8=loa.getImage("back8.png");
      back9=loa.getImage("back9.png");
      back10=loa.getImage("back10.png");
      
      side=loa.getImage("side.png");
      side1=loa.getImage("side1.png");
      side2=loa.getImage("side2.png");
      side3=loa.getImage("side3.png");
      side4=loa.getImage("side4.png");
      side5=loa.getImage("side5.png");
      side6=loa.getImage("side6.png");
      side7=loa.getImage("side7.png");
      side8=loa.getImage("side8.png");
      side9=loa.getImage("side9.png");
      side10=loa.getImage("side10.png");
      

      wall=loa.getImage("wall.png");
      wallb=loa.getImage("wallb.png");

  }
  catch(Exception e) {
   System.out.println("e: "+e);
   e.printStackTrace();
   }   
  // Null layout lets the canvas be placed with fixed bounds at 640x480.
  setLayout(null);
  canvas=new XCanvasDarkwar3D();
  add(canvas);
  canvas.setBounds(0,0,640,480);
  setVisible(true);
  t=new Thread(this);
  t.start();
 }
 
 /**
  * Takes the first free enemy slot; when all 25 are full, a random slot is removed from the engine
  * and reused.
  */
 public void newgegner() {
  int i=0;
  for(i=0;(i<25)&&(gegners[i]!=null);i++) {}
  if(i==25) {
   i=rand.nextInt()%25;
   if(i<0) i=-i;   
   eng.remove(gegners[i]);
  }
  
  // New enemies appear at the far end of the x range (2560) at a random y and z within 0..511, and
  // their type is below the current level.
  gx[i]=512*5;
  gy[i]=randb(512);
  gz[i]=randb(512);
  gt[i]=randb(level);
  
  Image xback=null;
  Image xside=null;
  
  if(gt[i]==0) {
	  xback=back1;
	  xside=side1;
  }
  else if(gt[i]==1) {
	  xback=back2;
	  xside=side2;
  }
  else if(gt[i]==2) {
	  xback=back3;
	  xside=side3;
  }
  else if(gt[i]==3) {
	  xback=back4;
	  xside=side4;
  }
  else if(gt[i]==4) {
	  xback=back5;
	  xside=side5;
  }
  else if(gt[i]==5) {
	  xback=back6;
	  xside=side6;
  }
  else if(gt[i]==6) {
	  xback=back7;
	  xside=side7;
  }
  else if(gt[i]==7) {
	  xback=back8;
	  xside=side8;
  }
  else if(gt[i]==8) {
	  xback=back9;
	  xside=side9;
  }
  else if(gt[i]==9) {
	  xback=back10;
	  xside=side10;
  }
  gegners[i]=ObjectGenerator.getgegner(xback,xside);
  gegners[i].transform(gx[i],gy[i],gz[i]);  
  eng.add(gegners[i]);
 }

 /**
  * Fires a player shot from the player's position, using the same slot-reuse rule as newgegner
  * over the 50 bullet slots.
  */
 public void newkugel() {
  int i=0;
  for(i=0;(i<50)&&(kugels[i]!=null);i++) {}
  if(i==50) {
   i=rand.nextInt()%50;
   if(i<0) i=-i;   
   eng.remove(kugels[i]);
  }
  
  kt[i]=11;
  kx[i]=xpos;
  ky[i]=ypos;
  kz[i]=zpos;

  kugels[i]=ObjectGenerator.getkugel(0,255,0);
  kugels[i].transform(xpos,ypos,zpos);  
  
  eng.add(kugels[i]);
 }

 public void newkugelgegner(int i) {
  int l=0;
  for(l=0;(l<50)&&(kugels[l]!=null);l++) {}
  if(l==50) {
   l=rand.nextInt()%50;
   if(l<0) l=-l;   
   eng.remove(kugels[l]);
  }
  
  // Enemy shots carry gt+1, so type 0 gives kt 1 and never reaches the player-shot marker 11 while
  // gt stays below 10.
  kt[l]=gt[i]+1;
  kx[l]=gx[i];
  ky[l]=gy[i];
  kz[l]=gz[i];
  
  kugels[l]=ObjectGenerator.getkugel(0,0,255);
  kugels[l].transform(kx[l],ky[l],kz[l]);  
  
  eng.add(kugels[l]);
 }
  
 /**
  * Returns a value in 0..i-1 by taking the absolute remainder, e.g. nextInt() of -7 with i=5 gives
  * -2, then 2.
  */
 public int randb(int i) {
  int r=rand.nextInt()%i;
  if(r<0) r=-r;
  return(r);
 }
 
 /**
  * One world step. It may spawn an enemy, then moves each enemy toward decreasing x and lets it
  * fire. It tests each enemy against player shots and against the player, moves the shots, and
  * finally recomputes the level.
  */
 public void fly() {
  int i=0;
  if(randb(100)==0)
   newgegner();
  
  for(i=0;i<25;i++) {
   if(gegners[i]!=null) {
    if(randb(100)==0) {
     newkugelgegner(i);
    } 
    // Types 0..3 only fly straight; higher types fly faster and may also home in y and z.
    if(gt[i]<=3) {
     gx[i]=gx[i]-4;
     gegners[i].transform(-4,0,0);
    }
    else if(gt[i]<=7) {
     gx[i]=gx[i]-8;
     gegners[i].transform(-8,0,0);      
     if(gy[i]>ypos) {  
      // Integer division makes the homing step (gt-2)/4, so types 4..6 get 0 and do not home,
      // while type 7 moves 1 unit per step.
      gy[i]=gy[i]-(1+gt[i]-3)/4;
      gegners[i].transform(0,-(1+gt[i]-3)/4,0);
     }
     else if(gy[i]<ypos) {  
      gy[i]=gy[i]+(1+gt[i]-3)/4;
      gegners[i].transform(0,(1+gt[i]-3)/4,0);
     } 
     if(gz[i]>zpos) {  
      gz[i]=gz[i]-(1+gt[i]-3)/4;
      gegners[i].transform(0,0,-(1+gt[i]-3)/4);
     }
     else if(gz[i]<zpos) {  
      gz[i]=gz[i]+(1+gt[i]-3)/4;
      gegners[i].transform(0,0,(1+gt[i]-3)/4);
     }               
    }
    else if(gt[i]<=12) {
     gx[i]=gx[i]-12;
     gegners[i].transform(-12,0,0);      
     if(gy[i]>ypos) {  
      // Here the step is gt/4, e.g. type 8 homes by 2 and type 12 by 3 units per step.
      gy[i]=gy[i]-(3+gt[i]-3)/4;
      gegners[i].transform(0,-(3+gt[i]-3)/4,0);
     }
     else if(gy[i]<ypos) {  
      gy[i]=gy[i]+(3+gt[i]-3)/4;
      gegners[i].transform(0,(3+gt[i]-3)/4,0);
     } 
     if(gz[i]>zpos) {  
      gz[i]=gz[i]-(3+gt[i]-3)/4;
      gegners[i].transform(0,0,-(3+gt[i]-3)/4);
     }
     else if(gz[i]<zpos) {  
      gegners[i].transform(0,0,(3+gt[i]-3)/4);
      gz[i]=gz[i]+(3+gt[i]-3)/4;
     }               

    }
    // A player shot within 16 units destroys the enemy and frees both slots; treffer counts these
    // hits.
    for(int k=0;k<50;k++) {
     if((kugels[k]!=null)&&
      (kt[k]==11)) {
      if(Math.sqrt((gx[i]-kx[k])*(gx[i]-kx[k])+
       (gy[i]-ky[k])*(gy[i]-ky[k])+
       (gz[i]-kz[k])*(gz[i]-kz[k]))<16) {
        eng.remove(gegners[i]);
        eng.remove(kugels[k]);
        gegners[i]=null;
        kugels[k]=null;
        treffer++;
       } 
     }
    }
     
    // Enemies that pass x=0 are removed.
    if((gx[i]<0)&&(gegners[i]!=null)) {
     eng.remove(gegners[i]);
     gegners[i]=null;
    }
   }
   
   // Touching within 32 units costs a life and resets the player to (256,256,256); the transform
   // moves the group by the difference so it matches the reset coordinates.
   if(gegners[i]!=null) {
    if(Math.sqrt((gx[i]-xpos)*(gx[i]-xpos)+
      (gy[i]-ypos)*(gy[i]-ypos)+
      (gz[i]-zpos)*(gz[i]-zpos))<32) {
     lifes--;
     playerg.transform(256-xpos,256-ypos,256-zpos);
     xpos=256;
     ypos=256;
     zpos=256;
     eng.remove(gegners[i]);
     gegners[i]=null;
    }
   }
  }  
  
  
  
  
  // Player shots move 10 units toward positive x per step.
  for(i=0;i<50;i++) {
   if((kt[i]==11)&&(kugels[i]!=null)) {
    kx[i]=kx[i]+10;
    kugels[i].transform(10,0,0);
   }  
   if((kt[i]!=11)&&(kt[i]!=0)&&(kugels[i]!=null)) {
    if(Math.sqrt((kx[i]-xpos)*(kx[i]-xpos)+
      (ky[i]-ypos)*(ky[i]-ypos)+
      (kz[i]-zpos)*(kz[i]-zpos))<16) {
     lifes--;
     playerg.transform(256-xpos,256-ypos,256-zpos);
     xpos=256;
     ypos=256;
     zpos=256;
     // Setting kt to 0 marks the slot inactive, so the movement below leaves a freed slot's group
     // untouched.
     kt[i]=0;
     if(kugels[i]!=null) {
      eng.remove(kugels[i]);
      kugels[i]=null;
     }
    }
    if(kt[i]<=3) {
     kx[i]=kx[i]-8;
     if(kugels[i]!=null)
      kugels[i].transform(-8,0,0);
    }
    else if(kt[i]<=7) {
     kx[i]=kx[i]-12;
     if(kugels[i]!=null)
      kugels[i].transform(-12,0,0);
     if(ky[i]>ypos) {  
      // The step is (kt-4)/6, which is 0 for kt 4..7, so these shots only fly straight; kt 10
      // steers by 1.
      ky[i]=ky[i]-(1+kt[i]-5)/6;
      kugels[i].transform(0,-(1+kt[i]-5)/6,0);
     }
     else if(ky[i]<ypos) {  
      ky[i]=ky[i]+(1+kt[i]-5)/6;
      kugels[i].transform(0,(1+kt[i]-5)/6,0);
     } 
     if(kz[i]>zpos) {  
      kz[i]=kz[i]-(1+kt[i]-5)/6;
      kugels[i].transform(0,0,-(1+kt[i]-5)/6);
     }
     else if(kz[i]<zpos) {  
      kz[i]=kz[i]+(1+kt[i]-5)/6;
      kugels[i].transform(0,0,(1+kt[i]-5)/6);
     }               
    }
    else if(kt[i]<=12) {
     kx[i]=kx[i]-12;
     if(kugels[i]!=null)
      kugels[i].transform(-12,0,0);
     if(ky[i]>ypos) {  
      ky[i]=ky[i]-(1+kt[i]-5)/6;
      kugels[i].transform(0,-(1+kt[i]-5)/6,0);
     }
     else if(ky[i]<ypos) {  
      ky[i]=ky[i]+(1+kt[i]-5)/6;
      kugels[i].transform(0,(1+kt[i]-5)/6,0);
     } 
     if(kz[i]>zpos) {  
      kz[i]=kz[i]-(1+kt[i]-5)/6;
      kugels[i].transform(0,0,-(1+kt[i]-5)/6);
     }
     else if(kz[i]<zpos) {  
      kz[i]=kz[i]+(1+kt[i]-5)/6;
      kugels[i].transform(0,0,(1+kt[i]-5)/6);
     }               

    }
   }
   // Any bullet leaving the 0..2560 x range is freed and marked inactive.
   if((kx[i]<0)||(kx[i]>512*5)) {
    kt[i]=0;
    if(kugels[i]!=null) {    
     eng.remove(kugels[i]);
     kugels[i]=null;
    }
   }
  }
  // Level rises by one every 25 hits, e.g. 50 hits gives level 3; reaching level 11 shows the win
  // message in run.
  level=treffer/25+1;
 }

 /**
  * Turns by 0.0349 radians, which is pi/90 or 2 degrees, per key read.
  */
 public void left() {
  if(mode==0)
   alpha=alpha-0.0349065850398865915;
  else {
   ypos=ypos-10;
   playerg.transform(0,-10,0);
  }    
 }

 public void right() {
  if(mode==0)
   alpha=alpha+0.0349065850398865915;
  else {
   ypos=ypos+10;
   playerg.transform(0,10,0);
  }    
 }

 public void up() {
  if(mode==0)
   beta=beta-0.0349065850398865915;
  else {
   zpos=zpos-10;
   playerg.transform(0,0,-10);
  }
 }

 public void down() {
  if(mode==0)
   beta=beta+0.0349065850398865915;
  else {
   zpos=zpos+10;
   playerg.transform(0,0,10);
  }
 }

 /**
  * Builds the five walls and the player group, then repeats fly, camera, input, status and render
  * until running is cleared; an exception in one frame is printed and the loop goes on.
  */
 public void run() {
  try {
   loa.info.setText("loading side1");
   side1g=ObjectGenerator.getSide1(wallb);
   eng.add(side1g);
   loa.info.setText("loading side2");
   side2g=ObjectGenerator.getSide2(wall);
   eng.add(side2g);
   loa.info.setText("loading side3");
   side3g=ObjectGenerator.getSide3(wall);
   eng.add(side3g);
   loa.info.setText("loading side4");
   side4g=ObjectGenerator.getSide4(wall);
   eng.add(side4g);
   loa.info.setText("loading side5");
   side5g=ObjectGenerator.getSide5(wall);
   eng.add(side5g);

   loa.info.setText("load player");
   playerg=ObjectGenerator.getplayer(back,side);
   // The player group starts at the origin and is moved to (256,256,256) to match xpos/ypos/zpos.
   playerg.transform(256,256,256);
   eng.add(playerg);
   
   Vektor cam=new Vektor((short)xpos,(short)ypos,(short)zpos);
   Vektor mark=new Vektor(0,0,0);
   eng.setStatus("running");
   int width=loa.getWidth();
   int height=loa.getHeight();
   Screen3D xobs=eng.getScreen3D();
   xobs.setSize(width,height);
   xobs.setPhysicalScreenWidth(0.8);
   xobs.setPhysicalScreenHeight(0.6);
   while(running) {
    try {
     fly();
     int cx=320;
     int cy=240;
     int ax2=eng.getWidth();
     int ay2=eng.getHeight();
     if((ax2!=ax)||(ay2!=ay)) {
      ax=ax2;
      ay=ay2;
      }
     double destx;
     cam.x=(short)xpos;
     cam.y=(short)ypos;
     cam.z=(short)zpos;
     // The camera offset is a spherical vector of length dist; with alpha=pi, beta=-pi/2,
     // dist=128, mark is (128,0,0), so the camera sits at (128,256,256), behind the player.
     mark.z=(short)((Math.cos(beta)*dist));
     destx=(Math.sin(beta)*dist);
     mark.y=(short)((Math.sin(alpha)*destx));
     mark.x=(short)((Math.cos(alpha)*destx));
     double daddx=(cam.x-mark.x);
     double daddy=(cam.y-mark.y);
     double daddz=(cam.z-mark.z);
     double aaddx=alpha;
     double abeta=beta;
     Vektor xpos2=new Vektor((int)daddx,(int)daddy,(int)daddz);
     eng.setCam(xpos2,(float)(aaddx+Math.PI),(float)(-abeta));
 
     try {
      Thread.sleep(100);
     }
     catch(Exception e) {
     }
     // Only one key code is handled per frame, so held keys act about ten times a second given the
     // 100 ms sleep.
     int keyCode=eng.getKeyCode();
     if(keyCode!=0) {
      if(keyCode==KeyEvent.VK_LEFT) left();
      if(keyCode==KeyEvent.VK_RIGHT) right();
      if(keyCode==KeyEvent.VK_DOWN) down();
      if(keyCode==KeyEvent.VK_UP) up();
      if(keyCode==KeyEvent.VK_PLUS) dist+=10;
      if(keyCode==KeyEvent.VK_MINUS) dist-=10;
      if(keyCode==KeyEvent.VK_ENTER) newkugel();
      // Clears running so this loop ends after the current frame, and swaps in a fresh game panel,
      // which starts its own thread.
      if(keyCode==KeyEvent.VK_ESCAPE) {
       running=false;
       loa.remove(loa.g);
       loa.g=new GameDarkwar3D(loa);
       loa.add(loa.g);
       loa.g.setBounds(0,40,640,480);
      }
      if(keyCode==KeyEvent.VK_DELETE) {
       if(mode==0) mode=1;
       else mode=0;
       
      }
     }
     // The loss check comes first, so with no lives left the win message is never shown.
     if(lifes<=0)
      loa.l1.setText("You habe lost!");
     else if(level>=11)
      loa.l1.setText("You have won!");
     else
      loa.l1.setText("level: "+level+
                           " score: "+treffer+
                           " lifes: "+lifes);
     // A new RGBA buffer the size of the loader window is rendered each frame, and its image is
     // handed to the canvas for painting.
     ImageComponent2D bufferxx=new ImageComponent2D(
                                ImageComponent.FORMAT_RGBA,
                                new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB));
     eng.setOffScreenBuffer(bufferxx);                    
     eng.renderOffScreenBuffer();   
     eng.waitForOffScreenRendering();
     canvas.img=eng.getOffScreenBuffer().getImage();
     canvas.repaint();
    }
    catch(Exception e) {
     e.printStackTrace();
    }
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  }
 }
 /**
  * Static, so every new game instance reassigns the one canvas that the running loop paints into.
  */
 static XCanvasDarkwar3D canvas;
 private static final long serialVersionUID = 8949536980361603403L;


}
