import java.awt.Component;
import java.awt.Image;

/** A picture type of a level: an image that picture instances place on the map. */

class BPicture {

   /** Next picture type in the list; null if this is the last one. */
   BPicture next;

   /** The image's file name. */
   String bname;

   /** The image resource. */
   Image pic;

   /** Set only when the image has loaded. */
   boolean ok = false;

   /** Loads the image through the game's lookup and tracker; the host is the game or the editor. */
   public BPicture (Component app, String name) {
      bname = name;
      try {
         pic = Darkworld3.getImage(name);
         // The tracker is shared and static, so waiting on ID 0 also waits for any other picture
         // still loading under that ID.
         Darkworld3.tracker.addImage(pic, 0);
         Darkworld3.tracker.waitForID(0);
         // A width of 0 or less means no loaded image, and ok stays false.
         ok = pic.getWidth(app) > 0;
      }
      catch (Exception e) {
         System.out.println("picture load error");
         e.printStackTrace(System.out); }
   }
}
