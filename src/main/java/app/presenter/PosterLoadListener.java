/*
 * Glide request listener for an episode poster. On failure it loads a fallback image into the same
 * view. On success it places the loaded drawable itself.
 */
package app.presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorbedor.tv.MainActivity;

public class PosterLoadListener implements RequestListener<String, GlideDrawable> {

    public final EpisodeViewHolder holder;

    public PosterLoadListener(EpisodeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // The fallback is a new Glide request on posterView, started from the holder's context.
        // Returning false then leaves Glide's normal failure handling in place.
        Glide.with(holder.context).load(MainActivity.poster3).into(holder.posterView);
        if (e != null) e.printStackTrace();
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false still lets Glide's target apply the same resource after this direct set.
        holder.posterView.setImageDrawable(resource);
        return false;
    }
}
