/* Stand-in for RxPermissions' RxPermissionsFragment (com.tbruyelle.rxpermissions2, not served on
 * Maven Central): the headless fragment that asks the framework for permissions and hands each
 * answer to the emitter waiting for it. A request is granted only when the dialog returned a
 * result for every permission and all of them are granted. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {

    /** Fragment request codes must fit in the low 16 bits; a small cycling range is enough. */
    private static final int MAX_REQUEST_CODE = 0xff;

    private final SparseArray<ObservableEmitter<Boolean>> pending = new SparseArray<>();
    private int lastRequestCode;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
        lastRequestCode = lastRequestCode % MAX_REQUEST_CODE + 1;
        pending.put(lastRequestCode, emitter);
        requestPermissions(permissions, lastRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        ObservableEmitter<Boolean> emitter = pending.get(requestCode);
        if (emitter == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults.length == permissions.length && grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        emitter.onNext(granted);
        emitter.onComplete();
    }
}
