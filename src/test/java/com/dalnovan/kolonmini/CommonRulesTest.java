/*
 * Tests two shared rules under the job tests. Preferences keeps member numbers encoded in the
 * kolonmini_pref file and reads them back through a fresh instance. RequestSender reports network
 * failures as network_error answers delivered through its callback.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.util.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on: stored member numbers (AlphabetCodec), RequestSender's error answers. */
public class CommonRulesTest extends AppTestBase {

    @Test
    public void memberNumbersAreStoredEncodedAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences prefs = new Preferences(app);
        prefs.setMemberNo("1001");
        prefs.setKkoMemberNo("900001");

        // The stored form is the codec's: values stored by earlier versions must still read back.
        assertEquals("30 4C 4C 30", app.getSharedPreferences("kolonmini_pref", Context.MODE_PRIVATE).getString("member_no", null));
        // A second Preferences over the same file shows that the values are read from storage and
        // not held by the first instance.
        Preferences reopened = new Preferences(app);
        assertEquals("1001", reopened.getMemberNo());
        assertEquals("900001", reopened.getKkoMemberNo());

        // An empty member number reads back as null, the same as an explicit clear, and the second
        // instance sees both changes.
        prefs.setMemberNo("");
        prefs.clearKkoMemberNo();
        assertNull(reopened.getMemberNo());
        assertNull(reopened.getKkoMemberNo());
    }

    @Test
    public void requestSenderAnswersNetworkErrorsThroughTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        List<Response> answers = new ArrayList<>();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With the active network reported as disconnected, the error comes back at once.
        // answers.get(0) is read with no wait, and its message is the app's no-network string.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RequestSender.send(app, mainInfo(), (response, context) -> answers.add(response));
        assertEquals(ResponseCode.network_error, answers.get(0).header.getCode());
        assertEquals(app.getString(R.string.ui_err_impossible_network), answers.get(0).header.getMessage());

        // Server down: nothing listens at this address.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        String host = System.getProperty("api.server.host");
        // The host comes from a system property, so pointing it at an address with no listener
        // makes the connection fail. The finally block restores it so later tests reach the shared
        // server.
        System.setProperty("api.server.host", "127.0.5.1");
        try {
            RequestSender.send(app, mainInfo(), (response, context) -> answers.add(response));
            // A failed connection answers on a background thread, so the looper runs until the
            // second answer is in.
            waitFor("the answer", () -> answers.size() == 2);
        } finally {
            System.setProperty("api.server.host", host);
        }
        assertEquals(ResponseCode.network_error, answers.get(1).header.getCode());
        assertEquals("통신이 끊겼습니다.\n다시 시도해주세요.", answers.get(1).header.getMessage());
    }

    /**
     * A request with no parameters, so it needs no stored member numbers.
     */
    private static Request mainInfo() {
        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("main");
        request.header.setMethod("getMainInfo");
        return request;
    }
}
