/*
 * Glide request listener for the live player's channel logo: on a failed load it logs the error
 * when there is one and loads a shared fallback image into the logo view, and on success it does
 * nothing extra.
 */
package app.tv.callbacks;

import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.lorbedor.tv.LivePlayerActivity;
import com.lorbedor.tv.MainActivity;

public class LivePlayerLoadListener implements RequestListener<String, GlideDrawable> {
    public final LivePlayerActivity activity;

    public LivePlayerLoadListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        if (e != null) {
            Log.e(activity.tag, "Error: " + e.getMessage());
        }
        Glide.with(LivePlayerActivity.instance).load(MainActivity.poster4).into(activity.channelLogo);
        // Returning false in both callbacks leaves Glide's default handling in place, so the
        // target still receives the failure or the loaded image.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isMemoryCache) {
        return false;
    }
}
