package com.dalnovan.kolonmini.activities.adapters;

import com.dalnovan.aspdealer.base_activities.adapters.EventListAdapter;
import com.dalnovan.kolonmini.R;

/**
 * Event rows use the same 960_540 images as the detail screen.
 */
public class DefaultEventListAdapter extends EventListAdapter {
    @Override
    protected int getErrorImageRes() {
        return R.drawable.noimage_960_540;
    }

    @Override
    protected int getLoadingImageRes() {
        return R.drawable.loading_960_540;
    }
}
