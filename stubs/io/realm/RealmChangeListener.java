// Stands in for Realm's io.realm.RealmChangeListener: called after a commit.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
