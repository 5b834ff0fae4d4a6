/*
 * Shows a twelve-key numeric pad in a three-column leanback grid: digits 1 to 9, then a cancel
 * key, 0 and a done key. Each grid item is a string made of the key label, the "#div#" separator
 * and the key's position, so the selection listener can recover the position from the item alone.
 * The latest selection is kept in static fields for other code to read. The key at position 9 can
 * be relabelled between clear and cancel.
 */
package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.tv.adapters.KeyLabelPresenter;
import app.presenter.KeyViewHolder;
import app.grid.PaddedGridPresenter;

import com.lorbedor.tv.R;

public class PasswordFragment extends VerticalGridFragment {
	public static final String TAG = PasswordFragment.class.getSimpleName();
    
    /**
     * Static selection state; it holds whichever key was last selected, and the index ranges from
     * 0 to 11.
     */
    public static int selectedIndex;
    public static String selectedLabel;
    public static KeyViewHolder selectedHolder;
    public static PasswordFragment instance;
    public static boolean focused;
    
    public ArrayObjectAdapter adapter;
    public String[] keys = new String[]{};
    
    public final class PasswordKeyListener implements OnItemViewSelectedListener {
	    @Override
	    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if(item != null) {
		        if(item instanceof String) {
                    if(selectedHolder != null)
                        selectedHolder.setFocused(false);

                    // Items are "<label>#div#<index>"
		            selectedLabel = (String) item;
                    // For the item "7#div#6" the split gives "7" and "6", so selectedIndex becomes
                    // 6.
                    selectedIndex = Integer.parseInt(selectedLabel.split("#div#")[1]);
                    selectedHolder = (KeyViewHolder) itemViewHolder;
                    selectedHolder.setFocused(true);
                }
	        }
	    }
	}

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        focused = false;
        instance = this;

        // The order fixes the layout in rows of three, so position 9 is the bottom-left cancel
        // key, 10 is 0 and 11 is done.
        keys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", getResources().getString(R.string.cancel), "0", getResources().getString(R.string.done)};

        VerticalGridPresenter gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.setNumberOfColumns(3);
        setGridPresenter(gridPresenter);

        adapter = new ArrayObjectAdapter(new KeyLabelPresenter(getActivity(), "KEY_TYPE_PASS"));
        setAdapter(adapter);

        buildKeyRows();

        setOnItemViewSelectedListener(new PasswordKeyListener());
    }

    public void onFocusChanged(boolean hasFocus) {
        focused = hasFocus;
        if(hasFocus) {
            getView().requestFocus();
        }

        // Runs whether focus is gained or lost, so the selection returns to key 1 in both cases.
        setSelectedPosition(0);
    }

    public void buildKeyRows(){
        int idx = 0;

        // A new adapter replaces the one set in onCreate; the field then refers to it, so
        // addClearKey and addCancelKey edit the list on screen.
        adapter = new ArrayObjectAdapter(new KeyLabelPresenter(getActivity(), "KEY_TYPE_PASS"));

        for (String key : keys) {
            adapter.add(key + "#div#" + idx);
            idx++;
        }

        setAdapter(adapter);
    }

    public void addClearKey() {
        // Keeps the "#div#9" suffix so the listener still parses index 9 for the relabelled key.
        adapter.replace(9, getResources().getString(R.string.clear) + "#div#9");
        adapter.notifyArrayItemRangeChanged(9, 1);
    }

    public void addCancelKey() {
        adapter.replace(9, getResources().getString(R.string.cancel) + "#div#9");
        adapter.notifyArrayItemRangeChanged(9, 1);
    }
}
