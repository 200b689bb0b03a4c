/*
 * Builds a flat-coloured sphere under a TransformGroup in a detachable BranchGroup. Every move or
 * turn left-multiplies the stored transform through MatMult.multleft and then writes it back to
 * the TransformGroup, so the steps accumulate.
 */
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Sphere;
import org.jogamp.vecmath.AxisAngle4f;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Vector3f;

/**
 * A small coloured sphere (a shot), held in Group's second list; moves add up like Polygon's.
 */
class Kugel {
	Kugel next;
	TransformGroup mesh;
	Transform3D transform;
	BranchGroup bg;

	/**
	 * Colour components 0 to 255 are scaled to 0 to 1; 255 becomes 1.0.
	 */
	public Kugel(Vektor v, int radius, int r, int g, int b) {
		Appearance a = new Appearance();
		a.setColoringAttributes(new ColoringAttributes(new Color3f(r / 255f, g / 255f, b / 255f),
				ColoringAttributes.SHADE_FLAT));
		mesh = new TransformGroup();
		// Both capabilities let the transform be set and read after the branch is live.
		mesh.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		mesh.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		mesh.addChild(new Sphere(radius, a));
		transform = new Transform3D();
		transform.setTranslation(new Vector3f((float) v.x, (float) v.y, (float) v.z));
		mesh.setTransform(transform);
		bg = new BranchGroup();
		bg.setCapability(BranchGroup.ALLOW_DETACH);
		bg.addChild(mesh);
	}

	/**
	 * mesh is null afterwards, so the move and turn methods need a Kugel that has not been
	 * deleted.
	 */
	public void delete() {
		bg.removeChild(mesh);
		mesh = null;
		bg = null;
	}

	/**
	 * Left-multiplying applies the step in world axes after all earlier steps; moves (10,0,0) and
	 * (5,0,2) add up to (15,0,2).
	 */
	public void transform(float x, float y, float z) {
		Transform3D t = new Transform3D();
		t.setTranslation(new Vector3f(x, y, z));
		MatMult.multleft(transform, t);
		mesh.setTransform(transform);
	}

	/**
	 * A turn about the world y axis, also carrying the current position around the origin, since
	 * it is left-multiplied.
	 */
	public void rotLeft(float a) {
		Transform3D t = new Transform3D();
		t.setRotation(new AxisAngle4f(0, 1, 0, a));
		MatMult.multleft(transform, t);
		mesh.setTransform(transform);
	}

	/**
	 * The same, about the world z axis.
	 */
	public void rotUp(float a) {
		Transform3D t = new Transform3D();
		t.setRotation(new AxisAngle4f(0, 0, 1, a));
		MatMult.multleft(transform, t);
		mesh.setTransform(transform);
	}
}
