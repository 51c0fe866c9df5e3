/*
 * Shows a password screen with a typed field, a re-typed field and a proceed button. onCreate
 * inflates the layout and binds the views. Only the back button gets a click handler, and it
 * returns to the previous screen.
 */
package org.vellanor.omssantsang.activity.payment.Santsang;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.database.DBAdapter;

public class EnterPasswordActivity extends AppCompatActivity {


    TextView toolbar_title;
    Context mContext;
    Button btn_back;
    Button btn_proceed;
    private EditText ed_password_type;
    private EditText ed_password_re_type;
    SharedPreferences sharedPreferences;

    private DBAdapter db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_password);

        initUI();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null before it exists. A null button would make setOnClickListener throw.
     */
    private void initUI() {
        toolbar_title = findViewById(R.id.toolbar_title);
        btn_back = findViewById(R.id.btn_back);
        ed_password_type = findViewById(R.id.ed_password_type);
        ed_password_re_type = findViewById(R.id.ed_password_re_type);
        btn_proceed = findViewById(R.id.btn_proceed);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



}
