/*
 * Uploads one file to an S3 bucket on a background thread while a modal progress dialog is shown.
 * The framework runs onPreExecute on the UI thread to create the dialog, then doInBackground, then
 * onPostExecute to dismiss it. doInBackground reads the current login record and decrypts the
 * access key, secret key, bucket name and upload path with PaymentSecurity, each using the value
 * from getUwLPZNpvpFvf9Eh as the second argument. The result string is "Success", the message of
 * an AmazonClientException, or null for any other exception.
 */
package org.vellanor.omssantsang.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

import org.vellanor.omssantsang.activity.livesantsang.MD5Checksum;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.LoginData;

/**
 * This class provides a async task for uploading file to AWS S3 server.
 */
public class UploadFileS3Bucket extends AsyncTask<String, Void, String> {
    public Dialog pdialog;
    private String fileName;
    private File file;
    private DBAdapter dbAdapter;
    private Context context;
    private static final String TAG = "UploadFileS3Bucket";

    public UploadFileS3Bucket(Context context, File file, String fileName, DBAdapter dbAdapter) {
        this.context = context;
        this.file = file;
        this.fileName = fileName;
        this.dbAdapter = dbAdapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is indeterminate and is stored in pdialog so that onPostExecute can dismiss
        // it.
        pdialog = ProgressDialog.show(context, "", "Loading...", true);
    }

    @Override
    protected String doInBackground(String... params) {
        // Every credential comes from the current login row, so the upload depends on a login
        // already being stored.
        LoginData ld = dbAdapter.getCurrentLogin();
        PaymentSecurity ps = new PaymentSecurity();

        try {
            final String s3AccessKey = ps.decrypt(ld.getS3UploadAccessKeySatsang(),ld.getUwLPZNpvpFvf9Eh());
            final String s3SecretKey =  ps.decrypt(ld.getS3UploadSecretSatsang(), ld.getUwLPZNpvpFvf9Eh());
            final String s3BucketName =  ps.decrypt(ld.getS3BucketName(), ld.getUwLPZNpvpFvf9Eh());
            final String s3UploadPath = ps.decrypt(ld.getS3UploadPathSatsang(), ld.getUwLPZNpvpFvf9Eh());

            Log.d(TAG, "doInBackground: "+s3UploadPath+" "+fileName+" "+file);
            AmazonS3Client amazonS3Client = Utilities.initialiseAWSConnection(s3AccessKey, s3SecretKey);
            Log.d(TAG, "doInBackground: timeOffset = "+amazonS3Client.getTimeOffset());
            // No separator is inserted, so the object key is the plain concatenation of path and
            // name; for example, "media/" and "x.mp3" give the key "media/x.mp3".
            PutObjectRequest putObjectRequest = new  PutObjectRequest(s3BucketName, s3UploadPath + fileName, file);
            /* For checking uploading progress */
            putObjectRequest.setGeneralProgressListener(new ProgressListener() {
                @Override
                public void progressChanged(ProgressEvent progressEvent) {
                    Log.d(TAG, "progressChanged: "+progressEvent.getEventCode());
                }
            });
            // The local MD5 is compared with the MD5 returned by putObject, but a match only adds
            // a log line, and "Success" is returned either way.
            String contentMd5 =  amazonS3Client.putObject(putObjectRequest).getContentMd5();
            if (MD5Checksum.checkSum(file.getPath()).equalsIgnoreCase(contentMd5)) {
                Log.d(TAG, "Upload completed :  File Matched");
            }

            Log.d(TAG, "doInBackground: Upload completed" );
            return "Success";
        } catch (AmazonClientException e) {
            e.printStackTrace();
            Log.e(TAG, "doInBackground: "+e.getMessage() );
            return e.getMessage();
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "doInBackground: "+e.getMessage() );
            return null;
        }


    }

    @Override
    protected void onPostExecute(String s) {
        // The result string is not used here; the method only closes the dialog, and any exception
        // from dismiss is swallowed.
        super.onPostExecute(s);
        try {
             pdialog.dismiss();
        }catch (Exception e){

        }

    }
}
