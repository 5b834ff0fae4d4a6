/*
 * Plays one video-on-demand title full screen with ExoPlayer. onCreate builds a bandwidth meter
 * and a data source factory, fills the info layer from the static previewInfo and calls
 * loadPreview, whose ContentTask returns the stream URL, format, subtitle URL and bookmark.
 * playMedia then calls initializePlayer for a new player and prepares the source from
 * createMediaSource. A listener on the player drives the loading layer, retries after idle states,
 * subtitle language choice and the exit at the end, while timers refresh progress each second,
 * hide the info layer after five seconds and run the bookmark task. Key presses move focus between
 * the controls and options fragments or seek, play and pause, and leaving queues the position
 * through savePosition, with player, currentUrl and currentInstance kept in static fields.
 */
package com.lorbedor.tv;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.filter.SearchFilter;
import app.remote.tasks.ContentTask;
import app.tv.callbacks.VodPositionTimerTask;

import app.util.RequestHelper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.util.Clock;

import com.sellanix.taskmodule.model.ContentModel;
import com.sellanix.taskmodule.model.PreviewDto;
import com.sellanix.taskmodule.model.SettingsDto;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorbedor.tv.fragment.EpisodeFragment;
import com.lorbedor.tv.fragment.PlayerControlsFragment;
import com.lorbedor.tv.fragment.PlayerOptionsFragment;
import com.lorbedor.tv.model.EpisodeModel;
import com.lorbedor.tv.model.PendingDataModel;
import com.lorbedor.tv.model.PreviewInfoModel;
import com.lorbedor.tv.model.PreviewModel;
import com.lorbedor.tv.model.UserModel;
import com.lorbedor.tv.player.SubtitlesFragment;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class VodPlayerActivity extends FragmentActivity {
    /**
     * Set in onCreate; loadPreview's callbacks, initializePlayer and the idle retry branch read
     * it, so it refers to the most recently created activity.
     */
    public static VodPlayerActivity currentInstance;
    public String tag                       = "VodPlayerActivity";
    /**
     * Last URL passed to playMedia; a repeat of it is ignored unless force is true.
     * createMediaSource parses this field instead of its url argument, so it must hold the stream
     * URL before any source is built.
     */
    public static String currentUrl         = null;
    public static String currentSubtitleUrl         = null;
    public static String currentVal1        = null;
    public static String currentOption      = null;
    /**
     * Cleared by initializePlayer and set again by playMedia straight after; the idle retry only
     * runs while it is non-null.
     */
    public static String currentMediaUrl    = null;
    public static String currentFormat      = null;

    /**
     * onCreate reads previewModel first and falls back to episodeModel, and reads previewInfo in
     * both branches, so previewInfo and at least one of the two must be set before this activity
     * starts.
     */
    public static PreviewModel previewModel = null;
    public static EpisodeModel episodeModel = null;
    public static PreviewInfoModel previewInfo = null;

    public DefaultTrackSelector trackSelector;
    /**
     * True after STATE_READY, false again when the retries run out.
     */
    public static boolean isPlaybackReady   = false;
    public RelativeLayout programInfoLayer;
    public TextView titleView, yearView, durationView, ratingImdbView, dateAddedView, genreView, currentTimeView, endTimeView;
    public MaterialProgressBar timeBar;
    /**
     * Makes the first-resume focus setup in onResume run once for each onCreate.
     */
    public boolean resumedOnce              = false;
    public ContentTask previewTask;
    public RelativeLayout loadingLayer;
    /**
     * -1 while loadPreview waits for content, then the parsed bookmark, or 0 when parsing fails.
     */
    public static long bookmarkPosition;
    /**
     * Set by onBackPressed before leaving, so onStop neither saves the position a second time nor
     * calls finish.
     */
    public boolean exitRequested            = false;
    /**
     * Replaced on every tick by startPositionTimer; onPause and onStop cancel whichever one is
     * current.
     */
    public java.util.Timer positionTimer;
    public TimerTask positionTimerTask;
    public RelativeLayout epgLayer;

    public static SimpleExoPlayer player;
    /**
     * Subtitle language options rebuilt on each STATE_READY; count is the index of the chosen
     * entry and query is the language each entry is compared with.
     */
    public SearchFilter subtitleTracks;
    public PlayerView playerView;

    /**
     * Auto-hide timer for the info layer; each startControlsTimer call cancels and replaces it.
     */
    public Timer controlsTimer;
    public TimerTask controlsTimerTask;

    /**
     * The first STATE_IDLE after initializePlayer only sets this; any later idle state of the same
     * player counts as a failure.
     */
    public boolean playerIdled              = false;
    /**
     * Failed idle states since the last STATE_READY; it is not reset by initializePlayer, so it
     * carries over across retries and the third one closes the activity.
     */
    public int retryCount                   = 0;

    public Timer bookmarkTimer;
    public TimerTask bookmarkTimerTask;

    /**
     * Shared by every media source built here; created in onCreate before any content can arrive.
     */
    public DataSource.Factory dataSourceFactory;
    /**
     * Used by the data source factories; the player itself is given the library's singleton meter
     * in initializePlayer.
     */
    public static DefaultBandwidthMeter bandwidthMeter;
    /**
     * Passed with each cue to the subtitle fragment; loadPreview turns it on and
     * setSubtitlesEnabled changes it.
     */
    public boolean subtitlesEnabled = false;
    /**
     * Set on STATE_ENDED so updateProgress does not schedule a second exit when the position runs
     * past the duration.
     */
    public boolean playbackEnded = false;
    /**
     * Player position in ms when the last cue arrived, 0 until one does; the 5 second hide window
     * is measured from it.
     */
    public long lastSubtitleTime = 0;
    /**
     * Each cue's text is passed along with the current subtitlesEnabled flag. lastSubtitleTime
     * records player.getCurrentPosition() at that moment for the hide timing in the isPlaying
     * callback. An empty cue list hides the text.
     */
    public TextOutput subtitleListener = new TextOutput() {
        @Override
        public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
            Log.d("Subs", "cues: " + cues.size());
            if(cues.size() > 0) {
                for (com.google.android.exoplayer2.text.Cue cue : cues) {
                    Log.d("Subs",cue.text.toString());

                    SubtitlesFragment.instance.setSubtitleText(cue.text.toString(),subtitlesEnabled);
                    lastSubtitleTime = player.getCurrentPosition();
                }
            } else {
                Log.d("Subs","---- NO SUBS ----");
                SubtitlesFragment.instance.hideSubtitles();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vod_player);

        // Later reads of currentInstance, such as in loadPreview's callbacks and initializePlayer,
        // get this activity.
        currentInstance = this;
        resumedOnce = false;
        // The stream url is static: cleared, so that a new player starts even the url played before.
        currentUrl = null;

        Context context = getApplicationContext();
        String   countryCode = Util.getCountryCode(this);
        int[] initialBitrateCountryGroup =
                DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_COUNTRY_GROUPS.get(countryCode);
        // A country missing from DEFAULT_INITIAL_BITRATE_COUNTRY_GROUPS uses group 2 for all four
        // lookups below.
        if (initialBitrateCountryGroup == null) {
            initialBitrateCountryGroup = new int[]{2, 2, 2, 2};
        }
        // initial bitrate estimates keyed by network type
        SparseArray<Long> initialBitrateEstimates = new SparseArray<>(6);
        // Key 0 gets a fixed 1,000,000, and keys 2 and 7 share the same Wi-Fi entry.
        initialBitrateEstimates.append(0, 1_000_000L);
        initialBitrateEstimates.append(2, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_WIFI[initialBitrateCountryGroup[0]]);
        initialBitrateEstimates.append(3, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_2G[initialBitrateCountryGroup[1]]);
        initialBitrateEstimates.append(4, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_3G[initialBitrateCountryGroup[2]]);
        initialBitrateEstimates.append(5, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_4G[initialBitrateCountryGroup[3]]);
        initialBitrateEstimates.append(7, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_WIFI[initialBitrateCountryGroup[0]]);

        // Data sources created by createUpstreamFactory report their transfers to this meter.
        bandwidthMeter = new DefaultBandwidthMeter(context,initialBitrateEstimates,2000, Clock.DEFAULT,true);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        loadingLayer = findViewById(R.id.loading);

        programInfoLayer = findViewById(R.id.rlay_program_info);
        titleView = findViewById(R.id.title);
        yearView = findViewById(R.id.year);
        durationView = findViewById(R.id.duration);
        ratingImdbView = findViewById(R.id.ratingImdb);
        dateAddedView = findViewById(R.id.dateAdded);
        genreView = findViewById(R.id.genre);
        currentTimeView = findViewById(R.id.currentTime);
        endTimeView = findViewById(R.id.endTime);
        timeBar = findViewById(R.id.timeBar);
        epgLayer = findViewById(R.id.epgLayerClick);

        // Must exist before any source is built; buildMediaSource throws if it is null.
        dataSourceFactory =  createUpstreamFactory(bandwidthMeter);

        playerView = findViewById(R.id.video_view);
        // The library controller is off; seek, play and pause come through onKeyDown and the
        // controls fragment instead.
        playerView.setUseController(false);

        new Handler();

        timeBar.setProgress(0);
        currentTimeView.setText("00:00");
        endTimeView.setText("00:00");

        // An episode title is shown after the preview title with a period, for example "Show" and
        // "Pilot" become "Show. Pilot".
        if(previewModel!=null) {
            loadPreview(previewModel.getVal1(), previewModel.getOption(), previewModel.getVal2());
            setProgramInfo(previewInfo.getTitle(), previewInfo.getYear(), previewInfo.getDuration(), previewInfo.getRatingImdb(), previewInfo.getDateAdded(), previewInfo.getGenre());
        } else {
            loadPreview(episodeModel.getVal1(), episodeModel.getIdOption(), episodeModel.getVal2());
            setProgramInfo(previewInfo.getTitle() + ". " + episodeModel.getTitle(), previewInfo.getYear(), previewInfo.getDuration(), previewInfo.getRatingImdb(), previewInfo.getDateAdded(), previewInfo.getGenre());
        }
        // Clicking the overlay toggles the info layer: it opens with its auto-hide timer, or it
        // hides at once.
        epgLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isInfoHidden()) {
                    showInfo();
                } else {
                    hideControls();
                }
            }
        });

    }

    /**
     * HTTP source whose user agent is built from the app name and which reports transfers to the
     * given meter.
     */
    public com.google.android.exoplayer2.upstream.HttpDataSource.Factory buildRawDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        String   userAgent = Util.getUserAgent(this, RequestHelper.appName(this));
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    /**
     * DefaultDataSourceFactory wraps the HTTP factory so file, asset and content URIs are also
     * readable.
     */
    public DataSource.Factory createUpstreamFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this,bandwidthMeter,buildRawDataSourceFactory(bandwidthMeter));
    }

    /**
     * A blank subtitle URL builds a plain source from the type RequestHelper.contentType returns for
     * format. Types 0, 1, 2 and 3 pick the DASH, SmoothStreaming, HLS and progressive factories. Any
     * other type returns null, which playMedia skips without starting playback. A non-blank subtitle
     * URL goes through buildMediaSource.
     */
    public MediaSource createMediaSource(String url, String subtitleUrl,String format) {

        // subtitleUrl must not be null, since it is trimmed before any check; whitespace alone
        // counts as blank.
        if(subtitleUrl.trim().length()==0) {

            // Parses the static currentUrl, not url, so playMedia sets currentUrl first, and
            // buildMediaSource relies on that when it calls back here with an empty subtitle URL.
            Uri uri = Uri.parse(currentUrl);

            int type = RequestHelper.contentType(format);
            switch (type) {
                case C.TYPE_SS:
                    // SmoothStreaming and DASH load chunks through dataSourceFactory and their
                    // manifest through a fresh factory on the same meter.
                    return new SsMediaSource.Factory(
                            new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory),
                            createUpstreamFactory(bandwidthMeter))
                            .createMediaSource(uri);
                case C.TYPE_DASH:
                    return new DashMediaSource.Factory(
                            new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory),
                            createUpstreamFactory(bandwidthMeter))
                            .createMediaSource(uri);
                case C.TYPE_HLS:
                    // HLS reads playlists and segments through the one factory.
                    return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                case C.TYPE_OTHER:
                    return new ProgressiveMediaSource.Factory(dataSourceFactory) .createMediaSource(uri);
                default: {
                    return null;
                }
            }


        } else {
            return buildMediaSource(url,subtitleUrl,format);
        }
    }

    /**
     * Merges the video source with a side-loaded subtitle file so both play on one timeline. The
     * video half comes from createMediaSource with an empty subtitle URL, which takes its plain
     * branch there instead of coming back here.
     */
    public MediaSource buildMediaSource(String url, String subtitleUrl, String format) {
        Uri subtitleUri = Uri.parse(subtitleUrl);

        MediaSource videoSource = createMediaSource(url,"",format);

        // The subtitle type is taken from the URL's extension: srt becomes SubRip and vtt becomes
        // WebVTT, while any other extension, or none, leaves the format null. The fixed string
        // passed in the language position is what STATE_READY later lists, lowercased, as this
        // track's option.
        String ext = MimeTypeMap.getFileExtensionFromUrl(subtitleUrl);

        Format subtitleFormat;
        if(ext.equals(("srt"))) {
            subtitleFormat = Format.createTextSampleFormat(null, "application/x-subrip",
                    null, -1, -1, "ISO-8859-1", null, 0L);
        } else if(ext.equals(("vtt"))) {
            subtitleFormat = Format.createTextSampleFormat(null, "text/vtt",
                    null, -1, -1, "ISO-8859-1", null, 0L);
        } else {
            subtitleFormat = null;
        }

        if (dataSourceFactory == null) {
            throw new NullPointerException();
        }


        // MergingMediaSource reports the timeline of its first source, so the duration and seeking
        // follow the video.
        SingleSampleMediaSource subtitleSource =
                new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(
                        subtitleUri, subtitleFormat, C.TIME_UNSET);
        return new com.google.android.exoplayer2.source.MergingMediaSource(videoSource, subtitleSource);

    }

    /**
     * Starts loading one title: resets per-title state, shows the loading layer and runs a
     * ContentTask on the thread pool with the stored credentials. Its success callback parses the
     * bookmark, queues the init config for a zero bookmark, starts playback and then the bookmark
     * timer; its failure callback closes the activity.
     */
    public void loadPreview(String val1, String option, String val2) {
        // -1 marks that no bookmark has been read yet for this title.
        bookmarkPosition = -1;
        VodPlayerActivity.currentVal1 = val1;
        VodPlayerActivity.currentOption = option;
        subtitlesEnabled = true;
        playbackEnded = false;

        showLoading();

        UserModel userModel = new UserModel();
        userModel.loadData();
        PreviewDto previewDto = new PreviewDto();
        previewDto.setUser(userModel.getUser());
        previewDto.setPassword(userModel.getPassword());
        previewDto.setOption(option);
        previewDto.setVal1(val1);
        previewDto.setVal2(val2);

        // A task still running is cancelled before it is replaced; a finished or pending one is
        // replaced without cancelling.
        if(previewTask!=null) {
            if(previewTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                previewTask.cancel(true);
                previewTask = null;
            }
        }

        previewTask = new ContentTask(new ContentTask.ContentCallback() {
            @Override
            public void onContentLoaded(ContentModel content) {
                try {
                    // A missing or non-numeric bookmark falls back to 0, for example "abc" gives
                    // 0, the same as a fresh start.
                    bookmarkPosition = Long.parseLong(content.getBookMarkPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                    bookmarkPosition = 0;
                }

                if(bookmarkPosition==0)
                    sendInitConfig();

                // force is false, so content returning the URL already in currentUrl does not
                // restart playback; onCreate clears currentUrl so the first load is not skipped as
                // a repeat.
                playMedia(content.getRurlmedia(),content.getRformatlive(),content.getRurlmediasubt(),false);
                startBookmarkTimer(VodPlayerActivity.this);
            }
            @Override
            public void onContentFailed(boolean hasInternet) {
                // Any failure, with or without internet, closes the player.
                currentInstance.finish();
            }
        }, currentInstance);
        previewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, previewDto);
    }

    /**
     * Replaces any previous bookmark timer and runs one VodPositionTimerTask once, 100 ms later;
     * Timer.schedule with a single delay does not repeat.
     */
    public static void startBookmarkTimer(VodPlayerActivity vodPlayerActivity) {
        if(vodPlayerActivity.bookmarkTimer!=null) {
            vodPlayerActivity.bookmarkTimer.cancel();
            vodPlayerActivity.bookmarkTimer.purge();
        }
        vodPlayerActivity.bookmarkTimer = new java.util.Timer();
        vodPlayerActivity.bookmarkTimerTask = new VodPositionTimerTask(vodPlayerActivity);
        vodPlayerActivity.bookmarkTimer.schedule(vodPlayerActivity.bookmarkTimerTask, 100);
    }

    /**
     * Queues a settings payload with init set for RequestHelper to send later. It reads the static
     * currentVal1 and currentOption, so loadPreview must have set them first.
     */
    public void sendInitConfig() {
        UserModel userModel = new UserModel();
        userModel.loadData();
        SettingsDto settingsDto = new SettingsDto();
        settingsDto.setUser(userModel.getUser());
        settingsDto.setPassword(userModel.getPassword());
        settingsDto.setInit(true);
        settingsDto.setVal1(currentVal1);
        settingsDto.setVal2(currentOption);
        PendingDataModel pendingDataModel = new PendingDataModel();
        pendingDataModel.setType("PENDING_TYPE_CONFIG");
        pendingDataModel.setData(settingsDto.toJson());
        RequestHelper.addPendingData(pendingDataModel);
    }

    /**
     * Fills the info layer's text views with the values exactly as given.
     */
    public void setProgramInfo(String title, String year, String duration, String ratingImdb, String dateAdded, String genre) {
        titleView.setText(title);
        yearView.setText(year);
        durationView.setText(duration);
        ratingImdbView.setText(ratingImdb);
        dateAddedView.setText(dateAdded);
        genreView.setText(genre);
    }

    /**
     * Only shows the overlay; STATE_READY or running out of retries hides it again.
     */
    public void showLoading() {
        this.loadingLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a fresh player and prepares the given stream. An empty URL does nothing, and the same
     * URL as currentUrl is skipped unless force is set, which the idle retry uses. The statics are
     * assigned after initializePlayer, because it clears currentMediaUrl, and before
     * createMediaSource, because that reads currentUrl.
     */
    public void playMedia(String url,String format,String subtitle, boolean force) {

        if(url.length()<=0) {
            return;
        }

        if(currentUrl!=null) {
            if(currentUrl.equals(url) && !force) {
                return;
            }
        }

        initializePlayer();
        VodPlayerActivity.currentUrl = url;
        currentSubtitleUrl = subtitle;

        currentMediaUrl = VodPlayerActivity.currentUrl;
        currentFormat = format;

        MediaSource source = createMediaSource(currentMediaUrl, currentSubtitleUrl,format);
        // An unknown format gives a null source, which leaves the new player without one.
        if(source != null) {
            if (player != null) {
                // Starts from the default position; playback begins once ready because
                // initializePlayer set playWhenReady.
                player.prepare(source,true,false);
                // Each playMedia makes a new player, so the subtitle listener is attached again
                // every time.
                player.setTextOutput(subtitleListener);
            }

        }

    }

    /**
     * Seeks to the start without changing play or pause; returns false when there is no player or
     * the seek throws.
     */
    public boolean restart() {
        if(player!=null) {
            try {
                player.seekTo(0L);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only GONE counts as hidden; INVISIBLE is treated as shown.
     */
    public boolean isInfoHidden() {
        return this.programInfoLayer.getVisibility()==View.GONE;
    }

    /**
     * A press 50 ms or less after the previous one is ignored. Steps 30000 forward but never past
     * player.getDuration() - 1000. For example, from 100000 with player.getDuration() at 120000 it
     * seeks to 119000 instead of 130000.
     */
    public boolean fastForward() {
        if(player==null) {
            return false;
        }

        // Wall-clock time, so the 50 ms repeat guard is independent of playback position.
        long time = new Date().getTime();
        if(lastForwardTime!=0) {
            if(time - lastForwardTime<=50) {
                return false;
            }
        }
        lastForwardTime = time;

        try {
            // Marks the seek so the next onIsPlayingChanged passes false as its second argument
            // and then clears the flag.
            this.seekInProgress = true;
            long finalPosition = player.getCurrentPosition() + 30000;
            if(finalPosition<player.getDuration()) {
                updateProgress(player.getDuration(), finalPosition);
                player.seekTo(finalPosition);
            } else {
                updateProgress(player.getDuration(), player.getDuration() - 1000);
                player.seekTo(player.getDuration() - 1000);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Set by seeks, play and pause; the next onIsPlayingChanged reads it and clears it.
     */
    public boolean seekInProgress = false;
    public long lastForwardTime = 0;
    public long lastRewindTime = 0;

    /**
     * Steps 30000 back with the same 50 ms repeat guard as fastForward, stopping at 0. For
     * example, from 20000 it seeks to 0, since 20000 - 30000 is -10000; a result of exactly 0 also
     * goes to the second branch with the same outcome.
     */
    public boolean rewind() {

        if(player==null) {
            return false;
        }

        long time = new Date().getTime();
        if(lastRewindTime!=0) {
            if(time - lastRewindTime<=50) {
                return false;
            }
        }
        lastRewindTime = time;

        try {
            this.seekInProgress = true;
            long finalPosition = player.getCurrentPosition() - 30000;
            if(finalPosition>0) {
                updateProgress(player.getDuration(), finalPosition);
                player.seekTo(finalPosition);
            } else {
                updateProgress(player.getDuration(), 0);
                player.seekTo(0L);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets playWhenReady; seekInProgress makes the resulting onIsPlayingChanged report false as
     * its second argument. Returns false without a player or when the call throws.
     */
    public boolean play() {
        if(player!=null) {
            try {
                this.seekInProgress = true;
                player.setPlayWhenReady(true);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same as play with playWhenReady cleared.
     */
    public boolean pause() {
        if(player!=null) {
            try {
                this.seekInProgress = true;
                player.setPlayWhenReady(false);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Releases any existing player and builds a new one with buffer sizes from the playervod
     * section of MainActivity.configJson, then attaches the listener and the view and sets it to
     * play when ready. playMedia calls it before each prepare, so the static player and
     * trackSelector change on every new stream and retry.
     */
    public void initializePlayer() {
        // Reset so the first STATE_IDLE of the new player is not counted as a failure.
        playerIdled = false;

        // Cleared so an idle state raised before playMedia stores the new URL does not retry.
        currentMediaUrl = null;

        // The old player is stopped and released before the new one is built, so only one instance
        // is held.
        if(player!=null) {
            player.stop();
            player.release();
            player = null;
            trackSelector = null;
        }

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(VodPlayerActivity.currentInstance);
        // EXTENSION_RENDERER_MODE_ON allows extension decoders where present, ordered after the
        // core renderers of the same type.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);

        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();

        trackSelector = new DefaultTrackSelector(VodPlayerActivity.currentInstance, videoTrackSelectionFactory);
        DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();

        // The four strings are parsed as int ms: min buffer, max buffer, buffer to start playback
        // and buffer to resume after a rebuffer. If any lookup or parse fails, or the builder
        // rejects the values, for example a max below the min, the defaults 60000, 60000, 500 and
        // 1000 apply together.
        try {
            loadControlBuilder.setBufferDurationsMs(
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playervod").getString("minBuffer")),
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playervod").getString("maxBuffer")),
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playervod").getString("minBufferPlayback")),
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playervod").getString("minRebufferPlayback"))
            );
        } catch (Exception e) {
            loadControlBuilder.setBufferDurationsMs(
                    60000,
                    60000,
                    500,
                    1000
            );
        }

        new DefaultTrackSelector(VodPlayerActivity.currentInstance,new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory());
        RequestHelper.checkArgument(true);
        RequestHelper.checkArgument(true);
        DefaultLoadControl.assertGreaterOrEqual(2500, 0, "bufferForPlaybackMs", "0");
        DefaultLoadControl.assertGreaterOrEqual(5000, 0, "bufferForPlaybackAfterRebufferMs", "0");
        DefaultLoadControl.assertGreaterOrEqual(15000, 2500, "minBufferAudioMs", "bufferForPlaybackMs");
        DefaultLoadControl.assertGreaterOrEqual(50000, 2500, "minBufferVideoMs", "bufferForPlaybackMs");
        DefaultLoadControl.assertGreaterOrEqual(15000, 5000, "minBufferAudioMs", "bufferForPlaybackAfterRebufferMs");
        DefaultLoadControl.assertGreaterOrEqual(50000, 5000, "minBufferVideoMs", "bufferForPlaybackAfterRebufferMs");
        DefaultLoadControl.assertGreaterOrEqual(50000, 15000, "maxBufferMs", "minBufferAudioMs");
        DefaultLoadControl.assertGreaterOrEqual(50000, 50000, "maxBufferMs", "minBufferVideoMs");
        DefaultLoadControl.assertGreaterOrEqual(0, 0, "backBufferDurationMs", "0");
        C.msToUs(15000);
        C.msToUs(50000);
        C.msToUs(50000);
        C.msToUs(2500);
        C.msToUs(5000);
        C.msToUs(0);
        // The player gets the library's shared meter, not the static bandwidthMeter built in
        // onCreate.
        DefaultBandwidthMeter playerBandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(VodPlayerActivity.currentInstance);
        Looper looper = Util.getLooper();
        AnalyticsCollector analyticsCollector = new AnalyticsCollector(Clock.DEFAULT);
        RequestHelper.checkState(true);
        DefaultLoadControl loadControl = loadControlBuilder.createDefaultLoadControl();
        RequestHelper.checkState(true);
        RequestHelper.checkState(true);
        player = new SimpleExoPlayer(VodPlayerActivity.currentInstance, renderersFactory, trackSelector,
                loadControl, playerBandwidthMeter, analyticsCollector,
                Clock.DEFAULT, looper);

        // A new filter for each player, starting with an empty query.
        subtitleTracks = new SearchFilter("");

        Player.EventListener playerListener = new Player.EventListener() {
            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean enabled) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onRepeatModeChanged(int value) {
            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            @Deprecated
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int value) {

            }

            // The second argument to updatePlayState is false for the change that follows a seek,
            // play or pause from this activity, and true otherwise.
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                PlayerControlsFragment.instance.updatePlayState(isPlaying, !seekInProgress);
                if (seekInProgress) {
                    seekInProgress = false;
                }
                // keep the last subtitle on screen for the rest of its 5 second window
                if (isPlaying && lastSubtitleTime > 0) {
                    // For example, a cue at 60000 and resuming at 62000 gives elapsed 2000, so the
                    // subtitle hides in 3000 ms; at 65000 or later nothing is scheduled.
                    long elapsed = player.getCurrentPosition() - lastSubtitleTime;
                    if (elapsed > 0 && elapsed < 5000) {
                        SubtitlesFragment.instance.scheduleHide((int) (5000 - elapsed));
                    }
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        Log.d(tag, "Exoplayer >> STATE_BUFFERING");
                        showLoading();
                        break;
                    case Player.STATE_IDLE:
                        Log.d(tag, "Exoplayer >> STATE_IDLE");
                        // Each retry builds a new player, which first needs its own initial idle,
                        // so a failure is an idle after that one. retryCount 1 and 2 retry with
                        // force; the third hides the loading layer and closes.
                        if (playerIdled) {

                            if (currentMediaUrl == null)
                                return;

                            retryCount++;

                            if (retryCount < 3) {
                                playMedia(currentMediaUrl, currentFormat, currentSubtitleUrl, true);
                            } else {
                                loadingLayer.setVisibility(View.GONE);
                                isPlaybackReady = false;
                                currentInstance.finish();
                            }

                        } else {
                            playerIdled = true;
                        }
                        break;
                    case Player.STATE_READY:
                        Log.d(tag, "Exoplayer >> STATE_READY");

                        // Track groups of the prepared source, including a side-loaded subtitle
                        // added by buildMediaSource.
                        TrackGroupArray trackGroups = player.getCurrentTrackGroups();

                        subtitleTracks.reset();

                        // Options are rebuilt on every ready state. Only groups whose first
                        // format's sampleMimeType contains subrip or quicktime-tx3g, ignoring case,
                        // are added, keyed by the lowercased language. Groups with null entries are
                        // skipped.
                        for (int i = 0; i < trackGroups.length; i++) {

                            if (trackGroups.get(i) == null) continue;

                            if ((trackGroups.get(i).getFormat(0) == null))
                                continue;

                            if ((trackGroups.get(i).getFormat(0).sampleMimeType == null))
                                continue;

                            if (trackGroups.get(i).getFormat(0).sampleMimeType.toLowerCase().indexOf("subrip") >= 0) {
                                subtitleTracks.options.add(trackGroups.get(i).getFormat(0).language.toLowerCase());

                                if (trackGroups.get(i).getFormat(0).language.toLowerCase().equals(subtitleTracks.query))
                                    subtitleTracks.count = subtitleTracks.options.size() - 1;
                            } else if (trackGroups.get(i).getFormat(0).sampleMimeType.toLowerCase().indexOf("quicktime-tx3g") >= 0) {
                                subtitleTracks.options.add(trackGroups.get(i).getFormat(0).language.toLowerCase());

                                if (trackGroups.get(i).getFormat(0).language.toLowerCase().equals(subtitleTracks.query))
                                    subtitleTracks.count = subtitleTracks.options.size() - 1;
                            }


                        }

                        // Index 1 is chosen, or index 0 when there are fewer than two options.
                        subtitleTracks.count = 1;

                        if (subtitleTracks.count >= subtitleTracks.options.size())
                            subtitleTracks.count = 0;

                        String language = (String) subtitleTracks.options.get(subtitleTracks.count);

                        // renderer 2 is text
                        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
                        // The option "none" disables renderer 2. Any other value is set as the
                        // preferred text language, with renderer 2 enabled.
                        if (language.equals("none")) {
                            parametersBuilder.setRendererDisabled(2, true);
                            trackSelector.setParameters(parametersBuilder.build());
                        } else {
                            parametersBuilder.setRendererDisabled(2, false);
                            parametersBuilder.setPreferredTextLanguage(language);
                            trackSelector.setParameters(parametersBuilder.build());
                        }

                        // Shows player.getDuration() in whole seconds. For example, 5400000 becomes
                        // 5400, shown as 1:30:00.
                        double durationSeconds = player.getDuration() / (double) 1_000;
                        endTimeView.setText(DateUtils.formatElapsedTime(Math.round(durationSeconds)));
                        loadingLayer.setVisibility(View.GONE);
                        // A successful start clears the failure count, so later idle states get a
                        // full set of retries.
                        isPlaybackReady = true;
                        retryCount = 0;

                        // Opening the info layer here also starts its 5 second auto-hide.
                        if(programInfoLayer.getVisibility()!=View.VISIBLE) {
                            showInfo();
                        }

                        break;

                    // Flags the end so updateProgress does not exit too, then after 250 ms hides
                    // the controls and goes through onBackPressed, which with the layer hidden
                    // saves the position and finishes.
                    case Player.STATE_ENDED:
                        Log.d(tag, "Exoplayer >> STATE_ENDED");
                        playbackEnded = true;
                        final Handler handler = new Handler(getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideControls();
                                onBackPressed();
                            }
                        }, 250);
                        break;
                    default:
                        Log.d(tag, "Exoplayer >> DEFAULT");
                        break;
                }
            }

            // Shows the loading layer and logs the error type; ExoPlayer moves to STATE_IDLE after
            // an error, and the retry is handled there.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                loadingLayer.setVisibility(View.VISIBLE);

                switch (error.type) {
                    case ExoPlaybackException.TYPE_RENDERER:
                        Log.d(tag, "Exoplayer >> Error >> TYPE_RENDERER");
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        Log.d(tag, "Exoplayer >> Error >> TYPE_UNEXPECTED");
                        break;
                    case ExoPlaybackException.TYPE_SOURCE:
                        Log.d(tag, "Exoplayer >> Error >> TYPE_SOURCE");
                        break;
                    default:
                        Log.d(tag, "Exoplayer >> Error >> DEFAULT");
                        break;
                }
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

            }
        };
        player.addListener(playerListener);
        playerView.setPlayer(player);
        // Playback begins as soon as a source is prepared and ready.
        player.setPlayWhenReady(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        if(!exitRequested) {
            try {
                // A null player throws here and is caught, so nothing is saved.
                savePosition(player.getCurrentPosition(), player.getDuration());
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.finish();
        }
        hideControls();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            trackSelector = null;
        }
        if(positionTimer!=null) {
            positionTimer.cancel();
            positionTimer.purge();
        }
        super.onStop();
    }

    /**
     * Updates the time label and the progress bar as a percentage. For example, 45000 of 180000 ms
     * gives 45 s, shown as 00:45, and progress round(100 / 180 * 45) = 25. A position past a
     * positive duration, while playback has not ended, instead schedules the same delayed exit as
     * STATE_ENDED; an unknown duration is negative in ExoPlayer, so neither branch runs.
     */
    public void updateProgress(long duration, long currentProgress) {

        if(currentProgress <= duration) {
            final double currentSeconds = currentProgress / (double) 1_000;
            currentTimeView.setText(DateUtils.formatElapsedTime(Math.round(currentSeconds)));

            final int progress = (int) Math.round((100.0 / (duration / (double) 1_000)) * currentSeconds);
            timeBar.setProgress(progress);
        } else if(!playbackEnded && currentProgress>0 && duration>0) {

            final Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideControls();
                    onBackPressed();
                }
            }, 250);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(positionTimer!=null) {
            positionTimer.cancel();
            positionTimer.purge();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startPositionTimer();

        if(!resumedOnce) {
            resumedOnce = true;

            PlayerControlsFragment.instance.updatePlayState(false,false);

            final Handler mainHandler = new Handler(this.getMainLooper());

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayerControlsFragment.instance.setControlsFocused(true);
                }
            }, 250);
        }
    }

    /**
     * Self-rescheduling one second tick: each run updates progress on the UI thread and then calls
     * this method again, which creates a new Timer. Each tick therefore starts about a second
     * after the previous one finished.
     */
    public final void startPositionTimer() {

        positionTimer = new java.util.Timer();
        positionTimerTask = new java.util.TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if(player!=null) {
                                updateProgress(player.getDuration(), player.getCurrentPosition());
                            }
                        } catch (Exception e) {
                            Log.e(tag, "Error: startTimer >> " + e.getMessage());
                        }
                        startPositionTimer();
                    }
                });
            }
        };
        positionTimer.schedule(positionTimerTask, 1000);
    }

    /**
     * Unfocuses both fragments, hides the info layer and cancels the pending auto-hide; used by
     * the auto-hide timer, back, the overlay click and the delayed exits.
     */
    public void hideControls() {
        PlayerOptionsFragment.instance.setOptionsFocused(false);
        PlayerControlsFragment.instance.setControlsFocused(false);
        programInfoLayer.setVisibility(View.GONE);
        if(controlsTimer!=null) {
            controlsTimer.cancel();
            controlsTimer.purge();
        }
    }

    /**
     * Shows the info layer with focus on the controls fragment and restarts the 5 second
     * auto-hide.
     */
    public void showInfo() {
        programInfoLayer.setVisibility(View.VISIBLE);
        PlayerOptionsFragment.instance.setOptionsFocused(false);
        PlayerControlsFragment.instance.setControlsFocused(true);

        startControlsTimer();
    }

    /**
     * Any earlier timer is cancelled, so each call pushes the hide to 5000 ms from now; the hide
     * runs on the UI thread because it changes views.
     */
    public void startControlsTimer() {

        if(controlsTimer!=null) {
            controlsTimer.cancel();
            controlsTimer.purge();
        }

        controlsTimer = new java.util.Timer();
        controlsTimerTask = new java.util.TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideControls();
                    }
                });
            }
        };
        controlsTimer.schedule(controlsTimerTask, 5000);
    }

    /**
     * Queues a position report for the current title. For episodes it also stores the percent
     * watched in EpisodeFragment.pendingPosition, for example 30000 of 120000 gives 25. val3 is
     * "1" only when currentTime equals duration exactly, and val4 and val5 carry both values in
     * ms.
     */
    public void savePosition(long currentTime, long duration) {
        if(episodeModel!=null)
            EpisodeFragment.pendingPosition = (int) Math.round(100.0 / duration * currentTime);


        UserModel userModel = new UserModel();
        userModel.loadData();
        SettingsDto settingsDto = new SettingsDto();
        settingsDto.setUser(userModel.getUser());
        settingsDto.setPassword(userModel.getPassword());
        settingsDto.setPos(true);
        settingsDto.setVal1(currentVal1);
        settingsDto.setVal2(currentOption);
        settingsDto.setVal3(currentTime == duration ? "1" : "0");
        settingsDto.setVal4(String.valueOf(currentTime));
        settingsDto.setVal5(String.valueOf(duration));
        PendingDataModel pendingDataModel = new PendingDataModel();
        pendingDataModel.setType("PENDING_TYPE_CONFIG");
        pendingDataModel.setData(settingsDto.toJson());
        RequestHelper.addPendingData(pendingDataModel);
    }

    /**
     * Applies the flag, the caption option and the overlay at once; later cues also carry the
     * flag.
     */
    public void setSubtitlesEnabled(boolean enabled) {
        subtitlesEnabled = enabled;
        PlayerOptionsFragment.instance.updateCaptionOption(subtitlesEnabled);

        if(!subtitlesEnabled) {
            SubtitlesFragment.instance.hideSubtitles();
        } else {
            SubtitlesFragment.instance.showSubtitles();
        }
    }

    @Override
    public void onBackPressed() {

        if(programInfoLayer.getVisibility() == View.VISIBLE) {
            hideControls();
            return;
        } else {
            try {
                savePosition(player.getCurrentPosition(), player.getDuration());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        exitRequested = true;
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right only open the info layer; when it is already visible they fall through to
        // default handling.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

            if(programInfoLayer.getVisibility() == View.GONE) {
                showInfo();
                return true;
            }

        }  else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if(PlayerOptionsFragment.focused) {
                PlayerOptionsFragment.instance.setOptionsFocused(false);
                PlayerControlsFragment.instance.setControlsFocused(true);
                return true;
            } else if(programInfoLayer.getVisibility() == View.GONE) {
                showInfo();
                return true;
            }
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if(PlayerControlsFragment.focused) {
                PlayerControlsFragment.instance.setControlsFocused(false);
                PlayerOptionsFragment.instance.setOptionsFocused(true);
                return true;
            } else if(programInfoLayer.getVisibility() == View.GONE) {
                showInfo();
                return true;
            }
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if(programInfoLayer.getVisibility() == View.GONE) {
                showInfo();
                return true;
            } else {
                if(PlayerOptionsFragment.focused) {
                    PlayerOptionsFragment.selectedHolder.rootLayout.callOnClick();
                } else {
                    PlayerControlsFragment.selectedHolder.rootLayout.callOnClick();
                }
                return true;
            }
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD) {
            fastForward();
            return true;
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD) {
            rewind();
            return true;
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
            play();
            return true;
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            pause();
            return true;
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if(player!=null) {

                if (player.getPlayWhenReady()) {
                    pause();
                } else {
                    play();
                }

            }

            return true;
        }
        // Keys not consumed above go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
