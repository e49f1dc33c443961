/*
 * Runs face detection on bitmaps through two independent detectors, primary and secondary, each
 * posted as a task on the handler returned by ThreadPool.getBackgroundHandler(). Each detector's
 * listener forwards results and errors to the matching pair of methods on one ResultCallback, held
 * only through a weak reference. If no callback is set, or it has been collected, outcomes are
 * dropped without notice. cancel calls stop on the primary detector alone.
 */
package defaultpackage;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.zentetec.common.utils.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.List;

public class ResultPresenter {

    private FaceDetectionProcessor primaryDetector = new FaceDetectionProcessor();
    private FaceDetectionProcessor secondaryDetector;
    /**
     * Weak so this presenter never keeps the receiver reachable; it is set, replaced or cleared
     * only by setCallback.
     */
    private WeakReference<ResultCallback> callbackRef;

    public void cancel(){
        if (primaryDetector != null){
            primaryDetector.stop();
        }

    }

    public interface ResultCallback {
        void onPrimaryResult(@NonNull List<FirebaseVisionFace> results);

        void onPrimaryError(@NonNull Exception e);

        void onSecondaryResult(@NonNull List<FirebaseVisionFace> results);

        void onSecondaryError(@NonNull Exception e);
    }

    public ResultPresenter() {
        // Configure Primary detector
        primaryDetector.setListener(new DataLoadCallback() {
            @Override
            public void onResult(@NonNull List<FirebaseVisionFace> result) {
                // Reads the field once into a local so a concurrent setCallback(null) can't null
                // it between the check and get(); the other three listeners do the same.
                WeakReference<ResultCallback> ref = callbackRef;
                ResultCallback callback = ref != null ? ref.get() : null;
                if (callback != null) {
                    callback.onPrimaryResult(result);
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                WeakReference<ResultCallback> ref = callbackRef;
                ResultCallback callback = ref != null ? ref.get() : null;
                if (callback != null) {
                    callback.onPrimaryError(e);
                }
            }
        });
        // Configure Secondary detector
        secondaryDetector = new FaceDetectionProcessor();
        secondaryDetector.setListener(new DataLoadCallback() {
            @Override
            public void onResult(@NonNull List<FirebaseVisionFace> result) {
                WeakReference<ResultCallback> ref = callbackRef;
                ResultCallback callback = ref != null ? ref.get() : null;
                if (callback != null) {
                    callback.onSecondaryResult(result);
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                WeakReference<ResultCallback> ref = callbackRef;
                ResultCallback callback = ref != null ? ref.get() : null;
                if (callback != null) {
                    callback.onSecondaryError(e);
                }
            }
        });
    }

    public void setCallback(ResultCallback callback) {
        if (callback != null) {
            callbackRef = new WeakReference<>(callback);
        } else {
            if (callbackRef != null) {
                // Clears the old reference before dropping it; with null and no prior callback the
                // method does nothing.
                if (callbackRef.get() != null) {
                    callbackRef.clear();
                }
                callbackRef = null;
            }
        }
    }

    /**
     * Returns at once; the outcome arrives later on onPrimaryResult or onPrimaryError, and
     * detectSecondary works the same way with its own pair.
     */
    public void detectPrimary(Bitmap bitmap) {
        postPrimary(bitmap);
    }

    public void detectSecondary(Bitmap bitmap) {
        postSecondary(bitmap);
    }

    private void postPrimary(final Bitmap bitmap) {
        ThreadPool.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
            if (primaryDetector != null){
                primaryDetector.detectInImage(bitmap, null);
            }
            }
        });
    }

    private void postSecondary(final Bitmap bitmap) {
        ThreadPool.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is posted, since the bitmap can be
                // recycled while queued; a null or recycled bitmap ends the task silently, so no
                // callback fires.
                if (bitmap != null && !bitmap.isRecycled() && secondaryDetector != null){//可能已被回收
                    secondaryDetector.detectInImage(bitmap, null);
                }
            }
        });
    }




}
