/*
 * Fills in the base account-settings screen with this app's pieces: the relocation screen class,
 * the intro screen class and the quit description text. It then sets the layout and runs the base
 * initialize.
 */
package com.dalnovan.kolonmini.activities;

import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BaseAccountSettingsActivity;
import com.dalnovan.kolonmini.R;

public class AccountSettingsActivity extends BaseAccountSettingsActivity {
    @Override
    public Class getRelocateActivityClass() {
        return AcqRelocateActivity.class;
    }

    @Override
    public Class getIntroActivityClass() {
        return IntroActivity.class;
    }

    @Override
    public String getQuitDescription() {
        return getString(R.string.quit_member_desc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);

        initialize();
    }
}
