/*
 * Leanback presenter for preview action labels styled by an integer view type fixed at
 * construction. Types 0 and 2 share one layout and any other value uses a second one. Binding sets
 * the title; type 0 shows a drawable named by the model and resets colours, type 2 does the same
 * but recolours a play item, and other types get white text on a fixed background and no image.
 * Each bind ends by setting a PreviewClickListener on the selection area.
 */
package app.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import app.presenter.PreviewClickListener;
import app.presenter.PreviewViewHolder;

import com.lorbedor.tv.R;
import com.lorbedor.tv.model.PreviewModel;

public class PreviewPresenter extends Presenter {
    public LayoutInflater inflater;
    public Context context;
    public int viewType;

    public PreviewPresenter(Context mContext, int type) {
        context = mContext;
        inflater = LayoutInflater.from(context);
        viewType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        int layout;
        View view;
        if (viewType == 0 || viewType == 2) {
            layout = R.layout.preview_label1;
            view = inflater.inflate(layout, parent, false);
        } else {
            layout = R.layout.preview_label2;
            view = inflater.inflate(layout, parent, false);
        }
        // The holder receives viewType here, and binding branches on holder.type rather than on
        // the presenter field.
        return new PreviewViewHolder(context, view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        PreviewViewHolder holder = (PreviewViewHolder) viewHolder;
        PreviewModel data = (PreviewModel) item;
        holder.titleView.setText(data.getTitle());

        String imgName, img;
        int res;

        if (holder.type == 0) {
            imgName = data.getImg();
            // getImg must be a drawable resource name without extension; a name with no matching
            // drawable gives id 0.
            res = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());

            holder.imageView.setImageResource(res);
            holder.resetColors();
        } else if (holder.type == 2) {
            imgName = data.getImg();
            res = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
            holder.imageView.setImageResource(res);
            img = data.getImg();
            // Only the play image gets the highlight colours; every other image calls resetColors,
            // which a recycled holder needs because an earlier play bind may have left its colours
            // changed.
            if (img.equals("play")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(holder.context, R.color.white));
                holder.titleView.setTextColor(ContextCompat.getColor(holder.context, R.color.white));
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(holder.context, R.color.rqtv_color_3));
                holder.selectedLayout.setBackgroundColor(ContextCompat.getColor(holder.context, R.color.rqtv_color_3));
            } else {
                holder.resetColors();
            }
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.context, R.color.white));
            holder.mainLayout.setBackgroundColor(ContextCompat.getColor(holder.context, R.color.rqtv_color_2));
        }
        PreviewClickListener listener = new PreviewClickListener(holder, data);
        holder.selectedLayout.setOnClickListener(listener);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
