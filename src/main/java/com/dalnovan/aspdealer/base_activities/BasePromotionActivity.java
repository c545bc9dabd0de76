/*
 * Pages through promotions in a ListView. initialize sets up the header, the loading footer and
 * the scroll and click listeners, then requests page 0. Reaching the last row, while more pages
 * remain and no request is in flight, asks for the next page and shows the footer until the
 * response arrives. Items go to the subclass's adapter, and tapping a row opens the subclass's
 * detail activity with that row's title, contents and image URL.
 */
package com.dalnovan.aspdealer.base_activities;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnovan.aspdealer.R;
import com.dalnovan.aspdealer.base_activities.adapters.PromotionListAdapter;
import com.dalnovan.aspdealer.base_activities.promotion.holder.PromotionViewHolder;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.views.ProgressWheel;

import java.util.List;

public abstract class BasePromotionActivity extends AppCompatActivity {

    private ListView promotionList;
    private View loadingFooter;
    private ProgressWheel progressWheel;

    /**
     * Index of the last requested page. Starting at -1 makes the first ++pageNo send 0.
     */
    private int pageNo = -1;
    /**
     * Cleared for good once a page returns fewer than 20 items, after which scrolling never
     * requests again.
     */
    private boolean hasMore = true;
    /**
     * Set when a load starts (the first one, or one a scroll triggers) and cleared when the
     * response arrives. This keeps onScroll calls from starting a page while another is in flight.
     */
    private boolean loading = false;
    private PromotionListAdapter adapter;

    protected void initialize() {
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Inflated once and reused: showFooter and hideFooter add and remove this same view.
        loadingFooter =  LayoutInflater.from(this).inflate(R.layout.list_item_loading, null, false);
        progressWheel = (ProgressWheel) loadingFooter.findViewById(R.id.loading_progress);

        View headerView = LayoutInflater.from(this).inflate(R.layout.list_item_pe_header, null, false);

        promotionList = (ListView) findViewById(R.id.promotion_list);
        // The header is added before setAdapter, which older ListView versions require.
        promotionList.addHeaderView(headerView);

        adapter = createAdapter();

        promotionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Last row reached: fetch the next page if more items remain
                if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && hasMore && !loading) {
                    loading = true;
                    showFooter();
                    loadNextPage();
                }
            }
        });
        promotionList.setAdapter(adapter);
        OverScrollDecoratorHelper.setUpOverScroll(promotionList);

        promotionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with no tag, such as the header, return null and are ignored. contents and
                // img_url are added only when present, so the detail screen receives null for
                // missing ones.
                PromotionViewHolder holder = (PromotionViewHolder) view.getTag();
                if(holder != null) {
                    Intent intent = new Intent(BasePromotionActivity.this, getDetailActivity());
                    intent.putExtra("title", (String) holder.data.get("promotion_title"));
                    if(holder.data.get("contents") != null) {
                        intent.putExtra("contents", (String) holder.data.get("contents"));
                    }
                    if(holder.data.get("img_url") != null) {
                        intent.putExtra("img_url", (String) holder.data.get("img_url"));
                    }
                    startActivity(intent);
                }
            }
        });

        // The first load sets loading itself without showing the footer, so a scroll during it
        // cannot request page 1 early.
        loading = true;
        loadNextPage();
    }

    private void loadNextPage() {
        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("promotion");
        request.header.setMethod("getPromotionList");
        // The pre-increment advances pageNo before sending. For example, after pages 0 and 1, the
        // next request sends 2.
        request.param.put("page_no", ++pageNo);

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                // The flag and footer are reset before the error check, and a failed page is
                // stepped back, so a later scroll asks for the same page again.
                loading = false;
                hideFooter();

                if(response.header.getCode() != ResponseCode.ok) {
                    pageNo--;
                    ToastUtil.show(getApplicationContext(), response.header.getMessage());
                    return;
                }

                // For example, pages of 20 and 20 keep paging, while a following page of 7 clears
                // hasMore, so the list stops at 47 items. A failed page leaves hasMore unchanged.
                List list = (List) response.data.get("promotion_list");
                adapter.addItems(list);
                if(list.size() < 20) {
                    hasMore = false;
                }
            }
        });
    }

    private void showFooter() {
        promotionList.addFooterView(loadingFooter);
        progressWheel.startSpinning();
    }

    private void hideFooter() {
        promotionList.removeFooterView(loadingFooter);
        progressWheel.stopSpinning();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * createAdapter is called once, in initialize. getDetailActivity names the activity started on
     * a row tap.
     */
    protected abstract PromotionListAdapter createAdapter();
    protected abstract Class getDetailActivity();
}
