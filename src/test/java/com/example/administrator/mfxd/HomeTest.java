/*
 * Runs the home tab (SyFragment) and the guides tab (XdFragment) in a bare BaseFragmentActivity.
 * It seeds guides, posts and a visitor through HttpRequests, then checks what each tab shows
 * against those responses and the server's store. text, row, popup, pick, started, guide, user and
 * the other unqualified helpers come from OtherScreensTest's static members or AppTestBase. The
 * mfxd.city system property is set before the home tab starts, and the tab is expected to show
 * that city.
 */
package com.example.administrator.mfxd;

import static com.example.administrator.mfxd.OtherScreensTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.activity.*;
import com.example.administrator.mfxd.db.Table;
import com.example.administrator.mfxd.fragment.SyFragment;
import com.example.administrator.mfxd.fragment.XdFragment;
import com.example.administrator.mfxd.model.Blog;
import com.example.administrator.mfxd.model.Guide;
import com.example.administrator.mfxd.net.HttpRequests;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J40, J41: the other flavour's home and guides tabs. Their host there is MainActivity, a
 * BaseFragmentActivity (both fragments cast it to IBaseActivity), so here they sit in a bare one.
 */
public class HomeTest extends AppTestBase {

    static BaseFragmentActivity host(Fragment f) {
        // setup takes the host through to resumed. commitNow adds the fragment at once, so its
        // getView is ready as soon as this returns.
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }

    // J40
    @Test
    public void home() {
        System.setProperty("mfxd.city", "杭州市");
        guide("首页导游", "1", "中国", "英语");
        ok(call(cb -> HttpRequests.publishfind("西湖边的一天", "", 0, 0, "", cb)));
        user("首页访客");
        // The recommended posts and the guides are fetched as the visitor to learn which item each
        // list should show first.
        List<Blog> tj = JSON.parseArray(ok(call(cb -> HttpRequests.get_findrecommends(1, cb))).getBlogs(), Blog.class);
        List<Guide> mr = JSON.parseArray(ok(call(cb -> HttpRequests.get_guides(1, cb))).getGuides(), Guide.class);

        SyFragment sy = new SyFragment();
        Activity host = host(sy);
        View v = sy.getView();
        ViewPager banner = v.findViewById(R.id.banner);
        // The tab is ready only when the city text, the banner pages and the first guide row have
        // all arrived, since each comes from its own request.
        waitUntil(() -> "杭州市".equals(text(v, R.id.show_tv)) && banner.getAdapter().getCount() > 0
                && v.findViewById(R.id.list_mr_item_a).getVisibility() == View.VISIBLE);
        assertEquals(server.store.all("banners").size(), banner.getAdapter().getCount());
        // The banner count must match both the server's table and the copy stored in Realm through
        // Table.
        assertEquals(server.store.all("banners").size(), Table.findAllBanner().size());

        View tjA = v.findViewById(R.id.list_tj_item_a), zxA = v.findViewById(R.id.list_zx_item_a);
        assertEquals(tj.get(0).getNickname(), text(tjA, R.id.title));
        assertEquals(tj.get(0).getContent1(), text(tjA, R.id.text));
        assertEquals("首页导游", text(zxA, R.id.title));
        assertEquals("西湖边的一天", text(zxA, R.id.text));
        assertEquals(mr.get(0).getNickname(), text(v.findViewById(R.id.list_mr_item_a), R.id.title));
        // The latest-posts list stays hidden until its tab, item_b, is tapped; the recommended
        // list is then hidden in its place.
        assertEquals(View.GONE, v.findViewById(R.id.list_zx).getVisibility());
        tap(v.findViewById(R.id.top_layout).findViewById(R.id.item_b));
        assertEquals(View.VISIBLE, v.findViewById(R.id.list_zx).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.list_tj).getVisibility());
        tap(zxA);
        // Tapping the latest post opens DtxqActivity, with that blog's server id in "key_a".
        assertEquals(server.store.one("blogs", "content1", "西湖边的一天").getIntValue("id"), started(host, DtxqActivity.class).getIntExtra("key_a", 0));

        EditText edit = v.findViewById(R.id.edit);
        edit.setText("西湖");
        // The send action starts SearchActivity with the typed text and then clears the field.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("西湖", started(host, SearchActivity.class).getStringExtra("key_a"));
        assertEquals("", edit.getText().toString());

        tap(v.findViewById(R.id.zm));
        // The zm shortcut opens WebActivity with the server's invite page in the "url" extra.
        assertEquals("http://api.example/invite.html", started(host, WebActivity.class).getStringExtra("url"));
        tap(v.findViewById(R.id.my));
        started(host, MapActivity.class);
        tap(v.findViewById(R.id.dz));
        started(host, DzActivity.class);
        tap(v.findViewById(R.id.wf));
        started(host, WfsmActivity.class);

        tap(v.findViewById(R.id.dw));
        Intent choose = started(host, ChooseCityActivity.class);
        // ChooseCityActivity's "key_result" replaces the city shown on the tab.
        shadowOf(host).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("key_result", "成都"));
        assertEquals("成都", text(v, R.id.show_tv));
    }

    // J40: leaving the home screen before its lists answer shows no error, and its banners stop following Realm
    @Test
    public void leaveHomeBeforeItsListsAnswer() {
        SyFragment sy = new SyFragment();
        BaseFragmentActivity host = host(sy);
        // The one-element array lets the anonymous observer record whether the banner adapter was
        // notified.
        boolean[] told = {false};
        ((ViewPager) sy.getView().findViewById(R.id.banner)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // The fragment is removed before its requests answer; the blocking get_guides call then
        // gives them time to come back.
        host.getSupportFragmentManager().beginTransaction().remove(sy).commitNow();
        ok(call(cb -> HttpRequests.get_guides(1, cb)));
        assertNull(toast());
        // Writing the stored banners back into Realm is a change. The removed fragment's adapter
        // must not be notified of it, which the idle then confirms.
        App.getRealm().executeTransaction(r -> r.copyToRealmOrUpdate(Table.findAllBanner()));
        idle();
        assertFalse(told[0]);
    }

    // J41
    @Test
    public void guidesList() {
        // The suffix from nanoTime mod 100000 makes the guide names differ from those of guides
        // that earlier tests left in the store.
        String t = "#" + System.nanoTime() % 100000;
        guide("狮城" + t, "2", "新加坡", "英语");
        // me() is read right after guide(), so sg is the 狮城 guide's id, before user() logs the
        // visitor in.
        int sg = me();
        guide("东瀛" + t, "1", "日本", "日语");
        user("挑导游" + t);

        XdFragment xd = new XdFragment();
        Activity host = host(xd);
        View v = xd.getView();
        assertEquals("向导", text(v, R.id.title_tv));
        assertEquals("定制", text(v, R.id.right_tv));
        RecyclerView list = v.findViewById(R.id.list);
        waitUntil(() -> row(list, "狮城" + t) != null && row(list, "东瀛" + t) != null);
        View r = row(list, "狮城" + t);
        assertEquals("0人关注", text(r, R.id.gzrs));
        assertEquals("提供服务的国家：新加坡\n语言能力：英语\n服务人数：0人", text(r, R.id.bottom_text));

        View top = v.findViewById(R.id.top_layout);
        // 地区: 新加坡, then 全部
        tap(top.findViewById(R.id.item_a));
        View pw = popup();
        // Region row 4 hides the 日本 guide, and row 0 brings it back; pick waits for the given
        // condition after tapping.
        pick(pw, R.id.list_a, 4, () -> row(list, "东瀛" + t) == null);
        assertNotNull(row(list, "狮城" + t));
        tap(top.findViewById(R.id.item_a));
        pick(pw, R.id.list_a, 0, () -> row(list, "东瀛" + t) != null);
        // 语言: 日语
        tap(top.findViewById(R.id.item_b));
        // Language row 4 hides the English-speaking 狮城 guide.
        pick(popup(), R.id.list_a, 4, () -> row(list, "狮城" + t) == null);
        assertNotNull(row(list, "东瀛" + t));
        // 语言 全部, 性别: 女
        tap(top.findViewById(R.id.item_b));
        pick(popup(), R.id.list_a, 0, () -> row(list, "狮城" + t) != null);
        tap(top.findViewById(R.id.item_c));
        // With language back at row 0, gender row 2 hides the 东瀛 guide and keeps the 狮城 guide.
        pick(popup(), R.id.list_a, 2, () -> row(list, "东瀛" + t) == null);
        assertNotNull(row(list, "狮城" + t));

        tap(row(list, "狮城" + t));
        Intent open = started(host, GrzyBakActivity.class);
        assertEquals(sg, open.getIntExtra("key_a", 0));
        // The row opens GrzyBakActivity with the guide's id in "key_a" and 1 in "key_b"; the
        // avatar opens GrzyActivity instead.
        assertEquals(1, open.getIntExtra("key_b", 0));
        tap(row(list, "狮城" + t).findViewById(R.id.tx));
        assertEquals(sg, started(host, GrzyActivity.class).getIntExtra("key_a", 0));
        tap(v.findViewById(R.id.right_tv));
        started(host, DzActivity.class);
    }

    // J40: the shortcuts need a login; an empty search starts nothing
    @Test
    public void homeChecks() {
        SyFragment sy = new SyFragment();
        Activity host = host(sy);
        View v = sy.getView();
        // The city text appearing shows the tab has loaded before the shortcuts are tapped.
        waitUntil(() -> !text(v, R.id.show_tv).isEmpty());
        for (int id : new int[]{R.id.my, R.id.dz, R.id.wf, R.id.zm}) {
            // Counting toasts before each tap shows that exactly one toast follows each tap.
            int shown = ShadowToast.shownToastCount();
            tap(v.findViewById(id));
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("请先登录", toast());
            assertNull(shadowOf(host).getNextStartedActivity());
        }
        EditText edit = v.findViewById(R.id.edit);
        edit.setText("");
        // Sending an empty query must start nothing, unlike the non-empty search in home().
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
