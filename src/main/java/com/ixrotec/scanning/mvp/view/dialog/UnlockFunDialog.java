/*
 * A centered dialog asking the user to unlock a feature, with a confirm button and a cancel button
 * that appears after a delay. The static show method maps a numeric feature type to an analytics
 * name and a banner drawable, gives the caller's two listeners to a new instance and shows it. It
 * then increments a stored popup counter and logs it. setupViews binds the views, fills in the
 * title and banner, schedules the cancel button for two seconds later and starts the guide
 * animation, which onDestroyView stops. Each button calls its listener with a null view, logs the
 * current counter and dismisses.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.R;

import defaultpackage.AppPrefs;
import defaultpackage.BasePresenter;
import defaultpackage.LogHelper;
import defaultpackage.MvpDialogFragment;

import java.util.List;

public class UnlockFunDialog extends MvpDialogFragment {

    private String funName;
    /**
     * A resource id of 0 means unset, and updateViews skips it.
     */
    private int titleRes;
    private int bannerRes;

    /**
     * Supplied by the caller, and onClick always receives null as its view.
     */
    private View.OnClickListener sureListener;
    private View.OnClickListener closeListener;

    private TextView titleView;
    private ImageView bannerView;
    private View cancelView;

    /**
     * Its background must be an AnimationDrawable; setupViews starts it and onDestroyView stops
     * it.
     */
    ImageView guideView;

    public static void show(FragmentActivity activity,
                            int title,
                            int type,
                            View.OnClickListener sureListener,
                            View.OnClickListener closeListener) {
        UnlockFunDialog fragment = new UnlockFunDialog();
        fragment.setSureListener(sureListener);
        fragment.setCloseListener(closeListener);

        // An unmatched type such as 4 leaves funName empty and bannerRes at 0, so the banner keeps
        // the layout's image and the logs carry an empty label.
        String funName = "";
        int bannerRes = 0;
        switch (type) {
            // Example: type 3 selects Rejuvenation with ic_unlock_revj.
            case 0:
                funName = "FutureBaby";
                bannerRes = R.drawable.ic_unlock_baby;
                break;
            case 1:
                funName = "ExoticBlend";
                bannerRes = R.drawable.ic_unlock_exotic;
                break;
            case 2:
                funName = "GenderSwap";
                bannerRes = R.drawable.ic_unlock_gender;
                break;
            case 3:
                funName = "Rejuvenation";
                bannerRes = R.drawable.ic_unlock_revj;
                break;
            case 5:
                funName = "beautycontest";
                bannerRes = R.drawable.ic_unlock_beauty;
                break;
            case 8:
                funName = "Ageing";
                bannerRes = R.drawable.ic_unlock_age;
                break;
            case 11:
                funName = "previousLife";
                bannerRes = R.drawable.ic_unlock_life;
                break;
            case 9:
                funName = "ClothesChanging";
                bannerRes = R.drawable.ic_unlock_cloth;
                break;
            case 10:
                funName = "Hairstyle";
                bannerRes = R.drawable.ic_unlock_hair;
                break;
            case 13:
                funName = "AnimalPredict";
                bannerRes = R.drawable.ic_unlock_anm_predict;
                break;
            case 12:
                funName = "AnimalFace";
                bannerRes = R.drawable.ic_unlock_anm_face;
                break;
            case 14:
                funName = "AgeRecognition";
                bannerRes = R.drawable.ic_unlock_age_predict;
                break;
            case 15:
                funName = "Filter";
                bannerRes= R.drawable.ic_unlock_cartoon;
                break;
            case 16:
                funName = "PS";
                bannerRes = R.drawable.ic_unlock_cutout;
                break;
            case 18:
                funName = "Youth";
                bannerRes = R.drawable.ic_unlock_youth;
                break;
            case 19:
                funName = "FaceScore";
                bannerRes = R.drawable.ic_unlock_facescore;
                break;
        }
        fragment.setFunName(funName);
        // This runs before show, when the views do not exist yet, so updateViews does nothing
        // here; setupViews calls updateViews again once the views are bound.
        fragment.setResources(title, bannerRes);
        FragmentManager manager = activity.getSupportFragmentManager();
        fragment.show(manager, "unlockFun");
        VdsAgent.showDialogFragment(fragment, manager, "unlockFun");

        // The counter goes up after each show and is saved, so a stored 4 becomes 5 and is logged
        // as "5"; the button handlers read it back without changing it.
        int showCount = AppPrefs.getUnlockPopupTimes();
        showCount++;
        AppPrefs.setUnlockPopupTimes(showCount);
        LogHelper.log("UnlockPopup", "functionItem", funName, "PopupShowCount", String.valueOf(showCount));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_unlock_fun;
    }

    @Override
    public void initViews(View parent) {
    }

    public void setFunName(String fun) {
        funName = fun;
    }

    public void setResources(int title, int banner) {
        titleRes = title;
        bannerRes = banner;
        updateViews();
    }

    public void setSureListener(View.OnClickListener listener) {
        sureListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    private void updateViews() {
        // The null checks make this a no-op before setupViews, and the > 0 checks skip unset ids.
        if (titleView != null && titleRes > 0) {
            titleView.setText(titleRes);
        }
        if (bannerView != null && bannerRes > 0) {
            bannerView.setImageResource(bannerRes);
        }
    }

    @Override
    public void setupViews(View parent) {
        titleView = parent.findViewById(R.id.tv_title);
        bannerView = parent.findViewById(R.id.iv_unlock_banner);
        cancelView = parent.findViewById(R.id.tv_cancel);
        guideView = parent.findViewById(R.id.iv_guide);

        updateViews();

        // After 2000 ms, the cancel view is shown only if the dialog is still visible, so a
        // dismissed dialog is left alone.
        ThreadPool.postDelayed(this::showCancelButton, 2000L);
        // guideView must be bound above first, because this reads its background.
        clearFirstShow();
    }

    private void showCancelButton() {
        if (isVisible() && cancelView != null) {
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    protected void clearFirstShow() {
        // The cast throws ClassCastException if the background is another drawable type; a null
        // background is skipped.
        AnimationDrawable background = (AnimationDrawable) guideView.getBackground();
        if (background != null) {
            background.start();
        }
    }

    /**
     * The counterpart to clearFirstShow, called from onDestroyView to stop the guide animation.
     */
    public void detachPresenters() {
        AnimationDrawable background = (AnimationDrawable) guideView.getBackground();
        if (background != null) {
            background.stop();
        }
    }

    /**
     * Runs on every start, so the size, centering and cancel settings are applied again each time
     * the dialog comes back.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        getDialog().setCanceledOnTouchOutside(true);
        // Back press and outside touch both cancel this dialog, which closes it without calling
        // either listener.
        setCancelable(true);
    }

    @OnClick(R.id.tv_cancel)
    public void onCloseClick() {
        // The listener call and the UnlockTry log happen only when a close listener was supplied;
        // the dialog dismisses either way.
        if (closeListener != null) {
            closeListener.onClick(null);
            int showCount = AppPrefs.getUnlockPopupTimes();
            LogHelper.log("UnlockTry", "functionItem", funName, "PopupShowCount", String.valueOf(showCount));
        }
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.tv_sure)
    public void onSureClick() {
        // The listener call and the UnlockWatched log need a sure listener; the dialog dismisses
        // either way.
        if (sureListener != null) {
            sureListener.onClick(null);
            int showCount = AppPrefs.getUnlockPopupTimes();
            LogHelper.log("UnlockWatched", "functionItem", funName, "PopupShowCount", String.valueOf(showCount));
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachPresenters();
    }

    /**
     * The loading, error and presenter hooks required by MvpDialogFragment are left empty, so this
     * dialog creates no presenters.
     */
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
}
