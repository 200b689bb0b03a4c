/*
 * A Java 3D canvas with two branch graphs: a live scene group, world, and a camera branch whose
 * vpcontainer transform places the view. Group objects are chained from start to end through next,
 * and adding or removing a group attaches or detaches the bg node of each meshed Polygon and Kugel
 * in it. The transform and rotation calls reach every chained group and then direct. remo tears
 * the scene down, and two setCam variants position the camera, one from explicit points and one
 * from yaw and pitch with y vertical.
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

class EnginePlanetVelocity extends Canvas3D
{
	/**
	 * start is the head of the group chain and end its tail, so add can append without walking the
	 * chain.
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
	private static final long serialVersionUID = 3462878517534277150L;
	public void remo()
	{
		// The loop can keep walking after each removal because remove(Group) leaves the removed
		// group's next in place.
		for(Group start2=start;null!=start2;start2=start2.next) remove(start2);
		start=null;end=null;
		// Once world is null, paintb returns at once and draws nothing.
		direct=null;
		world2=null;
		world=null;
		temp=null;
	}
	public EnginePlanetVelocity()
	{
		// The second argument, true, creates this canvas in off-screen mode.
		super(SimpleUniverse.getPreferredConfiguration(),true);
		direct=new Group();
		world2=new TransformGroup();
		ambientlight=new AmbientLight();
		world=new BranchGroup();
		// These capabilities must be set before addBranchGraph makes world live; a live group
		// needs them for addChild, removeChild and detach.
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
		// vp sits under vpcontainer, whose write capability lets setCam move the camera while the
		// graph is live.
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
	/**
	 * Each call replaces the universe on this canvas with a new one holding a fresh clone of world,
	 * a copy that ignores later changes to world.
	 */
	public void repaint2()
	{
		simplu.cleanup();
		simplu=new SimpleUniverse(this);
		disp=world.cloneTree();
		temp=new BranchGroup();temp.addChild(disp);
		view=getView();
		view.setBackClipDistance(33000);
		view.setFieldOfView(0.8726646676090568);
		simplu.addBranchGraph(temp);
	}
	public void setCam(Vektor2 position,Vektor2 cam,Vektor2 up)
	{
		trans=new Transform3D();
		// cam is a point to look at, not a direction, and up must not be parallel to the line from
		// position to cam.
		trans.lookAt(new Point3d(position.x,position.y,position.z),new Point3d(cam.x,cam.y,cam.z),new Vector3d(up.x,up.y,up.z));
		// Inverting the world-to-eye result of lookAt yields the platform's placement in world
		// space.
		trans.invert();
		vpcontainer.setTransform(trans);
	}

	// Aims the camera from position along yaw/pitch, with y as the vertical axis.
	public void setCam(Vektor position,float yaw,float pitch) {
		float z=((float)java.lang.Math.cos(pitch));
		float normal_z=((float)java.lang.Math.sin(pitch));
		float y=((float)java.lang.Math.sin(yaw))*normal_z;
		float x=((float)java.lang.Math.cos(yaw))*normal_z;
		double pitch_pi=pitch+java.lang.Math.PI/2;
		double yaw_pi=yaw;
		float z_2=((float)java.lang.Math.cos(pitch_pi));
		float normal_z_2=((float)java.lang.Math.sin(pitch_pi));
		float y_2=((float)java.lang.Math.sin(yaw_pi))*normal_z_2;
		float x_2=((float)java.lang.Math.cos(yaw_pi))*normal_z_2;
		trans=new Transform3D();
		// The y and z components are swapped relative to the spherical terms. Example: pitch 0
		// looks along (0,1,0) with up (cos yaw, 0, sin yaw).
		trans.lookAt(new Point3d(position.x,position.y,position.z),new Point3d(position.x+x,position.y+z,position.z+y),new Vector3d(x_2,z_2,y_2));
		trans.invert();
		vpcontainer.setTransform(trans);
	}
	public void paintb(Graphics g)
	{
		if(null==world) return;

		// A non-empty status is drawn as a 15-pixel black bar across width w, with a white line
		// below and the text at x 10.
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
	 * Reading resets keycode to 0, so each code is returned once.
	 */
	public int getKeyCode() {int temp=keycode;keycode=0;return temp;}
	public void add(Polygon p)
	{
		// A Polygon without a mesh joins neither world nor direct.
		if(null!=p.mesh){world.addChild(p.bg);direct.add(p);}
	}
	public void add(Kugel kugel)
	{
		if(null!=kugel.mesh){world.addChild(kugel.bg);direct.add(kugel);}
	}
	public void remove(Polygon p)
	{
		// Removal from direct does not depend on the mesh; only the bg detach does.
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
		// The group is appended at the tail by linking it after end.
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

		// Only meshed members had bg attached by add, so only those are detached here.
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
		// The angle wkl is passed unchanged to every chained group and then to direct.
		for(Group temp=start;null!=temp;temp=temp.next) temp.rotLeft(wkl);
		direct.rotLeft(wkl);
	}
	public void rotUp(float wkl)
	{
		for(Group temp=start;null!=temp;temp=temp.next) temp.rotUp(wkl);
		direct.rotUp(wkl);
	}
}
