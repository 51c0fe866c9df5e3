/*
 * Runs the sign-in screen: it checks a sevakendra ID and a 4-character PIN, then the AsyncLogin
 * task decides between local database login, an online login call, or an offline or blocked
 * result, and returns one of the STAT_ codes. onPostExecute turns that code into navigation: it
 * stores the server's reply with DBAdapter.createLogindata when needed, saves or clears remembered
 * credentials, checks the server's app version, and runs AsyncMasterDownload before opening
 * OmsDashboardActivity. The fields jangananaNo, password, name and loginHM carry state from
 * attemptLogin through the background task to onPostExecute, and each login overwrites them. The
 * language spinner restarts the activity under a new locale, and onResume refills the form from
 * SharedPreferences.
 */
package org.vellanor.omssantsang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.cardinalsolutions.android.arch.autowire.AndroidLayout;
import com.cardinalsolutions.android.arch.autowire.AndroidView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.vellanor.omssantsang.activity.BaseActivity;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.PaymentCompleteController;
import org.vellanor.omssantsang.controller.WebCalls;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.payment.PaymentCompleteRequest;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.LocaleHelper;
import org.vellanor.omssantsang.utils.MarshMallowPermission;
import org.vellanor.omssantsang.utils.TimeDateFormat;
import org.vellanor.omssantsang.utils.Utilities;

@AndroidLayout(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String USER_PIN = "USER_PIN";

    /**
     * The PIN must have exactly this many characters; loginApiCall rejects any other length, so
     * "123" and "12345" both show the invalid-password dialog.
     */
    public static final int USER_PIN_MAX_CHAR = 4;
    private static final String TAG = "LoginPadActivity";
    @AndroidView(R.id.activity_login_access_code_login)
    private TextView mLoginButton;

    @AndroidView(R.id.et_jangananaNo)
    EditText et_jangananaNo;

    @AndroidView(R.id.activity_login_access_code_value)
    private EditText mUserAccessCode;

    @AndroidView(R.id.container_loggedin_user)
    LinearLayout container_loggedin_user;

    @AndroidView(R.id.iv_profile_pic)
    CircleImageView iv_profile_pic;

    @AndroidView(R.id.tv_user_name)
    TextView tv_user_name;

    @AndroidView(R.id.ed_password)
    EditText ed_password;

    @AndroidView(R.id.tvTermsAndCondition)
    private TextView tvTermsAndCondition;
    @AndroidView(R.id.tv_forget_mpin)
    private TextView tv_forget_mpin;
    @AndroidView(R.id.tv_registration)
    TextView tv_registration;
    @AndroidView(R.id.tv_helpLine)
    private TextView tvHelpLine;
    @AndroidView(R.id.chrememberme)
    private CheckBox rememberme;

    @AndroidView(R.id.login_text_button_layout)
    RelativeLayout login_text_button_layout;
    @AndroidView(R.id.ch_terms)
    private CheckBox chTerms;
    @AndroidView(R.id.layoutTerms)
    private LinearLayout layoutTerms;

    @AndroidView(R.id.toolbar_title)
    TextView toolbar_title;

    private Animation mAnimSlideIn;
    private Animation mAnimSlideOut;
    TextView tv_version;
    private OvershootInterpolator mAnimationSlideInterpolator = new OvershootInterpolator(1.0F);
    private boolean mDeleteIsShowing = false;
    private boolean mFailedLogin = false;
    /**
     * Counts remember-me check changes; the listener in configureViews uses it to choose between
     * forcing the box back on, warning, and resetting.
     */
    private int rememberMeCounter = 0;
    /**
     * The credentials of the login in progress. attemptLogin sets them from the form. On a first
     * online login doInBackground replaces them with the server's sevakendraId, mpin and
     * sevakendraName. setRememberMeData and createLogindata then save them.
     */
    private String password;
    private String jangananaNo;
    private String name;
    private String photoUrl;
    private String lang;
    private String count = "";
    private String currentLanguage = "en";
    /**
     * Key of the intent extra that setLocale puts on the restarted activity, holding the chosen
     * language code.
     */
    private String CURRENTLANG = "currentlang_";
    private String langSelected = "en";
    private boolean password_visibility = false;
    /**
     * Result codes that AsyncLogin.doInBackground returns and onPostExecute branches on;
     * STAT_SSL_EXCEPTION is returned when the server status is "110" and STAT_BLOCKED_USER when it
     * is "507" or the BLOCKED_USER preference is set.
     */
    private static final int STAT_UNAUTHENTICATED = 0;
    private static final int STAT_AUTHENTICATED = 1;
    private static final int STAT_OFFLINE = 2;
    private static final int STAT_AUTHENTICATED_NEWUSER = 3;
    private static final int STAT_BLOCKED_USER = 4;
    private static final int STAT_AUTHENTICATED_INACTIVE_WARN = 5;
    private static final int STAT_SSL_EXCEPTION = 110;
    Locale mylocale;
    Context mContext;
    SharedPreferences sharedPreferences;
    private Configuration configuration;
    @AndroidView(R.id.spn_language)
    Spinner spn_language;
    /**
     * Each task's onPreExecute replaces this with a dialog that is already showing, and the
     * matching onPostExecute dismisses it; the instance made in onCreate is only a placeholder so
     * the isShowing checks never see null.
     */
    public ProgressDialog pdialog;
    private DBAdapter db;
    private WebCalls sc;
    private Utilities utilities;
    /**
     * The server's login reply as key/value pairs. It is filled on the background thread and read
     * in onPostExecute, where its keys feed createLogindata and its "Status" text becomes the
     * error message.
     */
    private HashMap<String, String> loginHM;
    /**
     * The locale-wrapped context returned by LocaleHelper.setLocale; AsyncMasterDownload passes it
     * to getSantsangSchedule.
     */
    private Context context;
    /**
     * Reused by the registration and forget-PIN handlers and by showBlockedError; onCreate points
     * it at the dashboard first.
     */
    private Intent intent;
    private App app;
    private String downloadPath;
    private MarshMallowPermission marshWallObj;
    private String userSamitiLocationId;
    private String imei;
    private boolean IsUserEditable;
    Spinner sp_language;
    private Resources resources;
    private int check = 0;
    private int itemClickCount = 1;
    /**
     * True until the spinner's first selection callback, which is swallowed so that setting up the
     * spinner does not trigger setLocale and restart the activity in a loop.
     */
    private boolean isInitial = true;

    private String sevName = "";

    /**
     *
     * @param editText
     * @return whether the text is empty or not
     */
    private static boolean isEditTextEmpty(EditText editText) {
        // Whitespace-only input counts as empty because of the trim, so "   " fails the same
        // checks as "".
        return editText.getText().toString().trim().length() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set up the login form.
        mContext = LoginActivity.this;
        // The database comes from the Application object, so every activity that uses app.getDb()
        // shares the same stored login record.
        app = (App) getApplication();
        db = app.getDb();

        sharedPreferences = mContext.getSharedPreferences(
                Constants.Prefs, Context.MODE_PRIVATE);
        // configureViews reads sharedPreferences for the terms checkbox, so it has to run after
        // the preferences are loaded above.
        configureViews();
        intent = new Intent(mContext, OmsDashboardActivity.class);
        sc = new WebCalls(mContext);
        utilities = new Utilities(mContext);
        loginHM = new HashMap<>();
        pdialog = new ProgressDialog(mContext);

        userSamitiLocationId = sharedPreferences.getString(Constants.userSamitiLocationId, "");
        // Looks up the editable flag for the location ID saved at registration; a missing
        // preference is passed as an empty string.
        IsUserEditable = db.getIsUserEditable(userSamitiLocationId);

        marshWallObj = new MarshMallowPermission(LoginActivity.this);

        // The storage permission request does not block. onCreate carries on and login can go
        // ahead whatever the user answers.
        if (!marshWallObj.checkPermissionForExternalStorage()) {
            marshWallObj.requestPermissionForExternalStorage();
        }

        toolbar_title.setText("Santsang V1.2.8");

        spn_language.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // skip the selection made while the spinner is set up
                        if (isInitial) {
                            isInitial = false;
                            return;
                        }

                        // Position 0 maps to "en" and position 1 to "hi". Each case wraps the
                        // context in the new locale and then calls setLocale, which restarts the
                        // activity.
                        switch (position) {
                            case 0:
                                langSelected = "en";
                                context = LocaleHelper.setLocale(LoginActivity.this, langSelected);
                                resources = context.getResources();
                                setLocale("en");
                                break;


                            case 1:
                                langSelected = "hi";
                                context = LocaleHelper.setLocale(LoginActivity.this, langSelected);
                                resources = context.getResources();
                                setLocale("hi");


                                break;
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


        // The adapter must be set before the setSelection calls below, or there would be no item
        // at position 1 to select.
        ArrayAdapter ad
                = new ArrayAdapter<String>(
                mContext,
                android.R.layout.simple_list_item_1,
                getLaguanges());
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spn_language.setAdapter(ad);

        // Get the shared preferences
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // Reads the language code saved under the key "en" in the default preferences. A missing
        // or empty value falls back to position 0 and English, "hi" selects position 1, and any
        // other value leaves the spinner and context unchanged.
        String selectedLanguage = settings.getString("en", null);

        Log.d(TAG, "onCreate: Selected language " + selectedLanguage);
        if (selectedLanguage == null || selectedLanguage.equalsIgnoreCase("")) {
            spn_language.setSelection(0, true);
            context = LocaleHelper.setLocale(LoginActivity.this, "en");
            resources = context.getResources();
        } else if (selectedLanguage.equalsIgnoreCase("en")) {
            spn_language.setSelection(0, true);

            context = LocaleHelper.setLocale(LoginActivity.this, "en");
            resources = context.getResources();
        } else if (selectedLanguage.equalsIgnoreCase("hi")) {
            spn_language.setSelection(1, true);
            context = LocaleHelper.setLocale(LoginActivity.this, "hi");
            resources = context.getResources();
        }

        ed_password.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        // The keyboard's Done or Search action, or a hardware Enter key-down,
                        // submits the form through the same validation as the login button; other
                        // actions return false so the IME handles them.
                        if (id == EditorInfo.IME_ACTION_SEARCH || id == EditorInfo.IME_ACTION_DONE
                                || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                                && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            loginApiCall();
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * The spinner shows these two labels in this order. The listener maps the index, not the text,
     * to a locale code.
     */
    private ArrayList<String> getLaguanges() {
        ArrayList<String> laguages = new ArrayList<String>();
        laguages.add("मराठी");
        laguages.add("हिंदी");

        return laguages;
    }

    /**
     * Changes the locale of the app's Resources in place, then finishes this activity and starts a
     * fresh one, so every view is inflated again with strings in the new language.
     */
    private void setLocale(String lang) {

        Locale myLocale = new Locale(lang);//Set Selected Locale
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, LoginActivity.class);

        refresh.putExtra(CURRENTLANG, lang);
        finish();//finish current activity
        startActivity(refresh);//again open that activity
    }

    /**
     * Stores the inputs in fields because doInBackground and onPostExecute read them there. It
     * then runs AsyncLogin with three parameters: ID, PIN and the device IMEI, which the non-"sk"
     * online call uses.
     */
    private void attemptLogin(String userName, String password) {
        mFailedLogin = true;
        this.password = password;
        this.jangananaNo = userName;

        AsyncLogin asyncLogin = new AsyncLogin();
        asyncLogin.execute(jangananaNo, this.password, Utilities.getImeiNo(mContext));
    }


    /**
     * Ticked, the PIN, ID and name of this login are saved to preferences, where setRememberData
     * reads them back into the form. Unticked, all three are removed, so the next onResume shows
     * an empty PIN.
     */
    private void setRememberMeData() {
        if (rememberme.isChecked()) {
            sharedPreferences.edit().putString("entry_key", password).apply();
            sharedPreferences.edit().putString(Constants.post_registration_Pref_Janganana_ID, jangananaNo).apply();
            sharedPreferences.edit().putString(Constants.temp_Pref_SevakendraName, name).apply();
        } else {
            sharedPreferences.edit().remove("entry_key").apply();
            sharedPreferences.edit().remove(Constants.post_registration_Pref_Janganana_ID).apply();
            sharedPreferences.edit().remove(Constants.temp_Pref_SevakendraName).apply();
        }
    }

    /**
     * Represents an asynchronous login/registration task used to authenticate
     * the user.
     */
    private class AsyncLogin extends AsyncTask<String, Void, Integer> {


        @Override
        protected void onPreExecute() {
            pdialog = ProgressDialog.show(mContext, "", "Please wait , Login in progress..");
            super.onPreExecute();

        }

        /**
         * Reads versionName for the package named below; if that package is not installed the
         * exception is logged and "" is returned, and that empty value is sent to the server as
         * the version.
         */
        private String getCurrentVersion() {
            String LOG_TAG = "Login";
            String versionName = "";
            String packageName = "org.vellanor.omssantsang.uat.secure";
            PackageInfo pInfo;

            try {
                pInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
                int versioncode = pInfo.versionCode;
                versionName = pInfo.versionName;

                Log.v(LOG_TAG, "Version code: " + versioncode + " Version name: " + versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return versionName;
        }

        @Override
        protected Integer doInBackground(String... params) {


            // Three outcomes are checked in order. A valid offline-meeting window allows local
            // login. Stored login data tries the local PIN and then the server. With no stored
            // data, the server is the only path.
            String currentVersion = getCurrentVersion();

            // local login is allowed while the meeting's offline date is valid
            if (db.isLoginDataWithoutDateCheck() && db.isNativeAuthenticated(params[0], params[1])
                    && db.isMeetingIcon() && db.getMeetingOfflineDate() != null && db.getMeetingDate() != null
                    && TimeDateFormat.isCurrentOrbeforeCurrentDate(db.getMeetingOfflineDate(),
                    db.getMeetingDate())) {
                Log.d("Login_result", "local authenticated");

                // A local match can still be refused when an earlier online reply marked the user
                // as blocked in preferences.
                if (sharedPreferences.getBoolean("BLOCKED_USER", false)) {
                    return STAT_BLOCKED_USER;
                }
                return STAT_AUTHENTICATED;
            }

            // With a stored record, a wrong local PIN or different ID does not fail at once; the
            // server is asked, and a success there returns STAT_AUTHENTICATED_NEWUSER so the
            // record is written again.
            if (db.isLoginData()) {
                if (db.isNativeAuthenticated(params[0], params[1])) {
                    Log.d("Login_result", "local authenticated");

                    if (sharedPreferences.getBoolean("BLOCKED_USER", false)) {
                        return STAT_BLOCKED_USER;
                    }
                    return STAT_AUTHENTICATED;
                }
                // Check the net availability
                if (utilities.isInternetAvailable()) {
                    // IDs starting with "sk" in any case use the Santsang login call, which takes
                    // no IMEI or master URL; any other ID uses the general login call. The ID must
                    // have at least two characters for substring(0, 2).
                    if (jangananaNo.toLowerCase().substring(0, 2).equals("sk")) {
                        loginHM = sc.getSantsangLogin(mContext, jangananaNo, password, currentVersion);
                    } else {
                        loginHM = sc.getLogin(mContext, jangananaNo, params[2], password,
                                mContext.getResources().getString(R.string.MasterUrl), currentVersion);
                    }
                    System.out.println("loginHM  size 1: " + loginHM.size());
                    // An empty reply map counts as failure; the status comparisons below then see
                    // null and the result is STAT_UNAUTHENTICATED.
                    if ((loginHM.size() > 0 ? loginHM.get("Status").equalsIgnoreCase("Success") : false)) {
                        Log.d("Login_result", "online authenticated");
                        // Record Insertion
                        jangananaNo = loginHM.get("sevakendraId");
                        password = loginHM.get("mpin");
                        name = loginHM.get("sevakendraName");
                        return STAT_AUTHENTICATED_NEWUSER;
                    }
                    if ("507".equals(loginHM.get("Status"))) {
                        Log.d("Login_result", "online auth blocked");
                        return STAT_BLOCKED_USER;
                    }
                    if ("110".equals(loginHM.get("Status"))) {
                        return STAT_SSL_EXCEPTION;
                    }
                    Log.d("Login_result", "online failed auth");
                    return STAT_UNAUTHENTICATED;
                }
                Log.d("Login_result", "Offline");
                return STAT_OFFLINE;
            }

            // With no stored record a successful online login returns STAT_AUTHENTICATED, not
            // NEWUSER, and the typed ID and PIN are kept; onPostExecute's branch for missing login
            // data then creates the record.
            if (utilities.isInternetAvailable()) {
                if (jangananaNo.toLowerCase().substring(0, 2).equals("sk")) {
                    loginHM = sc.getSantsangLogin(mContext, jangananaNo, password, currentVersion);
                } else {
                    loginHM = sc.getLogin(mContext, jangananaNo, params[2], password,
                            mContext.getResources().getString(R.string.MasterUrl), currentVersion);
                }
                System.out.println("loginHM  size 2: " + loginHM.size());
                if ((loginHM.size() > 0 ? loginHM.get("Status").equalsIgnoreCase("Success") : false)) {
                    Log.d("Login_result", "online authenticated");
                    return STAT_AUTHENTICATED;
                }
                if ("507".equals(loginHM.get("Status"))) {
                    Log.d("LoginResult", "Login blocked due to inactive user");
                    return STAT_BLOCKED_USER;
                }
                if ("110".equals(loginHM.get("Status"))) {
                    return STAT_SSL_EXCEPTION;
                }
                Log.d("Login_result", "online failed auth");
                return STAT_UNAUTHENTICATED;
            }
            Log.d("Login_result", "Offline");
            return STAT_OFFLINE;
        }

        @Override
        protected void onPostExecute(final Integer success) {
            if (pdialog.isShowing())
                pdialog.dismiss();

            /** If user details exist in Db and the offline date is valid then give permission to login **/
            if (db.isLoginDataWithoutDateCheck() && db.isNativeAuthenticated(jangananaNo, ed_password.getText().toString())
                    && db.isMeetingIcon() && db.getMeetingDate() != null && db.getMeetingOfflineDate() != null
                    && TimeDateFormat.isCurrentOrbeforeCurrentDate(db.getMeetingOfflineDate(),
                    db.getMeetingDate())) {
                if (success == STAT_BLOCKED_USER) {
                    showBlockedError();
                } else {
                    gotoDashboardPage();
                }
            } else {
                if (success == STAT_BLOCKED_USER) {
                    showBlockedError();
                } else if (db.isLoginData()) {
                    // Whether logging is on comes from the stored record for this ID, so it
                    // follows the last saved server reply.
                    Constants.LOG_ENABLE = db.isLogEnable(jangananaNo);
                    System.out.println("Login test 1");
                    if (success == STAT_AUTHENTICATED) {
                        setRememberMeData();
                        System.out.println("Login test 2");
                        // A local login goes ahead only if the stored release or beta version
                        // equals "1.2.8"; for example, stored "1.3.0" with beta "1.2.8" passes,
                        // and "1.3.0" with beta "1.3.0" shows the update dialog using the stored
                        // app URL.
                        if (db.getVersion().equalsIgnoreCase("1.2.8") || db.getBetaVersion().equalsIgnoreCase("1.2.8")) {
                            gotoDashboardPage();
                        } else {
                            Utilities.updatedAppDialog(mContext, db.getAppUrl());
                        }
                    } else if (success == STAT_AUTHENTICATED_NEWUSER) {
                        System.out.println("Login test 3");
                        // Record Insertion
                        db.createLogindata(jangananaNo, password, loginHM.get("name"), loginHM.get("imageUrl")
                                , loginHM.get("mpin"), loginHM.get("mobileNo"),
                                loginHM.get("appVersion"), loginHM.get("appUrl"), loginHM.get("logEnable"),
                                loginHM.get("dbExport"), loginHM.get("isRegister"), loginHM.get("appVersionBeta"),
                                loginHM.get("eventCount"), loginHM.get("isNonPadadhikari"),
                                loginHM.get("upcomingEventDate"), loginHM.get("annualSubPayEndDate"),
                                loginHM.get("s3Path"), loginHM.get("s3Accesskey"), loginHM.get("s3Secret"), loginHM.get("s3Region"),
                                loginHM.get("s3BucketName"), loginHM.get("uwLPZNpvpFvf9Eh"), loginHM.get("newsArticleImgRestrictSizeMB"),
                                loginHM.get("newsArticleVideoRestrictSizeMB"), loginHM.get("newsLatestViewArticleId"), loginHM.get("santsangLocation"),
                                loginHM.get("santsangMemRegFlag"), loginHM.get("payKey"), loginHM.get("paySalt"), loginHM.get("merchantSecretKey"),
                                loginHM.get("grade"), loginHM.get("memberTotal"), loginHM.get("lastGrade"), loginHM.get("lastAttended"),
                                loginHM.get("downloadStopBeforeSantsang"), loginHM.get("downloadStartAfterSantsang"), loginHM.get("stopAttendanceAfterSantsang"),
                                loginHM.get("s3UploadPathSatsang"), loginHM.get("s3UploadAccessKeySatsang"), loginHM.get("s3UploadSecretSatsang"),
                                loginHM.get("santsangMemRegCount"), loginHM.get("gracePeriodSubPayEndDate"), loginHM.get("paymentSubNotificationFlag"),
                                loginHM.get("paymentSubNotificationMsg"), loginHM.get("villageId"), loginHM.get("photoProofUploaded"),
                                loginHM.get("photoProofUploadedMessage"));
                        setRememberMeData();
                        // do update check and continue to dashboard activity
                        UpdateAndContinue(loginHM.get("appVersion"), loginHM.get("appVersionBeta"));
                    } else if (success == STAT_SSL_EXCEPTION) {
                        // Status "110" leads to the update dialog pointing at the constant app
                        // URL, since no stored URL is known for this reply.
                        Utilities.updatedAppDialog(mContext, Constants.AppUrl);
                    } else if (success == STAT_OFFLINE) {
                        Utilities.showErrorDialog(mContext, "INFO", getString(R.string.error_internet_connection), false
                        );
                    } else if (success == STAT_UNAUTHENTICATED) {
                        // The server's "Status" text is shown as is, so the message wording comes
                        // from the server.
                        Utilities.showErrorDialog(mContext, "INFO", loginHM.get("Status"), false
                        );
                    } else {
                        Utilities.showErrorDialog(mContext, "INFO", loginHM.get("Status"),
                                false);
                    }
                } else if (success == STAT_AUTHENTICATED) {
                    System.out.println("Login test 4");
                    // Record Insertion
                    db.createLogindata(jangananaNo, password, loginHM.get("name"), loginHM.get("imageUrl")
                            , loginHM.get("mpin"), loginHM.get("mobileNo"),
                            loginHM.get("appVersion"), loginHM.get("appUrl"), loginHM.get("logEnable"),
                            loginHM.get("dbExport"), loginHM.get("isRegister"), loginHM.get("appVersionBeta"),
                            loginHM.get("eventCount"), loginHM.get("isNonPadadhikari"),
                            loginHM.get("upcomingEventDate"), loginHM.get("annualSubPayEndDate"),
                            loginHM.get("s3Path"), loginHM.get("s3Accesskey"), loginHM.get("s3Secret"), loginHM.get("s3Region"),
                            loginHM.get("s3BucketName"), loginHM.get("uwLPZNpvpFvf9Eh"), loginHM.get("newsArticleImgRestrictSizeMB"),
                            loginHM.get("newsArticleVideoRestrictSizeMB"), loginHM.get("newsLatestViewArticleId"), loginHM.get("santsangLocation"),
                            loginHM.get("santsangMemRegFlag"), loginHM.get("payKey"), loginHM.get("paySalt"), loginHM.get("merchantSecretKey"),
                            loginHM.get("grade"), loginHM.get("memberTotal"), loginHM.get("lastGrade"), loginHM.get("lastAttended"),
                            loginHM.get("downloadStopBeforeSantsang"), loginHM.get("downloadStartAfterSantsang"), loginHM.get("stopAttendanceAfterSantsang"),
                            loginHM.get("s3UploadPathSatsang"), loginHM.get("s3UploadAccessKeySatsang"), loginHM.get("s3UploadSecretSatsang"),
                            loginHM.get("santsangMemRegCount"), loginHM.get("gracePeriodSubPayEndDate"), loginHM.get("paymentSubNotificationFlag"),
                            loginHM.get("paymentSubNotificationMsg"), loginHM.get("villageId"), loginHM.get("photoProofUploaded"),
                            loginHM.get("photoProofUploadedMessage"));
                    setRememberMeData();
                    // do update check and continue to dashboard activity
                    UpdateAndContinue(loginHM.get("appVersion"), loginHM.get("appVersionBeta"));
                } else if (success == STAT_AUTHENTICATED_NEWUSER) {
                    System.out.println("Login test 5");
                    // Record Insertion
                    db.createLogindata(jangananaNo, password, loginHM.get("name"), loginHM.get("imageUrl")
                            , loginHM.get("mpin"), loginHM.get("mobileNo"),
                            loginHM.get("appVersion"), loginHM.get("appUrl"), loginHM.get("logEnable"),
                            loginHM.get("dbExport"), loginHM.get("isRegister"), loginHM.get("appVersionBeta"),
                            loginHM.get("eventCount"), loginHM.get("isNonPadadhikari"),
                            loginHM.get("upcomingEventDate"), loginHM.get("annualSubPayEndDate"),
                            loginHM.get("s3Path"), loginHM.get("s3Accesskey"), loginHM.get("s3Secret"), loginHM.get("s3Region"),
                            loginHM.get("s3BucketName"), loginHM.get("uwLPZNpvpFvf9Eh"), loginHM.get("newsArticleImgRestrictSizeMB"),
                            loginHM.get("newsArticleVideoRestrictSizeMB"), loginHM.get("newsLatestViewArticleId"), loginHM.get("santsangLocation"),
                            loginHM.get("santsangMemRegFlag"), loginHM.get("payKey"), loginHM.get("paySalt"), loginHM.get("merchantSecretKey"),
                            loginHM.get("grade"), loginHM.get("memberTotal"), loginHM.get("lastGrade"), loginHM.get("lastAttended"),
                            loginHM.get("downloadStopBeforeSantsang"), loginHM.get("downloadStartAfterSantsang"), loginHM.get("stopAttendanceAfterSantsang"),
                            loginHM.get("s3UploadPathSatsang"), loginHM.get("s3UploadAccessKeySatsang"), loginHM.get("s3UploadSecretSatsang"),
                            loginHM.get("santsangMemRegCount"), loginHM.get("gracePeriodSubPayEndDate"), loginHM.get("paymentSubNotificationFlag"),
                            loginHM.get("paymentSubNotificationMsg"), loginHM.get("villageId"), loginHM.get("photoProofUploaded"),
                            loginHM.get("photoProofUploadedMessage"));
                    // do update check and continue to dashboard activity
                    UpdateAndContinue(loginHM.get("appVersion"), loginHM.get("appVersionBeta"));
                } else if (success == STAT_SSL_EXCEPTION) {
                    Utilities.updatedAppDialog(mContext, Constants.AppUrl);
                } else if (success == STAT_OFFLINE) {
                    Utilities.showErrorDialog(mContext, "INFO", getString(R.string.error_internet_connection), false
                    );
                } else if (success == STAT_UNAUTHENTICATED) {
                    Utilities.showErrorDialog(mContext, "INFO", loginHM.get("Status"), false
                    );
                } else {
                    Utilities.showErrorDialog(mContext, "INFO", loginHM.get("Status"),
                            false);
                }

                super.onPostExecute(success);
            }
        }

    }

    /**
     * Proceeds when either the release or the beta version from the server equals "1.2.8",
     * ignoring case; for example "1.2.9" and "1.2.8" start AsyncMasterDownload, while "1.2.9" and
     * "1.3.0" open the update dialog with the stored app URL.
     */
    private void UpdateAndContinue(String appVersion, String appVersionBeta) {
        System.out.println("Login testing 1 : 1.2.8");
        System.out.println("Login testing 2 : " + appVersion + " " + appVersionBeta);
        if (appVersion.equalsIgnoreCase("1.2.8") || appVersionBeta.equalsIgnoreCase("1.2.8")) {
            new AsyncMasterDownload().execute();
        } else {
            Utilities.updatedAppDialog(mContext, db.getAppUrl());
        }
    }

    /**
     * Runs after a successful online login: it refreshes the schedule, resends any payment saved
     * to file, then opens the dashboard whatever the outcome of those calls.
     */
    private class AsyncMasterDownload extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPostExecute(String result) {
            if (pdialog.isShowing())
                pdialog.dismiss();
            // The dialog is dismissed before navigating, since gotoDashboardPage finishes this
            // activity.
            gotoDashboardPage();

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            pdialog = ProgressDialog.show(mContext, "", "please wait");
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Uses the locale-wrapped context field, so the call runs with the language chosen on
            // the spinner.
            sc.getSantsangSchedule(context);

            // resend a pending payment transaction saved to file
            if (Utilities.isTranstFilePresent(mContext)) {
                String filePath = Utilities.getTrasncFile(mContext);
                String fileString = Utilities.readFromFile(filePath);
                // An empty file is skipped; otherwise the JSON is parsed into a
                // PaymentCompleteRequest and the payment controller is started with it, passing
                // null for its second argument.
                if (!TextUtils.isEmpty(fileString)) {
                    Gson gson = new Gson();
                    PaymentCompleteRequest mPayment = gson.fromJson(fileString, PaymentCompleteRequest.class);
                    PaymentCompleteController paymentCompleteController = new PaymentCompleteController(db, null, mContext, mPayment);
                    paymentCompleteController.execute();
                }
            }
            return " Complete!";
        }

    }

    /**
     * Posts the progress text to the UI thread because ProgressDialog may only be changed there.
     * count is concatenated as is, so while it is "" the message reads "Data Downloading %". Any
     * exception from posting is swallowed.
     */
    public void updateProgressdigFromThread() {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LoginActivity.this.pdialog.setMessage("Data Downloading "
                            + count + "%");

                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Wires the click handlers and restores the checkbox states; onCreate calls it once, after the
     * preferences are loaded.
     */
    private void configureViews() {
        mLoginButton.setOnClickListener(this);
        tv_registration.setOnClickListener(this);
        tv_forget_mpin.setOnClickListener(this);
        tvHelpLine.setOnClickListener(this);
        tvHelpLine.setText(getResources().getString(R.string.STR_HELPLINE) + " " + getResources().getString(R.string.STR_HELPLINE_NO));
        rememberme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked(true) on an unticked box fires this listener again before the
                // increment below, so one untick can move the counter on by more than one. Below 2
                // the box is forced back on; at 2 a warning is shown and the box forced on again;
                // above 2 the counter resets to 0, the removal message is shown and the box keeps
                // the user's state.
                if (rememberMeCounter < 2) {
                    rememberme.setChecked(true);
                    rememberMeCounter++;
                } else if (rememberMeCounter == 2) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setTitle(getString(R.string.label_remember_waring))
                            .setMessage(getString(R.string.remember_me_warning));
                    alert.setPositiveButton(getString(R.string.STR_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alert.create().show();
                    rememberme.setChecked(true);
                    rememberMeCounter++;
                } else {
                    rememberMeCounter = 0;
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setTitle(getString(R.string.label_remember_waring))
                            .setMessage(getString(R.string.msg_password_removed_from_app));
                    alert.setPositiveButton(getString(R.string.STR_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alert.create().show();
                }
            }
        });

        // The saved state is applied before the listener is attached, so restoring it does not
        // write the preference again or clear the highlight.
        chTerms.setChecked(sharedPreferences.getBoolean(Constants.isTermsAccepted, false));
        chTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                chTerms.setChecked(isChecked);
                // Removes the red background that loginApiCall sets when the terms are not
                // accepted.
                layoutTerms.setBackground(null);

                sharedPreferences.edit().putBoolean(Constants.isTermsAccepted, isChecked).apply();
            }
        });
        tvTermsAndCondition.setPaintFlags(tvTermsAndCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tvTermsAndCondition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the privacy policy URL in whatever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse(Constants.PRIVACY_POLICY_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_helpLine:
                try {
                    // ACTION_DIAL only fills in the dialer and needs no call permission; a
                    // SecurityException is caught and shown as a toast.
                    Uri call = Uri.parse("tel:" + getResources().getString(R.string.STR_HELPLINE_NO));
                    Intent surf = new Intent(Intent.ACTION_DIAL, call);
                    startActivity(surf);
                } catch (SecurityException ex) {
                    Toast.makeText(LoginActivity.this,
                            "Something went wrong.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.activity_login_access_code_login:

                // The login runs in onAnimationEnd, so the bounce animation finishes before
                // validation and the network call start.
                Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.bounce);

                myAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {

                        loginApiCall();
                    }
                });

                mLoginButton.startAnimation(myAnim);

                break;
            case R.id.tv_registration:
                // Registration and forget-PIN open the same MainActivity and clear the task; the
                // "forget_mpin" preference tells it which flow to show.
                intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("tvAttlabel1", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                sharedPreferences.edit().putBoolean("forget_mpin", false).apply();
                mContext.startActivity(intent);
                break;

            case R.id.tv_forget_mpin:

                // After starting the activity this case falls through to default, which only
                // breaks.
                intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                sharedPreferences.edit().putBoolean("forget_mpin", true)
                        .apply();

                mContext.startActivity(intent);

            default:
                break;
        }


    }

    /**
     * Logs a Firebase LOGIN event whose METHOD parameter is the ID read from the stored login. It
     * then opens the dashboard with the task cleared and finishes this screen, so Back does not
     * return to login.
     */
    private void gotoDashboardPage() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, db.getJanagananaIdFromLogin());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

        Intent dashboardIntent = new Intent(mContext, OmsDashboardActivity.class);
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(dashboardIntent);
        finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: terms accepted, both fields
     * filled, ID filled, PIN of exactly USER_PIN_MAX_CHAR characters, ID starting with "SK" in any
     * case, and finally Utilities.isValidSevakendra. For example "sk12" with PIN "1234" passes the
     * prefix check after upper-casing and is then checked by isValidSevakendra.
     */
    private void loginApiCall() {
        if (!chTerms.isChecked()) {
            Utilities.showErrorDialog(mContext, "Warning", getResources().getString(R.string.terms_n_condition), true
            );
            // Highlights the terms row; the chTerms listener clears the highlight when the box
            // changes.
            layoutTerms.setBackground(getResources().getDrawable(R.drawable.alert_btn_red));
            return;
        }
        if (isEditTextEmpty(ed_password) && isEditTextEmpty(et_jangananaNo)) {
            // show both error
            Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.error_valid_id_password),
                    true
            );
        } else if (isEditTextEmpty(et_jangananaNo)) {
            // show error for user name
            Utilities.showErrorDialog(mContext, getString(R.string.label_error),
                    getString(R.string.error_invalid_janganaid), true
            );
        } else if (isEditTextEmpty(ed_password) || (ed_password.getText() != null && ed_password.getText().length() != USER_PIN_MAX_CHAR)) {
            // show error for password
            Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.error_invalid_password),
                    true
            );
        } else {
            // perform the login
            if (!et_jangananaNo.getText().toString().trim().toUpperCase().startsWith("SK")) {
                Utilities.showErrorDialog(mContext, getString(R.string.label_error),
                        getString(R.string.enter_valid_skid), true
                );
            } else if (!Utilities.isValidSevakendra(et_jangananaNo.getText().toString().trim())) {
                Utilities.showErrorDialog(mContext, getString(R.string.label_error),
                        getString(R.string.enter_valid_skid), true
                );
            } else {

                // The ID is upper-cased without trimming and the PIN is trimmed before being sent;
                // both the prefix check and isValidSevakendra used the trimmed ID.
                attemptLogin(et_jangananaNo.getText().toString().toUpperCase(), ed_password.getText().toString().trim());

            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Refills the form on every onResume. The PIN comes from "entry_key", and the ID from
     * preferences or, failing that, from the stored login, but only when a sevakendra name is also
     * saved. The greeting uses the intent's "skname", else the first stored sevakendra, else the
     * stored login's name.
     */
    private void setRememberData() {
        String password = sharedPreferences.getString("entry_key", "");
        sharedPreferences.getBoolean(Constants.isRegistrationCompleted, false);
        String username = sharedPreferences.getString(
                Constants.post_registration_Pref_Janganana_ID, "");
        String sevakendraName = sharedPreferences.getString(
                Constants.temp_Pref_SevakendraName, "");

        if (!TextUtils.isEmpty(password)) {
            ed_password.setText(password);
            // Ticking the box here fires the remember-me listener, which advances
            // rememberMeCounter.
            rememberme.setChecked(true);
        } else {
            ed_password.setText("");
            container_loggedin_user.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(username)) {
            et_jangananaNo.setText(username);
        } else {
            if (db.getCurrentLogin() != null) {
                username = db.getCurrentLogin().getUsername();
                if (!TextUtils.isEmpty(sevakendraName)) {
                    et_jangananaNo.setText(username);
                } else {
                    et_jangananaNo.setText("");
                }
            } else {
                et_jangananaNo.setText("");
            }
        }

        try {
            if (getIntent().getStringExtra("skname") != null) {
                sevName = getIntent().getStringExtra("skname");
            } else {
                // If there are no stored sevakendras or the call throws, the exception is logged
                // and sevName keeps its previous value, which starts as "".
                sevName = db.getSevakendras().get(0).getSevakendraName();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
        // sevakendra name
        if (!TextUtils.isEmpty(sevName)) {
            // The name is wrapped in <b> and parsed as HTML, so it is shown in bold between the
            // two localized strings.
            String txt = getString(R.string.SHREE_GURUDEV) + ", <b>" + sevName + "</b> " + getString(R.string.lbl_sevakendra);
            tv_user_name.setText(HtmlCompat.fromHtml(txt, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            if (db.getCurrentLogin() != null) {
                String name = db.getCurrentLogin().getName();
                if (!TextUtils.isEmpty(name))
                    tv_user_name.setText(getString(R.string.SHREE_GURUDEV) + ", " + name);
                else
                    tv_user_name.setText("");
            } else {
                tv_user_name.setText("");
            }
        }


    }

    /**
     * Reloads the remembered fields and sets clear-task flags on the intent field; this method
     * does not start an activity.
     */
    private void showBlockedError() {
        setRememberData();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilling on every resume also picks up credentials saved or removed by
        // setRememberMeData during the last login.
        setRememberData();
    }
}
