/**
 * Model a 3D vector tool, used by TunnelApplication
 */
class Vektor {

    /**
     * xtra is not set by the constructor, so it starts at 0 and is carried over only by cloneo.
     */
    double x, y, z, xtra;

    public Vektor(double xp, double yp, double zp) {
        x = xp;
        y = yp;
        z = zp;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getXtra() {
        return xtra;
    }

    public Vektor cloneo() {
        Vektor result = new Vektor(x, y, z);
        result.xtra = xtra;
        return result;
    }

    public void transform(double deltaX, double deltaY, double deltaZ) {

        x += deltaX;
        y += deltaY;
        z += deltaZ;

    }

    /**
     * Axis numbers 1, 2 and 3 select x, y and z; any other k is ignored.
     */
    public void setCoord(int k, double coord) {

        if (k == 1)
            x = coord;
        else if (k == 2)
            y = coord;
        else if (k == 3)
            z = coord;

    }

    /**
     * Swaps the two named axes, given in either order; equal or unknown axis numbers leave the
     * vector unchanged.
     */
    public void changeCoord(int axis1, int axis2) {
        double hilf = 0;
        if ((axis1 == 1 && axis2 == 2) || (axis1 == 2 && axis2 == 1)) {
            hilf = x;
            x = y;
            y = hilf;
        }
        if ((axis1 == 1 && axis2 == 3) || (axis1 == 3 && axis2 == 1)) {
            hilf = x;
            x = z;
            z = hilf;
        }
        if ((axis1 == 2 && axis2 == 3) || (axis1 == 3 && axis2 == 2)) {
            hilf = y;
            y = z;
            z = hilf;
        }
    }

    public double entf() {

        return Math.sqrt(x * x + y * y + z * z);

    }

    /**
     * Rotates in the x-y plane by left radians and keeps z. atan covers only x > 0, so PI is added
     * for x < 0; e.g. (1,0) turned by PI/2 becomes about (0,1). A zero-length projection stays
     * zero.
     */
    public void rotLeft(double left) {
        double wink = 0;
        if (x == 0) {
            if (y > 0)
                wink = Math.PI / 2;
            else
                wink = -Math.PI / 2;
        } else
            wink = Math.atan(y / x);

        if (x < 0)
            wink += Math.PI;

        double mag = Math.sqrt(x * x + y * y);
        wink += left;
        x = mag * Math.cos(wink);
        y = mag * Math.sin(wink);

    }

    /**
     * Same rotation in the x-z plane, keeping y.
     */
    public void rotUp(double up) {
        double wink = 0;
        if (x == 0) {
            if (z > 0)
                wink = Math.PI / 2;
            else
                wink = -Math.PI / 2;
        } else
            wink = Math.atan(z / x);

        if (x < 0)
            wink += Math.PI;

        double mag = Math.sqrt(x * x + z * z);
        wink += up;
        x = mag * Math.cos(wink);
        z = mag * Math.sin(wink);

    }

}
