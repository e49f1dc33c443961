/*
 * Mutable 2D float point with exact equality plus a tolerance-based comparison.
 */
package defaultpackage;

public class MutablePoint {
    /**
     * Per-axis tolerance for approximatelyEquals, compared strictly: (1.0,2.0) and (1.01,2.0)
     * differ by 0.01, which is below 0.013, so they match.
     */
    public static final float EPSILON = 0.013F;

    public float posX;
    public float posY;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Delegates to copy() rather than super.clone(), so no Cloneable check happens and
        // subclasses can override copy().
        return copy();
    }

    public MutablePoint() {
    }

    public MutablePoint(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public MutablePoint(MutablePoint src) {
        this.posX = src.posX;
        this.posY = src.posY;
    }

    public void set(MutablePoint src) {
        this.posX = src.posX;
        this.posY = src.posY;
    }

    public void set(float posx, float posy) {
        this.posX = posx;
        this.posY = posy;
    }

    public void offset(float dx, float dy) {
        this.posX += dx;
        this.posY += dy;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj != null && obj instanceof MutablePoint) && (this == obj || posX == ((MutablePoint)obj).posX && posY == ((MutablePoint)obj).posY);
    }

    @Override
    public int hashCode() {
        // Adding 0.0F turns -0.0 into +0.0, so points that equals treats as the same (== makes
        // -0.0 equal to 0.0) also hash the same.
        return 31 * Float.floatToIntBits(posX + 0.0F) + Float.floatToIntBits(posY + 0.0F);
    }

    public boolean approximatelyEquals(Object obj) {
        return (obj != null && obj instanceof MutablePoint) && (this == obj || (Math.abs(posX - ((MutablePoint)obj).posX) < EPSILON && Math.abs(posY - ((MutablePoint)obj).posY) < EPSILON));
    }

    @Override
    public String toString() {
        return "x = " + posX + "  y = " + posY;
    }

    protected MutablePoint copy() {
        return new MutablePoint(posX, posY);
    }
}
