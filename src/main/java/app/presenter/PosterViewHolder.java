/*
 * Caches the views of a poster card built as "BAR" or another layout, and shows focus differently
 * per layout. Bar items fade in and out, while the others swap their background colour.
 */
package app.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.lorbedor.tv.R;

public class PosterViewHolder extends Presenter.ViewHolder {

    public ImageView posterView;
    public RelativeLayout posterLayout;
    public RelativeLayout mainLayout;
    public TextView titleView;
    public RelativeLayout selectedLayout;

    //
    // Layout type, e.g. "BAR" or "TOP"
    //
    public String type;

    public PosterViewHolder(View view, String type) {
        super(view);

        posterView = view.findViewById(R.id.poster);
        posterLayout = view.findViewById(R.id.rlay_poster);
        mainLayout = view.findViewById(R.id.rlay_main);

        this.type = type;

        // The title and selected-layout views are looked up only for "BAR". For any other type
        // titleView stays null, which is why setHighlighted checks the type before touching it.
        if (type.equals("BAR")) {
            titleView = view.findViewById(R.id.txtTitle);
            selectedLayout = view.findViewById(R.id.rlay_bar_menu_selected);
        } else if (type.equals("TOP")) {
            TextView txtInfo = view.findViewById(R.id.txtInfo);
            RelativeLayout rlayBkgText = view.findViewById(R.id.rlay_bkg_text);
        }
    }

    /**
     * For "BAR", focus is shown through opacity: poster and title go to 1.0 when focused and 0.3
     * when not. Every other type, including "TOP", switches the main layout background between
     * gray and app_color_1.
     */
    public void setHighlighted(boolean focused) {
        if (focused) {
            if (type.equals("BAR")) {
                posterView.setAlpha(1f);
                titleView.setAlpha(1f);
            } else {
                mainLayout.setBackgroundResource(R.color.gray);
            }
        } else {
            if (type.equals("BAR")) {
                posterView.setAlpha(0.3f);
                titleView.setAlpha(0.3f);
            } else {
                mainLayout.setBackgroundResource(R.color.app_color_1);
            }
        }
    }
}
