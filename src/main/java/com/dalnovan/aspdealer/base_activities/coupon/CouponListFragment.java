/*
 * Shows an endlessly scrolling coupon list for one category, fetched a page at a time from a
 * remote coupon service. Scrolling to the last row sets loading, shows a spinner footer and calls
 * loadCoupons. Its callback appends the page, updates the header text and uses the page size to
 * decide whether more pages remain. filterByRegion resets paging and either reloads at once or,
 * while a request is running, queues the reload for that request's callback. Subclasses supply the
 * adapter and the detail screen that opens on a tap.
 */
package com.dalnovan.aspdealer.base_activities.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.dalnovan.aspdealer.base_activities.coupon.adapter.CouponListAdapter;
import com.dalnovan.aspdealer.base_activities.coupon.adapter.item.CouponViewHolder;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.dialog.Action;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.util.Preferences;
import com.lannorio.common.views.ProgressWheel;

import java.util.List;
import java.util.Map;

public abstract class CouponListFragment extends Fragment {

    private ListView listView;
    protected String category;
    private CouponListAdapter adapter;
    private View rootView;
    private View headerView;
    private View footerView;
    private ProgressWheel loadingWheel;
    private String region;
    /**
     * Reload queued by filterByRegion while a request is running; the running request's callback
     * executes it and then clears it.
     */
    private Action pendingCallback;
    private String memberNo;

    /**
     * Index of the last page requested. It starts at -1, so the first request, which
     * pre-increments it, asks for page 0.
     */
    private int pageNo = -1;

    /**
     * Cleared when a page returns fewer than 20 coupons; only filterByRegion sets it again.
     */
    private boolean hasMore = true;

    /**
     * Set by the caller before each loadCoupons call and cleared by the callback after a success
     * or a non-550 error, so onScroll cannot start a second request while one runs.
     */
    private boolean loading = false;

    /**
     * The caller must set loading before calling this; the request carries the current category
     * and, when set, the member and region filters.
     */
    private void loadCoupons() {
        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("coupon");
        request.header.setMethod("getCouponList");
        // A failed request takes the increment back, so a retry asks for the same page.
        request.param.put("page_no", ++pageNo);
        request.param.put("category", category);

        if(!TextUtils.isEmpty(memberNo)) {
            request.param.put("member_no", memberNo);
        }
        if(!TextUtils.isEmpty(region)) {
            request.param.put("coupon_region", region);
        }
        RequestSender.send(getContext().getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                hideFooter();
                // A filter change arrived while this request was running. Its page belongs to the
                // old filter and is dropped, and the reload runs instead, still counted as loading.
                // execute sends asynchronously, so clearing the field afterwards cannot erase a
                // newer pending action.
                if(pendingCallback != null) {
                    pendingCallback.execute();
                    pendingCallback = null;
                    return;
                }

                if(response.header.getCode() != ResponseCode.ok) {
                    // Sub code 550 closes the screen instead of allowing a retry, so loading and
                    // pageNo are left unchanged.
                    if(response.header.getSubCode() == 550) {
                        getActivity().finish();
                    }
                    else {
                        loading = false;
                        pageNo--;
                    }
                    ToastUtil.show(getContext().getApplicationContext(), response.header.getMessage());
                    return;
                }
                loading = false;
                List<Map<String, Object>> coupons = (List<Map<String, Object>>)response.data.get("coupon_list");
                Map<String, Object> header = (Map<String, Object>)response.data.get("coupon_header");

                // A full page is 20 coupons. After a page of 20, the next scroll to the end
                // requests another page; after a page of 13, paging stops.
                if(coupons.size() < 20) hasMore = false;

                // The title and description change only when the server sends non-empty text;
                // otherwise the text already shown stays.
                if(header != null) {
                    if(!TextUtils.isEmpty((String)header.get("title"))) {
                        ((TextView)headerView.findViewById(R.id.coupon_list_item_header_title)).setText((String)header.get("title"));
                    }
                    if(!TextUtils.isEmpty((String)header.get("description"))) {
                        ((TextView)headerView.findViewById(R.id.coupon_list_item_header_desc)).setText((String)header.get("description"));
                    }
                }

                adapter.addItems(coupons);

            }
        });
    }

    /**
     * The footer is in the list only while a page loads. hideFooter runs first in every response,
     * so an error also removes it.
     */
    private void showFooter() {
        listView.addFooterView(footerView);
        loadingWheel.startSpinning();
    }

    private void hideFooter() {
        listView.removeFooterView(footerView);
        loadingWheel.stopSpinning();
    }

    public abstract CouponListAdapter createAdapter(String category);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // category is read from the arguments first, so the adapter gets it.
        category = getArguments().getString("category");
        adapter = createAdapter(category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coupon_list, null, false);
        listView = (ListView)rootView.findViewById(R.id.coupon_list);
        headerView = inflater.inflate(R.layout.fragment_coupon_list_header, null, false);
        footerView = inflater.inflate(R.layout.list_item_loading, null, false);
        loadingWheel = (ProgressWheel)footerView.findViewById(R.id.loading_progress);
        // The header is added before setAdapter, as older Android versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the scroll listener is attached, so requests started by scrolling include
        // it.
        memberNo = new Preferences(getContext()).getMemberNo();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The counts include the header and the footer, so the condition holds as soon as
                // the last list row is on screen, whatever kind of row it is.
                if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if(hasMore && !loading) {
                        loading = true;
                        showFooter();
                        loadCoupons();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In this code only coupon rows get a CouponViewHolder tag, set by the adapter.
                // The header and footer get none, so the null check skips them.
                CouponViewHolder holder = (CouponViewHolder)view.getTag();
                if(holder != null) {
                    Intent i = new Intent(getContext(), getDetailActivityClass());
                    i.putExtra("corp_name", (String)holder.data.get("corp_name"));
                    // String.valueOf turns a numeric coupon number into a decimal string, the same
                    // form markUsed compares against.
                    i.putExtra("coupon_no", String.valueOf(holder.data.get("coupon_no")));
                    startActivity(i);
                }
            }
        });
    }

    public abstract Class getDetailActivityClass();

    /**
     * Clears the list and resets paging so that the reload starts at page 0 with the new filter.
     */
    public void filterByRegion(String region) {
        // "전체" means all regions: no region filter
        if("전체".equals(region)) {
            this.region = null;
        }
        else {
            this.region = region;
        }
        pageNo = -1;
        hasMore = true;
        adapter.clearItems();

        // a request is still running: reload once it has returned
        if(loading) {
            // Only one reload is queued: a second call while still loading replaces the action
            // with an identical one.
            pendingCallback = new Action() {
                @Override
                public void execute() {
                    loadCoupons();
                }
            };
        }
        else {
            // With no request running, the reload starts immediately and shows no loading footer.
            loading = true;
            loadCoupons();
        }
    }

    public void markCouponUsed(String couponNo) {
        adapter.markUsed(couponNo);
    }
}
