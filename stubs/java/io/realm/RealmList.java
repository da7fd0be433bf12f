// Stand-in for io.realm.RealmList (Realm Java): a plain list that can be sorted by field name.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;

public class RealmList<E> extends ArrayList<E> {
    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    /** Sorted copy; null values come first in ascending order, as in Realm. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String field, Sort order) {
        RealmResults<E> sorted = new RealmResults<>();
        sorted.addAll(this);
        Collections.sort(sorted, (a, b) -> {
            Comparable x = (Comparable) RealmQuery.value(a, field), y = (Comparable) RealmQuery.value(b, field);
            int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
            return order == Sort.DESCENDING ? -c : c;
        });
        return sorted;
    }
}
