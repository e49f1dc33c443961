/*
 * Shows one store item as a rounded icon and, in full mode, a name label with a download button
 * and a progress bar. bind loads the icon for a StoreOnlineBean and records the position and
 * source type; the source type chooses which cache queryDownloadState reads. While attached in
 * full mode, the view is registered on the EventBus and keeps one DownloadListener with
 * DownloadManager2. Progress callbacks and matching events drive updateProgress, which turns a
 * status into the progress bar value and the button style. Clicks are passed to the
 * StoreItemListener together with the current state from queryDownloadState.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.ixrotec.scanning.template.widget.RoundSketchImageView;

import com.bumptech.glide.Glide;

import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.drawable.SketchGifDrawable;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DisplayRequest;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;
import me.panpf.sketch.util.SketchUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * A view representing a item of a store.
 */
public class GoodsItemView extends LinearLayout {

    private final static String TAG = "defaultpackage.cfj";

    private RoundSketchImageView iconView;
    /**
     * Sits over iconView and takes the clicks that report a state change; it gets the same corner
     * radius so the two outlines match.
     */
    private RoundSketchImageView selectorIconView;
    private View iconContainer;
    private ProgressBar progressBar;
    private TextView nameView;
    private TextView downloadView;
    /**
     * Set by bind and read by every click and download callback, so those paths see whichever item
     * was bound last.
     */
    private StoreOnlineBean storeData;
    private View downloadLayout;
    private StoreItemListener itemClickListener;

    private int itemType;

    private Activity activity;

    // 列表中的position
    private int position = 0;

    // 专栏数据来源, 0为首页
    private int sourceType;

    // 精简模式, item需要支持两种显示模式, 全面模式(展示内容: 图标, 标题, 下载按钮), 精简模式(仅展示内容: 图标)
    private boolean compact;

    private int extraFlag;

    // 下载listener
    private DownloadListener downloadListener;

    /**
     * The context is cast to Activity, so passing a non-Activity context throws
     * ClassCastException. fullMode is stored inverted as compact, and the child views are looked
     * up at once for the given icon size.
     */
    public GoodsItemView(Context context, int width, int height, int itemType, StoreItemListener itemClickListener,
            boolean fullMode, int extraFlag) {
        super(context);
        activity = (Activity) context;
        this.itemClickListener = itemClickListener;
        this.itemType = itemType;
        this.compact = !fullMode;
        this.extraFlag = extraFlag;
        initViews(width, height);
    }

    private void initViews(int width, int height) {
        // 初始化View
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.goods_item, this, true);
        // Blocks focus on the children so the row item as a whole takes focus instead of its
        // clickable children.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        int radius;
        LayoutParams lp;
        setOrientation(LinearLayout.VERTICAL);
        iconContainer = findViewById(R.id.icon_container);
        iconView = (RoundSketchImageView) findViewById(R.id.store_icon);
        radius = getResources().getDimensionPixelOffset(R.dimen.store_radius);
        iconView.setRadius(radius);
        // The container's existing params object is changed in place to the requested icon width
        // and height.
        lp = (LayoutParams) iconContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        selectorIconView = (RoundSketchImageView) findViewById(R.id.store_icon_selector);
        selectorIconView.setRadius(radius);
        selectorIconView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The state is read at click time rather than at bind time, so it reflects the
                // current cache contents.
                int state = queryDownloadState(storeData);
                if (GoodsItemView.this.itemClickListener != null) {
                    GoodsItemView.this.itemClickListener.onItemStateChanged(storeData, iconView, state, false);
                }
            }
        });
        // nameView, downloadLayout, downloadView and progressBar are assigned only here. In
        // compact mode they stay null, so setDownText, setDownloadButton and updateProgress need
        // full mode.
        if (!compact) {
            nameView = (TextView) findViewById(R.id.store_name);
            lp = (LayoutParams) nameView.getLayoutParams();
            lp.width = width;
            nameView.setLayoutParams(lp);
            nameView.setVisibility(View.VISIBLE);

            downloadLayout = findViewById(R.id.store_download_layout);
            downloadLayout.setVisibility(View.VISIBLE);
            downloadView = (TextView) findViewById(R.id.store_download);
            progressBar = (ProgressBar) findViewById(R.id.store_progressBar);
            progressBar.setVisibility(View.VISIBLE);

            downloadLayout.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (GoodsItemView.this.itemClickListener != null) {
                        GoodsItemView.this.itemClickListener.onItemVisibilityChanged(storeData, iconView, downloadView,
                                queryDownloadState(storeData));
                    }
                }
            });
        }
    }

    /**
     * A sourceType of 0 reads HomepageManager's cache and any other value reads StoreManager2's.
     * Before the first bind, sourceType is still 0.
     */
    public int queryDownloadState(StoreOnlineBean storeData) {
        int state;
        if (sourceType == 0) {
            state = HomepageManager.readCache().getTypeCode(storeData);
        } else {
            state = StoreManager2.readCache().getTypeCode(storeData);
        }
        return state;
    }

    /**
     * position and sourceType are stored before the null check, so a null item still updates them
     * and leaves storeData null.
     */
    public void bind(StoreOnlineBean data, int position, int dataType) {
        storeData = data;
        this.position = position;
        this.sourceType = dataType;
        if (data == null) {
            return;
        }
        // itemType is overwritten by the bean's own type, replacing the value passed to the
        // constructor.
        itemType = data.getType();
        // A reused view may still have a Glide load or an unfinished Sketch request for the
        // previous item. Both are cleared first so a late result cannot overwrite the new icon.
        Glide.with((Activity) getContext()).clear(iconView);

        // 取消刷新
        DisplayRequest task = SketchUtils.findDisplayRequest(iconView);
        if (task != null && !task.isFinished()) {
            task.cancel(CancelCause.BE_CANCELLED);
        }
        resetIcon();

        // gif格式的图标开启gif, 显示完成后将循环次数设为65535
        String imageUri = data.getBanner();
        // The .gif test uses the URI returned by StoreOnlineBean.removeQueryString, while the
        // display below still uses the full URI.
        String cleanUri = StoreOnlineBean.removeQueryString(imageUri);
        if (!TextUtils.isEmpty(cleanUri) && cleanUri.endsWith(".gif")) {
            iconView.getOptions().setDecodeGifImage(true);
            iconView.displayImage(imageUri);
            // The listener is attached after displayImage is called. On completion it unwraps the
            // last drawable and, if that is a SketchGifDrawable, sets its loop count.
            iconView.setDisplayListener(new DisplayListener() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom imageFrom, @NonNull ImageAttrs displayInfo) {
                    Drawable realDrawable = SketchUtils.getLastDrawable(iconView.getDrawable());
                    if (realDrawable != null && realDrawable instanceof SketchGifDrawable) {
                        ((SketchGifDrawable) realDrawable).setLoopCount(65535);
                    }
                }

                @Override
                public void onCanceled(@NonNull CancelCause cause) {

                }

                @Override
                public void onError(@NonNull ErrorCause errorCause) {

                }
            });
        } else {
            // GIF decoding is switched off and the listener cleared so settings left by an earlier
            // GIF bind on this reused view do not apply.
            iconView.getOptions().setDecodeGifImage(false);
            iconView.setDisplayListener(null);
            ImageLoader2.load((Activity) getContext(), imageUri, 0, iconView);
        }
        // The title is only set in full mode, because nameView is null when compact.
        if (!compact) {
            String title = data.getName();
            nameView.setText(title);
        }
    }

    /**
     * Shows the default image as background and removes the bitmap. This is the placeholder state
     * that bind starts from.
     */
    public void resetIcon() {
        if (iconView != null) {
            iconView.setBackgroundResource(com.ixrotec.base.R.drawable.default_image);
            iconView.setImageBitmap(null);
        }
    }

    public StoreOnlineBean getData() {
        return storeData;
    }

    public void setDownText(String text) {
        downloadView.setText(text);
    }

    public void setDownText(int idx) {
        downloadView.setText(idx);
    }

    /**
     * Both overloads clear the compound drawables, so a button restyled after
     * setDownloadButtonWithIcon loses its icon.
     */
    public void setDownloadButton(int TextId, int backgroundId, int TextColor) {
        downloadView.setText(TextId);
        downloadView.setTextColor(TextColor);
        downloadLayout.setBackgroundResource(backgroundId);
        downloadView.setCompoundDrawables(null, null, null, null);
    }

    public void setDownloadButton(String TextId, int backgroundId, int TextColor) {
        downloadView.setText(TextId);
        downloadView.setTextColor(TextColor);
        downloadLayout.setBackgroundResource(backgroundId);
        downloadView.setCompoundDrawables(null, null, null, null);
    }

    public void setDownloadButtonWithIcon(String TextId, int backgroundId, int TextColor, int iconId) {
        setDownloadButton(TextId, backgroundId, TextColor);
        // setCompoundDrawables draws nothing without bounds, so the drawable gets its minimum size
        // as bounds before it is attached. The padding is 2dp converted to pixels.
        Drawable drawable = getResources().getDrawable(iconId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        downloadView.setCompoundDrawables(drawable, null, null, null);
        downloadView.setCompoundDrawablePadding(DensityUtil.dipToPx(AppContextHolder.getContext(), 2.0F));
    }

    /**
     * A new listener is built each time. It reads storeData and activity when each callback runs,
     * not when the listener is created.
     */
    private DownloadListener createDownloadListener() {
        return new DownloadListener() {
            @Override
            public String getUrl() {
                // The package name serves as the URL this listener reports to the download
                // manager.
                return storeData.getPkgName();
            }

            @Override
            public void onProgress(String packageName, int progress) {
                // Progress for another package, an empty name or a finishing activity is dropped.
                // Otherwise the update is moved to the UI thread, because the caller's thread is
                // not known.
                if (TextUtils.isEmpty(packageName) || !storeData.getPkgName().equals(packageName)
                        || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        updateProgress(progress);
                    }
                });
            }

            @Override
            public String getLocalPath() {
                return activity.getClass().getCanonicalName();
            }

            @Override
            public void onFinished(String packageName) {
                // The work is posted to this view, and the activity is checked again inside the
                // Runnable because it may finish before the post runs.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == activity || activity.isFinishing()) {
                            return;
                        }
                        Toast toast = Toast.makeText(activity,
                                getResources().getString(R.string.filter_download_failed),
                                Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);

                        // The item is rebound with its stored position and source type, then the
                        // button is returned to its negative-status look.
                        bind(storeData, position, sourceType);
                        updateProgress(-1);
                    }
                });
            }
        };
    }

    /**
     * 接受EventBus广播刷新状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(final FilterEvent event) {
        // Ignores events when nothing is bound, when the type is not 3, or when the data does not
        // match this item's package name.
        if (storeData == null) {
            return;
        }

        if (event.type != 3) {
            return;
        }

        if (TextUtils.equals(event.data, storeData.getPkgName())) {
            updateProgress(-1);

            // Any earlier listener is removed before the new one is added, so each view keeps one
            // registration with DownloadManager2.
            if (downloadListener == null) {
                downloadListener = createDownloadListener();
            } else {
                DownloadManager2.getInstance().removeListener(downloadListener);
                downloadListener = createDownloadListener();
            }
            DownloadManager2.getInstance().addListener(downloadListener);
        }
    }

    /**
     * Negative status means idle: the bar is at 0 and the button uses the free text and accent
     * colour. A status from 0 to 99 shows as a percentage, for example 45 becomes "45%" with the
     * bar at 45. A status of 100 or more pins the bar at 100, enables the button and shows the
     * apply text in white on the selector background.
     */
    public void updateProgress(int status) {
        Resources resource = getResources();
        if (status < 0) {
            progressBar.setProgress(0);

            if (HomepageManager.readCache().getTypeCode(storeData) == 0) {
                StoreManager2.readCache().getTypeCode(storeData);
            }
            setDownloadButton(resource.getString(R.string.store_free),
                    R.drawable.goods_download_btn,
                    resource.getColor(R.color.accent_color));
        } else if (status == 0) {
            progressBar.setProgress(status);
            String str = status + "%";
            setDownloadButton(str,
                    R.drawable.goods_download_btn,
                    resource.getColor(R.color.download_color));
        } else if (status >= 0 && status < 100) {
            String progressText = status + "%";
            progressBar.setProgress(status);
            setDownloadButton(progressText,
                    R.drawable.goods_download_btn,
                    resource.getColor(R.color.download_color));
        } else if (status >= 100) {
            progressBar.setProgress(100);
            downloadView.setEnabled(true);
            setDownloadButton(R.string.store_apply,
                    R.drawable.goods_download_progress_selector,
                    Color.WHITE);
        }
    }

    public void setImageResource(int id) {
        if (iconView != null) {
            iconView.setImageResource(id);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens only in full mode and is matched by the unregister in
        // onDetachedFromWindow. A compact item never registers on the EventBus and never adds a
        // download listener.
        if (!compact) {
            EventBus.getDefault().register(this);

            if (storeData != null) {
                String packageName = storeData.getPkgName();

                if (downloadListener == null) {
                    downloadListener = createDownloadListener();
                } else {
                    DownloadManager2.getInstance().removeListener(downloadListener);
                    downloadListener = createDownloadListener();
                }
                DownloadManager2.getInstance().addListener(downloadListener);

                // The initial look is chosen in order: installed shows the 100 state, a manager
                // status of 1 shows the idle state, and anything else shows the manager's current
                // progress.
                if (StoreManager.isPkgInstalled(packageName)) {
                    updateProgress(100);
                } else if (DownloadManager2.getInstance().getStatus(packageName) == 1) {
                    updateProgress(-1);
                } else {
                    int progress = DownloadManager2.getInstance().getProgress(packageName);
                    updateProgress(progress);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!compact) {
            EventBus.getDefault().unregister(this);
        }
        // This runs in both modes, so a compact item passes its never-assigned null listener.
        DownloadManager2.getInstance().removeListener(downloadListener);
    }
}
