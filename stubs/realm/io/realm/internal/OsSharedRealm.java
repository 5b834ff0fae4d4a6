// Stand-in for Realm Java (io.realm), in memory; see RealmModel.java.
package io.realm.internal;

/** The store of one realm file: its objects by class and primary key, and its schema version. */
public class OsSharedRealm {
    public final java.util.Map<Class<?>, java.util.LinkedHashMap<Object, Object>> tables = new java.util.HashMap<>();
    public long schemaVersion;

    public interface MigrationCallback {
        void onMigrationNeeded(OsSharedRealm realm, long oldVersion, long newVersion);
    }
}
