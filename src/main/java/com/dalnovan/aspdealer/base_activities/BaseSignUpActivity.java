/*
 * Drives a sign-up screen that collects a name, phone number, membership code, car details and
 * purchase region, then registers the user with the Kakao user-management API and then with the
 * app's own member service. initViews needs a layout holding these view ids to be set already. It
 * wires the action bar and the fading context menu, then starts loadRegions. A successful region
 * load is the only path that installs the form's click listeners, so the join button does nothing
 * until the list arrives. Preferences carries state between the asynchronous steps: the Kakao id
 * written after the profile load is read by joinMember and loginMember, and loginMember stores the
 * returned member fields.
 */
package com.dalnovan.aspdealer.base_activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.ErrorCode;
import com.kakao.usermgmt.response.model.UserProfile;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.dialog.ConfirmDialog;
import com.lannorio.common.dialog.DefaultConfirmDialog;
import com.lannorio.common.dialog.ListDialog;
import com.lannorio.common.dialog.LoadingDialog;
import com.lannorio.common.dialog.TitledButtonDialog;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.util.DeviceInfo;
import com.lannorio.common.util.Logger;
import com.lannorio.common.util.Preferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base screen for the sign-up flow. Subclasses supply the dialog texts, the membership dialog
 * text and the login, relocation and home activity classes. The flow is: validate the form, Kakao
 * sign-up, load the Kakao profile, joinMember, then loginMember.
 */
public abstract class BaseSignUpActivity extends AppCompatActivity {

    /**
     * Overlay faded in and out by showContextMenu and hideContextMenu. It is assigned in initViews
     * and read by onKeyUp, so initViews has to run before a key-up reaches onKeyUp.
     */
    private View contextMenu;
    /**
     * showListener makes the overlay VISIBLE as the fade-in starts so the fade can be seen.
     * hideListener sets it GONE only after the fade-out ends, so the fade-out stays visible and
     * the hidden view takes no touches.
     */
    private AnimatorListenerAdapter showListener, hideListener;
    /**
     * Filled by loadRegions just before setupClickListeners runs, so the region picker's listener
     * never exists before these names do.
     */
    private String[] regionNames;

    /**
     * Per-subclass texts: the region list title, the message for a rejected membership code, and
     * the title and message of the membership prompt shown after joining.
     */
    public abstract String getRegionDialogTitle();
    public abstract String getInvalidMembershipCodeMessage();
    public abstract String getMembershipDialogTitle();
    public abstract String getMembershipDialogMessage();
    /**
     * Screens opened after a failed Kakao profile load, after choosing to acquire membership now,
     * and after a successful unlink.
     */
    public abstract Class getLoginActivityClass();
    public abstract Class getAcqRelocateActivityClass();
    public abstract Class getHomeActivityClass();


    /**
     * Adds nothing to the superclass and sets no layout, so the findViewById calls elsewhere
     * depend on a layout being set before them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes no callback, so a successful login shows the logged-in toast; with true the screen
     * also closes on success.
     */
    private void loginAndFinish(final boolean finishWhenDone) {
        loginMember(finishWhenDone, null);
    }

    /**
     * Sends the member login request keyed by the stored Kakao member number and this device's id.
     * On success it stores member_no, nick, the car fields and push_yn in Preferences. It then
     * finishes when finishWhenDone is set and either hands the response to callback or shows a
     * logged-in toast. Failed responses return early and never reach callback.
     */
    private void loginMember(final boolean finishWhenDone, final ResponseCallback callback) {
        // Shown before the request and dismissed on both the failure path and the success path.
        final LoadingDialog dialog = new LoadingDialog(this, getString(R.string.loading_eng));
        dialog.show();

        // Read now for the Kakao number, and written later inside the callback with the returned
        // member fields.
        final Preferences preferences = new Preferences(this);

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("member");
        request.header.setMethod("login");
        // Written by loadKakaoProfile on success; login is keyed by this number, not by anything
        // typed in the form.
        request.param.put("kko_member_no", preferences.getKkoMemberNo());

        // Of the client info map, only device_id is sent.
        Map<String, Object> deviceInfo = DeviceInfo.getClientInfo(this);
        request.param.put("device_id", deviceInfo.get("device_id"));

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                // Sub-code 1 only closes the dialog. Sub-code 2 shows an invalid-access toast and
                // closes the screen. Any other code shows the server's message. In each of these
                // cases finishWhenDone and callback are ignored.
                if (response.header.getCode() != ResponseCode.ok) {
                    dialog.dismiss();
                    if (response.header.getSubCode() == 1) {
                        return;
                    } else if (response.header.getSubCode() == 2) {
                        ToastUtil.show(getApplicationContext(), "잘못된 접근입니다. 다시 앱을 시작해주세요.");
                        finish();
                        return;
                    } else {
                        ToastUtil.show(getApplicationContext(), response.header.getMessage());
                        return;
                    }
                }

                dialog.dismiss();
                // String.valueOf on an Object turns an absent key into the text "null" rather than
                // null. A response without nick therefore stores "null", which joinMember later
                // sends as the nick.
                preferences.setMemberNo(String.valueOf(response.data.get("member_no")));
                preferences.putString("nick", String.valueOf(response.data.get("nick")));
                preferences.putString("car_model", String.valueOf(response.data.get("car_model")));
                preferences.putString("car_year_tp", String.valueOf(response.data.get("car_year_tp")));
                preferences.putString("car_serial_no", String.valueOf(response.data.get("car_serial_no")));
                preferences.putString("push_yn", String.valueOf(response.data.get("push_yn")));

                // finish runs before callback, and callback still executes afterwards.
                // goToAcqRelocateActivity passes false here and finishes only after starting its
                // own screen.
                if (finishWhenDone)
                    finish();

                if (callback != null) {
                    callback.onResponse(response, context);
                } else {
                    ToastUtil.show(getApplicationContext(), "로그인되었습니다.");
                }
            }
        });
    }

    /**
     * Fades the overlay to alpha 1 over 100 ms, easing at both ends. Visibility is switched by
     * showListener, not here.
     */
    private void showContextMenu() {
        final ViewPropertyAnimator animator = ViewPropertyAnimator.animate(contextMenu);
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setListener(showListener);
        animator.alpha(1);
        animator.start();
    }

    /**
     * Fades to alpha 0 over 100 ms. Once hideListener sets the view GONE at the end, onKeyUp
     * passes Back through again.
     */
    private void hideContextMenu() {
        final ViewPropertyAnimator animator = ViewPropertyAnimator.animate(contextMenu);
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setListener(hideListener);
        animator.alpha(0);
        animator.start();
    }

    /**
     * Fetches the region list behind a loading dialog. On success it fills regionNames and only
     * then installs every form listener. A failure shows the server's message and installs none,
     * so the join button and region picker stay unresponsive.
     */
    private void loadRegions() {
        final LoadingDialog dialog = new LoadingDialog(this, getString(R.string.loading_eng));
        dialog.show();

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("main");
        request.header.setMethod("getRegionList");

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                // Dismissed before the isFinishing check, so the dialog also closes when the
                // screen is already closing.
                dialog.dismiss();
                // A finishing activity skips both the error toast and the listener setup.
                if(!isFinishing()){
                    if (response.header.getCode() != ResponseCode.ok) {
                        ToastUtil.show(getApplicationContext(), response.header.getMessage());
                        return;
                    }

                    // The value is used as a raw List; toArray copies it in order into an array of
                    // the same size, so 3 names give a String[3]. The items have to be Strings to
                    // fit a String[].
                    List regionList = (List) response.data.get("region_list");
                    regionNames = new String[regionList.size()];
                    regionList.toArray(regionNames);

                    setupClickListeners();
                }
            }
        });
    }

    /**
     * Wires the join button, the two agreement rows, the two terms links and the region picker.
     * Agreement state lives only in the check views' selected flag, which validateInput reads
     * back.
     */
    private void setupClickListeners() {
        findViewById(R.id.signup_join_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kakao sign-up starts only when every form check passes; otherwise validateInput
                // has already shown its own message.
                if (validateInput()) {
                    requestKakaoSignUp();
                }
            }
        });


        final View serviceAgreeCheck = findViewById(R.id.signup_service_agree_check);
        findViewById(R.id.signup_agree_service_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row flips the check view's selected flag.
                serviceAgreeCheck.setSelected(!serviceAgreeCheck.isSelected());
            }
        });

        final View privateAgreeCheck = findViewById(R.id.signup_private_agree_check);
        findViewById(R.id.signup_agree_private_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privateAgreeCheck.setSelected(!privateAgreeCheck.isSelected());
            }
        });


        findViewById(R.id.signup_service_show_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the service terms page in whichever app handles ACTION_VIEW for this URI.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://image.dealer-terms.example/terms/mini_terms.htm"));
                startActivity(i);
            }
        });

        findViewById(R.id.signup_private_show_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as above for the privacy policy page.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://image.dealer-terms.example/terms/mini_privacy.htm"));
                startActivity(i);
            }
        });

        final TextView regionView = (TextView) findViewById(R.id.signup_car_buy_region);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap from regionNames, and the picked item's tag is
                // read back as the region text.
                final ListDialog dialog = new ListDialog(BaseSignUpActivity.this, getRegionDialogTitle());
                dialog.setCancelable(true);
                dialog.addItems(regionNames, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String region = (String) v.getTag();
                        // An empty or missing tag keeps the current text. If that is still the
                        // please_select placeholder, validateInput keeps rejecting the form.
                        if (!TextUtils.isEmpty(region)) regionView.setText(region);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, focusing that field where
     * there is one and showing a message. It returns true only when every check passes. The region
     * and agreement checks show a message without moving focus.
     */
    private boolean validateInput() {
        final EditText nameView = (EditText) findViewById(R.id.signup_name);
        final EditText phoneNumberView = (EditText) findViewById(R.id.signup_phone_number);
        final EditText membershipCodeView = (EditText) findViewById(R.id.signup_membership_number);

        final EditText carModelView = (EditText) findViewById(R.id.signup_car_model_name);
        final EditText carYearView = (EditText) findViewById(R.id.signup_car_year_tp);
        final EditText carSerialView = (EditText) findViewById(R.id.signup_car_serial_no);
        final TextView regionView = (TextView) findViewById(R.id.signup_car_buy_region);

        boolean verified = false;
        // All spaces are removed before matching, so "a b c" is checked as "abc". joinMember still
        // sends the text as typed.
        String name = nameView.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(name)) {
            nameView.requestFocus();
            ToastUtil.show(getApplicationContext(), "실명을 입력해주세요.");
        } else if (!name.matches("^[ㄱ-ㅎㅏ-ㅣ가-힣]{2,5}") && !name.matches("^[a-zA-Z]{3,30}")) {
            nameView.requestFocus();
            ToastUtil.show(getApplicationContext(), "실명을 입력해주세요.");
        } else {
            String phoneNumber = phoneNumberView.getText().toString();

            if(TextUtils.isEmpty(phoneNumber)) {
                phoneNumberView.requestFocus();
                ToastUtil.show(getApplicationContext(), "휴대폰번호를 입력하세요.");
            } else {
                // Strips dashes, parentheses, spaces and slashes, so "010-1234-5678" becomes
                // "01012345678" for the check below only.
                phoneNumber = phoneNumber.replace("-", "").replace(")", "").replace("(", "").replace(" ", "").replace("/", "");
                // The whole string has to be 01 followed by one of 0, 1, 6, 7, 8 or 9, then 3 or 4
                // digits, then 4 digits, giving 10 or 11 digits. "01012345678" passes,
                // "0101234567" passes as 010, 123 and 4567, and "0212345678" fails.
                if (!phoneNumber.matches("(01[016789])(\\d{3,4})(\\d{4})")) {
                    phoneNumberView.requestFocus();
                    ToastUtil.show(getApplicationContext(), "올바른 휴대폰번호가 아닙니다.");
                } else {
                    String membershipCode = membershipCodeView.getText().toString();
                    if(TextUtils.isEmpty(membershipCode)) {
                        membershipCodeView.requestFocus();
                        ToastUtil.show(getApplicationContext(), "회원카드번호를 입력하세요.");
                    } else if(membershipCode.length() < 4) {
                        membershipCodeView.requestFocus();
                        ToastUtil.show(getApplicationContext(), "올바른 멤버십번호가 아닙니다.");
                    } else if(TextUtils.isEmpty(carModelView.getText())) {
                        carModelView.requestFocus();
                        ToastUtil.show(getApplicationContext(), "차량 모델명을 입력하세요.");
                    } else if(TextUtils.isEmpty(carYearView.getText())) {
                        carYearView.requestFocus();
                        ToastUtil.show(getApplicationContext(), "차량 연식을 입력하세요.");
                    } else if(regionView.getText().toString().equals(getString(R.string.please_select))) {
                        ToastUtil.show(getApplicationContext(), "차량 구입지역을 선택하세요.");
                    } else if(!findViewById(R.id.signup_service_agree_check).isSelected()) {
                        ToastUtil.show(getApplicationContext(), "이용약관에 동의하여야 회원가입이 가능합니다.");
                    } else if(!findViewById(R.id.signup_private_agree_check).isSelected()) {
                        ToastUtil.show(getApplicationContext(), "개인정보 취급방침에 동의하여야 회원가입이 가능합니다.");
                    } else
                        verified = true;
                }
            }
        }
        return verified;
    }

    /**
     * Asks Kakao to sign the app user up, with no extra properties. Success and the
     * already-registered error both continue to loadKakaoProfile, while other errors show a
     * dialog. A closed session triggers a new Kakao login, handled below.
     */
    private void requestKakaoSignUp() {
        final ApiResponseCallback<Long> callback = new ApiResponseCallback<Long>() {
            @Override
            public void onFailure(com.kakao.network.ErrorResult errorResult) {
                Logger.log("onFailure()");
                final int result = errorResult.getErrorCode();
                // In this flow an already-registered user is handled exactly like a success: the
                // profile is loaded next.
                if (result == ErrorCode.ALREADY_REGISTERED_USER_CODE.getErrorCode()) {
                    loadKakaoProfile();
                } else {
                    // The dialog text is the join-error string, a newline, and the ErrorResult's
                    // string form.
                    new DefaultConfirmDialog(BaseSignUpActivity.this, getString(R.string.err_cannot_join_kko) + "\n" + errorResult).show();
                }
            }

            @Override
            public void onNotSignedUp() {
                // Only logged; the flow stops here with no message to the user.
                Logger.log("onNotSignedUp()");
            }

            @Override
            public void onSuccess(Long result) {
                Logger.log("onSuccess()");
                loadKakaoProfile();
            }

            @Override
            public void onSessionClosed(com.kakao.network.ErrorResult errorResult) {
                Logger.log("onSessionClosed()");

                // Session Closed

                com.kakao.auth.Session kakaoSession = com.kakao.auth.Session.getCurrentSession();
                // When the session opens, sign-up is retried with a fresh callback. When it fails to
                // open (the exception may be null), the screen is replaced with activity_login.
                kakaoSession.addCallback(new com.kakao.auth.ISessionCallback() {
                    @Override
                    public void onSessionOpened() {
                        // Unlike the outer callback, any failure here, including
                        // already-registered, shows the error as a toast and closes the screen.
                        final ApiResponseCallback<Long> joinCallback = new ApiResponseCallback<Long>() {
                            @Override
                            public void onFailure(com.kakao.network.ErrorResult errorResult) {
                                Logger.log("onFailure()");
                                String message = "UsermgmtResponseCallback : failure : " + errorResult;
                                com.kakao.util.helper.log.Logger.d(message);
                                ToastUtil.show(getApplicationContext(), message);
                                finish();
                            }

                            @Override
                            public void onNotSignedUp() {
                                Logger.log("onNotSignedUp()");

                            }

                            @Override
                            public void onSuccess(Long result) {
                                Logger.log("onSuccess()");
                                loadKakaoProfile();
                            }

                            @Override
                            public void onSessionClosed(com.kakao.network.ErrorResult errorResult) {

                            }
                        };
                        // Repeats the outer sign-up request, now that the session is open.
                        com.kakao.usermgmt.UserManagement.requestSignup(joinCallback, new HashMap<String, String>());
                    }

                    @Override
                    public void onSessionOpenFailed(com.kakao.util.exception.KakaoException exception) {
                        if (exception != null) {
                            Logger.logException(exception.getMessage(), exception);
                        }
                        // Replaces the whole content view, so the sign-up form is gone and only
                        // this layout's back button is wired.
                        setContentView(R.layout.activity_login);
                        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                });
                // Opens the session allowing every Kakao login type, using this activity for any
                // login UI; the callback added above reacts to the outcome.
                kakaoSession.open(com.kakao.auth.AuthType.KAKAO_LOGIN_ALL, BaseSignUpActivity.this);
            }
        };
        com.kakao.usermgmt.UserManagement.requestSignup(callback, new HashMap<String, String>());
    }


    /**
     * Fetches the Kakao profile and saves its id as the Kakao member number that joinMember and
     * loginMember send. A client error closes the screen. Other failures and a closed session open
     * the login activity. Not signed up shows a message and closes.
     */
    private void loadKakaoProfile() {
        com.kakao.usermgmt.UserManagement.requestMe(new com.kakao.usermgmt.callback.MeResponseCallback() {
            @Override
            public void onFailure(com.kakao.network.ErrorResult errorResult) {
                Logger.logDebug("failed to get user info. msg=" + errorResult);

                // Maps the numeric error code back to its ErrorCode constant so it can be compared
                // with CLIENT_ERROR_CODE.
                final ErrorCode result = ErrorCode.valueOf(errorResult.getErrorCode());
                if (result == ErrorCode.CLIENT_ERROR_CODE) {
                    finish();
                } else {
                    openLoginActivity();
                }

            }

            @Override
            public void onNotSignedUp() {
                Logger.logWarning("onNotSignedUp");
                ToastUtil.show(getApplicationContext(), getString(R.string.kko_not_signedup));
                finish();
            }

            @Override
            public void onSuccess(UserProfile userProfile) {
                Logger.logDebug("UserProfile : " + userProfile);
                // The numeric id is stored as its decimal text, so an id of 12345 becomes "12345".
                // This has to happen before joinMember, which reads it back from Preferences.
                new Preferences(BaseSignUpActivity.this).setKkoMemberNo(String.valueOf(userProfile.getId()));
                joinMember();
            }

            @Override
            public void onSessionClosed(com.kakao.network.ErrorResult errorResult) {
                Logger.logWarning("onSessionClosed");
                openLoginActivity();
            }
        });
    }

    /**
     * Opens the subclass's login screen; finish keeps this screen off the back stack.
     */
    private void openLoginActivity() {
        Intent intent = new Intent(BaseSignUpActivity.this, getLoginActivityClass());
        startActivity(intent);
        finish();
    }

    /**
     * Sends the form fields and the stored Kakao number to the member join service. The views are
     * read again here rather than passed on from validateInput, so the request carries whatever
     * the fields hold when the Kakao calls complete.
     */
    private void joinMember() {
        final EditText nameView = (EditText) findViewById(R.id.signup_name);
        final EditText phoneNumberView = (EditText) findViewById(R.id.signup_phone_number);
        final EditText membershipCodeView = (EditText) findViewById(R.id.signup_membership_number);

        final EditText carModelView = (EditText) findViewById(R.id.signup_car_model_name);
        final EditText carYearView = (EditText) findViewById(R.id.signup_car_year_tp);
        final EditText carSerialView = (EditText) findViewById(R.id.signup_car_serial_no);
        final TextView regionView = (TextView) findViewById(R.id.signup_car_buy_region);
        final Preferences preferences = new Preferences(this);


        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("member");
        request.header.setMethod("joinMember");

        request.param.put("kko_member_no", preferences.getKkoMemberNo());
        request.param.put("membership_code", membershipCodeView.getText().toString());
        request.param.put("region_name", regionView.getText().toString());
        // The raw phone text is sent, including any dashes or spaces that validateInput removed
        // only for its check.
        request.param.put("phone_number", phoneNumberView.getText().toString());
        request.param.put("real_name", nameView.getText().toString());
        // nick comes from Preferences, where loginMember writes it; "" is sent when no value is
        // stored yet.
        request.param.put("nick", preferences.getString("nick", ""));

        request.param.put("car_model", carModelView.getText().toString());
        request.param.put("car_year_tp", carYearView.getText().toString());
        request.param.put("car_serial_no", carSerialView.getText().toString());

        Map<String, Object> deviceInfo = DeviceInfo.getClientInfo(this);
        request.param.put("device_id", deviceInfo.get("device_id"));

        final LoadingDialog dialog = new LoadingDialog(this, getString(R.string.loading_eng));
        dialog.show();

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                // Dismissed first, so every branch below runs with the loading dialog gone.
                dialog.dismiss();

                // Sub-code 1 goes straight to login and closes the screen. Sub-code 2 shows the
                // invalid membership message and keeps the form open for correction. Any other
                // code shows the server's message.
                if (response.header.getCode() != ResponseCode.ok) {
                    if (response.header.getSubCode() == 1) {
                        loginAndFinish(true);
                    } else if (response.header.getSubCode() == 2) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(BaseSignUpActivity.this, getInvalidMembershipCodeMessage());
                        confirmDialog.setCancelable(true);
                        confirmDialog.setOkButton(getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    } else {
                        ToastUtil.show(getApplicationContext(), response.header.getMessage());
                    }
                } else {
                    // Stored before either dialog choice. The later loginMember call overwrites it
                    // with the value from the login response.
                    preferences.setMemberNo(String.valueOf(response.data.get("member_no")));
                    // A membership_check of exactly "N" opens the membership prompt. Any other
                    // value, including a missing key, logs in and closes the screen.
                    if ("N".equals(response.data.get("membership_check"))) {
                        final TitledButtonDialog membershipDialog = new TitledButtonDialog(BaseSignUpActivity.this, getMembershipDialogTitle(), getMembershipDialogMessage());
                        // Not cancelable, so Back cannot dismiss it and the user has to pick one
                        // of its two buttons.
                        membershipDialog.setCancelable(false);
                        membershipDialog.setOkButton(getString(R.string.now_acquire), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                membershipDialog.dismiss();
                                goToAcqRelocateActivity();
                            }
                        }, View.VISIBLE);
                        membershipDialog.setCancelButton(getString(R.string.later), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                membershipDialog.dismiss();
                                loginAndFinish(true);
                            }
                        }, View.VISIBLE);
                        membershipDialog.show();
                    } else {
                        loginAndFinish(true);
                    }
                }
            }
        });
    }

    /**
     * Logs in without finishing, then opens the relocation screen and finishes. A failed login leaves
     * the user here.
     */
    private void goToAcqRelocateActivity() {
        loginMember(false, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                final Intent intent = new Intent(BaseSignUpActivity.this, getAcqRelocateActivityClass());
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Unlinks the app from the user's Kakao account. On success it shows a message and returns to
     * the home activity with CLEAR_TOP, which clears the activities above an existing home
     * instance. A failure is only logged, and not-signed-up and session-closed do nothing.
     */
    private void unlinkKakao() {
        com.kakao.usermgmt.UserManagement.requestUnlink(new com.kakao.usermgmt.callback.UnLinkResponseCallback() {
            @Override
            public void onFailure(com.kakao.network.ErrorResult errorResult) {
                final String message = errorResult.toString();
                Logger.log(message);
            }

            @Override
            public void onNotSignedUp() {
            }

            @Override
            public void onSuccess(Long result) {
                ToastUtil.show(getApplicationContext(), getString(R.string.success_kko_unlink));
                Intent intent = new Intent(getApplicationContext(), getHomeActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSessionClosed(com.kakao.network.ErrorResult errorResult) {
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes Back only while the overlay is VISIBLE, hiding it instead of closing the
        // screen. The overlay stays VISIBLE during its 100 ms fade-out, so Back pressed then
        // starts the hide again.
        if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && contextMenu.getVisibility() == View.VISIBLE){
            hideContextMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Wires the action bar back and menu buttons, the context overlay and its unlink item, then
     * starts the region load. Every lookup needs the layout to be set already.
     */
    protected void initViews() {
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contextMenu = findViewById(R.id.signup_context_menu);
        // Starts transparent, so the first fade-in runs from 0. The layout has it GONE until then,
        // so back closes the screen.
        contextMenu.setAlpha(0);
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

        findViewById(R.id.actionbar_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContextMenu();
            }
        });
        // Tapping the overlay itself hides it.
        findViewById(R.id.signup_context_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContextMenu();
            }
        });
        findViewById(R.id.signup_kko_unlilnk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlinkKakao();
            }
        });


        // Called last, once the views above are wired; the form listeners are added only when this
        // load succeeds.
        loadRegions();
    }


}
