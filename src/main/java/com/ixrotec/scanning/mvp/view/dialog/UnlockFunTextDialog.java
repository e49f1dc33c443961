/*
 * Shows a confirmation dialog that the user cannot cancel, with a title and two button labels that
 * can be replaced by string resources, and passes button taps to listeners the caller supplies.
 * The static show helpers create the dialog, store the listeners and resource ids, then show it
 * through the support FragmentManager under the tag "unlockFun". The ids may arrive before or
 * after the views exist. setTextResIds applies them at once if setupViews has already looked up
 * the views; otherwise setupViews applies what was stored. Both paths go through clearFirstShow.
 * Taps reach onSureClick and onCloseClick through the generated binding class.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;

import defaultpackage.BasePresenter;
import defaultpackage.MvpDialogFragment;

import java.util.List;

public class UnlockFunTextDialog extends MvpDialogFragment {
    private View.OnClickListener sureListener;
    private View.OnClickListener closeListener;
    private String message;
    private TextView titleView;
    private TextView sureView;
    private TextView cancelView;
    /**
     * Zero or negative ids keep the text from the layout, because clearFirstShow only applies
     * values greater than zero.
     */
    private int titleTextRes;
    private int sureTextRes;
    private int cancelTextRes;

    public static void showWithMessage(FragmentActivity activity, View.OnClickListener sureListener, String message) {
        UnlockFunTextDialog dialog = new UnlockFunTextDialog();
        dialog.setSureListener(sureListener);
        FragmentManager manager = activity.getSupportFragmentManager();
        dialog.show(manager, "unlockFun");
        VdsAgent.showDialogFragment(dialog, manager, "unlockFun");
        dialog.setMessage(message);
    }

    public static void showWithButtons(FragmentActivity activity,
                                       int titleTextRes,
                                       int sureTextRes,
                                       int cancelTextRes,
                                       View.OnClickListener sureListener,
                                       View.OnClickListener closeListener) {
        UnlockFunTextDialog dialog = new UnlockFunTextDialog();
        dialog.setSureListener(sureListener);
        dialog.setCloseListener(closeListener);
        // Example: passing 0 for cancelTextRes keeps the cancel label from dialog_unlock_fun_text,
        // while the title and sure text are replaced.
        dialog.setTextResIds(titleTextRes, sureTextRes, cancelTextRes);
        FragmentManager manager = activity.getSupportFragmentManager();
        dialog.show(manager, "unlockFun");
        VdsAgent.showDialogFragment(dialog, manager, "unlockFun");
        dialog.setMessage("PS");
    }


    public void setTextResIds(int titleTextRes, int sureTextRes, int cancelTextRes){
        this.titleTextRes = titleTextRes;
        this.sureTextRes = sureTextRes;
        this.cancelTextRes = cancelTextRes;
        // Applies the new ids at once when the views are already found. Before setupViews runs,
        // every view field is null and this call changes nothing, so setupViews does the work.
        this.clearFirstShow();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSureListener(View.OnClickListener listener) {
        this.sureListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener){
        this.closeListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_unlock_fun_text;
    }

    /**
     * Each view is set only when it has been found and its id is positive, so the method can be
     * called at any point in the lifecycle, and a repeated call sets the same text again.
     */
    private void clearFirstShow(){
        if(titleView != null){
            if(titleTextRes > 0){
                titleView.setText(titleTextRes);
            }
        }
        if(sureView != null){
            if(sureTextRes > 0){
                sureView.setText(sureTextRes);
            }
        }
        if(cancelView != null){
            if(cancelTextRes > 0){
                cancelView.setText(cancelTextRes);
            }
        }
    }


    @Override
    public void setupViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        sureView = view.findViewById(R.id.tv_sure);
        cancelView = view.findViewById(R.id.tv_cancel);
        // Applies any ids that setTextResIds stored before the views existed.
        clearFirstShow();
    }

    @Override
    public void initViews(View view) {
    }


    @Override
    public void initData() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void handleError(Throwable t) {
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The window takes the full width and only the height its content needs, centred on
            // screen.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        // Neither a touch outside nor the back key closes the dialog, so the user leaves it
        // through the two buttons.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @OnClick(R.id.tv_cancel)
    public void onCloseClick(){
        if(closeListener != null){
            // Listeners receive null instead of the tapped view, so they must not read their View
            // argument.
            closeListener.onClick(null);
        }
        // dismissAllowingStateLoss does not throw if the activity has already saved its state. The
        // listener runs before the dismissal is requested.
        dismissAllowingStateLoss();
    }
    @OnClick(R.id.tv_sure)
    public void onSureClick() {
        if (sureListener != null) {
            sureListener.onClick(null);
        }
        dismissAllowingStateLoss();
    }

}
