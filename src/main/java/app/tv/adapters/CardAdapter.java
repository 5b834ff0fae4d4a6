/*
 * RecyclerView adapter that shows a list of card models, inflating the same item layout for every
 * position and wrapping it in a CardHolder. Binding branches on the item's runtime type:
 * placeholder DummyModel items are bound plainly, while real cards also get a focus listener that
 * highlights them and reports them when they gain focus. The list can be replaced with an empty
 * one, which redraws the whole list.
 */
package app.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.presenter.CardHolder;

import com.lorbedor.tv.R;
import com.lorbedor.tv.model.CardModel;
import com.lorbedor.tv.model.DummyModel;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<CardModel> cards;

    /**
     * Stores the caller's list itself rather than a copy; every bind and item count reads from it.
     */
    public CardAdapter(Context mContext, List<CardModel> cards) {
        context = mContext;
        this.cards = cards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_demo_dummy, parent, false);
        return new CardHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardHolder cardHolder = (CardHolder) holder;
        // Placeholder DummyModel items get no focus listener, and drop the previous card's one.
        Object card = cards.get(position);
        if (card instanceof DummyModel) {
            cardHolder.bindDummy((DummyModel) card, context);
            cardHolder.mainLayout.setOnFocusChangeListener(null);
        } else {
            cardHolder.bindCard(((CardModel) card), context);
            // A new listener is made on each bind and holds this holder and card, so a recycled
            // holder does not keep reporting the card it showed before.
            CardFocusListener listener = new CardFocusListener(this, cardHolder, card);
            cardHolder.mainLayout.setOnFocusChangeListener(listener);
        }
    }

    public void clearCards() {
        // Assigns a new empty list instead of clearing the current one, so the list passed to the
        // constructor is left as it was.
        cards = new ArrayList<>();
        // notify the adapter's observers
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
