/*
 * Checks the 消息 tab's rows and the screens they open: notices, comments and likes, customer
 * service, the order assistant and the chat list. Accounts are made with newUser and swapped with
 * login, so which account a request or screen acts as follows from call order. Actions are sent
 * directly through HttpRequests, and each screen is then opened from a new MainActivity with
 * open(int). Screen rows are read as text by walking each row's view tree. The notices, comments,
 * praises and pmsgs rows the actions leave on the server are checked too.
 */
package com.example.administrator.mfxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mfxd.activity.GrzyActivity;
import com.example.administrator.mfxd.activity.MainActivity;
import com.example.administrator.mfxd.activity.ZxkfActivity;
import com.example.administrator.mfxd.fragment.XxFragment;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.view.CustomRadioGroup;
import com.example.administrator.mfxd.view.XXRecyclerView;
import com.example.yyzlib.net.model.HttpResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** J31–J35: the 消息 tab's notices, comments and likes, customer service, order assistant and chats. */
public class MessagesTest extends AppTestBase {

    // J31
    @Test
    public void noticesOfALikeAndAComment() {
        // Account a posts, and account b likes the post and then comments on it, so a has two
        // notices.
        String a = newUser();
        int aId = me(), blog = post("西湖游记");
        newUser();
        String b = "用户" + me();
        ok(call(cb -> HttpRequests.to_praise(blog, 1, cb)));
        ok(call(cb -> HttpRequests.to_comment(blog, aId, "真美", cb)));
        login(a);
        Activity tz = open(R.id.tz);
        assertEquals("通知", title(tz));
        List<String> rows = loaded(tz, R.id.list);
        assertEquals(2, rows.size());
        // The newest notice comes first, so b's comment is row 0 and the like is row 1; each row's
        // time follows the last "|".
        assertTrue(rows.get(0), rows.get(0).startsWith(b + " 评论了你的动态：真美|"));
        assertTrue(rows.get(1), rows.get(1).startsWith(b + " 赞了你的动态|"));
        assertEquals(2, server.store.count("notices", n -> n.getIntValue("user_id") == aId));
    }

    // J32
    @Test
    public void commentsAndLikesBothWays() {
        String a = newUser();
        int aId = me(), blog = post("长城一日");
        String b = newUser();
        int bId = me();
        ok(call(cb -> HttpRequests.to_comment(blog, aId, "好看", cb)));
        ok(call(cb -> HttpRequests.to_praise(blog, 1, cb)));
        // The comment and the like are each stored once, under the blog and b's id.
        assertEquals(1, server.store.count("comments", c -> c.getIntValue("blog_id") == blog && c.getIntValue("from_user_id") == bId));
        assertEquals(1, server.store.count("praises", p -> p.getIntValue("blog_id") == blog && p.getIntValue("user_id") == bId));

        login(a);
        Activity pj = open(R.id.plwd);
        assertEquals("评论", title(pj));
        // list_a holds what others did to a's posts and list_b what a did; for a, only list_a has
        // rows.
        assertEquals(List.of("用户" + bId + "|好看"), strip(loaded(pj, R.id.list_a)));
        assertEquals(List.of(), loaded(pj, R.id.list_b));
        tap(pj, R.id.item_b);
        assertEquals(View.GONE, pj.findViewById(R.id.list_a).getVisibility());
        assertEquals(View.VISIBLE, pj.findViewById(R.id.list_b).getVisibility());
        RecyclerView list = pj.findViewById(R.id.list_a);
        // Child 0 is the header, so child 1 is b's row; its avatar opens GrzyActivity with b's id.
        list.getChildAt(1).findViewById(R.id.tx).performClick();
        Intent profile = shadowOf(pj).getNextStartedActivity();
        assertEquals(GrzyActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bId, profile.getIntExtra("key_a", 0));
        Activity dz = open(R.id.zwd);
        assertEquals("点赞", title(dz));
        assertEquals(List.of("用户" + bId + "|长城一日"), strip(loaded(dz, R.id.list_a)));
        assertEquals(List.of(), loaded(dz, R.id.list_b));

        login(b);
        pj = open(R.id.plwd);
        assertEquals(List.of(), loaded(pj, R.id.list_a));
        // From b's side the same comment appears in list_b, addressed with a's name.
        assertEquals(List.of("用户" + aId + "|好看"), strip(loaded(pj, R.id.list_b)));
        dz = open(R.id.zwd);
        assertEquals(List.of(), loaded(dz, R.id.list_a));
        assertEquals(List.of("用户" + aId + "|长城一日"), strip(loaded(dz, R.id.list_b)));
    }

    // J33
    @Test
    public void customerServiceRowOpensAChat() {
        newUser();
        Activity kf = open(R.id.zxkf);
        assertEquals("在线客服", title(kf));
        RecyclerView list = kf.findViewById(R.id.list_a);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("在线客服"), rows(list));
        list.getChildAt(0).performClick();
        // The chat opens by URI with the query stripped for comparison; the service account is the
        // target, and its title is passed as a query parameter.
        Uri chat = shadowOf(kf).getNextStartedActivity().getData();
        assertEquals("rong://com.example.administrator.mfxd/conversation/private", chat.buildUpon().clearQuery().build().toString());
        assertEquals(service(), chat.getQueryParameter("targetId"));
        assertEquals("在线客服", chat.getQueryParameter("title"));
        // With the server down, a new customer-service screen reports that loading failed.
        serverDown();
        start(ZxkfActivity.class);
        waitToast("加载失败");
    }

    // J34
    @Test
    public void orderAssistantTellsOfGrabAndDeal() {
        String a = newUser();
        int aId = me();
        // Empty tags and remark are allowed; the order row is then found as a's latest booking.
        ok(call(cb -> HttpRequests.tourorder("中国", "北京", "北京市", "中国", "浙江", "杭州市", "2030-05-01", "2030-05-03", "", "", "张三", "13800000000", cb)));
        JSONObject order = last("bookings", o -> o.getIntValue("client_id") == aId);
        int id = order.getIntValue("id");
        String no = order.getString("booking_number");
        String b = newUser();
        int bId = me();
        ok(call(cb -> HttpRequests.graborder(id, cb)));
        login(a);
        int grab = last("grabs", g -> g.getIntValue("booking_id") == id).getIntValue("id");
        // a accepts b's grab, which sends a message to each side.
        ok(call(cb -> HttpRequests.ordergrabdeal(id, grab, cb)));

        Activity zs = open(R.id.ddzs);
        assertEquals("订单助手", title(zs));
        assertEquals(List.of("导游 用户" + bId + " 抢了您的订单 " + no + "，请查看报价"), strip(loaded(zs, R.id.list_a)));
        RecyclerView list = zs.findViewById(R.id.list_a);
        // Row 1 is the message, after the header; its avatar opens the grabbing guide's profile.
        list.getChildAt(1).findViewById(R.id.tx).performClick();
        assertEquals(bId, shadowOf(zs).getNextStartedActivity().getIntExtra("key_a", 0));
        login(b);
        zs = open(R.id.ddzs);
        assertEquals(List.of("您在订单 " + no + " 的报价已被选中，等待游客付款"), strip(loaded(zs, R.id.list_a)));
        // Each side gets exactly one message: a for the grab, and b, sent from a, for the deal.
        assertEquals(1, server.store.count("pmsgs", m -> m.getIntValue("to_user_id") == aId));
        assertEquals(1, server.store.count("pmsgs", m -> m.getIntValue("to_user_id") == bId && m.getIntValue("from_user_id") == aId));
    }

    // J35
    @Test
    public void chatsLinkAndUnreadPoint() {
        newUser();
        // MainActivity is built with an explicit component so the chat SDK's launch URIs resolve
        // against this package.
        Intent in = new Intent().setClassName("com.example.administrator.mfxd", MainActivity.class.getName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, in).setup();
        MainActivity main = c.get();
        View tab = messagesTab(main);
        // The chat SDK connects using the login token as its user id, so the test waits until they
        // match.
        waitUntil(() -> GlobalDatas.getLoginedUserToken().equals(RongIM.getConnectedUserId()));
        View red = tab.findViewById(R.id.red_point);
        assertEquals(View.GONE, red.getVisibility());
        tap(tab.findViewById(R.id.xx));
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, list.getAction());
        assertEquals("rong://com.example.administrator.mfxd/conversationlist", list.getDataString());

        RongIM.getInstance().receive(service()); // the service account writes
        // Pausing and resuming makes the tab read the unread count again, so the red point follows
        // the service account's message.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, red.getVisibility());
        // Opening that conversation clears its unread messages, and the next resume hides the
        // point again.
        RongIM.getInstance().startConversation(main, Conversation.ConversationType.PRIVATE, service(), "在线客服");
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, red.getVisibility());
    }

    // J32–J35: logged out, every row but 通知 asks to log in and opens nothing
    @Test
    public void rowsAskToLogIn() {
        MainActivity main = start(MainActivity.class);
        View tab = messagesTab(main);
        for (int id : new int[]{R.id.xx, R.id.plwd, R.id.zwd, R.id.zxkf, R.id.ddzs}) {
            // Toasts are reset each round so that toast() reads the one this tap showed.
            ShadowToast.reset();
            tap(tab.findViewById(id));
            assertEquals("请先登录", toast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    // J31, J32, J34: a new account's lists answer empty; a second like and a grab of one's own order are refused and tell no one
    @Test
    public void emptyListsAndRefusals() {
        String a = newUser();
        int aId = me();
        // A new account's notices, comment and like lists and order assistant all load their first
        // page empty.
        assertEquals(List.of(), loaded(open(R.id.tz), R.id.list));
        for (int row : new int[]{R.id.plwd, R.id.zwd}) {
            Activity pj = open(row);
            assertEquals(List.of(), loaded(pj, R.id.list_a));
            assertEquals(List.of(), loaded(pj, R.id.list_b));
        }
        assertEquals(List.of(), loaded(open(R.id.ddzs), R.id.list_a));

        int blog = post("黄山");
        ok(call(cb -> HttpRequests.tourorder("中国", "安徽", "合肥市", "中国", "安徽", "黄山市", "2030-06-01", "2030-06-02", "", "", "李四", "13900000000", cb)));
        int order = last("bookings", o -> o.getIntValue("client_id") == aId).getIntValue("id");
        // A tourist grabbing their own order is refused with a message.
        assertEquals("不能抢自己的订单", call(cb -> HttpRequests.graborder(order, cb)).getMessage());
        newUser();
        ok(call(cb -> HttpRequests.to_praise(blog, 1, cb)));
        // A second like by the same account is refused. Only the first like makes a notice, and
        // neither refusal sends a message.
        assertEquals("已经点过赞了", call(cb -> HttpRequests.to_praise(blog, 1, cb)).getMessage());
        assertEquals(1, server.store.count("notices", n -> n.getIntValue("user_id") == aId));
        assertEquals(0, server.store.count("pmsgs", m -> m.getIntValue("to_user_id") == aId));
    }

    // ---- helpers

    private static JSONObject last(String table, Predicate<JSONObject> p) {
        // Returns the last row that matches, the most recently stored. It expects at least one
        // match; an empty result throws.
        List<JSONObject> l = server.store.where(table, p);
        return l.get(l.size() - 1);
    }

    private static String service() {
        // The customer-service account is the users row whose service field is 1, and its id is
        // returned as a string for targetId comparisons.
        return server.store.one("users", "service", 1).getString("id");
    }

    /** Publishes a post as the logged-in user, as 发布动态 does; its id. */
    private static int post(String text) {
        // The id is read before publishing, so the newest blog owned by this id is the one just
        // posted.
        int me = me();
        ok(call(cb -> HttpRequests.publishfind(text, "", 39.9, 116.4, "", cb)));
        return last("blogs", b -> b.getIntValue("user_id") == me).getIntValue("id");
    }

    private static View messagesTab(MainActivity main) {
        ((CustomRadioGroup) main.findViewById(R.id.main_footer)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof XxFragment) return f.getView();
        throw new AssertionError("no 消息 tab");
    }

    /** Taps a row of the 消息 tab on a fresh main screen and starts the screen it opens. */
    private static Activity open(int row) {
        // Each call starts a new MainActivity, so every screen is opened as whoever is logged in
        // at that moment.
        MainActivity main = start(MainActivity.class);
        tap(messagesTab(main).findViewById(row));
        return next(main);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_tv)).getText().toString();
    }

    /** The rows of a paged list once its first page has answered. */
    private static List<String> loaded(Activity a, int id) {
        XXRecyclerView list = a.findViewById(id);
        // The paged list moves its page to 2 once its first page has answered, so this waits out
        // that first request.
        waitUntil(() -> list.getPage() == 2);
        return rows(list);
    }

    /** The texts of each shown row, joined by "|"; rows without text (the list header) left out. */
    private static List<String> rows(RecyclerView list) {
        // Fixed measure and layout make the list create its children; only rows that fit in 1920
        // px are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = texts(list.getChildAt(i));
            if (!t.isEmpty()) out.add(t);
        }
        return out;
    }

    /** Rows without their trailing time. */
    private static List<String> strip(List<String> rows) {
        List<String> out = new ArrayList<>();
        // Drops a trailing "|" followed only by digits, dashes, spaces and colons. For example,
        // "用户5|好看|2030-05-01 10:00" becomes "用户5|好看".
        for (String r : rows) out.add(r.replaceAll("\\|[-\\d :]+$", ""));
        return out;
    }

    private static String texts(View v) {
        // A TextView gives its own text, even if empty. A group joins its children's non-empty
        // texts with "|", depth first. Any other view gives "".
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) s.append(s.length() > 0 ? "|" : "").append(t);
        }
        return s.toString();
    }
}
