/*
 * Holds the views of one preview-screen button and repaints it on focus. The int type set at
 * construction decides whether an icon is looked up (types 0 and 2) and how focus is drawn. The
 * same type values pick the action in the click listener.
 */
package app.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.lorbedor.tv.R;

public class PreviewViewHolder extends Presenter.ViewHolder {

    public Context context;

    public TextView titleView;
    public RelativeLayout mainLayout;
    public RelativeLayout selectedLayout;
    /**
     * Defaults to 0, but the constructor always overwrites it.
     */
    public int type = 0;

    // Only set for types 0 and 2
    public ImageView imageView;

    public PreviewViewHolder(Context context, View view, int type) {
        super(view);
        this.context = context;
        this.type = type;

        if (this.type == 0 || this.type == 2) imageView = view.findViewById(R.id.img);

        titleView = view.findViewById(R.id.title);
        mainLayout = view.findViewById(R.id.rlay_main);
        selectedLayout = view.findViewById(R.id.rlay_selected);
    }

    /**
     * Icon buttons (types 0 and 2) show focus only through the selected layer: rqtv_color_3 when
     * focused, rqtv_color_2 otherwise. Any other type recolours instead. Its title turns
     * rqtv_color_2 on an rqtv_color_1 background when focused, and white on rqtv_color_2 when not.
     */
    public void setFocused(boolean focused) {
        if (focused) {
            if (type == 0 || type == 2) {
                selectedLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.rqtv_color_3));
            } else {
                titleView.setTextColor(ContextCompat.getColor(context, R.color.rqtv_color_2));
                mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.rqtv_color_1));
            }

        } else {
            if (type == 0 || type == 2) {
                selectedLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.rqtv_color_2));
            } else {
                titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
                mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.rqtv_color_2));
            }
        }
    }

    /**
     * Returns every view to its unfocused colours, including a white icon tint. Because this
     * dereferences imageView, it relies on the holder having been built as type 0 or 2.
     */
    public void resetColors() {
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.white));
        titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
        mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.rqtv_color_2));
        selectedLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.rqtv_color_2));
    }
}
