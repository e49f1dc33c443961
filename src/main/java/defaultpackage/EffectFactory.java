package defaultpackage;

/**
 * The oldify effect's parameters per level: 0 (now) draws nothing; 50, 70 and 90 draw an
 * ever darker and more opaque layer with 2, 4 and 6 forehead lines. Other levels have none (null).
 */
public class EffectFactory {

    public static PageLayout createParams(int level) {
        switch (level) {
            case 0:
                return new PageLayout(128, 0, 0);
            case 50:
                return new PageLayout(112, 120, 2);
            case 70:
                return new PageLayout(96, 160, 4);
            case 90:
                return new PageLayout(80, 200, 6);
            default:
                return null;
        }
    }
}
