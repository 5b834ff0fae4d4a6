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

import b.m.s.a_2;
import b.m.s.b0;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;

import c.b.a.h;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.model.CardModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Content browse screen. The focused card drives the detail fragment's card and background. Focus,
 * flags and instance are static and shared by all instances.
 */
public class MoviesContentFragment extends b.m.n.f_2 {

    public final static String TAG = MoviesContentFragment.class.getSimpleName();


    public c.b.a.t.b_2 backgroundTarget;

    public static MoviesContentFragment instance;

    public static CardModel focusedCard;
    public static CardViewHolder focusedPresenter;

    public static String responseJson = "";
    public static String extraText = "";

    public static boolean startNotified;
    public static boolean needsRefresh;

    public a_2 rowsAdapter;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Reset so that s0() reports this instance as active exactly once after each b().
        startNotified = false;
        instance = this;
        k(3);
        g(true);
        j(b.h.e.a_2.a(i(),R.color.rqtv_color_2));
        e(b.h.e.a_2.a(i(),R.color.white));
        a(new CardSelectionListener());
    }

    /**
     * Expects {"data": {rowKey: [item, ...], ...}}, and entries of data that are not arrays are
     * skipped. Any JSON error returns an empty array, never partial results.
     */
    public CardModel[] parseCards() {
        try {
            JSONObject resultOuter = new JSONObject(responseJson);
            JSONObject result = resultOuter.getJSONObject("data");
            Iterator<String> iter = result.keys();
            JSONArray jsonArr = new JSONArray();
            JSONArray idsArr = new JSONArray();
            while (iter.hasNext()) {
                String key = iter.next();
                // jsonArr and idsArr are filled in step, so index i in both refers to the same row
                // key. Row order follows keys().
                if (result.get(key) instanceof JSONArray) {
                    jsonArr.put(result.getJSONArray(key));
                    idsArr.put(key);
                }
            }
            List<CardModel> list = new ArrayList<>();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONArray jsonA = jsonArr.getJSONArray(i);
                String id = idsArr.getString(i);
                String group = "";
                String title = "";
                int viewType = 0;
                for (int j = 0; j < jsonA.length(); j++) {
                    JSONObject o = jsonA.getJSONObject(j);
                    CardModel card = new CardModel();
                    // The first item of each array sets the title, view size and group for every
                    // item of that array. So titulolinea and idsize are required only there, and
                    // idsize must parse as an int.
                    if (j == 0) {
                        title = o.getString("titulolinea"); //grouptitle
                        viewType = Integer.parseInt(o.getString("idsize"));
                        group = id;
                    }
                    card.setGroup(group);
                    card.setGroupName(title);
                    card.setViewType(viewType);
                    if (o.has("fagrega")) {
                        card.setReleaseDate(o.getString("fagrega"));
                    }
                    if (o.has("poster")) {
                        card.setHdPosterUrl(o.getString("poster"));
                    }
                    if (o.has("posterback")) {
                        card.setHdBackgroundImageUrl(o.getString("posterback"));
                    }
                    // item, subitem, idoption and val1 are required on every item. A missing one
                    // aborts the whole parse; the other fields are optional.
                    card.setTitle(o.getString("item"));
                    card.setDescription(o.getString("subitem"));
                    if (o.has("sinopsis")) {
                        card.setPlot(o.getString("sinopsis"));
                    }
                    if (o.has("genero")) {
                        card.setGenre(o.getString("genero"));
                    }
                    if (o.has("runtimenumtemp")) {
                        // Runtime text is compacted: "95 min" becomes "95".
                        card.setLenght(o.getString("runtimenumtemp").replace(" ","").replace("min",""));
                    }
                    if (o.has("myear")) {
                        card.setYear(o.getString("myear"));
                    }
                    if (o.has("imdbscore")) {
                        card.setStarRating(o.getString("imdbscore"));
                    }
                    card.setIdOption(o.getString("idoption"));
                    card.setIdContent(o.getString("val1"));
                    list.add(card);
                }
            }
            CardModel[] result2 = new CardModel[list.size()];
            for (int i = 0; i < list.size(); i++) {
                result2[i] = list.get(i);
            }
            return result2;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return new CardModel[0];
    }

    public void loadBackground() {
        if (focusedCard != null) {
            MoviesDetailFragment.instance.showCard(focusedCard);
            String url = focusedCard.getHdBackgroundImageUrl();
            // For option id "9996" the background URL comes from getRated() instead of the
            // background image field.
            if(focusedCard.getIdOption().equals("9996")){
                url = focusedCard.getRated();
            }
            // Only one background request is kept: the previous target is cleared before the new
            // one is made.
            if(backgroundTarget!=null){
                backgroundTarget.clear();
            }
            Display widthDisplay = i().getWindowManager().getDefaultDisplay();
            Point widthSize = new Point();
            widthDisplay.getSize(widthSize);
            // The request is sized to the full display, using x and y from getSize(), for example
            // 1920 by 1080.
            final int cw = widthSize.x;
            Display heightDisplay = i().getWindowManager().getDefaultDisplay();
            Point heightSize = new Point();
            heightDisplay.getSize(heightSize);
            final int ch = heightSize.y;
            MoviesDetailFragment.instance.loadBackgroundImage();
            c.b.a.e_2 requestBuilder = h.a(i()).a(url);
            requestBuilder.m = new c.b.a.t.c_2<String, c.b.a.p.k.e.b_2>() {
                @Override
                public boolean a(Exception e, String model, c.b.a.t.g.a_2<c.b.a.p.k.e.b_2> target, boolean isFirstResource) {
                    // e can be null here. It is logged only when present, and the app banner is
                    // shown in either case.
                    if(e!=null){
                        Log.e(TAG,"Error: "+e.getMessage());
                    }
                    MoviesDetailFragment.instance.setBackground(C().getDrawable(R.drawable.app_banner, i().getTheme()));
                    return false;
                }

                @Override
                public boolean a(c.b.a.p.k.e.b_2 resource, String model, c.b.a.t.g.a_2<c.b.a.p.k.e.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    MoviesDetailFragment.instance.setBackground(resource);
                    return false;
                }
            };
            requestBuilder.a_6(cw, ch);
            // The target is a new ImageView that belongs to no layout. The image reaches the
            // detail fragment through the listener's setBackground call.
            backgroundTarget = requestBuilder.a(new ImageView(i())).d();
        }
    }

    public void refreshContent(boolean forceReload) {
        // Reloads when there is no adapter, when its d() is 0, or when forceReload is set.
        // Otherwise it only reports this instance as active again.
        if (rowsAdapter == null || rowsAdapter.d() == 0 || forceReload) {
            MoviesDetailFragment.instance.resetBackground();
            // Clearing focus makes loadBackground() do nothing until a card is selected in the new
            // rows.
            focusedCard = null;
            rowsAdapter = new a_2(new b0(0, false));
            // context is static on BuildRowsTask and must be set before the task is created.
            BuildRowsTask.context = i();
            new BuildRowsTask(new BuildRowsTask.RowsCallback() {
                @Override
                public void onLoaded(a_2 rows) {
                    // The placeholder adapter is never passed to a(). On a parse error it stays as
                    // rowsAdapter, and only the message is logged.
                    rowsAdapter = rows;
                    a(rowsAdapter);
                }

                @Override
                public void onParseError(String message) {
                    Log.e(TAG, message);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            MainActivity.instance.setActiveFragment((Object) instance);
        }
    }

    public void setNeedsRefresh(boolean status) {
        needsRefresh = status;
        if(needsRefresh) {
            J().requestFocus();
        }
    }

    @Override
    public void r0() {
        super.r0();
        // The background is reloaded here only while needsRefresh is set.
        if (needsRefresh) {
            loadBackground();
        } // if
    }

    @Override
    public void s0() {
        super.s0();
        if (!startNotified) {
            startNotified = true;
            MainActivity.instance.setActiveFragment((Object) instance);
        }
    }

    public final class CardSelectionListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item, r0.b_2 rowViewHolder, Object row) {
            p0 rowObject = (p0)row;
            // Selection events are ignored while d() of rowsAdapter is 0.
            if (item != null && item instanceof CardModel && rowsAdapter.d() > 0) {
                if (focusedPresenter != null && focusedCard != null) {
                    focusedPresenter.updateSelection(false,i(),focusedCard.getViewType());
                }
                focusedCard = (CardModel) item;
                focusedPresenter = (CardViewHolder) itemViewHolder;
                focusedPresenter.updateSelection(true,i(),focusedCard.getViewType());
                // Posted to the main looper so that RefreshRunnable runs after this callback
                // returns, not inside it.
                new Handler(Looper.getMainLooper()).post(new RefreshRunnable(this));
            }
        }
    }

}
