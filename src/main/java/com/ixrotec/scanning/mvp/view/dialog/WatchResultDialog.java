/*
 * Shows a centred result dialog with a title, a description and a yes button, whose image is a
 * blurred copy of a picture file. It also plays either a first-run guide animation or a repeating
 * pulse on the yes button. The static show helper stores the listeners, three text ids and the
 * image path, then shows the dialog under the tag "ad_dialog". setupViews sizes the window, starts
 * the image load when a path is set and applies the texts. It picks the guide when
 * AppPrefs.isFirstToResult() is true and the pulse otherwise. The image is decoded and blurred off
 * the main thread with RxJava and delivered on the UI scheduler, and onDestroy disposes the
 * subscription.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;

import defaultpackage.AppContextHolder;
import defaultpackage.AppPrefs;
import defaultpackage.BaseDialogFragment;
import defaultpackage.DensityUtil;
import defaultpackage.FastBlur;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import defaultpackage.BlurUtils;
import defaultpackage.SchedulerProvider;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WatchResultDialog extends BaseDialogFragment {
    private String imagePath;
    private ActionListener yesListener;
    private ActionListener noListener;
    private AnimatorSet pulseSet;
    /**
     * Holds the title, desc and yes ids at indices 0, 1 and 2. A value of 0 keeps the layout's
     * text.
     */
    private int[] textResIds = new int[4];
    @BindView(R.id.iv_result)
    ImageView mIvResult;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.btn_yes)
    TextView mTvYes;
    @BindView(R.id.iv_guide)
    ImageView mGuideView;

    /**
     * The subscription of the current image load. It is replaced on each load and disposed in
     * onDestroy.
     */
    private Disposable disposable;

    public interface ActionListener {
        void onAction();
    }

    public static WatchResultDialog show(FragmentActivity act, String imgPath, int title, int desc, int yes,
                                         ActionListener yesListener, ActionListener noListener) {
        WatchResultDialog dialog = new WatchResultDialog();
        dialog.setYesListener(yesListener);
        dialog.setNoListener(noListener);
        dialog.setTextResIds(title, desc, yes);
        dialog.setImagePath(imgPath);
        FragmentManager manager = act.getSupportFragmentManager();
        dialog.show(manager, "ad_dialog");
        VdsAgent.showDialogFragment(dialog, manager, "ad_dialog");
        return dialog;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // If the views are already bound, the new path loads at once; otherwise setupViews starts
        // the load.
        if (mIvResult != null) {
            loadBlurredImage();
        }
    }

    private void loadBlurredImage() {
        // Disposing the previous load first means that when setImagePath is called twice, only the
        // bitmap for the latest path reaches the image view.
        if (disposable != null) {
            disposable.dispose();
        }

        WatchResultDialog dialog = this;
        // Copying the field into a local ties this load to the current path, even if imagePath
        // changes before the io thread reads it.
        String path = imagePath;
        // decodeFile and the blur run on an io thread. A file that cannot be decoded ends the load
        // with an error, which leaves the image view as it is.
        disposable = Observable.fromCallable(() -> BitmapFactory.decodeFile(path))
                .map(bmp -> scaleAndBlur(bmp))
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.getInstance().ui())
                .subscribe((Consumer<Bitmap>) bitmap -> {
                    // showBitmap ignores the result if mIvResult has been cleared by then.
                    dialog.showBitmap(bitmap);
                }, throwable -> {
                });
    }

    /**
     * Stretches the decoded bitmap to a square dp2px(138) pixels on each side, ignoring its aspect
     * ratio. It then blurs the image with RenderScript through BlurUtils on JELLY_BEAN_MR2 and
     * newer, or with FastBlur on older devices. An exception thrown here goes to the empty error
     * handler in loadBlurredImage.
     */
    private static Bitmap scaleAndBlur(Bitmap bmp) throws Exception {
        int base = DensityUtil.dp2px(138f);
        bmp = Bitmap.createScaledBitmap(bmp, base, base, true);
        Bitmap out = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            out = BlurUtils.blurWithRenderScript(AppContextHolder.getContext(), bmp, 50);
        } else {
            out = FastBlur.blur(bmp, 25, true);
        }
        return out;

    }

    private void showBitmap(Bitmap view) throws Exception {
        if (mIvResult != null) {
            mIvResult.setImageBitmap(view);
        }
    }

    public void setTextResIds(int title, int desc, int yes) {
        textResIds[0] = title;
        textResIds[1] = desc;
        textResIds[2] = yes;
        // mTvTitle serves as the sign that the views are bound. Until then, setupViews applies the
        // stored ids.
        if (mTvTitle != null) {
            if (textResIds[0] > 0) {
                mTvTitle.setText(textResIds[0]);
            }
            if (textResIds[1] > 0) {
                mTvDesc.setText(textResIds[1]);
            }
            if (textResIds[2] > 0) {
                mTvYes.setText(textResIds[2]);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_watch_result;
    }

    /**
     * The guide view's background must be an AnimationDrawable or null, because any other drawable
     * makes the cast throw ClassCastException.
     */
    protected void startGuideAnimation() {
        mGuideView.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) mGuideView.getBackground();
        if (null != animationDrawable) {
            animationDrawable.start();
        }
    }

    /**
     * Stops the guide's frame animation only when the guide is visible. It does not hide the view
     * or touch AppPrefs.
     */
    public void clearFirstShow() {
        if (mGuideView.getVisibility() != View.VISIBLE) {
            return;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) mGuideView.getBackground();
        if (null != animationDrawable) {
            animationDrawable.stop();
        }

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
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Both the Dialog and the fragment are made non-cancellable, so neither a touch outside
        // nor the back key closes it.
        setCancelable(false);

        // An empty or null path skips the load, and the image view keeps its layout content.
        if (!TextUtils.isEmpty(imagePath)) {
            loadBlurredImage();
        }
        if (textResIds[0] > 0) {
            mTvTitle.setText(textResIds[0]);
        }
        if (textResIds[1] > 0) {
            mTvDesc.setText(textResIds[1]);
        }
        if (textResIds[2] > 0) {
            mTvYes.setText(textResIds[2]);
        }
        // The guide plays, with no pulse, only while AppPrefs.isFirstToResult() is true.
        // onYesClick calls AppPrefs.clearFirstToResult(), so a later showing can take the pulse
        // branch instead.
        if (AppPrefs.isFirstToResult()) {
            startGuideAnimation();
        } else {
            startPulse();
        }
    }

    /**
     * Uses the same 600 ms cycle as the yes button elsewhere: scale 1 to 1.15 over 300 ms and back
     * over 300 ms. onAnimationEnd restarts it while getUserVisibleHint() is true and mTvYes is
     * still bound. The set is built only on the first call.
     */
    private void startPulse() {
        if (pulseSet == null) {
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
                    if (getUserVisibleHint() && mTvYes != null) {
                        pulseSet.start();
                    }
                }
            });
        }
        pulseSet.start();
    }

    @OnClick(R.id.btn_yes)
    public void onYesClick() {
        // Requests the dismissal, then clears the first-run flag, then runs the listener.
        dismissAllowingStateLoss();
        AppPrefs.clearFirstToResult();
        if (yesListener != null) {
            yesListener.onAction();
        }
    }

    @OnClick(R.id.btn_no)
    public void onNoClick() {
        // Unlike the yes path, this path leaves the first-run flag untouched.
        dismissAllowingStateLoss();
        if (noListener != null) {
            noListener.onAction();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the guide animation before super.onDestroyView runs. After that, the pulse is
        // cancelled and the yes listener dropped.
        clearFirstShow();
        super.onDestroyView();
        if (pulseSet != null) {
            pulseSet.cancel();
        }
        yesListener = null;
    }

    @Override
    public void onDestroy() {
        // Disposing here keeps a load that is still running from delivering a bitmap once the
        // fragment is destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

}
