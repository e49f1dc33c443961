/*
 * A ConstraintLayout that treats every touch no child handles as its own, so those touches never
 * reach views behind it.
 */
package defaultpackage;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchConsumingLayout extends ConstraintLayout {

    public TouchConsumingLayout(Context context) {

        super(context);
    }

    public TouchConsumingLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public TouchConsumingLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true for each down event keeps the rest of the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
