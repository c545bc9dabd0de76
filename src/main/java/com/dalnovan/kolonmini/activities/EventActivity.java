/*
 * Event list screen: gives the base class a DefaultEventListAdapter and names PEDetailActivity as
 * the screen to open for an item. It then sets the layout and builds the views.
 */
package com.dalnovan.kolonmini.activities;

import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BaseEventActivity;
import com.dalnovan.aspdealer.base_activities.adapters.EventListAdapter;
import com.dalnovan.kolonmini.R;
import com.dalnovan.kolonmini.activities.adapters.DefaultEventListAdapter;

public class EventActivity extends BaseEventActivity {
    @Override
    public EventListAdapter createAdapter() {
        return new DefaultEventListAdapter();
    }

    @Override
    public Class getDetailActivityClass() {
        // The same detail screen PromotionActivity uses.
        return PEDetailActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        initViews();
    }
}
