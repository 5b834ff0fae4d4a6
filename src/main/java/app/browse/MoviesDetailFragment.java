/*
 * Shows details of the selected card in a fragment that keeps a static reference to its latest
 * instance. onCreateView binds the text and image views, and showCard then fills them. showCard
 * picks one of four layouts by the card's option id: the live TV panel (through showLiveTv), a
 * reduced info panel, no panel, or the full panel. The background and the channel logo load
 * through Glide into the bound image views. onStart asks MoviesContentFragment for one content
 * refresh per onCreate, gated by the static initialized flag.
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
import com.lorbedor.tv.fragment.MoviesContentFragment;
import com.lorbedor.tv.model.CardModel;

public class MoviesDetailFragment extends Fragment {

    /**
     * Each onCreate replaces it, so it points at the most recently created instance.
     */
    public static MoviesDetailFragment instance;
    /**
     * Cleared in onCreate and set by the next onStart, so each onCreate allows one content refresh.
     */
    public static boolean initialized;


    public TextView titleText;
    public TextView yearText;
    public TextView dateAddedText;
    public TextView imdbRatingText;
    public TextView durationText;
    public TextView descriptionText;
    public TextView genreText;
    public RelativeLayout infoLayout;

    public RelativeLayout liveTvInfoLayout;
    public TextView fullTitleText;
    public TextView programTimeText;
    public TextView channelInfoText;
    public TextView fullSubtitleText;
    public TextView fullDescriptionText;
    public ImageView channelLogo;

    public ImageView backgroundImage;
    public ImageView starRatingImage;

    public LinearLayout extraLayout;
    public LinearLayout genreLayout;

    public TextView dateAddedLabel;

    public View rootView;
    public RelativeLayout mainLayout;

    public String logTag = "MoviesFragment";

    /**
     * INVISIBLE hides the info panel but keeps its space in the layout, unlike
     * setInfoVisible(false), which uses GONE.
     */
    public void resetBackground() {
        infoLayout.setVisibility(View.INVISIBLE);
        backgroundImage.setBackgroundResource(R.color.rqtv_color_2);
    }

    /**
     * Loads the image at MainActivity.posterBackHome into backgroundImage, so onCreateView must
     * already have bound that view.
     */
    public void loadBackgroundImage() {
        // Set background image
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(getActivity()).load(MainActivity.posterBackHome);
        request.listener(new com.bumptech.glide.request.RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {

                        if (e != null) {
                            e.printStackTrace();
                        }


                        // Returning false lets Glide go on with its default failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // The loaded resource must be a GlideDrawable, or this cast throws.
                        com.bumptech.glide.load.resource.drawable.GlideDrawable drawable = (com.bumptech.glide.load.resource.drawable.GlideDrawable) resource;


                        // The drawable is set here directly, and because the listener returns
                        // false Glide also delivers the same resource to backgroundImage through
                        // into.
                        backgroundImage.setImageDrawable(drawable);

                        return false;
                    }
                });
        request.into(backgroundImage);
    }

    /**
     * Every view field stays null until this runs, so resetBackground, showCard and showLiveTv
     * must not be called before the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.movies_content_fragment, container, false);

        //Recover the widgets
        TextView fullDate = rootView.findViewById(R.id.date);
        imdbRatingText= rootView.findViewById(R.id.ratingImdb);
        TextView posterCount = rootView.findViewById(R.id.txtPosCount);
        starRatingImage = rootView.findViewById(R.id.imgStarRating);
        backgroundImage = rootView.findViewById(R.id.imgBkg);
        infoLayout= rootView.findViewById(R.id.info);
        titleText= rootView.findViewById(R.id.title);
        yearText= rootView.findViewById(R.id.year);
        durationText= rootView.findViewById(R.id.duration);
        descriptionText= rootView.findViewById(R.id.description);
        genreText= rootView.findViewById(R.id.genre);
        ImageView posterImage= rootView.findViewById(R.id.poster);

        extraLayout= rootView.findViewById(R.id.extra);
        genreLayout= rootView.findViewById(R.id.lin_genre);


        mainLayout= rootView.findViewById(R.id.rlay_main_fragment);
        // Same left shift as in MainLayoutFragment: the cast needs a RelativeLayout parent, and
        // the negated space_content_init dimension becomes the left margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        int margin = -getResources().getDimensionPixelSize(R.dimen.space_content_init);
        params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin);
        mainLayout.setLayoutParams(params);

        liveTvInfoLayout= rootView.findViewById(R.id.livetv_info);
        fullTitleText= rootView.findViewById(R.id.txtTitle_full);
        channelInfoText= rootView.findViewById(R.id.txtChannelInfo);
        programTimeText= rootView.findViewById(R.id.txtProgramTime);
        fullSubtitleText= rootView.findViewById(R.id.txtSubtitle_full);
        fullDescriptionText= rootView.findViewById(R.id.txtDescription_full);
        channelLogo= rootView.findViewById(R.id.channel_logo);

        dateAddedText= rootView.findViewById(R.id.dateAdded);
        dateAddedLabel= rootView.findViewById(R.id.lblDateAdded);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment globally and clears the flag, so the next onStart performs the
        // refresh.
        instance = this;
        initialized = false;
    }

    /**
     * false uses GONE, so the panel also gives up its layout space.
     */
    public void setInfoVisible(boolean visible) {
        infoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Later onStart calls return here until onCreate runs again.
        if(initialized)
            return;

        initialized = true;

        // MoviesContentFragment.instance must already be set, or this throws NullPointerException.
        MoviesContentFragment.instance.refreshContent(false);
    }

    public void setBackground(Drawable background) {
        backgroundImage.setBackground(background);
    }

    /**
     * A null card is ignored. getIdOption and the title and plot read at the end must be non-null,
     * because equals is called on them. The literal string "null" is shown as empty text.
     */
    public void showCard(CardModel card) {

        if (card == null)
            return;
        if (card.getIdOption().equals("9996")) {

            // Option id "9996" takes this branch, with these mappings: year becomes the title,
            // imdbid the subtitle, plot the description, title the channel info, actors the
            // program time, and the vertical HD poster URL the logo.
            showLiveTv(card.getYear(), card.getImdbid(), card.getPlot(), card.getTitle(), card.getActors(), card.getHdPosterUrlVertical());

        } else if (card.getIdOption().equals("9004") || card.getIdOption().equals("9993") || card.getIdOption().equals("9992")) {

            // The info panel is shown without the extra and genre rows. No year, date, rating,
            // duration or genre text is set.
            infoLayout.setVisibility(View.VISIBLE);
            liveTvInfoLayout.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            genreLayout.setVisibility(View.GONE);

        } else if (card.getIdOption().equals("10")) {

            // Hides both panels, yet the title and description below are still written into the
            // hidden views.
            infoLayout.setVisibility(View.GONE);
            liveTvInfoLayout.setVisibility(View.GONE);

        }else{

            // For these six ids the star rating image and the date-added label are hidden but keep
            // their space; every other id shows them.
            if (card.getIdOption().equals("200") || card.getIdOption().equals("201") || card.getIdOption().equals("202")

                    || card.getIdOption().equals("300") || card.getIdOption().equals("301") || card.getIdOption().equals("302")) {

                starRatingImage.setVisibility(View.INVISIBLE);
                dateAddedLabel.setVisibility(View.INVISIBLE);

            } else {

                starRatingImage.setVisibility(View.VISIBLE);
                dateAddedLabel.setVisibility(View.VISIBLE);
            }

            infoLayout.setVisibility(View.VISIBLE);
            liveTvInfoLayout.setVisibility(View.GONE);
            extraLayout.setVisibility(View.VISIBLE);
            genreLayout.setVisibility(View.VISIBLE);

            // Year and genre get the "null"-to-empty check. Release date and star rating are set
            // as they come.
            yearText.setText(card.getYear().equals("null") ? "" : card.getYear());
            dateAddedText.setText(card.getReleaseDate());


            imdbRatingText.setText(card.getStarRating());

            durationText.setText(app.util.RequestHelper.formatDuration(card.getLenght()));
            genreText.setText(card.getGenre().equals("null") ? "" : card.getGenre());

        }

        // Runs for every non-null card, including the live TV and hidden-panel branches.
        titleText.setText(card.getTitle().equals("null") ? "" : card.getTitle());

        descriptionText.setText(card.getPlot().equals("null") ? "" : card.getPlot());

    }

    /**
     * Swaps the general info panel for the live TV panel. All five text arguments must be
     * non-null, and a value equal to "null" is shown as empty.
     */
    public void showLiveTv(String title, String subtitle, String description, String channelInfo, String programTime, String logoUrl) {

        liveTvInfoLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.GONE);

        channelInfoText.setText(channelInfo.equals("null") ? "" : channelInfo);
        fullTitleText.setText(title.equals("null") ? "" : title);
        fullSubtitleText.setText(subtitle.equals("null") ? "" : subtitle);
        fullDescriptionText.setText(description.equals("null") ? "" : description);
        programTimeText.setText(programTime.equals("null") ? "" : programTime);

        // The logo load does not depend on the texts: on failure the texts stay set and only the
        // message is logged.
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(getActivity()).load(logoUrl);
        request.listener(new com.bumptech.glide.request.RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {

                if (e != null) {
                    Log.e(logTag, "Error: " + e.getMessage());
                }


                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {

                return false;
            }
        });
        request.into(channelLogo);
    }
}
