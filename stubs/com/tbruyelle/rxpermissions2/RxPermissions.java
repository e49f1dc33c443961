/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served on Maven Central):
 * request(permissions...) emits one Boolean, true when every permission is granted, then
 * completes. Permissions already granted (ContextCompat.checkSelfPermission) answer at once;
 * otherwise the framework's permission dialog is shown through a headless support fragment
 * (RxPermissionsFragment) and its answer is emitted. Subscribe on the main thread. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (allGranted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                permissionsFragment().request(permissions, emitter);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private RxPermissionsFragment permissionsFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }
}
