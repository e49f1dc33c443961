/*
 * Shows a non-cancelable dialog that promotes one face feature, picked by the item id of the
 * FaceScanBean passed in its arguments. setupViews reads the bean, sets the hint, the images and
 * the log tag, increments a persisted show counter, logs the show and reveals the quit button
 * after two seconds. For items 3 and 8 it also starts a looping before/after mask crossfade and a
 * pulsing open button. Each of the three buttons dismisses the dialog first, then logs and posts
 * the bean, records retain info or finishes the host activity. onDestroyView cancels the mask set,
 * the pulse, the delayed task and the guide drawable before the view goes away.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;

import defaultpackage.AppPrefs;
import defaultpackage.BaseDialogFragment;
import defaultpackage.LogHelper;
import defaultpackage.SchedulerProvider;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class MainPageRetainFragment extends BaseDialogFragment {

    /**
     * Argument key under which showPopup stores the bean and setupViews reads it back.
     */
    private static final String EXTRA_BEAN_KEY = "EXTRA_BEAN";

    /**
     * Delay in ms before each crossfade phase; playMaskFadeIn delays the mask-off fade by a
     * further 1000 ms.
     */
    private static final long MASK_ANIMATION_DELAY = 1500L;

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_mask_off)
    ImageView ivMaskOff;
    @BindView(R.id.iv_mask_on)
    ImageView ivMaskOn;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.iv_guide)
    ImageView mGuideView;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_quit)
    TextView tvQuit;

    /**
     * Created only for items 3 and 8, so it stays null for other items; onDestroyView checks for
     * that before cancelling.
     */
    private ObjectAnimator mOpenButtonAnimator;

    /**
     * Reassigned at the start of every crossfade phase, so it always refers to the phase that is
     * currently running, which is the one onDestroyView cancels.
     */
    private AnimatorSet mMaskAnimatorSet;
    private FaceScanBean mFaceScanBean;
    /**
     * Tag sent with every log event; it stays null when the item id matches no case in setupViews.
     */
    private String mFunctionName;

    /**
     * The incremented show counter as text, set in setupViews and reused as the index in every
     * button's log events.
     */
    private String mPopupCount;
    private Disposable mDisposable;

    /**
     * Stores the bean in the arguments and makes the dialog non-cancelable, so back and outside
     * taps do nothing and only the three buttons close it.
     */
    public static void showPopup(FragmentManager fm, FaceScanBean faceScanBean) {
        MainPageRetainFragment fragment = new MainPageRetainFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_BEAN_KEY, faceScanBean);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        fragment.show(fm, "MainPageRetainFragment");
        VdsAgent.showDialogFragment(fragment, fm, "MainPageRetainFragment");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_retain;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void setupViews(View v) {
        ivBg.setImageResource(R.drawable.bg_photo_retain);

        Bundle args = getArguments();
        if (args != null) {
            Serializable bean = args.getSerializable(EXTRA_BEAN_KEY);
            if (bean instanceof FaceScanBean) {
                mFaceScanBean = (FaceScanBean) bean;
            }
        }
        // Without a bean the method returns here: no hint is set, the counter is not incremented,
        // nothing is logged and tvQuit is never made visible.
        if (mFaceScanBean == null) {
            return;
        }
        // Ids 4, 6, 7, 17 and any unlisted id fall to default, which leaves itemName empty,
        // ivMaskOff with whatever image it already has and mFunctionName null.
        String itemName = "";
        int itemId = mFaceScanBean.getItemId();
        switch (itemId) {
            case 0:
                itemName = "宝宝预测";
                ivMaskOff.setImageResource(R.drawable.ic_retain_baby);
                mFunctionName = "FutureBaby";
                break;
            case 1:
                itemName = "异国风情";
                ivMaskOff.setImageResource(R.drawable.ic_retain_exotic_blend);
                mFunctionName = "ExoticBlend";
                break;
            case 2:
                itemName = "性别转换";
                ivMaskOff.setImageResource(R.drawable.ic_retain_gender_swap);
                mFunctionName = "GenderSwap";
                break;
            case 3:
                itemName = "童颜的你";
                ivMaskOff.setImageResource(R.drawable.ic_rejuvenation_mask_normal);
                ivMaskOn.setImageResource(R.drawable.ic_rejuvenation_mask_on);
                mFunctionName = "Rejuvenation";
                break;
            case 5:
                itemName = "比美";
                ivMaskOff.setImageResource(R.drawable.ic_retain_beauty_contest);
                mFunctionName = "beautycontest";
                break;
            case 8:
                itemName = "变老";
                ivMaskOff.setImageResource(R.drawable.ic_age_guide_woman_mask_normal);
                ivMaskOn.setImageResource(R.drawable.ic_age_guide_woman_mask_on);
                mFunctionName = "Ageing";
                break;
            case 9:
                itemName = "换装";
                ivMaskOff.setImageResource(R.drawable.ic_retain_clothing);
                mFunctionName = "ClothesChanging";
                break;
            case 10:
                itemName = "换发型";
                ivMaskOff.setImageResource(R.drawable.ic_retain_hair_style);
                mFunctionName = "Hairstyle";
                break;
            case 11:
                itemName = "前世今生";
                ivMaskOff.setImageResource(R.drawable.ic_retain_previous_life);
                mFunctionName = "previousLife";
                break;
            case 12:
                itemName = "动物人脸";
                ivMaskOff.setImageResource(R.drawable.ic_retain_animal_face);
                mFunctionName = "AnimalFace";
                break;
            case 13:
                itemName = "动物人格";
                ivMaskOff.setImageResource(R.drawable.ic_retain_animal_predict);
                mFunctionName = "AnimalPredict";
                break;
            case 14:
                itemName = "年龄测试";
                ivMaskOff.setImageResource(R.drawable.ic_retain_age_detection);
                mFunctionName = "AgeRecognition";
                break;
            case 15:
                itemName = "漫画头像";
                ivMaskOff.setImageResource(R.drawable.ic_guide_cartton_before);
                ivMaskOn.setImageResource(R.drawable.ic_guide_cartton_after);
                mFunctionName = "Filter";
                break;
            case 16:
                itemName = getResources().getString(R.string.cutout);
                ivMaskOff.setImageResource(R.drawable.ic_guide_cutout_before);
                ivMaskOn.setImageResource(R.drawable.ic_guide_cutout_after);
                mFunctionName = "PS";
                break;
            case 18:
                itemName = "少年的你";
                ivMaskOff.setImageResource(R.drawable.ic_guide_youth);
                mFunctionName = "Youth";
                break;
            case 19:
                itemName = getResources().getString(R.string.faceScore);
                ivMaskOff.setImageResource(R.drawable.ic_guide_face_score);
                mFunctionName = "FaceScore";
                break;
            default:
                break;
        }
        // hint_retain takes the item name as its format argument.
        String retainHint = getString(R.string.hint_retain, itemName);
        tvHint.setText(retainHint);

        // Only these two items get the crossfade and the pulse; items 15 and 16 also set ivMaskOn
        // above, but no crossfade runs for them.
        if (itemId == 8 ||
                itemId == 3) {
            playMaskFadeIn();
            startOpenButtonPulse();
        }
        startGuideAnimation();
        // The counter is incremented before logging, so the first show is logged with "1".
        int retainTimes = AppPrefs.getAppRetainTimes() + 1;
        AppPrefs.setAppRetainTimes(retainTimes);
        mPopupCount = String.valueOf(retainTimes);
        LogHelper.log("APPExitRetentionPopupShow", "PopupShowCount", mPopupCount, "RetentionfunctionItem", mFunctionName);
        LogHelper.log("HomepageRecPopup", "index", mPopupCount, "functionItem", mFunctionName);
        // show the quit button after a short delay
        mDisposable = Observable.just("")
                .delaySubscription(2000L, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // delaySubscription runs its timer off the main thread, so observeOn
                        // brings this call back to the main thread, where the view can be changed.
                        tvQuit.setVisibility(View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    // Giving an error consumer keeps an error from reaching RxJava's global error
                    // handler; it is ignored here.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Scales from 1.05 down to 0.95 over 700 ms, and RESTART jumps back to 1.05 each cycle, so the
     * button shrinks and then snaps back until it is cancelled.
     */
    private void startOpenButtonPulse() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.05f, 0.95f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.05f, 0.95f);
        mOpenButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(tvOpen, scaleX, scaleY)
                .setDuration(700);
        mOpenButtonAnimator.setRepeatMode(ValueAnimator.RESTART);
        mOpenButtonAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mOpenButtonAnimator.start();
    }

    /**
     * Casts the iv_guide background to AnimationDrawable, so any other drawable type throws
     * ClassCastException; a null background is skipped.
     */
    protected void startGuideAnimation() {
        AnimationDrawable background = (AnimationDrawable) mGuideView.getBackground();
        if (background != null) {
            background.start();
        }
    }

    /**
     * Stops the guide drawable; onDestroyView calls it so the animation does not keep running
     * after the view is gone.
     */
    public void clearFirstShow() {
        AnimationDrawable background = (AnimationDrawable) mGuideView.getBackground();
        if (background != null) {
            background.stop();
        }
    }

    @Override
    public void onDestroyView() {
        if (mMaskAnimatorSet != null) {
            // cancel() also fires onAnimationEnd, which would start the next mask animation
            mMaskAnimatorSet.removeAllListeners();
            mMaskAnimatorSet.cancel();
        }
        if (mOpenButtonAnimator != null) {
            mOpenButtonAnimator.cancel();
        }
        // Disposing stops the two-second callback from running after the view is destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        clearFirstShow();
        super.onDestroyView();
    }

    /**
     * Timeline: ivMaskOn fades from 0 to 1 between 1500 and 3500 ms while ivMaskOff fades from 1
     * to 0 between 2500 and 3500 ms. When the set ends it calls playMaskFadeOut, so the two
     * methods call each other until onDestroyView removes the listeners.
     */
    private void playMaskFadeIn() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(ivMaskOn, "alpha", 0f, 1f);
        fadeIn.setStartDelay(MASK_ANIMATION_DELAY);
        fadeIn.setDuration(2000);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(ivMaskOff, "alpha", 1f, 0f);
        fadeOut.setDuration(1000);
        fadeOut.setStartDelay(MASK_ANIMATION_DELAY + 1000);
        mMaskAnimatorSet = new AnimatorSet();
        mMaskAnimatorSet.playTogether(fadeIn, fadeOut);
        mMaskAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playMaskFadeOut();
            }
        });
        mMaskAnimatorSet.start();
    }

    /**
     * Reverse phase: after 1500 ms, ivMaskOn fades out over 1000 ms (ending at 2500 ms) while
     * ivMaskOff fades back in over 500 ms (ending at 2000 ms). The set ends at 2500 ms and starts
     * the fade-in phase again.
     */
    private void playMaskFadeOut() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(ivMaskOn, "alpha", 1f, 0f);
        fadeOut.setStartDelay(MASK_ANIMATION_DELAY);
        fadeOut.setDuration(1000);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(ivMaskOff, "alpha", 0f, 1f);
        fadeIn.setDuration(500);
        fadeIn.setStartDelay(MASK_ANIMATION_DELAY);
        mMaskAnimatorSet = new AnimatorSet();
        mMaskAnimatorSet.playTogether(fadeOut, fadeIn);
        mMaskAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playMaskFadeIn();
            }
        });
        mMaskAnimatorSet.start();
    }

    /**
     * Dismisses first for every button; dismissAllowingStateLoss does not throw if the activity's
     * state has already been saved.
     */
    @OnClick({R.id.iv_close, R.id.tv_open, R.id.tv_quit})
    public void onBtnClick(View view) {
        dismissAllowingStateLoss();
        switch (view.getId()) {
            case R.id.iv_close:
                LogHelper.log("APPExitRetentionPopupClose", "PopupShowCount", mPopupCount, "RetentionfunctionItem", mFunctionName);
                LogHelper.log("HomepageRecPopClose", "index", mPopupCount, "functionItem", mFunctionName);
                break;
            case R.id.tv_open:
                // Hands the bean to subscribers of the default EventBus, then stores the retain
                // info as count and function joined by "&", for example "3&Ageing".
                EventBus.getDefault().post(mFaceScanBean);
                AppPrefs.setAppRetainInfo(mPopupCount + "&" + mFunctionName);
                LogHelper.log("APPExitRetentionPopupTry", "PopupShowCount", mPopupCount, "RetentionfunctionItem", mFunctionName);
                LogHelper.log("HomepageRecPopupTry", "index", mPopupCount, "functionItem", mFunctionName);
                break;
            case R.id.tv_quit:
                LogHelper.log("APPExitRetentionPopupExit", "PopupShowCount", mPopupCount, "RetentionfunctionItem", mFunctionName);
                // Quit closes the whole host activity, not just this dialog.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
