/*
 * Image pages for the coupon detail screen. ImagePagerAdapter builds them from the page count and
 * the six image URLs, which pass through unchanged. This class only picks the drawables:
 * loading_900_600 while an image loads and noimage_900_600 when it cannot be shown.
 */
package com.dalnovan.kolonmini.activities.adapters;

import android.content.Context;

import com.dalnovan.aspdealer.base_activities.adapters.ImagePagerAdapter;
import com.dalnovan.kolonmini.R;

/**
 * Coupon image pages with the 900_600 images, the same pair the detail screen uses.
 */
public class DefaultCouponDetailItem extends ImagePagerAdapter {
    public DefaultCouponDetailItem(Context context, int pageCount,
                                   String firstImageUrl, String secondImageUrl, String thirdImageUrl,
                                   String fourthImageUrl, String fifthImageUrl, String sixthImageUrl) {
        super(context, pageCount, firstImageUrl, secondImageUrl, thirdImageUrl,
                fourthImageUrl, fifthImageUrl, sixthImageUrl);
    }

    @Override
    public int getLoadingImageRes() {
        return R.drawable.loading_900_600;
    }

    @Override
    public int getErrorImageRes() {
        return R.drawable.noimage_900_600;
    }
}
