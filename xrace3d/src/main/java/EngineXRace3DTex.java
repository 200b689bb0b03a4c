/*
 * Shows a Java 3D scene on a Canvas3D and tracks the Polygon and Kugel items in it. Each item's bg
 * node goes under the world BranchGroup only if the item has a mesh. Loose items are also kept in
 * direct, and Groups form a singly linked list from start to end. The constructor attaches a
 * separate camera branch whose TransformGroup setCam overwrites. transform, rotLeft and rotUp pass
 * their arguments to every listed Group and then to direct. remo detaches all listed Groups and
 * nulls the scene fields, after which paintb returns at once.
 */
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

class EngineXRace3DTex extends Canvas3D {

	boolean keypressed = false;
	/**
	 * Last key code, read and reset to 0 by getKeyCode.
	 */
	int keycode = 0;
	/**
	 * Head and tail of the Group list; end lets add append without walking the list.
	 */
	Group start, end;
	/**
	 * Collects Polygons and Kugels added one at a time, so the scene-wide transform and rotations
	 * reach them too.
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
	
	private static final long serialVersionUID = 4640490087660365062L;

	/**
	 * The next link is saved before each remove, because remove moves start forward when it
	 * unlinks the head.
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
	
	public EngineXRace3DTex() {
		super(SimpleUniverse.getPreferredConfiguration(), true);
		direct = new Group();
		world2 = new TransformGroup ();
		ambientlight = new AmbientLight ();

		world = new BranchGroup ();
		// These capabilities let add and remove change world's children after it is live; Java 3D
		// only accepts them before that, so world joins the universe last.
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
        // The canvas's view now uses vp, which sits inside vpcontainer, so setting vpcontainer's
        // transform moves the camera.
        view.attachViewPlatform(vp);
        vpcontainer = new TransformGroup ();
        // Write access is needed because setCam replaces this transform while the branch is live.
        vpcontainer.setCapability (TransformGroup.ALLOW_TRANSFORM_WRITE);
        vpcontainer.setCapability (TransformGroup.ALLOW_TRANSFORM_READ);
        vpcontainer.addChild (vp);
        
		BranchGroup branchgroup = new BranchGroup ();
		branchgroup.addChild (vpcontainer);
		simplu.addBranchGraph(branchgroup);
		simplu.addBranchGraph(world);
	}

	/**
	 * Builds a new universe on this canvas that shows temp, a clone of world taken now; later add
	 * or remove calls change world but not this clone until the next call.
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
	
	// places the camera at a, looking along the direction given by the two angles
	public void setCam (Vektor a, float angleL, float angleU){
		// angleU is measured from the +y axis, and angleL splits the horizontal part between +x
		// and +z; angleU = π/2 with angleL = 0 gives direction (1, 0, 0).
		float y_ = (float) Math.cos(angleU);
		float xz_ = (float) Math.sin(angleU);
		float z_ = (float) Math.sin(angleL) * xz_;
		float x_ = (float) Math.cos(angleL) * xz_;
		// A further quarter turn of angleU gives an up vector perpendicular to the view direction;
		// the same angles give up = (0, -1, 0).
		double angle2 = angleU + (Math.PI / 2); // 90 degrees
		float u = (float) Math.cos(angle2);
		float v = (float) Math.sin(angle2);
		float upz = (float) Math.sin(angleL) * v;
		float upx = (float) Math.cos(angleL) * v;
		
		trans = new Transform3D ();
		trans.lookAt(new Point3d (a.x,a.y,a.z),
				     new Point3d (a.x + x_, a.y + y_, a.z + z_),
				     new Vector3d (upx, u, upz));
		// lookAt gives the world-to-eye matrix, but a view platform's TransformGroup needs the
		// eye's placement in the world, which is its inverse.
		trans.invert();
		vpcontainer.setTransform (trans);
	}
	
	/**
	 * Only for a non-empty status: a black bar 15 pixels high and w wide with a white line below
	 * it; the text baseline is at the font ascent, so its top touches y = 0.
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
	 * Items without a mesh are ignored entirely and are not put into direct either.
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
	 * The item leaves direct either way; only items with a mesh have a node in world to detach.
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
	 * Appends g at the tail, then attaches the bg of each Polygon from g.start and each Kugel from
	 * g.startb that has a mesh; g itself does not go into direct.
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
		// before trails g; after a non-head entry is unlinked, next is false so before stays on
		// the predecessor. With A→B→C, removing C sets B.next to null and end to B.
		Group g = start, before = null;
		while (g != null){
			boolean next = true;
			if (g == a) {
				if (before == null){
					// A head match with end == start was the only entry, so the list becomes
					// empty.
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
		// Nodes are detached from world even if a was not in the list.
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
	 * Each listed Group is handled in list order, then direct.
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
