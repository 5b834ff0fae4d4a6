// Stand-in for Realm Java (io.realm), in memory; see RealmModel.java.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
