/*
 * Fetches a push registration token for the subclass's sender ID and sends it, with the device's
 * client info, to the server in a setDeviceInfo request. onHandleIntent runs on the IntentService
 * worker thread, so the blocking getToken call is allowed there. The token is saved locally only
 * when the server callback runs, and a failed token fetch is just logged.
 */
package com.dalnovan.aspdealer.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.google.android.gms.iid.InstanceID;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.util.DeviceInfo;
import com.lannorio.common.util.Logger;
import com.lannorio.common.util.Preferences;

import java.io.IOException;

public abstract class BaseRegistrationService extends IntentService {

    public BaseRegistrationService() {
        super("RegistrationIntentService");
    }

    public BaseRegistrationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            // String literals are interned, so every block that locks on this literal in the
            // process shares one monitor, and token requests run one at a time.
            synchronized ("RegistrationIntentService") {
                String token = instanceID.getToken(getSenderId(), "GCM", null);

                Logger.logWarning("GCM Registration Token received");

                Request request = new Request();
                request.header.setDomain("kolon_mini");
                request.header.setService("device");
                request.header.setMethod("setDeviceInfo");
                request.param.putAll(DeviceInfo.getClientInfo(this));
                request.param.put("push_id", token);
                RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
                    @Override
                    public void onResponse(Response response, Context context) {
                        // The token is saved under "pushId" whenever this callback runs; the
                        // response code is not examined here.
                        new Preferences(context).putString("pushId", token);
                    }
                });
            }
        } catch (IOException e) {
            Logger.logException(e.getMessage(), e);
        }
    }

    /**
     * The sender ID passed to getToken; the scope is fixed to "GCM".
     */
    public abstract String getSenderId();
}
