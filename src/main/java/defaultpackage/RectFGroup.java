/*
 * Fixed group of RectF objects held in the array passed in.
 */
package defaultpackage;

import android.graphics.RectF;

public class RectFGroup {
    private RectF[] rects;
    private int     count;

    public RectFGroup(RectF... rectFS) {
        rects = rectFS;
        count = rects.length;
    }

    public int getCount() {
        return count;
    }

    public RectF getRect(int index) {

        // An index at or past count gives null; a negative index throws.
        if (index < count) {
            return rects[index];
        }

        return null;
    }
}
