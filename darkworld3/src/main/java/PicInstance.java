/** A picture placed on the map. */

class PicInstance {

   /** Next object in the list; null if this is the last one in the list. */
   PicInstance next;

   /** The picture type. */
   BPicture origin;

   /** The x-position and y-position of the picture. */
   int x, y;

   /**
    * x and y are world coordinates: the click position plus the editor's scroll offset.
    */
   public PicInstance (BPicture orig, int x_, int y_) {
      origin = orig;
      x = x_; y = y_; }

}
