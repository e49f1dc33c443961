/*
 * Static bitmap helpers: stretch-and-crop, downscaled blur, JPEG and Base64 conversion, EXIF
 * rotation, and file paths looked up from content or document URIs through a content resolver.
 * Several methods recycle a bitmap they were given: scaleBitmap always, rotateBitmap when it made
 * a new one, and the JPEG encoders on request. Callers must drop their reference to that input
 * afterwards. The document-URI lookup funnels into getDataColumn.
 */
package defaultpackage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 缩放并裁剪<br/>
     * 根据裁剪区域的坐标和位图的宽高来计算对原始图片的缩放和裁剪
     *
     * @param size   展示的视图容器的参数，和图片的宽度不一致
     */
    public static Bitmap scaleAndCrop(RectF f, Bitmap source, Point size) {
        // Crop coordinates refer to the scaled bitmap of size.x by size.y, not to the source, and
        // fractional edges are truncated to whole pixels.
        int fw = (int) (f.right - f.left);
        final int fh = (int) (f.bottom - f.top);

        // The source is stretched to exactly the view size, ignoring its aspect ratio, so crop
        // coordinates taken from the view match its pixels.
        Bitmap scale = Bitmap.createScaledBitmap(source, size.x, size.y, false);
        // A rectangle past the bottom keeps its height and moves up, e.g. scaled height 800, top
        // 700 and fh 200 give top 600; f is changed in place, so the caller sees the new value.
        if (f.top + fh > scale.getHeight()) {
            f.top = scale.getHeight() - fh;
        }
        // Past the right edge the rectangle shifts left if it fits; otherwise the width is
        // trimmed, e.g. width 300, left 50 and fw 400 give fw 250.
        if (f.left + fw > scale.getWidth()) {
            if (scale.getWidth() - fw > 0) {
                f.left = scale.getWidth() - fw;
            } else {
                fw = (int) (scale.getWidth() - f.left);
            }
        }
        Bitmap subBitmap = Bitmap.createBitmap(scale, (int) f.left, (int) f.top, fw, fh);
        return subBitmap;
    }

    /**
     * 生成模糊过的bitmap
     */
    public static Bitmap blurBitmap(Context context, Bitmap bmp, int scale) {
        if (bmp == null) {
            return null;
        }
        // 创建一个缩小后的bitmap
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        // Integer division shrinks each side, e.g. 1080 by 1920 with scale 4 gives 270 by 480;
        // scale 0 throws ArithmeticException, and a scale above a side leaves a zero size that
        // createBitmap rejects.
        int bwidth = bmpWidth / scale;
        int bheight = bmpHeight / scale;
        Bitmap destBmp = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(destBmp);
        RectF rf = new RectF(0, 0, bwidth, bheight);
        c.drawBitmap(bmp, null, rf, null);
        // Radius 10 counts pixels of the reduced bitmap, so measured on the original image the
        // blur reaches scale times as far.
        BlurUtils.blurWithRenderScript(context, destBmp, 10);
        return destBmp;
    }

    /**
     * @param bitmap  源图片
     * @param quality 质量参数
     * @param recycle 是否回收图片
     * @return JPEG格式
     */
    public static byte[] bitmapToJpeg(Bitmap bitmap, int quality, boolean recycle) {
        ByteArrayOutputStream baos_y = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos_y);// 质量压缩
        // Recycling comes after compress, which has already read the pixels.
        if (recycle) {
            bitmap.recycle();
        }
        byte[] yByte = baos_y.toByteArray();
        try {
            baos_y.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return yByte;
    }

    /**
     * @param bitmap  源图片
     * @param recycle 是否回收图片
     * @return 最高画质的JPEG格式
     */
    public static byte[] bitmapToJpegMaxQuality(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos_y = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos_y);// 质量压缩
        if (recycle) {
            bitmap.recycle();
        }
        byte[] yByte = baos_y.toByteArray();
        try {
            baos_y.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return yByte;
    }

    /**
     * 指定图片的目标大小，如果目标大小超过原图大小，则会按照比例放大，否则会缩小
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The two factors are independent, so the output is exactly w by h and may distort, e.g.
        // 200 by 100 scaled to 100 by 100 gives factors 0.5 and 1.0.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        bitmap.recycle();
        return newbmp;
    }

    /**
     * 释放Bitmap的内存空间
     */
    public static void recycleBitmap(Bitmap map) {
        if (!map.isRecycled()) {
            map.recycle();
        }
    }

    /**
     * base64编码的Bitmap转换为Bitmap对象
     */
    public static Bitmap decodeBase64Bitmap(String base64img) {
        // Malformed Base64 makes decode throw IllegalArgumentException, and bytes that are not a
        // decodable image make decodeByteArray return null.
        byte[] binaryData = Base64.decode(base64img, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
    }

    /**
     * Returns the "_data" value of the first row, or null for a null or empty cursor; no selection
     * arguments are passed, so any values must already be written into selection.
     */
    public static String getDataColumn(Uri uri, String selection) {
        Cursor cursor = null;
        final String column = "_data";
        String path = null;
        cursor = AppContextHolder.getContext().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    final int columnIndex = cursor.getColumnIndex(column);
                    path = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Media documents become a MediaStore images query by id and download documents a public
     * downloads row; a plain content URI is queried as is, and anything else gives null.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromDocumentUri(Uri uri){
        String filePath = null;
        if (DocumentsContract.isDocumentUri(AppContextHolder.getContext(), uri)) {
            String wholeId = DocumentsContract.getDocumentId(uri);
            // 使用':'分割
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The part after ':' is the row id, e.g. "image:42" gives "_id=42"; an id without
                // ':' throws ArrayIndexOutOfBoundsException.
                String id = wholeId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                filePath = getDataColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A download id that is not a number throws NumberFormatException.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(wholeId));
                filePath = getDataColumn(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = getDataColumn(uri, null);
        }
        return filePath;
    }


    /**
     * 读取指定路径图片的EXIF信息，返回其旋转角度
     */
    public static int readExifRotation(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotationAmount;
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotationAmount = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAmount = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAmount = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAmount = 270;
                    break;
                // Mirrored and transposed orientations and unknown values map to 0, as do a
                // missing tag and a file that cannot be read.
                default:
                    rotationAmount = 0;
            }
            return rotationAmount;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Bitmap rotateBitmap(Bitmap aSource, float angle) {
        if (null == aSource) {
            return null;
        }
        int w = aSource.getWidth();
        int h = aSource.getHeight();
        Matrix m = new Matrix();
        // Rotation is about the origin and createBitmap shifts the result back into view, so 90
        // degrees turns a w by h bitmap into h by w.
        m.setRotate(angle);
        Bitmap bitmap = Bitmap.createBitmap(aSource, 0, 0, w, h, m, false);
        // createBitmap may return the source itself when nothing changes, e.g. angle 0, and that
        // object must not be recycled.
        if (bitmap.equals(aSource)) {
            return bitmap;
        }
        aSource.recycle();
        return bitmap;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String realPath = null;
        // Scheme-less and file URIs already carry the path; schemes other than file and content
        // give null.
        if (scheme == null) {
            realPath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            realPath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // The index check turns a provider lacking the DATA column into a null result.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        realPath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return realPath;
    }
}
