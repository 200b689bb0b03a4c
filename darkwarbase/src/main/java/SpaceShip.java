/**
 * Position, drift per step and kind of a ship; fire starts at 0.
 */
class SpaceShip{
int art;
double x;
double y;
double xdrift;
double ydrift;
int bonus;
int fire;
double alpha;

public SpaceShip(double x, double y, double xdrift, double ydrift, int art, int bonus, double alpha){
fire = 0;
this.x = x;
this.y = y;
this.xdrift = xdrift;
this.ydrift = ydrift;
this.art = art;
this.bonus = bonus;
this.alpha = alpha;
}
}
