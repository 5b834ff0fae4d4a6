// Stand-in for Realm Java (io.realm), in memory; see RealmModel.java.
package io.realm;

import io.realm.internal.OsSharedRealm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(OsSharedRealm realm) {
        schema = new RealmSchema(realm.tables.keySet());
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
