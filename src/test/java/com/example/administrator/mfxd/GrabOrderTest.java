/*
 * Drives the grab-order screens against the in-process test server. Tourists post bookings through
 * HttpRequests.tourorder, guides are created and certified with the same requests the profile
 * screens send, and then the 抢单 tab, QdxqActivity, XgddActivity and DzActivity are worked through
 * Robolectric. newUser leaves the new account logged in, and login switches accounts, so the order
 * of helper calls decides which account each later request or screen acts as. Each test checks
 * both what the screens show and the bookings and grabs rows the server keeps in server.store.
 */
package com.example.administrator.mfxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mfxd.activity.ChooseCityActivity;
import com.example.administrator.mfxd.activity.DzActivity;
import com.example.administrator.mfxd.activity.MainActivity;
import com.example.administrator.mfxd.activity.QdxqActivity;
import com.example.administrator.mfxd.activity.XgddActivity;
import com.example.administrator.mfxd.fragment.QdFragment;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.view.CustomRadioGroup;
import com.example.administrator.mfxd.view.ItemA;
import com.example.administrator.mfxd.view.MyTagView;
import com.example.yyzlib.net.model.HttpResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** J19–J22: the grab list, grabbing an order, changing a quote, custom tour requests, and their refusals. */
public class GrabOrderTest extends AppTestBase {

    // ---- helpers

    /** A new guide: registered, then certified with save_guide_info and save_guidepics as ZlrzActivity and SczpActivity send them. */
    static int guide() throws IOException {
        // The string newUser returns is used as both phone fields and inside the wechat id, so
        // each guide's certification data differs from every other guide's.
        String phone = newUser();
        // Only success is asserted here; all the other profile fields are fixed values.
        assertTrue(call(cb -> HttpRequests.save_guide_info(1, "王导", "guide@example.com", "wx" + phone, phone, phone, "中文", "导游", "旅行社", 1,
                "110101199001011234", "中国", cb)).isSuccess());
        // The upload needs a real image file, so a 2×2 PNG is written to a temp file that is
        // removed when the JVM exits.
        File card = File.createTempFile("card", ".png");
        card.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(card)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The URL the server returns for the upload is reused for all the certification pictures
        // below.
        String url = call(cb -> HttpRequests.upload_avatar(card.getPath(), cb)).getUrl();
        // The same URL is sent twice, joined by a comma, as the first picture argument and once
        // more as the second.
        assertTrue(call(cb -> HttpRequests.save_guidepics(1, url + "," + url, url, cb)).isSuccess());
        // This returns the guide's id, and the guide stays logged in, so the caller's next
        // requests and screens run as this guide.
        return GlobalDatas.getLoginedUserId();
    }

    /** The logged-in tourist's custom tour request as DzActivity sends it (J22's screen); its booking id. */
    static int order(String province, String to, String date) {
        // The origin is always 北京 and the start and end dates are equal, so the grab list shows
        // such an order as "北京 - <to>" and "<date> - <date>". The tag string is what J20 later
        // reads back as two tags.
        HttpResponse r = call(cb -> HttpRequests.tourorder("中国", "北京", "北京", "中国", province, to, date, date, "包车,翻译", "会说中文", "张三", "13800000000", cb));
        assertTrue(r.getMessage(), r.isSuccess());
        // The booking id is not a top-level field; it is read from the booking JSON string inside
        // the response.
        return JSON.parseObject(r.getBooking()).getIntValue("booking_id");
    }

    /**
     * Clicks the footer's second child, lets the switch run, then searches the attached fragments
     * for the QdFragment, failing if none is present.
     */
    static QdFragment grabTab(MainActivity main) {
        ((CustomRadioGroup) main.findViewById(R.id.main_footer)).getChildAt(1).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof QdFragment) return (QdFragment) f;
        throw new AssertionError("no 抢单 fragment");
    }

    /** Lays the list out and gives the row at adapter position pos. */
    static View row(RecyclerView list, int pos) {
        // The list is scrolled and then laid out at a fixed 1080×1920 so the holder for pos is
        // actually bound. findViewHolderForAdapterPosition returns null for an unbound position,
        // and the call below would then throw.
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Data rows of an XXRecyclerView (its position 0 is the header). */
    static int rows(RecyclerView list) {
        // Subtracting the header means adapter position n is data row n, which is why the tests
        // read rows from position 1.
        return list.getAdapter().getItemCount() - 1;
    }

    /** Taps a view that starts a screen for a result and starts that screen. */
    static Activity open(Activity from, int id) {
        // tap only starts the request; next then starts the screen that from asked for.
        tap(from, id);
        return next(from);
    }

    /** A text field through EditActivity. */
    static void edit(Activity from, int id, String text) {
        // The editor's only field is R.id.edit and its save button is R.id.save. back(from, e)
        // then returns to the form, whose tests check the field's new value.
        Activity e = open(from, id);
        ((EditText) e.findViewById(R.id.edit)).setText(text);
        tap(e, R.id.save);
        back(from, e);
    }

    /** A place through ChooseCityActivity: the row to tap in each of its lists. */
    static void city(Activity from, int id, int... taps) {
        Activity c = open(from, id);
        // taps[i] is a row index in list i, so two taps fill two levels and three taps fill three.
        int[] lists = {R.id.list_a, R.id.list_b, R.id.list_c};
        for (int i = 0; i < taps.length; i++) {
            RecyclerView l = c.findViewById(lists[i]);
            int k = taps[i];
            // Each list fills asynchronously after the previous pick, so the test waits until row
            // k exists before laying it out.
            waitUntil(() -> l.getAdapter().getItemCount() > k);
            row(l, k).performClick();
            idle();
        }
        back(from, c);
    }

    /** The picker dialog just shown: the day (month 1-based) and 确定, or the button with the given tag. */
    static void picker(int y, int m, int d, String button) {
        // Reads the most recent dialog, which must still be showing. Its date picker and buttons
        // are found by view tag, not by id.
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        View root = dlg.getWindow().getDecorView();
        ((DatePicker) root.findViewWithTag("date")).updateDate(y, m - 1, d);
        root.findViewWithTag(button).performClick();
        idle();
    }

    /**
     * The screen counts as loaded once the name field has text; until then its request has not
     * answered.
     */
    static QdxqActivity detail(Intent in) {
        QdxqActivity a = start(QdxqActivity.class, in);
        waitUntil(() -> text(a.getWindow().getDecorView(), R.id.name).length() > 0);
        return a;
    }

    static QdxqActivity detail(int booking) {
        // The booking id goes in the "key_a" extra, the same extra the list row sends (asserted in
        // J20).
        return detail(new Intent().putExtra("key_a", booking));
    }

    static JSONObject grab(int booking, int guide) {
        // Grabs are keyed as "<booking>/<guide>", so booking 7 grabbed by guide 12 is stored under
        // "7/12".
        return server.store.one("grabs", "key", booking + "/" + guide);
    }

    // ---- jobs

    // J19
    @Test
    public void grabListFiltersByDateAndPlaceRefreshesAndLoadsMore() throws IOException {
        // The tourist posts 13 orders: 12 on 03-05 (10 to 北京 and 2 to 丽江) and the last one to 丽江
        // on 03-09.
        String tourist = newUser();
        for (int i = 0; i < 10; i++) order("北京", "北京", "2031-03-05");
        order("云南", "丽江", "2031-03-05");
        order("云南", "丽江", "2031-03-05");
        order("云南", "丽江", "2031-03-09");
        // The list is then viewed as a freshly certified guide.
        guide();
        MainActivity main = start(MainActivity.class);
        View page = grabTab(main).getView();
        RecyclerView list = page.findViewById(R.id.list);
        assertEquals("抢单", text(page, R.id.title_tv));
        // Unfiltered, the first data row is the 03-09 order, the last one posted, and the first
        // page holds 10 of the 13 orders.
        waitUntil(() -> rows(list) == 10 && text(row(list, 1), R.id.sj).equals("2031-03-09 - 2031-03-09"));
        assertEquals("北京 - 丽江", text(row(list, 1), R.id.lx));

        // 出发时间: the day's 12 orders, 10 a page; scrolling to the end loads the rest
        page.findViewById(R.id.item_b).performClick();
        // After filtering to 03-05, only 10 of that day's 12 orders fit the first page.
        picker(2031, 3, 5, "submit");
        waitUntil(() -> rows(list) == 10 && text(row(list, 1), R.id.sj).startsWith("2031-03-05"));
        for (int i = 1; i <= 10; i++) assertEquals("2031-03-05 - 2031-03-05", text(row(list, i), R.id.sj));
        // Shrinking the list to 400 px and scrolling far past its end reaches the bottom, which
        // loads the next page and brings the count to 12.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollBy(0, 100000);
        waitUntil(() -> rows(list) == 12);
        // This confirms on the server that the 12 rows are all of that day's bookings.
        assertEquals(12, server.store.count("bookings", b -> "2031-03-05".equals(b.getString("from_date"))));

        // 目的地: 中国 → 云南 → 丽江 closes the popup and narrows the day's list to 2
        page.findViewById(R.id.item_a).performClick();
        idle();
        PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        int[] lists = {R.id.list_a, R.id.list_b, R.id.list_c};
        String[] names = {"中国", "云南", "丽江"};
        // Each of the three popup lists is searched row by row for its name. It waits until the
        // list has more than 3 items because each level loads only after the previous pick.
        for (int i = 0; i < 3; i++) {
            RecyclerView l = pop.getContentView().findViewById(lists[i]);
            waitUntil(() -> l.getAdapter().getItemCount() > 3);
            int k = 0;
            while (!text(row(l, k), R.id.content).equals(names[i])) k++;
            row(l, k).performClick();
            idle();
        }
        // The third-level pick closes the popup, and the date filter stays, so only the two 03-05
        // 丽江 orders remain.
        assertFalse(pop.isShowing());
        waitUntil(() -> rows(list) == 2);
        assertEquals("北京 - 丽江", text(row(list, 2), R.id.lx));

        // a new order for that day and place shows after pulling the list down
        login(tourist);
        order("云南", "丽江", "2031-03-05");
        // Laying out at position 0 puts the list at its top, which is where the pull-down gesture
        // below starts.
        row(list, 0);
        // A synthetic drag from y=10 to y=1500 pulls the list down and makes it reload, so the
        // rows go from 2 to 3.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 500, 1500, 0));
        waitUntil(() -> rows(list) == 3);

        // 清除 drops the date: the other day's 丽江 order comes back
        page.findViewById(R.id.item_b).performClick();
        // Clearing the date keeps the 丽江 filter: 3 orders on 03-05 plus the one on 03-09 make 4
        // rows.
        picker(2031, 3, 5, "clear");
        waitUntil(() -> rows(list) == 4);
        assertEquals("2031-03-09 - 2031-03-09", text(row(list, 2), R.id.sj));
        for (int i = 1; i <= rows(list); i++) assertTrue(text(row(list, i), R.id.lx).endsWith("丽江"));
    }

    // J19: 中国, then 泰国 again before 中国's provinces answer
    @Test
    public void destinationShowsTheLastPickedCountrysProvinces() {
        // Countries at positions 2, then 1, then 2 are clicked in a row, so province requests for
        // two countries are in flight at once.
        MainActivity main = start(MainActivity.class);
        grabTab(main).getView().findViewById(R.id.item_a).performClick();
        idle();
        View pop = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView countries = pop.findViewById(R.id.list_a), provinces = pop.findViewById(R.id.list_b);
        waitUntil(() -> countries.getAdapter().getItemCount() > 2);
        row(countries, 2).performClick();
        waitUntil(() -> provinces.getAdapter().getItemCount() > 1);
        row(countries, 1).performClick();
        row(countries, 2).performClick();
        // Waiting on one more provinces request gives the earlier responses time to arrive before
        // the list is read.
        call(cb -> HttpRequests.get_guide_provinces(1, cb));
        // Row 1 must belong to position 2, the last country clicked, however the two responses
        // were ordered.
        assertEquals("曼谷", text(row(provinces, 1), R.id.content));
    }

    // J20
    @Test
    public void guideGrabsAnOrderChatsAndTheListRefreshes() throws IOException {
        // The tourist's id is read right after newUser, while that account is still logged in.
        newUser();
        int tourist = GlobalDatas.getLoginedUserId();
        int booking = order("云南", "昆明", "2031-04-01");
        int guide = guide();
        MainActivity main = start(MainActivity.class);
        RecyclerView list = grabTab(main).getView().findViewById(R.id.list);
        waitUntil(() -> rows(list) > 0 && text(row(list, 1), R.id.lx).equals("北京 - 昆明"));
        // "0" is the number of grabs the row shows before any guide has grabbed.
        assertEquals("0", text(row(list, 1), R.id.num));

        row(list, 1).performClick();
        idle();
        // The row starts the detail screen for a result. The same intent is later handed back to
        // receiveResult so the tab reloads.
        Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(booking, sent.getIntExtra("key_a", -1));
        QdxqActivity qdxq = detail(sent);
        assertEquals("用户" + tourist, text(qdxq.getWindow().getDecorView(), R.id.name));
        assertEquals("目的地：昆明", text(qdxq.getWindow().getDecorView(), R.id.mdd));
        assertEquals(Arrays.asList("包车", "翻译"), ((MyTagView) qdxq.findViewById(R.id.tags)).getTags());
        // A guide who has not grabbed this order sees the button as 抢单; after a grab it reads 修改订单
        // (J21).
        assertEquals("抢单", text(qdxq.getWindow().getDecorView(), R.id.qd));

        tap(qdxq, R.id.chat);
        // The chat opens by URI: a private conversation whose targetId is the tourist's user id.
        Uri chat = shadowOf(qdxq).getNextStartedActivity().getData();
        assertEquals("/conversation/private", chat.getPath());
        assertEquals(String.valueOf(tourist), chat.getQueryParameter("targetId"));

        tap(qdxq, R.id.qd);
        waitToast("抢单成功");
        assertTrue(qdxq.isFinishing());
        // The screen finishes with a true "key_a" result, which tells the tab to reload.
        assertTrue(shadowOf(qdxq).getResultIntent().getBooleanExtra("key_a", false));
        assertEquals(1, server.store.count("grabs", g -> g.getIntValue("booking_id") == booking));
        // The grab row is stored under this booking and guide, and its user_id is the guide's.
        assertEquals(guide, grab(booking, guide).getIntValue("user_id"));

        // back on 抢单 the list reloads and shows the grab
        shadowOf(main).receiveResult(sent, Activity.RESULT_OK, shadowOf(qdxq).getResultIntent());
        // Feeding the result back makes the tab reload, and the row's grab count goes from 0 to 1.
        waitUntil(() -> text(row(list, 1), R.id.num).equals("1"));
    }

    // J21
    @Test
    public void guideChangesAQuote() throws IOException {
        String tourist = newUser();
        int booking = order("广东", "珠海", "2031-05-01");
        int guide = guide();
        // The guide grabs through the request first, so the detail screen opens in its
        // change-quote mode.
        assertTrue(call(cb -> HttpRequests.graborder(booking, cb)).isSuccess());
        QdxqActivity qdxq = detail(booking);
        assertEquals("修改订单", text(qdxq.getWindow().getDecorView(), R.id.qd));
        tap(qdxq, R.id.qd);
        XgddActivity x = (XgddActivity) next(qdxq);
        assertEquals("珠海", ((ItemA) x.findViewById(R.id.mdd)).getRightText());
        assertEquals("2031-05-01", ((ItemA) x.findViewById(R.id.kssj)).getRightText());
        tap(x, R.id.kssj);
        // Opening the start-date picker shows a cancel button in the c_a colour; cancelling leaves
        // the date unchanged.
        assertEquals(x.getResources().getColor(R.color.c_a), ((TextView) AccountTest.dialog("cancel")).getCurrentTextColor());
        AccountTest.dialog("cancel").performClick();
        edit(x, R.id.xdfwf, "800");
        edit(x, R.id.qtfy, "120");
        // The total shown is the sum of the two fields: 800 + 120 = 920.
        assertEquals("金额:￥ 920", text(x.getWindow().getDecorView(), R.id.je));
        tap(x, R.id.tj);
        waitToast("修改成功");
        assertTrue(x.isFinishing());
        // A successful change finishes both the edit screen and the detail screen under it.
        assertTrue(qdxq.isFinishing());
        // The grab row keeps the two amounts separately, while the tourist's order detail below
        // reports their sum, 920.
        assertEquals(800, grab(booking, guide).getIntValue("price"));
        assertEquals(120, grab(booking, guide).getIntValue("other_price"));

        // the tourist's side sees the new quote
        login(tourist);
        HttpResponse r = call(cb -> HttpRequests.order_detail(booking, cb));
        assertEquals("920", JSON.parseArray(r.getBookinggrabs()).getJSONObject(0).getString("price"));
    }

    // J22
    @Test
    public void touristPublishesACustomTour() throws InterruptedException {
        newUser();
        int me = GlobalDatas.getLoginedUserId();
        MainActivity main = start(MainActivity.class);
        // The tab's right-hand title button starts the custom tour form.
        View right = grabTab(main).getView().findViewById(R.id.right_tv);
        tap(right);
        DzActivity dz = (DzActivity) next(main);
        // Each number is the row to tap in one of ChooseCityActivity's lists: two levels for the
        // origin and three for the destination.
        city(dz, R.id.cfd, 0, 1);     // 中国 → 上海
        city(dz, R.id.mdd, 0, 3, 1);  // 中国 → 云南 → 大理
        assertEquals("上海", ((ItemA) dz.findViewById(R.id.cfd)).getRightText());
        assertEquals("大理", ((ItemA) dz.findViewById(R.id.mdd)).getRightText());
        tap(dz, R.id.kssj);
        // The start-date picker's submit button is in the c_a colour; the start date is then set
        // to 06-01.
        assertEquals(dz.getResources().getColor(R.color.c_a), ((TextView) AccountTest.dialog("submit")).getCurrentTextColor());
        picker(2031, 6, 1, "submit");
        tap(dz, R.id.jssj);
        picker(2031, 6, 5, "submit");
        assertEquals("2031-06-05", ((ItemA) dz.findViewById(R.id.jssj)).getRightText());

        // On the needs screen, children 0 and 4 are checked, and the tags are shown in the order
        // of those children.
        Activity needs = open(dz, R.id.cxxq);
        LinearLayout boxes = needs.findViewById(R.id.needs);
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(4).performClick();
        assertEquals("翻译", ((CheckBox) boxes.getChildAt(4)).getText().toString());
        tap(needs, R.id.ok);
        back(dz, needs);
        assertEquals(Arrays.asList("接送机", "翻译"), ((MyTagView) dz.findViewById(R.id.cxxq_tags)).getTags());

        edit(dz, R.id.dyyq, "会开车");
        edit(dz, R.id.ykxm, "李四");
        edit(dz, R.id.sjhm, "13900001111");
        tap(dz, R.id.fb);
        waitToast("发布成功");
        assertTrue(dz.isFinishing());

        // Exactly one booking must exist for this tourist, so the publish was sent once.
        List<JSONObject> mine = server.store.where("bookings", b -> b.getIntValue("client_id") == me);
        assertEquals(1, mine.size());
        JSONObject b = mine.get(0);
        // Picking 上海 at the second level fills both the province and the location with 上海.
        assertEquals("中国 上海 上海 中国 云南 大理", String.join(" ", b.getString("from_country"), b.getString("from_province"), b.getString("from_location"),
                b.getString("to_country"), b.getString("to_province"), b.getString("to_location")));
        assertEquals("2031-06-01 2031-06-05", b.getString("from_date") + " " + b.getString("to_date"));
        assertEquals("接送机,翻译 会开车 李四 13900001111", String.join(" ", b.getString("tag_info"), b.getString("remark"),
                b.getString("contact_name"), b.getString("contact_phone")));
    }

    // ---- checks and refusals

    // J22: publishing needs a login, then every required field
    @Test
    public void customTourFormChecks() {
        // The form starts logged out, so publishing is refused before any field is checked.
        DzActivity dz = start(DzActivity.class);
        tap(dz, R.id.fb);
        assertEquals("请先登录", toast());
        newUser();
        // The booking count is taken after login, so it stays the same if the empty form is
        // refused.
        int before = server.store.all("bookings").size();
        tap(dz, R.id.fb);
        assertEquals("请完善信息", toast());
        assertFalse(dz.isFinishing());
        assertEquals(before, server.store.all("bookings").size());
    }

    // J20, J21: a second grab, a full order, a quote change after the deal
    @Test
    public void grabAndQuoteRefusals() throws IOException {
        // The tourist posts one order, and three fresh guides grab it through the request, leaving
        // four places.
        String tourist = newUser();
        int booking = order("浙江", "杭州", "2031-08-01");
        for (int i = 0; i < 3; i++) {
            guide();
            assertTrue(call(cb -> HttpRequests.graborder(booking, cb)).isSuccess());
        }
        // two screens of the same order: the second grab is refused and its screen stays
        int first = guide();
        // Both screens load before either grab, so both still offer 抢单 when tapped.
        QdxqActivity a = detail(booking), b = detail(booking);
        tap(a, R.id.qd);
        waitToast("抢单成功");
        tap(b, R.id.qd);
        // The second tap is refused by the server; the screen stays open and no second grab row is
        // stored.
        waitToast("您已经抢过这个订单了");
        assertFalse(b.isFinishing());
        assertEquals(1, server.store.count("grabs", g -> g.getIntValue("booking_id") == booking && g.getIntValue("user_id") == first));

        // the fifth place goes to another guide while this one looks: full
        int late = guide();
        // Four grabs are stored when this screen loads, so it still offers 抢单.
        QdxqActivity c = detail(booking);
        assertEquals("抢单", text(c.getWindow().getDecorView(), R.id.qd));
        // A different guide then takes the fifth place, while this screen still shows 抢单.
        guide();
        assertTrue(call(cb -> HttpRequests.graborder(booking, cb)).isSuccess());
        // The late guide logs back in, so the tap below is this guide's grab and not the fifth
        // guide's.
        login(server.store.get("users", late).getString("username"));
        tap(c, R.id.qd);
        waitToast("抢单名额已满");
        assertFalse(c.isFinishing());
        // The count stays at five, the cap the refusal enforces.
        assertEquals(5, server.store.count("grabs", g -> g.getIntValue("booking_id") == booking));
        // A screen opened after the order is full hides its bottom bar from a guide who has not
        // grabbed.
        assertEquals(View.GONE, detail(booking).findViewById(R.id.bottom).getVisibility());

        // once the tourist has dealt with the first guide, the quote can't change
        login(tourist);
        // The tourist selects the first guide's grab, using the id of that grab row.
        assertTrue(call(cb -> HttpRequests.ordergrabdeal(booking, grab(booking, first).getIntValue("id"), cb)).isSuccess());
        login(server.store.get("users", first).getString("username"));
        QdxqActivity d = detail(booking);
        tap(d, R.id.qd);
        XgddActivity x = (XgddActivity) next(d);
        edit(x, R.id.xdfwf, "500");
        tap(x, R.id.tj);
        waitToast("订单已成交，不能修改");
        assertFalse(x.isFinishing());
        assertFalse(d.isFinishing());
        // A grab made from the detail screen stores price 0, and the refused change leaves it at
        // 0.
        assertEquals(0, grab(booking, first).getIntValue("price"));
    }
}
