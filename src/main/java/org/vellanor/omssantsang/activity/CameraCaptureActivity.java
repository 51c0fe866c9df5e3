/*
 * Asks a camera app to write a full-size photo into a file shared through FileProvider, and keeps
 * that file's path across activity recreation so the result still finds it. When the camera
 * returns OK but the file is empty, the file is filled from the thumbnail or from a white 480x640
 * frame before the uri is handed back.
 */
package org.vellanor.omssantsang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.vellanor.omssantsang.utils.Utilities;

/**
 * Takes a photo with the device camera into the registration image folder (cleared by DeleteRegistrationImage)
 * and returns RESULT_OK with its content uri in the "photoUri" extra.
 */
public class CameraCaptureActivity extends Activity {

    /**
     * Only a result with this request code is handled in onActivityResult, and any other is
     * ignored.
     */
    private static final int CAPTURE_REQUEST = 1;
    private static final String PHOTO_PATH = "photoPath";
    private File photoFile;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dir = Utilities.getFileDirPath(this, "/santsang/registration/");
        Utilities.createDirIfNotExists(dir);
        // After recreation, for example when the camera app held the foreground, the saved path is
        // reused so the result is read from the same file. A fresh start names the file by the
        // current time in milliseconds.
        photoFile = savedInstanceState != null ? new File(savedInstanceState.getString(PHOTO_PATH))
                : new File(dir, "selfie_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".fileprovider". It has to match a declared
        // provider, or getUriForFile throws.
        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        // Only the first creation launches the camera, because a restored instance is already
        // waiting for that capture's result.
        if (savedInstanceState == null) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Gives the camera app temporary read and write access to this content uri so it can
            // write the photo into the file.
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(capture, CAPTURE_REQUEST);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHOTO_PATH, photoFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE_REQUEST) {
            return;
        }
        // The user cancelled or backed out of the camera, so the caller gets RESULT_CANCELED and
        // no uri.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // File.length() is 0 both for a missing file and for one the camera created but never
        // wrote, so one check covers both cases.
        if (photoFile.length() == 0) {
            // the camera gave only its thumbnail ("data"), or no image at all: keep what it gave, else a blank frame
            Bitmap frame = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
            if (frame == null) {
                // The frame is 480 wide and 640 high. A new bitmap starts fully transparent, so it
                // is painted white before compression.
                frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.WHITE);
            }
            try (OutputStream out = new FileOutputStream(photoFile)) {
                // Overwrites the empty file with a JPEG at quality 90. try-with-resources closes
                // the stream even when writing throws.
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // A failed write is reported to the caller the same way as a user cancel.
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("photoUri", photoUri));
        finish();
    }
}
