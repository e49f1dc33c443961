/*
 * Gives each item of a StaggeredGridLayoutManager list offsets so every span gets equal width:
 * outer sides take the edge values and each gap between neighbouring spans totals the spacing.
 * getItemOffsets reads the span and item counts into fields, then picks the vertical or horizontal
 * routine by orientation. Those routines use mutually recursive helpers that work in from span 0
 * for the first half of the spans and from the last span for the rest. Items in the first or last
 * spanCount positions take the top/start or bottom/end edge.
 */
package defaultpackage;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class StaggeredGridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;
    private int edgeStart;
    private int edgeEnd;
    private int edgeTop;
    private int edgeBottom;
    /**
     * Refreshed on every getItemOffsets call and read by the row and offset helpers, so they hold
     * valid values only during that call.
     */
    protected int spanCount;
    protected int itemCount;

    public StaggeredGridSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        this(horizontalSpacing, verticalSpacing, 0, 0);
    }

    public StaggeredGridSpacingDecoration(int horizontalSpacing, int verticalSpacing, int edgeStart, int edgeEnd) {
        this(horizontalSpacing, verticalSpacing, edgeStart, edgeEnd, 0, 0);
    }

    /**
     * 整体布局的头、尾、顶、底间隔
     *
     * @param horizontalSpacing 水平的
     * @param verticalSpacing   垂直的
     */
    public StaggeredGridSpacingDecoration(int horizontalSpacing,
                                          int verticalSpacing,
                                          int edgeStart,
                                          int edgeEnd,
                                          int edgeTop,
                                          int edgeBottom) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.edgeStart = edgeStart;
        this.edgeEnd = edgeEnd;
        this.edgeTop = edgeTop;
        this.edgeBottom = edgeBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Other layout managers get no offsets; outRect is left untouched.
        if (layoutManager == null || !(layoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }
        StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
        spanCount = gridLayoutManager.getSpanCount();
        // Assumes an adapter is set on the RecyclerView.
        itemCount = parent.getAdapter().getItemCount();
        if (gridLayoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
            applyVerticalOffsets(outRect, view, parent);
        } else {
            applyHorizontalOffsets(outRect, view, parent);
        }
    }

    private void applyVerticalOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = lp.getSpanIndex();
        int adapterPosition = parent.getChildAdapterPosition(view);
        // Each span's left plus right offset equals this share, so every column gives up the same
        // width; e.g. 3 spans, spacing 30 and no edges give 20: spans get (0,20), (10,10), (20,0),
        // and each gap sums to 30. The cast truncates toward zero.
        int itemWidth = (int) ((horizontalSpacing * (spanCount - 1) + edgeStart + edgeEnd) * 1.0f / spanCount);
        int left = computeLeftOffset(spanIndex, itemWidth);
        int right = computeRightOffset(spanIndex, itemWidth);
        outRect.left = left;
        outRect.right = right;
        // Interior items split the vertical spacing in half on each side, so stacked items end up
        // spacing apart; integer division drops 1 for odd spacing.
        outRect.top = verticalSpacing / 2;
        outRect.bottom = verticalSpacing / 2;
        // For position 0 this asks for position -1 and gets null; an item right after a full-span
        // item, such as a header, keeps half spacing instead of the top edge.
        View previousItem = parent.getLayoutManager().findViewByPosition(adapterPosition - 1);
        boolean isPreviousItemFullSpan = false;
        if (previousItem != null) {
            isPreviousItemFullSpan = ((StaggeredGridLayoutManager.LayoutParams) previousItem.getLayoutParams()).isFullSpan();
        }
        if (isInFirstRow(adapterPosition, spanIndex) && !isPreviousItemFullSpan) {
            outRect.top = edgeTop;
        }
        if (isInLastRow(adapterPosition)) {
            outRect.bottom = edgeBottom;
        }
    }

    private void applyHorizontalOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = lp.getSpanIndex();
        int adapterPosition = parent.getChildAdapterPosition(view);
        // Same share as in applyVerticalOffsets with axes swapped: spans are rows, and the first
        // and last spanCount positions form the start and end columns.
        int itemHeight = (int) ((verticalSpacing * (spanCount - 1) + edgeTop + edgeBottom) * 1.0f / spanCount);
        int top = computeTopOffset(spanIndex, itemHeight);
        int bottom = computeBottomOffset(spanIndex, itemHeight);
        outRect.top = top;
        outRect.bottom = bottom;
        outRect.left = horizontalSpacing / 2;
        outRect.right = horizontalSpacing / 2;
        if (isInFirstRow(adapterPosition, spanIndex)) {
            outRect.left = edgeStart;
        }
        if (isInLastRow(adapterPosition)) {
            outRect.right = edgeEnd;
        }
    }

    /**
     * Treats the first spanCount adapter positions as the first row; spanIndex is not consulted.
     */
    private boolean isInFirstRow(int position, int spanIndex) {
        return position < spanCount;
    }

    /**
     * E.g. 10 items and 3 spans make positions 7 to 9 the last row.
     */
    private boolean isInLastRow(int position) {
        return position >= itemCount - spanCount;
    }

    /**
     * Span 0 takes the start edge; other spans in the first half take spacing minus the previous
     * span's right offset, and spans from spanCount/2 on take the share minus their own right
     * offset. Recursion ends at span 0 or the last span.
     */
    private int computeLeftOffset(int spanIndex, int itemWidth) {
        if (spanIndex == 0) {
            return edgeStart;
        } else if (spanIndex >= spanCount / 2) {
            return itemWidth - computeRightOffset(spanIndex, itemWidth);
        } else {
            return horizontalSpacing - computeRightOffset(spanIndex - 1, itemWidth);
        }
    }

    /**
     * Mirror of computeLeftOffset working in from the last span, which takes the end edge.
     */
    private int computeRightOffset(int spanIndex, int itemWidth) {
        if (spanIndex == spanCount - 1) {
            return edgeEnd;
        } else if (spanIndex >= spanCount / 2) {
            return horizontalSpacing - computeLeftOffset(spanIndex + 1, itemWidth);
        } else {
            return itemWidth - computeLeftOffset(spanIndex, itemWidth);
        }
    }

    /**
     * Vertical counterparts of the two helpers above, used when the grid scrolls horizontally.
     */
    private int computeTopOffset(int spanIndex, int itemHeight) {
        if (spanIndex == 0) {
            return edgeTop;
        } else if (spanIndex >= spanCount / 2) {
            return itemHeight - computeBottomOffset(spanIndex, itemHeight);
        } else {
            return verticalSpacing - computeBottomOffset(spanIndex - 1, itemHeight);
        }
    }

    private int computeBottomOffset(int spanIndex, int itemHeight) {
        if (spanIndex == spanCount - 1) {
            return edgeBottom;
        } else if (spanIndex >= spanCount / 2) {
            return verticalSpacing - computeTopOffset(spanIndex + 1, itemHeight);
        } else {
            return itemHeight - computeTopOffset(spanIndex, itemHeight);
        }
    }
}
