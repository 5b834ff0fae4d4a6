package app.epg.helper;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * The Realm migration: it leaves the schema as it is.
 */
public class ChannelReader implements RealmMigration {

	public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
		RealmSchema schema = realm.getSchema();
	}
}
