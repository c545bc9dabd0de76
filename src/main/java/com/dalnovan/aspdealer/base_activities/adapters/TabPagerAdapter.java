package com.dalnovan.aspdealer.base_activities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalnovan.aspdealer.base_activities.coupon.CouponListFragment;

/**
 * Three fragments are created once and reused. getItem returns the same instances, and
 * POSITION_UNCHANGED keeps pages from being recreated on notifyDataSetChanged.
 */
public abstract class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final int pageCount = 3;
    private CouponListFragment firstFragment;
    private CouponListFragment secondFragment;
    private CouponListFragment thirdFragment;

    /**
     * The create methods run before subclass field initialisers, so they must not read subclass
     * fields. They may return null, which the filter methods skip.
     */
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        firstFragment = createFirstFragment();
        secondFragment = createSecondFragment();
        thirdFragment = createThirdFragment();
    }

    public abstract CouponListFragment createFirstFragment();

    /**
     * Forwards region to showMessage on each fragment that exists.
     */
    public void applyFilter(String region) {
        if (firstFragment != null) {
            firstFragment.showMessage(region);
        }
        if (secondFragment != null) {
            secondFragment.showMessage(region);
        }
        if (thirdFragment != null) {
            thirdFragment.showMessage(region);
        }
    }

    public abstract CouponListFragment createSecondFragment();

    /**
     * Forwards keyword to filterByRegion on each fragment that exists.
     */
    public void clearFilter(String keyword) {
        if (firstFragment != null) {
            firstFragment.filterByRegion(keyword);
        }
        if (secondFragment != null) {
            secondFragment.filterByRegion(keyword);
        }
        if (thirdFragment != null) {
            thirdFragment.filterByRegion(keyword);
        }
    }

    public abstract CouponListFragment createThirdFragment();

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return firstFragment;
            case 1:
                return secondFragment;
            case 2:
                return thirdFragment;
        }
        // Positions outside 0 to 2 get null. getCount of 3 keeps the pager within range.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }
}
