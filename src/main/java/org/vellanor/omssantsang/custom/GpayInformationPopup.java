/*
 * Information popup with a single OK button that plays a bounce animation and then notifies an
 * optional listener. Unlike the confirmation dialogs, it is not shown on construction: the caller
 * sets the listener and calls show(). The popup never dismisses itself, so closing it is left to
 * the listener or to cancellation.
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

import org.vellanor.omssantsang.R;

public class GpayInformationPopup extends Dialog {
	
	/**
	 * Optional; if it is never set, tapping OK only plays the animation.
	 */
	private onOkClickListener onOkClickListener;
	private Context mContext;

	public GpayInformationPopup(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
	}
	
	public void setOnOkClickListener(onOkClickListener onOkClickListener)
	{
		this.onOkClickListener = onOkClickListener;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, which is why it directly follows super.onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setContentView(R.layout.lay_gpay_popup);
            final Button okBtn = (Button) findViewById(R.id.btn_ok);
            okBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
					animation.setAnimationListener(new Animation.AnimationListener() {
				        @Override
				        public void onAnimationStart(Animation arg0) { }

				        @Override
				        public void onAnimationRepeat(Animation arg0) { }

				        @Override
				        public void onAnimationEnd(Animation arg0) {
				        	// Called when the animation ends, so the listener runs only after the
				        	// bounce has finished.
				        	if (onOkClickListener != null) {
		    					onOkClickListener.onOkClick();
		    				}
				        }
				    });
					okBtn.startAnimation(animation);
				}
			});

    }
    
    public interface onOkClickListener {
		void onOkClick();
	}

}
