/*
 * Shows a company introduction page: an image, a text body and optional blog and homepage buttons,
 * all filled from one server call. initViews wires the back button, sets the image options and a
 * shared link listener, then starts the request. The response stores URLs in the button tags and
 * reveals only the views whose values are non-empty. The link listener and the response callback
 * share state only through those view tags.
 */
package com.dalnovan.aspdealer.base_activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.dialog.LoadingDialog;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.util.ImageLoaderConfigs;
import com.lannorio.common.views.UrlImageView;

/**
 * Base for the company introduction screen. Subclasses set a layout containing the R
 * view ids, then call initViews.
 */
public abstract class BaseIntroductionActivity extends AppCompatActivity {

    /**
     * Drawable shown when the image URL is empty and when loading fails.
     */
    public abstract int getEmptyImageRes();

    /**
     * Drawable shown while the image is still loading.
     */
    public abstract int getLoadingImageRes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 블로그/홈페이지 버튼 바인딩
     */
    private void bindButtons() {
        // Built from the shared defaults: it caches in memory and on disk, fades in over 200 ms
        // and decodes as RGB_565 with power-of-two downsampling. RGB_565 takes two bytes per pixel
        // instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderConfigs.defaultDisplayOptions())
                .showImageForEmptyUri(getEmptyImageRes())
                .showImageOnFail(getEmptyImageRes())
                .showImageOnLoading(getLoadingImageRes())
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(200))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        UrlImageView imageView = (UrlImageView) findViewById(R.id.introduction_image);
        imageView.setOptions(options);

        // One listener serves both buttons and reads the target URL from the clicked view's tag,
        // which loadIntroContent sets. A missing or empty tag makes the click do nothing.
        OnClickListener btnListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };

        // 블로그 및 홈페이지 버튼
        findViewById(R.id.introduction_blog_btn).setOnClickListener(btnListener);
        findViewById(R.id.introduction_homepage_btn).setOnClickListener(btnListener);
    }

    /**
     * 네트워크 요청하여 서버로부터
     * 회사 이미지와 설명, 쇼트 URL을 요청
     */
    private void loadIntroContent() {
        // Shown before the request is sent and dismissed first thing in the callback, whether the
        // call succeeded or not.
        final LoadingDialog loadingDialog = new LoadingDialog(this, getString(R.string.loading_eng));
        loadingDialog.show();

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("introCorp");
        request.header.setMethod("getIntroCorp");

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                loadingDialog.dismiss();

                // If the activity is closing by the time the response arrives, the views are left
                // untouched.
                if (isFinishing())
                    return;

                if (response.header.getCode() != ResponseCode.ok) {
                    ToastUtil.show(getApplicationContext(), response.header.getMessage());
                } else {
                    // url
                    String img_url = (String) response.data.get("img_url");
                    // Each part is shown only when its value is non-empty; otherwise the view
                    // keeps the visibility the layout gave it.
                    if (!TextUtils.isEmpty(img_url)) {
                        UrlImageView imageView = (UrlImageView) findViewById(R.id.introduction_image);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImage(img_url);
                    }

                    String contents = (String) response.data.get("contents");
                    if (!TextUtils.isEmpty(contents)) {
                        TextView textView = (TextView) findViewById(R.id.introduction_contents);
                        textView.setText(contents);
                        textView.setVisibility(View.VISIBLE);
                    }

                    String blog_url = (String) response.data.get("blog_url");
                    if (!TextUtils.isEmpty(blog_url)) {
                        View button = findViewById(R.id.introduction_blog_btn);
                        // The tag holds the URL that the shared listener opens on click.
                        button.setTag(blog_url);
                        button.setVisibility(View.VISIBLE);
                    }

                    String homepage_url = (String) response.data.get("homepage_url");
                    if (!TextUtils.isEmpty(homepage_url)) {
                        View button = findViewById(R.id.introduction_homepage_btn);
                        button.setTag(homepage_url);
                        button.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * bindButtons must run before loadIntroContent so the image options are already in place when
     * a response sets the image.
     */
    protected void initViews() {
        // backbutton
        findViewById(R.id.actionbar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseIntroductionActivity.this.finish();
            }
        });

        // 버튼을 바인딩 한다.
        bindButtons();
        // 서버에서 요청하여 보여준다.
        loadIntroContent();
    }
}
