/*
 * Keeps a stack of created activities that implement CodeHandler, plus a flag for whether a
 * MainActivity instance is currently alive. Both are updated from the create and destroy lifecycle
 * callbacks; the other callbacks do nothing. getTopActivityClass reads only the stack's top entry
 * to decide whether it can take an int code, and finishes that entry when it cannot.
 */
package defaultpackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.components.MainActivity;

import java.util.Stack;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final Class<?> mainActivityClass = MainActivity.class;

    private static ActivityTracker instance;

    /**
     * Holds only activities that implement CodeHandler, in creation order, with the most recent on
     * top; other activities never enter it.
     */
    private Stack<CodeHandler> activityStack = new Stack<>();
    private boolean mainActivityActive = false;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty stack. Otherwise only the top entry is asked: if it rejects, say,
     * code 7, it is finished and null is returned, with no look at lower entries.
     */
    public Class<?> getTopActivityClass(int code) {
        if (activityStack.isEmpty()) {
            return null;
        }
        CodeHandler handler = activityStack.peek();
        if (handler.handlesCode(code)) {
            return handler.getClass();
        }
        if (handler instanceof Activity) {
            ((Activity) handler).finish();
        }
        return null;
    }

    private void pushActivity(Activity activity) {
        synchronized (this) {
            // Activities that are not CodeHandler are ignored, so they are invisible to
            // getTopActivityClass.
            if (activity instanceof CodeHandler) {
                activityStack.push((CodeHandler) activity);
            }
        }
    }

    /**
     * Removes the given activity wherever it sits in the stack, not only from the top, so
     * out-of-order destruction still leaves the stack consistent.
     */
    private void popActivity(Activity activity) {
        synchronized (this) {
            if (activity instanceof CodeHandler && !activityStack.isEmpty()) {
                activityStack.remove(activity);
            }
        }
    }

    public boolean isMainActivityActive() {
        return mainActivityActive;
    }

    /**
     * Compares against the exact class name, so a subclass of MainActivity leaves the flag
     * unchanged.
     */
    private void updateMainActivityState(String activityName, boolean active) {
        if (TextUtils.equals(activityName, mainActivityClass.getName())) {
            mainActivityActive = active;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        pushActivity(activity);

        updateMainActivityState(activity.getClass().getName(), true);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        popActivity(activity);

        updateMainActivityState(activity.getClass().getName(), false);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
