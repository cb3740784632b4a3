// Stands in for Realm (io.realm.Realm), whose native core can't load on a JVM: one in-memory store per process.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm {
    static final Map<Class<?>, List<RealmModel>> store = new ConcurrentHashMap<>();
    static final Map<RealmChangeListener<?>, Runnable> listeners = Collections.synchronizedMap(new LinkedHashMap<>());
    static volatile int version;
    private static final Realm instance = new Realm();

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Starts an empty store (the app's files are new in every run here). */
    public static void init(Context context) {
        store.clear();
        listeners.clear();
        version++;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    /**
     * One instance is shared by every thread, unlike Realm, which gives each thread its own
     * instance.
     */
    public static Realm getDefaultInstance() { return instance; }

    public void close() {
    }

    /**
     * Does nothing in this stub, so stored objects can be changed outside a transaction, which
     * Realm refuses with an IllegalStateException.
     */
    public void beginTransaction() {
    }

    /** Live results re-read their rows; the change listeners run on the main thread. */
    public void commitTransaction() {
        version++;
        Runnable notify = () -> { for (Runnable l : new ArrayList<>(listeners.values())) l.run(); };
        // Listeners always run on the main thread here, while Realm calls each one on the looper
        // thread that added it.
        if (Looper.myLooper() == Looper.getMainLooper()) notify.run();
        else new Handler(Looper.getMainLooper()).post(notify);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) { return new RealmQuery<>(clazz); }

    /** Stores a copy of the object, or copies it onto the stored row with the same primary key. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        List<RealmModel> rows = rows(object.getClass());
        if (rows.contains(object)) return object;
        // A class with no primary key is simply appended here, unlike Realm, whose
        // copyToRealmOrUpdate throws for such a class.
        Field key = null;
        for (Field f : fields(object.getClass())) if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        for (RealmModel row : rows)
            if (key != null && Objects.equals(get(key, row), get(key, object))) return (E) copy(object, row);
        E stored = copyFromRealm(object);
        rows.add(stored);
        return stored;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E o : objects) out.add(copyToRealmOrUpdate(o));
        return out;
    }

    /** A detached copy. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object) {
        try {
            return (E) copy(object, object.getClass().getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static List<RealmModel> rows(Class<?> clazz) { return store.computeIfAbsent(clazz, c -> new CopyOnWriteArrayList<>()); }

    static boolean isManaged(RealmModel object) { return rows(object.getClass()).contains(object); }

    static List<Field> fields(Class<?> clazz) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (!Modifier.isStatic(f.getModifiers())) { f.setAccessible(true); out.add(f); }
        return out;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("No field " + name + " in " + clazz.getName());
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static RealmModel copy(RealmModel from, RealmModel to) {
        try {
            for (Field f : fields(from.getClass())) f.set(to, f.get(from));
            return to;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
