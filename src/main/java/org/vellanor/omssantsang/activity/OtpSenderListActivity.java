/*
 * Shows the list that OtpSenderListController fetches for the jnmsId passed in the intent. The
 * controller reports back through otpSenderListHandler, which either fills the RecyclerView or
 * shows the message as an INFO dialog.
 */
package org.vellanor.omssantsang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.adapter.OtpSenderListAdapter;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.OtpSenderListController;
import org.vellanor.omssantsang.controller.WebCalls;
import org.vellanor.omssantsang.model.OtpSenderList;
import org.vellanor.omssantsang.utils.Utilities;

public class OtpSenderListActivity extends AppCompatActivity {

    private RecyclerView rv_otp_sender_list;
    private String jnmsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_sender_list);
        rv_otp_sender_list = findViewById(R.id.rv_otp_sender_list);
        rv_otp_sender_list.setLayoutManager(new LinearLayoutManager(this));
        // May be null if the caller left out the extra. The value is passed unchanged to both the
        // controller and the adapter.
        jnmsId = getIntent().getStringExtra("jnmsId");
        new OtpSenderListController(otpSenderListHandler, new WebCalls(this), this,
                ((App) getApplication()).getDb()).execute(jnmsId);
    }

    /**
     * A field initialiser runs while the activity is constructed on the main thread. The handler
     * therefore exists before onCreate starts the controller, and it is bound to the main looper,
     * so handleMessage may touch views.
     */
    Handler otpSenderListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 == 1 is read as success, with obj cast to an ArrayList of OtpSenderList. Any
            // other arg1 is read as failure, with obj cast to the message String.
            if (msg.arg1 == 1) {
                @SuppressWarnings("unchecked")
                ArrayList<OtpSenderList> list = (ArrayList<OtpSenderList>) msg.obj;
                // Each success message installs a new adapter, which replaces any list shown
                // before.
                rv_otp_sender_list.setAdapter(new OtpSenderListAdapter(OtpSenderListActivity.this, list, jnmsId));
            } else {
                Utilities.showErrorDialog(OtpSenderListActivity.this, "INFO", (String) msg.obj, false);
            }
        }
    };
}
