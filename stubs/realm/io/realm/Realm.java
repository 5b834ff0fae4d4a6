// Stand-in for Realm Java (io.realm), in memory; see RealmModel.java.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.OsSharedRealm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A realm kept in memory: one store per configuration name, shared by every instance. */
public class Realm {
    private static final Map<String, OsSharedRealm> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    private final OsSharedRealm store;
    private boolean inTransaction;

    private Realm(OsSharedRealm store) {
        this.store = store;
    }

    /**
     * Only checks the context here; Realm's own init also sets a default configuration, which this
     * stub leaves to setDefaultConfiguration.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        OsSharedRealm store = stores.get(configuration.name);
        if (store == null) {
            store = new OsSharedRealm();
            store.schemaVersion = configuration.schemaVersion;
            stores.put(configuration.name, store);
        } else if (store.schemaVersion < configuration.schemaVersion && configuration.migration != null) {
            // Runs the migration when the configuration is set, whereas Realm runs it when the
            // realm is opened.
            new MigrationCallback(configuration.migration).onMigrationNeeded(store, store.schemaVersion, configuration.schemaVersion);
            store.schemaVersion = configuration.schemaVersion;
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and set a default configuration first.");
        }
        return new Realm(stores.get(defaultConfiguration.name));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    public void insertOrUpdate(RealmModel object) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        synchronized (store) {
            // Stores the given object itself, where Realm copies its data.
            table(object.getClass()).put(primaryKey(object), object);
        }
    }

    void remove(RealmModel object) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        synchronized (store) {
            table(object.getClass()).remove(primaryKey(object));
        }
    }

    List<Object> objects(Class<?> clazz) {
        synchronized (store) {
            return new ArrayList<>(table(clazz).values());
        }
    }

    private LinkedHashMap<Object, Object> table(Class<?> clazz) {
        return store.tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    private static Object primaryKey(Object object) {
        try {
            for (Field field : object.getClass().getFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field.get(object);
                }
            }
            return object;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Does nothing, unlike Realm, which releases the instance and throws on later use.
     */
    public void close() {
    }
}
