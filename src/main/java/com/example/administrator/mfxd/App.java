/*
 * Sets up the app's libraries once per process when the Application is created: xUtils, a default
 * Realm, Baidu location and map SDK, the RongIM chat client and Bugly crash reporting, in that
 * order. It keeps the application context and one Realm instance in static fields for global
 * access. RongIM looks up chat user names and avatars through a provider registered here, which
 * fetches them from the server asynchronously and pushes them into RongIM's cache.
 */
package com.example.administrator.mfxd;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.example.administrator.mfxd.helper.RongHelper;
import com.example.administrator.mfxd.model.Guide;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.service.LocationService;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.tencent.bugly.crashreport.CrashReport;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.xutils.x;

public class App extends Application {

    public LocationService locationService;
    public static Context c;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the init calls so code they run can already read App.c.
        c = this;

        initXutils();
        initRealm();
        initBaiduMap();
        initRong();

        initBugly();
    }

    private void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", true);
    }

    private void initRong() {
        RongIM.init(this);
        new RongHelper().connect();

        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(final String userId) {
                // userId must be numeric; parseInt throws NumberFormatException otherwise.
                HttpRequests.get_guideinfos(Integer.parseInt(userId), new HttpCommonCallback() {
                    @Override
                    public void onSuccess(HttpResponse result) {
                        if (result.isSuccess()) {
                            Guide guide = JSON.parseObject(result.getGuide(), Guide.class);
                            Uri uri = Uri.parse(guide.getAvatar());
                            UserInfo userInfo = new UserInfo(userId, guide.getNickname(), uri);
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        } else {
                            // When no guide matches, the same id is retried as a tourist, whose
                            // data arrives in the user field but is still parsed with the Guide
                            // class for its avatar and nickname.
                            HttpRequests.get_touristinfos(Integer.parseInt(userId), new HttpCommonCallback() {
                                @Override
                                public void onSuccess(HttpResponse result) {
                                    if (result.isSuccess()) {
                                        Guide guide = JSON.parseObject(result.getUser(), Guide.class);
                                        Uri uri = Uri.parse(guide.getAvatar());
                                        UserInfo userInfo = new UserInfo(userId, guide.getNickname(), uri);
                                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                                    }
                                }
                            });
                        }
                    }
                });
                // Returns at once with nothing; the name and avatar show up only after one of the
                // callbacks above calls refreshUserInfoCache.
                return null;
            }
        }, true);
    }

    private void initXutils() {
        // xUtils渲染前先初始化xutils
        x.Ext.init(this);
        x.Ext.setDebug(false);

    }

    private void initRealm() {
        // Realm的初始化
        Realm.init(this);

        // A schema change without a migration wipes the local database instead of failing, so
        // local data is lost on such upgrades.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .schemaVersion(10)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfig);

        // Opened on the thread running onCreate and never closed here; Realm instances are bound
        // to their thread, so getRealm suits only that thread.
        realm = Realm.getDefaultInstance();

    }


    private static Realm realm;

    public static Realm getRealm() {
        return realm;
    }

    private void initBaiduMap() {
        locationService = new LocationService(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
    }
}
