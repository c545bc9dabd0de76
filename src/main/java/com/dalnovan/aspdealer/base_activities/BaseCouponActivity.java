/*
 * Shows coupons in a ViewPager whose adapter a subclass supplies, and adds region filtering and
 * used-coupon marking on top of it. initViews needs a content view that holds the referenced ids.
 * It wires the back button, region selector and tab buttons, registers a broadcast receiver and
 * starts the region request. That request fills regionNames, which the selector dialog later
 * lists. The chosen region and any broadcast coupon number are passed on to the pager adapter.
 */
package com.dalnovan.aspdealer.base_activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.dalnovan.aspdealer.base_activities.adapters.TabPagerAdapter;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.dialog.DefaultConfirmDialog;
import com.lannorio.common.dialog.ListDialog;
import com.lannorio.common.dialog.LoadingDialog;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.util.Logger;

import java.util.List;
import java.util.Map;

public abstract class BaseCouponActivity extends FragmentActivity {
	/**
	 * Created in initViews. Both the receiver and the region dialog call into it, so neither works
	 * before initViews runs.
	 */
	private TabPagerAdapter pagerAdapter;
	private View foodTab, lifeTab, carTab;

	/**
	 * Labels for the region dialog. It stays null until the region request succeeds, and index 0
	 * is kept for the combined entry.
	 */
	private String[] regionNames;
	
	/**
	 * Handles the broadcast registered in initViews by passing its "coupon_no" extra to the
	 * adapter.
	 */
	private BroadcastReceiver usedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String couponNo = intent.getStringExtra("coupon_no");
			pagerAdapter.markCouponUsed(couponNo);
		}
	};
	
	/**
	 * Shows a loading dialog while it asks the server for the region list. On a non-ok code it
	 * shows the server message and leaves regionNames unchanged.
	 */
	private void loadCouponRegions() {
		final LoadingDialog loadingDialog = new LoadingDialog(BaseCouponActivity.this, getString(R.string.loading_eng));
		loadingDialog.show();
		Request request = new Request();
		request.header.setDomain("kolon_mini");
		request.header.setService("coupon");
		request.header.setMethod("getCouponRegion");
		
		RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
			@Override
			public void onResponse(Response response, Context context) {
				loadingDialog.dismiss();
				if(response.header.getCode() != ResponseCode.ok ) {
					DefaultConfirmDialog confirmDialog = new DefaultConfirmDialog(BaseCouponActivity.this, response.header.getMessage());
					confirmDialog.show();
				} else {
					// Each map gives a "coupon_region" name and a "coupon_cnt" count. Regions A
					// with 3 and B with 4 yield three labels: the first ends in "(7)", and the
					// others are "A (3)" and "B (4)".
					List<Map<String, Object>> regionList = (List<Map<String,Object>>) response.data.get("coupon_region_list");
					regionNames = new String[regionList.size() + 1];
					regionNames[0] = "전체 지역";
					int i = 1;
					int allCount = 0;
					for(Map<String, Object> region : regionList) {
						regionNames[i] = region.get("coupon_region") + " (" + region.get("coupon_cnt") + ")";
						
						// A count that is not an integer is logged and left out of the total, but
						// its label still shows the raw value.
						try {
							allCount +=  Integer.parseInt(String.valueOf(region.get("coupon_cnt")));
						} catch(NumberFormatException e) {
							Logger.logException(e.getMessage(), e);
						}
						
						i++;
					}
					
					// First entry carries the total count over all regions
					regionNames[0] = "전체 지역 (" + allCount +")";
				}
			}
		});
	}
	
	protected void initViews() {
		findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.coupon_region_selector).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View currentView) {
				final ListDialog listDialog = new ListDialog(BaseCouponActivity.this, getString(R.string.please_choose_region));
				listDialog.setCancelable(true);
				listDialog.addItems(regionNames, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is read as the chosen label. Everything from " (" on is cut, so
						// "A (3)" appears as "A" on the selector.
						String region = (String) v.getTag();
						if(region.indexOf(" (") >= 0) {
							region = region.substring(0,region.indexOf(" (")).trim();
						}
						((TextView)currentView).setText(region);
						
						// The combined label loses its " 지역" suffix before filtering, so the
						// adapter gets "전체" while the selector shows the longer text.
						if(region.indexOf(" 지역") >= 0) {
							region = region.replace(" 지역", "");
						}
						pagerAdapter.filterByRegion(region);
						listDialog.dismiss();
					}
				});
				listDialog.show();
			}
		});
		
		pagerAdapter = createPagerAdapter();
		final ViewPager viewPager = (ViewPager)findViewById(R.id.coupon_viewpager);
		viewPager.setAdapter(pagerAdapter);
		
		foodTab = findViewById(R.id.coupon_tab_food_selector);
		lifeTab = findViewById(R.id.coupon_tab_life_selector);
		carTab = findViewById(R.id.coupon_tab_car_selector);
		
		// Keeps up to three pages on each side of the current one alive while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Shows only the selector strip that matches the page. Positions above 2 leave the
				// strips as they were.
				if(position == 0) {
					foodTab.setVisibility(View.VISIBLE);
					lifeTab.setVisibility(View.GONE);
					carTab.setVisibility(View.GONE);
				} else if(position == 1) {
					foodTab.setVisibility(View.GONE);
					lifeTab.setVisibility(View.VISIBLE);
					carTab.setVisibility(View.GONE);
				} else if(position == 2) {
					foodTab.setVisibility(View.GONE);
					lifeTab.setVisibility(View.GONE);
					carTab.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		final View tab1 = findViewById(R.id.tab1);
		final View tab2 = findViewById(R.id.tab2);
		final View tab3 = findViewById(R.id.tab3);
		
		// Tags hold page indexes, so one shared listener can move the pager for all three tabs.
		tab1.setTag(0);
		tab2.setTag(1);
		tab3.setTag(2);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				viewPager.setCurrentItem(position);
			}
		};
		
		tab1.setOnClickListener(listener);
		tab2.setOnClickListener(listener);
		tab3.setOnClickListener(listener);
		
		IntentFilter filter = new IntentFilter("com.dalnovan.kolonmini.coupon.used");
		// Pairs with unregisterReceiver in onDestroy.
		registerReceiver(usedReceiver, filter);
		
		// Runs last, after the adapter exists, so the region labels are filled in while the screen
		// is already usable.
		loadCouponRegions();
	}
	
	/**
	 * Subclasses supply the adapter. This class later calls its markCouponUsed and filterByRegion
	 * methods.
	 */
	public abstract TabPagerAdapter createPagerAdapter();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(usedReceiver);
		super.onDestroy();
	}
}
