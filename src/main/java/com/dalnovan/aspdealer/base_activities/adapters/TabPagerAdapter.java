/*
 * Serves three coupon-list fragments as fixed tabs and forwards coupon-used and region-filter
 * events to each one. The fragments are created once, in the constructor, through subclass factory
 * methods and reused for the adapter's whole life. getItem hands back those same instances, and
 * getItemPosition keeps the pager from ever replacing them.
 */
package com.dalnovan.aspdealer.base_activities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalnovan.aspdealer.base_activities.coupon.CouponListFragment;

public abstract class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed at three, matching the three fragment fields and the cases in getItem.
     */
    private final int pageCount = 3;
    /**
     * Created once in the constructor and then only read; these references are what the forwarding
     * methods reach.
     */
    private CouponListFragment firstFragment;
    private CouponListFragment secondFragment;
    private CouponListFragment thirdFragment;

    /**
     * The create methods run before subclass field initialisers, so they must not read subclass
     * fields. They may return null, which the forwarding methods skip.
     */
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        firstFragment = createFirstFragment();
        secondFragment = createSecondFragment();
        thirdFragment = createThirdFragment();
    }

    public abstract CouponListFragment createFirstFragment();

    /**
     * Forwards couponNo to markCouponUsed on each fragment that exists.
     */
    public void markCouponUsed(String couponNo) {
        if (firstFragment != null) {
            firstFragment.markCouponUsed(couponNo);
        }
        if (secondFragment != null) {
            secondFragment.markCouponUsed(couponNo);
        }
        if (thirdFragment != null) {
            thirdFragment.markCouponUsed(couponNo);
        }
    }

    public abstract CouponListFragment createSecondFragment();

    /**
     * Forwards region to filterByRegion on each fragment that exists.
     */
    public void filterByRegion(String region) {
        if (firstFragment != null) {
            firstFragment.filterByRegion(region);
        }
        if (secondFragment != null) {
            secondFragment.filterByRegion(region);
        }
        if (thirdFragment != null) {
            thirdFragment.filterByRegion(region);
        }
    }

    public abstract CouponListFragment createThirdFragment();

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0–2 fall through to null, as does a factory method that returned null.
        switch (position) {
            case 0:
                return firstFragment;
            case 1:
                return secondFragment;
            case 2:
                return thirdFragment;
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as unchanged, so notifyDataSetChanged never makes the pager drop or
        // recreate these fragment instances.
        return POSITION_UNCHANGED;
    }
}
