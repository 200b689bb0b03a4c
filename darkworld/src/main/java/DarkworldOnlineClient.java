/*
 * Runs a networked top-down shooter client. A background thread connects to the host from the
 * start dialog, and each round it sends the player's position and any shot, reads back enemies,
 * packages, shots and other players, then asks for a repaint. paint moves the local player,
 * updates and draws the received objects into an offscreen buffer, and copies that buffer to the
 * window. The two threads take turns through sperre: runcontent sets it after loading a scene and
 * paint clears it once that scene is drawn. runcontent, paint and process are all synchronized on
 * the frame, so key handling and scene loading cannot run while a frame is drawn.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

import javax.swing.JFrame;

 class DarkworldOnlineClient extends JFrame
implements Runnable,KeyListener
{

    
	private static final long serialVersionUID = -5939011485439263177L;

	public DarkworldOnlineClient()
    {
        super("Nimbus Works DarkworldClient");
        // pack() makes the frame displayable, which createImage needs for the 600x600 offscreen
        // buffer created below.
        pack();
        setSize(440, 480);
        thread = new Thread(this);
        back = getToolkit().getImage("back.gif");
        yours = getToolkit().getImage("yours.gif");
        this.pack = getToolkit().getImage("pack.gif");
        this.aImage = getToolkit().getImage("a.gif");
        this.bImage = getToolkit().getImage("b.gif");
        this.cImage = getToolkit().getImage("c.gif");
        this.dImage = getToolkit().getImage("d.gif");
        this.eImage = getToolkit().getImage("e.gif");
        this.puffer = createImage(600, 600);
        this.pufferGraphics = this.puffer.getGraphics();
        
        // ip and name are read from the dialog right after it is constructed; the network thread
        // uses ip as the host and sends name as its first line.
        IPDialogDarkworldOnline d = new IPDialogDarkworldOnline(this);
        ip = d.ip;
        name = d.name;
                
        
        // Only back and yours are registered under ID 0, so the constructor waits for those two
        // images alone; the enemy and package images are not waited for.
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(back, 0);
        
        mt.addImage(yours, 0);
        try
        {
        	mt.waitForID(0);
        }
        catch (Exception ex)
        { 
        }
        setVisible(true);
        // 3 is JFrame.EXIT_ON_CLOSE.
        setDefaultCloseOperation(3);
        enemies = 45;
        realenemies = 45;
        // Created here so paint has a holder to read before runcontent replaces it with the first
        // scene's players.
        playerHolder = new PlayerHolder();
        setFocusable(true);
        requestFocus();
        addKeyListener(this);
        // The thread starts last, after the dialog has set ip and name.
        thread.start();
    }

    /**
     * Draws the view so that the local player sits near buffer position (200, 200), resolves hits
     * locally, and finally releases the network thread.
     */
    public synchronized void paint(Graphics g)
    {
        int difx = (int)xpos - 200;
        int dify = (int)ypos - 200;
        // A heading vector of length 6 from winkel; it is also sent to the server in runcontent.
        xplus = Math.cos(winkel) * 6D;
        yplus = Math.sin(winkel) * 6D;
        double timep;
        if(lastt == 0L)
        {
            xpos += xplus;
            ypos += yplus;
        } else
        {
            // Movement is scaled by elapsed time at 6 units per 110 ms, so speed does not depend
            // on frame rate. For example, 220 ms since the last frame gives timep 2 and a step of
            // 12 units.
            timep = (double)(System.currentTimeMillis() - lastt) / 110D;
            xpos += xplus * timep;
            ypos += yplus * timep;
        }
        lastt = System.currentTimeMillis();
        // Clamps the player to x in [200, 1800] and y in [220, 1800], which keeps difx and dify
        // from going negative.
        if(xpos < 200D)
            xpos = 200D;
        if(ypos < 220D)
            ypos = 220D;
        if(xpos > 1800D)
            xpos = 1800D;
        if(ypos > 1800D)
            ypos = 1800D;
        // The offsets are recomputed after moving and clamping. Subtracting them from world
        // coordinates gives buffer coordinates.
        difx = (int)xpos - 200;
        dify = (int)ypos - 200;
        // unrounded view offset, used when drawing the other players
        double viewx = xpos - 200D;
        double viewy = ypos - 200D;
        pufferGraphics.setColor(Color.white);
        // The fill starts at -difx-200 and spans 2400 units, so for any clamped offset from 0 to
        // 1600 it still covers the whole 600x600 buffer.
        pufferGraphics.fillRect(-difx - 200, -dify - 200, 2400, 2400);
        pufferGraphics.setColor(Color.black);
        pufferGraphics.drawImage(back, -difx, -dify, this);
        if(verloren)
        {
            pufferGraphics.drawString("Verloren!!!", 100, 100);
            hold = true;
        }
        // The win check reads only packs and enemies, the counters decremented inside this method.
        if(packs <= 0 && enemies <= 0)
        {
            pufferGraphics.drawString("Gewonnen!!!", 100, 100);
            hold = true;
        }
        pufferGraphics.drawString("Enemies: " + score + " Packs: " + pscore, 100, 400);
        // Below 25 live enemies, each frame places one new enemy in the first free slot at a
        // random spot (x in [200, 1800), y in [240, 1800)) with a random type from 0 to 4.
        if(realenemies < 25)
        {
            realenemies++;
            for(int a = 0; a < 999; a++)
                if(enemyList[a] == null)
                {
                    enemyList[a] = new Enemy(200 + (int)(Math.random() * 1600D), 240 + (int)(Math.random() * 1560D), (int)(Math.random() * 5D));
                    break;
                }

        }
        // Each package is drawn, and the first player within 20 units of it on both axes collects
        // it: the slot is cleared and that player's pscore goes up by one.
        for(int xiii = 0; xiii < 999; xiii++)
            if(packages[xiii] != null)
            {
                pufferGraphics.drawImage(pack, packages[xiii].xpos - difx - 20, packages[xiii].ypos - dify, this);
                int yo = playerHolder.players.length;
                for(int zz = 0; zz < yo; zz++)
                    if(playerHolder.players[zz].xpos > packages[xiii].xpos - 20 && playerHolder.players[zz].ypos > packages[xiii].ypos - 20 && playerHolder.players[zz].xpos < packages[xiii].xpos + 20 && playerHolder.players[zz].ypos < packages[xiii].ypos + 20)
                    {
                        packages[xiii] = null;
                        packs--;
                        playerHolder.players[zz].pscore = playerHolder.players[zz].pscore + 1;
                        break;
                    }

            }

        for(int xi = 0; xi < 500; xi++)
            if(enemyList[xi] != null)
            {
                // Enemies move a fixed step each frame and reverse their drift on an axis once
                // they leave 0..2000 on that axis.
                enemyList[xi].xpos += enemyList[xi].xdrift;
                enemyList[xi].ypos += enemyList[xi].ydrift;
                if(enemyList[xi].xpos < 0)
                    enemyList[xi].xdrift = -enemyList[xi].xdrift;
                if(enemyList[xi].ypos < 0)
                    enemyList[xi].ydrift = -enemyList[xi].ydrift;
                if(enemyList[xi].xpos > 2000)
                    enemyList[xi].xdrift = -enemyList[xi].xdrift;
                if(enemyList[xi].ypos > 2000)
                    enemyList[xi].ydrift = -enemyList[xi].ydrift;
                // The type from 0 to 4 picks the sprite, which is drawn 20 units up and left so it
                // is centered on the position.
                if(enemyList[xi].number == 0)
                    pufferGraphics.drawImage(aImage, enemyList[xi].xpos - difx - 20, enemyList[xi].ypos - dify - 20, this);
                if(enemyList[xi].number == 1)
                    pufferGraphics.drawImage(bImage, enemyList[xi].xpos - difx - 20, enemyList[xi].ypos - dify - 20, this);
                if(enemyList[xi].number == 2)
                    pufferGraphics.drawImage(cImage, enemyList[xi].xpos - difx - 20, enemyList[xi].ypos - dify - 20, this);
                if(enemyList[xi].number == 3)
                    pufferGraphics.drawImage(dImage, enemyList[xi].xpos - difx - 20, enemyList[xi].ypos - dify - 20, this);
                if(enemyList[xi].number == 4)
                    pufferGraphics.drawImage(eImage, enemyList[xi].xpos - difx - 20, enemyList[xi].ypos - dify - 20, this);
                // The fire chance per frame is cha out of 600: type 0 fires with 10/600 and type 4
                // with 30/600.
                int cha = 10 + enemyList[xi].number * 5;
                int ran = (int)(Math.random() * 600D);
                int dis = (int)Math.sqrt((xpos - (double)enemyList[xi].xpos) * (xpos - (double)enemyList[xi].xpos) + (ypos - (double)enemyList[xi].ypos) * (ypos - (double)enemyList[xi].ypos));
                // Within 100 units the enemy aims at the player. The x-difference test skips a
                // zero divisor.
                if(dis < 100 && xpos - (double)enemyList[xi].xpos != 0.0D)
                    enemyList[xi].winkel = Math.atan((ypos - (double)enemyList[xi].ypos) / (xpos - (double)enemyList[xi].xpos));
                // Math.atan only returns -pi/2..pi/2, so both offsets are negated when the player
                // is to the left. The 25-unit aim line adds ldy to x and ldx to y, which puts cos
                // on x and sin on y.
                int ldx = (int)(Math.sin(enemyList[xi].winkel) * 25D);
                int ldy = (int)(Math.cos(enemyList[xi].winkel) * 25D);
                if(xpos < (double)enemyList[xi].xpos)
                {
                    ldx = -ldx;
                    ldy = -ldy;
                }
                pufferGraphics.drawLine(enemyList[xi].xpos - difx, enemyList[xi].ypos - dify, (enemyList[xi].xpos + ldy) - difx, (enemyList[xi].ypos + ldx) - dify);
                // A shot takes the first free slot among the first 2000. Its 8-unit step uses the
                // same math and left/right correction as the aim line, so it moves from the enemy
                // along that line, and it is flagged as not yours.
                if(ran < cha)
                {
                    int ww = 0;
                    for(; ww < 2000; ww++)
                    {
                        if(boules[ww] == null)
                        {
                            int jdx = (int)(Math.sin(enemyList[xi].winkel) * 8D);
                            int jdy = (int)(Math.cos(enemyList[xi].winkel) * 8D);
                            if((double)enemyList[xi].xpos - xpos < 0.0D)
                            {
                                jdx = -jdx;
                                jdy = -jdy;
                            }
                            boules[ww] = new Boule(enemyList[xi].xpos, enemyList[xi].ypos, -jdy, -jdx, false);
                            break;
                        }
                    }

                }
            }

        for(int qqq = 0; qqq < 2000; qqq++)
            if(boules[qqq] != null)
            {
                // Every shot advances by its drift each frame.
                boules[qqq].xpos += boules[qqq].xdrift;
                boules[qqq].ypos += boules[qqq].ydrift;
                pufferGraphics.setColor(Color.yellow);
                // A yours shot that lands inside an enemy's 40x40 box removes the enemy. It
                // credits the local score when playernum is 0, otherwise the matching player
                // through playerHolder.
                if(boules[qqq].yours)
                {
                    pufferGraphics.fillOval((boules[qqq].xpos - 2) - difx, (boules[qqq].ypos - 2) - dify, 5, 5);
                    for(int aaa = 0; aaa < 500; aaa++)
                        if(enemyList[aaa] != null && boules[qqq].xpos > enemyList[aaa].xpos - 20 && boules[qqq].ypos > enemyList[aaa].ypos - 20 && boules[qqq].xpos < enemyList[aaa].xpos + 20 && boules[qqq].ypos < enemyList[aaa].ypos + 20)
                        {
                            enemyList[aaa] = null;
                            if(boules[qqq].playernum == 0)
                            {
                                enemies--;
                                realenemies--;
                                score++;
                            } else
                            {
                                enemies--;
                                realenemies--;
                                playerHolder.incscore(boules[qqq].playernum);
                            }
                        }

                }
                pufferGraphics.setColor(Color.magenta);
                // Enemy shots count noch down once per frame and are dropped when it reaches 0.
                if(boules[qqq] != null && !boules[qqq].yours)
                {
                    boolean done = false;
                    boules[qqq].noch--;
                    if(boules[qqq].noch == 0)
                        done = true;
                    pufferGraphics.fillOval((boules[qqq].xpos - 2) - difx, (boules[qqq].ypos - 2) - dify, 5, 5);
                    if(boules[qqq].xpos > 180 + difx && boules[qqq].ypos > 200 + dify && boules[qqq].xpos < 220 + difx && boules[qqq].ypos < 240 + dify);
                    if(done)
                        boules[qqq] = null;
                }
                // Shots leaving 0..2000 on any axis are removed. Each check re-tests for null
                // because an earlier check may already have cleared the slot.
                try
                {
                    if(boules[qqq] != null)
                    {
                        if(boules[qqq] != null && boules[qqq].xpos < 0)
                            boules[qqq] = null;
                        if(boules[qqq] != null && boules[qqq].ypos < 0)
                            boules[qqq] = null;
                        if(boules[qqq] != null && boules[qqq].xpos > 2000)
                            boules[qqq] = null;
                        if(boules[qqq] != null && boules[qqq].ypos > 2000)
                            boules[qqq] = null;
                    }
                }
                catch(Exception e)
                {
                    System.out.println(e);
                }
            }

        // The sprite's top-left is at (x-20, y), so a player covers x-20..x+20 and y..y+40, which
        // matches the hit box checked after this loop.
        int count = playerHolder.players.length;
        for(int m = 0; m < count; m++)
        {
            pufferGraphics.setColor(Color.black);
            pufferGraphics.drawImage(yours, (int)((double)playerHolder.players[m].xpos - viewx - 20D), (int)((double)playerHolder.players[m].ypos - viewy), this);
            // The heading line starts 20 below the position and reaches 3 times the player's
            // xplus/yplus. For the length-6 vector from paint, that is 18 units.
            pufferGraphics.drawLine((int)((double)playerHolder.players[m].xpos - viewx), (int)((double)playerHolder.players[m].ypos - viewy + 20D), (int)((double)playerHolder.players[m].xpos - viewx + (double)(int)((double)playerHolder.players[m].xplus * 3D)), (int)((double)playerHolder.players[m].ypos - viewy + 20D + (double)(int)((double)playerHolder.players[m].yplus * 3D)));
            String addie = new String(playerHolder.players[m].name);
            // Players whose verloren flag is set get the prefix "lost: ".
            if(playerHolder.players[m].verloren)
                addie = "lost: " + addie;
            pufferGraphics.drawString(addie, (int)((double)playerHolder.players[m].xpos - viewx), (int)((double)playerHolder.players[m].ypos - viewy - 12D));
            pufferGraphics.drawString("enemies: " + playerHolder.players[m].score + " packs: " + playerHolder.players[m].pscore, (int)((double)playerHolder.players[m].xpos - viewx), (int)(((double)playerHolder.players[m].ypos - viewy + 40D) + 12D));
        }

        // A yours shot sets verloren on any player whose box it enters, unless that player's
        // playernum matches the shot's.
        for(int bi = 0; bi < 2001; bi++)
            if(boules[bi] != null && boules[bi].yours)
            {
                for(int v = 0; v < count; v++)
                    if(boules[bi].playernum != playerHolder.players[v].playernum && (double)boules[bi].xpos >= (double)playerHolder.players[v].xpos - 20D && (double)boules[bi].xpos < (double)playerHolder.players[v].xpos + 20D && (double)boules[bi].ypos >= (double)playerHolder.players[v].ypos && (double)boules[bi].ypos < (double)playerHolder.players[v].ypos + 40D)
                        playerHolder.players[v].verloren = true;

            }

        pufferGraphics.setColor(Color.black);
        // The finished buffer reaches the window only here. Clearing sperre then lets run fetch
        // the next scene.
        g.drawImage(puffer, 0, 0, this);
        sperre = false;
    }

    /**
     * One request and reply round in a line protocol: the order of writes and reads must match the
     * server exactly. A null or non-numeric line throws out of this method and ends the loop in
     * run.
     */
    public synchronized void runcontent()
        throws IOException
    {
        // "position" is followed by x, y, winkel and the heading vector, one value per line.
        writer.println("position");
        writer.println("" + xpos);
        writer.println("" + ypos);
        writer.println("" + winkel);
        writer.println("" + xplus);
        writer.println("" + yplus);
        // Shots are limited to one per second and only while not lost. shootb stays set until a
        // shot is accepted, so a press during the cooldown is sent once a second has passed. lasts
        // starts at 0, so the first shot passes the time check.
        long times = System.currentTimeMillis() - lasts;
        if(shootb && times > 1000L && !verloren)
        {
            shootb = false;
            writer.println("shoot");
            lasts += times;
        }
        // getscene asks for a 480x480 window whose top-left corner lies 240 units left of and
        // above the player, so the window is centered on the player.
        writer.println("getscene");
        writer.println("" + ((int)xpos - 240));
        writer.println("" + ((int)ypos - 240));
        writer.println("480");
        writer.println("480");
        // Each round replaces the arrays, so only what the server sends this round remains. Every
        // record starts with its slot index, and each list ends with a marker line.
        enemyList = new Enemy[501];
        for(String zeile1 = ""; !"enemiesend".equals(zeile1 = reader.readLine());)
        {
            int number = Integer.parseInt(zeile1);
            double xps = Double.parseDouble(reader.readLine());
            double yps = Double.parseDouble(reader.readLine());
            int num = Integer.parseInt(reader.readLine());
            double xdr = Double.parseDouble(reader.readLine());
            double ydr = Double.parseDouble(reader.readLine());
            double win = Double.parseDouble(reader.readLine());
            enemyList[number] = new Enemy((int)xps, (int)yps, num);
            // Drifts arrive as doubles and are truncated to ints, so 2.7 becomes 2.
            enemyList[number].xdrift = (int)xdr;
            enemyList[number].ydrift = (int)ydr;
            enemyList[number].winkel = win;
        }

        packages = new Package[1001];
        for(String zeile2 = ""; !"packagesend".equals(zeile2 = reader.readLine());)
        {
            int number = Integer.parseInt(zeile2);
            int xps = Integer.parseInt(reader.readLine());
            int yps = Integer.parseInt(reader.readLine());
            packages[number] = new Package(xps, yps);
        }

        boules = new Boule[2001];
        for(String zeile3 = ""; !"boulesend".equals(zeile3 = reader.readLine());)
        {
            int number = Integer.parseInt(zeile3);
            int xps = Integer.parseInt(reader.readLine());
            int yps = Integer.parseInt(reader.readLine());
            int xdr = Integer.parseInt(reader.readLine());
            int ydr = Integer.parseInt(reader.readLine());
            // The sixth line of each shot is its yours flag; any value other than "true" gives an
            // enemy shot.
            zeile3 = reader.readLine();
            if("true".equals(zeile3))
                boules[number] = new Boule(xps, yps, xdr, ydr, true);
            else
                boules[number] = new Boule(xps, yps, xdr, ydr, false);
        }

        playerHolder = new PlayerHolder();
        // Each other player arrives as name, x, y, winkel, heading x and y, verloren flag, score
        // and pscore, and the list ends with "othersend".
        for(String name1 = ""; !"othersend".equals(name1 = reader.readLine());)
        {
            String name2 = new String(name1);
            Player playerp = new Player(name2);
            double xpositi = Double.parseDouble(reader.readLine());
            playerp.xpos = xpositi;
            double ypositi = Double.parseDouble(reader.readLine());
            playerp.ypos = ypositi;
            double winkli = Double.parseDouble(reader.readLine());
            playerp.winkel = winkli;
            double xplusi = Double.parseDouble(reader.readLine());
            playerp.xplus = xplusi;
            double yplusi = Double.parseDouble(reader.readLine());
            playerp.yplus = yplusi;
            name1 = reader.readLine();
            if("true".equals(name1))
                playerp.verloren = true;
            name1 = reader.readLine();
            playerp.score = Integer.parseInt(name1);
            name1 = reader.readLine();
            playerp.pscore = Integer.parseInt(name1);
            playerHolder.add(playerp);
        }

        // getstatus returns the local verloren flag, score and pscore. verloren is set only here
        // and is never cleared.
        writer.println("getstatus");
        String zeile = reader.readLine();
        if("true".equals(zeile))
            verloren = true;
        zeile = reader.readLine();
        score = Integer.parseInt(zeile);
        zeile = reader.readLine();
        pscore = Integer.parseInt(zeile);
        // Tells run to wait until paint has drawn this scene.
        sperre = true;
    }

    public void run()
    {
        try
        {
            // Connects on port 2470, then sends the player's name as the first line.
            socket = new Socket(ip, 2470);
            output = socket.getOutputStream();
            writer = new PrintStream(output);
	        input = socket.getInputStream();
	        reader = new BufferedReader(new InputStreamReader(input));
            writer.println(name);
        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);
        }
        try
        {
            // Until Escape clears running, each pass fetches a scene, requests a repaint, then
            // polls every 10 ms until paint clears sperre. Any exception from runcontent ends the
            // loop and the thread.
            do
            {
                if(!running)
                    break;
                runcontent();
                repaint();
                try
                {
                    while(sperre) 
                        Thread.sleep(10L);
                }
                catch(Exception e)
                {
                }
            } while(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace(System.out);
        }
    }

    public static void main(String args[])
    {
        new DarkworldOnlineClient();
    }

    public void keyTyped(KeyEvent event)
    {
    }

    public void keyPressed(KeyEvent event)
    {
        requestFocus();
        process(event);
    }

    public void keyReleased(KeyEvent event)
    {
    }

    /**
     * Keys 37 and 39 (the left and right arrows) turn winkel. Enter (10) only sets shootb, which
     * runcontent sends at most once a second. Escape (27) stops the loop and exits.
     */
    public synchronized void process(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        // turn by pi / 20
        if(keyCode == 37)
            winkel -= 0.15707963267948966D;
        if(keyCode == 39)
            winkel += 0.15707963267948966D;
        if(keyCode == 10 || keyCode == 13 || keyCode == 10)
            shootb = true;
        if(keyCode == 27 || keyCode == 27)
        {
            running = false;
            setVisible(false);
            System.exit(0);
        }
    }

    Thread thread;
    Image back;
    Image yours;
    Image puffer;
    Image aImage;
    Image bImage;
    Image cImage;
    Image dImage;
    Image eImage;
    Image pack;
    Graphics pufferGraphics;
    /**
     * World coordinates of the local player, starting at the center of the 0..2000 field.
     */
    double xpos = 1000D;
    double ypos = 1000D;
    /**
     * enemies feeds the win check, while realenemies is the live count that triggers respawning
     * below 25.
     */
    int enemies;
    int realenemies;
    boolean hold = false;
    double mousex;
    double mousey;
    double xplus;
    double yplus;
    double winkel;
    /**
     * These sizes match the arrays that runcontent allocates each round.
     */
    Enemy enemyList[] = new Enemy[501];
    Package packages[] = new Package[1001];
    Boule boules[] = new Boule[2001];
    /**
     * Packages left to collect locally; the win message needs both this and enemies at 0 or below.
     */
    int packs = 75;
    boolean verloren = false;
    int score = 0;
    int pscore = 0;
    String ip = "127.0.0.1";
    String name = "";
    Socket socket;
	InputStream input;
	BufferedReader reader;
	OutputStream output;
	PrintStream writer;
    boolean running = true;
    boolean shootb = false;
    PlayerHolder playerHolder;
    /**
     * Time of the previous paint in ms. 0 means no frame yet, so the first frame moves one fixed
     * step.
     */
    long lastt = 0L;
    /**
     * True from the end of runcontent until paint has drawn the scene; run polls it to pace the
     * rounds.
     */
    boolean sperre = false;
    /**
     * Time of the last accepted shot, used for the one-second limit.
     */
    long lasts = 0L;

}
