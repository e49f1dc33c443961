package defaultpackage;

/**
 * A ball's place in its cell, as fractions of the cell's free width and height.
 */
public class BallPosition {

    private final float x;
    private final float y;

    public BallPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
