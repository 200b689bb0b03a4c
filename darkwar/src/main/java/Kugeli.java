/**
 * A shot: position and drift per tick (xdrift 99 follows the player); deine marks the player's shot.
 */
class Kugeli {
	int xpos,ypos,xdrift,ydrift;
	boolean deine;

	/**
	 * Negative ydrift moves up: player shots use -8, enemy shots 9.
	 */
	public Kugeli(int xpos,int ypos,int xdrift,int ydrift,boolean deine) {
		this.xpos=xpos;
		this.ypos=ypos;
		this.xdrift=xdrift;
		this.ydrift=ydrift;
		this.deine=deine;
	}
}
