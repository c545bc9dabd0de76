/*
 * Backs the coupon list with maps appended page by page and draws each one as a row with an icon,
 * company name and benefit text. The icon depends first on the row's used flag and otherwise on
 * the single category fixed at construction. markUsed and clearItems change the backing list in
 * place and redraw. Subclasses supply the four icon resources.
 */
package com.dalnovan.aspdealer.base_activities.coupon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.dalnovan.aspdealer.base_activities.coupon.adapter.item.CouponViewHolder;
import com.lannorio.common.views.recycle.WeakViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CouponListAdapter extends WeakViewAdapter {

    private List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime, so every unused row gets the same category icon.
     */
    private String category;
    public CouponListAdapter(String category) {
        super();

        this.category = category;
    }

    public Map<String, Object> getItemMap(int position) {
        return items.get(position);
    }

    /**
     * Called on a filter change; positions restart at 0 afterwards, so getItemId values repeat
     * across filters.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Matches on the string form of coupon_no, so a numeric 57 in the map matches "57". Only the
     * first match gets use_yn "Y", and the list redraws even when nothing matched. couponNo must
     * not be null.
     */
    public void markUsed(String couponNo) {
        for(Map<String, Object> item : items) {
            if(couponNo.equals(String.valueOf(item.get("coupon_no")))) {
                item.put("use_yn", "Y");
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void addItems(List<Map<String, Object>> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CouponViewHolder holder = null;
        // The holder keeps the row views and the bound map, which the fragment's click handler
        // reads from the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_coupon_list_item, null, false);

            holder = new CouponViewHolder();
            holder.logoView = (ImageView)convertView.findViewById(R.id.coupon_list_item_image);
            holder.corpNameView = (TextView)convertView.findViewById(R.id.coupon_list_item_corp_name);
            holder.benefitView = (TextView)convertView.findViewById(R.id.coupon_list_item_benefit);
            convertView.setTag(holder);
        }
        else {
            holder = (CouponViewHolder)convertView.getTag();
        }

        Map<String, Object> item = getItemMap(position);

        // The used state takes precedence over the category icon. For a category other than FOOD,
        // LIFE or CAR the row shows no image, also when it is recycled.
        if("Y".equals(item.get("use_yn"))) {
            holder.logoView.setImageResource(getUsedIconRes());
        }
        else if("FOOD".equals(category)) {
            holder.logoView.setImageResource(getFoodIconRes());
        }
        else if("LIFE".equals(category)) {
            holder.logoView.setImageResource(getLifeIconRes());
        }
        else if("CAR".equals(category)) {
            holder.logoView.setImageResource(getCarIconRes());
        }
        else {
            holder.logoView.setImageDrawable(null);
        }

        // data is reassigned on every bind, so a recycled row never reports its previous coupon
        // when clicked.
        holder.data = item;
        holder.corpNameView.setText((String)item.get("corp_name"));
        holder.benefitView.setText((String)item.get("benefit"));

        return convertView;
    }

    public abstract int getUsedIconRes();
    public abstract int getFoodIconRes();
    public abstract int getLifeIconRes();
    public abstract int getCarIconRes();
}
