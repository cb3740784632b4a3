// Stands in for Realm's io.realm.RealmQuery: field-equality filters over the in-memory store.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Supports only field-equality filters, all of which must match, compared with Objects.equals;
 * Realm's RealmQuery offers many other predicates.
 */
public class RealmQuery<E extends RealmModel> {
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) { this.clazz = clazz; }

    public RealmQuery<E> equalTo(String field, Object value) {
        conditions.add(new Object[]{field, value});
        return this;
    }

    @SuppressWarnings("unchecked")
    List<E> list() {
        List<E> out = new ArrayList<>();
        rows:
        for (RealmModel row : Realm.rows(clazz)) {
            for (Object[] c : conditions)
                if (!Objects.equals(Realm.get(Realm.field(clazz, (String) c[0]), row), c[1])) continue rows;
            out.add((E) row);
        }
        return out;
    }

    public E findFirst() {
        List<E> l = list();
        return l.isEmpty() ? null : l.get(0);
    }

    public RealmResults<E> findAll() { return new RealmResults<>(this); }
}
