/*
 * Opens a home category on click, with no check of whether the bar menu holds focus.
 */
package app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.fragment.HomeBarMenuFragment;
import com.lorbedor.tv.fragment.MutableFragment;
import com.lorbedor.tv.model.HomeCategoryModel;

public class HomeCategoryClickListener implements View.OnClickListener {

    public final HomeCategoryModel category;

    public HomeCategoryClickListener(PosterViewHolder holder, HomeCategoryModel category) {
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        // Id "999" navigates immediately. Every other id first selects the category and activates
        // the mutable fragment, then navigates 750 ms later.
        if (!category.getIdopt().equals("999")) {

            HomeBarMenuFragment.instance.selectCategory();

            MainActivity.instance.setActiveFragment(MutableFragment.instance);

            // Posted to the main looper so navigation runs on the UI thread after the fragment
            // switch is requested. Nothing cancels a pending post, so two clicks within 750 ms
            // navigate twice.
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
