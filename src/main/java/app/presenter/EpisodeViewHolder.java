/*
 * Caches the views of one episode row: title, poster, text fields, progress bar and highlight
 * layer. It switches the row's highlight colour when focus changes. The context is kept so colours
 * can be resolved later. loadRequest lets a caller keep the row's pending Glide request alongside
 * its views.
 */
package app.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.request.Request;
import com.lorbedor.tv.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class EpisodeViewHolder extends Presenter.ViewHolder {

    public Context context;

    public TextView titleView;
    public RelativeLayout highlightLayout;
    public ImageView posterView;
    public TextView addedView;
    public TextView durationView;
    public TextView descriptionView;
    public RelativeLayout mainLayout;
    public MaterialProgressBar progressBar;
    /**
     * Never assigned here, so it stays null until a caller stores a request in it.
     */
    public Request loadRequest;

    public EpisodeViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        titleView = view.findViewById(R.id.title);
        highlightLayout = view.findViewById(R.id.rlay_active);
        posterView = view.findViewById(R.id.imgPoster);
        addedView = view.findViewById(R.id.added);
        durationView = view.findViewById(R.id.duration);
        descriptionView = view.findViewById(R.id.description);
        mainLayout = view.findViewById(R.id.rlay_main);
        progressBar = view.findViewById(R.id.episodeProgress);
    }

    /**
     * Only the highlight layer changes, to rqtv_color_1 when focused and transparent otherwise.
     * The rest of the row's look is left untouched.
     */
    public void setHighlighted(boolean focused) {
        if (focused) {
            highlightLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.rqtv_color_1));
        } else {
            highlightLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }
}
