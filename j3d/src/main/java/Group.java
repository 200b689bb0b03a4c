/*
 * Keeps two singly linked lists, one of Polygon and one of Kugel, chained through each element's
 * own next field, with head and tail pointers so that an append takes constant time. The
 * group-wide operations walk both lists and forward delete, translate and rotate calls to each
 * element. The b-suffixed rotations, rotb and setNTransform reach only the polygons. Groups can
 * also be chained to each other through next.
 */
import org.jogamp.java3d.Transform3D;

class Group {
	Polygon start=null;
	Polygon end=null;
	Kugel startb=null;
	Kugel endb=null;
	Group next=null;
	public Group() {
	}
	public void add(Polygon p) {
		if (start == null) {
			start = p;
			end = p;
		}
		else {
			end.next = p;
			end = end.next;
		}
	}
	/**
	 * Removing the head moves start on, and removing the tail moves end back to the previous
	 * element so that a later add appends to the list.
	 */
	public void remove(Polygon p) {
		boolean b;
		Polygon prev = null;
		Polygon hl = start;
		while (hl != null) {
			b=true;
			if (hl == p) {
				if (prev == null) {
					if (end == start) {
						end = null;
						start = null;
					}
					else start = start.next;
				}
				else {
					prev.next = hl.next;
					if (hl == end) end = prev;
					// Clearing b keeps prev on the node before the removed one, so the scan
					// continues with the correct predecessor.
					b = false;
				}
			}
			if (b) {
				prev = hl;
				hl = hl.next;
			}
			else hl= hl.next;
		}
	}
	public void add(Kugel startb) {
		if (this.startb == null) {
			this.startb = startb;
			endb = startb;
		}
		else {
			endb.next = startb;
			endb = endb.next;
		}
	}
	/**
	 * Works the same way as remove(Polygon), but on the Kugel list; the parameter hides the field,
	 * hence this.startb.
	 */
	public void remove(Kugel startb) {
		boolean b;
		Kugel prev = null;
		Kugel hl = this.startb;
		while (hl != null) {
			b=true;
			if (hl == startb) {
				if (prev == null) {
					if (endb == this.startb) {
						endb = null;
						this.startb = null;
					}
					else this.startb = this.startb.next;
				}
				else {
					prev.next = hl.next;
					if (hl == endb) endb = prev;
					b = false;
				}
			}
			if (b) {
				prev = hl;
				hl = hl.next;
			}
			else hl= hl.next;
		}
	}
	public void delete() {
		Polygon hl = start;
		while (hl != null) {
			// Each element is told to delete itself, but the lists stay linked to this group.
			hl.delete();
			hl = hl.next;
		}
		Kugel hk = startb;
		while (hk!= null) {
			hk.delete();
			hk = hk.next;
		}
	}
	public void transform(float x, float y, float z) {
		Polygon hl = start;
		while (hl != null) {
			hl.transform(x,y,z);
			hl = hl.next;
		}
		Kugel hk = startb;
		while (hk!= null) {
			hk.transform(x,y,z);
			hk = hk.next;
		}
	}
	public void rotLeft(float winkel) {
		Polygon hl = start;
		while (hl != null) {
			hl.rotLeft(winkel);
			hl = hl.next;
		}
		Kugel hk = startb;
		while (hk!= null) {
			hk.rotLeft(winkel);
			hk = hk.next;
		}
	}
	public void rotUp(float winkel) {
		Polygon hl = start;
		while (hl != null) {
			hl.rotUp(winkel);
			hl = hl.next;
		}
		Kugel hk = startb;
		while (hk!= null) {
			hk.rotUp(winkel);
			hk = hk.next;
		}
	}
	/**
	 * Only the polygons are rotated; the Kugel elements keep their place.
	 */
	public void rotLeftb(float x, float y, float z, float winkel) {
		Polygon hl = start;
		while (hl != null) {
			hl.rotLeftb(x,y,z,winkel);
			hl = hl.next;
		}
	}
	public void setNTransform(Transform3D trans3D) {
		Polygon hl = start;
		while (hl != null) {
			hl.setNTransform(trans3D);
			hl = hl.next;
		}
	}
	public void rotUpb(float x, float y, float z, float winkel) {
		Polygon hl = start;
		while (hl != null) {
			hl.rotUpb(x,y,z,winkel);
			hl = hl.next;
		}
	}
	public void rotb(float x, float y) {
		Polygon hl = start;
		while (hl != null) {
			hl.rotb(x,y);
			hl = hl.next;
		}
	}
}
