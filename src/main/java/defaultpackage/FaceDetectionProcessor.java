/*
 * Runs Firebase ML Kit face detection and forwards results to a single callback. The constructor
 * builds one detector, and detectInImage hands each image to it. onDetectionSuccess and
 * onDetectionFailure pass the face list or the exception to the listener set through setListener,
 * dropping it when none is set. stop closes the detector and logs, rather than throws, an
 * IOException.
 */
package defaultpackage;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;

public class FaceDetectionProcessor extends VisionProcessorBase<List<FirebaseVisionFace>> {

    private static final String TAG = "FaceDetectionProcessor";

    private final FirebaseVisionFaceDetector detector;
    private DataLoadCallback listener;

    public FaceDetectionProcessor() {
        // Only contour mode is set, as the raw value 2; every other option keeps the builder's
        // default.
        FirebaseVisionFaceDetectorOptions options =
                new FirebaseVisionFaceDetectorOptions.Builder()
                        .setContourMode(2)
                        .build();
        FirebaseVision instance = FirebaseVision.getInstance();
        detector = instance
                .getVisionFaceDetector(options);
    }

    @Override
    public void stop() {
        try {
            detector.close();
        } catch (IOException e) {
            Logger.e(TAG, "Exception thrown while trying to close Face Detector: " + e);
        }
    }

    @Override
    protected Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        return detector.detectInImage(image);
    }

    /**
     * The bitmap, frame metadata and overlay are ignored; only the face list reaches the listener.
     */
    @Override
    protected void onDetectionSuccess(
            @Nullable Bitmap post,
            @NonNull List<FirebaseVisionFace> results,
            @NonNull FrameMetadata frameMetadata,
            @NonNull GraphicOverlay graphicOverlay) {
        if (listener != null) {
            listener.onResult(results);
        }
    }

    @Override
    protected void onDetectionFailure(@NonNull Exception e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    /**
     * The listener may be set or replaced at any time; null stops delivery.
     */
    public void setListener(DataLoadCallback listener) {
        this.listener = listener;
    }
}
