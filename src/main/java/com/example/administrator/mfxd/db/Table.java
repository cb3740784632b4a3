/*
 * Static helpers that save users and read banners through the app's single Realm instance.
 */
package com.example.administrator.mfxd.db;

import com.example.administrator.mfxd.App;
import com.example.administrator.mfxd.model.Banner;
import com.example.administrator.mfxd.model.User;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * 数据库读写，都在App的主线程Realm上执行
 */
public class Table {
    /**
     * 保存用户，主键user_id相同则更新
     */
    public static void saveUser(final User user) {
        App.getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The whole User object graph is copied in, and an existing row with the same
                // primary key is overwritten instead of duplicated.
                realm.copyToRealmOrUpdate(user);
            }
        });
    }

    /**
     * Live results: they follow later writes, and their change listeners fire on them.
     */
    public static RealmResults<Banner> findAllBanner() {
        // Results belong to the thread of App.getRealm(), so they must be read on that same
        // thread.
        return App.getRealm().where(Banner.class).findAll();
    }
}
