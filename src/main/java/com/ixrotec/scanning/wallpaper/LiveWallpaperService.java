/*
 * Runs a live wallpaper whose engine draws a background bitmap scaled to the surface, with an
 * optional fan image and a rotating blade image drawn over it. A tap on the fan spins the blade
 * through a ValueAnimator that redraws every frame, and a long press outside preview hides the
 * fan. The shared WallpaperState singleton supplies the bitmap, a pending-refresh flag and a
 * callback that gets the first chance to draw and is told about engine creation, destruction and
 * orientation. In preview, static helpers keep re-showing a guide toast every 2100 ms until the
 * engine becomes hidden.
 */
package com.ixrotec.scanning.wallpaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.R;

import defaultpackage.AppContextHolder;
import defaultpackage.Logger;
import defaultpackage.DensityUtil;
import defaultpackage.WallpaperCallback;
import defaultpackage.SplashWallpaperRenderer;
import defaultpackage.WallpaperState;
import defaultpackage.ToastUtils;

public class LiveWallpaperService extends WallpaperService {
    /**
     * Set by showPermissionTipsDelay and cleared by stopShowPermissionTips; both delayed runnables
     * re-check it, so the most recent call wins when they overlap.
     */
    private static boolean isVisible;
    /**
     * True while a showPermissionTipsDelay runnable is pending, so repeated calls never queue a
     * second chain.
     */
    private static boolean isShowing;
    private static Toast mToast;
    /**
     * False until the first showPermissionTips call; that first toast view is made GONE and every
     * later one is VISIBLE.
     */
    private static boolean isHasFirstShowToast;
    /**
     * Updated only in onSurfaceChanged when a callback is present (width > height), and chooses
     * the landscape toast layout.
     */
    private static boolean isLand;
    /**
     * Starts true only when the scale mode is 2; a long press can turn it off. When false,
     * drawFrame returns at once and drawScaledBitmap skips both fan images.
     */
    boolean mShowFan;
    /**
     * Replaced by each onCreateEngine call, so onTrimMemory and getEngine reach only the most
     * recently created engine.
     */
    LiveWallpaperEngine mEngine;

    public void onCreate() {
        super.onCreate();
        this.mShowFan = WallpaperState.getInstance().getScaleMode() == 2;
    }

    public Engine onCreateEngine() {
        this.mEngine = new LiveWallpaperService.LiveWallpaperEngine();
        return this.mEngine;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onTrimMemory(int level) {
        if (this.mEngine != null) {
            this.mEngine.trimMemory(level);
        }

    }

    public LiveWallpaperEngine getEngine() {
        return this.mEngine;
    }

    /**
     * Starts a self-repeating chain: after 2100 ms, if still visible, it shows the toast and
     * schedules the next run. A call while a run is pending only sets isVisible back to true.
     */
    public static void showPermissionTipsDelay() {
        isVisible = true;
        if (!isShowing) {
            isShowing = true;
            ThreadPool.postDelayed(new Runnable() {
                public void run() {
                    LiveWallpaperService.isShowing = false;
                    if (LiveWallpaperService.isVisible) {
                        LiveWallpaperService.showPermissionTips();
                        LiveWallpaperService.showPermissionTipsDelay();
                    }

                }
            }, 2100L);
        }
    }

    /**
     * Clears the flag at once, but only tears the toast down after 100 ms if no show call has set
     * the flag again in between. Teardown pauses the Lottie view, empties the layout and cancels
     * the toast.
     */
    public static void stopShowPermissionTips() {
        isVisible = false;
        ThreadPool.postDelayed(new Runnable() {
            public void run() {
                if (!LiveWallpaperService.isVisible && mToast != null) {
                    ViewGroup layout = (ViewGroup) mToast.getView();
                    View lottieAnimationView = layout.findViewById(R.id.lottie_one);
                    if (lottieAnimationView instanceof LottieAnimationView) {
                        ((LottieAnimationView) lottieAnimationView).pauseAnimation();
                    }

                    layout.removeAllViews();
                    mToast.cancel();
                }

            }
        }, 100L);
    }

    /**
     * Inflates a fresh view and builds a new Toast on each call, replacing mToast, so a later
     * cancel reaches only the latest toast.
     */
    public static void showPermissionTips() {
        View toastView = null;
        if (isLand) {
            toastView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.toast_wallpaper_guide_land, (ViewGroup) null);
        } else {
            toastView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.toast_wallpaper_guide, (ViewGroup) null);
        }

        // The first tick of the chain shows an invisible toast, and from the second tick on the
        // guide is visible.
        if (isHasFirstShowToast) {
            toastView.setVisibility(View.VISIBLE);
        } else {
            toastView.setVisibility(View.GONE);
        }

        isHasFirstShowToast = true;
        // Loops main_guide.json, taking its images from the main_guide_lottie asset folder; the
        // toast layouts must contain a LottieAnimationView with id lottie_one.
        LottieAnimationView lottieAnimationView = (LottieAnimationView) toastView.findViewById(R.id.lottie_one);
        lottieAnimationView.setImageAssetsFolder("main_guide_lottie");
        lottieAnimationView.setAnimation("main_guide.json");
        lottieAnimationView.loop(true);
        lottieAnimationView.useHardwareAcceleration(true);
        lottieAnimationView.setRepeatMode(1);
        lottieAnimationView.playAnimation();

        if (toastView != null) {
            mToast = new Toast(AppContextHolder.getContext());
        }

        mToast.setGravity(87, 0, DensityUtil.dpToPx(50.0F));
        mToast.setMargin(0.0F, 0.0F);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(toastView);
        mToast.show();
        VdsAgent.showToast((Toast) mToast);
    }

    class LiveWallpaperEngine extends Engine {
        /**
         * bitmapWidth/bitmapHeight hold the loaded background's size, or -1 when none is loaded.
         * cachedWidth/cachedHeight hold the surface size of the last layout, and -1 forces
         * updateLayout into its size-changed branch.
         */
        int bitmapWidth = -1;
        int bitmapHeight = -1;
        int cachedWidth = -1;
        int cachedHeight = -1;
        Bitmap backgroundBitmap;
        /**
         * Launcher scroll offsets in 0..1, with 0.5 as the centre; updateLayout uses them to shift
         * the offsets when the bitmap is larger than the surface.
         */
        float xOffset = 0.5F;
        float yOffset = 0.5F;
        float scale = 1.0F;
        boolean visible = true;
        private boolean forceReload;
        private boolean surfaceCreated;
        private Matrix imageMatrix = new Matrix();
        private RectF frameRect = new RectF();
        private Paint paint = new Paint(1);
        /**
         * Stay at -1 until the first onSurfaceChanged; updateLayout only falls back to drawFrame
         * after both are set.
         */
        int viewWidth = -1;
        int viewHeight = -1;
        int offsetX;
        int offsetY;
        boolean layoutDirty;
        private Bitmap fanBitmap;
        private ValueAnimator fanAnimator;
        /**
         * Written by FrameUpdateListener with the animator value (0..360) and used as the rotation
         * in both draw paths.
         */
        private float rotationAngle;
        private Bitmap rotatingFanBitmap;
        /**
         * This engine's dpToPx multiplies by 1, so the gap is 400 pixels from the bottom edge.
         */
        float bottomMargin = 400F;
        /**
         * Screen-space bounds of the fan image; onTouchEvent also uses it as the touch target.
         */
        private final Rect fanRect = new Rect();
        private GestureDetector.OnGestureListener gestureListener;
        private GestureDetector gestureDetector;

        /**
         * Compares raw screen coordinates against the rectangle, with every edge counted as
         * inside.
         */
        private final boolean isTouchInside(MotionEvent event, Rect rect) {
            return event.getRawX() >= (float) rect.left && event.getRawX() <= (float) rect.right && event.getRawY() <= (float) rect.bottom && event.getRawY() >= (float) rect.top;
        }

        public void startRotation() {
            this.fanAnimator.start();
        }

        /**
         * Only drops the reference, so the bitmap can be collected; with resetSize false the old
         * dimensions are kept.
         */
        private void resetBitmap(boolean resetSize) {
            this.backgroundBitmap = null;
            if (resetSize) {
                this.bitmapWidth = -1;
                this.bitmapHeight = -1;
            }

        }

        /**
         * Adds 0.5 and truncates, which rounds half up for non-negative input, e.g. 400F gives
         * 400.
         */
        int dpToPx(float d) {
            return (int) (d * 1.0F + 0.5F);
        }

        private final RectF rotatingFanRect = new RectF();

        /**
         * Decodes both fan images once per engine and builds the spin animator. The update
         * listener redraws each frame, and the end listener shows a toast once the spin finishes.
         */
        LiveWallpaperEngine() {
            super();
            this.setOffsetNotificationsEnabled(false);
            this.fanBitmap = BitmapFactory.decodeResource(LiveWallpaperService.this.getResources(), R.drawable.x1);
            this.rotatingFanBitmap = BitmapFactory.decodeResource(LiveWallpaperService.this.getResources(), R.drawable.x2);
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 360.0F);
            animator.setDuration(300L);
            // Eight repeats mean nine 300 ms turns, so one tap spins the blade for 2.7 s before
            // the end toast.
            animator.setRepeatCount(8);
            animator.setRepeatMode(1);
            animator.addUpdateListener(new FrameUpdateListener(this));
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    ToastUtils.show("已为你清理后台垃圾");
                }
            });
            this.fanAnimator = animator;
            this.gestureListener = new GestureHandler(this);
            this.gestureDetector = new GestureDetector(LiveWallpaperService.this.getApplicationContext(), this.gestureListener);
        }

        // Drops the cached background on the memory pressure levels 10..15.
        void trimMemory(int level) {
            if (level >= 10 && level <= 15 && this.backgroundBitmap != null) {
                this.resetBitmap(true);
            }

        }

        /**
         * Sizes the surface from the layout, then lets the shared callback take hold of this
         * engine.
         */
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            this.setOffsetNotificationsEnabled(false);
            this.updateSurfaceSize(holder);
            WallpaperCallback callback = WallpaperState.getInstance().getCallback();
            if (callback != null) {
                Logger.d("test", "============> onCreate:wallpaperEngineWrapper != null");
                callback.onEngineCreated(this);
            }

            Logger.d("test", "============> onCreate:preview: " + this.isPreview());
        }

        /**
         * Frees the background and reports the destruction, then replaces the shared callback with
         * a new SplashWallpaperRenderer built for the screen size, so the state never keeps the
         * callback that was just told to let go.
         */
        public void onDestroy() {
            super.onDestroy();
            this.resetBitmap(true);
            WallpaperCallback callback = WallpaperState.getInstance().getCallback();
            if (callback != null) {
                callback.onEngineDestroyed(this);
            }

            WallpaperState state = WallpaperState.getInstance();
            SplashWallpaperRenderer renderer = new SplashWallpaperRenderer(null, DensityUtil.getScreenSize());
            state.setCallback(renderer);
            Logger.d("test", "============> onDestroy:preview: " + this.isPreview());
        }

        /**
         * Only a real offset change marks the layout dirty, but a layout pass runs on every call.
         */
        public void onOffsetsChanged(float xOffset, float yOffset, float dxPerPix, float dyPerPix, int dxPix, int dyPix) {
            if (this.xOffset != xOffset || this.yOffset != yOffset) {
                this.xOffset = xOffset;
                this.yOffset = yOffset;
                this.layoutDirty = true;
            }

            this.updateLayout();
        }

        /**
         * The layout pass runs before viewWidth, viewHeight and the fan rectangles are updated, so
         * it draws with the previous geometry. On the first call, with viewWidth still -1, it
         * cannot reach the fan-only fallback.
         */
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            WallpaperCallback callback = WallpaperState.getInstance().getCallback();
            if (callback != null) {
                LiveWallpaperService.isLand = width > height;
                callback.onOrientationChanged(this, holder, width > height);
            }

            this.updateLayout();
            this.viewWidth = width;
            this.viewHeight = height;
            // Right-aligns the fan, with its bottom 400 px above the surface bottom; e.g. a
            // 1080x2340 surface and a 200x150 fan give (880, 1790, 1080, 1940).
            this.fanRect.set(this.viewWidth - this.fanBitmap.getWidth(), this.viewHeight - this.dpToPx(this.bottomMargin) - this.fanBitmap.getHeight(), this.viewWidth, this.viewHeight - this.dpToPx(this.bottomMargin));
            // Puts the blade 20 px inside the fan's left edge, centred on the fan vertically, with
            // integer halving of its height; a 100x100 blade in the example above gives (900,
            // 1815, 1000, 1915).
            this.rotatingFanRect.set((float) this.fanRect.left + 20.0F, (float) this.fanRect.centerY() - this.rotatingFanBitmap.getHeight() / 2, (float) this.fanRect.left + 20.0F + (float) this.rotatingFanBitmap.getWidth(), (float) this.fanRect.centerY() + this.rotatingFanBitmap.getHeight() / 2);

            Logger.d("test", "============> onSurfaceChanged:preview: " + this.isPreview());
        }

        /**
         * Resetting the cached size makes the next updateLayout recompute the scale and redraw;
         * surfaceCreated must be true before updateLayout draws anything.
         */
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.cachedHeight = -1;
            this.cachedWidth = -1;
            this.surfaceCreated = true;
            Logger.d("test", "============> onSurfaceCreated:preview: " + this.isPreview());
        }

        /**
         * After this, updateLayout skips all background work and can only reach the fan-only
         * drawFrame path.
         */
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.cachedHeight = -1;
            this.cachedWidth = -1;
            this.surfaceCreated = false;
            Logger.d("test", "============> onSurfaceDestroyed:preview: " + this.isPreview());
        }

        public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            super.onSurfaceRedrawNeeded(holder);
            this.updateLayout();
        }

        /**
         * Outside preview, or when hidden, the tip chain is stopped. Only a change to visible
         * relayouts and, in preview, starts the tips; because visible starts true, an initial
         * onVisibilityChanged(true) does neither.
         */
        public void onVisibilityChanged(boolean visible) {
            Logger.d("test", "============> onVisibilityChanged:" + visible + ", preview: " + this.isPreview());
            if (!this.isPreview() || !visible) {
                LiveWallpaperService.stopShowPermissionTips();
            }

            if (this.visible != visible) {
                this.visible = visible;
                if (visible) {
                    this.updateLayout();
                    if (this.isPreview()) {
                        LiveWallpaperService.showPermissionTipsDelay();
                    }
                }
            }

        }

        /**
         * Fan-only drawing path used when no background is laid out. Any error inside drawContent
         * is swallowed, so the locked canvas is always posted back.
         */
        public final void drawFrame() {
            if (!LiveWallpaperService.this.mShowFan) {
                return;
            }

            SurfaceHolder holder = this.getSurfaceHolder();

            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    this.drawContent(canvas);
                } catch (Throwable ignore) {
                }
                holder.unlockCanvasAndPost(canvas);
            }

        }

        /**
         * Draws the background unscaled at the origin, then the fan, then the blade inside a saved
         * layer rotated about its own centre. The restore below pops that layer, so both steps
         * share the same null check.
         */
        private final void drawContent(Canvas canvas) {
            if (this.backgroundBitmap != null) {
                canvas.drawBitmap(this.backgroundBitmap, 0.0F, 0.0F, this.paint);
            }

            if (this.fanBitmap != null) {
                canvas.drawBitmap(this.fanBitmap, (Rect) null, this.fanRect, this.paint);
            }

            if (this.rotatingFanBitmap != null) {
                canvas.saveLayer(this.rotatingFanRect, this.paint, 31);
                canvas.rotate(this.rotationAngle, this.rotatingFanRect.centerX(), this.rotatingFanRect.centerY());
                canvas.drawBitmap(this.rotatingFanBitmap, (Rect) null, this.rotatingFanRect, this.paint);
            }

            if (this.rotatingFanBitmap != null) {
                canvas.restore();
            }

        }

        /**
         * Ends in setSizeFromLayout, so the surface takes its size from the window layout and not
         * from the bitmap.
         */
        void updateSurfaceSize(SurfaceHolder holder) {
            if (this.bitmapWidth > 0) {
                int height = this.bitmapHeight;
            }
            holder.setSizeFromLayout();
        }

        /**
         * The shared callback is asked first and may draw the whole frame; when it returns false
         * the engine draws itself. If the surface size matches the cache, it reloads on a missing
         * bitmap or a pending refresh and then draws. If the size changed and a bitmap exists, it
         * records the size and draws; with no bitmap it only loads, and the next call draws.
         */
        void updateLayout() {
            if (this.surfaceCreated) {
                WallpaperCallback callback = WallpaperState.getInstance().getCallback();
                if (callback == null || !callback.drawFrame(this, this.getSurfaceHolder())) {
                    SurfaceHolder holder = this.getSurfaceHolder();
                    Rect frame = holder.getSurfaceFrame();
                    int width = frame.width();
                    int height = frame.height();
                    if (width == this.cachedWidth && height == this.cachedHeight) {
                        if (this.backgroundBitmap == null || WallpaperState.getInstance().consumePendingRefresh()) {
                            this.loadBackground(true);
                        }

                        if (this.backgroundBitmap == null) {
                            if (this.viewWidth != -1 && this.viewHeight != -1) {
                                this.drawFrame();
                            }
                            return;
                        }

                        // Example: a 1080x2340 surface and a 1440x2560 bitmap give max(0.75,
                        // 0.914) = 0.914, so scale is 1, offsetX is -360/2 = -180 and parallaxX is
                        // -360. With xOffset 0 this adds (int)(180.5) = 180, so offsetX becomes 0;
                        // with 0.5 it stays -180.
                        this.scale = Math.max(1.0F, Math.max((float) width / (float) this.backgroundBitmap.getWidth(), (float) height / (float) this.backgroundBitmap.getHeight()));
                        int bitmapOffsetX = width - (int) ((float) this.backgroundBitmap.getWidth() * this.scale);
                        int bitmapOffsetY = height - (int) ((float) this.backgroundBitmap.getHeight() * this.scale);
                        int offsetX = (int) (bitmapOffsetX / 2.0F);
                        int offsetY = (int) (bitmapOffsetY / 2.0F);
                        int parallaxX = width - this.backgroundBitmap.getWidth();
                        int parallaxY = height - this.backgroundBitmap.getHeight();
                        if (parallaxX < 0) {
                            offsetX += (int) ((float) parallaxX * (this.xOffset - 0.5F) + 0.5F);
                        }

                        if (parallaxY < 0) {
                            offsetY += (int) ((float) parallaxY * (this.yOffset - 0.5F) + 0.5F);
                        }

                        this.layoutDirty = false;
                        this.offsetX = offsetX;
                        this.offsetY = offsetY;
                        // drawScaledBitmap centres the bitmap with its own scale and does not read
                        // the offsets stored here.
                        this.drawScaledBitmap(holder, width, height, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                        return;
                    } else {
                        Integer useCachedDimensions = 1;
                        if (this.backgroundBitmap != null) {
                            this.scale = Math.max(1.0F, Math.max((float) width / (float) this.backgroundBitmap.getWidth(), (float) height / (float) this.backgroundBitmap.getHeight()));
                            int bitmapOffsetX = width - (int) ((float) this.backgroundBitmap.getWidth() * this.scale);
                            int bitmapOffsetY = height - (int) ((float) this.backgroundBitmap.getHeight() * this.scale);
                            int offsetX = (int) (bitmapOffsetX / 2.0F);
                            int offsetY = (int) (bitmapOffsetY / 2.0F);
                            int parallaxX = width - this.backgroundBitmap.getWidth();
                            int parallaxY = height - this.backgroundBitmap.getHeight();
                            if (parallaxX < 0) {
                                offsetX += (int) ((float) parallaxX * (this.xOffset - 0.5F) + 0.5F);
                            }

                            if (parallaxY < 0) {
                                offsetY += (int) ((float) parallaxY * (this.yOffset - 0.5F) + 0.5F);
                            }

                            this.layoutDirty = false;
                            if (useCachedDimensions != null) {
                                // Recording the size sends the next call with an unchanged surface
                                // into the first branch.
                                this.cachedWidth = width;
                                this.cachedHeight = height;
                            }

                            this.offsetX = offsetX;
                            this.offsetY = offsetY;
                            this.drawScaledBitmap(holder, width, height, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                            return;
                        } else {
                            // The cache stays unset here, so the next call takes this branch again
                            // and draws the bitmap just loaded; this pass falls through to the
                            // fan-only drawFrame.
                            this.loadBackground(true);
                        }
                    }
                }
            }

            if (this.viewWidth != -1 && this.viewHeight != -1) {
                this.drawFrame();
            }

        }

        // Draws the background centre-cropped to the surface, then the fan on top when enabled.
        private void drawScaledBitmap(SurfaceHolder holder, int width, int height, int bitmapWidth, int bitmapHeight) {
            // Comparing cross products avoids float division: 1440x2560 on 1080x2340 gives
            // 3,369,600 > 2,764,800, so the bitmap is wider. Height then fits (scale 0.914) and
            // offsetX = (1080 - 1316.25) / 2 is rounded to -118.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    this.imageMatrix.reset();
                    float scale;
                    float offsetX = 0.0F;
                    float offsetY = 0.0F;
                    if (bitmapWidth * height > width * bitmapHeight) {
                        scale = (float) height / (float) bitmapHeight;
                        offsetX = ((float) width - (float) bitmapWidth * scale) * 0.5F;
                    } else {
                        scale = (float) width / (float) bitmapWidth;
                        offsetY = ((float) height - (float) bitmapHeight * scale) * 0.5F;
                    }

                    this.imageMatrix.setScale(scale, scale);
                    this.imageMatrix.postTranslate((float) Math.round(offsetX), (float) Math.round(offsetY));
                    canvas.drawBitmap(this.backgroundBitmap, this.imageMatrix, (Paint) null);
                    if (LiveWallpaperService.this.mShowFan) {
                        if (this.fanBitmap != null) {
                            canvas.drawBitmap(this.fanBitmap, (Rect) null, this.fanRect, this.paint);
                        }

                        if (this.rotatingFanBitmap != null) {
                            canvas.saveLayer(this.rotatingFanRect, this.paint, 31);
                            canvas.rotate(this.rotationAngle, this.rotatingFanRect.centerX(), this.rotatingFanRect.centerY());
                            canvas.drawBitmap(this.rotatingFanBitmap, (Rect) null, this.rotatingFanRect, this.paint);
                        }

                        if (this.fanBitmap != null) {
                            canvas.restore();
                        }
                    }
                } finally {
                    // The canvas is posted in finally, so a drawing error never leaves the surface
                    // locked.
                    holder.unlockCanvasAndPost(canvas);
                }
            }

        }

        /**
         * Preview shows the state's copied bitmap. The live wallpaper uses the cached bitmap, else
         * loads one through the app context. Sizes reset to -1 first, so a null result leaves them
         * -1 while any earlier backgroundBitmap is kept.
         */
        private void loadBackground(boolean force) {
            this.forceReload = force | this.forceReload;
            Bitmap bitmap = null;
            if (this.isPreview()) {
                bitmap = WallpaperState.getInstance().getCopiedBitmap();
            } else {
                bitmap = WallpaperState.getInstance().getCachedBitmap();
                if (bitmap == null) {
                    bitmap = WallpaperState.getInstance().loadWallpaperBitmap(AppContextHolder.getContext());
                }
            }

            this.bitmapWidth = -1;
            this.bitmapHeight = -1;
            if (bitmap != null) {
                this.backgroundBitmap = bitmap;
                this.bitmapWidth = this.backgroundBitmap.getWidth();
                this.bitmapHeight = this.backgroundBitmap.getHeight();
            }

            this.updateSurfaceSize(this.getSurfaceHolder());
            this.forceReload = false;
        }

        /**
         * Touches inside the fan go only to the gesture detector; all others get the engine's
         * default handling.
         */
        public void onTouchEvent(MotionEvent event) {
            if (this.isTouchInside(event, this.fanRect)) {
                this.gestureDetector.onTouchEvent(event);
            } else {
                super.onTouchEvent(event);
            }

        }

        /**
         * Preview redraws only the fan layer through drawFrame; the live wallpaper runs a full
         * layout pass, so the background is redrawn under the blade on every frame.
         */
        final class FrameUpdateListener implements ValueAnimator.AnimatorUpdateListener {
            LiveWallpaperEngine engine;

            FrameUpdateListener(LiveWallpaperEngine owner) {
                this.engine = owner;
            }

            public final void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                this.engine.rotationAngle = (Float) value;
                if (this.engine.isPreview()) {
                    this.engine.drawFrame();
                } else {
                    this.engine.updateLayout();
                }

            }
        }

        public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
            private LiveWallpaperEngine engine;

            GestureHandler(LiveWallpaperEngine owner) {
                this.engine = owner;
            }

            /**
             * Spins the blade only while the fan is shown; the tap is consumed either way.
             */
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (LiveWallpaperService.this.mShowFan) {
                    this.engine.startRotation();
                }

                return true;
            }

            /**
             * Outside preview, a long press hides the fan for this service instance, since only
             * onCreate sets the flag again, and a layout pass redraws without it.
             */
            public void onLongPress(MotionEvent e) {
                if (LiveWallpaperService.this.mShowFan && !this.engine.isPreview()) {
                    LiveWallpaperService.this.mShowFan = false;
                    this.engine.updateLayout();
                }

            }
        }
    }
}
