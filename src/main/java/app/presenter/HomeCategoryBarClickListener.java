/*
 * Handles clicks on a category in the home bar menu. A click while the menu lacks focus only moves
 * focus to the menu. A later click opens the category.
 */
package app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.fragment.HomeBarMenuFragment;
import com.lorbedor.tv.fragment.MutableFragment;
import com.lorbedor.tv.model.HomeCategoryModel;

public class HomeCategoryBarClickListener implements View.OnClickListener {

    public final HomeCategoryModel category;

    public HomeCategoryBarClickListener(PosterViewHolder holder, HomeCategoryModel category) {
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        // When the menu does not have focus, the click is spent activating the menu, and no
        // navigation or selection happens.
        if (!HomeBarMenuFragment.hasFocus) {
            MainActivity.instance.setActiveFragment(HomeBarMenuFragment.instance);
        } else if (!category.getIdopt().equals("999")) {

            // For any id other than "999", the category is marked selected and the mutable
            // fragment is swapped in, then navigation runs 750 ms later on the main thread. Id
            // "999" skips these steps and navigates at once.
            HomeBarMenuFragment.instance.selectCategory();

            MainActivity.instance.setActiveFragment(MutableFragment.instance);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.instance.navigateTo(category.getIdopt(), false);
                }
            }, 750); // 0.75 second delay
        } else {
            MainActivity.instance.navigateTo(category.getIdopt(), false);
        }
    }
}
