/*
 * Runs a non-cancelable retention dialog that asks the user whether to continue or quit a shooting
 * flow. show packs the type, action and source into the arguments. initData reads them back,
 * raises a per-type counter in AppPrefs and logs a show event with that count, an analytics label
 * for the action and a page entrance. A tap on either button dismisses the dialog and logs the
 * matching continue or quit event with the same values. It then calls the listener, if one was set
 * through setListener.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;

import defaultpackage.AppPrefs;
import defaultpackage.BaseDialogFragment;
import defaultpackage.LogHelper;

public class TakePhotoRetainDialogFragment extends BaseDialogFragment {

    private static final String KEY_TYPE = "EXTRA_TYPE";
    private static final String KEY_ACTION = "EXTRA_ACTION";
    private static final String KEY_FROM = "EXTRA_FROM";

    /**
     * TYPE_SHOOT selects the shoot counter and event names. Any other value gets the Adjust event
     * names, and only TYPE_ADJUST also raises the adjust counter. For type 3 neither branch runs,
     * so the logged count and entrance stay null.
     */
    public static final int TYPE_SHOOT = 1;
    public static final int TYPE_ADJUST = 2;

    private int type;
    private int popupCount;
    private String popupCountText;
    private String functionItem;
    private String action;
    private String from;
    private String pageEntrance;

    private RetainDialogListener listener;

    public static TakePhotoRetainDialogFragment show(
            FragmentManager manager,
            int type,
            String action,
            String from
    ) {
        TakePhotoRetainDialogFragment dialog = new TakePhotoRetainDialogFragment();
        Bundle arg = new Bundle();
        arg.putInt(KEY_TYPE, type);
        arg.putString(KEY_ACTION, action);
        arg.putString(KEY_FROM, from);
        dialog.setArguments(arg);
        // Not cancelable, so back and outside taps leave the dialog open and only the two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.show(manager, "TakePhotoRetainDialogFragment");
        // Reports the shown dialog to the analytics SDK under the same tag that show used.
        VdsAgent.showDialogFragment(dialog, manager, "TakePhotoRetainDialogFragment");
        return dialog;
    }

    public void setListener(RetainDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void initData() {
        final Bundle args = getArguments();
        if (args != null) {
            this.type = args.getInt(KEY_TYPE, TYPE_SHOOT);
            this.action = args.getString(KEY_ACTION, "");
            this.from = args.getString(KEY_FROM, "");
        } else {
            this.type = TYPE_SHOOT;
        }
        // functionItem is null when the action matches none of the cases in functionItemOf.
        this.functionItem = functionItemOf(action);
        if (type == TYPE_SHOOT) {
            this.popupCount = AppPrefs.getTakephotoRetainTimes();
            // The stored count is read, raised by one and written back before logging. A stored 4
            // gives a logged count of 5, and the next showing of this type logs 6.
            this.popupCount += 1;
            AppPrefs.setTakephotoRetainTimes(this.popupCount);
            this.popupCountText = String.valueOf(this.popupCount);
            // The shoot entrance is AllShoot for ACTION_TAKE_PHOTO and SingleShoot for every other
            // action.
            this.pageEntrance = TextUtils.equals(action, "ACTION_TAKE_PHOTO") ? "AllShoot" : "SingleShoot";
        } else if (type == TYPE_ADJUST) {
            this.popupCount = AppPrefs.getAdjustRetainTimes();
            this.popupCount += 1;
            AppPrefs.setAdjustRetainTimes(this.popupCount);
            this.popupCountText = String.valueOf(this.popupCount);
            // Both outcomes of the comparison yield from, so the adjust entrance is simply the
            // from argument.
            this.pageEntrance = TextUtils.equals(from, "CommonAlbum") ? "CommonAlbum" : from;
        }
        LogHelper.log(
                type == TYPE_SHOOT ? "ShootRetentionPopupShow" : "AdjustShootRetentionPopupShow",
                "PopupShowCount", popupCountText,
                "functionItem", functionItem,
                "pageEntrance", pageEntrance);
    }

    @Override
    public void setupViews(View view) {
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_retain_take_photo;
    }

    @OnClick({R.id.tv_continue, R.id.tv_back})
    public void onBtnClick(View v) {
        // Allowing state loss lets the tap close the dialog even after the host has saved its
        // state. The event and listener call then run after dismissal has been requested.
        dismissAllowingStateLoss();

        switch (v.getId()) {
            case R.id.tv_continue:
                LogHelper.log(
                        type == TYPE_SHOOT ? "ShootRetentionPopupContinue" : "AdjustShootRetentionPopupContinue",
                        "PopupShowCount", popupCountText,
                        "functionItem", functionItem,
                        "pageEntrance", pageEntrance);
                if (listener != null) {
                    listener.onContinue();
                }
                break;

            case R.id.tv_back:
                LogHelper.log(
                        type == TYPE_SHOOT ? "ShootRetentionPopupQuit" : "AdjustShootRetentionPopupQuit",
                        "PopupShowCount", popupCountText,
                        "functionItem", functionItem,
                        "pageEntrance", pageEntrance);
                if (listener != null) {
                    listener.onQuit();
                }
                break;
        }
    }

    /**
     * Maps an action to the label used in the events. The two baby actions share one label and the
     * two contest actions share another, and an unmatched action returns null. The action must be
     * non-null, because a switch on a null String throws NullPointerException.
     */
    public static String functionItemOf(String action) {
        String name = null;

        switch (action) {
            case "ACTION_AI_CARTOON":
                name = "Filter";
                break;

            case "ACTION_AGE_CAMERA":
                name = "Ageing";
                break;

            case "ACTION_AGING_SCANNER":
                name = "AgeRecognition";
                break;

            case "ACTION_HAIR_STYLE":
                name = "Hairstyle";
                break;

            case "ACTION_GENDER_SWITCH":
                name = "GenderSwap";
                break;

            case "ACTION_CHANGE_CLOTHING":
                name = "ClothesChanging";
                break;

            case "ACTION_EXOTIC_BLEND":
                name = "ExoticBlend";
                break;

            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                name = "FutureBaby";
                break;

            case "ACTION_REJUVENATION_SHUTTER":
                name = "Rejuvenation";
                break;

            case "ACTION_PREVIOUS_LIFE":
                name = "previousLife";
                break;

            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                name = "beautycontest";
                break;

            case "ACTION_ANIMAL_FACE":
                name = "AnimalFace";
                break;

            case "ACTION_ANIMAL_PREDICT":
                name = "AnimalPredict";
                break;

            case "ACTION_TAKE_PHOTO":
                name = "AllShoot";
                break;
        }

        return name;
    }

    public interface RetainDialogListener {
        void onContinue();

        void onQuit();
    }
}
