/*
 * Promotion list screen: gives the base class a DefaultPromotionListAdapter and names
 * PEDetailActivity for item details. It then sets the layout and initializes.
 */
package com.dalnovan.kolonmini.activities;

import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BasePromotionActivity;
import com.dalnovan.aspdealer.base_activities.adapters.PromotionListAdapter;
import com.dalnovan.kolonmini.R;
import com.dalnovan.kolonmini.activities.adapters.DefaultPromotionListAdapter;

public class PromotionActivity extends BasePromotionActivity {
    @Override
    protected PromotionListAdapter createAdapter() {
        return new DefaultPromotionListAdapter();
    }

    @Override
    protected Class getDetailActivity() {
        // The same detail screen EventActivity uses.
        return PEDetailActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        initialize();
    }
}
