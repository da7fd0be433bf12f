// Stand-in for io.realm.Realm (Realm Java): the real one needs Android native libraries.
// An in-memory object store, one per database file (the app's files dir and the configuration's
// name, where real Realm keeps its file). Stored objects are kept
// by reference, so they act as managed objects: changes made to them are in the store.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    private static Context applicationContext;
    final Map<Class<?>, List<Object>> store;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        // Nothing is written to disk; the data lives only in this process.
        String file = applicationContext == null ? configuration.name
                : new java.io.File(applicationContext.getFilesDir(), configuration.name).getPath();
        synchronized (STORES) {
            Map<Class<?>, List<Object>> s = STORES.get(file);
            if (s == null) STORES.put(file, s = new HashMap<>());
            store = s;
        }
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        // Works without Realm.init, which Realm requires before this call.
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
        return new Realm(defaultConfiguration);
    }

    /**
     * Does nothing; isClosed stays false, unlike Realm.
     */
    public void close() {
    }

    public boolean isClosed() {
        return false;
    }

    /**
     * Writes need no transaction, though Realm throws outside one.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * An exception cancels nothing: changes made stay, unlike Realm.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    @SuppressWarnings("unchecked")
    <E> List<E> rows(Class<E> clazz) {
        synchronized (store) {
            List<Object> rows = store.get(clazz);
            if (rows == null) store.put(clazz, rows = new ArrayList<>());
            return (List<E>) rows;
        }
    }

    /**
     * Accepts classes with a primary key, which Realm rejects here.
     */
    public <E> E createObject(Class<E> clazz) {
        try {
            return copyToRealm(clazz.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E> E copyToRealm(E object) {
        return copyToRealmOrUpdate(object);
    }

    /** With a @PrimaryKey field, an object with the same key is replaced; otherwise it is added. */
    @SuppressWarnings("unchecked")
    public <E> E copyToRealmOrUpdate(E object) {
        // Stores the given object itself, not a managed copy, and copyToRealm also replaces a
        // duplicate key where Realm throws.
        List<E> rows = rows((Class<E>) object.getClass());
        synchronized (store) {
            if (rows.contains(object)) return object;
            Field key = primaryKey(object.getClass());
            for (Field f : fields(object.getClass())) {
                try {
                    if (f.getType() == RealmList.class && f.get(object) == null) f.set(object, new RealmList<>());
                } catch (IllegalAccessException ignored) {
                }
            }
            if (object instanceof RealmObject) ((RealmObject) object).realm = this;
            for (int i = 0; key != null && i < rows.size(); i++) {
                Object k = RealmQuery.value(object, key.getName());
                if (k != null && k.equals(RealmQuery.value(rows.get(i), key.getName()))) {
                    rows.set(i, object);
                    return object;
                }
            }
            rows.add(object);
            return object;
        }
    }

    /** Copies that stay readable after close and keep later changes out of the store. */
    @SuppressWarnings("unchecked")
    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        // Nested objects and list items are shared, not deep-copied as in Realm.
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            try {
                E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
                for (Field f : fields(object.getClass())) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                    Object value = f.get(object);
                    if (value instanceof RealmList) {
                        RealmList<Object> list = new RealmList<>();
                        list.addAll((RealmList<?>) value);
                        value = list;
                    }
                    f.set(copy, value);
                }
                if (copy instanceof RealmObject) ((RealmObject) copy).realm = null;
                copies.add(copy);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return copies;
    }

    public void insert(Object object) {
        copyToRealmOrUpdate(object);
    }

    public void insertOrUpdate(Object object) {
        copyToRealmOrUpdate(object);
    }

    public void insertOrUpdate(Collection<?> objects) {
        for (Object o : objects) copyToRealmOrUpdate(o);
    }

    public void delete(Class<?> clazz) {
        rows(clazz).clear();
    }

    public void deleteAll() {
        synchronized (store) {
            store.clear();
        }
    }

    void remove(Object object) {
        rows(object.getClass()).remove(object);
    }

    static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static Field primaryKey(Class<?> c) {
        for (Field f : fields(c)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }
}
