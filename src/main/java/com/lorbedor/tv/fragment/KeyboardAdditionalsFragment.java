package com.lorbedor.tv.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import app.browse.SearchFragment;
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

import com.lorbedor.tv.R;

public class KeyboardAdditionalsFragment extends m {
    public static KeyboardAdditionalsFragment instance;
    public a_2 adapter;
    public Drawable[] icons;
    public static Object[] selectedItem;
    public static KeyViewHolder selectedView;
    public static boolean hasFocus = false;
    public static boolean initialized= false;
    public static int selectedPosition=0;

    /**
     * Builds a fresh adapter, replacing the one set in b. Each item is {icon, position}, e.g.
     * {backspace icon, 1} under search.
     */
    public void loadRows() {
        adapter = new a_2(new KeyLabelPresenter(i(),"KEY_TYPE_IMG"));
        for (int i = 0; i < icons.length; i++) {
            Object[] key = new Object[]{icons[i], i};
            adapter.a(key);
        }
        a(adapter);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        Log.d("KAdditionalsFragment", "onCreate");
        super.b(savedInstanceState);
        instance = this;
        // Reset on each creation so the first selection of the new grid is not highlighted.
        initialized=false;
        // Always two keys. Under SearchFragment: space then backspace; elsewhere: backspace then
        // login. The same position therefore means a different key depending on the parent.
        icons = new Drawable[2];
        if (z()instanceof SearchFragment){
            icons[0]= i().getDrawable(R.drawable.ic_space_bar);
            icons[1]= i().getDrawable(R.drawable.ic_backspace);
        }
        else {
            icons[0] = i().getDrawable(R.drawable.ic_backspace);
            icons[1] = i().getDrawable(R.drawable.ic_login_white_24dp);
        }
        f1 gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.a(2);
        a(gridPresenter);
        adapter = new a_2(new KeyLabelPresenter(i(),"KEY_TYPE_IMG"));
        a(adapter);
        loadRows();
        a(new KeyAdditionalsSelectedListener());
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

    /**
     * Sets hasFocus directly and highlights selectedView, the holder last recorded by the
     * listener.
     */
    public void selectPosition(int pos) {
        hasFocus = true;
        J().requestFocus();
        h(pos);
        if (selectedView != null) {
            selectedView.setHighlighted(true);
        }
    }

    public final class KeyAdditionalsSelectedListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item,
                                   r0.b_2 rowViewHolder, Object row) {
            p0 rowItem = (p0) row;
            if (item != null && item instanceof Object[]) {
                if (selectedView != null) {
                    selectedView.setHighlighted(false);
                }
                selectedItem=(Object[])item;
                // selectedItem[1] holds the Integer position added in loadRows.
                selectedPosition=(int)selectedItem[1];
                selectedView = (KeyViewHolder) itemViewHolder;
                // the first selection comes from the initial layout, not from the user
                if (!initialized){
                    initialized=true;
                }
                else {
                    selectedView.setHighlighted(true);
                }
            }
        }
    }
}
