/*
 * Tests the promotion and event list screens and the detail screen they share. Every AsyncTask
 * request is held in a list, so each network call runs only when the test calls send. Both list
 * tests go through pageThrough, which covers paging on scroll, a server outage and a retry, and
 * then through lastRowOpensDetail, which checks a row's binding and its tap. Expected rows come
 * from calling the stub server directly with the same service, method and page numbers, and the
 * list must match them in order.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovan.kolonmini.activities.EventActivity;
import com.dalnovan.kolonmini.activities.PEDetailActivity;
import com.dalnovan.kolonmini.activities.PromotionActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/** Promotions and events (paged lists) and their detail screen. */
public class PromotionEventTest extends AppTestBase {
    /** The app's requests wait here until the test sends them, as on a slow network. */
    private final List<Runnable> waiting = new ArrayList<>();

    /**
     * Runs before each test: the AsyncTask executor only appends each task to waiting, so no
     * request reaches the server until send runs it.
     */
    @Before
    public void holdRequests() {
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
    }

    @Test
    public void promotionsPageOnScrollAndARowOpensItsDetail() throws Exception {
        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        // Both screens are searched with R.id.promotion_list inside pageThrough, so the event
        // screen must use that same list id.
        ListView list = pageThrough(activity, "promotion", "getPromotionList", "promotion_list", "promotion_title");
        lastRowOpensDetail(activity, list, "promotion_title");
    }

    @Test
    public void eventsPageOnScrollAndARowOpensItsDetail() throws Exception {
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        ListView list = pageThrough(activity, "event", "getEventList", "event_list", "event_title");
        lastRowOpensDetail(activity, list, "event_title");
    }

    @Test
    public void detailShowsTitleContentsAndImageAndSharesThem() {
        // The first row of page 0 supplies the title, contents and image URL the detail intent
        // carries.
        Map<?, ?> promotion = serverRows("promotion", "getPromotionList", "promotion_list", 1).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PEDetailActivity.class)
                .putExtra("title", (String) promotion.get("promotion_title"))
                .putExtra("contents", (String) promotion.get("contents"))
                .putExtra("img_url", (String) promotion.get("img_url"));
        PEDetailActivity detail = Robolectric.buildActivity(PEDetailActivity.class, intent).setup().get();

        assertEquals(promotion.get("promotion_title"), text(detail.findViewById(R.id.actionbar_title)));
        assertEquals(promotion.get("contents"), text(detail.findViewById(R.id.pe_detail_contents)));
        assertShowsImage(detail.findViewById(R.id.pe_detail_image), promotion.get("img_url"));

        detail.findViewById(R.id.actionbar_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT; its text joins the title,
        // contents and image URL with newlines.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(promotion.get("promotion_title"), share.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(promotion.get("promotion_title") + "\n" + promotion.get("contents") + "\n" + promotion.get("img_url"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * On open only the first page is asked for; each scroll to the end asks for the next page, a failed one (server
     * down) again, until a short page ends paging. The list then shows the server's pages in order.
     */
    private ListView pageThrough(Activity activity, String service, String method, String key, String titleKey)
            throws InterruptedException {
        ListView list = activity.findViewById(R.id.promotion_list);
        // Waiting for a laid-out child first means the empty list has already shown its end, so
        // the single request expected next proves that no extra page was asked for.
        waitFor("the empty list laid out", () -> list.getChildCount() > 0);
        send(1); // the first page alone, though the empty list showed its end
        // A full page is 20 rows, counted between the header and footer views.
        assertEquals(20, rows(list).size());

        scrollToEnd(list); // the second page fails: the server is down
        // The request is queued by the scroll and then sent while the server is down, so exactly
        // that page fails; the finally restarts the shared server even when send throws, so later
        // tests still have one.
        server.stop();
        try {
            send(1);
        } finally {
            server = ApiServer.startShared();
        }
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.ToastText);
        // The failed page shows the connection-lost toast; the next send still expects exactly one
        // request, made by the new scroll, so the failure did not retry on its own.
        assertEquals("통신이 끊겼습니다.\n다시 시도해주세요.", text(toast));

        scrollToEnd(list); // the second page again: one row, so paging ends
        // The retried second page holds one row, shorter than 20, so the scroll that follows must
        // queue nothing.
        send(1);
        scrollToEnd(list);
        assertEquals("requests after the short page", 0, waiting.size());
        // The list's titles must equal those of server pages 0 and 1 in order, with nothing added
        // by the failed attempt.
        assertEquals(titles(serverRows(service, method, key, 2), titleKey), titles(rows(list), titleKey));
        return list;
    }

    /** The last row on screen shows its title, dates and thumbnail; a tap opens the detail with title, contents, image. */
    private static void lastRowOpensDetail(Activity activity, ListView list, String titleKey) {
        // The last child on screen maps back to its adapter position, which counts header views,
        // and through it to the row's data map.
        View row = list.getChildAt(list.getChildCount() - 1);
        int position = list.getPositionForView(row);
        Map<?, ?> data = (Map<?, ?>) list.getItemAtPosition(position);
        assertEquals(data.get(titleKey), text(row.findViewById(R.id.list_title)));
        assertEquals(data.get("start_datetime") + " ~ " + data.get("end_datetime"), text(row.findViewById(R.id.list_sub)));
        assertShowsImage(row.findViewById(R.id.list_thumb), data.get("thumb_url"));

        // The position is also passed as the id; the detail intent must carry the row's title,
        // contents and image URL under title, contents and img_url.
        list.performItemClick(row, position, position);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PEDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(data.get(titleKey), detail.getStringExtra("title"));
        assertEquals(data.get("contents"), detail.getStringExtra("contents"));
        assertEquals(data.get("img_url"), detail.getStringExtra("img_url"));
    }

    /** Sends the waiting requests (there must be this many), one after the other, and runs their answers. */
    private void send(int count) throws InterruptedException {
        // Fails on any other count, so every call also checks how many requests the app queued
        // since the last send.
        assertEquals("requests waiting", count, waiting.size());
        for (Runnable request : waiting) {
            // Each request runs on its own thread and is joined before the next starts, so
            // requests reach the server one at a time and off the main thread.
            Thread thread = new Thread(request);
            thread.start();
            thread.join();
        }
        // Clearing after the loop instead of inside it avoids modifying the list while it is being
        // iterated.
        waiting.clear();
        // Answers posted back to the main looper run only when it is idled, here after every
        // request has finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void scrollToEnd(ListView list) {
        // setSelection moves to the last adapter position, footer included; the wait holds until
        // layout has brought that position on screen, which is what asks for the next page.
        int last = list.getCount() - 1;
        list.setSelection(last);
        waitFor("the list's end on screen", () -> list.getLastVisiblePosition() >= last);
    }

    private static List<Map<?, ?>> rows(ListView list) {
        List<Map<?, ?>> rows = new ArrayList<>();
        // Only positions between the header and footer views are data rows; for example, with no
        // header, 20 rows and one footer, getCount is 21 and positions 0 to 19 are taken.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add((Map<?, ?>) list.getItemAtPosition(i));
        }
        return rows;
    }

    private static List<Object> titles(List<Map<?, ?>> rows, String titleKey) {
        List<Object> titles = new ArrayList<>();
        for (Map<?, ?> row : rows) {
            titles.add(row.get(titleKey));
        }
        return titles;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<?, ?>> serverRows(String service, String method, String key, int pages) {
        List<Map<?, ?>> rows = new ArrayList<>();
        for (int page = 0; page < pages; page++) {
            // page_no starts at 0, so pages = 2 gathers pages 0 and 1; the rows sit under the
            // given key of the answer's data.
            rows.addAll((List<Map<?, ?>>) server.call(service, method, Collections.singletonMap("page_no", page)).data.get(key));
        }
        return rows;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The image loader was asked for this URL (its key is the URL and the target size). */
    static void assertShowsImage(View image, Object url) {
        ImageLoader loader = ImageLoader.getInstance();
        waitFor("the image asked for", () -> loader.getLoadingUriForView((ImageView) image) != null);
        String loading = loader.getLoadingUriForView((ImageView) image);
        // The loader's key for a view is the URL, an underscore and the target size, so the check
        // is a prefix match on the URL plus an underscore; the loading URI is the failure message.
        assertTrue(loading, loading.startsWith(url + "_"));
    }
}
