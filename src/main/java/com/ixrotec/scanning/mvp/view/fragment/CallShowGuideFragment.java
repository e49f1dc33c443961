/*
 * Shows a non-cancelable guide dialog that loops a remote video, runs a frame animation on the
 * guide image and shows a randomized success percentage. showGuide packs a guide index and a
 * function id into the arguments, and setupViews reads them back. setupViews also advances a chain
 * of show-guide flags in AppPrefs so the next guide in sequence is armed. The video is paused and
 * resumed with the fragment lifecycle, and animations are stopped in onDestroyView. Both buttons
 * dismiss the dialog and post EventBus events carrying the function id: open posts a FaceScanBean
 * plus ValueFlag(funId, false), close posts ValueFlag(funId, true).
 */
package com.ixrotec.scanning.mvp.view.fragment;

import org.greenrobot.eventbus.EventBus;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.TextureVideoPlayer;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;

import defaultpackage.LogHelper;
import defaultpackage.BaseDialogFragment;
import defaultpackage.ValueFlag;
import defaultpackage.AppPrefs;

import java.util.Random;

public class CallShowGuideFragment extends BaseDialogFragment {
    @BindView(R.id.round_video)
    TextureVideoPlayer mTextureVideoPlayer;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.iv_guide)
    ImageView mGuideView;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_guide_des)
    TextView tvDesc;

    /**
     * Set from arguments in setupViews and reused by the click handler for events and logging; 1
     * when no arguments are present.
     */
    private int guideType;
    private int funId;

    private ObjectAnimator animator;//放大缩小动画

    /**
     * index becomes guideType and funId is forwarded in the posted events. The dialog is shown at
     * once under a fixed tag, and VdsAgent is notified of the same show with that tag.
     */
    public static void showGuide(FragmentManager fragmentManager, int index, int funId) {
        CallShowGuideFragment guideFragment = new CallShowGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("GUIDE_TYPE", index);
        bundle.putInt("FUN_ID", funId);
        guideFragment.setArguments(bundle);
        guideFragment.setCancelable(false);
        guideFragment.show(fragmentManager, "CallShowGuideFragment");
        VdsAgent.showDialogFragment(guideFragment, fragmentManager, "CallShowGuideFragment");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_callshow_guide;
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    @Override
    public String getResString(int resId) {
        return super.getResString(resId);
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void setupViews(View view) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        Bundle bundle = getArguments();
        // Missing arguments fall back to the same defaults as missing keys, guide 1 and function
        // 8.
        if (bundle != null) {
            guideType = bundle.getInt("GUIDE_TYPE", 1);
            funId = bundle.getInt("FUN_ID", 8);
        } else {
            guideType = 1;
            funId = 8;
        }

        // nextInt(10) gives 0 to 9, and int addition happens before the string append, so a draw
        // of 7 formats as "97%"; the range is 90% to 99%.
        tvDesc.setText(getString(R.string.age_guide_desc, new Random().nextInt(10) + 90 + "%"));

        startGuideAnimation();
        mTextureVideoPlayer.setVideoMode(1);
        mTextureVideoPlayer.setOnVideoPlayingListener(new TextureVideoPlayer.OnVideoPlayingListener() {
            @Override
            public void onVideoCompletion() {
                if (mTextureVideoPlayer != null) {
                    mTextureVideoPlayer.playOrPause();
                }
            }

            @Override
            public void onVideoRelease() {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoInfo(int what, int extra) {
            }

            @Override
            public void onVideoPrepared() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Fits the player to the full screen width and scales the height to the video's
                // aspect ratio, e.g. a 1080 px screen and a 720x1280 video give 1080 / 720 * 1280
                // = 1920 px.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextureVideoPlayer.getLayoutParams();
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = (int) (((float) layoutParams.width / width) * height);
            }
        });
        // The source must be set before start is called.
        mTextureVideoPlayer.setUrl("http://media.example/caller-show/20200424/4/509526b2-6964-428b-8c4a-71d600a7d34c.mp4");
        mTextureVideoPlayer.start();

        // Guide 1 calls clearIfNeedShowGuide1 and arms guide 2, guide 2 disarms itself and arms
        // guide 3, and guide 3 only disarms itself; any other index leaves the prefs unchanged.
        if (guideType == 1) {
            AppPrefs.clearIfNeedShowGuide1();
            AppPrefs.setIfNeedShowGuide2(true);
        } else if (guideType == 2) {
            AppPrefs.setIfNeedShowGuide2(false);
            AppPrefs.setIfNeedShowGuide3(true);
        } else if (guideType == 3) {
            AppPrefs.setIfNeedShowGuide3(false);
        }

        LogHelper.log("HomepageRecPopup", "index", guideType + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only a video that was left paused and is not already playing, so it pairs with
        // the pause in onPause.
        if (mTextureVideoPlayer.videoState == TextureVideoPlayer.VideoState.pause && mTextureVideoPlayer != null && !mTextureVideoPlayer.isPlaying()) {
            mTextureVideoPlayer.playOrPause();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only while the player's state is palying and it is actually playing, so
        // playOrPause is not triggered on a stopped or finished video.
        if (mTextureVideoPlayer.videoState == TextureVideoPlayer.VideoState.palying && mTextureVideoPlayer != null && mTextureVideoPlayer.isPlaying()) {
            mTextureVideoPlayer.playOrPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Dims the screen behind the dialog to 74 percent; this is applied in onStart
                // because the dialog window exists by then.
                params.dimAmount = 0.74f;
                window.setAttributes(params);
            }
        }
    }

    /**
     * Pulses tvOpen between 105 and 95 percent scale every 700 ms without end, and keeps the
     * animator in the field so onDestroyView can cancel it.
     */
    private void startPulseAnimation() {
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1.05f, 0.95f);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1.05f, 0.95f);
        animator = ObjectAnimator.ofPropertyValuesHolder(tvOpen, holderX, holderY);
        animator.setDuration(700).setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    protected void startGuideAnimation() {
        // get the background, which has been compiled to an AnimationDrawable object
        AnimationDrawable frameAnimation = (AnimationDrawable) mGuideView.getBackground();
        // The cast assumes the guide image's background is an AnimationDrawable; when there is no
        // background, nothing starts.
        if (frameAnimation != null) {
            frameAnimation.start();
        }
    }

    /**
     * Stops the guide frame animation started in startGuideAnimation; it is called from
     * onDestroyView.
     */
    public void clearFirstShow() {
        AnimationDrawable frameAnimation = (AnimationDrawable) mGuideView.getBackground();
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroyView() {
        // Animations are stopped before super.onDestroyView, while the bound views still exist.
        if (animator != null) {
            animator.cancel();
        }
        clearFirstShow();
        super.onDestroyView();
    }

    @OnClick({R.id.iv_close, R.id.tv_open})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open:
                // Allowing state loss lets a tap that arrives after the state has been saved
                // dismiss the dialog without the exception a plain dismiss would throw.
                dismissAllowingStateLoss();

                AppPrefs.recordGuideTry();

                // Subscribers tell the outcomes apart by the ValueFlag boolean: false here, true
                // for close. Only open also posts a FaceScanBean and records a guide try.
                EventBus.getDefault().post(new FaceScanBean(funId));
                EventBus.getDefault().post(new ValueFlag(funId, false));

                LogHelper.log("HomepageRecPopupTry", "index", guideType + "");
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                EventBus.getDefault().post(new ValueFlag(funId, true));

                LogHelper.log("HomepageRecPopupClose", "index", guideType + "");
                break;
        }
    }
}
