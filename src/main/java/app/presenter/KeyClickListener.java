/*
 * Turns an on-screen key press into an action. PIN-pad keys go to the main activity as digit or
 * command tokens. All other keys send their text value to the search screen while searching, or to
 * the login screen otherwise.
 */
package app.presenter;

import android.view.View;

import com.lorbedor.tv.LoginActivity;
import com.lorbedor.tv.MainActivity;

import app.browse.SearchFragment;

public class KeyClickListener implements View.OnClickListener {

    public final KeyViewHolder owner;
    public final int keyCode;
    public final String value;

    public KeyClickListener(KeyViewHolder owner, int keyCode, String value) {
        this.owner = owner;
        this.keyCode = keyCode;
        this.value = value;
    }

    @Override
    public void onClick(View view) {

        // owner.type must be non-null, since equals is called on it.
        if (owner.type.equals("KEY_TYPE_PASS")) {
            // Key codes are positions: 0–8 become digits "1"–"9" (code 4 sends "5"), 9 is cancel,
            // 10 is "0" and 11 is done. Codes outside 0–11 also reach the default and send keyCode
            // + 1 (12 sends "13").
            switch (keyCode) {
                case 9:
                    MainActivity.instance.handlePinKey("cancel");
                    break;
                case 10:
                    MainActivity.instance.handlePinKey("0");
                    break;
                case 11:
                    MainActivity.instance.handlePinKey("done");
                    break;
                default:
                    MainActivity.instance.handlePinKey(String.valueOf(keyCode + 1));
            }
        } else {
            if (SearchFragment.currentInstance != null && SearchFragment.searching) {
                SearchFragment.currentInstance.onKeyPressed(value);
            } else {
                LoginActivity.instance.onKeyPressed(value);
            }
        }

    }
}
