// Stand-in for Realm Java (io.realm), in memory; see RealmModel.java.
package io.realm;

/** The classes a realm holds. */
public class RealmSchema {
    final java.util.Set<Class<?>> classes;

    RealmSchema(java.util.Set<Class<?>> classes) {
        this.classes = classes;
    }
}
