/*
 * Supplies the error and loading drawables for LineupListAdapter's grid thumbnails; the base class
 * builds the list itself.
 */
package com.dalnovan.kolonmini.activities.adapters;

import com.dalnovan.aspdealer.base_activities.adapters.LineupListAdapter;
import com.dalnovan.kolonmini.R;

/**
 * Grid thumbnails are 495:330, so the 3:2 900_600 images fill them.
 */
public class DefaultLineupListAdapter extends LineupListAdapter {
    @Override
    public int getErrorImageRes() {
        return R.drawable.noimage_900_600;
    }

    @Override
    public int getLoadingImageRes() {
        return R.drawable.loading_900_600;
    }
}
