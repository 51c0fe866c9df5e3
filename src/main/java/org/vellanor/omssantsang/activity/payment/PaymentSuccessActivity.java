/*
 * Displays a payment receipt PDF fetched from the "url" extra of the launching intent. onCreate
 * binds the PDFView and the share button, sets up the toolbar and calls handleIntent. handleIntent
 * starts DownloadPdfFile and loads the result into the PDFView once the task's Handler reports a
 * file. Tapping the share button plays a bounce animation on it.
 */
package org.vellanor.omssantsang.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.controller.DownloadPdfFile;

public class PaymentSuccessActivity extends AppCompatActivity {
    Context mContext;
    PDFView pdfView;
    Button btn_share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_receipt);
        // Set first, because the animation, the download task and the toolbar intents all take it
        // as their context.
        mContext=this;
        pdfView=(PDFView)findViewById(R.id.pdfView);
        btn_share=(Button)findViewById(R.id.btn_share);
        initToolbar();
        handleIntent(getIntent());
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.bounce);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                btn_share.startAnimation(animation);
            }
        });
    }

    private void handleIntent(Intent intent){
        String url = intent.getStringExtra("url");
        DownloadPdfFile downloadPdfFile = new DownloadPdfFile(mContext, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Only arg1 1 carries a File in msg.obj; any other result, or a file that no
                // longer exists, leaves the viewer blank with no message.
                File pdfFile = msg.arg1 == 1 ? (File) msg.obj : null;
                if(pdfFile != null && pdfFile.exists()){
                    pdfView.fromFile(pdfFile).load();
                }
            }
        }, true);
        // The task gets null as its first parameter and the URL as its second; DownloadPdfFile
        // defines that order.
        downloadPdfFile.execute(null, url);
    }

    private void initToolbar() {
        TextView tv_Title = (TextView) findViewById(R.id.toolbar_title);
        Button btn_home = (Button) findViewById(R.id.btn_home);
        Button btn_back = (Button) findViewById(R.id.btn_back);
        tv_Title.setText("Payment Receipt");
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, OmsDashboardActivity.class);
                // With NEW_TASK, CLEAR_TASK empties the current task, so the dashboard becomes the
                // root and back does not return to the receipt.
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
}
