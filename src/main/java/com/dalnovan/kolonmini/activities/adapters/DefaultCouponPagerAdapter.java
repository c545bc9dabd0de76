/*
 * Builds the coupon tab fragments for TabPagerAdapter. Each create method makes a
 * DefaultCouponListFragment whose only argument is its category, so each tab position stays tied
 * to one category.
 */
package com.dalnovan.kolonmini.activities.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dalnovan.aspdealer.base_activities.adapters.TabPagerAdapter;
import com.dalnovan.aspdealer.base_activities.coupon.CouponListFragment;

/**
 * The three coupon tabs in order: FOOD, LIFE, CAR.
 */
public class DefaultCouponPagerAdapter extends TabPagerAdapter {
    public DefaultCouponPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Called from the base constructor, so it uses no fields.
     */
    private CouponListFragment createFragment(String category) {
        CouponListFragment fragment = new DefaultCouponListFragment();
        Bundle arguments = new Bundle();
        // The category is passed as a fragment argument and not as a constructor value, so a
        // fragment that the system recreates still has it.
        arguments.putString("category", category);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public CouponListFragment createFirstFragment() {
        return createFragment("FOOD");
    }

    @Override
    public CouponListFragment createSecondFragment() {
        return createFragment("LIFE");
    }

    @Override
    public CouponListFragment createThirdFragment() {
        return createFragment("CAR");
    }
}
