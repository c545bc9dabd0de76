/*
 * Checks the relocation request against the test ApiServer. Every case goes through request, which
 * returns the text of the dialog that replaced the loading dialog. One test covers an accepted
 * request and the refusal of a repeat. The other test puts the server into each refusal state and
 * expects a different message for each.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.dalnovan.kolonmini.activities.AcqRelocateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class AcqRelocateJobTest extends MemberTestBase {

    /** Opens the relocation screen for the stored member, taps request and waits for the answer's dialog. */
    private static String request(String kkoMemberNo, String memberNo) {
        storeMember(kkoMemberNo, memberNo);
        AcqRelocateActivity screen = Robolectric.buildActivity(AcqRelocateActivity.class).setup().get();
        screen.findViewById(R.id.acq_relocate_request_btn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog shows at once and the answer's dialog comes next, so waiting for a
        // different latest dialog waits for the response.
        waitFor("the answer", () -> ShadowDialog.getLatestDialog() != loading);
        return dialogText();
    }

    @Test
    public void requestSavesItsNumberAndASecondOneIsInProgress() {
        assertEquals(text(R.string.done_acq_relocate), request("900003", "1003"));
        assertEquals("1", prefs().getString("relocate_no", null));
        assertEquals("1003", server.relocation("1").get("member_no"));

        assertEquals(text(R.string.err_aready_process_acq_relocate), request("900003", "1003"));
    }

    @Test
    public void eachRefusalShowsItsOwnMessage() {
        assertEquals(text(R.string.aready_valid_membership), request("900001", "1001"));

        request("900003", "1003");
        // decideRelocation moves relocation 1 to server state 3 and then 4. Each state makes the
        // same repeated request fail with a different message.
        server.decideRelocation("1", 3);
        assertEquals(text(R.string.relocate_rejected_ask_mini), request("900003", "1003"));
        server.decideRelocation("1", 4);
        assertEquals(text(R.string.err_aready_acq_relocate), request("900003", "1003"));

        Map<String, Object> fields = new HashMap<>();
        fields.put("membership_code", "80020004");
        // The new members share one membership_code. While 555101's request is pending, 555102's
        // request is refused as another member's request in progress.
        request("555101", server.addMember("555101", fields));
        assertEquals(text(R.string.err_others_do_process_acq_relocate), request("555102", server.addMember("555102", fields)));
        fields.put("membership_code", "12345678");
        assertEquals(text(R.string.err_reject_acq_relocate), request("555103", server.addMember("555103", fields)));
    }
}
