import org.jogamp.java3d.utils.universe.SimpleUniverse;

import java.awt.Color;
import java.awt.Graphics;

import org.jogamp.java3d.AmbientLight;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.ViewPlatform;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Shows a Java 3D scene on a Canvas3D. A Polygon or Kugel with a mesh adds its bg node to the
 * world BranchGroup. Items added singly are also kept in direct, and Groups are chained through
 * next from start to end. setCam, given either three points or a position and two angles, rewrites
 * the transform of vpcontainer, the camera branch made by the constructor. transform, rotLeft and
 * rotUp go to each listed Group, then direct. remo unlinks all Groups and nulls the scene fields,
 * after which paintb returns without drawing.
 */
class EngineXspace3DForTwo extends Canvas3D {

	boolean keypressed = false;
	/**
	 * Key code held until getKeyCode returns it and sets it back to 0.
	 */
	int keycode = 0;
	/**
	 * Ends of the Group chain; end allows appending without a walk.
	 */
	Group start, end;
	/**
	 * Collects single items so that the scene-wide transform and rotations reach them as well.
	 */
	Group direct;
	int w, h;
	String status = "";
	TransformGroup world2;
	BranchGroup world;
	BranchGroup temp;
	AmbientLight ambientlight;
	SimpleUniverse simplu;
	Node disp;
	org.jogamp.java3d.View view;
	Transform3D trans;
	ViewPlatform vp;
	TransformGroup vpcontainer;
	
	private static final long serialVersionUID = -6139013455905978910L;

	/**
	 * The successor is taken before remove(g), which may move start past g.
	 */
	public void remo(){
    	
    	Group g = start, h;
    	while (g != null){
    		h = g.next;
    		remove (g);
    		g = h;
    	}
    	
    	
    	start = null;
    	end = null;
    	direct = null;
    	world2 = null;
    	world = null;
    	temp = null;
    	
    }
	
	
	public EngineXspace3DForTwo() {
		super(SimpleUniverse.getPreferredConfiguration(), true);
		direct = new Group();
		world2 = new TransformGroup ();
		ambientlight = new AmbientLight ();

		world = new BranchGroup ();
		// add and remove change world's children while it is live, so these capabilities are
		// required; Java 3D only takes them before the node goes live, hence world is added last.
		world.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		world.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		world.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		world.setCapability(17);
		world.addChild(world2);
		world.addChild(ambientlight);
		disp = world.cloneTree();
		temp = new BranchGroup ();
		temp.addChild (disp);
		simplu = new SimpleUniverse(this);
		view = getView ();
        view.setBackClipDistance (33000);
    	view.setFieldOfView (0.8726646676090568);
        vp = new ViewPlatform ();
        // The canvas's view is switched to vp inside vpcontainer, so vpcontainer's transform
        // decides the camera pose.
        view.attachViewPlatform(vp);
        vpcontainer = new TransformGroup ();
        // Needed because setCam sets this transform once the branch is live.
        vpcontainer.setCapability (TransformGroup.ALLOW_TRANSFORM_WRITE);
        vpcontainer.setCapability (TransformGroup.ALLOW_TRANSFORM_READ);
        vpcontainer.addChild (vp);
        
		BranchGroup branchgroup = new BranchGroup ();
		branchgroup.addChild (vpcontainer);
		simplu.addBranchGraph(branchgroup);
		simplu.addBranchGraph(world);
	}

	/**
	 * Throws away the old universe and shows a fresh clone of world in a new one; changes to world
	 * after this call only appear on the next call.
	 */
	public void repaint2 (){
		simplu.cleanup();
		simplu = new SimpleUniverse(this);
		disp = world.cloneTree();
		temp = new BranchGroup ();
		temp.addChild (disp);
		view = getView ();
        view.setBackClipDistance (33000);
    	view.setFieldOfView (0.8726646676090568);
        
		simplu.addBranchGraph(temp);
	}
	
	/**
	 * Eye at a, looking toward b, with c as the up vector.
	 */
	public void setCam (Vektor2 a, Vektor2 b, Vektor2 c){

		trans = new Transform3D ();
		trans.lookAt(new Point3d (a.x,a.y,a.z),
				     new Point3d (b.x, b.y, b.z),
				     new Vector3d (c.x, c.y, c.z));
		// The inverse of lookAt's world-to-eye matrix is the eye's placement, which is what
		// vpcontainer needs.
		trans.invert();
		vpcontainer.setTransform (trans);
	}
	
	// places the camera at a, looking along the direction given by the two angles
	public void setCam (Vektor a, float angleL, float angleU){
		// angleU is measured from +y, and angleL shares the horizontal part between x and z;
		// angleU = π/2, angleL = 0 gives (1, 0, 0).
		float y = (float) Math.cos(angleU);
		float xz = (float) Math.sin(angleU);
		float z = (float) Math.sin(angleL) * xz;
		float x = (float) Math.cos(angleL) * xz;

		// angleU plus a quarter turn yields an up vector perpendicular to the view direction; upy
		// is its z component. The example angles give (0, -1, 0).
		double angle2 = angleU + 1.5707963267948966;
		float u = (float) Math.cos(angle2);
		float v = (float) Math.sin(angle2);

		float upx = (float) Math.cos(angleL) * v;
		float upy = (float) Math.sin(angleL) * v;

		trans = new Transform3D ();
		trans.lookAt(new Point3d (a.x,a.y,a.z),
				     new Point3d (a.x + x, a.y + y, a.z + z),
				     new Vector3d (upx, u, upy));
		trans.invert();
		vpcontainer.setTransform (trans);
	}
	
	/**
	 * Draws only when status is non-empty: a black bar 15 pixels high and w wide, a white line
	 * under it, and the text with its top at y = 0.
	 */
	public void paintb (Graphics g){

		if (world == null)
			return;

		if (!"".equals(status)) {
			g.setColor (Color.black);
			g.fillRect (0,0,w,15);
		    g.setColor (Color.white);
		    g.drawLine (0,15,w,15);
		    g.drawString(status,10,g.getFontMetrics().getAscent());
		}
	}
	
	public void setStatus (String c){
		status = c;
	}
	
	public int getKeyCode (){
		int z = keycode;
		keycode = 0;
		return z;
	}
	
	/**
	 * Without a mesh the item is skipped altogether, including direct.
	 */
	public void add (Polygon p){
		if (p.mesh != null){
			world.addChild (p.bg);
			direct.add (p);
		}
	}

	public void add (Kugel p){
		if (p.mesh != null){
			world.addChild (p.bg);
			direct.add (p);
		}
	}

	/**
	 * The item leaves direct either way; only an item with a mesh has a world node to detach.
	 */
	public void remove (Polygon p){
		direct.remove (p);
		if (p.mesh != null)
			world.removeChild (p.bg);
	}

	public void remove (Kugel p){
		direct.remove (p);
		if (p.mesh != null)
			world.removeChild (p.bg);
	}

	/**
	 * Appends g, then attaches the bg of every Polygon from g.start and Kugel from g.startb that
	 * has a mesh; g does not enter direct.
	 */
	public void add (Group g){
		if (start == null){
			start = g;
			end = g;
		} else {
			end.next = g;
			end = end.next;
		}
		Polygon p = g.start;
		while (p != null){
			if (p.mesh != null){
				world.addChild (p.bg);
			}
			p = p.next;
		}
		Kugel s = g.startb;
		while (s != null){
			if (s.mesh != null)
				world.addChild (s.bg);
			s = s.next;
		}

	}

	public void remove (Group a){
		// before lags g by one; after a non-head match is unlinked, next is false so before stays.
		// Removing C from A→B→C sets B.next to null and end to B.
		Group g = start, before = null;
		while (g != null){
			boolean next = true;
			if (g == a) {
				if (before == null){
					// With end == start, the head was the only Group, so both become null.
					if (end == start){
						end = null;
						start = null;
					} else
						start = start.next;
				} else {
					before.next = g.next;
					if (end == g)
						end = before;
					next = false;
				}
			}
			if (next){
				before = g;
				g = g.next;
			} else
				g = g.next;
		}
		// World nodes are detached even if a was never listed.
		Polygon p = a.start;
		while (p != null){
			if (p.mesh != null)
				world.removeChild (p.bg);
			p = p.next;
		}
		Kugel s = a.startb;
		while (s != null){
			if (s.mesh != null)
				world.removeChild (s.bg);
			s = s.next;
		}
	}

	/**
	 * Listed Groups first, in order, then direct.
	 */
	public void transform (float l, float m, float n){
		Group g = start;
		while (g != null){
			g.transform (l, m, n);
			g = g.next;
		}
		direct.transform (l, m, n);
	}

	public void rotLeft (float a){
		Group g = start;
		while (g != null){
			g.rotLeft (a);
			g = g.next;
		}
		direct.rotLeft (a);
	}

	public void rotUp (float a){
		Group g = start;
		while (g != null){
			g.rotUp (a);
			g = g.next;
		}
		direct.rotUp (a);
	}
	
}
