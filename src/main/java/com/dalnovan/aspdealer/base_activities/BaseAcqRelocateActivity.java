package com.dalnovan.aspdealer.base_activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalnovan.aspdealer.R;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.dialog.DefaultConfirmDialog;
import com.lannorio.common.dialog.LoadingDialog;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.util.Preferences;

/**
 * Membership relocation request. An accepted request leaves its relocate_no in Preferences, where
 * BaseMainActivity later asks for its result. Each refusal, told apart by the sub code, has its own
 * message from the subclass.
 */
public abstract class BaseAcqRelocateActivity extends AppCompatActivity {

    private Preferences prefs;

    public abstract String getAlreadyValidMessage();
    public abstract String getAlreadyRequestedMessage();
    public abstract String getRelocateRejectedMessage();
    public abstract String getAlreadyProcessingMessage();
    public abstract String getRejectedMessage();
    public abstract String getOthersProcessingMessage();
    public abstract String getDoneMessage();

    /**
     * Subclasses call this after setContentView.
     */
    protected void initialize() {
        prefs = new Preferences(this);

        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.acq_relocate_request_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAcqRelocate();
            }
        });
    }

    private void requestAcqRelocate() {
        final LoadingDialog loadingDialog = new LoadingDialog(this, getString(R.string.loading_eng));
        loadingDialog.show();

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("member");
        request.header.setMethod("requestAcqRelocate");
        request.param.put("member_no", prefs.getMemberNo());
        request.param.put("kko_member_no", prefs.getKkoMemberNo());

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                loadingDialog.dismiss();
                if(isFinishing()) {
                    return;
                }
                if(response.header.getCode() != ResponseCode.ok) {
                    new DefaultConfirmDialog(BaseAcqRelocateActivity.this, getErrorMessage(response)).show();
                    return;
                }

                prefs.putString("relocate_no", String.valueOf(response.data.get("relocate_no")));
                new DefaultConfirmDialog(BaseAcqRelocateActivity.this, getDoneMessage()).show();
            }
        });
    }

    /**
     * Sub codes 1 to 6 are the known refusals; any other error shows the server's message.
     */
    private String getErrorMessage(Response response) {
        if(response.header.getSubCode() == 1) { // the membership is already valid
            return getAlreadyValidMessage();
        }
        else if(response.header.getSubCode() == 2) { // already requested
            return getAlreadyRequestedMessage();
        }
        else if(response.header.getSubCode() == 3) { // the last request was rejected
            return getRelocateRejectedMessage();
        }
        else if(response.header.getSubCode() == 4) { // this member's request is in progress
            return getAlreadyProcessingMessage();
        }
        else if(response.header.getSubCode() == 5) { // refused: no known membership code
            return getRejectedMessage();
        }
        else if(response.header.getSubCode() == 6) { // another member's request for the same code is in progress
            return getOthersProcessingMessage();
        }
        else {
            return response.header.getMessage();
        }
    }
}
