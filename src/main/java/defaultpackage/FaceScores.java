package defaultpackage;

/**
 * One bundled model photo and the pre-made result art the features show for it (drawable ids).
 */
public class FaceScores {

    private final int iconRes;
    private final int nowResId;
    private final int age50ResId;
    private final int age70ResId;
    private final int age90ResId;
    /** The rejuvenation (kid face) result. */
    private final int top;
    /** The youth-filter result. */
    private final int bottom;
    /** The gender-swap result. */
    private final int right;
    /** The model's gender: 0 female, 1 male. */
    private final int rotation;

    public FaceScores(int iconRes, int nowResId, int age50ResId, int age70ResId, int age90ResId,
                      int top, int bottom, int right, int rotation) {
        this.iconRes = iconRes;
        this.nowResId = nowResId;
        this.age50ResId = age50ResId;
        this.age70ResId = age70ResId;
        this.age90ResId = age90ResId;
        this.top = top;
        this.bottom = bottom;
        this.right = right;
        this.rotation = rotation;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNowResId() {
        return nowResId;
    }

    public int getAge50ResId() {
        return age50ResId;
    }

    public int getAge70ResId() {
        return age70ResId;
    }

    public int getAge90ResId() {
        return age90ResId;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    public int getRotation() {
        return rotation;
    }
}
