import org.jogamp.java3d.utils.universe.SimpleUniverse;

import java.awt.Color;
import java.awt.Graphics;

import org.jogamp.java3d.AmbientLight;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.ViewPlatform;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Java 3D canvas holding a linked list of groups plus one implicit group of loose polygons and
 * kugels.
 */
class EngineAstroJump3D extends Canvas3D {
   /** First group. null if there are no groups. */
   Group start;
   /** Last group. null if there are no groups. */
   Group end;

   /** Width of the canvas. */
   int w;
   /** Height of the canvas. */
   int h;

   /**
    * Set outside this class; getKeyCode clears keycode after reading it.
    */
   boolean keypressed = false;
   int keycode = 0;

   /** A group containing all polygons that are added directly to the world. */
   Group direct = new Group();

   /** Status bar text. */
   String status = "";

   TransformGroup world2;
   BranchGroup world;
   BranchGroup temp;

   AmbientLight ambientlight;

   /** Constructor. */
   public EngineAstroJump3D() {
      // The second argument makes this an offscreen canvas.
      super(SimpleUniverse.getPreferredConfiguration(), true); 
      world2 = new TransformGroup();

      ambientlight = new AmbientLight();         
      world = new BranchGroup();
      // Capabilities must be set before world goes live in addBranchGraph; without them, adding or
      // removing children later throws.
      world.setCapability(BranchGroup.ALLOW_DETACH);
      world.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
      world.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
      world.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
      world.addChild(world2);
      world.addChild(ambientlight);
      
      // The clone is taken while world holds only world2 and the light, so disp is a snapshot of
      // that state.
      disp = world.cloneTree();
      temp = new BranchGroup();
      temp.addChild(disp);
      simplu = new SimpleUniverse(this);
      view = getView();
      // Field of view is 0.8726646676090568 radians, that is 50 degrees.
      view.setBackClipDistance(33000.0);
      view.setFieldOfView(0.8726646676090568);
      // The camera is driven by vpcontainer; its transform write capability is needed for setCam
      // to move it after it goes live.
      vp = new ViewPlatform();
      view.attachViewPlatform(vp);
      vpcontainer = new TransformGroup();
      vpcontainer.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
      vpcontainer.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
      vpcontainer.addChild(vp);
 
      BranchGroup binit = new BranchGroup();
        binit.addChild(vpcontainer);
   
      // Sichtbare Welt anbauen
      simplu.addBranchGraph(binit);
      // world goes live last, after the view branch exists.
      simplu.addBranchGraph(world);
   }

   public void remo() {
      // remove(g) unlinks g from the list while this loop still follows g.next, which remove
      // leaves unchanged.
      for (Group g = start; g != null; g = g.next) remove(g);
      // After this, add, remove and paintb see a null world; paintb returns early, the others
      // would throw.
      start = null; end = null; direct = null;
      world2 = null; world = null; temp = null;}

   Node disp;
   SimpleUniverse simplu;
   View view;

   public void repaint2() {
      // Each call builds a new universe and adds a fresh clone of world, so nothing added to world
      // afterwards appears in that clone. The old universe is cleaned up first.
      simplu.cleanup();
      simplu = new SimpleUniverse(this);
      disp = world.cloneTree();
      temp = new BranchGroup();
      temp.addChild(disp);
      view = getView();
      view.setBackClipDistance(33000.0);
      view.setFieldOfView(0.8726646676090568);
      simplu.addBranchGraph(temp); }

   Transform3D trans;
   ViewPlatform vp;
   TransformGroup vpcontainer;

   public void setCam(Vektor2 from, Vektor2 to, Vektor2 top) {
      trans = new Transform3D();
      trans.lookAt(new Point3d(from.x, from.y, from.z),
         new Point3d(to.x, to.y, to.z), new Vector3d(top.x, top.y, top.z));
      // lookAt gives a view matrix; inverting it yields the platform transform that places the
      // camera at from.
      trans.invert();
      vpcontainer.setTransform(trans); }

   /**
    * lookat. double x, y, z Sichtkoordinaten float winkel, flughöhe Horizontal-Winkel, Vertikal-Winkel
    */
   public void setCam(Vektor vektor, float winkel, float flughoehe) {
      // Spherical direction with y as the up axis: flughoehe 0 looks straight along +y, and pi/2
      // looks horizontal.
      float cosa = (float) Math.cos(flughoehe);
      float sina = (float) Math.sin(flughoehe);
      float cosb = (float) Math.sin(winkel);
      float sinb = (float) Math.cos(winkel);
      // The up vector uses the same formula with the vertical angle raised by 90 degrees, so it is
      // perpendicular to the view direction.
      double alpha = winkel, beta = flughoehe + Math.PI*90/180;
      float cosa2 = (float) Math.cos(beta);
      float sina2 = (float) Math.sin(beta);
      float cosb2 = (float) Math.sin(alpha);
      float sinb2 = (float) Math.cos(alpha);
      trans = new Transform3D();
      trans.lookAt(new Point3d(vektor.x, vektor.y, vektor.z),
         new Point3d(vektor.x + sinb * sina, vektor.y + cosa, vektor.z + cosb * sina),
         new Vector3d(sinb2 * sina2, cosa2, cosb2 * sina2));
      trans.invert();
      vpcontainer.setTransform(trans);
   }

   // Draws the status bar
   public void paintb(Graphics g) {
      // Nothing is drawn after remo.
      if (world == null) return;
      if (!"".equals(status)) {
         g.setColor(Color.black); g.fillRect(0, 0, w, 15);
         g.setColor(Color.white); g.drawLine(0, 15, w, 15);
         // The text baseline sits at the font ascent, so the glyphs fall inside the bar.
         g.drawString(status, 10, g.getFontMetrics().getAscent()); } }

   public void setStatus(String s) { status = s; }

   /**
    * Returns the last key only once; a second call without a new key gives 0.
    */
   public int getKeyCode() {int k = keycode; keycode = 0; return k;}

   /** Adds a single polygon to the groupless polygons. */
   public void add(Polygon p) {
      // Objects without a mesh are skipped entirely and never enter direct.
      if (p.mesh == null) {}
      else {
         world.addChild(p.bg);
         direct.add(p); } }

   /** Adds a single kugel to the groupless kugels. */
   public void add(Kugel k) {
      if (k.mesh == null) {}
      else {
         world.addChild(k.bg);
         direct.add(k); } }

   /** Removes a single polygon from the groupless polygons. */
   public void remove(Polygon p) {
      // Removing from direct comes first and happens even without a mesh.
      direct.remove(p);
      if (p.mesh == null) {}
      else world.removeChild(p.bg); }

   /** Removes a single kugel from the groupless kugels. */
   public void remove(Kugel k) {
      direct.remove(k);
      if (k.mesh == null) {}
      else world.removeChild(k.bg); }

   /** Adds a group. */
   public void add(Group g) {
      // Appends at the tail; end always points at the last group.
      if (start == null) { start = g; end = g; }
      else { end.next = g; end = end.next; }
      for (Polygon p = g.start; p != null; p = p.next) {
         if (p.mesh == null) {}
         else world.addChild(p.bg); }
      for (Kugel k = g.startb; k != null; k = k.next) {
         if (k.mesh == null) {}
         else world.addChild(k.bg); } }

   /** Removes a group. */
   public void remove(Group g) {
      // gr says whether oa moves forward. When the head is removed, oa stays null so the new head
      // is handled the same way.
      for (Group o = start, oa = null; o != null;) {
         boolean gr = true;
         if (o == g) {
            if (oa == null) {
               // end == start means the list had a single group.
               if (end == start) { start = null; end = null; }
               else start = start.next; }
            else {
               gr = false; oa.next = o.next;
               // Removing the tail moves end back to the predecessor.
               if (end == o) end = oa; } }
         if (gr) { oa = o; o = o.next; }
         else o = o.next; }

      // The group's scene nodes are detached even if g was not in the list.
      for (Polygon p = g.start; p != null; p = p.next) {
         if (p.mesh == null) {}
         else world.removeChild(p.bg); }
      for (Kugel k = g.startb; k != null; k = k.next) {
         if (k.mesh == null) {}
         else world.removeChild(k.bg); } }

   /** Transforms all groups and the groupless polygons and kugels. */
   public void transform(float kx, float ky, float kz) {
      // The groupless objects are transformed last, after every group.
      for (Group g = start; g != null; g = g.next) g.transform(kx, ky, kz);
      direct.transform(kx, ky, kz); }

   /** Left-rotates all groups and the groupless polygons and kugels. */
   public void rotLeft(float a) {
      for (Group g = start; g != null; g = g.next) g.rotLeft(a);
      direct.rotLeft(a); }

   /** Up-rotates all groups and the groupless polygons and kugels. */
   public void rotUp(float a) {
      for (Group g = start; g != null; g = g.next) g.rotUp(a);
      direct.rotUp(a); }

   /**
    * Fixed serialization id for this canvas class.
    */
   private static final long serialVersionUID = -205567555572835211L;

}
