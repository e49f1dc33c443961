/*
 * Gives DragSortListView a float view for a dragged row by turning the row's drawing cache into a
 * bitmap shown in a reused ImageView. onCreateFloatView makes the bitmap and onDestroyFloatView
 * recycles it, so each destroy expects an earlier create.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixrotec.scanning.template.widget.draglistview.DragSortListView;

/**
 * 默认的过度动画视图效果： 表项转换为Bitmap
 */
public class FloatViewCreator implements DragSortListView.FloatViewManager {
    private android.graphics.Bitmap floatBitmap;

    private android.widget.ImageView floatView;

    private ListView listView;

    /**
     * Drawn behind the bitmap; it is applied on the next onCreateFloatView call.
     */
    private int backgroundColor = Color.BLACK;

    public FloatViewCreator(ListView lv) {
        listView = lv;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public View onCreateFloatView(int position) {
        // 当前位置的 item

        View v = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());

        // The position excludes headers, so the header count is added back and the first visible
        // position subtracted; a row scrolled off screen yields null and no float view.
        if (v == null) {
            return null;
        }

        //  绘制清除按压状态
        v.setPressed(false);

        //  为View创建一个Bitmap位图
        v.setDrawingCacheEnabled(true);

        // The pressed state was cleared and the cache enabled just above, so the bitmap shows the
        // row unpressed; the cache is switched off again right after.
        floatBitmap = android.graphics.Bitmap.createBitmap(v.getDrawingCache());

        v.setDrawingCacheEnabled(false);

        // 创建用于显示位图的ImageView
        if (floatView == null) {
            floatView = new android.widget.ImageView(listView.getContext());
        }

        floatView.setBackgroundColor(backgroundColor);
        floatView.setPadding(0, 0, 0, 0);
        floatView.setImageBitmap(floatBitmap);
        floatView.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(), v.getHeight()));

        return floatView;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        ((android.widget.ImageView) floatView).setImageDrawable(null);
        // The drawable was cleared first, so the ImageView no longer draws the bitmap once it is
        // recycled.
        floatBitmap.recycle();
        floatBitmap = null;
    }

    @Override
    public void onFloatViewMoved(View floatView, Point floatPoint, Point touchPoint) {
    }
}
