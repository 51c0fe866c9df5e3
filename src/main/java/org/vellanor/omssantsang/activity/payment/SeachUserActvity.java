/*
 * Lets the user search for a person to pay for and returns the chosen one to the calling screen.
 * onCreate opens a DBAdapter (closed in onDestroy), binds the views and calls handleIntent.
 * handleIntent starts a search at once if the intent brings a non-blank "data" string, then wires
 * the search button. searchUserApi runs UserSearchForPaymentController with a Handler that either
 * fills rv_users through renderDataOnRecyclerview or handles the error. Picking a row sets
 * RESULT_OK with the user under the "data" extra and finishes.
 */
package org.vellanor.omssantsang.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.BaseActivity;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.adapter.SearchUserAdapter;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.UserSearchForPaymentController;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.UserSearchForPayment;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class SeachUserActvity extends BaseActivity {

    EditText et_search;
    RecyclerView rv_users;
    Button btn_search;
    private SharedPreferences sharedPreferences;
    DBAdapter dbAdapter;
    App app;
    /**
     * Result list last handed to the adapter, replaced on each successful search.
     */
    private ArrayList<UserSearchForPayment> userSearchForPaymentsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach_user_actvity);

        app = (App) getApplication();
        dbAdapter = new DBAdapter(app);
        dbAdapter.open();

        et_search = (EditText) findViewById(R.id.et_search);
        rv_users = (RecyclerView) findViewById(R.id.rv_users);
        btn_search = (Button) findViewById(R.id.btn_search);

        initToolbar();

        // Set once here; each search only swaps the adapter.
        rv_users.setLayoutManager(new LinearLayoutManager(mContext));

        sharedPreferences = getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbAdapter.close();
    }

    private void handleIntent(Intent intent) {
        String data = intent.getStringExtra("data");
        // Expects the launcher to supply a "data" string extra. Trimming first means a value of
        // spaces alone starts no search: "  " becomes "" and is skipped.
        data = data.trim();
        if (!TextUtils.isEmpty(data)) {
            et_search.setText(data);
            searchUserApi(data);
        }

        btn_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The search runs from onAnimationEnd, so it starts only after the
                            // bounce finishes; blank or space-only input gets a toast instead.
                            if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                                searchUserApi(et_search.getText().toString().trim());
                            } else {
                                Toast.makeText(SeachUserActvity.this, "Please enter valid data to search", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    btn_search.startAnimation(animation);


                }
            });
    }

    private void searchUserApi(String data) {
        if (Utilities.inOnline(mContext)) {
            UserSearchForPaymentController userSearchForPaymentController = new UserSearchForPaymentController(new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);

                    // arg1 1 means msg.obj is the result list, which may be null or empty;
                    // renderDataOnRecyclerview handles both cases.
                    if (msg.arg1 == 1) {
                        ArrayList<UserSearchForPayment> userSearchForPaymentArrayList = (ArrayList<UserSearchForPayment>) msg.obj;
                        renderDataOnRecyclerview(userSearchForPaymentArrayList);

                    } else {
                        String error = (String) msg.obj;
                        // Errors beginning with 601 or 602 wipe the stored Authorization token,
                        // user data, samiti master and pending approvals, then call
                        // showTokenExpireAlertBox. Any other error gets a plain error dialog.
                        if (error.startsWith("601") || error.startsWith("602")) {
                            sharedPreferences.edit().putString("Authorization", "").apply();
                            dbAdapter.deleteUserData();
                            dbAdapter.deleteSamitiMaster();
                            dbAdapter.deletePendingApproval();
                            Utilities.showTokenExpireAlertBox(mContext, error);

                        } else {
                            Utilities.showErrorDialog(mContext, getString(R.string.label_error), error, false);

                        }
                    }
                }
            }, mContext, dbAdapter);
            // The search text is the task's only parameter. The field is reset to the trimmed text
            // right after the task starts, before any result arrives.
            userSearchForPaymentController.execute(data);
            et_search.setText(data.trim());

        } else {
            Utilities.showErrorDialog(mContext, this.getString(R.string.label_error),
                    this.getString(R.string.error_internet_connection), false);
        }

    }

    private void renderDataOnRecyclerview(ArrayList<UserSearchForPayment> userSearchForPaymentArrayList) {
        this.userSearchForPaymentsArrayList = userSearchForPaymentArrayList;

        // A null or empty result removes the adapter, so rows from an earlier search disappear,
        // and shows a toast.
        if (userSearchForPaymentArrayList != null && userSearchForPaymentArrayList.size() > 0) {
            SearchUserAdapter searchUserAdapter = new SearchUserAdapter(userSearchForPaymentsArrayList, mContext, new SearchUserAdapter.OnUserSelect() {
                @Override
                public void onSelectUser(UserSearchForPayment userSearchForPayment) {
                    // A selection hands the user back under the "data" extra with RESULT_OK and
                    // closes this screen; a null selection is ignored.
                    if (userSearchForPayment != null) {
                        Intent i = new Intent();
                        i.putExtra("data", userSearchForPayment);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }
            });
            rv_users.setAdapter(searchUserAdapter);
        } else {

            rv_users.setAdapter(null);
            Toast.makeText(app, "No user found,please try again", Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar() {
        TextView tv_Title = (TextView) findViewById(R.id.toolbar_title);
        Button btn_home = (Button) findViewById(R.id.btn_home);
        Button btn_back = (Button) findViewById(R.id.btn_back);
        tv_Title.setText(getString(R.string.label_search));
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, OmsDashboardActivity.class);
                // The home button opens the dashboard and finishes this screen without setting a
                // result, so the caller gets RESULT_CANCELED.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
