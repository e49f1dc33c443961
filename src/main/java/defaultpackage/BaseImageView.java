/*
 * Sets the MATRIX scale type and creates the zoom attacher in both constructors, so the matrix the
 * attacher produces, applied through setMatrix, decides where the picture sits. Each change of
 * drawable or size calls update so the attacher works from the new content and view bounds. The
 * ZoomableView methods report this view and the drawable's intrinsic size, with 0 when there is no
 * drawable.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.ixrotec.scanning.template.widget.photoview.ZoomAttacher;

/**
 * Base ImageView of the app's image widgets: its picture can be pinch-zoomed, dragged and double-tap zoomed
 * (ZoomAttacher), and a single tap is reported.
 */
public class BaseImageView extends AppCompatImageView implements ZoomableView {
    private ZoomAttacher zoomAttacher;

    public BaseImageView(Context context) {
        super(context);
        init();
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Required: with any other scale type ImageView ignores the image matrix that setMatrix
        // sets.
        setScaleType(ScaleType.MATRIX);
        zoomAttacher = new ZoomAttacher(this);
    }

    public void setMaximumScale(float scale) {
        zoomAttacher.setMaximumScale(scale);
    }

    public void setMediumScale(float scale) {
        zoomAttacher.setMediumScale(scale);
    }

    public void setOnViewTapListener(ZoomAttacher.OnViewTapListener listener) {
        zoomAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can set a drawable from the layout's src before init runs, while
        // zoomAttacher is still null.
        if (zoomAttacher != null) {
            zoomAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // No null check is needed here, since size changes only come after construction has
        // finished.
        zoomAttacher.update();
    }

    @Override
    public void setMatrix(Matrix mx) {
        setImageMatrix(mx);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getContentWidth() {
        // A drawable with no intrinsic size, such as a plain color, reports -1 here rather than 0.
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
    }

    @Override
    public int getContentHeight() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
    }

    @Override
    public boolean isVideoSizeKnown() {
        // True only when the drawable has a positive size on both axes; with no drawable or a
        // sizeless one, for example -1 by -1, it is false.
        return getContentWidth() > 0 && getContentHeight() > 0;
    }
}
