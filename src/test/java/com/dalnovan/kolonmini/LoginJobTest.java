/*
 * Robolectric tests of the Kakao login on LoginActivity, with LocalAccount setting which account
 * id and name the login sees and whether it is signed up. A known member's login shows a toast,
 * closes the loading dialog, stores the Kakao number, member number and car model, and finishes
 * without starting another screen. An account that is not signed up, or that the server does not
 * know as a member, goes to SignUpActivity instead. A login that failed with no network keeps the
 * screen open and can be tapped again.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnovan.kolonmini.activities.LoginActivity;
import com.dalnovan.kolonmini.activities.SignUpActivity;
import com.kakao.auth.LocalAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginJobTest extends MemberTestBase {

    /** Opens the login screen (as the main screen does) and taps the Kakao login button. */
    private static ActivityController<LoginActivity> tapLogin() {
        // The controller is returned so a test can tear the screen down before starting another
        // login.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.com_kakao_login).performClick();
        return controller;
    }

    private static void assertOpened(Class<?> screen, LoginActivity from) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kakaoLoginStoresTheMemberAndFinishes() {
        LocalAccount.set(900002L, "봄날");
        LocalAccount.setSignedUp(true);

        LoginActivity login = tapLogin().get();
        // Finishing the screen is the sign that the login flow has ended.
        waitFor("the login to finish", login::isFinishing);

        assertEquals("로그인되었습니다.", toastText());
        assertFalse("the loading dialog", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("900002", prefs().getKkoMemberNo());
        assertEquals("1002", prefs().getMemberNo());
        assertEquals("Kestro Five", prefs().getString("car_model", null));
        // Nothing is started, so success only returns to the screen that opened login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void accountNotSignedUpOrNotAMemberGoesToSignUp() {
        // No account is set here, so this login runs on the account state the test starts with,
        // and it must lead to sign-up.
        ActivityController<LoginActivity> notSignedUp = tapLogin();
        waitFor("sign-up to open", notSignedUp.get()::isFinishing);
        assertOpened(SignUpActivity.class, notSignedUp.get());
        // The first screen is torn down before the second login so the two screens do not overlap.
        notSignedUp.pause().stop().destroy();

        LocalAccount.set(123456L, "새손님");
        LocalAccount.setSignedUp(true);
        LoginActivity notAMember = tapLogin().get();
        waitFor("sign-up to open", notAMember::isFinishing);
        assertOpened(SignUpActivity.class, notAMember);
        // Only the Kakao number is stored; with no member number the user still counts as not a
        // member.
        assertEquals("123456", prefs().getKkoMemberNo());
        assertNull(prefs().getMemberNo());
    }

    @Test
    public void aLoginThatFailedCanBeTriedAgain() {
        LocalAccount.set(900001L, "하늘바람");
        LocalAccount.setSignedUp(true);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the first login fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        LoginActivity login = tapLogin().get();
        waitFor("the failure", () -> toastText() != null);
        assertEquals(text(R.string.ui_err_impossible_network), toastText());
        // Because the screen stays open after a failure, the same button can be clicked again.
        assertFalse(login.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        login.findViewById(R.id.com_kakao_login).performClick();
        waitFor("the login to finish", login::isFinishing);
        // The retry with the restored network completes, storing member 1001 for account 900001.
        assertEquals("1001", prefs().getMemberNo());
    }
}
