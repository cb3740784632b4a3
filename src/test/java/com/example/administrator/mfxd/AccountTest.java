/*
 * Runs each account job of the 我的 tab end to end: registration by phone and email, login, password
 * reset, WeChat login, profile edits, logout, the about page and guide certification. Each test
 * builds real activities under Robolectric and moves between screens with next and back. It checks
 * both what the screen shows and the rows the server stored. The static helpers here are also used
 * by AccountChecksTest. They rely on AppTestBase's waitUntil, which runs the main looper, because
 * the app's requests answer there.
 */
package com.example.administrator.mfxd;

import static com.example.administrator.mfxd.DiscoverTest.pick;
import static com.example.administrator.mfxd.DiscoverTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mfxd.activity.AboutActivity;
import com.example.administrator.mfxd.activity.ChooseZlrzActivity;
import com.example.administrator.mfxd.activity.GrxxActivity;
import com.example.administrator.mfxd.activity.LoginActivity;
import com.example.administrator.mfxd.activity.MainActivity;
import com.example.administrator.mfxd.activity.RegisterActivity;
import com.example.administrator.mfxd.activity.SczpActivity;
import com.example.administrator.mfxd.activity.SettingActivity;
import com.example.administrator.mfxd.activity.WebActivity;
import com.example.administrator.mfxd.activity.WjmmActivity;
import com.example.administrator.mfxd.activity.ZlrzActivity;
import com.example.administrator.mfxd.fragment.WdFragment;
import com.example.administrator.mfxd.helper.RongHelper;
import com.example.administrator.mfxd.model.User;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MD5Util;
import com.example.administrator.mfxd.view.CustomRadioGroup;
import com.example.administrator.mfxd.view.ItemA;
import com.example.beetour.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

/** J02–J09: the account jobs of the 我的 tab, through the app's screens against the replacement server. */
public class AccountTest extends AppTestBase {
    /**
     * Bumped on each call, so two numbers made within the same microsecond still differ.
     */
    private static int numbers;

    // ---- helpers, shared with AccountChecksTest

    static String phone() {
        // Microseconds plus the counter, modulo 10^8, padded to eight digits. For example,
        // 12345678901 µs plus 1 gives 45678902, so "13845678902"; a remainder of 42 becomes
        // "13800000042". The result is always 11 digits.
        return "138" + String.format("%08d", (System.nanoTime() / 1000 + ++numbers) % 100000000);
    }

    /** MainActivity switched to its 我的 tab. */
    static ActivityController<MainActivity> mainOnWd() {
        // setup runs the activity through resume, then the fourth footer child is clicked to show
        // 我的.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((CustomRadioGroup) c.get().findViewById(R.id.main_footer)).getChildAt(3).performClick();
        // Idling runs the work posted by the tab switch before callers look up its views.
        idle();
        return c;
    }

    static View wd(MainActivity main, int id) {
        // The tab's rows are searched inside WdFragment's own view. The test fails if that
        // fragment was never added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof WdFragment) return f.getView().findViewById(id);
        throw new AssertionError("no 我的 tab");
    }

    static String text(View v) {
        // ItemA rows show their value in the right-hand text, so that is read. Any other view is
        // taken to be a TextView.
        return v instanceof ItemA ? ((ItemA) v).getRightText() : ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Taps the row, types into the EditActivity it opens and saves. */
    static void edit(Activity a, int row, String s) {
        tap(a, row);
        // next builds the EditActivity the row started, and back hands its result to the row's
        // screen so the new value arrives there.
        Activity e = next(a);
        type(e, R.id.edit, s);
        tap(e, R.id.save);
        back(a, e);
    }

    static View dialog(String tag) {
        // Finds a view in the newest dialog by tag, such as "options", "submit" or "date".
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
    }

    static void option(int i) {
        ((NumberPicker) dialog("options")).setValue(i);
        dialog("submit").performClick();
        idle();
    }

    /** Taps the row with this text in ChooseCityActivity's lists once it is there. */
    static void choose(Activity a, String name) {
        waitUntil(() -> {
            for (int id : new int[]{R.id.list_a, R.id.list_b, R.id.list_c}) {
                RecyclerView l = a.findViewById(id);
                // RecyclerView creates row views only during layout, so each list is measured and
                // laid out in a 1080×1920 box on every poll before its rows are searched.
                l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                l.layout(0, 0, 1080, 1920);
                for (int i = 0; i < l.getChildCount(); i++) {
                    // performClick returns true only when a click listener ran, so the wait ends
                    // on a row that really reacted.
                    if (name.equals(text(l.getChildAt(i).findViewById(R.id.content)))) return l.getChildAt(i).performClick();
                }
            }
            // No match yet in any of the three lists; waitUntil idles the looper and polls again.
            return false;
        });
    }

    /** The address of the picture xUtils has put into the view, "" while none. */
    static String shown(ImageView iv) {
        try {
            // The drawable's class comes from xUtils and is not imported here, so its memory-cache
            // key is read by reflection. Callers only require the key to start with the picture's
            // address.
            Method m = iv.getDrawable().getClass().getMethod("getMemCacheKey");
            m.setAccessible(true);
            return String.valueOf(m.invoke(iv.getDrawable()));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // No drawable, or a drawable without that method, gives "", so a wait on it keeps
            // polling.
            return "";
        }
    }

    /** The last code the server sent to this phone or address, once it is there. */
    static String code(String to) {
        // Waits until any code for this address exists, then takes the last match, since a resend
        // adds another row.
        waitUntil(() -> server.store.one("codes", "to", to) != null);
        List<JSONObject> l = server.store.where("codes", c -> to.equals(c.getString("to")));
        return l.get(l.size() - 1).getString("code");
    }

    static JSONObject row(String account) {
        // An "@" selects the email column, anything else the mobile column. A missing row fails
        // with the account as the message.
        JSONObject u = server.store.one("users", account.contains("@") ? "email" : "mobile", account);
        assertNotNull(account, u);
        return u;
    }

    /** The logged-in user's id as a background thread sees it. */
    static int idOffMain() throws InterruptedException {
        int[] id = new int[1];
        // The id is read on a new thread and joined, so the test sees what a non-main thread gets;
        // after logout it must be 0.
        Thread t = new Thread(() -> id[0] = GlobalDatas.getLoginedUserId());
        t.start();
        t.join();
        return id[0];
    }

    // ---- the jobs

    @Test // J02
    public void registerByPhoneAndEmail() {
        LoginActivity login = start(LoginActivity.class);
        // One phone number and one email address made unique by nanoTime go through the same form.
        for (String account : new String[]{phone(), "m" + System.nanoTime() + "@mail.example"}) {
            tap(login, R.id.register);
            RegisterActivity reg = (RegisterActivity) next(login);
            type(reg, R.id.account_et, account);
            tap(reg, R.id.get_yzm);
            // Asking for a code starts the countdown: the button reads "60秒后重发" and is disabled.
            assertEquals("60秒后重发", text(reg, R.id.get_yzm));
            assertFalse(reg.findViewById(R.id.get_yzm).isEnabled());
            type(reg, R.id.yzm_et, code(account));
            type(reg, R.id.password1_et, "123456");
            type(reg, R.id.password2_et, "123456");
            tap(reg, R.id.sure);
            waitUntil(reg::isFinishing);
            assertEquals("注册成功", toast());
            // The server stores the MD5 of the password, not the password itself.
            assertEquals(MD5Util.encrypt("123456"), row(account).getString("password"));
        }
        tap(login, R.id.register);
        RegisterActivity reg = (RegisterActivity) next(login);
        tap(reg, R.id.xy_hint);
        WebActivity web = (WebActivity) next(reg);
        // The agreement hint opens WebActivity on the bundled asset page.
        assertEquals("file:///android_asset/html/xy.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test // J03
    public void logInFromTheMyTab() throws IOException {
        String phone = newUser();
        String pic = picture("avatar.png");
        // An avatar is uploaded and saved to the profile before logout, so after login the tab
        // must show that picture.
        String avatar = call(cb -> HttpRequests.upload_avatar(pic, cb)).getUrl();
        call(cb -> HttpRequests.update_user_info("", "", "", avatar, "", "", "", "", "", "", "", "", cb));
        GlobalDatas.clearLoginedUser();

        ActivityController<MainActivity> mc = mainOnWd();
        MainActivity main = mc.get();
        assertEquals("登录/注册", text(wd(main, R.id.name_tv)));
        tap(wd(main, R.id.grxx_layout));
        // main is paused while the login screen is in front and resumed after its result, as on a
        // device.
        mc.pause();
        LoginActivity login = (LoginActivity) next(main);
        type(login, R.id.account_et, phone);
        type(login, R.id.password_et, "123456");
        tap(login, R.id.login);
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        back(main, login);
        mc.resume();
        idle();

        JSONObject u = row(phone);
        // Realm keeps the logged-in user as the User with state 0, and its id and token must match
        // the server row.
        User stored = App.getRealm().where(User.class).equalTo("state", 0).findFirst();
        assertEquals(u.getIntValue("id"), stored.getUser_id());
        assertEquals(u.getString("token"), stored.getToken());
        assertEquals(u.getString("nickname"), text(wd(main, R.id.name_tv)));
        waitUntil(() -> shown((ImageView) wd(main, R.id.tx_iv)).startsWith(avatar));
        // The chat connection uses the stored token as its user id.
        assertEquals(stored.getToken(), RongIM.getConnectedUserId());
    }

    @Test // J04
    public void forgottenPassword() {
        String phone = newUser();
        GlobalDatas.clearLoginedUser();
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.wjmm);
        WjmmActivity w = (WjmmActivity) next(login);
        type(w, R.id.account_et, phone);
        tap(w, R.id.get_yzm);
        type(w, R.id.yzm_et, code(phone));
        type(w, R.id.password1_et, "654321");
        type(w, R.id.password2_et, "654321");
        tap(w, R.id.sure);
        waitUntil(w::isFinishing);
        assertEquals("密码修改成功", toast());
        assertEquals(MD5Util.encrypt("654321"), row(phone).getString("password"));

        // The login screen stayed underneath the reset screen, so the new password is tried there.
        type(login, R.id.account_et, phone);
        type(login, R.id.password_et, "654321");
        tap(login, R.id.login);
        waitUntil(login::isFinishing);
        assertEquals(phone, GlobalDatas.getLoginedUserMobile());
    }

    /**
     * No WeChat app or server here: the test swaps in an xUtils HttpManager that passes
     * loopback requests to the real one and answers any other host at once with a connect error
     * without sending it, recording its address; so the trade at WeChat's host is seen, not made.
     */
    @Test // J05
    public void wechatCodeReachesTheTrade() {
        HttpManager real = x.http();
        List<String> outside = new ArrayList<>();
        // A RequestParams argument aimed at a non-loopback host is answered at once. The proxy
        // calls onError and then onFinished on the callback and returns null.
        x.Ext.setHttpManager((HttpManager) Proxy.newProxyInstance(HttpManager.class.getClassLoader(), new Class<?>[]{HttpManager.class}, (p, m, args) -> {
            for (Object a : args) {
                if (a instanceof RequestParams && !((RequestParams) a).getUri().startsWith("http://127.0.0.1")) {
                    outside.add(((RequestParams) a).getUri());
                    // The callback is taken to be the last argument of the intercepted call.
                    Callback.CommonCallback<?> cb = (Callback.CommonCallback<?>) args[args.length - 1];
                    cb.onError(new ConnectException("no network here"), false);
                    cb.onFinished();
                    return null;
                }
            }
            // Any other call, including methods without request arguments, goes to the saved real
            // manager.
            return m.invoke(real, args);
        }));
        try {
            ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class).setup();
            tap(lc.get(), R.id.wx_icon);
            // The login screen is paused while WXEntryActivity takes the reply, as when WeChat is
            // in front.
            lc.pause();
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "wx-code-" + System.nanoTime();
            // A new code for each run. Handling it must finish the entry screen.
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
            lc.resume();
            // On resume, LoginActivity uses the code. The test expects the start toast and exactly
            // one token request to WeChat that carries the code.
            idle();
            assertEquals("开始微信登录...", toast());
            assertEquals(1, outside.size());
            assertTrue(outside.get(0), outside.get(0).startsWith("https://api.weixin.qq.com/sns/oauth2/access_token?"));
            assertTrue(outside.get(0), outside.get(0).contains("&code=" + resp.code + "&"));
            // A second pause and resume sends nothing more, so the code is used only once.
            lc.pause().resume();
            idle();
            assertEquals(1, outside.size());
        } finally {
            // Restores the real manager and clears the static LoginActivity.wx_code, so later
            // tests start without a pending code.
            x.Ext.setHttpManager(real);
            LoginActivity.wx_code = null;
        }
    }

    @Test // J06
    public void personalInfo() throws IOException {
        String phone = newUser();
        JSONObject u = row(phone);
        MainActivity main = mainOnWd().get();
        tap(wd(main, R.id.grxx_layout));
        GrxxActivity g = (GrxxActivity) next(main);
        assertEquals(phone, text(g, R.id.dhhm));
        assertEquals(u.getString("nickname"), text(g, R.id.nc));

        // Each row holds the field id, the new value and the server column. The loop edits, waits
        // until the screen shows the value, then checks the stored user.
        Object[][] edits = {{R.id.yx, "me" + System.nanoTime() + "@mail.example", "email"}, {R.id.dhhm, phone(), "mobile"},
                {R.id.nc, "小明", "nickname"}, {R.id.gxqm, "说走就走", "internal_remark"}, {R.id.grjj, "十年导游", "user_desc"}};
        for (Object[] e : edits) {
            edit(g, (int) e[0], (String) e[1]);
            waitUntil(() -> e[1].equals(text(g, (int) e[0])));
            // u was fetched before the edits, so this check relies on it reflecting the server's
            // later writes.
            assertEquals(e[1], u.getString((String) e[2]));
        }
        tap(g, R.id.sr);
        // The dialog's submit button is drawn in colour c_a.
        assertEquals(g.getResources().getColor(R.color.c_a), ((TextView) dialog("submit")).getCurrentTextColor());
        ((DatePicker) dialog("date")).updateDate(1990, 4, 3);
        dialog("submit").performClick();
        waitUntil(() -> "1990-05-03".equals(text(g, R.id.sr)));
        assertEquals("1990-05-03", u.getString("birthday"));

        tap(g, R.id.xb);
        // In the gender popup, the view with id email is the choice that gives 男, stored as sex
        // "1".
        shadowOf(g.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.email).performClick();
        waitUntil(() -> "男".equals(text(g, R.id.xb)));
        assertEquals("1", u.getString("sex"));

        tap(g, R.id.gj);
        Activity city = next(g);
        choose(city, "日本");
        back(g, city);
        waitUntil(() -> "日本".equals(text(g, R.id.gj)));
        assertEquals("日本", u.getString("country"));

        String pic = picture("me.png");
        // The first upload, with the server down, must toast 上传失败 and close the progress dialog.
        // The second, with the server up, succeeds.
        serverDown();
        tap(g, R.id.tx);
        pick(g, pic);
        waitToast("上传失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        serverUp();
        tap(g, R.id.tx);
        pick(g, pic);
        waitToast("上传成功!");
        String avatar = u.getString("avatar");
        // The stored avatar is a file address on this server, and the logged-in Realm user holds
        // the same value.
        assertTrue(avatar, avatar.startsWith(server.url() + "files/"));
        assertEquals(avatar, GlobalDatas.getLoginedUser().getAvatar());
        waitUntil(() -> shown((ImageView) g.findViewById(R.id.tx_iv)).startsWith(avatar));

        // a closed screen no longer follows the stored user
        ActivityController<GrxxActivity> closed = Robolectric.buildActivity(GrxxActivity.class).setup();
        closed.pause().stop().destroy();
        // The rename happens in a Realm transaction, which is what notifies listeners. idle lets
        // any such notice run before the destroyed screen is read.
        App.getRealm().executeTransaction(r -> GlobalDatas.getLoginedUser().setNickname("小红"));
        idle();
        assertEquals("小明", text(closed.get(), R.id.nc));
    }

    @Test // J07
    public void settingsAndLogOut() throws InterruptedException {
        String phone = newUser();
        // The chat connection is opened first, so logout must be seen to close it.
        new RongHelper().connect();
        idle();
        assertNotNull(RongIM.getConnectedUserId());
        // Before logout, a background thread sees the same user id as the main thread.
        assertEquals(me(), idOffMain());
        ActivityController<MainActivity> mc = mainOnWd();
        MainActivity main = mc.get();
        assertEquals(row(phone).getString("nickname"), text(wd(main, R.id.name_tv)));
        tap(wd(main, R.id.setting));
        mc.pause();
        SettingActivity s = (SettingActivity) next(main);
        tap(s, R.id.logout);
        // Logout finishes the settings screen at once, with no wait on the server.
        assertTrue(s.isFinishing());
        assertNull(RongIM.getConnectedUserId());
        assertFalse(GlobalDatas.isLogin());
        // No User with state 0 is left in Realm after logout.
        assertEquals(0, App.getRealm().where(User.class).equalTo("state", 0).findAll().size());
        assertEquals(0, idOffMain());
        mc.resume();
        idle();
        assertEquals("登录/注册", text(wd(main, R.id.name_tv)));
        // the server no longer takes the app's requests as this user's
        assertEquals("请先登录", call(cb -> HttpRequests.update_user_info("", "", "", "", "x", "", "", "", "", "", "", "", cb)).getMessage());
    }

    @Test // J08
    public void about() {
        SettingActivity s = start(SettingActivity.class);
        tap(s, R.id.about);
        AboutActivity a = (AboutActivity) next(s);
        // The version label ends in " V3.1.1".
        assertTrue(text(a, R.id.bbxx).endsWith(" V3.1.1"));
        int[] ids = {R.id.gnjs, R.id.gfdt, R.id.xy};
        String[] urls = {"http://api.example/intro_dy.html", "http://api.example/official.html", "file:///android_asset/html/xy.html"};
        // Each of the three rows opens WebActivity on its own page, in the order of ids.
        for (int i = 0; i < 3; i++) {
            tap(a, ids[i]);
            WebActivity web = (WebActivity) next(a);
            assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        }
    }

    @Test // J09
    public void guideCertification() throws IOException {
        String phone = newUser();
        MainActivity main = mainOnWd().get();
        assertEquals("未认证", text(wd(main, R.id.zlrz)));
        tap(wd(main, R.id.zlrz));
        ChooseZlrzActivity choose = (ChooseZlrzActivity) next(main);
        tap(choose, R.id.zydy);
        ZlrzActivity z = (ZlrzActivity) next(choose);
        // Ids are held as strings so that one String[][] carries both id and value;
        // Integer.parseInt turns them back.
        String[][] rows = {{"" + R.id.zsxm, "王小明"}, {"" + R.id.dzyx, "wang@mail.example"}, {"" + R.id.wxh, "wxwang"}, {"" + R.id.dhhm, phone},
                {"" + R.id.zfbzh, "wang@pay.example"}, {"" + R.id.jzlxs, "阳光旅行社"}, {"" + R.id.sfzhm, "110101199003070000"}};
        for (String[] r : rows) edit(z, Integer.parseInt(r[0]), r[1]);
        tap(z, R.id.yyjn);
        // option(2) on the language picker stores 英语, and option(1) on the certificate picker
        // stores idcard_type 1, as checked below.
        option(2);
        tap(z, R.id.xzzj);
        option(1);
        tap(z, R.id.fwqy);
        Activity city = next(z);
        // The city screen is tapped twice: first the country, then 北京 from the list that follows.
        choose(city, "中国");
        choose(city, "北京");
        back(z, city);
        assertEquals("北京", text(z, R.id.fwqy));
        // next saves the form and then opens SczpActivity for the photos.
        tap(z, R.id.next);
        waitToast("保存成功");
        JSONObject u = row(phone);
        assertEquals("王小明", u.getString("real_name"));
        assertEquals("阳光旅行社", u.getString("travel_agency"));
        assertEquals("英语", u.getString("language"));
        assertEquals(1, u.getIntValue("idcard_type"));

        SczpActivity sczp = (SczpActivity) next(z);
        int[] slots = {R.id.zjzzm_layout, R.id.zjzbm_layout, R.id.scqtzjz_layout};
        for (int i = 0; i < 3; i++) {
            String pic = picture("card" + i + ".png");
            tap(sczp, slots[i]);
            pick(sczp, pic);
        }
        tap(sczp, R.id.zjzzl);
        // option(0) on the photo-type picker is stored as card_type 1.
        option(0);
        tap(sczp, R.id.submit);
        waitUntil(sczp::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals(1, u.getIntValue("card_type"));
        // idcard_url holds two comma-separated addresses, one for each of the first two slots. The
        // third slot's picture goes to procard_url.
        assertEquals(2, u.getString("idcard_url").split(",").length);
        assertTrue(u.getString("procard_url").startsWith(server.url() + "files/"));

        // A new MainActivity reads the status again and must come to show 已认证.
        MainActivity again = mainOnWd().get();
        waitUntil(() -> "已认证".equals(text(wd(again, R.id.zlrz))));
    }
}
