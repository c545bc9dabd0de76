/*
 * Tests the stores screen. It covers the company intro and store list loaded from the stub server,
 * filtering by region through the region dialog, and a store item's expanding body with its dial
 * and map intents. It also covers a server that is down, a screen closed mid-load, and the full
 * open height of an item whose address wraps. Loading goes through AsyncTask. One test swaps the
 * executor for a PausedExecutorService to decide when requests go out, and resets it in finally so
 * later tests run with the default.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnovan.kolonmini.activities.StoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.ApiServer;

/** The stores (contact) screen. */
public class StoreJobTest extends AppTestBase {

    @Test
    public void storesShowByRegionAndOpenDialerAndMap() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ViewGroup list = store.findViewById(R.id.store_container);
        // All regions show three stores; the intro text must equal the server's introCorp answer.
        waitFor("all stores", () -> list.getChildCount() == 3);
        assertEquals(server.call("introCorp", "getIntroCorp", Collections.emptyMap()).data.get("contents"),
                text(store.findViewById(R.id.store_intro)));

        store.findViewById(R.id.store_region_selector).performClick();
        ViewGroup regions = ShadowDialog.getLatestDialog().findViewById(R.id.pt_dialog_btn_layout);
        // Six region buttons, the first tagged 전체 지역; the third is 경기, which has two stores.
        assertEquals(6, regions.getChildCount());
        assertEquals("전체 지역", regions.getChildAt(0).getTag());
        regions.getChildAt(2).performClick();
        waitFor("the stores of 경기", () -> list.getChildCount() == 2);
        assertEquals("경기", text(store.findViewById(R.id.store_region_selector)));

        View item = list.getChildAt(0);
        assertEquals("달노반 모터스 수원 전시장", text(item.findViewById(R.id.store_item_title)));
        // Tapping the header shows the body and selects the arrow.
        item.findViewById(R.id.store_item_header).performClick();
        assertEquals(View.VISIBLE, item.findViewById(R.id.store_item_body).getVisibility());
        assertTrue(item.findViewById(R.id.store_item_title_arrow).isSelected());

        item.findViewById(R.id.store_item_body_tel_btn).performClick();
        // The dial and map intents are built from the first 경기 store.
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0315550102", dial.getDataString());
        item.findViewById(R.id.store_item_body_map_btn).performClick();
        Intent map = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://127.0.0.1/map/2", map.getDataString());
    }

    @Test
    public void failedRegionsCloseTheLoadingDialogSoBackLeaves() {
        // Stopping the server makes the region load fail; the finally restarts it for later tests
        // whether or not the assertions pass.
        server.stop();
        try {
            StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
            waitFor("the error toast", () -> ShadowToast.getLatestToast() != null);
            // The loading dialog must already be closed after the error, so back reaches the
            // screen and finishes it.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            store.findViewById(R.id.actionbar_back).performClick();
            assertTrue(store.isFinishing());
        } finally {
            server = ApiServer.startShared();
        }
    }

    @Test
    public void aScreenClosedWhileTheListLoadsLeavesNoDialogAndIgnoresTheLateList() {
        PausedExecutorService requests = new PausedExecutorService(); // requests go out only when the test says
        ShadowPausedAsyncTask.overrideExecutor(requests);
        try {
            ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
            StoreActivity store = controller.get();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The company text and regions requests go out; idling the main looper delivers their
            // answers, which queue the store list request while the loading dialog stays shown.
            requests.runAll(); // the company text and the regions, which ask for the store list
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(loading.isShowing());

            // Finishing and destroying the screen before the store list arrives must dismiss the
            // loading dialog.
            store.finish(); // closed before the store list is in
            controller.pause().stop().destroy();
            assertFalse(loading.isShowing());
            // The late store list is then sent and delivered, and must add nothing to the
            // destroyed screen.
            requests.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ((ViewGroup) store.findViewById(R.id.store_container)).getChildCount());
        } finally {
            // Null removes the override so later tests use the default executor.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    /** The first store's address takes more than a line; text is measured for real (NATIVE) so that it wraps. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoreWithALongAddressOpensToItsFullHeight() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ViewGroup list = store.findViewById(R.id.store_container);
        waitFor("all stores", () -> list.getChildCount() == 3);
        View body = list.getChildAt(0).findViewById(R.id.store_item_body);

        list.getChildAt(0).findViewById(R.id.store_item_header).performClick();
        // Read right after the tap, before the animation runs, as the height the body is expected
        // to reach.
        int target = body.getMeasuredHeight(); // the height the opening grows to
        // The wait ends when no animation is attached and no layout is pending, so getHeight
        // reflects the final layout.
        waitFor("the body open and laid out", () -> body.getAnimation() == null && !body.isLayoutRequested());
        // Real text measurement wraps the address onto more than one line, and the open body must
        // still reach the measured target.
        assertTrue(((TextView) body.findViewById(R.id.store_item_body_addr)).getLineCount() > 1);
        assertEquals(body.getHeight(), target);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
