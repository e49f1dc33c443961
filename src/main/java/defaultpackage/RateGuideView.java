/*
 * Shows a one-time rating prompt overlay and walks the user through a small flow of panels inside
 * it. showRateGuide records the used function name, adds a single static instance to the given
 * parent and clears the show flag. The static instance and parentView are shared by every method
 * and by dismiss, which any code can call. Taps move between four panels: the first asks satisfied
 * or not, yes leads to a praise panel that can open an app market, and no leads to a feedback
 * choice and then a checklist of reasons. Each step logs an analytics event tagged with the
 * function name.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.components.TakePhotoActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;

public class RateGuideView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Public so other code can read or set it; openAppMarket only sends its delayed broadcast
     * while this flag is still false, its default.
     */
    public static final String hasShowMarketGuideKey = "HAS_SHOW_MARKET_GUIDE";
    /**
     * Defaults to true, so the guide can appear until showRateGuide sets it to false on its first
     * successful call.
     */
    private static final String needShowRateGuideKey = "NEED_SHOW_RATE_GUIDE";
    /**
     * Holds raw function names joined by '-', e.g. 'a-b' becomes 'a-b-c' after a call with 'c'.
     */
    private static final String hotFunctionCountKey = "HOT_FUNCTION_COUNT";
    /**
     * View added by showRateGuide or claimed in onAttachedToWindow; null when no guide is
     * registered, which lets showRateGuide add a new one.
     */
    private static RateGuideView instance = null;
    private static ViewGroup parentView;
    /**
     * Analytics name of the last function passed to showRateGuide, attached to every event this
     * view logs; being static, a later call changes it for a guide already on screen.
     */
    private static String functionName;
    private View rootView;
    private Context context;

    public RateGuideView(Context context) {
        super(context);
        initView(context);
    }

    public RateGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RateGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so rootView is the whole guide
        // and the listener set on it below covers taps outside the panels.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_rate_guide, this, true);
        // Giving the four panels a click listener makes them clickable, so taps inside a panel are
        // consumed there instead of reaching the dismissing listener on rootView.
        rootView.findViewById(R.id.constraintLayout1).setOnClickListener(this);
        rootView.findViewById(R.id.constraintLayout2).setOnClickListener(this);
        rootView.findViewById(R.id.constraintLayout3).setOnClickListener(this);
        rootView.findViewById(R.id.constraintLayout4).setOnClickListener(this);

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the backdrop closes the guide from any panel.
                dismiss();
            }
        });

        rootView.findViewById(R.id.iv_yes).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showPraisePage();
                LogHelper.log("ScoreSatisfiedSatisfied", "functionItem", functionName);
            }
        });

        rootView.findViewById(R.id.iv_no).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showFeedbackPage();
                LogHelper.log("ScoreSatisfiedUnSatisfied", "functionItem", functionName);
            }
        });
    }

    /**
     * Switches to panel 2 by hiding the other three; its button listeners are attached here, when
     * the panel is shown, rather than in initView.
     */
    private void showPraisePage() {
        rootView.findViewById(R.id.constraintLayout1).setVisibility(GONE);
        rootView.findViewById(R.id.constraintLayout2).setVisibility(VISIBLE);
        rootView.findViewById(R.id.constraintLayout3).setVisibility(GONE);
        rootView.findViewById(R.id.constraintLayout4).setVisibility(GONE);
        rootView.findViewById(R.id.tv_reject).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                LogHelper.log("ScorePraiseRefused", "functionItem", functionName);
            }
        });
        rootView.findViewById(R.id.tv_praise).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 直接去好评
                openAppMarket();
                // Runs even when the market could not be opened, since openAppMarket catches the
                // failure and only shows a toast.
                dismiss();
                LogHelper.log("ScorePraisePraise", "functionItem", functionName);
            }
        });
        LogHelper.log("ScorePraisePopup", "functionItem", functionName);
    }

    /**
     * Opens the market details page for a fixed app id, restricted by setPackage to one market
     * app; if that app is missing, startActivity throws and the catch shows a toast instead.
     */
    private void openAppMarket() {
        try {
            String packageName = "com.face.camera";
            String productBrand = "com.huawei.appmarket";
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(productBrand)) {
                intent.setPackage(productBrand);
            }
            // NEW_TASK lets startActivity succeed when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Only while the shared market-guide flag is false, a broadcast with action
            // '<package>.ACTION_START_MARKET' is sent 2000 ms later; new Handler() uses the
            // calling thread's looper, the UI thread for click handlers.
            if (!PreferenceStore.getInstance().getBoolean(hasShowMarketGuideKey, false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.sendBroadcast(new Intent(context.getPackageName() + ".ACTION_START_MARKET"));
                    }
                }, 2000);
            }
        } catch (Exception e) {
            Toast toast = Toast.makeText(context, "您的手机没有安装华为应用市场", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            e.printStackTrace();
        }
    }

    /**
     * Panel 3 lets the user go on to the reason checklist or just close the guide.
     */
    private void showFeedbackPage() {
        rootView.findViewById(R.id.constraintLayout1).setVisibility(GONE);
        rootView.findViewById(R.id.constraintLayout2).setVisibility(GONE);
        rootView.findViewById(R.id.constraintLayout3).setVisibility(VISIBLE);
        rootView.findViewById(R.id.constraintLayout4).setVisibility(GONE);
        rootView.findViewById(R.id.tv_feedback).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showCommitPage();
            }
        });
        rootView.findViewById(R.id.tv_use).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    /**
     * Panel 4 shows the reason checklist; setupFeedbackList sets a fresh adapter each time, so any
     * earlier ticks start cleared.
     */
    private void showCommitPage() {
        rootView.findViewById(R.id.constraintLayout1).setVisibility(GONE);
        rootView.findViewById(R.id.constraintLayout2).setVisibility(GONE);
        rootView.findViewById(R.id.constraintLayout3).setVisibility(GONE);
        rootView.findViewById(R.id.constraintLayout4).setVisibility(VISIBLE);
        rootView.findViewById(R.id.tv_commit).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showCommitDone();
            }
        });
        setupFeedbackList();
    }

    /**
     * Shows the commit_done string as a toast, then closes the guide.
     */
    private void showCommitDone() {
        ToastUtils.show(context.getResources().getString(R.string.commit_done));
        dismiss();
    }

    private void setupFeedbackList() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new FeedbackAdapter());
    }

    /**
     * Returns true and handles the guide only while the need-show flag is true; afterwards it
     * returns false at once. The flag is cleared even when an instance already exists, in which
     * case nothing new is added. The raw functionName goes into the hot-function list, while the
     * analytics name from TakePhotoActivity is kept for logging.
     */
    public static boolean showRateGuide(Activity context, ViewGroup parent, String functionName) {
        RateGuideView.functionName = TakePhotoActivity.getAnalyticsName(functionName);
        boolean needShowRateGuide = PreferenceStore.getInstance().getBoolean(needShowRateGuideKey, true);
        if (needShowRateGuide) {
            // 记录用过的功能名称，以 "-" 分隔
            String hotFunction = PreferenceStore.getInstance().getString(hotFunctionCountKey, "");
            if (TextUtils.isEmpty(hotFunction)) {
                PreferenceStore.getInstance().putString(hotFunctionCountKey, functionName);
            } else if (!hotFunction.contains(functionName)) {
                PreferenceStore.getInstance().putString(hotFunctionCountKey, hotFunction + "-" + functionName);
            }
            PreferenceStore.getInstance().getString(hotFunctionCountKey, "");
            if (instance == null) {
                instance = new RateGuideView(context);
                // Width is the full screen width; height is DensityUtil's bottom margin plus the
                // navigation bar height.
                ViewGroup.LayoutParams layoutParams =
                        new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(),
                                DensityUtil.getBottomMargin()
                                        + DensityUtil.getNavBarHeight(context, DensityUtil.getStatusBarHeight()));
                instance.setLayoutParams(layoutParams);
                // Kept so dismiss can later remove the view from this same parent.
                parentView = parent;
                parentView.addView(instance);
                LogHelper.log("ScoreSatisfiedPopup", "functionItem", RateGuideView.functionName);
            }
            PreferenceStore.getInstance().putBoolean(needShowRateGuideKey, false);
            return true;
        }
        return false;
    }

    /**
     * Static so any code can close the current guide; does nothing when none is registered.
     * Removing an attached view also runs onDetachedFromWindow, which clears both statics.
     */
    public static void dismiss() {
        if (parentView != null && instance != null) {
            parentView.removeView(instance);
            instance = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets a guide inflated from layout XML become the registered instance, so dismiss can
        // remove it too; a second guide is not claimed while one is registered.
        if (instance == null && getParent() instanceof ViewGroup) {
            instance = this;
            parentView = (ViewGroup) getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The identity check keeps a detaching older guide from clearing the statics of a newer
        // one.
        if (instance == this) {
            instance = null;
            parentView = null;
        }
    }

    /**
     * Only reports the click to the analytics agent; registering this listener is what makes the
     * panels consume taps.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    /**
     * Adapter for the fixed list of five feedback reasons; selectedFlags holds each row's tick by
     * position and lives as long as the adapter.
     */
    class FeedbackAdapter extends RecyclerView.Adapter {
        String[] reasonTexts = { "对热门功能不满意", "不能正常使用", "小视频不符合口味", "壁纸不好看", "不喜欢广告" };
        boolean[] selectedFlags = { false, false, false, false, false };

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_feedback, parent, false);
            return new FeedbackViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) holder;
            // Only the last row hides its divider line.
            if (position == reasonTexts.length - 1) {
                feedbackViewHolder.dividerView.setVisibility(View.INVISIBLE);
            }
            feedbackViewHolder.titleView.setText(reasonTexts[position]);
            feedbackViewHolder.checkView.setVisibility(selectedFlags[position] ? View.VISIBLE : View.INVISIBLE);
            feedbackViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Toggles this row's tick and updates the check icon directly, without
                    // notifying the adapter.
                    selectedFlags[position] = !selectedFlags[position];
                    feedbackViewHolder.checkView.setVisibility(
                            selectedFlags[position] ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return reasonTexts.length;
        }

        class FeedbackViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView checkView;
            private View dividerView;

            public FeedbackViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv);
                checkView = (ImageView) itemView.findViewById(R.id.iv);
                dividerView = itemView.findViewById(R.id.view_line);
            }
        }
    }
}
