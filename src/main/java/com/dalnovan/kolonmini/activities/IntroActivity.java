/*
 * Launch screen: starts the base permission check, and when the base class reports it is ready,
 * logs the screen size and moves to MainActivity.
 */
package com.dalnovan.kolonmini.activities;

import android.content.Intent;
import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BaseIntroActivity;
import com.dalnovan.kolonmini.R;
import com.lannorio.common.util.DisplayUtil;
import com.lannorio.common.util.Logger;

public class IntroActivity extends BaseIntroActivity {
    @Override
    public void onLaunchReady() {
        Logger.logWarning(DisplayUtil.getScreenWidth(this) + "x" + DisplayUtil.getScreenHeight(this));

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // promotionMonth is inherited from the base class and is passed on as the extra that
        // MainActivity.initPromotion reads first.
        intent.putExtra("promotion_month", promotionMonth);
        startActivity(intent);
        // Finishing here keeps the back button from returning to the intro.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        startPermissionCheck();
    }
}
