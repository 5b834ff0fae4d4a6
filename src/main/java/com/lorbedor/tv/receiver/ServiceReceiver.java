/*
 * Starts RqtvService on any broadcast it receives; the service's onStartCommand then schedules its
 * pending-data pass.
 */
package com.lorbedor.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorbedor.tv.service.RqtvService;

public class ServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, RqtvService.class));
    }
}
