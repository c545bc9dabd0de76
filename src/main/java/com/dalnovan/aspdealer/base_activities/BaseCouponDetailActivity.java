/*
 * Shows one coupon's details and lets the user redeem it at a store. On every resume it requests
 * the coupon detail, then fills six thumbnails, a swipeable image pager and the text fields. It
 * also sets up the use button according to the returned used flag and the stored login info.
 * Redeeming goes through a panel that slides up from the bottom, then a dialog that asks for a
 * store number, then useCoupon. A successful use broadcasts the coupon number and reloads the
 * detail. onCreate only calls super, so a subclass must set its layout and call initViews before
 * onResume, because the callbacks and hasLoginInfo depend on the views and prefs set there.
 */
package com.dalnovan.aspdealer.base_activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.dalnovan.aspdealer.base_activities.adapters.ImagePagerAdapter;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lannorio.common.dialog.ConfirmDialog;
import com.lannorio.common.dialog.DefaultConfirmDialog;
import com.lannorio.common.dialog.InputDialog;
import com.lannorio.common.dialog.TitledButtonDialog;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.util.DeviceInfo;
import com.lannorio.common.util.DisplayUtil;
import com.lannorio.common.util.ImageLoaderConfigs;
import com.lannorio.common.util.Logger;
import com.lannorio.common.util.Preferences;
import com.lannorio.common.views.UrlImageView;

public abstract class BaseCouponDetailActivity extends AppCompatActivity {
    /**
     * Called after each successful detail load with a page count of 6 and the img1_url to img6_url
     * values in order, so page index i matches thumbnail i+1.
     */
    public abstract ImagePagerAdapter createImageAdapter(Context context, int pageCount,
                                                         String imgUrl1, String imgUrl2,
                                                         String imgUrl3, String imgUrl4,
                                                         String imgUrl5, String imgUrl6);

    /**
     * Dimension resource id for the horizontal padding; it is subtracted twice from the screen
     * width when sizing both the pager and the thumbnails.
     */
    public abstract int getPaddingRes();

    /**
     * Dimension resource id for the gap between thumbnails; it is subtracted twice from the
     * thumbnail row width, once for each gap between three columns.
     */
    public abstract int getMarginRes();

    /**
     * Run from the login prompt's confirm button, before that dialog is dismissed.
     */
    public abstract void onLoginRequested();

    /**
     * Background resource id used while the coupon's use_yn is anything other than "Y".
     */
    public abstract int getUseButtonBgRes();

    /**
     * Background resource id used when use_yn is "Y"; it is paired with the colour from
     * getUsedTextColorRes.
     */
    public abstract int getUsedButtonBgRes();

    /**
     * Colour resource id, resolved through getResources().getColor, for the used-state button
     * text.
     */
    public abstract int getUsedTextColorRes();

    /**
     * Drawable shown both for an empty image URI and for a failed load.
     */
    public abstract int getEmptyImageRes();

    public abstract int getLoadingImageRes();

    /**
     * Its pages are selected by the thumbnail click handlers with indices 0 to 5.
     */
    private ViewPager imagePager;
    private UrlImageView thumbnail1;
    private UrlImageView thumbnail2;
    private UrlImageView thumbnail3;
    private UrlImageView thumbnail4;
    private UrlImageView thumbnail5;
    private UrlImageView thumbnail6;
    /**
     * Replaced by a new adapter on every successful detail load.
     */
    private ImagePagerAdapter imageAdapter;

    /**
     * Bottom panel for redeeming the coupon. It rests at y = screen height while hidden. It
     * becomes VISIBLE when the show animation starts and GONE only when the hide animation ends.
     */
    private View popupView;

    private ViewPropertyAnimator popupShowAnimator;
    private ViewPropertyAnimator popupHideAnimator;

    private AnimatorListenerAdapter showListener;
    private AnimatorListenerAdapter hideListener;

    /**
     * Read from the "coupon_no" intent extra in initViews, and sent with both requests and the
     * used broadcast.
     */
    private String couponNo;
    /**
     * Set in initViews; hasLoginInfo reads it.
     */
    private Preferences prefs;

    /**
     * Sends the coupon, the member number, the store number the user typed and the device id. A
     * failed response shows the server message in a dialog. On success the panel is closed, other
     * components are told through a broadcast, and a confirmation dialog reloads the detail.
     */
    private void useCoupon(String regNumber) {
        String memberNo = new Preferences(this).getMemberNo();

        Request req = new Request();
        req.header.setDomain("kolon_mini");
        req.header.setService("coupon");
        req.header.setMethod("useCoupon");
        req.param.put("coupon_no", couponNo);
        req.param.put("member_no", memberNo);
        req.param.put("reg_number", regNumber);
        req.param.put("device_id", DeviceInfo.getClientInfo(this).get("device_id"));

        RequestSender.send(getApplicationContext(), req, new ResponseCallback() {
            @Override
            public void onResponse(Response res, Context con) {
                if (res.header.getCode() != ResponseCode.ok) {
                    new DefaultConfirmDialog(BaseCouponDetailActivity.this, res.header.getMessage()).show();
                } else {
                    // The hide animation is started only when the panel is showing.
                    if (popupView.getVisibility() == View.VISIBLE) {
                        hidePopup();
                    }

                    // Receivers registered for this action get the used coupon's number in the
                    // "coupon_no" extra.
                    Intent action = new Intent("com.dalnovan.kolonmini.coupon.used");
                    action.putExtra("coupon_no", BaseCouponDetailActivity.this.couponNo);
                    sendBroadcast(action);

                    final ConfirmDialog dialog = new ConfirmDialog(BaseCouponDetailActivity.this,
                            getString(R.string.use_coupon_complete));
                    dialog.setOkButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Reloading brings back use_yn as "Y", which switches the button to
                            // its used state and listener.
                            loadCouponDetail();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Fetches the coupon detail and rebuilds the images, texts and button listeners from the
     * response. It runs on each onResume and after a successful use, so every handler set here is
     * replaced on each call.
     */
    private void loadCouponDetail() {
        Request req = new Request();
        req.header.setDomain("kolon_mini");
        req.header.setService("coupon");
        req.header.setMethod("getCouponDetail");
        req.param.put("coupon_no", this.couponNo);

        String memberNo = new Preferences(this).getMemberNo();

        // When no member number is stored, the request goes out without member_no at all.
        if (!TextUtils.isEmpty(memberNo)) {
            req.param.put("member_no", memberNo);
        }
        RequestSender.send(getApplicationContext(), req, new ResponseCallback() {
            @Override
            public void onResponse(Response res, Context con) {
                if (res.header.getCode() != ResponseCode.ok) {
                    ToastUtil.show(getApplicationContext(), res.header.getMessage());
                } else {
                    final String imgUrl1 = (String) res.data.get("img1_url");
                    final String imgUrl2 = (String) res.data.get("img2_url");
                    final String imgUrl3 = (String) res.data.get("img3_url");
                    final String imgUrl4 = (String) res.data.get("img4_url");
                    final String imgUrl5 = (String) res.data.get("img5_url");
                    final String imgUrl6 = (String) res.data.get("img6_url");

                    thumbnail1.setImage(imgUrl1);
                    thumbnail2.setImage(imgUrl2);
                    thumbnail3.setImage(imgUrl3);
                    thumbnail4.setImage(imgUrl4);
                    thumbnail5.setImage(imgUrl5);
                    thumbnail6.setImage(imgUrl6);

                    // The page count is fixed at 6 whatever URLs came back, and the new adapter
                    // replaces the previous one.
                    imageAdapter = createImageAdapter(BaseCouponDetailActivity.this, 6,
                            imgUrl1, imgUrl2, imgUrl3, imgUrl4, imgUrl5, imgUrl6);

                    imagePager.setAdapter(imageAdapter);

                    TextView benefitText = (TextView) findViewById(R.id.coupon_detail_benefit);
                    benefitText.setText((String) res.data.get("benefit"));

                    TextView timeLimitText = (TextView) findViewById(R.id.coupon_detail_time_limit);
                    timeLimitText.setText((String) res.data.get("end_datetime"));

                    TextView addr = (TextView) findViewById(R.id.coupon_detail_addr);
                    addr.setText((String) res.data.get("corp_addr"));

                    TextView tel = (TextView) findViewById(R.id.coupon_detail_tel);
                    tel.setText((String) res.data.get("corp_tel"));

                    final TextView useBtn = (TextView) findViewById(R.id.coupon_detail_use_btn);
                    
                    // The popup texts are filled even when the coupon is already used, because the
                    // panel content is set before the used check.
                    TextView corpName = (TextView) findViewById(R.id.coupon_use_popup_corp_name);
                    TextView benefit = (TextView) findViewById(R.id.coupon_use_popup_benefit);
                    corpName.setText((String) res.data.get("corp_name"));
                    benefit.setText((String) res.data.get("benefit"));

                    // Only the exact string "Y" counts as used. A missing value or "N" makes
                    // "Y".equals(...) false, and the coupon is offered for use.
                    if ("Y".equals(res.data.get("use_yn"))) {
                        useBtn.setText(getString(R.string.aready_used));
                        useBtn.setBackgroundResource(getUsedButtonBgRes());
                        useBtn.setTextColor(getResources().getColor(getUsedTextColorRes()));
                        // A used coupon's button only shows a dismissible dialog. The popup button
                        // keeps whatever listener an earlier load gave it.
                        useBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final ConfirmDialog dialog = new ConfirmDialog(BaseCouponDetailActivity.this,
                                        getString(R.string.aready_used_coupon));
                                dialog.setOkButton(getString(R.string.confirm),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                            }
                        });
                    } else {
                        useBtn.setText(getString(R.string.use_coupon));
                        useBtn.setBackgroundResource(getUseButtonBgRes());

                        // The login check runs when the detail loads, not when the button is
                        // clicked. After logging in, the button starts opening the panel only
                        // after the next load, such as the onResume on return.
                        if (!hasLoginInfo()) {
                            useBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Prompt with cancel and confirm; confirm hands over to
                                    // onLoginRequested.
                                    final TitledButtonDialog titledDialog = new TitledButtonDialog(BaseCouponDetailActivity.this,
                                            getString(R.string.request_login),
                                            getString(R.string.request_login_desc));

                                    titledDialog.setCancelButton(getString(R.string.cancel),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    titledDialog.dismiss();
                                                }
                                            }, View.VISIBLE);

                                    titledDialog.setOkButton(getString(R.string.confirm),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    onLoginRequested();
                                                    titledDialog.dismiss();
                                                }
                                            }, View.VISIBLE);

                                    titledDialog.show();
                                }
                            });
                        } else {
                            useBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showPopup();
                                }
                            });
                        }

                        // The panel's own button opens a dialog that asks for the store number
                        // before anything is sent.
                        BaseCouponDetailActivity.this.findViewById(R.id.coupon_use_popup_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final InputDialog inputDialog = new InputDialog(BaseCouponDetailActivity.this,
                                        getString(R.string.use_coupon),
                                        getString(R.string.use_coupon_store_desc));

                                inputDialog.setCancelButton(getString(R.string.cancel),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                inputDialog.dismiss();
                                            }
                                        }, View.VISIBLE);
                                inputDialog.setOkButton(getString(R.string.confirm),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String input = inputDialog.getInput();

                                                // An empty entry shows a toast and leaves the dialog
                                                // open for another try.
                                                if (TextUtils.isEmpty(input)) {
                                                    ToastUtil.show(getApplicationContext(), "매장 확인용 번호를 입력하세요.");
                                                } else {
                                                    // The dialog closes right after the request is sent,
                                                    // without waiting for the response; useCoupon
                                                    // reports the outcome on its own.
                                                    useCoupon(input);
                                                    inputDialog.dismiss();
                                                }
                                            }
                                        }, View.VISIBLE);
                                inputDialog.show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Slides the panel up to y = 0 over 150 ms. showListener makes it VISIBLE when the slide
     * starts, so it can be seen while moving.
     */
    private void showPopup() {
        this.popupShowAnimator = ViewPropertyAnimator.animate(popupView);
        this.popupShowAnimator.setListener(showListener);
        this.popupShowAnimator.setDuration(150);
        this.popupShowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.popupShowAnimator.y(0);
        this.popupShowAnimator.start();
    }

    /**
     * Slides the panel down to the screen height over 150 ms. hideListener sets it GONE only at
     * the end, so it still counts as VISIBLE during the slide.
     */
    private void hidePopup() {
        this.popupHideAnimator = ViewPropertyAnimator.animate(popupView);
        this.popupHideAnimator.setListener(hideListener);
        this.popupHideAnimator.setDuration(150);
        this.popupHideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.popupHideAnimator.y(DisplayUtil.getScreenHeight(this));
        this.popupHideAnimator.start();
    }

    /**
     * Both the kko member number and the member number must be non-empty; if either is empty the
     * user is treated as logged out.
     */
    private boolean hasLoginInfo() {
        return !TextUtils.isEmpty(prefs.getKkoMemberNo()) && !TextUtils.isEmpty(prefs.getMemberNo());
    }

    /**
     * Does nothing beyond super; the layout and initViews are left to the subclass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after the subclass sets its content view, because every lookup here goes through
     * findViewById. It must also run before onResume triggers loadCouponDetail.
     */
    protected void initViews() {
        this.prefs = new Preferences(this);

        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.popupView = findViewById(R.id.coupon_use_popup);
        // Starting below the bottom edge lets the first showPopup slide the panel up into view.
        this.popupView.setY(DisplayUtil.getScreenHeight(this));
        // A click listener makes the panel consume taps, so taps inside it do not reach the views
        // behind it.
        this.popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing.
            }
        });

        findViewById(R.id.coupon_popup_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });

        // Only the start callback matters here; the panel must be visible before it moves up.
        this.showListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                popupView.setVisibility(View.VISIBLE);
            }
        };

        // Setting GONE at the end keeps the visibility checks in onKeyUp and useCoupon reporting
        // "shown" until the slide finishes.
        this.hideListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                popupView.setVisibility(View.GONE);
            }
        };

        // The "corp_name" extra becomes the action bar title, and "coupon_no" identifies the
        // coupon for every request.
        Intent intent = getIntent();
        String corpName = intent.getStringExtra("corp_name");
        this.couponNo = intent.getStringExtra("coupon_no");

        TextView actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
        actionBarTitle.setText(corpName);

        imagePager = (ViewPager) findViewById(R.id.coupont_detail_image_pager);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imagePager.getLayoutParams();
        // The pager spans the screen minus the padding on both sides, at a 600:900 height ratio.
        // For example, a 1080 px screen with 48 px padding gives a width of 984 and a height of
        // 984*600/900 = 656.
        int pagerWidth = DisplayUtil.getScreenWidth(this) - getResources().getDimensionPixelSize(getPaddingRes()) * 2;
        int pagerHeight = pagerWidth * 600 / 900;
        layoutParams.width = pagerWidth;
        layoutParams.height = pagerHeight;

        imagePager.setLayoutParams(layoutParams);
        // Keeps up to three pages on each side of the current page built, instead of the default
        // one.
        imagePager.setOffscreenPageLimit(3);

        Logger.log("screen width : " + DisplayUtil.getScreenWidth(this));

        // Three thumbnails share the padded width minus two gaps. For example, with a 1080 px
        // screen, 48 px padding and a 12 px margin: (1080 - 96 - 24) / 3 = 320, and the height is
        // 320*180/270 = 213 after integer truncation.
        int thumbWidth = (DisplayUtil.getScreenWidth(this)
                - getResources().getDimensionPixelSize(getPaddingRes()) * 2
                - getResources().getDimensionPixelSize(getMarginRes()) * 2) / 3;

        int thumbHeight = thumbWidth * 180 / 270;

        Logger.log("h padding : " + getResources().getDimensionPixelSize(getPaddingRes()));
        Logger.log("h margin : " + getResources().getDimensionPixelSize(getMarginRes()));
        Logger.log("thumbWidth width : " + thumbWidth + ", thumbHeight : " + thumbHeight);

        thumbnail1 = (UrlImageView) findViewById(R.id.coupon_detail_thumb1);
        thumbnail2 = (UrlImageView) findViewById(R.id.coupon_detail_thumb2);
        thumbnail3 = (UrlImageView) findViewById(R.id.coupon_detail_thumb3);
        thumbnail4 = (UrlImageView) findViewById(R.id.coupon_detail_thumb4);
        thumbnail5 = (UrlImageView) findViewById(R.id.coupon_detail_thumb5);
        thumbnail6 = (UrlImageView) findViewById(R.id.coupon_detail_thumb6);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) thumbnail1.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) thumbnail2.getLayoutParams();
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) thumbnail3.getLayoutParams();
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) thumbnail4.getLayoutParams();
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) thumbnail5.getLayoutParams();
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) thumbnail6.getLayoutParams();

        layoutParams1.width = thumbWidth;
        layoutParams1.height = thumbHeight;
        layoutParams2.width = thumbWidth;
        layoutParams2.height = thumbHeight;
        layoutParams3.width = thumbWidth;
        layoutParams3.height = thumbHeight;
        layoutParams4.width = thumbWidth;
        layoutParams4.height = thumbHeight;
        layoutParams5.width = thumbWidth;
        layoutParams5.height = thumbHeight;
        layoutParams6.width = thumbWidth;
        layoutParams6.height = thumbHeight;

        thumbnail1.setLayoutParams(layoutParams1);
        thumbnail2.setLayoutParams(layoutParams2);
        thumbnail3.setLayoutParams(layoutParams3);
        thumbnail4.setLayoutParams(layoutParams4);
        thumbnail5.setLayoutParams(layoutParams5);
        thumbnail6.setLayoutParams(layoutParams6);

        // One option set is shared by all six thumbnails. It caches in memory and on disk,
        // downsamples by powers of two, decodes as RGB_565 (2 bytes per pixel instead of 4 for
        // ARGB_8888) and fades images in over 200 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderConfigs.defaultDisplayOptions())
                .showImageForEmptyUri(getEmptyImageRes())
                .showImageOnFail(getEmptyImageRes())
                .showImageOnLoading(getLoadingImageRes())
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(200))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        thumbnail1.setOptions(options);
        thumbnail2.setOptions(options);
        thumbnail3.setOptions(options);
        thumbnail4.setOptions(options);
        thumbnail5.setOptions(options);
        thumbnail6.setOptions(options);

        // Each thumbnail jumps the pager to its own index, 0 for thumbnail1 through 5 for
        // thumbnail6, matching the order of URLs given to the adapter.
        thumbnail1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePager.setCurrentItem(0);
            }
        });

        thumbnail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePager.setCurrentItem(1);
            }
        });

        thumbnail3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePager.setCurrentItem(2);
            }
        });

        thumbnail4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("position : 3");
                imagePager.setCurrentItem(3);
            }
        });

        thumbnail5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("position : 4");
                imagePager.setCurrentItem(4);
            }
        });

        thumbnail6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("position : 5");
                imagePager.setCurrentItem(5);
            }
        });
    }

    /**
     * A back key release while the panel is visible starts the hide and is consumed, so the
     * activity stays open. Every other key, or a back press with the panel hidden, goes to the
     * default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (popupView.getVisibility() == View.VISIBLE) {
                        hidePopup();
                        return true;
                    }
                    break;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reloads the detail on each return to the foreground, which also refreshes the use button
     * after login or a use made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCouponDetail();
    }
}
