/* Stand-in for ImmersionBar's ImmersionBar (served only as an AndroidX build, which the app's
 * support-library activities and fragments cannot use): the builder calls the app chains and the
 * status bar height helper. init() applies the settings to the window of the activity (or of a
 * dialog fragment's dialog): the status bar background is drawn by the window in the chosen colour
 * (transparent unless statusBarColor was given) with the content laid out beneath it, dark status
 * bar icons are asked for with the light-status-bar flag on API 23+, fitsSystemWindows pads the
 * content view below the bar, and statusBarView gives the named view the status bar's height. */
package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class ImmersionBar {

    private final Activity activity;
    private final Fragment fragment;
    private final Window window;

    private int statusBarColor = Color.TRANSPARENT;
    private boolean statusBarColorSet;
    private boolean darkFont;
    private boolean fitsSystemWindows;
    private int statusBarViewId;

    private ImmersionBar(Activity activity, Fragment fragment, Window window) {
        this.activity = activity;
        this.fragment = fragment;
        this.window = window;
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity can't be null");
        }
        return new ImmersionBar(activity, null, activity.getWindow());
    }

    public static ImmersionBar with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("Fragment is not attached to an activity");
        }
        return new ImmersionBar(activity, fragment, activity.getWindow());
    }

    /**
     * A dialog fragment's settings go to its dialog's window once the dialog exists, otherwise to
     * the activity's window.
     */
    public static ImmersionBar with(DialogFragment dialogFragment) {
        Activity activity = dialogFragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("DialogFragment is not attached to an activity");
        }
        Dialog dialog = dialogFragment.getDialog();
        Window window = dialog != null && dialog.getWindow() != null ? dialog.getWindow() : activity.getWindow();
        return new ImmersionBar(activity, dialogFragment, window);
    }

    public ImmersionBar statusBarColor(@ColorRes int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        statusBarColorSet = true;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    public ImmersionBar statusBarView(@IdRes int viewId) {
        statusBarViewId = viewId;
        return this;
    }

    public void init() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);

        if (fitsSystemWindows) {
            ViewGroup content = window.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                View root = content.getChildAt(0);
                root.setFitsSystemWindows(true);
                root.requestApplyInsets();
            }
        }

        if (statusBarViewId != 0) {
            View statusBarView = findView(statusBarViewId);
            if (statusBarView != null) {
                ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
                if (params != null) {
                    params.height = getStatusBarHeight(activity);
                    statusBarView.setLayoutParams(params);
                }
                if (statusBarColorSet) {
                    statusBarView.setBackgroundColor(statusBarColor);
                }
            }
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        return statusBarHeight(activity);
    }

    public static int getStatusBarHeight(Fragment fragment) {
        Context context = fragment.getContext();
        return context == null ? 0 : statusBarHeight(context);
    }

    /** The framework's own status_bar_height dimension, 0 where the platform has none. */
    private static int statusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    /** Looks in the fragment's view first, then in the window, then in the activity. */
    private View findView(int viewId) {
        View view = null;
        if (fragment != null && fragment.getView() != null) {
            view = fragment.getView().findViewById(viewId);
        }
        if (view == null) {
            view = window.findViewById(viewId);
        }
        if (view == null) {
            view = activity.findViewById(viewId);
        }
        return view;
    }
}
