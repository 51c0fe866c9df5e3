/*
 * Captures the device's position and submits it, with a typed name, as the geo location of the
 * first stored sevakendra. GPS must be on, both at start and when capturing. Capturing starts
 * FusedLocationTracking with a 100 m limit, and each accepted fix overwrites geoLocation and
 * locationAccuracy. Submit demands a fix under 40 m before SetGeoLocationController sends it, and
 * the reply comes back through handler. Tracking is stopped on back, stop and destroy.
 */
package org.vellanor.omssantsang.activity.AttendanceGeoLocation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.BaseActivity;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.SetGeoLocationController;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.UserSearchForPayment;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.MarshMallowPermission;
import org.vellanor.omssantsang.utils.Utilities;

public class SetGeoLocationActivity extends BaseActivity  {
    EditText et_search;
    RecyclerView rv_users;
    Button btn_search, btn_set_Location,btn_submit;
    App app;
    DBAdapter dbAdapter;
    private FusedLocationTracking fusedLocationTracking;
    private TextView tv_location,tv_accuracy,tv_timer,tv_msg;
    private EditText et_location_name;
    /**
     * Accuracy limit in metres passed to FusedLocationTracking; submit applies a tighter 40 m
     * check, so a 60 m fix is displayed but rejected.
     */
    private int validDiffrenece = 100 ;
    /**
     * Stays 0 until a fix arrives; submit treats zero as no fix.
     */
    private float locationAccuracy ;
    /**
     * Held as "latitude|longitude", for example 18.52|73.85, and sent in that form to the
     * controller.
     */
    private String geoLocation ;
    private ProgressDialog pdialog;
    private ArrayList<UserSearchForPayment> userSearchForPaymentsArrayList;
    private LocationManager locationManager;
    /**
     * Request code for the location settings screen; onActivityResult uses it to recheck GPS on
     * return.
     */
    private static final int REQUEST_CODE_GPS = 100;
    private LinearLayout layout_get_location, layout_timer,layout_location ;
    /**
     * Kept so that startTimer can cancel a running countdown before starting another.
     */
    private CountDownTimer countDownTimer;
    private Location mCurrentLocation;
    private SharedPreferences sharedPreferences;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_geo_location);

        app = (App) getApplication();
        dbAdapter = new DBAdapter(app);
        dbAdapter.open();
        sharedPreferences = getSharedPreferences(Constants.Prefs, MODE_PRIVATE);

        et_search = findViewById(R.id.et_search);
        rv_users = findViewById(R.id.rv_users);
        btn_search = findViewById(R.id.btn_search);
        btn_set_Location = findViewById(R.id.btn_set_Location);
        btn_submit = findViewById(R.id.btn_submit);
        tv_location = findViewById(R.id.tv_location);
        tv_accuracy = findViewById(R.id.tv_accuracy);
        layout_get_location = findViewById(R.id.layout_get_location);
        layout_timer = findViewById(R.id.layout_timer);
        tv_timer = findViewById(R.id.tv_timer);
        tv_msg = findViewById(R.id.tv_msg);
        et_location_name = findViewById(R.id.et_location_name);
        layout_location = findViewById(R.id.layout_location);

        fusedLocationTracking = new FusedLocationTracking();
        initToolbar();

        locationManager = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Setup continues even when GPS is off; the dialog lets the user open settings or leave
        // the screen.
        if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
            buildAlertMessageNoGps(getString(R.string.message_turn_on_device));

        // The capture prompt shows first, and the location panel stays hidden until a fix arrives.
        layout_get_location.setVisibility(View.VISIBLE);
        layout_location.setVisibility(View.GONE);
   }


    private  void initToolbar(){

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        Button btn_home = (Button) findViewById(R.id.btn_home);
        Button btn_back = (Button) findViewById(R.id.btn_back);
        toolbar_title.setText(getString(R.string.label_search));
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, OmsDashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Finishing here keeps this screen from being returned to from the dashboard.
                finish();
            }
        });

     btn_back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             onBackPressed();
         }
     });

     btn_set_Location.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {

             // GPS is checked first and permission second, and tracking starts only when both
             // pass.
             if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                 buildAlertMessageNoGps(getString(R.string.message_turn_on_high_accuracy_mode));
             } else if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                     && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                 // without it no fix would come and the wait below would never end
                 new MarshMallowPermission(SetGeoLocationActivity.this).requestPermissionForLocation();
             } else {
                 // This dialog is dismissed only from the listener, so it stays up until a fix
                 // under 100 m arrives.
                 pdialog = ProgressDialog.show(mContext, "", "Please wait...", true);
                 // Tracking keeps running after the first fix, so later fixes keep overwriting the
                 // values, and submit sends the most recent one.
                 fusedLocationTracking.init(mContext, new FusedLocationTracking.OnLocationChange() {
                     @Override
                     public void onLocationChange(Location location) {
                         mCurrentLocation = location;
                         locationAccuracy = location.getAccuracy();
                         geoLocation = location.getLatitude()+"|"+location.getLongitude() ;

                         layout_location.setVisibility(View.VISIBLE);
                         layout_get_location.setVisibility(View.GONE);

                         tv_accuracy.setText("लोकेशन मीटर - "+	location.getAccuracy() +" m");
                         tv_location.setText("लोकेशन व्हॅल्यू - "+geoLocation);

                         // Later fixes reach this point with the dialog already closed; the
                         // isShowing check skips them, and any exception from dismissing is
                         // ignored.
                         try{
                             if (pdialog.isShowing()) pdialog.dismiss();
                         }catch (Exception e){

                         }
                     }
                 }, validDiffrenece);
             }
         }
     });


     btn_submit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

           // Submit is rejected when there is no fix, when the accuracy is zero, or when it is 40
           // m or more. The long cast truncates, so 0.8 m becomes 0 before the zero check; 35.2 m
           // passes and 40.0 m fails.
           if(Utilities.isNullOrBlank(geoLocation) || Utilities.isNullOrZeroNumber((long) locationAccuracy) || locationAccuracy>=40){
               Utilities.showErrorDialog(mContext,getString(R.string.label_error), getString(R.string.msg_fetching_location),false);
               return;
           }
          apiCall();
         }
     });
    }

    private  void apiCall(){
        String mLocationName = et_location_name.getText().toString().trim();
        // The name is trimmed first, so a name of spaces alone counts as blank and stops the call.
        if(Utilities.isNullOrBlank(mLocationName)){
            Utilities.showErrorDialog(mContext, getResources().getString(R.string.STR_ERROR), getString(R.string.please_enter_location_name),false);
            return;
        }

        // Always uses the first stored sevakendra, and get(0) throws if none are stored.
        String sevakendra_id = dbAdapter.getSevakendras().get(0).getSevakendraId().toString();
        // Arguments go in the order id, "lat|lon", name; the outcome arrives later as a Message on
        // handler.
        new SetGeoLocationController(handler, mContext, dbAdapter).execute(sevakendra_id,geoLocation,mLocationName);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // arg1 of 1 means success, with obj holding the text to show; any other value means
            // obj is the error string.
            if (message.arg1 == 1) {
                Utilities.showOneBtnDialogActDismiss(mContext, getString(R.string.STR_INFO), message.obj.toString(), false);

            } else {
                String sERROR = (String) message.obj;
                // Errors starting with 601 or 602 clear the saved Authorization value and delete
                // the local user, samiti master and pending approval data before the expiry alert
                // is shown.
                if (sERROR.startsWith("601") || sERROR.startsWith("602")) {
                    sharedPreferences.edit().putString("Authorization", "").apply();
                    dbAdapter.deleteUserData();
                    dbAdapter.deleteSamitiMaster();
                    dbAdapter.deletePendingApproval();
                    Utilities.showTokenExpireAlertBox(mContext, sERROR);
                } else {
                    Utilities.showErrorDialog(mContext, getString(R.string.label_error), sERROR, false);
                }

            }
        }};




    /**
     * Used both when GPS is off and when the mode is not high accuracy. The dialog can't be
     * cancelled: OK opens location settings for a result, and the other button finishes the
     * activity.
     */
    private  void  buildAlertMessageNoGps(String message){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_GPS);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(R.string.btn_no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                        return;
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from settings, GPS still off or a mode other than high accuracy prompts again,
        // so the loop repeats until the user complies or declines. Only high accuracy starts the
        // countdown.
        switch (requestCode) {
            case REQUEST_CODE_GPS: {
                if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                    buildAlertMessageNoGps(getString(R.string.message_turn_on_high_accuracy_mode));
                } else {
                    try {
                        if(Settings.Secure.getInt(getContentResolver(),Settings.Secure.LOCATION_MODE)== Settings.Secure.LOCATION_MODE_HIGH_ACCURACY ){
                            // 2 minutes, which startTimer turns into 2 × 60 × 1000 = 120000 ms.
                            startTimer(2);
                        }else{
                            buildAlertMessageNoGps(getString(R.string.message_turn_on_high_accuracy_mode));
                        }

                    } catch (Settings.SettingNotFoundException e) {
                        // If the mode can't be read, neither a prompt nor a timer follows.
                        e.printStackTrace();
                    }
                }
            }
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back, stop and destroy can each reach this in turn. Because onStop stops tracking and
        // nothing restarts it, the user must tap the button again after returning.
        releaseListeners();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseListeners();
    }

    private  void  releaseListeners(){
        if(fusedLocationTracking!=null)
            fusedLocationTracking.stopTracking();
    }


    private void startTimer(int noOfMinutes) {
        // Only one countdown runs at a time, because a new call cancels the previous one.
        if (countDownTimer != null)
            countDownTimer.cancel();

        layout_timer.setVisibility(View.VISIBLE);
        // The set-location button is hidden and disabled for the whole countdown, so no capture
        // can start during it.
        btn_set_Location.setVisibility(View.GONE);
        tv_msg.setVisibility(View.GONE);
        btn_set_Location.setEnabled(false);

        countDownTimer = new CountDownTimer(noOfMinutes * 60 * 1000, 1000) {//1000=1sec
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second: 95400 ms becomes 95 s, shown as
                // 01:35.
                long sec = millisUntilFinished / 1000;

                long minute = sec / 60;
                long second = sec % 60;
                tv_timer.setText(String.format("%02d", minute) + ":" + String.format("%02d", second));
            }

            // Restores the button and the message and hides the timer, undoing what startTimer
            // changed.
            public void onFinish() {
                try {
                    tv_timer.setText("00:00");
                    btn_set_Location.setEnabled(true);
                    btn_set_Location.setVisibility(View.VISIBLE);
                    tv_msg.setVisibility(View.VISIBLE);
                    layout_timer.setVisibility(View.GONE);

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


}
