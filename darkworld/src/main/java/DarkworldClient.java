/*
 * Runs a multiplayer arcade applet that keeps the shared game state on a web server reached
 * through HTTP GET requests to scripts under the "php" parameter. init loads the sprites, scatters
 * 75 packages and starts a thread running run, which shows a start dialog, registers the player
 * and then loops. Each tick it sends the heading or a shot, sometimes spawns enemies and enemy
 * bullets, and reads a full snapshot of players, enemies and bullets. It rebuilds the arrays from
 * that snapshot and draws the frame with paintb. Key events change the heading under dm's lock,
 * set a shot flag or restart the game; the sperre flag links the end of paintb back to run.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import javax.swing.JApplet;
import javax.swing.JPanel;

public class DarkworldClient extends JApplet
    implements Runnable, KeyListener, MouseMotionListener
{
	private static final long serialVersionUID = 6037428020939436100L;
	/**
	 * Worker thread running run; Escape joins it and replaces it with a new one.
	 */
	Thread t;
	/**
	 * puffer is an off-screen 2800x2400 image; every frame is drawn into it through h.
	 */
	Image back,yours,puffer,a,b,c,d,e,pack;
    Graphics h;
    /**
     * The local player's world position, overwritten from each snapshot's entry whose name equals
     * name.
     */
    double xpos = 1000, ypos = 1000;
    int enemies, realenemies;
    boolean hold = false;
    double mousex, mousey;
    /**
     * winkel is the heading in radians; run turns it into xplus/yplus, which are 6·cos and 6·sin
     * of it.
     */
    double xplus, yplus, winkel;
    Enemy[] en = new Enemy[501];
	Package[] pa = new Package[1001];
	Boule[] bo = new Boule[2001];
	/**
	 * Packages left to collect; paintb shows the win text once this and enemies are both at or
	 * below zero.
	 */
	int packs = 75;
	boolean verloren = false;
	int score = 0, pscore = 0;
	String ip="127.0.0.1";
	String name = "";
	Socket so;
	InputStream is;
	BufferedReader dis;
	OutputStream os;
	PrintStream ps;
	boolean running = true;
	boolean shootb = false;
	PlayerHolder ph;
	long lastt = 0;
	/**
	 * Set by run just before paintb and cleared at paintb's end; run polls it to wait for the
	 * frame.
	 */
	boolean sperre = false;
	long lasts = 0;
	int idnum = 0;
	Random ran;
	String php;
	/**
	 * While true, paintb draws nothing and run opens the start dialog; run sets it false once and
	 * it stays false.
	 */
	boolean waiting = true;
	/**
	 * Set by the Escape handler; run returns when it next checks it, at the top of each tick or
	 * after an exception.
	 */
	boolean endrun = false;
	JPanel p1;
	DPHPMonitor dm;
	MediaTracker tracker;
	
	/**
	 * Sets up images, the off-screen buffer, packages and listeners, then starts the worker thread
	 * last so it sees all of them.
	 */
	public void init()
	{
		setSize(600,440);
		setLayout(null);
		php = getParameter("php");
		dm = new DPHPMonitor();
		t = new Thread(this);
		back = getImage(getCodeBase(),"back.gif");
		yours = getImage(getCodeBase(),"yours.gif");
		pack = getImage(getCodeBase(),"pack.gif");
		a = getImage(getCodeBase(),"a.gif");
		b = getImage(getCodeBase(),"b.gif");
		c = getImage(getCodeBase(),"c.gif");
		d = getImage(getCodeBase(),"d.gif");
		e = getImage(getCodeBase(),"e.gif");
		puffer = createImage(2800, 2400);
		h = puffer.getGraphics();

		// Fixed seed, so the package layout is the same on every start and after every Escape
		// restart.
		ran = new Random(1234567890L);
		tracker = new MediaTracker(this);
		tracker.addImage(back, 0);
		tracker.addImage(yours, 0);
		tracker.addImage(pack, 0);
		tracker.addImage(a, 0);
		tracker.addImage(b, 0);
		tracker.addImage(c, 0);
		tracker.addImage(d, 0);
		tracker.addImage(e, 0);
		try
		{
			// Blocks until all eight images sharing ID 0 finish loading or fail, so later drawing
			// uses loaded images.
			tracker.waitForID(0);
		}
		catch(Exception e){e.printStackTrace(System.out);}
		setVisible(true);
		enemies = 45;
		realenemies = 45;
		for(int i = 0; i < 75; i++)
		{
			// nextInt()%1500 lies in -1499..1499; after the sign flip and the +250 offset each
			// coordinate is in 250..1749, e.g. -400 gives 650.
			int i1 = ran.nextInt()%1500;
			int i2 = ran.nextInt()%1500;
			if(i1 < 0) i1 = -i1;
			if(i2 < 0) i2 = -i2;
			pa[i] = new Package(i1+250, i2+250);
		}
		ph = new PlayerHolder();
		setFocusable(true);
		requestFocus();
		addKeyListener(this);
		addMouseMotionListener(this);
		t.start();
	}
	
	/**
	 * Shows only the top-left corner of the buffer, where paintb copies the visible view.
	 */
	public void paint(Graphics g)
	{
		g.drawImage(puffer, 0, 0, this);
	}
	
	/**
	 * Draws the whole world in world coordinates, moves enemies and bullets, tests hits and
	 * pickups, then copies the view window to the buffer's origin.
	 */
	public void paintb()
	{
		if(waiting) return;
		h.setColor(Color.white);
		h.fillRect(0, 0, 2800, 2800);
		h.setColor(Color.black);
		// View origin, with the player 200 px from the left and top; xpos 1000 gives i = 800.
		double d = xpos-(600.0/3.0);
		double d1 = ypos-(400.0/2.0);
		int i = (int)d;
		int i1 = (int)d1;

		h.drawImage(back, 0, 0, this);
		if(verloren)
		{
			h.drawString("Verloren!!!",i+100,i1+100);
			hold = true;
		}
		if(packs <= 0&&enemies <= 0)
		{
			h.drawString("Gewonnen!!!",i+100,i1+100);
			hold = true;
		}
		h.drawString("Enemies: "+score+" Packs: "+pscore, i+100, i1+380);
		// While fewer than 25 enemies are counted, adds one per frame in the first empty slot;
		// setting i2 to 0 stops the scan.
		if(realenemies < 25)
		{
			realenemies++;
			int i2=1;
			for(int i3 = 0; i3 < en.length&&i2 != 0; i3++)
			{
				if(en[i3] == null)
				{
					en[i3] = new Enemy(200+(int)(Math.random()*1600),
							240+(int)(Math.random()*1560), (int)(Math.random()*5));
					i2 = 0;
				}
			}
		}
		for(int i2 = 0; i2 < 999; i2++)
		{
			if(pa[i2] != null)
			{
				h.drawImage(pack, pa[i2].xpos-20, pa[i2].ypos-20, this);
				for(int i3 = 0; i3 < 1; i3++)
				{
					// Pickup tests the point (xpos, ypos+20) against the package's 40x40 box with
					// strict bounds; a package at 500,500 and a player at 490,485 test 505 inside
					// 480..520, so it is taken.
					if(xpos > pa[i2].xpos-20 && ypos+20 > pa[i2].ypos-20 &&
							xpos < pa[i2].xpos+20 && ypos+20 < pa[i2].ypos+20)
					{
						pa[i2] = null;
						packs--;
						pscore++;
					}
				}
			}
		}
		for(int i2 = 0; i2 < 500; i2++)
		{
			if(en[i2] != null)
			{
				// Enemies move by their drift and reverse an axis once they pass 0 or 2000; number
				// 0..4 picks the sprite.
				en[i2].xpos += en[i2].xdrift;
				en[i2].ypos += en[i2].ydrift;
				if(en[i2].xpos < 0) en[i2].xdrift = -en[i2].xdrift;
				if(en[i2].ypos < 0) en[i2].ydrift = -en[i2].ydrift;
				if(en[i2].xpos > 2000) en[i2].xdrift = -en[i2].xdrift;
				if(en[i2].ypos > 2000) en[i2].ydrift = -en[i2].ydrift;
				if(en[i2].number == 0) h.drawImage(a,en[i2].xpos-20, en[i2].ypos-20, this);
				if(en[i2].number == 1) h.drawImage(b,en[i2].xpos-20, en[i2].ypos-20, this);
				if(en[i2].number == 2) h.drawImage(c,en[i2].xpos-20, en[i2].ypos-20, this);
				if(en[i2].number == 3) h.drawImage(this.d,en[i2].xpos-20, en[i2].ypos-20, this);
				if(en[i2].number == 4) h.drawImage(e,en[i2].xpos-20, en[i2].ypos-20, this);
				
				h.setColor(Color.black);
				h.drawString(en[i2].gname, en[i2].xpos-20, en[i2].ypos-25);
				// Chance to fire each frame is (10+5·number)/600, so number 4 fires with 30/600 =
				// 5%.
				int i3 = 10+en[i2].number*5;
				int i4 = (int)(Math.random()*600);
				// Within 100 px the enemy re-aims; atan only gives -π/2..π/2, hence the sign flips
				// below when the player is to the left. Equal x is skipped.
				if((int)Math.sqrt((xpos-en[i2].xpos)*(xpos-en[i2].xpos)+
						(ypos-en[i2].ypos)*(ypos-en[i2].ypos)) < 100&&xpos-en[i2].xpos != 0)
					en[i2].winkel = Math.atan((ypos-en[i2].ypos)/(xpos-en[i2].xpos));
				int i5 = (int)(Math.sin(en[i2].winkel)*25);				
				int i6 = (int)(Math.cos(en[i2].winkel)*25);
				if(xpos < en[i2].xpos)
				{
					i5 = -i5;
					i6 = -i6;
				}
				h.drawLine((int)en[i2].xpos, (int)en[i2].ypos,
						(int)en[i2].xpos+en[i2].xdrift*25/6, (int)en[i2].ypos+en[i2].ydrift*25/6);
				if(i4 < i3)
				{
					int i7 = 0;
					for(;i7 < 2000; i7++)
					{
						if(bo[i7] == null)
						{
							int i8 = (int)(Math.sin(en[i2].winkel)*8);				
							int i9 = (int)(Math.cos(en[i2].winkel)*8);
							// The two negations point the bullet at the player on either side;
							// player straight to the right gives winkel 0, i9 = 8, negated to -8,
							// so the velocity is +8 in x.
							if(en[i2].xpos-xpos < 0)
							{
								i8 = -i8;
								i9 = -i9;
							}
							bo[i7] = new Boule((int)en[i2].xpos,
									(int)en[i2].ypos, -i9, -i8, false);
							break;
						}
					}
				}
			}
		}
		for(int i2 = 0; i2 < 2000; i2++)
		{
			if(bo[i2] != null)
			{
				h.setColor(Color.yellow);
				// Bullets flagged yours hit any enemy whose 40x40 box contains them; playernum 0
				// scores locally, any other value goes to ph.incscore.
				if(bo[i2].yours)
				{
					h.fillOval(bo[i2].xpos-2,bo[i2].ypos-2,5,5);
					for(int i3 = 0; i3 < 500; i3++)
					{
						if(en[i3] != null&&bo[i2].xpos > en[i3].xpos-20 &&
								bo[i2].ypos > en[i3].ypos-20 &&
								bo[i2].xpos < en[i3].xpos+20 &&
								bo[i2].ypos < en[i3].ypos+20)
						{
							if(bo[i2].playernum == 0)
							{
								enemies--;
								realenemies--;
								score++;
							}
							else
							{
								enemies--;
								realenemies--;
								ph.incscore(bo[i2].playernum);
							}
							// The server is told of the kill and its reply line discarded; any
							// failure is ignored and the enemy is still removed locally.
							try{
								InputStream is = new URL(php+"gegnerremove.php?name="+
									URLEncoder.encode(en[i3].gname, "UTF-8")).openStream();
								BufferedReader dis = new BufferedReader(
										new InputStreamReader(is));
								dis.readLine();
								is.close();
					    	} catch (Exception e) {};
							en[i3] = null;
						}
					}
				}
				h.setColor(Color.magenta);
				if(bo[i2] != null && !bo[i2].yours)
				{
					int i3 = 0;
					// noch counts down each frame; the bullet is removed when it reaches 0.
					bo[i2].noch--;
					if(bo[i2].noch == 0) i3 = 1;
					h.fillOval(bo[i2].xpos-2,bo[i2].ypos-2,5,5);
					if(bo[i2].xpos > 180+(int)d&&bo[i2].ypos > 200+(int)d1 &&
							bo[i2].xpos < 220+(int)d&&
							bo[i2].ypos <240+(int)d1)
					{
					}
					if(i3 != 0) bo[i2] = null;
				}
				try{
					if(bo[i2] != null)
					{
						// Bullets leaving 0..2000 are dropped; the null checks guard each step
						// after an earlier removal.
						if(bo[i2] != null && bo[i2].xpos < 0) bo[i2] = null;
						if(bo[i2] != null && bo[i2].ypos < 0) bo[i2] = null;
						if(bo[i2] != null && bo[i2].xpos > 2000) bo[i2] = null;
						if(bo[i2] != null && bo[i2].ypos > 2000) bo[i2] = null;
					}
				}catch(Exception e){System.out.println(e);}
			}
		}
		int playerCount = ph.players.length;
		for(int i11 = 0; i11 < playerCount; i11++)
		{
			h.setColor(Color.black);
			// Player sprites are offset 20 px left; the heading line starts at (x, y+20) and is
			// 3·xplus long, 18 px at full speed.
			h.drawImage(yours, (int)(ph.players[i11].xpos-20), (int)ph.players[i11].ypos, this);
			h.drawLine((int)ph.players[i11].xpos, (int)(ph.players[i11].ypos+20),
		    		(int)(ph.players[i11].xpos+(int)(ph.players[i11].xplus*3)),
		    		(int)(ph.players[i11].ypos+20+(int)(ph.players[i11].yplus*3)));
			String s = new String(ph.players[i11].name);
			if(ph.players[i11].verloren)
				s = "lost: "+s;
			h.drawString(s, (int)(ph.players[i11].xpos), (int)(ph.players[i11].ypos-12));
			h.drawString("enemies: "+ph.players[i11].score+" packs: "+ph.players[i11].pscore, (int)(ph.players[i11].xpos), (int)(ph.players[i11].ypos+40+12));
		}
		// Draws the minimap panel at view offset +400; a 100x100 square at +450,+150 scales world
		// coordinates by 1/20, so x = 1000 lands 50 px in.
		h.setColor(Color.white);
		h.fillRect(i+400,i1,200,400);
		h.setColor(Color.black);
		h.fillRect(i+450,i1+150,100,100);
		h.setColor(Color.white);
		for(int i11 = 0; i11 < playerCount; i11++)
		{
			if(!ph.players[i11].verloren && !name.equals(ph.players[i11].name))
				h.fillRect((int)(i+450+ph.players[i11].xpos/20), 
					(int)(i1+150+ph.players[i11].ypos/20), 2, 2);
		}
		h.setColor(Color.yellow);
		h.fillRect(i+(int)(450+xpos/20), i1+(int)(150+ypos/20), 2, 2);
		// Loss check: a named bullet of another player inside the local player's box (x-20..x+20,
		// y..y+40) sets verloren; the name test limits it to the local player's record.
		for(int i11 = 0; i11 < 2001; i11++)
		{
			if(bo[i11] != null)
			{
				if(bo[i11].name != null)
				{
					for(int i12 = 0; i12 < playerCount; i12++)
					{
						if(!bo[i11].name.equals(ph.players[i12].name) &&
								bo[i11].xpos >= ph.players[i12].xpos-20 
								&& bo[i11].xpos < ph.players[i12].xpos+20
								&& bo[i11].ypos >= ph.players[i12].ypos 
								&& bo[i11].ypos < ph.players[i12].ypos+40
								&& name.equals(ph.players[i12].name))
						{
							verloren = true;
						}
					}
				}
			}
		}
		h.setColor(Color.black);
		// Moves the 600x400 view area to the buffer's origin for paint.
		h.copyArea(i, i1, 600, 400, -i, -i1);
		sperre = false;
	}

	/**
	 * The outer loop restarts after any exception; since waiting is then false it re-registers
	 * through playerinsert without the dialog.
	 */
	public void run()
	{
		while(true)
		{
			try{
				while(true)
				{
					if(waiting)
					{
						// ip and name are read right after the dialog is built; the thread then
						// polls started every 100 ms.
						IPDialogDarkworldPHPPOS iddppp = new IPDialogDarkworldPHPPOS(this);
						ip = iddppp.ip;
						name = iddppp.name;
						while(!iddppp.started)
						{
							Thread.sleep(100);
						}
					}
					waiting = false;
					dm.acquireLock();
					// Initial drift sent on registration: speed 6 along the current heading.
					double xd = Math.cos(winkel)* 6;
					double yd = Math.sin(winkel)* 6;
					dm.releaseLock();
					is = new URL(php+"playerinsert.php?name="+
							URLEncoder.encode(name, "UTF-8")+"&x="+xpos+"&y="+ypos+"&xdrift="+xd+"&ydrift="+
							yd).openStream();
					dis = new BufferedReader(
							new InputStreamReader(is));
					dis.readLine();
					is.close();
					while(running)
					{
						System.gc();
						if(endrun) return;
						dm.acquireLock();
						xplus = Math.cos(winkel)* 6;
						yplus = Math.sin(winkel)* 6;
						dm.releaseLock();
						// Clearing shootb before the request sends one shot per Enter press; a
						// player with verloren set sends neither shot nor update.
						if(shootb && !verloren)
						{
							shootb = false;
							is = new URL(php+"updateplayers.php?art=shoot&name="+
									URLEncoder.encode(name, "UTF-8")+"&xd="+xplus+"&yd="+
									yplus).openStream();
							dis = new BufferedReader(
									new InputStreamReader(is));
							dis.readLine();
							is.close();
						}
						else if(!verloren)
						{
							is = new URL(php+"updateplayers.php?art=update&name="+
									URLEncoder.encode(name, "UTF-8")+"&xd="+xplus+"&yd="+
									yplus).openStream();
							dis = new BufferedReader(
									new InputStreamReader(is));
							dis.readLine();
							is.close();
						}
						// About one tick in 25 the server gets a new enemy named
						// name+".gegner"+idnum, placed in 250..1750 with speed 4 in a random
						// direction and number 0..4.
						if((int)(Math.random()*25) == 0)
						{
							double xx = Math.random()*1500+250;
							double yy = Math.random()*1500+250;
							double dr = Math.random()*Math.PI*2.0;
							double dx = Math.cos(dr)*4.0;
							double dy = Math.sin(dr)*4.0;
							int number = (int)(Math.random()*5);
							is = new URL(php+"gegnerinsert.php?name="+
									URLEncoder.encode(name+".gegner"+idnum, "UTF-8")+
									"&x="+xx+"&y="+yy
									+"&xdrift="+dx
									+"&ydrift="+dy
									+"&number="+number).openStream();
							dis = new BufferedReader(
									new InputStreamReader(is));
							dis.readLine();
							is.close();
							idnum++;
						}
						for(int i = 0; i < 500; i++)
						{
							// Each local enemy fires with chance 1/20 at twice its drift; each
							// request has its own catch so one failure does not end the loop.
							if((int)(Math.random()*20) != 0 || en[i] == null) continue;
							try
							{
								is = new URL(php+"gegnerkugelinsert.php?name="+
										URLEncoder.encode(en[i].gname, "UTF-8")+
										"&x="+en[i].xpos+"&y="+en[i].ypos
										+"&xdrift="+en[i].xdrift*2
										+"&ydrift="+en[i].ydrift*2).openStream();
								dis = new BufferedReader(
										new InputStreamReader(is));
								dis.readLine();
								is.close();
							} catch (Exception e) { e.printStackTrace(System.out);}
						}
						is = new URL(php+"getbild.php").openStream();
						dis = new BufferedReader(
								new InputStreamReader(is));
						// Snapshot layout: "ok"; player count, then 7 lines each; enemy count,
						// then 6 lines each; bullet count, then 5 lines each. Any other first line
						// skips drawing for this tick.
						if("ok".equals(dis.readLine()))
						{
							
							// en and ph are replaced wholesale, so local spawns and removals last
							// only until the next snapshot.
							en = new Enemy[501];
							String nam = "";
							int number = new Integer(dis.readLine()).intValue();
							ph = new PlayerHolder();
							for(int i = 0; i < number; i++)
							{
								nam = dis.readLine();
								Player pl = new Player(nam);
								pl.xpos = Double.parseDouble(dis.readLine());
								pl.ypos = Double.parseDouble(dis.readLine());
								if(name.equals(nam))
								{
									this.xpos = pl.xpos;
									this.ypos = pl.ypos;
								}
								pl.xplus = Double.parseDouble(dis.readLine());
								pl.yplus = Double.parseDouble(dis.readLine());
								pl.score = Integer.parseInt(dis.readLine());
								pl.pscore = Integer.parseInt(dis.readLine());
								ph.add(pl);
							}
							number = new Integer(dis.readLine()).intValue();
							nam = "";
							for(int i = 0; i < number; i++)
							{
								nam = dis.readLine();
								double x = Double.parseDouble(dis.readLine());
								double y = Double.parseDouble(dis.readLine());
								double xdrift = Double.parseDouble(dis.readLine());
								double ydrift = Double.parseDouble(dis.readLine());
								int nummer = Integer.parseInt(dis.readLine());
								// Enemies past the array's capacity are still read, so later lines
								// stay aligned, but they are not stored.
								if(i >= en.length) continue;
								en[i] = new Enemy((int)x,(int)y,nummer);
								en[i].gname = nam;
								// Drifts are cast to int, truncating toward zero: 3.7 gives 3 and
								// -3.7 gives -3.
								en[i].xdrift = (int)xdrift;
								en[i].ydrift = (int)ydrift;
							}
							bo = new Boule[2001];
							number = new Integer(dis.readLine()).intValue();
							// At most 2000 bullets are read; the rest are left unread when the
							// stream closes.
							if(number > 2000) number = 2000;
							nam = "";
							for(int i = 0; i < number; i++)
							{
								nam = dis.readLine();
								int x = (int)Double.parseDouble(dis.readLine());
								int y = (int)Double.parseDouble(dis.readLine());
								int xdrift = (int)Double.parseDouble(dis.readLine());
								int ydrift = (int)Double.parseDouble(dis.readLine());
								if(name.equals(nam))
								{
									bo[i] = new Boule(x, y, xdrift, ydrift, true);
								}
								else
								{
									bo[i] = new Boule(x, y, xdrift, ydrift, false);
								}
								bo[i].name = nam;
							}
							is.close();
							// paintb runs on this thread and clears sperre at its end; the loop
							// polls every 4 ms until sperre is false.
							Thread.sleep(80);
							sperre = true;
							this.paintb();
							this.repaint();
							try {
								while (sperre) 
								{
									Thread.sleep(4);
								}
							} catch (Exception e) {e.printStackTrace(System.out); }
						}
						is = new URL(php + "playerscore.php?name="+
								URLEncoder.encode(name, "UTF-8")+"&score="+score+"&pscore="+pscore
								).openStream();
						dis = new BufferedReader(
								new InputStreamReader(is));
						dis.readLine();
						is.close();
					}
				}
			}
			catch(Exception e) { e.printStackTrace(System.out); if(endrun) return;}
		}
	}
 
	/**
	 * Empty; the game starts through the applet's init.
	 */
	public static void main(String args[]) { }

    public void keyTyped(KeyEvent e) {}

    public void keyPressed(KeyEvent e)
    {
    	// Takes focus back on every key so later key events keep reaching this listener.
    	this.requestFocus();
	    if(e.getKeyCode() > 0)
			process(e);
    }

    public void keyReleased(KeyEvent e) {}

    public void mouseDragged(MouseEvent e) {}

    public void mouseMoved(MouseEvent e)
    {
    	this.requestFocus();
    	mmprocess(e);
    }

    /**
     * Stores the pointer position in component coordinates.
     */
    public void mmprocess(MouseEvent e)
    {
		mousex = e.getX();
		mousey = e.getY();
    }
    
    public void process(KeyEvent e)
    {
    	int code = e.getKeyCode();
	if(code == KeyEvent.VK_LEFT) 
	{
		dm.acquireLock();
		// Each press turns by about 0.157 rad, so 40 presses make one full turn of 2π.
		winkel -= 0.15707963267948966;
		dm.releaseLock();
	}
	if(code == KeyEvent.VK_RIGHT) 
	{
		dm.acquireLock();
		winkel += 0.15707963267948966;
		dm.releaseLock();
	}
	// Only raises shootb; run sends the shot on its next tick.
	if(code == KeyEvent.VK_ENTER 
			|| code == 13 
			|| code == KeyEvent.VK_ENTER) shootb = true;
	if(code == KeyEvent.VK_ESCAPE || code == KeyEvent.VK_ESCAPE)
	{
		// Signals run to return and join waits for that before the state is reset, so the old
		// thread no longer changes it.
		endrun = true;
		try{
			t.join();
		} catch(Exception ex) {}
		endrun = false;
		xpos = 1000;
		ypos = 1000;
		int i = 0, i1 = 0;
		hold = false;
		mousex = 0;
		mousey = 0;
		xplus = 0; 
		yplus = 0;
		winkel = 0;
		en = new Enemy[501];
		pa = new Package[1001];
		bo = new Boule[2001];
		packs = 75;
		verloren = false;
		score = 0; 
		pscore = 0;
		shootb = false;
		lastt = 0;
		sperre = false;
		lasts = 0;
		idnum = 0;
		// Same seed as init, so the 75 packages reappear where they started.
		ran = new Random(1234567890L);
		enemies = 45;
		realenemies = 45;;
		for(int i2 = 0; i2 < 75; i2++)
		{
			int i3 = ran.nextInt()%1500;
			int i4 = ran.nextInt()%1500;
			if (i3 < 0) i3 = -i3;
			if (i4 < 0) i4 = -i4;
			pa[i2] = new Package(i3+250, i4+250);
		}
		ph = new PlayerHolder();
		// The new thread finds waiting false, so it skips the dialog and registers again under the
		// same name.
		t = new Thread(this);
		t.start();
	}
  }
}
