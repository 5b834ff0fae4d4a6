package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import b.m.n.m;
import b.m.s.a_2;
import b.m.s.f1;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;

import app.grid.PaddedGridPresenter;
import app.tv.adapters.CardPresenter;
import app.presenter.CardViewHolder;

import com.lorbedor.tv.VodPlayerActivity;
import com.lorbedor.tv.model.DummyModel;

/**
 * Row of three controls: rwd at column 0, play/pause at 1, fwd at 2. Selection state is static and
 * is reset in b.
 */
public class PlayerControlsFragment extends m {
    public static PlayerControlsFragment instance;
    public static DummyModel selectedModel;
    public static CardViewHolder selectedHolder;
    public static boolean focused;

    public boolean initialized = false;
    public boolean skipSelection = false;

    public a_2 adapter;

    public final class PlayerControlsListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item, r0.b_2 rowViewHolder, Object row) {
            p0 listRow = (p0) row;

            if(item != null) {
                if(item instanceof DummyModel) {
                    // The first selection after populating only moves to the play control
                    if(initialized) {
                        // A selection is taken only while focused or while nothing is selected
                        // yet. A skip request is consumed by exactly one callback and then
                        // cleared.
                        if(!skipSelection && (focused || selectedHolder == null)) {
                            if (selectedHolder != null)
                                selectedHolder.updateCategoryIcon(false, i(), selectedModel);

                            selectedModel = (DummyModel) item;
                            selectedHolder = (CardViewHolder) itemViewHolder;
                            selectedHolder.updateCategoryIcon(true, i(), selectedModel);
                            VodPlayerActivity.currentInstance.startControlsTimer();
                        }else{
                            skipSelection = false;
                        }
                    }else{
                        initialized = true;
                        // Clearing skip here keeps a skip requested before repopulating from
                        // swallowing the next real selection.
                        skipSelection = false;
                        h(1);
                    }
                }
            }
        }
    }

    @Override
    public void b(Bundle savedInstanceState)  {
        Log.d("PlayerControlsFragment", "onCreate");
        super.b(savedInstanceState);

        focused = false;
        selectedModel = null;
        selectedHolder = null;
        instance = null;
        instance = this;

        f1 pp = new PaddedGridPresenter(0, false);
        pp.e = false;
        pp.a(3);
        a(pp);

        adapter = new a_2(new CardPresenter(i()));
        a(adapter);

        a(new PlayerControlsListener());

        populateControls();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        F = true;
    }

    public void populateControls() {
        // Makes the callback that follows repopulating count as the first one again.
        initialized = false;

        adapter.e();
        adapter.a(createControl("rwd", 0));
        adapter.a(createControl("play", 1));
        adapter.a(createControl("fwd", 2));

        a(adapter);

        if (adapter.d() > 0)
            h(0);
    }

    public final DummyModel createControl(String category, int col) {
        DummyModel control = new DummyModel();
        // Controls use view type 7, options use 6.
        control.setViewType(7);
        control.setColIndex(col);
        control.setCategory(category);

        return control;
    }

    public void setControlsFocused(boolean _focused) {
        focused = _focused;

        if (_focused) {
            J().requestFocus();

            // When the play column (1) is not already selected, h is called with 1. Otherwise the
            // existing holder is only highlighted again.
            if (selectedModel == null || selectedModel.getColIndex() != 1) {
                h(1);
            } else {
                if (selectedHolder != null)
                    selectedHolder.updateCategoryIcon(true, i(), selectedModel);
            }
        }else{
            if (selectedHolder != null)
                selectedHolder.updateCategoryIcon(false, i(), selectedModel);
        }
    }

    public void updatePlayState(boolean on, boolean skip) {
        // Read by the next selection callback. True leaves the current selection untouched once.
        skipSelection = skip;
        // Column 1 always holds the toggle: on shows "pause", off shows "play".
        DummyModel control = createControl(on ? "pause" : "play", 1);
        adapter.a(1, control);
    }
}
