// Stand-in for ML Kit (com.google.mlkit face detection, a model that can't be had here), written from the app's calls.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the face model: one face when the image has content (pixels that differ from the
 * top-left pixel), none when it is blank (one colour) or missing. Samples a grid of at most 64 x 64 points.
 */
public class FaceDetector {

    private static final int GRID = 64;
    private static final int TOLERANCE = 24;

    FaceDetector() {
    }

    public Task<List<Face>> process(InputImage image) {
        List<Face> faces = new ArrayList<>();
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            int background = bitmap.getPixel(0, 0);
            Rect content = null;
            for (int i = 0; i < GRID; i++) {
                int y = i * (bitmap.getHeight() - 1) / (GRID - 1);
                for (int j = 0; j < GRID; j++) {
                    int x = j * (bitmap.getWidth() - 1) / (GRID - 1);
                    if (differs(bitmap.getPixel(x, y), background)) {
                        if (content == null) {
                            content = new Rect(x, y, x + 1, y + 1);
                        } else {
                            content.union(x, y);
                        }
                    }
                }
            }
            if (content != null) {
                faces.add(new Face(content));
            }
        }
        // Completes at once here; ML Kit's task completes after detection runs in the background.
        return Tasks.forResult(faces);
    }

    private static boolean differs(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) > TOLERANCE || Math.abs(Color.green(a) - Color.green(b)) > TOLERANCE
                || Math.abs(Color.blue(a) - Color.blue(b)) > TOLERANCE;
    }
}
