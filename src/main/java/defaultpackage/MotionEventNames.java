/*
 * Turns a MotionEvent action code into a readable name for logging.
 */
package defaultpackage;

import android.view.MotionEvent;

public class MotionEventNames {
    public static String getActionName(int actionId) {
        // Default for every code not listed below, such as pointer or hover actions: this text
        // followed by the numeric id.
        String rst = "Unknow:id=" + actionId;
        switch (actionId) {
            case MotionEvent.ACTION_DOWN:
                rst = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                rst = "ACTION_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                rst = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_CANCEL:
                rst = "ACTION_CANCEL";
                break;
            case MotionEvent.ACTION_OUTSIDE:
                rst = "ACTION_OUTSIDE";
                break;
        }
        return rst;
    }
}
