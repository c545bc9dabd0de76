/*
 * Account screen base: once stored member numbers are confirmed, it fetches the region list, binds
 * the form views, logs in again and fills the form from the returned member record. Each resume
 * runs the chain in order (onResume, loadRegions, bindViews, login, populateForm), and a failed
 * step stops every step after it. An Edit/Save button switches the fields between read-only and
 * editable and sends the edited values to the server. A membership card slides up from below the
 * screen when the stored membership_check flag is "Y". Subclasses supply target activities,
 * messages and colors through the abstract getters.
 */
package com.dalnovan.aspdealer.base_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovan.aspdealer.R;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.dialog.DefaultConfirmDialog;
import com.lannorio.common.dialog.ListDialog;
import com.lannorio.common.dialog.LoadingDialog;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.util.DeviceInfo;
import com.lannorio.common.util.DisplayUtil;
import com.lannorio.common.util.Preferences;

import java.util.List;
import java.util.Map;

public abstract class BaseMyAccountActivity extends AppCompatActivity {

    private EditText nameInput;
    private EditText phoneInput;
    private EditText membershipCodeInput;
    private Button membershipViewButton;
    private EditText carModelInput;
    private EditText carYearInput;
    private TextView regionText;
    private View regionIcon;
    private EditText serialInput;

    private Button settingsButton;

    private ViewPropertyAnimator showAnimator;
    private ViewPropertyAnimator hideAnimator;
    private View membershipCardView;
    private TextView membershipCardNumberText;

    private TextView editSaveButton;

    /**
     * Assigned only in initialize. isLoggedIn reads it in onResume, so initialize must have run
     * before the first resume.
     */
    private Preferences prefs;

    private AnimatorListenerAdapter showListener;
    private AnimatorListenerAdapter hideListener;

    /**
     * Filled by loadRegions just before bindViews runs, so the region picker set up there has an
     * array to show.
     */
    private String[] regionNames;

    /**
     * Sets up preferences and the back button only. The form is bound later, after the region list
     * arrives during onResume.
     */
    protected void initialize() {
        prefs = new Preferences(this);

        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both stored member numbers are needed. If either is empty, the user is sent to the
        // subclass's login screen and this one closes without making any request.
        if(!isLoggedIn()) {
            ToastUtil.show(getApplicationContext(), "로그인되지 않았습니다.");
            startActivity(new Intent(BaseMyAccountActivity.this, getLoginActivityClass()));
            finish();
        } else {
            // Runs on every resume, so returning to the screen reloads regions, rebinds the views
            // and repeats the login, which overwrites the fields with server data.
            loadRegions();
        }
    }

    private void loadRegions() {
        // The dialog is shown before the request and is dismissed first in the callback, whatever
        // the outcome.
        final LoadingDialog loadingDialog = new LoadingDialog(this, getString(R.string.loading_eng));
        loadingDialog.show();

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("main");
        request.header.setMethod("getRegionList");

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                loadingDialog.dismiss();

                // After the dialog is dismissed, nothing more is done if the activity is already
                // closing, so no views of a finishing screen are touched.
                if (isFinishing()) {
                    return;
                }

                // On an error code only a toast is shown. bindViews and login are skipped, so the
                // form stays unbound until the next resume.
                if (response.header.getCode() != ResponseCode.ok) {
                    ToastUtil.show(getApplicationContext(), response.header.getMessage());
                    return;
                }

                // toArray into a String[] requires every element of region_list to be a String.
                List regions = (List) response.data.get("region_list");
                regionNames = new String[regions.size()];
                regions.toArray(regionNames);

                // bindViews ends by calling login, so the form is filled only after the regions
                // have arrived.
                bindViews();
            }
        });
    }

    /**
     * Looks up every form view, wires all click handlers and creates the card animation listeners.
     * It must run before any method that uses these fields, including login and toggleEditMode.
     */
    private void bindViews() {
        nameInput = (EditText) findViewById(R.id.signup_name);
        phoneInput = (EditText) findViewById(R.id.signup_phone_number);
        membershipCodeInput = (EditText) findViewById(R.id.signup_membership_number);

        membershipViewButton = (Button) findViewById(R.id.signup_membership_view);

        carModelInput = (EditText) findViewById(R.id.signup_car_model_name);
        carYearInput = (EditText) findViewById(R.id.signup_car_year_tp);
        regionText = (TextView) findViewById(R.id.signup_car_buy_region);
        regionIcon = findViewById(R.id.signup_car_buy_region_ico);
        serialInput = (EditText) findViewById(R.id.signup_car_serial_no);

        settingsButton = (Button) findViewById(R.id.signup_account_setting);

        membershipCardNumberText = (TextView) findViewById(R.id.membership_card_number);
        membershipCardView = findViewById(R.id.membership_card_layout);
        // Keep the membership card below the visible screen until it is shown
        membershipCardView.setY(DisplayUtil.getScreenHeight(this));
        findViewById(R.id.membership_card_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMembershipCard();
            }
        });
        membershipViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card is shown only when the stored flag is "Y". If login has never stored
                // the flag, the default "N" applies and the subclass's explanatory dialog appears
                // instead.
                if("Y".equals(prefs.getString("membership_check", "N"))) {
                    showMembershipCard();
                } else {
                    new DefaultConfirmDialog(BaseMyAccountActivity.this, getMembershipDialogMessage()).show();
                }
            }
        });
        findViewById(R.id.membership_card_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMembershipCard();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseMyAccountActivity.this, getAccountSettingsActivityClass());
                startActivity(intent);
            }
        });

        editSaveButton = (TextView) findViewById(R.id.btn_edit_save);
        editSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEditMode();
            }
        });

        // showListener makes the card visible as the slide-up begins. hideListener sets it to GONE
        // once it has slid back down, so the card does not take touches while it is off screen.
        showListener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                membershipCardView.setVisibility(View.VISIBLE);
            }
        };
        hideListener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                membershipCardView.setVisibility(View.GONE);
            }
        };

        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ListDialog dialog = new ListDialog(BaseMyAccountActivity.this, getRegionDialogTitle());
                dialog.setCancelable(true);
                dialog.addItems(regionNames, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each list item carries its region text in its tag. An empty or missing
                        // tag leaves the current region unchanged, but the dialog still closes.
                        String text = (String) view.getTag();
                        if (!TextUtils.isEmpty(text)) {
                            regionText.setText(text);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // The login response fills the views bound above, so it must come after all the lookups in
        // this method.
        login();
    }

    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(prefs.getKkoMemberNo()) && !TextUtils.isEmpty(prefs.getMemberNo());
    }

    /**
     * Re-sends the stored kko_member_no and this device's device_id. On success, the returned
     * membership_check is stored before the form is filled, so the card button reads the fresh
     * value.
     */
    private void login() {
        final LoadingDialog loadingDialog = new LoadingDialog(this, getString(R.string.loading_eng));
        loadingDialog.show();

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("member");
        request.header.setMethod("login");
        request.param.put("kko_member_no", prefs.getKkoMemberNo());
        request.param.put("device_id", DeviceInfo.getClientInfo(BaseMyAccountActivity.this).get("device_id"));

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if(isFinishing()) {
                    return;
                }
                // On an error, a dialog shows the server message and the form keeps its layout
                // values.
                if(response.header.getCode() != ResponseCode.ok) {
                    new DefaultConfirmDialog(BaseMyAccountActivity.this, response.header.getMessage()).show();
                    return;
                }

                prefs.putString("membership_check", (String) response.data.get("membership_check"));

                populateForm(response.data);
            }
        });
    }

    /**
     * Copies member fields into the form, and membership_code goes to both the input and the card.
     * A membership_check of "N" switches the code to the inactive color, while any other value
     * leaves the current color. car_serial_no is written only when present, so an absent value
     * keeps whatever the field already holds.
     */
    private void populateForm(Map<Object, Object> data) {
        nameInput.setText((String) data.get("real_name"));
        phoneInput.setText((String) data.get("phone_number"));
        membershipCodeInput.setText((String) data.get("membership_code"));
        membershipCardNumberText.setText((String) data.get("membership_code"));
        if("N".equals(data.get("membership_check"))) {
            membershipCodeInput.setTextColor(getResources().getColorStateList(getInactiveMembershipColor()));
        }
        carModelInput.setText((String) data.get("car_model"));
        carYearInput.setText((String) data.get("car_year_tp"));
        regionText.setText((String) data.get("region_name"));
        if(data.get("car_serial_no") != null) {
            serialInput.setText((String) data.get("car_serial_no"));
        }
    }

    /**
     * The button's own text serves as the mode. While it reads the edit string, a tap enables the
     * fields, hides the card button, shows the region icon and relabels the button as save. While
     * it reads save, a tap sends all fields and returns to read-only mode only on success. On an
     * error the fields stay enabled and the label stays save, so the user can correct the values
     * and tap again.
     */
    private void toggleEditMode() {
        if(editSaveButton.getText().equals(getString(R.string.edit))) {
            editSaveButton.setText(getString(R.string.save));

            nameInput.setEnabled(true);
            phoneInput.setEnabled(true);
            membershipCodeInput.setEnabled(true);
            membershipViewButton.setVisibility(View.GONE);
            carModelInput.setEnabled(true);
            carYearInput.setEnabled(true);
            regionText.setEnabled(true);
            regionIcon.setVisibility(View.VISIBLE);
            serialInput.setEnabled(true);
        } else {
            // Hiding the button while the update is in flight blocks a second submission. The
            // callback shows it again before its finishing check.
            editSaveButton.setVisibility(View.GONE);
            final LoadingDialog loadingDialog = new LoadingDialog(this, getString(R.string.loading_eng));
            loadingDialog.show();

            Request request = new Request();
            request.header.setDomain("kolon_mini");
            request.header.setService("member");
            request.header.setMethod("updateMemberInfo");
            // Every field is sent as its current text, so an empty field goes out as an empty
            // string.
            request.param.put("member_no", prefs.getMemberNo());
            request.param.put("kko_member_no", prefs.getKkoMemberNo());
            request.param.put("real_name", nameInput.getText().toString());
            request.param.put("phone_number", phoneInput.getText().toString());
            request.param.put("region_name", regionText.getText().toString());
            request.param.put("membership_code", membershipCodeInput.getText().toString());
            request.param.put("car_model", carModelInput.getText().toString());
            request.param.put("car_year_tp", carYearInput.getText().toString());
            request.param.put("car_serial_no", serialInput.getText().toString());

            RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
                @Override
                public void onResponse(Response response, Context context) {
                    loadingDialog.dismiss();
                    editSaveButton.setVisibility(View.VISIBLE);
                    if(isFinishing()) {
                        return;
                    }
                    if(response.header.getCode() != ResponseCode.ok) {
                        new DefaultConfirmDialog(BaseMyAccountActivity.this, response.header.getMessage()).show();
                        return;
                    }
                    editSaveButton.setText(getString(R.string.edit));

                    // The flag from the update response replaces the stored one. A "Y" also copies
                    // the entered code onto the card, so the card shows the newly accepted number.
                    prefs.putString("membership_check", (String) response.data.get("membership_check"));
                    if("Y".equals(response.data.get("membership_check"))) {
                        membershipCodeInput.setTextColor(getResources().getColorStateList(getActiveMembershipColor()));
                        membershipCardNumberText.setText(membershipCodeInput.getText());
                    } else {
                        membershipCodeInput.setTextColor(getResources().getColorStateList(getInactiveMembershipColor()));
                    }

                    nameInput.setEnabled(false);
                    phoneInput.setEnabled(false);
                    membershipCodeInput.setEnabled(false);
                    membershipViewButton.setVisibility(View.VISIBLE);
                    carModelInput.setEnabled(false);
                    carYearInput.setEnabled(false);
                    regionText.setEnabled(false);
                    regionIcon.setVisibility(View.GONE);
                    serialInput.setEnabled(false);
                }
            });
        }
    }

    /**
     * Animates the card's y from its parked position at screen height to 0 over 150 ms.
     * showListener sets the card visible when the animation starts.
     */
    private void showMembershipCard() {
        showAnimator = ViewPropertyAnimator.animate(membershipCardView);
        showAnimator.setListener(showListener);
        showAnimator.setDuration(150);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.y(0);
        showAnimator.start();
    }

    /**
     * Reverses the slide back to screen height, and hideListener hides the card when it ends. Both
     * close controls on the card call this.
     */
    private void hideMembershipCard() {
        hideAnimator = ViewPropertyAnimator.animate(membershipCardView);
        hideAnimator.setListener(hideListener);
        hideAnimator.setDuration(150);
        hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimator.y(DisplayUtil.getScreenHeight(BaseMyAccountActivity.this));
        hideAnimator.start();
    }

    /**
     * Subclass hooks: the login and settings activities, the dialog message, the region picker
     * title, and the color-state-list resource ids used for the membership code text.
     */
    public abstract Class getLoginActivityClass();
    public abstract String getMembershipDialogMessage();
    public abstract String getRegionDialogTitle();
    public abstract Class getAccountSettingsActivityClass();
    public abstract int getInactiveMembershipColor();
    public abstract int getActiveMembershipColor();
}
