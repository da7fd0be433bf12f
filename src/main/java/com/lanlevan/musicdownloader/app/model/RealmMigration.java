package com.lanlevan.musicdownloader.app.model;

import io.realm.DynamicRealm;

/**
 * Migration of the Realm file up to schema version 4 (App's configuration). No schema change
 * between the versions is known, so each step keeps the stored data as it is.
 */
public class RealmMigration implements io.realm.RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
