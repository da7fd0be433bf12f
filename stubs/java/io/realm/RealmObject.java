// Stand-in for io.realm.RealmObject (Realm Java): base of the stored models.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient Realm realm;

    public void deleteFromRealm() {
        if (realm != null) realm.remove(this);
        realm = null;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isManaged() {
        return realm != null;
    }
}
