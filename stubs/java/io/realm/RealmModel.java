// Stand-in for io.realm.RealmModel (Realm Java): marker of stored models.
package io.realm;

public interface RealmModel {
}
