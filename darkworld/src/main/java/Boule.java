/**
 * A shot: yours marks the player's own; enemy shots live noch frames. playernum 0 is the host or
 * the local player, name is the owner's name if a server gave one.
 */
class Boule {
	int xpos, ypos;
	int xdrift, ydrift;
	boolean yours;
	int noch = 20;
	int playernum = 0;
	String name;

	/**
	 * noch, playernum and name keep their field defaults here.
	 */
	public Boule(int x, int y, int xdrift, int ydrift, boolean yours) {
		xpos = x;
		ypos = y;
		this.xdrift = xdrift;
		this.ydrift = ydrift;
		this.yours = yours;
	}
}
