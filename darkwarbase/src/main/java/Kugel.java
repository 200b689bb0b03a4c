/**
 * A bullet: position, drift per step, and whether it is yours; counter counts its steps.
 */
class Kugel{
double x;
double y;
/**
 * Added to x and y once per frame by the canvas.
 */
double xdrift;
double ydrift;
boolean yours;
int counter;

public Kugel(double x, double y, double xdrift, double ydrift, boolean yours){
counter = 0;
this.x = x;
this.y = y;
this.xdrift = xdrift;
this.ydrift = ydrift;
this.yours = yours;
}
}
