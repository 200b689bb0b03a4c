/** An instance of an enemy object. */

class EnemyInstance {

   /** Next object in the list; null if this is the last one in the list. */
   EnemyInstance next;

   /** The enemy origin (enemy type). The enemy instance has allready been
    * parametrized in accordance with this type. */
   Enemy origin;

   /** The x-position and y-position of the object. */
   double x, y;

   /** The x-drift and y-drift speed of the object. */
   double xdrift, ydrift;

   /** Status of the enemy instance. */
   int status = 0;

   /** The enemy's shield value. */
   int shield;

   /** Constructor, includes parametrization. */
   public EnemyInstance (Enemy orig, int x_, int y_) {
      // Instances copy shield and drift from the type, so damage to one instance never changes the
      // type or other instances.
      origin = orig;
      x = x_; y = y_;
      xdrift = orig.xdrift; ydrift = orig.ydrift;
      shield = orig.shield;
      // Random drift ignores the type's xdrift, ydrift and speed and always has magnitude 3; with
      // alpha 0 this gives xdrift 3, ydrift 0.
      if (orig.randomspeed == 1) {
         // random drift direction between alphamin and alphamax
         double alpha = Math.random() * (
            orig.alphamax - orig.alphamin) + orig.alphamin;
         xdrift = 3.0 * Math.cos(alpha); ydrift = 3.0 * Math.sin(alpha); } }

}
