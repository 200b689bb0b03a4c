/*
 * Runs a two-player split-screen 3D shooter. Two engines each hold a full copy of the scene and
 * render off-screen into two 400-pixel canvases placed side by side. The constructor loads
 * textures, creates the canvases and starts a thread. That thread's run method builds the walls
 * and both ships, then loops roughly every 100 ms: fly spawns, moves and collides enemies and
 * shots, then keys from both engines are read, each camera is placed and both views are rendered.
 * Each object added to one engine has a twin in the other, and every move or removal is applied to
 * both twins so the views stay in step. The parallel int arrays hold the logical positions used
 * for collision tests.
 */
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Random;

import org.jogamp.java3d.ImageComponent;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Screen3D;

/**
 * Implements Runnable so the constructor can hand the game loop to its own thread.
 */
class GameDarkwar3D2 implements Runnable{
    EngineDarkwar3D2 eng;
    EngineDarkwar3D2 eng2;
    Thread t;
    int xstart,ystart;
    /**
     * Ship positions in world units. Ship 1 starts and respawns at (256,256,128) and ship 2 at
     * (256,256,384), so the two ships sit apart along z.
     */
    int xpos=256,ypos=256,zpos=128;
    int xpos2=256,ypos2=256,zpos2=384;

    double xdrift=0;
    double ydrift=0;
    double malpha=0;
    boolean mreverse=false;

    /**
     * Cleared by Escape; the loop in run ends at its next check of this flag.
     */
    boolean running=true;

    /**
     * Orbit angles in radians of camera 1 around ship 1. With alpha=PI and beta=-PI/2 the camera
     * starts behind the ship on the -x side, as traced in run.
     */
    double alpha=Math.PI;
    double beta=-Math.PI/2;

    double alpha2=Math.PI;
    double beta2=-Math.PI/2;

    int fahnen=0;
    int robos=0;
    /**
     * Remaining lives of each player, lowered on every ram or enemy-shot hit; the status line
     * shows the lost message once either reaches zero.
     */
    int lifes=10;
    int lifes2=10;

    /**
     * Control mode per player, toggled by Delete and D. Mode 0 makes the steering keys turn the
     * camera, and mode 1 makes them move the ship.
     */
    int mode=0;
    int mode2=0;

    int ax=0,ay=0;

    /**
     * The numbered back and side images pair up by enemy type gt: type 0 uses back1 and side1, up
     * to type 9 with back10 and side10. The unnumbered pair textures both ships.
     */
    Image back,back1,back2,back3,back4,back5,back6,back7,back8,back9,back10;
    Image side,side1,side2,side3,side4,side5,side6,side7,side8,side9,side10;
    /**
     * wallb textures side 1, and wall textures the other four sides.
     */
    Image wall,wallb;

    Darkwar3D2Application loa;

     /**
      * Camera distance from each ship; plus and minus change dist by 10 per tick, and Q and W do
      * the same for dist2.
      */
     int dist=128;
     int dist2=128;

    /**
     * Up to 25 enemies, with one group per engine; a null entry in gegners marks a free slot. The
     * arrays below hold each enemy's logical x, y and z, its type gt, and its homing target gg (0
     * follows ship 1, 1 follows ship 2).
     */
    Group[] gegners=new Group[25];
    Group[] gegners2=new Group[25];

    int[] gx=new int[25];
    int[] gy=new int[25];
    int[] gz=new int[25];
    int[] gt=new int[25];
    int[] gg=new int[25];

    /**
     * Up to 50 shots with parallel position arrays. kt is the shot kind: 11 for a player shot,
     * gt+1 for an enemy shot, and 0 once destroyed. kg picks which ship an enemy shot homes on.
     */
    Group[] kugels=new Group[50];
    Group[] kugels2=new Group[50];

    int[] kx=new int[50];
    int[] ky=new int[50];
    int[] kz=new int[50];
    int[] kt=new int[50];
    int[] kg=new int[50];

    /**
     * playerg and playerg2 are ship 1 in engine 1 and engine 2, and playergc and playergc2 are
     * ship 2. They are moved only by relative transform calls that match each change to xpos.. or
     * xpos2...
     */
    Group playerg;
    Group playergc;

    Group side1g;
    Group side2g;
    Group side3g;
    Group side4g;
    Group side5g;

    Group playerg2;
    Group playergc2;

    Group side1g2;
    Group side2g2;
    Group side3g2;
    Group side4g2;
    Group side5g2;

    Random rand;

    /**
     * level bounds the enemy types that can spawn (gt in 0..level-1). It is recomputed from
     * treffer, the hit count, at the end of each fly call.
     */
    int level=0;
    int treffer=0;

    /**
     * These fields are static, so a game started by Escape replaces these references for every
     * instance.
     */
    static XCanvasDarkwar3D2 canvas;
    static XCanvasDarkwar3D2 canvas2;

    /**
     * Loads all textures, adds the two canvases to the application window at x 0 and x 400 below a
     * 40-pixel strip, and starts the game thread last so run sees every field set. A failed image
     * load is only printed, which leaves that image and every later one null.
     */
    public GameDarkwar3D2(Darkwar3D2Application loa){
        this.loa=loa;
        rand=new Random(System.currentTimeMillis());
        eng=new EngineDarkwar3D2();
        eng2=new EngineDarkwar3D2();
        try{
            back=Darkwar3D2Application.getImage("back.png");
            back1=Darkwar3D2Application.getImage("back1.png");
            back2=Darkwar3D2Application.getImage("back2.png");
            back3=Darkwar3D2Application.getImage("back3.png");
            back4=Darkwar3D2Application.getImage("back4.png");
            back5=Darkwar3D2Application.getImage("back5.png");
            back6=Darkwar3D2Application.getImage("back6.png");
            back7=Darkwar3D2Application.getImage("back7.png");
            back8=Darkwar3D2Application.getImage("back8.png");
            back9=Darkwar3D2Application.getImage("back9.png");
            back10=Darkwar3D2Application.getImage("back10.png");

            side=Darkwar3D2Application.getImage("side.png");
            side1=Darkwar3D2Application.getImage("side1.png");
            side2=Darkwar3D2Application.getImage("side2.png");
            side3=Darkwar3D2Application.getImage("side3.png");
            side4=Darkwar3D2Application.getImage("side4.png");
            side5=Darkwar3D2Application.getImage("side5.png");
            side6=Darkwar3D2Application.getImage("side6.png");
            side7=Darkwar3D2Application.getImage("side7.png");
            side8=Darkwar3D2Application.getImage("side8.png");
            side9=Darkwar3D2Application.getImage("side9.png");
            side10=Darkwar3D2Application.getImage("side10.png");

            wall=Darkwar3D2Application.getImage("wall.png");
            wallb=Darkwar3D2Application.getImage("wallb.png");
        }catch(Exception e){System.out.println("e: "+e);e.printStackTrace();}
        canvas=new XCanvasDarkwar3D2();
        loa.add(canvas);
        canvas.setBounds(0,40,400,400);

        canvas2=new XCanvasDarkwar3D2();
        loa.add(canvas2);
        canvas2.setBounds(400,40,400,400);
        t=new Thread(this);
        t.start();
    }

    /**
     * Takes the first free enemy slot; if all 25 are in use, it removes a random slot's groups
     * from both engines and reuses that slot. The enemy appears at the far end (x=2560) with
     * random y and z in 0..511, a random type below level and a random target ship, and gt picks
     * its texture pair.
     */
    public void newgegner(){
        int i;
        for(i=0;i<25;i++){
            if(gegners[i]==null){
                break;
            }
        }
        if(i==25){
            // nextInt()%25 lies in -24..24, so negating a negative result gives a valid index
            // 0..24.
            i=rand.nextInt()%25;
            if(i<0)i=-i;
            eng.remove(gegners[i]);
            eng2.remove(gegners2[i]);
        }
        // Each group is placed with the same amounts as the logical coordinates, because transform
        // shifts a group relative to where it already is.
        gx[i]=2560;
        gy[i]=randb(512);
        gz[i]=randb(512);
        gt[i]=randb(level);
        gg[i]=rand.nextInt()%2;
        if(gg[i]<0)gg[i]=-gg[i];
        Image image=null;
        Image image1=null;
        if(gt[i]==0){image=back1;image1=side1;}
        else if(gt[i]==1){image=back2;image1=side2;}
        else if(gt[i]==2){image=back3;image1=side3;}
        else if(gt[i]==3){image=back4;image1=side4;}
        else if(gt[i]==4){image=back5;image1=side5;}
        else if(gt[i]==5){image=back6;image1=side6;}
        else if(gt[i]==6){image=back7;image1=side7;}
        else if(gt[i]==7){image=back8;image1=side8;}
        else if(gt[i]==8){image=back9;image1=side9;}
        else if(gt[i]==9){image=back10;image1=side10;}
        gegners[i]=ObjectGenerator.getgegner(image,image1);
        gegners[i].transform(gx[i],gy[i],gz[i]);
        eng.add(gegners[i]);
        gegners2[i]=ObjectGenerator.getgegner(image,image1);
        gegners2[i].transform(gx[i],gy[i],gz[i]);
        eng2.add(gegners2[i]);
    }

    /**
     * Fires a shot from ship 1's current position. kt=11 marks it as a player shot, so fly moves
     * it +10 in x and tests it against enemies. Slot reuse matches newgegner: the first null slot
     * is taken, or else a random slot is cleared from both engines.
     */
    public void newkugel(){
        int i;
        for(i=0;i<50;i++){
            if(kugels[i]==null){
                break;
            }
        }
        if(i==50){
            i=rand.nextInt()%50;
            if(i<0)i=-i;
            eng.remove(kugels[i]);
            eng2.remove(kugels2[i]);
        }
        kt[i]=11;
        kx[i]=xpos;
        ky[i]=ypos;
        kz[i]=zpos;
        kugels[i]=ObjectGenerator.getkugel(0,255,0);
        kugels[i].transform(xpos,ypos,zpos);
        eng.add(kugels[i]);
        kugels2[i]=ObjectGenerator.getkugel(0,255,0);
        kugels2[i].transform(xpos,ypos,zpos);
        eng2.add(kugels2[i]);
    }

     /**
      * Same as newkugel but launched from ship 2's position. Shots from both ships share kind 11,
      * so hits from either ship count toward the shared treffer.
      */
     public void newkugel2(){
        int i;
        for(i=0;i<50;i++){
            if(kugels[i]==null){
                break;
            }
        }
        if(i==50){
            i=rand.nextInt()%50;
            if(i<0)i=-i;
            eng.remove(kugels[i]);
            eng2.remove(kugels2[i]);
        }
        kt[i]=11;
        kx[i]=xpos2;
        ky[i]=ypos2;
        kz[i]=zpos2;
        kugels[i]=ObjectGenerator.getkugel(0,255,0);
        kugels[i].transform(xpos2,ypos2,zpos2);
        eng.add(kugels[i]);
        kugels2[i]=ObjectGenerator.getkugel(0,255,0);
        kugels2[i].transform(xpos2,ypos2,zpos2);
        eng2.add(kugels2[i]);
    }

    /**
     * Fires an enemy shot from enemy i's position. Its kind, gt[i]+1, stays clear of 0 and, for
     * types 0..9, clear of 11, and it sets the shot's speed and homing in fly. The target ship is
     * drawn at random, independently of the enemy's own target.
     */
    public void newkugelgegner(int i){
        int k;
        for(k=0;k<50;k++){
            if(kugels[k]==null){
                break;
            }
        }
        if(k==50){
            k=rand.nextInt()%50;
            if(k<0)k=-k;
            eng.remove(kugels[k]);
            eng2.remove(kugels2[k]);
        }
        kt[k]=gt[i]+1;
        kx[k]=gx[i];
        ky[k]=gy[i];
        kz[k]=gz[i];
        kg[k]=rand.nextInt()%2;
        if(kg[k]<0)kg[k]=-kg[k];
        kugels[k]=ObjectGenerator.getkugel(0,0,255);
        kugels[k].transform(kx[k],ky[k],kz[k]);
        eng.add(kugels[k]);
        kugels2[k]=ObjectGenerator.getkugel(0,0,255);
        kugels2[k].transform(kx[k],ky[k],kz[k]);
        eng2.add(kugels2[k]);
    }

    /**
     * Returns a value in 0..i-1 by taking nextInt modulo i and dropping the sign, so randb(100)==0
     * holds about once in 100 calls. i must not be zero, because modulo by zero throws
     * ArithmeticException.
     */
    public int randb(int i){
        int r=rand.nextInt()%i;
        if(r<0)r=-r;
        return r;
    }

    /**
     * Advances the world by one tick. It spawns enemies, fires, moves each enemy, tests it against
     * player shots, the left edge and both ships, then moves and tests every shot, and finally
     * updates level. It reads ship positions directly, so keys handled after it in run take effect
     * on the next tick.
     */
    public void fly(){
        // About one tick in 100 spawns a new enemy.
        if(randb(100)==0){
            newgegner();
        }
        for(int i=0;i<25;i++){
            if(gegners[i]!=null){
                // Each live enemy fires about once in 100 ticks.
                if(randb(100)==0){
                    newkugelgegner(i);
                }
                // Speed depends on type. Types 0..3 only fly -4 in x. Types 4..7 fly -8 and drift
                // toward their target by (gt-2)/4 per axis, which is 0 for types 4 and 5 and 1 for
                // types 6 and 7. Types 8..12 fly -12 and drift by gt/4, for example 2 for type 9.
                if(gt[i]<=3){
                    gx[i]-=4;
                    gegners[i].transform(-4,0,0);
                    gegners2[i].transform(-4,0,0);
                }else if(gt[i]<=7){
                    gx[i]-=8;
                    gegners[i].transform(-8,0,0);
                    gegners2[i].transform(-8,0,0);
                    // gg selects the ship to track. A y step is taken only while the enemy's y
                    // differs from that ship's y; equal coordinates leave it still.
                    if((gy[i]>ypos&&gg[i]==0)||(gy[i]>ypos2&&gg[i]==1)){
                        gy[i]-=(1+gt[i]-3)/4;
                        gegners[i].transform(0,-(1+gt[i]-3)/4,0);
                        gegners2[i].transform(0,-(1+gt[i]-3)/4,0);
                    }else if((gy[i]<ypos&&gg[i]==0)||(gy[i]<ypos2&&gg[i]==1)){
                        gy[i]+=(1+gt[i]-3)/4;
                        gegners[i].transform(0,(1+gt[i]-3)/4,0);
                        gegners2[i].transform(0,(1+gt[i]-3)/4,0);
                    }
                    if((gz[i]>zpos&&gg[i]==0)||(gz[i]>zpos2&&gg[i]==1)){
                        gz[i]-=(1+gt[i]-3)/4;
                        gegners[i].transform(0,0,-(1+gt[i]-3)/4);
                        gegners2[i].transform(0,0,-(1+gt[i]-3)/4);
                    }else if((gz[i]<zpos&&gg[i]==0)||(gz[i]<zpos2&&gg[i]==1)){
                        gz[i]+=(1+gt[i]-3)/4;
                        gegners[i].transform(0,0,(1+gt[i]-3)/4);
                        gegners2[i].transform(0,0,(1+gt[i]-3)/4);
                    }
                }else if(gt[i]<=12){
                    gx[i]-=12;
                    gegners[i].transform(-12,0,0);
                    gegners2[i].transform(-12,0,0);
                    if((gy[i]>ypos&&gg[i]==0)||(gy[i]>ypos2&&gg[i]==1)){
                        gy[i]-=(3+gt[i]-3)/4;
                        gegners[i].transform(0,-(3+gt[i]-3)/4,0);
                        gegners2[i].transform(0,-(3+gt[i]-3)/4,0);
                    }else if((gy[i]<ypos&&gg[i]==0)||(gy[i]<ypos2&&gg[i]==1)){
                        gy[i]+=(3+gt[i]-3)/4;
                        gegners[i].transform(0,(3+gt[i]-3)/4,0);
                        gegners2[i].transform(0,(3+gt[i]-3)/4,0);
                    }
                    if((gz[i]>zpos&&gg[i]==0)||(gz[i]>zpos2&&gg[i]==1)){
                        gz[i]-=(3+gt[i]-3)/4;
                        gegners[i].transform(0,0,-(3+gt[i]-3)/4);
                        gegners2[i].transform(0,0,-(3+gt[i]-3)/4);
                    }else if((gz[i]<zpos&&gg[i]==0)||(gz[i]<zpos2&&gg[i]==1)){
                        gegners[i].transform(0,0,(3+gt[i]-3)/4);
                        gegners2[i].transform(0,0,(3+gt[i]-3)/4);
                        gz[i]+=(3+gt[i]-3)/4;
                    }
                }
                // A player shot (kind 11) closer than 16 units in 3D distance destroys both the
                // shot and the enemy and counts a hit in treffer.
                for(int j=0;j<50;j++){
                    if(kugels[j]!=null&&kt[j]==11&&Math.sqrt((gx[i]-kx[j])*(gx[i]-kx[j])+(gy[i]-ky[j])*(gy[i]-ky[j])+(gz[i]-kz[j])*(gz[i]-kz[j]))<16){
                        eng.remove(gegners[i]);
                        eng.remove(kugels[j]);
                        eng2.remove(gegners2[i]);
                        eng2.remove(kugels2[j]);
                        gegners[i]=null;
                        kugels[j]=null;
                        treffer++;
                    }
                }
                // An enemy that has passed x<0 is removed without costing a life.
                if(gx[i]<0&&gegners[i]!=null){
                    eng.remove(gegners[i]);
                    eng2.remove(gegners2[i]);
                    gegners[i]=null;
                }
            }
            if(gegners[i]!=null){
                // Ramming a ship (distance under 32) costs that player a life, moves both of the
                // ship's groups by start minus current position, and removes the enemy. For
                // example, ship 1 at (300,250,128) is moved by (-44,6,0).
                if(Math.sqrt((gx[i]-xpos)*(gx[i]-xpos)+(gy[i]-ypos)*(gy[i]-ypos)+(gz[i]-zpos)*(gz[i]-zpos))<32){
                    lifes--;
                    playerg.transform(256-xpos,256-ypos,128-zpos);
                    playerg2.transform(256-xpos,256-ypos,128-zpos);
                    xpos=256;ypos=256;zpos=128;
                    eng.remove(gegners[i]);
                    eng2.remove(gegners2[i]);
                    gegners[i]=null;
                }
                // The null check stops an enemy that already rammed ship 1 from also hitting ship
                // 2 in the same tick.
                if(gegners[i]!=null&&Math.sqrt((gx[i]-xpos2)*(gx[i]-xpos2)+(gy[i]-ypos2)*(gy[i]-ypos2)+(gz[i]-zpos2)*(gz[i]-zpos2))<32){
                    lifes2--;
                    playergc.transform(256-xpos2,256-ypos2,384-zpos2);
                    playergc2.transform(256-xpos2,256-ypos2,384-zpos2);
                    xpos2=256;ypos2=256;zpos2=384;
                    eng.remove(gegners[i]);
                    eng2.remove(gegners2[i]);
                    gegners[i]=null;
                }
            }
        }
        // Shot pass: player shots move +10 in x, while enemy shots are tested against each ship
        // with a 16-unit radius and then moved.
        for(int i=0;i<50;i++){
            if(kt[i]==11&&kugels[i]!=null){
                kx[i]=kx[i]+10;
                kugels[i].transform(10,0,0);
                kugels2[i].transform(10,0,0);
            }
            // Player shots, kind 0 and null slots are skipped by this test.
            if(kt[i]!=11&&kt[i]!=0&&kugels[i]!=null){
                // A hit costs that player a life, resets the ship exactly as ramming does, sets
                // the kind to 0 and frees the slot in both engines.
                if(Math.sqrt((kx[i]-xpos)*(kx[i]-xpos)+(ky[i]-ypos)*(ky[i]-ypos)+(kz[i]-zpos)*(kz[i]-zpos))<16){
                    lifes--;
                    playerg.transform(256-xpos,256-ypos,128-zpos);
                    playerg2.transform(256-xpos,256-ypos,128-zpos);
                    xpos=256;ypos=256;zpos=128;
                    kt[i]=0;
                    if(kugels[i]!=null){
                        eng.remove(kugels[i]);kugels[i]=null;
                        eng2.remove(kugels2[i]);kugels2[i]=null;
                    }
                }
                if(Math.sqrt((kx[i]-xpos2)*(kx[i]-xpos2)+(ky[i]-ypos2)*(ky[i]-ypos2)+(kz[i]-zpos2)*(kz[i]-zpos2))<16){
                    lifes2--;
                    playergc.transform(256-xpos2,256-ypos2,384-zpos2);
                    playergc2.transform(256-xpos2,256-ypos2,384-zpos2);
                    xpos2=256;ypos2=256;zpos2=384;
                    kt[i]=0;
                    if(kugels[i]!=null){
                        eng.remove(kugels[i]);kugels[i]=null;
                        eng2.remove(kugels2[i]);kugels2[i]=null;
                    }
                }
                // Enemy shot speed: kinds 1..3 fly -8 in x. Kinds 4..12 fly -12 and home on the
                // ship chosen by kg by (kt-4)/6 per axis. That step is 0 for kinds 4 to 9 and 1
                // for kind 10, so among the textured types only shots from type 9 move toward a
                // ship.
                if(kt[i]<=3){
                    kx[i]=kx[i]-8;
                    if(kugels[i]!=null){
                        kugels[i].transform(-8,0,0);
                        kugels2[i].transform(-8,0,0);
                    }
                }else if(kt[i]<=7){
                    kx[i]=kx[i]-12;
                    if(kugels[i]!=null){
                        kugels[i].transform(-12,0,0);
                        kugels2[i].transform(-12,0,0);
                    }
                    if((ky[i]>ypos&&kg[i]==0)||(ky[i]>ypos2&&kg[i]==1)){
                        ky[i]-=(1+kt[i]-5)/6;
                        kugels[i].transform(0,-(1+kt[i]-5)/6,0);
                        kugels2[i].transform(0,-(1+kt[i]-5)/6,0);
                    }else if((ky[i]<ypos&&kg[i]==0)||(ky[i]<ypos2&&kg[i]==1)){
                        ky[i]+=(1+kt[i]-5)/6;
                        kugels[i].transform(0,(1+kt[i]-5)/6,0);
                        kugels2[i].transform(0,(1+kt[i]-5)/6,0);
                    }
                    if((kz[i]>zpos&&kg[i]==0)||(kz[i]>zpos2&&kg[i]==1)){
                        kz[i]-=(1+kt[i]-5)/6;
                        kugels[i].transform(0,0,-(1+kt[i]-5)/6);
                        kugels2[i].transform(0,0,-(1+kt[i]-5)/6);
                    }else if((kz[i]<zpos&&kg[i]==0)||(kz[i]<zpos2&&kg[i]==1)){
                        kz[i]+=(1+kt[i]-5)/6;
                        kugels[i].transform(0,0,(1+kt[i]-5)/6);
                        kugels2[i].transform(0,0,(1+kt[i]-5)/6);
                    }
                }else if(kt[i]<=12){
                    kx[i]=kx[i]-12;
                    if(kugels[i]!=null){
                        kugels[i].transform(-12,0,0);
                        kugels2[i].transform(-12,0,0);
                    }
                    if((ky[i]>ypos&&kg[i]==0)||(ky[i]>ypos2&&kg[i]==1)){
                        ky[i]-=(1+kt[i]-5)/6;
                        kugels[i].transform(0,-(1+kt[i]-5)/6,0);
                        kugels2[i].transform(0,-(1+kt[i]-5)/6,0);
                    }else if((ky[i]<ypos&&kg[i]==0)||(ky[i]<ypos2&&kg[i]==1)){
                        ky[i]+=(1+kt[i]-5)/6;
                        kugels[i].transform(0,(1+kt[i]-5)/6,0);
                        kugels2[i].transform(0,(1+kt[i]-5)/6,0);
                    }
                    if((kz[i]>zpos&&kg[i]==0)||(kz[i]>zpos2&&kg[i]==1)){
                        kz[i]-=(1+kt[i]-5)/6;
                        kugels[i].transform(0,0,-(1+kt[i]-5)/6);
                        kugels2[i].transform(0,0,-(1+kt[i]-5)/6);
                    }else if((kz[i]<zpos&&kg[i]==0)||(kz[i]<zpos2&&kg[i]==1)){
                        kz[i]+=(1+kt[i]-5)/6;
                        kugels[i].transform(0,0,(1+kt[i]-5)/6);
                        kugels2[i].transform(0,0,(1+kt[i]-5)/6);
                    }
                }
            }
            // Any shot outside 0..2560 in x is retired: its kind is set to 0 and its groups are
            // removed.
            if(kx[i]<0||kx[i]>2560){
                kt[i]=0;
                if(kugels[i]!=null){
                    eng.remove(kugels[i]);
                    eng2.remove(kugels2[i]);
                    kugels[i]=null;
                }
            }
        }
        // One level per 25 hits: treffer 49 gives level 2 and 50 gives level 3. The status line
        // reports a win from level 11, which takes 250 hits.
        level=(treffer/25)+1;
    }

    /**
     * In mode 0 this turns camera 1 by -PI/90 (2 degrees); in mode 1 it moves ship 1 by -10 in y
     * and keeps both of its groups in step with ypos.
     */
    public void left(){
        if(mode==0)alpha-=Math.PI/90;
        else {
            ypos-=10;
            playerg.transform(0,-10,0);
            playerg2.transform(0,-10,0);
        }
    }

    /**
     * Mirror of left: +2 degrees of yaw, or +10 in y.
     */
    public void right(){
        if(mode==0)alpha+=Math.PI/90;
        else {
            ypos+=10;
            playerg.transform(0,10,0);
            playerg2.transform(0,10,0);
        }
    }

    /**
     * In mode 0 this lowers camera 1's pitch by PI/90; in mode 1 it moves ship 1 by -10 in z.
     */
    public void up(){
        if(mode==0)beta-=Math.PI/90;
        else{
            zpos-=10;
            playerg.transform(0,0,-10);
            playerg2.transform(0,0,-10);
        }
    }

    /**
     * Opposite of up: +PI/90 pitch, or +10 in z.
     */
    public void down(){
        if(mode==0)beta+=Math.PI/90;
        else{
            zpos+=10;
            playerg.transform(0,0,10);
            playerg2.transform(0,0,10);
        }
    }

    /**
     * Player-2 counterpart of left, using mode2, alpha2, ypos2 and the playergc groups.
     */
    public void left2(){
        if(mode2==0)alpha2-=Math.PI/90;
        else {
            ypos2-=10;
            playergc.transform(0,-10,0);
            playergc2.transform(0,-10,0);
        }
    }

    /**
     * Player-2 counterpart of right.
     */
    public void right2(){
        if(mode2==0)alpha2+=Math.PI/90;
        else {
            ypos2+=10;
            playergc.transform(0,10,0);
            playergc2.transform(0,10,0);
        }
    }

    /**
     * Player-2 counterpart of up, acting on beta2 or zpos2.
     */
    public void up2(){
        if(mode2==0)beta2-=Math.PI/90;
        else{
            zpos2-=10;
            playergc.transform(0,0,-10);
            playergc2.transform(0,0,-10);
        }
    }

    /**
     * Player-2 counterpart of down.
     */
    public void down2(){
        if(mode2==0)beta2+=Math.PI/90;
        else{
            zpos2+=10;
            playergc.transform(0,0,10);
            playergc2.transform(0,0,10);
        }
    }

    /**
     * Game thread body. It shows the keyboard mapper on the first run, builds the scene, then
     * loops until running is false. Each iteration has its own try block, so a failing frame is
     * only printed and the loop continues.
     */
    public void run(){
        // The mapper is stored on the application, so games started later by Escape skip this
        // step. The thread checks closed every 100 ms and waits here until the mapper is closed.
        if(loa.km==null){
            loa.km=new KeyboardMapperSwing();
            loa.add(loa.km);
            loa.km.setBounds(0,40,400,400);
            loa.km.setVisible(true);
            while(!loa.km.closed){
                try{Thread.sleep(100);}catch(Exception e1){}
            }
            loa.repaint();
        }
        try{
            // Each engine gets its own copy of every wall, and info shows loading progress.
            loa.info.setText("loading side1");
            side1g=ObjectGenerator.getSide1(wallb);
            eng.add(side1g);

            side1g2=ObjectGenerator.getSide1(wallb);
            eng2.add(side1g2);

            loa.info.setText("loading side2");
            side2g=ObjectGenerator.getSide2(wall);
            eng.add(side2g);

            side2g2=ObjectGenerator.getSide2(wall);
            eng2.add(side2g2);
            
            loa.info.setText("loading side3");
            side3g=ObjectGenerator.getSide3(wall);
            eng.add(side3g);

            side3g2=ObjectGenerator.getSide3(wall);
            eng2.add(side3g2);
            
            loa.info.setText("loading side4");
            side4g=ObjectGenerator.getSide4(wall);
            eng.add(side4g);

            side4g2=ObjectGenerator.getSide4(wall);
            eng2.add(side4g2);
            
            loa.info.setText("loading side5");
            side5g=ObjectGenerator.getSide5(wall);
            eng.add(side5g);

            side5g2=ObjectGenerator.getSide5(wall);
            eng2.add(side5g2);
            
            loa.info.setText("load player");
            ObjectGenerator.getplayer(back,side).transform(100,100,100);
            // Each ship's groups are moved by its start coordinates, matching the initial values
            // of xpos.. and xpos2...
            playerg=ObjectGenerator.getplayer(back,side);
            playerg.transform(256,256,128);
            playergc=ObjectGenerator.getplayer(back,side);
            playergc.transform(256,256,384);
            eng.add(playerg);
            eng.add(playergc);

            playerg2=ObjectGenerator.getplayer(back,side);
            playerg2.transform(256,256,128);
            playergc2=ObjectGenerator.getplayer(back,side);
            playergc2.transform(256,256,384);
            eng2.add(playerg2);
            eng2.add(playergc2);

            // v and v2 carry the ship positions as shorts for the camera math; world coordinates
            // up to 2560 fit in a short.
            Vektor v=new Vektor((short)xpos,(short)ypos,(short)zpos);
            Vektor cam=new Vektor(0,0,0);
            
            Vektor v2=new Vektor((short)xpos2,(short)ypos2,(short)zpos2);
            Vektor cam2=new Vektor(0,0,0);

            eng.setStatus("running");

            int sizeX=400;
            int sizeY=400;

            // Java 3D needs an off-screen canvas's Screen3D to have a pixel size and physical
            // dimensions before rendering. Both engines get 400x400 pixels on a 0.8 by 0.6 metre
            // screen.
            Screen3D screen=eng.getScreen3D();
            screen.setSize(sizeX,sizeY);
            screen.setPhysicalScreenWidth(0.8);
            screen.setPhysicalScreenHeight(0.6);

            Screen3D screen2=eng2.getScreen3D();
            screen2.setSize(sizeX,sizeY);
            screen2.setPhysicalScreenWidth(0.8);
            screen2.setPhysicalScreenHeight(0.6);

            while(running){

                try{

            fly();

            int x,y;
            x=320;
            y=240;
            int width=eng.getWidth();
            int height=eng.getHeight();
            if(width!=ax||height!=ay){
                ax=width;
                ay=height;
            }
            
            v.x=(short)xpos;
            v.y=(short)ypos;
            v.z=(short)zpos;
            v2.x=(short)xpos2;
            v2.y=(short)ypos2;
            v2.z=(short)zpos2;
            
            // Camera offset in spherical coordinates around the ship: z comes from beta, and the
            // radius in the x-y plane is split by alpha. The eye is the ship position minus this
            // offset. At the start (alpha PI, beta -PI/2, dist 128) the offset is (128,0,0), so
            // camera 1 sits at (128,256,128), 128 units behind ship 1 on the side away from
            // incoming enemies.
            cam.z=(short)(Math.cos(beta)*dist);
            double r=Math.sin(beta)*dist;
            cam.y=(short)(Math.sin(alpha)*r);
            cam.x=(short)(Math.cos(alpha)*r);
            
            double xi1=v.x-cam.x;
            double yi1=v.y-cam.y;
            double zi1=v.z-cam.z;
            
            cam2.z=(short)(Math.cos(beta2)*dist2);
            r=Math.sin(beta2)*dist2;
            cam2.y=(short)(Math.sin(alpha2)*r);
            cam2.x=(short)(Math.cos(alpha2)*r);
            
            double xi2=v2.x-cam2.x;
            double yi2=v2.y-cam2.y;
            double zi2=v2.z-cam2.z;
            
            double xn1=alpha;
            double yn1=beta;
            double xn2=alpha2;
            double yn2=beta2;
            
            Vektor p1=new Vektor((int)xi1,((int)yi1),(int)zi1);
            // The engine receives the eye point together with alpha+PI and -beta as its two view
            // angles.
            eng.setCam(p1,(float)(xn1+Math.PI),(float)-yn1);

            Vektor p2=new Vektor((int)xi2,((int)yi2),(int)zi2);
            eng2.setCam(p2,(float)(xn2+Math.PI),(float)-yn2);
            
            // Ticks are paced by this 100 ms sleep plus the time taken by fly and rendering.
            try{Thread.sleep(100);}catch(Exception e1){}

            // Keys from both canvases are merged: each action fires if either engine reports its
            // key, so either window can steer both ships.
            int command=eng.getKeyCode();
            int command2=eng2.getKeyCode();

            if(command!=0||command2!=0){
                if(command==KeyEvent.VK_LEFT||command2==KeyEvent.VK_LEFT)
                    left();

                if(command==KeyEvent.VK_RIGHT||command2==KeyEvent.VK_RIGHT)
                    right();

                if(command==KeyEvent.VK_DOWN||command2==KeyEvent.VK_DOWN)
                    down();

                if(command==KeyEvent.VK_UP||command2==KeyEvent.VK_UP)
                    up();

                if(command==KeyEvent.VK_PLUS||command2==KeyEvent.VK_PLUS)
                    dist+=10;

                if(command==KeyEvent.VK_MINUS||command2==KeyEvent.VK_MINUS)
                    dist-=10;

                if(command==KeyEvent.VK_ENTER||command2==KeyEvent.VK_ENTER)
                    newkugel();

                // Escape stops this loop after the current frame, removes both canvases and starts
                // a fresh game, which creates new canvases and its own thread.
                if(command==KeyEvent.VK_ESCAPE||command2==KeyEvent.VK_ESCAPE){
                    running=false;
                    loa.remove(canvas);
                    loa.remove(canvas2);
                    loa.g=new GameDarkwar3D2(loa);
                }

                // Delete switches player 1 between turning the camera and moving the ship; D does
                // the same for player 2.
                if(command==KeyEvent.VK_DELETE||command2==KeyEvent.VK_DELETE){
                    if(mode==0)mode=1;
                    else mode=0;
                }

                // Y, C, X and S steer player 2 the way the arrows steer player 1; Q and W change
                // dist2, and A fires from ship 2.
                if(command==KeyEvent.VK_Y||command2==KeyEvent.VK_Y)
                    left2();

                if(command==KeyEvent.VK_C||command2==KeyEvent.VK_C)
                    right2();

                if(command==KeyEvent.VK_X||command2==KeyEvent.VK_X)
                    down2();

                if(command==KeyEvent.VK_S||command2==KeyEvent.VK_S)
                    up2();

                if(command==KeyEvent.VK_Q||command2==KeyEvent.VK_Q)
                    dist2+=10;

                if(command==KeyEvent.VK_W||command2==KeyEvent.VK_W)
                    dist2-=10;

                if(command==KeyEvent.VK_A||command2==KeyEvent.VK_A)
                    newkugel2();
                
                if(command==KeyEvent.VK_D||command2==KeyEvent.VK_D){
                    if(mode2==0)mode2=1;
                    else mode2=0;
                }
            }

            // The status line shows the lost message as soon as either player has no lives left,
            // and the win message once level reaches 11.
            if(lifes>0&&lifes2>0){
                if(level>=11){loa.l1.setText("You have won!");}
                else{loa.l1.setText("level: "+level+" score: "+treffer+" lifes (1): "+lifes+" (2): "+lifes2);}
            }else{
                loa.l1.setText("You habe lost!");
            }
            // A new 400x400 ARGB buffer is attached for each frame. Rendering is awaited before
            // the image is handed to the canvas, so the canvas gets a completed frame.
            ImageComponent2D buffer=new ImageComponent2D(ImageComponent.FORMAT_RGBA,new BufferedImage(sizeX,sizeY,BufferedImage.TYPE_INT_ARGB));
            eng.setOffScreenBuffer(buffer);
            eng.renderOffScreenBuffer();
            eng.waitForOffScreenRendering();
            canvas.img=eng.getOffScreenBuffer().getImage();
            canvas.repaint();

            // Same sequence for engine 2 and the right-hand canvas.
            ImageComponent2D buffer2=new ImageComponent2D(ImageComponent.FORMAT_RGBA,new BufferedImage(sizeX,sizeY,BufferedImage.TYPE_INT_ARGB));
            eng2.setOffScreenBuffer(buffer2);
            eng2.renderOffScreenBuffer();
            eng2.waitForOffScreenRendering();
            canvas2.img=eng2.getOffScreenBuffer().getImage();
            canvas2.repaint();
                }catch(Exception e){e.printStackTrace();}
            }
        }catch(Exception e){e.printStackTrace();}
    }
}
