package defaultpackage;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * A click listener that ignores further clicks until the view's message queue has run the re-enable task.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Static and shared by every instance, so one click blocks clicks on all such listeners until
     * the posted task runs.
     */
    static boolean clickEnabled = true;

    private static final Runnable enableClickRunnable = () -> enableClick();

    private static void enableClick() {
        clickEnabled = true;
    }

    @Override
    @Instrumented
    public final void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (clickEnabled) {
            clickEnabled = false;
            // The flag is restored on the view's next message-queue turn, after the current click
            // has been delivered.
            view.post(enableClickRunnable);
            onDebouncedClick(view);
        }
    }

    public abstract void onDebouncedClick(View v);
}
