/*
 * An immutable pair of double coordinates, fixed in the constructor and read through getters.
 */
package defaultpackage;

public class Point2D {

    private final double x;

    private final double y;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
