/*
 * Drives the coupon screens end to end against the test ApiServer, with login numbers written
 * straight into Preferences. The list tests wait on the ViewPager's three tab lists and count only
 * data rows, while they page, filter by region, react to the used-coupon broadcast and open the
 * detail. Three tests cover ordering: a region chosen while another loads, or while a page's
 * reload runs, must leave only the last region's rows, and a failed page must be asked for again
 * on the next scroll. The detail test walks through login, the store-number check and a single
 * use.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovan.kolonmini.activities.CouponActivity;
import com.dalnovan.kolonmini.activities.CouponDetailActivity;
import com.dalnovan.kolonmini.activities.LoginActivity;
import com.lannorio.common.util.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The fun shop's coupon tabs (CouponActivity), and a coupon's detail and use (CouponDetailActivity). */
public class CouponTest extends AppTestBase {
    /**
     * logIn writes to this application's preferences, and the broadcasts are sent and checked
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabsListPageFilterMarkUsedAndOpenTheDetail() {
        logIn("900001", "1001");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, new Intent(app, CouponActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.coupon_viewpager);
        // The first page holds 20 FOOD rows, and 21 after paging. With 4 LIFE and 3 CAR rows that
        // makes the 28 of the all-regions entry checked below.
        waitFor("the three tabs", () -> pager.getChildCount() == 3 && rows(pager, 0) == 20 && rows(pager, 1) == 4 && rows(pager, 2) == 3);
        ListView food = list(pager, 0);
        // Child 0 of each list is its header, so data rows start at child 1.
        assertEquals("맛집 쿠폰", text(food, R.id.coupon_list_item_header_title));
        // A used coupon shows the used icon in place of its category icon, as row 2 does.
        assertRow(food, 1, "가온 식당", R.drawable.default_coupon_food);
        assertRow(food, 2, "가온 카페", R.drawable.default_coupon_used); // member 1001 used coupon 2
        assertRow(list(pager, 1), 1, "가온 세탁소", R.drawable.default_coupon_life);
        assertRow(list(pager, 2), 1, "아라 세차장", R.drawable.default_coupon_car);

        // Scrolling to the end asks for the next page, and the wait repeats the scroll until FOOD
        // holds 21 rows.
        waitFor("the second page", () -> {
            food.setSelection(food.getCount() - 1);
            return rows(pager, 0) == 21;
        });

        activity.findViewById(R.id.coupon_region_selector).performClick();
        ViewGroup regions = ShadowDialog.getLatestDialog().findViewById(R.id.pt_dialog_btn_layout);
        // Each region button carries its label and count in the tag. Index 3, 인천 with 7, matches
        // the 4 + 2 + 1 rows the tabs show after the filter.
        assertEquals("전체 지역 (28)", regions.getChildAt(0).getTag());
        assertEquals("인천 (7)", regions.getChildAt(3).getTag());
        regions.getChildAt(3).performClick();
        // The selector shows the bare region name, without the count.
        assertEquals("인천", ((TextView) activity.findViewById(R.id.coupon_region_selector)).getText().toString());
        waitFor("인천's coupons in every tab", () -> rows(pager, 0) == 4 && rows(pager, 1) == 2 && rows(pager, 2) == 1);
        assertRow(food, 1, "가온 카페", R.drawable.default_coupon_used);
        assertRow(food, 2, "라온 식당", R.drawable.default_coupon_food);

        // The same broadcast that the detail screen sends after a use must turn coupon 7, 라온 식당,
        // to the used icon in the open list.
        app.sendBroadcast(new Intent("com.dalnovan.kolonmini.coupon.used").putExtra("coupon_no", "7"));
        waitFor("라온 식당 marked used", () -> createdFrom(food.getChildAt(2)) == R.drawable.default_coupon_used);

        // Position 2 counts the header, so this taps the second data row, 라온 식당, and the intent
        // must carry its name and coupon_no.
        food.performItemClick(food.getChildAt(2), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("라온 식당", detail.getStringExtra("corp_name"));
        assertEquals("7", detail.getStringExtra("coupon_no"));
    }

    @Test
    public void aRegionChosenWhileAnotherLoadsShowsOnlyTheLastOnesCoupons() {
        logIn("900001", "1001");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, new Intent(app, CouponActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.coupon_viewpager);
        waitFor("the three tabs", () -> pager.getChildCount() == 3 && rows(pager, 0) == 20 && rows(pager, 2) == 3);

        // Two regions are picked back to back, so 인천's answers can arrive after 서울's; the lists
        // must keep only 서울's.
        chooseRegion(activity, 3); // 인천
        chooseRegion(activity, 1); // 서울, before 인천's answers are in
        waitFor("서울's coupons", () -> rows(pager, 0) == 4 && rows(pager, 2) == 1);
        runLooperFor(500); // late answers for 인천 would arrive now
        // There are still 4 rows after the extra time, so no late 인천 answer replaced or added
        // rows.
        assertEquals(4, rows(pager, 0));
        assertEquals("다솜 식당", text(list(pager, 0).getChildAt(1), R.id.coupon_list_item_corp_name));
    }

    @Test
    public void aRegionChosenWhileTheReloadAfterAPageRunsWaitsForIt() {
        logIn("900001", "1001");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, new Intent(app, CouponActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.coupon_viewpager);
        waitFor("the three tabs", () -> pager.getChildCount() == 3 && rows(pager, 0) == 20 && rows(pager, 2) == 3);
        ListView food = list(pager, 0);
        PausedExecutorService requests = new PausedExecutorService(); // requests go out only when the test says
        // Sending AsyncTasks to the paused executor holds each request until runNext or runAll, so
        // the test fixes the order of the answers.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        try {
            // Calling the scroll listener with the last row visible starts the page request
            // without moving the list.
            shadowOf(food).getOnScrollListener().onScroll(food, 0, food.getCount(), food.getCount()); // page 2
            chooseRegion(activity, 3); // 인천, sent once page 2 is in
            requests.runNext(); // page 2 answers
            // Running main-looper tasks one at a time until the loading footer goes stops right
            // after page 2 is handled, when the 인천 reload has been queued but not answered.
            while (food.getFooterViewsCount() != 0) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            chooseRegion(activity, 1); // 서울, while 인천's reload runs
            for (int i = 0; i < 3; i++) { // the answers, and the reloads they start
                requests.runAll();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // The default executor comes back even when the test fails, otherwise requests in
            // later tests would never run.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Only 서울's 4 rows remain, the same end as the first ordering test.
        assertEquals(4, rows(pager, 0));
        assertEquals("다솜 식당", text(food.getChildAt(1), R.id.coupon_list_item_corp_name));
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        logIn("900001", "1001");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, new Intent(app, CouponActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.coupon_viewpager);
        waitFor("the three tabs", () -> pager.getChildCount() == 3 && rows(pager, 0) == 20);
        ListView food = list(pager, 0);
        // With the server stopped the page request fails, and the toast carries the same
        // connection-lost message that CommonRulesTest expects from RequestSender.
        server.stop();
        try {
            waitFor("the failed page's toast", () -> {
                food.setSelection(food.getCount() - 1);
                return ShadowToast.getLatestToast() != null;
            });
            assertEquals("통신이 끊겼습니다.\n다시 시도해주세요.", text(ShadowToast.getLatestToast().getView(), R.id.ToastText));
        } finally {
            // A fresh shared server replaces the stopped one. The failed page must then load on a
            // later scroll and reach 21 rows.
            server = ApiServer.startShared();
        }
        waitFor("the second page", () -> {
            food.setSelection(food.getCount() - 1);
            return rows(pager, 0) == 21;
        });
    }

    @Test
    public void anUnknownMemberClosesTheShop() {
        // The server does not know member number 9999, so the shop must finish with the re-login
        // toast.
        logIn("900001", "9999");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, new Intent(app, CouponActivity.class)).setup().get();
        waitFor("the shop closed", activity::isFinishing);
        assertEquals("회원 정보를 확인할 수 없습니다. 다시 로그인해주세요.", text(ShadowToast.getLatestToast().getView(), R.id.ToastText));
    }

    @Test
    public void detailShownLoginAskedThenStoreNumberCheckedAndTheCouponUsedOnce() {
        ActivityController<CouponDetailActivity> controller = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(app, CouponDetailActivity.class).putExtra("corp_name", "가온 식당").putExtra("coupon_no", "1")).setup();
        CouponDetailActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        waitFor("the detail", () -> "전 메뉴 10% 할인".equals(text(root, R.id.coupon_detail_benefit)));
        assertEquals("가온 식당", text(root, R.id.actionbar_title));
        assertEquals("2025.12.31", text(root, R.id.coupon_detail_time_limit));
        assertEquals("경기 가상구 예시로 1", text(root, R.id.coupon_detail_addr));
        assertEquals("031-555-1001", text(root, R.id.coupon_detail_tel));
        assertEquals("가온 식당", text(root, R.id.coupon_use_popup_corp_name));
        // The image pager reports six pages even though only two thumbnails get an image: thumb2
        // loads and thumb3 stays unset.
        assertEquals(6, ((ViewPager) activity.findViewById(R.id.coupont_detail_image_pager)).getAdapter().getCount());
        waitFor("the thumbnails", () -> ImageLoader.getInstance().getLoadingUriForView((ImageView) activity.findViewById(R.id.coupon_detail_thumb2)) != null);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) activity.findViewById(R.id.coupon_detail_thumb2)).startsWith("http://127.0.0.1/img/coupon/1_2.jpg"));
        assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) activity.findViewById(R.id.coupon_detail_thumb3)));

        // logged out: the use button asks to log in
        activity.findViewById(R.id.coupon_detail_use_btn).performClick();
        assertEquals(activity.getString(R.string.request_login_desc), dialogMessage());
        // OK in the login dialog starts LoginActivity; the test then logs in itself through logIn.
        dialog().findViewById(R.id.pt_dialog_ok_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // back from logging in: the reload binds the button to the popup
        View useButton = activity.findViewById(R.id.coupon_detail_use_btn);
        // The old listener is kept so the wait can tell when the reload has replaced it.
        View.OnClickListener askToLogIn = shadowOf(useButton).getOnClickListener();
        logIn("900001", "1001");
        controller.pause().resume();
        waitFor("the reload", () -> shadowOf(useButton).getOnClickListener() != askToLogIn);
        useButton.performClick();
        waitFor("the popup", () -> activity.findViewById(R.id.coupon_use_popup).getVisibility() == View.VISIBLE);
        // An empty store number is refused on the device with a toast, and the input dialog stays
        // open, so the test cancels it.
        enterStoreNumber(activity, "");
        assertEquals("매장 확인용 번호를 입력하세요.", text(ShadowToast.getLatestToast().getView(), R.id.ToastText));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dialog().findViewById(R.id.pt_dialog_cancel_btn).performClick();
        enterStoreNumber(activity, "7002");
        // A wrong number reaches the server, which refuses it, and no use is recorded for member
        // 1001.
        waitFor("the server's refusal", () -> "매장 확인용 번호가 맞지 않습니다.".equals(dialogMessage()));
        assertNull(server.couponUse("1001", "1"));

        enterStoreNumber(activity, "7001");
        waitFor("the completion", () -> activity.getString(R.string.use_coupon_complete).equals(dialogMessage()));
        // The recorded use carries the device id that AppTestBase sets, and the first broadcast
        // names the coupon that was used.
        assertEquals(DEVICE_ID, server.couponUse("1001", "1").get("device_id"));
        Intent used = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.dalnovan.kolonmini.coupon.used", used.getAction());
        assertEquals("1", used.getStringExtra("coupon_no"));
        dialog().findViewById(R.id.hm_dialog_ok_btn).performClick();
        // After the completion dialog the button shows the already-used label, and another tap
        // only shows the already-used message.
        waitFor("the used button", () -> activity.getString(R.string.aready_used).equals(text(root, R.id.coupon_detail_use_btn)));
        useButton.performClick();
        assertEquals(activity.getString(R.string.aready_used_coupon), dialogMessage());
    }

    /**
     * Logs in by writing both numbers into Preferences, without going through LoginActivity.
     */
    private void logIn(String kkoMemberNo, String memberNo) {
        Preferences prefs = new Preferences(app);
        prefs.setKkoMemberNo(kkoMemberNo);
        prefs.setMemberNo(memberNo);
    }

    /**
     * Opens the region dialog and taps the button at index; in these tests 1 is 서울 and 3 is 인천.
     */
    private static void chooseRegion(CouponActivity activity, int index) {
        activity.findViewById(R.id.coupon_region_selector).performClick();
        ViewGroup regions = ShadowDialog.getLatestDialog().findViewById(R.id.pt_dialog_btn_layout);
        regions.getChildAt(index).performClick();
    }

    /**
     * Opens the store-number input dialog from the popup, types number and presses OK.
     */
    private static void enterStoreNumber(CouponDetailActivity activity, String number) {
        activity.findViewById(R.id.coupon_use_popup_btn).performClick();
        ((TextView) dialog().findViewById(R.id.pt_dialog_input_edit)).setText(number);
        dialog().findViewById(R.id.pt_dialog_ok_btn).performClick();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The message of the latest dialog that has one (confirm, titled), else null. */
    private static String dialogMessage() {
        TextView message = dialog().findViewById(R.id.hm_dialog_message_txt);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Runs the looper for real elapsed time, so late answers have their chance to arrive.
     */
    private static void runLooperFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    private static ListView list(ViewPager pager, int tab) {
        return pager.getChildAt(tab).findViewById(R.id.coupon_list);
    }

    private static int rows(ViewPager pager, int tab) {
        ListView list = list(pager, tab);
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The resource id that the row icon's drawable was created from, read through Robolectric's
     * shadow.
     */
    private static int createdFrom(View row) {
        ImageView icon = row.findViewById(R.id.coupon_list_item_image);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * child is a list child index, so 1 is the first data row under the header.
     */
    private static void assertRow(ListView list, int child, String corpName, int icon) {
        assertEquals(corpName, text(list.getChildAt(child), R.id.coupon_list_item_corp_name));
        assertEquals(icon, createdFrom(list.getChildAt(child)));
    }
}
