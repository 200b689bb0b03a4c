/**
 * Positioned item of a world, chained through next into a StoneList.
 */
class StoneElem{
float x;
float y;
float z;
int art;    //  0: bumperfield
           //  1: to pick for bonus
	   //  2: to explode on hit
           //  3: breakable block
           //  4: wood
           //  5: ant battery
           //  6: breac corridor / gate black ist der fond
           //  7: le cube d'argent
           //  8: la plaque d'argent
           //  9: rivier visited
           //  10: rivier unvisited
           //  11: enter spaceship / airborn combat
           //  12: finish planet
           //  13: traffic lamp (codeart)
           //  14: gate closed   
           //  15: fall and destroy not for animated items
           //  16: green car
           //  17: brown car
           //  18: steerable car
           //  19: patch
           //  20: health
           //  21: ammo
           //  22: shield
           //  23: power
	   //  24: pop up for 2D
           //  100: raum station
           //  101: enter / above visited planet
           //  102: enter / above unvisited planet
           //  103: bounceberg without destruction and collisions
String name;
int bonuspunkte;
int bonuslifes;
int bonusspeed;
int bonusgun;
/**
 * state and picked both start at 0; picked 1 shows the item.
 */
int state;        //1 kampf oder stein sauber am ursprung anliegend etc
int picked;       //anzeigen, wenn 1
Group g;
StoneElem next;

	public StoneElem(float x, float y, float z, int art, String name, int bonuspunkte,int bonuslifes,int bonusspeed,int bonusgun){
	this.x = x;
	this.y = y;
	this.z = z;
	this.state = 0;
	this.art = art;
	this.bonuspunkte = bonuspunkte;
	this.bonuslifes = bonuslifes;
	this.bonusspeed = bonusspeed;
	this.bonusgun = bonusgun;
	this.name = name;
	this.picked = 0;
	next = null;
	}
}
