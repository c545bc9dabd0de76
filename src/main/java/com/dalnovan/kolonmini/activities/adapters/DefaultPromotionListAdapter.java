package com.dalnovan.kolonmini.activities.adapters;

import com.dalnovan.aspdealer.base_activities.adapters.PromotionListAdapter;
import com.dalnovan.kolonmini.R;

/**
 * Promotion rows use the same 960_540 images as the detail screen.
 */
public class DefaultPromotionListAdapter extends PromotionListAdapter {
    @Override
    protected int getPlaceholderResId() {
        return R.drawable.noimage_960_540;
    }

    @Override
    protected int getLoadingResId() {
        return R.drawable.loading_960_540;
    }
}
