/*
 * Builds a double-sided, textured Java 3D shape from three or four vertices and an image, and
 * keeps a running transform so the shape can be moved and turned. Each constructor waits until the
 * image reports its size, scales it to power-of-two dimensions, and wraps it in a Texture2D. It
 * then calls buildt or buildq to make the geometry, which sits under a writable TransformGroup
 * inside a detachable BranchGroup. The movement and rotation methods pass a new Transform3D and
 * the stored transform to MatMult.multleft, then push the stored transform into mesh, so they rely
 * on a build having set mesh and transform.
 */
import com.sun.j3d.utils.image.TextureLoader;

import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture2D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TriangleArray;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

class Polygon {
	Polygon next;
	Vektor v1;
	Vektor v2;
	Vektor v3;
	Vektor v4;
	TransformGroup mesh;
  BufferedImage img;
	Transform3D transform;
	TriangleArray meshb;
  Shape3D meshc;
  /**
   * Set to true only by the three-vertex constructor; v4 stays null in that case.
   */
  boolean triangle=false;
  float[] pos; 
  float[] texval;
  Texture2D tex;
  BranchGroup bg;
  Frame f;
  String name;
  /**
   * Running sum of the offsets passed to transform(); rotLeftb rotates around this point.
   */
  double tx,ty,tz;


	public Polygon(Vektor v1,Vektor v2,Vektor v3,Vektor v4,Image image) {
    this.v1=v1;
    this.v2=v2;
    this.v3=v3;
    this.v4=v4;
  
    f=new Frame();
 	  int tmpx=image.getWidth(f);
	  int tmpy=image.getHeight(f);
	  // getWidth and getHeight return -1 while the image is still loading, so this spins, yielding
	  // each pass, until both are known; the Frame serves as the ImageObserver.
	  while (tmpx==-1||tmpy==-1)  {
      try {
	      tmpx=image.getWidth(f);
	      tmpy=image.getHeight(f);
        Thread.yield();
      }
      catch (Exception ex) {}
    }
	  TextureLoader tl = new TextureLoader(image, f);
	  // texture size rounded up to powers of two
	  int tmpx2=1,tmpy2=1;
	  while (tmpx2<tmpx) tmpx2*=2;
	  while (tmpy2<tmpy) tmpy2*=2;
	  // For example, a 300x200 image is scaled to 512x256, and a 256x256 image keeps its size.
	  ImageComponent2D tmp= tl.getScaledImage(tmpx2,tmpy2);
 
	  tex=new Texture2D();
	  // A default Texture2D is made only to read its default format and mipmap mode, which are
	  // reused for the correctly sized texture.
	  int tmpformat=tex.getFormat();
	  int tmpmipmapmode=tex.getMipMapMode();
    tex=new Texture2D(tmpmipmapmode,tmpformat,tmpx2,tmpy2);
	  tex.setImage(0,tmp);
    buildq(); 
	}

  public Polygon(Vektor v1,Vektor v2,Vektor v3,Image image) {
    triangle=true;
    this.v1=v1;
    this.v2=v2;
    this.v3=v3;
    f=new Frame();
 	  int tmpx=image.getWidth(f);
	  int tmpy=image.getHeight(f);
	  while (tmpx==-1||tmpy==-1)  {
      try {
	      tmpx=image.getWidth(f);
	      tmpy=image.getHeight(f);
        Thread.yield();
      }
      catch (Exception ex) {}
    }
	  TextureLoader tl = new TextureLoader(image, f);
	  // texture size rounded up to powers of two
	  int tmpx2=1,tmpy2=1;
	  while (tmpx2<tmpx) tmpx2*=2;
	  while (tmpy2<tmpy) tmpy2*=2;
	  ImageComponent2D tmp= tl.getScaledImage(tmpx2,tmpy2);
 
	  tex=new Texture2D();
	  int tmpformat=tex.getFormat();
	  int tmpmipmapmode=tex.getMipMapMode();
    tex=new Texture2D(tmpmipmapmode,tmpformat,tmpx2,tmpy2);
	  tex.setImage(0,tmp);
    buildt(); 
	}

	/**
	 * Copies the 16 matrix values, so later changes to d don't reach this object; mesh is not
	 * updated until the next move or rotation call.
	 */
	public void setNTransform(Transform3D d) {
		transform=new Transform3D();
		float[] tmp=new float[16];
		d.get(tmp);
		transform.set(tmp);
	}

  public void delete() {
    tex=null;
    bg.removeChild(mesh);
    mesh=null;
    bg=null;
  }   

	/**
	 * Texture corners are v1 at (0,1), v2 at (0.5,0) and v3 at (1,1). Any exception is swallowed,
	 * so after a failure mesh and bg may still be null.
	 */
	public void buildt() {
		try {
      pos = new float[9];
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
      texval[0] = 0.0f;
      texval[1] = 1.0f;
      texval[2] = 0.5f;
      texval[3] = 0.0f;
      texval[4] = 1.0f;
      texval[5] = 1.0f;


 			meshb= new TriangleArray(3,TriangleArray.COORDINATES|
                               TriangleArray.TEXTURE_COORDINATE_2);
		
      meshb.setCoordinates(0, pos, 0, 3);
      meshb.setTextureCoordinates (0, 0, texval, 0, 3);


			meshc=new Shape3D(meshb);
			Appearance a=new Appearance();
      PolygonAttributes pa=new PolygonAttributes();
      // Culling is off, so both faces are drawn whichever way the vertices wind.
      pa.setCullFace(PolygonAttributes.CULL_NONE);
			a.setPolygonAttributes(pa);
			mesh=new TransformGroup();
			// Write capability lets the move and rotation methods change the transform after the
			// scene is live.
			mesh.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			mesh.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

			a.setTexture(tex);
			meshc.setAppearance(a);
			mesh.addChild(meshc);
						
			transform=new Transform3D();
			mesh.setTransform(transform);
			bg=new BranchGroup();
			// ALLOW_DETACH lets the whole branch be removed from a live scene.
			bg.setCapability(BranchGroup.ALLOW_DETACH);
			bg.addChild(mesh);	
		}
		catch (Exception ex) {
		}
	}

  public void buildq() {
		try {
      // The quad v1-v2-v3-v4 is split along the diagonal v2-v4 into the triangles (v1,v2,v4) and
      // (v2,v3,v4), so it should be planar and given in order around its edge.
      pos = new float[18];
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
			
      // Per vertex: v1 (0,0), v2 (1,0), v4 (0,1), then v2 (1,0), v3 (1,1), v4 (0,1). The shared
      // vertices repeat their coordinates, so the image spans the whole quad.
      texval = new float[12];
      texval[0] = 0.0f;
      texval[1] = 0.0f;
      texval[2] = 1.0f;
      texval[3] = 0.0f;
      texval[4] = 0.0f;
      texval[5] = 1.0f;
      texval[6] = 1.0f;
      texval[7] = 0.0f;
      texval[8] = 1.0f;
      texval[9] = 1.0f;
      texval[10] = 0.0f;
      texval[11] = 1.0f;


 			meshb= new TriangleArray(6,TriangleArray.COORDINATES|
                               TriangleArray.TEXTURE_COORDINATE_2);
		
      meshb.setCoordinates(0, pos, 0, 6);
      meshb.setTextureCoordinates (0, 0, texval, 0, 6);


			meshc=new Shape3D(meshb);
			Appearance a=new Appearance();
      PolygonAttributes pa=new PolygonAttributes();
      pa.setCullFace(PolygonAttributes.CULL_NONE);
			a.setPolygonAttributes(pa);
			mesh=new TransformGroup();
			mesh.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			mesh.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

			a.setTexture(tex);
			meshc.setAppearance(a);
			mesh.addChild(meshc);
						
			transform=new Transform3D();
			mesh.setTransform(transform);
			bg=new BranchGroup();
			bg.setCapability(BranchGroup.ALLOW_DETACH);
			bg.addChild(mesh);	
		}
		catch (Exception ex) {
		}
	}


  /**
   * Besides changing the stored transform, the offset is added to tx, ty and tz for later centred
   * rotations.
   */
  public void transform(float x,float y,float z) {
      tx+=(double)x;
      ty+=(double)y;
      tz+=(double)z;
      Transform3D t3d=new Transform3D();
      t3d.setTranslation(new Vector3f(x,y,z));
      MatMult.multleft(transform,t3d);
      mesh.setTransform(transform);
  }

  /**
   * Rotates by a radians about the Y axis.
   */
  public void rotLeft(float a) {
      float gra=(float)(a*180/Math.PI);
      Transform3D t3d=new Transform3D();
      t3d.setRotation(new AxisAngle4f((float)0,(float)1,(float)0,a));
      MatMult.multleft(transform,t3d);
      mesh.setTransform(transform);
  }


  /**
   * Rotates by a radians about the Z axis.
   */
  public void rotUp(float a) {
      float gra=(float)(a*180/Math.PI);
      Transform3D t3d=new Transform3D();
      t3d.setRotation(new AxisAngle4f((float)0,(float)0,(float)1,a));
      MatMult.multleft(transform,t3d);
      mesh.setTransform(transform);
  }

  /**
   * Discards the accumulated transform and starts again from a rotation of b about X combined with
   * a rotation of a about Z; tx, ty and tz are not reset.
   */
  public void rotb(float a,float b) {
    transform=new Transform3D();
    transform.setRotation(new AxisAngle4f((float)1,(float)0,(float)0,b));
    Transform3D t3d=new Transform3D();
    t3d.setRotation(new AxisAngle4f((float)0,(float)0,(float)1,a));
      MatMult.multleft(transform,t3d);
      mesh.setTransform(transform);
  }

  public void rotLeftb(float xx,float yx,float zx,float a) {
      // A zero angle returns early and skips the three matrix steps.
      if (a==0) return;
      Transform3D t3d=new Transform3D();
      // Shift by minus the accumulated offset, rotate, then shift back, so the rotation pivots on
      // (tx,ty,tz). After transform(2,0,0), the pivot is at x=2.
      t3d.setTranslation(new Vector3f((float)(-tx),(float)(-ty),(float)(-tz)));
      MatMult.multleft(transform,t3d);
      float gra=(float)(a*180/Math.PI);
      t3d=new Transform3D(); 
      t3d.setRotation(new AxisAngle4f(xx,yx,zx,a));
      MatMult.multleft(transform,t3d);
      t3d=new Transform3D();
      t3d.setTranslation(new Vector3f((float)tx,(float)ty,(float)tz));
      MatMult.multleft(transform,t3d);
      mesh.setTransform(transform);
  }

  /**
   * Unlike rotLeftb, this rotates about the given axis without recentring on the accumulated
   * offset.
   */
  public void rotUpb(float xx,float yx,float zx,float a) {
      System.out.println("rotupb");
      float gra=(float)(a*180/Math.PI);
      Transform3D t3d=new Transform3D();
      t3d.setRotation(new AxisAngle4f(xx,yx,zx,a));
      MatMult.multleft(transform,t3d);
      mesh.setTransform(transform);
  }



}
