// Stand-in for Realm Java (io.realm), in memory; see RealmModel.java.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
