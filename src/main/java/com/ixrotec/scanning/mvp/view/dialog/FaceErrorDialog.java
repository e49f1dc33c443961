/*
 * Shows a centered dialog with a title and two buttons whose texts are string resource ids, and
 * reports which button was tapped. newInstance stores listeners and labels, then shows the
 * fragment; setupViews applies the stored labels once views exist and makes the dialog impossible
 * to cancel. Either click dismisses before calling its listener, and onDestroyView drops both
 * listeners.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;

import defaultpackage.BaseDialogFragment;

public class FaceErrorDialog extends BaseDialogFragment {
    @BindView(R.id.tv_title) TextView mTvTitle;

    @BindView(R.id.btn_left) TextView mTvLeft;

    @BindView(R.id.btn_right) TextView mTvRight;

    /**
     * Title, left and right ids in that order; setupViews closes the dialog unless there are
     * exactly three.
     */
    private int[] labels;

    private ButtonClickListener leftClickListener;
    private ButtonClickListener rightClickListener;
    /**
     * Labels and listeners are stored before show because a new fragment has no bound views yet.
     */
    public static FaceErrorDialog newInstance(FragmentActivity activity,int title,int left,int right,ButtonClickListener leftClickListener,
            ButtonClickListener rightClickListener) {
        FaceErrorDialog faceErrorDialog = new FaceErrorDialog();
        faceErrorDialog.setLeftClickListener(leftClickListener);
        faceErrorDialog.setRightClickListener(rightClickListener);
        faceErrorDialog.setLabels(title,left,right);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        faceErrorDialog.show(fragmentManager, "error_dialog");
        VdsAgent.showDialogFragment(faceErrorDialog, fragmentManager, "error_dialog");
        return faceErrorDialog;
    }

    public void setLabels(int title, int left, int right) {
        labels = new int[]{title, left, right};
        // Before binding only the array is filled; once views exist the texts change right away.
        if (mTvTitle != null){
            mTvTitle.setText(title);
            mTvLeft.setText(left);
            mTvRight.setText(right);
        }
    }

    public void setLeftClickListener(ButtonClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(ButtonClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_face_error;
    }

    @Override
    public void initViews(View root) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setupViews(View root) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Wrap-content size with center gravity lets the window size itself to the layout instead
        // of the default width.
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.CENTER;

        window.setAttributes(windowParams);
        // A fully transparent background removes the default window frame so only the layout
        // draws.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Outside touches and the back key are both ignored, so the user must pick a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Missing or wrong-length labels close the dialog at once, allowing state loss so this
        // works after the activity saved state.
        if (labels != null && labels.length == 3){
            mTvTitle.setText(labels[0]);
            mTvLeft.setText(labels[1]);
            mTvRight.setText(labels[2]);
        }else {
            dismissAllowingStateLoss();
        }
    }

    @OnClick(R.id.btn_left)
    public void onLeftClick(){
        // The null check covers a listener never set or already cleared by onDestroyView.
        dismissAllowingStateLoss();
        if (this.leftClickListener != null){
            this.leftClickListener.onClick();
        }
    }

    @OnClick(R.id.btn_right)
    public void onRightClick(){
        dismissAllowingStateLoss();
        if (this.rightClickListener != null){
            this.rightClickListener.onClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the listeners once the view is gone keeps the fragment from holding the
        // caller's callbacks.
        this.rightClickListener = null;
        this.leftClickListener = null;
    }

    public interface ButtonClickListener{
        void onClick();
    }
}
