// Stands in for Realm's io.realm.RealmObject: a stored object whose listeners run after each commit.
package io.realm;

public abstract class RealmObject implements RealmModel {
    @SuppressWarnings("unchecked")
    public final <E extends RealmModel> void addChangeListener(final RealmChangeListener<E> listener) {
        Realm.listeners.put(listener, () -> { if (Realm.isManaged(this)) listener.onChange((E) this); });
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        Realm.listeners.remove(listener);
    }
}
