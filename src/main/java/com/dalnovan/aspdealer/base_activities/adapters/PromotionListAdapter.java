/*
 * Supplies promotion rows to a list view from an in-memory list of string-keyed maps, which grows
 * page by page through addItems. getView reuses recycled rows through a PromotionViewHolder stored
 * as the view tag. It loads the thumbnail URL with shared image options and fills in the title and
 * date-range text. Subclasses choose the placeholder and loading drawables.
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

public abstract class PromotionListAdapter extends WeakViewAdapter {

    /**
     * Only grows: addItems appends and nothing here removes an entry, so a position keeps its item
     * and getItemId can return the position.
     */
    private List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Built while the base class is constructed, so the subclass overrides for the drawables run
     * before any subclass field is initialized. Images are cached in memory and on disc,
     * downsampled by powers of two, decoded as RGB_565 at two bytes per pixel, and faded in over
     * 200 ms.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cloneFrom(ImageLoaderConfigs.defaultDisplayOptions())
            .showImageForEmptyUri(getPlaceholderResId())
            .showImageOnFail(getPlaceholderResId())
            .showImageOnLoading(getLoadingResId())
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .displayer(new FadeInBitmapDisplayer(200))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    protected abstract int getPlaceholderResId();

    public Map<String, Object> getItemMap(int position) {
        return items.get(position);
    }

    public void addItems(List<Map<String, Object>> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    protected abstract int getLoadingResId();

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
        PromotionViewHolder holder = null;

        // A new row has its views looked up once; on reuse the holder in the tag saves those
        // lookups.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.list_item_pe, null, false);

            holder = new PromotionViewHolder();
            holder.thumb = (UrlImageView)convertView.findViewById(R.id.list_thumb);
            holder.thumb.setOptions(displayOptions);
            holder.title = (TextView)convertView.findViewById(R.id.list_title);
            holder.subtitle = (TextView)convertView.findViewById(R.id.list_sub);
            convertView.setTag(holder);
        }
        else {
            holder = (PromotionViewHolder)convertView.getTag();
        }

        // Every field is rewritten on each call, because a recycled row still shows its previous
        // item. Concatenation turns a missing value into "null", so a start of "s" with no end
        // shows "s ~ null".
        Map<String, Object> item = getItemMap(position);
        holder.data = item;
        holder.thumb.setImage((String)item.get("thumb_url"));
        holder.title.setText((String)item.get("promotion_title"));
        holder.subtitle.setText((String)item.get("start_datetime") + " ~ " + item.get("end_datetime"));

        return convertView;
    }
}
