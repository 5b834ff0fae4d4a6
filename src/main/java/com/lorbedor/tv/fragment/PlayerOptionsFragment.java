/*
 * Builds the player's three option cards ("back", "cap", "init") as DummyModel items of view type
 * 6 in a one-row, three-column grid. Selection events move the highlight via updateCategoryIcon
 * and restart the player activity's controls timer. They do so only while the row is focused and
 * after the first event following populateOptions has been dropped. setOptionsFocused gives focus
 * to the row and lands on the column 2 option.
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

public class PlayerOptionsFragment extends VerticalGridSupportFragment {
    public static PlayerOptionsFragment instance;
    public static DummyModel selectedModel;
    public static CardViewHolder selectedHolder;
    public static boolean focused;

    /**
     * False right after populateOptions. The listener uses it to drop exactly one selection event.
     */
    public boolean initialized = false;

    public ArrayObjectAdapter adapter;

    public final class PlayerOptionsListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if(item != null) {
                if(item instanceof DummyModel) {
                    // The first selection after populating is ignored
                    if(initialized) {
                        // Events that arrive while unfocused are dropped without touching the
                        // stored holder. Unlike the controls row, this listener has no skip flag.
                        if(focused) {
                            if (selectedHolder != null)
                                selectedHolder.updateCategoryIcon(false, getActivity(), selectedModel);

                            selectedModel = (DummyModel) item;
                            selectedHolder = (CardViewHolder) itemViewHolder;
                            selectedHolder.updateCategoryIcon(true, getActivity(), selectedModel);
                            VodPlayerActivity.currentInstance.startControlsTimer();
                        }
                    }else{
                        // The first event only sets the flag; unlike the controls row, the
                        // selection is not moved.
                        initialized = true;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        Log.d("PlayerOptionsFragment", "onCreate");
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

        setOnItemViewSelectedListener(new PlayerOptionsListener());

        populateOptions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void populateOptions() {
        initialized = false;

        adapter.clear();
        adapter.add(createOption("back", 0));
        adapter.add(createOption("cap", 1));
        adapter.add(createOption("init", 2));

        setAdapter(adapter);

        // Moves to the "back" option at position 0. The event this produces, if it reaches the
        // listener, is the one dropped by the initialized check.
        if (adapter.size() > 0)
            setSelectedPosition(0);
    }

    public final DummyModel createOption(String category, int col) {
        DummyModel option = new DummyModel();
        option.setViewType(6);
        option.setColIndex(col);
        option.setCategory(category);

        return option;
    }

    /**
     * Focus goes to column 2 ("init") unless that option is already selected. In that case the
     * existing holder is only highlighted again. Losing focus un-highlights but keeps the stored
     * selection.
     */
    public void setOptionsFocused(boolean hasFocus) {
        focused = hasFocus;

        if (hasFocus) {
            getView().requestFocus();

            if (selectedModel == null || selectedModel.getColIndex() != 2) {
                setSelectedPosition(2);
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
     * Slot 1 becomes "cap" when on is true and "capo" when it is false. Both are built as new
     * models with column index 1.
     */
    public void updateCaptionOption(boolean on) {
        DummyModel option = createOption(on ? "cap" : "capo", 1);
        adapter.replace(1, option);
    }
}
