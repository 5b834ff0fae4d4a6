/*
 * Single-column leanback grid of episodes that keeps the selected episode and its view holder in
 * static fields and highlights that holder only while the fragment has focus. setEpisodes swaps in
 * a new list and moves the selection to a given row shortly afterwards. The selection listener
 * moves the highlight from row to row, and setHasFocus turns it on or off. onResume stores the
 * value in pendingPosition into the selected episode and replaces that row so it is redrawn.
 */
package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.grid.PaddedGridPresenter;
import app.presenter.EpisodeViewHolder;
import app.tv.adapters.EpisodePresenter;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.lorbedor.tv.model.EpisodeModel;

import java.util.List;

public class EpisodeFragment extends VerticalGridSupportFragment {
    public static EpisodeFragment instance;
    public static EpisodeModel selectedEpisode;
    public static EpisodeViewHolder selectedView;
    public static boolean hasFocus = false;
    public ArrayObjectAdapter adapter;
    /**
     * A value above 0 is waiting for onResume to store in the selected episode through
     * setCapPosition; it is reset to 0 once applied.
     */
    public static int pendingPosition = 0;

    public void clearEpisodes() {
        adapter.clear();
    }

    /**
     * The old highlight and selection are dropped first, because the holder and model they point
     * to belong to the list being replaced.
     */
    public void setEpisodes(final List<EpisodeModel> episodes, final int position) {
        if (selectedView != null) {
            selectedView.setHighlighted(false);
        }
        selectedView = null;
        selectedEpisode = null;
        // When the grid has items, selection moves to row 0 before they are cleared.
        if (adapter.size() > 0) {
            setSelectedPosition(0);
            adapter.clear();
        }
        adapter.addAll(0, episodes);
        Handler handler = new Handler(Looper.getMainLooper());
        // The requested row is selected 50 ms later on the main thread rather than straight after
        // addAll; e.g. position 4 selects the fifth episode.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelectedPosition(position);
            }
        }, 50);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("EpisodeFragment", "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        // One column and no shadows, so the episodes stack as a list.
        PaddedGridPresenter gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.setNumberOfColumns(1);
        gridPresenter.setShadowEnabled(false);
        setGridPresenter(gridPresenter);
        adapter = new ArrayObjectAdapter(new EpisodePresenter(getActivity()));
        setAdapter(adapter);
        setOnItemViewSelectedListener(new EpisodeSelectedListener());
    }

    public void setHasFocus(boolean focused) {
        hasFocus = focused;
        if (focused) {
            getView().requestFocus();
            // The highlight comes back only if an episode has been selected.
            if (selectedEpisode != null && selectedView != null) {
                selectedView.setHighlighted(true);
            }
        } else if (selectedView != null) {
            selectedView.setHighlighted(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The episode's getIndex must match its row in the adapter, since replace redraws the item
        // at that row.
        if (pendingPosition > 0 && selectedEpisode != null) {
            selectedEpisode.setCapPosition(pendingPosition);
            adapter.replace(selectedEpisode.getIndex(), selectedEpisode);
            pendingPosition = 0;
        }
    }

    public final class EpisodeSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && item instanceof EpisodeModel) {

                if (selectedView != null) {
                    selectedView.setHighlighted(false);
                }
                selectedEpisode = (EpisodeModel) item;
                selectedView = (EpisodeViewHolder) itemViewHolder;
                // Without focus the holder is remembered but not highlighted; setHasFocus(true)
                // adds the highlight later.
                if (hasFocus) {
                    selectedView.setHighlighted(true);
                }

            }
        }
    }
}
