/*
 * Coupon list screen: gives the base class a DefaultCouponPagerAdapter built on the support
 * fragment manager, then sets the layout and builds the views.
 */
package com.dalnovan.kolonmini.activities;

import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BaseCouponActivity;
import com.dalnovan.aspdealer.base_activities.adapters.TabPagerAdapter;
import com.dalnovan.kolonmini.R;
import com.dalnovan.kolonmini.activities.adapters.DefaultCouponPagerAdapter;

public class CouponActivity extends BaseCouponActivity {
    @Override
    public TabPagerAdapter createPagerAdapter() {
        // Called from the base class; the adapter uses this activity's support fragment manager.
        return new DefaultCouponPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon);
        initViews();
    }
}
