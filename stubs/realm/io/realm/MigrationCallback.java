// Stand-in for Realm Java (io.realm): the migration callback that a realm runs when its stored
// schema version is lower than the configuration's.
package io.realm;

import io.realm.internal.OsSharedRealm;

public class MigrationCallback implements OsSharedRealm.MigrationCallback {

    public final RealmMigration migration;

    public MigrationCallback(RealmMigration migration) {
        this.migration = migration;
    }

    /**
     * Builds the dynamic realm from the realm being migrated and passes it to the migration.
     */
    @Override
    public void onMigrationNeeded(OsSharedRealm realm, long oldVersion, long newVersion) {
        DynamicRealm dynamicRealm = new DynamicRealm(realm);
        migration.migrate(dynamicRealm, oldVersion, newVersion);
    }
}
