/*
 * Leanback presenter for labelled buttons tied to a card: each item is an Object array whose first
 * element is the label text and whose second is the card. Binding writes the label into a
 * CardViewHolder2 and sets a CardErrorClickListener that holds the holder and the card.
 */
package app.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.presenter.CardErrorClickListener;
import app.presenter.CardViewHolder2;

import com.lorbedor.tv.R;
import com.lorbedor.tv.model.CardModel;

public class LabelPresenter extends Presenter {
    public Context context;
    public LayoutInflater inflater;

    public LabelPresenter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        int layout = R.layout.label_layout_movies;
        View view = inflater.inflate(layout, parent, false);
        return new CardViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        CardViewHolder2 holder = (CardViewHolder2) viewHolder;
        // The array needs at least two elements in this order, a String and then a CardModel; any
        // other shape fails at these casts.
        Object[] data = (Object[]) item;
        String labelTitle = (String) data[0];
        CardModel card = (CardModel) data[1];
        holder.titleView.setText(labelTitle);
        CardErrorClickListener listener = new CardErrorClickListener(holder, card);
        holder.cardView.setOnClickListener(listener);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
