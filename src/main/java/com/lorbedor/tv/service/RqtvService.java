/*
 * Background service that works through locally queued pending records. Each start command
 * schedules a one-shot timer one second out; its task collects the pending UUIDs and
 * processPending walks them one index at a time. Records of type PENDING_TYPE_CONFIG are handed to
 * SettingsSyncTask together with a RqtvSyncCallback holding the list and position; other types are
 * skipped. Reaching the end of the list, or any exception, schedules the timer again.
 */
package com.lorbedor.tv.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import app.util.RequestHelper;

import app.remote.tasks.SettingsSyncTask;

import com.sellanix.taskmodule.model.SettingsDto;
import com.lorbedor.tv.model.PendingDataModel;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RqtvService extends Service {

    /**
     * Static, so every instance of the service shares one timer; startTimer cancels whatever is
     * stored here before replacing it.
     */
    public static Timer timer;
    public static TimerTask timerTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    public final void startTimer() {
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // Cancelling the timer from inside its own task lets this run finish but ends the
                // timer thread; a later startTimer creates a fresh one.
                cancelTimer(RqtvService.this);
                processPending(getPendingUuids(), 0);
            }
        };
        timer.schedule(timerTask, 1000);
    }

    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static void cancelTimer(RqtvService service) {
        service.stopTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTimer();

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and so restarts the timer.
        return START_STICKY;
    }

    public List<String> getPendingUuids() {
        List<String> uuids = new ArrayList<>();
        try {
            for (PendingDataModel pendingDataModel : RequestHelper.getPendingData()) {
                // Already-uploaded records are deleted rather than returned; if reading fails
                // partway, the UUIDs gathered so far are still returned.
                if (pendingDataModel.isUploaded()) {
                    RequestHelper.deletePendingData(pendingDataModel.getUuid());
                } else {
                    if (pendingDataModel.getUuid() != null) {
                        uuids.add(pendingDataModel.getUuid());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return uuids;
    }

    public void processPending(List<String> uuids, int index) {
        // Recursion over index: with two non-config records the calls go 0, 1, 2, and index 2 ends
        // the pass by rescheduling.
        if (index < uuids.size()) {
            try {
                String uuid = uuids.get(index);
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<PendingDataModel> query = realm.where(PendingDataModel.class);
                query.equalTo("uuid", uuid);
                // The result is wrapped in a new PendingDataModel before the Realm closes, since
                // objects tied to a closed Realm can no longer be read.
                PendingDataModel model = new PendingDataModel(query.findFirst());
                realm.close();
                switch (model.getType()) {
                    case "PENDING_TYPE_CONFIG": {
                        SettingsDto settingsDto = new SettingsDto();
                        settingsDto.loadFromString(model.getData());
                        // This branch neither advances nor reschedules; the callback carries the
                        // list, index and uuid so the work after the upload knows where the pass
                        // stands.
                        SettingsSyncTask settingsSyncTask = new SettingsSyncTask(new RqtvSyncCallback(this, uuids, index, uuid), getApplicationContext());
                        settingsSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, settingsDto);
                        break;
                    }
                    default: {
                        // Unrecognised types stay in storage and are skipped.
                        processPending(uuids, index + 1);
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failure abandons the rest of the list, and a new pass starts one second later.
                startTimer();
            }
        } else {
            startTimer();
        }
    }

    /**
     * What SettingsSyncTask needs after the upload: the record to mark, and where the pass goes on.
     */
    public static class RqtvSyncCallback implements SettingsSyncTask.SyncCallback {
        public final RqtvService service;
        public final List<String> pending;
        public final int index;
        public final String uuid;

        public RqtvSyncCallback(RqtvService service, List<String> pending, int index, String uuid) {
            this.service = service;
            this.pending = pending;
            this.index = index;
            this.uuid = uuid;
        }
    }
}
