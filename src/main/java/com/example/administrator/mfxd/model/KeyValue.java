/*
 * Realm-stored string pair keyed by key, usable as a small persistent key–value store; both fields
 * start as empty strings.
 */
package com.example.administrator.mfxd.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class KeyValue extends RealmObject {
    /**
     * Primary key: at most one stored row exists per distinct key.
     */
    @PrimaryKey
    private String key;
    private String value;

    public KeyValue() {
        this.key = "";
        this.value = "";
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
