/*
 * Blurs bitmaps with RenderScript's intrinsic blur from API 17 on, falling back to FastBlur.blur
 * on older versions or when RenderScript throws. blurViewOnLayout waits until a view is laid out,
 * snapshots its drawing cache, blurs the copy and shows it in an ImageView. It then removes its
 * own listener so this runs once.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 雾化工具，参看 {@link android.renderscript.RenderScript}。<br/> 需要判断当前的api版本。
 */
public class BlurUtils {

    /**
     * 模糊Bitmap，RenderScript不可用时使用备用算法
     */
    public static Bitmap blurWithRenderScript(Context context, Bitmap sourceBitmap, int radius) throws RSRuntimeException {
        // On the RenderScript path the result is copied back into sourceBitmap, so the input is
        // overwritten and also returned.
        Bitmap blurredBitmap = sourceBitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RenderScript renderScript = null;
            try {
                renderScript = RenderScript.create(context);

                // 分配内存，创建存放输入与输出数据的allocation
                Allocation input = Allocation.createFromBitmap(renderScript, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                // The output takes the input's type, and U8_4 expects a four-channel 8-bit bitmap
                // such as ARGB_8888.
                Allocation output = Allocation.createTyped(renderScript, input.getType());

                // 创建模糊脚本 RenderScript
                ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

                // 绑定输入
                scriptIntrinsicBlur.setInput(input);

                // 设置模糊半径。半径不能超过25
                scriptIntrinsicBlur.setRadius(radius);

                // 执行模糊脚本，将结果写入 output
                scriptIntrinsicBlur.forEach(output);

                // 将数据拷贝给 位图
                output.copyTo(blurredBitmap);
                renderScript.destroy();
            } catch (RSRuntimeException e) {
                if (renderScript != null) {
                    renderScript.destroy();
                }
                blurredBitmap = FastBlur.blur(blurredBitmap, radius, true);
            }
        } else {
            blurredBitmap = FastBlur.blur(blurredBitmap, radius, true);
        }


        return blurredBitmap;
    }

    /**
     * 当布局显示后，为view添加一个模糊化的bitmap，并设置到imageView上
     */
    public static void blurViewOnLayout(final View view, final ImageView imageView) {

        if (view == null || imageView == null) {
            return;
        }

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                // Copying the cache keeps the screenshot valid after the cache is destroyed below.
                Bitmap screenshot = Bitmap.createBitmap(view.getDrawingCache());
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
                // 25 is the largest radius the intrinsic accepts.
                screenshot = BlurUtils.blurWithRenderScript(AppContextHolder.getContext(), screenshot, 25);
                imageView.setImageBitmap(screenshot);
                // Removing the listener stops later layout passes from snapshotting and blurring
                // again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
