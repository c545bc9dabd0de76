package com.dalnovan.kolonmini;

import android.app.Dialog;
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

    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.hm_dialog_message_txt)).getText().toString();
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
