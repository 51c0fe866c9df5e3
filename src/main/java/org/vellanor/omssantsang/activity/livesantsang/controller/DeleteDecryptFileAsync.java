/*
 * Deletes, off the main thread, the folder whose path FileUtils.getDecFileForDelete returns, along
 * with everything inside it. doInBackground checks that the folder exists and has entries, then
 * hands it to deleteRecursive, which removes children before their parent.
 */
package org.vellanor.omssantsang.activity.livesantsang.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import org.vellanor.omssantsang.utils.FileUtils;

/**
 * Background thread task which contains logic to delete the decrypted file
 */
public class DeleteDecryptFileAsync extends AsyncTask<String, Void, String> {

    private static final String TAG = "DeleteDecryptFileAsync";
    private Context context;

    public DeleteDecryptFileAsync(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {

        File file = new File(FileUtils.getDecFileForDelete(context));

        // A missing folder, or one that lists no entries, is left alone.
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                deleteRecursive(file);
            }
        }
        return null;
    }

    /**
     * Children go first because File.delete cannot remove a directory that still holds entries;
     * each delete result is only logged.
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
