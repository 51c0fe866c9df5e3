// Stand-in for ML Kit (com.google.mlkit face detection, a model that can't be had here), written from the app's calls.
package com.google.mlkit.vision.face;

public class FaceDetection {

    private FaceDetection() {
    }

    /**
     * Options ignored here, unlike ML Kit.
     */
    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector();
    }
}
