/*
 * Removes files from the livesatsang download folder that no stored schedule still points to.
 * doInBackground reads the Bhajan, Mantra and Instruction schedules and the Pravachan list from
 * DBAdapter, and collects each non-blank video name into fileNameList. It then scans the folder's
 * top-level entries and deletes any whose name starts with none of those names. If no name is
 * collected, the folder is not touched at all.
 */
package org.vellanor.omssantsang.activity.livesantsang.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.satsangschedule.ScheduleModel;
import org.vellanor.omssantsang.utils.Utilities;

/**
 * Background thread task which deletes downloaded files that no current schedule refers to
 */
public class DeleteOldFiles extends AsyncTask<String, Void, String> {

    private static final String TAG = "DeleteOldFiles";
    private Context context;
    private DBAdapter dbAdapter;
    /**
     * Names of videos to keep, filled during the run and used as filename prefixes.
     */
    private ArrayList<String> fileNameList = new ArrayList<>();

    public DeleteOldFiles(Context context, DBAdapter dbAdapter) {
        this.context = context;
        this.dbAdapter = dbAdapter;
    }

    @Override
    protected String doInBackground(String... params) {

        ScheduleModel bhajanScheduleModel = dbAdapter.getSatsangSchedule("Bhajan");

        ScheduleModel mantraScheduleModel = dbAdapter.getSatsangSchedule("Mantra");

        ScheduleModel instructionScheduleModel = dbAdapter.getSatsangSchedule("Instruction");

        ArrayList<ScheduleModel> pravachanScheduleList = dbAdapter.getSatsangScheduleList("Pravachan");

        if (null != bhajanScheduleModel && !Utilities.isNullOrBlank(bhajanScheduleModel.getVideoName())) {
            fileNameList.add(bhajanScheduleModel.getVideoName());
        }

        if (null != mantraScheduleModel && !Utilities.isNullOrBlank(mantraScheduleModel.getVideoName())) {
            fileNameList.add(mantraScheduleModel.getVideoName());
        }

        if (null != instructionScheduleModel && !Utilities.isNullOrBlank(instructionScheduleModel.getVideoName())) {
            fileNameList.add(instructionScheduleModel.getVideoName());
        }

        // Null entries and blank names inside the Pravachan list are skipped one by one, so a
        // partly filled list still contributes its valid names.
        if (!Utilities.isNullOrEmptyList(pravachanScheduleList)) {
            for (ScheduleModel scheduleModel : pravachanScheduleList) {
                if (null != scheduleModel && !Utilities.isNullOrBlank(scheduleModel.getVideoName())) {
                    fileNameList.add(scheduleModel.getVideoName());
                }
            }
        }

        // Guards against wiping the folder: with an empty keep list, every file would fail the
        // prefix test and be deleted.
        if (!Utilities.isNullOrEmptyList(fileNameList)) {

            File file = new File(Utilities.getFileDirPath(context, "/livesatsang/download/"));

            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File fileItem : files) {
                        Log.d(TAG, "File Name : " + fileItem.getPath());

                        boolean isNotExist = true;

                        for (String name : fileNameList) {
                            // This is a prefix match, so a stored name "abc" keeps both "abc.mp4"
                            // and "abc_2.mp4"; a file that matches any one name is kept.
                            if (fileItem.getName().startsWith(name)) {
                                isNotExist = false;
                            }
                        }
                        if (isNotExist) {
                            fileItem.delete();
                            Log.d(TAG, "File Deleted : " + fileItem.getPath());
                        }
                    }
                }

            }
        }

        return null;
    }

}
