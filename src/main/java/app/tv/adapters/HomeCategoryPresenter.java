/*
 * Leanback presenter for home screen category tiles whose layout depends on a type string fixed at
 * construction. Creation maps TV, TOP, BAR and BOT to their own poster layouts and any other
 * string to a default one, and the holder keeps the type. Binding attaches two click listeners,
 * looks the poster up as a drawable resource named after its file, dims poster and title, and
 * colours the selection frame by the model's selected flag. BAR tiles alone are also tinted white
 * and titled with their category.
 */
package app.tv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.presenter.HomeCategoryBarClickListener;
import app.presenter.HomeCategoryClickListener;
import app.presenter.PosterViewHolder;

import com.lorbedor.tv.R;
import com.lorbedor.tv.model.HomeCategoryModel;

public class HomeCategoryPresenter extends Presenter {
    public LayoutInflater inflater;
    public Context context;
    public String categoryType;

    public HomeCategoryPresenter(Context mContext, String type) {
        context = mContext;
        inflater = LayoutInflater.from(context);
        categoryType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        int layout;
        View view;
        // categoryType must not be null, because equals is called on it here.
        if (categoryType.equals("TV")) {
            layout = R.layout.poster_livetv_layout;
            view = inflater.inflate(layout, parent, false);
        } else if (categoryType.equals("TOP")) {
            layout = R.layout.poster_home_layout;
            view = inflater.inflate(layout, parent, false);
        } else if (categoryType.equals("BAR")) {
            layout = R.layout.poster_bar_menu_layout;
            view = inflater.inflate(layout, parent, false);
        } else if (categoryType.equals("BOT")) {
            layout = R.layout.poster_home_menu_layout;
            view = inflater.inflate(layout, parent, false);
        } else {
            layout = R.layout.poster_layout;
            view = inflater.inflate(layout, parent, false);
        }
        return new PosterViewHolder(view, categoryType);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        PosterViewHolder holder = (PosterViewHolder) viewHolder;
        HomeCategoryModel data = (HomeCategoryModel) item;

        // The whole tile and the poster image get different listener types, each holding this
        // holder and model.
        holder.posterLayout.setOnClickListener(new HomeCategoryClickListener(holder, data));
        holder.posterView.setOnClickListener(new HomeCategoryBarClickListener(holder, data));

        String posterUrl = data.getPoster();
        int res;
        String fileName;

        int key = -1;
        // key becomes 0 only when the holder's type is exactly BAR, because equals must also hold;
        // every other type keeps -1 and falls to the default branch.
        if (holder.type.hashCode() == 65523 && holder.type.equals("BAR")) {
            key = 0;
        }
        // Menu bar posters are tinted white and labelled
        switch (key) {
            case 0:
                holder.posterView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                holder.titleView.setText(data.getCategory());
                break;
            default:
                break;
        }

        // The continue poster is looked up under a different drawable name.
        if (posterUrl.equals("continue.png")) {
            posterUrl = "rcontinue.png";
        }
        // The resource name is the file name with .png removed, e.g. rcontinue.png becomes
        // rcontinue; getIdentifier returns 0 when no drawable has that name.
        fileName = posterUrl.replace(".png", "");
        res = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());

        holder.posterView.setImageResource(res);
        // Every tile is set to 30 percent opacity on each bind, whatever its selected state.
        holder.posterView.setAlpha(0.3f);
        holder.titleView.setAlpha(0.3f);
        if (data.isSelected()) {
            holder.selectedLayout.setBackgroundResource(R.color.rqtv_color_1);
        } else {
            holder.selectedLayout.setBackgroundResource(R.color.rqtv_color_2);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
