/*
 * Base for the main menu screen: it keeps a fading overlay menu, checks the stored login with the
 * server, and forwards icon taps to navigation hooks that subclasses implement. A subclass sets
 * its layout and calls initialize, which runs onPreInit, creates prefs, and prepares the hidden
 * menu with its show and hide listeners. Next, checkLoginStatus sends the login and, if a
 * relocate_no is stored, a follow-up relocation query. Last, bindClickListeners wires the views.
 * Login state is read from Preferences on each check through isLoggedIn. The back key hides the
 * menu while it is visible.
 */
package com.dalnovan.aspdealer.base_activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.lannorio.common.dialog.DefaultConfirmDialog;
import com.lannorio.common.dialog.TitledButtonDialog;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.util.DeviceInfo;
import com.lannorio.common.util.Preferences;

import java.util.Map;

public abstract class BaseMainActivity extends AppCompatActivity {

    /**
     * Created in initialize, so it is null until then; isLoggedIn and both server callbacks read
     * it.
     */
    protected Preferences prefs;

    /**
     * Set in initialize: the show listener makes the menu VISIBLE as the fade-in starts, and the
     * hide listener sets it GONE once the fade-out ends, so the hidden menu no longer takes
     * touches.
     */
    private AnimatorListenerAdapter showListener;
    private AnimatorListenerAdapter hideListener;

    /**
     * Overlay view that fades between alpha 0 and 1; its visibility, not its alpha, is what
     * onKeyUp checks.
     */
    private View contextMenu;


    /**
     * onPreInit runs first in initialize, before prefs exist; the relocate hooks are called from
     * the relocation reply, and initPromotion is called while listeners are bound.
     */
    public abstract void onPreInit();
    public abstract void onRelocateRejected();
    public abstract void onRelocateInProgress();
    public abstract void initPromotion();
    public abstract void onLoginRequired();
    public abstract void openMyAccount();
    public abstract void openSettings();
    public abstract void openIntroduction();
    public abstract void openContact();
    public abstract void openPromotion();
    public abstract void openEvent();
    public abstract void openLineup();
    public abstract void openFunShop();


    /**
     * 저장된 회원 정보로 로그인 확인
     * => 성공 시 재배분 결과 조회
     */
    private void checkLoginStatus() {
        // With no stored login, nothing is sent and no relocation check happens.
        if(!isLoggedIn()) return ;

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("member");
        request.header.setMethod("login");
        // Uses the stored Kakao number rather than a fresh profile, so this check works without
        // opening a Kakao session.
        request.param.put("kko_member_no", prefs.getKkoMemberNo());

        Map<String, Object> deviceInfo = DeviceInfo.getClientInfo(this);
        request.param.put("device_id",deviceInfo.get("device_id"));


        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                // A reply can arrive after the screen has started finishing; it is then ignored,
                // including the relocation follow-up.
                if(isFinishing()) {
                    return;
                }
                if(response.header.getCode() != ResponseCode.ok) {
                    // subCode 1 clears both stored numbers and any pending relocate_no, so
                    // isLoggedIn is false afterwards; the server message is shown for every non-ok
                    // code.
                    if (response.header.getSubCode() == 1) {
                        prefs.clearKkoMemberNo();
                        prefs.clearMemberNo();
                        prefs.remove("relocate_no");
                    }
                    new DefaultConfirmDialog(BaseMainActivity.this, response.header.getMessage()).show();
                    return;
                }
                else
                {
                    // Only membership_check is refreshed here; the stored member numbers are left
                    // as they are.
                    prefs.putString("membership_check",(String)response.data.get("membership_check"));
                }

                // 재배분인지 확인
                if(TextUtils.isEmpty(prefs.getString("relocate_no", ""))){
                    return;
                }
                // Sent only from an ok login reply, so the relocation query always follows a
                // successful login.
                Request request = new Request();
                request.header.setDomain("kolon_mini");
                request.header.setService("member");
                request.header.setMethod("getRelocateResult");

                request.param.put("member_no", prefs.getMemberNo());
                request.param.put("relocate_no", prefs.getString("relocate_no", ""));


                RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
                    @Override
                    public void onResponse(Response response, Context context) {
                        if(isFinishing()) {
                            return;
                        }
                        if(response.header.getCode() == ResponseCode.ok){
                            // status is compared as text, so a numeric 3 or the string "3" both
                            // match. Any status other than 2 or 3 leaves relocate_no stored, so
                            // the query repeats on the next initialize.
                            if("3".equals(String.valueOf(response.data.get("status")))){
                                prefs.remove("relocate_no");
                                onRelocateRejected();
                            }else if("2".equals(String.valueOf(response.data.get("status")))){
                                prefs.remove("relocate_no");
                                onRelocateInProgress();
                            }
                        }
                    }
                });
            }
        });

    }

    private boolean isLoggedIn() {
        // Both values are needed: for example, a Kakao number saved by the login screen without a
        // server member number counts as logged out.
        return !TextUtils.isEmpty(prefs.getKkoMemberNo()) && !TextUtils.isEmpty(prefs.getMemberNo());
    }

    /**
     * Binds the menu and main icon click listeners.
     */
    private void bindClickListeners() {

        // The actionbar menu button opens the overlay.
        findViewById(R.id.actionbar_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContextMenu();
            }
        });

        // A tap anywhere on the overlay closes it.
        findViewById(R.id.main_context_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContextMenu();
            }
        });


        // Matches the label set in showContextMenu: my account when logged in, otherwise the login
        // hook.
        findViewById(R.id.main_context_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContextMenu();
                if(isLoggedIn()) {
                    openMyAccount();
                }
                else
                {
                    onLoginRequired();
                }

            }
        });
        findViewById(R.id.main_context_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContextMenu();
                openSettings();
            }
        });

        findViewById(R.id.ico_main_introduction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIntroduction();
            }
        });
        findViewById(R.id.ico_main_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContact();
            }
        });
        ImageView promotion = (ImageView)findViewById(R.id.ico_main_promotion);
        // Called after the promotion view is found and before its listener is set, so the subclass
        // can prepare that view first.
        initPromotion();
        promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPromotion();
            }
        });
        findViewById(R.id.ico_main_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEvent();
            }
        });
        findViewById(R.id.ico_main_lineup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLineup();
            }
        });
        findViewById(R.id.ico_main_funshop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn())
                {
                    openFunShop();
                }
                else
                {
                    // A logged-out tap shows a confirm dialog instead of opening the shop; only
                    // its ok button leads to onLoginRequired.
                    final TitledButtonDialog dialog = new TitledButtonDialog(BaseMainActivity.this, getString(R.string.request_login), getString(R.string.request_login_desc));
                    dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, View.VISIBLE);
                    dialog.setOkButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onLoginRequired();
                            dialog.dismiss();
                        }
                    }, View.VISIBLE);
                    dialog.show();
                }
            }
        });

    }


    private void showContextMenu() {
        // The label is refreshed on every open, because the login state can change while this
        // screen exists.
        if(isLoggedIn()) {
            ((TextView)findViewById(R.id.main_context_login)).setText(getString(R.string.manage_my_account));
        }
        else
        {
            ((TextView)findViewById(R.id.main_context_login)).setText(getString(R.string.login));
        }

        // A 100 ms fade from the current alpha up to 1; the show listener is attached so the view
        // becomes visible as the fade starts.
        ViewPropertyAnimator anim = ViewPropertyAnimator.animate(contextMenu);
        anim.setDuration(100L);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setListener(showListener);
        anim.alpha(1.0f);
        anim.start();
    }

    private void hideContextMenu() {
        // The same 100 ms fade down to 0; the hide listener sets GONE only after the fade
        // finishes.
        ViewPropertyAnimator anim = ViewPropertyAnimator.animate(contextMenu);
        anim.setDuration(100L);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setListener(hideListener);
        anim.alpha(0.0f);
        anim.start();
    }

    /**
     * Must run after setContentView, since it looks up views, and in this order: hooks can use
     * prefs only after onPreInit, and the menu listeners exist before any tap can open it.
     */
    protected void initialize()
    {
        onPreInit();

        prefs = new Preferences(this);

        contextMenu = findViewById(R.id.main_context_menu);
        // Starts fully transparent, so the first open fades in from 0.
        contextMenu.setAlpha(0.0f);

        showListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                contextMenu.setVisibility(View.VISIBLE);
            }
        };

        hideListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contextMenu.setVisibility(View.GONE);
            }
        };

        // The login check is asynchronous, so listeners are bound before its reply and the menu
        // label follows whatever is stored when it is opened.
        checkLoginStatus();
        bindClickListeners();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Only the release of the back key is considered.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (contextMenu.getVisibility() == View.VISIBLE) {
                hideContextMenu();
                handled = true;
            }
        }
        // When the menu was not open, the key goes on to the default handling.
        return handled ? true : super.onKeyUp(keyCode, event);
    }
}
