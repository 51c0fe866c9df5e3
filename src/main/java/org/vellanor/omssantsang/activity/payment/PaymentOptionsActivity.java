/*
 * Shows the available payment schemes in a list loaded from the server. onCreate opens a DBAdapter
 * that stays open until onDestroy, binds the RecyclerView in initUI, sets up the toolbar, and then
 * calls apiCall. apiCall runs GetPaymentSchemeController when the device is online. The
 * controller's Handler fills the list with a PaymentAdapter on success; on failure it either
 * clears the stored session or shows a dialog.
 */
package org.vellanor.omssantsang.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.BaseActivity;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.adapter.PaymentAdapter;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.GetPaymentSchemeController;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.payment.GetPaymentSchemaResponse;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.Utilities;

public class PaymentOptionsActivity extends BaseActivity {
    private RecyclerView paymentoptionlist;
    App app;
    DBAdapter dbAdapter;
    /**
     * Scheme list from the last successful response, shared with paymentAdapter.
     */
    ArrayList<GetPaymentSchemaResponse> getPaymentSchemaResponses;
    private SharedPreferences sharedPreferences;
    public PaymentAdapter paymentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_options);

        app=(App)getApplication();
        dbAdapter = new DBAdapter(app);
        // Opened here and closed in onDestroy; the controller and the failure handler both use it
        // in between.
        dbAdapter.open();
        sharedPreferences = getSharedPreferences(Constants.Prefs, Context.MODE_PRIVATE);
        // initUI must run before apiCall, since the response handler writes to paymentoptionlist.
        initUI();
        initToolbar();
        apiCall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbAdapter.close();
    }

    void apiCall(){
        if(Utilities.inOnline(mContext)){
            GetPaymentSchemeController getPaymentSchemeController=new GetPaymentSchemeController(dbAdapter,new Handler(){
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // arg1 1 means msg.obj holds the scheme list; any other value means it holds
                    // an error string.
                    if(msg.arg1==1){
                        getPaymentSchemaResponses=(ArrayList<GetPaymentSchemaResponse>)msg.obj;
                        if(getPaymentSchemaResponses!=null&&getPaymentSchemaResponses.size()>0){
                            paymentAdapter=new PaymentAdapter(mContext,getPaymentSchemaResponses);
                            paymentoptionlist.setLayoutManager(new LinearLayoutManager(mContext));
                            paymentoptionlist.setAdapter(paymentAdapter);
                        }else{
                            Toast.makeText(mContext, "No scheme found", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    }else {
                        String error= (String) msg.obj;
                        // Errors starting with 601 or 602 clear the Authorization token, user
                        // data, samiti master and pending approvals, then call
                        // showTokenExpireAlertBox. For example, "601 ..." takes that path, while
                        // "500 ..." only shows an INFO dialog.
                        if(error.startsWith("601")||error.startsWith("602")){
                            sharedPreferences.edit().putString("Authorization", "").apply();
                            dbAdapter.deleteUserData();
                            dbAdapter.deleteSamitiMaster();
                            dbAdapter.deletePendingApproval();
                            Utilities.showTokenExpireAlertBox(mContext,error);
                        }else{
                            Utilities.showErrorDialog(mContext,"INFO",error,false);
                        }
                    }
                }
            },mContext);
            getPaymentSchemeController.execute();
        }else{
            Utilities.showErrorDialog(mContext, this.getString(R.string.label_error),
                    this.getString(R.string.error_internet_connection), false);
        }
    }

    private void initToolbar() {
        TextView tv_Title = (TextView) findViewById(R.id.toolbar_title);
        Button btn_home = (Button) findViewById(R.id.btn_home);
        Button btn_back = (Button) findViewById(R.id.btn_back);
        tv_Title.setText(getString(R.string.STR_ONLINE_PAYMENT1));
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, OmsDashboardActivity.class);
                // With NEW_TASK, CLEAR_TASK empties the current task, so the dashboard becomes the
                // root and back does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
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

    private void initUI(){
      paymentoptionlist = (RecyclerView) findViewById(R.id.paymentoptionlist);
      paymentoptionlist.setLayoutManager(new LinearLayoutManager(mContext));
    }
}
