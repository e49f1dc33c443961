/*
 * Mutable holder for an integer index and a three-component float position; each of the four
 * fields has a plain getter and setter with no checks, and toString prints all four.
 */
package defaultpackage;

public class DynamicPoint {

    private int index;
    private float x;
    private float y;
    private float z;

    public DynamicPoint(int index, float x, float y, float z) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    @Override
    public String toString() {
        // Uses Java's default float-to-string formatting, so x = 0.5f prints as "x=0.5".
        return "DynamicPoint{" +
                "index=" + index +
                ", x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
