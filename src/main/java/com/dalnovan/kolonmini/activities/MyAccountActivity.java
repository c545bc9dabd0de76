/*
 * Account screen that supplies the base class with dialog texts, membership color resources, and
 * the login and account-settings screen classes. It then sets the layout and initializes.
 */
package com.dalnovan.kolonmini.activities;

import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BaseMyAccountActivity;
import com.dalnovan.kolonmini.R;

public class MyAccountActivity extends BaseMyAccountActivity {
    @Override
    public String getRegionDialogTitle() {
        return getString(R.string.please_choose_car_buy_region);
    }

    @Override
    public Class getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public String getMembershipDialogMessage() {
        return getString(R.string.err_cannot_view_membership_card);
    }

    @Override
    public Class getAccountSettingsActivityClass() {
        return AccountSettingsActivity.class;
    }

    @Override
    public int getActiveMembershipColor() {
        // Returns a color selector resource id, the same one the sign-up edit text uses, not a
        // resolved color.
        return R.color.signup_edit_text_color_selector;
    }

    @Override
    public int getInactiveMembershipColor() {
        // The error-state selector, used for an inactive membership.
        return R.color.signup_edit_text_err_color_selector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        initialize();
    }
}
