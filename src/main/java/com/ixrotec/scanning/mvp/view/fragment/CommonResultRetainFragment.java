/*
 * Shows a full-screen, transparent, non-cancelable dialog for a FaceScanBean, choosing an image
 * and a retention label from the bean's item id. Each showing increments a counter in AppPrefs and
 * is logged with that count, the function item, the retention label and the page entrance. Open
 * reposts the bean on EventBus marked as from a recommendation, stores the count and label, and
 * calls the listener's onContinue; close logs and calls onQuit. newInstance shows the dialog
 * immediately and returns it, so setListener is called on the returned instance.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;

import defaultpackage.LogHelper;
import defaultpackage.BaseDialogFragment;
import defaultpackage.AppPrefs;
import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class CommonResultRetainFragment extends BaseDialogFragment {
    @BindView(R.id.iv_mask_off)
    ImageView ivMaskOff;
    @BindView(R.id.container)
    ConstraintLayout container;
    private static final String beanKey = "EXTRA_BEAN";
    private static final String functionItemKey = "EXTRA_FUNCTION_ITEM";
    private static final String pageEntranceKey = "EXTRA_PAGE_ENTRANCE";
    private static final String imgPathKey = "EXTRA_IMG_PATH";

    private static final long resultDelayMillis = 1500;

    /**
     * Read from arguments in setupViews; null when the bean is missing or of another type, and
     * then setupViews stops early.
     */
    private FaceScanBean faceScanBean;
    private String functionItem;
    private String pageEntrance;
    /**
     * retentionItem and popupShowCount are set in setupViews and reused by every click log and by
     * the stored retain info; retentionItem stays null for item ids not in the switch.
     */
    private String retentionItem;
    private String popupShowCount;

    /**
     * Optional; both callbacks are skipped while it is null.
     */
    private RetainListener listener;

    /**
     * Returns the already shown instance so the caller can attach a RetainListener. The function
     * item and page entrance are passed through only for logging.
     */
    public static CommonResultRetainFragment newInstance(FragmentManager fragmentManager, FaceScanBean bean, String functionItem, String pageEntrance) {
        CommonResultRetainFragment retainFragment = new CommonResultRetainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(beanKey, bean);
        bundle.putString(functionItemKey, functionItem);
        bundle.putString(pageEntranceKey, pageEntrance);
        retainFragment.setArguments(bundle);
        retainFragment.setCancelable(false);
        retainFragment.show(fragmentManager, "CommonResultRetainFragment");
        VdsAgent.showDialogFragment(retainFragment, fragmentManager, "CommonResultRetainFragment");
        return retainFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onActivityCreated, which sets the
        // dialog's content; requesting a feature after content exists fails.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // 透明背景并铺满全屏
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_result_retain;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void setupViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The instanceof test means a missing bean or one of another type leaves faceScanBean
            // null without throwing; the string extras fall back to "unknown".
            Serializable object = bundle.getSerializable(beanKey);
            if (object instanceof FaceScanBean) {
                faceScanBean = (FaceScanBean) object;
            }
            functionItem = bundle.getString(functionItemKey, "unknown");
            pageEntrance = bundle.getString(pageEntranceKey, "unknown");
        }

        // Without a bean, the layout's own image stays in place, and the show counter, log and
        // slide-in are all skipped.
        if (faceScanBean == null) {
            return;
        }

        // Item ids not listed keep this default image, e.g. id 8 selects the ageing image and
        // label "Ageing", while id 4 keeps the default and a null label.
        int resId = R.drawable.ic_age_guide_woman_mask_normal;
        switch (faceScanBean.getItemId()) {
            case 14:    // 识别
                resId = R.drawable.ic_retain_result_age_detect;
                retentionItem = "AgeRecognition";
                break;
            case 8:          // 变老
                resId = R.drawable.ic_retain_result_age;
                retentionItem = "Ageing";
                break;
            case 18:          // 变年轻
                resId = R.drawable.ic_retain_result_youth;
                retentionItem = "Youth";
                break;
            case 2:         // 换性别
                resId = R.drawable.ic_retain_result_gender;
                retentionItem = "ClothesChanging";
                break;
            case 9:       // 换装
                resId = R.drawable.ic_retain_result_clothing;
                retentionItem = "ClothesChanging";
                break;
            case 10:       // 发型设计
                resId = R.drawable.ic_retain_result_hair;
                retentionItem = "Hairstyle";
                break;
            case 5:          // 绝美颜值
                resId = R.drawable.ic_retain_result_beauty;
                retentionItem = "beautycontest";
                break;
            case 11:          // 前世
                resId = R.drawable.ic_retain_result_previous_life;
                retentionItem = "previousLife";
                break;
            case 12:          // 动物脸
                resId = R.drawable.ic_retain_result_animal_face;
                retentionItem = "AnimalFace";
                break;
            case 13:       // 动物预测
                resId = R.drawable.ic_retain_result_animal_predict;
                retentionItem = "AnimalPredict";
                break;
            case 1:       // 异化
                resId = R.drawable.ic_retain_result_exotic;
                retentionItem = "ExoticBlend";
                break;
            case 0:       // 未来宝宝
                resId = R.drawable.ic_retain_result_baby;
                retentionItem = "FutureBaby";
                break;
            case 15:       // 滤镜
                resId = R.drawable.ic_retain_result_filter;
                retentionItem = "Filter";
                break;
            case 16:       // 抠图
                resId = R.drawable.ic_retain_result_cutout;
                retentionItem = "PS";
                break;
            case 19:       // 颜值打分
                resId = R.drawable.ic_retain_result_facescore;
                retentionItem = "FaceScore";
                break;
            case 3:       // 返老还童
                resId = R.drawable.ic_retain_result_rejuvenation;
                retentionItem = "Rejuvenation";
                break;
            default:
                break;
        }
        ivMaskOff.setImageResource(resId);

        // The pre-increment saves and logs the new count, e.g. a stored 3 becomes 4, and "4" is
        // used for this showing and its click logs.
        int count = AppPrefs.getCommonResultRetainTimes();
        AppPrefs.setCommonResultRetainTimes(++count);
        popupShowCount = String.valueOf(count);
        LogHelper.log("CommonResultRetentionPopupShow",
                "PopupShowCount", popupShowCount,
                "functionItem", functionItem,
                "RetentionfunctionItem", retentionItem,
                "pageEntrance", pageEntrance);

        // The content container slides in with the top_in animation each time the dialog is set
        // up.
        Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_in);
        container.startAnimation(slideDownAnimation);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.iv_close, R.id.tv_open})
    public void onBtnClick(View view) {
        // Both buttons dismiss first; any other view id only dismisses.
        dismissAllowingStateLoss();
        switch (view.getId()) {
            case R.id.tv_open:
                // The bean is flagged as coming from a recommendation before it is posted, so
                // subscribers receive it with that flag set.
                faceScanBean.setFromRecommend(true);
                EventBus.getDefault().post(faceScanBean);
                // Stored as count and label joined by "&", e.g. "4&Ageing".
                AppPrefs.setAppRetainInfo(popupShowCount + "&" + retentionItem);
                LogHelper.log("CommonResultRetentionPopupContinue",
                        "PopupShowCount", popupShowCount,
                        "functionItem", functionItem,
                        "RetentionfunctionItem", retentionItem,
                        "pageEntrance", pageEntrance);
                if (listener != null) {
                    listener.onContinue();
                }
                break;
            case R.id.iv_close:
                LogHelper.log("CommonResultRetentionPopupQuit",
                        "PopupShowCount", popupShowCount,
                        "functionItem", functionItem,
                        "RetentionfunctionItem", retentionItem,
                        "pageEntrance", pageEntrance);
                if (listener != null) {
                    listener.onQuit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the user's choice after the dialog has been dismissed and the choice has been
     * logged.
     */
    public interface RetainListener {
        void onContinue();
        void onQuit();
    }

    public void setListener(RetainListener listener) {
        this.listener = listener;
    }
}
