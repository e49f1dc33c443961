/*
 * Shows short toasts with the application context held by AppContextHolder and passes each shown
 * toast to VdsAgent. The resource-id forms resolve the string first, and the showToast forms only
 * delegate.
 */
package defaultpackage;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Short toasts on the application context.
 */
public class ToastUtils {

    public static void show(String message) {
        Toast toast = Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public static void show(@StringRes int resId) {
        show(AppContextHolder.getContext().getString(resId));
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showToast(@StringRes int resId) {
        show(resId);
    }
}
