/*
 * Dialog showing a message above a list of tappable rows, inflated from dialog_list. addItems()
 * inflates one dialog_list_item row per string into pt_dialog_btn_layout, and tags each row with
 * its text so that one shared listener can tell the rows apart. Tapping loading_layout cancels the
 * dialog.
 */
package com.lannorio.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannorio.common.R;

public class ListDialog extends BaseDialog {

	private boolean cancelable = true;
    private LinearLayout buttonLayout;
	
	public ListDialog(Context context, final String message) {
		super(context, new SpannableString(message));

        init();
	}
	
	private void init() {
        setupView();
	}

    public void setupView() {
        // Comes before setContentView() because feature requests are refused once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
        setCancelable(cancelable);

        contentView = ((ViewGroup)getWindow().getDecorView()).getChildAt(0);

        // Consumes touches on the root that no child row or layout has handled.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Cancelling goes on to call dismiss(), so BaseDialog's reset and DismissListener run.
        contentView.findViewById(R.id.loading_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
		
		TextView messageView = (TextView) contentView.findViewById(R.id.pt_dialog_message_txt);
		messageView.setText(message);

        // Kept so that addItems() can append rows after setup.
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.pt_dialog_btn_layout);

        showing = true;
    }

    /**
     * Rows are appended in array order and never cleared, so a second call adds its rows below the
     * first ones. An empty array adds nothing. The listener reads the chosen text with v.getTag();
     * for example, items {"A","B"} give rows tagged "A" and "B".
     */
    public void addItems(String [] items, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String item : items) {
            // Inflated without a parent; addView() below attaches the row.
            View view = inflater.inflate(R.layout.dialog_list_item, null, false);
            view.setTag(item);
            TextView textView = (TextView) view.findViewById(R.id.dialog_list_item_txt);
            textView.setText(item);
            view.setOnClickListener(listener);
            buttonLayout.addView(view);
        }
    }

    @Override
    public void setCancelable (boolean cancelable) {
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }
}
