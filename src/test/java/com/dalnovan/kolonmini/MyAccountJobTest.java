/*
 * Drives the my-account screen against the shared stub server. In one path, a stored Kakao number
 * with no member number sends the user to login. In the other, a stored member sees the server's
 * form, edits the code and region, saves, and then opens the membership card. Member state is
 * written through MemberTestBase before the activity is built, because the screen acts on it
 * during setup. The second test's steps must stay in order: the button switches to save mode
 * before fields change, and the card opens only after a save the server marks with
 * membership_check Y.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovan.kolonmini.activities.AccountSettingsActivity;
import com.dalnovan.kolonmini.activities.LoginActivity;
import com.dalnovan.kolonmini.activities.MyAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyAccountJobTest extends MemberTestBase {

    /**
     * Reads a view's current text as a String; an id that names a view other than a TextView
     * throws ClassCastException.
     */
    private static String textOf(MyAccountActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutOpensTheLoginScreen() {
        // Only the Kakao number is stored, with no member number, which the screen treats as
        // logged out: it finishes at once, shows the toast, and starts the login screen.
        prefs().setKkoMemberNo("900001");
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

        assertTrue(screen.isFinishing());
        assertEquals("로그인되지 않았습니다.", toastText());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formFromTheServerEditSaveAndTheMembershipCard() {
        storeMember("900003", "1003");
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // The form is filled from the server's answer after setup, so the test waits for a
        // non-empty name before reading any field.
        waitFor("the form", () -> textOf(screen, R.id.signup_name).length() > 0);
        assertEquals("010-5555-0003", textOf(screen, R.id.signup_phone_number));
        assertEquals("부산", textOf(screen, R.id.signup_car_buy_region));
        EditText code = screen.findViewById(R.id.signup_membership_number);
        assertEquals("80020001", code.getText().toString());
        // Before any save, the stored code is drawn in the error-disabled color, and the card
        // button answers with an error dialog instead of the card.
        assertEquals(screen.getColor(R.color.text_error_disabled), code.getCurrentTextColor());
        screen.findViewById(R.id.signup_membership_view).performClick();
        assertEquals(text(R.string.err_cannot_view_membership_card), dialogText());

        // The first tap switches the form into edit mode and relabels the button as save; the
        // second tap below sends the changes.
        screen.findViewById(R.id.btn_edit_save).performClick();
        assertEquals(text(R.string.save), textOf(screen, R.id.btn_edit_save));
        code.setText("70010004");
        screen.findViewById(R.id.signup_car_buy_region).performClick();
        chooseRegion("대전");
        screen.findViewById(R.id.btn_edit_save).performClick();
        // Saving is asynchronous; the label turning back to edit marks that the server's answer
        // has been handled.
        waitFor("the save", () -> text(R.string.edit).equals(textOf(screen, R.id.btn_edit_save)));

        // The server now holds the new code and region with membership_check Y, which the screen
        // reflects with the secondary text color and the card number.
        assertEquals("70010004", server.findMember("900003").get("membership_code"));
        assertEquals("대전", server.findMember("900003").get("region_name"));
        assertEquals("Y", server.findMember("900003").get("membership_check"));
        assertEquals(screen.getColor(R.color.text_secondary), code.getCurrentTextColor());
        assertEquals("70010004", textOf(screen, R.id.membership_card_number));
        screen.findViewById(R.id.signup_membership_view).performClick();
        waitFor("the membership card", () -> screen.findViewById(R.id.membership_card_layout).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.signup_account_setting).performClick();
        assertEquals(AccountSettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
