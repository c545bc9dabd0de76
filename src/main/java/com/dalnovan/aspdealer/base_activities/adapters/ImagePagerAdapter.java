/*
 * Pages up to six fixed image URLs in a ViewPager, one page per position. The caller's pageCount
 * sets how many pages exist, and instantiateItem chooses the URL by position. Each page's view is
 * itself the key object, so destroyItem removes it directly and isViewFromObject compares by
 * identity. Placeholder and error images come from the subclass.
 */
package com.dalnovan.aspdealer.base_activities.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovan.aspdealer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lannorio.common.util.ImageLoaderConfigs;
import com.lannorio.common.views.UrlImageView;

public abstract class ImagePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private DisplayImageOptions displayOptions;
    /**
     * The constructor always overwrites this default with the caller's value.
     */
    private int pageCount = 6;
    private String firstImageUrl;
    private String secondImageUrl;
    private String thirdImageUrl;
    private String fourthImageUrl;
    private String fifthImageUrl;
    private String sixthImageUrl;

    public ImagePagerAdapter(final Context context, final int pageCount,
                             final String firstImageUrl, final String secondImageUrl, final String thirdImageUrl,
                             final String fourthImageUrl, final String fifthImageUrl, final String sixthImageUrl) {
        this.context = context;

        this.inflater = LayoutInflater.from(this.context);
        this.pageCount = pageCount;

        this.firstImageUrl = firstImageUrl;
        this.secondImageUrl = secondImageUrl;
        this.thirdImageUrl = thirdImageUrl;
        this.fourthImageUrl = fourthImageUrl;
        this.fifthImageUrl = fifthImageUrl;
        this.sixthImageUrl = sixthImageUrl;

        // Calls the abstract resource getters before any subclass field is initialised, so they
        // must return values that don't depend on those fields.
        displayOptions = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderConfigs.defaultDisplayOptions())
                .showImageForEmptyUri(getErrorImageRes()).showImageOnFail(getErrorImageRes())
                .showImageOnLoading(getLoadingImageRes())
                .cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(false).displayer(new FadeInBitmapDisplayer(200))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The object is the page view that instantiateItem returned, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Taken from the constructor as given; it is not checked against how many URLs are
        // non-null.
        return pageCount;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Passing container gives correct layout params, while attachToRoot false leaves the
        // adding to the explicit addView below.
        View view = this.inflater.inflate(R.layout.content_coupon_detail_image, container, false);

        UrlImageView imageView =  (UrlImageView) view.findViewById(R.id.coupon_iamge);
        imageView.setOptions(displayOptions);

        // Positions 0–5 map to the six URLs in order; with pageCount above 6, any later page gets
        // no setImage call.
        switch(position){
            case 0:
                imageView.setImage(firstImageUrl);
                break;
            case 1:
                imageView.setImage(secondImageUrl);
                break;
            case 2:
                imageView.setImage(thirdImageUrl);
                break;
            case 3:
                imageView.setImage(fourthImageUrl);
                break;
            case 4:
                imageView.setImage(fifthImageUrl);
                break;
            case 5:
                imageView.setImage(sixthImageUrl);
                break;
        }
        container.addView(view);
        // Returning the view makes it both the page and its key.
        return view;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Identity check that matches because each page's key object is its own view.
        return view == object;
    }

    public abstract int getLoadingImageRes();
    public abstract int getErrorImageRes();
}
