package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
import app.browse.SeriesPreviewFragment;

import com.sellanix.taskmodule.model.SettingsDto;
import com.lorbedor.tv.model.PendingDataModel;
import com.lorbedor.tv.model.PreviewModel;
import com.lorbedor.tv.model.UserModel;

import java.util.List;

/**
 * Each selection also drives SeriesPreviewFragment, whose instance must already be set.
 */
public class PreviewFragmentLabel3 extends m {
    public static PreviewFragmentLabel3 instance;
    public static PreviewModel selectedModel;
    public static PreviewViewHolder selectedHolder;
    public static boolean focused;

    public a_2 adapter;

    public final class PreviewLabel3Listener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item, r0.b_2 rowViewHolder, Object row) {
            p0 listRow = (p0) row;

            if(item != null) {
                if(item instanceof PreviewModel) {
                    if (selectedHolder != null)
                        selectedHolder.setFocused(false);

                    selectedModel = (PreviewModel) item;
                    selectedHolder = (PreviewViewHolder) itemViewHolder;
                    selectedHolder.setFocused(true);

                    // Runs on every selection, so moving off "play" cancels loading, even when it
                    // moves onto another "play" item.
                    if(selectedModel.getImg().equals("play"))
                        SeriesPreviewFragment.instance.loadEpisodes(selectedModel);
                    else
                        SeriesPreviewFragment.instance.cancelLoad();
                }
            }
        }
    }

    @Override
    public void b(Bundle savedInstanceState)  {
        Log.d("PreviewFragmentLabel1", "onCreate");
        super.b(savedInstanceState);

        instance = this;

        f1 pp = new PaddedGridPresenter(0, false);
        pp.a(1);
        pp.e = false;
        a(pp);

        adapter = new a_2(new PreviewPresenter(i(), 0));
        a(adapter);

        a(new PreviewLabel3Listener());
    }

    @Override
    public void a(Bundle savedInstanceState) {
        F = true;
    }

    public void setFocused(boolean _focused) {
        focused = _focused;

        if (_focused) {
            J().requestFocus();
        }
    }

    public void toggleFavorite(PreviewModel pmodel){
        // Ignored while firstVal1 is empty. The saved setting uses the series-level firstOption
        // and firstVal1, not pmodel's fields.
        if(!SeriesPreviewFragment.firstVal1.isEmpty()) {
            if (pmodel.getImg().equals("add")) {
                pmodel.setImg("remove");
                pmodel.setTitle("Eliminar de favoritos");
            } else {
                pmodel.setImg("add");
                pmodel.setTitle("Agregar a favoritos");
            }

            // Needs getIndex to equal the model's adapter position.
            adapter.a(pmodel.getIndex(), pmodel);

            saveFavoriteSetting(SeriesPreviewFragment.firstOption, SeriesPreviewFragment.firstVal1);
        }
    }

    public void clearItems() {
        adapter.e();
    }

    public void setItemsAndSelect(List<PreviewModel> pModels, final int selectedIndex) {
        selectedHolder = null;
        selectedModel = null;

        if (adapter.d() > 0) {
            h(0);
            adapter.e();
        }

        adapter.a(0, pModels);

        adapter.a.a(0, pModels.size());

        // h runs 25 ms after the items are added, with the index captured as final.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                h(selectedIndex);
            }
        }, 25);
    }

    /**
     * Sends stored credentials with fav always true for both add and remove. The option goes into
     * val2.
     */
    public void saveFavoriteSetting(String option, String val1) {
        UserModel user = new UserModel();
        user.loadData();

        SettingsDto settings = new SettingsDto();
        settings.setUser(user.getUser());
        settings.setPassword(user.getPassword());
        settings.setFav(true);
        settings.setVal1(val1);
        settings.setVal2(option);

        PendingDataModel pdm = new PendingDataModel();
        pdm.setType("PENDING_TYPE_CONFIG");
        pdm.setData(settings.toJson());

        b.p.h.a(pdm);
    }
}
