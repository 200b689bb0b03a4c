/**
 * Grows the shared player array by copying it on each add and numbers players from 1. incscore
 * adds a point to every player with the given number. Both methods lock the holder.
 */
class PlayerHolder {
	Player[] players = new Player[0];
	public synchronized void add(Player p) {
		int s = players.length;
		Player[] p2 = new Player[s+1];
		for (int i = 0; i < s; i++) {
			p2[i] = players[i];
		}
		p2[s] = p;
		p.playernum = s + 1;
		players = p2;
	}
	
	public synchronized void incscore(int i) {
		int s = players.length;
		for (int j = 0; j < s; j++) {
			if (i == players[j].playernum) {
				players[j].score++;
				}
			}
	}
	
}
