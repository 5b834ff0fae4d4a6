/*
 * Routes a click on a card to one of two screens' actions by comparing the card's option id with
 * two fixed identifiers; any other id does nothing.
 */
package app.presenter;

import android.view.View;

import com.lorbedor.tv.ErrorActivity;
import com.lorbedor.tv.LoginActivity;
import com.lorbedor.tv.model.CardModel;

public class CardErrorClickListener implements View.OnClickListener {

    public final CardModel card;

    public CardErrorClickListener(CardViewHolder2 holder, CardModel card) {
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        // Matching uses equals on the option id itself, so getIdOption() must not return null.
        if (card.getIdOption().equals("f41e14de-fe4c-40c1-93ce-6f74e971c432")) {
            LoginActivity.instance.handleCardOption();
        } else if (card.getIdOption().equals("7883d7c7-a3c0-497c-99af-9abb727a69d1")) {
            ErrorActivity.current.goToLogin();
        }
    }
}
