/*
 * Tests the sign-up screen reached from a Kakao login that has no member yet. It covers the form
 * rules, a successful join that logs in, membership codes that lead to a relocation offer, server
 * refusals, Kakao unlink, and back on a bare post-sign-up screen. Each scenario signs in its own
 * Kakao id through LocalAccount, and the server lookups such as findMember are keyed by that id.
 * The sign-up screen is always built from the intent the login screen starts. join fills every
 * field and taps both agreements before joining, so the outcome turns on the membership code.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovan.aspdealer.base_activities.BaseSignUpAfterActivity;
import com.dalnovan.kolonmini.activities.AcqRelocateActivity;
import com.dalnovan.kolonmini.activities.IntroActivity;
import com.dalnovan.kolonmini.activities.LoginActivity;
import com.dalnovan.kolonmini.activities.SignUpActivity;
import com.kakao.auth.LocalAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class SignUpJobTest extends MemberTestBase {

    /** A Kakao account not signed up taps login; sign-up opens from the login screen's intent, its regions loaded. */
    private static SignUpActivity openSignUp(long kakaoId) {
        // Sets the local Kakao account that the login tap uses.
        LocalAccount.set(kakaoId, "새손님");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.com_kakao_login).performClick();
        // The login screen finishes once it has started sign-up; its controller is then run
        // through pause, stop and destroy so it does not stay alive beside the sign-up screen.
        waitFor("sign-up to open", login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        controller.pause().stop().destroy();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        // The join button gets its listener only once the regions have loaded, which marks the
        // screen as ready.
        waitFor("the regions", () -> signUp.findViewById(R.id.signup_join_btn).hasOnClickListeners());
        return signUp;
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Fills the form validly with this membership code and taps join. */
    private static void join(SignUpActivity signUp, String membershipCode) {
        // Each value passes the rule that eachFormRuleStopsTheJoinWithItsToast checks for its
        // field, so only the membership code can decide the result.
        type(signUp, R.id.signup_name, "김서연");
        type(signUp, R.id.signup_phone_number, "010-5555-0101");
        type(signUp, R.id.signup_membership_number, membershipCode);
        type(signUp, R.id.signup_car_model_name, "Kestro One");
        type(signUp, R.id.signup_car_year_tp, "2023");
        signUp.findViewById(R.id.signup_car_buy_region).performClick();
        chooseRegion("인천");
        signUp.findViewById(R.id.signup_agree_service_layout).performClick();
        signUp.findViewById(R.id.signup_agree_private_layout).performClick();
        signUp.findViewById(R.id.signup_join_btn).performClick();
    }

    @Test
    public void signUpWithThisDealersCodeJoinsAndLogsIn() {
        SignUpActivity signUp = openSignUp(555001L);
        // An empty form stops at the first rule, the real name.
        signUp.findViewById(R.id.signup_join_btn).performClick();
        assertEquals("실명을 입력해주세요.", toastText());

        join(signUp, "70010003");
        waitFor("the login after joining", signUp::isFinishing);

        assertEquals("로그인되었습니다.", toastText());
        // The latest dialog is the login's loading dialog, which must be closed by the time
        // sign-up finishes.
        assertFalse("the login's loading dialog", ShadowDialog.getLatestDialog().isShowing());
        Map<String, Object> member = server.findMember("555001");
        assertEquals("김서연", member.get("real_name"));
        assertEquals("인천", member.get("region_name"));
        // The join sets membership_check to Y, and the app stores the server's new member_no as
        // the logged-in member.
        assertEquals("Y", member.get("membership_check"));
        assertEquals(member.get("member_no"), prefs().getMemberNo());
    }

    @Test
    public void eachFormRuleStopsTheJoinWithItsToast() {
        SignUpActivity signUp = openSignUp(555002L);
        // Each step types one value and expects the toast of the first rule still failing: a bad
        // value gets its own field's toast, and a good one moves on to the next empty field. For
        // example, 김1 fails the name rule, while Jane Doe passes it and the empty phone field is
        // reported; 02-555-0101 is refused as a mobile number, but (010) 5555 0101 is accepted.
        Object[][] steps = {
                {R.id.signup_name, "김1", "실명을 입력해주세요."},
                {R.id.signup_name, "Jane Doe", "휴대폰번호를 입력하세요."},
                {R.id.signup_phone_number, "02-555-0101", "올바른 휴대폰번호가 아닙니다."},
                {R.id.signup_phone_number, "(010) 5555 0101", "회원카드번호를 입력하세요."},
                {R.id.signup_membership_number, "700", "올바른 멤버십번호가 아닙니다."},
                {R.id.signup_membership_number, "70010003", "차량 모델명을 입력하세요."},
                {R.id.signup_car_model_name, "Kestro One", "차량 연식을 입력하세요."},
                {R.id.signup_car_year_tp, "2023", "차량 구입지역을 선택하세요."},
        };
        for (Object[] step : steps) {
            type(signUp, (Integer) step[0], (String) step[1]);
            signUp.findViewById(R.id.signup_join_btn).performClick();
            // The typed value is the assertion message, so a failure names its step.
            assertEquals((String) step[1], step[2], toastText());
        }
        signUp.findViewById(R.id.signup_car_buy_region).performClick();
        chooseRegion("대전");
        signUp.findViewById(R.id.signup_join_btn).performClick();
        // Agreements are checked after the region, the service terms before privacy.
        assertEquals("이용약관에 동의하여야 회원가입이 가능합니다.", toastText());
        signUp.findViewById(R.id.signup_agree_service_layout).performClick();
        signUp.findViewById(R.id.signup_join_btn).performClick();
        assertEquals("개인정보 취급방침에 동의하여야 회원가입이 가능합니다.", toastText());

        assertFalse(signUp.isFinishing());
        // The server holds no member for this Kakao id, so none of the stopped joins was sent.
        assertNull(server.findMember("555002"));
    }

    @Test
    public void membershipNotValidHereOffersRelocationNowOrLater() {
        SignUpActivity now = openSignUp(555003L);
        join(now, "80020002");
        // For this code the server creates the member but the app shows the duplicate-membership
        // dialog; the new member number is already stored.
        waitFor("the duplicate membership dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.pt_dialog_message_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.err_duplicate_membership), ((TextView) dialog.findViewById(R.id.pt_dialog_message_title)).getText().toString());
        String memberNo = (String) server.findMember("555003").get("member_no");
        assertEquals(memberNo, prefs().getMemberNo());
        // OK opens the relocation screen and finishes sign-up.
        dialog.findViewById(R.id.pt_dialog_ok_btn).performClick();
        waitFor("the relocation screen", now::isFinishing);
        assertEquals(AcqRelocateActivity.class.getName(), shadowOf(now).getNextStartedActivity().getComponent().getClassName());

        // a code another member already holds is not valid here either
        SignUpActivity later = openSignUp(555004L);
        // A code another member holds brings up the same dialog; cancel logs in and starts no
        // other screen.
        join(later, "70010001");
        waitFor("the duplicate membership dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.pt_dialog_cancel_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.pt_dialog_cancel_btn).performClick();
        waitFor("the login", later::isFinishing);
        assertEquals("로그인되었습니다.", toastText());
        assertNull(shadowOf(later).getNextStartedActivity());
        assertEquals(server.findMember("555004").get("member_no"), prefs().getMemberNo());
    }

    @Test
    public void serverRefusalsAndUnlink() {
        // a member whose Kakao account is not signed up: joinMember answers subCode 1, and the app logs in
        SignUpActivity member = openSignUp(900001L);
        join(member, "70010001");
        waitFor("the login", member::isFinishing);
        // The app logs in as the existing member, whose number is 1001, instead of creating a new
        // one.
        assertEquals("1001", prefs().getMemberNo());

        // an unknown code: subCode 2, the invalid code dialog; the menu then unlinks the Kakao account
        SignUpActivity unknown = openSignUp(555005L);
        join(unknown, "99990001");
        // The invalid code dialog keeps the screen open, and no member is created.
        waitFor("the invalid code dialog", () -> text(R.string.err_invalid_membership_code).equals(dialogText()));
        assertFalse(unknown.isFinishing());
        assertNull(server.findMember("555005"));

        // The unlink entry sits in the action bar menu, which is opened first.
        unknown.findViewById(R.id.actionbar_menu).performClick();
        unknown.findViewById(R.id.signup_kko_unlilnk).performClick();
        waitFor("the unlink", unknown::isFinishing);
        assertEquals(text(R.string.success_kko_unlink), toastText());
        Intent home = shadowOf(unknown).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), home.getComponent().getClassName());
        // Unlink returns to the intro screen with FLAG_ACTIVITY_CLEAR_TOP and leaves the Kakao
        // account not signed up.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(LocalAccount.isSignedUp());
    }

    /** A screen built on BaseSignUpAfterActivity that sets no view to fade out. */
    public static class ScreenAfterSignUp extends BaseSignUpAfterActivity {
    }

    @Test
    public void backLeavesAScreenAfterSignUpThatHasNoViewToFade() {
        ScreenAfterSignUp screen = Robolectric.buildActivity(ScreenAfterSignUp.class).setup().get();
        // Back is sent as a down and up pair, as a key press arrives; the screen must finish even
        // with no view set to fade out.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
