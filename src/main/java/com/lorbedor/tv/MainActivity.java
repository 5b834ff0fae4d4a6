/*
 * Runs the main screen of a D-pad driven TV app. It swaps content fragments inside
 * R.id.content_fragment by fixed tags, sends each arrow and back key to whichever fragment's
 * static focus flag is set, and drives the PIN and settings overlays. Navigation goes through
 * navigateTo, which takes a section code string, first hands focus to the fragment of the section
 * being left, and then shows a fragment or starts a server request behind the loading overlay. The
 * requests built inline here read the stored user, run an AsyncTask on the thread pool and, on
 * failure, write three preferences, start ErrorActivity and finish this activity. Much of the
 * state is static and shared with fragments, so onCreate must run first to fill instance and the
 * view fields, and focus must move through setActiveFragment.
 */
package com.lorbedor.tv;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.FragmentTransaction;

import app.util.RequestHelper;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

import app.browse.CardDetailFragment;
import app.browse.MainLayoutFragment;
import app.browse.MoviePreviewFragment;
import app.browse.MoviesDetailFragment;
import app.browse.SearchFragment;
import app.browse.SeriesPreviewFragment;
import app.remote.tasks.ContentTask;
import app.remote.tasks.HomeTask;
import app.remote.tasks.LiveContentTask;
import app.remote.tasks.PreviewTask;
import app.tv.callbacks.LoginRunnable;

import com.sellanix.taskmodule.model.Content;
import com.sellanix.taskmodule.model.ContentModel;
import com.sellanix.taskmodule.model.LiveDto;
import com.sellanix.taskmodule.model.LoginDto;
import com.sellanix.taskmodule.model.PreviewDto;
import com.sellanix.taskmodule.model.SettingsDto;
import com.lorbedor.tv.fragment.CustomScrollFragment;
import com.lorbedor.tv.fragment.EpisodeFragment;
import com.lorbedor.tv.fragment.HomeBarMenuFragment;
import com.lorbedor.tv.fragment.KeyboardAdditionalsFragment;
import com.lorbedor.tv.fragment.KeyboardFragment;
import com.lorbedor.tv.fragment.LiveTvFavoriteFragmentLabel;
import com.lorbedor.tv.fragment.MoviesContentFragment;
import com.lorbedor.tv.fragment.MutableFragment;
import com.lorbedor.tv.fragment.PasswordFragment;
import com.lorbedor.tv.fragment.PreviewFragmentLabel1;
import com.lorbedor.tv.fragment.PreviewFragmentLabel2;
import com.lorbedor.tv.fragment.PreviewFragmentLabel3;
import com.lorbedor.tv.fragment.SearchResultFragment;
import com.lorbedor.tv.model.PendingDataModel;
import com.lorbedor.tv.model.UserModel;
import com.lorbedor.tv.service.RqtvService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragments and other activities read its static fields as shared state. The instance field is
 * assigned in onCreate and then used as the Context for Glide, preferences and intents, so the
 * static methods and callbacks here assume onCreate has already run.
 */
public class MainActivity extends FragmentActivity {

    //region Vars
    // region static public
    //Activity instance
    public static MainActivity instance;
    //Store home data json
    public static JSONObject configJson;
    //convenience variables
    public static String poster1 = "";
    public static String poster2 = "";
    public static String poster3 = "";
    public static String poster4 = "";
    public static String poster5 = "";
    /**
     * Like the posters, these URLs come from the "varios" object in loadHomeConfig and are
     * preloaded with them. They start as empty strings, so readers get "" until the first config
     * has loaded.
     */
    public static String guiaBack = "";
    public static String guiaBackGrad = "";
    public static String posterBackHor = "";
    public static String posterBackHome = "";
    //Flag to see which section to open next
    public static String currentSection;
    //Variable to save the last section opened for use at PIN view
    public static String previousSection;
    //Variable to keep track of transitions
    public static boolean transitioning;
    //Current fragment displayed
    public static Fragment currentFragment;
    //Flag set when a live activity is started
    public static boolean liveStarted;
    //Live content loaded for the EPG
    public static Content currentContent;
    //Variable to save current category ids
    public static String[] categoryIds;
    //Flag to indicate if the PIN was opened for creating a new PIN
    public static boolean pinSetupMode;
    /**
     * Holds the LiveContentTask from the latest openLiveEpg call. Each call replaces it with a new
     * task.
     */
    public static LiveContentTask contentTask;
    //endregion

    //region public
    //Current step of the PIN view
    public int pinStage;

    //Flag to keep track of focus change (to add delay)
    public long lastKeyTime = 0L;
    //Time delay on ms for key event (to avoid lag)
    public long keyDelayMs = 200L;
    //Main textviews
    public TextView userNameText;
    /**
     * Bound in bindPinViews. showPinDialog writes the dialog title and instructions here, and
     * errorText shows PIN errors until updatePinDisplay clears it when the next digit is typed.
     */
    public TextView descriptionText;
    public TextView instructionsText;
    public TextView errorText;
    //Main views
    public RelativeLayout mainContent;
    /**
     * Overlay controlled by setLoading. Its alpha is 1 when previousSection is "90" and 0.7
     * otherwise.
     */
    public RelativeLayout loadingView;
    /**
     * PIN entry container. showPinDialog makes it visible; exitPasswordView or a correct PIN in
     * check mode hide it again.
     */
    public RelativeLayout passwordView;
    /**
     * Settings rows bound in setupSettings. focusPinSettings and focusUserSettings give the
     * focused row rqtv_color_3 and the other row rqtv_color_2.
     */
    public RelativeLayout changePinLayout;
    public RelativeLayout changeUserLayout;
    public RelativeLayout settingsLayout;
    //Header images
    public ImageView logoImage;
    public ImageView userIconImage;
    /**
     * slideContent fades both gradients together with the logo, name and icon, but
     * hideHeaderElements sets only those last three to alpha 0 at startup.
     */
    public ImageView gradient1Image;
    public ImageView gradient2Image;
    //Password layouts
    public TextView messageRow1;
    public TextView messageRow2;
    public TextView messageRow3;
    /**
     * Each row has four dots. In change mode row 1 takes the current PIN, row 2 the new PIN and
     * row 3 its confirmation; check mode uses only row 1. updatePinDisplay fills dot i+1 for the
     * i-th typed digit of the current row.
     */
    public ImageView pinRow1Dot1;
    public ImageView pinRow1Dot2;
    public ImageView pinRow1Dot3;
    public ImageView pinRow1Dot4;
    public ImageView pinRow2Dot1;
    public ImageView pinRow2Dot2;
    public ImageView pinRow2Dot3;
    public ImageView pinRow2Dot4;
    public ImageView pinRow3Dot1;
    public ImageView pinRow3Dot2;
    public ImageView pinRow3Dot3;
    public ImageView pinRow3Dot4;
    /**
     * Rows 2 and 3 are visible only in change-PIN mode, because showPinDialog hides them
     * otherwise.
     */
    public LinearLayout pinRow2Container;
    public LinearLayout pinRow3Container;
    //Flags to detect focus on settings screen
    public boolean pinSettingsFocused;
    /**
     * focusPinSettings and focusUserSettings set both flags together, so at most one is true;
     * setSettingsVisible(false) clears both. While either is true, onKeyDown consumes LEFT and
     * RIGHT and uses UP and DOWN to switch rows.
     */
    public boolean userSettingsFocused;
    //Settings textviews
    public TextView settingsUserText;
    /**
     * Filled from UserModel in setupSettings. settingsPinText is also updated as soon as a new PIN
     * is confirmed in handlePinKey.
     */
    public TextView settingsPassText;
    public TextView settingsPinText;
    public TextView settingsVersionText;
    //Task loading content for the live player
    public ContentTask previewTask;
    //endregion
    //endregion

    //Preload all main images
    public void preloadPosters(final List<String> posters, final int index) {

        // Loads the URLs one at a time, in list order. Each callback, success or failure, starts
        // the next index, so a failed URL does not stop the rest. The recursion stops when index
        // reaches posters.size(), so an empty list does nothing.
        if (index < posters.size()) {
            DrawableTypeRequest<String> request = Glide.with(instance).load(posters.get(index));
            RequestListener listener = new RequestListener() {
                @Override
                public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    // The failure is printed, then the chain moves on. Returning false leaves the
                    // failure handling to Glide.
                    preloadPosters(posters, index + 1);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // On success the next index is started the same way. For example, with nine
                    // URLs the chain runs indexes 0 through 8 and stops at 9.
                    preloadPosters(posters, index + 1);
                    return false;
                }
            };
            // The new ImageView only serves as a target so that Glide fetches and caches the
            // image; it is never added to a layout.
            request.listener(listener).into(new ImageView(instance));
        }

    }

    //Load images from json
    public void loadHomeConfig(boolean reload) {

        // Any JSON problem ends up in the empty catch below, and preloading is skipped. Example:
        // if "poster3" is missing, poster1 and poster2 get their new values, poster3 through
        // posterBackHome keep their old ones, and preloadPosters never runs.
        try {

            //Preload all main images for other sections
            List<String> posterUrls = new ArrayList<>();
            // Each value is stored in its static field and appended to posterUrls in the same
            // order, so preloading follows this order: five posters, the two guide backgrounds,
            // then the two back posters.
            poster1 = configJson.getJSONObject("varios").getString("poster1");
            posterUrls.add(poster1);
            poster2 = configJson.getJSONObject("varios").getString("poster2");
            posterUrls.add(poster2);
            poster3 = configJson.getJSONObject("varios").getString("poster3");
            posterUrls.add(poster3);
            poster4 = configJson.getJSONObject("varios").getString("poster4");
            posterUrls.add(poster4);
            poster5 = configJson.getJSONObject("varios").getString("poster5");
            posterUrls.add(poster5);
            guiaBack = configJson.getJSONObject("varios").getString("guiaback");
            posterUrls.add(guiaBack);
            guiaBackGrad = configJson.getJSONObject("varios").getString("guiabackgrad");
            posterUrls.add(guiaBackGrad);
            posterBackHor = configJson.getJSONObject("varios").getString("posterbackhor");
            posterUrls.add(posterBackHor);
            posterBackHome = configJson.getJSONObject("varios").getString("posterbackhome");
            posterUrls.add(posterBackHome);
            // Starts the chain at index 0. Loading continues asynchronously after this method
            // returns.
            preloadPosters(posterUrls, 0);

        } catch (Exception ignored) {
        }

        //Restart navigation
        if (!reload) {
            // Only the first load (reload false, from onCreate) rebuilds the menu categories and
            // opens section "0". refreshLogin passes true, so the user stays where they are.
            // HomeBarMenuFragment.instance must already exist at this point.
            HomeBarMenuFragment.instance.loadCategories();
            navigateTo("0", false);
        }

    }

    //Navigate to new content based on clicked category
    public void navigateTo(String option, boolean navigating) {

        // setLoading(true) sets transitioning, so every navigation request is dropped until
        // setLoading(false)'s runnable clears the flag 500 ms later.
        if (transitioning) {
            return;
        }

        // Leaving section "90" for any other option brings the home fragment back and resets
        // currentSection to "0" first, so the focus step below acts as if home were being left.
        if (currentSection != null && currentSection.equals("90") && !currentSection.equals(option)) {
            currentSection = "0";
            showHomeFragment(true);
        }

        // Option "999" closes the activity instead of opening a section.
        if (option.equals("999")) {
            finish();
            return;
        }

        // This block only moves focus to the section being left: a preview's label, or the
        // section's own fragment. Outside previews it also records that section as
        // previousSection. The new section opens further down.
        if (currentSection != null) {
            boolean shouldNavigate = false;
            if (currentFragment instanceof MoviePreviewFragment) {
                shouldNavigate = true;
                // navigating is true when onBackPressed re-enters the section, so a movie preview
                // then gives focus to label 1. Otherwise label 1 keeps focus only if it already
                // had it, and label 2 gets it.
                if (PreviewFragmentLabel1.focused || navigating) {
                    setActiveFragment(PreviewFragmentLabel1.instance);
                } else {
                    setActiveFragment(PreviewFragmentLabel2.instance);
                }
            } else if (currentFragment instanceof SeriesPreviewFragment) {
                shouldNavigate = true;
                // Same rule for series: label 3 when focused or navigating, the episode list
                // otherwise.
                if (PreviewFragmentLabel3.focused || navigating) {
                    setActiveFragment(PreviewFragmentLabel3.instance);
                } else {
                    setActiveFragment(EpisodeFragment.instance);
                }
            }
            // Example: leaving "30" makes CustomScrollFragment active and sets previousSection to
            // "30". A code with no case here, such as "80", still becomes previousSection but
            // moves no focus.
            if (!shouldNavigate) {
                previousSection = currentSection;
                switch (currentSection) {
                    case "0":
                        setActiveFragment(MutableFragment.instance);
                        break;
                    case "10":
                        setActiveFragment(SearchFragment.currentInstance);
                        break;
                    case "60":
                    case "30":
                    case "20":
                        setActiveFragment(CustomScrollFragment.instance);
                        break;
                    case "50":
                    case "40":
                    case "90":
                        setActiveFragment(MoviesContentFragment.instance);
                        break;
                    default:
                        break;
                }
            }
        }

        // A section opens when none is open yet, when option differs from the current one, or when
        // navigating forces a reload of the same one. Choosing the current section again otherwise
        // only moves focus, as above.
        if (currentSection == null || !currentSection.equals(option) || navigating) {
            //Store current section value
            currentSection = option;
            // "50" and "40" go through openSection. "60" goes through loadSection and may reuse
            // the loaded cards; "30" and "20" pass forced true and always reload. "80", "70" and
            // "75" open the live EPG activity.
            switch (currentSection) {
                case "0":
                    showHomeFragment(false);
                    break;
                case "50":
                case "40":
                    openSection(option, false);
                    break;
                case "60":
                    loadSection(option, false);
                    break;
                case "30":
                case "20":
                    loadSection(option, true);
                    break;
                case "10":
                    showSearchFragment(navigating);
                    break;
                case "80":
                case "70":
                case "75":
                    openLiveEpg(option);
                    break;
                // "90" and "100" only open the PIN prompt in check mode. currentSection is reset
                // to previousSection, so it changes only when updatePinDisplay accepts the PIN and
                // makes pendingSection current.
                case "90":
                case "100":
                    showPinDialog(false, option);
                    currentSection = previousSection;
                    break;
                // "900" opens the settings overlay and, in the same way, resets currentSection to
                // previousSection.
                case "900":
                    setSettingsVisible(true);
                    currentSection = previousSection;
                    break;
            }
        }

    }

    //Open home fragment
    public void showHomeFragment(boolean forced) {

        // Each show method looks up its fragment by a fixed tag and adds a new one only when none
        // is added yet, so each tag is added at most once. Moving between sections hides and shows
        // fragments rather than replacing them.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("26101402");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Unlike the other show methods, the home fragment is shown even when it is not hidden.
        if (fragment != null && fragment.isAdded()) {
            ft.show(fragment);
            // currentFragment moves to the home fragment only when there is an added fragment to
            // hide; otherwise it keeps its old value.
            if (currentFragment != null && currentFragment.isAdded()) {
                ft.hide(currentFragment);
                currentFragment = fragment;
            }
            setActiveFragment(MutableFragment.instance);
            // Unless forced, a home visit calls refreshLogin once per day. The preference stores
            // the ddMMyyyy date of the last successful home load, so a value from any earlier day
            // starts a refresh, and a stamp equal to today's string skips it.
            if (!forced && !RequestHelper.getPreference(instance, "3f168788-f6d8-4f36-84ec-565009f0e8a6").equals(RequestHelper.today("ddMMyyyy"))) {
                instance.refreshLogin();
            }
        } else {
            if (currentFragment != null && currentFragment.isAdded()) {
                ft.hide(currentFragment);
            }
            // The fragment added under the home tag is MainLayoutFragment, while focus goes
            // through MutableFragment.instance.
            currentFragment = new MainLayoutFragment();
            ft.add(R.id.content_fragment, currentFragment, "26101402");
        }
        // commit() is asynchronous, so the show, hide and add take effect after this method
        // returns, while currentFragment is already updated.
        ft.commit();

    }

    //Open custom scroll fragment
    public void showCustomScrollFragment(boolean forced) {

        // The first call adds a CardDetailFragment under its tag and does not reach loadCards.
        // Later calls show the fragment if it is hidden and then call
        // CustomScrollFragment.instance.loadCards(forced).
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("26101403");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (fragment != null && fragment.isAdded()) {
            if (fragment.isHidden()) {
                ft.show(fragment);
                if (currentFragment != null && currentFragment.isAdded()) {
                    ft.hide(currentFragment);
                    currentFragment = fragment;
                }
            }
            CustomScrollFragment.instance.loadCards(forced);
        } else {
            if (currentFragment != null && currentFragment.isAdded()) {
                ft.hide(currentFragment);
            }
            currentFragment = new CardDetailFragment();
            ft.add(R.id.content_fragment, currentFragment, "26101403");
        }
        ft.commit();

    }

    //Open search fragment
    public void showSearchFragment(boolean forced) {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("26101406");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (fragment != null && fragment.isAdded()) {
            if (fragment.isHidden()) {
                ft.show(fragment);
                if (currentFragment != null && currentFragment.isAdded()) {
                    ft.hide(currentFragment);
                    currentFragment = fragment;
                }
            }
            // navigateTo passes its navigating flag as forced. A plain switch to "10" clears the
            // previous query, and a re-navigation keeps it.
            if (!forced) {
                SearchFragment.currentInstance.clearSearch();
            }
            setActiveFragment(SearchFragment.currentInstance);
        } else {
            if (currentFragment != null && currentFragment.isAdded()) {
                ft.hide(currentFragment);
            }
            currentFragment = new SearchFragment();
            ft.add(R.id.content_fragment, currentFragment, "26101406");
        }
        ft.commit();

    }

    //Setup asyncdialog for switching
    public void setLoading(boolean show) {
        // Showing sets transitioning at once, so navigateTo ignores input while the overlay is up.
        // Hiding waits 500 ms, and both the flag and the overlay clear together in that callback.
        if (show) {
            transitioning = true;
            if (previousSection != null) {
                // Alpha 1 when previousSection is "90"; 0.7 otherwise, including when
                // previousSection is null.
                loadingView.setAlpha(previousSection.equals("90") ? 1f : 0.7f);
            } else {
                loadingView.setAlpha(0.7f);
            }
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // Each call posts its own delayed runnable on the main looper.
            Handler loadingHandler = new Handler(getMainLooper());
            loadingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transitioning = false;
                    loadingView.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    //Show settings section
    public void setSettingsVisible(boolean visible) {
        // Showing the overlay focuses the change-user row. Hiding it clears both focus flags, so
        // onKeyDown stops treating keys as settings navigation.
        if (visible) {
            settingsLayout.setVisibility(View.VISIBLE);
            focusUserSettings();
        } else {
            pinSettingsFocused = false;
            userSettingsFocused = false;
            settingsLayout.setVisibility(View.GONE);
        }
    }

    //Clear all data for going out of password screem
    public void exitPasswordView() {
        // Also used to leave the settings overlay. It hides both overlays, clears pinSetupMode,
        // gives focus back to the fragment of currentSection and reselects that section in the
        // menu bar.
        pinSetupMode = false;
        passwordView.setVisibility(View.GONE);
        setSettingsVisible(false);
        // currentSection must not be null here, since a switch on a null String throws
        // NullPointerException. Codes with no case, such as "70", move no focus.
        switch (currentSection) {
            case "10":
                setActiveFragment(SearchFragment.currentInstance);
                break;
            case "60":
            case "30":
            case "20":
                setActiveFragment(CustomScrollFragment.instance);
                break;
            case "50":
            case "40":
            case "90":
                setActiveFragment(MoviesContentFragment.instance);
                break;
            case "0":
                setActiveFragment(MutableFragment.instance);
                break;
            default:
                break;
        }
        HomeBarMenuFragment.instance.selectByOption(currentSection);
    }

    //region onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so the title-bar and
        // fullscreen setup come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // instance is set before anything below reads it. loadHomeConfig, Glide, preferences and
        // the fragments all use it as the Context.
        instance = this;

        //Grab all header elements
        userNameText = findViewById(R.id.userName);
        RelativeLayout barContent = findViewById(R.id.rlay_bar_content);
        logoImage = findViewById(R.id.rqtv_logo);
        userIconImage = findViewById(R.id.userIcon);
        gradient1Image = findViewById(R.id.rlayGradient1);
        gradient2Image = findViewById(R.id.rlayGradient2);
        loadingView = findViewById(R.id.loading);
        mainContent = findViewById(R.id.main_content);
        //Hide all header elements
        hideHeaderElements();
        //Grab all views
        bindPinViews();
        //Change current name
        UserModel data = new UserModel();
        data.loadData();
        // setupSettings binds the settings views and fills them from the stored user before the
        // header shows the user name.
        setupSettings(data);
        userNameText.setText(data.getUser());
        //Remove previous sections
        currentSection = null;
        // Static fields survive from any earlier MainActivity, so they are reset here.
        // loadHomeConfig(false) then opens section "0" from this clean state.
        previousSection = null;
        currentFragment = null;
        transitioning = false;
        //Load categories
        loadHomeConfig(false);
    }
    //endregion

    //region onKeyDown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key. A break falls through to super.onKeyDown, so the normal
        // view focus search runs. Within each direction, the fragments' static flags are checked
        // in a fixed order and the first match decides.
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_UP:
                // In settings, UP from the PIN row moves to the user row. UP on the user row is
                // passed on to the default handling.
                if (pinSettingsFocused || userSettingsFocused) {
                    if (pinSettingsFocused) {
                        focusUserSettings();
                    }
                } else {
                    if (SearchFragment.searching) {
                        // The keyboard is six keys wide (left column 0, 6, …, 30; right column 5,
                        // …, 35). UP from the top row, keys 0 to 5, moves to the additional keys:
                        // keys 0 to 2 select entry 0 and keys 3 to 5 select entry 1. For example,
                        // key 4 selects entry 1.
                        if (KeyboardFragment.focused && KeyboardFragment.selectedKey <= 5) {
                            if (KeyboardFragment.selectedKey <= 2) {
                                KeyboardAdditionalsFragment.instance.selectKey(0);
                            } else {
                                KeyboardAdditionalsFragment.instance.selectKey(1);
                            }
                            KeyboardFragment.instance.setHasFocus(false);
                            return true;
                        }
                    } else if (PreviewFragmentLabel2.focused) {
                        // UP from the first item of label 2 moves focus to label 1 and selects its
                        // item at getItemCount() - 2. For example, with 5 items that is item 3.
                        if (PreviewFragmentLabel2.selectedModel.getIndex() == 0) {
                            PreviewFragmentLabel2.selectedHolder.setFocused(false);
                            setActiveFragment(PreviewFragmentLabel1.instance);
                            PreviewFragmentLabel1.instance.selectItem(PreviewFragmentLabel1.instance.getItemCount() - 2);
                            return true;
                        }
                    } else if (CustomScrollFragment.focused) {
                        // The first UP on an inactive grid only activates it, if a card exists,
                        // and is consumed. Later presses are throttled so at most one passes per
                        // keyDelayMs.
                        boolean allowScroll = true;
                        if (!CustomScrollFragment.instance.isActive()) {
                            allowScroll = false;
                            if (CustomScrollFragment.currentCard != null) {
                                CustomScrollFragment.instance.setActive(true);
                            }
                        } else {
                            // Example: keys at 1000 ms and 1150 ms. The second comes 150 ms after
                            // lastKeyTime, under 200, so it is consumed and lastKeyTime stays
                            // 1000. A key at 1200 ms passes and becomes the new lastKeyTime.
                            long currentTime = new Date().getTime();
                            if (currentTime - lastKeyTime >= keyDelayMs) {
                                lastKeyTime = currentTime;
                            } else {
                                allowScroll = false;
                            }
                        }
                        if (!allowScroll) {
                            return true;
                        }
                        //Consume the key while the focused card is on the first row
                        if (CustomScrollFragment.currentCard != null && CustomScrollFragment.currentCard.col < 5) {
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // DOWN is always consumed in settings. From the user row it moves to the PIN row.
                if (pinSettingsFocused || userSettingsFocused) {
                    if (userSettingsFocused) {
                        focusPinSettings();
                    }
                    return true;
                } else {
                    if (SearchFragment.searching) {
                        // DOWN from the additional keys returns focus to the main keyboard.
                        if (KeyboardAdditionalsFragment.hasFocus) {
                            KeyboardFragment.instance.setHasFocus(true);
                            KeyboardAdditionalsFragment.instance.setHasFocus(false);
                            return true;
                        }
                    } else if (CustomScrollFragment.focused) {
                        // Same activation and 200 ms throttle as for UP. Keys that pass go to the
                        // default handling, with no row check.
                        boolean allowScroll = true;
                        if (!CustomScrollFragment.instance.isActive()) {
                            allowScroll = false;
                            if (CustomScrollFragment.currentCard != null) {
                                CustomScrollFragment.instance.setActive(true);
                            }
                        } else {
                            long currentTime = new Date().getTime();
                            if (currentTime - lastKeyTime >= keyDelayMs) {
                                lastKeyTime = currentTime;
                            } else {
                                allowScroll = false;
                            }
                        }
                        if (!allowScroll) {
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // LEFT and RIGHT are consumed in settings, so focus cannot leave the two rows.
                if (pinSettingsFocused || userSettingsFocused) {
                    return true;
                } else {
                    // Home rows and the movie grid hand focus to the menu bar when their focused
                    // column is 0.
                    if (MutableFragment.focusRequested) {
                        if (MutableFragment.selectedColumn == 0) {
                            setActiveFragment(HomeBarMenuFragment.instance);
                            return true;
                        }
                    } else if (MoviesContentFragment.focused) {
                        if (MoviesContentFragment.focusedCard.col == 0) {
                            setActiveFragment(HomeBarMenuFragment.instance);
                            return true;
                        }
                    } else if (CustomScrollFragment.focused) {
                        // Cards sit 5 to a row, so col % 5 == 0 is the left column, for example
                        // col 10. From there, or from a grid still loading its cards, LEFT goes
                        // to the menu.
                        if (CustomScrollFragment.currentCard == null || CustomScrollFragment.currentCard.col % 5 == 0) {
                            setActiveFragment(HomeBarMenuFragment.instance);
                            return true;
                        }
                    } else if (PreviewFragmentLabel2.focused) {
                        // Labels 1, 2 and 3 hand LEFT to the menu bar, while the episode list
                        // hands it to label 3.
                        setActiveFragment(HomeBarMenuFragment.instance);
                        return true;
                    } else if (EpisodeFragment.hasFocus) {
                        setActiveFragment(PreviewFragmentLabel3.instance);
                        return true;
                    } else if (PreviewFragmentLabel1.focused) {
                        setActiveFragment(HomeBarMenuFragment.instance);
                        return true;
                    } else if (PreviewFragmentLabel3.focused) {
                        setActiveFragment(HomeBarMenuFragment.instance);
                        return true;
                    } else if (SearchFragment.searching) {
                        if (KeyboardFragment.focused) {
                            // These are the left-column keys of the six-wide keyboard. LEFT there
                            // moves focus to the menu bar.
                            if (KeyboardFragment.selectedKey == 0 || KeyboardFragment.selectedKey == 6 ||
                                    KeyboardFragment.selectedKey == 12 || KeyboardFragment.selectedKey == 18 ||
                                    KeyboardFragment.selectedKey == 24 || KeyboardFragment.selectedKey == 30) {
                                KeyboardFragment.instance.setHasFocus(false);
                                setActiveFragment(HomeBarMenuFragment.instance);
                                return true;
                            }
                        } else if (KeyboardAdditionalsFragment.hasFocus && KeyboardAdditionalsFragment.selectedPosition == 0) {
                            KeyboardAdditionalsFragment.instance.setHasFocus(false);
                            setActiveFragment(HomeBarMenuFragment.instance);
                            return true;
                        } else if (SearchResultFragment.focused && SearchResultFragment.selectedModel.index % 3 == 0) {
                            SearchResultFragment.instance.setFocused(false);
                            KeyboardFragment.instance.setHasFocus(true);
                            return true;
                        }
                    } else if (PasswordFragment.focused) {
                        //Keys on the left column consume the event
                        if (PasswordFragment.selectedIndex == 0 || PasswordFragment.selectedIndex == 3 ||
                                PasswordFragment.selectedIndex == 6 || PasswordFragment.selectedIndex == 9) {
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (pinSettingsFocused || userSettingsFocused) {
                    return true;
                } else {
                    // RIGHT from the menu bar goes back to the content. A movie preview gets label
                    // 1 if that label's flag is set, else label 2; a series preview gets label 3;
                    // the card grid gets CustomScrollFragment. Any other content re-runs
                    // navigateTo for currentSection, which for an unchanged section only moves
                    // focus.
                    if (HomeBarMenuFragment.hasFocus) {
                        if (currentFragment instanceof MoviePreviewFragment) {
                            if (PreviewFragmentLabel1.focused) {
                                setActiveFragment(PreviewFragmentLabel1.instance);
                            } else {
                                setActiveFragment(PreviewFragmentLabel2.instance);
                            }
                            return true;
                        } else if (currentFragment instanceof SeriesPreviewFragment) {
                            setActiveFragment(PreviewFragmentLabel3.instance);
                            return true;
                        } else if (currentFragment instanceof CardDetailFragment) {
                            setActiveFragment(CustomScrollFragment.instance);
                            return true;
                        }
                        navigateTo(currentSection, false);
                        return true;
                    } else if (PreviewFragmentLabel1.focused) {
                        // Label 1 consumes RIGHT, so the default focus search never runs for it.
                        return true;
                    } else if (PreviewFragmentLabel3.focused) {
                        setActiveFragment(EpisodeFragment.instance);
                        return true;
                    } else if (SearchFragment.searching) {
                        if (KeyboardFragment.focused) {
                            // From the right column, RIGHT moves to the results only when
                            // hasActiveSearch is false and results exist. The key is consumed
                            // either way.
                            if (KeyboardFragment.selectedKey == 5 || KeyboardFragment.selectedKey == 11 ||
                                    KeyboardFragment.selectedKey == 17 || KeyboardFragment.selectedKey == 23 ||
                                    KeyboardFragment.selectedKey == 29 || KeyboardFragment.selectedKey == 35) {
                                if (!SearchFragment.hasActiveSearch) {
                                    if (SearchResultFragment.instance.hasResults()) {
                                        SearchResultFragment.instance.setFocused(true);
                                        KeyboardFragment.instance.setHasFocus(false);
                                    }
                                }
                                return true;
                            }
                        } else if (KeyboardAdditionalsFragment.hasFocus && KeyboardAdditionalsFragment.selectedPosition == 1) {
                            if (!SearchFragment.hasActiveSearch) {
                                if (SearchResultFragment.instance.hasResults()) {
                                    SearchResultFragment.instance.setFocused(true);
                                    KeyboardAdditionalsFragment.instance.setHasFocus(false);
                                }
                            }
                            return true;
                        }
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    //endregion

    //Reset content based on current section
    @Override
    public void onBackPressed() {
        // No branch of this method calls super.onBackPressed, so back never closes the activity;
        // option "999" in navigateTo is the path that does. With the menu bar focused, back does
        // nothing.
        if (HomeBarMenuFragment.hasFocus) {
            return;
        }

        // From settings or the PIN keypad, back closes the overlay and returns focus to the
        // section.
        if (userSettingsFocused || pinSettingsFocused) {
            exitPasswordView();
        } else {

            if (PasswordFragment.focused) {
                exitPasswordView();
            } else {

                // From a preview in sections other than "40" and "50", back re-navigates with
                // navigating=true to rebuild that section. In "40" and "50", a responseOption of 200
                // to 202 or 300 to 302 reopens that list.
                if (currentFragment instanceof MoviePreviewFragment || currentFragment instanceof SeriesPreviewFragment) {
                    if (!currentSection.equals("40") && !currentSection.equals("50")) {
                        navigateTo(currentSection, true);
                    } else {
                        if (MoviesContentFragment.responseOption.equals("200") || MoviesContentFragment.responseOption.equals("201") || MoviesContentFragment.responseOption.equals("202")) {
                            openSection(MoviesContentFragment.responseOption, false);
                        } else if (MoviesContentFragment.responseOption.equals("300") || MoviesContentFragment.responseOption.equals("301") || MoviesContentFragment.responseOption.equals("302")) {
                            openSection(MoviesContentFragment.responseOption, false);
                        } else {
                            navigateTo(currentSection, true);
                        }
                    }

                } else {
                    // backPending stays true unless a card detail category can step back to its
                    // parent list.
                    boolean backPending = true;

                    if (currentFragment instanceof CardDetailFragment) {
                        // Categories 210 to 212 and 310 to 312 go back to the list 10 lower. For
                        // example, "311" opens "301" through openSection.
                        if (CustomScrollFragment.category.equals("210") || CustomScrollFragment.category.equals("211") || CustomScrollFragment.category.equals("212")) {
                            openSection(String.valueOf(Integer.parseInt(CustomScrollFragment.category) - 10), false);
                            backPending = false;
                        } else if (CustomScrollFragment.category.equals("310") || CustomScrollFragment.category.equals("311") || CustomScrollFragment.category.equals("312")) {
                            openSection(String.valueOf(Integer.parseInt(CustomScrollFragment.category) - 10), false);
                            backPending = false;
                        }
                    }

                    if (backPending) {
                        // In "40" and "50", a sub-list goes back to a top list: responseOption 200
                        // to 202 opens "40" and 300 to 302 opens "50", whichever of the two is
                        // current. Anything else returns focus to the menu bar.
                        if (currentSection.equals("40") || currentSection.equals("50")) {
                            if (MoviesContentFragment.responseOption.equals("200") || MoviesContentFragment.responseOption.equals("201") || MoviesContentFragment.responseOption.equals("202")) {
                                openSection("40", false);
                            } else if (MoviesContentFragment.responseOption.equals("300") || MoviesContentFragment.responseOption.equals("301") || MoviesContentFragment.responseOption.equals("302")) {
                                openSection("50", false);
                            } else {
                                setActiveFragment(HomeBarMenuFragment.instance);
                            }
                        } else {
                            setActiveFragment(HomeBarMenuFragment.instance);
                        }
                    }
                }

            }

        }

    }

    //Ensure the service runs and restore the current section
    @Override
    public void onResume() {
        super.onResume();

        // The running services are scanned for RqtvService by class name, and the service is
        // started only when it is not listed.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        boolean serviceFound = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RqtvService.class.getName().equals(service.service.getClassName())) {
                serviceFound = true;
                break;
            }
        }
        if (!serviceFound) {
            startService(new Intent(this, RqtvService.class));
        }

        //Restart main menu
        navigateTo(currentSection, false);
        // With currentSection unchanged, navigateTo only moves focus again. The check below calls
        // equals on currentSection, which onCreate makes non-null through navigateTo("0") in
        // loadHomeConfig.
        HomeBarMenuFragment.instance.selectByOption(currentSection);
        // Coming back to home triggers the same once-a-day refresh as showHomeFragment.
        if (currentFragment instanceof MainLayoutFragment && currentSection.equals("0")) {
            if (!RequestHelper.getPreference(instance, "3f168788-f6d8-4f36-84ec-565009f0e8a6").equals(RequestHelper.today("ddMMyyyy"))) {
                instance.refreshLogin();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //Refresh login data
    public void refreshLogin() {
        // The overlay is shown first and the request is built 500 ms later. transitioning stays
        // set until setLoading(false) runs on success.
        setLoading(true);
        final Handler handler = new Handler(MainActivity.this.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserModel data = new UserModel();
                data.loadData();
                LoginDto mDto = new LoginDto();
                mDto.setUser(data.getUser());
                mDto.setPassword(data.getPassword());
                // Option "0" is the home request, and its response replaces configJson.
                mDto.setOption("0");

                new HomeTask(new HomeTask.HomeCallback() {
                    @Override
                    public void onHomeLoaded(JSONObject configJson) {
                        // Only a successful load stamps today's date, which stops further
                        // refreshes until the date string changes.
                        RequestHelper.putPreference(MainActivity.instance, "3f168788-f6d8-4f36-84ec-565009f0e8a6", RequestHelper.today("ddMMyyyy"));
                        MainActivity.configJson = configJson;
                        //Recharge home data for other sections
                        loadHomeConfig(true);
                        // loadHomeConfig(true) reloads the poster fields without resetting
                        // navigation; then the overlay clears and the home rows reload.
                        setLoading(false);
                        MutableFragment.instance.reloadRows();
                    }

                    @Override
                    public void onHomeFailed(boolean isError) {
                        // isError chooses the misc no-internet text, otherwise the plain one. Both
                        // paths store three preferences, start ErrorActivity and finish this
                        // activity.
                        if (isError) {
                            RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
                            RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                            RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text_misc));
                        } else {
                            RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
                            RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                            RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text));
                        }
                        startActivity(new Intent(instance, ErrorActivity.class));
                        finish();
                    }
                }, instance).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDto);
            }
        }, 500);
    }

    //Queue the new PIN setting to be sent
    public void savePinConfig() {

        // handlePinKey saves the new PIN locally before calling this. Here a PENDING_TYPE_CONFIG
        // entry with the user, password, pin flag and PIN is only queued as JSON through
        // RequestHelper.addPendingData; nothing is sent from this method.
        UserModel data = new UserModel();
        data.loadData();

        SettingsDto settings = new SettingsDto();
        settings.setUser(data.getUser());
        settings.setPassword(data.getPassword());
        settings.setPin(true);
        settings.setVal1(data.getPin());
        PendingDataModel pendingData = new PendingDataModel();
        pendingData.setType("PENDING_TYPE_CONFIG");
        pendingData.setData(settings.toJson());
        RequestHelper.addPendingData(pendingData);

    }

    //region Settings
    public void focusPinSettings() {
        // Colours and both flags change together, so exactly one row looks and counts as focused
        // afterwards.
        changePinLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.instance, R.color.rqtv_color_3));
        changeUserLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.instance, R.color.rqtv_color_2));
        pinSettingsFocused = true;
        userSettingsFocused = false;
        changePinLayout.requestFocus();
    }

    public void focusUserSettings() {
        // Mirror of focusPinSettings for the change-user row.
        changePinLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.instance, R.color.rqtv_color_2));
        changeUserLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.instance, R.color.rqtv_color_3));
        pinSettingsFocused = false;
        userSettingsFocused = true;
        changeUserLayout.requestFocus();
    }
    //endregion

    //Restore the previous section
    public void restoreSection() {
        // A null previousSection leaves currentSection as it is.
        if (previousSection != null) {
            currentSection = previousSection;
        }
    }

    //Slide the content and fade the header in or out
    public void slideContent(final boolean next) {

        // next true slides the content to the _18sdp offset and fades the header out; false slides
        // it to _80sdp and fades the header in. Both take 750 ms and call onSlideFinished on the
        // menu bar when the content slide ends.
        int offset18 = getResources().getDimensionPixelSize(R.dimen._18sdp);

        if (next) {
            // translationX is absolute, so repeating a slide in the same direction does not move
            // the content further. setListener replaces the earlier listener on this animator.
            mainContent.animate().setDuration(750).translationX(offset18).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Android animators also call onAnimationEnd after a cancel, so a slide cut
                    // short by a new one still reports it finished.
                    HomeBarMenuFragment.instance.onSlideFinished();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            logoImage.animate().alpha(0f).setDuration(750);
            userNameText.animate().alpha(0f).setDuration(750);
            userIconImage.animate().alpha(0f).setDuration(750);
            gradient1Image.animate().alpha(0f).setDuration(750);
            gradient2Image.animate().alpha(0f).setDuration(750);
        } else {
            int offset80 = getResources().getDimensionPixelSize(R.dimen._80sdp);
            // Same listener as the forward slide, but with the wider _80sdp offset.
            mainContent.animate().setDuration(750).translationX(offset80).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    HomeBarMenuFragment.instance.onSlideFinished();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            logoImage.animate().alpha(1f).setDuration(750);
            userNameText.animate().alpha(1f).setDuration(750);
            userIconImage.animate().alpha(1f).setDuration(750);
            gradient1Image.animate().alpha(1f).setDuration(750);
            gradient2Image.animate().alpha(1f).setDuration(750);
        }

    }

    //Open section
    public void loadSection(String option, boolean forced) {

        // The loaded grid is reused when the category already equals option and forced is false.
        // Otherwise the overlay shows and option is requested 500 ms later.
        if (CustomScrollFragment.category.equals(option) && !forced) {
            showCustomScrollFragment(forced);
        } else {
            setLoading(true);
            final Handler handler = new Handler(MainActivity.this.getMainLooper());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserModel data = new UserModel();
                    data.loadData();
                    LoginDto mDto = new LoginDto();
                    mDto.setUser(data.getUser());
                    mDto.setPassword(data.getPassword());
                    mDto.setOption(option);

                    new HomeTask(new HomeTask.HomeCallback() {
                        @Override
                        public void onHomeLoaded(JSONObject configJson) {
                            // category and responseJson are set before
                            // showCustomScrollFragment(true), so the grid loads the new response.
                            // An empty JSON object "{}" is stored as an empty string.
                            CustomScrollFragment.category = option;
                            CustomScrollFragment.responseJson = configJson.toString().equals("{}")?"":configJson.toString();
                            showCustomScrollFragment(true);
                            setLoading(false);
                        }
                        @Override
                        public void onHomeFailed(boolean hasInternet) {
                            // hasInternet true stores the misc text and false the plain
                            // no-internet text; then ErrorActivity replaces this activity.
                            if (hasInternet) {
                                RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
                                RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                                RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text_misc));
                            } else {
                                RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
                                RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                                RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text));
                            }
                            startActivity(new Intent(instance, ErrorActivity.class));
                            finish();
                        }
                    }, instance).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDto);

                }
            }, 500);

        }

    }

    //Open section
    public void openSection(String option, boolean forced) {

        // Reuses the movie list when responseOption already equals option and forced is false.
        // Otherwise LoginRunnable runs with the option 500 ms after the overlay is shown.
        if (MoviesContentFragment.responseOption.equals(option) && !forced) {
            showMoviesFragment(false);
        } else {
            setLoading(true);
            Handler handler = new Handler(MainActivity.this.getMainLooper());
            // The overlay shows at once, and LoginRunnable receives this activity and option 500
            // ms later.
            handler.postDelayed(new LoginRunnable(this, option), 500);
        }

    }

    //Open section sending an extra value
    public void openSectionWithValue(String option, String value, boolean forced) {

        // Same flow as loadSection, plus value sent as val1. The reuse check compares only option,
        // so with forced false a different value in the same category shows the cards already
        // loaded.
        if (CustomScrollFragment.category.equals(option) && !forced) {
            showCustomScrollFragment(forced);
        } else {
            setLoading(true);
            final Handler handler = new Handler(MainActivity.this.getMainLooper());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserModel data = new UserModel();
                    data.loadData();
                    LoginDto mDto = new LoginDto();
                    mDto.setUser(data.getUser());
                    mDto.setPassword(data.getPassword());
                    mDto.setOption(option);
                    mDto.setVal1(value);

                    new HomeTask(new HomeTask.HomeCallback() {
                        @Override
                        public void onHomeLoaded(JSONObject configJson) {
                            CustomScrollFragment.category = option;
                            CustomScrollFragment.responseJson = configJson.toString().equals("{}")?"":configJson.toString();
                            showCustomScrollFragment(true);
                            setLoading(false);
                        }
                        @Override
                        public void onHomeFailed(boolean hasInternet) {
                            if (hasInternet) {
                                RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
                                RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                                RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text_misc));
                            } else {
                                RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
                                RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                                RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text));
                            }
                            startActivity(new Intent(instance, ErrorActivity.class));
                            finish();
                        }
                    }, instance).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDto);

                }
            }, 500);

        }

    }

    //Open live EPG
    public void openLiveEpg(final String option) {

        // The favorite selection is cleared, and LiveActivityEpg's option, id "0" and channel are
        // set before the request, so the EPG activity starts from these values.
        LiveTvFavoriteFragmentLabel.clearSelection();

        UserModel data = new UserModel();
        data.loadData();
        LiveDto mDto = new LiveDto();
        mDto.setUser(data.getUser());
        mDto.setPassword(data.getPassword());
        mDto.setOption(option);
        mDto.setVal1("0");

        LiveActivityEpg.currentLiveOption = option;
        LiveActivityEpg.currentLiveId = "0";
        LiveActivityEpg.currentChannel = null;
        // Unlike the other loaders there is no 500 ms delay: the task starts right after the
        // overlay appears.
        setLoading(true);
        // Retrieve live content from server
        contentTask = new LiveContentTask(new LiveContentTask.LiveCallback() {
            @Override
            public void onLiveLoaded(Content content) {
                MainActivity.currentContent = content;
                // The first item's comma list becomes the category ids; for example "3,7,12" gives
                // ["3","7","12"]. An empty item list arrives as onLiveFailed.
                MainActivity.categoryIds = content.getItems().get(0).getCategories().split(",");
                // liveStarted records that a live activity was launched. The overlay is cleared
                // right after startActivity.
                MainActivity.liveStarted = true;
                Intent intent = new Intent(MainActivity.instance, LiveActivityEpg.class);
                MainActivity.this.startActivity(intent);
                setLoading(false);
            }
            @Override
            public void onLiveFailed(boolean hasInternet) {
                if (hasInternet) {
                    RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
                    RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                    RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text_misc));
                } else {
                    RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
                    RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                    RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text));
                }
                startActivity(new Intent(instance, ErrorActivity.class));
                instance.finish();
            }
        }, instance);
        contentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDto);

    }

    //Open movie section fragment
    public void showMoviesFragment(boolean forced) {

        // The first call adds a MoviesDetailFragment under its tag. Later calls show it if it is
        // hidden and call MoviesContentFragment.instance.refreshContent(forced).
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("26101401");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (fragment != null && fragment.isAdded()) {
            if (fragment.isHidden()) {
                ft.show(fragment);
                if (currentFragment != null && currentFragment.isAdded()) {
                    ft.hide(currentFragment);
                    currentFragment = fragment;
                }
            }
            MoviesContentFragment.instance.refreshContent(forced);
        } else {
            if (currentFragment != null && currentFragment.isAdded()) {
                ft.hide(currentFragment);
            }
            currentFragment = new MoviesDetailFragment();
            ft.add(R.id.content_fragment, currentFragment, "26101401");
        }
        ft.commit();

    }

    //Open Live player section
    public void openLivePlayer(String id, String option) {

        // The overlay shows and the request starts at once, with no 500 ms delay.
        setLoading(true);

        UserModel data = new UserModel();
        data.loadData();
        PreviewDto mDto = new PreviewDto();
        mDto.setUser(data.getUser());
        mDto.setPassword(data.getPassword());
        mDto.setOption(option);
        mDto.setVal1(id);

        // A previous ContentTask still in RUNNING state is cancelled with interruption and
        // dropped. A pending or finished one is simply replaced below.
        if (previewTask != null && previewTask.getStatus() == AsyncTask.Status.RUNNING){
            previewTask.cancel(true);
            previewTask = null;
        }

        // Retrieve the content to play from server
        previewTask = new ContentTask(new ContentTask.ContentCallback() {
            @Override
            public void onContentLoaded(ContentModel content) {
                // The content reaches LivePlayerActivity through its static pendingContent field,
                // which is set before startActivity.
                setLoading(false);
                LivePlayerActivity.pendingContent = content;
                MainActivity.liveStarted = true;
                instance.startActivity(new Intent(instance, LivePlayerActivity.class));
            }
            @Override
            public void onContentFailed(boolean hasInternet) {
                if (hasInternet) {
                    RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
                    RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                    RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text_misc));
                } else {
                    RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
                    RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                    RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text));
                }
                startActivity(new Intent(instance, ErrorActivity.class));
                instance.finish();
            }
        }, instance);
        previewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDto);

    }

    /**
     * Loads preview data for option, with value as val1, after the 500 ms overlay delay. "501"
     * fills MoviePreviewFragment.movieData and shows the movie preview; "502" fills
     * SeriesPreviewFragment.seriesData and shows the series preview. Any other option only clears
     * the overlay.
     */
    public void openPreview(final String option, final String value) {

        setLoading(true);
        final Handler handler = new Handler(MainActivity.this.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserModel data = new UserModel();
                data.loadData();
                PreviewDto mDto = new PreviewDto();
                mDto.setUser(data.getUser());
                mDto.setPassword(data.getPassword());
                mDto.setOption(option);
                mDto.setVal1(value);
                // Retrieve preview data from server
                new PreviewTask(new PreviewTask.PreviewCallback() {
                    @Override
                    public void onPreviewLoaded(JSONObject previewJson) {
                        if (option.equals("501")) {
                            MoviePreviewFragment.movieData = previewJson;
                            showMoviePreviewFragment();
                        } else if (option.equals("502")) {
                            SeriesPreviewFragment.seriesData = previewJson;
                            showSeriesPreviewFragment();
                        }
                        setLoading(false);
                    }
                    @Override
                    public void onPreviewFailed(boolean hasInternet) {
                        if (hasInternet) {
                            RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
                            RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                            RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text_misc));
                        } else {
                            RequestHelper.putPreference(MainActivity.instance, "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
                            RequestHelper.putPreference(MainActivity.instance, "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
                            RequestHelper.putPreference(MainActivity.instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text));
                        }
                        startActivity(new Intent(instance, ErrorActivity.class));
                        finish();
                    }
                }, instance).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDto);
            }
        }, 500);

    }

    //Open movie preview section fragment
    public void showMoviePreviewFragment() {

        // movieData must be set before this runs. The first call adds the fragment; later calls
        // make the existing instance load it with loadMovieData.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("26101404");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (fragment != null && fragment.isAdded()) {
            if (fragment.isHidden()) {
                ft.show(fragment);
                if (currentFragment != null && currentFragment.isAdded()) {
                    ft.hide(currentFragment);
                    currentFragment = fragment;
                }
            }
            MoviePreviewFragment.instance.loadMovieData();
        } else {
            if (currentFragment != null && currentFragment.isAdded()) {
                ft.hide(currentFragment);
            }
            currentFragment = new MoviePreviewFragment();
            ft.add(R.id.content_fragment, currentFragment, "26101404");
        }
        ft.commit();

    }

    //Open episode section fragment
    public void showSeriesPreviewFragment() {

        // Same pattern as the movie preview, using seriesData and loadSeriesData.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("26101405");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (fragment != null && fragment.isAdded()) {
            if (fragment.isHidden()) {
                ft.show(fragment);
                if (currentFragment != null && currentFragment.isAdded()) {
                    ft.hide(currentFragment);
                    currentFragment = fragment;
                }
            }
            SeriesPreviewFragment.instance.loadSeriesData();
        } else {
            if (currentFragment != null && currentFragment.isAdded()) {
                ft.hide(currentFragment);
            }
            currentFragment = new SeriesPreviewFragment();
            ft.add(R.id.content_fragment, currentFragment, "26101405");
        }
        ft.commit();

    }

    //Show PIN dialog
    public void showPinDialog(boolean changePin, String section) {
        // changePin=true is the change-PIN flow, with three rows for the current, new and confirmed
        // PIN. false asks once for the PIN before opening section.
        pinSetupMode = changePin;
        // Every dialog starts at stage 1 with empty entries and reads the stored PIN into
        // expectedPin again.
        pinStage = 1;
        // pendingSection is the section opened after a correct PIN in check mode. The change-PIN
        // flow from settings passes "".
        pendingSection = section;
        //Clean all previous values
        pinEntry = "";
        newPin = "";
        //Clear all data
        updatePinDisplay(pinStage);
        //Get current pin for matching
        UserModel data = new UserModel();
        data.loadData();
        expectedPin = data.getPin();
        //Use textviews to display required data
        descriptionText.setText(getString(changePin ? R.string.password_title : R.string.password_title_adults));
        instructionsText.setText(changePin ? "" : getString(R.string.password_set));
        errorText.setText("");
        if (changePin) {
            messageRow1.setVisibility(View.VISIBLE);
            pinRow2Container.setVisibility(View.VISIBLE);
            pinRow3Container.setVisibility(View.VISIBLE);
        } else {
            messageRow1.setVisibility(View.GONE);
            pinRow2Container.setVisibility(View.GONE);
            pinRow3Container.setVisibility(View.GONE);
        }
        passwordView.setVisibility(View.VISIBLE);
        // PasswordFragment takes focus, so onKeyDown and onBackPressed act on the keypad.
        setActiveFragment(PasswordFragment.instance);
    }

    //Parse key press, and occasionally trigger for save all PIN data
    public void handlePinKey(String keyValue) {
        // Keys arrive as "done", "cancel" or a digit. Digits are appended up to four; "cancel"
        // removes the last digit or, on an empty entry, closes the dialog.
        switch (keyValue) {
            case "done":
                // In change mode, updatePinDisplay already advances stages 1 and 2 when the 4th
                // digit arrives, so "done" mostly acts at stage 3. Example: expectedPin "1234";
                // typing 1,2,3,4 moves to stage 2; 5,6,7,8 stores newPin "5678"; 5,6,7,8 then done
                // saves "5678".
                if (pinEntry.length() == 4) {
                    if (pinStage == 1) {
                        if (pinEntry.equals(expectedPin)) {
                            pinStage++;
                            pinEntry = "";
                            updatePinDisplay(pinStage);
                        } else {
                            pinEntry = "";
                            updatePinDisplay(pinStage);
                            errorText.setText(getResources().getString(R.string.password_incorrect_error));
                        }
                    } else if (pinStage == 2) {
                        newPin = pinEntry;
                        pinEntry = "";
                        pinStage++;
                        updatePinDisplay(pinStage);
                    } else {
                        // Stage 3 compares the entry with newPin. A mismatch clears only the third
                        // row and keeps newPin, so only the confirmation has to be typed again.
                        if (pinEntry.equals(newPin)) {
                            UserModel data = new UserModel();
                            data.loadData();
                            data.setPin(pinEntry);
                            data.saveData();
                            // The settings screen shows the new PIN at once, then the change is
                            // queued and the dialog closes.
                            settingsPinText.setText(pinEntry);
                            savePinConfig();
                            exitPasswordView();
                        } else {
                            pinEntry = "";
                            updatePinDisplay(pinStage);
                            errorText.setText(getResources().getString(R.string.password_new_pin_confirm_error));
                        }
                    }
                } else {
                    // "done" with fewer than four digits only shows the length error and keeps the
                    // entry.
                    errorText.setText(getResources().getString(R.string.password_length_error));
                }
                break;
            case "cancel":
                if (pinEntry.length() == 0) {
                    exitPasswordView();
                } else {
                    // Drops the last digit; for example "123" becomes "12".
                    pinEntry = pinEntry.substring(0, pinEntry.length() - 1);
                    updatePinDisplay(pinStage);
                }
                break;
            default:
                // A fifth digit is ignored because the entry stops at length 4.
                if (pinEntry.length() < 4) {
                    pinEntry += keyValue;
                    updatePinDisplay(pinStage);
                }
                break;
        }
    }

    //PIN entry state
    public String pinEntry;
    /**
     * expectedPin is read from UserModel in showPinDialog. newPin holds the stage-2 entry until
     * stage 3 confirms it.
     */
    public String expectedPin;
    public String newPin;
    public String pendingSection;

    //Method to set a filled pin dot from pin
    public void setPinDotFilled(ImageView imageView, boolean filled) {
        if (filled) {
            imageView.setImageResource(R.drawable.pin_typed);
        } else {
            imageView.setImageResource(R.drawable.pin_space);
        }
    }

    //Method to display pin dots colored
    public void updatePinDisplay(int stage) {

        // The active stage's label turns rqtv_color_1 and the other two labels turn white.
        if (stage == 1) {
            messageRow1.setTextColor(ContextCompat.getColor(instance, R.color.rqtv_color_1));
            messageRow2.setTextColor(ContextCompat.getColor(instance, R.color.white));
            messageRow3.setTextColor(ContextCompat.getColor(instance, R.color.white));
        } else if (stage == 2) {
            messageRow1.setTextColor(ContextCompat.getColor(instance, R.color.white));
            messageRow2.setTextColor(ContextCompat.getColor(instance, R.color.rqtv_color_1));
            messageRow3.setTextColor(ContextCompat.getColor(instance, R.color.white));
        } else {
            messageRow1.setTextColor(ContextCompat.getColor(instance, R.color.white));
            messageRow2.setTextColor(ContextCompat.getColor(instance, R.color.white));
            messageRow3.setTextColor(ContextCompat.getColor(instance, R.color.rqtv_color_1));
        }

        //Move all Typed dots
        for (int i = 0; i < pinEntry.length(); i++) {
            // Only the current stage's row changes: dots up to the entry length are filled and the
            // rest emptied. For example, length 2 at stage 3 fills row 3 dots 1 and 2 and empties
            // dots 3 and 4. Rows from finished stages keep their dots.
            switch (i) {
                case 0:
                    if (stage == 1) {
                        setPinDotFilled(pinRow1Dot1, true);
                    } else if (stage == 2) {
                        setPinDotFilled(pinRow2Dot1, true);
                    } else {
                        setPinDotFilled(pinRow3Dot1, true);
                    }
                    break;
                case 1:
                    if (stage == 1) {
                        setPinDotFilled(pinRow1Dot2, true);
                    } else if (stage == 2) {
                        setPinDotFilled(pinRow2Dot2, true);
                    } else {
                        setPinDotFilled(pinRow3Dot2, true);
                    }
                    break;
                case 2:
                    if (stage == 1) {
                        setPinDotFilled(pinRow1Dot3, true);
                    } else if (stage == 2) {
                        setPinDotFilled(pinRow2Dot3, true);
                    } else {
                        setPinDotFilled(pinRow3Dot3, true);
                    }
                    break;
                case 3:
                    if (stage == 1) {
                        setPinDotFilled(pinRow1Dot4, true);
                    } else if (stage == 2) {
                        setPinDotFilled(pinRow2Dot4, true);
                    } else {
                        setPinDotFilled(pinRow3Dot4, true);
                    }
                    break;
                default:
                    break;
            }
        }
        //Move all Space dots
        for (int i = pinEntry.length(); i < 4; i++) {
            switch (i) {
                case 0:
                    if (stage == 1) {
                        setPinDotFilled(pinRow1Dot1, false);
                    } else if (stage == 2) {
                        setPinDotFilled(pinRow2Dot1, false);
                    } else {
                        setPinDotFilled(pinRow3Dot1, false);
                    }
                    break;
                case 1:
                    if (stage == 1) {
                        setPinDotFilled(pinRow1Dot2, false);
                    } else if (stage == 2) {
                        setPinDotFilled(pinRow2Dot2, false);
                    } else {
                        setPinDotFilled(pinRow3Dot2, false);
                    }
                    break;
                case 2:
                    if (stage == 1) {
                        setPinDotFilled(pinRow1Dot3, false);
                    } else if (stage == 2) {
                        setPinDotFilled(pinRow2Dot3, false);
                    } else {
                        setPinDotFilled(pinRow3Dot3, false);
                    }
                    break;
                case 3:
                    if (stage == 1) {
                        setPinDotFilled(pinRow1Dot4, false);
                    } else if (stage == 2) {
                        setPinDotFilled(pinRow2Dot4, false);
                    } else {
                        setPinDotFilled(pinRow3Dot4, false);
                    }
                    break;
                default:
                    break;
            }
        }

        //Validate the PIN once 4 digits are typed
        if (pinEntry.length() > 0) {
            // Any digit clears the error text and makes the keypad show its clear key. An empty
            // entry makes it show the cancel key instead, in the last branch.
            errorText.setText("");
            PasswordFragment.instance.addClearKey();
            if (pinEntry.length() == 4) {
                // In change mode, stages 1 and 2 advance here as soon as the 4th digit arrives;
                // stage 3 waits for "done" in handlePinKey.
                if (pinSetupMode) {
                    if (pinStage == 1) {
                        if (pinEntry.equals(expectedPin)) {
                            pinStage++;
                            pinEntry = "";
                            // The recursive call sees an empty entry, so it ends in the else
                            // branch below and runs addCancelKey. It never recurses more than once.
                            updatePinDisplay(pinStage);
                        } else {
                            // A wrong current PIN empties row 1 and shows the incorrect-PIN error.
                            // The user stays at stage 1.
                            pinEntry = "";
                            updatePinDisplay(pinStage);
                            errorText.setText(getResources().getString(R.string.password_incorrect_error));
                        }
                    } else if (pinStage == 2) {
                        // The new PIN is kept and the entry is reset, so the recursive call paints
                        // row 3 empty and shows the cancel key.
                        newPin = pinEntry;
                        pinEntry = "";
                        pinStage++;
                        updatePinDisplay(pinStage);
                    }
                } else {
                    // In check mode a correct PIN makes pendingSection current and opens it: "100"
                    // through openLiveEpg, anything else through openSection. Then the PIN view is
                    // hidden.
                    if (pinEntry.equals(expectedPin)) {
                        currentSection = pendingSection;
                        if (currentSection.equals("100")) {
                            openLiveEpg(pendingSection);
                        } else {
                            openSection(pendingSection, false);
                        }
                        passwordView.setVisibility(View.GONE);
                    } else {
                        // A wrong PIN shows the error and empties the row. The recursive call sees
                        // an empty entry and does not clear the error again.
                        errorText.setText(getResources().getString(R.string.password_incorrect_error));
                        pinEntry = "";
                        updatePinDisplay(pinStage);
                    }
                }
            }
        } else {
            PasswordFragment.instance.addCancelKey();
        }
    }

    //Method to prepare settings data
    public void setupSettings(UserModel data) {

        // Focus flags start cleared, so onKeyDown handles no settings keys until the overlay is
        // shown.
        pinSettingsFocused = false;
        userSettingsFocused = false;

        settingsUserText = findViewById(R.id.txtUserSettings);
        settingsPassText = findViewById(R.id.txtPassSettings);
        settingsPinText = findViewById(R.id.txtPinSettings);
        settingsVersionText = findViewById(R.id.settingsAppVersion);
        changeUserLayout = findViewById(R.id.rlay_change_user_settings);
        changePinLayout = findViewById(R.id.rlay_change_pin_settings);
        settingsLayout = findViewById(R.id.settings_view);

        settingsUserText.setText(data.getUser());
        settingsPassText.setText(data.getPassword());
        settingsPinText.setText(data.getPin());

        // Change PIN hides settings and opens the dialog in change mode, with no section to open
        // afterwards.
        changePinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusPinSettings();
                setSettingsVisible(false);
                showPinDialog(true, "");
            }
        });

        // Change user deletes the stored user data, then opens LoginActivity and finishes this
        // activity 250 ms later.
        changeUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusUserSettings();
                UserModel data = new UserModel();
                data.deleteData();
                Handler handler = new Handler(MainActivity.this.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(instance, LoginActivity.class));
                        finish();
                    }
                }, 250);
            }
        });

        settingsVersionText.setText("v1.19");

    }

    //Method to initialize all views and components
    public void bindPinViews() {
        // Must run before showPinDialog or updatePinDisplay, which use these fields without null
        // checks.
        descriptionText = findViewById(R.id.txtDescription);
        instructionsText = findViewById(R.id.txtInstructions);
        errorText = findViewById(R.id.txtError);

        passwordView = findViewById(R.id.password_view);
        messageRow1 = findViewById( R.id.txtMessage);
        pinRow1Dot1 = findViewById( R.id.passInput1);
        pinRow1Dot2 = findViewById( R.id.passInput2);
        pinRow1Dot3 = findViewById( R.id.passInput3);
        pinRow1Dot4 = findViewById( R.id.passInput4);
        messageRow2 = findViewById( R.id.txtMessage2);
        pinRow2Dot1 = findViewById( R.id.passInput1_2);
        pinRow2Dot2 = findViewById( R.id.passInput2_2);
        pinRow2Dot3 = findViewById( R.id.passInput3_2);
        pinRow2Dot4 = findViewById( R.id.passInput4_2);
        messageRow3 = findViewById( R.id.txtMessage3);
        pinRow3Dot1 = findViewById( R.id.passInput1_3);
        pinRow3Dot2 = findViewById( R.id.passInput2_3);
        pinRow3Dot3 = findViewById( R.id.passInput3_3);
        pinRow3Dot4 = findViewById( R.id.passInput4_3);
        LinearLayout pinRow1Container = findViewById(R.id.lin_input1);
        pinRow2Container = findViewById(R.id.lin_input2);
        pinRow3Container = findViewById(R.id.lin_input3);

    }

    //Hide header elements
    public void hideHeaderElements() {
        // Only the alpha is set to 0 here; slideContent(false) fades these views back to 1. They
        // must be bound in onCreate before this runs.
        logoImage.setAlpha(0f);
        userNameText.setAlpha(0f);
        userIconImage.setAlpha(0f);
    }

    //Set the active fragment based on current label
    public void setActiveFragment(Object object) {
        // Each focus-aware fragment with a live instance is told whether it is the target;
        // fragments with a null instance are skipped. For example, passing
        // HomeBarMenuFragment.instance turns the menu's focus on and calls every other present
        // fragment with false. A null argument changes nothing.
        if (object != null) {
            if (MutableFragment.instance != null) {
                MutableFragment.instance.setFocusRequested(object instanceof MutableFragment);
            }
            if (MoviesContentFragment.instance != null) {
                MoviesContentFragment.instance.setFocused(object instanceof MoviesContentFragment);
            }
            if (CustomScrollFragment.instance != null) {
                CustomScrollFragment.instance.setActive(object instanceof CustomScrollFragment);
            }
            if (HomeBarMenuFragment.instance != null) {
                HomeBarMenuFragment.instance.setHasFocus(object instanceof HomeBarMenuFragment);
            }
            if (PreviewFragmentLabel1.instance != null) {
                PreviewFragmentLabel1.instance.setFocused(object instanceof PreviewFragmentLabel1);
            }
            if (PreviewFragmentLabel2.instance != null) {
                PreviewFragmentLabel2.instance.setFocused(object instanceof PreviewFragmentLabel2);
            }
            if (PreviewFragmentLabel3.instance != null) {
                PreviewFragmentLabel3.instance.setFocused(object instanceof PreviewFragmentLabel3);
            }
            if (EpisodeFragment.instance != null) {
                EpisodeFragment.instance.setHasFocus(object instanceof EpisodeFragment);
            }
            if (SearchFragment.currentInstance != null) {
                SearchFragment.currentInstance.setSearching(object instanceof SearchFragment);
            }
            if (PasswordFragment.instance != null) {
                PasswordFragment.instance.onFocusChanged(object instanceof PasswordFragment);
            }
        }
    }

}
