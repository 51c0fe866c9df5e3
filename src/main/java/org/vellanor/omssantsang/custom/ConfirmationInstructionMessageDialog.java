/*
 * Two-button confirmation dialog that shows a title and a scrollable message and reports the
 * user's choice through onOkBtnListener. The constructor stores the texts and the listener, then
 * calls show(), so onCreate runs with those values already set. Each button dismisses the dialog
 * before calling its listener method.
 */
package org.vellanor.omssantsang.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import org.vellanor.omssantsang.R;

public class ConfirmationInstructionMessageDialog extends Dialog {

	private onOkBtnListener mOkListener;
	private Button mOkBtn, btnCancel;
	private String bOkTxt, bCancelTxt,msg,title;

	/**
	 * The listener must not be null, because both buttons call it unconditionally.
	 */
	public ConfirmationInstructionMessageDialog(final String title,Context context,
			int themeResId, final String message, onOkBtnListener okblistener,String Oktxt,String canceltxt) {
		super(context, themeResId);
		mOkListener = okblistener;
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

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.confirmation_instruction_dialog);

		mOkBtn = (Button) findViewById(R.id.btn_confirm);
		btnCancel = (Button)findViewById(R.id.btn_cancel);

		mOkBtn.setText(bOkTxt);
		btnCancel.setText(bCancelTxt);

		TextView tv_title= (TextView) findViewById(R.id.tv_title);
		TextView tv_msg = (TextView) findViewById(R.id.tv_msg);

		// An empty title leaves the layout's default text in place.
		if (!TextUtils.isEmpty(title)){
			tv_title.setText(title);
		}

		tv_msg.setText(msg);
		tv_msg.setMovementMethod(new ScrollingMovementMethod());
		
		mOkBtn.setOnClickListener(v -> {
			dismiss();
			mOkListener.onOkClick();
			});
			
			btnCancel.setOnClickListener(v -> {
				dismiss();
				mOkListener.onCancelClick();
				});
		
        // Back-key cancellation closes the dialog without calling either listener method.
        setCancelable(true);
	}

	public interface onOkBtnListener {
		public void onOkClick();

		public void onCancelClick();
	}
}
