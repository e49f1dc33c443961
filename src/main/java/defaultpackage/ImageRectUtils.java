/*
 * Computes window-relative rectangles for a view and for the image an ImageView draws.
 * getImageRect scales the drawable's bounds by the image matrix in getImageDrawSize, then centres
 * that size inside the view's window position.
 */
package defaultpackage;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ImageRectUtils {
    /**
     * Uses the view's full laid-out width and height from its top-left corner in window
     * coordinates, so padding is included.
     */
    public static RectF getViewRect(View view){
        int[] location = new int[2];
        view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();

        return new RectF(left, top, right, bottom);
    }


    /**
     * 获取ImageView中绘制图片的宽高
     */
    private static float[] getImageDrawSize(ImageView imageView){
        // Stays {0, 0} when there is no drawable, which makes getImageRect return a zero-size rect
        // centred in the view.
        float[] wh = new float[]{0, 0};

        Drawable drawable = imageView.getDrawable();
        if(drawable == null){
            return wh;
        }
        //图片的实际宽高
        Rect rect = drawable.getBounds();
        int drawableWidth = rect.width();
        int drawableHeight = rect.height();
        Matrix m = imageView.getImageMatrix();
        float[] values = new float[10];
        m.getValues(values);
        // Matrix values 0 and 4 are the x and y scale factors; translation and any rotation or
        // skew in the matrix are ignored.
        wh[0] = drawableWidth * values[0];
        wh[1] = drawableHeight * values[4];

        return wh;
    }

    /**
     * 获取当前imageView中绘制的图片在窗口内的区域
     */
    public static RectF getImageRect(ImageView imageView){
        float[] wh = getImageDrawSize(imageView);
        float vw = imageView.getWidth();
        float vh = imageView.getHeight();

        int[] location = new int[2];
        imageView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

        // Assumes the image is centred in the view: a 1000 px wide view showing an 800 px wide
        // image gives deltaX = 100. Each edge is rounded by adding 0.5 before truncation.
        float deltaX = (vw - wh[0]) / 2;
        float deltaY = (vh - wh[1]) / 2;
        int left = (int) (location[0] + deltaX + 0.5);
        int top = (int) (location[1] + deltaY + 0.5);
        int right = (int) (left + wh[0] + 0.5f);
        int bottom = (int) (top + wh[1] + 0.5f);

        return new RectF(left, top, right, bottom);
    }
}
