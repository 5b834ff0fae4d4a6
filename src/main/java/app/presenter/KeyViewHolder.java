/*
 * Holds one on-screen keyboard key, which shows either an image or a text label, and repaints the
 * key when focus changes. The type string fixed at construction decides which child view is looked
 * up and which one setFocused tints.
 */
package app.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.BaseCardView;

import androidx.leanback.widget.Presenter;

import com.lorbedor.tv.R;
import com.lorbedor.tv.application.TvApplication;

public class KeyViewHolder extends Presenter.ViewHolder {

    public BaseCardView cardView;
    public RelativeLayout mainLayout;
    public ImageView imageView;
    public TextView titleView;
    public String type;

    public KeyViewHolder(View view, String type) {
        super(view);

        this.type = type;

        cardView = view.findViewById(R.id.card_label);
        mainLayout = view.findViewById(R.id.rlay_main);

        // Only one of imageView and titleView is found, and the other stays null. Every later use
        // must branch on the same "KEY_TYPE_IMG" test, as setFocused does.
        if (type.equals("KEY_TYPE_IMG")) {
            imageView = view.findViewById(R.id.imgButton);
        } else {
            titleView = view.findViewById(R.id.title);
        }
    }

    /**
     * When focused, both the glyph and the background take rqtv_color_1. When unfocused, the glyph
     * turns white on an rqtv_color_2 background. Colours resolve through the application-wide
     * instance rather than a view context.
     */
    public void setFocused(boolean focused) {
        if (focused) {
            if (type.equals("KEY_TYPE_IMG")) {
                imageView.setColorFilter(ContextCompat.getColor(TvApplication.instance, R.color.rqtv_color_1));
            } else {
                titleView.setTextColor(ContextCompat.getColor(TvApplication.instance, R.color.rqtv_color_1));
            }
            mainLayout.setBackgroundResource(R.color.rqtv_color_1);
        } else {
            if (type.equals("KEY_TYPE_IMG")) {
                imageView.setColorFilter(ContextCompat.getColor(TvApplication.instance, R.color.white));
            } else {
                titleView.setTextColor(ContextCompat.getColor(TvApplication.instance, R.color.white));
            }
            mainLayout.setBackgroundResource(R.color.rqtv_color_2);
        }
    }
}
