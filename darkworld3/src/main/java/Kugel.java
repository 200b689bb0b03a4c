/** A shot, yours or an enemy's. */

class Kugel {

   /** Position and drift per frame. */
   double x, y, xdrift, ydrift;

   /** True for the player's shots. */
   boolean yours;

   /** Lifetime in frames, counted down; the shot moves and hits only while count >= 0. */
   int count = 100;

   /**
    * xd and yd are pixels moved per frame; enemy shots from the canvas have length 6.
    */
   public Kugel (double x_, double y_, double xd, double yd, boolean y1) {
      x = x_; y = y_; xdrift = xd; ydrift = yd; yours = y1; }

}
