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
 * Row of three options: back at column 0, caption at 1, init at 2, all with view type 6.
 */
public class PlayerOptionsFragment extends m {
    public static PlayerOptionsFragment instance;
    public static DummyModel selectedModel;
    public static CardViewHolder selectedHolder;
    public static boolean focused;

    public boolean initialized = false;

    public a_2 adapter;

    public final class PlayerOptionsListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item, r0.b_2 rowViewHolder, Object row) {
            p0 listRow = (p0) row;

            if(item != null) {
                if(item instanceof DummyModel) {
                    // The first selection after populating is ignored
                    if(initialized) {
                        // Unlike the controls row, there is no skip flag and no fallback for an
                        // empty selection. Selection changes only while focused.
                        if(focused) {
                            if (selectedHolder != null)
                                selectedHolder.updateCategoryIcon(false, i(), selectedModel);

                            selectedModel = (DummyModel) item;
                            selectedHolder = (CardViewHolder) itemViewHolder;
                            selectedHolder.updateCategoryIcon(true, i(), selectedModel);
                            VodPlayerActivity.currentInstance.startControlsTimer();
                        }
                    }else{
                        initialized = true;
                    }
                }
            }
        }
    }

    @Override
    public void b(Bundle savedInstanceState)  {
        Log.d("PlayerOptionsFragment", "onCreate");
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

        a(new PlayerOptionsListener());

        populateOptions();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        F = true;
    }

    public void populateOptions() {
        // Makes the callback that follows repopulating the ignored first one again.
        initialized = false;

        adapter.e();
        adapter.a(createOption("back", 0));
        adapter.a(createOption("cap", 1));
        adapter.a(createOption("init", 2));

        a(adapter);

        if (adapter.d() > 0)
            h(0);
    }

    public final DummyModel createOption(String category, int col) {
        DummyModel option = new DummyModel();
        option.setViewType(6);
        option.setColIndex(col);
        option.setCategory(category);

        return option;
    }

    public void setOptionsFocused(boolean _focused) {
        focused = _focused;

        if (_focused) {
            J().requestFocus();

            // Focus goes to column 2 ("init") unless that option is already selected.
            if (selectedModel == null || selectedModel.getColIndex() != 2) {
                h(2);
            } else {
                if (selectedHolder != null)
                    selectedHolder.updateCategoryIcon(true, i(), selectedModel);
            }
        }else{
            if (selectedHolder != null)
                selectedHolder.updateCategoryIcon(false, i(), selectedModel);
        }
    }

    public void updateCaptionOption(boolean on) {
        // Column 1 shows "cap" when captions are on and "capo" when off.
        DummyModel option = createOption(on ? "cap" : "capo", 1);
        adapter.a(1, option);
    }
}
