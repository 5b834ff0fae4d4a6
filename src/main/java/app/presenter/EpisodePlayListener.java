/*
 * Starts playback of one episode by writing the episode and the series preview info into static
 * fields on the player activity, then launching that activity from the main activity.
 */
package app.presenter;

import android.content.Intent;
import android.view.View;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.VodPlayerActivity;
import com.lorbedor.tv.fragment.EpisodeFragment;
import com.lorbedor.tv.model.EpisodeModel;

import app.browse.SeriesPreviewFragment;

public class EpisodePlayListener implements View.OnClickListener {

    public final EpisodeModel episode;

    public EpisodePlayListener(EpisodeViewHolder holder, EpisodeModel episode) {
        this.episode = episode;
    }

    @Override
    public void onClick(View view) {
        // All hand-off state travels through these static fields rather than Intent extras, so
        // they are set before startActivity. previewModel is nulled so only the episode is
        // carried, and the pending position resets to 0.
        EpisodeFragment.pendingPosition = 0;
        VodPlayerActivity.episodeModel = episode;
        VodPlayerActivity.previewModel = null;
        VodPlayerActivity.previewInfo = SeriesPreviewFragment.previewInfo;
        MainActivity.liveStarted = true;
        MainActivity.instance.startActivity(new Intent(MainActivity.instance, VodPlayerActivity.class));
    }
}
