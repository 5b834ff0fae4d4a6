/*
 * Fragment that shows cards in a five-column grid, tracks the card the user is on, and feeds that
 * card and a screen-sized background image to CardDetailFragment. loadCards has two paths. It
 * either clears the grid and runs ParseCardsTask, filling the adapter with copies of the parsed
 * cards in the callback, or, when responseJson is empty, it shows one placeholder card. Both paths
 * make this fragment active in MainActivity 500 ms later. showCard records the current card and
 * holder in static fields, which setActive uses to return focus. recyclerView and adapter are
 * created in onViewCreated, so the other methods depend on the view existing.
 */
package com.lorbedor.tv.fragment;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browse.CardDetailFragment;
import app.loader.ParseCardsTask;
import app.presenter.CardHolder;
import app.tv.adapters.CardAdapter;

import com.bumptech.glide.Glide;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.model.CardModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomScrollFragment extends Fragment {
    /**
     * Set in onCreate; the delayed runnables in loadCards pass it to
     * MainActivity.setActiveFragment.
     */
    public static CustomScrollFragment instance;

    /**
     * Holder of the last non-null card passed to showCard; it and currentCard are reset to null
     * when a non-empty response is reloaded.
     */
    public static CardHolder currentCardView;
    public static CardModel currentCard;
    public static String category = "";
    /**
     * Only its length is checked in this fragment: an empty string sends loadCards down the
     * placeholder path.
     */
    public static String responseJson = "";
    public RecyclerView recyclerView;
    public CardAdapter adapter;
    public String tag = CustomScrollFragment.class.getSimpleName();
    /**
     * Glide request for the current background image, kept so the next showCard call can clear it
     * before starting another.
     */
    public com.bumptech.glide.request.Request imageRequest;
    /**
     * Static copy of the last value passed to setActive.
     */
    public static boolean focused = false;

    /**
     * Reports whether focus is inside the grid; recyclerView stays null until onViewCreated runs.
     */
    public boolean isActive() {
        return recyclerView.hasFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.custom_scroll_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    public void loadCards(boolean forceReload) {
        // Cards are rebuilt only when the grid is empty or forceReload is true; otherwise focus
        // simply returns to this fragment.
        if (adapter.getItemCount() == 0 || forceReload) {
            // The detail title takes the name of the category currently selected in the home menu.
            CardDetailFragment.currentInstance.setScreenTitle(HomeBarMenuFragment.selectedCategory.getCategory());
            // A non-empty responseJson starts a background load; an empty one shows a single
            // placeholder card and starts no task.
            if (responseJson.length() > 0) {
                // Cleared so that setActive focuses the grid rather than a holder from the old
                // list until a new card is shown.
                currentCard = null;
                currentCardView = null;
                // Turned off by the runnable posted after the cards arrive.
                MainActivity.instance.setLoading(true);
                // Scrolls back to the first row before clearing, so the new list is shown from its
                // top.
                if (adapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                adapter.clearCards();
                ParseCardsTask task = new ParseCardsTask(new CardsListener() {
                    @Override
                    public void onCardsLoaded(List<CardModel> data) {
                        if (data.size() > 0) {
                            // Each parsed card is copied through the CardModel copy constructor
                            // into a new list that replaces adapter.cards, e.g. 12 parsed cards
                            // give 12 copies and one full refresh.
                            List<CardModel> cards = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                cards.add(new CardModel(data.get(i)));
                            }
                            adapter.cards = cards;
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty result hides the detail panel and shows one placeholder
                            // card at index 0, column 0.
                            CardDetailFragment.currentInstance.showDetails(false);
                            CardModel noCard = new CardModel();
                            noCard.index = 0;
                            noCard.col = 0;
                            adapter.cards.add(noCard);
                            adapter.notifyDataSetChanged();
                        }
                        // Runs on the main thread 500 ms after the cards are set, clearing the
                        // loading indicator and making this fragment active.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.instance.setLoading(false);
                                MainActivity.instance.setActiveFragment(instance);
                            }
                        }, 500);
                    }
                });
                // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
                // queuing on the default serial executor; it is started with no JSONObject
                // arguments.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONObject[0]);
            } else {
                // With no response, existing cards are dropped and the placeholder is shown
                // without a background task or loading indicator.
                if (adapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                    adapter.clearCards();
                }
                CardModel noCard = new CardModel();
                noCard.index = 0;
                noCard.col = 0;
                adapter.cards.add(noCard);
                adapter.notifyDataSetChanged();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CardDetailFragment.currentInstance.showDetails(false);
                        MainActivity.instance.setActiveFragment(instance);
                    }
                }, 500);
            }
            return;
        }
        // Cards are already present and no reload was asked for, so only the active fragment
        // changes.
        MainActivity.instance.setActiveFragment(instance);
    }

    /**
     * Passing false only records the flag. Passing true moves focus to the recorded card's layout
     * if there is one, otherwise to the grid.
     */
    public void setActive(boolean active) {
        focused = active;
        if (active) {
            if (currentCardView != null) {
                currentCardView.mainLayout.requestFocus();
            } else {
                recyclerView.requestFocus();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // Five cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new CardAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }


    /**
     * A null card only clears the detail panel; currentCard and currentCardView keep their
     * previous values.
     */
    public void showCard(CardModel card, CardHolder holder) {
        if (card != null) {
            currentCard = card;
            currentCardView = holder;
            CardDetailFragment.currentInstance.showCard(card);
            String imageURL = card.getHdBackgroundImageUrl();
            // For option id "9996" the image URL comes from getRated instead of the HD background
            // URL.
            if (card.getIdOption().equals("9996")) {
                imageURL = card.getRated();
            }

            // The request kept from the previous card is cleared before a new request replaces it.
            if (imageRequest != null) {
                imageRequest.clear();
            }
            CardDetailFragment.currentInstance.clearCard();
            com.bumptech.glide.DrawableTypeRequest<String> request = Glide.with(getActivity()).load(imageURL);
            request.listener(new com.bumptech.glide.request.RequestListener() {
                @Override
                public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                    if (e != null) {
                        Log.d(tag, "Error: " + e.getMessage());
                    }
                    // On a failed load the app banner drawable becomes the background; returning
                    // false lets Glide continue its own failure handling for the target.
                    CardDetailFragment.currentInstance.setBackgroundImage(getResources().getDrawable(R.drawable.app_banner, getActivity().getTheme()));

                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // The request loads a drawable, so the resource is cast to GlideDrawable
                    // before the detail panel gets it; returning false lets Glide also deliver it
                    // to the target.
                    com.bumptech.glide.load.resource.drawable.GlideDrawable drawable = (com.bumptech.glide.load.resource.drawable.GlideDrawable) resource;
                    CardDetailFragment.currentInstance.setBackgroundImage(drawable);
                    return false;
                }
            });
            // size the background request to the screen
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            display = getActivity().getWindowManager().getDefaultDisplay();
            size = new Point();
            display.getSize(size);
            // The image is decoded at the display size in pixels, e.g. 1920 by 1080 on a full-HD
            // screen, not at the size of the ImageView target.
            request.override(screenWidth, size.y);
            // This ImageView is not added to any layout here. It only serves as the request's
            // target, while the image reaches the detail panel through the listener above.
            ImageView imageView=new ImageView(getActivity());
            imageRequest = request.into(imageView).getRequest();
        } else {
            CardDetailFragment.currentInstance.clearCard();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The callback ParseCardsTask casts to; it receives the parsed cards on the main thread.
     */
    public interface CardsListener extends ParseCardsTask.CardsCallback {
        void onCardsLoaded(List<CardModel> data);
    }
}
