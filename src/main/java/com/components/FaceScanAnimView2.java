/*
 * Draws a rounded-corner image view that overlays one of two animations on its picture: a grid
 * bitmap that sweeps down the view, and then a staged drawing of facial landmark points joined by
 * lines. startScanAnimation enters the sweep state and drives scanOffsetY from a repeating
 * ValueAnimator. Any setFaceData overload replaces the sweep: it builds thirteen point groups from
 * the given face data, creates one empty Path per group and enters the face state. In that state
 * each frame turns the uptime clock into a 0-to-1 progress over two seconds, draws as many groups
 * as that progress allows, traces their paths on first draw and reports through FaceScanListener.
 * resetState goes back to drawing only the image, and attach and detach pause and resume a running
 * sweep.
 */
package com.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.BeautyContestFaceBean;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceContour;
import com.ixrotec.scanning.bean.face.FaceDetectBean;
import com.ixrotec.scanning.bean.face.FacePoint;

import defaultpackage.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描动画
 *
 */
public class FaceScanAnimView2 extends AppCompatImageView {

    public static final String TAG = "FaceScanAnimView2";
    /**
     * Radius for all four corners of the clip, converted from dp to pixels once when the class
     * loads.
     */
    private static final float CORNER_RADIUS = DensityUtil.dpToPx(17f);
    /**
     * Drawing state read in onDraw: NONE draws only the image, SCAN adds the sweeping grid bitmap,
     * and FACE adds the landmark points and lines.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SCAN = 1;
    private static final int STATE_FACE = 2;
    /**
     * Two seconds is the length of the face drawing in getFaceProgress, while one sweep of the
     * scan bitmap takes half of it, 1000 ms.
     */
    private static final int SCAN_DURATION_MS = 2 * 1000;
    private int state = STATE_NONE;
    private ValueAnimator scanAnimator;
    /**
     * Top edge of the scan bitmap in view pixels, written by the animator and read by
     * drawScanLine; it runs from minus the bitmap height up to the view height.
     */
    private int scanOffsetY;
    /**
     * Rounded rectangle covering the whole view, rebuilt on each size change and applied as the
     * clip in draw.
     */
    private Path clipPath;
    /**
     * Eight values because Path.addRoundRect takes an x and a y radius for each of the four
     * corners, all equal here.
     */
    private float[] cornerRadii = new float[]{CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS,
            CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS};
    private int viewWidth;
    private int viewHeight;
    /**
     * Grid bitmap made on the first animator update and cached from then on, so later size changes
     * keep the size it was first made with.
     */
    private Bitmap scanBitmap;

    /**
     * Scale applied to the canvas before the landmark points are drawn; zero, the default, means
     * no scaling.
     */
    private float scaleRatio;
    private int fillColor;
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Point radius and line width are in view pixels, but because they are drawn after
     * canvas.scale they are multiplied by scaleRatio on screen; a 6 px radius at ratio 0.5 shows
     * as 3 px.
     */
    private float pointRadius;
    private int strokeColor;
    private float strokeWidth;
    /**
     * Uptime in ms at which the current face drawing began; zero means not started, and
     * getFaceProgress sets it on the first face frame.
     */
    private long startTime;
    /**
     * Landmark groups in stage order; group i is shown once progress reaches i divided by the
     * group count, and its points are joined in list order.
     */
    private List<List<Point>> facePointGroups;
    /**
     * One Path per group at the same index, left empty until that group is first drawn and then
     * reused on every later frame.
     */
    private List<Path> linePaths;
    private FaceScanListener listener;
    /**
     * Set once onScanComplete has been sent for the current face data, so the callback fires once
     * even though frames keep coming.
     */
    private boolean animationDone;
    /**
     * Whether the sweep was running when the view was detached, so onAttachedToWindow can restart
     * it.
     */
    private boolean scanResumeOnAttach;
    /**
     * Subtracted from every landmark y before drawing, in unscaled point units because it is
     * applied before the canvas scale.
     */
    private int yOffset;
    private boolean canDrawFaceKeyPoint = true;

    /**
     * Sets yOffset; a group's path keeps the offset that was in force when the path was first
     * traced, while its circles use the current value on each frame.
     */
    public void setmYOffsetDis(int h) {
        this.yOffset = h;
    }

    /**
     * When false, the face state still times progress and sends the listener callbacks, but no
     * points or lines are drawn.
     */
    public void setmCanDrawFaceKeyPoint(boolean isDrawFaceKeyPoint) {
        this.canDrawFaceKeyPoint = isDrawFaceKeyPoint;
    }

    public FaceScanAnimView2(Context context) {
        this(context, null);
    }

    public FaceScanAnimView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the paints and scale type are set up once for each instance.
     */
    public FaceScanAnimView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new path each time, so the clip always matches the current size; w and h also size the
        // scan bitmap, but only when it is first made.
        clipPath = new Path();
        RectF rect = new RectF(0, 0, w, h);
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);

        this.viewHeight = h;
        this.viewWidth = w;
    }

    /**
     * 创建缓存图片
     */
    private Bitmap createScanBitmap(int viewWidth, int viewHeight) {
        // The resource is decoded on every call; the caller keeps only the scaled bitmap returned
        // below.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_grid);
        //宽度全屏
        float widthScale = viewWidth * 1.0f / bitmap.getWidth();
        // The grid is scaled to the full view width and to one sixth of the view height: the
        // source height times heightScale is viewHeight / 6, so a 1200 px tall view gives a 200 px
        // band.
        float heightScale = viewHeight * 1.0f / (bitmap.getHeight() * 6f);
        Matrix matrix = new Matrix();
        matrix.setScale(widthScale, heightScale);
        // Filtering is on so the stretched grid is smoothed rather than blocky.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void draw(Canvas canvas) {
        // The draw filter turns on anti-aliasing and bitmap filtering for everything drawn on this
        // canvas, and the clip after it limits the image and both overlays to the rounded
        // rectangle.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipPath(clipPath);
        // super.draw calls onDraw, so the overlays are drawn inside the same clip.
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the overlays sit on top of it.
        super.onDraw(canvas);
        if (state == STATE_SCAN) {
            drawScanLine(canvas);
        } else if (state == STATE_FACE) {
            drawFaceKeyPoints(canvas);
        }
    }

    /**
     * 开始扫描
     */
    public void startScanAnimation() {
        // Posted to the view's message queue, so the state change and the animator start both
        // happen on the UI thread in a later pass of the message loop.
        post(new Runnable() {
            @Override
            public void run() {
                state = STATE_SCAN;
                // A repeated call cancels the earlier animator before replacing it, so only one
                // animator writes scanOffsetY.
                if (scanAnimator != null) {
                    scanAnimator.cancel();
                }
                // The values 0 and 1 are not used; only the animated fraction of each 1000 ms
                // repeat is read in the listener.
                scanAnimator = ValueAnimator.ofInt(0, 1);
                scanAnimator.setDuration(SCAN_DURATION_MS / 2);
                scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Built here rather than in onSizeChanged, so the first update after
                        // sizing makes it from the current view size.
                        if (scanBitmap == null) {
                            //初始化扫描bitmap
                            scanBitmap = createScanBitmap(viewWidth, viewHeight);
                        }
                        int scanBitmapHeight = scanBitmap.getHeight();
                        // Maps the fraction onto top edges from -H to viewHeight, so the band
                        // enters above the top and leaves below the bottom; with viewHeight 1200
                        // and H 200, a fraction of 0.5 gives -200 + 0.5 * 1400 = 500.
                        scanOffsetY = (int) (-scanBitmapHeight + animation.getAnimatedFraction() * (viewHeight + scanBitmapHeight));
                        // Each update redraws, and onDraw paints the band at the new offset while
                        // the state is SCAN.
                        invalidate();
                    }
                });
                scanAnimator.start();
            }
        });
    }

    /**
     * Face-drawing callbacks: onScanStart on its first frame, onFaceProgress for each frame whose
     * progress is strictly between 0 and 1, and onScanComplete once when progress reaches 1, all
     * called from drawing.
     */
    public interface FaceScanListener {
        void onScanStart();

        void onScanComplete();

        void onFaceProgress(float progress);
    }

    /**
     * Draws the cached grid at the current offset with the white fill paint; it needs the animator
     * to have run at least once so that scanBitmap is set.
     */
    private void drawScanLine(Canvas canvas) {
        canvas.drawBitmap(scanBitmap, 0, scanOffsetY, fillPaint);
    }

    /**
     * Draws the landmark groups for the current progress and requests another frame at the end, so
     * it runs on every frame for as long as the state stays FACE.
     */
    private void drawFaceKeyPoints(Canvas canvas) {
        if (facePointGroups == null) {
            return;
        }
        // Saving here and restoring below keeps the scale from carrying over into later drawing on
        // this canvas.
        int saved = canvas.save();
        if (scaleRatio != 0) {
            canvas.scale(scaleRatio, scaleRatio);
        }
        // The first call after switchToFaceState records the start time, so progress counts from
        // this frame.
        float progress = getFaceProgress();
        // 通知动画进度
        if (listener != null && progress != 1f && progress != 0f) {
            listener.onFaceProgress(progress);
        }
        if (canDrawFaceKeyPoint) {
            for (int i = 0; i < facePointGroups.size(); i++) {
                // 分阶段画
                if (progress < i / (float) facePointGroups.size()) {
                    break;
                }
                Path path = linePaths.get(i);
                // An empty path means this group has not been traced yet; it is traced once and
                // kept, so later frames only redraw it.
                boolean isClean = path.isEmpty();
                for (int j = 0; j < facePointGroups.get(i).size(); j++) {
                    Point point = facePointGroups.get(i).get(j);
                    // 画点
                    int pointX = point.x;
                    int pointY = point.y;
                    // The offset is taken off in point units, before the canvas scale applies.
                    pointY = pointY - yOffset;
                    if (isClean) {
                        // 连线
                        if (j == 0) {
                            // The first point starts the subpath and each later point adds a
                            // straight segment, giving an open line through the group in list
                            // order.
                            path.moveTo(pointX, pointY);
                        } else {
                            path.lineTo(pointX, pointY);
                        }
                    }
                    // Every point gets a filled circle on every frame, whether or not its path was
                    // just traced.
                    canvas.drawCircle(pointX, pointY, pointRadius, fillPaint);
                }
                // The path is stroked in half-transparent white at the 1 dp width, scaled like
                // everything else here.
                canvas.drawPath(path, strokePaint);
            }
        }
        canvas.restoreToCount(saved);
        //  动画完毕
        if (progress == 1f && !animationDone) {
            animationDone = true;
            // 通知动画完毕
            if (listener != null) {
                listener.onScanComplete();
            }
        }
        // Requesting the next frame here is what keeps progress moving, since no animator drives
        // the face drawing.
        invalidate();
    }

    private void initPaints() {
        // CENTER draws the image at its own size, centred in the view and not scaled.
        setScaleType(ImageView.ScaleType.CENTER);
        // 初始化画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Points are solid white; the stroke paint below uses the same white at alpha 128 of 255,
        // about half transparent.
        fillColor = Color.parseColor("#ffffff");
        // A 2 dp point radius and a 1 dp line width, before the scaleRatio applied at draw time.
        pointRadius = DensityUtil.dpToPx(2f);
        strokeWidth = DensityUtil.dpToPx(1f);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeColor = Color.parseColor("#ffffff");
        strokePaint.setColor(strokeColor);
        //透明度
        strokePaint.setAlpha(128);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Cancels only a running animator and leaves the state as it is, so in the SCAN state onDraw
     * keeps showing the band at its last offset.
     */
    public void stopScanAnimation() {
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if the sweep was running at detach and nothing has moved the view out of
        // SCAN since; start begins a fresh sweep from fraction 0.
        if (scanResumeOnAttach && state == STATE_SCAN && scanAnimator != null) {
            scanAnimator.start();
        }
        // Cleared so a later attach does not act on a stale flag.
        scanResumeOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopScanAnimation, because the cancel there makes isRunning return false.
        scanResumeOnAttach = scanAnimator != null && scanAnimator.isRunning();
        stopScanAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Takes effect on the next face frame; zero turns scaling off.
     */
    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void setAnimationListener(FaceScanListener listener) {
        this.listener = listener;
    }

    /**
     * Every overload follows the same order: reuse or create the group list, fill 13 groups, make
     * one empty Path per group, then switch state and redraw; the paths are made after the groups
     * so their count matches the stage loop.
     */
    public void setFaceData(FaceDetectBean faceDetectBean) {
        if (facePointGroups == null) {
            facePointGroups = new ArrayList<>();
        } else {
            // The same list is cleared and refilled, and createPaths below replaces the old paths,
            // so the new points are traced afresh.
            facePointGroups.clear();
        }
        addFacePoints(faceDetectBean);
        // size 为连接的组个数
        createPaths(facePointGroups.size());
        // Restarts the two-second drawing from zero for the new data.
        switchToFaceState();
        invalidate();
    }

    public void setFaceData(BeautyContestFaceBean beautyContestFaceBean) {
        if (facePointGroups == null) {
            facePointGroups = new ArrayList<>();
        } else {
            facePointGroups.clear();
        }
        addFacePoints(beautyContestFaceBean);
        // size 为连接的组个数
        createPaths(facePointGroups.size());
        switchToFaceState();
        invalidate();
    }

    public void setFaceData(CommonFaceBean commonFaceBean) {
        if (facePointGroups == null) {
            facePointGroups = new ArrayList<>();
        } else {
            facePointGroups.clear();
        }
        addFacePoints(commonFaceBean);
        // size 为连接的组个数
        createPaths(facePointGroups.size());
        switchToFaceState();
        invalidate();
    }

    /**
     * Uses the bean's FaceContour and so draws the same 13 groups as the FaceContour overload.
     */
    public void setFaceData(AgeCameraFaceBean bean) {
        if (facePointGroups == null) {
            facePointGroups = new ArrayList<>();
        } else {
            facePointGroups.clear();
        }
        addFacePoints(bean.getFaceContour());
        // size 为连接的组个数
        createPaths(facePointGroups.size());
        switchToFaceState();
        invalidate();
    }

    public void setFaceData(FaceContour faceContour) {
        if (facePointGroups == null) {
            facePointGroups = new ArrayList<>();
        } else {
            facePointGroups.clear();
        }
        addFacePoints(faceContour);
        // size 为连接的组个数
        createPaths(facePointGroups.size());
        switchToFaceState();
        invalidate();
    }

    private void switchToFaceState() {
        // Zeroing startTime makes the next getFaceProgress start again from 0 and send onScanStart
        // again; animationDone is cleared so onScanComplete can fire for the new data.
        startTime = 0;
        animationDone = false;
        // The sweep is cancelled only if it is running; once the state is FACE, onDraw no longer
        // paints the band.
        if (state == STATE_SCAN) {
            if (scanAnimator != null && scanAnimator.isRunning()) {
                scanAnimator.cancel();
            }
        }
        state = STATE_FACE;
    }

    /**
     * 重置
     */
    public void resetState() {
        // Hides both overlays and cancels a running scan animator. The face data is kept.
        stopScanAnimation();
        // In NONE, onDraw draws only the image, which also ends the face loop, since
        // drawFaceKeyPoints is what keeps requesting frames.
        state = STATE_NONE;
        invalidate();
    }

    /**
     * Always builds a new list, so paths traced for earlier data are never reused; with a pathSize
     * of 0 the list stays empty.
     */
    private void createPaths(int pathSize) {
        linePaths = new ArrayList<>();
        for (int i = 0; i < pathSize; i++) {
            linePaths.add(new Path());
        }
    }

    /**
     * 计算出了播放的进度
     */
    private float getFaceProgress() {
        // Zero marks a fresh drawing: this records the start and sends onScanStart once per
        // setFaceData.
        if (startTime == 0) {
            startTime = SystemClock.uptimeMillis();
            // 通知动画开始
            if (listener != null) {
                listener.onScanStart();
            }
        }
        // Elapsed time over 2000 ms; 500 ms gives 0.25 and 2500 ms gives 1.25, which the next line
        // clamps to 1.
        float progress = (SystemClock.uptimeMillis() - startTime) / (float) SCAN_DURATION_MS;
        progress = Math.min(progress, 1);
        // After both clamps the value lies in 0 to 1, so the completion test can compare it with
        // exactly 1.
        progress = Math.max(0, progress);
        return progress;
    }

    /**
     * Adds the 13 groups in stage order; the overloads for the other data types add groups of the
     * same names in the same order, so the stages line up across sources.
     */
    private void addFacePoints(FaceDetectBean faceDetectBean) {
        facePointGroups.add(getEyeBrowPoints(faceDetectBean));
        facePointGroups.add(getEyeCheekPoints(faceDetectBean));
        facePointGroups.add(getMouthCornerPoints(faceDetectBean));
        facePointGroups.add(getMouthOutlinePoints(faceDetectBean));
        facePointGroups.add(getRightEyeMouthPoints(faceDetectBean));
        facePointGroups.add(getLeftEyeMouthPoints(faceDetectBean));
        facePointGroups.add(getRightBrowEyePoints(faceDetectBean));
        facePointGroups.add(getLeftEyeBrowPoints(faceDetectBean));
        facePointGroups.add(getNoseEyePoints(faceDetectBean));
        facePointGroups.add(getNoseCheekPoints(faceDetectBean));
        facePointGroups.add(getNoseEyesPoints(faceDetectBean));
        facePointGroups.add(getRightCheekEyePoints(faceDetectBean));
        facePointGroups.add(getLeftCheekEyePoints(faceDetectBean));
    }

    /**
     * Same groups and order as the FaceDetectBean overload, read through this bean's point-list
     * getters.
     */
    private void addFacePoints(BeautyContestFaceBean beautyContestFaceBean) {
        facePointGroups.add(getEyeBrowPoints(beautyContestFaceBean));
        facePointGroups.add(getEyeCheekPoints(beautyContestFaceBean));
        facePointGroups.add(getMouthCornerPoints(beautyContestFaceBean));
        facePointGroups.add(getMouthOutlinePoints(beautyContestFaceBean));
        facePointGroups.add(getRightEyeMouthPoints(beautyContestFaceBean));
        facePointGroups.add(getLeftEyeMouthPoints(beautyContestFaceBean));
        facePointGroups.add(getRightBrowEyePoints(beautyContestFaceBean));
        facePointGroups.add(getLeftEyeBrowPoints(beautyContestFaceBean));
        facePointGroups.add(getNoseEyePoints(beautyContestFaceBean));
        facePointGroups.add(getNoseCheekPoints(beautyContestFaceBean));
        facePointGroups.add(getNoseEyesPoints(beautyContestFaceBean));
        facePointGroups.add(getRightCheekEyePoints(beautyContestFaceBean));
        facePointGroups.add(getLeftCheekEyePoints(beautyContestFaceBean));
    }

    /**
     * Same groups and order; FaceContour supplies the mouth corners, lower and upper lip and nose
     * tip as single named points rather than list entries.
     */
    private void addFacePoints(FaceContour faceContour) {
        facePointGroups.add(getEyeBrowPoints(faceContour));
        facePointGroups.add(getEyeCheekPoints(faceContour));
        facePointGroups.add(getMouthCornerPoints(faceContour));
        facePointGroups.add(getMouthOutlinePoints(faceContour));
        facePointGroups.add(getRightEyeMouthPoints(faceContour));
        facePointGroups.add(getLeftEyeMouthPoints(faceContour));
        facePointGroups.add(getRightBrowEyePoints(faceContour));
        facePointGroups.add(getLeftEyeBrowPoints(faceContour));
        facePointGroups.add(getNoseEyePoints(faceContour));
        facePointGroups.add(getNoseCheekPoints(faceContour));
        facePointGroups.add(getNoseEyesPoints(faceContour));
        facePointGroups.add(getRightCheekEyePoints(faceContour));
        facePointGroups.add(getLeftCheekEyePoints(faceContour));
    }

    /**
     * Same groups and order; every point passes through toPoint because CommonFaceBean holds
     * FacePoint values.
     */
    private void addFacePoints(CommonFaceBean commonFaceBean) {
        facePointGroups.add(getEyeBrowPoints(commonFaceBean));
        facePointGroups.add(getEyeCheekPoints(commonFaceBean));
        facePointGroups.add(getMouthCornerPoints(commonFaceBean));
        facePointGroups.add(getMouthOutlinePoints(commonFaceBean));
        facePointGroups.add(getRightEyeMouthPoints(commonFaceBean));
        facePointGroups.add(getLeftEyeMouthPoints(commonFaceBean));
        facePointGroups.add(getRightBrowEyePoints(commonFaceBean));
        facePointGroups.add(getLeftEyeBrowPoints(commonFaceBean));
        facePointGroups.add(getNoseEyePoints(commonFaceBean));
        facePointGroups.add(getNoseCheekPoints(commonFaceBean));
        facePointGroups.add(getNoseEyesPoints(commonFaceBean));
        facePointGroups.add(getRightCheekEyePoints(commonFaceBean));
        facePointGroups.add(getLeftCheekEyePoints(commonFaceBean));
    }

    /**
     * Each group getter returns the points of one line in the order they are joined; each index
     * read must exist in its source list, or get throws IndexOutOfBoundsException.
     */
    private List<Point> getEyeBrowPoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getLeftEye().get(0));
        points.add(faceDetectBean.getLeftEyebrow().get(0));
        points.add(faceDetectBean.getRightEyebrow().get(0));
        points.add(faceDetectBean.getRightEye().get(0));
        return points;
    }

    private List<Point> getEyeBrowPoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getLeftEyePts().get(0));
        points.add(beautyContestFaceBean.getLeftEyebrowPts().get(0));
        points.add(beautyContestFaceBean.getRightEyebrowPts().get(0));
        points.add(beautyContestFaceBean.getRightEyePts().get(0));
        return points;
    }

    /**
     * For CommonFaceBean the right eye is read at index 8, so rightEye needs at least nine
     * entries.
     */
    private List<Point> getEyeBrowPoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.leftEye.get(0)));
        points.add(toPoint(commonFaceBean.leftEyeBrowBottom.get(0)));
        points.add(toPoint(commonFaceBean.rightEyeBrowBottom.get(0)));
        points.add(toPoint(commonFaceBean.rightEye.get(8)));
        return points;
    }

    /**
     * rightEyebrowContour and rightEyeContour are read at index 4, so each needs at least five
     * entries.
     */
    private List<Point> getEyeBrowPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.leftEyeContour.get(0));
        points.add(faceContour.leftEyebrowContour.get(0));
        points.add(faceContour.rightEyebrowContour.get(4));
        points.add(faceContour.rightEyeContour.get(4));
        return points;
    }

    /**
     * Joins the left eye, two face profile points and the right eye; reading index 16 needs a
     * profile list of at least 17 points.
     */
    private List<Point> getEyeCheekPoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getLeftEye().get(0));
        points.add(faceDetectBean.getFaceProfile().get(4));
        points.add(faceDetectBean.getFaceProfile().get(16));
        points.add(faceDetectBean.getRightEye().get(0));
        return points;
    }

    private List<Point> getEyeCheekPoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getLeftEyePts().get(0));
        points.add(beautyContestFaceBean.getFaceProfilePts().get(4));
        points.add(beautyContestFaceBean.getFaceProfilePts().get(16));
        points.add(beautyContestFaceBean.getRightEyePts().get(0));
        return points;
    }

    /**
     * faceOval indices 26 and 10 take the places that profile indices 4 and 16 hold for the other
     * sources, so faceOval needs at least 27 points.
     */
    private List<Point> getEyeCheekPoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.leftEye.get(0)));
        points.add(toPoint(commonFaceBean.faceOval.get(26)));
        points.add(toPoint(commonFaceBean.faceOval.get(10)));
        points.add(toPoint(commonFaceBean.rightEye.get(8)));
        return points;
    }

    /**
     * Index 5 is read from both side contours, so each needs at least six entries.
     */
    private List<Point> getEyeCheekPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.leftEyeContour.get(0));
        points.add(faceContour.leftFaceContour.get(5));
        points.add(faceContour.rightFaceContour.get(5));
        points.add(faceContour.rightEyeContour.get(4));
        return points;
    }

    /**
     * Five points traced as one chain: a profile point, three mouth points, then the other profile
     * point.
     */
    private List<Point> getMouthCornerPoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getFaceProfile().get(4));
        points.add(faceDetectBean.getMouth().get(0));
        points.add(faceDetectBean.getMouth().get(3));
        points.add(faceDetectBean.getMouth().get(6));
        points.add(faceDetectBean.getFaceProfile().get(16));
        return points;
    }

    private List<Point> getMouthCornerPoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getFaceProfilePts().get(4));
        points.add(beautyContestFaceBean.getMouthPts().get(0));
        points.add(beautyContestFaceBean.getMouthPts().get(3));
        points.add(beautyContestFaceBean.getMouthPts().get(6));
        points.add(beautyContestFaceBean.getFaceProfilePts().get(16));
        return points;
    }

    /**
     * upperLipTop 0 and 10 and lowLipBottom 4 fill the three mouth slots, so upperLipTop needs at
     * least eleven entries.
     */
    private List<Point> getMouthCornerPoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.faceOval.get(26)));
        points.add(toPoint(commonFaceBean.upperLipTop.get(0)));
        points.add(toPoint(commonFaceBean.lowLipBottom.get(4)));
        points.add(toPoint(commonFaceBean.upperLipTop.get(10)));
        points.add(toPoint(commonFaceBean.faceOval.get(10)));
        return points;
    }

    /**
     * The three mouth slots use single named points, so only the two face contours are read by
     * index.
     */
    private List<Point> getMouthCornerPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.leftFaceContour.get(5));
        points.add(faceContour.mouthLeft);
        points.add(faceContour.mouthLowLipBottom);
        points.add(faceContour.mouthRight);
        points.add(faceContour.rightFaceContour.get(5));
        return points;
    }

    /**
     * Three points joined as a two-segment open line; reading index 9 needs a mouth list of at
     * least ten entries.
     */
    private List<Point> getMouthOutlinePoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getMouth().get(0));
        points.add(faceDetectBean.getMouth().get(9));
        points.add(faceDetectBean.getMouth().get(6));
        return points;
    }

    private List<Point> getMouthOutlinePoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getMouthPts().get(0));
        points.add(beautyContestFaceBean.getMouthPts().get(9));
        points.add(beautyContestFaceBean.getMouthPts().get(6));
        return points;
    }

    private List<Point> getMouthOutlinePoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.upperLipTop.get(0)));
        points.add(toPoint(commonFaceBean.upperLipBottom.get(4)));
        points.add(toPoint(commonFaceBean.upperLipTop.get(10)));
        return points;
    }

    private List<Point> getMouthOutlinePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.mouthLeft);
        points.add(faceContour.mouthUpLipTop);
        points.add(faceContour.mouthRight);
        return points;
    }

    /**
     * A two-point group draws a single segment between its points.
     */
    private List<Point> getRightEyeMouthPoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getRightEye().get(4));
        points.add(faceDetectBean.getMouth().get(6));
        return points;
    }

    private List<Point> getRightEyeMouthPoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getRightEyePts().get(4));
        points.add(beautyContestFaceBean.getMouthPts().get(6));
        return points;
    }

    /**
     * rightEye is read at index 0 here, not at the index 8 used in getEyeBrowPoints.
     */
    private List<Point> getRightEyeMouthPoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.rightEye.get(0)));
        points.add(toPoint(commonFaceBean.upperLipTop.get(10)));
        return points;
    }

    private List<Point> getRightEyeMouthPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.rightEyeContour.get(0));
        points.add(faceContour.mouthRight);
        return points;
    }

    private List<Point> getLeftEyeMouthPoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getMouth().get(0));
        points.add(faceDetectBean.getLeftEye().get(4));
        return points;
    }

    private List<Point> getLeftEyeMouthPoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getMouthPts().get(0));
        points.add(beautyContestFaceBean.getLeftEyePts().get(4));
        return points;
    }

    private List<Point> getLeftEyeMouthPoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.upperLipTop.get(0)));
        points.add(toPoint(commonFaceBean.leftEye.get(8)));
        return points;
    }

    private List<Point> getLeftEyeMouthPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.mouthLeft);
        points.add(faceContour.leftEyeContour.get(4));
        return points;
    }

    private List<Point> getRightBrowEyePoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getRightEyebrow().get(0));
        points.add(faceDetectBean.getRightEye().get(4));
        return points;
    }

    private List<Point> getRightBrowEyePoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getRightEyebrowPts().get(0));
        points.add(beautyContestFaceBean.getRightEyePts().get(4));
        return points;
    }

    private List<Point> getRightBrowEyePoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.rightEyeBrowBottom.get(0)));
        points.add(toPoint(commonFaceBean.rightEye.get(0)));
        return points;
    }

    private List<Point> getRightBrowEyePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.rightEyebrowContour.get(4));
        points.add(faceContour.rightEyeContour.get(0));
        return points;
    }

    private List<Point> getLeftEyeBrowPoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getLeftEye().get(4));
        points.add(faceDetectBean.getLeftEyebrow().get(0));
        return points;
    }

    private List<Point> getLeftEyeBrowPoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getLeftEyePts().get(4));
        points.add(beautyContestFaceBean.getLeftEyebrowPts().get(0));
        return points;
    }

    private List<Point> getLeftEyeBrowPoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.leftEye.get(8)));
        points.add(toPoint(commonFaceBean.leftEyeBrowBottom.get(0)));
        return points;
    }

    private List<Point> getLeftEyeBrowPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.leftEyeContour.get(4));
        points.add(faceContour.leftEyebrowContour.get(0));
        return points;
    }

    /**
     * Five points chained from the right eye through a nose point to the left eye; the nose point
     * is index 1 of the nose list.
     */
    private List<Point> getNoseEyePoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getRightEye().get(0));
        points.add(faceDetectBean.getRightEye().get(4));
        points.add(faceDetectBean.getNose().get(1));
        points.add(faceDetectBean.getLeftEye().get(4));
        points.add(faceDetectBean.getLeftEye().get(0));
        return points;
    }

    private List<Point> getNoseEyePoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getRightEyePts().get(0));
        points.add(beautyContestFaceBean.getRightEyePts().get(4));
        points.add(beautyContestFaceBean.getNosePts().get(1));
        points.add(beautyContestFaceBean.getLeftEyePts().get(4));
        points.add(beautyContestFaceBean.getLeftEyePts().get(0));
        return points;
    }

    /**
     * noseBridge index 0 fills the nose slot here, while the cheek and both-eyes groups use index
     * 1.
     */
    private List<Point> getNoseEyePoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.rightEye.get(8)));
        points.add(toPoint(commonFaceBean.rightEye.get(0)));
        points.add(toPoint(commonFaceBean.noseBridge.get(0)));
        points.add(toPoint(commonFaceBean.leftEye.get(8)));
        points.add(toPoint(commonFaceBean.leftEye.get(0)));
        return points;
    }

    private List<Point> getNoseEyePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.rightEyeContour.get(4));
        points.add(faceContour.rightEyeContour.get(0));
        points.add(faceContour.noseBridgeContour.get(0));
        points.add(faceContour.leftEyeContour.get(4));
        points.add(faceContour.leftEyeContour.get(0));
        return points;
    }

    /**
     * The nose point at index 0 is joined to both profile points, starting from index 16.
     */
    private List<Point> getNoseCheekPoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getFaceProfile().get(16));
        points.add(faceDetectBean.getNose().get(0));
        points.add(faceDetectBean.getFaceProfile().get(4));
        return points;
    }

    private List<Point> getNoseCheekPoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getFaceProfilePts().get(16));
        points.add(beautyContestFaceBean.getNosePts().get(0));
        points.add(beautyContestFaceBean.getFaceProfilePts().get(4));
        return points;
    }

    private List<Point> getNoseCheekPoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.faceOval.get(10)));
        points.add(toPoint(commonFaceBean.noseBridge.get(1)));
        points.add(toPoint(commonFaceBean.faceOval.get(26)));
        return points;
    }

    /**
     * noseTip is a single named point, also used by getNoseEyesPoints.
     */
    private List<Point> getNoseCheekPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.rightFaceContour.get(5));
        points.add(faceContour.noseTip);
        points.add(faceContour.leftFaceContour.get(5));
        return points;
    }

    /**
     * The left and right eye points meet at nose index 0, forming a V through the nose.
     */
    private List<Point> getNoseEyesPoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getLeftEye().get(4));
        points.add(faceDetectBean.getNose().get(0));
        points.add(faceDetectBean.getRightEye().get(4));
        return points;
    }

    private List<Point> getNoseEyesPoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getLeftEyePts().get(4));
        points.add(beautyContestFaceBean.getNosePts().get(0));
        points.add(beautyContestFaceBean.getRightEyePts().get(4));
        return points;
    }

    private List<Point> getNoseEyesPoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.leftEye.get(8)));
        points.add(toPoint(commonFaceBean.noseBridge.get(1)));
        points.add(toPoint(commonFaceBean.rightEye.get(0)));
        return points;
    }

    private List<Point> getNoseEyesPoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.leftEyeContour.get(4));
        points.add(faceContour.noseTip);
        points.add(faceContour.rightEyeContour.get(0));
        return points;
    }

    /**
     * Joins profile index 16 to the right eye point at index 4.
     */
    private List<Point> getRightCheekEyePoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getFaceProfile().get(16));
        points.add(faceDetectBean.getRightEye().get(4));
        return points;
    }

    private List<Point> getRightCheekEyePoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getFaceProfilePts().get(16));
        points.add(beautyContestFaceBean.getRightEyePts().get(4));
        return points;
    }

    private List<Point> getRightCheekEyePoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.faceOval.get(10)));
        points.add(toPoint(commonFaceBean.rightEye.get(0)));
        return points;
    }

    private List<Point> getRightCheekEyePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.rightFaceContour.get(5));
        points.add(faceContour.rightEyeContour.get(0));
        return points;
    }

    /**
     * Joins the left eye point at index 4 to profile index 4.
     */
    private List<Point> getLeftCheekEyePoints(FaceDetectBean faceDetectBean) {
        List<Point> points = new ArrayList<>();
        points.add(faceDetectBean.getLeftEye().get(4));
        points.add(faceDetectBean.getFaceProfile().get(4));
        return points;
    }

    private List<Point> getLeftCheekEyePoints(BeautyContestFaceBean beautyContestFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(beautyContestFaceBean.getLeftEyePts().get(4));
        points.add(beautyContestFaceBean.getFaceProfilePts().get(4));
        return points;
    }

    private List<Point> getLeftCheekEyePoints(CommonFaceBean commonFaceBean) {
        List<Point> points = new ArrayList<>();
        points.add(toPoint(commonFaceBean.leftEye.get(8)));
        points.add(toPoint(commonFaceBean.faceOval.get(26)));
        return points;
    }

    private List<Point> getLeftCheekEyePoints(FaceContour faceContour) {
        List<Point> points = new ArrayList<>();
        points.add(faceContour.leftEyeContour.get(4));
        points.add(faceContour.leftFaceContour.get(5));
        return points;
    }


    /**
     * Makes a new Point from a FacePoint; if the coordinates carry fractions, the int casts drop
     * them toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
     */
    private Point toPoint(FacePoint facePoint) {
        return new Point((int) facePoint.x, (int) facePoint.y);
    }
}
