/*
 * Shows an OTP entry screen. Proceed opens EnterPasswordActivity and back returns to the prior
 * screen. onCreate inflates the layout before initUI binds the views, because every lookup depends
 * on it.
 */
package org.vellanor.omssantsang.activity.payment.Santsang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.vellanor.omssantsang.R;

public class OTPScreenActivity extends AppCompatActivity {


    TextView toolbar_title;
    TextView tv_timers;
    TextView tv_pratiksha_kare;
    TextView tv_enter_otp_label;
    TextView tv_otp;
    Button btn_back;
    Button button_proceed;
    EditText edt_otp;
    EditText edt_otp2;
    EditText edt_otp3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o_t_p_screen);
        initUI();
    }

    /**
     * Binds only the toolbar title, the timer label, a waiting label and the two buttons before
     * attaching handlers.
     */
    private void initUI() {
        toolbar_title = findViewById(R.id.toolbar_title);
        tv_timers = findViewById(R.id.tv_timers);
        tv_pratiksha_kare = findViewById(R.id.tv_pratiksha_kare);
        btn_back = findViewById(R.id.btn_back);

        button_proceed = findViewById(R.id.button_proceed);
        button_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceed pushes EnterPasswordActivity on top without finishing this screen, so
                // pressing back on the password screen lands here again.
                Intent intent = new Intent(OTPScreenActivity.this, EnterPasswordActivity.class);
                startActivity(intent);
            }
        });
        // Goes through onBackPressed so the default handling pops this screen off the stack.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
