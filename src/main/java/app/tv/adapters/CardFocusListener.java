/*
 * Focus callback for one bound card: it turns the holder's highlight on or off on every focus
 * change, and on gaining focus passes the card and holder to the shared scroll fragment instance.
 */
package app.tv.adapters;

import android.view.View;

import app.presenter.CardHolder;

import com.lorbedor.tv.fragment.CustomScrollFragment;
import com.lorbedor.tv.model.CardModel;

public class CardFocusListener implements View.OnFocusChangeListener {
    public final CardAdapter adapter;
    public final CardHolder holder;
    public final Object card;

    public CardFocusListener(CardAdapter adapter, CardHolder holder, Object card) {
        this.adapter = adapter;
        this.holder = holder;
        this.card = card;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        holder.setHighlight(hasFocus, adapter.context, ((CardModel) card).getViewType());
        if (hasFocus) {
            // Only a focus gain reaches the fragment; losing focus just removes the highlight.
            CustomScrollFragment.instance.showCard(((CardModel) card), holder);
        }
    }
}
