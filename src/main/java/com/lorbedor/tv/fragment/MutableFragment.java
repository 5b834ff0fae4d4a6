package com.lorbedor.tv.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import app.browse.MutableFragmentCallback;
import app.loader.DummyRowsTask;
import app.presenter.CardViewHolder;

import b.m.s.a_2;
import b.m.s.b0;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.model.DummyModel;

import org.json.JSONObject;

/**
 * Rows come from DummyRowsTask over the "data" object of MainActivity.configJson. setLoading(true)
 * comes before each task.
 */
public class MutableFragment extends b.m.n.f_2 {

    public static MutableFragment instance;

    public static DummyModel selectedModel;
    public static CardViewHolder selectedPresenter;
    public a_2 rowsAdapter;
    public static boolean focusRequested;
    public static int selectedColumn;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        instance = this;
        // focusRequested and selectedColumn start as false and 0 for each new instance.
        focusRequested = false;
        selectedColumn = 0;
        k(3);
        g(true);
        j(b.h.e.a_2.a(i(),R.color.rqtv_color_2));
        e(b.h.e.a_2.a(i(),R.color.white));
        a(new MutableSelectionListener());
        b0 presenter  = new b0(0, false);
        presenter.a(false);
        rowsAdapter = new a_2(presenter);
        a(rowsAdapter);
        MainActivity.instance.setLoading(true);
        // A missing configJson or "data" object throws here. Loading is switched off because no
        // task will run.
        try {
            JSONObject config = MainActivity.configJson.getJSONObject("data");
            DummyRowsTask dummyTask = new DummyRowsTask(new MutableFragmentCallback(this));
            dummyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,config);
        } catch (Exception e) {
            e.printStackTrace();
            MainActivity.instance.setLoading(false);
        } // try-catch
    }

    public void reloadRows(){
        MainActivity.instance.setLoading(true);
        try {
            JSONObject config = MainActivity.configJson.getJSONObject("data");
            // Both outcomes end loading. Only onLoaded replaces the rows, with l(0) called before
            // the swap.
            DummyRowsTask dummyTask = new DummyRowsTask(new DummyRowsTask.DummyCallback() {
                @Override
                public void onLoaded(a_2 loadedRows) {
                    l(0);
                    rowsAdapter = loadedRows;
                    a(rowsAdapter);
                    MainActivity.instance.setLoading(false);
                }

                @Override
                public void onEmpty() {
                    // An empty result keeps the current rows.
                    MainActivity.instance.setLoading(false);
                }
            });
            dummyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, config);
        } catch (Exception e) {
            e.printStackTrace();
            MainActivity.instance.setLoading(false);
        } //try-catch
    }

    public void setFocusRequested(boolean status) {
        focusRequested = status;
        if (focusRequested) {
            J().requestFocus();
        }
    }

    public final class MutableSelectionListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item, r0.b_2 rowViewHolder, Object row) {
            p0 rowObject = (p0)row;
            if (item != null && item instanceof DummyModel) {
                DummyModel model = (DummyModel) item;
                // selectedModel is assigned together with selectedPresenter, so it is non-null
                // here.
                if (selectedPresenter != null) {
                    selectedPresenter.updateSelection(false,i(),selectedModel.getViewType());
                }
                selectedPresenter = (CardViewHolder) itemViewHolder;
                selectedModel = model;
                selectedPresenter.updateSelection(true,i(),selectedModel.getViewType());
                selectedColumn = selectedModel.getColIndex();
            }
        }
    }


}
