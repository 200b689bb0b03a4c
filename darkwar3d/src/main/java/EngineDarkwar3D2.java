/*
 * A Java 3D canvas with two branch graphs: a live scene group, world, and a camera branch whose
 * vpcontainer transform places the view. Group objects are chained from start to end through their
 * next field. Adding or removing a group attaches or detaches the bg node of each meshed Polygon
 * and Kugel in its start and startb chains. The transform and rotation calls go to every chained
 * group and then to direct.
 */
import org.jogamp.java3d.utils.behaviors.vp.ViewPlatformBehavior;
import org.jogamp.java3d.utils.universe.SimpleUniverse;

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

class EngineDarkwar3D2 extends Canvas3D
{
	/**
	 * start is the head of the group chain and end its tail; keeping end lets add append without
	 * walking the chain.
	 */
	Group start,end;
	int w,h;
	boolean keypressed=false;
	int keycode=0;
	/**
	 * direct holds the Polygon and Kugel objects added one at a time, outside any chained group.
	 */
	Group direct;
	String status="";
	TransformGroup world2;
	BranchGroup world;
	BranchGroup temp;
	AmbientLight ambientlight;
	SimpleUniverse simplu;
	Node disp;

	View view;
	Transform3D trans;
	ViewPlatform vp;
	ViewPlatformBehavior vpb;
	TransformGroup vpcontainer;
	private static final long serialVersionUID = 8949536980361603403L;
	public EngineDarkwar3D2()
	{
		// The second argument, true, creates this canvas in off-screen mode.
		super(SimpleUniverse.getPreferredConfiguration(),true);
		direct=new Group();
		world2=new TransformGroup();
		ambientlight=new AmbientLight();
		world=new BranchGroup();
		// These capabilities must be set before addBranchGraph makes world live, because a live
		// group needs them to accept addChild, removeChild and detach.
		world.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		world.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		world.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		world.setCapability(BranchGroup.ALLOW_DETACH);
		world.addChild(world2);
		world.addChild(ambientlight);
		disp=world.cloneTree();
		temp=new BranchGroup();temp.addChild(disp);
		simplu=new SimpleUniverse(this);
		view=getView();
		view.setBackClipDistance(33000);
		view.setFieldOfView(0.8726646676090568);
		// The view renders from vp, which sits under vpcontainer; the transform capabilities let
		// setCam rewrite that transform after the camera branch is live.
		vp=new ViewPlatform();view.attachViewPlatform(vp);
		vpcontainer=new TransformGroup();
		vpcontainer.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		vpcontainer.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		vpcontainer.addChild(vp);
		BranchGroup gruppe=new BranchGroup();
		gruppe.addChild(vpcontainer);
		simplu.addBranchGraph(gruppe);
		simplu.addBranchGraph(world);
	}
	public void repaint2()
	{
		// The old universe is cleaned up first and the view is fetched and configured again,
		// because the new universe brings its own view.
		simplu.cleanup();
		simplu=new SimpleUniverse(this);
		disp=world.cloneTree();
		temp=new BranchGroup();temp.addChild(disp);
		view=getView();
		view.setBackClipDistance(33000);
		view.setFieldOfView(0.8726646676090568);
		simplu.addBranchGraph(temp);
	}
	// Aims the camera from position along the given yaw/pitch angles; the up vector is the direction tilted by a further 90 degrees of pitch.
	public void setCam(Vektor position,float yaw,float pitch) {
		float cp=(float)Math.cos(pitch);
		float sp=(float)Math.sin(pitch);
		float y=((float)Math.sin(yaw))*sp;
		float x=((float)Math.cos(yaw))*sp;
		double pitch_pi=pitch+Math.PI/2;
		double yaw_pi=yaw;
		float cp_2=(float)Math.cos(pitch_pi);
		float sp_2=(float)Math.sin(pitch_pi);
		float y_2=((float)Math.sin(yaw_pi))*sp_2;
		float x_2=((float)Math.cos(yaw_pi))*sp_2;
		trans=new Transform3D();
		// Example: for pitch 0 the look direction is (0,0,1) and the up vector is (cos yaw, sin
		// yaw, 0).
		trans.lookAt(new Point3d(position.x,position.y,position.z),new Point3d(position.x+x,position.y+y,position.z+cp),new Vector3d(x_2,y_2,cp_2));
		// lookAt gives the world-to-eye transform; its inverse places the platform in world space,
		// which is what vpcontainer needs.
		trans.invert();
		vpcontainer.setTransform(trans);
	}
	public void paintb(Graphics g)
	{
		if(null==world) return;

		// A non-empty status is drawn as a 15-pixel black bar across width w, with a white bottom
		// line and the text at x 10.
		if(!"".equals(status))
		{
			g.setColor(java.awt.Color.black);
			g.fillRect(0,0,w,15);
			g.setColor(java.awt.Color.white);
			g.drawLine(0,15,w,15);
			g.drawString(status,10,g.getFontMetrics().getAscent());
		}

	}
	public void setStatus(String s)
	{
		status=s;
	}
	/**
	 * Reading resets keycode to 0, so each stored code is returned once and later reads give 0.
	 */
	public int getKeyCode() {int temp=keycode;keycode=0;return temp;}
	public void add(Polygon p)
	{
		// A Polygon without a mesh is ignored entirely; it joins neither world nor direct.
		if(null!=p.mesh){world.addChild(p.bg);direct.add(p);}
	}
	public void add(Kugel kugel)
	{
		if(null!=kugel.mesh){world.addChild(kugel.bg);direct.add(kugel);}
	}
	public void remove(Polygon p)
	{
		// The polygon leaves direct whether or not it has a mesh; only its bg node depends on the
		// mesh.
		direct.remove(p);
		if(null!=p.mesh){world.removeChild(p.bg);}
	}
	public void remove(Kugel kugel)
	{
		direct.remove(kugel);
		if(null!=kugel.mesh){world.removeChild(kugel.bg);}
	}

	public void add(Group group)
	{
		// The group is appended at the tail; its own next is not cleared here.
		if(null==start) {start=group;end=group;}
		else {end.next=group;end=end.next;}

		for(Polygon p=group.start;null!=p;p=p.next)
			if(null!=p.mesh) world.addChild(p.bg);
		for(Kugel kugel=group.startb;null!=kugel;kugel=kugel.next)
			if(null!=kugel.mesh) world.addChild(kugel.bg);
	}
	public void remove(Group group)
	{
		// Example: for chain A, B, C, removing C sets B.next to null and moves end back to B.
		Group temp=start,prev=null;
		boolean alles=true;
		while(temp!=null)
		{
			alles=true;
			if(temp==group)
			{
				if(null==prev) {if(end==start) {end=null;start=null;} else start=start.next;}
				else {prev.next=temp.next;if(end==temp) end=prev;alles=false;}
			}
			if(alles) {prev=temp;temp=temp.next;}
			else temp=temp.next;
		}
		// Clearing next detaches the removed group from the rest of the chain.
		group.next=null;

		for(Polygon p=group.start;null!=p;p=p.next)
			if(null!=p.mesh) world.removeChild(p.bg);
		for(Kugel kugel=group.startb;null!=kugel;kugel=kugel.next)
			if(null!=kugel.mesh) world.removeChild(kugel.bg);
	}
	public void transform(float x,float y,float z)
	{
		// Each chained group moves first, then direct, by the same offset.
		for(Group temp=start;null!=temp;temp=temp.next) temp.transform(x,y,z);
		direct.transform(x,y,z);
	}
	public void rotLeft(float wkl)
	{
		for(Group temp=start;null!=temp;temp=temp.next) temp.rotLeft(wkl);
		direct.rotLeft(wkl);
	}
	public void rotUp(float wkl)
	{
		for(Group temp=start;null!=temp;temp=temp.next) temp.rotUp(wkl);
		direct.rotUp(wkl);
	}
}
