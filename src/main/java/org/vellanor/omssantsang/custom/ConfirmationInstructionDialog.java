/*
 * Confirmation dialog that asks for a transfer reason before letting the caller proceed. The
 * constructor stores the title, message, button labels and listener, then calls show(), which
 * triggers onCreate to inflate the layout and wire up the buttons. The confirm button passes the
 * entered reason to onOkClick only when it has at least five characters; otherwise it shows an
 * error dialog and stays open. Cancel dismisses the dialog and calls onCancelClick. setMessage can
 * later replace the message with HTML-rendered text.
 */
package org.vellanor.omssantsang.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.utils.Utilities;

public class ConfirmationInstructionDialog extends Dialog {

    private onOkBtnListener mOkListener;
    private Button mOkBtn, btnCancel;
    private String bOkTxt, bCancelTxt, msg, title;
    private EditText etReason;
    private TextView tv_title, tv_msg;

    /**
     * Callers get a visible dialog just by constructing it; the fields are assigned before show()
     * because onCreate reads them.
     */
    public ConfirmationInstructionDialog(final String title, Context context,
                                         int themeResId, final String message, onOkBtnListener okListener, String Oktxt, String canceltxt) {
        super(context, themeResId);
        mOkListener = okListener;
        bOkTxt = Oktxt;
        bCancelTxt = canceltxt;
        this.msg = message;
        this.title = title;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // A transparent window background removes the default dialog frame, so only the layout's
        // own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.confirmation_transfer_dialog);

        mOkBtn = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        etReason = (EditText) findViewById(R.id.etReason);

        mOkBtn.setText(bOkTxt);
        btnCancel.setText(bCancelTxt);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_msg = (TextView) findViewById(R.id.tv_msg);

        // An empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        tv_msg.setText(msg);
        // Lets a long message scroll inside the text view.
        tv_msg.setMovementMethod(new ScrollingMovementMethod());

        mOkBtn.setOnClickListener(v -> {
            String reason = etReason.getText().toString();
            // Empty input and short input get different error messages; for example "late" (4
            // characters) is rejected and "moved" (5) is accepted.
            if (reason != null && !reason.isEmpty())
            {
                if(reason.length()<5){
                    Utilities.showOneBtnDialog(getContext(), getContext().getString(R.string.STR_ERROR), getContext().getResources().getString(R.string.enter_valid_transfer_reason), true);
                }
                else{
                    dismiss();
                    mOkListener.onOkClick(reason);
                }
            }
            else
                Utilities.showOneBtnDialog(getContext(), getContext().getString(R.string.STR_ERROR), getContext().getResources().getString(R.string.enter_transfer_reason), true);
        });

        btnCancel.setOnClickListener(v -> {
            dismiss();
            mOkListener.onCancelClick();
        });

        // The back key can close the dialog without calling either listener method.
        setCancelable(true);
    }

    public interface onOkBtnListener {
        public void onOkClick(String reason);

        public void onCancelClick();
    }

    /**
     * Does nothing for blank text or before onCreate has created tv_msg; unlike the constructor
     * message, this text is parsed as HTML.
     */
    public void setMessage(String message) {
        if (!Utilities.isNullOrBlank(message)) {
            if (tv_msg != null) {
                // The overload that takes flags exists only from API 24; older devices use the
                // deprecated single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_msg.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_msg.setText(Html.fromHtml(message));
                }
            }
        }
    }
}
