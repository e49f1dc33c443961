package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * An artistic filter with its model (the code also calls it PrismaImageFilter), and the stand-in
 * for the native cartoon filter (libfaca) that applied the model to a photo.
 * Rule of apply: the filter's model must open and hold at least one byte (its content is not
 * read further), else IOException. Each colour channel is posterized to 4 levels (0, 85, 170,
 * 255, the nearest), then every pixel on an edge, where the Sobel gradient of the photo's
 * luminance is at least 128, is darkened to a quarter; alpha is kept.
 */
public abstract class ImageProcessor {

    static final int LEVELS = 4;
    static final int EDGE_THRESHOLD = 128;

    private final int id;
    private final String title;
    private final Uri uri;
    private boolean enabled;

    /**
     * @param enabled whether the filter is unlocked (FilterManager passes today's unlock record).
     */
    public ImageProcessor(Context context, int id, String title, Uri previewUri, boolean enabled) {
        this.id = id;
        this.title = title;
        this.uri = previewUri;
        this.enabled = enabled;
    }

    /** The filter id; the key its results are kept under. */
    public int getType() {
        return id;
    }

    public int getFilterId() {
        return id;
    }

    /** The filter's name, e.g. "cartoon1". */
    public String getTitle() {
        return title;
    }

    /** The preview picture. */
    public Uri getUri() {
        return uri;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Whether the filter may be shown without the lock mask: the same flag as isEnabled. */
    public boolean isDownloaded() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A new stream on the filter's model, or null when there is none. */
    public abstract InputStream openModelStream();

    public abstract void release();

    /** The photo filtered by the rule above, as a new ARGB_8888 bitmap. */
    public Bitmap apply(Bitmap source) throws IOException {
        InputStream model = openModelStream();
        if (model == null) {
            throw new IOException("no model for filter " + id);
        }
        try {
            if (model.read() < 0) {
                throw new IOException("empty model for filter " + id);
            }
        } finally {
            model.close();
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] luma = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            luma[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[y * w + x];
                int r = posterize(Color.red(c));
                int g = posterize(Color.green(c));
                int b = posterize(Color.blue(c));
                if (gradient(luma, w, h, x, y) >= EDGE_THRESHOLD) {
                    r /= 4;
                    g /= 4;
                    b /= 4;
                }
                out[y * w + x] = Color.argb(Color.alpha(c), r, g, b);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    static int posterize(int value) {
        int step = 255 / (LEVELS - 1);
        return Math.round(value / (float) step) * step;
    }

    /** Sobel gradient magnitude (|gx| + |gy|) of the luminance at (x, y), edges repeated. */
    private static int gradient(int[] luma, int w, int h, int x, int y) {
        int gx = at(luma, w, h, x + 1, y - 1) + 2 * at(luma, w, h, x + 1, y) + at(luma, w, h, x + 1, y + 1)
                - at(luma, w, h, x - 1, y - 1) - 2 * at(luma, w, h, x - 1, y) - at(luma, w, h, x - 1, y + 1);
        int gy = at(luma, w, h, x - 1, y + 1) + 2 * at(luma, w, h, x, y + 1) + at(luma, w, h, x + 1, y + 1)
                - at(luma, w, h, x - 1, y - 1) - 2 * at(luma, w, h, x, y - 1) - at(luma, w, h, x + 1, y - 1);
        return Math.abs(gx) + Math.abs(gy);
    }

    private static int at(int[] luma, int w, int h, int x, int y) {
        return luma[Math.min(h - 1, Math.max(0, y)) * w + Math.min(w - 1, Math.max(0, x))];
    }
}
