/*
 * Holds a thumbnail view, a title view and an item map for a promotion row.
 */
package com.dalnovan.aspdealer.base_activities.promotion.holder;

import android.widget.TextView;

import com.lannorio.common.views.UrlImageView;

import java.util.Map;

public class PromotionHolderBase {
    public UrlImageView thumb;
    public TextView title;
    public Map<String, Object> data;
}
