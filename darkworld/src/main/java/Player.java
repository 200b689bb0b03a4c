/**
 * Holds one networked player's name, position, heading, motion, loss flag and two scores;
 * PlayerHolder assigns playernum.
 */
class Player {
	public Player(String s) { name = s; }
	String name;
	double xpos=1000, ypos=1000;
	double winkel, xplus, yplus;
	boolean verloren = false;
	int pscore = 0, score = 0;
	int playernum = 0;
}
