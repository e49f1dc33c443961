/* Stand-in for Firebase ML Kit's FirebaseVisionFaceDetectorOptions (not served on Maven Central):
 * what the stand-in detector computes besides the face box. Defaults as in ML Kit: no landmarks,
 * no classification, no contours, FAST, no tracking, minimum face size 0.1 of the image width. */
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFaceDetectorOptions {

    public static final int NO_LANDMARKS = 1;
    public static final int ALL_LANDMARKS = 2;
    public static final int NO_CLASSIFICATIONS = 1;
    public static final int ALL_CLASSIFICATIONS = 2;
    public static final int FAST = 1;
    public static final int ACCURATE = 2;
    public static final int NO_CONTOURS = 1;
    public static final int ALL_CONTOURS = 2;

    final int landmarkMode;
    final int classificationMode;
    final int contourMode;
    final boolean trackingEnabled;
    final float minFaceSize;

    private FirebaseVisionFaceDetectorOptions(Builder builder) {
        this.landmarkMode = builder.landmarkMode;
        this.classificationMode = builder.classificationMode;
        this.contourMode = builder.contourMode;
        this.trackingEnabled = builder.trackingEnabled;
        this.minFaceSize = builder.minFaceSize;
    }

    public static class Builder {

        private int landmarkMode = NO_LANDMARKS;
        private int classificationMode = NO_CLASSIFICATIONS;
        private int contourMode = NO_CONTOURS;
        private boolean trackingEnabled;
        private float minFaceSize = 0.1f;

        public Builder setLandmarkMode(int landmarkMode) {
            this.landmarkMode = landmarkMode;
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        /** Accepted and ignored: the stand-in detector works the same way in FAST and ACCURATE. */
        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public Builder enableTracking() {
            this.trackingEnabled = true;
            return this;
        }

        /** The smallest face to report, as its width over the image width, 0 to 1. */
        public Builder setMinFaceSize(float minFaceSize) {
            if (minFaceSize < 0f || minFaceSize > 1f) {
                throw new IllegalArgumentException("minFaceSize must be between 0 and 1");
            }
            this.minFaceSize = minFaceSize;
            return this;
        }

        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions(this);
        }
    }
}
