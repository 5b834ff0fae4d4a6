/*
 * Holds the card container and title text view, looked up once from an inflated card layout so
 * presenters can bind card data without repeated lookups.
 */
package app.presenter;

import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;

import androidx.leanback.widget.Presenter;

import com.lorbedor.tv.R;

public class CardViewHolder2 extends Presenter.ViewHolder {

    public BaseCardView cardView;
    public TextView titleView;

    public CardViewHolder2(View view) {
        super(view);

        cardView = view.findViewById(R.id.card_label);
        titleView = view.findViewById(R.id.title);
    }
}
