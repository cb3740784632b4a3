package com.example.administrator.mfxd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.mfxd.helper.LocationHelper;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MD5Util;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the replacement server once and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    private static int accounts;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) server = BackendServer.start(0);
        System.setProperty("mfxd.server", server.url());
        // LocationHelper is a process singleton holding the service of the previous test's App.
        Field helper = LocationHelper.class.getDeclaredField("locationHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @After
    public void logOut() {
        if (GlobalDatas.isLogin()) GlobalDatas.clearLoginedUser();
    }

    /** Back to the location stand-in's default fix. */
    @After
    public void resetFix() {
        System.clearProperty("mfxd.lat");
        System.clearProperty("mfxd.lng");
        System.clearProperty("mfxd.city");
    }

    /** Runs the main looper until the condition holds; the app's requests answer on it. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the app at a closed port, so that its requests fail as with no network. */
    public static void serverDown() {
        System.setProperty("mfxd.server", "http://127.0.0.1:1/");
    }

    public static void serverUp() {
        System.setProperty("mfxd.server", server.url());
    }

    /** Taps the view with the server out of reach: the screen shows the message and closes its progress. */
    public static void tapWithoutServer(Activity a, int id, String message) {
        serverDown();
        tap(a, id);
        waitToast(message);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        serverUp();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    /** A new account, registered and logged in through the app's own requests. */
    public static String newUser() {
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + ++accounts) % 100000000);
        HttpResponse r = register(phone);
        if (!r.isSuccess()) throw new AssertionError(r.getMessage());
        login(phone);
        return phone;
    }

    /** Registers the phone with password 123456 and the code that sendSMS2 sent it. */
    public static HttpResponse register(String phone) {
        int[] code = new int[1];
        call(cb -> code[0] = HttpRequests.sendSMS2(phone, true, cb));
        return call(cb -> HttpRequests.register(phone, MD5Util.encrypt("123456"), true, String.valueOf(code[0]), cb));
    }

    public static void login(String account) {
        if (GlobalDatas.isLogin()) GlobalDatas.clearLoginedUser();
        HttpResponse r = call(cb -> HttpRequests.login(account, MD5Util.encrypt("123456"), cb));
        if (!r.isSuccess()) throw new AssertionError(r.getMessage());
        waitUntil(GlobalDatas::isLogin);
    }

    public interface Request {
        void send(HttpCommonCallback cb);
    }

    /** Sends one request through HttpRequests and waits for its answer. */
    public static HttpResponse call(Request request) {
        AtomicReference<HttpResponse> answer = new AtomicReference<>();
        request.send(new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                answer.set(result);
            }
        });
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClassName("com.example.administrator.mfxd", type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the next activity that the given one started, once it has. */
    public static Activity next(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    private static long lastTap;

    /** A click; xUtils' @Event handlers drop a click within 300 ms (real time) of the one before, so taps are spaced. */
    public static void tap(View v) {
        assertNotNull(v);
        long wait = lastTap + 310 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        v.performClick();
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int me() {
        return GlobalDatas.getLoginedUserId();
    }

    public static HttpResponse ok(HttpResponse r) {
        assertTrue(r.getMessage(), r.isSuccess());
        return r;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Hands the result of a finished screen to the screen that started it. */
    public static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }
}
