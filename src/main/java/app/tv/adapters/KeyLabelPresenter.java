/*
 * Leanback presenter for on-screen keyboard keys whose item shape depends on a type string fixed
 * at construction. Image keys arrive as an Object array holding a Drawable and an integer status
 * and get a delete listener. Every other type expects a string of title and status joined by #div#
 * and gets a key listener carrying both. The type also picks one of three key layouts.
 */
package app.tv.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.presenter.DeleteKeyClickListener;
import app.presenter.KeyClickListener;
import app.presenter.KeyViewHolder;

import com.lorbedor.tv.R;

public class KeyLabelPresenter extends Presenter {
    public LayoutInflater inflater;
    public Context context;
    public String type;

    public KeyLabelPresenter(Context mContext, String option) {
        context = mContext;
        inflater = LayoutInflater.from(context);
        type = option;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        int layout;
        View view;
        if (type.equals("KEY_TYPE_IMG")) {
            layout = R.layout.key_img_label_layout;
            view = inflater.inflate(layout, parent, false);
        } else if (type.equals("KEY_TYPE_BOARD")) {
            layout = R.layout.key_board_label_layout;
            view = inflater.inflate(layout, parent, false);
        } else {
            layout = R.layout.key_label_layout;
            view = inflater.inflate(layout, parent, false);
        }
        return new KeyViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        KeyViewHolder holder = (KeyViewHolder) viewHolder;
        if (type.equals("KEY_TYPE_IMG")) {
            // Image items must have at least two elements, a Drawable first and a boxed Integer
            // second, or these casts fail.
            Object[] keyItem = (Object[]) item;
            Drawable drawable = (Drawable) keyItem[0];
            int status = (int) keyItem[1];

            holder.imageView.setImageDrawable(drawable);

            DeleteKeyClickListener listener = new DeleteKeyClickListener(holder, status);
            holder.cardView.setOnClickListener(listener);
        } else {
            String item_key = (String) item;
            // For example A#div#3 gives title A and status 3; a string without the separator
            // yields a single element so itemArr[1] throws, and a non-numeric status throws
            // NumberFormatException.
            String[] itemArr = item_key.split("#div#");
            String title = itemArr[0];
            int status = Integer.valueOf(itemArr[1]);
            holder.titleView.setText(title);

            KeyClickListener listener = new KeyClickListener(holder, status, title);

            holder.cardView.setOnClickListener(listener);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
