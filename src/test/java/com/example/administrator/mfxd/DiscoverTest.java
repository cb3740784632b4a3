/*
 * Robolectric tests that drive the app's discover screens against an in-process test server, and
 * check both the UI and the tables in server.store. Each test first makes users with newUser and
 * seeds data through the app's own HttpRequests calls, asserting each call with ok. It then starts
 * activities, taps views and waits for asynchronous results with waitUntil or waitToast. List rows
 * are read in two ways: bound into a detached holder to read their text, or laid out inside the
 * list so their click handlers get a real adapter position. The static posts counter keeps growing
 * across every test in the same JVM.
 */
package com.example.administrator.mfxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mfxd.activity.DtglActivity;
import com.example.administrator.mfxd.activity.DtxqActivity;
import com.example.administrator.mfxd.activity.FbdtActivity;
import com.example.administrator.mfxd.activity.FbplActivity;
import com.example.administrator.mfxd.activity.GrzyActivity;
import com.example.administrator.mfxd.activity.JbActivity;
import com.example.administrator.mfxd.activity.MainActivity;
import com.example.administrator.mfxd.activity.PoiSearchDemo;
import com.example.administrator.mfxd.activity.WdscActivity;
import com.example.administrator.mfxd.fragment.FxFragment;
import com.example.administrator.mfxd.fragment.WdFragment;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.view.CustomRadioGroup;
import com.example.administrator.mfxd.view.ItemA;
import com.example.yyzlib.net.model.HttpResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** J10–J17: the 发现 tab's feed, posts, detail, comments, reports, profiles, my posts and collections. */
public class DiscoverTest extends AppTestBase {
    /**
     * Default coordinates for post(text). J10 also sets them as the mfxd.lat and mfxd.lng system
     * properties before the app starts.
     */
    static final String LAT = "30.6586", LNG = "104.0648";
    /**
     * Only unique() increments this, and each call adds one. Because the field is static, the
     * count is not reset between tests.
     */
    private static int posts;

    // ---- helpers (also used by ProductPublishTest)

    /** A text no other post has. */
    static String unique(String text) {
        // The pre-increment runs before concatenation. For example, with posts at 3 and nanoTime %
        // 100000 equal to 4217, unique("新") returns "新#4.4217".
        return text + "#" + ++posts + "." + System.nanoTime() % 100000;
    }

    /** The logged-in user posts through the app's request; returns the post's id. */
    static int post(String text, String lat, String lng) {
        // Sends the post with a fixed city and an empty extra argument. The string coordinates are
        // parsed so that callers can pass the same values they set as system properties.
        ok(call(cb -> HttpRequests.publishfind(text, "成都市", Double.parseDouble(lat), Double.parseDouble(lng), "", cb)));
        // Picks the current user's blogs and takes the last one, which is the post just made as
        // long as the store lists rows in insertion order. If the user has no blogs, the get
        // throws.
        List<JSONObject> mine = server.store.where("blogs", b -> b.getIntValue("user_id") == me());
        return mine.get(mine.size() - 1).getIntValue("id");
    }

    static int post(String text) {
        return post(text, LAT, LNG);
    }

    /** Guides (攻略) are written by the backend's editors; no request of the app makes one, so a post is turned into one. */
    static void makeGuide(int blogId) {
        // Writes type 2 straight into the stored row. The 攻略 feed mode in J10 and the guide list
        // of collections in J17 then show the post.
        server.store.get("blogs", blogId).put("type", 2);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first added fragment of the given type. If there is none, it throws
        // AssertionError, so the test fails at this point and never gets a null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Clicks the footer radio group's i-th child. idle() lets the tab switch run before the caller
     * looks up that tab's fragment; index 3 opens WdFragment.
     */
    static void tab(MainActivity main, int i) {
        ((CustomRadioGroup) main.findViewById(R.id.main_footer)).getChildAt(i).performClick();
        idle();
    }

    static <T extends View> T in(Fragment f, int id) {
        // getView() is null until the fragment has created its view, so call this only after the
        // fragment is shown.
        return f.getView().findViewById(id);
    }

    static int rows(RecyclerView list) {
        // The adapter holds one extra item at position 0 ahead of the data rows, so data sits at
        // positions 1 to rows. For example, an item count of 11 gives 10 rows.
        return list.getAdapter().getItemCount() - 1;
    }

    /** Adapter position p bound into a fresh holder, to read it. */
    static View bound(RecyclerView list, int p) {
        // The view type is read for position p, so the header and the data rows each get their own
        // layout. The holder is never attached to the list.
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(p));
        a.bindViewHolder(h, p);
        return h.itemView;
    }

    static String text(RecyclerView list, int p, int id) {
        return ((TextView) bound(list, p).findViewById(id)).getText().toString();
    }

    static String text(RecyclerView list, int p) {
        return text(list, p, R.id.text);
    }

    static List<String> texts(RecyclerView list) {
        List<String> l = new ArrayList<>();
        for (int p = 1; p <= rows(list); p++) l.add(text(list, p));
        return l;
    }

    /** Adapter position p laid out in the list, so its click handlers know their position. */
    static View row(RecyclerView list, int p) {
        // Before any layout pass the list's size is 0, so the code falls back to 1080x1920.
        // Scrolling first puts p inside the laid-out window; otherwise
        // findViewHolderForAdapterPosition returns null and .itemView throws.
        int w = list.getWidth() > 0 ? list.getWidth() : 1080, h = list.getHeight() > 0 ? list.getHeight() : 1920;
        list.scrollToPosition(p);
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, w, h);
        return list.findViewHolderForAdapterPosition(p).itemView;
    }

    /** Pulls the list down from its top. */
    static void pull(RecyclerView list) {
        // Lays the list out at position 0 so the gesture starts at its top.
        row(list, 0);
        long t = SystemClock.uptimeMillis();
        // Gives a drag of half the list's height. With a height of 1920, the finger goes from y 10
        // to y 970.
        float y = 10 + list.getHeight() / 2f;
        // Sends down, move and up events 150 ms apart at x 10. idle() then lets the refresh the
        // gesture starts run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, y, 0));
        idle();
    }

    static PopupWindow popup() {
        // Returns the latest popup shown anywhere in the application, not just in one activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static int icon(Activity a, int id) {
        // Returns the resource id the ImageView's drawable was made from, so tests can compare it
        // with R.mipmap icons.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A small real picture in the folder the image selector lists. */
    static String picture(String name) throws IOException {
        // mkdirs is needed because the public pictures folder may not exist yet in the test
        // environment.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            // An 8x8 PNG gives the selector and the upload real file content. The returned
            // absolute path is also the tag pick() looks for.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getAbsolutePath();
    }

    /** Ticks the pictures in the image selector the activity opened and confirms. */
    static void pick(Activity from, String... paths) {
        // The selector's checkboxes are tagged with file paths and its confirm button with
        // "confirm". back() then returns control to the activity that opened the selector.
        Activity selector = next(from);
        View root = selector.getWindow().getDecorView();
        for (String p : paths) root.findViewWithTag(p).performClick();
        root.findViewWithTag("confirm").performClick();
        back(from, selector);
    }

    static boolean isFileOnServer(String url) {
        // Counts a URL as uploaded only when it lies under the test server's files/ path.
        return url.startsWith(server.url() + "files/");
    }

    /** The 发现 tab's list. */
    static RecyclerView feed(MainActivity main) {
        return in(fragment(main, FxFragment.class), R.id.list);
    }

    /** The feed mode picked from the title's menu (0 动态, 1 攻略, 2 关注, 3 附近). */
    static void mode(FxFragment fx, int i) {
        tap(in(fx, R.id.title_layout));
        // Maps the mode index to a menu item; for example, mode 2 taps R.id.item_c in the popup
        // the title tap opened.
        tap(popup().getContentView().findViewById(new int[]{R.id.item_a, R.id.item_b, R.id.item_c, R.id.item_d}[i]));
    }

    // J10
    @Test
    public void feedModesRefreshAndLoadMore() {
        // These properties are set before MainActivity starts.
        System.setProperty("mfxd.lat", LAT);
        System.setProperty("mfxd.lng", LNG);
        // User A posts one far post (23.13, 113.26), then 11 near posts, then one post turned into
        // a guide, 13 in all. User B follows A.
        String far = unique("远处"), guide = unique("攻略"), fresh = unique("新");
        String[] near = new String[12];
        newUser();
        int aId = me();
        post(far, "23.13", "113.26");
        for (int i = 1; i <= 11; i++) post(near[i] = unique("动态" + i));
        makeGuide(post(guide));
        newUser();
        ok(call(cb -> HttpRequests.toattention(aId, cb)));

        MainActivity main = start(MainActivity.class);
        FxFragment fx = fragment(main, FxFragment.class);
        RecyclerView list = feed(main);
        // The default mode leaves out the guide, so it lists 12 posts newest first. The first page
        // shows 10: near[11] down to near[2].
        waitUntil(() -> rows(list) == 10);
        assertEquals(near[11], text(list, 1));
        assertEquals(near[2], text(list, 10));
        // Scrolling far past the end triggers loading more, which adds near[1] and then far as
        // rows 11 and 12.
        list.scrollBy(0, 100000);
        waitUntil(() -> rows(list) > 10);
        assertEquals(near[1], text(list, 11));
        assertEquals(far, text(list, 12));

        // B posts fresh. The pull reloads only the first page, so the list is back to 10 rows with
        // fresh on top.
        post(fresh);
        pull(list);
        waitUntil(() -> rows(list) > 0 && text(list, 1).equals(fresh));
        assertEquals(10, rows(list));

        mode(fx, 1);
        assertEquals("攻略", ((TextView) in(fx, R.id.title_tv)).getText().toString());
        waitUntil(() -> rows(list) > 0 && text(list, 1).equals(guide));
        assertEquals(2, server.store.get("blogs", server.store.one("blogs", "content1", guide).getIntValue("id")).getIntValue("type"));

        mode(fx, 2);
        // The follow mode shows only A's posts, guide included, so B's fresh is absent. A owns all
        // 13 blogs.
        waitUntil(() -> rows(list) == 10 && text(list, 1).equals(guide));
        assertFalse(texts(list).contains(fresh));
        assertEquals(13, server.store.count("blogs", b -> b.getIntValue("user_id") == aId));

        mode(fx, 3);
        assertEquals("附近", ((TextView) in(fx, R.id.title_tv)).getText().toString());
        // The nearby mode starts at near[1], and after loading more it ends with near[11], guide
        // and fresh. It includes the guide and B's post but leaves out the far one.
        waitUntil(() -> rows(list) == 10 && text(list, 1).equals(near[1]));
        list.scrollBy(0, 100000);
        waitUntil(() -> rows(list) == 13);
        assertEquals(List.of(near[11], guide, fresh), texts(list).subList(10, 13));
        assertFalse(texts(list).contains(far));
    }

    // J11
    @Test
    public void publishPostWithEmojiPicturesAndPlace() throws Exception {
        // After the selector returns, the location picker is expected to show this city.
        System.setProperty("mfxd.city", "杭州市");
        newUser();
        int me = me();
        String a = picture("j11a.png"), b = picture("j11b.png"), text = unique("西湖边");
        MainActivity main = start(MainActivity.class);
        RecyclerView list = feed(main);
        tap(in(fragment(main, FxFragment.class), R.id.left_iv));
        RecyclerView menu = popup().getContentView().findViewById(R.id.list_a);
        assertEquals("发布动态", text(menu, 0, R.id.content));
        tap(row(menu, 0));
        FbdtActivity fb = (FbdtActivity) next(main);

        type(fb, R.id.edit, text);
        tap(fb, R.id.bq);
        RecyclerView emoji = fb.findViewById(R.id.list_emoji);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        tap(row(emoji, 0));
        // Tapping emoji row 0 appends code point U+1F601. Character.toChars turns it into its two
        // UTF-16 chars.
        String content = text + new String(Character.toChars(0x1F601));
        assertEquals(content, ((EditText) fb.findViewById(R.id.edit)).getText().toString());

        tap(fb, R.id.xc);
        pick(fb, a, b);
        assertEquals(2, ((RecyclerView) fb.findViewById(R.id.list_pic)).getAdapter().getItemCount());

        tap(fb, R.id.location_layout);
        // The picker's intent is only recorded, so the test builds PoiSearchDemo itself from that
        // same intent. It is destroyed once its result has gone back.
        Intent request = shadowOf(fb).getNextStartedActivity();
        ActivityController<PoiSearchDemo> poi = Robolectric.buildActivity(PoiSearchDemo.class, request).setup();
        TextView address = poi.get().findViewById(R.id.address);
        waitUntil(() -> "杭州市".equals(address.getText().toString()));
        tap(address);
        back(fb, poi.get());
        poi.destroy();
        assertEquals("杭州市", ((TextView) fb.findViewById(R.id.location)).getText().toString());

        // a failed upload ends the progress, and posting again sends both pictures
        tapWithoutServer(fb, R.id.fb, "发表失败");
        // The retry succeeds and the activity finishes.
        tap(fb, R.id.fb);
        waitToast("发表成功");
        assertTrue(fb.isFinishing());
        JSONObject blog = server.store.one("blogs", "content1", content);
        assertEquals(me, blog.getIntValue("user_id"));
        assertEquals("杭州市", blog.getString("address"));
        assertEquals(39.9042, blog.getDoubleValue("latitude"), 1e-6);
        // The stored image URLs are comma-joined. Both pictures must be on the server, so there
        // are exactly two parts.
        String[] urls = blog.getString("images1_urls").split(",");
        assertEquals(2, urls.length);
        for (String u : urls) assertTrue(u, isFileOnServer(u));

        // The feed from before the publish still shows old data until it is pulled.
        pull(list);
        waitUntil(() -> rows(list) > 0 && text(list, 1).equals(content));
    }

    // J12
    @Test
    public void postDetailLikeCollectAndShare() throws Exception {
        String text = unique("洱海日落");
        newUser();
        // Another user writes the post, so the reader in this test is not its author.
        int blog = post(text);
        newUser();
        int me = me();
        MainActivity main = start(MainActivity.class);
        RecyclerView list = feed(main);
        waitUntil(() -> rows(list) > 0 && text(list, 1).equals(text));
        tap(row(list, 1));
        DtxqActivity dt = (DtxqActivity) next(main);
        assertEquals("动态详情", ((TextView) dt.findViewById(R.id.title_tv)).getText().toString());
        String url = server.url() + "find/getfounddetail?blog_id=" + blog;
        assertEquals(url, shadowOf((WebView) dt.findViewById(R.id.web)).getLastLoadedUrl());
        // Fetches the detail page straight from the test server to check that its HTML contains
        // the post text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(text));
        }

        tap(dt, R.id.sc);
        waitToast("收藏成功");
        // icon_bp marks a collected post, and icon_bq in the second half marks one that is not
        // collected.
        assertEquals(R.mipmap.icon_bp, icon(dt, R.id.sc));
        assertEquals(1, server.store.count("collections", c -> c.getIntValue("blog_id") == blog && c.getIntValue("user_id") == me));
        tap(dt, R.id.dz);
        // The like request is asynchronous, so the test waits for the icon to change.
        waitUntil(() -> icon(dt, R.id.dz) == R.mipmap.icon_ak);
        assertEquals(1, server.store.count("praises", p -> p.getIntValue("blog_id") == blog && p.getIntValue("user_id") == me));
        // the like's broadcast brings the new like count and the kept state back to the feed
        assertEquals("1", text(list, 1, R.id.dz));
        // Only the intent is recorded; dt stays the activity driven below. After the like, both
        // extras read 1.
        tap(row(list, 1));
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(1, again.getIntExtra("key_b", -1));
        assertEquals(1, again.getIntExtra("key_e", -1));

        tap(dt, R.id.dz);
        waitUntil(() -> icon(dt, R.id.dz) == R.mipmap.icon_aj);
        assertEquals("0", text(list, 1, R.id.dz));
        // Counting by blog alone checks that no like from anyone is left.
        assertEquals(0, server.store.count("praises", p -> p.getIntValue("blog_id") == blog));
        tap(dt, R.id.sc);
        waitToast("取消收藏成功");
        assertEquals(R.mipmap.icon_bq, icon(dt, R.id.sc));
        assertEquals(0, server.store.count("collections", c -> c.getIntValue("blog_id") == blog));

        tap(dt, R.id.fx);
        // Sharing goes through a chooser whose inner intent carries the detail URL as its text.
        Intent share = shadowOf(dt).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(url, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    // J13
    @Test
    public void commentFromARowAndFromTheDetail() {
        String text = unique("稻城亚丁");
        newUser();
        int aId = me(), blog = post(text);
        newUser();
        int me = me();
        MainActivity main = start(MainActivity.class);
        RecyclerView list = feed(main);
        waitUntil(() -> rows(list) > 0 && text(list, 1).equals(text));
        // The row's pl_layout opens the comment screen directly, without the detail.
        tap(row(list, 1).findViewById(R.id.pl_layout));
        FbplActivity pl = (FbplActivity) next(main);
        assertEquals("发表评论", ((TextView) pl.findViewById(R.id.title_tv)).getText().toString());
        type(pl, R.id.edit, "景色真好");
        tap(pl, R.id.tj);
        waitToast("评论成功");
        assertTrue(pl.isFinishing());
        // The stored comment carries the commenter, the post and the post's author.
        assertEquals(1, server.store.count("comments", c -> c.getIntValue("blog_id") == blog && c.getIntValue("from_user_id") == me
                && c.getIntValue("blog_user_id") == aId && "景色真好".equals(c.getString("content"))));
        // The feed row's comment count updates without a pull.
        assertEquals("1", text(list, 1, R.id.pl));

        tap(row(list, 1));
        DtxqActivity dt = (DtxqActivity) next(main);
        tap(dt, R.id.pl);
        FbplActivity fromDetail = (FbplActivity) next(dt);
        // The detail passes the blog id as key_a and the author id as key_b. These are the same
        // extras emptyFieldsAndARefusal uses to start FbplActivity directly.
        assertEquals(blog, fromDetail.getIntent().getIntExtra("key_a", -1));
        assertEquals(aId, fromDetail.getIntent().getIntExtra("key_b", -1));
    }

    // J14
    @Test
    public void reportFromARow() {
        String text = unique("广告");
        newUser();
        int aId = me();
        post(text);
        newUser();
        int me = me();
        MainActivity main = start(MainActivity.class);
        RecyclerView list = feed(main);
        waitUntil(() -> rows(list) > 0 && text(list, 1).equals(text));
        assertEquals("举报", text(list, 1, R.id.right_tv));
        // The row's right view opens the report screen for the post's author.
        tap(row(list, 1).findViewById(R.id.right));
        JbActivity jb = (JbActivity) next(main);
        ((CheckBox) jb.findViewById(R.id.rb_b)).setChecked(true);
        ((CheckBox) jb.findViewById(R.id.rb_e)).setChecked(true);
        type(jb, R.id.edit, "发小广告");
        // The first attempt fails without a server. The form keeps its choices, so the second tap
        // resends them.
        tapWithoutServer(jb, R.id.tj, "举报失败");
        tap(jb, R.id.tj);
        waitToast("举报成功，我们会尽快处理");
        assertTrue(jb.isFinishing());
        JSONObject report = server.store.one("reports", "user_id", me);
        assertEquals(aId, report.getIntValue("reflect_id"));
        assertEquals("用户" + aId, report.getString("account"));
        // Ticking rb_b and rb_e stores "2,5", the boxes' numbers joined by a comma.
        assertEquals("2,5", report.getString("reasons"));
        assertEquals("发小广告", report.getString("content"));
    }

    static String right(View row, int id) {
        // Reads the right-hand text of an ItemA line in a bound row.
        return ((ItemA) row.findViewById(id)).getRightText();
    }

    // J15
    @Test
    public void profilesOfAGuideAndATourist() {
        String guidePost = unique("导游日记"), touristPost = unique("游客日记");
        newUser();
        int aId = me();
        // User A becomes a guide and puts one product on the shelf. Passing id -1 to product_save
        // makes it create the product.
        ok(call(cb -> HttpRequests.save_guide_info(1, "李导", "li@example.com", "liwx", "13900000000", "li@alipay", "中文", "导游", "国旅", 1, "110101199001011234", "1", cb)));
        post(guidePost);
        ok(call(cb -> HttpRequests.product_save(-1, "西湖一日游", "中国", "杭州", 1, 300, "行程", "", "", "", "", "", "", "", "", "", cb)));
        int product = server.store.one("products", "user_id", aId).getIntValue("id");
        ok(call(cb -> HttpRequests.product_on_shelf(product, cb)));
        newUser();
        int cId = me();
        post(touristPost);
        newUser();
        int me = me();
        MainActivity main = start(MainActivity.class);
        RecyclerView list = feed(main);
        // The tourist's post is newer, so it is row 1 and the guide's post is row 2.
        waitUntil(() -> rows(list) > 0 && text(list, 1).equals(touristPost) && text(list, 2).equals(guidePost));

        tap(row(list, 1).findViewById(R.id.tx));
        GrzyActivity tourist = (GrzyActivity) next(main);
        RecyclerView tl = tourist.findViewById(R.id.list);
        waitUntil(() -> text(tl, 1, R.id.name_tv).equals("用户" + cId));
        // In a tourist's profile, the header row hides item_c and the info row hides the dyxz
        // line.
        assertEquals(View.GONE, bound(tl, 1).findViewById(R.id.item_c).getVisibility());
        assertEquals(View.GONE, bound(tl, 2).findViewById(R.id.dyxz).getVisibility());

        tap(row(list, 2).findViewById(R.id.tx));
        GrzyActivity g = (GrzyActivity) next(main);
        // The guide's profile is opened with key_b set to 1.
        assertEquals(1, g.getIntent().getIntExtra("key_b", -1));
        RecyclerView gl = g.findViewById(R.id.list);
        // The guide's profile has two rows, a header and an info row. The info row's dyxz line
        // reads 专业导游.
        waitUntil(() -> rows(gl) == 2 && text(gl, 1, R.id.name_tv).equals("用户" + aId));
        View zl = bound(gl, 2);
        assertEquals("专业导游", right(zl, R.id.dyxz));
        assertEquals("李导", right(zl, R.id.zsxm));
        assertEquals("中文", right(zl, R.id.yyjn));

        // row() is called again after each change so the rebuilt holder's text is read.
        tap(row(gl, 2).findViewById(R.id.gz));
        waitToast("关注成功");
        assertEquals("已关注", ((TextView) row(gl, 2).findViewById(R.id.gz)).getText().toString());
        assertEquals(1, server.store.count("attentions", x -> x.getIntValue("user_id") == me && x.getIntValue("friend_id") == aId));
        tap(row(gl, 2).findViewById(R.id.lt));
        Intent chat = shadowOf(g).getNextStartedActivity();
        // The chat intent's data carries the author's id as targetId.
        assertEquals(String.valueOf(aId), chat.getData().getQueryParameter("targetId"));

        // The header's item_b swaps row 2 to the guide's posts. That row's like and comment
        // controls then work as they do in the feed.
        tap(row(gl, 1).findViewById(R.id.item_b));
        assertEquals(guidePost, text(gl, 2));
        tap(row(gl, 2).findViewById(R.id.dz_layout));
        waitUntil(() -> text(gl, 2, R.id.dz).equals("1"));
        assertEquals(1, server.store.count("praises", p -> p.getIntValue("user_id") == me));
        tap(row(gl, 2).findViewById(R.id.pl_layout));
        assertEquals(FbplActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());

        // item_c swaps row 2 to products. The price shows as "￥" followed by 300.
        tap(row(gl, 1).findViewById(R.id.item_c));
        assertEquals("西湖一日游", text(gl, 2, R.id.desc_tv));
        assertEquals("￥300", text(gl, 2, R.id.price_tv));
        tap(row(gl, 2));
        // Opening the product passes its id as key_a.
        assertEquals(product, shadowOf(g).getNextStartedActivity().getIntExtra("key_a", -1));
    }

    // J16
    @Test
    public void myPostsAndDeleteOne() {
        String old = unique("旧动态"), latest = unique("新动态");
        newUser();
        int me = me(), first = post(old), second = post(latest);
        MainActivity main = start(MainActivity.class);
        // Tab 3 shows WdFragment, whose dtgl entry opens the post manager.
        tab(main, 3);
        tap(in(fragment(main, WdFragment.class), R.id.dtgl));
        DtglActivity d = (DtglActivity) next(main);
        assertEquals("动态管理", ((TextView) d.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView list = d.findViewById(R.id.list);
        waitUntil(() -> rows(list) == 2);
        // The user's posts are listed newest first.
        assertEquals(List.of(latest, old), texts(list));

        // Deleting asks for confirmation first; only the positive button sends the request.
        tap(row(list, 1).findViewById(R.id.right));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitToast("删除成功");
        assertEquals(List.of(old), texts(list));
        // Only the deleted post leaves the store; the older one stays.
        assertNull(server.store.get("blogs", second));
        assertEquals(1, server.store.count("blogs", b -> b.getIntValue("user_id") == me && b.getIntValue("id") == first));
    }

    // J17
    @Test
    public void myCollectionsOfGuidesAndPosts() {
        String dtText = unique("收藏的动态"), gnText = unique("收藏的攻略");
        newUser();
        int dt = post(dtText), gn = post(gnText);
        makeGuide(gn);
        newUser();
        int me = me();
        // Both collections are made through the app's own request, before the app starts.
        ok(call(cb -> HttpRequests.collectfind(dt, cb)));
        ok(call(cb -> HttpRequests.collectfind(gn, cb)));
        MainActivity main = start(MainActivity.class);
        tab(main, 3);
        tap(in(fragment(main, WdFragment.class), R.id.wdsc));
        WdscActivity w = (WdscActivity) next(main);
        RecyclerView gnList = w.findViewById(R.id.list_gn), dtList = w.findViewById(R.id.list_dt);
        // Guides and posts go into separate lists, one row each.
        waitUntil(() -> rows(gnList) == 1 && rows(dtList) == 1);
        assertEquals(gnText, text(gnList, 1));
        assertEquals(dtText, text(dtList, 1));
        assertEquals(2, server.store.count("collections", c -> c.getIntValue("user_id") == me));

        // item_b shows the post list and hides the guide list; item_a switches back.
        tap(w, R.id.item_b);
        assertEquals(View.VISIBLE, dtList.getVisibility());
        assertEquals(View.GONE, gnList.getVisibility());
        tap(row(dtList, 1));
        Intent open = shadowOf(w).getNextStartedActivity();
        assertEquals(dt, open.getIntExtra("key_a", -1));
        // key_c is 1 from the post list and 2 from the guide list, the same 2 that makeGuide
        // stores as the type.
        assertEquals(1, open.getIntExtra("key_c", -1));
        assertEquals(1, open.getIntExtra("key_e", -1));
        tap(w, R.id.item_a);
        tap(row(gnList, 1));
        assertEquals(2, shadowOf(w).getNextStartedActivity().getIntExtra("key_c", -1));
    }

    // J10 J11 J13 J14 checks, and a refusal from the server
    @Test
    public void emptyFieldsAndARefusal() {
        // Before any login, the publish menu button only shows 请先登录.
        MainActivity main = start(MainActivity.class);
        tap(in(fragment(main, FxFragment.class), R.id.left_iv));
        assertEquals("请先登录", toast());

        newUser();
        int aId = me(), blog = post(unique("将被删除"));
        FbdtActivity fb = start(FbdtActivity.class);
        // Checks run in order: empty content first, then a missing location.
        tap(fb, R.id.fb);
        assertEquals("请先输入内容！", toast());
        type(fb, R.id.edit, "没有位置");
        tap(fb, R.id.fb);
        assertEquals("请确定您的位置！", toast());
        tap(fb, R.id.xc);
        // A one-element array lets the anonymous observer record that the adapter changed.
        boolean[] shown = {false};
        ((RecyclerView) fb.findViewById(R.id.list_pic)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        ArrayList<String> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) ten.add("/sdcard/p" + i + ".png");
        // Ten paths are fed back as the selector's result under outputList. The adapter keeps only
        // nine and shows the limit toast.
        shadowOf(fb).receiveResult(shadowOf(fb).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("outputList", ten));
        assertEquals("最多只能上传9张图片哦！", toast());
        assertEquals(9, ((RecyclerView) fb.findViewById(R.id.list_pic)).getAdapter().getItemCount());
        assertTrue(shown[0]);

        // Started with the same extras a feed row passes: the author's id and account name.
        JbActivity jb = start(JbActivity.class, new Intent().putExtra("key_a", aId).putExtra("key_b", "用户" + aId));
        tap(jb, R.id.tj);
        // The report type is checked before the reason text.
        assertEquals("请选择举报类型", toast());
        ((CheckBox) jb.findViewById(R.id.rb_e)).setChecked(true);
        tap(jb, R.id.tj);
        assertEquals("请输入举报原因", toast());

        // Started directly with the blog and author ids, as the detail screen does.
        FbplActivity pl = start(FbplActivity.class, new Intent().putExtra("key_a", blog).putExtra("key_b", aId));
        tap(pl, R.id.tj);
        assertEquals("请先输入您要评论的内容！", toast());
        // the author deletes the post before the comment is sent: the server refuses it
        ok(call(cb -> HttpRequests.delete_mytrend(blog, cb)));
        type(pl, R.id.edit, "还在吗");
        tap(pl, R.id.tj);
        waitToast("动态不存在");
        // On a refusal the comment screen stays open and no comment is stored.
        assertFalse(pl.isFinishing());
        assertEquals(0, server.store.count("comments", c -> c.getIntValue("blog_id") == blog));
        // No report is stored, because both report attempts stopped at validation.
        assertEquals(0, server.store.count("reports", r -> r.getIntValue("reflect_id") == aId));
    }
}
