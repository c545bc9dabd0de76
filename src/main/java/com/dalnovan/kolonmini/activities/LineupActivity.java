/*
 * Lineup grid screen: gives the base class padding and spacing dimension ids and a
 * DefaultLineupListAdapter. It names LineupDetailActivity as the screen to open for an item, then
 * sets the layout and builds the views.
 */
package com.dalnovan.kolonmini.activities;

import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BaseLineupActivity;
import com.dalnovan.aspdealer.base_activities.adapters.LineupListAdapter;
import com.dalnovan.kolonmini.R;
import com.dalnovan.kolonmini.activities.adapters.DefaultLineupListAdapter;

public class LineupActivity extends BaseLineupActivity {
    @Override
    public int getHorizontalPaddingRes() {
        // Shares its padding dimension with the promotion list.
        return R.dimen.promotion_list_s_padding;
    }

    @Override
    public int getSpacingRes() {
        return R.dimen.model_grid_hspacing;
    }

    @Override
    public LineupListAdapter createAdapter() {
        return new DefaultLineupListAdapter();
    }

    @Override
    public Class getDetailActivityClass() {
        return LineupDetailActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lineup);

        initViews();
    }
}
