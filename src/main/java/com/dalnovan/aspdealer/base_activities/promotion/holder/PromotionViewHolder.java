/*
 * Caches a promotion row's thumbnail, title and date-range views and the item map bound to that
 * row.
 */
package com.dalnovan.aspdealer.base_activities.promotion.holder;

import android.widget.TextView;

import com.lannorio.common.views.UrlImageView;

import java.util.Map;

public class PromotionViewHolder {
    public UrlImageView thumb;
    public TextView title;
    public TextView subtitle;
    public Map<String, Object> data;
}
