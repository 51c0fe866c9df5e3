// Stand-in for ML Kit (com.google.mlkit face detection, a model that can't be had here), written from the app's calls.
package com.google.mlkit.vision.face;

/** Detector options; the stand-in detector finds only the face region, so the modes do not change its answer. */
public class FaceDetectorOptions {

    public static final int LANDMARK_MODE_ALL = 2;
    public static final int CLASSIFICATION_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    public static class Builder {

        public Builder setLandmarkMode(int landmarkMode) {
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            return this;
        }

        public Builder setPerformanceMode(int performanceMode) {
            return this;
        }

        /**
         * Every mode set here is ignored, unlike ML Kit, whose built options keep them.
         */
        public FaceDetectorOptions build() {
            return new FaceDetectorOptions();
        }
    }
}
