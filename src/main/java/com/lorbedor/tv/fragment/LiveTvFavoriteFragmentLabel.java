package com.lorbedor.tv.fragment;

import android.os.Bundle;
import android.util.Log;

import app.presenter.CardViewHolder;
import app.grid.PaddedGridPresenter;
import app.tv.adapters.CardPresenter;

import b.m.n.m;
import b.m.s.a_2;
import b.m.s.f1;
import b.m.s.h0;
import b.m.s.l0;
import b.m.s.p0;
import b.m.s.r0;
import b.p.h;

import com.sellanix.taskmodule.model.SettingsDto;
import com.lorbedor.tv.LiveActivityEpg;
import com.lorbedor.tv.LivePlayerActivity;
import com.lorbedor.tv.model.CardModel;
import com.lorbedor.tv.model.PendingDataModel;
import com.lorbedor.tv.model.UserModel;

/**
 * Holds cards whose background marker is "back", "fav" or "no_fav". The instance and the selection
 * state are static and are reset by clearSelection().
 */
public class LiveTvFavoriteFragmentLabel extends m {

    public static LiveTvFavoriteFragmentLabel instance;
    public static CardModel selectedCard;
    public static CardViewHolder selectedPresenter;

    public a_2 rowsAdapter;

    @Override
    public void a(Bundle savedInstanceState) {
        F = true;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        Log.d("LiveTvFavFragmentLabel", "onCreate");
        super.b(savedInstanceState);
        instance = this;
        f1 gridPresenter = new PaddedGridPresenter(0, false);
        gridPresenter.e = false;
        gridPresenter.a(2);
        a(gridPresenter);
        rowsAdapter = new a_2(new CardPresenter(i()));
        a(rowsAdapter);
        a(new FavoriteSelectionListener());
    }

    public void addCard(CardModel card){
        // Cards with option id "9005" are never added. getIdOption() and getFavorite() must be
        // non-null, or equals throws.
        if(!card.getIdOption().equals("9005")) {
            card.setGroup("a7ac8daf-bbd0-4db4-af90-50f277a8dd0f");
            // Only "1" counts as favorite. Any other value, including "0", gets the "no_fav"
            // marker.
            if(card.getFavorite().equals("1")){
                card.setHdBackgroundImageUrl("fav");
            }else{
                card.setHdBackgroundImageUrl("no_fav");
            }
            card.setViewType(6);
            rowsAdapter.a(1, card);
        }
    }

    public void toggleFavorite(CardModel card) {
        card.setGroup("a7ac8daf-bbd0-4db4-af90-50f277a8dd0f");
        // Flips the flag: "1" becomes "0" and anything else becomes "1". The marker follows the
        // new value.
        if(card.getFavorite().equals("1")){
            card.setFavorite("0");
            card.setHdBackgroundImageUrl("no_fav");
        }else{
            card.setFavorite("1");
            card.setHdBackgroundImageUrl("fav");
        } //if-else
        rowsAdapter.a(1, card);
        // The card is put into the adapter before saving, so the row shows the new state even if
        // saveFavorite throws.
        saveFavorite(card);
    }

    public void refreshRow(CardModel card) {
        CardModel onCard;
        card.setGroup("a7ac8daf-bbd0-4db4-af90-50f277a8dd0f");
        // Rebuilds the row: a "back" card always comes first, then the given card unless its
        // option id is "9005". The row ends with one or two cards.
        rowsAdapter.e();

        onCard = new CardModel();
        onCard.setHdBackgroundImageUrl("back");
        onCard.setViewType(6);
        rowsAdapter.a(onCard);

        if(!card.getIdOption().equals("9005")) {
            if(card.getFavorite().equals("1")){
                card.setHdBackgroundImageUrl("fav");
            }else{
                card.setHdBackgroundImageUrl("no_fav");
            }
            card.setViewType(6);
            rowsAdapter.a(card);
        }
        a(rowsAdapter);
        if (rowsAdapter.d() > 0) {
            h(0);
        }
    }
    
    public void saveFavorite(CardModel card){
        UserModel userModel = new UserModel();
        userModel.loadData();
        SettingsDto settings = new SettingsDto();
        settings.setUser(userModel.getUser());
        settings.setPassword(userModel.getPassword());
        // The toggle is stored as a pending config record. val1 carries the content id and val2
        // the option id, together with the credentials loaded by UserModel.
        settings.setFav(true);
        settings.setVal1(card.getIdContent());
        settings.setVal2(card.getIdOption());
        PendingDataModel pendingData = new PendingDataModel();
        pendingData.setType("PENDING_TYPE_CONFIG");
        pendingData.setData(settings.toJson());
        h.a(pendingData);
    }

    public void setContentFocus(boolean status){
        if(status){
            // Any exception from J() or requestFocus() is printed and otherwise ignored, so a
            // focus request never propagates an error.
            try {
                J().requestFocus();
            }catch (Exception e){
                e.printStackTrace();
            } //try-catch
        } // if
    } //setContentFocus

    public final class FavoriteSelectionListener implements h0 {
        @Override
        public void a(l0.a_2 itemViewHolder, Object item, r0.b_2 rowViewHolder, Object row) {
            p0 rowObject = (p0)row;
            if (item != null && item instanceof CardModel) {
                if (selectedPresenter != null) {
                    selectedPresenter.updateSelection(false,i(),selectedCard);
                }
                selectedCard = (CardModel) item;
                selectedPresenter = (CardViewHolder) itemViewHolder;
                selectedPresenter.updateSelection(true, i(), selectedCard);
                // Program info goes to LiveActivityEpg while it is resumed. Otherwise it goes to
                // LivePlayerActivity, whose instance must then be set.
                if (LiveActivityEpg.isResumed) {
                    LiveActivityEpg.instance.showProgramInfo();
                } else {
                    LivePlayerActivity.instance.showProgramInfo();
                }
            }
        }
    }

    /**
     * Nulling selectedPresenter makes the next listener call skip deselecting a presenter from an
     * earlier view.
     */
    public static void clearSelection(){
        selectedCard = null;
        selectedPresenter = null;
        instance = null;
    }

}
