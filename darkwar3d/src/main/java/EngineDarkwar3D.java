import org.jogamp.java3d.utils.behaviors.vp.ViewPlatformBehavior;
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
 * Same engine as EngineAstroJump3D, but setCam treats z as the vertical axis.
 */
class EngineDarkwar3D extends Canvas3D {

	Group start;
	Group end;

	int w;
	int h;

  /**
   * Set outside this class; getKeyCode reads and clears keycode.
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
   
   public EngineDarkwar3D() {
      // The second argument creates an offscreen canvas.
      super(SimpleUniverse.getPreferredConfiguration(), true); 
      world2 = new TransformGroup();

      ambientlight = new AmbientLight();         
      world = new BranchGroup();
      // The capabilities must be set before world goes live, or later child changes throw.
      world.setCapability(BranchGroup.ALLOW_DETACH);
      world.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
      world.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
      world.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
      world.addChild(world2);
      world.addChild(ambientlight);
      disp = world.cloneTree();
      
      temp = new BranchGroup();
      temp.addChild(disp);
      simplu = new SimpleUniverse(this);
      view = getView();
      view.setBackClipDistance(33000.0);
      // Field of view is 0.8726646676090568 radians, that is 50 degrees.
      view.setFieldOfView(0.8726646676090568);
      
      vp = new ViewPlatform();
      view.attachViewPlatform(vp);
      
      vpcontainer = new TransformGroup();
      // Write capability lets setCam move the live camera.
      vpcontainer.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
      vpcontainer.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
      vpcontainer.addChild(vp);
 
      BranchGroup binit = new BranchGroup();
      binit.addChild(vpcontainer);
   
      // Sichtbare Welt anbauen
      simplu.addBranchGraph(binit);
      // world goes live after the view branch.
      simplu.addBranchGraph(world);
   }

   Node disp;
   SimpleUniverse simplu;
   View view;
   public void repaint2() {
      // Builds a new universe showing a fresh clone of world; later edits to world are not
      // reflected in it. The old universe is cleaned up first.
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
   /**
    * Declared but never assigned in this class.
    */
   ViewPlatformBehavior vpb;
   TransformGroup vpcontainer;

   /**
    * lookat. double x, y, z Sichtkoordinaten float winkel, flughöhe Horizontal-Winkel, Vertikal-Winkel
    */
   public void setCam(Vektor vektor, float winkel, float flughoehe) {
      // Spherical direction with z as the up axis: flughoehe 0 looks along +z.
      float cosa = (float) Math.cos(flughoehe);
      float sina = (float) Math.sin(flughoehe);
      float cosb = (float) Math.sin(winkel);
      float sinb = (float) Math.cos(winkel);
      // The up vector uses the vertical angle plus 90 degrees, so it is perpendicular to the view
      // direction.
      double alpha = winkel, beta = flughoehe + Math.PI*90/180;
      float cosa2 = (float) Math.cos(beta);
      float sina2 = (float) Math.sin(beta);
      float cosb2 = (float) Math.sin(alpha);
      float sinb2 = (float) Math.cos(alpha);
      trans = new Transform3D();
      trans.lookAt(new Point3d(vektor.x, vektor.y, vektor.z),
         new Point3d(vektor.x + sinb * sina, vektor.y + cosb * sina, vektor.z + cosa),
         new Vector3d(sinb2 * sina2, cosb2 * sina2, cosa2));
      // Inverting the lookAt view matrix gives the camera placement.
      trans.invert();
      vpcontainer.setTransform(trans); }
  
   // Draws the status bar
   public void paintb(Graphics g) {
      if (world == null) return;
      if (!"".equals(status)) {
         g.setColor(Color.black); g.fillRect(0, 0, w, 15);
         g.setColor(Color.white); g.drawLine(0, 15, w, 15);
         g.drawString(status, 10, g.getFontMetrics().getAscent()); } }

   public void setStatus(String s) { status = s; }

   public int getKeyCode() {int k = keycode; keycode = 0; return k;}

   /** Adds a single polygon to the groupless polygons. */
   public void add(Polygon p) {
      // Objects without a mesh are ignored and never enter direct.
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
      // Removal from direct happens even without a mesh.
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
      // Appends at the tail, keeping end on the last group.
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
      // gr says whether oa advances; after the head is removed, oa stays null.
      for (Group o = start, oa = null; o != null;) {
         boolean gr = true;
         if (o == g) {
            if (oa == null) {
               // end == start means only one group was left.
               if (end == start) { start = null; end = null; }
               else start = start.next; }
            else {
               gr = false; oa.next = o.next;
               // Removing the tail moves end back to the predecessor.
               if (end == o) end = oa; } }
         if (gr) { oa = o; o = o.next; } 
         else o = o.next; }
      
      // The nodes are detached even if g was not listed.
      for (Polygon p = g.start; p != null; p = p.next) {
         if (p.mesh == null) {}
         else world.removeChild(p.bg); }
      for (Kugel k = g.startb; k != null; k = k.next) {
         if (k.mesh == null) {}
         else world.removeChild(k.bg); } }

   /** Transforms all groups and the groupless polygons and kugels. */
   public void transform(float kx, float ky, float kz) {
      // The groupless objects are transformed after all groups.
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
  
   private static final long serialVersionUID = 8949536980361603403L;

}
