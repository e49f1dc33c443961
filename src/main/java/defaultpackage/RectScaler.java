/*
 * Rescales and optionally mirrors face coordinates between two image sizes. setSourceSize and
 * setTargetSize each store their pair and recompute the factors scaleX = sourceWidth / targetWidth
 * and scaleY = sourceHeight / targetHeight, which scaleRect, mapX and mapY then multiply into
 * their input. Mirroring is on by default and flips x against sourceWidth after scaling. Until a
 * non-zero target size is set, both factors stay 0.
 */
package defaultpackage;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import android.graphics.Rect;

import java.util.List;

public class RectScaler {
    private static final byte[] ENCODED_KEY = "CIPHER_KEY_PLACEHOLDER".getBytes();

    private float scaleX;
    private float scaleY;
    private int sourceWidth;
    private int sourceHeight;
    private int targetWidth;
    private int targetHeight;
    private boolean mirrored = true;

    /**
     * 设置源图片的width和height
     */
    public void setSourceSize(int sourceWidth, int sourceHeight) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        updateScale();
    }

    /**
     * 设置目标图片的宽高和 是否镜像翻转
     *
     * @param targetWidth  目标图片宽
     * @param targetHeight 目标图片高
     * @param mirrored     返回的检测Rect是否经过镜像翻转
     */
    public void setTargetSize(int targetWidth, int targetHeight, boolean mirrored) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.mirrored = mirrored;
        updateScale();
    }

    /**
     * updateScale,计算源图片和目标图片的缩放比例
     */
    private void updateScale() {
        // Skipping a zero target avoids float division by zero (Infinity or NaN) and keeps the
        // previous factors, so sizes set before the target leave the factors at 0 until it
        // arrives.
        if (targetWidth == 0 || targetHeight == 0) {
            return;
        }
        scaleX = sourceWidth / (float) targetWidth;
        scaleY = sourceHeight / (float) targetHeight;
    }


    /**
     * 根据源图片和目标图片的ScaleX、ScaleY、mirrored将输入的Rect scale到目标Rect
     */
    public Rect scaleRect(Rect source) {
        // Copying source leaves the caller's Rect unchanged.
        Rect target = new Rect(source);
        float cx = mapX(source.centerX());
        float cy = mapY(source.centerY());
        float width = scaleX(source.width() / 2f);
        float height = scaleY(source.height() / 2f);
        // Edges come from the mapped centre plus or minus the scaled half sizes. For example, with
        // factor 2, sourceWidth 1080, mirroring on, left 100 and right 200, the centre 150 maps to
        // 780 and the half width 50 to 100, giving 680 and 880. The casts truncate toward zero.
        target.left = (int) (cx - width);
        target.top = (int) (cy - height);
        target.right = (int) (cx + width);
        target.bottom = (int) (cy + height);
        return target;
    }

    public float scaleX(float horizontal) {
        return horizontal * scaleX;
    }

    public float scaleY(float vertical) {
        return vertical * scaleY;
    }

    public float mapX(float centerX) {
        return mirrored ? sourceWidth - scaleX(centerX) : scaleX(centerX);
    }

    public float mapY(float centerY) {
        return scaleY(centerY);
    }

    public String mapLandmarks(FirebaseVisionFace result) {
        if (result == null) {
            return "";
        }
        FirebaseVisionFaceContour landmarks = result.getContour(1);
        List<Point3D> points = landmarks.getPoints();
        for (Point3D point3D : points) {
            mapX(point3D.getX());
            mapY(point3D.getY());
        }
        return "";
    }

    public static String decrypt(String encryptedString) {
        return CipherUtils.encryptString(encryptedString, new String(ENCODED_KEY));
    }

}
