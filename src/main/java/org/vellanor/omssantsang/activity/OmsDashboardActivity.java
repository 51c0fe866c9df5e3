/*
 * Shows the main dashboard: a header with details of the first sevakendra row, a samiti spinner
 * and a three-column grid of menu tiles. The tiles are read from the local database for the chosen
 * samiti, and Sync Attendance, Refresh and Exit tiles are added in code. Taps go through
 * setAdapter's listener into gate checks: memo or photo proof, payment, location, subscription
 * date and member registration. Each gate either shows a dialog or opens the target screen.
 * Background controllers report back through the Handler fields, which rebuild the list with
 * setData followed by setAdapter. onResume repeats that rebuild, and a local broadcast can also
 * trigger it.
 */
package org.vellanor.omssantsang.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.transition.Explode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.vellanor.omssantsang.LoginActivity;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.AttendanceGeoLocation.SetGeoLocationActivity;
import org.vellanor.omssantsang.activity.livesantsang.LiveSantsangActivity;
import org.vellanor.omssantsang.activity.livesantsang.controller.DeleteOldFiles;
import org.vellanor.omssantsang.activity.payment.PaymentOptionsActivity;
import org.vellanor.omssantsang.activity.payment.Santsang.SantsangHajeriActivity;
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentHistoryActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.controller.MemberSyncController;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.MemberSantsang;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.Sevakendra;
import org.vellanor.omssantsang.adapter.ImageRecyclerAdapter;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.RefreshManualController;
import org.vellanor.omssantsang.controller.SantsangReceiptUploadController;
import org.vellanor.omssantsang.controller.SyncSantsangLogsController;
import org.vellanor.omssantsang.custom.ConfirmationInstructionMessageDialog;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.IconMaster;
import org.vellanor.omssantsang.model.LoginData;
import org.vellanor.omssantsang.model.SamitiLoginDetails;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.TimeDateFormat;
import org.vellanor.omssantsang.utils.Utilities;

public class OmsDashboardActivity extends BaseActivity {
    private static final String tag = "Main_Menu";
    /**
     * Action string for the local broadcast that makes the dashboard rebuild its tiles; the
     * receiver is registered only between onResume and onPause.
     */
    public static final String INTENT_FILTER_REFRESH_LIST = "REFRESH_LIST";
    private LinearLayout layoutSevakendraDetails;
    private TextView tv_samiti_name_value;
    private TextView tv_samiti_karyeshetra_value;
    private TextView tv_samiti_id_value;
    private TextView tv_samiti_sevakendraId_value;
    private TextView tv_samiti_sevakendraDueDate_value;
    private TextView tv_AnnualSubDate_value;
    private TextView tv_peeth_value;
    private TextView tv_samiti_taluka_value;
    private TextView tv_samiti_district_value;
    private TextView tv_sAnnualSubDate_value;
    private LinearLayout vw_extra_details_layout;
    private LinearLayout vw_district;
    private LinearLayout vw_samiti_karykshetra;
    private LinearLayout vw_sevakendraId;
    private LinearLayout vw_sevakendraDueDate;
    private LinearLayout vw_taluka;
    private LinearLayout vw_extra_details_layout_sevakendra;
    private CheckBox checkbox_default_samiti;
    private LinearLayout vw_Peeth;
    private LinearLayout vw_AnnualSubPayEndDate;
    /**
     * Filled by setData from the spinner names and then used in the icon query, so it stays the
     * empty string when no samiti name is stored.
     */
    private String samitiId = "";
    /**
     * Only element 0 is ever read. setData and checkBlockerConditions reload it; the click paths
     * that use get(0) assume at least one row exists.
     */
    private ArrayList<Sevakendra> sevakendras;

    /**
     * Trimmed address-book names, one per login-detail row that has a name; these back the spinner
     * when the list is non-empty.
     */
    private ArrayList<String> dbSamitiName = new ArrayList<String>();
    private ArrayList<SamitiLoginDetails> samitiLoginDetails = new ArrayList<SamitiLoginDetails>();
    private ArrayList<SamitiLoginDetails> objSamitiLoginDetails = new ArrayList<SamitiLoginDetails>();
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture
     * started by the photo-upload prompt.
     */
    private static final int GALLARY_REQUEST = 11110;
    private static final int CAMERA_REQUEST = 11109;
    private App app;
    private DBAdapter db;
    private RecyclerView recyclerView;
    /**
     * Tile list shown by the grid. setData replaces this reference with a fresh list from the
     * database, so the adapter has to be rebuilt afterwards to show it.
     */
    private ArrayList<IconMaster> lstMainMenu;
    private Context mContext;
    public ProgressDialog pdialog;
    /**
     * Set by the first back press and cleared two seconds later, so only a second press inside
     * that window closes the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private Button btn_log_out;
    private TextView toolbar_title;
    private Spinner spn_samiti_details;
    private String TAG = tag;
    /**
     * Current login row, loaded in onCreate and reloaded by isPhotoProofPending. The payment,
     * subscription and memo checks read it without a null check.
     */
    private LoginData loginData;
    private SharedPreferences sharedPreferences;

    /**
     * Rebuilds the whole dashboard when another screen sends INTENT_FILTER_REFRESH_LIST.
     */
    private BroadcastReceiver refresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            setData();
            setAdapter();
        }
    };
    /**
     * Receives the result of MemberSyncController. arg1 == 1 means success, and obj carries the
     * tapped tile's position.
     */
    Handler syncMemberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                // The badge becomes the count of members still in the local table after the sync;
                // for example, 2 rows left gives "2", and an emptied table gives "0".
                String notificationCount = db.getMembers().size() + "";
                int pos = (int) msg.obj;
                if (lstMainMenu != null && !lstMainMenu.isEmpty()) {
                    lstMainMenu.get(pos).setNotificationCount(notificationCount);
                    imageRecyclerAdapter.notifyItemChanged(pos);
                }
            } else {
                // On failure obj holds the error text. The list is rebuilt so the badges match the
                // database again.
                String msgText = (String) msg.obj;
                Utilities.showErrorDialog(mContext, getString(R.string.label_error), msgText, false);
                setData();
                setAdapter();
            }
        }
    };

    /**
     * Result of a manual refresh. On success the tiles are rebuilt from the newly stored data; on
     * failure obj holds an error string.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                setData();
                setAdapter();
            } else {
                String err = (String) msg.obj;
                // An error text that starts with any of these four prefixes clears the stored
                // Authorization value and the local user, samiti and pending-approval tables
                // before the token alert is shown. Any other error only shows a short toast.
                if (err.startsWith("601") || err.startsWith("602") || err.startsWith("500") || err.startsWith("501")) {
                    sharedPreferences.edit().putString("Authorization", "").apply();
                    db.deleteUserData();
                    db.deleteSamitiMaster();
                    db.deletePendingApproval();
                    Utilities.showTokenExpireAlertBox(mContext, err);
                } else {
                    Toast.makeText(OmsDashboardActivity.this, getResources().getString(R.string.err103), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Result of the log upload. On success only the tapped tile is redrawn; on failure the error
     * text in obj is shown.
     */
    Handler syncSantsangHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                int pos = (int) msg.obj;
                imageRecyclerAdapter.notifyItemChanged(pos);
            } else {
                String msgText = (String) msg.obj;
                Utilities.showErrorDialog(mContext, getString(R.string.label_error), msgText, false);
            }
        }
    };

    /**
     * Result of the receipt photo upload. arg1 == 1 shows obj as an info message and arg1 == 0
     * shows it as an error; other values are ignored.
     */
    Handler handlerReceipt = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                Utilities.showOneBtnDialog(OmsDashboardActivity.this,
                        getString(R.string.STR_INFO),
                        (String) msg.obj, true);
            } else if (msg.arg1 == 0) {
                String error = (String) msg.obj;
                Utilities.showOneBtnDialogActDismiss(mContext,
                        mContext.getResources().getString(R.string.STR_ERROR),
                        error, false);
            }
        }
    };
    private ImageRecyclerAdapter imageRecyclerAdapter;
    private ConfirmationInstructionMessageDialog registerInstructionMessageDialog;

    /**
     * Uses a one-second decelerating explode effect for both window enter and exit transitions;
     * onCreate calls it before the content view is set.
     */
    public void setAnimation() {
        Explode explode = new Explode();
        explode.setDuration(1000);
        explode.setInterpolator(new DecelerateInterpolator());
        getWindow().setExitTransition(explode);
        getWindow().setEnterTransition(explode);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Order matters here. The database and preferences are fetched before any view work, initUI
     * must run before setData can fill the header, and lstMainMenu is created before the first
     * setAdapter so the adapter gets a non-null, empty list. The real tiles appear when onResume
     * calls setData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        db = app.getDb();
        sharedPreferences = getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        setAnimation();
        setContentView(R.layout.main_menus);
        mContext = OmsDashboardActivity.this;
        initUI();
        recyclerView = (RecyclerView) findViewById(R.id.rv_grid);
        GridLayoutManager vertical_manager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(vertical_manager);
        btn_log_out = (Button) findViewById(R.id.btn_log_out);
        btn_log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutConfirmationDialog();
            }
        });
        toolbar_title = findViewById(R.id.toolbar_title);
        // The toolbar shows the app name followed by a fixed version suffix written into this
        // line.
        toolbar_title.setText(getString(R.string.app_name)+" v1.2.8");
        spn_samiti_details = findViewById(R.id.spn_samiti_details);
        lstMainMenu = new ArrayList<>();
        // One-shot flag: the inactive-user warning is shown once with the formatted names, then
        // the flag is reset to false so it does not come back on the next launch.
        if (sharedPreferences.getBoolean("ShowInactiveWarning", false)){
            Log.d("OmsDashboard", "Triggered to show inactive warning");
            String users = db.getInactiveUsersFormatted();
            Log.d("OMSDashboard", "Recieved names: " + users);
            Utilities.showOneBtnDialog(this, getString(R.string.title_inactive_user_warning), getString(R.string.msg_inactive_user) + "\n" + users, false);
            sharedPreferences.edit().putBoolean("ShowInactiveWarning", false ).apply();
        }
        setAdapter();
        // Starts the DeleteOldFiles background task on each creation of this screen.
        new DeleteOldFiles(mContext,db).execute();
        // Any exception here, such as a missing login row or a null flag, is ignored so the
        // dashboard still opens. The payment notice appears only when the flag equals "Y", in any
        // letter case.
        try {
            loginData = db.getCurrentLogin();
            if(loginData.getPaymentSubNotificationFlag().equalsIgnoreCase("Y")){
                paymentConfirmationDialog(loginData.getPaymentSubNotificationMsg());
            }
        }catch( Exception e){

        }
    }

    /**
     * On Yes, opens the login screen with CLEAR_TOP and CLEAR_TASK and finishes this one; on No,
     * the dialog is only cancelled. The dialog cannot be dismissed by tapping outside it.
     */
    private void LogoutConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OmsDashboardActivity.this);
        builder.setMessage(getResources().getString(R.string.msg_log_out)).setCancelable(
                false).setPositiveButton(getString(R.string.STR_YES) ,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton(getString(R.string.STR_NO),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.setTitle(getResources().getString(R.string.LOG_OUT_CONFIRM));
        alert11.show();
    }

    /**
     * Rebuilds the header, the spinner and lstMainMenu from the database. It does not rebind the
     * grid, so every caller follows it with setAdapter.
     */
    public void setData() {
        sevakendras = db.getSevakendras();
        ArrayList<String> samitiName = new ArrayList<>();
        // The header always describes the first sevakendra row. Until the samiti names below are
        // loaded, the spinner shows only that row's samiti.
        if (sevakendras != null && !sevakendras.isEmpty()) {
            samitiName.add(sevakendras.get(0).getSamiti());
            ArrayAdapter samitiNameAdapter = new ArrayAdapter(mContext, R.layout.spinner_texview, samitiName);
            spn_samiti_details.setAdapter(samitiNameAdapter);
            tv_samiti_name_value.setText(sevakendras.get(0).getSevakendraName());
            tv_samiti_id_value.setText(sevakendras.get(0).getSevakendraId());
            tv_samiti_taluka_value.setText(sevakendras.get(0).getSamitiTaluka());
            tv_samiti_district_value.setText(sevakendras.get(0).getSamitiDistrict());
            // The database can hold the literal text "null" for the end date, and that value is
            // shown as "-".
            if (!TextUtils.equals(sevakendras.get(0).getSantasangSubEndDate(),"null")) {
                tv_sAnnualSubDate_value.setText(sevakendras.get(0).getSantasangSubEndDate());
            }else{
                tv_sAnnualSubDate_value.setText("-");
            }
            tv_peeth_value.setText(sevakendras.get(0).getPeethName());
        }
        lstMainMenu.clear();
        dbSamitiName.clear();
        samitiLoginDetails.clear();
        // The clear above acts on the old list, because this line replaces it with a new list from
        // the database.
        samitiLoginDetails = db.getSamitiLoginDetailsList("All", "Dashboard");
        for (SamitiLoginDetails samitiLoginObj : samitiLoginDetails
        ) {
            if (samitiLoginObj.getSamitiAddressBookName() != null) {
                dbSamitiName.add(samitiLoginObj.getSamitiAddressBookName().trim());
            }
        }

        // The size and isEmpty checks guard dbSamitiName.get(0) in every branch below, since a
        // single name needs no choice.
        if (dbSamitiName != null && !dbSamitiName.isEmpty() && dbSamitiName.size() > 0) {
            ArrayAdapter samitiDetailsAdapter = new ArrayAdapter(mContext, R.layout.spinner_texview, dbSamitiName);
            spn_samiti_details.setAdapter(samitiDetailsAdapter);
            // With exactly one name and no default-samiti flag, that name's id is used and the
            // default checkbox is hidden.
            if (dbSamitiName.size() <= 1 && !sharedPreferences.getBoolean("default_samiti", false)) {
                samitiId = db.getSamitiIdFrmSamitiMaster(dbSamitiName.get(0));
                checkbox_default_samiti.setVisibility(View.GONE);
            } else {
                String samitiValue = sharedPreferences.getString("default_samiti_value", "");
                if (dbSamitiName.size() > 1 && TextUtils.isEmpty(samitiValue)) {
                    int sPos = dbSamitiName.indexOf(samitiValue);
                    if (sPos >= 0) {
                        spn_samiti_details.setSelection(sPos);
                        samitiId = db.getSamitiIdFrmLoginSamiti(dbSamitiName.get(sPos));
                        checkbox_default_samiti.setVisibility(View.VISIBLE);
                        checkbox_default_samiti.setChecked(true);
                    } else {
                        samitiId = db.getSamitiIdFrmSamitiMaster(dbSamitiName.get(0));
                    }
                } else if (dbSamitiName.size() > 1 && !TextUtils.isEmpty(samitiValue)) {
                    int sPos = dbSamitiName.indexOf(samitiValue);
                    spn_samiti_details.setSelection(sPos);
                    if (sPos >= 0) {
                        samitiId = db.getSamitiIdFrmSamitiMaster(dbSamitiName.get(sPos));
                        checkbox_default_samiti.setChecked(true);
                    } else {
                        samitiId = db.getSamitiIdFrmSamitiMaster(dbSamitiName.get(0));
                    }
                } else {
                    samitiId = db.getSamitiIdFrmSamitiMaster(dbSamitiName.get(0));
                    checkbox_default_samiti.setVisibility(View.GONE);
                }
            }
        }
        Log.v("MainMenu", "Samiti id passed for fetching icons : " + samitiId);
        // Loads active MAIN tiles for the chosen samiti. Refresh, Exit, Pass and History rows are
        // excluded because Refresh and Exit are appended below; the where-clause is built by
        // string concatenation around samitiId.
        lstMainMenu = db.getIconMasterList("Status= 1 and Root='MAIN' " + "and samitiLocationId='" + samitiId +
                "' and  Name not in ('Refresh', 'Exit', 'Pass', 'History') ");

        IconMaster obj = new IconMaster();
        IconMaster obj_exit = new IconMaster();
        IconMaster obj_history = new IconMaster();
        IconMaster obj_attendance = new IconMaster();
        // The Sync Attendance tile is added only while the stored attendance data has an eventId
        // key, and it is placed before Refresh and Exit.
        if(db.getAttendaceData().has("eventId")) {
            obj_attendance.setRoot("MAIN");
            obj_attendance.setSortOrder("1");
            obj_attendance.setStatus("1");
            obj_attendance.setName("Sync Attendance");
            obj_attendance.setEngName("Sync Attendance");
            obj_attendance.setMarName("Sync Attendance");
            obj_attendance.setHinName("Sync Attendance");
            obj_attendance.setCode("Sync Attendance");
            lstMainMenu.add(obj_attendance);
        }
        obj.setRoot("MAIN");
        obj.setSortOrder("1");
        obj.setStatus("1");
        obj.setName("Refresh");
        obj.setEngName("Refresh");
        obj.setMarName("Refresh");
        obj.setHinName("Refresh");
        obj.setCode("Refresh");
        obj.setMenuGroupName("Refresh");

        lstMainMenu.add(obj);

        obj_exit.setRoot("MAIN");
        obj_exit.setSortOrder("1");
        obj_exit.setStatus("1");
        obj_exit.setName("Exit");
        obj_exit.setEngName("Exit");
        obj_exit.setMarName("एक्झिट");
        obj_exit.setHinName("एग्झिट");
        obj_exit.setCode("Exit");
        obj_exit.setMenuGroupName("Exit");

        lstMainMenu.add(obj_exit);

        ArrayList<MemberSantsang> memberSantsangs_data = db.getMembers();
        int total_member = memberSantsangs_data.size();
        ArrayList<MemberSantsang> memberSantsangs = db.getMembers();

        // The pending-member count becomes the badge of the first tile named "Sync Data"; for
        // example, 5 stored members gives "5". With no members, no badge is set.
        if (memberSantsangs.size() > 0) {
            for (int i = 0; i < lstMainMenu.size(); i++) {
                if (lstMainMenu.get(i).getName().equals("Sync Data")) {
                    lstMainMenu.get(i).setNotificationCount(String.valueOf(total_member));
                    break;
                }

            }
        }
        // Replays the bottom-up layout animation and notifies the adapter that is currently bound,
        // which at this point still holds the previous list object.
        notifyAdapter();
        imageRecyclerAdapter.notifyDataSetChanged();
        // The OMS validity date is formatted to dd/mm/yyyy and shown only when the database
        // returns one; otherwise the view keeps its previous text.
        if (db!=null && db.getOMSValidatyDate() != null){
            tv_AnnualSubDate_value.setText(TimeDateFormat.getddmmyyyyFormat(db.getOMSValidatyDate()));
        }
    }

    private void notifyAdapter() {
        Log.d(TAG, "notifyAdapter: called");
        recyclerView.setVisibility(View.VISIBLE);
        LayoutAnimationController animationController =
                AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_bottom_up);
        recyclerView.setLayoutAnimation(animationController);
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Needs a connection. With no pending members nothing happens; otherwise the controller sends
     * its result to syncMemberHandler together with the tile position so the badge can be updated.
     */
    private void sendMemberData(int position) {
        if (Utilities.inOnline(OmsDashboardActivity.this)) {
            ArrayList<MemberSantsang> memberSantsangs = db.getMembers();
            if (memberSantsangs != null && memberSantsangs.size() > 0) {
                new MemberSyncController(OmsDashboardActivity.this, memberSantsangs, syncMemberHandler, db, position).execute();
            }
        } else {
            Utilities.showErrorDialog(OmsDashboardActivity.this, "Error", getString(R.string.error_internet_connection), false);
        }
    }

    private void initUI() {
        tv_samiti_district_value = (TextView) findViewById(R.id.tv_samiti_district_value);
        tv_samiti_karyeshetra_value = (TextView) findViewById(R.id.tv_samiti_karyeshetra_value);
        tv_samiti_name_value = (TextView) findViewById(R.id.tv_samiti_name_value);
        tv_samiti_taluka_value = (TextView) findViewById(R.id.tv_samiti_taluka_value);
        tv_peeth_value = (TextView) findViewById(R.id.tv_peeth_value);
        tv_samiti_sevakendraId_value = (TextView) findViewById(R.id.tv_samiti_sevakendraId_value);
        tv_samiti_sevakendraDueDate_value = (TextView) findViewById(R.id.tv_samiti_sevakendraDueDate_value);
        tv_AnnualSubDate_value = (TextView) findViewById(R.id.tv_AnnualSubDate_value);

        vw_extra_details_layout_sevakendra = (LinearLayout) findViewById(R.id.vw_extra_details_layout_sevakendra);
        vw_taluka = (LinearLayout) findViewById(R.id.vw_taluka);
        vw_sevakendraDueDate = (LinearLayout) findViewById(R.id.vw_sevakendraDueDate);
        vw_sevakendraId = (LinearLayout) findViewById(R.id.vw_sevakendraId);
        vw_samiti_karykshetra = (LinearLayout) findViewById(R.id.vw_samiti_karykshetra);
        vw_district = (LinearLayout) findViewById(R.id.vw_district);
        vw_extra_details_layout = (LinearLayout) findViewById(R.id.vw_extra_details_layout);
        vw_Peeth = (LinearLayout) findViewById(R.id.vw_Peeth);
        vw_AnnualSubPayEndDate = (LinearLayout) findViewById(R.id.vw_AnnualSubPayEndDate);
        checkbox_default_samiti = (CheckBox) findViewById(R.id.checkbox_default_samiti);
        tv_sAnnualSubDate_value = (TextView) findViewById(R.id.tv_sAnnualSubDate_value);
        tv_samiti_id_value = (TextView) findViewById(R.id.tv_samiti_id_value);

        layoutSevakendraDetails = findViewById(R.id.sevakendraAddress);
        // Tapping the sevakendra name shows or hides the address details block.
        tv_samiti_name_value.setOnClickListener(v -> {
            if (layoutSevakendraDetails.getVisibility() == View.GONE) {
                layoutSevakendraDetails.setVisibility(View.VISIBLE);
            } else {
                layoutSevakendraDetails.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Registers the refresh receiver, then rebuilds. Every return to this screen therefore reloads
     * the tiles, and onPause unregisters the receiver so broadcasts are not handled while the
     * screen is in the background.
     */
    @Override
    protected void onResume() {
        Log.d(tag, "onResume Called");
        super.onResume();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(refresh,
                new IntentFilter(INTENT_FILTER_REFRESH_LIST));
        setData();
        setAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(refresh);
    }

    /**
     * Creates a new adapter over the current lstMainMenu. The listener switches on the tile's code
     * string, so codes must match these case labels exactly, and an unknown code does nothing.
     */
    private void setAdapter() {
        ImageRecyclerAdapter.OnIconClickListener onIconClickListener = new ImageRecyclerAdapter.OnIconClickListener() {
            @Override
            public void onClick(String code, int position) {
                switch (code) {
                    case "Payment History":
                        onlinePayClick(1);
                        break;
                    case "Refresh":
                        onRefreshClick();
                        break;
                    case "Registration":
                        registrationFlow(0,position);
                        break;
                    case "Sync Data":
                        registrationFlow(1,position);
                        break;
                    case "Online Payment":onlinePayClick(0);
                        break;
                    case "Change Location":onlineLocationClick();
                        break;
                    // Santsang opens only when checkBlockerConditions returns false, meaning no
                    // blocking dialog was shown.
                    case "Santsang" : if(!checkBlockerConditions())
                                        onSantsangIconClick();
                        break;
                    case "Upload Logs": uploadLogFile(position);break;
                    case "Exit": finish();break;
                }
            }
        };

        imageRecyclerAdapter = new ImageRecyclerAdapter(mContext,lstMainMenu,onIconClickListener);
        recyclerView.setAdapter(imageRecyclerAdapter);
    }

    /**
     * fid 0 opens member registration and fid 1 syncs members. The checks run in order: memo
     * upload, payment, location, then subscription date, and the first one that fails shows its
     * dialog and stops the flow. It needs at least one sevakendra row.
     */
    private void registrationFlow(int fid,int position) {
        if(!isMemoUpload()){
            return;
        }
        Sevakendra sevakendra = db.getSevakendras().get(0);
        String cancelTxt = getString(R.string.label_no);
        if (isPaymentInfoNotAvailable(sevakendra)) {
            String msg = getResources().getString(R.string.info_payment_required);
            String btnTxt = getResources().getString(R.string.label_pay_now);
            showInstruction("",msg,btnTxt,cancelTxt,"P");
        }else if (isLocationInfoNotAvailable(sevakendra)) {
            String msg = getResources().getString(R.string.info_location_required);
            String btnTxt = getResources().getString(R.string.str_setLoc);
            showInstruction("",msg,btnTxt,cancelTxt,"L");
        } else if(!isValidSusbscriptionDate()){
            String error = getString(R.string.subscription_end_error);
            // Prefers the server's subscription notice from the login row and falls back to the
            // local end-of-subscription text.
            String msg = (loginData.getPaymentSubNotificationMsg()!=null)? loginData.getPaymentSubNotificationMsg(): error;
            Utilities.showErrorDialog(mContext, getString(R.string.label_error), msg, false);
        }else{
            if(fid == 0){
                startActivity(new Intent(OmsDashboardActivity.this, SantsangHajeriActivity.class));
            }else{
                sendMemberData(position);
            }
        }

    }

    /**
     * When the location is unset, SetGeoLocationActivity opens directly. When a location is
     * already set, a confirmation asks first. Any exception, such as an empty sevakendras list, is
     * silently ignored.
     */
    private void onlineLocationClick() {
        try {
            if (!isMemoUpload()) {
                return;
            }
            Sevakendra sevakendra = sevakendras.get(0);
            if (!checkBlockerConditions()) {
                if (!isValidSusbscriptionDate()) {
                    String error = getString(R.string.subscription_end_error);
                    String msg = (loginData.getPaymentSubNotificationMsg() != null) ? loginData.getPaymentSubNotificationMsg() : error;
                    Utilities.showErrorDialog(mContext, getString(R.string.label_error), msg, false);
                } else {
                    if (isLocationInfoNotAvailable(sevakendra)) {
                        startActivity(new Intent(OmsDashboardActivity.this, SetGeoLocationActivity.class));
                    } else {
                        String msg = getString(R.string.str_location_set_info);
                        String btnTxt = getResources().getString(R.string.str_setLoc);
                        String cancelTxt = getString(R.string.label_no);
                        showInstruction(getResources().getString(R.string.title_set_location), msg, btnTxt, cancelTxt, "L");
                    }
                }
            }
        }catch(Exception e){}
    }

    /**
     * Valid only when a first sevakendra row exists and the login row has a grace-period end date.
     * That date is parsed as dd/MM/yyyy and passed through TimeDateFormat.getNextDay, and the
     * current time must be before the result. A parse failure counts as invalid.
     */
    private boolean isValidSusbscriptionDate() {
        if (!Utilities.isNullOrEmptyList(sevakendras) && sevakendras.get(0) != null && !Utilities.isNullOrBlank(loginData.getGracePeriodSubPayEndDate())) {
            String sPayEndDate = loginData.getGracePeriodSubPayEndDate();
            Date endDate;
            try {
                endDate = TimeDateFormat.getNextDay(new SimpleDateFormat("dd/MM/yyyy").parse(sPayEndDate));
                return new Date().before(endDate);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Needs a connection and a passing memo check. fid 0 opens payment options and any other value
     * opens payment history.
     */
    private void onlinePayClick(int fid) {
        if (Utilities.inOnline(OmsDashboardActivity.this)) {
            if(!isMemoUpload()){
                return;
            }
            if(fid==0) {
                startActivity(new Intent(OmsDashboardActivity.this, PaymentOptionsActivity.class));
            }else{
                startActivity(new Intent(OmsDashboardActivity.this, PaymentHistoryActivity.class));
            }
        }else{
            Utilities.showErrorDialog(OmsDashboardActivity.this, "Error", getString(R.string.error_internet_connection), false);
        }
    }

    /**
     * Returns false and shows a dialog when payment info is missing and either a photo proof is
     * pending with a server message, or no accepted proof exists. Because of short-circuiting,
     * isPhotoProofPending, which reloads loginData, runs only when payment info is missing.
     */
    private boolean isMemoUpload(){
        Sevakendra sevakendra = db.getSevakendras().get(0);
        if (isPaymentInfoNotAvailable(sevakendra) && isPhotoProofPending()
                && loginData.getPhotoProofUploadedMessage()!=null){
            showAlert(getString(R.string.STR_INFO),loginData.getPhotoProofUploadedMessage(),"ओके",new OnAlertListener() {
                @Override
                public void onNenativeButtonClick() {
                }
                @Override
                public void onPositiveButtonClick() {
                }
            });
            return false;
        }
        if(isPaymentInfoNotAvailable(sevakendra) && !isPhotoProofAvailable()){
            showPopupforImageUpload();
            return  false;
        }
        return  true;
    }

    /**
     * Reloads loginData from the database as a side effect, then checks for the "P" flag in any
     * letter case; a null flag counts as not pending.
     */
    private boolean isPhotoProofPending() {
        loginData = db.getCurrentLogin();
        String flag = loginData.getPhotoProofUploaded();
        return flag != null && flag.equalsIgnoreCase("P");
    }


    /**
     * Reads the cached loginData without reloading it, and true only for the flag "Y" in any
     * letter case.
     */
    private boolean isPhotoProofAvailable() {
        String flag = loginData.getPhotoProofUploaded();
        return flag != null && flag.equalsIgnoreCase("Y");
    }

    /**
     * Needs a connection. It starts RefreshManualController for the first sevakendra's id, and the
     * result goes to refreshHandler. An exception, such as an empty list, is only logged.
     */
    private void onRefreshClick() {
        try {
            if (Utilities.inOnline(mContext)) {
                db.getCurrentLogin().getPassword();
                new RefreshManualController(refreshHandler, OmsDashboardActivity.this,
                        sevakendras.get(0).getSevakendraId(),
                        "").execute();
            } else {
                Utilities.showErrorDialog(mContext, getString(R.string.label_error),
                        getString(R.string.error_internet_connection), false);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
        }

    }

    /**
     * Every activity start from this screen, including those made from dialogs, gets the
     * slide-from-right enter animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransitionEnter();
    }

    @Override
    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // After 2000 ms the flag resets, so a later single press shows the toast again instead of
        // exiting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Starts the dashboard in a cleared task from any context, so the back stack above it is
     * dropped.
     */
    public static void createHomeIntent(Context ctx) {
        Intent i = new Intent(ctx, OmsDashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(i);
    }

    /**
     * Opens the live santsang screen only while the subscription is valid; otherwise it shows the
     * same notice text used by the other gated tiles.
     */
    private void onSantsangIconClick() {
        if(isValidSusbscriptionDate()){
            mContext.startActivity(new Intent(this, LiveSantsangActivity.class));
        }else {
            String error = getString(R.string.subscription_end_error);
            String msg = (loginData.getPaymentSubNotificationMsg()!=null)? loginData.getPaymentSubNotificationMsg(): error;
            Utilities.showErrorDialog(mContext, getString(R.string.label_error), msg, false);
        }
    }

    /**
     * Returns true when the action must be blocked because a dialog was shown, and false when the
     * caller may go on. The order is memo upload, then payment, location and member registration,
     * and the first missing item decides the dialog. It also refreshes the sevakendras field.
     */
    private boolean checkBlockerConditions(){
        if(!isMemoUpload()){
            return true;
        }
        sevakendras = db.getSevakendras();
        Sevakendra sevakendra = sevakendras.get(0);
        if(sevakendra == null) return false;
        String msg;
        String btnTxt,fid;
        String title = "";

        String cancelTxt = getString(R.string.label_no);
        String okTxt = getString(R.string.label_yes);

        if (isPaymentInfoNotAvailable(sevakendra)) {
            msg = getResources().getString(R.string.info_payment_required);
            btnTxt = getResources().getString(R.string.label_pay_now);
            fid = "P";
        }else if (isLocationInfoNotAvailable(sevakendra)) {
            msg = getResources().getString(R.string.info_location_required);
            btnTxt = getResources().getString(R.string.str_setLoc);
            fid = "L";
        } else if (isMemberInfoNotAvailable(sevakendra)) {
            LoginData loginData = db.getCurrentLogin();
            // The required member count from the login row is inserted into the message through
            // String.format.
            msg = String.format(getResources().getString(R.string.info_members_required), loginData.getSantsangMemRegCount());
            btnTxt = getResources().getString(R.string.str_register);
            fid = "M";
        }else{
            return false;
        }
        showInstruction(title,msg,btnTxt,cancelTxt,fid);
        return true;

    }

    /**
     * Any earlier instruction dialog is dismissed before a new one is built, so only one can be
     * open. On OK, fid "P" opens payments, "L" opens geo-location and "M" opens registration; any
     * other fid does nothing.
     */
    private void showInstruction(String title,String msg,String btnTxt,String cancelTxt,String fid) {
        if (registerInstructionMessageDialog != null) {
            registerInstructionMessageDialog.dismiss();
        }
        registerInstructionMessageDialog = new ConfirmationInstructionMessageDialog(title,
                OmsDashboardActivity.this, R.style.AlertDialogTheme, msg, new ConfirmationInstructionMessageDialog.onOkBtnListener() {
            @Override
            public void onOkClick() {
                switch (fid){
                    case "P":
                        Intent intent1 = new Intent(OmsDashboardActivity.this, PaymentOptionsActivity.class);
                        startActivity(intent1);
                        break;
                    case "L":
                        Intent intent = new Intent(OmsDashboardActivity.this, SetGeoLocationActivity.class);
                        startActivity(intent);
                        break;
                    case "M":
                        Intent intent2 = new Intent(OmsDashboardActivity.this, SantsangHajeriActivity.class);
                        startActivity(intent2);

                        break;
                    default:break;
                }
            }
            @Override
            public void onCancelClick() {

            }
        },btnTxt,cancelTxt);
    }

    /**
     * True when the registration flag is the text "null", "N" or "n", and also true whenever the
     * santsang location is empty, whatever the flag says.
     */
    private boolean isMemberInfoNotAvailable(Sevakendra sevakendra) {
        return (TextUtils.equals(sevakendra.getSantsangMemRegFlag(),"null") || TextUtils.equals(sevakendra.getSantsangMemRegFlag(),"N") || TextUtils.equals(sevakendra.getSantsangMemRegFlag(),"n") || TextUtils.isEmpty(sevakendra.getSantsangLocation()));

    }

    /**
     * The text "null", the value "00.00" and an empty string all count as no location set.
     */
    private boolean isLocationInfoNotAvailable(Sevakendra sevakendra) {
        return (TextUtils.equals(sevakendra.getSantsangLocation(),"null") || TextUtils.equals(sevakendra.getSantsangLocation(),"00.00") || TextUtils.isEmpty(sevakendra.getSantsangLocation()));
    }

    /**
     * Mixes two sources: the grace-period date on the login row and the subscription end date on
     * the sevakendra, where "-" or empty means unpaid. This needs loginData to be non-null.
     */
    private boolean isPaymentInfoNotAvailable(Sevakendra sevakendra) {
        return (TextUtils.equals(loginData.getGracePeriodSubPayEndDate(), "null") || TextUtils.equals(sevakendra.getSantasangSubEndDate(),"-") || TextUtils.isEmpty(sevakendra.getSantasangSubEndDate()));
    }

    /**
     * Needs a connection. SyncSantsangLogsController reports to syncSantsangHandler with the tile
     * position so only that tile is redrawn.
     */
    private void uploadLogFile(int pos) {
        if (Utilities.inOnline(mContext)) {
            new SyncSantsangLogsController(mContext,syncSantsangHandler,db,pos).execute();
        } else {
            Utilities.showErrorDialog(mContext, getString(R.string.label_error),
                    getString(R.string.error_internet_connection), false);
        }
    }
    /**
     * Cannot be dismissed by tapping outside it, so the user must press OK.
     */
    private void paymentConfirmationDialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        // set dialog message
        alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.btn_ok), (dialog, which) -> {
            dialog.cancel();
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(getResources().getString(R.string.str_info_subscribe_warning_heading));
        alertDialog.setIcon(getResources().getDrawable(R.drawable.ic_error_outline_black_48dp));
        alertDialog.show();
    }

    /**
     * The positive button opens a two-item chooser. The chosen item is matched against the same
     * literals the list is built from, so the two must stay identical.
     */
    private void showPopupforImageUpload() {
        showAlert("सुचना",getResources().getString(R.string.pawati_photo_upload),"अपलोड फोटो", new OnAlertListener() {
            @Override
            public void onPositiveButtonClick() {
                final CharSequence[] items={"कॅमेरा","गॅलरी"};
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                builder.setItems(items, (dialog, item) -> {
                    if (items[item].equals("कॅमेरा")) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, CAMERA_REQUEST);
                    }
                    else if (items[item].equals("गॅलरी")) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, GALLARY_REQUEST);
                    }
                });
                builder.show();
            }

            @Override
            public void onNenativeButtonClick() {
            }
        });
    }

    /**
     * For the camera, the small bitmap in the "data" extra is rotated 90 degrees before preview.
     * If the camera result is not OK, control falls through into the gallery case, whose same
     * check also fails, so nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CAMERA_REQUEST:
                if (resultCode==RESULT_OK && data!=null){
                    final Bitmap photo = (Bitmap) data.getExtras().get("data");
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);

                    // Rotate the bitmap
                    Bitmap rotatedBitmap = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                    showMemoPreview(rotatedBitmap);
                    return;
                }
            case GALLARY_REQUEST:
                if (resultCode==RESULT_OK && data!=null){
                    try {
                        Uri selectedImage = data.getData();
                        // The whole gallery image is decoded at full size from the content
                        // resolver; any failure, such as an unreadable stream, is only logged.
                        Bitmap thumbnail = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                        showMemoPreview(thumbnail);
                    }catch (Exception e){
                        Log.d(TAG,e.getMessage());
                    }

                }

        }
    }

    /**
     * Shows the bitmap in a crop view inside a dialog. Upload passes the same bitmap this method
     * received to uploadMemo and then closes the dialog, and Cancel only closes it.
     */
    private void showMemoPreview(Bitmap bmp) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.memo_layout,null);
        builder.setView(view);
        final android.app.AlertDialog alertDialog = builder.create();
        CropImageView cropImageView = (CropImageView)view.findViewById(R.id.imgCrop);
        Button btnUpload,btnCancel;
        btnUpload = (Button)view.findViewById(R.id.btnUpload);
        btnCancel = (Button)view.findViewById(R.id.btnCancel);

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadMemo(bmp);
                alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(view1 -> alertDialog.dismiss());
        cropImageView.setImageBitmap(bmp);
        alertDialog.show();
    }

    /**
     * Uploads the receipt image for the first sevakendra's id, and the outcome is shown through
     * handlerReceipt.
     */
    private void uploadMemo(Bitmap bmp) {
        Sevakendra sevakendra = sevakendras.get(0);

        new SantsangReceiptUploadController(handlerReceipt,mContext, sevakendra.getSevakendraId(), bmp).execute();
    }
}
