/*
 * Message dialog with OK and cancel buttons, inflated from dialog_button when it is constructed.
 * setupView() writes the message and records contentView. Callers then use setOkButton() and
 * setCancelButton() to label each button, show or hide it, and wire it. Both setters look the
 * buttons up through contentView, so they can only be used after construction.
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

public class SingleButtonDialog extends BaseDialog {


	private boolean cancelable = true;
	
	public SingleButtonDialog(Context context, final String message) {
		super(context, new SpannableString(message));

        init();
	}

    private void init() {
        setupView();
    }

    public void setupView() {
        // Must come before setContentView(), since the window rejects feature requests once
        // content is present.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_button);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
        setCancelable(cancelable);

        // The decor view's first child wraps the inflated layout; the button setters rely on it.
        contentView = ((ViewGroup)getWindow().getDecorView()).getChildAt(0);

        // Consume touches on the content so they don't reach the outside-touch handling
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

    /**
     * visibility takes a View constant such as View.VISIBLE or View.GONE; each call replaces the
     * earlier text and listener.
     */
    public void setCancelButton(String text, View.OnClickListener listener, int visibility){
        TextView cancelButton = (TextView) contentView.findViewById(R.id.pt_dialog_cancel_btn);
        cancelButton.setText(text);
        cancelButton.setVisibility(visibility);
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Same contract as setCancelButton(), applied to pt_dialog_ok_btn.
     */
    public void setOkButton(String text, View.OnClickListener listener, int visibility){
        TextView okButton = (TextView) contentView.findViewById(R.id.pt_dialog_ok_btn);
        okButton.setText(text);
        okButton.setVisibility(visibility);
        okButton.setOnClickListener(listener);
    }

    @Override
    public void setCancelable (boolean cancelable) {
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }
}
