/*
 * Shows a centred, wrap-content confirmation dialog with a title, a description and yes/no
 * buttons, and runs the callback for whichever button is tapped. The static show helper stores
 * both listeners and four string resource ids, then shows the dialog under the tag "ad_dialog".
 * Later, setupViews sizes the window, applies the stored texts and starts a repeating scale pulse
 * on the yes button. VideoAdConfirmDialog_ViewBinding fills the view fields, and its click
 * wrappers call onYesClick and onNoClick. onDestroyView cancels the pulse and drops the yes
 * listener.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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

public class VideoAdConfirmDialog extends BaseDialogFragment{
    private ActionListener yesListener;
    private ActionListener noListener;
    private AnimatorSet pulseSet;
    /**
     * Holds the title, desc, yes and no ids in that order. A value of 0 keeps the layout's own
     * text.
     */
    private int[] textResIds = new int[4];

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.btn_yes)
    TextView mTvYes;
    @BindView(R.id.btn_no)
    TextView mTvNo;

    public interface ActionListener{
        void onAction();
    }

    public static VideoAdConfirmDialog show(FragmentActivity act, int title, int desc, int yes, int no, ActionListener yesListener, ActionListener noListener){
        VideoAdConfirmDialog dialog = new VideoAdConfirmDialog();
        dialog.setYesListener(yesListener);
        dialog.setNoListener(noListener);
        dialog.setTextResIds(title, desc, yes, no);
        FragmentManager manager = act.getSupportFragmentManager();
        dialog.show(manager, "ad_dialog");
        VdsAgent.showDialogFragment(dialog, manager, "ad_dialog");
        return dialog;
    }

    public void setTextResIds(int title, int desc, int yes, int no){
        textResIds[0] = title;
        textResIds[1] = desc;
        textResIds[2] = yes;
        textResIds[3] = no;
        // mTvTitle serves as the sign that all four views are bound, since the binding fills them
        // together. Until then the ids are only stored, and setupViews applies them.
        if(mTvTitle != null){
            if(textResIds[0] > 0){
                mTvTitle.setText(textResIds[0]);
            }
            if(textResIds[1] > 0){
                mTvDesc.setText(textResIds[1]);
            }
            if(textResIds[2] > 0){
                mTvYes.setText(textResIds[2]);
            }
            if(textResIds[3] > 0){
                mTvNo.setText(textResIds[3]);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_dialog_video_confirm;
    }

    public void setYesListener(ActionListener yesListener) {
        this.yesListener = yesListener;
    }

    public void setNoListener(ActionListener noListener) {
        this.noListener = noListener;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setupViews(View view) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // A ColorDrawable with colour 0 is fully transparent, so the default dialog background is
        // replaced and only the layout draws.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Neither a touch outside nor the back key closes the dialog, so the user leaves it
        // through the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Applies ids that setTextResIds stored before the views were bound.
        if(textResIds[0] > 0){
            mTvTitle.setText(textResIds[0]);
        }
        if(textResIds[1] > 0){
            mTvDesc.setText(textResIds[1]);
        }
        if(textResIds[2] > 0){
            mTvYes.setText(textResIds[2]);
        }
        if(textResIds[3] > 0){
            mTvNo.setText(textResIds[3]);
        }
        startPulse();
    }

    /**
     * Builds the animator set once and then reuses it. The yes button grows from scale 1 to 1.15
     * over 300 ms and shrinks back over another 300 ms, so one cycle takes 600 ms. When a cycle
     * ends, the listener starts it again as long as getUserVisibleHint() is true and mTvYes is
     * still bound, which makes the pulse repeat.
     */
    private void startPulse(){
        if(pulseSet == null){
            PropertyValuesHolder scaleX1 = PropertyValuesHolder
                    .ofFloat("scaleX", 1f, 1.15f);
            PropertyValuesHolder scaleY1 = PropertyValuesHolder
                    .ofFloat("scaleY", 1f, 1.15f);
            ObjectAnimator start = ObjectAnimator.ofPropertyValuesHolder(mTvYes, scaleX1, scaleY1);
            start.setDuration(300);

            PropertyValuesHolder scaleX2 = PropertyValuesHolder
                    .ofFloat("scaleX", 1.15f, 1f);
            PropertyValuesHolder scaleY2 = PropertyValuesHolder
                    .ofFloat("scaleY", 1.15f, 1f);
            ObjectAnimator end = ObjectAnimator.ofPropertyValuesHolder(mTvYes, scaleX2, scaleY2);
            end.setDuration(300);

            pulseSet = new AnimatorSet();
            pulseSet.play(start).before(end);
            pulseSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(getUserVisibleHint() && mTvYes != null){
                        pulseSet.start();
                    }
                }
            });
        }
        // On a later call the existing set is restarted, not rebuilt.
        pulseSet.start();
    }

    @OnClick(R.id.btn_yes)
    public void onYesClick(){
        // The dismissal is requested first, so the listener runs after the dialog has started to
        // close.
        dismissAllowingStateLoss();
        if(yesListener != null){
            yesListener.onAction();
        }
    }

    @OnClick(R.id.btn_no)
    public void onNoClick(){
        dismissAllowingStateLoss();
        if(noListener != null){
            noListener.onAction();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pulse once the view is gone. pulseSet itself is kept, so a later startPulse
        // reuses it.
        if(pulseSet != null){
            pulseSet.cancel();
        }
        yesListener = null;
    }
}
