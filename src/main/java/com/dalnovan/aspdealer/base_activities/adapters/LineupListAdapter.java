/*
 * Binds an appendable list of model maps to rows, each showing a sized thumbnail and a two-line
 * model name. setThumbSize fixes the thumbnail size, which is applied only when a row is first
 * inflated. Rows are recycled through a PromotionHolderBase kept in the view's tag, and the image
 * options built in the constructor are shared by all rows.
 */
package com.dalnovan.aspdealer.base_activities.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.dalnovan.aspdealer.base_activities.promotion.holder.PromotionHolderBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lannorio.common.util.ImageLoaderConfigs;
import com.lannorio.common.views.UrlImageView;
import com.lannorio.common.views.recycle.WeakViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class LineupListAdapter extends WeakViewAdapter {

    /**
     * Public and mutable; a change made directly to it is not followed by notifyDataSetChanged
     * unless the caller makes that call.
     */
    public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private DisplayImageOptions imageOptions;
    /**
     * Both default to 0 until setThumbSize is called.
     */
    private int thumbWidth;
    private int thumbHeight;

    public LineupListAdapter() {
        // The abstract resource getters run before subclass field initialisers, so they must not
        // depend on subclass fields.
        imageOptions = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderConfigs.defaultDisplayOptions())
                .showImageForEmptyUri(getErrorImageRes()).showImageOnFail(getErrorImageRes())
                .showImageOnLoading(getLoadingImageRes())
                .cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(false).displayer(new FadeInBitmapDisplayer(200))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public abstract int getErrorImageRes();

    public Map<String, Object> getItemMap(int index) {
        return items.get(index);
    }

    /**
     * Must be called before rows are created; rows that already exist keep the size they were
     * given.
     */
    public void setThumbSize(int thumbWidth, int thumbHeight) {
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    public void addItems(List<Map<String, Object>> items) {
        // Appends, so repeated pages of results accumulate in order.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public abstract int getLoadingImageRes();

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
        // The position serves as the id, which stays stable because items are only appended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromotionHolderBase holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_lineup_item, null, false);

            holder = new PromotionHolderBase();

            holder.thumb = (UrlImageView)convertView.findViewById(R.id.model_item_thumb);
            holder.thumb.setOptions(imageOptions);

            // The thumbnail's parent must be a RelativeLayout for this cast; width and height are
            // fixed in pixels from setThumbSize.
            RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams)holder.thumb.getLayoutParams();
            thumbParams.width = thumbWidth;
            thumbParams.height = thumbHeight;
            holder.thumb.setLayoutParams(thumbParams);

            holder.title = (TextView)convertView.findViewById(R.id.model_item_name);

            convertView.setTag(holder);
        }else{
            holder = (PromotionHolderBase)convertView.getTag();
        }

        Map<String, Object> map = getItemMap(position);

        // Replaced on every bind, since a recycled row can hold a different item.
        holder.data = map;

        holder.thumb.setImage((String)map.get("thumb_url"));

        String modelName = (String)map.get("model_name");
        // Breaks the line after the first "MINI": "MINI Cooper" becomes "MINI\n Cooper", keeping
        // the space. model_name must be present, since replaceFirst is called on it directly.
        modelName = modelName.replaceFirst("MINI", "MINI\n");

        holder.title.setText(modelName);

        return convertView;
    }
}
