/*
 * Stores string settings as KeyValue rows in the app's Realm: put writes inside a transaction and
 * get reads the first row whose key matches.
 */
package com.example.administrator.mfxd.tools;

import com.example.administrator.mfxd.App;
import com.example.administrator.mfxd.model.KeyValue;

import io.realm.Realm;

public class KVTools {
    /**
     * 设置key-value
     */
    public static void put(final String key, final String value) {
        App.getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                KeyValue keyvalue = new KeyValue();
                keyvalue.setKey(key);
                keyvalue.setValue(value);
                // Replaces an existing row with the same primary key instead of adding a
                // duplicate.
                realm.copyToRealmOrUpdate(keyvalue);
            }
        });
    }
    /**
     * 当前已经登录用户定位的城市名
     */
    public static final String CURR_CITY_NAME = "curr_city_name";

    /**
     * 获取Value
     */
    public static String get(String key) {
        KeyValue keyvalue = App.getRealm().where(KeyValue.class).equalTo("key", key).findFirst();

        if (keyvalue != null) {
            return keyvalue.getValue();
        } else {
            // A missing key and a stored empty value both come back as an empty string.
            return "";
        }
    }
}
