/*
 * Collects a member's selfie for registration. A button opens CameraCaptureActivity, the photo it
 * returns goes through a square crop, and the cropped result is shown and checked by ML Kit face
 * detection, which sets faceDetected. When the wizard calls isReadyToMoveNext, the cropped image's
 * file is read and Base64-encoded into a data URI. In edit mode, set through putDataToFragment, it
 * is uploaded as a photo update; otherwise it is stored with the member record in the local
 * database. DeleteRegistrationImage starts after a local insert succeeds and after any upload
 * reply, and hiding the fragment clears the shown image.
 */
package org.vellanor.omssantsang.activity.satsangAttendance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.CameraCaptureActivity;
import org.vellanor.omssantsang.activity.livesantsang.controller.DeleteRegistrationImage;
import org.vellanor.omssantsang.activity.satsangAttendance.RegisterMemberActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.controller.MemberPhotoUpdateController;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.MemberSantsang;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class MemberRegSelfiFragment extends ParentFragment {

    private Context mContext;
    /**
     * Request code for the camera activity; onActivityResult uses it to tell the camera's result
     * apart from the crop activity's.
     */
    private static final int CAMERA_REQUEST = 4589;
    private CropImageView imgPhoto;
    private Button btnTakePhoto;
    private View view;
    private Button btnConfirmPhoto;
    private Uri photoUri;
    private DBAdapter db;

    private File photoFile;
    private App app;
    private SharedPreferences sharedPreferences;
    private TextView tvNoPhoto;
    /**
     * Set only by the face-detection callback; isReadyToMoveNext will not continue while it is
     * false.
     */
    private boolean faceDetected = false;
    private static final String TAG = "selfiFragment";
    /**
     * Chooses between uploading a new photo for an existing member and inserting a new member
     * record.
     */
    private boolean isEditPhoto =false;
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        mContext = getActivity();
        app = (App) getActivity().getApplication();
        db = app.getDb();
        sharedPreferences = mContext.getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        view = inflater.inflate(R.layout.fragment_reg_selfi, null);
        imgPhoto = view.findViewById(R.id.imgPhooto);
        btnTakePhoto = view.findViewById(R.id.btnTakePhoto);
        btnConfirmPhoto = view.findViewById(R.id.btn_confirm);
        tvNoPhoto = view.findViewById(R.id.tvNoFace);
        setListeners();
        return view;
    }
    
    private void setListeners() {
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opencam();
            }
        });
        
        btnConfirmPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    
    /**
     * Runs on every visibility change. An existing photoFile is deleted first. When the fragment
     * is hidden, the crop view is cleared and the button goes back to its first label.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (photoFile != null) {
            try {
                if (photoFile.exists()) {
                    if (photoFile.delete()) {
                        Log.e("-->", "file Deleted :" + photoFile);
                    } else {
                        Log.e("-->", "file not Deleted :" + photoFile);
                    }
                }
            } catch (Exception ignore) {
            }
        }
        if (!isVisibleToUser) {
            if (imgPhoto != null) {
                imgPhoto.clearImage();
                if (btnTakePhoto != null) {
                    btnTakePhoto.setText(getResources().getString(R.string.selfi));
                }
            }
        }
    }
    
    @Override
    public void putDataToFragment(Object data) {
       // The data must be a Boolean: any other type throws ClassCastException, and null throws on
       // unboxing.
       isEditPhoto = (boolean) data;
    }
    
    /**
     * Uploads only when Utilities.inOnline reports a connection; otherwise it shows an error and
     * makes no attempt. The reply handler starts DeleteRegistrationImage whatever the outcome. An
     * arg1 of 1 moves to the success step; any other value shows msg.obj as the error text.
     */
    private void updateProfilePhoto(MemberSantsang memberSantsang) {
        if (Utilities.inOnline(getActivity())) {
            new MemberPhotoUpdateController(getActivity(),
                    memberSantsang,
                    new Handler() {
                        @Override
                        public void handleMessage(Message message) {
                            super.handleMessage(message);
                            DeleteRegistrationImage deleteRegistrationImage
                            = new DeleteRegistrationImage(mContext);
                            deleteRegistrationImage.execute();
                            if(message.arg1 ==1)
                            {
                                ((RegisterMemberActivity) getActivity()).moveNextToSuccessFragment();
                            }
                            else
                            {
                                String errorMessage = (String)message.obj;
                                Utilities.showErrorDialog(getActivity(), getString(R.string.label_error), errorMessage, false);
                            }
                        }
                    }).execute();
        } else {

            Utilities.showErrorDialog(getActivity(), getString(R.string.label_error),
                    getString(R.string.error_internet_connection), false);
        }

    }

    @Override
    public boolean isReadyToMoveNext() {
        // The cropped bitmap is only checked for presence. The bytes that are sent are read from
        // the crop view's image URI, which is the file written by the crop activity.
        Bitmap dataBitmap = imgPhoto.getCroppedImage();
        if (dataBitmap != null) {
            // A photo with no detected face is rejected before any file is read.
            if (!faceDetected) {
                Utilities.showErrorDialog(mContext, getString(R.string.STR_ERROR), getString(R.string.str_no_face), true);
                return false;
            }

            InputStream inputStream = null;
            try {
                inputStream = getContext().getContentResolver().
                        openInputStream(imgPhoto.getImageUri());
                byte[] bytes = getBytes(inputStream);
                // Base64 turns every 3 bytes into 4 characters, so a 3000-byte file gives 4000
                // characters plus the line breaks that Base64.DEFAULT adds every 76 characters.
                String encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
                encodedString = "data:image/JPEG;base64," + encodedString;

                // In edit mode the method returns false so the wizard does not move on here;
                // updateProfilePhoto's handler moves to the success step instead.
                if(isEditPhoto)
                {
                    MemberSantsang memberSantsang = new MemberSantsang();
                    memberSantsang.setJangananaId(sharedPreferences.getString("memberJid", ""));
                    memberSantsang.setUserImage(encodedString);
                    updateProfilePhoto(memberSantsang);
                    return  false;
                }
                else {
                    // A positive return from insertMember counts as success. Otherwise false is
                    // returned and the registration image is not deleted.
                    if (db.insertMember(sharedPreferences.getString("memberSid", ""), sharedPreferences.getString("memberJid", ""), Utilities.getImeiNo(mContext), "62c7c7042511c086", "Android", "1234567890", encodedString, "") > 0) {
                        btnConfirmPhoto.setVisibility(View.GONE);
                        Log.d(TAG, "selfiFragmentAttendance submitted successfully ");
                    } else {
                        return false;
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is also shown as a toast; other IO errors fail with only a stack
                // trace.
                e.printStackTrace();
                Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // The finally block closes the stream on every path, including the early returns
                // inside the try.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignore) {
                    }
                }
            }

            // Reached only after a successful local insert, because the edit path and every
            // failure return earlier.
            DeleteRegistrationImage deleteRegistrationImage = new DeleteRegistrationImage(mContext);
            deleteRegistrationImage.execute();
        } else {
            Utilities.showOneBtnDialog(mContext, getString(R.string.STR_ERROR), getString(R.string.str_save_photo),
                    true);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // First pass: the camera activity returns the photo URI in the photoUri extra. That URI
        // goes straight into a 1:1 crop requested at 1000 by 1000 pixels, whose result comes back
        // here under CropImage's request code.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            photoUri = data.getParcelableExtra("photoUri");
            try {
                CropImage.ActivityBuilder activityResult = CropImage.activity(photoUri)
                        .setAspectRatio(1, 1)
                        .setRequestedSize(1000, 1000);
                startActivityForResult(activityResult.getIntent(getContext()), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Second pass: the crop is shown in the view asynchronously, while the same file is
            // decoded again here for face detection.
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(data);
            Uri resultUri = cropResult.getUri();
            /** set Image on Crop view */
            imgPhoto.setImageUriAsync(resultUri);
            btnTakePhoto.setText(getContext().getResources().getString(R.string.str_retake_photo));
            // Face detection with landmarks and classification
            FaceDetectorOptions realTimeOpts =
                    new FaceDetectorOptions.Builder()
                            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                            .build();

            FaceDetector detector = FaceDetection.getClient(realTimeOpts);

            try {
                // Rotation 0 means the bitmap is treated as upright.
                InputImage image = InputImage.fromBitmap(getBitmapFromUri(resultUri), 0);

                Task<List<Face>> result =
                        detector.process(image)
                                .addOnSuccessListener(
                                        new OnSuccessListener<List<Face>>() {
                                            @Override
                                            public void onSuccess(List<Face> faces) {
                                                // Task completed successfully
                                                if (faces.size() != 0) {
                                                    faceDetected = true;
                                                    tvNoPhoto.setVisibility(View.GONE);
                                                    Face face = faces.get(0);
                                                    System.out.println(face);
                                                    Bitmap myBitmap = null;
                                                    try {
                                                        myBitmap = getBitmapFromUri(resultUri);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    rotateBitmap(myBitmap, 0, false, false);
                                                    try {
                                                        Thread.sleep(100);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    faceDetected = false;
                                                    tvNoPhoto.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        })
                                .addOnFailureListener(
                                        new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                            }
                                        });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * The result arrives in onActivityResult under CAMERA_REQUEST.
     */
    private void opencam() {
        startActivityForResult(new Intent(mContext, CameraCaptureActivity.class), CAMERA_REQUEST);
    }
    
    /**
     * Reads chunks of up to 1024 bytes until read returns -1; a 2500-byte stream may take reads of
     * 1024, 1024 and 452 bytes. The stream is left open for the caller to close.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
    
    /**
     * Opens the URI read-only, decodes it fully and closes the descriptor before returning.
     * BitmapFactory returns null when the data cannot be decoded.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }
    
    /**
     * Rotation is applied first, then a scale of -1 or 1 on each axis for the flips; with angle 0
     * and no flips the matrix is the identity. The source is recycled only when createBitmap
     * returned a new bitmap, so in that case the caller must not use the source afterwards.
     */
    private static Bitmap rotateBitmap(Bitmap source, int angle,
                                       boolean isFlipHorizontal, boolean isFlipVertical) {
        
        Matrix matrix = new Matrix();

        matrix.postRotate(angle);

        int scaleX = isFlipHorizontal ? -1 : 1;
        int scaleY = isFlipVertical ? -1 : 1;
        matrix.postScale(scaleX, scaleY);

        Bitmap bitmapAfterFlip = Bitmap
                .createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (bitmapAfterFlip != source) {
            source.recycle();
        }
        return bitmapAfterFlip;
    }

}
