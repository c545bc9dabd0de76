/*
 * Robolectric tests of MainActivity when a member is already stored. openMain starts the screen
 * with the month extra as the intro does. assertOpened consumes the next started intent, and
 * waitForDialog waits until the dialog text matches. A known member gets a login check, the
 * account entry in the menu and the coupon screen from the fun shop. A member the server no longer
 * knows is cleared, and decided relocations show their dialog and drop the stored relocation
 * number. relocate builds that state on the test server before the screen opens.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalnovan.kolonmini.activities.CouponActivity;
import com.dalnovan.kolonmini.activities.MainActivity;
import com.dalnovan.kolonmini.activities.MyAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MainMemberJobTest extends MemberTestBase {

    /** The main screen as the intro screen starts it. */
    private static MainActivity openMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("promotion_month", "5");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void assertOpened(Class<?> screen, MainActivity main) {
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void waitForDialog(String message) {
        waitFor("the dialog: " + message, () -> message.equals(dialogText()));
    }

    @Test
    public void storedMemberIsCheckedAndUsesTheMemberMenu() {
        storeMember("900003", "1003");
        MainActivity main = openMain();
        // membership_check becoming "N" is taken as the sign that the login check has run.
        waitFor("the login check", () -> "N".equals(prefs().getString("membership_check", null)));

        main.findViewById(R.id.actionbar_menu).performClick();
        assertEquals(text(R.string.manage_my_account), ((TextView) main.findViewById(R.id.main_context_login)).getText().toString());
        main.findViewById(R.id.main_context_login).performClick();
        assertOpened(MyAccountActivity.class, main);
        main.findViewById(R.id.ico_main_funshop).performClick();
        assertOpened(CouponActivity.class, main);
    }

    @Test
    public void memberTheServerNoLongerKnowsIsCleared() {
        storeMember("900009", "1009");
        // The relocation number is set so the test can check it is cleared along with the member.
        prefs().putString("relocate_no", "4");
        MainActivity main = openMain();
        waitForDialog("가입된 회원이 아닙니다. 회원가입을 해주세요.");

        assertNull(prefs().getKkoMemberNo());
        assertNull(prefs().getMemberNo());
        assertNull(prefs().getString("relocate_no", null));
        main.findViewById(R.id.ico_main_funshop).performClick();
        // Once cleared, the fun shop asks for login, as it does for a logged-out user.
        assertEquals(text(R.string.request_login_desc), dialogText());
    }

    @Test
    public void decidedRelocationShowsItsDialogOnceAndDropsItsNumber() {
        // A decision of status 3 leads to the rejected-relocation dialog.
        relocate("900003", "1003", 3);
        openMain();
        waitForDialog(text(R.string.relocate_rejected_ask_mini));
        assertNull(prefs().getString("relocate_no", null));

        // The second member is added with its own membership_code, and a decision of status 2
        // leads to the already-processed dialog.
        Map<String, Object> fields = new HashMap<>(Collections.singletonMap("membership_code", "80020004"));
        relocate("555201", server.addMember("555201", fields), 2);
        openMain();
        waitForDialog(text(R.string.err_aready_process_acq_relocate));
        assertNull(prefs().getString("relocate_no", null));
    }

    /** The stored member with a relocation request, as the relocation screen leaves it, which the dealer then decides. */
    private static void relocate(String kkoMemberNo, String memberNo, int status) {
        storeMember(kkoMemberNo, memberNo);
        Map<String, Object> param = Collections.singletonMap("member_no", memberNo);
        // The relocate_no comes from the server's requestAcqRelocate response and is stored as the
        // relocation screen would store it, before the decision is made.
        String relocateNo = (String) server.call("member", "requestAcqRelocate", param).data.get("relocate_no");
        prefs().putString("relocate_no", relocateNo);
        server.decideRelocation(relocateNo, status);
    }
}
