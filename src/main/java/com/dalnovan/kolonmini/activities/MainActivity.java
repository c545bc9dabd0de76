/*
 * Home screen that fills in the base class's hooks. Each open method starts one destination,
 * initPromotion picks a month icon, and onPreInit starts push registration when Play services are
 * present. onCreate sends the getIntroCorp request and calls initialize without waiting for it.
 * The reply only sets blogUrl, so openIntroduction uses a fixed address until a URL arrives, or
 * for good if none does.
 */
package com.dalnovan.kolonmini.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalnovan.aspdealer.base_activities.BaseMainActivity;
import com.dalnovan.kolonmini.R;
import com.dalnovan.kolonmini.service.RegistrationIntentService;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.dialog.DefaultConfirmDialog;
import com.lannorio.common.dialog.LoadingDialog;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.util.PlayServicesChecker;

import java.util.Calendar;

/**
 * Main Activity
 */
public class MainActivity extends BaseMainActivity {
    /**
     * Null until a successful getIntroCorp reply supplies "blog_url". A null or empty value is
     * treated the same as no value.
     */
    private String blogUrl;

    /**
     * The registration service runs in the background. Without Play services, no push token is
     * requested.
     */
    @Override
    public void onPreInit() {
        // Google PlayService설치 되어 있는지 확인
        if (PlayServicesChecker.isPlayServicesAvailable(this)) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    @Override
    public void onRelocateRejected() {
        new DefaultConfirmDialog(this, getString(R.string.relocate_rejected_ask_mini)).show();
    }

    @Override
    public void onRelocateInProgress() {
        new DefaultConfirmDialog(this, getString(R.string.err_aready_process_acq_relocate)).show();
    }

    @Override
    public void initPromotion() {
        // 프로모션 아이콘 설정
        ImageView icoPromotion = (ImageView) findViewById(R.id.ico_main_promotion);
        // The key is looked up in order: first the "promotion_month" intent extra set by
        // IntroActivity, then the stored preference, then the current month.
        String promotionKey = getIntent().getStringExtra("promotion_month");
        if (TextUtils.isEmpty(promotionKey)) {
            // Calendar.MONTH is zero-based, hence the +1. In March it returns 2, which gives the
            // key "3".
            promotionKey = prefs.getString("promotion_month", String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1));
        }

        // Only the exact strings "1" to "12" match. Any other value, such as "03" or "13", leaves
        // the icon unchanged.
        if ("1".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion1);
        } else if ("2".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion2);
        } else if ("3".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion3);
        } else if ("4".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion4);
        } else if ("5".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion5);
        } else if ("6".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion6);
        } else if ("7".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion7);
        } else if ("8".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion8);
        } else if ("9".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion9);
        } else if ("10".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion10);
        } else if ("11".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion11);
        } else if ("12".equals(promotionKey)) {
            icoPromotion.setImageResource(R.drawable.ico_main_promotion12);
        }
    }

    /**
     * Starts LoginActivity on top without finishing this screen, so the back button returns here.
     */
    @Override
    public void onLoginRequired() {
        // Login Activity 호출
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void openMyAccount() {
        // myaccount Activity 호출
        startActivity(new Intent(this, MyAccountActivity.class));
    }

    @Override
    public void openSettings() {
        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
    }

    @Override
    public void openIntroduction() {
        // A blogUrl that is null or empty, including one whose reply has not arrived yet, takes
        // the fallback branch.
        if (!TextUtils.isEmpty(blogUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(blogUrl));
            // NEW_TASK starts the viewer for the URL in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // 블로그 정보가 없을때 기본값 보여줌
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://blog.example/store"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void openContact() {
        startActivity(new Intent(MainActivity.this, StoreActivity.class));
    }

    @Override
    public void openPromotion() {
        startActivity(new Intent(this, PromotionActivity.class));
    }

    @Override
    public void openEvent() {
        startActivity(new Intent(MainActivity.this, EventActivity.class));
    }

    @Override
    public void openLineup() {
        startActivity(new Intent(this, LineupActivity.class));
    }

    @Override
    public void openFunShop() {
        startActivity(new Intent(MainActivity.this, CouponActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // loadBlogUrl only sends an asynchronous request and returns at once, so initialize
        // runs while the request is still pending.
        loadBlogUrl();
        initialize();
    }

    private void loadBlogUrl() {

        // Shown before the request is sent and dismissed first thing in the callback, whatever the
        // outcome.
        final LoadingDialog loadingDialog = new LoadingDialog(this, getString(R.string.loading_eng));
        loadingDialog.show();

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("introCorp");
        request.header.setMethod("getIntroCorp");
        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                loadingDialog.dismiss();

                // If the activity is finishing, the reply is dropped, but only after the dialog
                // has been dismissed.
                if (MainActivity.this.isFinishing()) {
                    return;
                }

                if (response.header.getCode() != ResponseCode.ok) {
                    // On a non-ok code, the server's message is shown as a toast and blogUrl keeps
                    // its previous value.
                    ToastUtil.show(getApplicationContext(), response.header.getMessage());
                } else {
                    // The cast expects the "blog_url" value to be a String or null.
                    blogUrl = (String) response.data.get("blog_url");

                }
            }
        });
    }
}
