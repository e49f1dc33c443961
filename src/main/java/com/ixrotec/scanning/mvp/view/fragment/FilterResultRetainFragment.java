/*
 * Shows a dialog that cannot be cancelled by back press or outside touch, asking the user to keep
 * trying effects, and reports what the user chooses. showDialog packs the function item and page
 * entrance into the fragment arguments and shows the dialog. When the views are set up, the
 * fragment reads those arguments, bumps a show counter kept through AppPrefs, and logs a show
 * event. Each button dismisses the dialog, logs a continue or quit event carrying the same count
 * and fields, and then calls the listener, if one was set.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;

import defaultpackage.AppPrefs;
import defaultpackage.BaseDialogFragment;
import defaultpackage.LogHelper;

public class FilterResultRetainFragment extends BaseDialogFragment {

    /**
     * Argument keys: showDialog writes them and setupViews reads them back.
     */
    private static final String EXTRA_FUNCTION_ITEM = "EXTRA_FUNCTION_ITEM";
    private static final String EXTRA_IMG_PATH = "EXTRA_IMG_PATH";
    private static final long DEFAULT_DELAY = 1500L;
    private static final String EXTRA_PAGE_ENTRANCE = "EXTRA_PAGE_ENTRANCE";

    @BindView(R.id.tv_hint)
    TextView tvHint;
    /**
     * Null until setListener is called; a click then only dismisses and logs.
     */
    private FilterResultListener listener;
    private String functionItem;
    private String pageEntrance;
    /**
     * Text form of the counter value taken in setupViews, so the show, continue and quit events
     * for one display all carry the same count.
     */
    private String popupShowCount;

    /**
     * onContinue follows the continue button and onQuit the back button, each called after the
     * dialog has been dismissed.
     */
    public interface FilterResultListener {
        void onContinue();

        void onQuit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_retain_take_photo;
    }

    @Override
    public void initViews(View view) {

    }

    /**
     * setCancelable(false) leaves the two buttons as the only way to close the dialog, so a
     * listener is always told of a choice. The VdsAgent call hands the shown dialog to that SDK
     * under the same tag.
     */
    public static FilterResultRetainFragment showDialog(FragmentManager fragmentManager,
                                                        String functionItem,
                                                        String pageEntrance) {
        FilterResultRetainFragment fragment = new FilterResultRetainFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FUNCTION_ITEM, functionItem);
        bundle.putString(EXTRA_PAGE_ENTRANCE, pageEntrance);
        fragment.setArguments(bundle);
        fragment.setCancelable(false);
        fragment.show(fragmentManager, "FilterResultRetainFragment");
        VdsAgent.showDialogFragment(fragment, fragmentManager, "FilterResultRetainFragment");
        return fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void setupViews(View view) {
        // Replaces the layout's hint text with a fixed message.
        tvHint.setText("还有多个效果等你体验，不要错过哦！试试看吧～");

        Bundle bundle = getArguments();
        // Keys missing from the bundle fall back to "unknown". If there is no bundle at all, both
        // fields stay null.
        if (bundle != null) {
            functionItem = bundle.getString(EXTRA_FUNCTION_ITEM, "unknown");
            pageEntrance = bundle.getString(EXTRA_PAGE_ENTRANCE, "unknown");
        }
        // Each setup raises the stored count by one. For example, a stored 2 becomes 3 and is
        // logged as "3".
        int times = AppPrefs.getFilterResultRetainTimes() + 1;
        AppPrefs.setFilterResultRetainTimes(times);
        this.popupShowCount = String.valueOf(times);
        LogHelper.log(
                "FilterResultRetentionPopupShow",
                "PopupShowCount", popupShowCount,
                "functionItem", functionItem,
                "pageEntrance", pageEntrance
        );
    }

    @OnClick({R.id.tv_continue, R.id.tv_back})
    public void onBtnClick(View view) {
        // The dialog is dismissed before logging and the callback. Allowing state loss keeps a
        // click after the state is saved from throwing.
        dismissAllowingStateLoss();
        switch (view.getId()) {
            case R.id.tv_continue:
                LogHelper.log(
                        "FilterResultRetentionPopupContinue",
                        "PopupShowCount", this.popupShowCount,
                        "functionItem", functionItem,
                        "pageEntrance", pageEntrance
                );
                if (listener != null) {
                    listener.onContinue();
                }
                break;
            case R.id.tv_back:
                LogHelper.log(
                        "FilterResultRetentionPopupQuit",
                        "PopupShowCount", this.popupShowCount,
                        "functionItem", functionItem,
                        "pageEntrance", pageEntrance
                );
                if (listener != null) {
                    listener.onQuit();
                }
                break;
        }
    }

    public void setListener(FilterResultListener listener) {
        this.listener = listener;
    }
}
