/**
 * Appends elements at a tail pointer; each add clears the new element's next field, dropping any
 * chain it carried.
 */
class List{
	
	ListElem start;
	ListElem end;
	
	public List(){
		start = null;
		end = null;
	}
	
	public void add(ListElem e){
		if(end == null){
			start = e;
			start.next = null;
			end = start;
		}else{
			end.next = e; 
			end.next.next = null;
			end = end.next;
		}
	}
	
}
