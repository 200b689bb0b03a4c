/**
 * Singly linked list node that holds one Polygon, chained through next.
 */
class GElem {
	Polygon data;
	GElem next;
	
	public GElem (Polygon p){
		data = p;
	}
	
	public Polygon getPolygon (){
		return data;
	}
	
	public GElem next (){
		return next;
	}
	
}
