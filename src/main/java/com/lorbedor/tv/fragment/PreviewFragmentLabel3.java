/*
 * Lists PreviewModel items for a series preview in a single column using presenter mode 0. Each
 * selection moves the highlight. Selecting the "play" item asks SeriesPreviewFragment.instance to
 * load episodes for it, while any other item cancels that load. toggleFavorite acts only while
 * SeriesPreviewFragment has a non-empty firstVal1. It saves that fragment's firstOption and
 * firstVal1 rather than the item's own fields. setItemsAndSelect refills the list and selects the
 * given index on a later main-loop turn.
 */
package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.tv.adapters.PreviewPresenter;
import app.presenter.PreviewViewHolder;
import app.grid.PaddedGridPresenter;
import app.browse.SeriesPreviewFragment;

import com.sellanix.taskmodule.model.SettingsDto;
import com.lorbedor.tv.model.PendingDataModel;
import com.lorbedor.tv.model.PreviewModel;
import com.lorbedor.tv.model.UserModel;

import java.util.List;

public class PreviewFragmentLabel3 extends VerticalGridSupportFragment {
    public static PreviewFragmentLabel3 instance;
    public static PreviewModel selectedModel;
    public static PreviewViewHolder selectedHolder;
    public static boolean focused;

    public ArrayObjectAdapter adapter;

    public final class PreviewLabel3Listener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if(item != null) {
                if(item instanceof PreviewModel) {
                    if (selectedHolder != null)
                        selectedHolder.setFocused(false);

                    selectedModel = (PreviewModel) item;
                    selectedHolder = (PreviewViewHolder) itemViewHolder;
                    selectedHolder.setFocused(true);

                    // Every selection either starts or cancels an episode load, so moving off
                    // "play" always cancels.
                    if(selectedModel.getImg().equals("play"))
                        SeriesPreviewFragment.instance.loadEpisodes(selectedModel);
                    else
                        SeriesPreviewFragment.instance.cancelLoad();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        Log.d("PreviewFragmentLabel1", "onCreate");
        super.onCreate(savedInstanceState);

        instance = this;

        VerticalGridPresenter gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.setNumberOfColumns(1);
        gridPresenter.setShadowEnabled(false);
        setGridPresenter(gridPresenter);

        adapter = new ArrayObjectAdapter(new PreviewPresenter(getActivity(), 0));
        setAdapter(adapter);

        setOnItemViewSelectedListener(new PreviewLabel3Listener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setFocused(boolean hasFocus) {
        focused = hasFocus;

        if (hasFocus) {
            getView().requestFocus();
        }
    }

    /**
     * With an empty firstVal1 nothing changes, neither the item nor the queued settings.
     */
    public void toggleFavorite(PreviewModel pmodel){
        if(!SeriesPreviewFragment.firstVal1.isEmpty()) {
            if (pmodel.getImg().equals("add")) {
                pmodel.setImg("remove");
                pmodel.setTitle("Eliminar de favoritos");
            } else {
                pmodel.setImg("add");
                pmodel.setTitle("Agregar a favoritos");
            }

            // Replaced in place, so getIndex must equal the item's position in the adapter.
            adapter.replace(pmodel.getIndex(), pmodel);

            saveFavoriteSetting(SeriesPreviewFragment.firstOption, SeriesPreviewFragment.firstVal1);
        }
    }

    public void clearItems() {
        adapter.clear();
    }

    public void setItemsAndSelect(List<PreviewModel> pModels, final int selectedIndex) {
        selectedHolder = null;
        selectedModel = null;

        if (adapter.size() > 0) {
            // The grid is moved to position 0 before the old items are removed.
            setSelectedPosition(0);
            adapter.clear();
        }

        adapter.addAll(0, pModels);

        adapter.notifyArrayItemRangeChanged(0, pModels.size());

        // setSelectedPosition runs 25 ms after the items are added, with the index captured as
        // final.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setSelectedPosition(selectedIndex);
            }
        }, 25);
    }

    /**
     * Builds a SettingsDto from the stored user's credentials, with the fav flag set, val1 as val1
     * and option as val2. It is serialized to JSON and queued as a PENDING_TYPE_CONFIG record
     * through RequestHelper.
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

        PendingDataModel pendingData = new PendingDataModel();
        pendingData.setType("PENDING_TYPE_CONFIG");
        pendingData.setData(settings.toJson());

        app.util.RequestHelper.addPendingData(pendingData);
    }
}
