package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import app.tv.adapters.CardPresenter;
import app.presenter.CardViewHolder;

import b.m.n.m;
import b.m.s.a_2;
import b.m.s.f1;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;

import com.lorbedor.tv.LiveActivityEpg;
import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.model.DummyModel;

/**
 * Category picker. Selection state is static: b() overwrites instance and resets selectedOption
 * and initialSelection, so only the newest instance's values are kept.
 */
public class LiveFragmentLabelEpg extends m {

    public final static String TAG = LiveFragmentLabelEpg.class.getSimpleName();

    public static DummyModel selectedModel;
    public static CardViewHolder selectedPresenter;
    public static LiveFragmentLabelEpg instance;

    public static int selectedOption;
    public static boolean initialSelection;

    public a_2 rowsAdapter;

    public void buildRows() {
        String rows[] = new String[MainActivity.categoryIds.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = MainActivity.categoryIds[i];
        }
        // Rows are built only when categoryIds is non-empty, rowsAdapter is set and its d()
        // returns 0. Calls made under any other condition do nothing.
        if ((rows.length > 0) && (rowsAdapter != null && rowsAdapter.d() == 0)) {
            rowsAdapter = new a_2(new CardPresenter(i()));
            for (int i = 0; i < rows.length; i++) {
                DummyModel model = new DummyModel();
                // each entry has the form "option-title"
                String[] values = rows[i].split("-");
                // An id without "-" throws ArrayIndexOutOfBoundsException here. Text after a
                // second "-" is dropped: "3-News-HD" gives option "3" and title "News".
                String title = values[1];
                String option = values[0];
                model.setTitle(title);
                model.setOption(option);
                model.setColIndex(i);
                model.setViewType(2);
                rowsAdapter.a(model);
            } //for
            a(rowsAdapter);
            // selectedOption is 0 after b(). After that it holds the numeric option of the last
            // chosen card.
            h(selectedOption);
        } //if
    }

    @Override
    public void a(Bundle savedInstanceState) {
        F = true;
        buildRows();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.b(savedInstanceState);
        initialSelection = true;
        selectedOption = 0;
        instance = this;
        f1 gridPresenter = new f1(0, false);
        gridPresenter.e = false;
        gridPresenter.a(MainActivity.categoryIds.length);
        a(gridPresenter);
        rowsAdapter = new a_2(new CardPresenter(i()));
        a(rowsAdapter);
        a(new EpgSelectionListener());
    }

    public void setContentFocus(boolean status){
        if(status){
            J().requestFocus();
        } // if
    } //setContentFocus

    public final class EpgSelectionListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item, r0.b_2 rowViewHolder, Object row) {
            p0 rowObject = (p0)row;
            if (item != null && item instanceof DummyModel) {
                // selectedModel is assigned together with selectedPresenter, so it is non-null
                // whenever the presenter is.
                if (selectedPresenter != null) {
                    selectedPresenter.updateSelection(false,i(),selectedModel.getViewType());
                }
                selectedModel = (DummyModel)item;
                selectedPresenter = (CardViewHolder) itemViewHolder;
                selectedPresenter.updateSelection(true,i(),selectedModel.getViewType());
                // The first selection callback after b() only highlights the card and clears the
                // flag. Content loads from the second callback on.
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
