/*
 * Leanback presenter for episode rows: each bind writes the title, added date, duration and
 * watched progress into an EpisodeViewHolder, starts a Glide poster load and attaches a play click
 * listener. The holder keeps its latest Glide request so that a rebind can stop a load still in
 * flight before starting the next one.
 */
package app.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import app.presenter.EpisodePlayListener;
import app.presenter.EpisodeViewHolder;
import app.presenter.PosterLoadListener;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.model.EpisodeModel;

public class EpisodePresenter extends Presenter {
    public Context context;
    public LayoutInflater inflater;

    public EpisodePresenter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        int layout = R.layout.item_episode_season;
        View view = inflater.inflate(layout, parent, false);
        return new EpisodeViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        EpisodeViewHolder holder = (EpisodeViewHolder) viewHolder;
        EpisodeModel data = (EpisodeModel) item;
        holder.titleView.setText(data.getTitle());
        holder.descriptionView.setText("Agregado " + data.getDateAdded());
        // The added field is always blanked; the date is shown in the description line instead.
        holder.addedView.setText("");
        holder.durationView.setText(data.getDuration());
        holder.progressBar.setProgress(data.getCapPosition());
        // An empty URL or the literal text null falls back to a shared default poster, and the
        // model itself is changed, so later binds of the same item already carry the fallback URL.
        if (data.getImgUrl().isEmpty() || data.getImgUrl().equals("null")) {
            data.setImgUrl(MainActivity.poster3);
        }
        // Stops this holder's previous load only while it is still running, so the same holder
        // does not have two poster requests in flight at once.
        if (holder.loadRequest != null && holder.loadRequest.isRunning()) {
            holder.loadRequest.clear();
        }

        DrawableTypeRequest<String> builder = Glide.with(holder.context).load(data.getImgUrl());
        builder.listener(new PosterLoadListener(holder));
        builder.override(320, 220);
        // The target is a new ImageView that belongs to no layout, so none of the holder's views
        // is Glide's target; the request is saved for the running check above.
        holder.loadRequest = builder.into(new ImageView(holder.context)).getRequest();
        holder.mainLayout.setOnClickListener(new EpisodePlayListener(holder, data));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
