/*
 * Timer task that, on the UI thread, moves the VOD player to a saved playback position once the
 * duration is known, and calls startBookmarkTimer again while the position is still pending.
 */
package app.tv.callbacks;

import android.util.Log;

import com.lorbedor.tv.VodPlayerActivity;

import java.util.TimerTask;

public class VodPositionTimerTask extends TimerTask {
    public final VodPlayerActivity activity;

    public VodPositionTimerTask(VodPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Seek to the saved position once the player knows the duration
                try {
                    long duration = VodPlayerActivity.player.getDuration();
                    if (duration > 0) {
                        // The bookmark is used only if it is more than 5000 ms before the end;
                        // with duration 60000, 56000 is dropped and playback is not moved. Either
                        // way it is then reset to -1.
                        if (VodPlayerActivity.bookmarkPosition >= 0 && VodPlayerActivity.bookmarkPosition < duration - 5000) {
                            activity.seekInProgress = true;
                            VodPlayerActivity.player.seekTo(VodPlayerActivity.bookmarkPosition);
                        }
                        VodPlayerActivity.bookmarkPosition = -1;
                    }
                } catch (Exception e) {
                    Log.e(activity.tag, "Error: startPositionTimer >> " + e.getMessage());
                }
                // Still non-negative only when the duration was not yet known or an exception came
                // before the reset, so the timer is started again.
                if (VodPlayerActivity.bookmarkPosition >= 0) {
                    VodPlayerActivity.startBookmarkTimer(activity);
                }
            }
        });
    }
}
