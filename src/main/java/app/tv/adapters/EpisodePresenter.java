package app.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import b.m.s.l0;

import app.presenter.EpisodePlayListener;
import app.presenter.EpisodeViewHolder;
import app.presenter.PosterLoadListener;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.model.EpisodeModel;

public class EpisodePresenter extends l0 {
    public Context context;
    public LayoutInflater inflater;

    public EpisodePresenter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public a_2 a(ViewGroup parent) {
        int layout = R.layout.item_episode_season;
        View view = inflater.inflate(layout, parent, false);
        return new EpisodeViewHolder(context, view);
    }

    @Override
    public void a(a_2 viewHolder, Object item) {
        EpisodeViewHolder holder = (EpisodeViewHolder) viewHolder;
        EpisodeModel data = (EpisodeModel) item;
        holder.titleView.setText(data.getTitle());
        // "Agregado " is user-visible label text shown before the date.
        holder.descriptionView.setText("Agregado " + data.getDateAdded());
        holder.addedView.setText("");
        holder.durationView.setText(data.getDuration());
        holder.progressBar.setProgress(data.getCapPosition());
        // Blank or literal "null" URLs get a fallback poster; this writes back to the model, so
        // later binds see the fallback.
        if (data.getImgUrl().isEmpty() || data.getImgUrl().equals("null")) {
            data.setImgUrl(MainActivity.poster3);
        }
        // A load still running for this holder is cleared before the new one starts.
        if (holder.imageLoader != null && holder.imageLoader.isRunning()) {
            holder.imageLoader.clear();
        }

        c.b.a.e_2 builder = c.b.a.h.c(holder.context).a(data.getImgUrl());
        builder.m = new PosterLoadListener(holder);
        builder.a_6(320, 220);
        // The target ImageView is new and not in the layout; the holder is reached only through
        // the listener set above.
        holder.imageLoader = builder.a(new ImageView(holder.context)).d();
        holder.mainLayout.setOnClickListener(new EpisodePlayListener(holder, data));
    }

    @Override
    public void a(a_2 viewHolder) {
    }
}
