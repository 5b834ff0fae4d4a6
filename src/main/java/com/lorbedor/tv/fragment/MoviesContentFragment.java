/*
 * Browse screen of movie rows with a detail panel. refreshContent() starts a BuildRowsTask on the
 * thread pool and installs the adapter that its onLoaded callback delivers. parseCards() turns the
 * static responseJson into one flat CardModel array, taking each row's title and view type from
 * its first item. When a card is selected, the listener highlights it, records it in the static
 * focusedCard/focusedHolder and posts a RefreshRunnable to the main looper. loadBackground() shows
 * the focused card in MoviesDetailFragment and loads its background through Glide at screen size.
 * onCreate() resets only startNotified and instance among the static fields.
 */
package com.lorbedor.tv.fragment;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;

import app.browse.MoviesDetailFragment;
import app.browse.RefreshRunnable;
import app.loader.BuildRowsTask;
import app.presenter.CardViewHolder;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.Glide;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.model.CardModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoviesContentFragment extends androidx.leanback.app.BrowseSupportFragment {

    public final static String TAG = MoviesContentFragment.class.getSimpleName();


    /**
     * Holds the latest Glide background request so that the next loadBackground() can clear it.
     */
    public com.bumptech.glide.request.Request backgroundRequest;

    public static MoviesContentFragment instance;

    public static CardModel focusedCard;
    public static CardViewHolder focusedHolder;

    /**
     * The JSON text that parseCards() reads. Any text that cannot be parsed gives an empty array.
     */
    public static String responseJson = "";
    public static String responseOption = "";

    /**
     * Guards onStart() so that MainActivity is told of this fragment only once per onCreate().
     */
    public static boolean startNotified;
    /**
     * Set by setFocused(). onResume() reloads the background only while it is true.
     */
    public static boolean focused;

    public ArrayObjectAdapter rowsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so that onStart() reports this instance as active exactly once after each
        // onCreate().
        startNotified = false;
        instance = this;
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.rqtv_color_2));
        setSearchAffordanceColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.white));
        setOnItemViewSelectedListener(new CardSelectionListener());
    }

    /**
     * Expects {"data": {rowKey: [item, ...], ...}}. Values under "data" that are not arrays are
     * skipped. Each item needs "item", "subitem", "idoption" and "val1", and each row's first item
     * also needs "titulolinea" and a numeric "idsize". Any missing field or bad number is caught:
     * the message is logged and the whole result is an empty array, not just the bad row.
     */
    public CardModel[] parseCards() {
        try {
            JSONObject resultOuter = new JSONObject(responseJson);
            JSONObject result = resultOuter.getJSONObject("data");
            Iterator<String> iter = result.keys();
            JSONArray rowArrays = new JSONArray();
            JSONArray rowKeys = new JSONArray();
            while (iter.hasNext()) {
                String key = iter.next();
                // rowArrays and rowKeys are filled in step, so index i in both refers to the same
                // row key. Row order follows keys().
                if (result.get(key) instanceof JSONArray) {
                    rowArrays.put(result.getJSONArray(key));
                    rowKeys.put(key);
                }
            }
            List<CardModel> list = new ArrayList<>();
            for (int i = 0; i < rowArrays.length(); i++) {
                JSONArray rowItems = rowArrays.getJSONArray(i);
                String id = rowKeys.getString(i);
                String group = "";
                String title = "";
                // These are set only from item 0 and reused for the rest of the row. For example,
                // a row keyed "12" whose first item has titulolinea "Top" and idsize "4" gives all
                // its cards group "12", group name "Top" and view type 4.
                int viewType = 0;
                for (int j = 0; j < rowItems.length(); j++) {
                    JSONObject itemJson = rowItems.getJSONObject(j);
                    CardModel card = new CardModel();
                    if (j == 0) {
                        title = itemJson.getString("titulolinea"); //grouptitle
                        // A non-numeric "idsize" throws NumberFormatException, which the outer
                        // catch turns into an empty result.
                        viewType = Integer.parseInt(itemJson.getString("idsize"));
                        group = id;
                    }
                    card.setGroup(group);
                    card.setGroupName(title);
                    card.setViewType(viewType);
                    if (itemJson.has("fagrega")) {
                        card.setReleaseDate(itemJson.getString("fagrega"));
                    }
                    if (itemJson.has("poster")) {
                        card.setHdPosterUrl(itemJson.getString("poster"));
                    }
                    if (itemJson.has("posterback")) {
                        card.setHdBackgroundImageUrl(itemJson.getString("posterback"));
                    }
                    card.setTitle(itemJson.getString("item"));
                    card.setDescription(itemJson.getString("subitem"));
                    if (itemJson.has("sinopsis")) {
                        card.setPlot(itemJson.getString("sinopsis"));
                    }
                    if (itemJson.has("genero")) {
                        card.setGenre(itemJson.getString("genero"));
                    }
                    if (itemJson.has("runtimenumtemp")) {
                        // Spaces and "min" are removed, so "120 min" is stored as "120".
                        card.setLenght(itemJson.getString("runtimenumtemp").replace(" ","").replace("min",""));
                    }
                    if (itemJson.has("myear")) {
                        card.setYear(itemJson.getString("myear"));
                    }
                    if (itemJson.has("imdbscore")) {
                        card.setStarRating(itemJson.getString("imdbscore"));
                    }
                    card.setIdOption(itemJson.getString("idoption"));
                    card.setIdContent(itemJson.getString("val1"));
                    list.add(card);
                }
            }
            // Cards stay in row order, then item order. An empty "data" object gives length 0.
            CardModel[] cards = new CardModel[list.size()];
            for (int i = 0; i < list.size(); i++) {
                cards[i] = list.get(i);
            }
            return cards;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return new CardModel[0];
    }

    /**
     * Does nothing while focusedCard is null. For option id "9996", the URL comes from getRated()
     * instead of the background-image URL.
     */
    public void loadBackground() {
        if (focusedCard != null) {
            MoviesDetailFragment.instance.showCard(focusedCard);
            String url = focusedCard.getHdBackgroundImageUrl();
            if(focusedCard.getIdOption().equals("9996")){
                url = focusedCard.getRated();
            }
            // Only one background request is kept: the previous request is cleared before the new
            // one is made.
            if(backgroundRequest!=null){
                backgroundRequest.clear();
            }
            Display widthDisplay = getActivity().getWindowManager().getDefaultDisplay();
            Point widthSize = new Point();
            widthDisplay.getSize(widthSize);
            // The default display's size in pixels sets the decode size given to override() below.
            final int screenWidth = widthSize.x;
            Display heightDisplay = getActivity().getWindowManager().getDefaultDisplay();
            Point heightSize = new Point();
            heightDisplay.getSize(heightSize);
            final int screenHeight = heightSize.y;
            // The detail fragment is told a background is loading before the Glide request starts.
            MoviesDetailFragment.instance.loadBackgroundImage();
            com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = Glide.with(getActivity()).load(url);
            requestBuilder.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                    // On failure, the detail fragment gets the app_banner drawable instead.
                    if(e!=null){
                        Log.e(TAG,"Error: "+e.getMessage());
                    }
                    MoviesDetailFragment.instance.setBackground(getResources().getDrawable(R.drawable.app_banner, getActivity().getTheme()));
                    // Returning false in both callbacks lets Glide go on with its normal handling
                    // of the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    MoviesDetailFragment.instance.setBackground(resource);
                    return false;
                }
            });
            requestBuilder.override(screenWidth, screenHeight);
            // The new ImageView is only a load target. The image reaches the screen through the
            // listener's setBackground() calls.
            backgroundRequest = requestBuilder.into(new ImageView(getActivity())).getRequest();
        }
    }

    public void refreshContent(boolean forceReload) {
        // Reloads when there is no adapter, when its size() is 0, or when forceReload is set.
        // Otherwise it only reports this instance as active again.
        if (rowsAdapter == null || rowsAdapter.size() == 0 || forceReload) {
            // The background and focusedCard are cleared before rows are rebuilt, so no stale card
            // stays shown during the load.
            MoviesDetailFragment.instance.resetBackground();
            focusedCard = null;
            rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter(0, false));
            // Assigned before the task is created and run.
            BuildRowsTask.context = getActivity();
            new BuildRowsTask(new RowsListener(this) {
                @Override
                public void onLoaded(ArrayObjectAdapter rows) {
                    // The placeholder adapter is not passed to setAdapter() here. On a parse error
                    // it stays as rowsAdapter, and only the message is logged.
                    rowsAdapter = rows;
                    setAdapter(rowsAdapter);
                }

                @Override
                public void onParseError(String message) {
                    Log.e(TAG, message);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // The rows are kept, and this fragment is only reported to MainActivity as active.
            MainActivity.instance.setActiveFragment(instance);
        }
    }

    /**
     * Needs a created view, since getView() is used as is when status is true.
     */
    public void setFocused(boolean status) {
        focused = status;
        if(focused) {
            getView().requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background is reloaded here only while focused.
        if (focused) {
            loadBackground();
        } // if
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!startNotified) {
            startNotified = true;
            MainActivity.instance.setActiveFragment(instance);
        }
    }

    public final class CardSelectionListener implements OnItemViewSelectedListener {
        /**
         * Exposes the enclosing fragment to code that holds only the listener.
         */
        public final MoviesContentFragment fragment = MoviesContentFragment.this;

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Selection events are ignored while size() of rowsAdapter is 0.
            if (item != null && item instanceof CardModel && rowsAdapter.size() > 0) {
                // Both fields are checked because refreshContent() nulls focusedCard while
                // focusedHolder may still be set.
                if (focusedHolder != null && focusedCard != null) {
                    focusedHolder.updateSelection(false,getActivity(),focusedCard.getViewType());
                }
                focusedCard = (CardModel) item;
                focusedHolder = (CardViewHolder) itemViewHolder;
                focusedHolder.updateSelection(true,getActivity(),focusedCard.getViewType());
                // The refresh runs in a later main-thread message, after this selection callback
                // has returned.
                new Handler(Looper.getMainLooper()).post(new RefreshRunnable(this));
            }
        }
    }

    /**
     * The callback BuildRowsTask casts to: it carries the fragment whose rows it fills, and the task
     * calls onLoaded and onParseError on it.
     */
    public static abstract class RowsListener implements BuildRowsTask.RowsCallback, ContentListener {
        /**
         * The fragment whose rows this callback fills, fixed at construction.
         */
        public final MoviesContentFragment fragment;

        public RowsListener(MoviesContentFragment fragment) {
            this.fragment = fragment;
        }

        public abstract void onLoaded(ArrayObjectAdapter rows);

        public abstract void onParseError(String message);
    }

    /**
     * Handed to ShowContentRunnable, which does not keep it.
     */
    public interface ContentListener {
    }

}
