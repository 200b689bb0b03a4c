import java.awt.Image;

/**
 * An enemy of Darkwar and Darkwar2: its image, position and drift (xdrift 99 follows the player),
 * percent chance to fire a tick (-1 never), spread or homing shots, hit box and hits left.
 * feuer marks a burning enemy, status its fire frame.
 */
class Gegner {
	Image img;
	int xpos,ypos,xdrift,ydrift;
	int schuss;
	boolean streuung,suche;
	int breite,hoehe;
	/**
	 * Counts down once per player hit; at 0 the enemy burns and scores 10.
	 */
	int treffer;
	boolean feuer=false;
	/**
	 * Fire frame, cycled 0..2 only while feuer is set.
	 */
	int status=0;

	public Gegner(Image img,int xpos,int ypos,int xdrift,int ydrift,int schuss,boolean streuung,boolean suche,int breite,int hoehe,int treffer) {
		this.img=img;
		this.xpos=xpos;
		this.ypos=ypos;
		this.xdrift=xdrift;
		this.ydrift=ydrift;
		this.schuss=schuss;
		this.streuung=streuung;
		this.suche=suche;
		this.breite=breite;
		this.hoehe=hoehe;
		this.treffer=treffer;
	}
}
