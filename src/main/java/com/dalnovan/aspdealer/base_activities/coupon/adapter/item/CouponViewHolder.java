/*
 * Holds a coupon row's logo, company name and benefit views plus the bound item map, which the
 * click handler reads back.
 */
package com.dalnovan.aspdealer.base_activities.coupon.adapter.item;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

public class CouponViewHolder {
    public ImageView logoView;
    public TextView corpNameView;
    public TextView benefitView;
    public Map<String, Object> data;
}
