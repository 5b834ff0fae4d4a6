// Stand-in for Realm Java (io.realm), in memory; see RealmModel.java.
// Realm's annotation processor makes this interface for each model; here it is written out.
package io.realm;

public interface com_lorbedor_tv_model_PendingDataModelRealmProxyInterface {
    String realmGet$uuid();
    String realmGet$data();
    String realmGet$type();
    boolean realmGet$uploaded();
    void realmSet$uuid(String uuid);
    void realmSet$data(String data);
    void realmSet$type(String type);
    void realmSet$uploaded(boolean uploaded);
}
