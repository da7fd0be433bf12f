// Stand-in for io.realm.DynamicRealm (Realm Java): only the type that RealmMigration names.
package io.realm;

public class DynamicRealm {
}
