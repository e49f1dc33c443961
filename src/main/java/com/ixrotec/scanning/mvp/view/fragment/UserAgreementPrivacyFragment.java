/*
 * Besides the agreement value stored in AppPrefs, two fields steer the dialog. firstShow is
 * computed in onCreateView and decides whether any analytics event is logged. checked is kept in
 * step with the checkbox and decides whether agree closes the dialog. The two link texts open the
 * agreement and privacy pages without closing it. Each logged event tags itself firstin or
 * UnFirstin from the result of an inherited consume call.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import defaultpackage.BooleanValue;
import org.greenrobot.eventbus.EventBus;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.SecurityPrivacyActivity;
import com.components.UserPrivacyActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.MyApplication;
import com.ixrotec.scanning.R;

import defaultpackage.AppPrefs;
import defaultpackage.BaseDialogFragment;
import defaultpackage.LogHelper;

/**
 * Consent dialog for the user agreement and privacy policy. It closes only when agree is tapped
 * with the box ticked. Back finishes the host activity, and disagree shows a tip and stays open.
 * Each decision is posted as a BooleanValue on EventBus.
 */
public class UserAgreementPrivacyFragment extends BaseDialogFragment {

    @BindView(R.id.dialog_privacy_agreement_btagree)
    TextView tvAgreement;

    @BindView(R.id.dialog_privacy_agreement_btdisaagreement)
    TextView tvDisAgreement;

    @BindView(R.id.privacy_agreement_useragreement)
    TextView tvUserAgreement;

    @BindView(R.id.privacy_agreement_privacy)
    TextView tvPrivacy;

    @BindView(R.id.cb_check)
    CheckBox mCbCheck;

    /**
     * True unless the special channel flag is set and no agreement has been stored. For a flagged
     * channel before the first agree it is false, and no event is logged.
     */
    private boolean firstShow;

    public static UserAgreementPrivacyFragment newInstance(boolean hasDraw) {
        UserAgreementPrivacyFragment fragment = new UserAgreementPrivacyFragment();
        return fragment;
    }

    /**
     * Mirrors the checkbox and starts false, so agree only shows a tip until the box is ticked.
     */
    private boolean checked;

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume, replacing the previous listener. Back is consumed and finishes
        // the host activity; other keys return false and keep their default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        firstShow = !MyApplication.isSpecialChannelFlagged()
                || !TextUtils.isEmpty(AppPrefs.getAgreePrivacyAndAgreement());
        if (firstShow) {
            LogHelper.log("UAPPShow", "ifFirst", consumeFirstShow() ? "firstin" : "UnFirstin");
        }
        // The framework dismisses the dialog neither on outside taps nor on back; back reaches the
        // key listener instead.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy_and_agreement;
    }

    @Override
    public void setupViews(View view) {

    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.dialog_privacy_agreement_btagree, R.id.dialog_privacy_agreement_btdisaagreement,
            R.id.privacy_agreement_privacy, R.id.privacy_agreement_useragreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.privacy_agreement_useragreement:
                UserPrivacyActivity.start(getActivity());
                if (firstShow) {
                    LogHelper.log("UAPPUserAgreement", "ifFirst",
                            consumeResourceFlag(R.id.privacy_agreement_useragreement) ? "firstin" : "UnFirstin");
                }
                break;
            case R.id.privacy_agreement_privacy:
                SecurityPrivacyActivity.start(getActivity());
                if (firstShow) {
                    LogHelper.log("UAPPPrivacyPolicy", "ifFirst",
                            consumeResourceFlag(R.id.privacy_agreement_privacy) ? "firstin" : "UnFirstin");
                }
                break;
            case R.id.dialog_privacy_agreement_btagree:
                if (checked) {
                    // Storing a non-empty value makes firstShow true on later showings, even for
                    // the flagged channel.
                    AppPrefs.setAgreePrivacyAndAgreement("Agree");
                    // Subscribers receive true before the dialog is dismissed.
                    EventBus.getDefault().post(new BooleanValue(true));
                    if (firstShow) {
                        LogHelper.log("UAPPConfirm", "ifFirst",
                                consumeResourceFlag(R.id.dialog_privacy_agreement_btagree) ? "firstin" : "UnFirstin");
                    }
                    dismissAllowingStateLoss();
                } else {
                    // With the box unticked, a tip asks the user to confirm reading both
                    // documents, and the dialog stays open.
                    Toast toast = Toast.makeText(getContext(), "请确认已阅读《用户协议》及《隐私政策》", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                break;
            case R.id.dialog_privacy_agreement_btdisaagreement:
                Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.agreement_privacy_toast_tips), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // Disagree posts false, stores nothing and leaves the dialog open.
                EventBus.getDefault().post(new BooleanValue(false));
                if (firstShow) {
                    LogHelper.log("UAPPDisagree", "ifFirst",
                            consumeResourceFlag(R.id.dialog_privacy_agreement_btdisaagreement) ? "firstin" : "UnFirstin");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews(View view) {
        mCbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The change is first reported to the analytics SDK. Then the agree button is
                // styled: white text and the agreement_privacy background when ticked, #c1c1c1
                // text and agreement_privacy_bg2 otherwise.
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                checked = isChecked;
                tvAgreement.setTextColor(Color.parseColor(isChecked ? "#FFFFFF" : "#c1c1c1"));
                tvAgreement.setBackground(isChecked ? getActivity().getResources().getDrawable(R.drawable.agreement_privacy) : getActivity().getResources().getDrawable(R.drawable.agreement_privacy_bg2));
            }
        });
    }
}
