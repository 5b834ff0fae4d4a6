package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.grid.PaddedGridPresenter;
import app.presenter.EpisodeViewHolder;
import app.tv.adapters.EpisodePresenter;

import b.m.n.m;
import b.m.s.a_2;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;

import com.lorbedor.tv.model.EpisodeModel;

import java.util.List;

/**
 * Selection and focus are static and shared; the highlight is drawn only while hasFocus is true.
 */
public class EpisodeFragment extends m {
    public static EpisodeFragment instance;
    public static EpisodeModel selectedEpisode;
    public static EpisodeViewHolder selectedView;
    public static boolean hasFocus = false;
    public a_2 adapter;
    public static int pendingPosition = 0;

    public void clearEpisodes() {
        adapter.e();
    }

    /**
     * The old highlight and selection are dropped before items are replaced, so no view stays
     * highlighted for an episode no longer listed.
     */
    public void setEpisodes(final List<EpisodeModel> epos, final int position) {
        if (selectedView != null) {
            selectedView.setHighlighted(false);
        }
        selectedView = null;
        selectedEpisode = null;
        if (adapter.d() > 0) {
            h(0);
            adapter.e();
        }
        adapter.a(0, epos);
        // position is applied 50 ms later on the main looper, after the new items have been added.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                h(position);
            }
        }, 50);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        Log.d("EpisodeFragment", "onCreate");
        super.b(savedInstanceState);
        instance = this;
        PaddedGridPresenter gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.a(1);
        gridPresenter.e = false;
        a(gridPresenter);
        adapter = new a_2(new EpisodePresenter(i()));
        a(adapter);
        a(new EpisodeSelectedListener());
    }

    public void setHasFocus(boolean hasF) {
        hasFocus = hasF;
        if (hasF) {
            J().requestFocus();
            if (selectedEpisode != null && selectedView != null) {
                selectedView.setHighlighted(true);
            }
        } else if (selectedView != null) {
            selectedView.setHighlighted(false);
        }
    }

    /**
     * pendingPosition 0 means nothing pending; a positive value is written into the selected
     * episode once, then reset. getIndex() is used as the adapter position, so it must match the
     * episode's place in the list.
     */
    @Override
    public void r0() {
        super.r0();
        if (pendingPosition > 0 && selectedEpisode != null) {
            selectedEpisode.setCapPosition(pendingPosition);
            adapter.a(selectedEpisode.getIndex(), selectedEpisode);
            pendingPosition = 0;
        }
    }

    public final class EpisodeSelectedListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item,
                                   r0.b_2 rowViewHolder, Object row) {
            p0 rowItem = (p0) row;
            if (item != null && item instanceof EpisodeModel) {

                if (selectedView != null) {
                    selectedView.setHighlighted(false);
                }
                selectedEpisode = (EpisodeModel) item;
                selectedView = (EpisodeViewHolder) itemViewHolder;
                if (hasFocus) {
                    selectedView.setHighlighted(true);
                }

            }
        }
    }
}
