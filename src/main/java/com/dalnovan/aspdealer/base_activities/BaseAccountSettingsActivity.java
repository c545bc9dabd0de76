/*
 * Drives the account settings screen. initialize wires the back, relocate and quit rows. A quit
 * goes through a confirm dialog before quitMember sends the member's two stored numbers to the
 * server. On an ok answer every stored login marker is cleared and the intro screen is started,
 * while any other answer only shows the server's message. initialize must run before any row is
 * tapped, because the click handlers and quitMember read the prefs it creates.
 */
package com.dalnovan.aspdealer.base_activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalnovan.aspdealer.R;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.dialog.DefaultConfirmDialog;
import com.lannorio.common.dialog.LoadingDialog;
import com.lannorio.common.dialog.SingleButtonDialog;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.util.Preferences;

/**
 * Account settings: one row opens the relocate screen, the other quits the membership. A
 * confirmed quit clears the stored member and starts the intro screen again.
 */
public abstract class BaseAccountSettingsActivity extends AppCompatActivity {

    /**
     * Created in initialize and null until then, so quitMember can only run after initialize.
     */
    private Preferences prefs;

    /**
     * The relocate row starts getRelocateActivityClass, a successful quit starts
     * getIntroActivityClass, and getQuitDescription is the text of the quit confirm dialog.
     */
    public abstract Class getRelocateActivityClass();
    public abstract Class getIntroActivityClass();
    public abstract String getQuitDescription();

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

        findViewById(R.id.account_settings_relocate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BaseAccountSettingsActivity.this, getRelocateActivityClass()));
            }
        });

        findViewById(R.id.account_settings_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until OK is pressed; cancel only dismisses the dialog, and the
                // membership stays on the server.
                final SingleButtonDialog dialog = new SingleButtonDialog(BaseAccountSettingsActivity.this, getQuitDescription());
                dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, View.VISIBLE);
                dialog.setOkButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm dialog closes before quitMember opens its loading dialog.
                        dialog.dismiss();
                        quitMember();
                    }
                }, View.VISIBLE);
                dialog.show();
            }
        });
    }

    private void quitMember() {
        final LoadingDialog loadingDialog = new LoadingDialog(this, getString(R.string.loading_eng));
        loadingDialog.show();

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("member");
        request.header.setMethod("quitMember");
        request.param.put("member_no", prefs.getMemberNo());
        request.param.put("kko_member_no", prefs.getKkoMemberNo());

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                loadingDialog.dismiss();
                // The answer comes after the request finishes. If the user left meanwhile, no
                // dialog goes on a closing activity and nothing is cleared, even when the server
                // did quit the member.
                if(isFinishing()) {
                    return;
                }
                // Any code other than ok shows the server's message and keeps the stored numbers,
                // so the user stays logged in.
                if(response.header.getCode() != ResponseCode.ok) {
                    new DefaultConfirmDialog(BaseAccountSettingsActivity.this, response.header.getMessage()).show();
                    return;
                }

                // Everything that marks a logged-in member goes, so every screen sees a logged-out
                // user.
                prefs.clearKkoMemberNo();
                prefs.clearMemberNo();
                prefs.remove("relocate_no");
                prefs.remove("membership_check");
                ToastUtil.show(getApplicationContext(), getString(R.string.done_quit_member));

                Intent intent = new Intent(BaseAccountSettingsActivity.this, getIntroActivityClass());
                // If an intro screen is already in the task, the screens above it are closed, so
                // back does not return to the quit member's screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
