/*
 * Robolectric tests of the app's launch and of the main screen for a logged-out user. The launch
 * test waits until IntroActivity starts MainActivity, then checks the month it passes and stores,
 * the device record on the test server and that the intro finishes. The permission test denies
 * both phone permissions and answers the request with a denial, then taps OK and grants them,
 * expecting device info only after the grant. The main-screen test clicks each entry and checks
 * which screen opens. Every helper consumes the next recorded started intent, so clicks and checks
 * must stay in step.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.kolonmini.activities.EventActivity;
import com.dalnovan.kolonmini.activities.IntroActivity;
import com.dalnovan.kolonmini.activities.LineupActivity;
import com.dalnovan.kolonmini.activities.LoginActivity;
import com.dalnovan.kolonmini.activities.MainActivity;
import com.dalnovan.kolonmini.activities.PromotionActivity;
import com.dalnovan.kolonmini.activities.SettingsActivity;
import com.dalnovan.kolonmini.activities.StoreActivity;
import com.lannorio.common.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The launch, and the main screen of a logged-out user. */
public class LaunchJobsTest extends AppTestBase {

    @Test
    public void launchSendsDeviceAndMainInfoThenOpensMainWithTheMonth() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowActivity screen = shadowOf(intro);

        // peekNextStartedActivity leaves the intent in place, so the next line can still consume
        // and inspect it.
        waitFor("the main screen", () -> screen.peekNextStartedActivity() != null);
        Intent main = screen.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The month "5" must reach MainActivity both as the extra and in the stored preference.
        assertEquals("5", main.getStringExtra("promotion_month"));
        assertEquals("5", new Preferences(intro).getString("promotion_month", null));
        // A device record with a "bpinf" entry shows the device and main info were sent before the
        // main screen opened.
        assertNotNull(server.device(DEVICE_ID).get("bpinf"));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void deniedPermissionAsksAgain() {
        // With both permissions denied, the intro has to request them, and that request is what
        // answerPermissionRequest reads.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE_PERMISSIONS);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        // After a denial, a dialog must be showing and the server must still have no device
        // record, so nothing was sent without permission.
        answerPermissionRequest(intro, PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(server.device(DEVICE_ID));

        // Tapping OK closes the dialog. Because answerPermissionRequest consumes a second request
        // intent afterwards, this also proves OK asked for the permissions again.
        dialog.findViewById(R.id.pt_dialog_ok_btn).performClick();
        assertFalse(dialog.isShowing());
        answerPermissionRequest(intro, PackageManager.PERMISSION_GRANTED);
        waitFor("the device info", () -> server.device(DEVICE_ID) != null);
    }

    /**
     * Order matters: assertArrayEquals compares the requested names position by position with this
     * array.
     */
    private static final String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

    /** Answers the activity's pending request for both phone permissions the way the system's permission screen does. */
    private static void answerPermissionRequest(Activity activity, int result) {
        // Activity.requestPermissions starts an ACTION_REQUEST_PERMISSIONS intent for result, and
        // Robolectric records it like any other started activity.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertArrayEquals(PHONE_PERMISSIONS, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // The results array holds one entry per name, both set to the same answer.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PHONE_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result});
        // Delivering the answer as the result of the recorded request makes the activity receive
        // it as its permission result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void loggedOutMainScreenOpensEachScreen() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("promotion_month", "5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The latest dialog right after setup is taken to be the loading dialog. The introduction
        // button is used only after it closes.
        Dialog loading = ShadowDialog.getLatestDialog();

        ImageView promotion = main.findViewById(R.id.ico_main_promotion);
        // getCreatedFromResId shows that the promotion icon is the month-5 drawable, chosen from
        // the "5" extra.
        assertEquals(R.drawable.ico_main_promotion5, shadowOf(promotion.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.actionbar_menu).performClick();
        // Logged out, the menu entry reads the login string; a stored member sees a different
        // label there.
        assertEquals(main.getString(R.string.login), ((TextView) main.findViewById(R.id.main_context_login)).getText().toString());

        // Each assertOpens consumes one intent. If a click started nothing, getNextStartedActivity
        // would return null and the check would fail.
        assertOpens(main, R.id.main_context_login, LoginActivity.class);
        assertOpens(main, R.id.main_context_setting, SettingsActivity.class);
        assertOpens(main, R.id.ico_main_contact, StoreActivity.class);
        assertOpens(main, R.id.ico_main_promotion, PromotionActivity.class);
        assertOpens(main, R.id.ico_main_event, EventActivity.class);
        assertOpens(main, R.id.ico_main_lineup, LineupActivity.class);

        // For a logged-out user the fun shop starts nothing and instead asks to log in; OK then
        // opens LoginActivity.
        main.findViewById(R.id.ico_main_funshop).performClick();
        assertNull(shadowOf(main).peekNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.request_login),
                ((TextView) ask.findViewById(R.id.pt_dialog_message_title)).getText().toString());
        ask.findViewById(R.id.pt_dialog_ok_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The introduction button needs the company info, so it is clicked only after the loading
        // dialog closes. It must then open the server's blog_url with ACTION_VIEW.
        waitFor("the company info", () -> !loading.isShowing());
        main.findViewById(R.id.ico_main_introduction).performClick();
        Intent blog = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        assertEquals(server.call("introCorp", "getIntroCorp", Collections.emptyMap()).data.get("blog_url"), blog.getDataString());
    }

    private static void assertOpens(Activity activity, int viewId, Class<? extends Activity> screen) {
        activity.findViewById(viewId).performClick();
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
