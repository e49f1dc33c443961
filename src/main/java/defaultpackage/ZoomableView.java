package defaultpackage;

import android.graphics.Matrix;
import android.view.View;

/** A view whose content (of a known size) ZoomAttacher scales and moves through a matrix. */
public interface ZoomableView {

    /** Shows the content through mx, which maps content coordinates to view coordinates. */
    void setMatrix(Matrix mx);

    View getView();

    int getContentWidth();

    int getContentHeight();

    boolean isVideoSizeKnown();
}
