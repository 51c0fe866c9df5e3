/*
 * Collects a Sevakendra ID, validates it and looks up its details online before moving to
 * SevakendraInformationActivity. onCreate opens a DBAdapter that is used by the prefill step, the
 * lookup controller and the session cleanup, and onDestroy closes it. Proceed checks the "SK"
 * prefix and Utilities.isValidSevakendra. When online, it runs GetSevakendraDetailsController,
 * whose Handler either opens the information screen with the returned details or shows an error.
 * Codes 601 and 602 also wipe the stored authorization and user tables.
 */
package org.vellanor.omssantsang.activity.payment.Santsang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.GetSevakendraDetailsController;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.payment.GetSevakedraDetails;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class SevaKendraIdActivity extends AppCompatActivity {


    TextView toolbar_title;
    EditText et_SevakendraId;
    Context mContext;
    Button btn_back;
    Button btn_home;
    Button btn_previous;
    Button btn_proceed;
    GetSevakedraDetails sevakedraDetails;
    /**
     * Opened in onCreate and closed in onDestroy, so it is usable only while the activity is
     * alive.
     */
    private DBAdapter dbAdapter;
    private App app;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seva_kendra_id);
        mContext = this;
        app = (App) getApplication();
        dbAdapter = new DBAdapter(app);
        dbAdapter.open();
        sharedPreferences = getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);

        initUI();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbAdapter.close();
    }

    private void initUI() {

        toolbar_title = findViewById(R.id.toolbar_title);
        et_SevakendraId = findViewById(R.id.et_SevakendraId);
        btn_back = findViewById(R.id.btn_back);
        btn_home = findViewById(R.id.btn_home);
        btn_previous = findViewById(R.id.btn_previous);
        btn_proceed = findViewById(R.id.btn_proceed);

        // An empty list makes get(0) throw, and the catch leaves the field blank. When entries are
        // stored, only the first one is used.
        try {
            et_SevakendraId.setText(dbAdapter.getSevakendras().get(0).getSevakendraId());
        } catch (Exception e) {
            // no stored sevakendra; leave the field empty
        }

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OmsDashboardActivity.class);
                // NEW_TASK with CLEAR_TASK empties the current task before the dashboard starts,
                // so pressing back on the dashboard exits instead of returning here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Uppercasing before the prefix test accepts "sk12" as well as "SK12". An empty
                // field also fails startsWith, so both conditions lead to the same error.
                if (et_SevakendraId.getText().toString().toUpperCase().isEmpty() || !et_SevakendraId.getText().toString().toUpperCase().startsWith("SK")) {
                    Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.enter_valid_skid), true);
                    return;
                } else if (!Utilities.isValidSevakendra(et_SevakendraId.getText().toString())) {
                    Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.enter_valid_skid), true);
                    return;
                } else if (Utilities.inOnline(mContext)) {
                    // The Handler treats arg1 == 1 as success with a GetSevakedraDetails in obj;
                    // otherwise obj is read as an error String.
                    new GetSevakendraDetailsController(dbAdapter, et_SevakendraId.getText().toString().toUpperCase(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            if (msg.arg1 == 1) {
                                sevakedraDetails = (GetSevakedraDetails) msg.obj;
                                // A null result on success opens nothing and shows no message.
                                if (sevakedraDetails != null) {
                                    Intent intent = new Intent(mContext, SevakendraInformationActivity.class);
                                    intent.putExtra("sevakendraDetails", sevakedraDetails);
                                    startActivity(intent);
                                }

                            } else {
                                String errorMsg = (String) msg.obj;
                                // Codes 601 and 602 mean an expired session. The Authorization
                                // preference is cleared and the user, samiti master and pending
                                // approval rows are deleted before the expiry alert is shown.
                                if (errorMsg.startsWith("601") || errorMsg.startsWith("602")) {
                                    sharedPreferences.edit().putString("Authorization", "").apply();
                                    dbAdapter.deleteUserData();
                                    dbAdapter.deleteSamitiMaster();
                                    dbAdapter.deletePendingApproval();
                                    Utilities.showTokenExpireAlertBox(mContext, errorMsg);
                                } else {
                                    Utilities.showErrorDialog(mContext, "INFO", errorMsg, false);
                                }
                            }
                        }
                    }, mContext).execute();


                } else {
                    // When offline the controller is never started; only this message appears.
                    Utilities.showErrorDialog(mContext, "INFO", "Please check your internet connection", false);
                }
            }


        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Previous and back both call onBackPressed, returning to the screen that started this
        // one.
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar_title.setText(getString(R.string.STR_ONLINE_PAYMENT1));
    }


}
