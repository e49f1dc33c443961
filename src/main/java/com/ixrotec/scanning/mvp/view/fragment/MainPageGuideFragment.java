/*
 * Shows a non-cancelable guide dialog that promotes one app function, chosen by an integer
 * function id, and reports the user's choice over EventBus. The static show method passes the
 * guide type and function id in the fragment arguments, except for id 17, which it hands to
 * CallShowGuideFragment instead. setupViews reads those arguments and picks the hint text, images
 * and background for the function id. It fills a random percentage into the description, starts
 * the frame animation and, for functions with a before/after image pair, an endless cross-fade
 * loop. It then advances the AppPrefs guide flags so the next guide step is enabled, and
 * onDestroyView cancels the animators and stops the frame animation.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;

import defaultpackage.BaseDialogFragment;
import defaultpackage.LogHelper;
import defaultpackage.ValueFlag;
import defaultpackage.AppPrefs;

import java.util.Random;

public class MainPageGuideFragment extends BaseDialogFragment {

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
    @BindView(R.id.tv_guide_des)
    TextView tvGuideDes;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.iv)
    ImageView iv;

    /**
     * Argument keys written by show and read back in setupViews.
     */
    public static final String ARG_GUIDE_TYPE = "GUIDE_TYPE";
    public static final String ARG_FUN_ID = "FUN_ID";

    /**
     * Also the fallback type when the fragment has no arguments.
     */
    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * Start delay before each half of the mask cross-fade, so each state stays still for a second
     * before fading.
     */
    private static final long DELAY_MS = 1000L;

    /**
     * Stays 0 until setupViews reads the arguments; it is appended to the class and resource keys
     * and sent as the "index" value in every log call.
     */
    private int guideType;
    private String trackingName;
    /**
     * Sent in every event posted from onBtnClick, so receivers can tell which function the guide
     * was for.
     */
    private int funId;
    private ObjectAnimator pulseAnimator;
    /**
     * Replaced on every half of the cross-fade loop; the field always holds the running set so
     * onDestroyView can stop it.
     */
    private AnimatorSet maskAnimatorSet;

    /**
     * Function id 17 is routed to CallShowGuideFragment; every other id gets this dialog.
     * setCancelable(false) means the back key and outside touches do not dismiss it, so only the
     * two buttons close it.
     */
    public static void show(FragmentManager manager, int guideType, int funId) {
        if (funId == 17) {
            CallShowGuideFragment.showGuide(manager, guideType, funId);
        } else {
            com.ixrotec.scanning.mvp.view.fragment.MainPageGuideFragment fragment = new com.ixrotec.scanning.mvp.view.fragment.MainPageGuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(ARG_GUIDE_TYPE, guideType);
            bundle.putInt(ARG_FUN_ID, funId);
            fragment.setArguments(bundle);
            fragment.setCancelable(false);
            fragment.show(manager, "MainPageGuideFragment");
            VdsAgent.showDialogFragment(fragment, manager, "MainPageGuideFragment");
        }
    }

    @Override
    public void initViews(View view) {
    }

    @Override
    public void initData() {
    }

    @Override
    public String getClassKey() {
        // Keeps keys distinct per guide type; for type 2 the key is the parent's key followed by
        // "2".
        return super.getClassKey() + guideType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_age_guide;
    }

    /**
     * Set by the switch in setupViews and sent with every log event as "functionItem".
     */
    private String functionItemName;
    @Override
    public void setupViews(View view) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        Bundle bundle = getArguments();
        // Without arguments the defaults are type one and function 8; 8 has no case below, so it
        // takes the default branch and shows the Youth resources.
        if (bundle != null) {
            guideType = bundle.getInt(ARG_GUIDE_TYPE, TYPE_ONE);
            funId = bundle.getInt(ARG_FUN_ID, 8);
        } else {
            guideType = TYPE_ONE;
            funId = 8;
        }

        // Starting values equal the Youth setup. A resource value of 0 means "leave the layout's
        // own image", so maskOnRes stays unset unless a case has an after image.
        int maskOffRes = R.drawable.ic_guide_youth;
        int maskOnRes = 0;
        int hintRes = R.string.hint_guide_youth;
        int bgRes = R.drawable.bg_photo_retain;
        // only functions with a before/after image cross-fade the two masks
        boolean isMaskGradien = false;
        // Each case overrides the hint, the first image and the log name; cases that set bgRes to
        // 0 keep the layout's background instead of the photo background.
        switch (funId) {
            case 18:
                //年轻
                hintRes = R.string.hint_guide_youth;
                maskOffRes = R.drawable.ic_guide_youth;
                functionItemName = "Youth";
                break;
            case 14:
                //年龄预测
                hintRes = R.string.hint_guide_age_predict;
                maskOffRes = R.drawable.ic_retain_age_detection;
                bgRes = 0;
                functionItemName = "AgeRecognition";
                break;
            case 11:
                //前世
                hintRes = R.string.hint_guide_previous_life;
                maskOffRes = R.drawable.ic_guide_life_before;
                maskOnRes = R.drawable.ic_guide_life_after;
                isMaskGradien = true;
                functionItemName = "previousLife";
                break;
            case 12:
                // 变动物
                hintRes = R.string.hint_guide_animal_face;
                maskOffRes = R.drawable.ic_guide_animal_face_before;
                maskOnRes = R.drawable.ic_guide_animal_face_after;
                isMaskGradien = true;
                functionItemName = "AnimalFace";
                break;
            case 3:
                //返老还童
                hintRes = R.string.hint_kid_guide;
                maskOffRes = R.drawable.ic_rejuvenation_mask_normal;
                maskOnRes = R.drawable.ic_rejuvenation_mask_on;
                isMaskGradien = true;
                bgRes = 0;
                functionItemName = "Rejuvenation";
                break;
            case 9:
                // 换装
                hintRes = R.string.hint_guide_clothing;
                maskOffRes = R.drawable.ic_guide_cloth_before;
                maskOnRes = R.drawable.ic_guide_cloth_after;
                isMaskGradien = true;
                bgRes = 0;
                functionItemName = "ClothesChanging";
                break;
            case 0:
                // 未来宝宝
                hintRes = R.string.hint_guide_baby;
                maskOffRes = R.drawable.ic_retain_baby;
                functionItemName = "FutureBaby";
                break;
            case 5:
                //选美
                hintRes = R.string.hint_guide_beauty;
                maskOffRes = R.drawable.ic_retain_beauty_contest;
                bgRes = 0;
                functionItemName = "beautycontest";
                break;
            case 1:
                // 异域
                hintRes = R.string.hint_guide_exotic;
                maskOffRes = R.drawable.ic_guide_exotic_before;
                maskOnRes = R.drawable.ic_guide_exotic_after;
                isMaskGradien = true;
                bgRes = 0;
                functionItemName = "ExoticBlend";
                break;
            case 2:
                // gender交换
                hintRes = R.string.hint_guide_gender;
                maskOffRes = R.drawable.ic_guide_gender_before;
                maskOnRes = R.drawable.ic_guide_gender_after;
                isMaskGradien = true;
                bgRes = 0;
                functionItemName = "GenderSwap";
                break;
            case 7:
                // 桌面壁纸
                hintRes = R.string.hint_guide_wallpaper;
                maskOffRes = R.drawable.ic_retain_wallpaper;
                functionItemName = "Wallpaper";
                break;
            case 13:
                //动物预测
                hintRes = R.string.hint_guide_animal_predict;
                maskOffRes = R.drawable.ic_guide_animal_predict_before;
                maskOnRes = R.drawable.ic_guide_animal_predict_after;
                isMaskGradien = true;
                bgRes = 0;
                functionItemName = "AnimalPredict";
                break;
            case 19:
                //颜值评分
                hintRes = R.string.hint_guide_face_score;
                maskOffRes = R.drawable.ic_guide_face_score;
                functionItemName = "FaceScore";
                break;
            case 15:
                //Ai滤镜
                hintRes = R.string.hint_guide_ai_filter;
                maskOffRes = R.drawable.ic_guide_cartton_before;
                maskOnRes = R.drawable.ic_guide_cartton_after;
                isMaskGradien = true;
                functionItemName = "Filter";
                break;
            case 10:
                //Ai换发
                hintRes = R.string.hint_guide_hair;
                maskOffRes = R.drawable.ic_guide_hair_before;
                maskOnRes = R.drawable.ic_guide_hair_after;
                isMaskGradien = true;
                functionItemName = "Hairstyle";
                break;
            case 16:
                // cutout
                hintRes = R.string.hint_guide_cutout;
                maskOffRes = R.drawable.ic_guide_cutout_before;
                maskOnRes = R.drawable.ic_guide_cutout_after;
                isMaskGradien = true;
                bgRes = 0;
                functionItemName = "PS";
                break;
            // Unknown ids keep the Youth hint, image and background from the starting values and
            // only set the log name.
            default:
                functionItemName = "Youth";
                break;
        }
        // These greater-than-zero checks skip resources left at 0, so the views keep what the
        // layout set.
        if (hintRes > 0) {
            tvHint.setText(hintRes);
        }
        // nextInt(10) returns 0 to 9, so the text shows 90% to 99%; for example, 3 gives "93%".
        Random random = new Random();
        int integer = random.nextInt(10);
        tvGuideDes.setText(getString(R.string.age_guide_desc, (90 + integer) + "%"));

        if (maskOffRes > 0) {
            ivMaskOff.setImageResource(maskOffRes);
        }
        if (maskOnRes > 0) {
            ivMaskOn.setImageResource(maskOnRes);
        }
        if (bgRes > 0) {
            mIvBg.setImageResource(bgRes);
        }
        // Only cases with an after image set this flag, so the loop never fades toward an empty
        // image view.
        if (isMaskGradien) {
            playMaskForward();
        }
        playGuideAnimation();
        // The flags form a chain: showing guide one clears its flag and enables guide two, showing
        // guide two disables itself and enables guide three, and showing guide three only disables
        // itself.
        if (guideType == TYPE_ONE) {
            AppPrefs.clearIfNeedShowGuide1();
            AppPrefs.setIfNeedShowGuide2(true);
        } else if (guideType == TYPE_TWO) {
            AppPrefs.setIfNeedShowGuide2(false);
            AppPrefs.setIfNeedShowGuide3(true);
        } else if (guideType == TYPE_THREE) {
            AppPrefs.setIfNeedShowGuide3(false);
        }
        LogHelper.log("HomepageRecPopup", "index", "" + guideType, "functionItem", functionItemName);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // Dims the content behind the dialog to 0.74. This is done in onStart, after the
                // dialog and its window exist, which is why both getters are null-checked.
                windowParams.dimAmount = 0.74f;
                window.setAttributes(windowParams);
            }
        }
    }

    private void startTextPulse() {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.05f, 0.95f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.05f, 0.95f);
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(tvOpen, pvhX, pvhY);
        pulseAnimator.setDuration(700).setRepeatMode(ObjectAnimator.RESTART);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.start();
    }

    protected void playGuideAnimation() {
        // The cast assumes the layout gives iv_guide an AnimationDrawable background; the null
        // check covers only a view with no background.
        AnimationDrawable animation = (AnimationDrawable) mGuideView.getBackground();
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * Stops the same frame animation that playGuideAnimation started; onDestroyView calls it.
     */
    public void clearFirstShow() {
        AnimationDrawable animation = (AnimationDrawable) mGuideView.getBackground();
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before cancel because cancelling an AnimatorSet still calls
        // onAnimationEnd, which would start the next half of the loop on a destroyed view.
        if (maskAnimatorSet != null) {
            maskAnimatorSet.removeAllListeners();
            maskAnimatorSet.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        clearFirstShow();
        super.onDestroyView();
    }

    /**
     * Timeline from start: at 1000 ms the after image fades in over 1000 ms, and at 1500 ms the
     * before image fades out over 500 ms, so both finish at 2000 ms; the end listener then starts
     * the reverse half.
     */
    private void playMaskForward() {
        ObjectAnimator animOn = ObjectAnimator.ofFloat(ivMaskOn, "alpha", 0.0f, 1.0f).
                setDuration(1000);
        animOn.setStartDelay(DELAY_MS);
        ObjectAnimator animOffGradual = ObjectAnimator.ofFloat(ivMaskOff, "alpha", 1.0f, 0.0f).
                setDuration(500);
        animOffGradual.setStartDelay(DELAY_MS + 500);
        maskAnimatorSet = new AnimatorSet();
        maskAnimatorSet.playTogether(animOn, animOffGradual);
        maskAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playMaskReverse();
            }
        });
        maskAnimatorSet.start();
    }

    /**
     * Both fades start at 1000 ms: the before image returns over 500 ms and the after image fades
     * out over 1000 ms, ending at 2000 ms. The end listener starts the forward half again, so the
     * two halves alternate until onDestroyView removes the listener.
     */
    private void playMaskReverse() {
        ObjectAnimator animOn = ObjectAnimator.ofFloat(ivMaskOn, "alpha", 1.0f, 0.0f).
                setDuration(1000);
        animOn.setStartDelay(DELAY_MS);
        ObjectAnimator animOffGradual = ObjectAnimator.ofFloat(ivMaskOff, "alpha", 0.0f, 1.0f).
                setDuration(500);
        animOffGradual.setStartDelay(DELAY_MS);
        maskAnimatorSet = new AnimatorSet();
        maskAnimatorSet.playTogether(animOn, animOffGradual);
        maskAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playMaskForward();
            }
        });
        maskAnimatorSet.start();
    }

    /**
     * Both buttons dismiss with state loss allowed, so a tap after the activity has saved its
     * state does not throw. The ValueFlag flag is true for close and false for open, and open
     * posts the FaceScanBean before the ValueFlag.
     */
    @OnClick({R.id.iv_close, R.id.tv_open})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                EventBus.getDefault().post(new ValueFlag(funId, true));
                LogHelper.log("HomepageRecPopupClose", "index", "" + guideType, "functionItem", functionItemName);
                break;
            case R.id.tv_open:
                dismissAllowingStateLoss();
                AppPrefs.setGuideSex(trackingName);
                EventBus.getDefault().post(new FaceScanBean(funId));
                EventBus.getDefault().post(new ValueFlag(funId, false));
                LogHelper.log("HomepageRecPopupTry", "index", "" + guideType, "functionItem", functionItemName);
                break;
        }
    }

    @Override
    public String getResourceKey(int viewId) {
        // Appends the guide type in the same way as getClassKey, so each guide type gets its own
        // resource key.
        return super.getResourceKey(viewId) + guideType;
    }

}
