/*
 * Six-column on-screen keyboard of the 26 lowercase letters followed by the digits 1 to 9 and 0.
 * Each key is added as a string made of its label, "#div#" and its position. The selection
 * listener splits that string to store the position in selectedKey, keeps the whole string in
 * selectedLabel, and records the holder in selectedView. setHasFocus sets the static focused flag
 * and adds or removes the focused look on the selected holder.
 */
package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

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

public class KeyboardFragment extends VerticalGridSupportFragment {
    public static KeyboardFragment instance;
    public ArrayObjectAdapter adapter;
    public String[] keys = new String[0];
    public static String selectedLabel;
    public static KeyViewHolder selectedView;
    public static boolean focused = false;
    /**
     * Position of the selected key, e.g. 26 for "1".
     */
    public static int selectedKey=0;

    /**
     * Row 0, column 0: the "a" key.
     */
    public void selectFirst() {
        setSelectedPosition(0);

    }
    /**
     * Builds a fresh adapter from keys, replacing the one set in onCreate.
     */
    public void loadKeys() {
        adapter = new ArrayObjectAdapter(new KeyLabelPresenter(getActivity(),"KEY_TYPE_BOARD"));
        for (int i = 0; i < keys.length; i++) {
            String value=keys[i];
            // E.g. "c" at position 2 becomes "c#div#2".
            String key = value+"#div#"+i;
            adapter.add(key);
        }
        setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("KeyboardFragment", "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        // 36 keys in six columns make six full rows; the last row holds 5 to 9 and then 0.
        keys = new String[]{"a", "b", "c", "d", "e", "f", "g", "h",
                "i", "j", "k", "l", "m", "n", "o",
                "p", "q", "r", "s", "t", "u", "v",
                "w", "x", "y", "z",
                 "1", "2", "3","4", "5", "6","7", "8", "9","0"};
        VerticalGridPresenter gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.setNumberOfColumns(6);
        setGridPresenter(gridPresenter);
        adapter = new ArrayObjectAdapter(new KeyLabelPresenter(getActivity(),"KEY_TYPE_BOARD"));
        setAdapter(adapter);
        loadKeys();
        setOnItemViewSelectedListener(new KeySelectedListener());
    }

    /**
     * The selected holder's look follows the new focus state.
     */
    public void setHasFocus(boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            getView().requestFocus();
        }
        if (selectedView != null) {
            selectedView.setFocused(hasFocus);
        }
    }

    public final class KeySelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && item instanceof String) {
                if (selectedView != null) {
                    selectedView.setFocused(false);
                }
                selectedLabel = (String) item;
                // E.g. "k#div#10" splits into "k" and "10", so selectedKey becomes 10, while
                // selectedLabel keeps the suffix.
                selectedKey=Integer.parseInt(selectedLabel.split("#div#")[1]);
                selectedView = (KeyViewHolder) itemViewHolder;
                // Highlighted on every selection, regardless of focused.
                selectedView.setFocused(true);
            }
        }
    }
}
