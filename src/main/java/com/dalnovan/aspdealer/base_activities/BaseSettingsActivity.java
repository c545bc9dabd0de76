/*
 * Settings screen base with a push-notification switch. initialize shows the stored push_yn value
 * on the slider and wires its row. A tap flips the slider at once and sends the new state for this
 * device, then saves it to preferences on success or flips it back on an error. pushUpdating makes
 * taps do nothing until the reply arrives.
 */
package com.dalnovan.aspdealer.base_activities;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ScrollView;

import com.dalnovan.aspdealer.R;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.dialog.LoadingDialog;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.util.DeviceInfo;
import com.lannorio.common.util.Preferences;

import java.util.Map;

public abstract class BaseSettingsActivity extends AppCompatActivity {

    private Preferences prefs;
    private View pushToggle;
    private boolean pushUpdating = false;

    protected void initialize() {
        prefs = new Preferences(this);

        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The scroll view is optional, so layouts without it still initialize.
        ScrollView scrollView = (ScrollView) findViewById(R.id.ScrollView);
        if(scrollView != null) {
            OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        }

        pushToggle = findViewById(R.id.setting_push_yn_slider);
        // A missing push_yn counts as "Y", so push shows as enabled until the user turns it off.
        if("Y".equals(prefs.getString("push_yn", "Y"))) {
            pushToggle.setSelected(true);
        } else {
            pushToggle.setSelected(false);
        }
        findViewById(R.id.setting_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!pushUpdating) {
                    togglePush();
                }
            }
        });
    }

    private void togglePush() {
        // The slider flips before the request, and its new selection is what gets sent: selected
        // becomes "Y", unselected becomes "N".
        pushToggle.setSelected(!pushToggle.isSelected());

        pushUpdating = true;
        final LoadingDialog loadingDialog = new LoadingDialog(this, getString(R.string.loading_eng));
        loadingDialog.show();

        Map clientInfo = DeviceInfo.getClientInfo(this);

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("device");
        request.header.setMethod("setPushOnOff");
        request.param.put("device_id", clientInfo.get("device_id"));
        request.param.put("push_yn", pushToggle.isSelected() ? "Y" : "N");

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                // Cleared before the error check, so the next tap is accepted after either
                // outcome.
                pushUpdating = false;
                loadingDialog.dismiss();

                if (response.header.getCode() != ResponseCode.ok) {
                    ToastUtil.show(getApplicationContext(), response.header.getMessage());
                    // Not saved: the toggle goes back to the stored state.
                    pushToggle.setSelected(!pushToggle.isSelected());
                    return;
                }

                // The preference is written only on success.
                prefs.putString("push_yn", pushToggle.isSelected() ? "Y" : "N");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
