/*
 * Binds either a DummyModel or a CardModel into a RecyclerView row. It inflates one of several row
 * layouts into mainLayout on first use, then fills in a title, subtitle or button icon and loads a
 * poster through Glide. Each bind first cancels the holder's still-running poster request and
 * blanks the old poster, then picks a branch by view type, and finally installs a click handler.
 * Poster loads go into a throwaway ImageView, and a listener copies the finished drawable into the
 * row's imgPoster. Clicks are routed by option code to MainActivity, LivePlayerActivity,
 * VodPlayerActivity or LiveActivityEpg through their static instances and static fields, which
 * must be set before a click arrives.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorbedor.tv.LiveActivityEpg;
import com.lorbedor.tv.LivePlayerActivity;
import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.VodPlayerActivity;
import com.lorbedor.tv.fragment.HomeBarMenuFragment;
import com.lorbedor.tv.fragment.LiveFragmentLabelEpg;
import com.lorbedor.tv.fragment.LiveTvFavoriteFragmentLabel;
import com.lorbedor.tv.fragment.MutableFragment;
import com.lorbedor.tv.model.CardModel;
import com.lorbedor.tv.model.DummyModel;
import com.lorbedor.tv.model.PreviewInfoModel;
import com.lorbedor.tv.model.PreviewModel;

/**
 * A holder keeps its inflated layout for life. Each text branch inflates only when no R.id.title
 * exists in mainLayout, and each button branch only when no R.id.imgButton exists, so a later bind
 * reuses whatever layout the holder got first.
 */
public class CardHolder extends RecyclerView.ViewHolder {
    /**
     * This field hides RecyclerView.ViewHolder's own final itemView, and the constructor sets it
     * to the same view, so both refer to one object.
     */
    public View itemView;
    /**
     * Holds the last Glide request started by a bind. The next bind clears it only while it is
     * still running, so a slow poster for the previous item cannot land in the reused imgPoster.
     * It is null until the first poster branch runs, and branches without a poster (2, 6, 7) leave
     * it unchanged.
     */
    public Request loadRequest;
    /**
     * Every row layout is inflated into this container, and it also receives the click listener.
     * The item view must contain R.id.mainLayout, otherwise this is null and every bind throws.
     */
    public RelativeLayout mainLayout;

    /**
     * Only mainLayout is looked up here. Row layouts are inflated lazily by the bind methods, so a
     * fresh holder has no title, imgPoster or imgButton yet, which is why the poster lookup below
     * may return null.
     */
    public CardHolder(View view) {
        super(view);
        itemView = view;
        mainLayout = view.findViewById(R.id.mainLayout);
    }

    /**
     * Handles DummyModel view types 1 to 7. A model with any other type inflates nothing and sets
     * no text, but still gets a click listener. getPoster() and, for types 6 and 7, getCategory()
     * are compared with equals, so both must be non-null for their branches.
     */
    public void bindDummy(DummyModel dummyModel, Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // The cancel must happen before the new request is built. The old request's listener
        // captured the same imgPoster instance, because the layout is reused, so it could
        // otherwise overwrite the new item's poster.
        if (loadRequest != null && loadRequest.isRunning()) loadRequest.clear();
        // The previous item's poster goes too, so a slow or failed load shows none.
        ImageView previousPoster = mainLayout.findViewById(R.id.imgPoster);
        if (previousPoster != null) previousPoster.setImageDrawable(null);
        // The branch is picked by view type. For example, type 3 inflates rqtv_holder3 once, sets
        // only the title and loads a 320x180 poster. Types 1 to 5 differ in layout, in which text
        // fields they fill and in the decode size.
        if (dummyModel.getViewType() == 1)
        {
            TextView title;
            ImageView imgPoster;
            TextView subtitle;
            title = mainLayout.findViewById(R.id.title);
            // The first bind inflates rqtv_holder1 with attachToRoot true, so its children join
            // mainLayout and the second lookup finds title. Later binds on the same holder skip
            // inflation.
            if (title == null) {
                layoutInflater.inflate(R.layout.rqtv_holder1, mainLayout, true);
                title = mainLayout.findViewById(R.id.title);
            }
            imgPoster = mainLayout.findViewById(R.id.imgPoster);
            // subtitle and imgPoster are not null-checked, so they must exist in whatever layout
            // the holder already holds.
            subtitle = mainLayout.findViewById(R.id.subtitle);
            title.setText(dummyModel.getTitle());
            // The DummyModel path fills the subtitle from getSubtitle(), while the CardModel path
            // uses getDescription().
            subtitle.setText(dummyModel.getSubtitle());
            // The text "null" selects the fallback MainActivity.poster1. A real null from getPoster()
            // throws here, so the model must always return a string.
            DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(!dummyModel.getPoster().equals("null") ? dummyModel.getPoster() : MainActivity.poster1);
            // onException only prints the stack trace and returns false, which leaves failure
            // handling to Glide's default. The row keeps the blank poster set at the top of the
            // bind.
            RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (e != null) e.printStackTrace();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imgPoster.setImageDrawable(resource);
                    return false;
                }
            };
            // override gives Glide a fixed decode size of 300x200 pixels, because the throwaway
            // ImageView is never attached or measured and cannot report a size itself.
            requestBuilder.listener(listener).override(300, 200);
            // into() starts the load on a new, unattached ImageView, and getRequest() keeps the
            // handle so the next bind can clear it.
            loadRequest = requestBuilder.into(new ImageView(context)).getRequest();
        } else if (dummyModel.getViewType() == 2)
        {
            TextView title;
            title = mainLayout.findViewById(R.id.title);
            // Type 2 is text only. No poster request starts, so loadRequest keeps pointing at the
            // previous request, which is no longer running.
            if (title == null) {
                layoutInflater.inflate(R.layout.rqtv_holder2, mainLayout, true);
                title = mainLayout.findViewById(R.id.title);
            }
            title.setText(dummyModel.getTitle());

        } else if (dummyModel.getViewType() == 3)
        {
            TextView title;
            ImageView imgPoster;
            title = mainLayout.findViewById(R.id.title);
            if (title == null) {
                layoutInflater.inflate(R.layout.rqtv_holder3, mainLayout, true);
                title = mainLayout.findViewById(R.id.title);
            }
            imgPoster = mainLayout.findViewById(R.id.imgPoster);
            title.setText(dummyModel.getTitle());
            // Each poster type has its own fallback: poster1 for types 1 and 10, poster3 for 3,
            // poster4 for 4, poster5 for 5.
            DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(!dummyModel.getPoster().equals("null") ? dummyModel.getPoster() : MainActivity.poster3);
            RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (e != null) e.printStackTrace();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imgPoster.setImageDrawable(resource);
                    return false;
                }
            };
            // Type 3 decodes at 320x180 pixels, a landscape shape.
            requestBuilder.listener(listener).override(320, 180);
            loadRequest = requestBuilder.into(new ImageView(context)).getRequest();
        } else if (dummyModel.getViewType() == 4)
        {
            TextView title;
            ImageView imgPoster;
            title = mainLayout.findViewById(R.id.title);
            if (title == null) {
                layoutInflater.inflate(R.layout.rqtv_holder4, mainLayout, true);
                title = mainLayout.findViewById(R.id.title);
            }
            imgPoster = mainLayout.findViewById(R.id.imgPoster);
            title.setText(dummyModel.getTitle());
            DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(!dummyModel.getPoster().equals("null") ? dummyModel.getPoster() : MainActivity.poster4);
            RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (e != null) e.printStackTrace();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imgPoster.setImageDrawable(resource);
                    return false;
                }
            };
            // Type 4 decodes at a square 160x160 pixels.
            requestBuilder.listener(listener).override(160, 160);
            loadRequest = requestBuilder.into(new ImageView(context)).getRequest();

        } else if (dummyModel.getViewType() == 5)
        {
            TextView title;
            ImageView imgPoster;
            title = mainLayout.findViewById(R.id.title);
            if (title == null) {
                layoutInflater.inflate(R.layout.rqtv_holder5, mainLayout, true);
                title = mainLayout.findViewById(R.id.title);
            }
            imgPoster = mainLayout.findViewById(R.id.imgPoster);
            title.setText(dummyModel.getTitle());
            DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(!dummyModel.getPoster().equals("null") ? dummyModel.getPoster() : MainActivity.poster5);
            RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (e != null) e.printStackTrace();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imgPoster.setImageDrawable(resource);
                    return false;
                }
            };
            // Type 5 decodes at 180x320 pixels, the portrait counterpart of type 3.
            requestBuilder.listener(listener).override(180, 320);
            loadRequest = requestBuilder.into(new ImageView(context)).getRequest();

        } else if (dummyModel.getViewType() == 6 || dummyModel.getViewType() == 7) {
            //BUTTON

            ImageView button;
            // imgButton is the marker here. Type 6 inflates label_icon_layout and type 7 inflates
            // label_icon_layout2, but a holder that already has imgButton keeps its layout,
            // whichever of the two it is.
            button = mainLayout.findViewById(R.id.imgButton);
            if (button == null) {
                if (dummyModel.getViewType() == 6)
                    layoutInflater.inflate(R.layout.label_icon_layout, mainLayout, true);
                else
                    layoutInflater.inflate(R.layout.label_icon_layout2, mainLayout, true);
                button = mainLayout.findViewById(R.id.imgButton);
            }
            // The category string picks the icon. An unmatched category leaves whatever drawable
            // the button showed from an earlier bind, because nothing resets it. For example,
            // "cap" shows captions_on, and a click on that row then calls
            // setSubtitlesEnabled(false).
            if (dummyModel.getCategory().equals("cap")) {
                button.setImageDrawable(context.getDrawable(R.drawable.captions_on));
            } else if (dummyModel.getCategory().equals("capo")) {
                button.setImageDrawable(context.getDrawable(R.drawable.captions_off));
            } else if (dummyModel.getCategory().equals("init")) {
                button.setImageDrawable(context.getDrawable(R.drawable.beginning));
            } else if (dummyModel.getCategory().equals("back")) {
                button.setImageDrawable(context.getDrawable(R.drawable.back));
            } else if (dummyModel.getCategory().equals("rwd")) {
                button.setImageDrawable(context.getDrawable(R.drawable.back_player));
            } else if (dummyModel.getCategory().equals("play")) {
                button.setImageDrawable(context.getDrawable(R.drawable.play));
            } else if (dummyModel.getCategory().equals("fwd")) {
                button.setImageDrawable(context.getDrawable(R.drawable.forward_player));
            } else if (dummyModel.getCategory().equals("pause")) {
                button.setImageDrawable(context.getDrawable(R.drawable.pause_player));
            }


        }

        // A new ClickListener replaces the previous one on every bind, so a click always acts on
        // the model bound last.
        mainLayout.setOnClickListener(new ClickListener(dummyModel));

    }

    /**
     * cardType is passed in rather than read from a model, so the caller must give the type the
     * row was bound with. Types 6 and 7 fall outside the check and are left unchanged. For
     * example, type 2 gets rqtv_color_1 when selected and black otherwise, while type 4 gets
     * rqtv_color_3 or transparent.
     */
    public void setHighlight(boolean isSelected, Context context, int cardType) {

        if (cardType >= 1 && cardType <= 5 || cardType == 10) {
            RelativeLayout relativeLayout;
            // rlay_active is not null-checked, so every layout used for types 1 to 5 and 10 must
            // provide it.
            relativeLayout = mainLayout.findViewById(R.id.rlay_active);
            if (isSelected) {
                if (cardType == 2)
                    relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.rqtv_color_1));
                else
                    relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.rqtv_color_3));
            } else {
                if (cardType == 2)
                    relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                else
                    relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            }
        }
    }

    /**
     * Handles CardModel view types 1 to 6 and 10. Posters come from getHdPosterUrl() and type 6
     * icon keys from getHdBackgroundImageUrl(). Each is compared with equals, so it must be
     * non-null whenever its branch runs.
     */
    public void bindCard(CardModel cardModel, Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // This uses the same cancel-then-blank order as bindDummy, so an earlier card's request
        // cannot reach the reused poster view.
        if (loadRequest != null && loadRequest.isRunning()) loadRequest.clear();
        // The previous item's poster goes too, so a slow or failed load shows none.
        ImageView previousPoster = mainLayout.findViewById(R.id.imgPoster);
        if (previousPoster != null) previousPoster.setImageDrawable(null);
        if (cardModel.getViewType() == 1)
        {
            TextView title;
            ImageView imgPoster;
            TextView subtitle;
            title = mainLayout.findViewById(R.id.title);
            if (title == null) {
                layoutInflater.inflate(R.layout.rqtv_holder1, mainLayout, true);
                title = mainLayout.findViewById(R.id.title);
            }
            imgPoster = mainLayout.findViewById(R.id.imgPoster);
            subtitle = mainLayout.findViewById(R.id.subtitle);
            title.setText(cardModel.getTitle());
            subtitle.setText(cardModel.getDescription());

            DrawableTypeRequest<String> requestBuilder = Glide.with(context)
                    .load(!cardModel.getHdPosterUrl().equals("null") ? cardModel.getHdPosterUrl() : MainActivity.poster1);
            RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (e != null) e.printStackTrace();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imgPoster.setImageDrawable(resource);
                    return false;
                }
            };
            requestBuilder.listener(listener).override(300, 200);
            loadRequest = requestBuilder.into(new ImageView(context)).getRequest();
        } else if (cardModel.getViewType() == 2)
        {
            TextView title;
            title = mainLayout.findViewById(R.id.title);
            if (title == null) {
                layoutInflater.inflate(R.layout.rqtv_holder2, mainLayout, true);
                title = mainLayout.findViewById(R.id.title);
            }
            title.setText(cardModel.getTitle());

        } else if (cardModel.getViewType() == 3)
        {
            TextView title;
            ImageView imgPoster;
            title = mainLayout.findViewById(R.id.title);
            if (title == null) {
                layoutInflater.inflate(R.layout.rqtv_holder3, mainLayout, true);
                title = mainLayout.findViewById(R.id.title);
            }
            imgPoster = mainLayout.findViewById(R.id.imgPoster);
            title.setText(cardModel.getTitle());

            DrawableTypeRequest<String> requestBuilder = Glide.with(context)
                    .load(!cardModel.getHdPosterUrl().equals("null") ? cardModel.getHdPosterUrl() : MainActivity.poster3);
            RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (e != null) e.printStackTrace();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imgPoster.setImageDrawable(resource);
                    return false;
                }
            };
            requestBuilder.listener(listener).override(320, 180);
            loadRequest = requestBuilder.into(new ImageView(context)).getRequest();

        } else if (cardModel.getViewType() == 4)
        {
            TextView title;
            ImageView imgPoster;
            title = mainLayout.findViewById(R.id.title);
            if (title == null) {
                layoutInflater.inflate(R.layout.rqtv_holder4, mainLayout, true);
                title = mainLayout.findViewById(R.id.title);
            }
            imgPoster = mainLayout.findViewById(R.id.imgPoster);
            title.setText(cardModel.getTitle());
            DrawableTypeRequest<String> requestBuilder = Glide.with(context)
                    .load(!cardModel.getHdPosterUrl().equals("null") ? cardModel.getHdPosterUrl() : MainActivity.poster4);
            RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (e != null) e.printStackTrace();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imgPoster.setImageDrawable(resource);
                    return false;
                }
            };
            requestBuilder.listener(listener).override(160, 160);
            loadRequest = requestBuilder.into(new ImageView(context)).getRequest();

        } else if (cardModel.getViewType() == 5)
        {
            TextView title;
            ImageView imgPoster;
            title = mainLayout.findViewById(R.id.title);
            if (title == null) {
                layoutInflater.inflate(R.layout.rqtv_holder5, mainLayout, true);
                title = mainLayout.findViewById(R.id.title);
            }
            imgPoster = mainLayout.findViewById(R.id.imgPoster);
            title.setText(cardModel.getTitle());
            // Only this branch checks imgPoster for null. When it is missing, no request starts
            // and loadRequest keeps its old value.
            if (imgPoster != null) {
                DrawableTypeRequest<String> requestBuilder = Glide.with(context)
                        .load(!cardModel.getHdPosterUrl().equals("null") ? cardModel.getHdPosterUrl() : MainActivity.poster5);
                RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (e != null) e.printStackTrace();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        imgPoster.setImageDrawable(resource);
                        return false;
                    }
                };
                requestBuilder.listener(listener).override(180, 320);
                loadRequest = requestBuilder.into(new ImageView(context)).getRequest();
            }
        } else if (cardModel.getViewType() == 6) {
            //BUTTON
            ImageView button;

            button = mainLayout.findViewById(R.id.imgButton);

            if (button == null) {
                layoutInflater.inflate(R.layout.label_icon_layout, mainLayout, true);
                button = mainLayout.findViewById(R.id.imgButton);
            }
            // The type 6 key picks the icon: "fav" shows heart03, "no_fav" heart01 and "back"
            // back. The same keys decide the click action below.
            if (cardModel.getHdBackgroundImageUrl().equals("fav")) {
                button.setImageDrawable(context.getDrawable(R.drawable.heart03));
            } else if (cardModel.getHdBackgroundImageUrl().equals("no_fav")) {
                button.setImageDrawable(context.getDrawable(R.drawable.heart01));
            } else if (cardModel.getHdBackgroundImageUrl().equals("back")) {
                button.setImageDrawable(context.getDrawable(R.drawable.back));
            }
        } else if (cardModel.getViewType() == 10)
        {
            // Type 10 fills title, description and a 300x200 poster with the poster1 fallback, as
            // type 1 does, but from rqtv_holder10.
            TextView title;
            ImageView imgPoster;
            TextView subtitle;
            title = mainLayout.findViewById(R.id.title);
            if (title == null) {
                layoutInflater.inflate(R.layout.rqtv_holder10, mainLayout, true);
                title = mainLayout.findViewById(R.id.title);
            }
            imgPoster = mainLayout.findViewById(R.id.imgPoster);
            subtitle = mainLayout.findViewById(R.id.subtitle);
            title.setText(cardModel.getTitle());
            subtitle.setText(cardModel.getDescription());
            DrawableTypeRequest<String> requestBuilder = Glide.with(context)
                    .load(!cardModel.getHdPosterUrl().equals("null") ? cardModel.getHdPosterUrl() : MainActivity.poster1);
            RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (e != null) e.printStackTrace();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imgPoster.setImageDrawable(resource);
                    return false;
                }
            };
            requestBuilder.listener(listener).override(300, 200);
            loadRequest = requestBuilder.into(new ImageView(context)).getRequest();

        }
        // The click checks run in order and the first match wins. getIdOption() is read on every
        // click and must be non-null, and an option that matches no branch does nothing.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A usable content id is one that is non-null and not the text "null". For
                // example, option "501" with content "null" skips the preview and falls through to
                // the later checks.
                if ((cardModel.getIdOption().equals("501") || cardModel.getIdOption().equals("502")) && (cardModel.getIdContent() != null && !cardModel.getIdContent().equals("null"))) {
                    MainActivity.instance.openPreview(cardModel.getIdOption(), cardModel.getIdContent());
                } else if (cardModel.getViewType() == 6) {
                    if (cardModel.getHdBackgroundImageUrl().equals("back")) {
                        // LiveActivityEpg.isResumed picks which activity gets hideProgramInfo()
                        // followed by onBackPressed(). hideProgramInfo() always runs first.
                        if (LiveActivityEpg.isResumed) {
                            LiveActivityEpg.instance.hideProgramInfo();
                            LiveActivityEpg.instance.onBackPressed();
                        } else {
                            LivePlayerActivity.instance.hideProgramInfo();
                            LivePlayerActivity.instance.onBackPressed();
                        }

                    } else if (cardModel.getHdBackgroundImageUrl().equals("fav") || cardModel.getHdBackgroundImageUrl().equals("no_fav")) {
                        // The card itself goes to toggleFavorite, and
                        // LiveTvFavoriteFragmentLabel.instance must be set for this call.
                        LiveTvFavoriteFragmentLabel.instance.toggleFavorite(cardModel);
                    }
                } else if (cardModel.getIdOption().equals("9003"))
                {
                    // Title, genre and year are copied from the card as they are, and the release
                    // date becomes the date added.
                    PreviewInfoModel previewInfoModel = new PreviewInfoModel();
                    previewInfoModel.setTitle(cardModel.getTitle());
                    previewInfoModel.setDateAdded(cardModel.getReleaseDate());
                    previewInfoModel.setGenre(cardModel.getGenre());
                    previewInfoModel.setYear(cardModel.getYear());

                    PreviewModel model = new PreviewModel();
                    // The PreviewModel carries option "9003", with the card's content id as val1.
                    model.setOption(cardModel.getIdOption());
                    model.setVal1(cardModel.getIdContent());
                    // All three statics and MainActivity.liveStarted are set before startActivity.
                    // episodeModel is cleared so only previewModel and previewInfo describe it.
                    VodPlayerActivity.episodeModel = null;
                    VodPlayerActivity.previewModel = model;
                    VodPlayerActivity.previewInfo = previewInfoModel;
                    MainActivity.liveStarted = true;
                    // MainActivity.instance serves both as the Intent's context and as the caller
                    // of startActivity.
                    MainActivity.instance.startActivity(new Intent(MainActivity.instance, VodPlayerActivity.class));
                } else if (cardModel.getIdOption().equals("9004") && (cardModel.getIdContent() != null && !cardModel.getIdContent().equals("null")))
                {
                    // Opposite of the DummyModel path: pendingCard holds the clicked card and
                    // pendingDummy is cleared, so exactly one of them refers to the selection.
                    // openLivePlayer runs after both are set.
                    LivePlayerActivity.pendingCard=cardModel;
                    LivePlayerActivity.pendingDummy = null;
                    LiveTvFavoriteFragmentLabel.clearSelection();
                    // The content id and option "9004" go to openLivePlayer after the favourite
                    // selection has been cleared.
                    MainActivity.instance.openLivePlayer(cardModel.getIdContent(), cardModel.getIdOption());
                }
                else if (cardModel.getIdOption().equals("200") || cardModel.getIdOption().equals("201") || cardModel.getIdOption().equals("202")) {
                    // Options 200 to 202 and 300 to 302 open a section with false. For example,
                    // "301" becomes openSection("301", false).
                    MainActivity.instance.openSection(cardModel.getIdOption(), false);
                } else if (cardModel.getIdOption().equals("300") || cardModel.getIdOption().equals("301") || cardModel.getIdOption().equals("302")) {
                    MainActivity.instance.openSection(cardModel.getIdOption(), false);
                } else if (cardModel.getIdOption().equals("210") || cardModel.getIdOption().equals("211") || cardModel.getIdOption().equals("212")) {
                    // Options 210 to 212 and 310 to 312 also pass the content id, with true. For
                    // example, "311" becomes openSectionWithValue("311", idContent, true).
                    MainActivity.instance.openSectionWithValue(cardModel.getIdOption(), cardModel.getIdContent(), true);
                } else if (cardModel.getIdOption().equals("310") || cardModel.getIdOption().equals("311") || cardModel.getIdOption().equals("312")) {
                    MainActivity.instance.openSectionWithValue(cardModel.getIdOption(), cardModel.getIdContent(), true);
                }
            }
        });

    }


    /**
     * Click handler for DummyModel cards, bound to one model at construction. Nothing in the first
     * group runs while LiveActivityEpg.isResumed is true.
     */
    class ClickListener implements View.OnClickListener {
        /**
         * The model is fixed at construction, and DelayedUpdate reads it back through its
         * reference to this listener.
         */
        private final DummyModel model;

        ClickListener(DummyModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            // The static flag is read on each click rather than at bind time, so the same row can
            // act differently depending on which activity is resumed.
            if (!LiveActivityEpg.isResumed) {

                // This is the same preview rule as for CardModel, checked on getOption() and
                // getVal1() instead.
                if ((model.getOption().equals("501") || model.getOption().equals("502")) && (model.getVal1() != null && !model.getVal1().equals("null"))) {
                    MainActivity.instance.openPreview(model.getOption(), model.getVal1());
                } else if (model.getOption().equals("40") || model.getOption().equals("50") || model.getOption().equals("90") || model.getOption().equals("30") || model.getOption().equals("60") || model.getOption().equals("70") || model.getOption().equals("100")) {
                    MainActivity.instance.setActiveFragment(MutableFragment.instance);
                    // The 25 ms post moves navigateTo and the menu selection to a later
                    // main-thread message, after setActiveFragment has returned. The runnable
                    // holds this listener, so a rebind in the meantime does not change the option
                    // it uses.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedUpdate(this), 25);
                } else if (model.getOption().equals("9004") && (model.getVal1() != null && !model.getVal1().equals("null"))) {
                    // pendingCard is cleared and pendingDummy takes the model, the reverse of the
                    // CardModel path in bindCard.
                    LivePlayerActivity.pendingCard=null;
                    LivePlayerActivity.pendingDummy = model;
                    LiveTvFavoriteFragmentLabel.clearSelection();
                    MainActivity.instance.openLivePlayer(model.getVal1(), model.getOption());
                } else if (model.getViewType() == 6 || model.getViewType() == 7) {
                    // startControlsTimer() runs for every type 6/7 click, including unknown
                    // categories, before the category's own action.
                    VodPlayerActivity.currentInstance.startControlsTimer();
                    if (model.getCategory().equals("back")) {
                        // hideControls() runs before onBackPressed(), matching the
                        // hideProgramInfo()-then-back order used for live back buttons.
                        VodPlayerActivity.currentInstance.hideControls();
                        VodPlayerActivity.currentInstance.onBackPressed();
                    } else if (model.getCategory().equals("play")) {
                        VodPlayerActivity.currentInstance.play();
                    } else if (model.getCategory().equals("pause")) {
                        VodPlayerActivity.currentInstance.pause();

                    } else if (model.getCategory().equals("cap")) {
                        // "cap" is shown with the captions_on icon and turns subtitles off here,
                        // while "capo" pairs captions_off with turning them on.
                        VodPlayerActivity.currentInstance.setSubtitlesEnabled(false);
                    } else if (model.getCategory().equals("capo")) {
                        VodPlayerActivity.currentInstance.setSubtitlesEnabled(true);
                    } else if (model.getCategory().equals("init")) {
                        VodPlayerActivity.currentInstance.restart();
                    } else if (model.getCategory().equals("rwd")) {
                        VodPlayerActivity.currentInstance.rewind();
                    } else if (model.getCategory().equals("fwd")) {
                        VodPlayerActivity.currentInstance.fastForward();
                    }
                }
            } else {
                // With isResumed set, a click only does something when isContentLoading is false
                // and isLiveContent is true. The fragment call, hiding epgLoadingLayout,
                // setPlayerFocusable(true) and setFocus then run in that order.
                if (!LiveActivityEpg.isContentLoading) {
                    // LiveFragmentLabelEpg.instance and LiveActivityEpg.instance, including its
                    // epgLoadingLayout and epgView, must all be non-null when this branch runs.
                    if (LiveActivityEpg.isLiveContent) {
                        LiveFragmentLabelEpg.instance.setContentFocus(false);
                        LiveActivityEpg.instance.epgLoadingLayout.setVisibility(View.GONE);
                        LiveActivityEpg.instance.setPlayerFocusable(true);
                        LiveActivityEpg.instance.epgView.setFocus(true);
                    }
                }
            }

        }

        /**
         * DelayedUpdate holds the ClickListener rather than a copied option string, and reads the
         * model's option only when it runs.
         */
        class DelayedUpdate implements Runnable {
            //Fields
            private final ClickListener listener;

            DelayedUpdate(ClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // navigateTo gets the option with false before
                // HomeBarMenuFragment.instance.selectByOption gets the same option.
                MainActivity.instance.navigateTo(listener.model.getOption(), false);
                // HomeBarMenuFragment.instance must be set by the time the 25 ms delay has passed.
                HomeBarMenuFragment.instance.selectByOption(listener.model.getOption());
            }
        }
    }

}
