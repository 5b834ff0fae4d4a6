// Stand-in for Realm Java (io.realm), in memory; see RealmModel.java.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/** The objects a query found. */
public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm, Collection<E> found) {
        super(found);
        this.realm = realm;
    }

    public boolean deleteAllFromRealm() {
        for (E object : this) {
            realm.remove(object);
        }
        return !isEmpty();
    }
}
