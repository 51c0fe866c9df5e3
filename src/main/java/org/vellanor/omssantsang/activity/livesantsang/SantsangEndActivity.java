/*
 * Shows the text passed in the "status" extra in the santsang language until OK closes the screen.
 * SantsangActivity finishes itself before starting this screen, so OK returns to whatever was
 * below the session.
 */
package org.vellanor.omssantsang.activity.livesantsang;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.BaseActivity;

public class SantsangEndActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLanguage();
        setContentView(R.layout.activity_santsang_end);
        TextView tvStatus = (TextView) findViewById(R.id.tv_status);
        tvStatus.setText(getIntent().getStringExtra("status"));
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
