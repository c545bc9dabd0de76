/*
 * Gives CouponListAdapter this app's row icons: one for a used coupon and one each for the food,
 * life and car categories. The category string it receives goes to the base class unchanged.
 */
package com.dalnovan.kolonmini.activities.adapters;

import com.dalnovan.aspdealer.base_activities.coupon.adapter.CouponListAdapter;
import com.dalnovan.kolonmini.R;

public class DefaultCouponListAdapter extends CouponListAdapter {
    public DefaultCouponListAdapter(String category) {
        super(category);
    }

    @Override
    public int getUsedIconRes() {
        return R.drawable.default_coupon_used;
    }

    @Override
    public int getFoodIconRes() {
        return R.drawable.default_coupon_food;
    }

    @Override
    public int getLifeIconRes() {
        return R.drawable.default_coupon_life;
    }

    @Override
    public int getCarIconRes() {
        return R.drawable.default_coupon_car;
    }
}
