package defaultpackage;

/** One EXIF tag (its ExifData id and value) built by ExifData.buildTag and set with ExifData.setTag. */
public class ExifTag {
    final int id;
    final Object value;

    ExifTag(int id, Object value) {
        this.id = id;
        this.value = value;
    }
}
