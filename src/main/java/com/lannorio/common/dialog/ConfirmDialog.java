/*
 * Single-message confirmation dialog built on BaseDialog. The constructor inflates dialog_confirm
 * through setupView(), writes the message and records the root view in contentView. setOkButton()
 * then labels the OK button and attaches its click handler, so it can only be called after
 * setupView() has run.
 */
package com.lannorio.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lannorio.common.R;

public class ConfirmDialog extends BaseDialog {

    private boolean cancelable = true;

    public ConfirmDialog(Context context, final Spannable message) {
        super(context, message);
        // The no-title feature is requested before setupView() adds content, because the window
        // accepts feature requests only before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

	public ConfirmDialog(Context context, final String message) {
		super(context, new SpannableString(message));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
	}

    private void init() {
        setupView();
    }

    /**
     * Public and overridable: a subclass override runs from this constructor before the subclass's
     * own fields are assigned.
     */
    public void setupView() {
		setContentView(R.layout.dialog_confirm);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
        setCancelable(cancelable);

        contentView = ((ViewGroup)getWindow().getDecorView()).getChildAt(0);

        // Returning true consumes touches on the root that no child button has already handled,
        // since children receive touches first.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
		
		TextView messageView = (TextView) contentView.findViewById(R.id.hm_dialog_message_txt);
		messageView.setText(message);

        showing = true;
    }

    public void setOkButton(String text, View.OnClickListener listener){
        TextView okButton = (TextView) contentView.findViewById(R.id.hm_dialog_ok_btn);
        okButton.setText(text);
        okButton.setOnClickListener(listener);
    }

    @Override
    public void setCancelable (boolean cancelable) {
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }
}
