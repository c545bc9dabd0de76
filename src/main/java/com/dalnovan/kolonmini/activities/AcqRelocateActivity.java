/*
 * Supplies the base relocation screen with the message text for each outcome: already valid,
 * already requested, rejected, in progress, processed by others, and done. It then sets the layout
 * and initializes.
 */
package com.dalnovan.kolonmini.activities;

import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BaseAcqRelocateActivity;
import com.dalnovan.kolonmini.R;

public class AcqRelocateActivity extends BaseAcqRelocateActivity {
    @Override
    public String getAlreadyValidMessage() {
        return getString(R.string.aready_valid_membership);
    }

    @Override
    public String getAlreadyRequestedMessage() {
        return getString(R.string.err_aready_acq_relocate);
    }

    @Override
    public String getRelocateRejectedMessage() {
        // MainActivity.onRelocateRejected shows this same text.
        return getString(R.string.relocate_rejected_ask_mini);
    }

    @Override
    public String getAlreadyProcessingMessage() {
        // MainActivity.onRelocateInProgress shows this same text.
        return getString(R.string.err_aready_process_acq_relocate);
    }

    @Override
    public String getRejectedMessage() {
        // A different string from getRelocateRejectedMessage, although both report a rejection.
        return getString(R.string.err_reject_acq_relocate);
    }

    @Override
    public String getOthersProcessingMessage() {
        return getString(R.string.err_others_do_process_acq_relocate);
    }

    @Override
    public String getDoneMessage() {
        return getString(R.string.done_acq_relocate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acq_relocate);
        initialize();
    }
}
