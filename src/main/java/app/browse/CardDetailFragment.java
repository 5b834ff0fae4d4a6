/*
 * Fills a TV detail panel for the card in focus, switching between a regular info block and a
 * live-TV channel panel, with both kept in one inflated layout. onCreateView looks up every view
 * once and stores it in a public field, and every other method writes to those fields, so they can
 * only run after the view exists. showCard picks which panel and which rows to show from the
 * card's option id and then fills the text fields. Images load through Glide into backgroundImage
 * and channelLogoView. A static flag makes the first onResume of each created instance ask
 * CustomScrollFragment to load the cards.
 */
package app.browse;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.fragment.CustomScrollFragment;
import com.lorbedor.tv.model.CardModel;

public class CardDetailFragment extends Fragment {

    /**
     * Set in onCreate, so it always points to the most recently created instance, not necessarily
     * one whose view is still attached.
     */
    public static CardDetailFragment currentInstance;

    /**
     * Static, so it outlives a single fragment; onCreate clears it and onResume sets it, giving
     * each newly created instance exactly one loadCards call however often it resumes.
     */
    public static boolean notified = false;

    public RelativeLayout infoLayout;
    public ImageView starRatingImage;
    public TextView titleView;
    public TextView yearView;
    public TextView ratingImdbView;
    public TextView screenTitleView;
    public TextView durationView;
    public TextView descriptionView;
    public TextView genreView;
    public ImageView backgroundImage;
    public LinearLayout extraLayout;
    public LinearLayout genreLayout;
    public TextView dateAddedView;
    public TextView dateAddedLabelView;
    public View rootView;

    public TextView channelInfoView;
    public TextView programTimeView;
    public ImageView channelLogoView;
    public TextView fullTitleView;
    public TextView fullSubtitleView;
    public TextView fullDescriptionView;

    public RelativeLayout liveTvInfoLayout;
    public String tag = "ScrollFragment";


    /**
     * Loads the image at MainActivity.posterBackHor into backgroundImage; it needs an attached
     * activity for Glide.with and a created view for backgroundImage.
     */
    public void clearCard() {
        com.bumptech.glide.DrawableTypeRequest<String> imgRequest = com.bumptech.glide.Glide.with(getActivity()).load(MainActivity.posterBackHor);
        // Both callbacks return false, so Glide still runs its normal target handling: it shows
        // the error state on failure and sets the image on success.
        imgRequest.listener(new com.bumptech.glide.request.RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                String imageUrl = (String) model;
                if(e != null) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource, boolean isFromMemoryCache) {
                com.bumptech.glide.load.resource.drawable.GlideDrawable resourceDrawable = (com.bumptech.glide.load.resource.drawable.GlideDrawable) resource;
                String imageUrl = (String) model;
                // Sets the drawable directly as well; the into() target below sets the same
                // drawable again, so the result shown is the same either way.
                backgroundImage.setImageDrawable(resourceDrawable);
                return false;
            }
        });
        imgRequest.into(backgroundImage);
    }


    public CardDetailFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view field stays null until this runs; showCard, showDetails, setScreenTitle and
        // the rest dereference these fields without checks.
        rootView = inflater.inflate(R.layout.scroll_content_fragment, container,false);
        screenTitleView = rootView.findViewById(R.id.titleScreen);
        ratingImdbView = rootView.findViewById(R.id.ratingImdb);
        TextView positionCount = rootView.findViewById(R.id.txtPosCount);
        starRatingImage = rootView.findViewById(R.id.imgStarRating);
        backgroundImage = rootView.findViewById(R.id.imgBkg);

        infoLayout = rootView.findViewById(R.id.info);
        titleView = rootView.findViewById(R.id.title);
        yearView = rootView.findViewById(R.id.year);
        durationView = rootView.findViewById(R.id.duration);
        descriptionView = rootView.findViewById(R.id.description);
        genreView = rootView.findViewById(R.id.genre);
        ImageView poster = rootView.findViewById(R.id.poster);


        extraLayout = rootView.findViewById(R.id.extra);
        genreLayout = rootView.findViewById(R.id.lin_genre);

        RelativeLayout mainLayout = rootView.findViewById(R.id.rlay_main_fragment);

        fullTitleView = rootView.findViewById(R.id.txtTitle_full);
        channelInfoView = rootView.findViewById(R.id.txtChannelInfo);
        programTimeView = rootView.findViewById(R.id.txtProgramTime);
        fullSubtitleView = rootView.findViewById(R.id.txtSubtitle_full);
        fullDescriptionView = rootView.findViewById(R.id.txtDescription_full);
        channelLogoView = rootView.findViewById(R.id.channel_logo);
        liveTvInfoLayout = rootView.findViewById(R.id.livetv_info);
        dateAddedView = rootView.findViewById(R.id.dateAdded);
        dateAddedLabelView = rootView.findViewById(R.id.lblDateAdded);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting here, not in onResume, ties the one-time card load to the creation of the
        // fragment rather than to its visibility.
        currentInstance = this;
        notified = false;
    }

    public void showDetails(boolean visible) {
        infoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // the cards are loaded only on the first resume
        if(!notified) {
            notified = true;
            // Depends on CustomScrollFragment.instance having been set before this fragment first
            // resumes; a null there throws.
            CustomScrollFragment.instance.loadCards(true);

        }
    }

    public void setScreenTitle(String title) {
        screenTitleView.setText(title);
    }

    public void setBackgroundImage(Drawable img) {
        // Sets the view background, which is drawn behind any image loaded by clearCard
        // rather than replacing it.
        backgroundImage.setBackground(img);
    }

    /**
     * A null model leaves every view unchanged. Otherwise the option id chooses one of four
     * layouts, and title and plot are written afterwards in every branch, including the ones that
     * hide infoLayout.
     */
    public void showCard(CardModel model) {

        if(model != null) {

            // live TV entries use the channel info panel instead of the regular one
            if(model.getIdOption().equals("9996")) {
                showLiveTvInfo(model.getYear(), model.getImdbid(), model.getPlot(), model.getTitle(), model.getActors(), model.getHdPosterUrlVertical());
            }
            else if(model.getIdOption().equals("9004") || model.getIdOption().equals("9993") || model.getIdOption().equals("9992")) {

                infoLayout.setVisibility(View.VISIBLE);
                liveTvInfoLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.GONE);
                genreLayout.setVisibility(View.GONE);

            }
            else if(model.getIdOption().equals("10")) {
                infoLayout.setVisibility(View.GONE);
                liveTvInfoLayout.setVisibility(View.GONE);
            }
            else {
                // Any id outside these six shows the star rating and the date-added label; for
                // example "201" matches, so the final else hides both. The rest of the row is
                // filled the same way in both cases.
                if(!model.getIdOption().equals("200") && !model.getIdOption().equals("201") && !model.getIdOption().equals("202") && !model.getIdOption().equals("300") && !model.getIdOption().equals("301") && !model.getIdOption().equals("302")) {
                    starRatingImage.setVisibility(View.VISIBLE);
                    dateAddedLabelView.setVisibility(View.VISIBLE);
                }
                else {
                    // INVISIBLE rather than GONE keeps the hidden views' space in the layout, so
                    // neighbouring rows do not shift between card types.
                    starRatingImage.setVisibility(View.INVISIBLE);
                    dateAddedLabelView.setVisibility(View.INVISIBLE);
                }
                infoLayout.setVisibility(View.VISIBLE);
                liveTvInfoLayout.setVisibility(View.GONE);
                extraLayout.setVisibility(View.VISIBLE);
                genreLayout.setVisibility(View.VISIBLE);
                // The literal text "null" is shown as blank; a null return from a getter would
                // throw on equals, so the model must supply non-null strings.
                yearView.setText(model.getYear().equals("null") ? "" : model.getYear());
                dateAddedView.setText(model.getReleaseDate());
                ratingImdbView.setText(model.getStarRating());
                // The length value goes through RequestHelper.formatDuration before display;
                // dateAdded and rating are shown as they come.
                durationView.setText(app.util.RequestHelper.formatDuration(model.getLenght()));
                genreView.setText(model.getGenre().equals("null") ? "" : model.getGenre());
            }

            // Written even when the regular panel is hidden, so those views hold the last card's
            // text when the panel reappears.
            titleView.setText(model.getTitle().equals("null") ? "" : model.getTitle());
            descriptionView.setText(model.getPlot().equals("null") ? "" : model.getPlot());

        }

    }

    /**
     * Shows the channel panel and hides the regular one; each text argument gets the same
     * "null"-to-blank rule and must not be a null reference.
     */
    public void showLiveTvInfo(String title, String subtitle, String description, String channel_info, String programtime, String channel_logo) {
        liveTvInfoLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.GONE);

        channelInfoView.setText(channel_info.equals("null") ? "" : channel_info);
        fullTitleView.setText(title.equals("null") ? "" : title);
        fullSubtitleView.setText(subtitle.equals("null") ? "" : subtitle);
        fullDescriptionView.setText(description.equals("null") ? "" : description);
        programTimeView.setText(programtime.equals("null") ? "" : programtime);
        // channel_logo is used as the Glide model, and the result lands in channelLogoView through
        // into() below.
        com.bumptech.glide.DrawableTypeRequest<String> imgRequest = com.bumptech.glide.Glide.with(getActivity()).load(channel_logo);
        imgRequest.listener(new com.bumptech.glide.request.RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                String imageUrl = (String) model;
                if(e != null) {
                    // Failures are only logged under tag; returning false lets Glide apply its own
                    // error handling to the target.
                    Log.e(tag, "Error: " + e.getMessage());
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource, boolean isFromMemoryCache) {
                // Unlike clearCard, the success handler does not touch channelLogoView.
                com.bumptech.glide.load.resource.drawable.GlideDrawable resourceDrawable = (com.bumptech.glide.load.resource.drawable.GlideDrawable) resource;
                String imageUrl = (String) model;
                return false;
            }
        });

        imgRequest.into(channelLogoView);
    }


}
