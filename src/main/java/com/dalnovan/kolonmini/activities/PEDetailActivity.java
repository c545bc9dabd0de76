/*
 * Detail screen shared by promotions and events: supplies the error and loading placeholders, then
 * sets the layout and fills in the content.
 */
package com.dalnovan.kolonmini.activities;

import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BasePEDetailActivity;
import com.dalnovan.kolonmini.R;

/**
 * Promotion, Event 상세 페이지
 */
public class PEDetailActivity extends BasePEDetailActivity {
    @Override
    protected int getErrorImage() {
        return R.drawable.noimage_960_540;
    }

    @Override
    protected int getLoadingImage() {
        return R.drawable.loading_960_540;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pe_detail);

        setupContent();
    }
}
