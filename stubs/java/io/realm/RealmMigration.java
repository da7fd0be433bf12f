// Stand-in for io.realm.RealmMigration (Realm Java). The in-memory store is created at the
// current schema, so it never calls migrate.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
