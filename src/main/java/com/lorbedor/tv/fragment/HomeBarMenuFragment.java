package com.lorbedor.tv.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import app.browse.HomeBarMenuListener;
import app.grid.PaddedGridPresenter;
import app.loader.MenuLoadTask;
import app.presenter.PosterViewHolder;
import app.tv.adapters.HomeCategoryPresenter;

import b.m.n.m;
import b.m.s.f1;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.model.HomeCategoryModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBarMenuFragment extends m {
    public static HomeBarMenuFragment instance;
    public b.m.s.a_2 adapter;
    public static boolean hasFocus = false;
    /**
     * Incremented by loadCategories, decremented by finishLoad, reset to 0 in b.
     */
    public static int pendingLoads = 0;
    public static HomeCategoryModel selectedCategory;
    public static PosterViewHolder selectedView;
    public static int selectedIndex = 0;

    public void finishLoad() {
        pendingLoads--;
    }

    /**
     * Each "menuvertical" entry needs "item", "icon" and "idoption". A failure stops parsing: with
     * 4 entries and the third missing "icon", slots 2 and 3 stay null; a missing array gives an
     * empty result.
     */
    public HomeCategoryModel[] parseCategories() {
        HomeCategoryModel[] categs = new HomeCategoryModel[0];
        try {
            JSONArray menus = MainActivity.configJson.getJSONArray("menuvertical");
            categs = new HomeCategoryModel[menus.length()];
            for (int i = 0; i < categs.length; i++) {
                JSONObject itemJson = menus.getJSONObject(i);
                HomeCategoryModel item = new HomeCategoryModel();
                item.setCategory(itemJson.getString("item"));
                item.setPoster(itemJson.getString("icon"));
                item.setIdopt(itemJson.getString("idoption"));
                // The entry with idoption "0" starts selected; if several match the last wins, if
                // none selectedIndex keeps its earlier value.
                if (item.getIdopt().equals("0")) {
                    item.setSelected(true); // Primera seleccionada
                    selectedIndex = i;
                }
                item.setIndex(i);
                categs[i] = item;
            }
        } catch (Exception e) {
        }
        return categs;
    }

    public void loadCategories() {
        pendingLoads++;
        final HomeBarMenuListener cbl = new HomeBarMenuListener(this);
        MenuLoadTask task = new MenuLoadTask(cbl);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void restoreSelection() {
        h(selectedIndex);
    }


    @Override
    public void b(Bundle savedInstanceState) {
        Log.d("HomeLiveTvFragment", "onCreate");
        super.b(savedInstanceState);
        hasFocus = false;
        pendingLoads = 0;
        instance = this;
        f1 gridPresenter = new PaddedGridPresenter(0,false);
        gridPresenter.e = false;
        gridPresenter.a(1);
        a(gridPresenter);
        adapter = new b.m.s.a_2(new HomeCategoryPresenter(i(), "BAR"));
        a(adapter);
        a(new CategorySelectedListener());
    }

    /**
     * Requires selectedCategory to be set and both indices to lie inside the adapter.
     */
    public void selectCategory() {
        ((HomeCategoryModel) adapter.a(selectedIndex)).setSelected(false);
        ((HomeCategoryModel) adapter.a(selectedCategory.getIndex())).setSelected(true);
        selectedIndex = selectedCategory.getIndex();
        b.m.s.a_2 objectAdapter = this.adapter;
        objectAdapter.a.a(0, objectAdapter.d());
    }

    public void setHasFocus(boolean clear) {
        this.hasFocus = clear;
        if (clear) {
            J().requestFocus();
        }
        // The menu is collapsed whenever the bar loses focus and expanded when it gains it.
        MainActivity.instance.setMenuCollapsed(!clear);

    }

    @Override
    public void s0() {
        super.s0();
        if (J() != null) {
            J().setBackgroundColor(b.h.e.a_2.a(i(), R.color.rqtv_color_2));
        }
    }


    public void selectByOption(String idOpt) {
        try {
            int i = 0;
            JSONArray menus = MainActivity.configJson.getJSONArray("menuvertical");
            // Without a match i stays 0, so the first category is chosen. selectCategory then uses
            // selectedCategory, not i.
            for (int j = 0; j < menus.length(); j++) {
                JSONObject it = menus.getJSONObject(j);
                if (it.getString("idoption").equals(idOpt)) {
                    i = j;
                    break;
                }
            }
            h(i);
            selectCategory();
        } catch (Exception e) {
        }
    }

    public final class CategorySelectedListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item,
                                   r0.b_2 rowViewHolder, Object row) {
            p0 rowItem = (p0) row;
            // Unlike episodes, the category highlight is set regardless of hasFocus.
            if (item != null && item instanceof HomeCategoryModel) {
                if (selectedView != null) {
                    selectedView.setHighlighted(false);
                }
                selectedCategory = (HomeCategoryModel) item;
                selectedView = (PosterViewHolder) itemViewHolder;
                selectedView.setHighlighted(true);

            }
        }
    }

}
