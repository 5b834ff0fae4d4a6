/*
 * A three-column label grid holding one entry. buildSubtitleRow() clears the adapter and adds one
 * Object[] made of the label "ENTRAR", a CardModel with a fixed option id, and the index 0. The
 * listener stores the selected array, its index and its view holder in static fields for other
 * code to read. setFocusRequested() records the request statically and focuses the view.
 * buildSubtitleRow() needs onCreate() to have created rowsAdapter first.
 */
package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import app.grid.PaddedGridPresenter;
import app.presenter.CardViewHolder2;
import app.tv.adapters.LabelPresenter;

import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.lorbedor.tv.model.CardModel;

import java.util.ArrayList;
import java.util.List;

public class OptionsSubtitleFragment extends VerticalGridFragment {

    public static Object[] selectedItem;
    public static int selectedIndex;
    public static CardViewHolder2 selectedHolder;
    /**
     * Stays set after this fragment is replaced, because it is static and onCreate() does not
     * reset it.
     */
    public static boolean focusRequested;

    public ArrayObjectAdapter rowsAdapter;
    public static OptionsSubtitleFragment instance;

    /**
     * Needs a created view, since getView() is used as is when status is true.
     */
    public void setFocusRequested(boolean status){
        focusRequested = status;
        if (focusRequested) {
            getView().requestFocus();
        } // if
    }

    public void buildSubtitleRow() {
        List subItems;
        CardModel card;
        rowsAdapter.clear();
        subItems = new ArrayList();
        card = new CardModel();
        card.setIdOption("f41e14de-fe4c-40c1-93ce-6f74e971c432");
        // Element order is label, card, index. The index must be an Integer, because the listener
        // unboxes element 2 with an (int) cast.
        subItems.add(new Object[] {"ENTRAR", card, 0});
        rowsAdapter.addAll(0, subItems);
        setAdapter(rowsAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("OptionsSubtitleFragment", "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        VerticalGridPresenter gridPresenter = new PaddedGridPresenter(0, true);
        gridPresenter.setNumberOfColumns(3);
        setGridPresenter(gridPresenter);
        rowsAdapter = new ArrayObjectAdapter(new LabelPresenter(getActivity()));
        setAdapter(rowsAdapter);
        setOnItemViewSelectedListener(new SubtitleSelectionListener());
    }

    public final class SubtitleSelectionListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && item instanceof Object[]) {
                selectedItem = (Object[])item;
                // Unboxes an Integer. Any other type in element 2 throws ClassCastException.
                selectedIndex = (int)selectedItem[2];
                selectedHolder = (CardViewHolder2)itemViewHolder;
            } //if
        }
    }

}
