/*
 * Turns a detected face into a configured aging render and then into a finished image. The
 * constructor derives two sprite anchors from the raw landmark lists, and bind stores the surface
 * and view and registers this object as listener on both. applyEffectLevel then converts the
 * bean's coordinates once, builds the mesh point list, optionally places a sprite, and pushes
 * points, effect file and parameters into the view. When a frame bitmap arrives, onBitmapReady
 * overlays the decoration layer on a worker thread, runs a soft-light filter group over the source
 * photo through the GPU image view, and posts the result to a weakly held listener. The
 * effectLevel field is shared by the view setup and the worker-side filter choice, and the calls
 * only work in the order constructor, bind, applyEffectLevel, then frames.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.components.OldifyDecorationContainer;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ox.gl.view.ISurface;
import com.ox.gl.view.SurfaceView;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImageFilterGroup;
import com.ox.gpuimage.GPUImageLookupFilter;
import com.ox.gpuimage.GPUImageSoftLightBlendFilter;
import com.ox.gpuimage.GPUImageTwoInputFilter;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.CommonFaceBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both callback interfaces so the surface's screenshot request and the view's bitmap
 * callback return to this one object, which holds all per-face state.
 */
public class OldifyEffectController implements SurfaceView.OnTakeScreenshotListener, OldifyView.Listener {
    private static final String LOG_TAG = "xu";
    /**
     * Effect strengths for applyEffectLevel; the same values select the sprite in
     * applyDecorationForLevel and the filters in createSoftLightGroup, and any other value gets
     * neither a sprite nor a blend filter.
     */
    public static final int LEVEL_0  = 0;
    public static final int LEVEL_50 = 50;
    public static final int LEVEL_70 = 70;
    public static final int LEVEL_90 = 90;
    /**
     * Asset names chosen by effectFileName; the 50 asset is also the fallback for level 0 and
     * every unlisted level.
     */
    public static final String EFFECT_FILE_50 = "oldify_effect_50.png";
    public static final String EFFECT_FILE_70 = "oldify_effect_70.png";
    public static final String EFFECT_FILE_90 = "oldify_effect_90.png";
    /**
     * Holds placed sprites and yields their combined bitmap; applyEffectLevel accepts it being
     * null, but onBitmapReady reads it without a check and so expects it set by bind.
     */
    private OldifyDecorationContainer decorationContainer;
    /**
     * Mesh points built on the first successful applyEffectLevel and reused on later calls, so the
     * bean's coordinate conversion runs once per controller.
     */
    private List<DynamicPoint> landmarks;
    /**
     * Both are stored by interface type but cast to SurfaceView and OldifyView at each use, so the
     * concrete objects passed to bind are what make those casts succeed.
     */
    private ISurface surface;
    private ViewHost view;
    /**
     * Held weakly, so a listener with no other strong reference can be collected and its results
     * silently skipped by notifyListener.
     */
    private WeakReference<OnImageReadyListener> listener;
    /**
     * Parameters from EffectFactory for the last requested level; null makes applyEffectLevel
     * return false.
     */
    private PageLayout effectParams;
    private Context context;
    /**
     * Original photo: its width and height give the scale factors for the landmark coordinates,
     * and it is the base image handed to gpuImageView in blendDecoration.
     */
    private Bitmap sourceBitmap;
    private CommonFaceBean faceBean;
    /**
     * Sprite anchors computed in the constructor from the bean's coordinates as they stand before
     * applyEffectLevel runs the bean's coordinate conversion.
     */
    private PointF eyePoint;
    private PointF cheekPoint;
    /**
     * Written at the start of applyEffectLevel, even when that call then returns false, and read
     * later on the worker thread by createSoftLightGroup and by onBitmapReady for the listener.
     */
    private int effectLevel;
    /**
     * Constructor switch that, together with a non-null container, lets applyEffectLevel place
     * sprites.
     */
    private boolean withDecoration;
    private AdjustGPUImageView gpuImageView;

    /**
     * faceBean must be non-null with populated eye, nose-bridge, face-oval and right-brow lists,
     * because it is dereferenced here, ahead of applyEffectLevel's own null check.
     */
    public OldifyEffectController(Context context, Bitmap sourceBitmap, CommonFaceBean faceBean, boolean withDecoration) {
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.faceBean = faceBean;
        this.withDecoration = withDecoration;
        computeAnchorPoints();
    }

    /**
     * The eye anchor keeps left-eye point 0's x and adds a third of the nose-bridge span to its y:
     * eye (100, 200) with bridge y values 150 and 210 gives (100, 220). The cheek anchor keeps
     * oval point 2's x and moves its y a quarter of the way toward right-brow-top point 3: oval
     * (50, 300) with brow y 180 gives 300 + (180 − 300) / 4 = 270.
     */
    private void computeAnchorPoints() {
        float x = faceBean.leftEye.get(0).x;
        float y = faceBean.leftEye.get(0).y + (faceBean.noseBridge.get(1).y - faceBean.noseBridge.get(0).y) / 3;
        eyePoint = new PointF(x, y);

        float faceX = faceBean.faceOval.get(2).x;
        float faceY = faceBean.faceOval.get(2).y + (faceBean.rightEyeBrowTop.get(3).y - faceBean.faceOval.get(2).y) / 4;
        cheekPoint = new PointF(faceX,faceY);
    }

    /**
     * Must run before applyEffectLevel, isRenderReady, hasFaceData, refreshView or any screenshot,
     * since each of those casts and uses view or surface.
     */
    public void bind(SurfaceView surface, OldifyView view, AdjustGPUImageView gpuImageView, OldifyDecorationContainer decorationContainer) {
        this.surface = surface;
        this.view = view;
        this.gpuImageView = gpuImageView;
        this.decorationContainer = decorationContainer;
        ((OldifyView) this.view).setListener(this);
        ((SurfaceView) this.surface).setOnTakeScreenshotListener(this);
    }

    /**
     * Returns false without touching the view when EffectFactory has no parameters or there is no
     * face, otherwise configures the view and returns true. Example: level 70 with decoration
     * enabled clears the container, places a sprite at eyePoint, then hands the view the
     * landmarks, oldify_effect_70.png and the parameters before enabling face and render.
     */
    public boolean applyEffectLevel(int effectLevel) {
        // Stored before the checks, so a call that returns false still changes the level that
        // later frames use when the filter group is built.
        this.effectLevel = effectLevel;
        effectParams = EffectFactory.createParams(effectLevel);
        if (effectParams == null) {
            return false;
        }
        if (faceBean == null) {
            return false;
        }

        // Built only when no list exists yet; later calls at any level reuse it and do not repeat
        // the bean's coordinate conversion.
        if (landmarks == null || landmarks.size() == 0) {
            landmarks = buildSmoothLandmarks(faceBean);
        }

        // Skipped when the container is null or withDecoration is false; in that case sprites
        // already in the container are not cleared either.
        if (decorationContainer != null && withDecoration) {
            applyDecorationForLevel(effectLevel);
        }

        ((OldifyView) view).setLandmarks(landmarks);
        ((OldifyView) view).setEffectFileName(effectFileName(effectLevel));

        ((OldifyView) view).setEffectParams(effectParams);
        ((OldifyView) view).setFaceEnabled(true);
        ((OldifyView) view).setRenderEnabled(true);

        return true;
    }

    /**
     * Clears first, so switching levels leaves no earlier sprite behind. Levels 70 and 90 add the
     * same drawable at the eye anchor and the cheek anchor respectively; 0, 50 and any other level
     * leave the container empty.
     */
    private void applyDecorationForLevel(int level) {
        decorationContainer.clearDecorations();
        switch (level) {
            case LEVEL_0:
                break;
            case LEVEL_50:
                break;
            case LEVEL_70:
                ResourceBitmapSprite eyeSparkles = new ResourceBitmapSprite(context, R.drawable.emoji_heart);
                decorationContainer.addDecoration(eyeSparkles, eyePoint.x, eyePoint.y);
                break;
            case LEVEL_90:
                ResourceBitmapSprite cheekSparkles = new ResourceBitmapSprite(context, R.drawable.emoji_heart);
                decorationContainer.addDecoration(cheekSparkles, cheekPoint.x, cheekPoint.y);
                break;
        }
    }

    /**
     * Drops the listener registration, after which notifyListener finds no live listener and a
     * later frame result is not delivered.
     */
    public void release() {
        if (hasFaceData()) {
            this.isRenderReady();
        }

        if (this.listener != null && this.listener.get() != null) {
            this.listener.clear();
            this.listener = null;
        }
    }

    /**
     * Forwards the request straight to the bound SurfaceView, so bind must have run.
     */
    @Override
    public void onScreenshotRequested() {
        ((SurfaceView) this.surface).takeScreenshot();
    }

    /**
     * Finishes each received frame off the calling thread: a new thread composites the decoration,
     * blends against the source photo and passes the result to notifyListener, which posts
     * delivery through ThreadPool.
     */
    @Override
    public void onBitmapReady(final Bitmap bm) {
        isRenderReady();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null decoration bitmap is acceptable here and only makes blendDecoration skip
                // the overlay.
                Bitmap decorationBitmap = decorationContainer.getDecoration();
                // Passing true allows one retry when the GPU view returns null; the output can
                // still be null when inputs are missing or recycled, and that null is passed on to
                // the listener.
                Bitmap output = OldifyEffectController.this.blendDecoration(bm, decorationBitmap, sourceBitmap, true);
                notifyListener(output, effectLevel);
            }
        }).start();
    }

    /**
     * A non-null listener is wrapped weakly, so the caller keeps its own strong reference; passing
     * null clears any current registration.
     */
    public void setListener(OnImageReadyListener listener) {
        if (listener != null) {
            this.listener = new WeakReference<OnImageReadyListener>(listener);
        } else if (this.listener != null) {
            if (this.listener.get() != null) {
                this.listener.clear();
            }
            this.listener = null;
        }
    }

    /**
     * Returns null when the frame or the original photo is null or recycled; otherwise builds the
     * soft-light group with the frame, or the frame with the decoration composited on it, as the
     * blend input and asks gpuImageView for a bitmap from origin. Example: at level 50 with a live
     * decoration the overlay copy feeds the blend filter; at level 0 the group is empty and
     * neither frame nor decoration reaches it.
     */
    private Bitmap blendDecoration(Bitmap bitmap, Bitmap decoration, Bitmap origin, boolean endlessRun) {
        if (bitmap == null) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }

        if (origin == null) {
            return null;
        }

        if (origin.isRecycled()) {
            return null;
        }

        // A null or recycled decoration leaves src null, so the plain frame becomes the blend
        // input; the overlay works on a copy and leaves bitmap itself unchanged.
        Bitmap src = (decoration != null && !decoration.isRecycled()) ? overlayBitmap(decoration, bitmap) : null;

        GPUImageFilterGroup gpuImageFilterGroup = createSoftLightGroup(src != null ? src : bitmap);
        // origin, not the frame, is the image passed here; the frame reaches this call only as the
        // blend filter's second input.
        Bitmap output = gpuImageView.getCurrentBitmap(origin, gpuImageFilterGroup);
        // Only one more attempt is made with the same group; if it also returns null, null is
        // returned.
        if (output == null && endlessRun) {
            output = gpuImageView.getCurrentBitmap(origin, gpuImageFilterGroup);
        }
        return output;
    }

    // Draws the decoration onto a copy of the bitmap, only where the bitmap is not transparent.
    private Bitmap overlayBitmap(Bitmap decoration, Bitmap bitmap) {
        // copy with the mutable flag gives a separate ARGB_8888 bitmap that a Canvas can draw
        // into, leaving the incoming frame as it was.
        Bitmap dst = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(dst);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With SRC_ATOP the result keeps the frame's own alpha, and decoration colour is weighted
        // by how opaque each frame pixel is.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        // Drawn at the origin with no scaling, so the decoration lines up with the frame only when
        // both share the same size and layout.
        canvas.drawBitmap(decoration, 0, 0, paint);
        return dst;
    }

    /**
     * Reads the effectLevel field at call time on the worker thread and gives the soft-light blend
     * bitmap as its second input. Levels 50, 70 and 90 each add that single blend filter, while 0
     * and any other value return an empty group.
     */
    private GPUImageFilterGroup createSoftLightGroup(Bitmap bitmap) {
        GPUImageFilterGroup ret = new GPUImageFilterGroup();
        GPUImageLookupFilter solidFilter = new GPUImageLookupFilter();
        GPUImageTwoInputFilter blendFilter = new GPUImageSoftLightBlendFilter();
        GPUImageLookupFilter baseFilter = new GPUImageLookupFilter();
        blendFilter.setBitmap(bitmap);
        switch (effectLevel) {
            case LEVEL_0:
                break;
            case LEVEL_50:
                ret.addFilter(blendFilter);
                break;
            case LEVEL_70:
                ret.addFilter(blendFilter);
                break;
            case LEVEL_90:
                ret.addFilter(blendFilter);
                break;
        }
        return ret;
    }

    /**
     * Receives the finished image, which may be null, with the level read when the worker thread
     * calls notifyListener.
     */
    public interface OnImageReadyListener {
        void onImageReady(Bitmap bm, int effectLevel);
    }


    /**
     * Delegates to the bound view cast to OldifyView; needs bind first.
     */
    public boolean isRenderReady() {
        return ((OldifyView) view).isReady();
    }

    /**
     * Delegates to the bound view's face check; needs bind first.
     */
    public boolean hasFaceData() {
        return ((OldifyView) view).hasFace();
    }

    /**
     * Asks the bound view to refresh; needs bind first.
     */
    public void refreshView() {
        ((OldifyView) view).refresh();
    }

    /**
     * Fetches the listener from the weak reference and posts the call through ThreadPool, so
     * onImageReady runs wherever that pool schedules it; the captured local strong reference keeps
     * the listener reachable until the posted task runs.
     */
    private void notifyListener(final Bitmap bm, int effectLevel) {
        if (this.listener != null && listener.get() != null) {
            final OnImageReadyListener readyListener = listener.get();
            ThreadPool.post(new Runnable() {
                @Override
                public void run() {
                    readyListener.onImageReady(bm, effectLevel);
                }
            });

        }
    }

    /**
     * A second mesh layout: the same coordinate conversion as buildSmoothLandmarks, then a fixed
     * point at the origin, the lip, face-oval from index 1, nose, eye and brow landmarks under
     * their own integer ids, and four derived points.
     */
    private List<DynamicPoint> buildLandmarks(CommonFaceBean bean) {
        List<DynamicPoint> list = new ArrayList<DynamicPoint>();

        // Reciprocals of the bitmap size; a 1000 by 800 bitmap gives 0.001 and 0.00125.
        float scalex = 1.0f / sourceBitmap.getWidth();
        float scaley = 1.0f / sourceBitmap.getHeight();

        // 归一化
        bean.scaleScreenCoord(scalex, scaley);

        // 转换坐标系
        bean.transScreenCoord2GlCoord();

        // The first entry sits at (0, 0), independent of the face.
        list.add(new DynamicPoint(62, 0, 0, 0));

        // 嘴唇
        // 上
        list.add(new DynamicPoint(52, bean.upperLipTop.get(0).x, bean.upperLipTop.get(0).y, 0));
        list.add(new DynamicPoint(7, bean.upperLipTop.get(1).x, bean.upperLipTop.get(1).y, 0));
        list.add(new DynamicPoint(8, bean.upperLipTop.get(2).x, bean.upperLipTop.get(2).y, 0));
        list.add(new DynamicPoint(0, bean.upperLipTop.get(3).x, bean.upperLipTop.get(3).y, 0));
        list.add(new DynamicPoint(1, bean.upperLipTop.get(4).x, bean.upperLipTop.get(4).y, 0));
        list.add(new DynamicPoint(49, bean.upperLipTop.get(5).x, bean.upperLipTop.get(5).y, 0));
        list.add(new DynamicPoint(74, bean.upperLipTop.get(6).x, bean.upperLipTop.get(6).y, 0));
        list.add(new DynamicPoint(73, bean.upperLipTop.get(7).x, bean.upperLipTop.get(7).y, 0));
        list.add(new DynamicPoint(80, bean.upperLipTop.get(8).x, bean.upperLipTop.get(8).y, 0));
        list.add(new DynamicPoint(79, bean.upperLipTop.get(9).x, bean.upperLipTop.get(9).y, 0));
        list.add(new DynamicPoint(118, bean.upperLipTop.get(10).x, bean.upperLipTop.get(10).y, 0));
        // 下
        list.add(new DynamicPoint(2, bean.upperLipBottom.get(0).x, bean.upperLipBottom.get(0).y, 0));
        list.add(new DynamicPoint(5, bean.upperLipBottom.get(1).x, bean.upperLipBottom.get(1).y, 0));
        list.add(new DynamicPoint(64, bean.upperLipBottom.get(2).x, bean.upperLipBottom.get(2).y, 0));
        list.add(new DynamicPoint(35, bean.upperLipBottom.get(3).x, bean.upperLipBottom.get(3).y, 0));
        list.add(new DynamicPoint(46, bean.upperLipBottom.get(4).x, bean.upperLipBottom.get(4).y, 0));
        list.add(new DynamicPoint(104, bean.upperLipBottom.get(5).x, bean.upperLipBottom.get(5).y, 0));
        list.add(new DynamicPoint(128, bean.upperLipBottom.get(6).x, bean.upperLipBottom.get(6).y, 0));
        list.add(new DynamicPoint(77, bean.upperLipBottom.get(7).x, bean.upperLipBottom.get(7).y, 0));
        list.add(new DynamicPoint(75, bean.upperLipBottom.get(8).x, bean.upperLipBottom.get(8).y, 0));

        list.add(new DynamicPoint(124, bean.lowLipTop.get(0).x, bean.lowLipTop.get(0).y, 0));
        list.add(new DynamicPoint(113, bean.lowLipTop.get(1).x, bean.lowLipTop.get(1).y, 0));
        list.add(new DynamicPoint(88, bean.lowLipTop.get(2).x, bean.lowLipTop.get(2).y, 0));
        list.add(new DynamicPoint(93, bean.lowLipTop.get(3).x, bean.lowLipTop.get(3).y, 0));
        list.add(new DynamicPoint(57, bean.lowLipTop.get(4).x, bean.lowLipTop.get(4).y, 0));
        list.add(new DynamicPoint(23, bean.lowLipTop.get(5).x, bean.lowLipTop.get(5).y, 0));
        list.add(new DynamicPoint(17, bean.lowLipTop.get(6).x, bean.lowLipTop.get(6).y, 0));
        list.add(new DynamicPoint(45, bean.lowLipTop.get(7).x, bean.lowLipTop.get(7).y, 0));
        list.add(new DynamicPoint(59, bean.lowLipTop.get(8).x, bean.lowLipTop.get(8).y, 0));

        // 下
        list.add(new DynamicPoint(132, bean.lowLipBottom.get(0).x, bean.lowLipBottom.get(0).y, 0));
        list.add(new DynamicPoint(134, bean.lowLipBottom.get(1).x, bean.lowLipBottom.get(1).y, 0));
        list.add(new DynamicPoint(111, bean.lowLipBottom.get(2).x, bean.lowLipBottom.get(2).y, 0));
        list.add(new DynamicPoint(98, bean.lowLipBottom.get(3).x, bean.lowLipBottom.get(3).y, 0));
        list.add(new DynamicPoint(3, bean.lowLipBottom.get(4).x, bean.lowLipBottom.get(4).y, 0));
        list.add(new DynamicPoint(28, bean.lowLipBottom.get(5).x, bean.lowLipBottom.get(5).y, 0));
        list.add(new DynamicPoint(42, bean.lowLipBottom.get(6).x, bean.lowLipBottom.get(6).y, 0));
        list.add(new DynamicPoint(71, bean.lowLipBottom.get(7).x, bean.lowLipBottom.get(7).y, 0));
        list.add(new DynamicPoint(69, bean.lowLipBottom.get(8).x, bean.lowLipBottom.get(8).y, 0));

        // 脸
        list.add(new DynamicPoint(89, bean.faceOval.get(1).x, bean.faceOval.get(1).y, 0));
        list.add(new DynamicPoint(129, bean.faceOval.get(2).x, bean.faceOval.get(2).y, 0));
        list.add(new DynamicPoint(121, bean.faceOval.get(3).x, bean.faceOval.get(3).y, 0));
        list.add(new DynamicPoint(85, bean.faceOval.get(4).x, bean.faceOval.get(4).y, 0));
        list.add(new DynamicPoint(99, bean.faceOval.get(5).x, bean.faceOval.get(5).y, 0));
        list.add(new DynamicPoint(133, bean.faceOval.get(6).x, bean.faceOval.get(6).y, 0));
        list.add(new DynamicPoint(116, bean.faceOval.get(7).x, bean.faceOval.get(7).y, 0));
        list.add(new DynamicPoint(130, bean.faceOval.get(8).x, bean.faceOval.get(8).y, 0));
        list.add(new DynamicPoint(123, bean.faceOval.get(9).x, bean.faceOval.get(9).y, 0));
        list.add(new DynamicPoint(107, bean.faceOval.get(10).x, bean.faceOval.get(10).y, 0));
        list.add(new DynamicPoint(100, bean.faceOval.get(11).x, bean.faceOval.get(11).y, 0));
        list.add(new DynamicPoint(106, bean.faceOval.get(12).x, bean.faceOval.get(12).y, 0));
        list.add(new DynamicPoint(90, bean.faceOval.get(13).x, bean.faceOval.get(13).y, 0));
        list.add(new DynamicPoint(108, bean.faceOval.get(14).x, bean.faceOval.get(14).y, 0));
        list.add(new DynamicPoint(103, bean.faceOval.get(15).x, bean.faceOval.get(15).y, 0));
        list.add(new DynamicPoint(76, bean.faceOval.get(16).x, bean.faceOval.get(16).y, 0));
        list.add(new DynamicPoint(105, bean.faceOval.get(17).x, bean.faceOval.get(17).y, 0));
        list.add(new DynamicPoint(10, bean.faceOval.get(18).x, bean.faceOval.get(18).y, 0));
        list.add(new DynamicPoint(36, bean.faceOval.get(19).x, bean.faceOval.get(19).y, 0));
        list.add(new DynamicPoint(4, bean.faceOval.get(20).x, bean.faceOval.get(20).y, 0));
        list.add(new DynamicPoint(34, bean.faceOval.get(21).x, bean.faceOval.get(21).y, 0));
        list.add(new DynamicPoint(39, bean.faceOval.get(22).x, bean.faceOval.get(22).y, 0));
        list.add(new DynamicPoint(20, bean.faceOval.get(23).x, bean.faceOval.get(23).y, 0));
        list.add(new DynamicPoint(37, bean.faceOval.get(24).x, bean.faceOval.get(24).y, 0));
        list.add(new DynamicPoint(31, bean.faceOval.get(25).x, bean.faceOval.get(25).y, 0));
        list.add(new DynamicPoint(38, bean.faceOval.get(26).x, bean.faceOval.get(26).y, 0));
        list.add(new DynamicPoint(58, bean.faceOval.get(27).x, bean.faceOval.get(27).y, 0));
        list.add(new DynamicPoint(67, bean.faceOval.get(28).x, bean.faceOval.get(28).y, 0));
        list.add(new DynamicPoint(50, bean.faceOval.get(29).x, bean.faceOval.get(29).y, 0));
        list.add(new DynamicPoint(70, bean.faceOval.get(30).x, bean.faceOval.get(30).y, 0));
        list.add(new DynamicPoint(30, bean.faceOval.get(31).x, bean.faceOval.get(31).y, 0));
        list.add(new DynamicPoint(14, bean.faceOval.get(32).x, bean.faceOval.get(32).y, 0));
        list.add(new DynamicPoint(55, bean.faceOval.get(33).x, bean.faceOval.get(33).y, 0));
        list.add(new DynamicPoint(65, bean.faceOval.get(34).x, bean.faceOval.get(34).y, 0));
        list.add(new DynamicPoint(18, bean.faceOval.get(35).x, bean.faceOval.get(35).y, 0));

        // 鼻梁
        list.add(new DynamicPoint(44, bean.noseBridge.get(0).x, bean.noseBridge.get(0).y, 0));
        list.add(new DynamicPoint(19, bean.noseBridge.get(1).x, bean.noseBridge.get(1).y, 0));

        // 鼻尖
        list.add(new DynamicPoint(33, bean.noseBottom.get(0).x, bean.noseBottom.get(0).y, 0));
        list.add(new DynamicPoint(29, bean.noseBottom.get(1).x, bean.noseBottom.get(1).y, 0));
        list.add(new DynamicPoint(102, bean.noseBottom.get(2).x, bean.noseBottom.get(2).y, 0));

        // 左眼睛
        list.add(new DynamicPoint(43, bean.leftEye.get(0).x, bean.leftEye.get(0).y, 0));
        list.add(new DynamicPoint(15, bean.leftEye.get(1).x, bean.leftEye.get(1).y, 0));
        list.add(new DynamicPoint(54, bean.leftEye.get(2).x, bean.leftEye.get(2).y, 0));
        list.add(new DynamicPoint(41, bean.leftEye.get(3).x, bean.leftEye.get(3).y, 0));
        list.add(new DynamicPoint(16, bean.leftEye.get(4).x, bean.leftEye.get(4).y, 0));
        list.add(new DynamicPoint(22, bean.leftEye.get(5).x, bean.leftEye.get(5).y, 0));
        list.add(new DynamicPoint(13, bean.leftEye.get(6).x, bean.leftEye.get(6).y, 0));
        list.add(new DynamicPoint(47, bean.leftEye.get(7).x, bean.leftEye.get(7).y, 0));
        list.add(new DynamicPoint(61, bean.leftEye.get(8).x, bean.leftEye.get(8).y, 0));
        list.add(new DynamicPoint(68, bean.leftEye.get(9).x, bean.leftEye.get(9).y, 0));
        list.add(new DynamicPoint(63, bean.leftEye.get(10).x, bean.leftEye.get(10).y, 0));
        list.add(new DynamicPoint(6, bean.leftEye.get(11).x, bean.leftEye.get(11).y, 0));
        list.add(new DynamicPoint(48, bean.leftEye.get(12).x, bean.leftEye.get(12).y, 0));
        list.add(new DynamicPoint(56, bean.leftEye.get(13).x, bean.leftEye.get(13).y, 0));
        list.add(new DynamicPoint(32, bean.leftEye.get(14).x, bean.leftEye.get(14).y, 0));
        list.add(new DynamicPoint(51, bean.leftEye.get(15).x, bean.leftEye.get(15).y, 0));

        // 左眉毛
        list.add(new DynamicPoint(21, bean.leftEyeBrowTop.get(0).x, bean.leftEyeBrowTop.get(0).y, 0));
        list.add(new DynamicPoint(9, bean.leftEyeBrowTop.get(1).x, bean.leftEyeBrowTop.get(1).y, 0));
        list.add(new DynamicPoint(26, bean.leftEyeBrowTop.get(2).x, bean.leftEyeBrowTop.get(2).y, 0));
        list.add(new DynamicPoint(11, bean.leftEyeBrowTop.get(3).x, bean.leftEyeBrowTop.get(3).y, 0));
        list.add(new DynamicPoint(60, bean.leftEyeBrowTop.get(4).x, bean.leftEyeBrowTop.get(4).y, 0));

        list.add(new DynamicPoint(40, bean.leftEyeBrowBottom.get(0).x, bean.leftEyeBrowBottom.get(0).y, 0));
        list.add(new DynamicPoint(25, bean.leftEyeBrowBottom.get(1).x, bean.leftEyeBrowBottom.get(1).y, 0));
        list.add(new DynamicPoint(27, bean.leftEyeBrowBottom.get(2).x, bean.leftEyeBrowBottom.get(2).y, 0));
        list.add(new DynamicPoint(24, bean.leftEyeBrowBottom.get(3).x, bean.leftEyeBrowBottom.get(3).y, 0));
        list.add(new DynamicPoint(53, bean.leftEyeBrowBottom.get(4).x, bean.leftEyeBrowBottom.get(4).y, 0));


        // 右侧
        // 右眼睛
        list.add(new DynamicPoint(126, bean.rightEye.get(0).x, bean.rightEye.get(0).y, 0));
        list.add(new DynamicPoint(114, bean.rightEye.get(1).x, bean.rightEye.get(1).y, 0));
        list.add(new DynamicPoint(84, bean.rightEye.get(2).x, bean.rightEye.get(2).y, 0));
        list.add(new DynamicPoint(92, bean.rightEye.get(3).x, bean.rightEye.get(3).y, 0));
        list.add(new DynamicPoint(87, bean.rightEye.get(4).x, bean.rightEye.get(4).y, 0));
        list.add(new DynamicPoint(110, bean.rightEye.get(5).x, bean.rightEye.get(5).y, 0));
        list.add(new DynamicPoint(120, bean.rightEye.get(6).x, bean.rightEye.get(6).y, 0));
        list.add(new DynamicPoint(86, bean.rightEye.get(7).x, bean.rightEye.get(7).y, 0));
        list.add(new DynamicPoint(112, bean.rightEye.get(8).x, bean.rightEye.get(8).y, 0));
        list.add(new DynamicPoint(117, bean.rightEye.get(9).x, bean.rightEye.get(9).y, 0));
        list.add(new DynamicPoint(101, bean.rightEye.get(10).x, bean.rightEye.get(10).y, 0));
        list.add(new DynamicPoint(122, bean.rightEye.get(11).x, bean.rightEye.get(11).y, 0));
        list.add(new DynamicPoint(115, bean.rightEye.get(12).x, bean.rightEye.get(12).y, 0));
        list.add(new DynamicPoint(78, bean.rightEye.get(13).x, bean.rightEye.get(13).y, 0));
        list.add(new DynamicPoint(127, bean.rightEye.get(14).x, bean.rightEye.get(14).y, 0));
        list.add(new DynamicPoint(131, bean.rightEye.get(15).x, bean.rightEye.get(15).y, 0));

        // 右眉毛
        list.add(new DynamicPoint(91, bean.rightEyeBrowTop.get(0).x, bean.rightEyeBrowTop.get(0).y, 0));
        list.add(new DynamicPoint(81, bean.rightEyeBrowTop.get(1).x, bean.rightEyeBrowTop.get(1).y, 0));
        list.add(new DynamicPoint(96, bean.rightEyeBrowTop.get(2).x, bean.rightEyeBrowTop.get(2).y, 0));
        list.add(new DynamicPoint(82, bean.rightEyeBrowTop.get(3).x, bean.rightEyeBrowTop.get(3).y, 0));
        list.add(new DynamicPoint(125, bean.rightEyeBrowTop.get(4).x, bean.rightEyeBrowTop.get(4).y, 0));

        list.add(new DynamicPoint(109, bean.rightEyeBrowBottom.get(0).x, bean.rightEyeBrowBottom.get(0).y, 0));
        list.add(new DynamicPoint(95, bean.rightEyeBrowBottom.get(1).x, bean.rightEyeBrowBottom.get(1).y, 0));
        list.add(new DynamicPoint(97, bean.rightEyeBrowBottom.get(2).x, bean.rightEyeBrowBottom.get(2).y, 0));
        list.add(new DynamicPoint(94, bean.rightEyeBrowBottom.get(3).x, bean.rightEyeBrowBottom.get(3).y, 0));
        list.add(new DynamicPoint(119, bean.rightEyeBrowBottom.get(4).x, bean.rightEyeBrowBottom.get(4).y, 0));

        // 增加
        list.add(new DynamicPoint(72, bean.faceOval.get(18).x, bean.faceOval.get(18).y + bean.faceOval.get(18).y - bean.faceOval.get(11).y, 0));
        // The point added just above, id 72, mirrors oval point 11 through oval point 18
        // vertically: y = 2·y18 − y11, so y18 −0.5 and y11 −0.3 give −0.7. delta is 60% of the gap
        // between the mean brow-top-3 height and the mean of oval points 0 and 35.
        float delta = 0.6f * ((bean.leftEyeBrowTop.get(3).y + bean.rightEyeBrowTop.get(3).y) / 2 - (bean.faceOval.get(0).y + bean.faceOval.get(35).y) / 2);
        // Each of the three points from here takes the midpoint of two oval points and subtracts
        // delta from its y; brow mean 0.5 and oval mean 0.4 give delta 0.06, so a midpoint at y
        // 0.4 lands at 0.34.
        float orign_x = (bean.faceOval.get(0).x + bean.faceOval.get(35).x) / 2, orign_y = (bean.faceOval.get(0).y + bean.faceOval.get(35).y) / 2 - delta;
        list.add(new DynamicPoint(66, orign_x, orign_y, 0));

        orign_x = (bean.faceOval.get(31).x + bean.faceOval.get(32).x) / 2;
        orign_y = (bean.faceOval.get(31).y + bean.faceOval.get(32).y) / 2 - delta;
        list.add(new DynamicPoint(12, orign_x, orign_y, 0));

        orign_x = (bean.faceOval.get(4).x + bean.faceOval.get(5).x) / 2;
        orign_y = (bean.faceOval.get(4).y + bean.faceOval.get(5).y) / 2 - delta;
        list.add(new DynamicPoint(83, orign_x, orign_y, 0));

        return list;
    }

    /**
     * Builds the mesh that applyEffectLevel hands to the view: after converting the bean's
     * coordinates it adds nine raised forehead points, then the face-oval, brow, eye, nose and lip
     * landmarks under fixed integer ids, then three more forehead points and six chin points
     * extrapolated below the lips. It reads oval indices up to 35, eye up to 15, upper-lip-top up
     * to 10, the other lip rows up to 8, brows up to 4 and nose-bottom up to 2.
     */
    private List<DynamicPoint> buildSmoothLandmarks(CommonFaceBean bean) {
        List<DynamicPoint> list = new ArrayList<DynamicPoint>();

        float scalex = 1.0f / sourceBitmap.getWidth();
        float scaley = 1.0f / sourceBitmap.getHeight();

        // 归一化
        bean.scaleScreenCoord(scalex, scaley);

        // 转换坐标系
        bean.transScreenCoord2GlCoord();

        // Each of the nine points from here keeps an oval point's x and sets y to a brow height
        // moved 40% of the way toward that oval point: y = brow − 0.4·(brow − oval), so brow 0.6
        // and oval 0.8 give delta −0.2 and y 0.68. The first uses the mean of both brow-top-4
        // points; the rest pair oval 1–4 with right brow-top 4 down to 1 and oval 32–35 with left
        // brow-top 1 up to 4.
        float part_delta = (bean.leftEyeBrowTop.get(4).y + bean.rightEyeBrowTop.get(4).y)/2 - bean.faceOval.get(0).y;
        float  part_orign_y = (bean.leftEyeBrowTop.get(4).y + bean.rightEyeBrowTop.get(4).y)/2 - part_delta *0.4f ;
        list.add(new DynamicPoint(56, bean.faceOval.get(0).x, part_orign_y, 0));

        part_delta = bean.rightEyeBrowTop.get(4).y - bean.faceOval.get(1).y;
        part_orign_y = bean.rightEyeBrowTop.get(4).y - part_delta *0.4f ;
        list.add(new DynamicPoint(73, bean.faceOval.get(1).x, part_orign_y, 0));

        part_delta = bean.rightEyeBrowTop.get(3).y - bean.faceOval.get(2).y;
        part_orign_y = bean.rightEyeBrowTop.get(3).y - part_delta *0.4f ;
        list.add(new DynamicPoint(8, bean.faceOval.get(2).x, part_orign_y, 0));

        part_delta = bean.rightEyeBrowTop.get(2).y - bean.faceOval.get(3).y;
        part_orign_y = bean.rightEyeBrowTop.get(2).y - part_delta *0.4f ;
        list.add(new DynamicPoint(17, bean.faceOval.get(3).x, part_orign_y, 0));

        part_delta = bean.rightEyeBrowTop.get(1).y - bean.faceOval.get(4).y;
        part_orign_y = bean.rightEyeBrowTop.get(1).y - part_delta *0.4f ;
        list.add(new DynamicPoint(26,bean.faceOval.get(4).x, part_orign_y, 0));

        part_delta = bean.leftEyeBrowTop.get(1).y - bean.faceOval.get(32).y;
        part_orign_y = bean.leftEyeBrowTop.get(1).y - part_delta *0.4f ;
        list.add(new DynamicPoint(97, bean.faceOval.get(32).x, part_orign_y, 0));

        part_delta = bean.leftEyeBrowTop.get(2).y - bean.faceOval.get(33).y;
        part_orign_y = bean.leftEyeBrowTop.get(2).y - part_delta *0.4f ;
        list.add(new DynamicPoint(91, bean.faceOval.get(33).x, part_orign_y, 0));

        part_delta = bean.leftEyeBrowTop.get(3).y - bean.faceOval.get(34).y;
        part_orign_y = bean.leftEyeBrowTop.get(3).y - part_delta *0.4f ;
        list.add(new DynamicPoint(83, bean.faceOval.get(34).x, part_orign_y, 0));

        part_delta = bean.leftEyeBrowTop.get(4).y - bean.faceOval.get(35).y;
        part_orign_y = bean.leftEyeBrowTop.get(4).y - part_delta *0.4f ;
        list.add(new DynamicPoint(45, bean.faceOval.get(35).x, part_orign_y, 0));


        // Oval points 5 to 31 go in unchanged; oval 0–4 and 32–35 are not added as they are and
        // only feed the derived points.
        list.add(new DynamicPoint(54, bean.faceOval.get(5).x, bean.faceOval.get(5).y, 0));
        list.add(new DynamicPoint(52, bean.faceOval.get(6).x, bean.faceOval.get(6).y, 0));
        list.add(new DynamicPoint(53, bean.faceOval.get(7).x, bean.faceOval.get(7).y, 0));
        list.add(new DynamicPoint(35, bean.faceOval.get(8).x, bean.faceOval.get(8).y, 0));
        list.add(new DynamicPoint(51, bean.faceOval.get(9).x, bean.faceOval.get(9).y, 0));
        list.add(new DynamicPoint(31, bean.faceOval.get(10).x, bean.faceOval.get(10).y, 0));
        list.add(new DynamicPoint(4, bean.faceOval.get(11).x, bean.faceOval.get(11).y, 0));
        list.add(new DynamicPoint(0, bean.faceOval.get(12).x, bean.faceOval.get(12).y, 0));
        list.add(new DynamicPoint(1, bean.faceOval.get(13).x, bean.faceOval.get(13).y, 0));
        list.add(new DynamicPoint(3, bean.faceOval.get(14).x, bean.faceOval.get(14).y, 0));
        list.add(new DynamicPoint(14, bean.faceOval.get(15).x, bean.faceOval.get(15).y, 0));
        list.add(new DynamicPoint(36, bean.faceOval.get(16).x, bean.faceOval.get(16).y, 0));
        list.add(new DynamicPoint(28, bean.faceOval.get(17).x, bean.faceOval.get(17).y, 0));
        list.add(new DynamicPoint(49, bean.faceOval.get(18).x, bean.faceOval.get(18).y, 0));
        list.add(new DynamicPoint(99, bean.faceOval.get(19).x, bean.faceOval.get(19).y, 0));
        list.add(new DynamicPoint(107, bean.faceOval.get(20).x, bean.faceOval.get(20).y, 0));
        list.add(new DynamicPoint(89, bean.faceOval.get(21).x, bean.faceOval.get(21).y, 0));
        list.add(new DynamicPoint(78, bean.faceOval.get(22).x, bean.faceOval.get(22).y, 0));
        list.add(new DynamicPoint(76, bean.faceOval.get(23).x, bean.faceOval.get(23).y, 0));
        list.add(new DynamicPoint(75, bean.faceOval.get(24).x, bean.faceOval.get(24).y, 0));
        list.add(new DynamicPoint(79, bean.faceOval.get(25).x, bean.faceOval.get(25).y, 0));
        list.add(new DynamicPoint(102, bean.faceOval.get(26).x, bean.faceOval.get(26).y, 0));
        list.add(new DynamicPoint(119, bean.faceOval.get(27).x, bean.faceOval.get(27).y, 0));
        list.add(new DynamicPoint(106, bean.faceOval.get(28).x, bean.faceOval.get(28).y, 0));
        list.add(new DynamicPoint(121, bean.faceOval.get(29).x, bean.faceOval.get(29).y, 0));
        list.add(new DynamicPoint(120, bean.faceOval.get(30).x, bean.faceOval.get(30).y, 0));
        list.add(new DynamicPoint(122, bean.faceOval.get(31).x, bean.faceOval.get(31).y, 0));

        // 眉毛
        list.add(new DynamicPoint(127, bean.leftEyeBrowTop.get(0).x, bean.leftEyeBrowTop.get(0).y, 0));
        list.add(new DynamicPoint(129, bean.leftEyeBrowTop.get(1).x, bean.leftEyeBrowTop.get(1).y, 0));
        list.add(new DynamicPoint(133, bean.leftEyeBrowTop.get(2).x, bean.leftEyeBrowTop.get(2).y, 0));
        list.add(new DynamicPoint(90, bean.leftEyeBrowTop.get(3).x, bean.leftEyeBrowTop.get(3).y, 0));
        list.add(new DynamicPoint(125, bean.leftEyeBrowTop.get(4).x, bean.leftEyeBrowTop.get(4).y, 0));

        list.add(new DynamicPoint(137, bean.leftEyeBrowBottom.get(0).x, bean.leftEyeBrowBottom.get(0).y, 0));
        list.add(new DynamicPoint(77, bean.leftEyeBrowBottom.get(1).x, bean.leftEyeBrowBottom.get(1).y, 0));
        list.add(new DynamicPoint(136, bean.leftEyeBrowBottom.get(2).x, bean.leftEyeBrowBottom.get(2).y, 0));
        list.add(new DynamicPoint(88, bean.leftEyeBrowBottom.get(3).x, bean.leftEyeBrowBottom.get(3).y, 0));
        list.add(new DynamicPoint(128, bean.leftEyeBrowBottom.get(4).x, bean.leftEyeBrowBottom.get(4).y, 0));

        // 眼睛
        list.add(new DynamicPoint(134, bean.leftEye.get(0).x, bean.leftEye.get(0).y, 0));
        list.add(new DynamicPoint(135, bean.leftEye.get(1).x, bean.leftEye.get(1).y, 0));
        list.add(new DynamicPoint(81, bean.leftEye.get(2).x, bean.leftEye.get(2).y, 0));
        list.add(new DynamicPoint(86, bean.leftEye.get(3).x, bean.leftEye.get(3).y, 0));
        list.add(new DynamicPoint(110, bean.leftEye.get(4).x, bean.leftEye.get(4).y, 0));
        list.add(new DynamicPoint(85, bean.leftEye.get(5).x, bean.leftEye.get(5).y, 0));
        list.add(new DynamicPoint(116, bean.leftEye.get(6).x, bean.leftEye.get(6).y, 0));
        list.add(new DynamicPoint(93, bean.leftEye.get(7).x, bean.leftEye.get(7).y, 0));
        list.add(new DynamicPoint(80, bean.leftEye.get(8).x, bean.leftEye.get(8).y, 0));
        list.add(new DynamicPoint(117, bean.leftEye.get(9).x, bean.leftEye.get(9).y, 0));
        list.add(new DynamicPoint(82, bean.leftEye.get(10).x, bean.leftEye.get(10).y, 0));
        list.add(new DynamicPoint(95, bean.leftEye.get(11).x, bean.leftEye.get(11).y, 0));
        list.add(new DynamicPoint(112, bean.leftEye.get(12).x, bean.leftEye.get(12).y, 0));
        list.add(new DynamicPoint(84, bean.leftEye.get(13).x, bean.leftEye.get(13).y, 0));
        list.add(new DynamicPoint(130, bean.leftEye.get(14).x, bean.leftEye.get(14).y, 0));
        list.add(new DynamicPoint(111, bean.leftEye.get(15).x, bean.leftEye.get(15).y, 0));

        list.add(new DynamicPoint(61, bean.rightEyeBrowTop.get(0).x, bean.rightEyeBrowTop.get(0).y, 0));
        list.add(new DynamicPoint(63, bean.rightEyeBrowTop.get(1).x, bean.rightEyeBrowTop.get(1).y, 0));
        list.add(new DynamicPoint(67, bean.rightEyeBrowTop.get(2).x, bean.rightEyeBrowTop.get(2).y, 0));
        list.add(new DynamicPoint(15, bean.rightEyeBrowTop.get(3).x, bean.rightEyeBrowTop.get(3).y, 0));
        list.add(new DynamicPoint(74, bean.rightEyeBrowTop.get(4).x, bean.rightEyeBrowTop.get(4).y, 0));

        list.add(new DynamicPoint(72, bean.rightEyeBrowBottom.get(0).x, bean.rightEyeBrowBottom.get(0).y, 0));
        list.add(new DynamicPoint(2, bean.rightEyeBrowBottom.get(1).x, bean.rightEyeBrowBottom.get(1).y, 0));
        list.add(new DynamicPoint(71, bean.rightEyeBrowBottom.get(2).x, bean.rightEyeBrowBottom.get(2).y, 0));
        list.add(new DynamicPoint(13, bean.rightEyeBrowBottom.get(3).x, bean.rightEyeBrowBottom.get(3).y, 0));
        list.add(new DynamicPoint(62, bean.rightEyeBrowBottom.get(4).x, bean.rightEyeBrowBottom.get(4).y, 0));
        // 眼睛
        list.add(new DynamicPoint(5, bean.rightEye.get(0).x, bean.rightEye.get(0).y, 0));
        list.add(new DynamicPoint(20, bean.rightEye.get(1).x, bean.rightEye.get(1).y, 0));
        list.add(new DynamicPoint(47, bean.rightEye.get(2).x, bean.rightEye.get(2).y, 0));
        list.add(new DynamicPoint(10, bean.rightEye.get(3).x, bean.rightEye.get(3).y, 0));
        list.add(new DynamicPoint(40, bean.rightEye.get(4).x, bean.rightEye.get(4).y, 0));
        list.add(new DynamicPoint(11, bean.rightEye.get(5).x, bean.rightEye.get(5).y, 0));
        list.add(new DynamicPoint(6, bean.rightEye.get(6).x, bean.rightEye.get(6).y, 0));
        list.add(new DynamicPoint(69, bean.rightEye.get(7).x, bean.rightEye.get(7).y, 0));
        list.add(new DynamicPoint(68, bean.rightEye.get(8).x, bean.rightEye.get(8).y, 0));
        list.add(new DynamicPoint(42, bean.rightEye.get(9).x, bean.rightEye.get(9).y, 0));
        list.add(new DynamicPoint(64, bean.rightEye.get(10).x, bean.rightEye.get(10).y, 0));
        list.add(new DynamicPoint(9, bean.rightEye.get(11).x, bean.rightEye.get(11).y, 0));
        list.add(new DynamicPoint(43, bean.rightEye.get(12).x, bean.rightEye.get(12).y, 0));
        list.add(new DynamicPoint(23, bean.rightEye.get(13).x, bean.rightEye.get(13).y, 0));
        list.add(new DynamicPoint(7, bean.rightEye.get(14).x, bean.rightEye.get(14).y, 0));
        list.add(new DynamicPoint(48, bean.rightEye.get(15).x, bean.rightEye.get(15).y, 0));




        // 鼻梁
        list.add(new DynamicPoint(39, bean.noseBridge.get(0).x, bean.noseBridge.get(0).y+0.05f, 0));
        // The bridge point added just above is lifted by a fixed 0.05 in y, in converted
        // coordinate units, while this second bridge point is used as is.
        list.add(new DynamicPoint(41, bean.noseBridge.get(1).x, bean.noseBridge.get(1).y, 0));

        // 鼻尖
        list.add(new DynamicPoint(96, bean.noseBottom.get(0).x, bean.noseBottom.get(0).y, 0));
        list.add(new DynamicPoint(25, bean.noseBottom.get(1).x, bean.noseBottom.get(1).y, 0));
        list.add(new DynamicPoint(24, bean.noseBottom.get(2).x, bean.noseBottom.get(2).y, 0));

        // 嘴唇
        // 上
        list.add(new DynamicPoint(115, bean.upperLipTop.get(0).x, bean.upperLipTop.get(0).y, 0));
        list.add(new DynamicPoint(131, bean.upperLipTop.get(1).x, bean.upperLipTop.get(1).y, 0));
        list.add(new DynamicPoint(98, bean.upperLipTop.get(2).x, bean.upperLipTop.get(2).y, 0));
        list.add(new DynamicPoint(105, bean.upperLipTop.get(3).x, bean.upperLipTop.get(3).y, 0));
        list.add(new DynamicPoint(108, bean.upperLipTop.get(4).x, bean.upperLipTop.get(4).y, 0));
        list.add(new DynamicPoint(22, bean.upperLipTop.get(5).x, bean.upperLipTop.get(5).y, 0));
        list.add(new DynamicPoint(37, bean.upperLipTop.get(6).x, bean.upperLipTop.get(6).y, 0));
        list.add(new DynamicPoint(34, bean.upperLipTop.get(7).x, bean.upperLipTop.get(7).y, 0));
        list.add(new DynamicPoint(27, bean.upperLipTop.get(8).x, bean.upperLipTop.get(8).y, 0));
        list.add(new DynamicPoint(65, bean.upperLipTop.get(9).x, bean.upperLipTop.get(9).y, 0));
        list.add(new DynamicPoint(46, bean.upperLipTop.get(10).x, bean.upperLipTop.get(10).y, 0));
        // 下
        list.add(new DynamicPoint(126, bean.upperLipBottom.get(0).x, bean.upperLipBottom.get(0).y, 0));
        list.add(new DynamicPoint(92, bean.upperLipBottom.get(1).x, bean.upperLipBottom.get(1).y, 0));
        list.add(new DynamicPoint(109, bean.upperLipBottom.get(2).x, bean.upperLipBottom.get(2).y, 0));
        list.add(new DynamicPoint(100, bean.upperLipBottom.get(3).x, bean.upperLipBottom.get(3).y, 0));
        list.add(new DynamicPoint(114, bean.upperLipBottom.get(4).x, bean.upperLipBottom.get(4).y, 0));
        list.add(new DynamicPoint(29, bean.upperLipBottom.get(5).x, bean.upperLipBottom.get(5).y, 0));
        list.add(new DynamicPoint(38, bean.upperLipBottom.get(6).x, bean.upperLipBottom.get(6).y, 0));
        list.add(new DynamicPoint(18, bean.upperLipBottom.get(7).x, bean.upperLipBottom.get(7).y, 0));
        list.add(new DynamicPoint(60, bean.upperLipBottom.get(8).x, bean.upperLipBottom.get(8).y, 0));
        // 下
        list.add(new DynamicPoint(55, bean.lowLipTop.get(0).x, bean.lowLipTop.get(0).y, 0));
        list.add(new DynamicPoint(32, bean.lowLipTop.get(1).x, bean.lowLipTop.get(1).y, 0));
        list.add(new DynamicPoint(30, bean.lowLipTop.get(2).x, bean.lowLipTop.get(2).y, 0));
        list.add(new DynamicPoint(57, bean.lowLipTop.get(3).x, bean.lowLipTop.get(3).y, 0));
        list.add(new DynamicPoint(59, bean.lowLipTop.get(4).x, bean.lowLipTop.get(4).y, 0));
        list.add(new DynamicPoint(124, bean.lowLipTop.get(5).x, bean.lowLipTop.get(5).y, 0));
        list.add(new DynamicPoint(101, bean.lowLipTop.get(6).x, bean.lowLipTop.get(6).y, 0));
        list.add(new DynamicPoint(103, bean.lowLipTop.get(7).x, bean.lowLipTop.get(7).y, 0));
        list.add(new DynamicPoint(123, bean.lowLipTop.get(8).x, bean.lowLipTop.get(8).y, 0));

        list.add(new DynamicPoint(138, bean.lowLipBottom.get(0).x, bean.lowLipBottom.get(0).y, 0));
        list.add(new DynamicPoint(66, bean.lowLipBottom.get(1).x, bean.lowLipBottom.get(1).y, 0));
        list.add(new DynamicPoint(12, bean.lowLipBottom.get(2).x, bean.lowLipBottom.get(2).y, 0));
        list.add(new DynamicPoint(44, bean.lowLipBottom.get(3).x, bean.lowLipBottom.get(3).y, 0));
        list.add(new DynamicPoint(19, bean.lowLipBottom.get(4).x, bean.lowLipBottom.get(4).y, 0));
        list.add(new DynamicPoint(113, bean.lowLipBottom.get(5).x, bean.lowLipBottom.get(5).y, 0));
        list.add(new DynamicPoint(87, bean.lowLipBottom.get(6).x, bean.lowLipBottom.get(6).y, 0));
        list.add(new DynamicPoint(132, bean.lowLipBottom.get(7).x, bean.lowLipBottom.get(7).y, 0));
        list.add(new DynamicPoint(139, bean.lowLipBottom.get(8).x, bean.lowLipBottom.get(8).y, 0));

        // 增加
        float delta = 0.6f * ((bean.leftEyeBrowTop.get(3).y + bean.rightEyeBrowTop.get(3).y) / 2 - (bean.faceOval.get(0).y + bean.faceOval.get(35).y) / 2);
        // Three more forehead points, each the midpoint of two oval points with y reduced by
        // delta, 60% of the gap between the mean brow-top-3 height and the mean of oval 0 and 35;
        // brow mean 0.5 and oval mean 0.4 give delta 0.06, so a midpoint at y 0.4 lands at 0.34.
        float orign_x = (bean.faceOval.get(0).x + bean.faceOval.get(35).x) / 2, orign_y = (bean.faceOval.get(0).y + bean.faceOval.get(35).y) / 2 - delta;
        list.add(new DynamicPoint(70, orign_x, orign_y, 0));

        orign_x = (bean.faceOval.get(33).x + bean.faceOval.get(34).x) / 2;
        orign_y = (bean.faceOval.get(33).y + bean.faceOval.get(34).y) / 2 - delta;
        list.add(new DynamicPoint(118, orign_x, orign_y, 0));

        orign_x = (bean.faceOval.get(2).x + bean.faceOval.get(3).x) / 2;
        orign_y = (bean.faceOval.get(2).y + bean.faceOval.get(3).y) / 2 - delta;
        list.add(new DynamicPoint(50, orign_x, orign_y, 0));

        // mValue is 80% of the vertical gap from lower-lip-bottom point 4 to chin oval point 18;
        // oval y −0.6 and lip y −0.4 give −0.16, and the points below step multiples of it past
        // the chin.
        float mValue = 0.8f* (bean.faceOval.get(18).y - bean.lowLipBottom.get(4).y);
        float insertX = (bean.faceOval.get(22).x + bean.faceOval.get(23).x)/2;
        // Point 94 lies 0.3·mValue beyond the midpoint of oval 22 and 23; with mValue −0.16 and
        // midpoint y −0.55 that is −0.598.
        float insertY = (bean.faceOval.get(22).y + bean.faceOval.get(23).y)/2 + 0.3f * mValue;
        list.add(new DynamicPoint(94,  insertX, insertY, 0));

        // mValue + 1.2·mValue equals 2.2·mValue, so with the same numbers point 104 lands at −0.55
        // − 0.352 = −0.902.
        insertY =  (bean.faceOval.get(22).y + bean.faceOval.get(23).y)/2 +  mValue + 1.2f* mValue;
        list.add(new DynamicPoint(104,  insertX, insertY, 0));

        // Points 16 and 58 share the chin's x and lie 0.2 and 1.0 mValue past it: −0.632 and −0.76
        // from a chin y of −0.6.
        insertY =  bean.faceOval.get(18).y + 0.2f*mValue;
        list.add(new DynamicPoint(16,  bean.faceOval.get(18).x, insertY, 0));

        insertY =  bean.faceOval.get(18).y + mValue;
        list.add(new DynamicPoint(58,  bean.faceOval.get(18).x, insertY, 0));

        // leftTopX and rightTopX are the x values of the chin column and the point-94 column;
        // their difference sets the sideways shift of point 33.
        float leftTopX = bean.faceOval.get(18).x;

        float rightTopX = (bean.faceOval.get(22).x + bean.faceOval.get(23).x)/2;

        // Point 21 lies 0.2·mValue beyond the midpoint of oval 13 and 14.
        float leftBottomX = (bean.faceOval.get(13).x + bean.faceOval.get(14).x)/2;
        float leftBottomY = (bean.faceOval.get(13).y + bean.faceOval.get(14).y)/2 + 0.2f*mValue;
        list.add(new DynamicPoint(21,  leftBottomX , leftBottomY, 0));

        // Point 33 moves 20% of (leftTopX − rightTopX) sideways from point 21's x and 1.7·mValue
        // past the 13/14 midpoint; leftTopX 0.0, rightTopX 0.2 and leftBottomX −0.3 give x −0.34,
        // and mValue −0.16 gives a y offset of −0.272.
        float tmpX = leftBottomX + 0.2f * (leftTopX - rightTopX);
        float tmpY = (bean.faceOval.get(13).y + bean.faceOval.get(14).y)/2 + mValue + 0.7f * mValue;
        list.add(new DynamicPoint(33,  tmpX , tmpY, 0));

        return list;
    }

    /**
     * Maps 50, 70 and 90 to their asset names; 0 and every other value fall back to the 50 asset,
     * so the view always receives a non-null name.
     */
    private String effectFileName(int effectLevel) {
        String path = null;
        switch (effectLevel) {
            case 50:
                path = EFFECT_FILE_50;
                break;
            case 70:
                path = EFFECT_FILE_70;
                break;
            case 90:
                path = EFFECT_FILE_90;
                break;
            default:
                path = EFFECT_FILE_50;
                break;
        }
        return path;
    }
}
