package defaultpackage;

/**
 * Trigonometry for the landmark rotation in FaceResultParser (angles in radians).
 */
public class MathUtils {

    public static double cos(double radians) {
        return Math.cos(radians);
    }

    public static double sin(double radians) {
        return Math.sin(radians);
    }
}
