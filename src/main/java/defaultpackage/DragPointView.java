/*
 * Custom view that draws a resize icon centred on each drag point and finds which point a touch
 * lands on. setDragPointList stores the caller's list without copying it and redraws; onDraw and
 * findNearestPoint both read that same list, so the caller's later edits show up on the next draw
 * or lookup.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.DragPoint;

import java.util.List;

public class DragPointView extends View {

    private static final int HALF_ICON_SIZE = DensityUtil.dp2px(10f);
    private static final int TOUCH_SLOP = DensityUtil.dp2px(20f);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<DragPoint> dragPoints;
    private Bitmap icon;

    public DragPointView(Context context) {
        super(context);
        paint.setColor(0xffffff00);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_layout_resize);
        // The icon is scaled to a square twice HALF_ICON_SIZE wide, so each point sits at its
        // centre.
        icon = Bitmap.createScaledBitmap(icon, HALF_ICON_SIZE * 2, HALF_ICON_SIZE * 2, false);
    }

    public void setDragPointList(List<DragPoint> dragPoints) {
        this.dragPoints = dragPoints;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dragPoints != null && dragPoints.size() > 0) {
            for (DragPoint point : dragPoints) {
                canvas.save();
                // Moves the origin to the icon's top-left corner. For horizontal points, rotating
                // 90 degrees about that corner swings the bitmap to the left of it, and the
                // translate along the rotated axis brings it back into the same square.
                canvas.translate(point.x - HALF_ICON_SIZE, point.y - HALF_ICON_SIZE);
                if (point.orientation == DragPoint.Orientation.horizontal) {
                    canvas.rotate(90);
                    canvas.translate(0, -HALF_ICON_SIZE * 2);
                }
                canvas.drawBitmap(icon, 0, 0, paint);
                canvas.restore();
            }
        }
    }

    // Returns the index of the nearest drag point within the touch slop and stores its offset, or -1.
    public int findNearestPoint(Point point, MutablePoint offset) {
        if (point == null || offset == null) return -1;
        float nearest = -1;
        int nearestIndex = -1;
        if (dragPoints != null && dragPoints.size() > 0) {
            for (int i = 0; i < dragPoints.size(); i++) {
                float distance = (float) Math.sqrt(Math.pow(Math.abs(point.x - dragPoints.get(i).x), 2)
                        + Math.pow(Math.abs(point.y - dragPoints.get(i).y), 2));
                // The first point always seeds the search; later points replace it only when
                // strictly closer, so ties keep the lower index.
                if (nearest == -1 || distance < nearest) {
                    nearest = distance;
                    nearestIndex = i;
                }
            }
        }
        // A touch at (100,100) with a point at (110,100) gives distance 10, within the 20dp slop
        // at density 1 or more, and offset (10,0), the gap between touch and point. With no
        // points, nearest stays -1 and passes the slop test, so the index check is what returns
        // -1.
        if (nearest <= TOUCH_SLOP && nearestIndex != -1) {
            offset.set(dragPoints.get(nearestIndex).x - point.x, dragPoints.get(nearestIndex).y - point.y);
            return nearestIndex;
        }
        return -1;
    }
}
