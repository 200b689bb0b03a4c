/*
 * Runs a networked top-down shooter in a Swing window, keeping the shared world on a web server
 * that it reaches through HTTP GET requests to scripts under a base address read from server.ini.
 * The constructor loads the images, scatters 75 packages and starts a background thread. That
 * thread's run loop registers the player, sends aim or shot, sometimes creates enemies and enemy
 * shots on the server, downloads the full world snapshot, redraws it through paintb and posts the
 * score. Key events on the AWT thread rotate the aim under the monitor lock, request a shot, or on
 * Escape stop the thread, reset the game fields and start a new thread.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
  extra game in form of PHP & Java
*/

public class DarkworldClientPHP extends JFrame implements Runnable,KeyListener,MouseMotionListener
{
    private static final long serialVersionUID=6037428020939436100L;

    /** Bilder und Grafikpuffer für ruckfreie Darstellung **/
    Image backImage,yoursImage,enemyImage0,enemyImage1,enemyImage2,enemyImage3,enemyImage4,packImage;
    /**
     * paintb draws the whole world into bufferImage in world coordinates and finally copies the
     * visible 600x400 part to its top left corner, which paint then shows.
     */
    Image bufferImage;Graphics bufferGraphics;
    /**
     * xpos and ypos are this player's world position; they start at the centre of the 0..2000
     * world and are overwritten from each server snapshot. winkel is the aim angle in radians,
     * changed by the key handler and read by the network thread, both inside the monitor lock.
     * enemies and realenemies count down on each kill.
     */
    double xpos=1000,ypos=1000;int enemies,realenemies;boolean hold=false;double mousex,mousey,xplus,yplus,winkel;
    /** Feindvektor, Packungsvektor **/
    Enemy en[]=new Enemy[501]; Package pa[]=new Package[1001];
    /** Kugelvektor **/
    Boule bo[]=new Boule[2001];
    /**
     * packs counts uncollected packages; when it and enemies are both at most zero, paintb shows
     * the win text.
     */
    int packs=75;
    boolean verloren=false;
    /**
     * score counts enemies hit by bullets with playernum 0 and pscore counts collected packages;
     * both are sent to playerscore.php on every loop pass.
     */
    int score=0,pscore=0;
    /** IP aus dem Startdialog, Spielername **/
    String ip="127.0.0.1", name="";

    Socket socket;
    InputStream inputStream;
    BufferedReader reader;
    OutputStream outputStream;
    PrintStream printStream;
    boolean running=true;
    /**
     * Set by Enter and cleared by run when it sends the shot, so one press sends one shot request.
     */
    boolean shootb=false;
    PlayerHolder holder;
    long lastt=0;
    /**
     * run sets sperre before calling paintb, paintb clears it at its end, and run waits until it
     * is false.
     */
    boolean sperre=false;
    long lasts=0;
    /**
     * Suffix appended to the player name so that each enemy this client creates gets a different
     * name.
     */
    int idnum=0;
    Random random;
    String php;
    /**
     * True until the start dialog is done; paintb draws nothing meanwhile. Escape never resets it,
     * so a restarted thread skips the dialog.
     */
    boolean waiting=true;

    /** beendet den Server-Thread (beim Neustart mit ESC) **/
    boolean endrun=false;
    JPanel panel;
    /**
     * Lock around every read and write of winkel.
     */
    DPHPMonitor monitor;

    public DarkworldClientPHP() {
        // Drawing is done directly rather than through components; the height of 420 leaves room
        // for the 400-pixel view that paint draws 20 pixels down.
        super("Nordlicht Studio DarkworldClient");pack();setSize(600,420);setLayout(null);
        // php is the base address that every request URL below is appended to.
        php=getParameter("php");
        monitor=new DPHPMonitor();
        gameThread=new Thread(this);
        backImage=getToolkit().getImage("back.gif");
        yoursImage=getToolkit().getImage("yours.gif");
        packImage=getToolkit().getImage("pack.gif");
        enemyImage0=getToolkit().getImage("a.gif");enemyImage1=getToolkit().getImage("b.gif");
        enemyImage2=getToolkit().getImage("c.gif");enemyImage3=getToolkit().getImage("d.gif");
        enemyImage4=getToolkit().getImage("e.gif");
        // The buffer is much larger than the window because paintb draws in world coordinates and
        // only afterwards copies out the visible part.
        bufferImage=createImage(2800,2400);
        bufferGraphics=bufferImage.getGraphics();

        random=new Random(1234567890);

        // All images share tracker ID 0, so waitForID blocks the constructor until every image has
        // finished loading; an interruption is only printed.
        tracker=new MediaTracker(this);
        tracker.addImage(backImage,0);
        tracker.addImage(yoursImage,0);
        tracker.addImage(packImage,0);
        tracker.addImage(enemyImage0,0);
        tracker.addImage(enemyImage1,0);
        tracker.addImage(enemyImage2,0);
        tracker.addImage(enemyImage3,0);
        tracker.addImage(enemyImage4,0);
        try {
            tracker.waitForID(0);
        }
        catch(Exception e){
            e.printStackTrace(System.out);
        }
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);setVisible(true);
        enemies=10+35;
        realenemies=10+35;
        // nextInt()%1500 lies in -1499..1499, the sign flip makes it 0..1499 and adding 250 gives
        // 250..1749, e.g. -700 becomes 700 and then 950. Because of the fixed seed, the same 75
        // positions come out at every start.
        for (int i=0;i<75;i++) {
            int k=random.nextInt()%1500;int l=random.nextInt()%1500;
            if (k<0) k=-k;
            if (l<0) l=-l;
            pa[i]=new Package(k+250,l+250);
        }
        // The holder stays empty until the first snapshot arrives.
        holder=new PlayerHolder();
        // The frame needs focus for key events to reach it; the thread is started last so that all
        // fields it reads are already set.
        setFocusable(true);requestFocus();addKeyListener(this);addMouseMotionListener(this);
        gameThread.start();
    }

    /** liest die erste Zeile aus server.ini (PHP-Basisadresse) **/
    public String getParameter(String string) {
        // The argument is not read; the method returns the first line of server.ini, or null after
        // printing the error if the file can't be opened or read.
        try {
            FileInputStream fileInputStream=new FileInputStream("server.ini");
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(fileInputStream));
            String returnString=bufferedReader.readLine();
            fileInputStream.close();
            return returnString;
        }
        catch (Exception e) {
            e.printStackTrace(System.out);
            return null;
        }
    }

    /** gibt den Grafikpuffer auf dem Bildschirm aus (double buffering) **/
    public void paint(Graphics graphicsg) {
        // Shows the buffer's top left 600x400 area, where paintb copied the current view, 20
        // pixels down in the window.
        graphicsg.drawImage(bufferImage,0,20,this);
    }

    MediaTracker tracker;

    /** stellt die genaue Grafik dar (wird in den Puffer geschrieben) **/
    public void paintb() {
        if (waiting)
            return;
        bufferGraphics.setColor(Color.white);bufferGraphics.fillRect(0,0,2800,2800);

        bufferGraphics.setColor(Color.black);
        // The view's world origin lies 200 pixels up and left of the player, so the player appears
        // near (200,200) in the window; the texts and the minimap are placed relative to this
        // origin.
        double xpostemp=xpos-200;double ypostemp=ypos-200;
        int xpos2=(int) (xpostemp),ypos2=(int) (ypostemp);
        bufferGraphics.drawImage(backImage,0,0,this);
        if (verloren) {
            bufferGraphics.drawString("Verloren!!!",xpos2+100,ypos2+100);
            hold=true;
        }
        if (packs<=0&&enemies<=0) {
            bufferGraphics.drawString("Gewonnen!!!",xpos2+100,ypos2+100);
            hold=true;
        }
        bufferGraphics.drawString("Enemies: "+score+" Packs: "+pscore,xpos2+100,ypos2+380);
        // At most one local enemy is added per frame, at x 200..1799, y 240..1799 with type 0..4.
        // Since realenemies starts at 45, this only begins after 21 kills, and the next snapshot
        // replaces en anyway.
        if (realenemies<25) {realenemies++;
            boolean suche=true;
            for (int i=0;i<999&&suche;i++) {
                if (en[i]==null) {en[i]=new Enemy(200+(int) (Math.random()*1600),240+(int) (Math.random()*1560),(int) (Math.random()*5));suche=false;}
            }
        }
        for (int i=0;i<999;i++) {
            if (pa[i]!=null) {
                bufferGraphics.drawImage(packImage,(int) (pa[i].xpos-20),(int) (pa[i].ypos-20),this);
                for (int j=0;j<1;j++) {
                    // A package is collected when the point 20 pixels below the player's position
                    // lies strictly inside the 40x40 square around the package; nulling the slot
                    // keeps it from being drawn or counted again in later frames.
                    if (xpos>pa[i].xpos-20&&ypos+20>pa[i].ypos-20&&xpos<pa[i].xpos+20&&ypos+20<pa[i].ypos+20) {
                        pa[i]=null;
                        packs--;
                        pscore++;
                    }
                }
            }
        }
        for (int i=0;i<500;i++) {
            if (en[i]!=null) {
                // Each enemy moves by its drift; a position past 0 or 2000 only reverses the
                // drift, so the enemy steps back inside on the next frame until run overwrites it
                // from the snapshot.
                en[i].xpos=en[i].xpos+en[i].xdrift;
                en[i].ypos=en[i].ypos+en[i].ydrift;
                if (en[i].xpos<0) en[i].xdrift=-en[i].xdrift;
                if (en[i].ypos<0) en[i].ydrift=-en[i].ydrift;
                if (en[i].xpos>2000) en[i].xdrift=-en[i].xdrift;
                if (en[i].ypos>2000) en[i].ydrift=-en[i].ydrift;
                if (en[i].number==0) bufferGraphics.drawImage(enemyImage0,(int) (en[i].xpos-20),(int) (en[i].ypos-20),this);
                if (en[i].number==1) bufferGraphics.drawImage(enemyImage1,(int) (en[i].xpos-20),(int) (en[i].ypos-20),this);
                if (en[i].number==2) bufferGraphics.drawImage(enemyImage2,(int) (en[i].xpos-20),(int) (en[i].ypos-20),this);
                if (en[i].number==3) bufferGraphics.drawImage(enemyImage3,(int) (en[i].xpos-20),(int) (en[i].ypos-20),this);
                if (en[i].number==4) bufferGraphics.drawImage(enemyImage4,(int) (en[i].xpos-20),(int) (en[i].ypos-20),this);
                bufferGraphics.setColor(Color.black);
                bufferGraphics.drawString(en[i].gname,(int) (en[i].xpos-20),(int) (en[i].ypos-25));
                // vgl is 10, 15, 20, 25 or 30 for types 0..4, and shoot is uniform in 0..599, so a
                // type 4 enemy fires with chance 30/600, one frame in twenty.
                int vgl=10+en[i].number*5;
                int shoot=(int) (Math.random()*600);
                // Gegner in der Nähe zielt auf den Spieler
                if ((int) (Math.sqrt((xpos-en[i].xpos)*(xpos-en[i].xpos)+(ypos-en[i].ypos)*(ypos-en[i].ypos)))<100) {
                    if (xpos-en[i].xpos!=0) {
                        // atan of the slope only gives angles between -π/2 and π/2, so the sign
                        // checks below set the actual direction; when both x positions are equal
                        // the previous angle is kept.
                        en[i].winkel=Math.atan((ypos-en[i].ypos)/(xpos-en[i].xpos));
                    }
                }
                int yplus=(int) (Math.sin(en[i].winkel)*25);
                int xplus=(int) (Math.cos(en[i].winkel)*25);
                if (xpos<en[i].xpos) {
                    yplus=-yplus;xplus=-xplus;
                }
                // The line shows the movement direction with the drift scaled by 25/6, so a drift
                // of 6 draws a line of 25 pixels.
                bufferGraphics.drawLine((int) en[i].xpos,(int) en[i].ypos,(int) (en[i].xpos+en[i].xdrift*25/6),(int) (en[i].ypos+en[i].ydrift*25/6));
                // The bullet speed is 8 along the aim. Example with angle 0: if the player is
                // right of the enemy, x=8 is flipped to -8 and passed as 8, moving right; if the
                // player is left, x=8 is passed as -8, moving left. If all 2000 slots are taken,
                // no bullet is fired.
                if (shoot<vgl) {int j=0;
                    while (j<2000) {
                        if (bo[j]== null) {
                            int y=(int) (Math.sin(en[i].winkel)*8);
                            int x=(int) (Math.cos(en[i].winkel)*8);
                            if (en[i].xpos-xpos<0) {y=-y;x=-x;}
                            bo[j]=new Boule((int) en[i].xpos,(int) en[i].ypos,-x,-y,false);
                            break;
                        }
                        j++;
                    }
                }
            }
        }
        for (int i=0;i<2000;i++) {
            if (bo[i]!= null) {
                bufferGraphics.setColor(Color.yellow);
                // Bullets marked yours hit an enemy strictly inside the 40x40 square around it;
                // playernum 0 raises this client's score, any other number raises that player's
                // score in the holder.
                if (bo[i].yours) {
                    bufferGraphics.fillOval((int) (bo[i].xpos-2),(int) (bo[i].ypos-2),5,5);
                    for (int j=0;j<500;j++) {
                        if (en[j]!=null) {
                            if (bo[i].xpos>en[j].xpos-20&&bo[i].ypos>en[j].ypos-20&&bo[i].xpos<en[j].xpos+20&&bo[i].ypos<en[j].ypos+20) {
                                if (bo[i].playernum==0) {
                                    enemies--;realenemies--;score++;
                                }
                                else {
                                    enemies--;realenemies--;
                                    holder.incscore(bo[i].playernum);
                                }
                                // The server is told to drop the enemy by name; a failed request
                                // is ignored, so the local slot is still cleared.
                                try {
                                    InputStream is=new URL(php+"gegnerremove.php?name="+URLEncoder.encode(en[j].gname,"UTF-8")).openStream();
                                    BufferedReader br=new BufferedReader(new InputStreamReader(is));
                                    br.readLine();
                                    is.close();
                                }
                                catch (Exception e) {
                                }
                                en[j]=null;
                            }
                        }
                    }
                }
                bufferGraphics.setColor(Color.magenta);
                if (bo[i]!= null && !bo[i].yours) {
                    boolean destroy=false;
                    // Foreign bullets count noch down once per frame and are removed in the frame
                    // where it reaches zero, after being drawn there.
                    bo[i].noch--;
                    if (bo[i].noch==0)
                        destroy=true;
                    bufferGraphics.fillOval((int) (bo[i].xpos-2),(int) (bo[i].ypos-2),5,5);
                    if (bo[i].xpos>180+(int) (xpostemp)&&bo[i].ypos>200+(int) (ypostemp)&&bo[i].xpos<220+(int) (xpostemp)&&bo[i].ypos<240+(int) (ypostemp)) {
                    }
                    if (destroy)
                        bo[i]=null;
                }
                // Bullets outside 0..2000 are dropped; each test checks for null again because an
                // earlier test may have cleared the slot.
                try {
                    if (bo[i]!= null) {
                        if (bo[i]!= null && bo[i].xpos<0)
                            bo[i]=null;
                        if (bo[i]!= null && bo[i].ypos<0)
                            bo[i]=null;
                        if (bo[i]!= null && bo[i].xpos>2000)
                            bo[i]=null;
                        if (bo[i]!= null && bo[i].ypos>2000) bo[i]=null;
                    }
                }
                catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
        int anz=holder.players.length;
        for (int i=0;i<anz;i++) {
            bufferGraphics.setColor(Color.black);
            // Each player's image top sits at ypos, matching the hit box x-20..x+20, y..y+40 used
            // below; the aim line starts 20 pixels down and is three times the plus vector, e.g.
            // 18 pixels for the speed 6 that run sends.
            bufferGraphics.drawImage(yoursImage,(int) (holder.players[i].xpos-20),(int) (holder.players[i].ypos),this);
            bufferGraphics.drawLine((int) holder.players[i].xpos,(int) (holder.players[i].ypos+20),(int) (holder.players[i].xpos+(int) (holder.players[i].xplus*3)),(int) (holder.players[i].ypos+20+(int) (holder.players[i].yplus*3)));
            String st=new String(holder.players[i].name);
            if (holder.players[i].verloren) st="lost: "+st;
            bufferGraphics.drawString(st,(int) holder.players[i].xpos,(int) (holder.players[i].ypos-12));
            bufferGraphics.drawString("enemies: "+holder.players[i].score+" packs: "+holder.players[i].pscore,(int) holder.players[i].xpos,(int) (holder.players[i].ypos+40+12));
        }
        // Minikarte
        bufferGraphics.setColor(Color.black);bufferGraphics.fillRect(xpos2+450,ypos2+150,100,100);
        // World coordinates are divided by 20 so that the 2000-pixel world fits the 100-pixel map
        // at view offset (450,150); a player at (1000,400) shows at (500,170) in the view. Other
        // live players are white, this player is yellow.
        bufferGraphics.setColor(Color.white);
        for (int i=0;i<anz;i++) {
            if (!holder.players[i].verloren&&!name.equals(holder.players[i].name)) {
                bufferGraphics.fillRect((int) (xpos2+450+holder.players[i].xpos/20),(int) (ypos2+150+holder.players[i].ypos/20),2,2);
            }
        }
        bufferGraphics.setColor(Color.yellow);
        bufferGraphics.fillRect(xpos2+(int) (450+xpos/20),ypos2+(int) (150+ypos/20),2,2);
        // eigener Spieler von fremder Kugel getroffen
        for (int i=0;i<2001;i++) {
            // This client's player is lost when any bullet carrying a different name lies inside
            // its box; boxes of the other players are not checked here.
            if (bo[i]!= null&&bo[i].name!=null) {
                for (int j=0;j<anz;j++) {
                    if (!bo[i].name.equals(holder.players[j].name)&&
                        bo[i].xpos>=holder.players[j].xpos-20&&bo[i].xpos<holder.players[j].xpos+20&&
                        bo[i].ypos>=holder.players[j].ypos&&bo[i].ypos<holder.players[j].ypos+40&&name.equals(holder.players[j].name))
                        verloren=true;
                }
            }
        }
        bufferGraphics.setColor(Color.black);
        // sichtbaren Ausschnitt in die linke obere Ecke kopieren
        bufferGraphics.copyArea(xpos2, ypos2,600,400, -xpos2,-ypos2);
        // Lets run, which waits on sperre, continue.
        sperre=false;
    }

    Thread gameThread;

    /** routine for server connection, stores information **/
    public void run() {
        // A failed request lands in the catch, which prints it; the next pass of this loop
        // registers the player again with the current position and skips the dialog, since waiting
        // is already false.
        while (!endrun) {
            try {
                // for the first initialize information
                if (waiting) {
                    // The dialog supplies ip and name; the loop polls every 100 ms until the
                    // dialog reports that the game was started.
                    IPDialogDarkworldPHPPOS dialog=new IPDialogDarkworldPHPPOS(this);
                    ip=dialog.ip;
                    name=dialog.name;
                    while (!dialog.started)
                        Thread.sleep(100);
                }
                waiting=false;
                // winkel is read under the lock because process changes it on the AWT thread; the
                // start drift is 6 along the aim, so angle 0 sends xdrift 6 and ydrift 0.
                monitor.acquireLock();
                double wtemp=Math.cos(winkel);
                double vtemp=Math.sin(winkel);
                wtemp=wtemp*6;vtemp=vtemp*6;
                monitor.releaseLock();
                // register player at the server
                InputStream is=new URL(php+"playerinsert.php?name="+URLEncoder.encode(name,"UTF-8")+"&x="+xpos+"&y="+ypos+"&xdrift="+wtemp+"&ydrift="+vtemp).openStream();
                BufferedReader br=new BufferedReader(new InputStreamReader(is));
                // The one response line is read and discarded; only a failed request matters,
                // through the catch.
                br.readLine();
                is.close();

                // execute forever
                while (running) {
                    System.gc();
                    // ESC joins this thread, so it only finishes once this check or the outer loop
                    // condition is reached at the top of an iteration.
                    if (endrun) return;
                    // Same lock and the same factor 6 as at registration, recomputed each pass so
                    // that the latest rotation is sent.
                    monitor.acquireLock();
                    xplus=Math.cos(winkel);
                    yplus=Math.sin(winkel);
                    xplus=xplus*6;yplus=yplus*6;
                    monitor.releaseLock();
                    // shoot
                    if (shootb&&!verloren) {shootb=false;
                        // send command to server
                        is=new URL(php+"updateplayers.php?art=shoot&name="+URLEncoder.encode(name,"UTF-8")+"&xd="+xplus+"&yd="+yplus).openStream();
                        br=new BufferedReader(new InputStreamReader(is));
                        br.readLine();
                        is.close();
                    }
                    else if (!verloren) {
                        // send movement of player to server to update positions
                        is=new URL(php+"updateplayers.php?art=update&name="+URLEncoder.encode(name,"UTF-8")+"&xd="+xplus+"&yd="+yplus).openStream();
                        br=new BufferedReader(new InputStreamReader(is));
                        br.readLine();
                        is.close();
                    }
                    // gelegentlich einen neuen Gegner erzeugen
                    if ((int) (Math.random()*25)==0) {
                        double xplustemp=Math.random()*1500+250;
                        double yplustemp=Math.random()*1500+250;
                        double wink=Math.random()*Math.PI*2;
                        double x1=Math.cos(wink)*4;
                        double y1=Math.sin(wink)*4;
                        int num=(int) (Math.random()*5);
                        is=new URL(php+"gegnerinsert.php?name="+URLEncoder.encode(name+".gegner"+idnum,"UTF-8")+"&x="+xplustemp+"&y="+yplustemp+"&xdrift="+x1+"&ydrift="+y1+"&number="+num).openStream();
                        br=new BufferedReader(new InputStreamReader(is));
                        br.readLine();
                        is.close();
                        idnum++;
                    }
                    for (int i=0;i<500;i++) {
                        // Each known enemy fires with chance 1/20 per pass along twice its drift;
                        // a failed request is printed without ending the loop.
                        if ((int) (Math.random()*20)==0&&en[i]!=null) {
                            try {
                                is=new URL(php+"gegnerkugelinsert.php?name="+URLEncoder.encode(en[i].gname,"UTF-8")+"&x="+en[i].xpos+"&y="+en[i].ypos+"&xdrift="+en[i].xdrift*2+"&ydrift="+en[i].ydrift*2).openStream();
                                br=new BufferedReader(new InputStreamReader(is));
                                br.readLine();
                                is.close();
                            }
                            catch (Exception e) {e.printStackTrace(System.out);}
                        }
                    }
                    inputStream=new URL(php+"getbild.php").openStream();
                    reader=new BufferedReader(new InputStreamReader(inputStream));
                    // Snapshot layout: "ok", a player count, then for each player seven lines:
                    // name, x, y, xplus, yplus, score and pscore; if the first line differs,
                    // nothing is redrawn in this pass.
                    if ("ok".equals(reader.readLine())) {
                        en=new Enemy[501];
                        String ttt="";
                        int spnum=new Integer(reader.readLine()).intValue();
                        // player/enemy/boule
                        holder=new PlayerHolder();
                        for (int i=0;i<spnum;i++) {
                            String namenew=reader.readLine();
                            Player player=new Player(namenew);
                            player.xpos=Double.parseDouble(reader.readLine());
                            player.ypos=Double.parseDouble(reader.readLine());
                            if (name.equals(namenew)) {
                                // The server decides this player's position; the local xpos and
                                // ypos only follow it.
                                xpos=player.xpos;ypos=player.ypos;
                            }
                            player.xplus=Double.parseDouble(reader.readLine());
                            player.yplus=Double.parseDouble(reader.readLine());
                            player.score=Integer.parseInt(reader.readLine());
                            player.pscore=Integer.parseInt(reader.readLine());
                            holder.add(player);
                        }
                        // Then an enemy count with six lines each: name, x, y, x drift, y drift
                        // and type; the int casts drop the fraction, e.g. -3.7 becomes -3.
                        spnum=new Integer(reader.readLine()).intValue();
                        for (int i=0;i<spnum;i++) {
                            String gegnername=reader.readLine();
                            double gx=Double.parseDouble(reader.readLine());
                            double gy=Double.parseDouble(reader.readLine());
                            double gxd=Double.parseDouble(reader.readLine());
                            double gyd=Double.parseDouble(reader.readLine());
                            int gnum=Integer.parseInt(reader.readLine());
                            en[i]=new Enemy((int) gx,(int) gy,gnum);
                            en[i].gname=gegnername;
                            en[i].xdrift=(int) gxd;en[i].ydrift=(int) gyd;
                        }
                        bo=new Boule[2001];
                        // Then a bullet count with five lines each: owner name, x, y and the two
                        // drifts; at most 2000 are read, and a bullet is marked yours when its
                        // owner is this player.
                        spnum=new Integer(reader.readLine()).intValue();
                        if (spnum>2000) spnum=2000;
                        for (int i=0;i<spnum;i++) {
                            String namek=reader.readLine();
                            int kx=(int) Double.parseDouble(reader.readLine());
                            int ky=(int) Double.parseDouble(reader.readLine());
                            int kxd=(int) Double.parseDouble(reader.readLine());
                            int kyd=(int) Double.parseDouble(reader.readLine());
                            if (name.equals(namek)) {
                                bo[i]=new Boule(kx,ky,kxd,kyd,true);
                            }
                            else {
                                bo[i]=new Boule(kx,ky,kxd,kyd,false);
                            }
                            bo[i].name=namek;
                        }
                        inputStream.close();
                        // After an 80 ms pause the frame is drawn into the buffer on this thread
                        // and a repaint is requested.
                        Thread.sleep(80);sperre=true;paintb();repaint();
                        // warten, bis paintb sperre zurückgesetzt hat
                        try {
                            while (sperre) Thread.sleep(4);
                        }
                        catch (Exception e2) {
                            e2.printStackTrace(System.out);
                        }
                    }
                    // The score is posted on every pass, whether or not the snapshot was accepted.
                    is=new URL(php+"playerscore.php?name="+URLEncoder.encode(name,"UTF-8")+"&score="+score+"&pscore="+pscore).openStream();
                    br=new BufferedReader(new InputStreamReader(is));
                    br.readLine();
                    is.close();
                }
            }
            catch (Exception exlt) {
                exlt.printStackTrace(System.out);
            }
        }
    }

    public static void main(String[] args) {
        // The constructor shows the window and starts the network thread, which keeps the program
        // running.
        new DarkworldClientPHP();
    }

    /** wird nicht verwendet **/
    public void keyTyped(KeyEvent e) {
    }

    /** nimmt Tastatureingaben entgegen (Pfeil links/rechts, Return, Escape) **/
    public void keyPressed(KeyEvent e) {
        requestFocus();
        // Key code 0 is KeyEvent.VK_UNDEFINED and is skipped.
        if (e.getKeyCode()>0)
            process(e);
    }

    public void keyReleased(KeyEvent evt) {
    }

    /** wird nicht verwendet **/
    public void mouseDragged(MouseEvent me) {
    }

    /** nimmt Mausbewegungen entgegen **/
    public void mouseMoved(MouseEvent me) {
        requestFocus();
        mmprocess(me);
    }

    /** speichert die Mausposition
        @param e das Mouse-Event
    **/
    public void mmprocess(MouseEvent e) {
        // Stores the pointer position in window coordinates.
        mousex=e.getX();mousey=e.getY();
    }


    /* verarbeitet Eingaben (dreht das Spielerobjekt) und startet neues Spiel
       @param e das Key-Event
    */
    public void process(KeyEvent e){
        int keycode=e.getKeyCode();
        if (keycode==KeyEvent.VK_LEFT)
        {
            monitor.acquireLock();
            // A step of π/20 is 9 degrees, so 40 presses make a full turn.
            winkel-=Math.PI/20;
            monitor.releaseLock();
        }
        if (keycode==KeyEvent.VK_RIGHT)
        {
            monitor.acquireLock();
            winkel+=Math.PI/20;
            monitor.releaseLock();
        }
        if (keycode==KeyEvent.VK_ENTER||keycode==13||keycode==10) {
            // run sends the shot on its next pass.
            shootb=true;
        }
        if (keycode==KeyEvent.VK_ESCAPE)
        {
            // reset to restart (initial values)
            endrun=true;
            try {
                // endrun makes the network thread return at its next check; join blocks the AWT
                // thread until then, including any HTTP request still in progress.
                gameThread.join();
            }
            catch(Exception e1){
            }
            // endrun must be cleared before the new thread starts, or it would stop at once; name,
            // php and waiting are kept, so the new session reuses them without the dialog.
            endrun=false;
            xpos=1000;ypos=1000;int anfang=0,anfang2=0;hold=false;mousex=0;mousey=0;xplus=0;yplus=0;
            winkel=0;en=new Enemy[501];pa=new Package[1001];bo=new Boule[2001];packs=75;
            verloren=false;score=0;pscore=0;shootb=false;lastt=0;sperre=false;lasts=0;
            // The same seed gives the same package layout as at the first start.
            idnum=0;random=new Random(1234567890);
            enemies=10+35;realenemies=10+35;
            for (int i=0;i<75;i++) {
                int k=random.nextInt()%1500;int l=random.nextInt()%1500;
                if (k<0) k=-k;
                if (l<0) l=-l;
                pa[i]=new Package(k+250,l+250);
            }
            holder=new PlayerHolder();
            gameThread=new Thread(this);
            gameThread.start();
        }
    }
}
