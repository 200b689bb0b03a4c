/**
 * A placed part in the list of your parts: art 1-3 cannon, 4-6 bomb, 7 absorber. active 1 means
 * destroyed or used; explo is the blast radius of an exploding bomb.
 */
class CannonOrBomb{
int x;
int y;
int art;
int active;
int explo;
/**
 * Links the parts into the canvas's list; null ends the list.
 */
CannonOrBomb next;

public CannonOrBomb(int x, int y, int art){
this.x = x;
this.y = y;
this.art = art;
}
}
