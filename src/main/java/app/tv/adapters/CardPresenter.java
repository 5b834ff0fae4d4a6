/*
 * Leanback presenter for card rows that inflates one item layout for every card and binds it
 * through a CardViewHolder. Binding picks the bind overload by the item's runtime type, DummyModel
 * placeholders versus ordinary CardModel items, and unbinding does nothing.
 */
package app.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.presenter.CardViewHolder;

import com.lorbedor.tv.R;
import com.lorbedor.tv.model.CardModel;
import com.lorbedor.tv.model.DummyModel;

public class CardPresenter extends Presenter {
    public LayoutInflater inflater;
    public Context context;

    public CardPresenter(Context mContext) {
        context = mContext;
        // The inflater is built once from the construction context and reused for every view
        // holder this presenter creates.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        int layout = R.layout.item_demo_dummy;
        View view = inflater.inflate(layout, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        CardViewHolder holder = (CardViewHolder) viewHolder;
        if (item instanceof DummyModel) {
            DummyModel model = (DummyModel) item;
            holder.bind(model, context);
        } else {
            // Every item that is not a DummyModel must be a CardModel, since this cast rejects any
            // other type.
            CardModel model = (CardModel) item;
            holder.bind(model, context);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
