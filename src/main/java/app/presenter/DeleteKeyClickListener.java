/*
 * Handles the two special on-screen keyboard keys. A key token goes to the search screen while a
 * search is active and an instance exists, and to the login screen otherwise.
 */
package app.presenter;

import android.view.View;

import com.lorbedor.tv.LoginActivity;

import app.browse.SearchFragment;

public class DeleteKeyClickListener implements View.OnClickListener {

    public final int action;

    public DeleteKeyClickListener(KeyViewHolder holder, int action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Action 0 sends "spc" to search but "del" to login. Any other action value sends "del" to
        // search and "next" to login.
        if (action == 0) {
            if (SearchFragment.currentInstance != null && SearchFragment.searching) {
                SearchFragment.currentInstance.onKeyPressed("spc");
            } else {
                LoginActivity.instance.onKeyPressed("del");
            }
        } else {
            if (SearchFragment.currentInstance != null && SearchFragment.searching) {
                SearchFragment.currentInstance.onKeyPressed("del");
            } else {
                LoginActivity.instance.onKeyPressed("next");
            }
        }
    }
}
