/*
 * Store contact screen. After the base setupViews, it requests the same getIntroCorp data that
 * MainActivity uses and shows the reply's "contents" text in store_intro. The view is hidden when
 * the code is not ok or the contents are missing. Only a successful reply with text leaves it
 * visible.
 */
package com.dalnovan.kolonmini.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnovan.aspdealer.base_activities.BaseStoreActivity;
import com.dalnovan.kolonmini.R;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;

public class StoreActivity extends BaseStoreActivity {
    protected void loadStoreIntro() {
        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("introCorp");
        request.header.setMethod("getIntroCorp");
        RequestSender.send(this, request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                if( response.header.getCode() == ResponseCode.ok ) {
                    // Only null is checked, so an empty string still counts as content and is
                    // shown.
                    if (response.data.get("contents") != null) {
                        // The cast expects the "contents" value to be a String.
                        TextView intro = (TextView) findViewById(R.id.store_intro);
                        intro.setText((String)response.data.get("contents"));
                    } else {
                        findViewById(R.id.store_intro).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.store_intro).setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        setupViews();

        // Runs after setContentView and setupViews; the callback looks up store_intro in this
        // layout.
        loadStoreIntro();
    }

}
