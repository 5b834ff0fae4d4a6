/*
 * Dispatches clicks on preview-screen buttons by the holder's type. Type 1 plays the preview. Type
 * 0 with option "503" moves focus to the episode list or toggles a favorite. Type 2 toggles a
 * favorite or plays a trailer. Playback hand-off goes through static fields on the player
 * activity, set before it is launched from the main activity.
 */
package app.presenter;

import android.content.Intent;
import android.view.View;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.VodPlayerActivity;
import com.lorbedor.tv.fragment.EpisodeFragment;
import com.lorbedor.tv.fragment.PreviewFragmentLabel1;
import com.lorbedor.tv.fragment.PreviewFragmentLabel3;
import com.lorbedor.tv.model.PreviewModel;

import app.browse.MoviePreviewFragment;

public class PreviewClickListener implements View.OnClickListener {

    public final PreviewViewHolder owner;
    public final PreviewModel preview;

    public PreviewClickListener(PreviewViewHolder owner, PreviewModel preview) {
        this.owner = owner;
        this.preview = preview;
    }

    @Override
    public void onClick(View view) {
        //
        // Play preview
        //
        if (owner.type == 1) {
            // episodeModel is nulled so the hand-off carries only this preview, mirroring the
            // episode listener, which nulls previewModel. The return skips the type 0 and type 2
            // checks.
            VodPlayerActivity.episodeModel = null;
            VodPlayerActivity.previewModel = preview;
            VodPlayerActivity.previewInfo = MoviePreviewFragment.previewInfo;
            MainActivity.liveStarted = true;
            MainActivity.instance.startActivity(new Intent(MainActivity.instance, VodPlayerActivity.class));
            return;
        }
        //
        // Navigate to Episodes
        //
        if (owner.type == 0 && preview.getOption().equals("503")) {
            // "play" takes focus off the series preview panel and gives it to the episode list,
            // while "add" or "remove" toggle the favorite. Any other img value falls through to
            // the type 2 check, which fails for type 0, so nothing happens. getImg() and
            // getOption() must be non-null.
            if (preview.getImg().equals("play")) {
                PreviewFragmentLabel3.instance.setFocused(false);
                EpisodeFragment.instance.setHasFocus(true);
                return;
            } else if (preview.getImg().equals("add") || preview.getImg().equals("remove")) {
                PreviewFragmentLabel3.instance.toggleFavorite(preview);
                return;
            }
        }
        //
        // Favorite and trailer buttons
        //
        if (owner.type == 2) {
            // A trailer is launched with the same static fields as type 1 playback, so the preview
            // itself is handed over as previewModel. Any img value other than add, remove or
            // trailer does nothing.
            if (preview.getImg().equals("add") || preview.getImg().equals("remove")) {
                PreviewFragmentLabel1.instance.toggleFavorite(preview);
            } else if (preview.getImg().equals("trailer")) {
                VodPlayerActivity.episodeModel = null;
                VodPlayerActivity.previewModel = preview;
                VodPlayerActivity.previewInfo = MoviePreviewFragment.previewInfo;
                MainActivity.liveStarted = true;
                MainActivity.instance.startActivity(new Intent(MainActivity.instance, VodPlayerActivity.class));
            }
        }
    }
}
