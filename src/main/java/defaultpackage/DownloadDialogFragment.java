/*
 * Fragment host for DownloadCompletedDialog: the item travels as a serialized argument, and
 * onCreateDialog builds the dialog from it, passing on any callback set earlier. onCreateView
 * stretches the window to full size with a transparent background. onDismiss forwards to the
 * dialog's onDismissed, which resets its shared state.
 */
package defaultpackage;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

public class DownloadDialogFragment extends DialogFragment {
    DownloadCompletedDialog.DownloadDialogCallback callback;

    /**
     * Passing the bean through arguments lets the framework rebuild the fragment with it after
     * recreation.
     */
    public static DownloadDialogFragment newInstance(StoreOnlineBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("storeOnlineBean", bean);
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        StoreOnlineBean bean = null;
        if (arguments != null) {
            bean = (StoreOnlineBean) arguments.getSerializable("storeOnlineBean");
        }

        DownloadCompletedDialog dialog = new DownloadCompletedDialog(getActivity(), bean);
        dialog.setCallback(this.callback);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getDialog is usable here because DialogFragment runs onCreateDialog before onCreateView.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // A color of 0 is fully transparent, so only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Updates the dialog if it already exists, and keeps the callback for onCreateDialog when it
     * does not, since show() only schedules creation.
     */
    public void setCallback(DownloadCompletedDialog.DownloadDialogCallback callback) {
        Dialog dialog = getDialog();
        if (dialog instanceof DownloadCompletedDialog) {
            ((DownloadCompletedDialog) dialog).setCallback(callback);
        }
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dialog instanceof DownloadCompletedDialog) {
            ((DownloadCompletedDialog) dialog).onDismissed();
        }
    }
}
