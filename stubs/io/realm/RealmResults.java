// Stands in for Realm's io.realm.RealmResults: a live query result, re-read after each commit.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Re-runs its query on the next read after Realm.version changes, and keys its listeners by
 * listener object in Realm.listeners.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private List<E> rows;
    private int version = -1;

    RealmResults(RealmQuery<E> query) { this.query = query; }

    private List<E> rows() {
        if (version != Realm.version) { version = Realm.version; rows = query.list(); }
        return rows;
    }

    @Override public E get(int i) { return rows().get(i); }

    @Override public int size() { return rows().size(); }

    public void addChangeListener(final RealmChangeListener<RealmResults<E>> listener) {
        Realm.listeners.put(listener, () -> listener.onChange(this));
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.listeners.remove(listener);
    }
}
