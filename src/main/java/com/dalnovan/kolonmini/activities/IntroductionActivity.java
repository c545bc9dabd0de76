/*
 * Introduction screen that only supplies the placeholder images for missing and loading states,
 * then sets the layout and builds the views.
 */
package com.dalnovan.kolonmini.activities;

import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BaseIntroductionActivity;
import com.dalnovan.kolonmini.R;

public class IntroductionActivity extends BaseIntroductionActivity {
    @Override
    public int getEmptyImageRes() {
        return R.drawable.noimage_1020_720;
    }

    @Override
    public int getLoadingImageRes() {
        return R.drawable.loading_1020_720;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        initViews();
    }
}
