package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import b.m.n.l;
import b.m.s.a_2;
import b.m.s.f1;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;

import app.tv.adapters.KeyLabelPresenter;
import app.presenter.KeyViewHolder;
import app.grid.PaddedGridPresenter;

import com.lorbedor.tv.R;

/**
 * Keypad of twelve keys. Selection state is static, so a second instance overwrites what the first
 * one tracked.
 */
public class PasswordFragment extends l {
	public static final String TAG = PasswordFragment.class.getSimpleName();
    
    public static int selectedIndex;
    public static String selectedLabel;
    public static KeyViewHolder selectedHolder;
    public static PasswordFragment instance;
    public static boolean focused;
    
    public a_2 adapter;
    public String[] keys = new String[]{};
    
    public final class PasswordKeyListener implements h0 {
	    @Override
	    public void a(l0.a_2 itemViewHolder, Object item, r0.b_2 rowViewHolder, Object row) {
	        p0 listRow = (p0) row;

            if(item != null) {
		        if(item instanceof String) {
                    if(selectedHolder != null)
                        selectedHolder.setFocused(false);

                    // Items are "<label>#div#<index>"
		            selectedLabel = (String) item;
                    // The index after the first "#div#" becomes selectedIndex, e.g. "7#div#6"
                    // gives 6. A string without the separator throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric tail throws
                    // NumberFormatException.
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

        // Order fixes the indexes: digits 1-9 at 0-8, cancel at 9, "0" at 10, done at 11.
        keys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", getResources().getString(R.string.cancel), "0", getResources().getString(R.string.done)};

        f1 pp = new PaddedGridPresenter(0, false);
        pp.a(3);
        a(pp);

        adapter = new a_2(new KeyLabelPresenter(getActivity(), "KEY_TYPE_PASS"));
        a(adapter);

        buildKeyRows();

        a(new PasswordKeyListener());
    }

    public void onFocusChanged(boolean hasFocus) {
        focused = hasFocus;
        if(hasFocus) {
            getView().requestFocus();
        }

        b(0);
    }

    public void buildKeyRows(){
        int idx = 0;

        adapter = new a_2(new KeyLabelPresenter(getActivity(), "KEY_TYPE_PASS"));

        for (String key : keys) {
            // Appending the array index keeps items distinct even if two labels match.
            adapter.a(key + "#div#" + idx);
            idx++;
        }

        a(adapter);
    }

    public void addClearKey() {
        // Uses index 9, the slot cancel was built with, so selectedIndex reads 9 for either label.
        adapter.a(9, getResources().getString(R.string.clear) + "#div#9");
        adapter.a.a(9, 1);
    }

    public void addCancelKey() {
        adapter.a(9, getResources().getString(R.string.cancel) + "#div#9");
        adapter.a.a(9, 1);
    }
}
