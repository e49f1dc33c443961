package com.ixrotec.scanning.template.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrotec.scanning.template.bean.MagazineBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import defaultpackage.CollageGestureRecognizer;
import defaultpackage.CollageImageView;
import defaultpackage.ImageRectUtils;
import defaultpackage.MagazineManager;
import defaultpackage.RectBorderView;
import defaultpackage.StickerEditListener;

/**
 * The collage editor: lays a template's cells (one CollageImageView per picture) out in the largest area of
 * the template's aspect ratio, with the template's frame image on top. A cell's rectangle comes from the
 * template item's "rects" value ("left,top,right,bottom;..." in fractions of the area), else the pictures
 * share the area in a grid of two columns. A tap selects a cell (or, after enterSwapState, swaps the
 * pictures of the selected and the tapped cell); one or two fingers move, zoom and turn the selected
 * cell's picture.
 */
public class MagazineCollageRelativeLayout extends RelativeLayout {

    /** What the editor tells its screen beyond the cell gestures. */
    public interface OnOperationListener extends StickerEditListener {
        void showLoadingCover();

        void hideLoadingCover();

        /** The user changed the collage. */
        void onModeChanged(boolean changed);
    }

    /** Told which two pictures (indices into the source list) swapped. */
    public interface OnBitmapExchangeListener {
        void onBitmapExchange(int from, int to);
    }

    private final ArrayList<Bitmap> sources = new ArrayList<>();
    private final List<CollageImageView> cells = new ArrayList<>();
    private final List<CollageGestureRecognizer> recognizers = new ArrayList<>();
    private final ImageView frameView;
    private final RectF area = new RectF();
    private OnOperationListener operationListener;
    private OnBitmapExchangeListener exchangeListener;
    private Map<String, String> template;
    private MagazineBean bean;
    private float ratio = 1f;
    private int beanIndex;
    private int selected = -1;
    private boolean swapState;

    public MagazineCollageRelativeLayout(Context context) {
        this(context, null);
    }

    public MagazineCollageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setOnOperationListener(OnOperationListener listener) {
        operationListener = listener;
    }

    public void setOnBitmapExchangeListener(OnBitmapExchangeListener listener) {
        exchangeListener = listener;
    }

    public void setSourceBitmaps(ArrayList<Bitmap> bitmaps) {
        sources.clear();
        sources.addAll(bitmaps);
        relayout();
    }

    public synchronized void clearSourceBitmaps() {
        sources.clear();
        removeAllViews();
        cells.clear();
        recognizers.clear();
    }

    /** Shows the template item data (a parsed template entry) of bean, whose frame has the given width/height ratio. */
    @SuppressWarnings("unchecked")
    public void applyTemplate(float ratio, int index, Object data, MagazineBean bean) {
        this.ratio = ratio > 0 ? ratio : 1f;
        this.beanIndex = index;
        this.template = data instanceof Map ? (Map<String, String>) data : null;
        this.bean = bean;
        relayout();
    }

    public void notifyBeanChanged(int index) {
        beanIndex = index;
    }

    /** Reads the shown template's record again (a download may have replaced it). */
    public void refreshMagazineBeans() {
        if (bean != null) {
            MagazineBean stored = MagazineManager.getInstance().findByPackageName(bean.getPackageName());
            if (stored != null) {
                bean = stored;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                relayout();
            }
        });
    }

    private synchronized void relayout() {
        removeAllViews();
        cells.clear();
        recognizers.clear();
        selected = -1;
        if (getWidth() == 0 || getHeight() == 0 || sources.isEmpty()) {
            return;
        }
        float w = getWidth();
        float h = w / ratio;
        if (h > getHeight()) {
            h = getHeight();
            w = h * ratio;
        }
        area.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        List<RectF> rects = cellRects(sources.size());
        for (int i = 0; i < rects.size(); i++) {
            RectF rect = rects.get(i);
            CollageImageView cell = new CollageImageView(getContext(), rect, new RectF(rect));
            RectBorderView border = new RectBorderView(getContext(), rect);
            border.setVisibility(GONE);
            cell.setTag(border);
            addView(cell, paramsOf(rect));
            addView(border, paramsOf(rect));
            cell.setSourceAndRegion(sources.get(i % sources.size()), null);
            cell.setIsInit(true);
            cells.add(cell);
            recognizers.add(new CollageGestureRecognizer(getContext(), cell));
        }
        Bitmap frame = loadFrame();
        if (frame != null) {
            frameView.setImageBitmap(frame);
            addView(frameView, paramsOf(area));
        }
    }

    private static LayoutParams paramsOf(RectF rect) {
        LayoutParams params = new LayoutParams(Math.round(rect.width()), Math.round(rect.height()));
        params.leftMargin = Math.round(rect.left);
        params.topMargin = Math.round(rect.top);
        return params;
    }

    private List<RectF> cellRects(int count) {
        List<RectF> rects = new ArrayList<>();
        String spec = template == null ? null : template.get("rects");
        if (!TextUtils.isEmpty(spec)) {
            for (String part : spec.split(";")) {
                String[] v = part.split(",");
                if (v.length == 4) {
                    rects.add(new RectF(area.left + area.width() * Float.parseFloat(v[0].trim()),
                            area.top + area.height() * Float.parseFloat(v[1].trim()),
                            area.left + area.width() * Float.parseFloat(v[2].trim()),
                            area.top + area.height() * Float.parseFloat(v[3].trim())));
                }
            }
            if (!rects.isEmpty()) {
                return rects;
            }
        }
        int columns = count == 1 ? 1 : 2;
        int rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            // the last row's pictures share its width
            int inRow = row == rows - 1 ? count - row * columns : columns;
            int column = i % columns;
            float cw = area.width() / inRow;
            float ch = area.height() / rows;
            rects.add(new RectF(area.left + column * cw, area.top + row * ch, area.left + (column + 1) * cw, area.top + (row + 1) * ch));
        }
        return rects;
    }

    /** The template item's frame image, read from the template's package. */
    private Bitmap loadFrame() {
        String name = template == null ? null : template.get("frame");
        if (TextUtils.isEmpty(name) || bean == null || TextUtils.isEmpty(bean.getApkUrl())) {
            return null;
        }
        try (ZipFile zip = new ZipFile(bean.getApkUrl())) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private int cellAt(float x, float y) {
        for (int i = 0; i < cells.size(); i++) {
            CollageImageView cell = cells.get(i);
            if (x >= cell.getLeft() && x < cell.getRight() && y >= cell.getTop() && y < cell.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private int touched = -1;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touched = cellAt(event.getX(), event.getY());
        }
        if (touched < 0) {
            return true;
        }
        CollageImageView cell = cells.get(touched);
        MotionEvent local = MotionEvent.obtain(event);
        local.offsetLocation(-cell.getLeft(), -cell.getTop());
        recognizers.get(touched).onTouchEvent(local);
        local.recycle();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && operationListener != null) {
            operationListener.onModeChanged(true);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onCellTapped(touched);
        }
        return true;
    }

    private void onCellTapped(int index) {
        if (swapState && selected >= 0 && index != selected) {
            swap(selected, index);
            swapState = false;
            return;
        }
        select(index);
        if (operationListener != null) {
            operationListener.onLayerSelected(cells.get(index));
        }
    }

    private void select(int index) {
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).setIsTouch(i == index);
        }
        selected = index;
    }

    private void swap(int from, int to) {
        int sourceFrom = from % sources.size();
        int sourceTo = to % sources.size();
        Bitmap a = sources.get(sourceFrom);
        sources.set(sourceFrom, sources.get(sourceTo));
        sources.set(sourceTo, a);
        cells.get(from).setSourceBitmap(sources.get(sourceFrom));
        cells.get(to).setSourceBitmap(sources.get(sourceTo));
        if (exchangeListener != null) {
            exchangeListener.onBitmapExchange(sourceFrom, sourceTo);
        }
        if (operationListener != null) {
            operationListener.onModeChanged(true);
        }
    }

    public void clearSelection() {
        select(-1);
    }

    /** The next tap on another cell swaps its picture with the selected cell's. */
    public void enterSwapState() {
        swapState = true;
    }

    public void resetChangeState() {
        swapState = false;
        for (CollageImageView cell : cells) {
            cell.setIsInChange(false);
        }
    }

    /** True while a swap waits for its second cell. */
    public boolean isFilterMode() {
        return swapState;
    }

    /** Turns the selected cell's picture by degrees. */
    public void setItemStyle(int degrees) {
        if (selected >= 0) {
            cells.get(selected).rotateImage(degrees);
            if (operationListener != null) {
                operationListener.onModeChanged(true);
            }
        }
    }

    /** Mirrors the selected cell's picture left-right (true) or upside down (false). */
    public void setItemFilterEnabled(boolean horizontal) {
        if (selected >= 0) {
            cells.get(selected).flipImage(horizontal);
            if (operationListener != null) {
                operationListener.onModeChanged(true);
            }
        }
    }

    /** Puts bitmap into the selected cell (the first one when none is selected); returns its picture's index in the source list, -1 without cells. */
    public int replaceSourceBitmap(Bitmap bitmap) {
        if (cells.isEmpty()) {
            return -1;
        }
        int index = selected >= 0 ? selected : 0;
        int sourceIndex = index % sources.size();
        sources.set(sourceIndex, bitmap);
        cells.get(index).setSourceBitmap(bitmap);
        return sourceIndex;
    }

    public RectF getViewRect() {
        return ImageRectUtils.getViewRect(this);
    }

    /** The collage as a picture: the cells' pictures and the frame, the size of the template's area (white behind). */
    public synchronized Bitmap getCollageBitmap() {
        int w = Math.max(1, Math.round(area.width()));
        int h = Math.max(1, Math.round(area.height()));
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        // called off the main thread too: draws the cells of the moment
        for (CollageImageView cell : new ArrayList<>(cells)) {
            drawChild(canvas, cell);
        }
        if (frameView.getParent() == this) {
            drawChild(canvas, frameView);
        }
        return result;
    }

    private void drawChild(Canvas canvas, View child) {
        int save = canvas.save();
        canvas.translate(child.getLeft() - area.left, child.getTop() - area.top);
        child.draw(canvas);
        canvas.restoreToCount(save);
    }
}
