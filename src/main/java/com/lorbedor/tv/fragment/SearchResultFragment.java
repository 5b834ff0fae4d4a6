package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import b.m.n.m;
import b.m.s.a_2;
import b.m.s.c0;
import b.m.s.f1;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;

import app.tv.adapters.CardPresenter;
import app.presenter.CardViewHolder;
import app.grid.PaddedGridPresenter;

import com.lorbedor.tv.model.CardModel;

/**
 * Grid of search results. Selection state is static and shared across instances.
 */
public class SearchResultFragment extends m {
    public static SearchResultFragment instance;
    public static CardModel selectedModel;
    public static CardViewHolder selectedHolder;
    public static boolean focused;

    public a_2 adapter;

    public final class SearchResultListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item, r0.b_2 rowViewHolder, Object row) {
            p0 listRow = (p0) row;

            if(item != null) {
                if(item instanceof CardModel) {
                    // The previous card is unhighlighted using its own view type, not the new one.
                    if(selectedHolder != null && selectedModel != null)
                        selectedHolder.updateSelection(false, i(), selectedModel.getViewType());

                    selectedModel = (CardModel) item;
                    selectedHolder = (CardViewHolder) itemViewHolder;
                    selectedHolder.updateSelection(true, i(), selectedModel.getViewType());
                }
            }
        }
    }

    @Override
    public void b(Bundle savedInstanceState)  {
        Log.d("SearchCategoryFragment", "onCreate");
        super.b(savedInstanceState);

        instance = this;

        f1 pp = new PaddedGridPresenter(0, false);
        pp.a(3);
        a(pp);

        adapter = new a_2(new CardPresenter(i()));
        a(adapter);

        a(new SearchResultListener());
    }

    @Override
    public void a(Bundle savedInstanceState) {
        F = true;
    }

    public boolean hasResults() {
        return (adapter != null && adapter.d() > 0);
    }

    public void setResults(a_2 result) {
        // The current adapter is emptied even when the result is empty. In that case the old, now
        // empty adapter stays.
        adapter.e();

        if(result.d() > 0) {
            // The result object becomes the adapter, so later calls clear that object.
            adapter = result;
            a((c0) adapter);

            h(0);
        }
    }

    public void setFocused(boolean _focused) {
        focused = _focused;

        // With results, the list takes focus from both keyboard fragments, whose instances must
        // exist.
        if(adapter.d() > 0) {
            if (_focused) {
                J().requestFocus();
                KeyboardFragment.instance.setHasFocus(false);
                KeyboardAdditionalsFragment.instance.setHasFocus(false);
            }
        } else {
            // Without results the focus goes back to the keyboard
            if (_focused) {
                focused = false;
                KeyboardFragment.instance.setHasFocus(true);
                KeyboardAdditionalsFragment.instance.setHasFocus(false);
            }
        }
    }
}
