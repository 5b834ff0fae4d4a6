package app.presenter;

import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;

import b.m.s.l0;

import com.lorbedor.tv.R;

/**
 * Holds a label card and its title. Both are looked up by id from the row view.
 */
public class CardViewHolder2 extends l0.a_2 {

    public BaseCardView cardView;
    public TextView titleView;

    public CardViewHolder2(View view) {
        super(view);

        cardView = view.findViewById(R.id.card_label);
        titleView = (TextView) view.findViewById(R.id.title);
    }
}
