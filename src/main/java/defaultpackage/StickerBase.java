package defaultpackage;

/** A sticker: an element of a given size that starts at an offset from the container's centre. */
public abstract class StickerBase extends ElementItem {

    public StickerBase(float width, float height) {
        super(width, height);
    }

    /** Moves the sticker's centre to (dx, dy) from the container's centre. */
    public void setOffset(int dx, int dy) {
        x = dx;
        y = dy;
        updateMatrix();
    }
}
