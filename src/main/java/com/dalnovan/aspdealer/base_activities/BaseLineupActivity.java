/*
 * Shows a two-column grid of models below a header, sized to the screen, and opens a detail screen
 * when an item is tapped. initViews does all the setup. It computes the thumbnail size, creates
 * the subclass's adapter, attaches the header and the adapter, then requests the model list, whose
 * items are passed to the adapter. A tap passes model_no and model_name to the subclass's detail
 * activity; these are the same extras BaseLineupDetailActivity reads.
 */
package com.dalnovan.aspdealer.base_activities;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.dalnovan.aspdealer.R;
import com.dalnovan.aspdealer.base_activities.adapters.LineupListAdapter;
import com.dalnovan.aspdealer.base_activities.promotion.holder.PromotionHolderBase;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.util.DisplayUtil;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.views.HeaderGridView;

import java.util.List;
import java.util.Map;

public abstract class BaseLineupActivity extends AppCompatActivity {

    public abstract int getHorizontalPaddingRes();

    public abstract int getSpacingRes();

    /**
     * Called from initViews. Each item view the adapter makes must carry a PromotionHolderBase as
     * its tag, or taps on it open nothing.
     */
    public abstract LineupListAdapter createAdapter();

    public abstract Class getDetailActivityClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private HeaderGridView gridView;
    private LineupListAdapter lineupAdapter;

    /**
     * 모델 리스트 조회
     */
    private void loadModelList() {
        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("model");
        request.header.setMethod("getModelList");

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                // Items reach the adapter only on success; on an error the grid is left as it was.
                if (response.header.getCode() != ResponseCode.ok) {
                    ToastUtil.show(getApplicationContext(), response.header.getMessage());
                } else {
                    List<Map<String, Object>> itemList = (List<Map<String, Object>>) response.data.get("model_list");
                    lineupAdapter.addItems(itemList);
                }
            }
        });
    }

    protected void initViews() {
        // backbutton
        findViewById(R.id.actionbar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseLineupActivity.this.finish();
            }
        });

        gridView = (HeaderGridView) findViewById(R.id.lineup_grid);

        OverScrollDecoratorHelper.setUpOverScroll(gridView);

        int padding = getResources().getDimensionPixelSize(getHorizontalPaddingRes());
        int gap = getResources().getDimensionPixelSize(getSpacingRes());

        int width = DisplayUtil.getScreenWidth(this);
        // The two columns share the width left after padding on both sides and one gap, and the
        // height keeps a 495:330 ratio. On a 1080 px screen with 40 px padding and a 20 px gap,
        // the width is (1080 - 80 - 20) / 2 = 490 and the height is 490 * 330 / 495 = 326.
        int gridWidth = (width - padding * 2 - gap) / 2;
        int gridHeight = gridWidth * 330 / 495;

        lineupAdapter = createAdapter();
        lineupAdapter.setThumbSize(gridWidth, gridHeight);

        // 헤더뷰를 붙이자
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_item_pe_header, null, false);
        gridView.addHeaderView(headerView);

        gridView.setAdapter(lineupAdapter);

        // Runs after the adapter is created, so the callback always finds lineupAdapter set.
        loadModelList();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header inflated above gets no tag, so a tap on it fails the null check and
                // opens nothing.
                PromotionHolderBase holderBase = (PromotionHolderBase) view.getTag();
                if (holderBase != null) {
                    Intent intent = new Intent(BaseLineupActivity.this, getDetailActivityClass());
                    // String.valueOf turns a missing value into the text null rather than
                    // throwing.
                    intent.putExtra("model_no", String.valueOf(holderBase.data.get("model_no")));
                    intent.putExtra("model_name", String.valueOf(holderBase.data.get("model_name")));
                    startActivity(intent);
                }
            }
        });
    }
}
