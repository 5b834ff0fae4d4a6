// Stand-in for Realm Java (io.realm): its native library loads only on Android, so this small
// in-memory replacement keeps the same names and the members the app calls.
package io.realm;

/**
 * Declares no members. Implementing it only marks a type.
 */
public interface RealmModel {
}
