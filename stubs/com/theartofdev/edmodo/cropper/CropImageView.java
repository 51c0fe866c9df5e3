// Stand-in for com.theartofdev.edmodo.cropper (android-image-cropper, not on Maven Central), written from the app's calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows an image; the crop window is the largest centred rectangle of the aspect ratio (the whole image if none). */
public class CropImageView extends ImageView {

    private static final int MAX_SIDE = 2048;
    int aspectX, aspectY;
    private Bitmap bitmap;
    private Uri imageUri;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        imageUri = null;
        super.setImageBitmap(bm);
    }

    /** Loads the image (sampled down to at most 2048 px a side); the uri is kept for getImageUri. */
    public void setImageUriAsync(Uri uri) {
        // Decoding runs right here on the calling thread, despite the method's name. The library
        // decodes on a background task and reports through its set-image-uri listener.
        Bitmap loaded = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                loaded = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            loaded = null;
        }
        setImageBitmap(loaded);
        imageUri = loaded != null ? uri : null;
    }

    public void clearImage() {
        bitmap = null;
        imageUri = null;
        setImageDrawable(null);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || aspectX <= 0 || aspectY <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((long) width * aspectY > (long) height * aspectX) {
            width = Math.max(1, height * aspectX / aspectY);
        } else {
            height = Math.max(1, width * aspectY / aspectX);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
