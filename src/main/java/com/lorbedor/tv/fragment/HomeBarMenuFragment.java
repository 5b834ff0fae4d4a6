/*
 * Single-column leanback menu of home categories described by the "menuvertical" array in
 * MainActivity.configJson. Loading starts through MenuLoadTask with a HomeBarMenuListener for this
 * fragment, and parseCategories turns the JSON into models. Two selections are kept apart.
 * selectedCategory and selectedView follow the row under the cursor, while selectedIndex is the
 * row whose model is flagged selected, and selectCategory moves that flag to the cursor row. State
 * lives in static fields, of which onCreate resets hasFocus and pendingLoads. setHasFocus calls
 * MainActivity.slideContent on each focus change.
 */
package com.lorbedor.tv.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import app.browse.HomeBarMenuListener;
import app.grid.PaddedGridPresenter;
import app.loader.MenuLoadTask;
import app.presenter.PosterViewHolder;
import app.tv.adapters.HomeCategoryPresenter;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.model.HomeCategoryModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBarMenuFragment extends VerticalGridSupportFragment {
    public static HomeBarMenuFragment instance;
    public androidx.leanback.widget.ArrayObjectAdapter adapter;
    public static boolean hasFocus = false;
    /**
     * Incremented by loadCategories, decremented by finishLoad, reset to 0 in onCreate.
     */
    public static int pendingLoads = 0;
    public static HomeCategoryModel selectedCategory;
    public static PosterViewHolder selectedView;
    /**
     * Row of the committed category; parseCategories points it at the entry whose idoption is "0".
     */
    public static int selectedIndex = 0;

    public void finishLoad() {
        pendingLoads--;
    }

    /**
     * Reads item, icon and idoption for each entry, gives each model its array position as index,
     * and flags entries whose idoption is "0". If several match, each is flagged and selectedIndex
     * keeps the last one. A parse error stops the loop and returns the array as built: empty if
     * "menuvertical" is missing, otherwise with null slots, e.g. three entries where the second
     * lacks "icon" give [first, null, null].
     */
    public HomeCategoryModel[] parseCategories() {
        HomeCategoryModel[] categories = new HomeCategoryModel[0];
        try {
            JSONArray menus = MainActivity.configJson.getJSONArray("menuvertical");
            categories = new HomeCategoryModel[menus.length()];
            for (int i = 0; i < categories.length; i++) {
                JSONObject itemJson = menus.getJSONObject(i);
                HomeCategoryModel item = new HomeCategoryModel();
                item.setCategory(itemJson.getString("item"));
                item.setPoster(itemJson.getString("icon"));
                item.setIdopt(itemJson.getString("idoption"));
                if (item.getIdopt().equals("0")) {
                    item.setSelected(true); // Primera seleccionada
                    selectedIndex = i;
                }
                item.setIndex(i);
                categories[i] = item;
            }
        } catch (Exception e) {
        }
        return categories;
    }

    public void loadCategories() {
        // Counted before the task starts; finishLoad undoes it.
        pendingLoads++;
        final HomeBarMenuListener listener = new HomeBarMenuListener(this);
        MenuLoadTask task = new MenuLoadTask(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onSlideFinished() {
        // Moves the grid selection back to the committed category row.
        setSelectedPosition(selectedIndex);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("HomeLiveTvFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // These statics outlive a fragment instance, so a new instance starts unfocused with no
        // loads counted.
        hasFocus = false;
        pendingLoads = 0;
        instance = this;
        VerticalGridPresenter gridPresenter = new PaddedGridPresenter(0,false);
        gridPresenter.setShadowEnabled(false);
        gridPresenter.setNumberOfColumns(1);
        setGridPresenter(gridPresenter);
        adapter = new androidx.leanback.widget.ArrayObjectAdapter(new HomeCategoryPresenter(getActivity(), "BAR"));
        setAdapter(adapter);
        setOnItemViewSelectedListener(new CategorySelectedListener());
    }

    /**
     * The adapter must hold HomeCategoryModel items at selectedIndex and at selectedCategory's
     * index. E.g. with selectedIndex 0 and the cursor on row 3, row 0 loses the flag, row 3 gains
     * it, selectedIndex becomes 3, and every row is redrawn.
     */
    public void selectCategory() {
        ((HomeCategoryModel) adapter.get(selectedIndex)).setSelected(false);
        ((HomeCategoryModel) adapter.get(selectedCategory.getIndex())).setSelected(true);
        selectedIndex = selectedCategory.getIndex();
        adapter.notifyArrayItemRangeChanged(0, adapter.size());
    }

    public void setHasFocus(boolean focused) {
        hasFocus = focused;
        if (focused) {
            getView().requestFocus();
        }
        // Passes the inverse of the new focus state on every call.
        MainActivity.instance.slideContent(!focused);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The background colour can only be set once the view exists.
        if (getView() != null) {
            getView().setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.rqtv_color_2));
        }
    }


    /**
     * Finds the first entry whose idoption matches, and with no match the position stays 0.
     * selectCategory then flags selectedCategory, which the selection listener keeps up to date.
     * JSON errors end the call without any change being reported.
     */
    public void selectByOption(String idOpt) {
        try {
            int i = 0;
            JSONArray menus = MainActivity.configJson.getJSONArray("menuvertical");
            for (int j = 0; j < menus.length(); j++) {
                JSONObject itemJson = menus.getJSONObject(j);
                if (itemJson.getString("idoption").equals(idOpt)) {
                    i = j;
                    break;
                }
            }
            setSelectedPosition(i);
            selectCategory();
        } catch (Exception e) {
        }
    }

    public final class CategorySelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && item instanceof HomeCategoryModel) {
                if (selectedView != null) {
                    selectedView.setHighlighted(false);
                }
                selectedCategory = (HomeCategoryModel) item;
                selectedView = (PosterViewHolder) itemViewHolder;
                // The cursor row is highlighted whether or not the menu has focus.
                selectedView.setHighlighted(true);

            }
        }
    }

}
