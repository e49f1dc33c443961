package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Bitmap decoding, encoding, compression and saving helpers.
public class BitmapLoader {

    public static final String tag;

    public static int screenHeight;
    public static int screenWidth;

    private static int imageKind;

    /**
     * 解码图片文件，按2的幂降采样直到宽高都不超过 maxSize
     */
    public static Bitmap loadScaledBitmap(String path, int quality, int maxSize) {
        Bitmap bm = null;
        byte[] data = new byte[1024 * 1024]; // 1M
        try {
            FileInputStream fis = new FileInputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int len;
            while ((len = fis.read(data, 0, data.length)) != -1) {
                baos.write(data, 0, len);
            }
            baos.close();

            fis.close();
            byte[] buffer = baos.toByteArray();

            BitmapFactory.Options options;
            options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight and allocates no pixels. Both
            // decodes reuse the same byte array, so the file is read only once.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            int height = options.outHeight;
            int width = options.outWidth;
            options.inJustDecodeBounds = false;
            int zoomRatio = 1;
            if (width > maxSize || height > maxSize) {
                int scaledWidth = width;
                int scaledHeight = height;
                // The sample ratio doubles until both sides fit, so it stays a power of two.
                // Example: 4000x3000 with maxSize 1024 tries 2 (2000x1500), then 4 (1000x750), and
                // decodes with inSampleSize 4.
                while (scaledWidth > maxSize || scaledHeight > maxSize) {
                    zoomRatio *= 2;
                    scaledWidth = (int) (1.0f * width / zoomRatio);
                    scaledHeight = (int) (1.0f * height / zoomRatio);
                }
                options.inSampleSize = zoomRatio;
                bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            }
            // This handles images that already fit within maxSize, and a null result from the
            // sampled decode, by decoding at full size.
            if (bm == null) {
                bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            }

            bm = compressToKbLimit(bm, quality);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(tag, "decode bitmap error");
        }
        return bm;
    }

    /**
     * 加载图片并把长边缩放到600像素
     */
    public static Bitmap loadBitmapFile(String path) {
        Bitmap bitmap = null;
        byte[] data = new byte[1024 * 1024];
        try {
            FileInputStream fis = new FileInputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int len;
            while ((len = fis.read(data, 0, data.length)) != -1) {
                baos.write(data, 0, len);
            }
            baos.close();

            fis.close();
            byte[] buffer = baos.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 drops alpha and uses 2 bytes per pixel instead of 4.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap1 = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

            int width = bitmap1.getWidth();
            int height = bitmap1.getHeight();
            // The long side becomes 600 and the short side keeps the ratio. Example: 1200x800
            // becomes 600x400, and 300x500 becomes 360x600, so small images are enlarged too.
            // Square images keep their size.
            if (width > height) {
                bitmap = scaleBitmap(bitmap1, 600, (int) ((float) height / (float) width * 600));
                // The source is recycled only when a separate bitmap was created. In the square
                // case bitmap1 is returned itself.
                bitmap1.recycle();
            } else if (width < height) {
                bitmap = scaleBitmap(bitmap1, (int) ((float) width / (float) height * 600), 600);
                bitmap1.recycle();
            } else {
                bitmap = bitmap1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(tag, "decode bitmap error");
        }
        return bitmap;
    }

    /**
     * 缩放位图
     *
     * @param bm        要缩放的位图
     * @param newWidth  缩放后的宽度
     * @param newHeight 缩放后的高度
     */
    public static Bitmap scaleBitmap(Bitmap bm, double newWidth, double newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        Matrix matrix = new Matrix();
        // X and Y are scaled independently, so the aspect ratio is whatever the caller passes.
        // Example: width 1200 with newWidth 600 gives 0.5.
        matrix.postScale((float) (newWidth / width), (float) (newHeight / height));

        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /// 以质量100编码为JPEG字节，不做任何压缩处理。

    public static byte[] bitmapToJpegBytes(Bitmap bm) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
        byte[] data = os.toByteArray();

        return data;
    }

    /**
     * The whole JPEG is built in memory before the file is opened. The method returns false if
     * opening or writing fails.
     */
    public static boolean saveBitmapAsJpeg(String path, Bitmap bm) {
        byte[] data = bitmapToJpegBytes(bm);

        try {

            FileOutputStream fos = new FileOutputStream(path);
            fos.write(data);
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): file not found");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): java io exception");
            return false;
        }
    }

    /**
     * 存到相册中
     */
    public static boolean saveBitmapToGallery(Activity ctx, Bitmap bm, String dstFolder, String name, MediaStore2.ScanCallback listener) {
        return saveBitmapToGalleryWithQuality(ctx, bm, 100, dstFolder, name, listener);
    }

    public static boolean saveBitmapToGalleryWithQuality(
            Activity ctx,
            Bitmap bm, int quality,
            String dstFolder, String name,
            MediaStore2.ScanCallback listener) {
        try {

            // Restricted SD-card targets go through SdCardFileHelper instead of FileOutputStream.
            // This branch ignores quality and adds its own EXIF tags.
            if (DeviceUtils.isSdCardWriteRestricted() && SdCardFileHelper.isOnSdCard(dstFolder)) {
                byte[] data = BitmapConverter.bitmapToJpegMaxQuality(bm, false);

                ByteArrayOutputStream fakeImageBuf = new ByteArrayOutputStream();

                ExifWriter exifWriter = new ExifWriter();
                ExifTag tagOfWidth, tagOfHeight;
                tagOfWidth = exifWriter.buildTag(ExifWriter.TAG_IMAGE_WIDTH, bm.getWidth());
                tagOfHeight = exifWriter.buildTag(ExifWriter.TAG_IMAGE_HEIGHT, bm.getHeight());
                ExifTag tagOfOrientation = exifWriter.buildTag(ExifWriter.TAG_ORIENTATION,
                        ExifWriter.getOrientationValueForRotation(0));
                // EXIF DateTime uses colons in the date part. Locale.US keeps the digits ASCII on
                // any device locale.
                SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                Date date = new Date(System.currentTimeMillis());
                String dateTime = timeFormatter.format(date);
                ExifTag tagOfDate = exifWriter.buildTag(ExifWriter.TAG_DATE_TIME, dateTime);
                ExifTag tagOfCompositeId = exifWriter.buildTag(ExifWriter.TAG_SOFTWARE, "Photo Lab");
                exifWriter.setTag(tagOfWidth);
                exifWriter.setTag(tagOfHeight);
                exifWriter.setTag(tagOfOrientation);
                exifWriter.setTag(tagOfDate);
                exifWriter.setTag(tagOfCompositeId);

                exifWriter.writeExif(data, fakeImageBuf);

                byte[] fijData = fakeImageBuf.toByteArray();

                String dstFilePath = dstFolder + File.separator + name;
                OutputStream fos = SdCardFileHelper.openOutputStream2(ctx, dstFilePath, "");
                fos.write(fijData);
                fos.flush();
                fos.close();
                fakeImageBuf.close();
                // The size is read from disk after the stream is closed, so the media entry gets
                // the written length including EXIF.
                File ftmp = new File(dstFilePath);
                MediaStore2.insertImage(ctx, name,
                        "image/jpeg", System.currentTimeMillis(), null, 0, (int) ftmp.length(),
                        ftmp.getAbsolutePath(), bm.getWidth(), bm.getHeight(), listener);
            } else {
                File file = new File(dstFolder);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File photoFile = new File(dstFolder + File.separator + name);

                FileOutputStream fos = new FileOutputStream(photoFile);
                bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();

                MediaStore2.updateImageInfo(photoFile,
                    bm.getWidth(), bm.getHeight(), 0, System.currentTimeMillis(), null);

                MediaStore2.insertImage(ctx, name, "image/jpeg", System.currentTimeMillis(), null,
                        0, (int) photoFile.length(), photoFile.getAbsolutePath(),
                        bm.getWidth(), bm.getHeight(), listener);
            }
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }


    /**
     * The copy is the same size as srcBitmap. Painting it opaque white and then drawing the source
     * over it flattens transparent pixels onto white, since JPEG stores no alpha.
     */
    public static boolean saveBitmapWithWhiteBackground(String path, Bitmap srcBitmap) {
        Bitmap destBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas cavas = new Canvas(destBitmap);
        cavas.drawColor(Color.WHITE);
        cavas.drawBitmap(srcBitmap, 0, 0, null);
        File desFile = new File(path);
        try {
            FileOutputStream destFos = new FileOutputStream(desFile);
            if (destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, destFos)) {
                destFos.flush();
                destFos.close();
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean saveBitmapAsPng(String path, Bitmap bm) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): file not found");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): java io exception");
            return false;
        }
    }

    /**
     * Failures are reported only by a toast, not by a return value or an exception.
     */
    public static void saveBytesToFile(String path, byte[] datas, Context context) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(datas);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): file not found");
            Toast toast = Toast.makeText(context, "fail to save img", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): java io exception");
            Toast toast = Toast.makeText(context, "fail to save img", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    public static void saveCroppedBitmap(String path, byte[] datas, Context context,
                                         int bitmapWidth, int bitmapHeight, Rect r) {
        Bitmap bm = BitmapFactory.decodeByteArray(datas, 0, datas.length);
        Bitmap newbm;
        // The decoded image is stretched to bitmapWidth x bitmapHeight so that r is read in those
        // coordinates.
        if (bm.getWidth() != bitmapWidth || bm.getHeight() != bitmapHeight) {
            newbm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(newbm);
            cv.drawBitmap(bm, null, new RectF(0, 0, bitmapWidth, bitmapHeight), null);
        } else {
            newbm = bm;
        }
        // The crop grows by 5dp on every side, so r plus that margin must lie inside bitmapWidth x
        // bitmapHeight or createBitmap throws. Example: at 15px spacing, a 100x80 rect at (20,20)
        // becomes 130x110 at (5,5).
        int oneSideSpacing = DensityUtil.dpToPx(5.0f);
        Bitmap newbm2 = Bitmap.createBitmap(newbm, r.left - oneSideSpacing, r.top - oneSideSpacing,
                r.width() + 2 * oneSideSpacing, r.height() + 2 * oneSideSpacing);
        datas = bitmapToJpegBytes(newbm2);

        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(datas);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): file not found");
            Toast toast = Toast.makeText(context, "fail to save img", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): java io exception");
            Toast toast = Toast.makeText(context, "fail to save img", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Images at or above 200 KB, measured as a quality-100 JPEG, are re-encoded at quality 95, 90,
     * 85 and so on. This stops once the output is at most 200 KB or the quality reaches zero.
     */
    public static void compressAndSaveBytes(String path, byte[] datas, Context context) {
        Bitmap bm = BitmapFactory.decodeByteArray(datas, 0, datas.length);
        long maxImgSize = 200;
        long bmSize = getJpegSizeKb(bm);

        // 保存的图片如果小于200KB，则直接保存，不进行压缩
        if (bmSize >= maxImgSize) {
            Logger.debug(tag, "图片大于等于300kb，压缩");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            while (baos.toByteArray().length / 1024.0f > maxImgSize) {
                options -= 5;
                baos.reset();//重置baos即清空baos
                if (options <= 0) break;
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            }
            byte[] newdatas = baos.toByteArray();
            //保存
            try {
                FileOutputStream fos = new FileOutputStream(path);

                fos.write(newdatas);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger.debug(tag, "图片小于300kb，不压缩");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] newdatas = baos.toByteArray();
            //保存
            try {
                FileOutputStream fos = new FileOutputStream(path);
                fos.write(newdatas);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This follows the same scheme as compressAndSaveBytes, with a 300 KB threshold.
     */
    public static void saveBitmapCompressedTo300kb(String path, Bitmap bm) {
        long maxImgSize = 300;
        long bmSize = getJpegSizeKb(bm);

        // 保存的图片如果小于300KB，则直接保存，不进行压缩
        if (bmSize >= maxImgSize) {
            Logger.debug(tag, "图片大于等于300kb，压缩");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            //循环判断如果压缩后图片是否大于300kb,大于继续压缩
            while (baos.toByteArray().length / 1024.0f > maxImgSize) {
                options -= 5;
                baos.reset();//重置baos即清空baos
                if (options <= 0) break;
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            }
            byte[] newdatas = baos.toByteArray();
            //保存
            try {
                FileOutputStream fos = new FileOutputStream(path);

                fos.write(newdatas);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger.debug(tag, "图片小于300kb，不压缩");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] newdatas = baos.toByteArray();
            //保存
            try {
                FileOutputStream fos = new FileOutputStream(path);
                fos.write(newdatas);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result is the size of a full quality-100 encode in whole KB, truncated. Example: 307199
     * bytes gives 299. Each call costs one complete JPEG compression.
     */
    private static long getJpegSizeKb(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray().length / 1024;
    }

    // 位图转换成Base64字符串
    public static String bitmapToBase64(Bitmap bitmap) throws IOException {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data afterwards.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into the output. A null bitmap yields null.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                throw e;
            }
        }
        return result;
    }

    // 位图转换成Base64字符串【限制大小】
    public static String bitmapToBase64Limited(Bitmap bitmap, long limit) throws IOException {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Each retry lowers quality by 10, starting at 90. The limit is compared against
                // whole KB. Example: limit 100 with 150 KB at quality 100 triggers a re-encode at
                // 90.
                int quality = 90;
                while (baos.toByteArray().length / 1024 > limit) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                }

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                throw e;
            }
        }
        return result;
    }

    // Base64字符串转换成位图
    public static Bitmap base64ToBitmap(String base64String) {
        // Input that is not valid Base64 throws IllegalArgumentException. Bytes that are not an
        // image give a null bitmap.
        byte[] decodedStringByte = Base64.decode(base64String, Base64.DEFAULT);
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedStringByte, 0, decodedStringByte.length);
        return decodedBitmap;
    }

    public static MediaItem getMediaInfo2(Context context, @NonNull Uri uri) {
        if (null == uri) {
            return null;
        }

        // Checks run in order and the first match wins: 1 gif, 2 video, 3 long image, 4 panorama
        // model from EXIF, 0 otherwise. A GIF that is also long is therefore 1. URIs that are not
        // file URIs are passed to getMediaInfo.
        if (UriUtil.isFileUri(uri)) {
            MediaItem item = new MediaItem();
            item.uri = uri;
            String path = uri.getPath();
            item.path = path;
            if (ImageUrlUtil.isGif(path)) {
                item.mediaType = 1;
            } else if (ImageUrlUtil.isVideo(path)) {
                item.mediaType = 2;
            } else if (ImageUrlUtil.isLongImage(path)) {
                item.mediaType = 3;
            } else if (null != ImageUrlUtil.getExifInfo(path)) {
                String model = ImageUrlUtil.getExifInfo(path).model;
                if (ImageUrlUtil.isPanoramaModel(model)) {
                    item.mediaType = 4;
                } else {
                    item.mediaType = 0;
                }
            } else {
                item.mediaType = 0;
            }

            item.orientation = BitmapLoader.getExifRotation(path);

            return item;
        } else {
            return getMediaInfo(context, uri);
        }
    }

}
