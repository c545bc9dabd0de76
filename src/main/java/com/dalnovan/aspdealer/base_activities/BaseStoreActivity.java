/*
 * Shows a list of stores that can be filtered by region, loaded from the server in two chained
 * requests. setupViews wires the screen and starts loadRegions. loadRegions fills regionNames,
 * with an all-regions entry first, then calls loadStores. loadStores fetches stores, filtered by
 * regionName when one is chosen, and rebuilds the list through populateStoreList. Item headers
 * behave as an accordion using expand and collapse, and expand may scroll the list so an opened
 * item can be seen. loadingDialog is shared so that a single dialog can span both requests.
 */
package com.dalnovan.aspdealer.base_activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.dialog.ListDialog;
import com.lannorio.common.dialog.LoadingDialog;
import com.lannorio.common.toast.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 공통 직영점 카테고리 액티비티 입니다.
 */
public abstract class BaseStoreActivity extends AppCompatActivity {

    /**
     * Child views of one inflated store item, kept as the tag of the item's root so headerClick
     * can reach any item's arrow and body.
     */
    private class StoreItemHolder {
        View header;
        View body;
        View arrow;
        TextView title;
        TextView address;
        TextView time;
        TextView telephone;
        View mapButton;
        View telButton;
    }

    /**
     * One root view per store, in list order; an item's position here equals the Integer tag on
     * its header.
     */
    private View[] itemViews;
    private ScrollView scrollView;
    /**
     * Index 0 holds the all-regions label and the server's names follow; null until the region
     * response arrives.
     */
    private String[] regionNames;
    /**
     * Null means no filter; it is null both before any choice and after the all-regions entry is
     * picked.
     */
    private String regionName;
    /**
     * Shared by loadRegions and loadStores, and by onDestroy, which dismisses whatever dialog is
     * current.
     */
    private LoadingDialog loadingDialog;

    /**
     * Adds the left/top of view, then of each ancestor below topParentView, giving view's position
     * inside topParentView's content. Example: header at top 40 in an item at top 300 in a
     * container at top 0 gives y = 340. topParentView must be an ancestor, because the walk stops
     * only when it reaches it.
     */
    private void accumulateOffset(ViewGroup topParentView, ViewParent parentView, View view, Point point) {
        ViewGroup parent = (ViewGroup) parentView;
        point.x += view.getLeft();
        point.y += view.getTop();
        if(!parent.equals(topParentView)) {
            accumulateOffset(topParentView, parent.getParent(), parent, point);
        }
    }

    private void populateStoreList(List<Map<String, Object>> items){
        //현재 자식 View가 있는 경우 모두 지운다.
        LinearLayout layout = (LinearLayout)findViewById(R.id.store_container);
        // Old item views are dropped first, so each successful load fully replaces the list
        // instead of appending.
        layout.removeAllViews();

        //그런 다음에 모두 Inflate 한다.
        LayoutInflater inflater =  LayoutInflater.from(this);

        //점포명을 누르면 세부 점포 정보영역이 펼쳐진다.
        final View.OnClickListener headerClick = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The Integer set on the header in the loop below.
                int index = (Integer)v.getTag();
                // Accordion rule: the tapped item toggles open or closed and every other open item
                // closes. The arrow's selected state doubles as the open flag.
                for(int i=0, j=itemViews.length; i<j; i++){
                    StoreItemHolder itemHolder = (StoreItemHolder)itemViews[i].getTag();
                    if(i == index){
                        if(!itemHolder.arrow.isSelected()){
                            expand(itemHolder.header, itemHolder.body);
                            itemHolder.arrow.setSelected(true);
                        }else{
                            collapse(itemHolder.body);
                            itemHolder.arrow.setSelected(false);
                        }
                    }else{
                        if(itemHolder.arrow.isSelected()){
                            itemHolder.arrow.setSelected(false);
                            collapse(itemHolder.body);
                        }
                    }
                }
            }
        };

        //전화번호 버튼 누르면 다이얼러 띄운다.
        final View.OnClickListener telClick = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String phoneNumber = (String)v.getTag();
                // Only '-', ')' and '.' are removed, so "02)123-4567" becomes "021234567"; spaces
                // and '(' are left in.
                phoneNumber = phoneNumber.replace("-", "").replace(")", "").replace(".", "");
                Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                // Opens the dialer, which leaves the user to place the call.
                telIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(telIntent);
            }
        };

        //맵 버튼 누르면 지도 화면을 띄운다.
        final View.OnClickListener mapClick = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // store_map_url is passed to Uri.parse as it stands and is opened by whichever app
                // handles the URI.
                String mapUrl = (String)v.getTag();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mapUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };

        // Sized to the response so header tags 0..size-1 index straight into this array.
        itemViews = new View[items.size()];

        int index=0;
        for(Map<String, Object> item : items){
            // Inflated without a parent; addView then attaches it to the container.
            itemViews[index] = inflater.inflate(R.layout.content_store_item, null, false);
            StoreItemHolder itemHolder = new StoreItemHolder();

            itemViews[index].setTag(itemHolder);

            itemHolder.title = (TextView)itemViews[index].findViewById(R.id.store_item_title);
            itemHolder.arrow = itemViews[index].findViewById(R.id.store_item_title_arrow);
            itemHolder.address = (TextView)itemViews[index].findViewById(R.id.store_item_body_addr);
            itemHolder.telephone = (TextView)itemViews[index].findViewById(R.id.store_item_body_tel);
            itemHolder.time = (TextView)itemViews[index].findViewById(R.id.store_item_body_time);

            itemHolder.mapButton = itemViews[index].findViewById(R.id.store_item_body_map_btn);
            itemHolder.telButton = itemViews[index].findViewById(R.id.store_item_body_tel_btn);

            itemHolder.header = itemViews[index].findViewById(R.id.store_item_header);
            itemHolder.body = itemViews[index].findViewById(R.id.store_item_body);

            itemHolder.title.setText((String)item.get("store_name"));
            itemHolder.address.setText((String)item.get("store_addr"));
            itemHolder.telephone.setText((String)item.get("store_tel"));
            itemHolder.time.setText((String)item.get("store_time"));

            // Header tag is the item's index, read back by headerClick.
            itemHolder.header.setTag(index);
            itemHolder.mapButton.setTag((String)item.get("store_map_url"));
            // Raw number as received; telClick strips the separators only when tapped.
            itemHolder.telButton.setTag((String)item.get("store_tel"));

            itemHolder.header.setOnClickListener(headerClick);
            itemHolder.mapButton.setOnClickListener(mapClick);
            itemHolder.telButton.setOnClickListener(telClick);

            layout.addView(itemViews[index]);

            index++;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A request still running when the screen goes leaves its loading dialog to be closed here.
     */
    @Override
    protected void onDestroy() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void loadRegions(){
        // A fresh dialog for each region load; loadStores reuses it while it is still showing.
        loadingDialog = new LoadingDialog(this,
                BaseStoreActivity.this.getString(R.string.loading_eng));
        loadingDialog.show();

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("main");
        request.header.setMethod("getRegionList");

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                // A response that arrives after the activity starts finishing is ignored, so no
                // toast is shown and no store request is started. onDestroy closes the dialog.
                if(!isFinishing()){
                    // On failure the chain stops here, so loadStores is not called and regionNames
                    // keeps its previous value.
                    if(response.header.getCode() != ResponseCode.ok) {
                        loadingDialog.dismiss();
                        ToastUtil.show(getApplicationContext(), response.header.getMessage());
                    }else{
                        List<String> regionNameList = (List<String>) response.data.get("region_list");
                        // One extra slot for the all-regions entry, so 3 server names give an
                        // array of 4.
                        regionNames = new String[regionNameList.size() + 1];
                        // This label must match the string the region selector compares against,
                        // or picking it would filter by that text.
                        regionNames[0] = "전체 지역";
                        int i = 1;
                        for(String name : regionNameList){
                            regionNames[i++] = name;
                        }
                        //지역이름을 모두 로딩했으면 지점 리스트를 바로 로딩한다.
                        loadStores();
                    }
                }
            }
        });
    }

    /**
     * Must run after the content view holding these ids is set, since each one is looked up here.
     */
    protected void setupViews() {
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.store_region_selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View selector = v;
                final ListDialog dialog = new ListDialog(BaseStoreActivity.this,
                        BaseStoreActivity.this.getString(R.string.please_choose_region));
                dialog.setCancelable(true);
                // regionNames is filled only by the region response, so before that arrives the
                // dialog gets null.
                dialog.addItems(regionNames, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = (String)v.getTag();
                        // Drops a " (...)" suffix, so "Seoul (12)" becomes "Seoul" for both the
                        // filter and the selector text.
                        if(name.indexOf(" (") >= 0){
                            name = name.substring(0, name.indexOf(" (")).trim();
                        }
                        // Choosing the all-regions entry clears the filter, so the next loadStores
                        // sends no region_name.
                        if(!"전체 지역".equals(name)) {
                            regionName = name;
                        }else{
                            regionName = null;
                        }
                        ((TextView) selector).setText(name);
                        //다시 로딩한다.
                        loadStores();
                        // The dialog is closed after loadStores is called; the loading dialog
                        // shown by that request stays up until its response arrives.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // expand's end callback uses this field, so items are expanded only after setupViews has
        // set it.
        scrollView = (ScrollView)findViewById(R.id.scrollview);

        //지점목록을 얻기 위해서 일단 지역이름들을 모두 얻어온 후에 지역별로 지점를 가져와서 보여준다.
        loadRegions();
    }

    /**
     * Shrinks view from its current measured height to zero, then hides it with GONE on the final
     * frame. Duration is 1 ms per dp: 300 px at density 2 gives 150 ms, and a height of 0 gives an
     * instant collapse.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame hides the view instead of setting height 0; the height left in
                // the layout params is reset by expand when it next opens.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        anim.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }

    /**
     * header is used for scrolling after the animation; body is the part that grows.
     */
    public void expand(final View header, final View body) {
        // Measured at the item's width with no height limit, so wrapped text counts in full.
        body.measure(View.MeasureSpec.makeMeasureSpec(((View) body.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int measuredHeight = body.getMeasuredHeight();

        // Starting at 1 px means the body shows at almost no height when it is made visible.
        body.getLayoutParams().height = 1;
        body.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame restores WRAP_CONTENT, so the body sizes to its content once the
                // animation ends.
                body.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (measuredHeight * interpolatedTime);
                body.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        animation.setDuration((int) (measuredHeight / body.getContext().getResources().getDisplayMetrics().density));
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override public void onAnimationStart(Animation animation) {}

            @Override public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                final Point point = new Point();
                // Header's y inside the scroll view's content, summed through every layout level
                // between them.
                accumulateOffset(scrollView, header.getParent(), header, point);
                // Scrolls when header top plus header and body heights reaches the scroll view's
                // height. Example: y 500, header 60, body 200, view 700 gives 760 ≥ 700, so it
                // scrolls to 500 − 200 = 300.
                if((point.y + body.getHeight() + header.getHeight()) >= scrollView.getHeight()){
                    // The Handler is bound to the thread running the animation callback, and the
                    // scroll is posted 50 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, point.y - body.getHeight());
                        }
                    }, 50);
                }
            }

        });
        body.startAnimation(animation);
    }

    public void loadStores(){

        // During the chain from loadRegions the dialog is still showing and is reused; a reload
        // from the selector creates a new one.
        if(loadingDialog == null || !loadingDialog.isShowing()){
            loadingDialog = new LoadingDialog(this,
                    BaseStoreActivity.this.getString(R.string.loading_eng));
            loadingDialog.show();
        }

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("store");
        request.header.setMethod("getStoreList");
        // Null or empty regionName sends no region_name, which requests every store.
        if(!TextUtils.isEmpty(regionName)) {
            request.param.put("region_name", regionName);
        }

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                // Dismissed before the result code is checked, so both success and failure close
                // the dialog. On success the list is fully replaced. An answer that arrives after
                // the activity starts finishing changes nothing else.
                loadingDialog.dismiss();
                if(isFinishing()){
                    return;
                }
                if(response.header.getCode() != ResponseCode.ok){
                    ToastUtil.show(getApplicationContext(), response.header.getMessage());
                }else{
                    populateStoreList((List<Map<String, Object>>)response.data.get("store_list"));
                }
            }
        });
    }
}
