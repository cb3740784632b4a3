/*
 * Builds fixtures through HttpRequests, starts screens that no tab opens with the extras their
 * callers send, then checks the shown rows against records in server.store. The static helpers
 * create a user, a checked guide, a shelved product and a rated booking, each as the user who is
 * logged in at the time. So the order of calls matters: product belongs to whoever guide or user
 * logged in last, and buyAndRate leaves the new tourist logged in. The view helpers lay a
 * RecyclerView out tall enough to bind every row, map children back to adapter positions and
 * flatten view trees to text for substring checks. Row counts in the tests include the rows that
 * are not records.
 */
package com.example.administrator.mfxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.example.administrator.mfxd.activity.*;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.view.ItemA;
import com.example.administrator.mfxd.view.RatingBar;
import com.example.yyzlib.net.model.HttpResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J36–J39, J42–J44: screens no tab of this flavour opens, started with the extras their callers send. */
public class OtherScreensTest extends AppTestBase {

    // ---- helpers shared with HomeTest

    /** A new user with this nickname, logged in; returns the phone. */
    public static String user(String nickname) {
        // The only non-empty argument is the fifth, the nickname. guide passes the nickname in the
        // same slot, and nearbyMap puts an avatar URL in the fourth.
        String phone = newUser();
        ok(call(cb -> HttpRequests.update_user_info("", "", "", "", nickname, "", "", "", "", "", "", "", cb)));
        return phone;
    }

    /** A checked guide made through the app's requests (profile, guide details, certificate photos), logged in. */
    public static String guide(String nickname, String sex, String country, String language) {
        String phone = newUser();
        // The birth date, signature and introduction set here are what oldProfilePage reads back;
        // it derives the expected age from 1990-01-01.
        ok(call(cb -> HttpRequests.update_user_info("", "", "", "", nickname, sex, "1990-01-01", country, "签名" + nickname, "介绍" + nickname, "", "", cb)));
        // The 真名 name, the language and 旅行社 reappear in the zsxm, yyjn and dysf rows of the
        // profile page.
        ok(call(cb -> HttpRequests.save_guide_info(1, "真名" + nickname, "", "", phone, "", language, "", "旅行社", 1, "110", "", cb)));
        // After this call the ptrz row reads 已审核 and the pj entry becomes visible, which
        // oldProfilePage and evaluationsOfAGuide wait for.
        ok(call(cb -> HttpRequests.save_guidepics(1, "id.png", "pro.png", cb)));
        return phone;
    }

    /** A product of the logged-in guide, put on shelf; returns its id. */
    public static int product(String name, String country, String city, int ptype, int price) {
        // The product is saved for the logged-in user; its id is not taken from the response but
        // looked up by name on the next line.
        ok(call(cb -> HttpRequests.product_save(0, name, country, city, ptype, price, "内容", "", "", "", "", "", "", "", "", "", cb)));
        // store.one returns a single record for the name, so names must differ within a store;
        // callers add a nanoTime tag where several products exist.
        int id = server.store.one("products", "product_name", name).getIntValue("id");
        // Listing screens in these tests find the product only after this step.
        ok(call(cb -> HttpRequests.product_on_shelf(id, cb)));
        return id;
    }

    /** A new tourist buys the product, travels and rates it 5/4/3 with this text; returns the tourist's id. */
    public static int buyAndRate(int productId, int guideId, String nickname, String content) {
        // Logs in a fresh tourist, so the booking, the evaluation and the returned me() all belong
        // to that tourist.
        user(nickname);
        ok(call(cb -> HttpRequests.product_productorder(productId, "2024-01-01", "2024-01-02", nickname, "13800000000", 1, "", cb)));
        // Looked up by product id, so each product should be bought once; a second buyer would
        // make this pick ambiguous.
        JSONObject order = server.store.one("bookings", "product_id", productId);
        order.put("state", 4); // paid: only the billing stand-in's missing callback would do this, so the test does it
        int booking = order.getIntValue("id");
        // Travel is confirmed only after the state has been forced to 4.
        ok(call(cb -> HttpRequests.product_confirmtravel(booking, cb)));
        // With scores 5, 4 and 3 the tests expect a stored star of 4 and a four-step rating bar.
        ok(call(cb -> HttpRequests.toevaluation(true, me(), booking, guideId, 5, 4, 3, new ArrayList<>(), content, cb)));
        return me();
    }

    /** Lays the list out tall enough for every row and returns its row views in adapter order. */
    public static List<View> rows(RecyclerView list) {
        // An exact 1080 by 20000 pixel area makes the list bind all rows at once instead of only
        // those a phone screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Sized by the adapter, so any position that got no child view stays null; row skips
        // those.
        View[] out = new View[list.getAdapter().getItemCount()];
        // Children may not be laid out in position order, so each is placed by
        // getChildAdapterPosition; get(i) is then adapter row i.
        for (int i = 0; i < list.getChildCount(); i++) out[list.getChildAdapterPosition(list.getChildAt(i))] = list.getChildAt(i);
        return Arrays.asList(out);
    }

    /** The first row whose text contains s, or null. */
    public static View row(RecyclerView list, String s) {
        // Scans in adapter order and matches on texts, so text inside nested layouts counts and
        // hidden text does not.
        for (View v : rows(list)) if (v != null && texts(v).contains(s)) return v;
        return null;
    }

    /**
     * Flattens a view tree for substring checks: a TextView gives its text, a group gives each
     * child's text followed by " | ", and any other view gives "". A group holding one TextView
     * "a" yields "a | ", so search's exact comparison of a header row works only if that row is
     * itself a TextView.
     */
    public static String texts(View v) {
        // GONE and INVISIBLE views return "" along with all their children, so hidden labels never
        // match.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        // The instanceof check sits in the loop condition, so a plain View ends the loop at once
        // and returns "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i))).append(" | ");
        return s.toString();
    }

    public static String text(View root, int id) {
        // Throws if the id is absent or not a TextView; callers must pass a root that holds that
        // view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String right(Activity a, int id) {
        // Reads the right-hand value of an ItemA row, where the profile and edit screens show
        // their values.
        return ((ItemA) a.findViewById(id)).getRightText();
    }

    public static Intent started(Activity a, Class<?> type) {
        // Takes the next started intent off the shadow's queue, so two calls in a row look at two
        // different starts.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    public static Intent key(String k, Object v) {
        Intent i = new Intent();
        // Integers go in as int extras, so the screens read ids with getIntExtra; anything else
        // goes in as its String.valueOf. Returning the Intent lets callers chain more putExtra
        // calls.
        if (v instanceof Integer) i.putExtra(k, (int) (Integer) v);
        else i.putExtra(k, String.valueOf(v));
        return i;
    }

    public static View popup() {
        // The popup the application shadow saw last, so call it right after the tap that opens the
        // popup you want.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps row i of a popup list (once loaded), then waits until the screen has answered. */
    public static void pick(View popup, int listId, int i, java.util.function.BooleanSupplier answered) {
        RecyclerView l = popup.findViewById(listId);
        // Waits for row i, since popup lists fill in after a request; tapping sooner would index
        // past the end of the list.
        waitUntil(() -> l.getAdapter().getItemCount() > i);
        tap(rows(l).get(i));
        waitUntil(answered);
    }

    // ---- jobs

    // J36
    @Test
    public void commentList() {
        // The author posts a blog, then a second user comments on it, so the comment's
        // from_user_id should be the reader's id.
        user("作者");
        int author = me();
        ok(call(cb -> HttpRequests.publishfind("我的游记", "", 0, 0, "", cb)));
        int blog = server.store.one("blogs", "user_id", author).getIntValue("id");
        user("读者");
        ok(call(cb -> HttpRequests.to_comment(blog, author, "写得真好", cb)));

        // key_a carries the blog author's user id; the screen lists comments on that author's
        // blogs.
        PjListActivity a = start(PjListActivity.class, key("key_a", author));
        assertEquals("评价", text(a.getWindow().getDecorView(), R.id.title_tv));
        RecyclerView list = a.findViewById(R.id.list);
        // Two rows: the comment is row 1, so row 0 is something other than a record.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View r = rows(list).get(1);
        assertEquals("读者", text(r, R.id.title));
        assertEquals("写得真好", text(r, R.id.text));
        // The time column shows only the first 10 characters of the stored createtime.
        assertEquals(server.store.one("comments", "blog_id", blog).getString("createtime").substring(0, 10), text(r, R.id.time));
        // me() is still the reader, the last user logged in.
        assertEquals(me(), server.store.one("comments", "blog_user_id", author).getIntValue("from_user_id"));
    }

    /** Taps a row of XgzdxxActivity, types the value (null: keeps the editor's) into EditActivity, saves and hands the result back. */
    private static void editRow(Activity a, int row, String title, String value) {
        tap(a, row);
        // Peeked rather than taken, so the queued start is still there for next(a) to open the
        // editor from.
        Intent in = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(title, in.getStringExtra("key_title"));
        Activity edit = next(a);
        // With null the editor's prefilled text is saved unchanged, which the price check below
        // depends on.
        if (value != null) ((EditText) edit.findViewById(R.id.edit)).setText(value);
        tap(edit, R.id.save);
        assertTrue(edit.isFinishing());
        // Robolectric does not hand results between activities, so the editor's result intent is
        // delivered back by hand; the peeked intent lets the shadow find the request code.
        shadowOf(a).receiveResult(in, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
    }

    // J37
    @Test
    public void editCustomOptions() {
        XgzdxxActivity a = start(XgzdxxActivity.class);
        editRow(a, R.id.mc, "编辑名称", "包车一日");
        editRow(a, R.id.jg, "编辑价格", "300");
        editRow(a, R.id.sl, "编辑数量", "2");
        assertEquals("包车一日", right(a, R.id.mc));
        // The price row adds "￥ " in front of the entered number, unlike the name and quantity
        // rows.
        assertEquals("￥ 300", right(a, R.id.jg));
        assertEquals("2", right(a, R.id.sl));
        // the editor opens on the current value; the price's is bare, so saving it unchanged keeps one "￥ "
        editRow(a, R.id.jg, "编辑价格", "520");
        // Saving the prefilled value must give "￥ 520", not "￥ ￥ 520", so the editor must be
        // handed the bare number.
        editRow(a, R.id.jg, "编辑价格", null);
        assertEquals("￥ 520", right(a, R.id.jg));
        tap(a, R.id.jg);
        // The editor's key_result extra holds the current bare value, here "520".
        assertEquals("520", next(a).getIntent().getStringExtra("key_result"));
        tap(a, R.id.mc);
        assertEquals("包车一日", next(a).getIntent().getStringExtra("key_result"));
    }

    // J38
    @Test
    public void evaluationsOfAGuide() {
        // A guide with one shelved product that a tourist has bought and rated; then a separate
        // viewer logs in so the profile is someone else's.
        guide("评价导游", "1", "中国", "英语");
        int g = me();
        int p = product("评价线路", "中国", "杭州", 2, 200);
        buyAndRate(p, g, "评价游客", "讲解很细致");
        user("看客");

        // key_b 1 opens the profile as a guide's; profileAndEditChecks shows pj stays GONE when
        // the user is not a guide.
        GrzyBakActivity profile = start(GrzyBakActivity.class, key("key_a", g).putExtra("key_b", 1));
        waitUntil(() -> profile.findViewById(R.id.pj).getVisibility() == View.VISIBLE);
        tap(profile, R.id.pj);
        Activity a = next(profile);
        // The evaluation list receives the same key_a and key_b the profile page was started with.
        assertEquals(g, a.getIntent().getIntExtra("key_a", 0));
        assertEquals(1, a.getIntent().getIntExtra("key_b", 0));
        assertEquals("导游评价", text(a.getWindow().getDecorView(), R.id.title_tv));
        RecyclerView list = a.findViewById(R.id.list);
        // Two rows: the single evaluation is row 1.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View r = rows(list).get(1);
        assertEquals("评价游客", text(r, R.id.title));
        assertEquals("讲解很细致", text(r, R.id.text));
        assertEquals(4f, ((RatingBar) r.findViewById(R.id.rb_a)).getStarStep(), 0);
        JSONObject e = server.store.one("evaluations", "guide_id", g);
        // Unlike comment times, the evaluation's addtime is shown in full.
        assertEquals(e.getString("addtime"), text(r, R.id.time));
        assertEquals(4f, e.getFloatValue("star"), 0);
    }

    // J39
    @Test
    public void oldProfilePage() {
        // Also posts one update as the guide, for the post list opened at the end.
        guide("老李", "1", "中国", "英语");
        int g = me();
        ok(call(cb -> HttpRequests.publishfind("老李的动态", "", 0, 0, "", cb)));
        user("访客");

        GrzyBakActivity a = start(GrzyBakActivity.class, key("key_a", g).putExtra("key_b", 1));
        // Waiting for the name means the profile request has been answered and the other rows are
        // filled.
        waitUntil(() -> "老李".equals(text(a.getWindow().getDecorView(), R.id.name_tv)));
        assertEquals("个人主页", text(a.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("专业导游", right(a, R.id.dyxz));
        assertEquals("已审核", right(a, R.id.ptrz));
        assertEquals("旅行社", right(a, R.id.dysf));
        assertEquals("真名老李", right(a, R.id.zsxm));
        assertEquals("英语", right(a, R.id.yyjn));
        // The age is computed from the 1990-01-01 birth date that guide() sets, counted in whole
        // years up to today.
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.of(1990, 1, 1), java.time.LocalDate.now()).getYears()), right(a, R.id.nl));
        assertEquals("介绍老李", text(a.getWindow().getDecorView(), R.id.grjs_tv));
        assertEquals("签名老李", text(a.getWindow().getDecorView(), R.id.gxqm_tv));
        // Before following, the button reads 关注; a tap changes it to 已关注 and adds exactly one
        // attentions record from viewer to guide.
        assertEquals("关注", text(a.getWindow().getDecorView(), R.id.gz));

        tap(a, R.id.gz);
        waitToast("关注成功");
        assertEquals("已关注", text(a.getWindow().getDecorView(), R.id.gz));
        assertEquals(1, server.store.count("attentions", x -> x.getIntValue("user_id") == me() && x.getIntValue("friend_id") == g));

        tap(a, R.id.lt);
        // The chat start carries the guide's id and nickname as targetId and title query
        // parameters of the data URI, not as extras.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(String.valueOf(g), chat.getData().getQueryParameter("targetId"));
        assertEquals("老李", chat.getData().getQueryParameter("title"));
        tap(a, R.id.jb);
        // The report screen receives the guide's id and nickname as key_a and key_b.
        Intent report = started(a, JbActivity.class);
        assertEquals(g, report.getIntExtra("key_a", 0));
        assertEquals("老李", report.getStringExtra("key_b"));
        tap(a, R.id.grdt);
        Activity posts = next(a);
        assertEquals(DtglActivity.class, posts.getClass());
        RecyclerView list = posts.findViewById(R.id.list);
        waitUntil(() -> row(list, "老李的动态") != null);
    }

    // J42
    @Test
    public void search() {
        // A nanoTime tag of at most five digits keeps the search word apart from names left by
        // other tests in the same store.
        String w = "词" + System.nanoTime() % 100000;
        user("达人" + w);
        int u = me();
        ok(call(cb -> HttpRequests.publishfind("关于" + w + "的攻略", "", 0, 0, "", cb)));
        int blog = server.store.one("blogs", "content1", "关于" + w + "的攻略").getIntValue("id");
        String v = "旁观" + System.nanoTime() % 100000;
        user(v);

        SearchActivity a = start(SearchActivity.class, key("key_a", w));
        RecyclerView list = a.findViewById(R.id.list);
        // Four rows: a users header, the matching user, a posts header and the matching post.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        List<View> r = rows(list);
        assertEquals("与\"" + w + "\"相关的用户", texts(r.get(0)));
        assertEquals("达人" + w, text(r.get(1), R.id.title_kf));
        assertEquals("与\"" + w + "\"相关的攻略,动态", texts(r.get(2)));
        assertEquals("关于" + w + "的攻略", text(r.get(3), R.id.text));
        tap(r.get(1));
        Intent i = started(a, GrzyActivity.class);
        assertEquals(u, i.getIntExtra("key_a", 0));
        // Users opened from search results get key_b 2.
        assertEquals(2, i.getIntExtra("key_b", 0));
        tap(r.get(3));
        assertEquals(blog, started(a, DtxqActivity.class).getIntExtra("key_a", 0));

        // a new word typed and sent: only the users section
        EditText edit = a.findViewById(R.id.edit);
        edit.setText(v);
        // The send action on the edit field starts a new search with its text.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // The bystander's nickname matches no post, so only the users header and one user remain.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(v, text(rows(list).get(1), R.id.title_kf));
        assertEquals(me(), server.store.one("users", "nickname", v).getIntValue("id"));
        // an empty word sends nothing and keeps the results
        int before = list.getAdapter().getItemCount();
        edit.setText("");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // The condition holds at once; the call only lets the wait run before the count is
        // compared.
        waitUntil(() -> true);
        assertEquals(before, list.getAdapter().getItemCount());
        tap(a, R.id.cancel);
        assertTrue(a.isFinishing());
    }

    // J43
    @Test
    public void howItWorksAndLocalPicks() {
        // Both products are under one guide: the 广州 one is bought and rated once, the 深圳 one is
        // not, so the filters can tell them apart.
        String t = "#" + System.nanoTime() % 100000;
        guide("甲" + t, "1", "中国", "英语");
        int g = me();
        int gz = product("早茶" + t, "中国", "广州", 2, 300);
        product("夜游" + t, "中国", "深圳", 2, 500);
        buyAndRate(gz, g, "食客" + t, "好吃");
        user("逛逛" + t);

        WfsmActivity w = start(WfsmActivity.class);
        assertEquals("玩法说明", text(w.getWindow().getDecorView(), R.id.title_tv));
        RecyclerView wl = w.findViewById(R.id.list);
        waitUntil(() -> row(wl, "早茶" + t) != null);
        // Row 1 holds the banner and the two entry layouts to 向导服务 and 当地精选.
        android.support.v4.view.ViewPager banner = rows(wl).get(1).findViewById(R.id.banner);
        // Every banner in the store gets a page.
        assertEquals(server.store.all("banners").size(), banner.getAdapter().getCount());
        View wr = row(wl, "早茶" + t);
        // This screen shows the price without a space after ￥; 当地精选 below shows "￥ 300".
        assertEquals("￥300", text(wr, R.id.price_tv));
        tap(wr);
        assertEquals(gz, started(w, CpxqActivity.class).getIntExtra("key_a", 0));
        tap(rows(wl).get(1).findViewById(R.id.xdfw_layout));
        started(w, XdfwActivity.class);
        tap(rows(wl).get(1).findViewById(R.id.ddjx_layout));
        Activity d = next(w);
        assertEquals("当地精选", text(d.getWindow().getDecorView(), R.id.title_tv));
        RecyclerView list = d.findViewById(R.id.list);
        waitUntil(() -> row(list, "早茶" + t) != null);
        View r = row(list, "早茶" + t);
        assertEquals("￥ 300", text(r, R.id.price_tv));
        // Sales of 1 and a four-step rating come from the single buyAndRate above.
        assertEquals("销量：1", text(r, R.id.xl_tv));
        assertEquals("甲" + t, text(r, R.id.name_tv));
        assertEquals(4f, ((RatingBar) r.findViewById(R.id.rb_a)).getStarStep(), 0);
        assertNotNull(row(list, "夜游" + t));

        // 目的地: 国内 → 中国 → 广东 → 广州, then 全部 of 广东
        guangzhouThenAll(d, list, "早茶" + t, "夜游" + t);

        // 价格: a range
        tap(d, R.id.jg_tv);
        // 250 to 350 keeps the 300 product and drops the 500 one.
        View jg = popup();
        ((EditText) jg.findViewById(R.id.edit_a)).setText("250");
        ((EditText) jg.findViewById(R.id.edit_b)).setText("350");
        tap(jg.findViewById(R.id.edit_finish));
        waitUntil(() -> row(list, "早茶" + t) != null);
        assertNull(row(list, "夜游" + t));
        tap(row(list, "早茶" + t));
        assertEquals(gz, started(d, CpxqActivity.class).getIntExtra("key_a", 0));
    }

    /** 目的地: 国内 → 中国 → 广东 → 广州 keeps only the Guangzhou row; then 全部 of 广东 brings the other back, as 不限 does after 广州. */
    static void guangzhouThenAll(Activity a, RecyclerView list, String guangzhou, String other) {
        // The same popup view is reused each time 目的地 is reopened, so pw stays valid for later
        // picks.
        tap(a, R.id.mdd_tv);
        View pw = popup();
        // item_b opens the region lists; the picks are by position: 1 in list_a, 3 in list_b, 1 in
        // list_c.
        tap(pw.findViewById(R.id.item_b));
        java.util.function.BooleanSupplier filled = () -> list.getAdapter().getItemCount() > 1; // a refresh first empties the list
        pick(pw, R.id.list_a, 1, filled);
        pick(pw, R.id.list_b, 3, filled);
        pick(pw, R.id.list_c, 1, filled);
        assertNotNull(row(list, guangzhou));
        assertNull(row(list, other));
        // Position 0 of list_c is 全部 for the province, so both cities' rows come back.
        pick(pw, R.id.list_c, 0, filled);
        assertNotNull(row(list, guangzhou));
        assertNotNull(row(list, other));
        tap(a, R.id.mdd_tv);
        pick(pw, R.id.list_c, 1, filled);
        assertNull(row(list, other));
        tap(a, R.id.mdd_tv);
        tap(pw.findViewById(R.id.item_a)); // 不限 drops the city too
        waitUntil(() -> row(list, other) != null);
        assertNotNull(row(list, guangzhou));
    }

    // J43
    @Test
    public void guideServices() {
        // Two guides: 乙 with sex "1" and 英语 offers a 广州 product, 丙 with sex "2" and 日语 a 深圳 one,
        // both ptype 1.
        String t = "#" + System.nanoTime() % 100000;
        guide("乙" + t, "1", "中国", "英语");
        product("广州向导" + t, "中国", "广州", 1, 800);
        guide("丙" + t, "2", "中国", "日语");
        product("深圳向导" + t, "中国", "深圳", 1, 600);
        user("看看" + t);

        XdfwActivity a = start(XdfwActivity.class);
        assertEquals("向导服务", text(a.getWindow().getDecorView(), R.id.title_tv));
        RecyclerView list = a.findViewById(R.id.list);
        waitUntil(() -> row(list, "深圳向导" + t) != null && row(list, "广州向导" + t) != null);

        guangzhouThenAll(a, list, "广州向导" + t, "深圳向导" + t);

        // 向导性别: 女
        tap(a, R.id.xdxb_tv);
        // item_c keeps only 丙's product, so it matches the guide made with sex "2".
        tap(popup().findViewById(R.id.item_c));
        waitUntil(() -> row(list, "深圳向导" + t) != null);
        assertNull(row(list, "广州向导" + t));
        // 向导语言: 英文
        tap(a, R.id.xdyy_tv);
        // item_b keeps only 乙's product, the guide made with language 英语.
        tap(popup().findViewById(R.id.item_b));
        waitUntil(() -> row(list, "广州向导" + t) != null);
        assertNull(row(list, "深圳向导" + t));
    }

    // J44
    @Test
    public void nearbyMap() throws Exception {
        // The same picture file serves as the avatar for all three users.
        String png = DiscoverTest.picture("face.png");
        // A opens the map at one fix, C far off, then B 1 km from A: the fix each searches with is where the others find them
        int[] ids = new int[3];
        // The third fix is 0.009 degrees of latitude north of the first, about 1 km at 111 km per
        // degree; the second is hundreds of km away.
        String[][] fixes = {{"39.91", "116.41"}, {"31.23", "121.47"}, {"39.919", "116.41"}};
        String[] names = {"近邻", "远方", "找人"};
        MapActivity a = null;
        for (int i = 0; i < 3; i++) {
            user(names[i]);
            // The uploaded avatar's URL is stored as the fourth field of the profile.
            String url = ok(call(cb -> HttpRequests.upload_avatar(png, cb))).getUrl();
            ok(call(cb -> HttpRequests.update_user_info("", "", "", url, "", "", "", "", "", "", "", "", cb)));
            ids[i] = me();
            String[] fix = fixes[i];
            // Each user's position is set through these properties before MapActivity starts; the
            // wait below checks that the stored latitude matches it.
            System.setProperty("mfxd.lat", fix[0]);
            System.setProperty("mfxd.lng", fix[1]);
            // a ends up as the third user's map, the one whose markers are checked.
            a = start(MapActivity.class);
            waitUntil(() -> fix[0].equals(server.store.get("users", me()).getString("latitude")));
        }
        BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
        waitUntil(() -> marker(map, ids[0]) != null);
        // The map is centred on the searching user's own fix.
        assertEquals(39.919, map.getLocationData().latitude, 1e-6);
        // The far user gets no marker, while the one about 1 km away does.
        assertNull(marker(map, ids[1]));
        assertTrue(map.clickMarker(marker(map, ids[0])));
        Activity profile = next(a);
        assertEquals(GrzyActivity.class, profile.getClass());
        assertEquals(ids[0], profile.getIntent().getIntExtra("key_a", 0));
        // A marker opens GrzyActivity with the user's id and key_b 2, like a search result does.
        assertEquals(2, profile.getIntent().getIntExtra("key_b", 0));
        waitUntil(() -> texts(profile.getWindow().getDecorView()).contains("近邻"));
    }

    private static Marker marker(BaiduMap map, int userId) {
        // Markers carry the user id in their extra info under key_a; returns null if no marker has
        // it.
        for (Marker m : map.getMarkers()) if (m.getExtraInfo().getInt("key_a") == userId) return m;
        return null;
    }

    // ---- checks these jobs rest on

    // J43: the price range needs both bounds, the lower below the upper
    @Test
    public void priceRangeChecks() {
        DdjxActivity a = start(DdjxActivity.class);
        // The condition holds at once; the screen's start-up work runs before the price popup is
        // opened.
        waitUntil(() -> true);
        tap(a, R.id.jg_tv);
        View jg = popup();
        tap(jg.findViewById(R.id.edit_finish));
        // Empty bounds are refused before any range check.
        assertEquals("请先填写价格", toast());
        ((EditText) jg.findViewById(R.id.edit_a)).setText("400");
        ((EditText) jg.findViewById(R.id.edit_b)).setText("400");
        tap(jg.findViewById(R.id.edit_finish));
        // Equal bounds count as wrong, so the lower must be strictly below the upper.
        assertEquals("价格区间填写错误", toast());
        ((EditText) jg.findViewById(R.id.edit_b)).setText("99999999999"); // beyond Int
        // Cleared so toast() returns this tap's message, not the identical one shown just before.
        ShadowToast.reset();
        tap(jg.findViewById(R.id.edit_finish));
        assertEquals("价格区间填写错误", toast());
        // A refused range leaves the popup open.
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    // J39, J37: login-gated actions, one's own page, a tourist opened as a guide (refused), an empty edit
    @Test
    public void profileAndEditChecks() {
        String gPhone = guide("某导游", "2", "中国", "英语");
        int g = me();
        // Logged out, each of follow, chat and report must show exactly one 请先登录 toast, start
        // nothing and write nothing.
        GlobalDatas.clearLoginedUser();
        GrzyBakActivity a = start(GrzyBakActivity.class, key("key_a", g).putExtra("key_b", 1));
        waitUntil(() -> "某导游".equals(text(a.getWindow().getDecorView(), R.id.name_tv)));
        for (int id : new int[]{R.id.gz, R.id.lt, R.id.jb}) {
            int shown = ShadowToast.shownToastCount();
            tap(a, id);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("请先登录", toast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        assertEquals(0, server.store.count("attentions", x -> x.getIntValue("friend_id") == g));

        user("游客");
        int tourist = me();
        // Opening one's own id closes the page and starts GrxxActivity instead.
        GrzyBakActivity own = start(GrzyBakActivity.class, key("key_a", tourist).putExtra("key_b", 2));
        assertTrue(own.isFinishing());
        started(own, GrxxActivity.class);
        login(gPhone);
        // Opened as a guide's page with key_b 1, a tourist's id is refused with a toast and pj
        // stays hidden.
        GrzyBakActivity notGuide = start(GrzyBakActivity.class, key("key_a", tourist).putExtra("key_b", 1));
        waitToast("该用户不是导游");
        assertEquals(View.GONE, notGuide.findViewById(R.id.pj).getVisibility());
        // With key_b 2 the same tourist's page loads, with the dyxz row hidden.
        GrzyBakActivity asTourist = start(GrzyBakActivity.class, key("key_a", tourist).putExtra("key_b", 2));
        waitUntil(() -> "游客".equals(text(asTourist.getWindow().getDecorView(), R.id.name_tv)));
        assertEquals(View.GONE, asTourist.findViewById(R.id.dyxz).getVisibility());

        XgzdxxActivity x = start(XgzdxxActivity.class);
        tap(x, R.id.mc);
        Activity edit = next(x);
        // The editor opens empty here, and saving an empty value is refused while the editor stays
        // open.
        tap(edit, R.id.save);
        assertEquals("不能保存空值哦!", toast());
        assertFalse(edit.isFinishing());
    }
}
