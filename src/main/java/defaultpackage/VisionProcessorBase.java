package defaultpackage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

/**
 * Base of the on-device detectors (after ML Kit's quick-start sample): runs a subclass's detector
 * on a bitmap and hands the result, with the frame's size, or the failure to the subclass. The
 * task's listeners run on the main thread.
 */
public abstract class VisionProcessorBase<T> {

    /** Detects in the bitmap; the outcome arrives later through onDetectionSuccess or onDetectionFailure. */
    public void detectInImage(final Bitmap bitmap, final GraphicOverlay graphicOverlay) {
        final FrameMetadata metadata = new FrameMetadata.Builder()
                .setWidth(bitmap.getWidth())
                .setHeight(bitmap.getHeight())
                .build();
        detectInImage(FirebaseVisionImage.fromBitmap(bitmap))
                .addOnSuccessListener(new OnSuccessListener<T>() {
                    @Override
                    public void onSuccess(T results) {
                        onDetectionSuccess(bitmap, results, metadata, graphicOverlay);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        onDetectionFailure(e);
                    }
                });
    }

    public void stop() {
    }

    protected abstract Task<T> detectInImage(FirebaseVisionImage image);

    protected abstract void onDetectionSuccess(@Nullable Bitmap original, @NonNull T results,
                                               @NonNull FrameMetadata frameMetadata,
                                               @NonNull GraphicOverlay graphicOverlay);

    protected abstract void onDetectionFailure(@NonNull Exception e);
}
