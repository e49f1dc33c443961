/*
 * Dialog that follows one store item's download, showing a banner image, a live percentage and,
 * once the download completes, an apply button. DownloadDialogFragment creates it, and
 * showDownloadDialog puts that fragment on screen. The static fields shownNames, isDialogShown and
 * currentFragment are shared by all instances; they stop a new dialog from opening for a name
 * already shown or while any dialog is up. The constructor registers progressListener with
 * DownloadManager2 under downloadKey, and onDismissed, called by the fragment, removes it and
 * clears the static state. Progress reaching 100 runs playCompleteAnimation, which swaps the
 * download bar for the apply button.
 */
package defaultpackage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadCompletedDialog extends Dialog implements View.OnClickListener {

    /**
     * Static, so it spans every instance: a name is added in show, removed in onDismissed and
     * checked by showDownloadDialog.
     */
    private static CopyOnWriteArraySet<String> shownNames = new CopyOnWriteArraySet<>();
    private TextView applyButton;
    private ImageView closeButton;

    private RelativeLayout adContainer;

    private Context context;

    private TextView downloadText;
    private TextView completeText;
    private ViewGroup imageContent;
    private View downloadLayout;
    private ProgressBar progressBar;

    private StoreOnlineBean bean;

    private boolean applyClicked = false;
    private boolean closeClicked = false;
    private boolean isTextAnimating = true;
    /**
     * Key that progressListener reports through getUrl; the constructor picks it from the item's
     * type code.
     */
    private String downloadKey;
    private DownloadDialogCallback callback;

    /**
     * Shared by all instances: set true in show and false in onDismissed, and showDownloadDialog
     * opens nothing while it is true.
     */
    private static boolean isDialogShown = false;
    /**
     * Most recently shown fragment; a newer one dismisses it in showDownloadDialog, and
     * onDismissed clears it.
     */
    private static DownloadDialogFragment currentFragment = null;
    public static final String DOWNLOAD_DIALOG_TAG = "download_dialog";

    DownloadListener progressListener = new DownloadListener() {
        @Override
        public String getUrl() {
            return downloadKey;
        }

        @Override
        public void onProgress(String key, int progress) {
            if (downloadText == null
                    || progressBar == null) {
                return;
            }

            Resources res = getContext().getResources();
            // Values up to 0 and values 1–99 both set the bar and show the number as a percentage
            // label. At 100 or more the bar is pinned to 100 and the completion animation plays,
            // but only while the bar still reads below 100; e.g. two reports of 100 play it once.
            if (progress <= 0) {
                progressBar.setProgress(progress);
                String text = progress + "%";
                setDownloadButton(text,
                        R.drawable.goods_download_btn,
                        res.getColor(R.color.download_color));
            } else if (progress >= 0 && progress < 100) {
                String text = progress + "%";
                progressBar.setProgress(progress);
                setDownloadButton(text,
                        R.drawable.goods_download_btn,
                        res.getColor(R.color.download_color));
            } else if (progress >= 100 && progressBar.getProgress() < 100) {
                progressBar.setProgress(100);
                playCompleteAnimation();
            }
        }

        @Override
        public String getLocalPath() {
            return null;
        }

        @Override
        public void onFinished(String key) {

        }
    };

    public DownloadCompletedDialog(Context context, StoreOnlineBean bean) {
        super(context);
        this.context = context;
        this.bean = bean;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.ad_download_completed_layout, null);
        adContainer = view.findViewById(R.id.ad_view_layout);
        imageContent = view.findViewById(R.id.image_content);
        applyButton = view.findViewById(R.id.btn_apply);
        closeButton = view.findViewById(R.id.iv_close);
        downloadLayout = view.findViewById(R.id.store_download_layout);
        downloadText = (TextView) view.findViewById(R.id.store_download);
        progressBar = view.findViewById(R.id.store_progressBar);
        completeText = view.findViewById(R.id.complete);
        // An item already installed opens straight in the completed state with apply visible;
        // otherwise the bar stays and the loading label animation is tried.
        if (StoreManager2.readCache().isBeanInstalled(bean)) {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setOnClickListener(this);
            downloadLayout.setVisibility(View.GONE);
            completeText.setText(R.string.ad_download_completed);
        } else {
            animateLoadingText();

        }

        // The homepage cache is asked first, and the store cache only when it returns 0. Type 1
        // keys by id, type 4 by name and any other type by package name; e.g. a type-4 item
        // listens under getName().
        int typeCode = HomepageManager.readCache().getTypeCode(bean);
        if (typeCode == 0) {
            typeCode = StoreManager2.readCache().getTypeCode(bean);
        }

        if (typeCode == 1) {
            downloadKey = this.bean.getId();
        } else if (typeCode == 4) {
            downloadKey = this.bean.getName();
        } else {
            downloadKey = this.bean.getPkgName();
        }
        // Paired with removeListener in onDismissed; until then this dialog receives every
        // progress report whose key matches.
        DownloadManager2.getInstance().addListener(progressListener);

        this.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(view);

        closeButton.setOnClickListener(this);

    }

    /**
     * Returns silently if this item's name already has a dialog or any dialog is showing. The new
     * fragment is shown before the old one is dismissed. The callback is set after show because
     * the fragment's dialog may not exist yet, and DownloadDialogFragment.setCallback keeps it for
     * onCreateDialog. Any exception, such as one from showing after the activity saved its state,
     * is printed and swallowed.
     */
    public static void showDownloadDialog(final Activity activity, final StoreOnlineBean bean, final DownloadDialogCallback callback) {
        if (shownNames.contains(bean.getName()) || isDialogShown) {
            return;
        }
        try {
            DownloadDialogFragment oldFragment = currentFragment;
            final DownloadDialogFragment dialogFragment = DownloadDialogFragment.newInstance(bean);
            final FragmentManager manager = activity.getFragmentManager();
            dialogFragment.show(manager, DOWNLOAD_DIALOG_TAG);
            VdsAgent.showDialogFragment(dialogFragment, manager, DOWNLOAD_DIALOG_TAG);
            dialogFragment.setCallback(callback);
            if (oldFragment != null) {
                oldFragment.dismiss();

            }
            currentFragment = dialogFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the label one step through a cycle of zero, one, two and three trailing dots and back
     * to none. Any other text, or a dialog that is not showing, leaves it unchanged, so each call
     * advances only one step.
     */
    private void animateLoadingText() {

        if (!isShowing() || !isTextAnimating) {
            return;
        }

        CharSequence text = completeText.getText();

        if (TextUtils.equals(text, "下载中")) {
            completeText.setText("下载中.");
        } else if (TextUtils.equals(text, "下载中.")) {
            completeText.setText("下载中..");
        } else if (TextUtils.equals(text, "下载中..")) {
            completeText.setText("下载中...");
        } else if (TextUtils.equals(text, "下载中...")) {
            completeText.setText("下载中");
        } else {
            return;
        }

    }

    /**
     * drawableId becomes the bar's background, and compound drawables are cleared so only the text
     * shows.
     */
    public void setDownloadButton(String text, int drawableId, int color) {
        downloadText.setText(text);
        downloadText.setTextColor(color);
        downloadLayout.setBackgroundResource(drawableId);
        downloadText.setCompoundDrawables(null, null, null, null);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (closeButton == v) {
            closeClicked = true;
            dismiss();
        } else if (applyButton == v) {
            if (this.callback != null) {
                applyClicked = true;
                this.callback.onDismissed();
                this.dismiss();
            }
        }
    }

    /**
     * Called from DownloadDialogFragment.onDismiss. Resets the shared static state so later
     * dialogs can open, detaches the progress listener and reports which button closed the dialog;
     * both flags false means neither button did.
     */
    public void onDismissed() {
        currentFragment = null;
        DownloadManager2.getInstance().removeListener(progressListener);
        shownNames.remove(bean.getName());
        adContainer.removeAllViews();
        isDialogShown = false;
        if (this.callback != null) {
            this.callback.onDismissedWithState(applyClicked, closeClicked);
        }
    }

    public void setCallback(DownloadDialogCallback callback) {
        this.callback = callback;
    }

    public interface DownloadDialogCallback {
        void onDismissed();

        void onDismissedWithState(boolean applyClicked, boolean closeClicked);
    }

    public void refreshBanner() {
        loadBanner();
    }

    /**
     * Picks the image URL from the item's own banner or, when that is empty, from its first child.
     * Type 3 uses the preview instead of the banner in both cases, and with no usable child the
     * URL stays empty. The type code is looked up the same way as in the constructor.
     */
    public void loadBanner() {
        if (adContainer.getChildCount() > 0) {
            View child = adContainer.getChildAt(0);
        }
        adContainer.removeAllViews();
        final ImageView imageView = new ImageView(context);

        String banner = "";

        int moduleType = HomepageManager.readCache().getTypeCode(bean);
        if (moduleType == 0) {
            moduleType = StoreManager2.readCache().getTypeCode(bean);
        }

        if (TextUtils.isEmpty(bean.getBanner())) {
            ArrayList<StoreOnlineBean> childModules = bean.getChildModules();
            if (childModules != null && childModules.size() > 0) {
                StoreOnlineBean storeOnlineBean = childModules.get(0);
                if (storeOnlineBean != null) {
                    if (moduleType == 3) {
                        banner = storeOnlineBean.getPreview();
                    } else {
                        banner = storeOnlineBean.getBanner();
                    }
                }
            }
        } else {
            if (moduleType == 3) {
                banner = bean.getPreview();
            } else {
                banner = bean.getBanner();
            }
        }


        // Loaded with the application context, so the request follows the app's lifecycle rather
        // than this dialog's.
        Glide.with(AppContextHolder.getContext())
                .load(banner)
                .placeholder(com.ixrotec.base.R.drawable.default_image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // When either intrinsic size is below the container width, the image is scaled
                    // to cover it with scale = max(width/height, width/imgWidth); e.g. a 600 px
                    // container and a 300×200 image give max(3, 2) = 3. A container not yet
                    // measured (width 0) passes the check and keeps FIT_CENTER. Returning false
                    // lets Glide still set the drawable.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        int width = imageContent.getWidth();

                        int height = resource.getIntrinsicHeight();
                        int imgWidth = resource.getIntrinsicWidth();

                        if (height >= width && imgWidth >= width) {
                            return false;
                        }

                        float scale = Math.max((float) width / height, (float) width / imgWidth);
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        imageView.setImageMatrix(matrix);
                        return false;
                    }
                })
                .into(imageView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // FIT_CENTER is the starting scale type; onResourceReady may replace it with a matrix once
        // the image arrives.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adContainer.addView(imageContent);
        imageContent.removeAllViews();
        imageContent.addView(imageView, layoutParams);

    }

    @Override
    public void show() {
        if (!isShowing()) {
            loadBanner();
        }
        super.show();
        VdsAgent.showDialog((Dialog) this);
        shownNames.add(bean.getName());
        isDialogShown = true;
    }

    /**
     * Over 300 ms the bar shrinks horizontally to 70%, shifts right by 15% of 156 dp and its text
     * fades out, all together. When the animation ends, the apply button replaces the bar only if
     * the dialog is still showing.
     */
    private void playCompleteAnimation() {
        BezierInterpolator interpolator = new BezierInterpolator(0.0, 1.06, 0.73, 1.0);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(downloadLayout, "ScaleX", new float[]{1f, 0.7f});
        ObjectAnimator transitionAnimator = ObjectAnimator.ofFloat(downloadLayout, "translationX", new float[]{0f, DensityUtil.dp2px(156) * 0.15f});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(downloadText, "Alpha", new float[]{1, 0});

        AnimatorSet animatorSet = new AnimatorSet().setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isShowing()){
                    applyButton.setVisibility(View.VISIBLE);
                    applyButton.setOnClickListener(DownloadCompletedDialog.this);
                    completeText.setText(R.string.ad_download_completed);
                    downloadLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setInterpolator(interpolator);

        animatorSet.playTogether(scaleAnimator, transitionAnimator, alphaAnimator);

        animatorSet.start();

    }

}
