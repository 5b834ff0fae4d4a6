/*
 * Runs under Robolectric against the real application object and checks what its start-up leaves
 * behind, then exercises two RequestHelper stores. The first test reads global state set at start:
 * the default Realm, the downloader's context, the font and the static instance. The second adds a
 * pending record, reads it back at position 0 and deletes it by uuid, expecting an empty queue.
 * The third checks that an unset key reads "" and that a stored string reads back unchanged.
 */
package com.lorbedor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import org.robolectric.RuntimeEnvironment;

import app.util.RequestHelper;

import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.lorbedor.tv.application.TvApplication;
import com.lorbedor.tv.model.PendingDataModel;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void applicationStartsRealmDownloaderAndFont() {
        TvApplication app = (TvApplication) RuntimeEnvironment.getApplication();
        assertNotNull(Realm.getDefaultInstance());
        assertNotNull(FileDownloadHelper.getAppContext());
        // Passes only when creating the serif family no longer yields the shared SERIF object;
        // this is how the test tells that the app's font set-up ran.
        assertNotSame(Typeface.create("serif", Typeface.NORMAL), Typeface.SERIF);
        assertEquals(app, TvApplication.instance);
    }

    @Test
    public void pendingDataIsQueuedListedAndDeleted() {
        PendingDataModel model = new PendingDataModel();
        model.setType("PENDING_TYPE_CONFIG");
        model.setData("{\"pin\":\"1234\"}");
        RequestHelper.addPendingData(model);
        // get(0) assumes the queue was empty before this add; a record left over from earlier
        // would be read instead.
        PendingDataModel stored = RequestHelper.getPendingData().get(0);
        assertEquals(model.getUuid(), stored.getUuid());
        assertEquals("{\"pin\":\"1234\"}", stored.getData());
        RequestHelper.deletePendingData(model.getUuid());
        assertTrue(RequestHelper.getPendingData().isEmpty());
    }

    @Test
    public void keyValueStoreRoundTripsAndAnswersEmptyWhenUnset() {
        TvApplication app = (TvApplication) RuntimeEnvironment.getApplication();
        assertEquals("", RequestHelper.getPreference(app, "never-set"));
        RequestHelper.putPreference(app, "UserModel", "{\"user\":\"ana\"}");
        assertEquals("{\"user\":\"ana\"}", RequestHelper.getPreference(app, "UserModel"));
        assertFalse(RequestHelper.getPreference(app, "UserModel").isEmpty());
    }
}
