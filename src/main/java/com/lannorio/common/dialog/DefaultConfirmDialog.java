/*
 * Confirmation dialog whose OK button is always shown and simply cancels the dialog. The button is
 * labelled with the caller's text, or with the confirm string resource when that text is null or
 * empty.
 */
package com.lannorio.common.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannorio.common.R;

public class DefaultConfirmDialog extends ConfirmDialog {

    protected String okText;

    public DefaultConfirmDialog (Context context, final String message) {
        this(context, message, null);
    }

    public DefaultConfirmDialog (Context context, final String message, final String okText) {
        super(context, new SpannableString(message));
        this.okText = okText;

        // The ConfirmDialog constructor already ran this class's setupView() while okText was
        // still null, so it fell back to the confirm string. This second pass applies the caller's
        // text; for example, "Got it" replaces the default label.
        init();
    }

    @Override
    public void setupView() {
        super.setupView();
        if (TextUtils.isEmpty(okText)) {
            okText = context.getString(R.string.confirm);
        }
        TextView okButton = (TextView) contentView.findViewById(R.id.hm_dialog_ok_btn);
        okButton.setText(okText);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // cancel() also leads to dismiss(), so BaseDialog's state reset and
                // DismissListener still run.
                cancel();
            }
        });
    }

    protected void init () {
        setupView();
    }
}
