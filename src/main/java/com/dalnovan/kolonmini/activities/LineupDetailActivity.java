/*
 * Lineup detail screen that supplies two sets of placeholder images, one for the large model image
 * and one for the trim thumbnails, plus padding, gap and margin dimension ids. It then sets the
 * layout and builds the views.
 */
package com.dalnovan.kolonmini.activities;

import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BaseLineupDetailActivity;
import com.dalnovan.kolonmini.R;

public class LineupDetailActivity extends BaseLineupDetailActivity {
    @Override
    public int getModelImageEmptyRes() {
        return R.drawable.noimage_1020_720;
    }

    @Override
    public int getModelImageLoadingRes() {
        return R.drawable.loading_1020_720;
    }

    /**
     * The trim placeholders are the small variant; the model placeholders are the large one.
     */
    @Override
    public int getTrimImageEmptyRes() {
        return R.drawable.noimage_300_180;
    }

    @Override
    public int getTrimImageLoadingRes() {
        return R.drawable.loading_300_180;
    }

    @Override
    public int getHorizontalPaddingRes() {
        return R.dimen.lineup_detail_content_padding;
    }

    @Override
    public int getTrimGapRes() {
        return R.dimen.content_lineup_detail_item_s_padding;
    }

    @Override
    public int getTrimMarginRes() {
        return R.dimen.lineup_detail_trim_item_r_margin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lineup_detail);

        initViews();
    }
}
