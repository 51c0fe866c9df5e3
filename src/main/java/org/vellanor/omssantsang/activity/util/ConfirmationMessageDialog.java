/*
 * A full-width dialog with a title, a message and two buttons whose texts the caller supplies.
 * Each button first closes the dialog and then calls its method on the single listener. The
 * constructor calls show, so creating the object displays it, and onCreate then fills in the
 * views.
 */
package org.vellanor.omssantsang.activity.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import org.vellanor.omssantsang.R;

public class ConfirmationMessageDialog extends Dialog {

    /**
     * Both buttons call this listener, so it must not be null.
     */
    private final onOkBtnListener okListener;
    private final String message, title, okText, cancelText;

    public ConfirmationMessageDialog(Context context, int themeResId, String message, String title,
                                     onOkBtnListener okListener, String okText, String cancelText) {
        super(context, themeResId);
        this.message = message;
        this.title = title;
        this.okListener = okListener;
        this.okText = okText;
        this.cancelText = cancelText;
        // show leads to onCreate, which reads these fields, so every field is assigned before this
        // call.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Spreads the window across the screen width with a content-sized height, and clears the
        // default window background so only the layout draws.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.confirmation_instruction_dialog);

        Button btnOk = (Button) findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnOk.setText(okText);
        btnCancel.setText(cancelText);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_msg)).setText(message);

        btnOk.setOnClickListener(v -> {
            // The dialog is dismissed before the callback, so the listener can open another dialog
            // or leave the screen while this one is already gone.
            dismiss();
            okListener.onOkClick();
        });
        btnCancel.setOnClickListener(v -> {
            dismiss();
            okListener.onCancelClick();
        });
    }

    public interface onOkBtnListener {
        void onOkClick();

        void onCancelClick();
    }
}
