/*
 * Sign-up screen that supplies the base class with region and membership dialog texts and the
 * screens it can move to: login, relocation, and IntroActivity as the home screen. It then sets
 * the layout and builds the views.
 */
package com.dalnovan.kolonmini.activities;

import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BaseSignUpActivity;
import com.dalnovan.kolonmini.R;

public class SignUpActivity extends BaseSignUpActivity {
    @Override
    public String getRegionDialogTitle() {
        return getString(R.string.please_choose_car_buy_region);
    }

    @Override
    public String getInvalidMembershipCodeMessage() {
        return getString(R.string.err_invalid_membership_code);
    }

    @Override
    public String getMembershipDialogTitle() {
        // The title and message pair both refer to a duplicate membership.
        return getString(R.string.err_duplicate_membership);
    }

    @Override
    public String getMembershipDialogMessage() {
        return getString(R.string.err_duplicate_membership_desc);
    }

    @Override
    public Class getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public Class getAcqRelocateActivityClass() {
        return AcqRelocateActivity.class;
    }

    @Override
    public Class getHomeActivityClass() {
        // Home here is IntroActivity, so going home reruns the intro and permission check.
        return IntroActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        initViews();
    }
}
