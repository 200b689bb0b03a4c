/*
 * Holds a colour and a singly linked list of PolElem vertices, head first. Every geometric method
 * walks the list and applies the same Vektor operation to each vertex in place. addpoint appends
 * at the tail, so the vertex order is the insertion order, and cloneo keeps that order when it
 * rebuilds the list from copied vertices.
 */
import java.awt.Color;

/**
 * A flat polygon drawn in software: its colour and the list of its vertices.
 */
class Polygon {
	Color col;
	PolElem head;
	
	public Polygon(Color col, Vektor first) {
		this.col = col;
		head = new PolElem(first);
	}
	
	public void addpoint(Vektor v) {
		// Walks to the tail on each call, so adding n points costs O(n²) steps.
		PolElem e = head;
		while (e.next != null) e = e.next;
		e.next = new PolElem(v);
	}
	
	public void transform(double x, double y, double z) {
		for (PolElem e = head; e != null; e = e.next) e.data.transform(x, y, z);
	}
	
	public void rotLeft(double w) {
		for (PolElem e = head; e != null; e = e.next) e.data.rotLeft(w);
	}
	
	public void rotUp(double w) {
		for (PolElem e = head; e != null; e = e.next) e.data.rotUp(w);
	}
	
	public void setCoord(int k, double coord) {
		for (PolElem e = head; e != null; e = e.next) e.data.setCoord(k, coord);
	}
	
	public void changeCoord(int axis1, int axis2) {
		for (PolElem e = head; e != null; e = e.next) e.data.changeCoord(axis1, axis2);
	}
	
	/**
	 * Deep copy: every vertex is copied.
	 */
	public Polygon cloneo() {
		Polygon p = new Polygon(col, head.data.cloneo());
		for (PolElem e = head.next; e != null; e = e.next) p.addpoint(e.data.cloneo());
		return p;
	}
}
