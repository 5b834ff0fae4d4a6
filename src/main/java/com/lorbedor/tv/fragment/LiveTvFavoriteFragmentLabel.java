/*
 * Shows a two-column grid with a back card at position 0 and, unless its option id is "9005", the
 * current card at position 1, marked "fav" or "no_fav". refreshRow() rebuilds both entries.
 * addCard() and toggleFavorite() replace position 1, so refreshRow() must already have put two
 * items in the adapter. toggleFavorite() flips the card's favorite flag and queues the change
 * through saveFavorite(). Selection lives in static fields shared by every instance: the listener
 * highlights the chosen card and asks whichever activity is resumed to show program info, and
 * clearSelection() drops these references.
 */
package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import app.presenter.CardViewHolder;
import app.grid.PaddedGridPresenter;
import app.tv.adapters.CardPresenter;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import app.util.RequestHelper;

import com.sellanix.taskmodule.model.SettingsDto;
import com.lorbedor.tv.LiveActivityEpg;
import com.lorbedor.tv.LivePlayerActivity;
import com.lorbedor.tv.model.CardModel;
import com.lorbedor.tv.model.PendingDataModel;
import com.lorbedor.tv.model.UserModel;

public class LiveTvFavoriteFragmentLabel extends VerticalGridSupportFragment {

    /**
     * Set by each onCreate() and nulled by clearSelection(), so it refers to the newest instance
     * or to none.
     */
    public static LiveTvFavoriteFragmentLabel instance;
    public static CardModel selectedCard;
    public static CardViewHolder selectedHolder;

    public ArrayObjectAdapter rowsAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("LiveTvFavFragmentLabel", "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        VerticalGridPresenter gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.setShadowEnabled(false);
        // Two columns let the back card and the content card sit in one row.
        gridPresenter.setNumberOfColumns(2);
        setGridPresenter(gridPresenter);
        rowsAdapter = new ArrayObjectAdapter(new CardPresenter(getActivity()));
        setAdapter(rowsAdapter);
        setOnItemViewSelectedListener(new FavoriteSelectionListener());
    }

    /**
     * Needs an item at position 1, or replace() throws. A card whose option id is "9005" leaves
     * the grid unchanged.
     */
    public void addCard(CardModel card){
        if(!card.getIdOption().equals("9005")) {
            card.setGroup("a7ac8daf-bbd0-4db4-af90-50f277a8dd0f");
            // The background-image URL is used as the marker: "fav" when the flag is "1", and
            // "no_fav" for any other value, including "0".
            if(card.getFavorite().equals("1")){
                card.setHdBackgroundImageUrl("fav");
            }else{
                card.setHdBackgroundImageUrl("no_fav");
            }
            card.setViewType(6);
            rowsAdapter.replace(1, card);
        }
    }

    /**
     * Flips "1" to "0" and any other value to "1". Unlike addCard(), it skips the "9005" check and
     * does not set the view type.
     */
    public void toggleFavorite(CardModel card) {
        card.setGroup("a7ac8daf-bbd0-4db4-af90-50f277a8dd0f");
        if(card.getFavorite().equals("1")){
            card.setFavorite("0");
            card.setHdBackgroundImageUrl("no_fav");
        }else{
            card.setFavorite("1");
            card.setHdBackgroundImageUrl("fav");
        } //if-else
        // The grid shows the new state before saveFavorite() runs, and saveFavorite() only queues
        // the change.
        rowsAdapter.replace(1, card);
        saveFavorite(card);
    }

    /**
     * Leaves the adapter with one item (back card only, for option "9005") or two (back card, then
     * the given card).
     */
    public void refreshRow(CardModel card) {
        CardModel backCard;
        card.setGroup("a7ac8daf-bbd0-4db4-af90-50f277a8dd0f");
        rowsAdapter.clear();

        backCard = new CardModel();
        backCard.setHdBackgroundImageUrl("back");
        backCard.setViewType(6);
        rowsAdapter.add(backCard);

        if(!card.getIdOption().equals("9005")) {
            if(card.getFavorite().equals("1")){
                card.setHdBackgroundImageUrl("fav");
            }else{
                card.setHdBackgroundImageUrl("no_fav");
            }
            card.setViewType(6);
            rowsAdapter.add(card);
        }
        setAdapter(rowsAdapter);
        // After the back card is added the size is at least 1, so selection moves to the back
        // card.
        if (rowsAdapter.size() > 0) {
            setSelectedPosition(0);
        }
    }
    
    /**
     * Builds a SettingsDto from the stored user and password, the card's content id (val1) and
     * option id (val2), serializes it to JSON and queues it as PENDING_TYPE_CONFIG data.
     * setFav(true) is set whatever the card's favorite value is.
     */
    public void saveFavorite(CardModel card){
        UserModel userModel = new UserModel();
        userModel.loadData();
        SettingsDto settings = new SettingsDto();
        settings.setUser(userModel.getUser());
        settings.setPassword(userModel.getPassword());
        settings.setFav(true);
        settings.setVal1(card.getIdContent());
        settings.setVal2(card.getIdOption());
        PendingDataModel pendingData = new PendingDataModel();
        pendingData.setType("PENDING_TYPE_CONFIG");
        pendingData.setData(settings.toJson());
        RequestHelper.addPendingData(pendingData);
    }

    public void setContentFocus(boolean status){
        if(status){
            // Any exception from getView() or requestFocus() is printed and otherwise ignored, so a
            // focus request never propagates an error.
            try {
                getView().requestFocus();
            }catch (Exception e){
                e.printStackTrace();
            } //try-catch
        } // if
    } //setContentFocus

    /**
     * Turns off the previous holder's favorite icon and turns on the new one. A card selected
     * twice in a row is first switched off and then back on.
     */
    public final class FavoriteSelectionListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && item instanceof CardModel) {
                if (selectedHolder != null) {
                    selectedHolder.updateFavoriteIcon(false,getActivity(),selectedCard);
                }
                selectedCard = (CardModel) item;
                selectedHolder = (CardViewHolder) itemViewHolder;
                selectedHolder.updateFavoriteIcon(true, getActivity(), selectedCard);
                // LiveActivityEpg.isResumed decides which activity's showProgramInfo() runs.
                if (LiveActivityEpg.isResumed) {
                    LiveActivityEpg.instance.showProgramInfo();
                } else {
                    LivePlayerActivity.instance.showProgramInfo();
                }
            }
        }
    }

    /**
     * Nulling selectedHolder makes the next listener call skip deselecting a holder from an
     * earlier view.
     */
    public static void clearSelection(){
        // With instance null, other code that reads it sees no fragment until the next onCreate().
        selectedCard = null;
        selectedHolder = null;
        instance = null;
    }

}
