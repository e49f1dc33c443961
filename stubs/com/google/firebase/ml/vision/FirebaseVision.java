/* Stand-in for Firebase ML Kit's FirebaseVision (com.google.firebase:firebase-ml-vision, not
 * served on Maven Central; the real one runs Play services models). It hands out the stand-in face
 * detector, which computes its answer from the bitmap by the rule stated in
 * FirebaseVisionFaceDetector. */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

public class FirebaseVision {

    private static final FirebaseVision INSTANCE = new FirebaseVision();

    private FirebaseVision() {
    }

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionFaceDetector getVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        return new FirebaseVisionFaceDetector(options);
    }
}
