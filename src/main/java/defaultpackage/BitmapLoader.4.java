package defaultpackage;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Static helpers that decode an image from a content Uri into a bitmap sized to the screen and
 * memory budget. They also rotate the result, trim it to even sizes and recompress bitmaps.
 */
@SuppressWarnings("ALL")
public class BitmapLoader {

    public static final String tag = "BitmapLoader";

    /**
     * Must be set to the screen size before loading. The low-resolution branch of
     * computeMemoryScale divides by screenWidth * screenHeight.
     */
    public static int screenWidth;
    public static int screenHeight;
    // 放大图片时允许的最大高度
    private static int displayHeight;

    @SuppressWarnings("Null")
    public static Bitmap loadScaledBitmap(MediaItem item, boolean autoRotate) {
        if (item == null) return null;

        ContentResolver resolver = AppContextHolder.getContext().getContentResolver();

        Resources res = AppContextHolder.getContext().getResources();

        // 第一步：获取图片基本信息
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and returns no pixels. A decoded stream
        // cannot be rewound, so the Uri is opened again for the real decode.
        opts.inJustDecodeBounds = true;
        InputStream in = null, in2 = null, in3 = null;
        Bitmap bitmap = null;
        int sampleSize = 1;
        try {
            in = resolver.openInputStream(item.uri);
            bitmap = BitmapFactory.decodeStream(in, null, opts);

            // 第二步：计算内存缩放比例（使用当前屏幕适配逻辑）
            int bitmapWidth  = opts.outWidth;
            int bitmapHeight = opts.outHeight;

            // For 90 and 270 the sides are swapped, so that every fit check uses the size as it
            // will be shown.
            if (item.rotation == 90 || item.rotation == 270) {
                bitmapWidth = opts.outHeight;
                bitmapHeight = opts.outWidth;
            }

            // 这一步只做内存控制，不做铺满
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // These two flags are ignored on newer Android releases and matter only on older ones.
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inDither = false;

            float memoryScale;
            if (!autoRotate) {
                // 这里只控制内存大小
                memoryScale = computeMemoryScale(bitmapWidth, bitmapHeight);
            } else {
                memoryScale = getScaleForArea(bitmapWidth, bitmapHeight);
            }
            memoryScale = clampToMaxBitmapSize(bitmapWidth, bitmapHeight, memoryScale);

            // Sampling can only shrink by powers of two, and each step divides the area by four.
            // The loop overshoots by one step and then backs off, so sampling never shrinks the
            // image more than memoryScale asks.
            while ((memoryScale / Math.pow(sampleSize, 2)) > 1.0) {
                sampleSize *= 2;
            }
            if (sampleSize != 1) sampleSize /= 2;

            // 以屏幕 densityDpi 为基准，按采样后剩余的缩放比例计算解码密度
            int screenDensity = res.getDisplayMetrics().densityDpi;
            // memoryScale is an area ratio, so the side ratio left after sampling is its square
            // root. With memoryScale 10, sampleSize becomes 2 and 2.5 of the ratio remains. At 480
            // dpi that gives inDensity 759, and the decoder scales each side by 480/759, about
            // 0.63.
            int optimizedDensity = (int) (screenDensity * Math.sqrt(memoryScale / Math.pow(sampleSize, 2)) + 0.5);

            opts.inScaled = true;
            opts.inDensity = optimizedDensity;
            opts.inTargetDensity = screenDensity;
            // A difference of one dpi is treated as no scaling, which avoids resampling the whole
            // image for a change too small to see.
            if (Math.abs(opts.inDensity - opts.inTargetDensity) < 2) {
                opts.inDensity = opts.inTargetDensity;
            }
            opts.inSampleSize = sampleSize;

            // 第三步：加载真正的像素数据
            in2 = resolver.openInputStream(item.uri);
            bitmap = BitmapFactory.decodeStream(in2, null, opts);

            // 旋转、缩放并裁剪为偶数尺寸
            bitmap = rotateAndScale(bitmap, item.rotation);
            bitmap = cropToEvenDimensions(bitmap);
            return bitmap;

        } catch (Throwable e) {
            System.gc();
            e.printStackTrace();

            // 第二次尝试：更低内存配置
            try {
                // The retry keeps the density settings from the first attempt and only doubles the
                // sampling. If the first attempt failed before sampling was chosen, the retry uses
                // 2.
                opts.inSampleSize = sampleSize * 2; // 减半分辨率
                in3 = resolver.openInputStream(item.uri);
                bitmap = BitmapFactory.decodeStream(in3, null, opts);

                bitmap = rotateAndScale(bitmap, item.rotation);
                bitmap = cropToEvenDimensions(bitmap);
                return bitmap;
            } catch (Throwable e2) {
                System.gc();
                e2.printStackTrace();
            }

            return bitmap;
        } finally {
            // 关闭所有流
            try {
                if (in != null) in.close();
                if (in2 != null) in2.close();
                if (in3 != null) in3.close();
            } catch (Throwable t) { }
        }
    }
    /**
     * Caps the area ratio so that each side fits within one eighth of the canvas bitmap limit. The
     * result is never below the memoryScale passed in. With a limit of 16384 the safe side is
     * 2048, so a 6000x4000 image needs (6000/2048)^2, about 8.58.
     */
    public static float clampToMaxBitmapSize(int sourceWidth, int sourceHeight, float memoryScale) {
        // 1. 动态获取当前设备真实的硬件纹理上限
        Canvas fakeCanvas = new Canvas();
        int hardwareMaxTextureWidth = fakeCanvas.getMaximumBitmapWidth();
        int hardwareMaxTextureHeight = fakeCanvas.getMaximumBitmapHeight();

        // 2. 取硬件上限的 1/8 作为安全边长
        int realSafeSide = (int) Math.min(hardwareMaxTextureWidth / 8, hardwareMaxTextureHeight / 8);

        // 3. 安全边长对应的面积
        float safeArea = realSafeSide * realSafeSide;

        // 4. 终极判决：看所有这些数字是不是在安全范围内
        if (sourceWidth * sourceWidth / memoryScale >= safeArea || sourceHeight * sourceHeight / memoryScale > safeArea) {

            // 如果不安全，计算最小需要的倍数
            float scaleForWidth = (sourceWidth * 1.0f) / realSafeSide;
            float scaleForHeight = (sourceHeight * 1.0f) / realSafeSide;
            float safeMemoryScale = Math.max(scaleForWidth, scaleForHeight);

            // The side ratio is squared so the result stays an area ratio, like memoryScale.
            return safeMemoryScale * safeMemoryScale;
        }else{
            return memoryScale;
        }

    }

    public static Bitmap rotateAndScale(Bitmap bm, float rotation){
        try {
            int w = bm.getWidth();
            int h = bm.getHeight();

            Matrix matrix = new Matrix();
            // createBitmap moves the transformed bounds back to the origin, so the pivot point
            // does not shift the output.
            if (rotation % 360 != 0) matrix.postRotate(rotation, 0.5f, 0.5f);
            int bitmapWidth  = w;
            int bitmapHeight = h;

            if (rotation == 90 || rotation == 270) {
                bitmapWidth  = h;
                bitmapHeight = w;
            }

            // 图片小于显示区域时，等比放大到恰好放入显示区域

            if (bitmapWidth < screenWidth && bitmapHeight < displayHeight) {
                // The smaller of the two factors is used so both sides still fit after upscaling.
                float scaleX = (float) screenWidth / bitmapWidth;
                float scaleY = (float) displayHeight / bitmapHeight;
                float scale;
                scale = Math.min(scaleX, scaleY);
                matrix.postScale(scale, scale);
            }


            Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
            // createBitmap can return the same instance when no change is needed, so the source is
            // recycled only when a new bitmap was made.
            if (newBitmap != bm)bm.recycle();

            return newBitmap;
        }catch (Throwable e){
            System.gc();
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap cropToEvenDimensions(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Bitmaps whose sides are both even are returned unchanged.
        if (width % 2 == 0 && height % 2 == 0) {
            return bitmap; // 已经对齐，无需处理
        }

        int newWidth = roundUpToMultipleOf4(width);
        int newHeight = roundUpToMultipleOf4(height);
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight);
        if (croppedBitmap != bitmap)bitmap.recycle();
        return croppedBitmap;
    }

    /**
     * A remainder of 0 to 2 rounds down and a remainder of 3 rounds up. For example, 1002 becomes
     * 1000 and 1003 becomes 1004.
     */
    private static int roundUpToMultipleOf4(int value) {
        int remainder = value % 4;
        if (remainder < 3) {
            return value - remainder;
        }else {
            return value + (4-remainder);
        }
    }

    private static boolean isHighResolution() {
        // Compares the screen area against 70% of 1920x1080, which is 1,451,520 pixels.
        return (screenWidth * screenHeight) >= (1920 * 1080 * 0.7);
    }
    private static boolean isMediumResolution() {
        // Compares the screen area against 70% of 1280x720, which is 645,120 pixels.
        return (screenWidth * screenHeight) >= (1280 * 720 * 0.7);
    }
    private static int cachedSize;
    private static boolean hasLargeHeap() {
        return cachedSize >= 512*1024*1024 ;
    }
    /**
     * Unlike clampToMaxBitmapSize, this compares side lengths and returns a side ratio, not a
     * squared one. A configured size of 0 means only the hardware side applies.
     */
    public static float clampToConfiguredMaxSize(int sourceWidth, int sourceHeight, float memoryScale) {
        Canvas fakeCanvas = new Canvas();
        int hardwareMaxTextureWidth = fakeCanvas.getMaximumBitmapWidth();
        int hardwareMaxTextureHeight = fakeCanvas.getMaximumBitmapHeight();

        int realSafeSide = (int) Math.min(hardwareMaxTextureWidth / 8, hardwareMaxTextureHeight / 8);

        // 组合策略：谁小听谁的
        int maxTextureSize = AppPrefs.getMaxTextureSize();
        int effectiveMaxSide; // 最终生效的最大边长

        if (maxTextureSize != 0) {
            effectiveMaxSide = Math.min(realSafeSide, maxTextureSize);
        } else {
            effectiveMaxSide = realSafeSide;
        }

        float currentScaledWidth = sourceWidth / memoryScale;
        float currentScaledHeight = sourceHeight / memoryScale;

        if (currentScaledWidth > effectiveMaxSide || currentScaledHeight > effectiveMaxSide) {
            float scaleForWidth = (sourceWidth * 1.0f) / effectiveMaxSide;
            float scaleForHeight = (sourceHeight * 1.0f) / effectiveMaxSide;

            // 计算需要多少倍的 memoryScale 才能塞进去
            return Math.max(scaleForWidth, scaleForHeight);
        }

        return memoryScale;
    }
    /**
     * Returns the area ratio by which the decode must shrink, and never less than 1. On a
     * high-resolution screen without a large heap, a 4000x3000 image needs 48,000,000 bytes,
     * giving 48,000,000 / 12,441,600, about 3.86.
     */
    public static float computeMemoryScale(int bitmapWidth,int bitmapHeight) {
        float scale = 1.0f;

        // The size uses 4 bytes per pixel to match the ARGB_8888 decode.
        int bitmapSize = bitmapWidth * bitmapHeight * 4;

        if (isHighResolution()) {

            if (hasLargeHeap()) {
                if (bitmapSize > 1.65888E07F) {
                    scale = bitmapSize / 1.65888E07F;
                }
            }else {
                if (bitmapSize > 1.24416E07F) {
                    scale = bitmapSize / 1.24416E07F;
                }
            }
        } else if (isMediumResolution()) {

            if (hasLargeHeap()) {
                if (bitmapSize > 1.29024E07F) {
                    scale = bitmapSize / 1.29024E07F;
                }
            }else {
                if (bitmapSize > 9.216E06F) {
                    scale = bitmapSize / 9.216E06F;
                }
            }
        } else {

            if (hasLargeHeap()) {
                float limit = screenWidth * screenHeight * 4 * 4;
                if (bitmapSize > limit) {
                    scale = bitmapSize / limit;
                }
            }else {
                float limit = screenWidth * screenHeight * 4 * 2.0f;
                if (bitmapSize > limit) {
                    scale = bitmapSize / limit;
                }
            }
        }

        return (scale);
    }

    @SuppressWarnings("unused")
    public static Bitmap compressToSizeLimit(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, 100, baos);
        int options = 100;

        // 重新压缩，直到图像大小小于或等于目标大小
        while (baos.toByteArray().length / 1024 > 100) {
            options -= 10;
            if (options < 0) {
                baos.reset();
                bitmap.compress(compressFormat, 5, baos);
                break;
            }
            baos.reset();
            bitmap.compress(compressFormat, options, baos);

        }

        ByteArrayInputStream bisFinal = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(bisFinal, null, null);
    }
    public static Bitmap compressToKbLimit(Bitmap bitmap, int targetKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 先以最高质量压缩一次

        int currentSize = baos.toByteArray().length / 1024;
        // Each pass recompresses the original bitmap at the same quality, so the second pass at 80
        // matches the first. The loop therefore ends after at most two passes, and the result can
        // still exceed targetKb.
        while (currentSize > targetKb) {
            baos.reset();
            // 以固定质量 80 重新压缩，大小不再变化时停止
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

            int nextSize = baos.toByteArray().length / 1024;
            if (nextSize == currentSize) {
                break;
            }
            currentSize = nextSize;
        }

        ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
        try {
            return BitmapFactory.decodeStream(is, null, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
    }

    /**
     * Works like loadScaledBitmap, but takes the Uri and rotation directly.
     */
    public static Bitmap loadScaledBitmapFromUri(Uri uri, int rotation, boolean autoRotate) {
        if (uri == null) return null;

        ContentResolver resolver = AppContextHolder.getContext().getContentResolver();

        Resources res = AppContextHolder.getContext().getResources();

        // 第一步：获取图片基本信息
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream in = null, in2 = null, in3 = null;
        Bitmap bitmap = null;
        int sampleSize = 1;
        try {
            in = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, opts);

            // 第二步：计算内存缩放比例（使用当前屏幕适配逻辑）
            int bitmapWidth  = opts.outWidth;
            int bitmapHeight = opts.outHeight;

            if (rotation == 90 || rotation == 270) {
                bitmapWidth = opts.outHeight;
                bitmapHeight = opts.outWidth;
            }

            // 这一步只做内存控制，不做铺满
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inDither = false;

            float memoryScale;
            if (!autoRotate) {
                // 这里只控制内存大小
                memoryScale = computeMemoryScale(bitmapWidth, bitmapHeight);
            } else {
                memoryScale = getScaleForArea(bitmapWidth, bitmapHeight);
            }
            memoryScale = clampToMaxBitmapSize(bitmapWidth, bitmapHeight, memoryScale);

            while ((memoryScale / Math.pow(sampleSize, 2)) > 1.0) {
                sampleSize *= 2;
            }
            if (sampleSize != 1) sampleSize /= 2;

            // 以屏幕 densityDpi 为基准，按采样后剩余的缩放比例计算解码密度
            int screenDensity = res.getDisplayMetrics().densityDpi;
            int optimizedDensity = (int) (screenDensity * Math.sqrt(memoryScale / Math.pow(sampleSize, 2)) + 0.5);

            opts.inScaled = true;
            opts.inDensity = optimizedDensity;
            opts.inTargetDensity = screenDensity;
            if (Math.abs(opts.inDensity - opts.inTargetDensity) < 2) {
                opts.inDensity = opts.inTargetDensity;
            }
            opts.inSampleSize = sampleSize;

            // 第三步：加载真正的像素数据
            in2 = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in2, null, opts);

            // 旋转、缩放并裁剪为偶数尺寸
            bitmap = rotateAndScale(bitmap, rotation);
            bitmap = cropToEvenDimensions(bitmap);
            return bitmap;

        } catch (Throwable e) {
            System.gc();
            e.printStackTrace();

            // 第二次尝试：更低内存配置
            try {
                opts.inSampleSize = sampleSize * 2; // 减半分辨率
                in3 = resolver.openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in3, null, opts);

                bitmap = rotateAndScale(bitmap, rotation);
                bitmap = cropToEvenDimensions(bitmap);
                return bitmap;
            } catch (Throwable e2) {
                System.gc();
                e2.printStackTrace();
            }

            return bitmap;
        } finally {
            // 关闭所有流
            try {
                if (in != null) in.close();
                if (in2 != null) in2.close();
                if (in3 != null) in3.close();
            } catch (Throwable t) { }
        }
    }

}
