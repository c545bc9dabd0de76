/*
 * Coupon detail screen that supplies the base class with its image pager, dimension, drawable and
 * color resource ids, and its login action. After the base views are built, it adds over-scroll
 * behaviour to the layout's scroll view.
 */
package com.dalnovan.kolonmini.activities;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import com.dalnovan.aspdealer.base_activities.BaseCouponDetailActivity;
import com.dalnovan.aspdealer.base_activities.adapters.ImagePagerAdapter;
import com.dalnovan.kolonmini.R;
import com.dalnovan.kolonmini.activities.adapters.DefaultCouponDetailItem;

public class CouponDetailActivity extends BaseCouponDetailActivity {
    @Override
    public ImagePagerAdapter createImageAdapter(Context context, int pageCount, String imgUrl1, String imgUrl2, String imgUrl3, String imgUrl4, String imgUrl5, String imgUrl6) {
        // Goes through createCouponDetailItem so a subclass can override only that factory.
        return createCouponDetailItem(context, pageCount, imgUrl1, imgUrl2, imgUrl3, imgUrl4, imgUrl5, imgUrl6);
    }

    /**
     * Returns a dimension resource id, not a pixel value.
     */
    @Override
    public int getPaddingRes() {
        return R.dimen.coupon_detail_h_padding;
    }

    /**
     * Returns a DefaultCouponDetailItem, which createImageAdapter hands back as the
     * ImagePagerAdapter. It receives up to six image URLs and the page count unchanged.
     */
    public DefaultCouponDetailItem createCouponDetailItem(Context context, int pageCount, String imgUrl1, String imgUrl2, String imgUrl3,
                                            String imgUrl4, String imgUrl5, String imgUrl6) {
        return new DefaultCouponDetailItem(context, pageCount, imgUrl1, imgUrl2, imgUrl3, imgUrl4, imgUrl5, imgUrl6);
    }

    @Override
    public int getMarginRes() {
        return R.dimen.coupon_detail_thumb_r_margin;
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.noimage_900_600;
    }

    @Override
    public int getLoadingImageRes() {
        return R.drawable.loading_900_600;
    }

    /**
     * The button background for a usable coupon; getUsedButtonBgRes gives the background once the
     * coupon has been used.
     */
    @Override
    public int getUseButtonBgRes() {
        return R.drawable.button_default;
    }

    @Override
    public int getUsedButtonBgRes() {
        return R.drawable.button_default_disabled;
    }

    @Override
    public int getUsedTextColorRes() {
        return R.color.colorCouponDetailUseBtnLabelUsed;
    }

    /**
     * Opens LoginActivity on top without finishing this screen, so the back button returns here.
     */
    @Override
    public void onLoginRequested() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);

        initViews();

        // The layout must contain a ScrollView with the id ScrollView; otherwise the cast or the
        // following call fails.
        ScrollView scrollView = (ScrollView) findViewById(R.id.ScrollView);
        // Runs after initViews so the over-scroll effect is attached once the base setup is
        // finished.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }
}
