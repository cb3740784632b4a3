// Stands in for Realm's io.realm.RealmObject: a stored object whose listeners run after each commit.
package io.realm;

public abstract class RealmObject implements RealmModel {
    @SuppressWarnings("unchecked")
    public final <E extends RealmModel> void addChangeListener(final RealmChangeListener<E> listener) {
        Realm.listeners.add(() -> { if (Realm.isManaged(this)) listener.onChange((E) this); });
    }
}
