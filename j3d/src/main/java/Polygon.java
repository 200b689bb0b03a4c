import org.jogamp.java3d.utils.image.TextureLoader;

import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture2D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.AxisAngle4f;
import org.jogamp.vecmath.Vector3f;

/**
 * This is a class representing a tile, either a triangle or a square made of
 * two triangles. It also contains methods for manipulation within space.
 */

class Polygon {
	Polygon next;
	// Vertices
	Vektor v1, v2, v3, v4;

	TransformGroup mesh;
	BufferedImage img;
	Transform3D transform;
	TriangleArray meshb;
	Shape3D meshc;

	boolean triangle = false;

	double pos[];
	float texval[];
	Texture2D tex;
	BranchGroup bg;

	Frame f;
	String name;
	double tx, ty, tz;

	/**
	 * to construct a new Square tile; v1, v2, v3 and v4 are the vertices. The
	 * picture is scaled up to a width and height of 2^k
	 */
	public Polygon(Vektor v1, Vektor v2, Vektor v3, Vektor v4, Image img) {
		this.v1 = v1;
		this.v2 = v2;
		this.v3 = v3;
		this.v4 = v4;
		f = new Frame();

		// wait until the image dimensions are known
		int iw = img.getWidth(f);
		int ih = img.getHeight(f);
		// getWidth and getHeight return -1 until the image is loaded far enough to know its size,
		// so this loop keeps polling and yielding until both are known.
		while ((iw == -1) || (ih == -1)) {
			try {
				iw = img.getWidth(f);
				ih = img.getHeight(f);
				Thread.yield();
			} catch (Exception e) {
			}
		}

		TextureLoader t = new TextureLoader(img, f);

		// Texture size is rounded up to the next power of two, for example 300 becomes 512 and 256
		// stays 256. A zero or one pixel image gives 1.
		int width = 1;
		while (width < iw)
			width = width * 2;
		int height = 1;
		while (height < ih)
			height = height * 2;

		ImageComponent2D image2d = t.getScaledImage(width, height);
		tex = new Texture2D();
		// This default texture is built only to read its default format and mipmap mode. It is
		// then replaced by one with the rounded size.
		int format = tex.getFormat();
		int mode = tex.getMipMapMode();
		tex = new Texture2D(mode, format, width, height);
		// The scaled image becomes mipmap level 0.
		tex.setImage(0, image2d);

		buildq();
	}

	/**
	 * to construct a new Triangle tile; v1, v2 and v3 are the vertices. The
	 * picture is scaled up to a width and height of 2^k
	 */
	public Polygon(Vektor v1, Vektor v2, Vektor v3, Image img) {
		triangle = true;
		this.v1 = v1;
		this.v2 = v2;
		this.v3 = v3;
		f = new Frame();

		// wait until the image dimensions are known
		int iw = img.getWidth(f);
		int ih = img.getHeight(f);
		while ((iw == -1) || (ih == -1)) {
			try {
				iw = img.getWidth(f);
				ih = img.getHeight(f);
				Thread.yield();
			} catch (Exception e) {
			}
		}

		TextureLoader t = new TextureLoader(img, f);

		int width = 1;
		// Texture size is rounded up to the next power of two, as in the square constructor.
		while (width < iw)
			width = width * 2;
		int height = 1;
		while (height < ih)
			height = height * 2;

		ImageComponent2D image2d = t.getScaledImage(width, height);
		tex = new Texture2D();
		int format = tex.getFormat();
		int mode = tex.getMipMapMode();
		tex = new Texture2D(mode, format, width, height);
		tex.setImage(0, image2d);

		buildt();
	}

	/**
	 * sets the transform to a copy of d; the mesh follows at the next move
	 */
	public void setNTransform(Transform3D d) {
		transform = new Transform3D(d);
	}

	/**
	 * method to delete this tile
	 */
	public void delete() {
		tex = null;
		// bg must be non-null here, so delete works once, after a build has succeeded.
		bg.removeChild(mesh);
		mesh = null;
		bg = null;
	}

	/**
	 * builds a triangle for this tile
	 */
	public void buildt() {
		try {
			pos = new double[9];

			pos[0] = v1.x;
			pos[1] = v1.y;
			pos[2] = v1.z;
			pos[3] = v2.x;
			pos[4] = v2.y;
			pos[5] = v2.z;
			pos[6] = v3.x;
			pos[7] = v3.y;
			pos[8] = v3.z;

			texval = new float[6];
			// Texture coordinates are v1 at (0,0), v2 at (0.5,1) and v3 at (1,0), so the apex v2
			// maps to the middle of the top edge.
			texval[0] = 0;
			texval[1] = 0;
			texval[2] = 1 / 2f;
			texval[3] = 1;
			texval[4] = 1;
			texval[5] = 0;

			meshb = new TriangleArray(3, TriangleArray.COORDINATES
					| TriangleArray.TEXTURE_COORDINATE_2);

			meshb.setCoordinates(0, pos, 0, 3);
			meshb.setTextureCoordinates(0, 0, texval, 0, 3);

			meshc = new Shape3D(meshb);

			Appearance a = new Appearance();
			PolygonAttributes attrb = new PolygonAttributes();
			// Without culling, both faces of the tile are drawn, so it stays visible from behind.
			attrb.setCullFace(PolygonAttributes.CULL_NONE);
			a.setPolygonAttributes(attrb);

			mesh = new TransformGroup();
			// These capabilities let setTransform and getTransform work after the tile is live in
			// a scene graph.
			mesh.setCapability(mesh.ALLOW_TRANSFORM_WRITE);
			mesh.setCapability(mesh.ALLOW_TRANSFORM_READ);

			a.setTexture(tex);
			meshc.setAppearance(a);

			mesh.addChild(meshc);

			transform = new Transform3D();
			mesh.setTransform(transform);

			bg = new BranchGroup();
			// ALLOW_DETACH lets this group be detached from a live scene.
			bg.setCapability(BranchGroup.ALLOW_DETACH);
			bg.addChild(mesh);

		} catch (Exception expt) {
		}
	}

	/**
	 * builds a square tile
	 */
	public void buildq() {
		try {
			// The square is split into triangles v1,v2,v4 and v2,v3,v4, which share the edge v2 to
			// v4. The vertices should go round the outline in order, or the triangles overlap.
			pos = new double[3 * 6];

			pos[0] = v1.x;
			pos[1] = v1.y;
			pos[2] = v1.z;
			pos[3] = v2.x;
			pos[4] = v2.y;
			pos[5] = v2.z;
			pos[6] = v4.x;
			pos[7] = v4.y;
			pos[8] = v4.z;

			pos[9] = v2.x;
			pos[10] = v2.y;
			pos[11] = v2.z;
			pos[12] = v3.x;
			pos[13] = v3.y;
			pos[14] = v3.z;
			pos[15] = v4.x;
			pos[16] = v4.y;
			pos[17] = v4.z;

			// Texture coordinates follow the vertex order: v1 at (0,0), v2 at (1,0), v4 at (0,1)
			// and v3 at (1,1), so the whole image covers the square.
			texval = new float[2 * 6];
			texval[0] = 0;
			texval[1] = 0;

			texval[2] = 1;
			texval[3] = 0;

			texval[4] = 0;
			texval[5] = 1;

			texval[6] = 1;
			texval[7] = 0;

			texval[8] = 1;
			texval[9] = 1;

			texval[10] = 0;
			texval[11] = 1;

			meshb = new TriangleArray(6, TriangleArray.COORDINATES
					| TriangleArray.TEXTURE_COORDINATE_2);

			meshb.setCoordinates(0, pos, 0, 6);
			meshb.setTextureCoordinates(0, 0, texval, 0, 6);

			meshc = new Shape3D(meshb);

			Appearance a = new Appearance();
			PolygonAttributes attrb = new PolygonAttributes();
			attrb.setCullFace(PolygonAttributes.CULL_NONE);
			a.setPolygonAttributes(attrb);

			mesh = new TransformGroup();
			mesh.setCapability(mesh.ALLOW_TRANSFORM_WRITE);
			mesh.setCapability(mesh.ALLOW_TRANSFORM_READ);

			a.setTexture(tex);
			meshc.setAppearance(a);

			mesh.addChild(meshc);

			transform = new Transform3D();
			mesh.setTransform(transform);

			bg = new BranchGroup();
			bg.setCapability(BranchGroup.ALLOW_DETACH);
			bg.addChild(mesh);

		} catch (Exception expt) {
		}
	}

	/**
	 * Method to translate this tile by a vector
	 */
	public void transform(float x, float y, float z) {
		// Each move is folded into the stored transform, and the result is then applied to mesh.
		tx += x;
		ty += y;
		tz += z;
		Transform3D t = new Transform3D();
		t.setTranslation(new Vector3f(x, y, z));
		MatMult.multleft(transform, t);

		mesh.setTransform(transform);
	}

	/**
	 * Method to rotate this tile around the y-axis
	 */
	public void rotLeft(float alpha) {
		float a = (float) ((alpha * 180f) / (Math.PI));
		Transform3D t = new Transform3D();
		t.setRotation(new AxisAngle4f(0, 1, 0, alpha));
		MatMult.multleft(transform, t);

		mesh.setTransform(transform);
	}

	/**
	 * Method to rotate this tile around the z-axis
	 */
	public void rotUp(float alpha) {
		float a = (float) ((alpha * 180f) / (Math.PI));
		Transform3D t = new Transform3D();
		t.setRotation(new AxisAngle4f(0, 0, 1, alpha));
		MatMult.multleft(transform, t);
		mesh.setTransform(transform);
	}

	/**
	 * Method to reset the transform to a rotation around the x-axis by alpha,
	 * combined with a rotation around the z-axis by beta
	 */
	public void rotb(float beta, float alpha) {
		// The stored transform is discarded, so earlier translations and rotations are lost.
		transform = new Transform3D();
		transform.setRotation(new AxisAngle4f(1, 0, 0, alpha));

		Transform3D t = new Transform3D();
		t.setRotation(new AxisAngle4f(0, 0, 1, beta));
		MatMult.multleft(transform, t);

		mesh.setTransform(transform);
	}

	/**
	 * Method to rotate this tile by alpha around the axis (x, y, z) through
	 * its offset (tx, ty, tz)
	 */
	public void rotLeftb(float x, float y, float z, float alpha) {
		float a = (float) ((alpha * 180f) / (Math.PI));
		Transform3D t = new Transform3D();
		t.setTranslation(new Vector3f((float) -tx, (float) -ty, (float) -tz));
		MatMult.multleft(transform, t);
		t = new Transform3D();
		t.setRotation(new AxisAngle4f(x, y, z, alpha));
		MatMult.multleft(transform, t);
		t = new Transform3D();
		t.setTranslation(new Vector3f((float) tx, (float) ty, (float) tz));
		MatMult.multleft(transform, t);

		mesh.setTransform(transform);
	}

	/**
	 * Method to reset the transform to a rotation by alpha around the axis
	 * (x, y, z)
	 */
	public void rotUpb(float x, float y, float z, float alpha) {
		// The stored transform is reset, so any earlier movement is dropped.
		transform = new Transform3D();
		float a = (float) ((alpha * 180f) / (Math.PI));
		Transform3D t = new Transform3D();
		t.setRotation(new AxisAngle4f(x, y, z, alpha));
		MatMult.multleft(transform, t);

		mesh.setTransform(transform);
	}
}
