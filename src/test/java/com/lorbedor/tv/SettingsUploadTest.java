/*
 * Queues two settings changes, a new PIN and a favourite, as JSON pending data of type
 * PENDING_TYPE_CONFIG. It then starts the upload service the way a boot broadcast does. The test
 * passes once the server holds both changes for the user ana and the queue is empty.
 */
package com.lorbedor.tv;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.util.RequestHelper;

import com.lorbedor.tv.model.PendingDataModel;
import com.lorbedor.tv.receiver.ServiceReceiver;
import com.lorbedor.tv.service.RqtvService;
import com.sellanix.taskmodule.model.SettingsDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsUploadTest {

    private static void queue(SettingsDto settings) {
        // Every queued entry carries the user and password, which the server uses to file the
        // change under the user ana.
        settings.setUser("ana");
        settings.setPassword("ana2024");
        PendingDataModel pending = new PendingDataModel();
        pending.setType("PENDING_TYPE_CONFIG");
        pending.setData(settings.toJson());
        RequestHelper.addPendingData(pending);
    }

    @Test
    public void queuedSettingsReachTheServerAndLeaveTheQueue() throws Exception {
        ContentServer server = TestServer.get();
        SettingsDto pin = new SettingsDto();
        pin.setPin(true);
        pin.setVal1("5678");
        queue(pin);
        SettingsDto fav = new SettingsDto();
        fav.setFav(true);
        fav.setVal1("m2:0");
        fav.setVal2("9001");
        queue(fav);

        Application app = RuntimeEnvironment.getApplication();
        new ServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric only records the service the receiver asks for. The test builds that service
        // from the recorded intent and runs its start command itself.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(RqtvService.class, started).create().startCommand(0, 1);

        // All three parts must hold within 20 seconds. The favourite is checked as m2, the part of
        // "m2:0" before the colon.
        assertTrue(TestServer.idleUntil(() -> "5678".equals(server.pin("ana")) && server.isFavourite("ana", "m2")
                && RequestHelper.getPendingData().isEmpty()));
    }
}
