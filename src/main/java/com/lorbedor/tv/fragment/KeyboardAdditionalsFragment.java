/*
 * Two-column grid with two icon keys shown beside the on-screen keyboard. The icons depend on the
 * parent: a space and a backspace key under SearchFragment, otherwise a backspace and a login key.
 * Each item is an Object[] of the icon and its position. The selection listener stores the item,
 * its position and its view holder in static fields, and setHasFocus or selectKey show or hide the
 * focused look on that holder.
 */
package com.lorbedor.tv.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import app.browse.SearchFragment;
import app.grid.PaddedGridPresenter;
import app.presenter.KeyViewHolder;
import app.tv.adapters.KeyLabelPresenter;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.lorbedor.tv.R;

public class KeyboardAdditionalsFragment extends VerticalGridSupportFragment {
    public static KeyboardAdditionalsFragment instance;
    public ArrayObjectAdapter adapter;
    public Drawable[] icons;
    /**
     * Last selected item, in the form {icon, position}.
     */
    public static Object[] selectedItem;
    public static KeyViewHolder selectedView;
    public static boolean hasFocus = false;
    /**
     * Reset to false in onCreate; the listener uses it to leave the first selection of each
     * instance unfocused.
     */
    public static boolean initialized= false;
    /**
     * Position of the selected key, 0 or 1, taken from the item's second element.
     */
    public static int selectedPosition=0;

    /**
     * Builds a fresh adapter, replacing the one set in onCreate. Each item is {icon, position},
     * e.g. {backspace icon, 1} under search.
     */
    public void loadRows() {
        adapter = new ArrayObjectAdapter(new KeyLabelPresenter(getActivity(),"KEY_TYPE_IMG"));
        for (int i = 0; i < icons.length; i++) {
            Object[] key = new Object[]{icons[i], i};
            adapter.add(key);
        }
        setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("KAdditionalsFragment", "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        initialized=false;
        // Two icons in two columns make a single row.
        icons = new Drawable[2];
        // The parent type sets the icon order, so the same key has a different selectedPosition,
        // e.g. backspace is 1 under search and 0 elsewhere.
        if (getParentFragment()instanceof SearchFragment){
            icons[0]= getActivity().getDrawable(R.drawable.ic_space_bar);
            icons[1]= getActivity().getDrawable(R.drawable.ic_backspace);
        }
        else {
            icons[0] = getActivity().getDrawable(R.drawable.ic_backspace);
            icons[1] = getActivity().getDrawable(R.drawable.ic_login_white_24dp);
        }
        VerticalGridPresenter gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.setNumberOfColumns(2);
        setGridPresenter(gridPresenter);
        adapter = new ArrayObjectAdapter(new KeyLabelPresenter(getActivity(),"KEY_TYPE_IMG"));
        setAdapter(adapter);
        loadRows();
        setOnItemViewSelectedListener(new KeyAdditionalsSelectedListener());
    }

    public void setHasFocus(boolean focused) {
        hasFocus = focused;
        if (focused) {
            getView().requestFocus();
        }
        if (selectedView != null) {
            selectedView.setFocused(focused);
        }
    }

    /**
     * Focuses the fragment and moves the selection to pos, which is 0 or 1 with two keys; the
     * holder in selectedView then gets the focused look.
     */
    public void selectKey(int pos) {
        hasFocus = true;
        getView().requestFocus();
        setSelectedPosition(pos);
        if (selectedView != null) {
            selectedView.setFocused(true);
        }
    }

    public final class KeyAdditionalsSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Only Object[] items, as built by loadRows, are handled.
            if (item != null && item instanceof Object[]) {
                if (selectedView != null) {
                    selectedView.setFocused(false);
                }
                selectedItem=(Object[])item;
                // The Integer boxed in loadRows is unboxed here.
                selectedPosition=(int)selectedItem[1];
                selectedView = (KeyViewHolder) itemViewHolder;
                // the first selection comes from the initial layout, not from the user
                if (!initialized){
                    initialized=true;
                }
                else {
                    selectedView.setFocused(true);
                }
            }
        }
    }
}
