/*
 * Shows the Sevakendra details passed in the "sevakendraDetails" extra. When proceed is tapped, it
 * forwards the same object to SevakendraDetailsForPaymentActivity. onCreate reads the extra first,
 * then initToolbar wires the navigation buttons and initUi fills the text views, so the details
 * must be present before initUi runs. Back and previous both return to the prior screen, and home
 * reopens the dashboard.
 */
package org.vellanor.omssantsang.activity.payment.Santsang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.model.payment.GetSevakedraDetails;

public class SevakendraInformationActivity extends AppCompatActivity {


    Button btn_back;
    Button btn_home;
    Button btn_proceed;
    Button btn_previous;
    LinearLayout ll_sevakendra_info;
    Context mContext;
    TextView toolbar_title;
    private TextView tv_sevakendra_jilha;
    private TextView tv_sevakendra_id;
    private TextView tv_sevakendra_adhyaksh;
    private TextView tv_sevakendra_mob;
    private TextView tv_sevakendra;
    private TextView tv_sevakendra_taluka;
    private TextView tv_sevakendra_peeth;
    private TextView tv_sevakendra_village;
    /**
     * This default instance is overwritten in onCreate by the extra. If the extra is missing, the
     * field becomes null and initUi's first getter call throws NullPointerException.
     */
    private GetSevakedraDetails sevakendraDetails = new GetSevakedraDetails();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sevakendra_information);
        mContext = this;
        // Read before initUi, which dereferences it. The cast requires the sender to have stored a
        // GetSevakedraDetails under this key, as SevaKendraIdActivity does.
        sevakendraDetails = (GetSevakedraDetails) getIntent().getSerializableExtra("sevakendraDetails");
        initToolbar();
        initUi();
    }

    private void initUi() {

        tv_sevakendra_jilha = findViewById(R.id.tv_sevakendra_jilha);
        tv_sevakendra_id = findViewById(R.id.tv_sevakendra_id);
        tv_sevakendra_adhyaksh = findViewById(R.id.tv_sevakendra_adhyaksh);
        tv_sevakendra_mob = findViewById(R.id.tv_sevakendra_mob);
        tv_sevakendra = findViewById(R.id.tv_sevakendra);
        tv_sevakendra_taluka = findViewById(R.id.tv_sevakendra_taluka);
        tv_sevakendra_peeth = findViewById(R.id.tv_sevakendra_peeth);
        tv_sevakendra_jilha = findViewById(R.id.tv_sevakendra_jilha);
        tv_sevakendra_village = findViewById(R.id.tv_sevakendra_village);

        // Each getter feeds one view: for example, getName fills the adhyaksh label and
        // getSevakendraName fills the village label. Swapping getters changes what each row shows.
        tv_sevakendra_id.setText(sevakendraDetails.getSevakendraId());
        tv_sevakendra_adhyaksh.setText(sevakendraDetails.getName());
        tv_sevakendra_mob.setText(sevakendraDetails.getMobileNo());
        tv_sevakendra.setText(sevakendraDetails.getAreaName());
        tv_sevakendra_taluka.setText(sevakendraDetails.getSevakendraTalukaName());
        tv_sevakendra_peeth.setText(sevakendraDetails.getSevakendraPeethName());
        tv_sevakendra_jilha.setText(sevakendraDetails.getSevakendraDistrictName());
        tv_sevakendra_village.setText(sevakendraDetails.getSevakendraName());
    }


    /**
     * Besides the toolbar, this binds the bottom proceed and previous buttons and the info
     * container, so it must follow setContentView.
     */
    private void initToolbar() {
        toolbar_title = findViewById(R.id.toolbar_title);
        btn_back = findViewById(R.id.btn_back);
        btn_home = findViewById(R.id.btn_home);
        btn_previous = findViewById(R.id.btn_previous);
        ll_sevakendra_info = findViewById(R.id.ll_sevakendra_info);
        btn_proceed = findViewById(R.id.btn_proceed);

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SevakendraDetailsForPaymentActivity.class);
                // Forwards the received details under the same key, so the payment screen reads
                // them the same way this screen did.
                intent.putExtra("sevakendraDetails", sevakendraDetails);
                startActivity(intent);
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OmsDashboardActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP drops screens above an existing dashboard instance.
                // Unlike SevaKendraIdActivity's home button, NEW_TASK is not set here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        toolbar_title.setText(getString(R.string.STR_ONLINE_PAYMENT1));
    }

}
