/*
 * Shows one promotion's detail from the intent extras title, contents and img_url, which
 * BasePromotionActivity puts when a list row is tapped. setupContent fills the action bar title
 * and loads the image with subclass-supplied loading and error drawables. It also wires the back
 * and share buttons, and since it looks up views it must be called after the layout is set.
 */
package com.dalnovan.aspdealer.base_activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.util.ImageLoaderConfigs;
import com.lannorio.common.util.Logger;
import com.lannorio.common.views.UrlImageView;

public abstract class BasePEDetailActivity extends AppCompatActivity {

    protected void setupContent() {
        final String title = getIntent().getStringExtra("title");
        final String contents = getIntent().getStringExtra("contents");
        final String imgUrl = getIntent().getStringExtra("img_url");

        ((TextView) findViewById(R.id.actionbar_title)).setText(title);

        // Image options start from the shared defaults and cache in memory and on disk. They
        // decode at power-of-two sample sizes in RGB_565 to cut memory, and use the error drawable
        // both for an empty URL and for a failed load.
        DisplayImageOptions imageOption = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderConfigs.defaultDisplayOptions())
                .showImageOnLoading(getLoadingImage())
                .showImageForEmptyUri(getErrorImage())
                .showImageOnFail(getErrorImage())
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        UrlImageView image = (UrlImageView) findViewById(R.id.pe_detail_image);
        image.setOptions(imageOption);
        image.setImage(imgUrl);
        // Empty or missing contents leave the layout's own text in place.
        if(!TextUtils.isEmpty(contents)) {
            ((TextView) findViewById(R.id.pe_detail_contents)).setText(contents);
        }

        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.actionbar_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a plain-text share of the title, followed by contents and image URL on
                // their own lines when present. For example, title "Sale", no contents and URL "u"
                // give "Sale\nu". Any exception while starting the chooser is logged and reported
                // with a toast.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                try {
                    shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                    // An absent contents or image link is left out of the shared text.
                    String text = title;
                    if(contents != null) {
                        text += "\n" + contents;
                    }
                    if(imgUrl != null) {
                        text += "\n" + imgUrl;
                    }
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.setType("text/plain");
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                } catch (Exception e) {
                    Logger.logException(e.getMessage(), e);
                    ToastUtil.show(getApplicationContext(), "공유할수 없습니다.");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Drawable resource ids shown while the image loads, and when the URL is empty or the load
     * fails.
     */
    protected abstract int getErrorImage();
    protected abstract int getLoadingImage();
}
