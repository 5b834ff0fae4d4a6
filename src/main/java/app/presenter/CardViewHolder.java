/*
 * Binds one Leanback row item, either a CardModel or a DummyModel, to a single reusable holder. A
 * bind inflates a layout chosen by the item's view type into rootLayout, fills its title, subtitle
 * and poster or key icon, and installs a click listener. Poster images load through Glide into a
 * throwaway ImageView, and a listener copies each drawable onto the real poster view. The
 * resulting request is kept in loadRequest so the next bind can stop it. The update methods only
 * swap backgrounds or icons on views a bind has already inflated. Clicks route by option code to
 * static activity and fragment instances, passing data through static fields before a player
 * starts.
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
import androidx.leanback.widget.Presenter;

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
 * One holder serves both model types. The layout it shows is decided at the first bind, not when
 * the holder is created.
 */
public class CardViewHolder extends Presenter.ViewHolder {
    /**
     * The mainLayout container. Each bind inflates its type's layout into it once, and later binds
     * and the update methods find views under it by id.
     */
    public RelativeLayout rootLayout;
    /**
     * Glide request from the latest bind that started a poster load. Binds that start none
     * (text-only type 2, icon keys, and type 3 with EXTRA) leave it holding the earlier request.
     */
    public Request loadRequest;

    /**
     * Only looks up the container. Nothing is inflated until the first bind, so the update methods
     * have no views to find before then.
     */
    public CardViewHolder(View v) {
        super(v);
        // If the item view has no mainLayout child, rootLayout is null and every later bind fails
        // on its first lookup.
        rootLayout = v.findViewById(R.id.mainLayout);
    }

    /**
     * Fills the holder for a card in four steps: stop the previous poster load, blank the old
     * poster, build or reuse the layout for the card's view type, then set the click action. A
     * view type outside 1 to 6 and 10 inflates nothing, but it still gets the click listener.
     */
    public void bind(final CardModel card, Context context) {
        // Built from the context passed to this bind. It is used only when a layout still has to
        // be inflated.
        LayoutInflater inflater = LayoutInflater.from(context);

        // A null field means this holder never started a load. Only a request that is still
        // running is cleared, which stops the load begun for the previously bound item.
        if (loadRequest != null) {
            if (loadRequest.isRunning()) {
                loadRequest.clear();
            }
        }
        // The previous item's poster goes too, so a slow or failed load shows none.
        ImageView previousPoster = rootLayout.findViewById(R.id.imgPoster);
        // On the very first bind nothing is inflated yet, so this lookup returns null and there is
        // nothing to blank.
        if (previousPoster != null) {
            previousPoster.setImageDrawable(null);
        }

        // Each branch inflates its layout only when no view with id title exists under rootLayout.
        // If one is found, the views already there are reused as they are, whichever type inflated
        // them.
        if (card.getViewType() == 1) {
            TextView title = null;
            ImageView imageView = null;
            TextView subImageTitle = null;

            if ((title = rootLayout.findViewById(R.id.title)) == null) {
                inflater.inflate(R.layout.rqtv_holder1, rootLayout, true);
                title = rootLayout.findViewById(R.id.title);
            }
            // Type 1 uses the subtitle and poster views without null checks, so the layout it
            // finds must contain both ids.
            imageView = rootLayout.findViewById(R.id.imgPoster);
            subImageTitle = rootLayout.findViewById(R.id.subtitle);

            // The title and description overwrite any text left by the previously bound item.
            title.setText(card.getTitle());
            subImageTitle.setText(card.getDescription());

            // A final copy, because the anonymous listener below captures it and runs later on
            // load completion.
            final ImageView imageviewRef = imageView;
            DrawableTypeRequest<String> iconRequestManager;
            // Only a poster URL equal to the four-letter text null selects the fallback
            // MainActivity.poster1. Any other string, including an empty one, is passed to Glide
            // as given.
            if (!card.getHdPosterUrl().equals("null"))
                iconRequestManager = Glide.with(context).load(card.getHdPosterUrl());
            else {
                iconRequestManager = Glide.with(context).load(MainActivity.poster1);
            }

            // The request loads into a detached view; the listener puts the drawable on the poster.
            RequestListener listener = new RequestListener() {
                @Override
                public boolean onException(Exception e, Object source, Target target, boolean isFirstResource) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object source, Target target, boolean isFromMemoryCache,
                        boolean isFirstResource) {
                    imageviewRef.setImageDrawable((GlideDrawable) resource);
                    return false;
                }
            };

            // The pair given to override goes with the fallback poster chosen just above. Types 1 and
            // 10 use 300,200 with the landscape default; type 3 uses 320,180 with wide; type 4
            // uses 160,160 with square; type 5 uses 180,320 with portrait. Keep each pair with its
            // fallback if either changes.
            iconRequestManager.listener(listener).override(300, 200);
            // into() starts the load, and the request read back from the target is kept so the
            // next bind can stop it. The detached view is never laid out, so the decode size comes
            // from override rather than from measuring that view.
            loadRequest = iconRequestManager.into(new ImageView(context)).getRequest();


        } else if (card.getViewType() == 2) {
            TextView title = null;
            if ((title = rootLayout.findViewById(R.id.title)) == null) {
                inflater.inflate(R.layout.rqtv_holder2, rootLayout, true);
                title = rootLayout.findViewById(R.id.title);
            }
            title.setText(card.getTitle());

        } else if (card.getViewType() == 3) {
            TextView title = null;
            ImageView imageView = null;

            // Same reuse rule as type 1. Type 3 shows only a title and poster, with no subtitle.
            if ((title = rootLayout.findViewById(R.id.title)) == null) {
                inflater.inflate(R.layout.rqtv_holder3, rootLayout, true);
                title = rootLayout.findViewById(R.id.title);
            }
            imageView = rootLayout.findViewById(R.id.imgPoster);

            title.setText(card.getTitle());


            // A type 3 layout without imgPoster starts no request at all.
            if (imageView != null) {
                // An EXTRA option blanks the poster and loads nothing. Every other option loads
                // the poster URL, or poster3 when the URL is the text null.
                if (card.getIdOption().equals("EXTRA")) {
                    imageView.setImageDrawable(null);

                } else {

                    final ImageView imageviewRef = imageView;
                    DrawableTypeRequest<String> iconRequestManager;
                    if (!card.getHdPosterUrl().equals("null"))
                        iconRequestManager = Glide.with(context).load(card.getHdPosterUrl());
                    else {
                        iconRequestManager = Glide.with(context).load(MainActivity.poster3);
                    }

                    // Same listener behaviour as on the type 1 path: print on failure, copy the
                    // drawable onto the poster on success.
                    RequestListener listener = new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object source, Target target, boolean isFirstResource) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object source, Target target,
                                boolean isFromMemoryCache, boolean isFirstResource) {
                            imageviewRef.setImageDrawable((GlideDrawable) resource);
                            return false;
                        }
                    };

                    iconRequestManager.listener(listener).override(320, 180);
                    // Stored like the type 1 request, so a rebind of this holder can stop it.
                    loadRequest = iconRequestManager.into(new ImageView(context)).getRequest();
                }
            }


        } else if (card.getViewType() == 4) {
            // Type 4 uses the poster view without a null check, as type 1 does. It has no
            // subtitle, and poster4 is its fallback.
            TextView title = null;
            ImageView imageView = null;

            if ((title = rootLayout.findViewById(R.id.title)) == null) {
                inflater.inflate(R.layout.rqtv_holder4, rootLayout, true);
                title = rootLayout.findViewById(R.id.title);
            }
            imageView = rootLayout.findViewById(R.id.imgPoster);

            title.setText(card.getTitle());

            final ImageView imageviewRef = imageView;
            DrawableTypeRequest<String> iconRequestManager;
            if (!card.getHdPosterUrl().equals("null"))
                iconRequestManager = Glide.with(context).load(card.getHdPosterUrl());
            else {
                iconRequestManager = Glide.with(context).load(MainActivity.poster4);
            }

            RequestListener listener = new RequestListener() {
                @Override
                public boolean onException(Exception e, Object source, Target target, boolean isFirstResource) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object source, Target target, boolean isFromMemoryCache,
                        boolean isFirstResource) {
                    imageviewRef.setImageDrawable((GlideDrawable) resource);
                    return false;
                }
            };

            iconRequestManager.listener(listener).override(160, 160);
            // Replaces the previous request in the field. The old one was either cleared at the
            // top of this bind or had already stopped running.
            loadRequest = iconRequestManager.into(new ImageView(context)).getRequest();

        } else if (card.getViewType() == 5) {
            // Type 5 guards the poster view like type 3, but it has no EXTRA case. Every card of
            // this type gets a load, falling back to poster5.
            TextView title = null;
            ImageView imageView = null;

            if ((title = rootLayout.findViewById(R.id.title)) == null) {
                inflater.inflate(R.layout.rqtv_holder5, rootLayout, true);
                title = rootLayout.findViewById(R.id.title);
            }
            imageView = rootLayout.findViewById(R.id.imgPoster);

            title.setText(card.getTitle());


            if (imageView != null) {

                final ImageView imageviewRef = imageView;
                DrawableTypeRequest<String> iconRequestManager;
                if (!card.getHdPosterUrl().equals("null"))
                    iconRequestManager = Glide.with(context).load(card.getHdPosterUrl());
                else {
                    iconRequestManager = Glide.with(context).load(MainActivity.poster5);
                }

                RequestListener listener = new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object source, Target target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object source, Target target, boolean isFromMemoryCache,
                            boolean isFirstResource) {
                        imageviewRef.setImageDrawable((GlideDrawable) resource);
                        return false;
                    }
                };

                iconRequestManager.listener(listener).override(180, 320);
                // Kept for the next bind to stop. It is set only inside the null check, so a
                // layout without a poster leaves the field unchanged.
                loadRequest = iconRequestManager.into(new ImageView(context)).getRequest();

            }


        } else if (card.getViewType() == 6) {
            // Type 6 is an icon key. Its drawable is chosen from the text in the HD background
            // image field, not loaded from a URL.
            ImageView imageView = null;

            if ((imageView = rootLayout.findViewById(R.id.imgButton)) == null) {
                inflater.inflate(R.layout.label_icon_layout, rootLayout, true);
                imageView = rootLayout.findViewById(R.id.imgButton);
            }


            // fav shows heart03, no_fav shows heart01, and back shows the back arrow. Any other
            // value leaves whatever icon the reused view already had.
            if (card.getHdBackgroundImageUrl().equals("fav")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.heart03));
            } else if (card.getHdBackgroundImageUrl().equals("no_fav")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.heart01));
            } else if (card.getHdBackgroundImageUrl().equals("back")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.back));
            }
        } else if (card.getViewType() == 10) {
            // Type 10 follows type 1's steps (title, subtitle, poster1 fallback, 300 by 200) but
            // inflates rqtv_holder10 the first time.
            TextView title = null;
            ImageView imageView = null;
            TextView subImageTitle = null;

            if ((title = rootLayout.findViewById(R.id.title)) == null) {
                inflater.inflate(R.layout.rqtv_holder10, rootLayout, true);
                title = rootLayout.findViewById(R.id.title);
            }
            imageView = rootLayout.findViewById(R.id.imgPoster);
            subImageTitle = rootLayout.findViewById(R.id.subtitle);

            title.setText(card.getTitle());
            subImageTitle.setText(card.getDescription());

            final ImageView imageviewRef = imageView;
            DrawableTypeRequest<String> iconRequestManager;
            if (!card.getHdPosterUrl().equals("null"))
                iconRequestManager = Glide.with(context).load(card.getHdPosterUrl());
            else {
                iconRequestManager = Glide.with(context).load(MainActivity.poster1);
            }

            RequestListener listener = new RequestListener() {
                @Override
                public boolean onException(Exception e, Object source, Target target, boolean isFirstResource) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object source, Target target, boolean isFromMemoryCache,
                        boolean isFirstResource) {
                    imageviewRef.setImageDrawable((GlideDrawable) resource);
                    return false;
                }
            };

            iconRequestManager.listener(listener).override(300, 200);
            loadRequest = iconRequestManager.into(new ImageView(context)).getRequest();

        }

        // A new listener replaces the previous one on every bind, so a click always acts on the
        // card captured by the latest bind.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options 501 and 502 open a preview only when idContent is present and not the
                // text null. Otherwise they fall through to the key or category handling below,
                // where no category branch matches them.
                if ((card.getIdOption().equals("501") || card.getIdOption().equals("502"))
                        && card.getIdContent() != null && !card.getIdContent().equals("null")) {
                    MainActivity.instance.openPreview(card.getIdOption(), card.getIdContent());
                } else {
                    // Key cards act on the live screens. The EPG activity is used while
                    // LiveActivityEpg.isResumed is set, otherwise the live player, whose static
                    // instance must exist at click time.
                    if (card.getViewType() == 6) {//keys
                        if (card.getHdBackgroundImageUrl().equals("back")) {
                            // hideProgramInfo is always called before onBackPressed, so the activity
                            // is readied before it handles the back press.
                            if (LiveActivityEpg.isResumed) {
                                LiveActivityEpg.instance.hideProgramInfo();
                                LiveActivityEpg.instance.onBackPressed();
                            } else {
                                LivePlayerActivity.instance.hideProgramInfo();
                                LivePlayerActivity.instance.onBackPressed();
                            }
                        } else if (card.getHdBackgroundImageUrl().equals("fav") || card.getHdBackgroundImageUrl().equals("no_fav")) {
                            // Both fav and no_fav toggle. The favorite label fragment receives the
                            // card itself and must have a live static instance.
                            LiveTvFavoriteFragmentLabel.instance.toggleFavorite(card);
                        }
                    } else {//categories
                        // Category cards are routed by idOption. An option not listed below makes
                        // the click do nothing.
                        if (card.getIdOption().equals("9003")) {
                            // For 9003, the VOD player receives its data through static fields
                            // that are set before startActivity. Display fields go in previewInfo,
                            // and the option and content id go in previewModel.
                            PreviewInfoModel previewInfo = new PreviewInfoModel();
                            previewInfo.setTitle(card.getTitle());
                            previewInfo.setDateAdded(card.getReleaseDate());
                            previewInfo.setGenre(card.getGenre());
                            previewInfo.setYear(card.getYear());
                            PreviewModel preview = new PreviewModel();
                            preview.setOption(card.getIdOption());
                            preview.setVal1(card.getIdContent());

                            // episodeModel is reset so the player works from the preview fields set
                            // next, not from an item left over from an earlier launch.
                            VodPlayerActivity.episodeModel = null;

                            VodPlayerActivity.previewModel = preview;
                            VodPlayerActivity.previewInfo = previewInfo;
                            MainActivity.liveStarted = true;
                            MainActivity.instance.startActivity(new Intent(MainActivity.instance, VodPlayerActivity.class));
                        } else if (card.getIdOption().equals("9004")) {//LIVE
                            // For 9004, a content id that is missing or equals the text null makes
                            // the click do nothing.
                            if (card.getIdContent() != null && !card.getIdContent().equals("null")) {
                                // Exactly one of pendingCard and pendingDummy is set. The
                                // DummyModel bind does the reverse, setting pendingDummy and
                                // clearing pendingCard.
                                LivePlayerActivity.pendingCard = card;
                                LivePlayerActivity.pendingDummy = null;
                                LiveTvFavoriteFragmentLabel.clearSelection();
                                MainActivity.instance.openLivePlayer(card.getIdContent(), card.getIdOption());
                            }
                        } else if (card.getIdOption().equals("200") || card.getIdOption().equals("201") || card.getIdOption().equals("202")) {
                            MainActivity.instance.openSection(card.getIdOption(), false);
                        } else if (card.getIdOption().equals("300") || card.getIdOption().equals("301") || card.getIdOption().equals("302")) {
                            MainActivity.instance.openSection(card.getIdOption(), false);
                        } else if (card.getIdOption().equals("210") || card.getIdOption().equals("211") || card.getIdOption().equals("212")) {
                            MainActivity.instance.openSectionWithValue(card.getIdOption(), card.getIdContent(), true);
                        } else if (card.getIdOption().equals("310") || card.getIdOption().equals("311") || card.getIdOption().equals("312")) {
                            MainActivity.instance.openSectionWithValue(card.getIdOption(), card.getIdContent(), true);
                        }
                    }
                }
            }
        });

    }

    /**
     * The condition groups as (type from 1 to 5) or type 10, because && binds tighter than ||. So
     * types 6 and 7 change nothing here. For the accepted types, rlay_active must exist in the
     * inflated layout.
     */
    public void updateSelection(boolean selected, Context mContext, int type) {
        if (type >= 1 && type <= 5 || type == 10) {

            RelativeLayout active = rootLayout.findViewById(R.id.rlay_active);
            if (selected) {
                // Type 2 switches between rqtv_color_1 when selected and black when not. Every
                // other accepted type switches between rqtv_color_3 and transparent.
                if (type == 2) {
                    active.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rqtv_color_1));
                } else active.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rqtv_color_3));
            } else {
                if (type == 2) {
                    active.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
                } else active.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            }
        }
    }

    /**
     * Gives a type 6 key its focused or plain look. Selected picks heart04, heart02 or back02, and
     * unselected restores the drawables bind sets. imgButton must already be inflated, and a value
     * other than fav, no_fav or back leaves the icon unchanged.
     */
    public void updateFavoriteIcon(boolean selected, Context mContext, CardModel card) {
        ImageView imgButton = rootLayout.findViewById(R.id.imgButton);
        if (selected) {

            if (card.getHdBackgroundImageUrl().equals("fav")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.heart04));
            } else if (card.getHdBackgroundImageUrl().equals("no_fav")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.heart02));
            } else if (card.getHdBackgroundImageUrl().equals("back")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.back02));
            }

        } else {

            if (card.getHdBackgroundImageUrl().equals("fav")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.heart03));
            } else if (card.getHdBackgroundImageUrl().equals("no_fav")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.heart01));
            } else if (card.getHdBackgroundImageUrl().equals("back")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.back));
            }


        }
    }

    /**
     * Does the same for player keys, keyed on the DummyModel category. Selected uses the 02
     * variants, and unselected uses the drawables the type 6 and 7 bind sets, so the two lists
     * must match. For example, play unselected shows the play drawable.
     */
    public void updateCategoryIcon(boolean selected, Context mContext, DummyModel model) {
        ImageView imgButton = rootLayout.findViewById(R.id.imgButton);

        if (selected) {

            if (model.getCategory().equals("cap")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.captions_on02));
            } else if (model.getCategory().equals("capo")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.captions_off02));
            } else if (model.getCategory().equals("init")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.beginning02));
            } else if (model.getCategory().equals("back")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.back02));
            } else if (model.getCategory().equals("rwd")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.back_player02));
            } else if (model.getCategory().equals("play")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.play_player02));
            } else if (model.getCategory().equals("fwd")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.forward_player02));
            } else if (model.getCategory().equals("pause")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.pause_player02));
            }

        } else {

            if (model.getCategory().equals("cap")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.captions_on));
            } else if (model.getCategory().equals("capo")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.captions_off));
            } else if (model.getCategory().equals("init")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.beginning));
            } else if (model.getCategory().equals("back")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.back));
            } else if (model.getCategory().equals("rwd")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.back_player));
            } else if (model.getCategory().equals("play")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.play));
            } else if (model.getCategory().equals("fwd")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.forward_player));
            } else if (model.getCategory().equals("pause")) {
                imgButton.setImageDrawable(mContext.getDrawable(R.drawable.pause_player));
            }


        }
    }

    /**
     * Mirrors the card bind for DummyModel items, reading getPoster and getSubtitle instead. It
     * adds type 7, an icon key using label_icon_layout2, and has no type 10 branch. Its click
     * listener handles different option codes and the player keys.
     */
    public void bind(final DummyModel model, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // This bind shares loadRequest with the card bind, so a holder switched between the two
        // model kinds still stops the other kind's running load.
        if (loadRequest != null) {
            if (loadRequest.isRunning()) {
                loadRequest.clear();
            }
        }
        // The previous item's poster goes too, so a slow or failed load shows none.
        ImageView previousPoster = rootLayout.findViewById(R.id.imgPoster);
        if (previousPoster != null) {
            previousPoster.setImageDrawable(null);
        }

        if (model.getViewType() == 1) {
            TextView title = null;
            ImageView imageView = null;
            TextView subImageTitle = null;

            // Same reuse rule as in the card bind: a title view found under rootLayout means
            // nothing is inflated.
            if ((title = rootLayout.findViewById(R.id.title)) == null) {
                inflater.inflate(R.layout.rqtv_holder1, rootLayout, true);
                title = rootLayout.findViewById(R.id.title);
            }
            imageView = rootLayout.findViewById(R.id.imgPoster);
            subImageTitle = rootLayout.findViewById(R.id.subtitle);

            title.setText(model.getTitle());
            subImageTitle.setText(model.getSubtitle());

            final ImageView imageviewRef = imageView;
            DrawableTypeRequest<String> iconRequestManager;
            // As for cards, only the exact text null picks the poster1 fallback.
            if (!model.getPoster().equals("null"))
                iconRequestManager = Glide.with(context).load(model.getPoster());
            else {
                iconRequestManager = Glide.with(context).load(MainActivity.poster1);
            }

            // The request loads into a detached view; the listener puts the drawable on the poster.
            RequestListener listener = new RequestListener() {
                @Override
                public boolean onException(Exception e, Object source, Target target, boolean isFirstResource) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object source, Target target, boolean isFromMemoryCache,
                        boolean isFirstResource) {
                    imageviewRef.setImageDrawable((GlideDrawable) resource);
                    return false;
                }
            };

            iconRequestManager.listener(listener).override(300, 200);
            // Kept so the next bind of either kind can stop it. The 300 by 200 size matches the
            // card's type 1.
            loadRequest = iconRequestManager.into(new ImageView(context)).getRequest();


        } else if (model.getViewType() == 2) {
            TextView title = null;
            if ((title = rootLayout.findViewById(R.id.title)) == null) {
                inflater.inflate(R.layout.rqtv_holder2, rootLayout, true);
                title = rootLayout.findViewById(R.id.title);
            }
            title.setText(model.getTitle());

        } else if (model.getViewType() == 3) {
            TextView title = null;
            ImageView imageView = null;

            if ((title = rootLayout.findViewById(R.id.title)) == null) {
                inflater.inflate(R.layout.rqtv_holder3, rootLayout, true);
                title = rootLayout.findViewById(R.id.title);
            }
            imageView = rootLayout.findViewById(R.id.imgPoster);

            title.setText(model.getTitle());


            // As in the card bind, a layout without imgPoster starts no request.
            if (imageView != null) {
                final ImageView imageviewRef = imageView;
                DrawableTypeRequest<String> iconRequestManager;
                if (!model.getPoster().equals("null"))
                    iconRequestManager = Glide.with(context).load(model.getPoster());
                else {
                    iconRequestManager = Glide.with(context).load(MainActivity.poster3);
                }

                RequestListener listener = new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object source, Target target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object source, Target target, boolean isFromMemoryCache,
                            boolean isFirstResource) {
                        imageviewRef.setImageDrawable((GlideDrawable) resource);
                        return false;
                    }
                };

                iconRequestManager.listener(listener).override(320, 180);
                loadRequest = iconRequestManager.into(new ImageView(context)).getRequest();
            }


        } else if (model.getViewType() == 4) {
            TextView title = null;
            ImageView imageView = null;

            if ((title = rootLayout.findViewById(R.id.title)) == null) {
                inflater.inflate(R.layout.rqtv_holder4, rootLayout, true);
                title = rootLayout.findViewById(R.id.title);
            }
            // Used without a null check, as in the card's type 4 branch.
            imageView = rootLayout.findViewById(R.id.imgPoster);

            title.setText(model.getTitle());

            final ImageView imageviewRef = imageView;
            DrawableTypeRequest<String> iconRequestManager;
            if (!model.getPoster().equals("null"))
                iconRequestManager = Glide.with(context).load(model.getPoster());
            else {
                iconRequestManager = Glide.with(context).load(MainActivity.poster4);
            }

            RequestListener listener = new RequestListener() {
                @Override
                public boolean onException(Exception e, Object source, Target target, boolean isFirstResource) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object source, Target target, boolean isFromMemoryCache,
                        boolean isFirstResource) {
                    imageviewRef.setImageDrawable((GlideDrawable) resource);
                    return false;
                }
            };

            // Same square size and poster4 fallback as the card's type 4, so both model kinds
            // render this type alike.
            iconRequestManager.listener(listener).override(160, 160);
            loadRequest = iconRequestManager.into(new ImageView(context)).getRequest();

        } else if (model.getViewType() == 5) {
            TextView title = null;
            ImageView imageView = null;

            if ((title = rootLayout.findViewById(R.id.title)) == null) {
                inflater.inflate(R.layout.rqtv_holder5, rootLayout, true);
                title = rootLayout.findViewById(R.id.title);
            }
            imageView = rootLayout.findViewById(R.id.imgPoster);

            title.setText(model.getTitle());


            // As in the card bind, a layout without imgPoster starts no request.
            if (imageView != null) {
                final ImageView imageviewRef = imageView;
                DrawableTypeRequest<String> iconRequestManager;
                if (!model.getPoster().equals("null"))
                    iconRequestManager = Glide.with(context).load(model.getPoster());
                else {
                    iconRequestManager = Glide.with(context).load(MainActivity.poster5);
                }

                RequestListener listener = new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object source, Target target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object source, Target target, boolean isFromMemoryCache,
                            boolean isFirstResource) {
                        imageviewRef.setImageDrawable((GlideDrawable) resource);
                        return false;
                    }
                };

                iconRequestManager.listener(listener).override(180, 320);
                loadRequest = iconRequestManager.into(new ImageView(context)).getRequest();
            }

        } else if (model.getViewType() == 6 || model.getViewType() == 7) {
            ImageView imageView = null;

            if ((imageView = rootLayout.findViewById(R.id.imgButton)) == null) {
                if (model.getViewType() == 6)
                    inflater.inflate(R.layout.label_icon_layout, rootLayout, true);
                else inflater.inflate(R.layout.label_icon_layout2, rootLayout, true);
                imageView = rootLayout.findViewById(R.id.imgButton);
            }


            // The category picks the plain icon, using the same names updateCategoryIcon matches.
            // An unknown category leaves the reused view's icon in place.
            if (model.getCategory().equals("cap")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.captions_on));
            } else if (model.getCategory().equals("capo")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.captions_off));
            } else if (model.getCategory().equals("init")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.beginning));
            } else if (model.getCategory().equals("back")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.back));
            } else if (model.getCategory().equals("rwd")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.back_player));
            } else if (model.getCategory().equals("play")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.play));
            } else if (model.getCategory().equals("fwd")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.forward_player));
            } else if (model.getCategory().equals("pause")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.pause_player));
            }

        }

        // Replaces any earlier listener. The model captured here is the one the click acts on.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the EPG activity is active, a click only closes an open label menu and
                // returns focus to the guide. It does nothing while loading or when the guide has
                // no channels, and option handling below is skipped entirely.
                if (LiveActivityEpg.isResumed) {
                    if (!LiveActivityEpg.isContentLoading) {
                        if (LiveActivityEpg.isLiveContent) {
                            LiveFragmentLabelEpg.instance.setContentFocus(false);
                            LiveActivityEpg.instance.epgLoadingLayout.setVisibility(View.GONE);
                            LiveActivityEpg.instance.setPlayerFocusable(true);
                            LiveActivityEpg.instance.epgView.setFocus(true);
                        }
                    }
                } else {
                    // Outside the EPG, 501 and 502 with a usable val1 open a preview, as in the
                    // card path.
                    if ((model.getOption().equals("501") || model.getOption().equals("502")) && model.getVal1() != null && !model.getVal1().equals("null")) {
                        MainActivity.instance.openPreview(model.getOption(), model.getVal1());
                    } else {
                        // These seven option codes switch the main activity to MutableFragment and
                        // then navigate by option. For example, option 40 runs setActiveFragment
                        // now, then navigateTo("40", false) and selectByOption("40") about 25 ms
                        // later.
                        if (model.getOption().equals("40") || model.getOption().equals("50") || model.getOption().equals("90") || model.getOption().equals("30") || model.getOption().equals("60") || model.getOption().equals("70") || model.getOption().equals("100")) {
                            MainActivity.instance.setActiveFragment(MutableFragment.instance);
                            // The Runnable goes to the main looper with a 25 ms delay, so it runs
                            // after this click handler and setActiveFragment have returned.
                            Handler handler = new Handler(Looper.getMainLooper());

                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    MainActivity.instance.navigateTo(model.getOption(), false);
                                    HomeBarMenuFragment.instance.selectByOption(model.getOption());
                                }
                            }, 25L);
                        } else {
                            // 9004 needs a val1 that is present and not the text null. The
                            // DummyModel becomes the pending item and the card slot is cleared.
                            if (model.getOption().equals("9004") && model.getVal1() != null && !model.getVal1().equals("null")) {//LIVE
                                LivePlayerActivity.pendingCard = null;

                                LivePlayerActivity.pendingDummy = model;
                                LiveTvFavoriteFragmentLabel.clearSelection();
                                MainActivity.instance.openLivePlayer(model.getVal1(), model.getOption());
                            } else if (model.getViewType() == 6 || model.getViewType() == 7) {//keys
                                // startControlsTimer runs for every key press, including categories
                                // that match none of the branches below. VodPlayerActivity must
                                // have a live static instance at click time.
                                VodPlayerActivity.currentInstance.startControlsTimer();
                                if (model.getCategory().equals("back")) {
                                    // hideControls must come before onBackPressed, as in the live
                                    // player path.
                                    VodPlayerActivity.currentInstance.hideControls();
                                    VodPlayerActivity.currentInstance.onBackPressed();

                                } else if (model.getCategory().equals("play")) {
                                    // Each remaining category maps to one player call after the
                                    // controls timer restarts.
                                    VodPlayerActivity.currentInstance.play();

                                } else if (model.getCategory().equals("pause")) {

                                    VodPlayerActivity.currentInstance.pause();
                                } else if (model.getCategory().equals("cap")) {
                                    // cap, shown with the captions_on icon, disables subtitles.
                                    // capo, shown with captions_off, enables them.
                                    VodPlayerActivity.currentInstance.setSubtitlesEnabled(false);

                                } else if (model.getCategory().equals("capo")) {

                                    VodPlayerActivity.currentInstance.setSubtitlesEnabled(true);
                                } else if (model.getCategory().equals("init")) {

                                    // init restarts playback, while rwd and fwd below call rewind
                                    // and fastForward. Any other category only restarts the
                                    // controls timer.
                                    VodPlayerActivity.currentInstance.restart();
                                } else if (model.getCategory().equals("rwd")) {

                                    VodPlayerActivity.currentInstance.rewind();
                                } else if (model.getCategory().equals("fwd")) {

                                    VodPlayerActivity.currentInstance.fastForward();
                                }
                            }
                        }
                    }
                }
            }
        });

    }
}
