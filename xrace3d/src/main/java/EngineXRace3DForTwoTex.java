/*
 * Shows a Java 3D scene on a canvas. The root BranchGroup world holds the BranchGroup of each
 * polygon or sphere that has a mesh, while the objects themselves are tracked in a linked list of
 * Groups from start to end, plus the direct group for loose items. transform, rotLeft and rotUp
 * forward to every listed group and then to direct. setCam moves the camera by writing an inverted
 * look-at transform into vpcontainer. remo detaches all groups and clears the scene fields, after
 * which paintb draws nothing.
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
import org.jogamp.java3d.View;
import org.jogamp.java3d.ViewPlatform;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

class EngineXRace3DForTwoTex extends Canvas3D
{
	Group start, end;	// objects
	int w;
	int h;
	Group direct;		// further objects
	boolean keypressed = false;
	int keycode = 0;
	String status = "";
	TransformGroup world2;	// scene transform group
	BranchGroup world;		// scene branch group
	BranchGroup temp;		// scene branch group
	AmbientLight ambientlight;
	SimpleUniverse simplu;
	Node disp;
	View view;
	Transform3D trans;
	ViewPlatform vp;		// viewplatform
	TransformGroup vpcontainer;
	private static final long serialVersionUID = 4640490087660365062L;

	/**
	 * Reading g.next after remove(g) still works, because remove unlinks the list head without
	 * clearing the removed group's own next link.
	 */
	public void remo() {
		Group g = start;
		while (g != null) {
			remove(g);
			g = g.next;
		}
		start = null;
		end = null;
		direct = null;
		world2 = null;
		world = null;
		temp = null;
	}

	public EngineXRace3DForTwoTex ()
	{
		super(SimpleUniverse.getPreferredConfiguration(), true);

		// Initializes all group nodes used
		direct = new Group();
		world2 = new TransformGroup();
		ambientlight = new AmbientLight();

		// Create the root of the object branch graph
		world = new BranchGroup();

		// world becomes live once it is added to the universe below; these capabilities let its
		// children be read, replaced and added, and the branch be detached, after that point.
		world.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		world.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		world.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		world.setCapability(BranchGroup.ALLOW_DETACH);

		world.addChild(world2);
		world.addChild(ambientlight);

		// This copy under temp is not attached here; only repaint2 puts such a copy into a
		// universe.
		disp = world.cloneTree();
		temp = new BranchGroup();
		temp.addChild(disp);
		simplu = new SimpleUniverse(this);
		view = getView();
		// Field of view is in radians, about 50 degrees.
		view.setBackClipDistance(33000);
		view.setFieldOfView(0.8726646676090568);
		// *** done with init

		// create viewplatform
		vp = new ViewPlatform();
		view.attachViewPlatform(vp);
		vpcontainer = new TransformGroup();
		vpcontainer.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		vpcontainer.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		vpcontainer.addChild(vp);

		BranchGroup vpBG = new BranchGroup();
		vpBG.addChild(vpcontainer);
		simplu.addBranchGraph(vpBG);

		simplu.addBranchGraph(world);
	}

	/**
	 * Discards the universe and builds a new one that shows a fresh clone of world, so later edits
	 * to world do not appear until the next call.
	 */
	public void repaint2() {
		simplu.cleanup();
		simplu = new SimpleUniverse(this);
		disp = world.cloneTree();
		temp = new BranchGroup();
		temp.addChild(disp);
		view = getView();
		view.setBackClipDistance(33000);
		view.setFieldOfView(0.8726646676090568);
		simplu.addBranchGraph(temp);
	}

	/**
	 * Treats yRot as the angle from the +y axis and xRot as the turn in the x-z plane; yRot = pi/2
	 * and xRot = 0 point the view along (1, 0, 0). The up vector uses the same formula with the
	 * polar angle 90 degrees further, so it is perpendicular to the view direction.
	 */
	public void setCam(Vektor camPos, float xRot, float yRot) {
		// viewing direction
		float yF = (float)Math.cos(yRot);
		float hF = (float)Math.sin(yRot);
		float zF = (float)Math.sin(xRot) * hF;
		float xF = (float)Math.cos(xRot) * hF;

		// up direction, tilted by 90 degrees against the viewing direction
		double upAngle = yRot + Math.PI/2.;
		double upRot = xRot;
		float yUp = (float)Math.cos(upAngle);
		float hUp = (float)Math.sin(upAngle);
		float zUp = (float)Math.sin(upRot) * hUp;
		float xUp = (float)Math.cos(upRot) * hUp;

		trans = new Transform3D();
		trans.lookAt(new Point3d(camPos.x, camPos.y, camPos.z),
				new Point3d(camPos.x + xF, camPos.y + yF, camPos.z + zF),
				new Vector3d(xUp, yUp, zUp));
		// lookAt yields the world-to-eye matrix; inverting it gives the eye's placement in the
		// world, which is what the view platform's transform holds.
		trans.invert();
		vpcontainer.setTransform(trans);
	}

	public void paintb(Graphics g) {
		if (world == null) return;
		// The 15-pixel bar is drawn only for a non-empty status, with the text baseline one font
		// ascent down so the text sits inside the bar.
		if (!"".equals(status)) {
			g.setColor(Color.black);
			g.fillRect(0, 0, w, 15);
			g.setColor(Color.white);
			g.drawLine(0, 15, w, 15);
			g.drawString(status, 10, g.getFontMetrics().getAscent());
		}
	}

	public void setStatus(String s) {
		status = s;
	}

	/**
	 * Returns the last code and resets it to 0, so each stored code is reported once.
	 */
	public int getKeyCode() {
		int back = keycode;
		keycode = 0;
		return back;
	}

	/**
	 * A polygon without a mesh is ignored entirely and is not even kept in direct.
	 */
	public void add(Polygon p) {
		if (p.mesh != null) {
			// Gespeichert wird der End-BranchGroups, was sich an den verschiedenen
			// Stellen wiederfindet.
			world.addChild(p.bg);
			direct.add(p);
		}
	}

	public void add(Kugel k) {
		if (k.mesh != null) {
			// Gespeichert wird der End-BranchGroups, was sich an den verschiedenen
			// Stellen wiederfindet.
			world.addChild(k.bg);
			direct.add(k);
		}
	}

	/**
	 * Leaves direct regardless of mesh, but detaches only a branch that add would have attached.
	 */
	public void remove(Polygon p) {
		// handle Blöcke
		direct.remove(p);
		if (p.mesh != null) {
			world.removeChild(p.bg);
		}
	}

	public void remove(Kugel k) {
		// handle Blöcke
		direct.remove(k);
		if (k.mesh != null) {
			world.removeChild(k.bg);
		}
	}

	public void add(Group g) {
		if (start == null) {
			start = g;
			end = g;
		} else {
			end.next = g;
			end = end.next;
		}
		for (Polygon p = g.start; p != null; p = p.next) {
			if (p.mesh != null) {
				// Gespeichert wird der End-BranchGroups, was sich an den verschiedenen
				// Stellen wiederfindet.
				world.addChild(p.bg);
			}
		}
		for (Kugel k = g.startb; k != null; k = k.next) {
			if (k.mesh != null) {
				// Gespeichert wird der End-BranchGroups, was sich an den verschiedenen
				// Stellen wiederfindet.
				world.addChild(k.bg);
			}
		}
	}

	/**
	 * Unlinks g from the start..end list: as head it advances start or empties the list; otherwise
	 * the predecessor skips it, and end moves back if g was the tail. Its mesh branches are
	 * detached afterwards even if g was not found in the list.
	 */
	public void remove(Group g) {
		Group temp = start;
		Group last = null;
		while (temp != null) {
			boolean rem = true;
			if (temp == g) {
				// handle Blöcke
				if (last == null) {
					if (end == start) {
						end = null;
						start = null;
					} else {
						start = start.next;
					}
				}
				else {
					last.next = temp.next;
					if (end == temp) end = last;
					rem = false;
				}
			}
			if (rem) {
				last = temp;
				temp = temp.next;
			} else {
				temp = temp.next;
			}
		}
		for (Polygon p = g.start; p != null; p = p.next) {
			if (p.mesh != null) {
				// handle Blöcke
				world.removeChild(p.bg);
			}
		}
		for (Kugel k = g.startb; k != null; k = k.next) {
			if (k.mesh != null) {
				// handle Blöcke
				world.removeChild(k.bg);
			}
		}
	}

	/**
	 * Groups move first, then the loose objects in direct.
	 */
	public void transform(float x, float y, float z) {
		Group g = start;
		while (g != null) {
			g.transform(x, y, z);
			g = g.next;
		}
		direct.transform(x, y, z);
	}

	public void rotLeft(float x) {
		Group g = start;
		while (g != null) {
			g.rotLeft(x);
			g = g.next;
		}
		direct.rotLeft(x);
	}

	public void rotUp(float x) {
		Group g = start;
		while (g != null) {
			g.rotUp(x);
			g = g.next;
		}
		direct.rotUp(x);
	}
}
