package app.presenter;

import com.lorbedor.tv.MainActivity;

public class PosterLoadListener implements c.b.a.t.c_2<String, c.b.a.p.k.e.b_2> {

    public final EpisodeViewHolder holder;

    public PosterLoadListener(EpisodeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean a(Exception e, String model, c.b.a.t.g.a_2<c.b.a.p.k.e.b_2> target, boolean isFirstResource) {
        // On a failed load the poster slot shows MainActivity.poster3 instead. e may be null, so
        // the trace is printed only when present.
        c.b.a.h.c(holder.context).a(MainActivity.poster3).a(holder.posterView);
        if (e != null) e.printStackTrace();
        return false;
    }

    @Override
    public boolean a(c.b.a.p.k.e.b_2 resource, String model, c.b.a.t.g.a_2<c.b.a.p.k.e.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        holder.posterView.setImageDrawable(resource);
        return false;
    }
}
