/*
 * Builds the player's three control cards as DummyModel items of view type 7 in a one-row,
 * three-column grid, and tracks which card is highlighted. Selection events drive the highlight
 * through updateCategoryIcon and restart the player activity's controls timer. Two instance flags
 * filter those events: initialized consumes the first event after populateControls to jump to the
 * play card, and skipSelection lets updatePlayState absorb one later event. setControlsFocused is
 * how outside code hands focus to or takes it from this row, and the static focused flag it sets
 * gates the listener.
 */
package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.grid.PaddedGridPresenter;
import app.tv.adapters.CardPresenter;
import app.presenter.CardViewHolder;

import com.lorbedor.tv.VodPlayerActivity;
import com.lorbedor.tv.model.DummyModel;

/**
 * Row of three controls: rwd at column 0, play/pause at 1, fwd at 2. Selection state is static and
 * is reset in onCreate.
 */
public class PlayerControlsFragment extends VerticalGridSupportFragment {
    public static PlayerControlsFragment instance;
    public static DummyModel selectedModel;
    public static CardViewHolder selectedHolder;
    public static boolean focused;

    public boolean initialized = false;
    public boolean skipSelection = false;

    public ArrayObjectAdapter adapter;

    public final class PlayerControlsListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if(item != null) {
                if(item instanceof DummyModel) {
                    // The first selection after populating only moves to the play control
                    if(initialized) {
                        // A new selection is taken when no skip is pending and the row has focus,
                        // or when nothing has been highlighted yet. In every other case the skip
                        // flag is cleared, so one skipped event is absorbed and the highlight is
                        // left alone.
                        if(!skipSelection && (focused || selectedHolder == null)) {
                            if (selectedHolder != null)
                                selectedHolder.updateCategoryIcon(false, getActivity(), selectedModel);

                            selectedModel = (DummyModel) item;
                            selectedHolder = (CardViewHolder) itemViewHolder;
                            selectedHolder.updateCategoryIcon(true, getActivity(), selectedModel);
                            // Each accepted move restarts the activity's controls timer.
                            VodPlayerActivity.currentInstance.startControlsTimer();
                        }else{
                            skipSelection = false;
                        }
                    }else{
                        // First event after populating: mark initialized and move the selection to
                        // the play card at position 1.
                        initialized = true;
                        skipSelection = false;
                        setSelectedPosition(1);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        Log.d("PlayerControlsFragment", "onCreate");
        super.onCreate(savedInstanceState);

        focused = false;
        selectedModel = null;
        selectedHolder = null;
        instance = this;

        VerticalGridPresenter gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.setShadowEnabled(false);
        gridPresenter.setNumberOfColumns(3);
        setGridPresenter(gridPresenter);

        adapter = new ArrayObjectAdapter(new CardPresenter(getActivity()));
        setAdapter(adapter);

        setOnItemViewSelectedListener(new PlayerControlsListener());

        populateControls();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void populateControls() {
        // Reset so the selection event after this rebuild is treated as the first one.
        initialized = false;

        adapter.clear();
        adapter.add(createControl("rwd", 0));
        adapter.add(createControl("play", 1));
        adapter.add(createControl("fwd", 2));

        setAdapter(adapter);

        if (adapter.size() > 0)
            setSelectedPosition(0);
    }

    /**
     * The column index stored here is what setControlsFocused compares against 1.
     */
    public final DummyModel createControl(String category, int col) {
        DummyModel control = new DummyModel();
        control.setViewType(7);
        control.setColIndex(col);
        control.setCategory(category);

        return control;
    }

    /**
     * The focused flag is set before any selection call, because the listener reads it. On losing
     * focus only the highlight is removed, and selectedModel is kept so that regaining focus on
     * column 1 just re-highlights it.
     */
    public void setControlsFocused(boolean hasFocus) {
        focused = hasFocus;

        if (hasFocus) {
            getView().requestFocus();

            // When the play column (1) is not already selected, setSelectedPosition is called with
            // 1. Otherwise the existing holder is only highlighted again.
            if (selectedModel == null || selectedModel.getColIndex() != 1) {
                setSelectedPosition(1);
            } else {
                if (selectedHolder != null)
                    selectedHolder.updateCategoryIcon(true, getActivity(), selectedModel);
            }
        }else{
            if (selectedHolder != null)
                selectedHolder.updateCategoryIcon(false, getActivity(), selectedModel);
        }
    }

    /**
     * Puts a new "pause" card in slot 1 when on is true and a "play" card when it is false. skip
     * is stored for the listener to consume on its next initialized event.
     */
    public void updatePlayState(boolean on, boolean skip) {
        skipSelection = skip;
        DummyModel control = createControl(on ? "pause" : "play", 1);
        adapter.replace(1, control);
    }
}
