/*
 * Screen that downloads the satsang media files from an S3 bucket one at a time, resumes partial
 * files, and closes itself once all are present or retries run out. onCreate decrypts the S3 keys,
 * bucket and path from the current login, and then startDownload collects the Bhajan, Mantra,
 * Instruction and Pravachan entries whose local file is missing or has the wrong size.
 * downloadFileFromAws starts a DownloadFile task for the next entry. After each task,
 * onPostExecute either rebuilds the list and starts again, or retries. The isLive flag stops
 * delayed callbacks from acting after onDestroy.
 */
package org.vellanor.omssantsang.activity.livesantsang;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.BaseActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.LoginData;
import org.vellanor.omssantsang.model.satsangschedule.ScheduleModel;
import org.vellanor.omssantsang.utils.ConfigUtil;
import org.vellanor.omssantsang.utils.PaymentSecurity;
import org.vellanor.omssantsang.utils.Utilities;

public class DownloadActivity extends BaseActivity {

    private static final String TAG = "DownloadActivity";
    /**
     * The task currently started; onDestroy cancels it if it is still running.
     */
    private DownloadFile downloadFile;
    /**
     * Set true in onCreate and false in onDestroy; every delayed Handler runnable checks it before
     * calling finish or startDownload.
     */
    private boolean isLive = false;
    private App app;
    String percentFormat = "%.3f";
    private DBAdapter db;
    private TextView TxtWelcome;
    /**
     * Static so the inner DownloadFile task can reach it through the class name; it is reassigned
     * on each onCreate.
     */
    public static ProgressBar dwProgressBar;
    /**
     * Entries that still need downloading, rebuilt from the database by each startDownload call.
     */
    ArrayList<ScheduleModel> scheduleList = new ArrayList<>();
    String downloadMessage = "";
    private LinearLayout llDownloadStatus;
    /**
     * auth, tkn, bucketName and directory are filled by decryption in onCreate and stay null if
     * that throws.
     */
    String auth = null;
    String tkn = null;
    String bucketName = null;
    String directory = null;
    /**
     * Count of list entries not yet started; the next entry's index is scheduleList.size() minus
     * this value.
     */
    private int totalRemaining = 0;
    /**
     * One budget for the whole activity, not per file: after three failed attempts in total, the
     * screen shows an error and closes.
     */
    private int retryCount = 3;
    LoginData loginData;
    PaymentSecurity qrCodeENCDEC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLanguage();
        setContentView(R.layout.activity_download);
        Log.d(TAG, "DownloadActivity onCreate called");
        app = (App) getApplication();
        db = app.getDb();
        isLive = true;
        llDownloadStatus = (LinearLayout) findViewById(R.id.ll_downloadStatus);
        TxtWelcome = (TextView) findViewById(R.id.txt_welcome);
        dwProgressBar = (ProgressBar) findViewById(R.id.dw_progress);
        dwProgressBar.setIndeterminate(false);
        dwProgressBar.setVisibility(View.INVISIBLE);
        Log.d(TAG, "calling DownloadPravachanFiles async task");
        loginData = db.getCurrentLogin();
        qrCodeENCDEC = new PaymentSecurity();
        // If one decrypt call throws, the calls after it are skipped and their fields stay null,
        // yet startDownload still runs below.
        try {
            auth = qrCodeENCDEC.decrypt(loginData.getS3Accesskey(), loginData.getUwLPZNpvpFvf9Eh());
            tkn = qrCodeENCDEC.decrypt(loginData.getS3Secret(), loginData.getUwLPZNpvpFvf9Eh());
            bucketName = qrCodeENCDEC.decrypt(loginData.getS3BucketName(), loginData.getUwLPZNpvpFvf9Eh());
            directory = qrCodeENCDEC.decrypt(loginData.getS3Path(), loginData.getUwLPZNpvpFvf9Eh());
        } catch (Exception e) {
            e.printStackTrace();
        }
        startDownload();
        updateSantsangDayTime();
    }

    private void updateSantsangDayTime() {
        TextView tv_santsang_day = (TextView) findViewById(R.id.tv_santsang_day);
        String strDayOfWeek = db.getConfigValue("playDayOfWeek");
        // The label below shows the raw stored day and time strings joined by " | ".
        ConfigUtil.getDayOfWeek(strDayOfWeek);
        String strTimeOfDay = db.getConfigValue("playTimeOfDay");
        tv_santsang_day.setText(strDayOfWeek + " | " + strTimeOfDay);
    }


    @Override
    public void onBackPressed() {
        // The back press is swallowed, so the screen closes only through the delayed finish calls
        // after success or after retries run out.
        return;
    }

    /**
     * The list is rebuilt from the database on every call, so a file that is now complete on disk
     * drops out through checkFileDownloaded.
     */
    private void startDownload() {
        scheduleList.clear();
        ScheduleModel bhajanModel = db.getSatsangSchedule("Bhajan");
        ScheduleModel mantraModel = db.getSatsangSchedule("Mantra");
        ScheduleModel instructionModel = db.getSatsangSchedule("Instruction");
        ArrayList<ScheduleModel> pModel = db.getSatsangScheduleList("Pravachan");
        // Order of download is Bhajan, Mantra, Instruction, then each Pravachan entry;
        // checkFileDownloaded also sets the local path that DownloadFile reads.
        if (bhajanModel != null && !checkFileDownloaded(bhajanModel)) {
            scheduleList.add(bhajanModel);
        }
        if (mantraModel != null && !checkFileDownloaded(mantraModel)) {
            scheduleList.add(mantraModel);
        }
        if (instructionModel != null && !checkFileDownloaded(instructionModel)) {
            scheduleList.add(instructionModel);
        }
        if (!Utilities.isNullOrEmptyList(pModel)) {
            for (ScheduleModel scheduleModel : pModel) {
                if (!checkFileDownloaded(scheduleModel)) {
                    scheduleList.add(scheduleModel);
                }
            }
        }
        totalRemaining = scheduleList.size();
        updateRemainingFileStatus();
        downloadFileFromAws();
    }

    private void downloadFileFromAws() {
        Log.d(TAG, "downloadFileFromAws : " + totalRemaining);
        if (totalRemaining > 0) {
            // With 4 entries and totalRemaining 4 the index is 0; after the decrement to 3, the
            // next call would pick index 1.
            ScheduleModel fileToDownload = scheduleList.get(scheduleList.size() - totalRemaining);
            downloadMessage = "Downloading";
            // A switch on a String throws NullPointerException when the category is null; an
            // unknown category keeps the plain "Downloading" text.
            switch (fileToDownload.getCategory()) {
                case "Bhajan":
                    downloadMessage = getString(R.string.bhajandownloading);
                    break;
                case "Instruction":
                    downloadMessage = getString(R.string.introdownloading);
                    break;
                case "Mantra":
                    downloadMessage = getString(R.string.mantradownloading);
                    break;
                case "Pravachan":
                    downloadMessage = getString(R.string.pravachandownloading);
                    break;
                default:
                    break;
            }
            TxtWelcome.setText(downloadMessage);
            downloadFile = new DownloadFile(fileToDownload);
            downloadFile.execute();
            // The task runs asynchronously, so the count drops as soon as it starts, not when it
            // finishes.
            totalRemaining--;
        } else {
            TxtWelcome.setText(R.string.finishdownloading);
            // Wait 10 seconds on the finished message and then close, unless the activity is
            // already destroyed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLive) {
                        finish();
                    }
                }
            }, 10000);
        }
    }

    /**
     * Rebuilds the status row: a circle for the bhajan (green when complete, red border when not)
     * and a star for each Pravachan entry. Mantra and Instruction entries get no icon.
     */
    private void updateRemainingFileStatus() {
        if (llDownloadStatus != null) {
            llDownloadStatus.removeAllViews();
        }
        ScheduleModel bhajanModel = db.getSatsangSchedule("Bhajan");
        ArrayList<ScheduleModel> sadguruModelList = db.getSatsangScheduleList("Pravachan");
        // show first bhajan
        LinearLayout bhajanView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_download_status_bhajan, null);
        ImageView iv_status = (ImageView) bhajanView.findViewById(R.id.iv_status);
        // With no bhajan schedule, the row is still added with the layout's default image.
        if (bhajanModel != null) {
            if (checkFileDownloaded(bhajanModel)) {
                iv_status.setImageResource(R.drawable.ic_circle_green);
            } else {
                iv_status.setImageResource(R.drawable.ic_circle_border_red);
            }
        }
        if (llDownloadStatus != null) {
            llDownloadStatus.addView(bhajanView);
        }
        // fetch status of pravachan
        if (!Utilities.isNullOrEmptyList(sadguruModelList)) {
            for (ScheduleModel sadguruScheduleModel : sadguruModelList
                    ) {
                LinearLayout sadguruView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_download_status_bhajan, null);
                ImageView sadguru_iv_status = (ImageView) sadguruView.findViewById(R.id.iv_status);
                View pipeView = sadguruView.findViewById(R.id.tv_pipe);
                // Pravachan rows hide the pipe separator that the bhajan row keeps.
                pipeView.setVisibility(View.GONE);
                if (checkFileDownloaded(sadguruScheduleModel)) {
                    sadguru_iv_status.setImageResource(R.drawable.ic_star_green);
                } else {
                    sadguru_iv_status.setImageResource(R.drawable.ic_star_border_red);
                }
                if (llDownloadStatus != null) {
                    llDownloadStatus.addView(sadguruView);
                }
            }
        }
    }

    /**
     * A file counts as downloaded only when it exists at baseDir plus the video name and its
     * length equals the parsed getVideoSize. A size that is not numeric makes Long.parseLong throw
     * NumberFormatException. Otherwise the method records baseDir as the local path, so it must
     * run on a model before DownloadFile uses it.
     */
    private boolean checkFileDownloaded(ScheduleModel schedule) {
        String baseDir = Utilities.getFileDirPath(mContext, "/livesatsang/download/");
        Utilities.createDirIfNotExists(baseDir);
        // The video name is appended to baseDir with no separator added.
        File f = new File(baseDir + schedule.getVideoName());
        if (f.exists() && f.isFile() && f.length() == Long.parseLong(schedule.getVideoSize())) {
            return true;
        } else {
            schedule.setLocalFilePath(baseDir);
            return false;
        }
    }

    public void showProgress() {
        if (dwProgressBar != null) {
            dwProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void stopProgress() {
        if (dwProgressBar != null) {
            dwProgressBar.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "OnResume");
    }

    /**
     * Clearing isLive first makes any pending Handler runnable do nothing; cancel(true) may
     * interrupt the running download thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLive = false;
        if (downloadFile != null && downloadFile.getStatus() == AsyncTask.Status.RUNNING) {
            downloadFile.cancel(true);
        }
    }

    /**
     * totalRemaining++ undoes the decrement made when the failed task started. The restart then
     * rebuilds the list, and the partial .temp file lets the next attempt resume.
     */
    private void retryDownload() {
        if (retryCount > 0) {
            totalRemaining++;
            updateStatusAndDownload();
            Log.d(TAG, "retryDownload : " + totalRemaining);
            retryCount--;
        } else {
            // With no retries left, show the error and close after 10 seconds.
            TxtWelcome.setText(R.string.err108);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLive) {
                        finish();
                    }
                }
            }, 10000);
        }
    }

    /**
     * Refreshes the status icons at once, then waits 2 seconds before rebuilding the list and
     * starting the next download.
     */
    private void updateStatusAndDownload() {
        if (isLive) {
            updateRemainingFileStatus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLive) {
                        startDownload();
                    }
                    Log.d(TAG, "updateStatusAndDownload : " + totalRemaining);
                }
            }, 2000);
        }
    }

    // Async Task
    public class DownloadFile extends AsyncTask<String, Float, String> {
        /**
         * Entry to fetch; its local file path must already be set by checkFileDownloaded.
         */
        private ScheduleModel scheduleModel;

        public DownloadFile(ScheduleModel scheduleModel) {
            this.scheduleModel = scheduleModel;
            Log.d(TAG, "DownloadFile : " + scheduleModel.getFileName());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute : " + scheduleModel.getVideoSize());
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                long startByte = 0;
                File targetDirectory = new File(scheduleModel.getLocalFilePath());
                // Data goes to videoName plus ".temp" and is renamed only when done, so
                // checkFileDownloaded never sees a partial file under the final name.
                File tempFile = new File(targetDirectory.getPath(), scheduleModel.getVideoName() + ".temp");
                if (!targetDirectory.exists())
                    targetDirectory.mkdirs();
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                    db.insertSantsangDownloadLog(scheduleModel, "downloadStarted", "");
                } else {
                    // An existing temp file is resumed: its length becomes the first byte to
                    // request, and the log records "downloadResumed" instead of "downloadStarted".
                    startByte = tempFile.length();
                    db.insertSantsangDownloadLog(scheduleModel, "downloadResumed", "");
                }
                Log.d(TAG, "fileToDownload : " + scheduleModel.getVideoName());
                GetObjectRequest rangeObjectRequest = new GetObjectRequest(bucketName, directory + scheduleModel.getVideoName());
                // A byte range is requested only when resuming; a zero start fetches the whole
                // object.
                if (!Utilities.isNullOrZeroNumber(startByte)) {
                    rangeObjectRequest.setRange(startByte);
                }
                // A new S3 client is built for each attempt from the decrypted key pair.
                S3Object downloadingObject = Utilities.initialiseAWSConnection(auth, tkn).getObject(rangeObjectRequest);

                InputStream reader = new BufferedInputStream(downloadingObject.getObjectContent());
                File file = tempFile;
                Log.d(TAG, "File Created : " + file.getName());
                long currentBytes = 0;
                long totalSize = Long.parseLong(scheduleModel.getVideoSize());
                float nextProgress = 0;
                OutputStream writer;
                // Append when resuming so earlier bytes are kept; otherwise open fresh and
                // truncate.
                if (!Utilities.isNullOrZeroNumber(startByte))
                    writer = new FileOutputStream(file, true);
                else
                    writer = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int bytesRead;
                float currentPercent = 0;
                while ((bytesRead = reader.read(buffer)) > -1) {
                    writer.write(buffer, 0, bytesRead);
                    // Percent counts bytes already on disk. With totalSize 1000, startByte 400,
                    // currentBytes 0 and bytesRead 100, this gives (0+100+400)/1000*100 = 50.
                    currentPercent = ((currentBytes + bytesRead + startByte) / (float) totalSize) * 100;
                    // Throttles updates: the next publish happens only once the percent passes the
                    // last published value plus 0.02.
                    if (nextProgress < currentPercent) {
                        publishProgress(currentPercent);
                        Log.d(TAG, "Download Progress : " + currentPercent);
                        nextProgress = (float) (currentPercent + 0.02);
                    }
                    currentBytes += bytesRead;
                }
                writer.flush();
                writer.close();
                reader.close();
                Log.d(TAG, "Downloading : Completed");
                publishProgress(currentPercent);
                // A file above 98 percent is accepted and renamed to its final name. Anything else
                // returns null, which makes onPostExecute retry.
                if (currentPercent > 98 && file.exists()) {
                    File finalFile = new File(targetDirectory.getPath(), scheduleModel.getVideoName());
                    file.renameTo(finalFile);
                    file = finalFile;
                    Log.d(TAG, "File Saved : " + file.getName());
                    db.insertSantsangDownloadLog(scheduleModel, "downloadCompleted", "");
                    return "success";
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                db.insertSantsangDownloadLog(scheduleModel, "downloadFailed", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(final Float... values) {
            super.onProgressUpdate(values);
            final float progress = values[0];
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Values above 100 are shown as 100.00 percent. The bar gets the truncated
                    // integer, so 57.9 sets 57.
                    if (progress > 100) {
                        TxtWelcome.setText(downloadMessage + "(" + String.format("%.2f", (float) 100.00) + "%)");
                    } else {
                        TxtWelcome.setText(downloadMessage + "(" + String.format("%.2f", progress) + "%)");
                    }
                    DownloadActivity.dwProgressBar.setProgress((int) progress);
                }
            });

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            stopProgress();
            // Only the exact "success" result, ignoring case, moves on to the next file; a null or
            // other result uses one retry.
            if (!Utilities.isNullOrBlank(result) && result.equalsIgnoreCase("success")) {
                updateStatusAndDownload();
                Log.d(TAG, "onPostExecute : " + result);
            } else {
                retryDownload();
                Log.d(TAG, "onPostExecute : Failed");
            }
        }
    }
}
