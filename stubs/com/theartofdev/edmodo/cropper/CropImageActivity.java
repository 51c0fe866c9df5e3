// Stand-in for com.theartofdev.edmodo.cropper (android-image-cropper, not on Maven Central), written from the app's calls.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the image with its centred crop window; OK (android.R.id.button1) writes the crop, scaled down to the
 * requested size, as a JPEG in the cache dir and returns its uri; Back cancels.
 */
public class CropImageActivity extends Activity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The crop window here cannot be moved or resized, unlike the library's activity, which
        // lets the user drag and resize it.
        cropImageView = new CropImageView(this);
        cropImageView.aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        cropImageView.aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        cropImageView.setImageUriAsync((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        Button crop = new Button(this);
        crop.setId(android.R.id.button1);
        crop.setText(android.R.string.ok);
        crop.setOnClickListener(v -> crop());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(crop, new LinearLayout.LayoutParams(-1, -2));
        setContentView(layout);
    }

    private void crop() {
        Bitmap bitmap = cropImageView.getCroppedImage();
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int reqWidth = getIntent().getIntExtra(CropImage.EXTRA_WIDTH, 0);
        int reqHeight = getIntent().getIntExtra(CropImage.EXTRA_HEIGHT, 0);
        if (reqWidth > 0 && reqHeight > 0 && (bitmap.getWidth() > reqWidth || bitmap.getHeight() > reqHeight)) {
            float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        try {
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        } catch (IOException e) {
            // A failed write answers RESULT_CANCELED with no data. The library's activity answers
            // its error code 204 and puts the exception in the result.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
