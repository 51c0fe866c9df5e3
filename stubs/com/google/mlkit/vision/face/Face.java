// Stand-in for ML Kit (com.google.mlkit face detection, a model that can't be had here), written from the app's calls.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

/** A face found in an image: the region of the image that differs from its background. */
public class Face {

    private final Rect boundingBox;

    Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    @Override
    public String toString() {
        return "Face{boundingBox=" + boundingBox.toShortString() + "}";
    }
}
