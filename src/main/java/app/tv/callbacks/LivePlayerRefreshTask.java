/*
 * Timer task that hides the live player's program info overlay; the call is posted to the UI
 * thread because Timer tasks run on a background thread.
 */
package app.tv.callbacks;

import com.lorbedor.tv.LivePlayerActivity;

import java.util.TimerTask;

public class LivePlayerRefreshTask extends TimerTask {
    public final LivePlayerActivity activity;

    public LivePlayerRefreshTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgramInfo();
            }
        });
    }
}
