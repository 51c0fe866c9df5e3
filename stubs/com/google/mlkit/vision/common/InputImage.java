// Stand-in for ML Kit (com.google.mlkit face detection, a model that can't be had here), written from the app's calls.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/** An image handed to a detector. */
public class InputImage {

    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Ignores rotation, unlike ML Kit.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
