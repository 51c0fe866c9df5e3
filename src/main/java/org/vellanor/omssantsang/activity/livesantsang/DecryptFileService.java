/*
 * Decrypts downloaded satsang media in the background. The caller passes a HashMap of
 * ScheduleModel entries keyed by category in the "schedule" extra, and onHandleIntent sends the
 * file of the Bhajan, Pravachan, Instruction and Mantra entries, in that order, to
 * FileUtils.decryptFile. The output name is the part of the stored file name after its last "/". A
 * missing entry or a null file name skips only that category.
 */
package org.vellanor.omssantsang.activity.livesantsang;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

import org.vellanor.omssantsang.model.satsangschedule.ScheduleModel;
import org.vellanor.omssantsang.utils.FileUtils;

/**
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, so the decryption
 * calls stay off the main thread.
 */
public class DecryptFileService extends IntentService {

    private static final String TAG = "DecryptFileService";

    public DecryptFileService() {
        super("DecryptFileService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            Log.d(TAG, "onHandleIntent: service started intent not null");
            // The cast is unchecked, so the sender must store a HashMap with String keys and
            // ScheduleModel values; an extra of another type fails here with ClassCastException.
            HashMap<String, ScheduleModel> scheduleMap = (HashMap<String, ScheduleModel>) intent.getSerializableExtra("schedule");
            if (scheduleMap != null && scheduleMap.size() > 0) {
                Log.d(TAG, "onHandleIntent: map not null");
                ScheduleModel bhajan = scheduleMap.get("Bhajan");
                if (bhajan != null) {
                    String fp = bhajan.getFileName();
                    Log.d(TAG, "Dec file " + fp);
                    if (fp != null) {
                        // Both branches pass the same name. With a "/", the substring drops the
                        // directory, so "a/b/song.mp4" gives "song.mp4"; without one, the full
                        // name is used.
                        if (fp.contains("/")) {
                            Log.d(TAG, "onHandleIntent: bhajan " + fp + " size : " + bhajan.getVideoLength());
                            String name = fp.substring(fp.lastIndexOf("/") + 1);
                            Log.d(TAG, "onHandleIntent: " + name);
                            FileUtils.decryptFile(this, bhajan.getFileName(), name, false);
                        } else {
                            FileUtils.decryptFile(this, bhajan.getFileName(), bhajan.getFileName(), false);
                        }
                    }
                }
                ScheduleModel pravach = scheduleMap.get("Pravachan");
                if (pravach != null) {
                    String fp = pravach.getFileName();
                    Log.d(TAG, "Dec file " + fp);
                    if (fp != null) {
                        Log.d(TAG, "onHandleIntent: pravachan " + fp);
                        // With no "/" in the name, lastIndexOf returns -1, so substring(0) keeps
                        // the whole name.
                        String name = fp.substring(fp.lastIndexOf("/") + 1);
                        Log.d(TAG, "onHandleIntent: pravachan " + name);
                        FileUtils.decryptFile(this, pravach.getFileName(), name, false);
                    }
                }
                for (String category : new String[]{"Instruction", "Mantra"}) {
                    ScheduleModel item = scheduleMap.get(category);
                    if (item != null && item.getFileName() != null) {
                        String fp = item.getFileName();
                        FileUtils.decryptFile(this, fp, fp.substring(fp.lastIndexOf("/") + 1), false);
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: service stopped");
    }
}
