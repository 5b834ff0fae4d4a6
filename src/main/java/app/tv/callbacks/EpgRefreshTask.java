/*
 * Timer task that hides the EPG screen's program info, posting the call to the activity's UI
 * thread because a Timer runs its tasks on a background thread.
 */
package app.tv.callbacks;

import com.lorbedor.tv.LiveActivityEpg;

import java.util.TimerTask;

public class EpgRefreshTask extends TimerTask {
    public final LiveActivityEpg epg;

    public EpgRefreshTask(LiveActivityEpg epg) {
        this.epg = epg;
    }

    @Override
    public void run() {
        epg.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                epg.hideProgramInfo();
            }
        });
    }
}
