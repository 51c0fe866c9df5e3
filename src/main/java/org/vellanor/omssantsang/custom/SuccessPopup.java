/*
 * Non-cancelable success dialog that shows a title and a message passed at construction and is
 * closed through its OK button. The caller registers an onOkClickListener and calls show();
 * onCreate then inflates the layout, fills in the texts and wires up the button.
 */
package org.vellanor.omssantsang.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import org.vellanor.omssantsang.R;

public class SuccessPopup extends Dialog {
	private onOkClickListener OkClickListener;
	Context mContext;
	private String mMessage;
	private String mTitle;


	public SuccessPopup(Context context, int themeResId, String title, String msg) {
		super(context, themeResId);
		this.mContext = context;
		this.mMessage = msg;
		this.mTitle = title;
	}

	public void setOnOkClickListener(onOkClickListener OkClickListener) {
		this.OkClickListener = OkClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.dialog_success);

		TextView message = (TextView) findViewById((R.id.SuccessMessage));
		TextView title = (TextView) findViewById(R.id.SuccessTitle);
		Button okBtn = (Button) findViewById(R.id.btn_ok);

		message.setText(mMessage);
		title.setText(mTitle);
		// The back key cannot close this dialog, so the OK button is the only way out.
		setCancelable(false);

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener, tapping OK does nothing and the non-cancelable dialog stays
				// open.
				if (OkClickListener != null) {
					dismiss();
					Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
					okBtn.startAnimation(animation);
					// The listener is called right after dismissal without waiting for the
					// animation, unlike GpayInformationPopup.
					OkClickListener.onOkClick();
				}
			}
		});

	}

	public interface onOkClickListener {
		void onOkClick();
	}
}
