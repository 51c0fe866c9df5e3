/*
 * Inflates a new-member registration layout and binds its two labels and its previous and proceed
 * buttons to fields. It extends BaseActivity rather than AppCompatActivity directly.
 */
package org.vellanor.omssantsang.activity.payment.Santsang;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.BaseActivity;

public class RegistrationNewMemberActivity extends BaseActivity {


    TextView tv_reginew_member;
    TextView tv_sevakendra_regi_member;
    Button btn_previous;
    Button btn_proceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_new_members);

        initUI();
    }



    /**
     * Must run after setContentView, since the views are looked up in the inflated layout.
     */
    private void initUI(){
        tv_reginew_member = (TextView) findViewById(R.id.tv_reginew_member);
        tv_sevakendra_regi_member = (TextView) findViewById(R.id.tv_sevakendra_regi_member);
        btn_previous = (Button) findViewById(R.id.btn_previous);
        btn_proceed = (Button) findViewById(R.id.btn_proceed);
    }
}
