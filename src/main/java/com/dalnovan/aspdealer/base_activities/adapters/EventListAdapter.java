/*
 * Binds a growing list of event maps to rows that each show a thumbnail, a title and a date range.
 * Rows are recycled through a PromotionViewHolder kept in the view's tag. The image options are
 * built once in the constructor from subclass-supplied placeholder resources and shared by every
 * row's thumbnail.
 */
package com.dalnovan.aspdealer.base_activities.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.dalnovan.aspdealer.base_activities.promotion.holder.PromotionViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lannorio.common.util.ImageLoaderConfigs;
import com.lannorio.common.views.UrlImageView;
import com.lannorio.common.views.recycle.WeakViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class EventListAdapter extends WeakViewAdapter {

    /**
     * Only appended to here; nothing in this class removes entries, so positions stay stable.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private DisplayImageOptions imageOptions;

    public EventListAdapter() {
        // The abstract resource getters run during construction, before subclass fields are
        // initialised, so they must not read subclass fields.
        imageOptions = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderConfigs.defaultDisplayOptions())
                .showImageForEmptyUri(getErrorImageRes()).showImageOnFail(getErrorImageRes())
                .showImageOnLoading(getLoadingImageRes())
                .cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new FadeInBitmapDisplayer(200))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    protected abstract int getErrorImageRes();
    public Map<String, Object> getItemMap(int position) {
        return items.get(position);
    }

    /**
     * Appends to the existing list, so the same page added twice appears twice.
     */
    public void addItems(List<Map<String, Object>> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    protected abstract int getLoadingImageRes();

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
        // The position doubles as the id, which holds because items are only ever appended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromotionViewHolder holder = null;
        // A new row is inflated and its holder built only when none is recycled; a recycled row
        // keeps its holder and image options.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pe, null, false);

            holder = new PromotionViewHolder();

            holder.thumb = (UrlImageView)convertView.findViewById(R.id.list_thumb);
            holder.thumb.setOptions(imageOptions);
            holder.title = (TextView)convertView.findViewById(R.id.list_title);
            holder.subtitle = (TextView)convertView.findViewById(R.id.list_sub);

            convertView.setTag(holder);
        }else{
            holder = (PromotionViewHolder)convertView.getTag();
        }

        Map<String, Object> map = getItemMap(position);

        // Overwritten on every bind, because a recycled row may now show a different item.
        holder.data = map;

        holder.thumb.setImage((String)map.get("thumb_url"));
        holder.title.setText((String)map.get("event_title"));
        // String concatenation writes a missing start or end value as "null".
        holder.subtitle.setText((String)map.get("start_datetime")+" ~ "+map.get("end_datetime"));

        return convertView;
    }
}
