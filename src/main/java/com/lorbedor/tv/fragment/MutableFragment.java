/*
 * Browse fragment whose rows come from a DummyRowsTask, run on the thread pool with the "data"
 * object of MainActivity.configJson. onCreate() installs an empty ListRowPresenter adapter without
 * shadows and starts the first load through a MutableFragmentCallback. reloadRows() runs the task
 * again with an inline callback that swaps in the new rows. Both turn on MainActivity's loading
 * indicator and turn it off if reading the config throws. In reloadRows, the task's onLoaded or
 * onEmpty callback also turns it off. Selection is kept in static fields, and selectedColumn comes
 * from the chosen model's column index.
 */
package com.lorbedor.tv.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import app.browse.MutableFragmentCallback;
import app.loader.DummyRowsTask;
import app.presenter.CardViewHolder;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.model.DummyModel;

import org.json.JSONObject;

public class MutableFragment extends androidx.leanback.app.BrowseSupportFragment {

    public static MutableFragment instance;

    public static DummyModel selectedModel;
    public static CardViewHolder selectedHolder;
    public ArrayObjectAdapter rowsAdapter;
    public static boolean focusRequested;
    public static int selectedColumn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The static focus and column state is reset for each new instance.
        focusRequested = false;
        selectedColumn = 0;
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.rqtv_color_2));
        setSearchAffordanceColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.white));
        setOnItemViewSelectedListener(new MutableSelectionListener());
        ListRowPresenter presenter  = new ListRowPresenter(0, false);
        presenter.setShadowEnabled(false);
        rowsAdapter = new ArrayObjectAdapter(presenter);
        setAdapter(rowsAdapter);
        // Loading is turned on before the task starts. The catch turns it off again, since no task
        // runs then.
        MainActivity.instance.setLoading(true);
        try {
            // Throws if configJson has no "data" object. Any exception here is caught below.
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
            // Both outcomes end loading. Only onLoaded replaces the rows, with
            // setSelectedPosition(0) called before the swap.
            DummyRowsTask dummyTask = new DummyRowsTask(new DummyRowsTask.DummyCallback() {
                @Override
                public void onLoaded(ArrayObjectAdapter loadedRows) {
                    setSelectedPosition(0);
                    rowsAdapter = loadedRows;
                    setAdapter(rowsAdapter);
                    MainActivity.instance.setLoading(false);
                }

                @Override
                public void onEmpty() {
                    MainActivity.instance.setLoading(false);
                }
            });
            dummyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, config);
        } catch (Exception e) {
            e.printStackTrace();
            MainActivity.instance.setLoading(false);
        } //try-catch
    }

    /**
     * Needs a created view, since getView() is used as is when status is true.
     */
    public void setFocusRequested(boolean status) {
        focusRequested = status;
        if (focusRequested) {
            getView().requestFocus();
        }
    }

    public final class MutableSelectionListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && item instanceof DummyModel) {
                DummyModel model = (DummyModel) item;
                // selectedModel is assigned together with selectedHolder, so it is non-null
                // here.
                if (selectedHolder != null) {
                    // selectedModel is assigned together with selectedHolder, so it is non-null
                    // whenever selectedHolder is.
                    selectedHolder.updateSelection(false,getActivity(),selectedModel.getViewType());
                }
                selectedHolder = (CardViewHolder) itemViewHolder;
                selectedModel = model;
                selectedHolder.updateSelection(true,getActivity(),selectedModel.getViewType());
                // Keeps the column index set by whatever built the model, so other code can read
                // the chosen column after focus leaves.
                selectedColumn = selectedModel.getColIndex();
            }
        }
    }


}
