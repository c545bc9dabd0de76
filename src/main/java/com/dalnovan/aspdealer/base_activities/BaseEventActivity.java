/*
 * Shows a list of events that grows one page at a time as the user scrolls to its end, and opens a
 * detail screen when a row is tapped. The scroll listener and the response callback share pageNo,
 * loading and hasMore. loading keeps at most one request in flight, and hasMore stops requests
 * once a short page has arrived. A spinner footer is attached while a page loads and removed when
 * the response comes back. The subclass supplies the adapter and the detail activity class and
 * must call initViews, which also requests the first page.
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
import com.dalnovan.aspdealer.base_activities.adapters.EventListAdapter;
import com.dalnovan.aspdealer.base_activities.promotion.holder.PromotionViewHolder;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.views.ProgressWheel;

import java.util.List;

public abstract class BaseEventActivity extends AppCompatActivity {
    public abstract EventListAdapter createAdapter();
    public abstract Class getDetailActivityClass();
    /**
     * Starting at -1 means the first pre-increment sends page_no 0, then 1, 2 and so on.
     */
    private int pageNo = -1;

    private EventListAdapter adapter;
    private ListView listView;

    /**
     * Once false it is never set back to true, so no further pages are requested for the life of
     * the activity.
     */
    private boolean hasMore = true;
    private boolean loading = false;

    private View footerView;
    private ProgressWheel progressWheel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadEvents() {
        Request req = new Request();
        req.header.setDomain("kolon_mini");
        req.header.setService("event");
        req.header.setMethod("getEventList");
        // The counter advances before the request goes out and steps back if it fails.
        req.param.put("page_no", ++pageNo);

        RequestSender.send(getApplicationContext(), req, new ResponseCallback() {
            @Override
            public void onResponse(Response res, Context con) {
                // Cleared on every response so that scrolling can request again. A failed page
                // leaves hasMore true and is asked for again.
                loading = false;
                hideFooter();

                if (res.header.getCode() != ResponseCode.ok) {
                    pageNo--;
                    ToastUtil.show(getApplicationContext(), res.header.getMessage());
                } else {
                    // The page is appended to the adapter rather than replacing its items.
                    List eventList = (List) res.data.get("event_list");
                    adapter.addItems(eventList);

                    // a page shorter than 20 items is the last one
                    if (eventList.size() < 20) {
                        // For example, a page of 12 events stops loading, while a full page of 20
                        // lets the next scroll to the end request another page.
                        hasMore = false;
                    }
                }
            }
        });
    }

    /**
     * The footer is attached only while a request is in flight, so the list end shows a spinning
     * wheel during loading.
     */
    private void showFooter() {
        listView.addFooterView(footerView);
        progressWheel.startSpinning();
    }

    private void hideFooter() {
        listView.removeFooterView(footerView);
        progressWheel.stopSpinning();
    }

    protected void initViews() {
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Inflated once and reused; it is added and removed as a footer for each page.
        footerView = LayoutInflater.from(this).inflate(R.layout.list_item_loading, null, false);
        progressWheel = (ProgressWheel) footerView.findViewById(R.id.loading_progress);

        View header = LayoutInflater.from(this).inflate(R.layout.list_item_pe_header, null, false);

        listView = (ListView) findViewById(R.id.promotion_list);
        OverScrollDecoratorHelper.setUpOverScroll(listView);
        // The header is added before setAdapter, as older ListView versions require.
        listView.addHeaderView(header);

        adapter = createAdapter();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires when the last visible position reaches the total count, which
                // includes the header and any footer. The zero check skips layouts where the list
                // has no rows at all.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (hasMore) {
                        if (!loading) {
                            loading = true;
                            showFooter();
                            loadEvents();
                        }
                    }
                }
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a holder tag produce no navigation.
                PromotionViewHolder holder = (PromotionViewHolder) view.getTag();
                if (holder != null) {
                    Intent detailIntent = new Intent(BaseEventActivity.this, getDetailActivityClass());
                    // The title is always passed. contents and img_url are added only when
                    // present, so the detail screen finds those extras absent rather than set.
                    detailIntent.putExtra("title", (String) holder.data.get("event_title"));

                    if (holder.data.get("contents") != null) {
                        detailIntent.putExtra("contents", (String) holder.data.get("contents"));
                    }

                    if (holder.data.get("img_url") != null) {
                        detailIntent.putExtra("img_url", (String) holder.data.get("img_url"));
                    }

                    startActivity(detailIntent);
                }
            }
        });

        // The first page is requested directly rather than waiting for a scroll. It counts as
        // loading, so the first layout's onScroll does not ask for the next page meanwhile.
        loading = true;
        loadEvents();
    }
}
