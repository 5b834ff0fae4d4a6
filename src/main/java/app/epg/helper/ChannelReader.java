package app.epg.helper;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * Holds no state; readChannel only reads the j field of the given record.
 */
public class ChannelReader implements RealmMigration {

	public void migrate(DynamicRealm record, long oldVersion, long newVersion) {
		RealmSchema entry = record.getSchema();
	}
}
