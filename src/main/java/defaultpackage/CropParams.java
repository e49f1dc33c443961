package defaultpackage;

/** The crop an ImageMatrixController applies to its image (set and read through it). */
public class CropParams {
}
