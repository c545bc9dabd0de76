/*
 * Tests push handling. Setting up MainActivity starts the registration service, which sends a
 * token to the stub server and saves it as pushId, and a token refresh starts registration again.
 * An incoming message is posted as a notification that opens the intro screen. The push toggle in
 * settings is saved only after the server takes it. Services are built with Robolectric
 * controllers and their entry points are called directly. The push setting test swaps the active
 * network for null and back, so the offline path is checked before the online one.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnovan.aspdealer.services.AspInstanceIDListenerService;
import com.dalnovan.kolonmini.activities.IntroActivity;
import com.dalnovan.kolonmini.activities.MainActivity;
import com.dalnovan.kolonmini.activities.SettingsActivity;
import com.dalnovan.kolonmini.service.AppPushNotificationService;
import com.dalnovan.kolonmini.service.RegistrationIntentService;
import com.lannorio.common.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push registration, a push message, and the push setting. */
public class PushJobsTest extends AppTestBase {

    @Test
    public void registrationSendsTheTokenAndKeepsIt() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up the main screen starts the registration service; that exact intent is
        // replayed to run the service synchronously.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), start.getComponent().getClassName());

        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().handleIntent();
        Preferences prefs = new Preferences(app);
        // pushId is written after the server call, so the test waits for it and then checks that
        // the server's device record holds the same value.
        waitFor("the saved push id", () -> prefs.getString("pushId", null) != null);
        assertEquals(prefs.getString("pushId", null), server.device(DEVICE_ID).get("push_id"));

        // A token refresh need only start registration again; the started service is checked, not
        // run.
        Robolectric.buildService(AspInstanceIDListenerService.class).create().get().onTokenRefresh();
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void messageBecomesANotificationOpeningTheIntro() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putString("alertBody", "이번 주말 시승 행사");
        // Only alertBody is set; the notification title comes from the app name.
        Robolectric.buildService(AppPushNotificationService.class).create().get().onMessageReceived("sender", data);

        // The notification is read back by id 0 from the shadow notification manager.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("이번 주말 시승 행사", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content PendingIntent keeps the intent it wraps, which must target
        // the intro screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void pushSettingIsSavedOnlyWhenTheServerTakesIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View row = settings.findViewById(R.id.setting_push);
        View toggle = settings.findViewById(R.id.setting_push_yn_slider);
        Preferences prefs = new Preferences(settings);
        // Push shows as on before any change is made.
        assertTrue(toggle.isSelected());

        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With no active network, the tap only shows the no-network toast: the toggle stays on and
        // push_yn is never written.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row.performClick();
        assertEquals(settings.getString(R.string.ui_err_impossible_network),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ToastText)).getText().toString());
        assertTrue(toggle.isSelected());
        assertNull(prefs.getString("push_yn", null));

        // The saved network info is restored; the toggle flips at once, while N is stored locally
        // only after the server call, matching the server's device record.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        row.performClick();
        assertFalse(toggle.isSelected());
        waitFor("the saved setting", () -> "N".equals(prefs.getString("push_yn", null)));
        assertEquals("N", server.device(DEVICE_ID).get("push_yn"));
    }
}
