package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import app.grid.PaddedGridPresenter;
import app.presenter.KeyViewHolder;
import app.tv.adapters.KeyLabelPresenter;

import b.m.n.m;
import b.m.s.a_2;
import b.m.s.f1;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;

public class KeyboardFragment extends m {
    public static KeyboardFragment instance;
    public a_2 adapter;
    public String[] keys = new String[0];
    public static String selectedKey;
    public static KeyViewHolder selectedView;
    public static boolean hasFocus = false;
    public static int selectedPosition=0;

    public void selectFirst() {
        h(0);

    }
    /**
     * Builds a fresh adapter from keys, replacing the one set in b.
     */
    public void loadKeys() {
        adapter = new a_2(new KeyLabelPresenter(i(),"KEY_TYPE_BOARD"));
        for (int i = 0; i < keys.length; i++) {
            String value=keys[i];
            // Each item is value, "#div#" and position, e.g. "c#div#2" or "0#div#35"; the listener
            // reads the position back from after the separator, so a key value must not contain
            // "#div#".
            String key = value+"#div#"+i;
            adapter.a(key);
        }
        a(adapter);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        Log.d("KeyboardFragment", "onCreate");
        super.b(savedInstanceState);
        instance = this;
        // 36 keys: a–z at positions 0–25, then digits 1–9 and 0 at 26–35.
        keys = new String[]{"a", "b", "c", "d", "e", "f", "g", "h",
                "i", "j", "k", "l", "m", "n", "o",
                "p", "q", "r", "s", "t", "u", "v",
                "w", "x", "y", "z",
                 "1", "2", "3","4", "5", "6","7", "8", "9","0"};
        f1 gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.a(6);
        a(gridPresenter);
        adapter = new a_2(new KeyLabelPresenter(i(),"KEY_TYPE_BOARD"));
        a(adapter);
        loadKeys();
        a(new KeySelectedListener());
    }

    public void setHasFocus(boolean clear) {
        this.hasFocus = clear;
        if (clear) {
            J().requestFocus();
        }
        if (selectedView != null) {
            selectedView.setHighlighted(clear);
        }
    }

    public final class KeySelectedListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item,
                                   r0.b_2 rowViewHolder, Object row) {
            p0 rowItem = (p0) row;
            if (item != null && item instanceof String) {
                if (selectedView != null) {
                    selectedView.setHighlighted(false);
                }
                selectedKey = (String) item;
                selectedPosition=Integer.parseInt(selectedKey.split("#div#")[1]);
                selectedView = (KeyViewHolder) itemViewHolder;
                // Highlighted on every selection, regardless of hasFocus.
                selectedView.setHighlighted(true);
            }
        }
    }
}
