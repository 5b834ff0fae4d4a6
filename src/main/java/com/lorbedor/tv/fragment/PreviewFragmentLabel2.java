package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import b.m.n.m;
import b.m.s.a_2;
import b.m.s.f1;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;

import app.tv.adapters.PreviewPresenter;
import app.presenter.PreviewViewHolder;
import app.grid.PaddedGridPresenter;

import com.lorbedor.tv.model.PreviewModel;

import java.util.List;

/**
 * List reached from the "play" item of label 1. Every selection is highlighted.
 */
public class PreviewFragmentLabel2  extends m {
    public static PreviewFragmentLabel2 instance;
    public static PreviewModel selectedModel;
    public static PreviewViewHolder selectedHolder;
    public static boolean focused;

    public a_2 adapter;

    public final class PreviewLabel2Listener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item, r0.b_2 rowViewHolder, Object row) {
            p0 listRow = (p0) row;

            if(item != null) {
                if(item instanceof PreviewModel) {
                    if(selectedHolder != null)
                        selectedHolder.setFocused(false);

                    selectedModel = (PreviewModel) item;
                    selectedHolder = (PreviewViewHolder) itemViewHolder;
                    selectedHolder.setFocused(true);
                }
            }
        }
    }

    @Override
    public void b(Bundle savedInstanceState)  {
        Log.d("PreviewFragmentLabel2", "onCreate");
        super.b(savedInstanceState);

        instance = this;

        f1 pp = new PaddedGridPresenter(0, false);
        pp.a(1);
        pp.e = false;
        a(pp);

        adapter = new a_2(new PreviewPresenter(i(), 1));
        a(adapter);

        a(new PreviewLabel2Listener());
    }

    @Override
    public void a(Bundle savedInstanceState) {
        F = true;
    }

    public void setFocused(boolean _focused) {
        focused = _focused;

        if (_focused) {
            final View v = J();

            // Focus and highlight are deferred 25 ms on the main looper. The view is captured at
            // call time.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.requestFocus();

                    // Checked when the task runs, since setItems may clear the holder within the
                    // delay.
                    if(selectedHolder != null)
                        selectedHolder.setFocused(true);
                }
            }, 25);
        }
    }

    public void clearItems() {
        adapter.e();
    }

    public void setItems(List<PreviewModel> pModels) {
        // Reset first so the stale holder from the old list is never unfocused.
        selectedModel = null;
        selectedHolder = null;

        if (adapter.d() > 0) {
            h(0);
            adapter.e();
        }

        adapter.a(0, pModels);

        adapter.a.a(0, pModels.size());

        // Called again after the insert notification, so the new list starts at position 0.
        h(0);
    }
}
