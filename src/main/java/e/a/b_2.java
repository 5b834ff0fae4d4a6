package e.a;

import app.epg.helper.ChannelReader;

import io.realm.internal.OsSharedRealm;

public class b_2 implements OsSharedRealm.MigrationCallback {

    public final ChannelReader a;

    public b_2(ChannelReader channelReader) {
        this.a = channelReader;
    }

    /**
     * Builds h from the realm being migrated and passes it to the channel reader.
     */
    @Override
    public void onMigrationNeeded(OsSharedRealm realm, long oldVersion, long newVersion) {
        h migration = new h(realm);
        a.readChannel(migration);
    }
}
