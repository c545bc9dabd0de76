/*
 * Shows one model's details: a large image, an optional catalog link, a description, and its trims
 * grouped under trim headings in rows of three. initViews reads model_no and model_name from the
 * launching intent, sets the title and requests the details for that model number. The response
 * feeds bindModelDetail and then bindTrims. Every size comes from the screen width minus the
 * subclass's padding, gap and margin dimensions, and the subclass also supplies the placeholder
 * drawables for the model and trim images.
 */
package com.dalnovan.aspdealer.base_activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lannorio.common.util.DisplayUtil;
import com.lannorio.common.util.ImageLoaderConfigs;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.views.UrlImageView;

import java.util.List;
import java.util.Map;

public abstract class BaseLineupDetailActivity extends AppCompatActivity {

    /**
     * Model image drawable used for an empty URL and for a failed load; the next method supplies
     * the one shown while loading.
     */
    public abstract int getModelImageEmptyRes();

    public abstract int getModelImageLoadingRes();

    /**
     * The same pair of placeholders, this time for trim thumbnails.
     */
    public abstract int getTrimImageEmptyRes();

    public abstract int getTrimImageLoadingRes();

    /**
     * Horizontal padding applied on each side, used for both the model image width and the trim
     * row width.
     */
    public abstract int getHorizontalPaddingRes();

    public abstract int getTrimGapRes();

    /**
     * Right margin placed after each of the first two items in a row.
     */
    public abstract int getTrimMarginRes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set from the launching intent in initViews and sent as the model_no request parameter.
     */
    private String modelNo;

    /**
     * 트림을 바인딩 한다.
     */
    private void bindTrims(List<Map<String, Object>> detailTrimList) {
        LinearLayout container = (LinearLayout) findViewById(R.id.lineup_detail_trim_container);
        // 한줄에 3개

        int paddingHorizontal = getResources().getDimensionPixelSize(getHorizontalPaddingRes());
        int gap = getResources().getDimensionPixelSize(getTrimGapRes());
        int margin = getResources().getDimensionPixelSize(getTrimMarginRes());

        int screenWidth = DisplayUtil.getScreenWidth(this);
        // Three items share the width left after two paddings, two gaps and two margins. On a 1080
        // px screen with 40 px padding and a 10 px gap and margin, the width is (1080 - 120) / 3 =
        // 320, and the height keeps a 300:180 ratio, giving 192.
        int trimWidth = (screenWidth - (paddingHorizontal * 2 + gap * 2 + margin * 2)) / 3;
        int trimHeight = trimWidth * 180 / 300;

        // 이미지 로더 옵션 설정
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderConfigs.defaultDisplayOptions())
                .showImageForEmptyUri(getTrimImageEmptyRes())
                .showImageOnFail(getTrimImageEmptyRes())
                .showImageOnLoading(getTrimImageLoadingRes())
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(200))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // 아이템 설정,,
        GridLayout gridLayout = null;
        // Entries are grouped by runs of equal trim_no. Each time the value differs from the
        // previous entry's, a new block with its own heading and grid is inflated and the column
        // counter restarts at 0. Entries with the same trim_no that are not adjacent end up in
        // separate blocks.
        String previousTrimNo = "TEMP";
        int count = 0;
        for (Map<String, Object> trimData : detailTrimList) {
            if (!String.valueOf(trimData.get("trim_no")).equals(previousTrimNo)) {
                View trimBlockView = LayoutInflater.from(this).inflate(R.layout.content_lineup_detail_item, null, false);
                container.addView(trimBlockView);

                TextView trimNameText = (TextView) trimBlockView.findViewById(R.id.lineup_trim_name);
                trimNameText.setText((String) trimData.get("trim_name"));

                gridLayout = (GridLayout) trimBlockView.findViewById(R.id.lineup_detail_trim_container);
                count = 0;
            }

            View trimItem = LayoutInflater.from(this).inflate(R.layout.content_lineup_detail_trim_item, null, false);
            // Each item goes into the grid of the current block, and its thumbnail gets the size
            // computed above.
            gridLayout.addView(trimItem);

            UrlImageView imageView = (UrlImageView) trimItem.findViewById(R.id.lineup_detail_trim_thumb);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = trimWidth;
            layoutParams.height = trimHeight;
            imageView.setLayoutParams(layoutParams);
            imageView.setOptions(options);
            imageView.setImage((String) trimData.get("thumb_url"));

            TextView trimNameText = (TextView) trimItem.findViewById(R.id.lineup_detail_trim_name);
            trimNameText.setText((String) trimData.get("detail_trim_name"));

            TextView trimPriceText = (TextView) trimItem.findViewById(R.id.lineup_detail_trim_price);
            trimPriceText.setText((String) trimData.get("price"));

            // The params are read after addView, because adding a view to a GridLayout without
            // params gives it GridLayout.LayoutParams.
            GridLayout.LayoutParams glParams = (GridLayout.LayoutParams) trimItem.getLayoutParams();
            glParams.width = trimWidth;
            // Columns 0 and 1 get a right margin and column 2 gets none, so counts 0, 1, 3 and 4
            // carry it while 2 and 5 do not.
            if (count % 3 != 2) {
                glParams.setMargins(0, 0, getResources().getDimensionPixelSize(getTrimMarginRes()), 0);
            } else {
                glParams.setMargins(0, 0, 0, 0);
            }
            trimItem.setLayoutParams(glParams);

            // Kept as text so that the next entry's trim_no is compared with equals; a missing
            // value compares as the text null.
            previousTrimNo = String.valueOf(trimData.get("trim_no"));
            count++;
        }
    }

    /**
     * 모델 정보 그리기
     */
    private void bindModelDetail(Map<String, Object> model) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderConfigs.defaultDisplayOptions())
                .showImageForEmptyUri(getModelImageEmptyRes())
                .showImageOnFail(getModelImageEmptyRes())
                .showImageOnLoading(getModelImageLoadingRes())
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(200))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        UrlImageView imageView = (UrlImageView) findViewById(R.id.model_detail_image);
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // The image spans the screen minus padding on both sides, with a 1020:720 ratio. For a
        // 1080 px screen and 40 px padding, the width is 1000 and the height is 1000 * 720 / 1020
        // = 705.
        int width = DisplayUtil.getScreenWidth(this) - getResources().getDimensionPixelSize(getHorizontalPaddingRes()) * 2;
        int height = width * 720 / 1020;
        lParams.width = width;
        lParams.height = height;
        imageView.setLayoutParams(lParams);

        imageView.setOptions(options);
        imageView.setImage((String) model.get("image_url"));

        final String catalogUrl = (String) model.get("catalog_url");
        // The download button appears only when a catalog URL exists; tapping it passes the URL to
        // the system as an ACTION_VIEW intent.
        if (!TextUtils.isEmpty(catalogUrl)) {
            findViewById(R.id.lineup_detail_down_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.lineup_detail_down_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(catalogUrl));
                    startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.lineup_detail_down_btn).setVisibility(View.GONE);
        }

        String description = (String) model.get("btm_description");
        // An empty description hides the view entirely instead of leaving a blank area.
        if (!TextUtils.isEmpty(description)) {
            TextView description_text = (TextView) findViewById(R.id.lineup_detail_btm_description);
            description_text.setText(description);
        } else {
            findViewById(R.id.lineup_detail_btm_description).setVisibility(View.GONE);
        }
    }

    /**
     * 모델 상세 정보 조회
     */
    private void loadModelDetail() {
        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("model");
        request.header.setMethod("getModelDetail");
        request.param.put("model_no", modelNo);

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                if (response.header.getCode() != ResponseCode.ok) {
                    ToastUtil.show(getApplicationContext(), response.header.getMessage());
                } else {
                    Map<String, Object> model = (Map<String, Object>) response.data.get("model");
                    List<Map<String, Object>> detail_trim_list = (List<Map<String, Object>>) response.data.get("detail_trim_list");

                    // The model image and the catalog button are bound before the trim blocks are
                    // appended to the container.
                    bindModelDetail(model);
                    bindTrims(detail_trim_list);
                }
            }
        });
    }

    protected void initViews() {
        // backbutton
        findViewById(R.id.actionbar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseLineupDetailActivity.this.finish();
            }
        });

        // Both extras are put by BaseLineupActivity when a grid item is tapped. A missing extra
        // leaves the title empty and modelNo null.
        Intent intent = getIntent();
        String model_name = intent.getStringExtra("model_name");

        modelNo = intent.getStringExtra("model_no");
        ((TextView) findViewById(R.id.actionbar_title)).setText(model_name);

        loadModelDetail();
    }
}
