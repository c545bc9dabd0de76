/*
 * Binds CouponListFragment to this app. Each tab's list uses a DefaultCouponListAdapter for its
 * category, and a tapped coupon opens CouponDetailActivity with the corp_name and coupon_no extras
 * that CouponTest checks.
 */
package com.dalnovan.kolonmini.activities.adapters;

import com.dalnovan.aspdealer.base_activities.coupon.CouponListFragment;
import com.dalnovan.aspdealer.base_activities.coupon.adapter.CouponListAdapter;
import com.dalnovan.kolonmini.activities.CouponDetailActivity;

/**
 * One coupon tab; DefaultCouponPagerAdapter gives it its "category" argument.
 */
public class DefaultCouponListFragment extends CouponListFragment {
    @Override
    public CouponListAdapter createAdapter(String category) {
        return new DefaultCouponListAdapter(category);
    }

    @Override
    public Class getDetailActivityClass() {
        return CouponDetailActivity.class;
    }
}
