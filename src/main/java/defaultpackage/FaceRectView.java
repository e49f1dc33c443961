/*
 * Draws face overlays on a transparent view: one rectangle, a list of rectangles, a list of points
 * drawn as small circles, and a Path. All of them share one stroke paint whose color and width
 * come from styled attributes. Coordinates are drawn as given, in the view's own pixel space. Most
 * setters copy the caller's data, set canDraw and invalidate; onDraw draws nothing while canDraw
 * is false and skips each overlay whose field is null. buildLandmarkPoints and buildContourPoints
 * both refill the same landmarkPoints list from a CommonFaceBean, the second adding points
 * computed from the oval, brow and lip points.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FacePoint;

import java.util.ArrayList;
import java.util.List;

/* Description: 绘制人脸框、关键点的 view
 */
public class FaceRectView extends View {
  public static final String TAG = "vi";

  /**
   * One paint for every overlay; its STROKE style makes rectangles and circles outlines.
   */
  private Paint paint;             // 绘图画笔
  private Rect faceRect;           // 单个人脸框
  private List<Rect> faceRects;    // 多个人脸框
  private Path path;               // 绘制路径
  private int viewWidth;           // view 宽高
  private int viewHeight;
  /**
   * Checked first in onDraw; setters set it true, and setCanDraw can clear it to hide everything
   * without dropping the data.
   */
  private boolean canDraw;         // 是否可以绘制这个 view

  /**
   * Filled by buildLandmarkPoints or buildContourPoints, each clearing it first, so only the
   * latest set is drawn.
   */
  private List<PointF> landmarkPoints;  // 关键点
  private float strokeWidth;            // 画笔宽度
  private int strokeColor;              // 画笔颜色
  private float pointRadius;            // 描点半径

  public FaceRectView(Context context) {
    this(context, null);
  }

  public FaceRectView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FaceRectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initAttributes(context, attrs);
    initPaint();
  }

  private void initPaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(strokeColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
  }

  private void initAttributes(Context context, @Nullable AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FaceRectView);
    // Styleable index 0 is the stroke color, default red; index 1 the stroke width in pixels,
    // default DensityUtil.dp2px(0.5f).
    strokeColor = a.getColor(0, Color.RED);
    strokeWidth = a.getDimensionPixelSize(1, DensityUtil.dp2px(0.5f));
    a.recycle();

    setBackgroundColor(getResources().getColor(android.R.color.transparent));
    // The circle radius comes from DensityUtil.dp2px(2) and is not styled.
    pointRadius = DensityUtil.dp2px(2);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!canDraw) {
      return;
    }

    // 绘制单个人脸框
    if (faceRect != null) {
      canvas.drawRect(faceRect, paint);
    }

    // 绘制多个人脸框
    if (faceRects != null) {
      for (Rect rect : faceRects) {
        canvas.drawRect(rect, paint);
      }
    }

    // 绘制关键点
    if (landmarkPoints != null) {
      paint.setStyle(Paint.Style.STROKE);
      for (PointF point : landmarkPoints) {
        // Each point becomes an outline circle of radius pointRadius centred on it.
        canvas.drawCircle(point.x, point.y, pointRadius, paint);
      }
    }

    // 绘制路径
    if (path != null) {
      canvas.drawPath(path, paint);
    }
  }

  // 将 FacePoint 复制一份到 PointF 中
  private void copyPoints(List<FacePoint> source, List<PointF> dest) {
    // Appends rather than replaces: callers clear dest first, and the order of calls sets the
    // order of points.
    for (int i = 0; i < source.size(); i++) {
      FacePoint fp = source.get(i);
      dest.add(new PointF(fp.x, fp.y));
    }
  }

  // 设置绘制路径
  public void setPath(Path path) {
    // Unlike the other setters this does not invalidate, so the path appears on the next redraw.
    this.path = path;
    canDraw = true;
  }

  // 设置绘制单个人脸检测框
  public void setFaceRect(Rect rect) {
    // Copies the rect, so later changes to the caller's object do not move the box; updateFaceRect
    // edits this copy in place.
    faceRect = new Rect(rect);
    canDraw = true;
    invalidate();
  }

  // 设置绘制多个人脸检测框
  public void setFaceListRect(List<Rect> faceList) {
    // Builds a fresh list of copies on each call, replacing the previous list.
    faceRects = new ArrayList<>();
    for (Rect rect : faceList) {
      faceRects.add(new Rect(rect));
    }
    canDraw = true;
    invalidate();
  }

  public void setCanDraw(boolean canDraw) {
    this.canDraw = canDraw;
    invalidate();
  }

  public boolean isCanDraw() {
    return canDraw;
  }

  public void buildLandmarkPoints(CommonFaceBean faceBean) {
    if (landmarkPoints == null) {
      landmarkPoints = new ArrayList<>();
    }
    landmarkPoints.clear();
    // Every group is copied whole, oval first.
    copyPoints(faceBean.faceOval, landmarkPoints);
    copyPoints(faceBean.leftEyeBrowTop, landmarkPoints);
    copyPoints(faceBean.leftEyeBrowBottom, landmarkPoints);
    copyPoints(faceBean.rightEyeBrowTop, landmarkPoints);
    copyPoints(faceBean.rightEyeBrowBottom, landmarkPoints);
    copyPoints(faceBean.leftEye, landmarkPoints);
    copyPoints(faceBean.rightEye, landmarkPoints);
    copyPoints(faceBean.upperLipTop, landmarkPoints);
    copyPoints(faceBean.upperLipBottom, landmarkPoints);
    copyPoints(faceBean.lowLipTop, landmarkPoints);
    copyPoints(faceBean.lowLipBottom, landmarkPoints);
    copyPoints(faceBean.noseBridge, landmarkPoints);
    copyPoints(faceBean.noseBottom, landmarkPoints);

    canDraw = true;
    invalidate();
  }

  // 只复制下标 5 到 31 的点
  private void copyInnerPoints(List<FacePoint> source, List<PointF> dest) {
    for (int i = 0; i < source.size(); i++) {
      // The skipped oval indices 0 to 4 and 32 to 35 are replaced in buildContourPoints by points
      // shifted toward the brows.
      if (i <= 4 || i >= 32) {
        continue;
      }
      FacePoint fp = source.get(i);
      dest.add(new PointF(fp.x, fp.y));
    }
  }

  /**
   * Fills landmarkPoints with the brow, eye, lip and nose groups, the oval without its end points,
   * and 18 computed points; faceOval needs at least 36 points and both brow tops and lowLipBottom
   * at least 5, or get throws. It neither sets canDraw nor invalidates.
   */
  public void buildContourPoints(CommonFaceBean faceBean) {
    if (landmarkPoints == null) {
      landmarkPoints = new ArrayList<>();
    }
    landmarkPoints.clear();
    copyPoints(faceBean.leftEyeBrowTop, landmarkPoints);
    copyPoints(faceBean.leftEyeBrowBottom, landmarkPoints);
    copyPoints(faceBean.rightEyeBrowTop, landmarkPoints);
    copyPoints(faceBean.rightEyeBrowBottom, landmarkPoints);
    copyPoints(faceBean.leftEye, landmarkPoints);
    copyPoints(faceBean.rightEye, landmarkPoints);
    copyPoints(faceBean.upperLipTop, landmarkPoints);
    copyPoints(faceBean.upperLipBottom, landmarkPoints);
    copyPoints(faceBean.lowLipTop, landmarkPoints);
    copyPoints(faceBean.lowLipBottom, landmarkPoints);
    copyPoints(faceBean.noseBridge, landmarkPoints);
    copyPoints(faceBean.noseBottom, landmarkPoints);

    copyInnerPoints(faceBean.faceOval, landmarkPoints);

    float dy;
    float dx, dy1;

    // Each of the next nine points keeps an oval point's x and takes a y 40% of the way from a
    // brow-top y toward that oval point's y. Example: brow 200 and oval 300 give dy = -100 and y =
    // 200 + 40 = 240; oval 0 uses the average of both brows' index 4.
    dy = (faceBean.leftEyeBrowTop.get(4).y + faceBean.rightEyeBrowTop.get(4).y) / 2 - faceBean.faceOval.get(0).y;
    dy1 = (faceBean.leftEyeBrowTop.get(4).y + faceBean.rightEyeBrowTop.get(4).y) / 2 - dy * 0.4f;
    landmarkPoints.add(new PointF(faceBean.faceOval.get(0).x, dy1));

    // Oval 1 to 4 pair with right brow indices 4 down to 1, and oval 32 to 35 with left brow
    // indices 1 up to 4.
    dy = faceBean.rightEyeBrowTop.get(4).y - faceBean.faceOval.get(1).y;
    dy1 = faceBean.rightEyeBrowTop.get(4).y - dy * 0.4f;
    landmarkPoints.add(new PointF(faceBean.faceOval.get(1).x, dy1));

    dy = faceBean.rightEyeBrowTop.get(3).y - faceBean.faceOval.get(2).y;
    dy1 = faceBean.rightEyeBrowTop.get(3).y - dy * 0.4f;
    landmarkPoints.add(new PointF(faceBean.faceOval.get(2).x, dy1));

    dy = faceBean.rightEyeBrowTop.get(2).y - faceBean.faceOval.get(3).y;
    dy1 = faceBean.rightEyeBrowTop.get(2).y - dy * 0.4f;
    landmarkPoints.add(new PointF(faceBean.faceOval.get(3).x, dy1));

    dy = faceBean.rightEyeBrowTop.get(1).y - faceBean.faceOval.get(4).y;
    dy1 = faceBean.rightEyeBrowTop.get(1).y - dy * 0.4f;
    landmarkPoints.add(new PointF(faceBean.faceOval.get(4).x, dy1));

    dy = faceBean.leftEyeBrowTop.get(1).y - faceBean.faceOval.get(32).y;
    dy1 = faceBean.leftEyeBrowTop.get(1).y - dy * 0.4f;
    landmarkPoints.add(new PointF(faceBean.faceOval.get(32).x, dy1));

    dy = faceBean.leftEyeBrowTop.get(2).y - faceBean.faceOval.get(33).y;
    dy1 = faceBean.leftEyeBrowTop.get(2).y - dy * 0.4f;
    landmarkPoints.add(new PointF(faceBean.faceOval.get(33).x, dy1));

    dy = faceBean.leftEyeBrowTop.get(3).y - faceBean.faceOval.get(34).y;
    dy1 = faceBean.leftEyeBrowTop.get(3).y - dy * 0.4f;
    landmarkPoints.add(new PointF(faceBean.faceOval.get(34).x, dy1));

    dy = faceBean.leftEyeBrowTop.get(4).y - faceBean.faceOval.get(35).y;
    dy1 = faceBean.leftEyeBrowTop.get(4).y - dy * 0.4f;
    landmarkPoints.add(new PointF(faceBean.faceOval.get(35).x, dy1));

    // dy is 0.6 times the gap between the brows' average index 3 and the midpoint of oval 0 and
    // 35; each of the next three points is a midpoint of two oval points with dy subtracted from
    // its y. Example: brows 200 and oval midpoint 300 give dy = -60 and y = 360.
    dy = ((faceBean.leftEyeBrowTop.get(3).y + faceBean.rightEyeBrowTop.get(3).y) / 2
        - (faceBean.faceOval.get(0).y + faceBean.faceOval.get(35).y) / 2) * 0.6f;
    dx = (faceBean.faceOval.get(0).x + faceBean.faceOval.get(35).x) / 2;
    dy1 = (faceBean.faceOval.get(0).y + faceBean.faceOval.get(35).y) / 2 - dy;
    landmarkPoints.add(new PointF(dx, dy1));

    dx = (faceBean.faceOval.get(33).x + faceBean.faceOval.get(34).x) / 2;
    dy1 = (faceBean.faceOval.get(33).y + faceBean.faceOval.get(34).y) / 2 - dy;
    landmarkPoints.add(new PointF(dx, dy1));

    dx = (faceBean.faceOval.get(2).x + faceBean.faceOval.get(3).x) / 2;
    dy1 = (faceBean.faceOval.get(2).y + faceBean.faceOval.get(3).y) / 2 - dy;
    landmarkPoints.add(new PointF(dx, dy1));

    // dy is 0.8 times the gap from lowLipBottom index 4 to oval 18; each of the next three x
    // positions gets two points, offset from its base y by 0.3 or 0.2 of dy and by the full dy.
    // Example: oval 18 at 500 and lip 440 give dy = 48, so the middle points land at 509.6 and
    // 548.
    dy = (faceBean.faceOval.get(18).y - faceBean.lowLipBottom.get(4).y) * 0.8f;

    // 左
    dx = (faceBean.faceOval.get(22).x + faceBean.faceOval.get(23).x) / 2;
    dy1 = (faceBean.faceOval.get(22).y + faceBean.faceOval.get(23).y) / 2 + dy * 0.3f;
    landmarkPoints.add(new PointF(dx, dy1));

    dy1 = (faceBean.faceOval.get(22).y + faceBean.faceOval.get(23).y) / 2 + dy * 1;
    landmarkPoints.add(new PointF(dx, dy1));

    // 中
    dx = faceBean.faceOval.get(18).x;
    dy1 = faceBean.faceOval.get(18).y + dy * 0.2f;
    landmarkPoints.add(new PointF(dx, dy1));

    dy1 = faceBean.faceOval.get(18).y + dy;
    landmarkPoints.add(new PointF(dx, dy1));

    // 右
    dx = (faceBean.faceOval.get(13).x + faceBean.faceOval.get(14).x) / 2;
    dy1 = (faceBean.faceOval.get(13).y + faceBean.faceOval.get(14).y) / 2 + dy * 0.2f;
    landmarkPoints.add(new PointF(dx, dy1));

    dy1 = (faceBean.faceOval.get(13).y + faceBean.faceOval.get(14).y) / 2 + dy * 1;
    landmarkPoints.add(new PointF(dx, dy1));
  }

  public void updateFaceRect(float left, float top, float right, float bottom) {
    if (faceRect != null) {
      // Edits the box in place, casting each float toward zero (10.7 becomes 10); does nothing
      // before setFaceRect has created faceRect and leaves canDraw unchanged.
      faceRect.set((int) left, (int) top, (int) right, (int) bottom);
    }

    invalidate();
  }

  public void updateFaceRects(List<Rect> faceList) {
    // Replaces entries index by index with copies, only once setFaceListRect has made a non-empty
    // list; faceList must be no longer than that list, since ArrayList.set needs an existing
    // index, and old entries past faceList's size stay.
    if (faceRects != null && faceRects.size() > 0) {
      for (int i = 0; i < faceList.size(); i++) {
        faceRects.set(i, new Rect(faceList.get(i)));
      }
    }

    invalidate();
  }
}
