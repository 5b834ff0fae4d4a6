/*
 * Lists PreviewModel action items in a single column. The presenter mode depends on whether the
 * parent is a MoviePreviewFragment. The listener treats the item whose image is "play" specially.
 * Its first selection arms the static playPending flag without highlighting anything. Once armed,
 * other items are highlighted, and landing on "play" again makes PreviewFragmentLabel2 the active
 * fragment through MainActivity. toggleFavorite flips an item between its "add" and "remove" forms
 * and queues a settings record through RequestHelper. setItemsAndSelect resets the selection state
 * and selects the requested index on a later main-loop turn.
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
import app.browse.MoviePreviewFragment;
import app.presenter.PreviewViewHolder;
import app.grid.PaddedGridPresenter;

import com.sellanix.taskmodule.model.SettingsDto;
import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.model.PendingDataModel;
import com.lorbedor.tv.model.PreviewModel;
import com.lorbedor.tv.model.UserModel;

import java.util.List;

public class PreviewFragmentLabel1  extends VerticalGridSupportFragment {
    public static PreviewFragmentLabel1 instance;
    public static PreviewModel selectedModel;
    public static PreviewViewHolder selectedHolder;
    public static boolean focused;

    public ArrayObjectAdapter adapter;
    /**
     * Armed by the first selection of the "play" item and cleared in onCreate and
     * setItemsAndSelect.
     */
    public static boolean playPending;

    public final class PreviewLabel1Listener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if(item != null) {
                if(item instanceof PreviewModel) {
                    // selectedModel is set and cleared together with selectedHolder, so it is
                    // non-null here. A previously selected "play" item is left as it is.
                    if (selectedHolder != null && !selectedModel.getImg().equals("play"))
                        selectedHolder.setFocused(false);

                    selectedModel = (PreviewModel) item;
                    selectedHolder = (PreviewViewHolder) itemViewHolder;

                    // Trace: after setItemsAndSelect the first event lands on "play" and only arms
                    // the flag. Moving to "add" then highlights it. Moving back to "play" switches
                    // the active fragment to PreviewFragmentLabel2. If the first event lands on a
                    // non-play item, it is tracked but not highlighted.
                    if(playPending){
                        if(selectedModel.getImg().equals("play")){
                            MainActivity.instance.setActiveFragment(PreviewFragmentLabel2.instance);
                        }else{
                            selectedHolder.setFocused(true);
                        }
                    }else{
                        if (selectedModel.getImg().equals("play"))
                            playPending = true;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        Log.d("PreviewFragmentLabel1", "onCreate");
        super.onCreate(savedInstanceState);

        playPending = false;
        instance = this;

        VerticalGridPresenter gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.setNumberOfColumns(1);
        gridPresenter.setShadowEnabled(false);
        setGridPresenter(gridPresenter);

        // Presenter mode is 2 when getParentFragment() is a MoviePreviewFragment, otherwise 0.
        adapter = new ArrayObjectAdapter(new PreviewPresenter(getActivity(), (getParentFragment() instanceof MoviePreviewFragment ? 2 : 0)));
        setAdapter(adapter);

        setOnItemViewSelectedListener(new PreviewLabel1Listener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void selectItem(int position) {
        setSelectedPosition(position);
    }

    public int getItemCount() {
        return adapter.size();
    }

    public void setFocused(boolean hasFocus) {
        focused = hasFocus;

        if (hasFocus) {
            getView().requestFocus();
        }
    }

    /**
     * Flips the image between "add" and "remove" and sets the matching Spanish title. The model is
     * replaced in place, so getIndex must equal its position in the adapter. The item's option and
     * val1 are then sent to saveFavoriteSetting.
     */
    public void toggleFavorite(PreviewModel pmodel){
        if(pmodel.getImg().equals("add")) {
            pmodel.setImg("remove");
            pmodel.setTitle("Eliminar de favoritos");
        }else {
            pmodel.setImg("add");
            pmodel.setTitle("Agregar a favoritos");
        }

        adapter.replace(pmodel.getIndex(), pmodel);
        saveFavoriteSetting(pmodel.getOption(), pmodel.getVal1());
    }

    public void clearItems() {
        adapter.clear();
    }

    /**
     * Clears playPending and the stored selection first, so the next "play" selection counts as
     * the first one again.
     */
    public void setItemsAndSelect(List<PreviewModel> pModels, final int selectedIndex) {
        playPending = false;
        selectedModel = null;
        selectedHolder = null;

        if (adapter.size() > 0) {
            // The grid is moved to position 0 before the old items are removed.
            setSelectedPosition(0);
            adapter.clear();
        }

        adapter.addAll(0, pModels);

        // Range covers only the newly added items, starting at 0.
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
     * and option as val2. It is serialized to JSON and wrapped in a PENDING_TYPE_CONFIG record for
     * RequestHelper's pending queue. Nothing here waits for that record to be sent.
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
