/*
 * Shows a splash screen and, after a 2500 ms delay, checks whether a privacy agreement value is
 * stored. If none is stored, it shows a non-cancelable agreement dialog and waits for a
 * main-thread BooleanValue event. If a value is stored, or the event arrives enabled, it starts a
 * background fetch of flow items and opens MainActivity. The delayed check is cancelled in onPause
 * and re-posted in onResume only while it has not yet run. Daily retain counters are also reset
 * whenever the stored open date differs from today.
 */
package com.components;

import io.reactivex.disposables.Disposable;
import defaultpackage.BaseActivity;
import defaultpackage.BooleanValue;
import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.MyApplication;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.fragment.UserAgreementPrivacyFragment;

import defaultpackage.AppPrefs;
import defaultpackage.BasePresenter;
import defaultpackage.DateUtil;
import defaultpackage.FaceScanRepository;
import defaultpackage.PermissionRequester;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {
    private Disposable agreementCallback;
    private PermissionRequester pendingTask;
    private boolean firstLaunch;
    private final Handler agreementHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept so removeCallbacks can cancel exactly the check that was
     * posted.
     */
    private final Runnable agreementCheck = this::checkUserAgreement;
    /**
     * True from initData until checkUserAgreement runs; onResume re-posts the check only while
     * this is set.
     */
    private boolean agreementPending;

    @Override
    public void initData() {
        // Read before the flag is cleared below, so the dialog still learns this is the first
        // launch.
        firstLaunch = AppPrefs.isNewFlash();
        // The agreement check, and with it navigation, starts 2500 ms after initData or resume.
        agreementPending = true;
        // Removing first keeps repeated calls from queuing two checks and navigating twice.
        agreementHandler.removeCallbacks(agreementCheck);
        agreementHandler.postDelayed(agreementCheck, 2500);
        if (firstLaunch) {
            AppPrefs.clearNewFlash();
        }

        // Reset the daily counters on the first launch of a new day.
        String lastOpenDate = AppPrefs.getOpenDate();
        String today = DateUtil.format("yyyyMMdd");
        // TextUtils.equals treats a null stored date as different, so the very first run also
        // resets the counters; on a later day the new date string differs from the old one and all
        // four counters drop to 0.
        if (!TextUtils.equals(today, lastOpenDate)) {
            AppPrefs.setOpenDate(today);
            AppPrefs.setTakephotoRetainTimes(0);
            AppPrefs.setAdjustRetainTimes(0);
            AppPrefs.setCommonResultRetainTimes(0);
            AppPrefs.setFilterResultRetainTimes(0);
        }
    }

    private void checkUserAgreement() {
        // Cleared first so a pause and resume after the check has run does not schedule it again.
        agreementPending = false;
        String userAgreement = AppPrefs.getAgreePrivacyAndAgreement();

        // Null or empty means nothing has been agreed yet, so the dialog is shown and navigation
        // waits for onUserAgreeEvent.
        if (TextUtils.isEmpty(userAgreement)) {
            UserAgreementPrivacyFragment privacyFragment = UserAgreementPrivacyFragment.newInstance(firstLaunch);
            privacyFragment.setCancelable(false);
            FragmentManager manager = getSupportFragmentManager();
            privacyFragment.show(manager, "userAgreementPrivacyFragment");
            VdsAgent.showDialogFragment(privacyFragment, manager, "userAgreementPrivacyFragment");
        } else {
            // Any non-empty stored value is rewritten as "Agree" before continuing.
            AppPrefs.setAgreePrivacyAndAgreement("Agree");
            finishAgreement(true);
        }
    }

    private static void applyDefaultConfig() {
        FaceScanRepository.getInstance().getFlowItems(false);
    }

    private void finishAgreement(boolean agreed) {
        // The flow items load on the thread pool while navigation happens at once on the calling
        // thread, without waiting for the load.
        ThreadPool.execute(SplashActivity::applyDefaultConfig);
        onAgreementHandled(agreed);
    }

    /**
     * Both values of agreed lead to the same navigation.
     */
    private void onAgreementHandled(boolean agreed) {
        goToMainActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAgreeEvent(BooleanValue event) {
        // A false event is ignored, so the splash stays until an enabled event arrives.
        if (event.isEnabled()) {
            finishAgreement(true);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agreementPending) {
            agreementHandler.removeCallbacks(agreementCheck);
            agreementHandler.postDelayed(agreementCheck, 2500);
        }
    }

    @Override
    public void onPause() {
        // Cancels the pending check so navigation does not fire while paused; onResume restarts
        // the full 2500 ms delay.
        agreementHandler.removeCallbacks(agreementCheck);
        super.onPause();
    }

    @SuppressWarnings("unused")
    private void onAdTimeout() {
        goToMainActivity();
    }

    /**
     * Initialises the application if needed, picks an entrance tag and finishes the splash so Back
     * from MainActivity does not return here.
     */
    public void goToMainActivity() {
        if (!MyApplication.getInstance().isInitialized()) {
            MyApplication.getInstance().initApp();
        }
        String entrance = null;
        // The rejuvenation guide takes priority over the age guide; with neither, the tag falls
        // back to "newWallpaperSettings".
        if (AppPrefs.isShowRejuvenationGuide()) {
            entrance = "KidPopupTry";
        } else if (AppPrefs.isShowAgeGuide()) {
            entrance = "OldPopupTry";
        }
        MainActivity.startWithEntrance(this, TextUtils.isEmpty(entrance) ? "newWallpaperSettings" : entrance);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 10 navigates whatever the resultCode is.
        if (requestCode == 10) {
            goToMainActivity();
        }
    }
}
