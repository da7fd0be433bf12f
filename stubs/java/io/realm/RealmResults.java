// Stand-in for io.realm.RealmResults (Realm Java): a list of rows from the in-memory store.
package io.realm;

public class RealmResults<E> extends RealmList<E> {
    public E first() {
        return get(0);
    }

    public E last() {
        return get(size() - 1);
    }

    public boolean deleteAllFromRealm() {
        for (E e : this) if (e instanceof RealmObject) ((RealmObject) e).deleteFromRealm();
        clear();
        return true;
    }
}
