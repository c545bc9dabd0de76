package com.dalnovan.kolonmini;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannorio.common.util.Preferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the member job tests share: the stored member, as the app keeps it, and the texts shown. */
public abstract class MemberTestBase extends AppTestBase {

    protected static Preferences prefs() {
        return new Preferences(RuntimeEnvironment.getApplication());
    }

    /** Stores a logged-in member the way the login screen does. */
    protected static void storeMember(String kkoMemberNo, String memberNo) {
        prefs().setKkoMemberNo(kkoMemberNo);
        prefs().setMemberNo(memberNo);
    }

    /** The text of the last toast (ToastUtil shows its own view). */
    protected static String toastText() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ToastText)).getText().toString();
    }

    /** The message of the last dialog shown, or null when it has none. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.hm_dialog_message_txt);
        return message == null ? null : message.getText().toString();
    }

    /** Picks the region in the region list dialog that is showing. */
    protected static void chooseRegion(String region) {
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.pt_dialog_btn_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (region.equals(items.getChildAt(i).getTag())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no region " + region + " in the dialog");
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
