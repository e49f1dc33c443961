/*
 * Draws a circle-clipped image that first plays a looping scan-bar animation and then, once face
 * landmark data arrives, animates a wireframe of dots and connecting lines over it.
 * startScanAnimation posts a repeating ValueAnimator that moves a scaled grid bitmap from above
 * the top edge to below the bottom edge, and onDraw chooses what to overlay from the mode field.
 * Each setFaceData overload fills keyPointGroups with thirteen point groups through
 * collectKeyPoints, creates one empty Path per group, cancels the scan animator and switches to
 * face mode. drawKeyPoints then times itself from its first call, reveals the groups over two
 * seconds and reports start, progress and end through AnimationListener.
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
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrotec.scanning.R;
import com.zentetec.common.ui.widget.image.RoundImageView;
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
 * 人脸检测扫描动画
 */
public class FaceScanAnimView extends RoundImageView {


    /**
     * Sets the amount subtracted from every key point's y before drawing. Line paths are built
     * only on a group's first draw, so a later change moves the dots at once but moves the lines
     * only after the next setFaceData.
     */
    public void setmYOffsetDis(int y) {
        mYOffsetDis = y;
    }

    public static final String TAG = "FaceScanAnimView";

    /**
     * The three drawing modes: plain image, scan bar over the image, or key-point wireframe over
     * the image.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_SCAN = 1;
    private static final int MODE_FACE = 2;

    /**
     * Read by onDraw on every frame; the posted scan runnable, resetForFaceMode and clearMode
     * change it.
     */
    private int mode = MODE_NONE;

    /**
     * Exists only once scan mode starts; it repeats forever, so it runs until stopScanAnimation or
     * resetForFaceMode cancels it.
     */
    private ValueAnimator animator;
    /**
     * Set by onSizeChanged and stay zero until the first layout; the first scan frame uses them to
     * size scanBitmap.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Built lazily on the first scan frame and then reused, so a later size change does not
     * rescale it.
     */
    private Bitmap scanBitmap;
    /** 矩形扫描线Y坐标 */
    private int scanY;
    /** 圆形绘图Path */
    private Path clipPath2;

    /**
     * Uniform canvas scale applied to the key points; zero, the default, means they are drawn
     * unscaled.
     */
    private float scaleRatio;

    /**
     * Each inner list is one polyline drawn in list order; index i pairs with linePaths index i.
     */
    private List<List<Point>> keyPointGroups;//特征点列表
    private Paint fillPaint;
    private int fillColor;
    private Paint strokePaint;
    private int strokeColor;
    private float strokeWidth;
    private float pointRadius;

    /**
     * Subtracted from point y values in drawKeyPoints; starts at zero, meaning no shift.
     */
    private int mYOffsetDis = 0 ;
    

    /**
     * Progress reaches 1 after this many milliseconds of uptime from the first key-point draw.
     */
    private static final int FACE_PROGRESS_DURATION_MS = 2000;
    /**
     * Zero means the face timer has not started; getFaceProgress fills it on its first call after
     * each resetForFaceMode.
     */
    private long startTime;
    /**
     * One cached Path per key-point group, filled on that group's first reveal and replaced by
     * every setFaceData.
     */
    private List<Path> linePaths;
    /**
     * Guards onAnimationEnd2 so it fires once per face-data run, although drawing keeps repeating.
     */
    private boolean finished;
    private AnimationListener animationListener;

    /**
     * All three callbacks are made from drawKeyPoints during drawing: start when the timer starts,
     * progress only for values strictly between 0 and 1, and end once when progress reaches 1.
     */
    public interface AnimationListener {
        void onAnimationStart2();

        void onAnimationEnd2();

        void onAnimationProgress(float progress);
    }

    /**
     * When false, no dots or lines are drawn, but the timer, the redraw loop and every listener
     * callback still run.
     */
    private boolean canDrawKeyPoints = true;
    public void setmCanDrawFaceKeyPoint(boolean can) {
        canDrawKeyPoints = can;
    }

    /**
     * The shorter constructors chain to the three-argument one, so initPaints runs however the
     * view is built.
     */
    public FaceScanAnimView(Context context) {
        this(context, null);
    }

    public FaceScanAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceScanAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change: a circle centred in the view with a radius of half the
        // width. For a 300×400 view it is centred at (150, 200) with radius 150, so the top and
        // bottom bands fall outside it.
        clipPath2 = new Path();
        clipPath2.addCircle(w / 2, h / 2, w / 2, Path.Direction.CW);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * 创建扫描线Bitmap
     * @param w 控件宽度
     * @param h 控件高度
     * @return 缩放后的扫描线Bitmap
     */
    private Bitmap createScanBitmap(int w, int h) {
        // Scales the grid image to the full view width and to one sixth of the view height. For a
        // 600 px tall view and a 100 px tall source, sy = 600 / 600 = 1, giving a 100 px tall bar.
        Bitmap scanLine = BitmapFactory.decodeResource(getResources(), R.drawable.scan_grid);
        float sx = w * 1.0f / scanLine.getWidth();
        float sy = h * 1.0f / (scanLine.getHeight()*6.0f);

        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);

        // The filter flag smooths the scaled result; the matrix scale is the only transform
        // applied.
        Bitmap result = Bitmap.createBitmap(scanLine, 0, 0, scanLine.getWidth(), scanLine.getHeight(), matrix, true);
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        // Adding anti-alias and bitmap-filter flags and clipping before super.draw keeps the
        // background, the image and every overlay inside the circle and smooths its edge.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipPath(clipPath2);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is painted first so the scan bar or wireframe lies over it; in the plain-image
        // mode nothing is added.
        super.onDraw(canvas);
        if (mode == MODE_SCAN) {
            drawScanLine(canvas);
        } else if (mode == MODE_FACE) {
            drawKeyPoints(canvas);
        }
    }

    public void startScanAnimation() {
        // Posted so the mode switch and animator creation run on the UI thread after the current
        // message. ofInt(0, 1) serves only as a repeating one-second clock: the listener reads the
        // animated fraction, not the int value.
        post(new Runnable() {
            @Override
            public void run() {
                mode = MODE_SCAN;
                animator = ValueAnimator.ofInt(0, 1);
                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (scanBitmap == null) {
                            scanBitmap = createScanBitmap(viewWidth,viewHeight);
                        }
                        int bh = scanBitmap.getHeight();
                        // Moves the bar's top from just above the view to just below it. With a
                        // bar height of 100 and a view height of 600, fraction 0 gives -100,
                        // fraction 0.5 gives 250 and fraction 1 gives 600.
                        scanY = (int) (-bh + (viewHeight + bh) * animation.getAnimatedFraction());
                        invalidate();
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * 画扫描线
     * @param canvas
     */
    private void drawScanLine(Canvas canvas) {
        // The bitmap spans the full width, so it is drawn at x = 0; its vertical place comes from
        // the animator's scanY.
        canvas.drawBitmap(scanBitmap, 0, scanY, fillPaint);
    }

    /**
     * 画特征点
     * @param canvas
     */
    private void drawKeyPoints(Canvas canvas) {
        // With no face data set yet, nothing is drawn and the redraw loop below is not started.
        if (keyPointGroups == null) {
            return;
        }
        // Saving first lets restoreToCount undo the scale, so the calls after it draw in normal
        // view coordinates.
        int saveCount = canvas.save();
        if (scaleRatio != 0) {
            // Scales about the top-left corner, so point coordinates stay in their source space.
            // With a ratio of 0.5, a point at (400, 600) lands at (200, 300).
            canvas.scale(scaleRatio, scaleRatio);
        }

        // The first call starts the two-second timer and fires onAnimationStart2.
        float progress = getFaceProgress();
        // Progress 0 and 1 are not reported here; the final frame is reported through
        // onAnimationEnd2 below.
        if (animationListener != null && progress != 1.0f && progress != 0) {
            animationListener.onAnimationProgress(progress);
        }
        if (canDrawKeyPoints) {
            for (int i = 0; i < keyPointGroups.size(); i++) {
                // Group i is revealed once progress reaches i × 0.1 (at most 1), i.e. after i × 200 ms
                // of the 2000 ms run, so the group order from collectKeyPoints is the reveal order. For
                // example, group 3 first appears 600 ms after the timer starts.
                if (progress < Math.min(i * 0.1f, 1.0f)) break;
                Path linePath = linePaths.get(i);
                // Paths are built only on a group's first drawn frame and reused after that, so
                // each later frame only strokes the cached path.
                boolean empty = linePath.isEmpty();
                for (int j = 0; j < keyPointGroups.get(i).size(); j++) {
                    Point p = keyPointGroups.get(i).get(j);

                    int x = p.x;
                    // The offset is applied in the unscaled point space, so after scaling the
                    // shift on screen is mYOffsetDis × scaleRatio.
                    int y = p.y - mYOffsetDis;

                    if (empty) {
                        if (j == 0) {
                            linePath.moveTo(x, y);
                        } else {
                            linePath.lineTo(x, y);
                        }
                    }
                    // Every vertex gets a filled dot of pointRadius, drawn before the group's
                    // connecting line.
                    canvas.drawCircle(x, y, pointRadius, fillPaint);
                }
                // Strokes the group's polyline with the half-transparent stroke paint.
                canvas.drawPath(linePath, strokePaint);
            }
        }
        canvas.restoreToCount(saveCount);

        // Runs even when canDrawKeyPoints is false, so the end callback does not depend on
        // anything being drawn.
        if (progress == 1.0f && !finished) {
            finished = true;
            if (animationListener != null) {
                animationListener.onAnimationEnd2();
            }
        }

        // Unconditional, so face mode redraws every frame even after the end callback; the loop
        // stops only when the mode changes or keyPointGroups is null.
        invalidate();

    }

    private void initPaints() {
        // CENTER keeps the image at its own size in the middle, with no scaling.
        setScaleType(ImageView.ScaleType.CENTER);

        // White fill paint used for the key-point dots and for the scan bitmap; dot radius is 2 dp
        // and line width is 1 dp, converted to pixels.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillColor = Color.parseColor("#ffffff");
        pointRadius = DensityUtil.dp2px(2.0f);
        strokeWidth = DensityUtil.dp2px(1.0f);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeColor = Color.parseColor("#ffffff");
        strokePaint.setColor(strokeColor);
        // Alpha 128 of 255 makes the connecting lines about half transparent, while the dots stay
        // opaque.
        strokePaint.setAlpha(128);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void stopScanAnimation() {
        // Cancels only a running animator; the mode stays on scan, so the bar keeps being drawn at
        // its last position until the mode changes.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void setScaleRatio(float scaleRatio) {
        // Read on each key-point draw, so a change shows on the next frame.
        this.scaleRatio = scaleRatio;
    }

    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    public void setFaceData(FaceDetectBean detectBean) {
        // The group list is created once and cleared on later calls. The paths are sized from it
        // after collecting, and the mode reset and redraw come last; the other overloads follow
        // the same order.
        if (keyPointGroups == null) {
            keyPointGroups = new ArrayList<>();
        } else {
            keyPointGroups.clear();
        }
        collectKeyPoints(detectBean);
        initLinePaths(keyPointGroups.size());
        resetForFaceMode();
        invalidate();
    }
    public void setFaceData(BeautyContestFaceBean detectBean) {
        if (keyPointGroups == null) {
            keyPointGroups = new ArrayList<>();
        } else {
            keyPointGroups.clear();
        }
        collectKeyPoints(detectBean);
        initLinePaths(keyPointGroups.size());
        resetForFaceMode();
        invalidate();
    }
    public void setFaceData(CommonFaceBean detectBean) {
        if (keyPointGroups == null) {
            keyPointGroups = new ArrayList<>();
        } else {
            keyPointGroups.clear();
        }
        collectKeyPoints(detectBean);
        initLinePaths(keyPointGroups.size());
        resetForFaceMode();
        invalidate();
    }
    public void setFaceData(AgeCameraFaceBean detectBean) {
        if (keyPointGroups == null) {
            keyPointGroups = new ArrayList<>();
        } else {
            keyPointGroups.clear();
        }
        // This overload reads the bean's face contour and goes through the FaceContour version of
        // collectKeyPoints.
        collectKeyPoints(detectBean.getFaceContour());
        initLinePaths(keyPointGroups.size());
        resetForFaceMode();
        invalidate();
    }

    public void setFaceData(FaceContour contour) {
        if (keyPointGroups == null) {
            keyPointGroups = new ArrayList<>();
        } else {
            keyPointGroups.clear();
        }
        collectKeyPoints(contour);
        initLinePaths(keyPointGroups.size());
        resetForFaceMode();
        invalidate();
    }

    private void resetForFaceMode() {
        // Zeroing startTime restarts the two-second reveal on the next draw, and clearing finished
        // lets onAnimationEnd2 fire again.
        startTime = 0;
        finished = false;
        // The scan animator is cancelled only when switching from scan mode; in any other mode it
        // is left alone.
        if (mode == MODE_SCAN) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        mode = MODE_FACE;
    }

    public void clearMode() {
        // Goes back to the plain image. It does not cancel a running scan animator, which is left
        // to stopScanAnimation.
        mode = MODE_NONE;
        invalidate();
    }

    private void initLinePaths(int n) {
        // Creates a new list each time, so paths built from earlier face data are dropped rather
        // than reused.
        linePaths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            linePaths.add(new Path());
        }
    }

    /**
     * 特征点动画进度，首次调用时开始计时
     * @return 0到1之间的进度
     */
    private float getFaceProgress() {
        // Zero marks a timer that has not started, so the first draw after each reset records the
        // current uptime and tells the listener.
        if (startTime == 0) {
            startTime = SystemClock.uptimeMillis();
            if (animationListener != null) {
                animationListener.onAnimationStart2();
            }
        }
        // Uptime milliseconds are counted from startTime and clamped to the range 0 to 1. For
        // example, 500 ms gives 0.25 and 2600 ms gives 1.3, which is clamped to 1.
        float progress = (SystemClock.uptimeMillis() - startTime) / (float) FACE_PROGRESS_DURATION_MS;
        progress = Math.max(0, Math.min(progress, 1));
        return progress;
    }

    private void collectKeyPoints(FaceDetectBean detectBean) {
        // Adds exactly thirteen groups in a fixed order, which is also their reveal order; the
        // last group, index 12, appears at 1200 ms.
        keyPointGroups.add(getEyeBrowPoints(detectBean));
        keyPointGroups.add(getEyeJawPoints(detectBean));
        keyPointGroups.add(getMouthJawPoints(detectBean));
        keyPointGroups.add(getMouthPoints(detectBean));
        keyPointGroups.add(getRightEyeMouthPoints(detectBean));
        keyPointGroups.add(getLeftEyeMouthPoints(detectBean));
        keyPointGroups.add(getRightEyebrowEyePoints(detectBean));
        keyPointGroups.add(getLeftEyebrowEyePoints(detectBean));
        keyPointGroups.add(getNoseEyesPoints(detectBean));
        keyPointGroups.add(getNoseJawPoints(detectBean));
        keyPointGroups.add(getNoseCenterPoints(detectBean));
        keyPointGroups.add(getRightJawEyePoints(detectBean));
        keyPointGroups.add(getLeftJawEyePoints(detectBean));
    }

    private void collectKeyPoints(BeautyContestFaceBean detectBean) {
        // Same thirteen groups in the same order, built from the point lists of this bean type.
        keyPointGroups.add(getEyeBrowPoints(detectBean));
        keyPointGroups.add(getEyeJawPoints(detectBean));
        keyPointGroups.add(getMouthJawPoints(detectBean));
        keyPointGroups.add(getMouthPoints(detectBean));
        keyPointGroups.add(getRightEyeMouthPoints(detectBean));
        keyPointGroups.add(getLeftEyeMouthPoints(detectBean));
        keyPointGroups.add(getRightEyebrowEyePoints(detectBean));
        keyPointGroups.add(getLeftEyebrowEyePoints(detectBean));
        keyPointGroups.add(getNoseEyesPoints(detectBean));
        keyPointGroups.add(getNoseJawPoints(detectBean));
        keyPointGroups.add(getNoseCenterPoints(detectBean));
        keyPointGroups.add(getRightJawEyePoints(detectBean));
        keyPointGroups.add(getLeftJawEyePoints(detectBean));
    }

    private void collectKeyPoints(FaceContour contour) {
        // Same thirteen groups in the same order, built from contour lists and single contour
        // points.
        keyPointGroups.add(getEyeBrowPoints(contour));
        keyPointGroups.add(getEyeJawPoints(contour));
        keyPointGroups.add(getMouthJawPoints(contour));
        keyPointGroups.add(getMouthPoints(contour));
        keyPointGroups.add(getRightEyeMouthPoints(contour));
        keyPointGroups.add(getLeftEyeMouthPoints(contour));
        keyPointGroups.add(getRightEyebrowEyePoints(contour));
        keyPointGroups.add(getLeftEyebrowEyePoints(contour));
        keyPointGroups.add(getNoseEyesPoints(contour));
        keyPointGroups.add(getNoseJawPoints(contour));
        keyPointGroups.add(getNoseCenterPoints(contour));
        keyPointGroups.add(getRightJawEyePoints(contour));
        keyPointGroups.add(getLeftJawEyePoints(contour));
    }

    private void collectKeyPoints(CommonFaceBean contour) {
        // Same thirteen groups in the same order, built from FacePoint lists converted through
        // toPoint.
        keyPointGroups.add(getEyeBrowPoints(contour));
        keyPointGroups.add(getEyeJawPoints(contour));
        keyPointGroups.add(getMouthJawPoints(contour));
        keyPointGroups.add(getMouthPoints(contour));
        keyPointGroups.add(getRightEyeMouthPoints(contour));
        keyPointGroups.add(getLeftEyeMouthPoints(contour));
        keyPointGroups.add(getRightEyebrowEyePoints(contour));
        keyPointGroups.add(getLeftEyebrowEyePoints(contour));
        keyPointGroups.add(getNoseEyesPoints(contour));
        keyPointGroups.add(getNoseJawPoints(contour));
        keyPointGroups.add(getNoseCenterPoints(contour));
        keyPointGroups.add(getRightJawEyePoints(contour));
        keyPointGroups.add(getLeftJawEyePoints(contour));
    }

    private List<Point> getEyeBrowPoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        // The list entries are cast to Point, and the order of the adds is the order the polyline
        // is drawn: left eye, left eyebrow, right eyebrow, right eye.
        pts.add((Point) detectBean.getLeftEye().get(0));
        pts.add((Point) detectBean.getLeftEyebrow().get(0));
        pts.add((Point) detectBean.getRightEyebrow().get(0));
        pts.add((Point) detectBean.getRightEye().get(0));
        return pts;
    }

    private List<Point> getEyeBrowPoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getLeftEyePts().get(0));
        pts.add((Point) detectBean.getLeftEyebrowPts().get(0));
        pts.add((Point) detectBean.getRightEyebrowPts().get(0));
        pts.add((Point) detectBean.getRightEyePts().get(0));
        return pts;
    }
    private List<Point> getEyeBrowPoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        // Uses index 8 of the right-eye list instead of 0, and its FacePoints are converted
        // through toPoint, which truncates to whole pixels.
        pts.add(toPoint(detectBean.leftEye.get(0)));
        pts.add(toPoint(detectBean.leftEyeBrowBottom.get(0)));
        pts.add(toPoint(detectBean.rightEyeBrowBottom.get(0)));
        pts.add(toPoint(detectBean.rightEye.get(8)));
        return pts;
    }
    private List<Point> getEyeBrowPoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        // Contour entries are already Points and are added as they are, so the group shares those
        // objects with the contour.
        pts.add(detectBean.leftEyeContour.get(0));
        pts.add(detectBean.leftEyebrowContour.get(0));
        pts.add(detectBean.rightEyebrowContour.get(4));
        pts.add(detectBean.rightEyeContour.get(4));
        return pts;
    }

    private List<Point> getEyeJawPoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getLeftEye().get(0));
        // Profile entries 4 and 16 serve as the two lower corners and are reused by the mouth,
        // nose and jaw-eye groups of this bean type.
        pts.add((Point) detectBean.getFaceProfile().get(4));
        pts.add((Point) detectBean.getFaceProfile().get(16));
        pts.add((Point) detectBean.getRightEye().get(0));
        return pts;
    }

    private List<Point> getEyeJawPoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getLeftEyePts().get(0));
        pts.add((Point) detectBean.getFaceProfilePts().get(4));
        pts.add((Point) detectBean.getFaceProfilePts().get(16));
        pts.add((Point) detectBean.getRightEyePts().get(0));
        return pts;
    }
    private List<Point> getEyeJawPoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(toPoint(detectBean.leftEye.get(0)));
        // Face-oval entries 26 and 10 play the part that profile entries 4 and 16 play for the
        // other bean types.
        pts.add(toPoint(detectBean.faceOval.get(26)));
        pts.add(toPoint(detectBean.faceOval.get(10)));
        pts.add(toPoint(detectBean.rightEye.get(8)));
        return pts;
    }
    private List<Point> getEyeJawPoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(detectBean.leftEyeContour.get(0));
        pts.add(detectBean.leftFaceContour.get(5));
        pts.add(detectBean.rightFaceContour.get(5));
        pts.add(detectBean.rightEyeContour.get(4));
        return pts;
    }

    private List<Point> getMouthJawPoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getFaceProfile().get(4));
        // Runs from profile entry 4 through mouth entries 0, 3 and 6 to profile entry 16, making a
        // five-point chain.
        pts.add((Point) detectBean.getMouth().get(0));
        pts.add((Point) detectBean.getMouth().get(3));
        pts.add((Point) detectBean.getMouth().get(6));
        pts.add((Point) detectBean.getFaceProfile().get(16));
        return pts;
    }
    private List<Point> getMouthJawPoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getFaceProfilePts().get(4));
        pts.add((Point) detectBean.getMouthPts().get(0));
        pts.add((Point) detectBean.getMouthPts().get(3));
        pts.add((Point) detectBean.getMouthPts().get(6));
        pts.add((Point) detectBean.getFaceProfilePts().get(16));
        return pts;
    }
    private List<Point> getMouthJawPoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(toPoint(detectBean.faceOval.get(26)));
        pts.add(toPoint(detectBean.upperLipTop.get(0)));
        pts.add(toPoint(detectBean.lowLipBottom.get(4)));
        pts.add(toPoint(detectBean.upperLipTop.get(10)));
        pts.add(toPoint(detectBean.faceOval.get(10)));
        return pts;
    }
    private List<Point> getMouthJawPoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(detectBean.leftFaceContour.get(5));
        // Single named mouth points take the place of indexed mouth entries for this contour type.
        pts.add(detectBean.mouthLeft);
        pts.add(detectBean.mouthLowLipBottom);
        pts.add(detectBean.mouthRight);
        pts.add(detectBean.rightFaceContour.get(5));
        return pts;
    }

    private List<Point> getMouthPoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getMouth().get(0));
        // Three-point chain from mouth entry 0 through entry 9 to entry 6, sharing both end points
        // with the previous group.
        pts.add((Point) detectBean.getMouth().get(9));
        pts.add((Point) detectBean.getMouth().get(6));
        return pts;
    }
    private List<Point> getMouthPoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getMouthPts().get(0));
        pts.add((Point) detectBean.getMouthPts().get(9));
        pts.add((Point) detectBean.getMouthPts().get(6));
        return pts;
    }
    private List<Point> getMouthPoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(toPoint(detectBean.upperLipTop.get(0)));
        pts.add(toPoint(detectBean.upperLipBottom.get(4)));
        pts.add(toPoint(detectBean.upperLipTop.get(10)));
        return pts;
    }
    private List<Point> getMouthPoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(detectBean.mouthLeft);
        pts.add(detectBean.mouthUpLipTop);
        pts.add(detectBean.mouthRight);
        return pts;
    }

    private List<Point> getRightEyeMouthPoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        // Two-point groups like this one draw a single segment between the listed points.
        pts.add((Point) detectBean.getRightEye().get(4));
        pts.add((Point) detectBean.getMouth().get(6));
        return pts;
    }
    private List<Point> getRightEyeMouthPoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getRightEyePts().get(4));
        pts.add((Point) detectBean.getMouthPts().get(6));
        return pts;
    }
    private List<Point> getRightEyeMouthPoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        // Right-eye entry 0 is used here, while the first two groups use entry 8 of the same list.
        pts.add(toPoint(detectBean.rightEye.get(0)));
        pts.add(toPoint(detectBean.upperLipTop.get(10)));
        return pts;
    }
    private List<Point> getRightEyeMouthPoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(detectBean.rightEyeContour.get(0));
        pts.add(detectBean.mouthRight);
        return pts;
    }

    private List<Point> getLeftEyeMouthPoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getMouth().get(0));
        pts.add((Point) detectBean.getLeftEye().get(4));
        return pts;
    }
    private List<Point> getLeftEyeMouthPoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getMouthPts().get(0));
        pts.add((Point) detectBean.getLeftEyePts().get(4));
        return pts;
    }
    private List<Point> getLeftEyeMouthPoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(toPoint(detectBean.upperLipTop.get(0)));
        // Left-eye entry 8 is used here, while the first two groups use entry 0 of the same list.
        pts.add(toPoint(detectBean.leftEye.get(8)));
        return pts;
    }
    private List<Point> getLeftEyeMouthPoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(detectBean.mouthLeft);
        pts.add(detectBean.leftEyeContour.get(4));
        return pts;
    }

    private List<Point> getRightEyebrowEyePoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        // A single segment from right-eyebrow entry 0 to right-eye entry 4.
        pts.add((Point) detectBean.getRightEyebrow().get(0));
        pts.add((Point) detectBean.getRightEye().get(4));
        return pts;
    }
    private List<Point> getRightEyebrowEyePoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getRightEyebrowPts().get(0));
        pts.add((Point) detectBean.getRightEyePts().get(4));
        return pts;
    }
    private List<Point> getRightEyebrowEyePoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(toPoint(detectBean.rightEyeBrowBottom.get(0)));
        pts.add(toPoint(detectBean.rightEye.get(0)));
        return pts;
    }
    private List<Point> getRightEyebrowEyePoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(detectBean.rightEyebrowContour.get(4));
        pts.add(detectBean.rightEyeContour.get(0));
        return pts;
    }

    private List<Point> getLeftEyebrowEyePoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        // A single segment from left-eye entry 4 to left-eyebrow entry 0.
        pts.add((Point) detectBean.getLeftEye().get(4));
        pts.add((Point) detectBean.getLeftEyebrow().get(0));
        return pts;
    }
    private List<Point> getLeftEyebrowEyePoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getLeftEyePts().get(4));
        pts.add((Point) detectBean.getLeftEyebrowPts().get(0));
        return pts;
    }
    private List<Point> getLeftEyebrowEyePoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(toPoint(detectBean.leftEye.get(8)));
        pts.add(toPoint(detectBean.leftEyeBrowBottom.get(0)));
        return pts;
    }
    private List<Point> getLeftEyebrowEyePoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(detectBean.leftEyeContour.get(4));
        pts.add(detectBean.leftEyebrowContour.get(0));
        return pts;
    }

    private List<Point> getNoseEyesPoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getRightEye().get(0));
        pts.add((Point) detectBean.getRightEye().get(4));
        // Five-point chain that goes through nose entry 1 between the right-eye and left-eye
        // entries.
        pts.add((Point) detectBean.getNose().get(1));
        pts.add((Point) detectBean.getLeftEye().get(4));
        pts.add((Point) detectBean.getLeftEye().get(0));
        return pts;
    }
    private List<Point> getNoseEyesPoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getRightEyePts().get(0));
        pts.add((Point) detectBean.getRightEyePts().get(4));
        pts.add((Point) detectBean.getNosePts().get(1));
        pts.add((Point) detectBean.getLeftEyePts().get(4));
        pts.add((Point) detectBean.getLeftEyePts().get(0));
        return pts;
    }
    private List<Point> getNoseEyesPoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(toPoint(detectBean.rightEye.get(8)));
        pts.add(toPoint(detectBean.rightEye.get(0)));
        // Nose-bridge entry 0 stands in the middle of the chain; entry 1 of the same list is used
        // by the next two groups.
        pts.add(toPoint(detectBean.noseBridge.get(0)));
        pts.add(toPoint(detectBean.leftEye.get(8)));
        pts.add(toPoint(detectBean.leftEye.get(0)));
        return pts;
    }
    private List<Point> getNoseEyesPoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(detectBean.rightEyeContour.get(4));
        pts.add(detectBean.rightEyeContour.get(0));
        // The first entry of the nose-bridge contour is the middle point of the chain.
        pts.add(detectBean.noseBridgeContour.get(0));
        pts.add(detectBean.leftEyeContour.get(4));
        pts.add(detectBean.leftEyeContour.get(0));
        return pts;
    }

    private List<Point> getNoseJawPoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        // Goes from profile entry 16 through nose entry 0 to profile entry 4, the reverse of the
        // order the mouth group uses.
        pts.add((Point) detectBean.getFaceProfile().get(16));
        pts.add((Point) detectBean.getNose().get(0));
        pts.add((Point) detectBean.getFaceProfile().get(4));
        return pts;
    }
    private List<Point> getNoseJawPoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getFaceProfilePts().get(16));
        pts.add((Point) detectBean.getNosePts().get(0));
        pts.add((Point) detectBean.getFaceProfilePts().get(4));
        return pts;
    }
    private List<Point> getNoseJawPoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(toPoint(detectBean.faceOval.get(10)));
        pts.add(toPoint(detectBean.noseBridge.get(1)));
        pts.add(toPoint(detectBean.faceOval.get(26)));
        return pts;
    }
    private List<Point> getNoseJawPoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(detectBean.rightFaceContour.get(5));
        // The single nose-tip point is the apex here and in the nose-centre group.
        pts.add(detectBean.noseTip);
        pts.add(detectBean.leftFaceContour.get(5));
        return pts;
    }

    private List<Point> getNoseCenterPoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        // Three-point chain from left-eye entry 4 through nose entry 0 to right-eye entry 4.
        pts.add((Point) detectBean.getLeftEye().get(4));
        pts.add((Point) detectBean.getNose().get(0));
        pts.add((Point) detectBean.getRightEye().get(4));
        return pts;
    }
    private List<Point> getNoseCenterPoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getLeftEyePts().get(4));
        pts.add((Point) detectBean.getNosePts().get(0));
        pts.add((Point) detectBean.getRightEyePts().get(4));
        return pts;
    }
    private List<Point> getNoseCenterPoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(toPoint(detectBean.leftEye.get(8)));
        // Nose-bridge entry 1 is used here as well as in the nose-jaw group.
        pts.add(toPoint(detectBean.noseBridge.get(1)));
        pts.add(toPoint(detectBean.rightEye.get(0)));
        return pts;
    }
    private List<Point> getNoseCenterPoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(detectBean.leftEyeContour.get(4));
        pts.add(detectBean.noseTip);
        pts.add(detectBean.rightEyeContour.get(0));
        return pts;
    }

    private List<Point> getRightJawEyePoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        // A single segment from profile entry 16 to right-eye entry 4; these two points also occur
        // in earlier groups.
        pts.add((Point) detectBean.getFaceProfile().get(16));
        pts.add((Point) detectBean.getRightEye().get(4));
        return pts;
    }
    private List<Point> getRightJawEyePoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getFaceProfilePts().get(16));
        pts.add((Point) detectBean.getRightEyePts().get(4));
        return pts;
    }
    private List<Point> getRightJawEyePoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(toPoint(detectBean.faceOval.get(10)));
        pts.add(toPoint(detectBean.rightEye.get(0)));
        return pts;
    }
    private List<Point> getRightJawEyePoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        // Right face-contour entry 5 is the same point that the eye-jaw and mouth-jaw groups use.
        pts.add(detectBean.rightFaceContour.get(5));
        pts.add(detectBean.rightEyeContour.get(0));
        return pts;
    }

    private List<Point> getLeftJawEyePoints(FaceDetectBean detectBean) {
        List<Point> pts = new ArrayList<>();
        // The last group drawn, revealed 1200 ms into the two-second run: a segment from left-eye
        // entry 4 to profile entry 4.
        pts.add((Point) detectBean.getLeftEye().get(4));
        pts.add((Point) detectBean.getFaceProfile().get(4));
        return pts;
    }
    private List<Point> getLeftJawEyePoints(BeautyContestFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add((Point) detectBean.getLeftEyePts().get(4));
        pts.add((Point) detectBean.getFaceProfilePts().get(4));
        return pts;
    }
    private List<Point> getLeftJawEyePoints(CommonFaceBean detectBean) {
        List<Point> pts = new ArrayList<>();
        pts.add(toPoint(detectBean.leftEye.get(8)));
        pts.add(toPoint(detectBean.faceOval.get(26)));
        return pts;
    }
    private List<Point> getLeftJawEyePoints(FaceContour detectBean) {
        List<Point> pts = new ArrayList<>();
        // Left face-contour entry 5 is shared with the eye-jaw, mouth-jaw and nose-jaw groups.
        pts.add(detectBean.leftEyeContour.get(4));
        pts.add(detectBean.leftFaceContour.get(5));
        return pts;
    }

    private Point toPoint(FacePoint p) {
        // The int casts truncate toward zero, so (12.9, -3.7) becomes (12, -3); a new Point is
        // made on every call.
        return new Point((int)p.x, (int)p.y);
    }
}
