/*
 * Runs ResultPresenter's primary and secondary detections, one on a drawn face and one on a
 * faceless photo, with the callback storing each result list in a field. The test polls the main
 * looper until both lists arrive. It then checks the face's bounding box and the contour point
 * counts that FaceResultParser.parseLandmarks reads from the detected face.
 */
package defaultpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.ixrotec.scanning.bean.face.CommonFaceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** On-device detection: ResultPresenter's two detectors and FaceResultParser's contour reading. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultPresenterTest {

    private List<FirebaseVisionFace> primary;
    private List<FirebaseVisionFace> secondary;

    private final ResultPresenter.ResultCallback callback = new ResultPresenter.ResultCallback() {
        @Override
        public void onPrimaryResult(@NonNull List<FirebaseVisionFace> results) {
            primary = results;
        }

        @Override
        public void onPrimaryError(@NonNull Exception e) {
        }

        @Override
        public void onSecondaryResult(@NonNull List<FirebaseVisionFace> results) {
            secondary = results;
        }

        @Override
        public void onSecondaryError(@NonNull Exception e) {
        }
    };

    @Test
    public void theDrawnFaceIsFoundWithItsContoursAndTheBluePhotoHasNone() throws Exception {
        ResultPresenter presenter = new ResultPresenter();
        presenter.setCallback(callback);
        presenter.detectPrimary(FacePhotos.face());
        presenter.detectSecondary(FacePhotos.noFace());
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each time so
        // callbacks posted there run.
        for (int i = 0; i < 500 && (primary == null || secondary == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(primary);
        assertEquals(1, primary.size());
        Rect box = primary.get(0).getBoundingBox();
        // The box's left and top edges must be within 3 pixels of the oval FacePhotos drew.
        assertEquals(FacePhotos.OVAL.left, box.left, 3);
        assertEquals(FacePhotos.OVAL.top, box.top, 3);

        CommonFaceBean face = FaceResultParser.parseLandmarks(primary.get(0));
        assertEquals(36, face.faceOval.size());
        assertEquals(16, face.leftEye.size());
        // The left eye's first point lies left of the right eye's, and the nose bridge lies above
        // the upper lip because y grows downward.
        assertTrue(face.leftEye.get(0).x < face.rightEye.get(0).x);
        assertTrue(face.noseBridge.get(0).y < face.upperLipTop.get(0).y);

        assertNotNull(secondary);
        // A photo with no face comes back as an empty list through the result callback, not as an
        // error.
        assertTrue(secondary.isEmpty());
    }
}
