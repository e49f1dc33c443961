/*
 * A store list item that mirrors one package's download state in a progress bar and a button whose
 * text, colour and background change with progress. On attach it subscribes to EventBus, registers
 * a fresh DownloadListener with DownloadManager2 and sets the first state from install status,
 * download status or stored progress. On detach it undoes both registrations. setData has to be
 * called before the view is attached, because the state is worked out only on attach or on a
 * matching FilterEvent. Listener callbacks apply their view changes through post, so those changes
 * run on the view's UI thread.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import defaultpackage.DownloadListener;
import defaultpackage.DownloadManager2;
import defaultpackage.FilterEvent;
import defaultpackage.HomepageManager;
import defaultpackage.StoreManager;
import defaultpackage.StoreManager2;
import defaultpackage.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateItem extends ConstraintLayout {
    private TextView downloadText;
    private View downloadLayout;
    private ProgressBar progressBar;
    private DownloadListener downloadListener;
    private StoreOnlineBean bean;

    public TemplateItem(Context context) {
        this(context, null);
    }

    public TemplateItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until these are found, progressBar is null and updateProgress returns early.
        downloadLayout = findViewById(R.id.store_download_layout);
        downloadText = (TextView) findViewById(R.id.store_download);
        progressBar = (ProgressBar) findViewById(R.id.store_progressBar);
    }

    public void setData(StoreOnlineBean bean){
        this.bean = bean;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        DownloadManager2.getInstance().removeListener(downloadListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        if (bean != null) {
            // Dropping the listener from an earlier attach keeps it from staying registered beside
            // the new one.
            DownloadManager2.getInstance().removeListener(downloadListener);
            downloadLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            final String pkgName = bean.getPkgName();

            downloadListener = createDownloadListener();

            // calculate current download state
            DownloadManager2.getInstance().addListener(downloadListener);
            // An installed package takes priority over any download status. Status 1 shows the
            // free button; otherwise the stored progress decides the look.
            if (StoreManager.isPkgInstalled(pkgName)) {
                updateProgress(100);
            } else if (DownloadManager2.getInstance().getStatus(pkgName) == 1) {
                updateProgress(-1);
            } else {
                final int progress = DownloadManager2.getInstance().getProgress(pkgName);
                updateProgress(progress);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(FilterEvent msg) {
        // Only type 3 events naming this item's package act here: the button goes back to its -1
        // state and the listener is swapped for a new one.
        if (bean != null && msg.type == 3
                && TextUtils.equals(msg.data, bean.getPkgName())) {
            updateProgress(-1);
            if (downloadListener == null) {
                downloadListener = createDownloadListener();
            } else {
                DownloadManager2.getInstance().removeListener(downloadListener);
                downloadListener = createDownloadListener();
            }
            DownloadManager2.getInstance().addListener(downloadListener);
        }
    }

    private DownloadListener createDownloadListener() {
        return new DownloadListener() {
            @Override
            public String getUrl() {
                // Reads the bean field at call time, so the listener follows a later setData.
                return bean.getPkgName();
            }

            @Override
            public void onProgress(String name, int progress) {
                // Ignores events that have no name or that name another package.
                if (TextUtils.isEmpty(name) || !bean.getPkgName().equals(name)) {
                    return;
                }
                post(() -> applyResult(progress));
            }

            private void applyResult(int progress) {
                updateProgress(progress);
                // Example: an onProgress of 100 shows the apply button and the success message.
                if (progress == 100) {
                    ToastUtils.show(R.string.download_success);
                }
            }

            @Override
            public void onFinished(String name) {
                // Shows the download-failed message and puts the button back to its -1 state.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(R.string.filter_download_failed);
                        updateProgress(-1);
                    }
                });
            }

            @Override
            public String getLocalPath() {
                return "";
            }
        };
    }

    /**
     * Maps progress to one of four looks. Below 0 shows the free button with an empty bar, and 0
     * shows "0%" and disables the text. Values 1 to 99 show the percentage, such as "45%". At 100
     * or more it shows the apply button with a full bar, so 150 shows the same as 100.
     */
    public void updateProgress(int progress) {
        if(progressBar == null){
            return;
        }
        Resources res = getResources();
        if (progress < 0) {
            progressBar.setProgress(0);
            // For a negative value, when the type code for this bean is 0, the cached store data
            // is updated with the bean first.
            if(HomepageManager.readCache().getTypeCode(bean) == 0){
                StoreManager2.readCache().update(bean);
            }
            setButtonStyle(res.getString(R.string.store_free), R.drawable.goods_download_btn, res.getColor(R.color.accent_color));
        } else if (progress == 0) {
            // The text stays disabled from 1 to 99 and is enabled again only at 100 or more.
            downloadText.setEnabled(false);
            progressBar.setProgress(progress);
            setButtonStyle(progress + "%", R.drawable.goods_download_btn, res.getColor(R.color.download_color));
        } else if (progress >= 0 && progress < 100) {
            String str = progress + "%";
            progressBar.setProgress(progress);
            setButtonStyle(str, R.drawable.goods_download_btn, res.getColor(R.color.download_color));
        } else if (progress >= 100) {
            progressBar.setProgress(100);
            downloadText.setEnabled(true);
            setButtonStyle(R.string.store_apply, R.drawable.goods_download_progress_selector, Color.WHITE);
        }
    }

    /**
     * Takes a string resource id; the String overload below does the same with literal text. Both
     * clear any compound drawables on the text.
     */
    public void setButtonStyle(int text, int resId, int color) {
        downloadText.setText(text);
        downloadText.setTextColor(color);
        downloadLayout.setBackgroundResource(resId);
        downloadText.setCompoundDrawables(null, null, null, null);
    }

    public void setButtonStyle(String text, int resId, int color) {
        downloadText.setText(text);
        downloadText.setTextColor(color);
        downloadLayout.setBackgroundResource(resId);
        downloadText.setCompoundDrawables(null, null, null, null);
    }
}
