import java.awt.Component;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Standard enemy type - enemy instances are all based on a standard enemy type. */

class Enemy {

   /**
    * Link to the next enemy type, forming a singly linked list of types.
    */
   Enemy next;

   /** The art (type code) of the enemy. */
   int art;

   /** Shield value given to every instance of this enemy type. */
   int shield;

   /** The art of the enemy's torpedos. */
   int torpedoart;

   /** The speed of the enemy's torpedos. */
   double torpedospeed;

   /** Width and height of the enemy. */
   int w, h;

   /** Default x-drifting speed of instances of this type. */
   double xdrift;

   /** Default y-drifting speed of instances of this type. */
   double ydrift;

   /** Speed value of the enemy type. */
   double speed;

   /** 1 - the enemy is created with a random drift direction; its angle lies
    * between alphamin and alphamax. */
   int randomspeed;
   /**
    * Angle limits in radians, used by EnemyInstance only when randomspeed is 1; with alphamin
    * equal to alphamax every instance drifts the same way.
    */
   double alphamin, alphamax;

   /** The image's file name, the same for all enemies of an enemy type. Might be
    * null or empty. */
   String picture;

   /** The 3 fire image file names of the enemy type. Might be null or empty. */
   String fire1, fire2, fire3;

   /** The image resources. */
   Image pimg, fimg1, fimg2, fimg3;

   /** Is it allright/ has it been initialized successfully. */
   boolean ok = false;

   /** The applet, frame or editor that started this program. */
   Component f;
   
   /** The file this object was loaded from. */
   String file;

   /** Constructor: Parametrizes object with applet. */
   public Enemy (Component app) { f = app; }

   /** Loads data into the enemy, one value per line: <br>
    * int ..........art<br>
    * int ..........shield<br>
    * int ..........torpedo art<br>
    * double .......torpedo speed<br>
    * int ..........width<br>
    * int ..........height<br>
    * double .......x-drift speed<br>
    * double .......y-drift speed<br>
    * double .......speed<br>
    * int ..........1 - the enemy is created with a random drift direction<br>
    * double .......If randomspeed - lower angle limit<br>
    * double .......If randomspeed - upper angle limit<br>
    * String .......image file, may be empty<br>
    * String .......fire image 1, may be empty<br>
    * String .......fire image 2, may be empty<br>
    * String .......fire image 3, may be empty
    * @param p The filename of the parameter file. */
   public void load (String p) {
      // Set before reading, so the name is recorded even when loading fails.
      file = p;
      // Any failure (a missing file, fewer than sixteen lines, or a number that does not parse)
      // lands in the catch; fields read so far keep their values and ok stays false.
      try {
         InputStream is = Darkworld3.getInputStream(p);
         BufferedReader d = new BufferedReader(
            new InputStreamReader(is)); 
         // Order matters: each readLine consumes the next line, so the file must list values
         // exactly in the order documented above.
         art = Integer.parseInt(d.readLine());
         shield = Integer.parseInt(d.readLine());
         torpedoart = Integer.parseInt(d.readLine());
         torpedospeed = Double.parseDouble(d.readLine());
         w = Integer.parseInt(d.readLine());
         h = Integer.parseInt(d.readLine());
         xdrift = Double.parseDouble(d.readLine());
         ydrift = Double.parseDouble(d.readLine());
         speed = Double.parseDouble(d.readLine());
         randomspeed = Integer.parseInt(d.readLine());
         alphamin = Double.parseDouble(d.readLine());
         alphamax = Double.parseDouble(d.readLine());
         // Trailing lines may be missing: readLine then returns null, which the checks below treat
         // like an empty name.
         picture = d.readLine();
         fire1 = d.readLine();
         fire2 = d.readLine();
         fire3 = d.readLine();         
         d.close(); is.close();         
         // Images are only queued with the tracker under id 0; they may not be loaded yet when
         // load returns.
         if (picture != null && !"".equals(picture)) {
            pimg = Darkworld3.getImage(picture);
            Darkworld3.tracker.addImage(pimg, 0);
         }
         if (fire1 != null && !"".equals(fire1)) {
            fimg1 = Darkworld3.getImage(fire1);
            Darkworld3.tracker.addImage(fimg1, 0);
         }
         if (fire2 != null && !"".equals(fire2)) {
            fimg2 = Darkworld3.getImage(fire2);
            Darkworld3.tracker.addImage(fimg2, 0);
         }
         if (fire3 != null && !"".equals(fire3)) {
            fimg3 = Darkworld3.getImage(fire3);
            Darkworld3.tracker.addImage(fimg3, 0);
         }
         // Reached only when every line parsed and all images were queued.
         ok = true;
      }
      catch (Exception e) { 
         System.out.println("enemy load error");
         e.printStackTrace(System.out); }
   
   }
}
