/*
 * startSantsang keeps, for each category in PLAY_ORDER, the scheduled item whose downloaded file
 * has the expected size. It passes those items to DecryptFileService and calls playNext. playNext
 * plays the item at playIndex once its decrypted copy exists, and otherwise polls once a second.
 * Completion, a player error or a decryption timeout each write a play log, advance playIndex and
 * call playNext again. Once playIndex passes the end of the list, or when nothing was usable,
 * SantsangEndActivity opens with a status text.
 */
package org.vellanor.omssantsang.activity.livesantsang;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.BaseActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.satsangschedule.ScheduleModel;
import org.vellanor.omssantsang.utils.FileUtils;
import org.vellanor.omssantsang.utils.SantsangLogUtil;
import org.vellanor.omssantsang.utils.Utilities;

/**
 * Plays today's Bhajan, Pravachan, Instruction and Mantra once DecryptFileService has decrypted them, then opens
 * SantsangEndActivity.
 */
public class SantsangActivity extends BaseActivity {

    private static final String TAG = "SantsangActivity";
    /**
     * Categories are checked and played in this order. A category with no schedule or an
     * incomplete download is skipped, so playList can hold anywhere from 0 to 4 items.
     */
    private static final String[] PLAY_ORDER = {"Bhajan", "Pravachan", "Instruction", "Mantra"};
    /**
     * The number of one-second polls playNext makes for a missing decrypted file before it logs
     * the item as failed and moves on, which is about two minutes.
     */
    private static final int DECRYPT_WAIT_SECONDS = 120;
    private DBAdapter db;
    private MyVideoView videoView;
    private TextView tvStatus;
    private final ArrayList<ScheduleModel> playList = new ArrayList<>();
    /**
     * Index into playList of the item now playing or being waited for. The three media listeners
     * read it to log the right item, so it is only advanced together with a playNext call.
     */
    private int playIndex = 0;
    /**
     * Polls already spent on the current item. It is reset when the item starts or times out, so
     * each item gets its own full wait.
     */
    private int waitSeconds = 0;
    /**
     * Created on the main thread, so the delayed playNext retries run there as well. onDestroy
     * clears them.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLanguage();
        setContentView(R.layout.activity_santsang);
        db = ((App) getApplication()).getDb();
        videoView = (MyVideoView) findViewById(R.id.video_view);
        tvStatus = (TextView) findViewById(R.id.tv_santsang_status);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Passes the video's own width and height to MyVideoView before the waiting text
                // is hidden.
                videoView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                tvStatus.setVisibility(View.GONE);
                ScheduleModel current = playList.get(playIndex);
                db.insertSantsangPlayLog(current, SantsangLogUtil.VIDEO_STARTED, current.getCategory(), "");
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ScheduleModel current = playList.get(playIndex);
                db.insertSantsangPlayLog(current, SantsangLogUtil.VIDEO_COMPLETED, current.getCategory(), "");
                // Completion and error share one path: log the item, advance, and let playNext
                // start the next item or end the session.
                playIndex++;
                playNext();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ScheduleModel current = playList.get(playIndex);
                db.insertSantsangPlayLog(current, SantsangLogUtil.VIDEO_FAILED, current.getCategory(),
                        "MediaPlayer error " + what + " " + extra);
                playIndex++;
                playNext();
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener for it.
                return true;
            }
        });
        startSantsang();
    }

    private void startSantsang() {
        String downloadDir = Utilities.getFileDirPath(this, "/livesatsang/download/");
        HashMap<String, ScheduleModel> scheduleMap = new HashMap<>();
        for (String category : PLAY_ORDER) {
            // null when the database has nothing to play for this category. The category is then
            // skipped without a log entry.
            ScheduleModel model = db.getScheduleToPlay(category);
            if (model == null) {
                continue;
            }
            File file = new File(downloadDir + model.getVideoName());
            // The download counts only if it is a regular file whose byte length equals videoSize.
            // For example, a 5000000-byte schedule with a 4200000-byte file is logged as not
            // downloaded. videoSize must parse as a long, or NumberFormatException is thrown.
            if (file.isFile() && file.length() == Long.parseLong(model.getVideoSize())) {
                // fileName now holds the full path of the encrypted download. playNext takes its
                // last path segment as the name of the decrypted file.
                model.setFileName(file.getPath());
                // The map, keyed by category, goes to the service, while playList keeps the play
                // order.
                scheduleMap.put(category, model);
                playList.add(model);
            } else {
                db.insertSantsangPlayLog(model, SantsangLogUtil.VIDEO_FAILED, category,
                        "File not downloaded : " + model.getVideoName());
            }
        }
        if (playList.isEmpty()) {
            // With nothing playable the session ends at once, and DecryptFileService is never
            // started.
            endSantsang(getString(R.string.err106));
            return;
        }
        Intent intent = new Intent(this, DecryptFileService.class);
        intent.putExtra("schedule", scheduleMap);
        startService(intent);
        // Playback does not wait for the service to finish, because playNext polls for each
        // decrypted file as its turn comes.
        playNext();
    }

    private void playNext() {
        if (playIndex >= playList.size()) {
            endSantsang(getString(R.string.santsang_completed));
            return;
        }
        ScheduleModel current = playList.get(playIndex);
        // Keeps the text after the last '/'. For example, "/x/livesatsang/download/b1.mp4" gives
        // "b1.mp4", which is then looked up in the decrypted-files folder.
        String name = current.getFileName().substring(current.getFileName().lastIndexOf("/") + 1);
        File decFile = new File(FileUtils.getDecFileForDelete(this), name);
        if (decFile.isFile()) {
            Log.d(TAG, "playNext : " + decFile.getPath());
            waitSeconds = 0;
            videoView.setVideoPath(decFile.getPath());
            videoView.start();
        } else if (waitSeconds < DECRYPT_WAIT_SECONDS) {
            waitSeconds++;
            tvStatus.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNext();
                }
            }, 1000);
        } else {
            // Resets the counter so the next item starts its wait from zero.
            waitSeconds = 0;
            db.insertSantsangPlayLog(current, SantsangLogUtil.VIDEO_FAILED, current.getCategory(),
                    "File not decrypted : " + name);
            playIndex++;
            // Each call plays, schedules a retry or advances playIndex, so this chain of calls
            // ends after at most playList.size() steps.
            playNext();
        }
    }

    private void endSantsang(String status) {
        Intent intent = new Intent(this, SantsangEndActivity.class);
        intent.putExtra("status", status);
        startActivity(intent);
        // Finishing keeps Back from returning into a session that has ended.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending retries so that playNext cannot run after the activity is gone, then stops
        // the video.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }
}
