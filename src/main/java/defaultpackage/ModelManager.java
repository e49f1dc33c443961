package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Portrait matting (cutout). Stand-in for the native matting library (libdes, libfacades),
 * computed from the photo by this rule:
 * 1. Skin: a pixel is skin when it is at least half opaque and, in YCbCr (ITU-R BT.601), Y >= 40,
 *    77 <= Cb <= 127 and 133 <= Cr <= 173 (the face detector stand-in's range). The photo is
 *    sampled on a grid of at most 200 cells along its longer side.
 * 2. Face: the largest 4-connected group of skin cells (the first found, scanning rows from the
 *    top, on a tie); none when it covers less than 2% of the grid.
 * 3. Person: the face cells, plus the cells above the face (hair) in the face box's columns from
 *    half the box's height above its top down to its top.
 * 4. The result is a new ARGB_8888 bitmap of the photo's size: the person's pixels as in the
 *    photo, every other pixel transparent. Without a face (or an unreadable photo) the observable
 *    fails with NoPersonException: "no person found".
 * The work runs on the computation scheduler; the result arrives on the main thread.
 */
public class ModelManager {

    private static final int GRID_CELLS = 200;
    private static final float MIN_SKIN_SHARE = 0.02f;

    private static ModelManager instance;

    public static synchronized ModelManager getInstance() {
        if (instance == null) {
            instance = new ModelManager();
        }
        return instance;
    }

    private ModelManager() {
    }

    /** Mattes the photo at path. */
    public Observable<Bitmap> matte(final String path) {
        return deliver(Observable.fromCallable(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                throw new NoPersonException();
            }
            return cutout(bitmap);
        }));
    }

    public Observable<Bitmap> matte(final Bitmap bitmap) {
        return deliver(Observable.fromCallable(() -> cutout(bitmap)));
    }

    private static Observable<Bitmap> deliver(Observable<Bitmap> work) {
        return work.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    static Bitmap cutout(Bitmap bitmap) throws NoPersonException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int step = Math.max(1, (Math.max(width, height) + GRID_CELLS - 1) / GRID_CELLS);
        int cols = (width + step - 1) / step;
        int rows = (height + step - 1) / step;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        boolean[] skin = new boolean[cols * rows];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int x = Math.min(width - 1, c * step + step / 2);
                int y = Math.min(height - 1, r * step + step / 2);
                skin[r * cols + c] = isSkin(pixels[y * width + x]);
            }
        }

        // step 2: the largest 4-connected group of skin cells
        int[] label = new int[cols * rows];
        int[] queue = new int[cols * rows];
        int best = 0;
        int bestSize = 0;
        int next = 0;
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || label[start] != 0) {
                continue;
            }
            next++;
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            label[start] = next;
            while (head < tail) {
                int cell = queue[head++];
                int r = cell / cols;
                int c = cell % cols;
                int[] around = {r > 0 ? cell - cols : -1, r < rows - 1 ? cell + cols : -1,
                        c > 0 ? cell - 1 : -1, c < cols - 1 ? cell + 1 : -1};
                for (int n : around) {
                    if (n >= 0 && skin[n] && label[n] == 0) {
                        label[n] = next;
                        queue[tail++] = n;
                    }
                }
            }
            if (tail > bestSize) {
                bestSize = tail;
                best = next;
            }
        }
        if (best == 0 || bestSize < MIN_SKIN_SHARE * cols * rows) {
            throw new NoPersonException();
        }

        // step 3: the face cells and the hair above the face box
        int left = cols;
        int right = -1;
        int top = rows;
        int bottom = -1;
        boolean[] person = new boolean[cols * rows];
        for (int cell = 0; cell < label.length; cell++) {
            if (label[cell] == best) {
                person[cell] = true;
                int r = cell / cols;
                int c = cell % cols;
                left = Math.min(left, c);
                right = Math.max(right, c);
                top = Math.min(top, r);
                bottom = Math.max(bottom, r);
            }
        }
        int hairTop = Math.max(0, top - (bottom - top + 1) / 2);
        for (int r = hairTop; r < top; r++) {
            for (int c = left; c <= right; c++) {
                person[r * cols + c] = true;
            }
        }

        // step 4
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (person[(y / step) * cols + x / step]) {
                    out[y * width + x] = pixels[y * width + x];
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    static boolean isSkin(int color) {
        if (Color.alpha(color) < 128) {
            return false;
        }
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        float y = 0.299f * r + 0.587f * g + 0.114f * b;
        float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
        float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
        return y >= 40 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /** The photo shows no person (no skin region large enough). */
    public static class NoPersonException extends Exception {

        public NoPersonException() {
            super("no person found");
        }
    }
}
