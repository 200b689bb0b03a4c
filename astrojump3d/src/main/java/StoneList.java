/**
 * Append-only list; end is null exactly when the list is empty.
 */
class StoneList{
StoneElem start;
StoneElem end;

public StoneList(){
start = null;
end = null;
}

/**
 * Appending clears p.next, so an element already in a list is cut off from its former followers.
 */
void add(StoneElem p){
if(end == null) {
	start = p;
	p.next = null;
	end = start;
	}
else{
end.next = p;
p.next = null;
end = end.next;
}
}
}
