/*
 * Runs the startup sequence for an intro screen: check or request the phone-state and call
 * permissions, upload device details, fetch main information, then call the subclass's
 * onLaunchReady once a minimum display time has passed. Subclasses start it with
 * startPermissionCheck, and each later step is chained through the permission result and the
 * network callbacks, so the order is fixed. The main-info response fills the shared promotionMonth
 * field, which subclasses can read by the time onLaunchReady runs. If the permissions stay denied,
 * the user can request them again in a loop or close the activity.
 */
package com.dalnovan.aspdealer.base_activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.dialog.SingleButtonDialog;
import com.lannorio.common.util.DeviceInfo;
import com.lannorio.common.util.ImageLoaderConfigs;
import com.lannorio.common.util.Preferences;
import com.lannorio.common.toast.ToastUtil;

import java.util.Calendar;
import java.util.Map;

public abstract class BaseIntroActivity extends AppCompatActivity {

    /**
     * Minimum time the intro stays up, measured from onCreate; loadMainInfo waits only for
     * whatever part of it has not yet elapsed.
     */
    private long minDisplayMillis = 1000;
    private long startTime;

    private final int introMode = 1;

    /**
     * Promotion month as text, set when main info arrives: the server value first, then the last
     * saved value, then the current month. Read it only from onLaunchReady onward.
     */
    protected String promotionMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recorded in onCreate so that time already spent on permissions and network calls counts
        // toward minDisplayMillis.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the one used in requestPhonePermission; any other code is ignored.
            case 1: {
                // 권한 요청,,,
                boolean allGranted = true;
                // A single denied entry is enough to treat the whole request as failed.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }

                // The dialog cannot be cancelled, so the user must either request again, which
                // reruns the full check, or finish the activity.
                if (!allGranted) {
                    final SingleButtonDialog dialog = new SingleButtonDialog(this, "서비스를 위해 필요한 권한입니다." +
                            "\n\n본 서비스 외 절대 다른 사유로 정보를 사용하지 않습니다.\n\n다시 권한요청을 하시겠습니까?");
                    dialog.setOkButton("권한요청", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            checkPermissions();
                        }
                    }, View.VISIBLE);
                    dialog.setCancelButton("앱종료", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    }, View.VISIBLE);

                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    initAfterPermission();
                }
            }
            break;
        }
    }

    /**
     * 각종 권한 체크
     */
    @SuppressLint("NewApi")
    private void checkPermissions() {
        // Both permissions must already be granted to skip the system prompt; if either one is
        // missing, both are requested together.
        int readPhonePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        int callPhonePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);

        if (readPhonePermission == PackageManager.PERMISSION_GRANTED
                && callPhonePermission == PackageManager.PERMISSION_GRANTED) {
            initAfterPermission();
        } else {
            // 권한이 없는 경우 권한 확인 진행
            requestPhonePermission();
        }
    }

    /**
     * 사용 권한 요청
     */
    @SuppressLint("NewApi")
    private void requestPhonePermission() {
        // The user's answer arrives later in onRequestPermissionsResult with request code 1.
        this.requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CALL_PHONE}, 1);
    }

    /**
     * 실제 앱 실행 시 권한 체크
     */
    protected void startPermissionCheck() {
        checkPermissions();
    }

    /**
     * 모든 권한이 확인된 후 실행
     */
    protected void initAfterPermission() {
        // Overrides must call super, otherwise the upload and the chain that leads to
        // onLaunchReady never start.
        uploadDeviceInfo();

        // 이미지 로더 초기화
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfigs.createLoaderConfig(getApplicationContext()));
    }

    /**
     * 이제 인트로화면이 표시되기 시작 할 것이임을 알려준다
     */
    public abstract void onLaunchReady();

    /**
     * 단말정보를 업로드 한다.
     */
    private void uploadDeviceInfo() {
        // The collected client info goes into the request parameters, plus a detailed device entry
        // under bpinf.
        Map<String, Object> deviceInfo = DeviceInfo.getClientInfo(this);

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("device");
        request.header.setMethod("setDeviceInfo");
        request.param.putAll(deviceInfo);

        // 추가로 필요한것이
        request.param.put("bpinf", DeviceInfo.getDeviceDetails(this));

        // A failure only shows a toast, and main info is requested either way, so startup does not
        // stop here.
        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                if (response.header.getCode() != ResponseCode.ok) {
                    ToastUtil.show(getApplicationContext(), response.header.getMessage());
                }

                // 메인정보를 요청한다.
                loadMainInfo();
            }
        });
    }

    /**
     * 메인 정보를 요청한다.
     */
    private void loadMainInfo() {
        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("main");
        request.header.setMethod("getMainInfo");

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {

                // Remaining wait, clamped at zero. If the response arrives 300 ms after onCreate,
                // the delay is 1000 - 300 = 700 ms; at 1500 ms it would be -500 and becomes 0.
                long leftIntroDisplay = minDisplayMillis - (System.currentTimeMillis() - startTime);
                if (leftIntroDisplay < 0)
                    leftIntroDisplay = 0;

                Preferences preferences = new Preferences(getApplicationContext());
                // On error the toast shows the server message and the month falls back as below,
                // so onLaunchReady still runs.
                if (response.header.getCode() != ResponseCode.ok) {
                    ToastUtil.show(getApplicationContext(), response.header.getMessage());

                    // 오류가 난 경우
                    promotionMonth = preferences.getString("promotion_month", "");
                    // Calendar.MONTH is zero-based, so adding one gives 1 to 12; in March MONTH is
                    // 2 and the stored text is 3.
                    if(TextUtils.isEmpty(promotionMonth))
                        promotionMonth = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                } else {
                    // main data
                    if (response.data.get("promotion_month") != null) {
                        // Saved so that a later launch whose response fails or lacks the value
                        // reuses the last month the server sent.
                        promotionMonth = String.valueOf(response.data.get("promotion_month"));
                        preferences.putString("promotion_month", promotionMonth);
                    } else {
                        promotionMonth = preferences.getString("promotion_month", "");
                        if(TextUtils.isEmpty(promotionMonth))
                            promotionMonth = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                    }
                }

                // The no-argument Handler binds to the Looper of the thread running this callback,
                // and the delayed post keeps the intro visible for the rest of the minimum time.
                final long finalIntroDisplay = leftIntroDisplay;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLaunchReady();
                    }
                }, finalIntroDisplay);
            }
        });
    }
}
