package defaultpackage;

/** The oldify effect's parameters for one age level (see EffectFactory). */
public class PageLayout {

    /** Grey of the ageing layer, 0..255: the darker, the more the soft-light blend darkens. */
    public final int grey;
    /** Opacity of the ageing layer, 0..255. */
    public final int alpha;
    /** Number of forehead lines. */
    public final int lines;

    public PageLayout(int grey, int alpha, int lines) {
        this.grey = grey;
        this.alpha = alpha;
        this.lines = lines;
    }
}
