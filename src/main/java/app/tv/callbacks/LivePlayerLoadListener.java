package app.tv.callbacks;

import android.util.Log;

import com.lorbedor.tv.LivePlayerActivity;
import com.lorbedor.tv.MainActivity;

public class LivePlayerLoadListener implements c.b.a.t.c_2 {
    public final LivePlayerActivity activity;

    public LivePlayerLoadListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(Exception e, Object model, c.b.a.t.g.a_2 target, boolean isFirstResource) {
        if (e != null) {
            String TAG = activity.tag;
            Log.e(TAG, "Error: " + e.getMessage());
        }
        // On any failure the channel logo falls back to a fixed poster image.
        c.b.a.h.a(LivePlayerActivity.instance).a(MainActivity.poster4).a(activity.channelLogo);
        return false;
    }

    @Override
    public boolean a(Object resource, Object model, c.b.a.t.g.a_2 target, boolean isFirstResource, boolean isMemoryCache) {
        return false;
    }
}
