/* Stand-in for Sketch's ImageAttrs (me.panpf:sketch, not served on Maven Central): the type and
 * size of a displayed image, handed to DisplayListener.onCompleted. */
package me.panpf.sketch.decode;

public class ImageAttrs {

    private final String mimeType;
    private final int width;
    private final int height;

    public ImageAttrs(String mimeType, int width, int height) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    /** Null when neither the content nor the URI's extension tells the type. */
    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
