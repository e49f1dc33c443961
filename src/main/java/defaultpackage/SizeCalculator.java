package defaultpackage;

/** Video frame sizes the AVC encoders accept everywhere: multiples of 16. */
public class SizeCalculator {
    private static final int ALIGNMENT = 16;

    /** The nearest multiple of 16 (at least 16). */
    public static int alignSize(int size) {
        return Math.max(ALIGNMENT, Math.round(size / (float) ALIGNMENT) * ALIGNMENT);
    }
}
