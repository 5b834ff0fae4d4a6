/*
 * Lists PreviewModel items in a single column using presenter mode 1. Each selection moves the
 * highlight from the previous holder to the new one. It is the list that PreviewFragmentLabel1
 * activates when its "play" item is chosen a second time. setFocused requests view focus and
 * restores the highlight 25 ms later on the main thread. setItems replaces the list and selects
 * the first item at once.
 */
package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.tv.adapters.PreviewPresenter;
import app.presenter.PreviewViewHolder;
import app.grid.PaddedGridPresenter;

import com.lorbedor.tv.model.PreviewModel;

import java.util.List;

public class PreviewFragmentLabel2  extends VerticalGridSupportFragment {
    public static PreviewFragmentLabel2 instance;
    public static PreviewModel selectedModel;
    public static PreviewViewHolder selectedHolder;
    public static boolean focused;

    public ArrayObjectAdapter adapter;

    public final class PreviewLabel2Listener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if(item != null) {
                if(item instanceof PreviewModel) {
                    if(selectedHolder != null)
                        selectedHolder.setFocused(false);

                    selectedModel = (PreviewModel) item;
                    selectedHolder = (PreviewViewHolder) itemViewHolder;
                    // No special items here; every selection is highlighted.
                    selectedHolder.setFocused(true);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        Log.d("PreviewFragmentLabel2", "onCreate");
        super.onCreate(savedInstanceState);

        instance = this;

        VerticalGridPresenter gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.setNumberOfColumns(1);
        gridPresenter.setShadowEnabled(false);
        setGridPresenter(gridPresenter);

        adapter = new ArrayObjectAdapter(new PreviewPresenter(getActivity(), 1));
        setAdapter(adapter);

        setOnItemViewSelectedListener(new PreviewLabel2Listener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setFocused(boolean hasFocus) {
        focused = hasFocus;

        if (hasFocus) {
            // The view is read now and captured, so the delayed request uses the view that existed
            // when focus was given.
            final View view = getView();

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();

                    // Restores the highlight on the last selected holder, which may have been
                    // cleared by another fragment's focus handling during the delay.
                    if(selectedHolder != null)
                        selectedHolder.setFocused(true);
                }
            }, 25);
        }
    }

    public void clearItems() {
        adapter.clear();
    }

    public void setItems(List<PreviewModel> pModels) {
        // Clearing the stored selection first means the listener does not try to un-highlight a
        // holder from the old list.
        selectedModel = null;
        selectedHolder = null;

        if (adapter.size() > 0) {
            setSelectedPosition(0);
            adapter.clear();
        }

        adapter.addAll(0, pModels);

        adapter.notifyArrayItemRangeChanged(0, pModels.size());

        // Unlike the other preview lists, the first item is selected immediately rather than after
        // a delay.
        setSelectedPosition(0);
    }
}
