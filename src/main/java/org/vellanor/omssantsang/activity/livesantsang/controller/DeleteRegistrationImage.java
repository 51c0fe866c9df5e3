/*
 * Deletes, off the main thread, the santsang/registration folder under Utilities.getFileDirPath
 * and everything in it. doInBackground goes ahead only if the folder exists and lists at least one
 * entry. deleteRecursive then removes children before the folder itself.
 */
package org.vellanor.omssantsang.activity.livesantsang.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import org.vellanor.omssantsang.utils.Utilities;

/**
 * Background thread task which deletes the stored registration images
 */
public class DeleteRegistrationImage extends AsyncTask<String, Void, String> {

    private static final String TAG = "DeleteRegistrationImage";
    private Context context;

    public DeleteRegistrationImage(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {

        File file = new File(Utilities.getFileDirPath(context, "/santsang/registration/"));

        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                deleteRecursive(file);
            }
        }
        return null;
    }

    /**
     * Each directory is emptied before its own delete call, because File.delete cannot remove a
     * non-empty directory; each result is only logged.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            Log.d(TAG, "File Deleted : " + fileOrDirectory.getPath());
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
                Log.d(TAG, "File Deleted : " + child.getPath());
            }
        }

        boolean deleted = fileOrDirectory.delete();

        Log.d(TAG, "File Deleted : " + deleted);
    }

}
