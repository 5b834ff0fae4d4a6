package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import app.grid.PaddedGridPresenter;
import app.presenter.CardViewHolder2;
import app.tv.adapters.LabelPresenter;

import b.m.n.l;
import b.m.s.a_2;
import b.m.s.f1;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;

import com.lorbedor.tv.model.CardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a single "ENTRAR" entry. Items are Object[]{label, CardModel, index}, and the listener
 * reads the index from slot 2.
 */
public class OptionsSubtitleFragment extends l {

    public static Object[] selectedItem;
    public static int selectedIndex;
    public static CardViewHolder2 selectedPresenter;
    public static boolean focusRequested;

    public a_2 rowsAdapter;
    public static OptionsSubtitleFragment instance;

    public void setFocusRequested(boolean status){
        focusRequested = status;
        if (focusRequested) {
            // getView() must be non-null, so a true status is only valid once the view exists.
            getView().requestFocus();
        } // if
    }

    public void buildSubtitleRow() {
        List subItems;
        CardModel card;
        rowsAdapter.e();
        subItems = new ArrayList();
        card = new CardModel();
        card.setIdOption("f41e14de-fe4c-40c1-93ce-6f74e971c432");
        // Slot 2 must hold an Integer because the listener casts it with (int). 0 is the index of
        // this only entry.
        subItems.add(new Object[] {"ENTRAR", card, 0});
        rowsAdapter.a(0, subItems);
        a(rowsAdapter);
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
        f1 gridPresenter = new PaddedGridPresenter(0, true);
        gridPresenter.a(3);
        a(gridPresenter);
        rowsAdapter = new a_2(new LabelPresenter(getActivity()));
        a(rowsAdapter);
        a(new SubtitleSelectionListener());
    }

    public final class SubtitleSelectionListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item, r0.b_2 rowViewHolder, Object row) {
            p0 rowObject = (p0)row;
            if (item != null && item instanceof Object[]) {
                selectedItem = (Object[])item;
                // The (int) cast unboxes an Integer. Any other type in slot 2 throws
                // ClassCastException.
                selectedIndex = (int)selectedItem[2];
                selectedPresenter = (CardViewHolder2)itemViewHolder;
            } //if
        }
    }

}
