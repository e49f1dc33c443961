/*
 * Plays a zoom-in preview of a gallery item. An overlay FrameLayout covering the root view holds
 * an ImageView, fitted to the bitmap's aspect ratio within the root minus margins. The ImageView's
 * clip bounds animate from the tapped cell's rectangle to the whole image in 150 ms, while the
 * overlay background fades from transparent to translucent black. The overlay, ImageView and
 * animator are built on the first show and reused afterwards. show puts the given bitmap in as a
 * background placeholder and requests the full image; the load callback swaps the full image in.
 * dismiss ends the animation, hides the view and cancels any pending load.
 */
package defaultpackage;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 自定义放大动画,动画过程中加上颜色渐变 "#00"->"#B2"
 */

public class ImageTransitionOverlay {
    /** 透明色(0值)*/
    private static final int ZERO_VALUE = 0;

    /**
     * 动画时间
     */
    public static final int ANIMATION_DURATION = 150;

    /** 图片显示界面上面或下面遮罩的最终的颜色值*/
    private static final int OVERLAY_COLOR = Color.parseColor("#b2000000");

    /** 图片显示过程中的透明遮罩层*/
    private FrameLayout overlayLayout;

    /** 用来显示图片的View*/
    private ImageView imageView;

    /** 裁剪区域动画的估值器*/
    private RectEvaluator startClipRect = new RectEvaluator(new Rect());

    /** 裁剪区域的动画*/
    private ObjectAnimator clipAnimator;

    /** 图片加载的监听对象*/
    private ImageLoader2.LoadCallback loadCallback;

    /**
     * This interpolates each ARGB channel from fully transparent to OVERLAY_COLOR as the animation
     * progresses.
     */
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    /**
     * 用于显示图片详情
     * @param activity 图片显示的主Activity
     * @param viewGroup 图片显示的根容器,为空时使用DecorView
     * @param locaGroup 图片所在的容器
     * @param mediaItem 要放大的图片
     * @param startRect 起始矩形
     * @param rect 作为背景显示的图片bitmap
     */
    public void show(Activity activity, ViewGroup viewGroup, GalleryLayout locaGroup, final MediaItem2 mediaItem,
                     RectF startRect, @NonNull final Bitmap rect, Bitmap rect2 ,boolean vibrate) {
        if (vibrate) {
            vibrate2(activity, 25);
        }

        // The callback ignores anything that is not a Bitmap. It clears the background so the
        // placeholder no longer shows behind the loaded image.
        loadCallback = new ImageLoader2.LoadCallback() {
            @Override
            public void onLoaded(Object o) {
                if (imageView != null && o != null && o instanceof Bitmap) {
                    imageView.setBackgroundColor(ZERO_VALUE);
                    imageView.setImageBitmap((Bitmap) o);
                }
            }
        };
        showOverlay(activity, viewGroup, locaGroup, mediaItem, startRect, rect);
        // The previous item's full image is cleared so that only the new placeholder shows until
        // the new load completes.
        imageView.setImageBitmap(null);

        if (mediaItem.getUri() != null) {
            ImageLoader2.loadImage((Context) activity, mediaItem.getUri().toString(), loadCallback);
        }
    }

    /**
     *
     * @param activity 图片显示的主Activity
     * @param viewGroup 图片显示的根容器,为空时使用DecorView
     * @param locaGroup 图片所在的容器
     * @param mediaItem 要放大的图片
     * @param startRect 起始矩形
     * @param rect 作为背景显示的图片bitmap
     */
    private void showOverlay(Activity activity, ViewGroup viewGroup, GalleryLayout locaGroup,MediaItem2 mediaItem,
                             final RectF startRect, final Bitmap rect) {
        // When the caller gives a container, the overlay is inserted just below its topmost child.
        // With the DecorView, it is appended on top.
        boolean addByClip = true;
        // 宽高尺寸
        if (viewGroup == null) {
            addByClip = false;
            viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        }
        // The root must already be laid out. A zero size would give negative dimensions to the
        // image frame below.
        int viewGroupWidth = viewGroup.getWidth();
        int viewGroupHeight = viewGroup.getHeight();

        // 起始偏移量
        int leftOffset = DensityUtil.dpToPx(activity, 10.0F);
        int topOffset = DensityUtil.dpToPx(activity, 56.0F);

        // Everything here is built only once. Later calls reuse the views and only update the
        // image size and the animation end points further down.
        if (imageView == null) {
            // 遮罩层,作为透明背景渐变动画的承载层
            overlayLayout = new FrameLayout(activity);
            // -1 is MATCH_PARENT for both dimensions, so the overlay covers the whole container.
            ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(-1, -1);

            // 显示图片的容器信息
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewGroupWidth - leftOffset * 2, viewGroupHeight - topOffset * 2);
            layoutParams.gravity = Gravity.CENTER;

            // 显示图片的View
            imageView = new ImageView(activity);

            // 将透明背景层加入容器,添加图片显示层
            overlayLayout.addView(imageView, layoutParams);
            if (addByClip) {
                viewGroup.addView(overlayLayout, viewGroup.getChildCount() - 1, layoutParams1);
            } else {
                viewGroup.addView(overlayLayout, layoutParams1);
            }

            // 裁剪区域动画,同时渐变背景色
            clipAnimator = ObjectAnimator.ofObject(imageView, "clipBounds", startClipRect, new Rect());
            clipAnimator.setDuration(ANIMATION_DURATION);
            clipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // At fraction 0 the background is fully transparent, and at 1 it reaches
                    // OVERLAY_COLOR.
                    float fraction = valueAnimator.getAnimatedFraction();
                    int blackBgScaleColor = (Integer) colorEvaluator.evaluate(fraction, ZERO_VALUE, OVERLAY_COLOR);
                    overlayLayout.setBackgroundColor(blackBgScaleColor);
                }
            });
        }

        // 重置背景色为透明
        overlayLayout.setBackgroundColor(ZERO_VALUE);

        // 起始矩形加上所在容器的偏移
        RectF gridViewRecf = ImageRectUtils.getViewRect(locaGroup);
        // startRect is relative to locaGroup, and the offset moves it into root coordinates. This
        // changes the caller's RectF in place.
        startRect.offset(gridViewRecf.left, gridViewRecf.top);

        // 目标显示框大小, 居中显示
        Rect finalRect = new Rect(leftOffset, topOffset, viewGroupWidth - leftOffset, viewGroupHeight - topOffset);
        int bitmapWidth = rect.getWidth();
        int bitmapHeight = rect.getHeight();

        int finalRectWidth = finalRect.width();
        int finalRectHeight = finalRect.height();

        // The bitmap is fitted inside the inset area. Example: a 1020×1584 area with a 2000×1000
        // bitmap is wider in ratio, so realHeight = 1020×1000/2000 + 0.5 → 510 and topOffset =
        // (1584 − 510)/2 = 537. The rectangle shrinks to 510 px tall, centred vertically. A taller
        // bitmap takes the else branch and is centred horizontally instead.
        if ((1.0f * bitmapWidth / bitmapHeight) > (1.0f * finalRectWidth / finalRectHeight)) {
            int realHeight = (int) (1.0f * finalRectWidth * bitmapHeight / bitmapWidth + 0.5f);
            topOffset = (finalRectHeight - realHeight) / 2;
            finalRect.set(finalRect.left, finalRect.top + topOffset, finalRect.right, finalRect.bottom - topOffset);
        } else {
            int realWidth = (int) (1.0f * finalRectHeight * bitmapWidth / bitmapHeight + 0.5f);
            leftOffset = (finalRectWidth - realWidth) / 2;
            finalRect.set(finalRect.left + leftOffset, finalRect.top, finalRect.right - leftOffset, finalRect.bottom);
        }

        FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        imageLp.width = finalRect.width();
        imageLp.height = finalRect.height();
        imageView.setLayoutParams(imageLp);
        // The placeholder bitmap is stretched to the fitted size and shown until the full image
        // arrives.
        imageView.setBackgroundDrawable(new BitmapDrawable(rect));

        // 起始矩形区域
        Rect finalStartRect = new Rect((int) startRect.left, (int) startRect.top, (int) startRect.right, (int) startRect.bottom);
        finalStartRect.offset(-finalRect.left, -finalRect.top);
        finalRect.offset(-finalRect.left, -finalRect.top);

        // 起始区域不在显示区域内时,从最近的角开始
        if (!Rect.intersects(finalRect, finalStartRect)) {
            int startX = finalStartRect.centerX();
            int startY = finalStartRect.centerY();
            int endX = finalRect.centerX();
            int endY = finalRect.centerY();
            if (startX > endX) {
                if (startY > endY) {
                    finalStartRect.set(finalRect.right - 1, finalRect.bottom - 1, finalRect.right, finalRect.bottom);
                } else {
                    finalStartRect.set(finalRect.right - 1, finalRect.top, finalRect.right, finalRect.top + 1);
                }
            } else {
                if (startY > endY) {
                    finalStartRect.set(finalRect.left, finalRect.bottom - 1, finalRect.left + 1, finalRect.bottom);
                } else {
                    finalStartRect.set(finalRect.left, finalRect.top, finalRect.left + 1, finalRect.top + 1);
                }
            }
        }

        // This replaces the placeholder values given when the animator was created, so each show
        // animates its own rectangles.
        clipAnimator.setObjectValues(finalStartRect, finalRect);
        clipAnimator.start();
        imageView.setVisibility(View.VISIBLE);
    }


    /**
     * Before the first show nothing has been created, so dismiss does nothing.
     */
    public void dismiss() {
        if (imageView == null) {
            return;
        }
        // end() jumps the clip to its final rectangle before the overlay is cleared and the image
        // is hidden.
        clipAnimator.end();
        overlayLayout.setBackgroundColor(ZERO_VALUE);
        imageView.setVisibility(View.GONE);
        // The pending load is cancelled so that a late result cannot fill the hidden view, and the
        // callback reference is then dropped.
        ImageLoader2.cancelLoad(loadCallback);
        loadCallback = null;
    }

    public void vibrate2(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
