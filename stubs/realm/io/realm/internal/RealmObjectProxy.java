// Stand-in for Realm Java (io.realm), in memory; see RealmModel.java.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
