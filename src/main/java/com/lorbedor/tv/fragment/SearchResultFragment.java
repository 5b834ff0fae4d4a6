/*
 * Shows search results as CardModel cards in a three-column grid and moves the selection highlight
 * as the user navigates, passing each card's view type to updateSelection. setResults swaps in an
 * adapter built by the caller. setFocused coordinates focus with KeyboardFragment and
 * KeyboardAdditionalsFragment: taking focus with results clears focus from both of them. Taking
 * focus without results is refused, and focus goes back to the keyboard.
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

import app.tv.adapters.CardPresenter;
import app.presenter.CardViewHolder;
import app.grid.PaddedGridPresenter;

import com.lorbedor.tv.model.CardModel;

public class SearchResultFragment extends VerticalGridSupportFragment {
    public static SearchResultFragment instance;
    public static CardModel selectedModel;
    public static CardViewHolder selectedHolder;
    public static boolean focused;

    public ArrayObjectAdapter adapter;

    public final class SearchResultListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if(item != null) {
                if(item instanceof CardModel) {
                    // Checks the model too, since updateSelection needs the old card's view type.
                    if(selectedHolder != null && selectedModel != null)
                        selectedHolder.updateSelection(false, getActivity(), selectedModel.getViewType());

                    selectedModel = (CardModel) item;
                    selectedHolder = (CardViewHolder) itemViewHolder;
                    selectedHolder.updateSelection(true, getActivity(), selectedModel.getViewType());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        Log.d("SearchCategoryFragment", "onCreate");
        super.onCreate(savedInstanceState);

        instance = this;

        VerticalGridPresenter gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.setNumberOfColumns(3);
        setGridPresenter(gridPresenter);

        adapter = new ArrayObjectAdapter(new CardPresenter(getActivity()));
        setAdapter(adapter);

        setOnItemViewSelectedListener(new SearchResultListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public boolean hasResults() {
        return (adapter != null && adapter.size() > 0);
    }

    public void setResults(ArrayObjectAdapter result) {
        // The current list is emptied before the size check. With an empty result the old adapter
        // stays in place, now empty.
        adapter.clear();

        if(result.size() > 0) {
            // The field now refers to the caller's adapter object, so later clears by this
            // fragment empty that same object.
            adapter = result;
            setAdapter(adapter);

            setSelectedPosition(0);
        }
    }

    public void setFocused(boolean hasFocus) {
        focused = hasFocus;

        // Only gaining focus is handled beyond the flag. Losing focus just sets focused to false
        // in either branch.
        if(adapter.size() > 0) {
            if (hasFocus) {
                getView().requestFocus();
                KeyboardFragment.instance.setHasFocus(false);
                KeyboardAdditionalsFragment.instance.setHasFocus(false);
            }
        } else {
            // Without results the focus goes back to the keyboard
            if (hasFocus) {
                // Undoes the assignment above, so focused stays false while there is nothing to
                // show.
                focused = false;
                KeyboardFragment.instance.setHasFocus(true);
                KeyboardAdditionalsFragment.instance.setHasFocus(false);
            }
        }
    }
}
