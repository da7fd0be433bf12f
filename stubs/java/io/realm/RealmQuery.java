// Stand-in for io.realm.RealmQuery (Realm Java): filters the in-memory store, reading fields by name.
package io.realm;

import java.lang.reflect.Field;
import java.util.Locale;

public class RealmQuery<E> {
    private final RealmResults<E> results = new RealmResults<>();

    /**
     * Rows are copied now, so later store changes are not seen, unlike Realm, which evaluates at
     * findAll.
     */
    RealmQuery(Realm realm, Class<E> clazz) {
        synchronized (realm.store) {
            results.addAll(realm.rows(clazz));
        }
    }

    /** Reads a field by name: realmGet$name() where the model has it, else the field. */
    static Object value(Object object, String field) {
        try {
            return object.getClass().getMethod("realmGet$" + field).invoke(object);
        } catch (ReflectiveOperationException ignored) {
        }
        for (Field f : Realm.fields(object.getClass())) {
            if (f.getName().equals(field)) {
                try {
                    return f.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + field);
    }

    private RealmQuery<E> keep(String field, Object value, int mode, Case casing) {
        for (int i = results.size() - 1; i >= 0; i--) {
            Object v = value(results.get(i), field);
            boolean ok;
            if (mode == 0 && !(v instanceof String)) {
                ok = value == null ? v == null : value.equals(v);
            } else if (v == null || value == null) {
                ok = v == value;
            } else {
                String s = v.toString(), q = value.toString();
                if (casing == Case.INSENSITIVE) {
                    s = s.toLowerCase(Locale.ROOT);
                    q = q.toLowerCase(Locale.ROOT);
                }
                ok = mode == 0 ? s.equals(q) : mode == 1 ? s.contains(q) : s.startsWith(q);
            }
            if (!ok) results.remove(i);
        }
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return keep(field, value, 0, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        return keep(field, value, 0, casing);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return keep(field, value, 0, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return keep(field, value, 0, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String field, String value) {
        return keep(field, value, 1, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return keep(field, value, 1, casing);
    }

    public RealmQuery<E> beginsWith(String field, String value) {
        return keep(field, value, 2, Case.SENSITIVE);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, int value) {
        for (int i = results.size() - 1; i >= 0; i--) {
            if (((Number) value(results.get(i), field)).intValue() < value) results.remove(i);
        }
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        RealmResults<E> sorted = results.sort(field, order);
        results.clear();
        results.addAll(sorted);
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        while (results.size() > limit) results.remove(results.size() - 1);
        return this;
    }

    /**
     * The list is a fixed snapshot, not a live result as in Realm.
     */
    public RealmResults<E> findAll() {
        return results;
    }

    public E findFirst() {
        return results.isEmpty() ? null : results.get(0);
    }
}
