/**
 * Appends RoboElem entries to a singly linked list, tracking start and end and clearing each added
 * entry's next link.
 */
class RoboList {
	RoboElem start = null;
	RoboElem end = null;
	public RoboList() {}
	public void add(RoboElem re) {
		if (end == null) {
			start = re;
			start.next = null;
			end = start;
			}
		else {
			end.next = re;
			re.next = null;
			end = end.next;
			}
	}
}
