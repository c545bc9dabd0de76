/*
 * Progress dialog that the Back key cannot close. It inflates dialog_loading, shows the message
 * beside a ProgressWheel that starts spinning from a posted task, and stops the wheel before
 * dismissing. messageView and progressWheel are public fields that are set during setupView().
 */
package com.lannorio.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lannorio.common.R;
import com.lannorio.common.views.ProgressWheel;

public class LoadingDialog extends BaseDialog {

    public ProgressWheel progressWheel;
    public TextView messageView;
    private boolean cancelable = true;
	
	public LoadingDialog(Context context, final String message) {
		super(context, new SpannableString(message));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
	}
	
	private void init() {
        setupView();
        // Called on super directly after setupView(), overriding the setCancelable(true) made
        // there. The window becomes non-cancelable while the cancelable field stays true.
        super.setCancelable(false);
	}

    public void setupView() {
		setContentView(R.layout.dialog_loading);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
        setCancelable(cancelable);

        contentView = ((ViewGroup)getWindow().getDecorView()).getChildAt(0);

        // Consumes touches on the root so they go no further.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
		
		messageView = (TextView) contentView.findViewById(R.id.hm_dialog_message_txt);
        progressWheel = (ProgressWheel) contentView.findViewById(R.id.progress_wheel);
        // Posted rather than called directly, so spinning starts from the view's message queue
        // after setup returns.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                progressWheel.startSpinning();
            }
        });
		messageView.setText(message);

        showing = true;
    }

    @Override
    public void dismiss () {
        // The spinner is stopped before BaseDialog resets its state, notifies the listener and
        // closes the window.
        progressWheel.stopSpinning();
        super.dismiss();
    }

    @Override
    public void setCancelable (boolean cancelable) {
        // Records the value so a later setupView() reapplies it.
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }
}
