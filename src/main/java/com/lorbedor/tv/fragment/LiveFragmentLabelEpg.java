package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import app.tv.adapters.CardPresenter;
import app.presenter.CardViewHolder;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.lorbedor.tv.LiveActivityEpg;
import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.model.DummyModel;

/**
 * Category picker. Selection state is static: onCreate() overwrites instance and resets
 * selectedOption and initialSelection, so only the newest instance's values are kept.
 */
public class LiveFragmentLabelEpg extends VerticalGridSupportFragment {

    public final static String TAG = LiveFragmentLabelEpg.class.getSimpleName();

    public static DummyModel selectedModel;
    public static CardViewHolder selectedHolder;
    public static LiveFragmentLabelEpg instance;

    public static int selectedOption;
    public static boolean initialSelection;

    public ArrayObjectAdapter rowsAdapter;

    public void buildRows() {
        String rows[] = new String[MainActivity.categoryIds.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = MainActivity.categoryIds[i];
        }
        // Rows are built only when categoryIds is non-empty, rowsAdapter is set and its size()
        // returns 0. Calls made under any other condition do nothing.
        if ((rows.length > 0) && (rowsAdapter != null && rowsAdapter.size() == 0)) {
            rowsAdapter = new ArrayObjectAdapter(new CardPresenter(getActivity()));
            for (int i = 0; i < rows.length; i++) {
                DummyModel model = new DummyModel();
                // each entry has the form "option-title"
                String[] values = rows[i].split("-", 2);
                // An id without "-" throws ArrayIndexOutOfBoundsException here. The title is all
                // after the first "-": "3-News-HD" gives option "3" and title "News-HD".
                String title = values[1];
                String option = values[0];
                model.setTitle(title);
                model.setOption(option);
                model.setColIndex(i);
                model.setViewType(2);
                rowsAdapter.add(model);
            } //for
            setAdapter(rowsAdapter);
            // selectedOption is 0 after onCreate(). After that it holds the numeric option of the
            // last chosen card.
            setSelectedPosition(selectedOption);
        } //if
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        buildRows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        initialSelection = true;
        selectedOption = 0;
        instance = this;
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(0, false);
        gridPresenter.setShadowEnabled(false);
        gridPresenter.setNumberOfColumns(MainActivity.categoryIds.length);
        setGridPresenter(gridPresenter);
        rowsAdapter = new ArrayObjectAdapter(new CardPresenter(getActivity()));
        setAdapter(rowsAdapter);
        setOnItemViewSelectedListener(new EpgSelectionListener());
    }

    public void setContentFocus(boolean status){
        if(status){
            getView().requestFocus();
        } // if
    } //setContentFocus

    public final class EpgSelectionListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && item instanceof DummyModel) {
                // selectedModel is assigned together with selectedHolder, so it is non-null
                // whenever the presenter is.
                if (selectedHolder != null) {
                    selectedHolder.updateSelection(false,getActivity(),selectedModel.getViewType());
                }
                selectedModel = (DummyModel)item;
                selectedHolder = (CardViewHolder) itemViewHolder;
                selectedHolder.updateSelection(true,getActivity(),selectedModel.getViewType());
                // The first selection callback after onCreate() only highlights the card and clears
                // the flag. Content loads from the second callback on.
                if (!initialSelection) {
                    // getOption() must be a decimal integer, or Integer.valueOf throws
                    // NumberFormatException.
                    selectedOption = Integer.valueOf(selectedModel.getOption());
                    LiveActivityEpg.instance.loadLiveContent(LiveActivityEpg.currentLiveOption, selectedModel.getOption());
                } else {
                    initialSelection = false;
                }
            }
        }
    }

}
