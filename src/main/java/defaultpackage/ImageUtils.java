/*
 * Bitmap and display helpers. These cover screen-size and dp conversions, Base64 file round trips,
 * and a two-pass sampled decode followed by JPEG re-compression. loadCoverAsync runs blurBitmap on
 * an IO thread and delivers the result to an ImageCallback on the main thread. The display helpers
 * and blurBitmap read resources through AppContextHolder, so its context must be set before they
 * run.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.ixrotec.scanning.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ImageUtils {
    private static final String TAG = "ImageManageUtil";
    public static final int UNUSED_SIZE = 1224;
    public static final int UNUSED_HEIGHT = 612;
    public static final int UNUSED_QUALITY = 95;
    public static final int UNUSED_LIMIT = 80;
    public static final int SAMPLE_WIDTH = 305;
    public static final int MAX_ITEM_WIDTH = 160;
    public static final int MAX_THUMB_SIZE = 80;
    /**
     * Evaluated once at class initialization, so AppContextHolder must already hold a context the
     * first time this class is touched. The value does not follow later screen-size changes.
     */
    public static int itemWidth = getScreenWidth() - dpToPx(10);

    public interface ImageCallback{
        void onSuccess(Bitmap result);
        void onError(Throwable e);
    }

    public static final int dpToPx(float dp) {
        final float scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 3, 10 dp gives 30.5, which truncates to 30.
        return (int) (dp * scale + 0.5f);
    }

    public static final int getItemWidth() {
        // Fits three columns with four 10 dp gaps, capped at 160. On a 1080 px screen at density
        // 3, (1080 - 120) / 3 = 320, so the result is 160.
        return Math.min((getScreenWidth() - dpToPx(10) * 4) / 3, MAX_ITEM_WIDTH);
    }

    public static final int getThumbSize() {
        // For example, a 1080 px screen gives 120, which the cap reduces to 80.
        return Math.min(getScreenWidth() / 9, MAX_THUMB_SIZE);
    }

    public static int getScreenWidth() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String encodeFileToBase64(String filePath) {
        // Returns null for an empty or null path and also when any IOException is caught below.
        if(TextUtils.isEmpty(filePath)) return null;
        InputStream inputStream = null;
        try {
            byte[] buffer;
            inputStream = new FileInputStream(filePath);
            // The buffer is sized from available() and filled by a single read call.
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null){
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean saveBase64ToFile(String base64Code, String savePath) {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);

        for(int i=0; i<buffer.length; i++) {
            if(buffer[i] < 0) {
                buffer[i] += 256;
            }
        }

        // Returns true only when the write and close succeed. Any caught IOException leads to the
        // false return at the end.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savePath);
            out.write(buffer);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static Bitmap decodeBase64ToBitmap(String base64Code) {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        // Returns whatever BitmapFactory yields for the decoded bytes, which is null when they do
        // not form a recognised image.
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }

    public static Bitmap decodeScaledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels. The flag
        // is cleared before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;

        // 目标宽度是480f,高度是800f
        float hh = 800f;
        float ww = 480f;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;
        // Landscape images are sampled by width and portrait images by height. A 4000x3000 image
        // gives be = 4000 / 480 = 8, and 1080x1920 gives 1920 / 800 = 2. Square images match
        // neither branch and keep be = 1.
        if (options.outWidth > options.outHeight && options.outWidth > ww) {
            be = (int) (options.outWidth / ww);
        } else if (options.outWidth < options.outHeight && options.outHeight > hh) {
            be = (int) (options.outHeight / hh);
        }

        // Guards against a zero sample size. That happens only when a ratio truncates to 0, which
        // these branches cannot produce, but the guard keeps inSampleSize at least 1.
        if (be <= 0){
            be = 1;
        }
        options.inSampleSize = be;
        return compressBitmap(BitmapFactory.decodeFile(filePath, options));
    }

    /**
     * Re-encodes as JPEG, lowering quality by 10 per pass until the output is at most 100 KB or
     * quality zero has been tried. The
     * size check uses integer KB, so anything under 101 * 1024 bytes stops the loop.
     */
    private static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream ops = new ByteArrayOutputStream();
        int simpleSize = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, simpleSize, ops);

        int maxLength = 100;
        // 压缩大小小于 maxLength kb 时，停止压缩图片。
        while ((ops.toByteArray().length / 1024) > maxLength && simpleSize >= 0) {
            // 重置ByteArrayOutputStream即空
            ops.reset();
            // 不断调整压缩质量从而改变压缩后的大小
            bitmap.compress(Bitmap.CompressFormat.JPEG, simpleSize, ops);
            simpleSize -= 10;
        }

        // Decodes the final JPEG bytes back into a new Bitmap. The input bitmap is not recycled
        // here.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(ops.toByteArray()), null, null);
    }

    public static Disposable loadCoverAsync(final Bitmap source, final ImageCallback callback) {
        // Work runs on Schedulers.io and the callback runs on the main thread. Disposing the
        // returned Disposable stops delivery to the callback.
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // Wrapping the source in a BitmapDrawable and calling getBitmap hands the same
                // source bitmap to blurBitmap.
                final Bitmap effected = blurBitmap(new BitmapDrawable(AppContextHolder.getContext().getResources(), source).getBitmap());
                // Under RxJava 2, emitting null makes the emitter raise a NullPointerException.
                // When blurBitmap returns null, the error consumer below is therefore what reports
                // it.
                e.onNext(effected);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap result) throws Exception {
                if(result != null) {
                    if(callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    if(callback != null) {
                        callback.onError(new Throwable("bitmap is null"));
                    }
                }
            }
        }, new Consumer<Throwable>() {
            // Receives any exception thrown while blurring, including resource lookups, and
            // forwards it to the callback.
            @Override
            public void accept(Throwable e) throws Exception {
                if(callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    private static Bitmap blurBitmap(Bitmap source) {
        if(source == null || source.isRecycled()) return null;
        // Downscales to one fifth before blurring, for example 1080x1920 to 216x384. A side under
        // 5 pixels gives a zero dimension, which createScaledBitmap rejects with an exception.
        Bitmap input = Bitmap.createScaledBitmap(source, source.getWidth() / 5, source.getHeight() / 5, false);

        // RenderScript intrinsics need API 18. Older devices fall back to FastBlur with the same
        // radius of 25.
        if (Build.VERSION.SDK_INT >= 18) {
            input = BlurUtils.blurWithRenderScript(AppContextHolder.getContext(), input, 25);
        } else {
            input = FastBlur.blur(input, 25, true);
        }

        final int bottomCropHeight = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.image_edit_emoji_panel_height);
        final int targetWidth = BitmapLoader.canvasWidth;
        final int targetHeight = bottomCropHeight;
        // 缩放源 bitmap 到指定宽高并裁剪
        Bitmap scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // This is the source strip height that keeps the target's aspect ratio. With canvasWidth
        // 1080, a panel height of 600 and input width 216, it is 600 * 216 / 1080 = 120, so src
        // covers input rows 264 to 384, the bottom of the image.
        int bitmapHeightFactor = (int) (scaledBitmap.getHeight() * input.getWidth() * 1.0f / BitmapLoader.canvasWidth);
        Rect src = new Rect(0, input.getHeight() - bitmapHeightFactor, input.getWidth(), input.getHeight());
        Rect dst = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
        canvas.drawBitmap(input, src, dst, paint);
        // Tints the stretched blurred strip with the cover colour before the faint second pass is
        // laid over it.
        canvas.drawColor(AppContextHolder.getContext().getResources().getColor(R.color.sticker_bg_cover));

        // 在bg图片上添加模糊效果
        Bitmap resultImage = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas frontCanvas = new Canvas(resultImage);
        // Alpha 30 of 255 draws the blurred input faintly onto the tinted strip.
        paint.setAlpha(30);
        frontCanvas.drawBitmap(input, src, dst, paint);

        // Input is an intermediate bitmap made by this method, so recycling it leaves the caller's
        // source untouched.
        input.recycle();

        return resultImage;
    }
}
