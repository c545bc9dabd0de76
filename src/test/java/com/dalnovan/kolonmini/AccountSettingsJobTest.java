/*
 * Runs the account settings job against the test ApiServer. A stored member with a
 * membership_check flag opens the screen, and the test checks that the relocate row starts
 * AcqRelocateActivity. Quitting is then tried twice. The cancelled try must leave the member on
 * the server. The confirmed try must remove the member there, clear every stored marker, show the
 * done toast and start the intro screen with CLEAR_TOP.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dalnovan.kolonmini.activities.AccountSettingsActivity;
import com.dalnovan.kolonmini.activities.AcqRelocateActivity;
import com.dalnovan.kolonmini.activities.IntroActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountSettingsJobTest extends MemberTestBase {

    @Test
    public void relocateRowAndConfirmedQuit() {
        storeMember("900002", "1002");
        prefs().putString("membership_check", "Y");
        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();

        settings.findViewById(R.id.account_settings_relocate).performClick();
        assertEquals(AcqRelocateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.account_settings_quit).performClick();
        assertEquals(text(R.string.quit_member_desc), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.pt_dialog_cancel_btn).performClick();
        // Cancel sends nothing, so the server still has member 900002.
        assertNotNull(server.findMember("900002"));

        settings.findViewById(R.id.account_settings_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pt_dialog_ok_btn).performClick();
        // The screen finishes only after an ok answer, so a failed quit would time out here
        // instead of passing.
        waitFor("the quit", settings::isFinishing);

        assertNull(server.findMember("900002"));
        assertNull(prefs().getKkoMemberNo());
        assertNull(prefs().getMemberNo());
        assertNull(prefs().getString("membership_check", null));
        assertEquals(text(R.string.done_quit_member), toastText());
        Intent intro = shadowOf(settings).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
