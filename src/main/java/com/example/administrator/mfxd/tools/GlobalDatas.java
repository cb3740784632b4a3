/*
 * Gives process-wide access to a lazily built WeChat API handle and to the User row whose state is
 * STATE_CURR_LOGIN. On the main thread the managed User from App.getRealm() is cached in user; on
 * other threads a detached copy made through a short-lived default Realm is cached in userInfo.
 * Every id, mobile, token and login check goes through getLoginedUser, and clearLoginedUser resets
 * both caches.
 */
package com.example.administrator.mfxd.tools;

import android.os.Looper;

import com.example.administrator.mfxd.App;
import com.example.administrator.mfxd.model.User;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.realm.Realm;

/**
 * 全局变量
 */

public class GlobalDatas {
    /**
     * 微信开放平台申请得到的appid
     */
    final public static String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * 微信开放平台申请得到的appsecret
     */
    final public static String WX_SECRET = "YOUR_WX_SECRET";
    /**
     * 微信开放平台
     */
    private static IWXAPI wx_api = null;

    public static IWXAPI getWx_api() {
        // Built on the first call and registered with WX_APP_ID once; later calls reuse it.
        if (wx_api == null) {
            wx_api = WXAPIFactory.createWXAPI(App.c, WX_APP_ID, true);
            wx_api.registerApp(WX_APP_ID);
        }
        return wx_api;
    }

    /**
     * 当前登录的用户，这里需要注意线程安全，因为这里的User会被加锁，所以如果在异步线程使用，还需要使用realm.copyFromRealm()拷贝到异步线程中使用
     */
    private static User user = null;

    public static User getLoginedUser() {
        // Realm objects are confined to the thread that read them, so the main thread keeps the
        // managed row while other threads get a copy.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // A missing row leaves the cache null, so the query repeats on each call until a user
            // logs in.
            if (user == null) {
                user = App.getRealm().where(User.class).equalTo("state", User.STATE_CURR_LOGIN).findFirst();
            }
            return user;
        } else {
            if (userInfo == null) {
                Realm realm = Realm.getDefaultInstance();
                User tempUser = realm.where(User.class).equalTo("state", User.STATE_CURR_LOGIN).findFirst();
                if (tempUser != null)
                    userInfo = realm.copyFromRealm(tempUser);

                // Closing is possible here because copyFromRealm returned an object detached from
                // this Realm.
                realm.close();
            }
            return userInfo;
        }
    }

    private static User userInfo = null;

    public static int getLoginedUserId() {
        User user = getLoginedUser();
        if (user != null) {
            return user.getUser_id();
        } else {
            return 0;
        }
    }

    public static String getLoginedUserMobile() {
        User user = getLoginedUser();
        if (user != null) {
            return user.getMobile();
        } else {
            return "";
        }
    }

    public static String getLoginedUserToken() {
        User user = getLoginedUser();
        if (user != null) {
            return user.getToken();
        } else {
            return "";
        }
    }

    //获取当前用户身份
    public static int getIdentityId() {
        // Returns 1 on every call, whoever is logged in.
        return 1;
    }

    public static boolean isLogin() {
        return getLoginedUser() != null;
    }

    /**
     * Logging out marks the row with state 1 instead of deleting it. Clearing user and userInfo
     * makes the next lookup on any thread query again.
     */
    public static void clearLoginedUser() {
        User user = getLoginedUser();
        if (user != null) {
            App.getRealm().beginTransaction();
            user.setState(User.STATE_OTHER);
            App.getRealm().commitTransaction();

            // Qualified because the local variable shadows the field.
            GlobalDatas.user = null;
            userInfo = null;
        }
    }
}
