/*
 * Draws a static bitmap, placed in an inflated splash layout, onto a wallpaper engine's preview
 * surface, and records wallpaper state in the WallpaperState singleton. The constructor inflates
 * the layout once. onEngineCreated puts the bitmap in the image view and hides the content view.
 * drawFrame measures, lays out and draws that view for the first preview engine only.
 * onOrientationChanged shifts the content view, and onEngineDestroyed clears the stored type and
 * cached bitmap when a non-preview engine ends.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrotec.scanning.R;

public class SplashWallpaperRenderer implements WallpaperCallback {
    private View rootView;
    private Bitmap bitmap;
    private int engineHash = 0;

    public SplashWallpaperRenderer(Bitmap bitmap, int topMargin) {
        this.bitmap = bitmap;
        if (rootView == null) {
            Context context = AppContextHolder.getContext();
            // Inflated with no parent, so the view has no size until drawFrame measures it against
            // the canvas.
            rootView = LayoutInflater.from(context).inflate(R.layout.splash_wallpaper_layout, null);
            // only on Android 8.1
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                View fl_bg = rootView.findViewById(R.id.fl_bg);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl_bg.getLayoutParams();
                // topMargin is in pixels; the cast requires fl_bg to sit inside a FrameLayout.
                params.topMargin = topMargin;
                fl_bg.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onEngineCreated(Engine engine) {
        // With a null bitmap nothing happens; otherwise the stored copy in WallpaperState also
        // raises its pending-refresh flag.
        if (rootView != null && bitmap != null) {
            ImageView bgIv = rootView.findViewById(R.id.bg);
            bgIv.setImageBitmap(bitmap);
            rootView.findViewById(com.ixrotec.base.R.id.content).setVisibility(View.GONE);
            rootView.setBackgroundColor(Color.TRANSPARENT);
            WallpaperState.getInstance().updateCopiedBitmap(bitmap);
        }
    }

    /**
     * Renders a Drawable at its intrinsic size; non-opaque drawables get ARGB_8888 to keep alpha,
     * opaque ones RGB_565 at half the bytes per pixel. A drawable with no intrinsic size reports
     * -1, and createBitmap throws on that.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config
                        .RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight
                ());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public boolean drawFrame(Engine engine, SurfaceHolder holder) {
        // Non-preview engines draw nothing here and report false.
        if (!engine.isPreview()) {
            return false;
        }
        // only the first preview engine draws
        if (engineHash == 0) {
            // 0 means no engine has been seen yet; the first preview engine's hash is kept from
            // then on, and this class never resets it.
            engineHash = engine.hashCode();
        }
        if (engineHash != engine.hashCode()) {
            return false;
        }
        Canvas canvas = holder.lockCanvas();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        View v = rootView;
        // Layout runs only when the size changed; for example, a fresh 0x0 view on a 1080x1920
        // canvas gets EXACTLY 1080 and 1920 specs, while matching sizes go straight to drawing.
        if (rootView.getWidth() != width || rootView.getHeight() != height) {
            rootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            rootView.layout(0, 0, width, height);
        }
        rootView.draw(canvas);
        // Posting releases the lock taken by lockCanvas, so the two calls must stay paired.
        holder.unlockCanvasAndPost(canvas);
        return true;
    }


    @Override
    public void onOrientationChanged(Engine engine, SurfaceHolder holder, boolean landscape) {
        if (!engine.isPreview()) {
            return;
        }
        if (rootView != null) {
            // Landscape moves the content image up by 175 dp through a negative top margin
            // converted to pixels; portrait resets the margin to 0.
            if (landscape) {
                ImageView content = rootView.findViewById(com.ixrotec.base.R.id.content);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
                params.topMargin = DensityUtil.dp2px(-175.0F);
                content.setLayoutParams(params);
            } else {
                ImageView content = rootView.findViewById(com.ixrotec.base.R.id.content);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
                params.topMargin = 0;
                content.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onEngineDestroyed(Engine engine) {
        // Only the end of a non-preview engine resets the saved type to TYPE_NONE; passing null to
        // setCachedBitmap also deletes the cache file.
        if (!engine.isPreview()) {
            WallpaperState state = WallpaperState.getInstance();
            state.setWallpaperType(WallpaperState.TYPE_NONE);
            state.setCachedBitmap(null);
        }
    }
}
