/*
 * Plays live TV channels in an ExoPlayer view next to a program guide, and switches between a
 * guide-browsing layout and a full-screen player with overlays. loadLiveContent fetches the live
 * content, EpgLoadTask turns it into a ChannelGuide on a background thread and pushes it into the
 * EPG view. A program click calls onChannelSelected, which either plays the channel's own URL at
 * once or waits for a ContentTask preview reply that carries the stream URL; playChannel then
 * rebuilds the player through initPlayer and createMediaSource. Much of the state lives in static
 * fields (instance, player, isEpgMode, the current channel, program and URLs, the loading flags),
 * and onCreate resets only some of them. The player's state listener replays a failing stream
 * twice before giving up, and onStop releases the player, tasks, timers and pending image loads,
 * then finishes the activity.
 */
package com.lorbedor.tv;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.RequestHelper;

import app.remote.tasks.ContentTask;
import app.remote.tasks.LiveContentTask;
import app.tv.callbacks.EpgRefreshTask;
import app.tv.live.epg.EpgClickListener;
import app.epg.model.Channel;
import app.epg.model.Program;
import app.epg.builder.ChannelGuide;
import app.epg.builder.EpgBuilder;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.util.Clock;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.sellanix.taskmodule.model.Content;
import com.sellanix.taskmodule.model.ContentModel;
import com.sellanix.taskmodule.model.LiveDto;
import com.sellanix.taskmodule.model.PreviewDto;
import com.sellanix.taskmodule.model.SettingsDto;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorbedor.tv.epg.EPG;
import com.lorbedor.tv.fragment.LiveFragmentLabelEpg;
import com.lorbedor.tv.fragment.LiveTvFavoriteFragmentLabel;
import com.lorbedor.tv.model.CardModel;
import com.lorbedor.tv.model.PendingDataModel;
import com.lorbedor.tv.model.UserModel;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LiveActivityEpg extends FragmentActivity {
    /**
     * Format string of the stream last passed to playChannel; the retry logic replays it together
     * with currentStreamUrl.
     */
    public static String currentFormat;
    /**
     * Static so that each showProgramDetails call can drop the poster load still pending from the
     * previous call.
     */
    public static Handler programHandler;
    /**
     * Set in onCreate before any Glide load; callbacks and Glide.with calls go through it rather
     * than through this.
     */
    public static LiveActivityEpg instance;
    public static String currentLiveOption;
    /**
     * False from the moment an EpgLoadTask is created until its guide is built, then true only if
     * the guide has channels; DPAD_DOWN gives focus back to the guide only while it is true.
     */
    public static boolean isLiveContent;
    /**
     * True from the live-content request in loadLiveContent until EpgLoadTask finishes or the
     * request fails; program clicks and DPAD_DOWN are ignored while it is set.
     */
    public static boolean isContentLoading = false;
    /**
     * True when onChannelSelected has already started playback from the channel's own URL, so the
     * preview reply only adds a card instead of playing a second time.
     */
    public boolean fromFavorite;
    public RelativeLayout epgContentLayout;
    public boolean exitRequested = false;
    public TextView dateText;
    /**
     * contentId of the last channel passed to onChannelSelected; onCreate sets it to "" so the
     * first selection always loads.
     */
    public String lastContentId;
    public RelativeLayout epgClickLayer;
    public TextView currentTimeText;
    public String logTag = "LiveActivity";
    public ImageView posterImage;
    public TextView programText;
    public TextView ratingText;
    public RelativeLayout epgLoadingLayout;
    public MappingTrackSelector trackSelector;
    public RelativeLayout gifLayout;
    public static boolean isResumed;
    public static Program currentProgram;
    public ImageView posterBackImage;
    public TextView descriptionText;
    public RelativeLayout loadingLayout;
    public ImageView gradientImage;
    public PlayerView playerView;
    public LiveContentTask contentTask;
    public ContentTask previewTask;
    public static Channel currentChannel;
    public EPG epgView;
    public TextView channelText;
    public RelativeLayout programInfoLayout;
    public ImageView watchingImage;
    public TextView playingText;
    public TextView descriptionFullText;
    public TextView programTimeText;
    public TextView timeText;
    public TextView currentRatingText;
    public ImageView channelLogo;
    public TextView titleFullText;
    public TextView channelInfoText;
    public DataSource.Factory dataSourceFactory;
    /**
     * True while the full-screen player layout is shown, that is after setEpgVisible(true) has
     * hidden epgContentLayout.
     */
    public static boolean isEpgMode;
    /**
     * initPlayer sets it to null and playChannel sets it again afterwards; the state listener
     * retries only while it is non-null.
     */
    public static String currentStreamUrl;
    /**
     * Failed attempts on the current stream; reset to 0 on STATE_READY and when a different
     * channel is selected.
     */
    public int retryCount;
    /**
     * Reset to false by every initPlayer; the first STATE_IDLE report after that only sets it, and
     * only later reports count as failures.
     */
    public boolean idleSeen;
    /**
     * Static and holds at most one player; initPlayer and onStop stop, release and null it.
     */
    public static SimpleExoPlayer player;
    public Timer hideTimer;
    public Timer clockTimer;
    public TimerTask hideTask;
    public TimerTask clockTask;
    /**
     * playChannel compares new URLs against it to avoid re-preparing the stream that is already
     * playing.
     */
    public static String currentUrl;
    public static boolean playerReady;
    public static Handler channelHandler;
    /**
     * Static, so it keeps its value across instances of this activity; loadLiveContent skips a
     * request for the content id stored here.
     */
    public static String currentLiveId;
    /**
     * Shared by every data source factory built here, which report their transfers to it.
     */
    public static final DefaultBandwidthMeter bandwidthMeter =
            new DefaultBandwidthMeter();

    /**
     * Does nothing for an empty url or for the URL already playing, unless recover is true, which
     * the retry logic uses to restart the same stream. For example, two calls with the same URL
     * and recover false prepare it only once, and a third call with recover true rebuilds the
     * player and prepares it again. A null url throws.
     */
    public void playChannel(String url, String format, boolean recover) {
        if (url.length() > 0 && (currentUrl == null || !currentUrl.equals(url) || recover)) {
            // initPlayer runs first because it clears currentStreamUrl, which is only set again
            // after it returns.
            initPlayer();
            currentUrl = url;
            currentStreamUrl = currentUrl;
            currentFormat = format;
            MediaSource mediaSource = this.createMediaSource(currentStreamUrl, "", format);
            // createMediaSource gives null for an unknown format, and then the new player is left
            // unprepared.
            if (mediaSource != null && player != null) {
                player.prepare(mediaSource, false, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In EPG mode, back first closes the program info overlay and a second back returns to the
        // guide layout; only outside EPG mode does it leave the activity.
        if (isEpgMode) {
            if (isProgramInfoHidden()) {
                setEpgVisible(false);
            } else {
                hideProgramInfo();
            }
        } else {
            // MainActivity restores its section before super finishes this activity.
            MainActivity.instance.restoreSection();
            // Marking exitRequested stops onStop from calling restoreSection a second time.
            this.exitRequested = true;
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_KEEP_SCREEN_ON, below, keeps the screen on during playback.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_live_epg);
        this.lastContentId = "";
        // The static URL fields are cleared so the first playChannel of this instance is not
        // skipped as a repeat of a URL left over from an earlier instance.
        currentUrl = null;
        currentStreamUrl = null;
        currentFormat = null;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // instance must be set before the loadImage calls below, which pass it to Glide.with.
        instance = this;
        LiveActivityEpg.isEpgMode = false;
        this.epgLoadingLayout = this.findViewById(R.id.epgLoading);
        this.loadingLayout = this.findViewById(R.id.loading);
        this.dateText = this.findViewById(R.id.date);
        new Handler();
        // The factory has to exist before any media source is built; createSubtitledSource throws
        // without it.
        this.dataSourceFactory = this.createDataSourceFactory(bandwidthMeter);
        this.playerView = this.findViewById(R.id.video_view);
        // The built-in playback controls are hidden, so keys and clicks go to the handlers in this
        // activity.
        this.playerView.setUseController(false);
        this.posterImage = this.findViewById(R.id.poster);
        this.programText = this.findViewById(R.id.txtProgram);
        this.ratingText = this.findViewById(R.id.txtRating);
        this.descriptionText = this.findViewById(R.id.txtDescription);
        this.playingText = this.findViewById(R.id.txtPlaying);
        this.timeText = this.findViewById(R.id.txtTime);
        this.channelText = this.findViewById(R.id.txtChannel);
        this.channelInfoText = this.findViewById(R.id.txtChannelInfo);
        this.currentRatingText = this.findViewById(R.id.txtCurrentRating);
        this.programInfoLayout = this.findViewById(R.id.rlay_program_info);
        this.channelLogo = this.findViewById(R.id.channel_logo);
        this.titleFullText = this.findViewById(R.id.txtTitle_full);
        this.descriptionFullText = this.findViewById(R.id.txtDescription_full);
        this.programTimeText = this.findViewById(R.id.txtProgramTime);
        this.watchingImage = this.findViewById(R.id.imgWatching);
        this.currentTimeText = this.findViewById(R.id.txtCurrentTime);
        this.epgContentLayout = this.findViewById(R.id.epgContent);
        this.posterBackImage = this.findViewById(R.id.imgPoster);
        this.gradientImage = this.findViewById(R.id.imgGradient);
        this.gifLayout = this.findViewById(R.id.rlay_gif);
        this.epgClickLayer = this.findViewById(R.id.epgLayerClick);
        this.loadImage(MainActivity.guiaBack, this.posterBackImage);
        this.loadImage(MainActivity.guiaBackGrad, this.gradientImage);
        this.epgView = this.findViewById(R.id.live_fragment);
        this.epgView.setEPGClickListener(new EpgClickListener() {
            // Channel clicks are ignored; only program clicks act.
            @Override
            public void onChannelClicked(int position, Channel channel) {
            }

            @Override
            public void onProgramClicked(int position, int columnStartIndex, Program program) {
                if (!isContentLoading) {
                    // If the loading overlay is still up, focus moves from the label fragment back
                    // to the player and the guide before the click is handled.
                    if (LiveActivityEpg.this.epgLoadingLayout.getVisibility() == View.VISIBLE) {
                        LiveFragmentLabelEpg.instance.setContentFocus(false);
                        instance.epgLoadingLayout.setVisibility(View.GONE);
                        instance.setPlayerFocusable(true);
                        instance.epgView.setFocus(true);
                    }
                    LiveActivityEpg.this.epgView.selectProgram(program, true);
                    // In EPG mode a click only reopens the info overlay. Outside it, the click
                    // stores the program, selects its channel, switches to the full-screen layout
                    // and fills the channel info from the program airing now.
                    if (LiveActivityEpg.isEpgMode) {
                        if (instance.isProgramInfoHidden()) {
                            instance.showProgramInfo();
                        }
                    } else {
                        instance.setCurrentProgram(program);
                        instance.onChannelSelected(program.channel);
                        instance.setEpgVisible(true);
                        Program current = program.findCurrent();
                        instance.showChannelInfo(current.channel);
                    }
                }
            }
        });
        // Tapping the click layer toggles the program info overlay; showProgramInfo has no effect
        // outside EPG mode.
        this.epgClickLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isProgramInfoHidden()) {
                    showProgramInfo();
                } else {
                    hideProgramInfo();
                }
            }
        });
    }

    public boolean isEpgContentVisible() {
        return this.epgContentLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isProgramInfoHidden() {
        return this.programInfoLayout.getVisibility() == View.GONE;
    }

    public void showLoading() {
        this.loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * DefaultDataSourceFactory sends http and https URIs to the HTTP factory and handles local
     * schemes such as file and asset itself, with the meter attached as transfer listener.
     */
    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter, this.createHttpFactory(bandwidthMeter));
    }

    /**
     * A blank subtitle gives a plain source whose URI is parsed from currentUrl; a non-blank one
     * goes to createSubtitledSource, which merges in the subtitle track.
     */
    public MediaSource createMediaSource(String url, String subtitle, String format) {
        if (subtitle.trim().length() == 0) {
            Uri uri = Uri.parse(currentUrl);
            // The format string maps to 0 for DASH, 1 for SmoothStreaming and 2 for HLS; 3 uses
            // ProgressiveMediaSource. Any other value returns null, and playChannel then skips preparing the
            // player.
            switch (RequestHelper.contentType(format)) {
                case C.TYPE_DASH:
                    // DASH and SmoothStreaming fetch media chunks through the shared factory and
                    // the manifest through a freshly built factory.
                    return (new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(this.dataSourceFactory),
                            this.createDataSourceFactory(bandwidthMeter))).createMediaSource(uri);
                case C.TYPE_SS:
                    return (new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(this.dataSourceFactory),
                            this.createDataSourceFactory(bandwidthMeter))).createMediaSource(uri);
                case C.TYPE_HLS:
                    return (new HlsMediaSource.Factory(this.dataSourceFactory)).createMediaSource(uri);
                case C.TYPE_OTHER:
                    return (new ProgressiveMediaSource.Factory(this.dataSourceFactory)).createMediaSource(uri);
                default:
                    return null;
            }
        } else {
            return this.createSubtitledSource(url, subtitle, format);
        }
    }

    /**
     * Joins the video source with a side-loaded subtitle track. The recursive call passes an empty
     * subtitle, so it returns the plain video source. For example, a subtitle URL ending in .vtt
     * yields the extension "vtt" and a WebVTT text format tagged with the language "es".
     */
    public MediaSource createSubtitledSource(String url, String subtitle, String format) {
        Uri subUri = Uri.parse(subtitle);
        MediaSource videoSource = this.createMediaSource(url, "", format);
        Format subtitleFormat = null;
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(subtitle);
        // Only the srt and vtt extensions get a subtitle format. Any other extension leaves
        // subtitleFormat null.
        if (fileExtension.equals("srt")) {
            subtitleFormat = Format.createTextSampleFormat(null, "application/x-subrip", null, -1, -1, "es", null, 0L);
        } else if (fileExtension.equals("vtt")) {
            subtitleFormat = Format.createTextSampleFormat(null, "text/vtt", null, -1, -1, "es", null, 0L);
        }
        // dataSourceFactory is set in onCreate, so calling this before then throws.
        if (dataSourceFactory == null) {
            throw new NullPointerException();
        } else {
            // C.TIME_UNSET leaves the subtitle's duration unknown to the merging source.
            SingleSampleMediaSource subtitleMediaSource = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(subUri, subtitleFormat, C.TIME_UNSET);
            return new MergingMediaSource(videoSource, subtitleMediaSource);
        }
    }

    /**
     * ExoPlayer's Util builds the user agent from the app name returned by RequestHelper.appName,
     * and the meter is passed on as transfer listener.
     */
    public HttpDataSource.Factory createHttpFactory(DefaultBandwidthMeter bandwidthMeter) {
        String userAgent = Util.getUserAgent(this, RequestHelper.appName(this));
        DefaultHttpDataSourceFactory httpFactory = new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
        return httpFactory;
    }

    /**
     * true enters EPG mode and hides epgContentLayout; false leaves it and shows the layout again.
     * Either way the player takes focus, the label fragment loses content focus and the guide
     * keeps its focus flag.
     */
    public void setEpgVisible(boolean visible) {
        LiveActivityEpg.isEpgMode = visible;
        this.setPlayerFocusable(true);
        LiveFragmentLabelEpg.instance.setContentFocus(false);
        instance.epgView.setFocus(true);

        epgContentLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * false only makes the view unfocusable and moves focus nowhere; true also requests focus.
     */
    public void setPlayerFocusable(boolean focusable) {
        this.playerView.setFocusable(focusable);
        this.playerView.setFocusableInTouchMode(focusable);
        if (focusable) {
            this.playerView.requestFocus();
        }
    }

    /**
     * Has an effect only in EPG mode. Each call cancels the pending timer and schedules
     * EpgRefreshTask once, 10 seconds later, so the delay always counts from the latest call.
     * STATE_READY calls this, so the overlay shows each time a stream starts.
     */
    public void showProgramInfo() {
        if (isEpgMode) {
            programInfoLayout.setVisibility(View.VISIBLE);
            LiveTvFavoriteFragmentLabel.instance.setContentFocus(true);
            this.cancelHideTimer();
            // A cancelled java.util.Timer cannot schedule again, so every call needs a new Timer.
            this.hideTimer = new Timer();
            this.hideTask = new EpgRefreshTask(this);
            this.hideTimer.schedule(this.hideTask, 10000L);
        }
    }

    /**
     * Hides the overlay in any mode and cancels the pending timer so its task does not run after
     * the overlay is closed.
     */
    public void hideProgramInfo() {
        LiveTvFavoriteFragmentLabel.instance.setContentFocus(false);
        this.programInfoLayout.setVisibility(View.GONE);
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer.purge();
        }
    }

    /**
     * Builds a new SimpleExoPlayer; playChannel calls it for every new URL and for every retry, so
     * listener state such as idleSeen starts fresh each time.
     */
    public void initPlayer() {
        idleSeen = false;
        currentStreamUrl = null;
        // Any previous player goes through stop() and release() and is dropped before a new one is
        // built, so player holds at most one instance.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            this.trackSelector = null;
        }

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(LiveActivityEpg.instance);
        // Extension renderers are turned on, so the renderers factory also adds any decoder
        // extensions that are available.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        this.trackSelector = new DefaultTrackSelector(LiveActivityEpg.instance, trackSelectionFactory);
        DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();

        // The four buffer values, in ms, are read as strings from configJson under
        // varios.playerlive: minimum buffer, maximum buffer, buffer needed to start and buffer
        // needed after a rebuffer. Any failure, such as a missing key, text that is not a number,
        // or values the builder rejects like a minimum above the maximum, leads to 60 s, 60 s, 0.5
        // s and 1 s.
        try {
            loadControlBuilder.setBufferDurationsMs(
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playerlive").getString("minBuffer")),
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playerlive").getString("maxBuffer")),
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playerlive").getString("minBufferPlayback")),
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playerlive").getString("minRebufferPlayback")));
        } catch (Exception e) {
            loadControlBuilder.setBufferDurationsMs(60000, 60000, 500, 1000);
        }

        LiveActivityEpg activity = LiveActivityEpg.instance;
        new DefaultTrackSelector(activity, new AdaptiveTrackSelection.Factory());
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
        // The player gets the singleton bandwidth meter and the looper from Util.getLooper, which
        // is the calling thread's looper or else the main looper.
        DefaultBandwidthMeter singletonMeter = DefaultBandwidthMeter.getSingletonInstance(activity);
        Looper looper = Util.getLooper();
        RequestHelper.checkState(true);
        DefaultLoadControl loadControl = loadControlBuilder.createDefaultLoadControl();
        RequestHelper.checkState(true);
        RequestHelper.checkState(true);
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer(activity, renderersFactory, trackSelector,
                loadControl, singletonMeter, new AnalyticsCollector(Clock.DEFAULT),
                Clock.DEFAULT, looper);
        player = exoPlayer;

        Player.EventListener playerListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {

                    // The first IDLE report after initPlayer only sets idleSeen; each later one
                    // that comes while a stream URL is set counts as a failure.
                    case Player.STATE_IDLE:
                        Log.d(LiveActivityEpg.this.logTag, "Exoplayer >> STATE_IDLE");
                        LiveActivityEpg liveActivity = LiveActivityEpg.this;
                        if (liveActivity.idleSeen) {
                            if (LiveActivityEpg.currentStreamUrl != null) {
                                ++liveActivity.retryCount;
                                // retryCount becomes 1 and then 2, with a replay each time; the
                                // third failure makes it 3 and playback is given up. Each replay
                                // goes through initPlayer, which clears idleSeen again.
                                if (liveActivity.retryCount < 3) {
                                    liveActivity.playChannel(LiveActivityEpg.currentStreamUrl, LiveActivityEpg.currentFormat, true);
                                } else {
                                    // When giving up in EPG mode, the overlay closes, the guide
                                    // layout comes back and the guide selects the program now
                                    // airing for currentProgram.
                                    liveActivity.loadingLayout.setVisibility(View.GONE);
                                    LiveActivityEpg.playerReady = false;
                                    if (isEpgMode) {
                                        if (!liveActivity.isProgramInfoHidden()) {
                                            liveActivity.hideProgramInfo();
                                        }
                                        liveActivity.setEpgVisible(false);
                                        // currentProgram has to be set by this point; program
                                        // clicks set it through setCurrentProgram.
                                        liveActivity.epgView.selectProgram(LiveActivityEpg.currentProgram.findCurrent(), true);
                                    }
                                }
                            }
                        } else {
                            liveActivity.idleSeen = true;
                        }
                        break;
                    case Player.STATE_BUFFERING:
                        Log.d(LiveActivityEpg.this.logTag, "Exoplayer >> STATE_BUFFERING");
                        loadingLayout.setVisibility(View.VISIBLE);
                        break;

                    case Player.STATE_READY:
                        Log.d(LiveActivityEpg.this.logTag, "Exoplayer >> STATE_READY");
                        // READY hides the spinner and sets the retry count back to 0, so a later
                        // failure again gets two replays.
                        playerReady = true;
                        loadingLayout.setVisibility(View.GONE);
                        retryCount = 0;
                        showProgramInfo();
                        break;

                    // A stream reaching its end is handled like a failure, under the same retry
                    // rule as IDLE but with no first report skipped, and the spinner stays on
                    // while retrying.
                    case Player.STATE_ENDED:
                        Log.d(LiveActivityEpg.this.logTag, "Exoplayer >> STATE_ENDED");
                        loadingLayout.setVisibility(View.VISIBLE);
                        if (currentStreamUrl != null) {
                            ++retryCount;
                            if (retryCount < 3) {
                                playChannel(currentStreamUrl, currentFormat, true);
                            } else {
                                loadingLayout.setVisibility(View.GONE);
                                playerReady = false;
                                if (isEpgMode) {
                                    if (!isProgramInfoHidden()) {
                                        hideProgramInfo();
                                    }
                                    setEpgVisible(false);
                                    epgView.selectProgram(currentProgram.findCurrent(), true);
                                }
                            }
                        }
                        break;
                    default:
                        Log.d(LiveActivityEpg.this.logTag, "Exoplayer >> DEFAULT");
                        break;
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean enabled) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int reason) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
            }

            @Override
            @Deprecated
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups,
                          TrackSelectionArray trackSelections) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Errors are only logged here; recovery depends on the state reports handled
                // above.
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        Log.d(LiveActivityEpg.this.logTag, "Exoplayer >> Error >> TYPE_SOURCE");
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        Log.d(LiveActivityEpg.this.logTag, "Exoplayer >> Error >> TYPE_RENDERER");
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        Log.d(LiveActivityEpg.this.logTag, "Exoplayer >> Error >> TYPE_UNEXPECTED");
                        break;
                    default:
                        Log.d(LiveActivityEpg.this.logTag, "Exoplayer >> Error >> DEFAULT");
                        break;
                }
            }


        };

        // setPlayWhenReady(true) makes the player start on its own as soon as playChannel prepares
        // it.
        exoPlayer.addListener(playerListener);

        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        LiveActivityEpg.isResumed = false;
        // The clock timer is stopped while paused, and onResume starts it again.
        if (this.clockTimer != null) {
            this.clockTimer.cancel();
            this.clockTimer.purge();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the guide has focus outside EPG mode moves focus to the label fragment, shows
        // the loading overlay and passes a made-up DPAD_LEFT to super in place of back, so the
        // activity stays open. Any other back goes through super to onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (this.epgView != null && this.epgView.getFocus() && !isEpgMode) {
                this.epgView.setFocus(false);
                this.setPlayerFocusable(false);
                this.epgLoadingLayout.setVisibility(View.VISIBLE);
                this.gifLayout.setVisibility(View.GONE);
                LiveFragmentLabelEpg.instance.setContentFocus(true);
                return super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            }
        } else if (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP) {
            if (this.epgView != null && this.epgView.getFocus()) {
                // In EPG mode left and right are swallowed while the info overlay is hidden and go
                // to super while it is shown; any other key goes to the guide's onKeyUp and is
                // consumed.
                if (isEpgMode && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
                    if (isProgramInfoHidden()) {
                        return true;
                    }
                } else {
                    this.epgView.onKeyUp(keyCode, event);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (!isContentLoading && isLiveContent) {
                    LiveFragmentLabelEpg.instance.setContentFocus(false);
                    this.epgLoadingLayout.setVisibility(View.GONE);
                    instance.setPlayerFocusable(true);
                    instance.epgView.setFocus(true);
                }

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        LiveActivityEpg.isResumed = true;
        // The text is filled at once, because the first clock tick comes up to 61 seconds later.
        this.dateText.setText(RequestHelper.formattedTime());
        this.timeText.setText(RequestHelper.formattedTime());
        this.startClock();
    }

    /**
     * Each tick runs on the UI thread, updates the date, time and channel info, then calls
     * startClock again, so the chain rearms itself. Cancelling the old Timer first keeps one chain
     * running. At second 42 the delay is 19 s, so the tick lands at second 1 of the next minute;
     * at second 0 it waits 61 s.
     */
    public final void startClock() {
        if (this.clockTimer != null) {
            this.clockTimer.cancel();
        }
        this.clockTimer = new Timer();
        this.clockTask = new TimerTask() {
            @Override
            public void run() {
                LiveActivityEpg.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LiveActivityEpg.this.dateText.setText(RequestHelper.formattedTime());
                            LiveActivityEpg.this.timeText.setText(RequestHelper.formattedTime());
                            if (LiveActivityEpg.currentChannel != null) {
                                // showChannelInfo also re-posts the delayed logo loads, so they
                                // reload every minute.
                                LiveActivityEpg.this.showChannelInfo(LiveActivityEpg.currentChannel);
                            }

                            LiveActivityEpg.this.startClock();
                        } catch (Exception e) {
                            Log.e(LiveActivityEpg.this.logTag, "Error: startTimer >> " + e);
                        }

                    }
                });
            }
        };

        // next tick shortly after the start of the next minute
        this.clockTimer.schedule(this.clockTask, 1000 * (61 - Calendar.getInstance().get(Calendar.SECOND)));
    }

    /**
     * Leaves hideTimer set but cancelled; showProgramInfo replaces it with a new Timer.
     */
    public final void cancelHideTimer() {
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer.purge();
        }
    }

    /**
     * The text fields change at once, the poster is cleared and its load waits 1.5 s. Each call
     * removes the load still pending from the previous call through the static programHandler, so
     * fast calls in a row load only the last poster. A blank image becomes "".
     */
    public void showProgramDetails(String title, String subtitle, String description, String image, String time) {
        this.programText.setText(title);
        this.ratingText.setText(subtitle);
        this.descriptionText.setText(description);
        this.currentTimeText.setText(time);
        final String imageUrl = image.trim().length() > 0 ? image : "";
        this.posterImage.setImageDrawable(null);
        if (programHandler != null) {
            programHandler.removeCallbacksAndMessages(null);
        }

        programHandler = new Handler(this.getMainLooper());
        programHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The handler already runs on the main looper, so runOnUiThread runs the block
                // right away.
                LiveActivityEpg.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DrawableTypeRequest<String> posterRequestBuilder = Glide
                                .with(instance)
                                .load(imageUrl);
                        // Both callbacks return false, so Glide still shows the result in the view
                        // itself; failures are only logged.
                        posterRequestBuilder.listener(
                                new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception
                                                             exception, String model, Target<GlideDrawable> target, boolean first) {
                                        if (exception != null) {
                                            Log.e(LiveActivityEpg.this.logTag, "Error: " + exception);
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean isFirstResource) {
                                        return false;
                                    }
                                });
                        posterRequestBuilder
                                .into(LiveActivityEpg.this.posterImage);
                    }
                });
            }
        }, 1500L);
    }

    @Override
    public void onStop() {
        // Hiding the info overlay first also cancels its pending timer.
        this.hideProgramInfo();
        // The player, the content and preview requests, the delayed image loads, the guide and the
        // clock are all torn down here. A restart goes through onCreate again, because the activity
        // has finished.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            this.trackSelector = null;
        }

        if (this.contentTask != null) {
            this.contentTask.cancel(true);
            this.contentTask = null;
        }
        if (this.previewTask != null) {
            this.previewTask.cancel(true);
            this.previewTask = null;
        }
        if (programHandler != null) {
            programHandler.removeCallbacksAndMessages(null);
        }
        if (channelHandler != null) {
            channelHandler.removeCallbacksAndMessages(null);
        }

        LiveActivityEpg.isResumed = false;
        if (this.epgView != null) {
            this.epgView.release();
        }

        if (this.clockTimer != null) {
            this.clockTimer.cancel();
            this.clockTimer.purge();
        }

        // Unless back already finished the activity, MainActivity restores its section and this
        // activity finishes, so leaving in any other way also ends it.
        if (!this.exitRequested) {
            MainActivity.instance.restoreSection();
            this.finish();
        }

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains focus, the guide is rebuilt in the background from
        // MainActivity.currentContent.
        if (hasFocus) {
            LiveActivityEpg.EpgLoadTask epgLoadTask = new LiveActivityEpg.EpgLoadTask(this.epgView);
            epgLoadTask.execute(new Void[0]);
        }
    }

    /**
     * The channel needs at least one program: the program airing now is found through findCurrent
     * on the first one, and an empty list throws. The text is set at once, and the logo and
     * watching image load 1.5 s later unless the next call cancels them through the static
     * channelHandler.
     */
    public void showChannelInfo(Channel channel) {
        LiveActivityEpg.currentChannel = channel;
        Program currentProgram = LiveActivityEpg.currentChannel.programs.get(0).findCurrent();
        this.playingText.setText(currentProgram.title);
        this.channelText.setText(channel.title);
        this.channelInfoText.setText(channel.title);
        this.titleFullText.setText(currentProgram.title);
        this.currentRatingText.setText(currentProgram.subtitle);
        this.descriptionFullText.setText(currentProgram.description);
        this.programTimeText.setText(currentProgram.time);
        if (channelHandler != null) {
            channelHandler.removeCallbacksAndMessages(null);
        }

        channelHandler = new Handler(this.getMainLooper());
        channelHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveActivityEpg.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty icon or the literal string "null" is replaced by
                        // MainActivity.poster4, and a failed load also falls back to that poster.
                        String poster = LiveActivityEpg.currentChannel.icon;
                        if (poster.isEmpty() || poster.equals("null")) {
                            poster = MainActivity.poster4;
                        }

                        DrawableTypeRequest<String> logoRequestBuilder = Glide
                                .with(instance)
                                .load(poster);
                        logoRequestBuilder.listener(
                                new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception
                                                             exceptionLogo, String model, Target<GlideDrawable>
                                                             target,
                                                     boolean first) {
                                        if (exceptionLogo != null) {
                                            Log.e(LiveActivityEpg.this.logTag, "Error: " + exceptionLogo);
                                        }

                                        Glide
                                                .with(instance)
                                                .load(MainActivity.poster4)
                                                .into(channelLogo);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean isFirstResource) {
                                        return false;
                                    }
                                });
                        logoRequestBuilder
                                .into(LiveActivityEpg.this.channelLogo);
                        // The watching image loads channel.icon with no fallback; a failure clears
                        // the view.
                        DrawableTypeRequest<String> watchingRequestBuilder = Glide
                                .with(instance)
                                .load(channel.icon);
                        watchingRequestBuilder.listener(
                                new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception
                                                             exceptionLogo, String model, Target<GlideDrawable>
                                                             target,
                                                     boolean first) {
                                        if (exceptionLogo != null) {
                                            Log.e(LiveActivityEpg.this.logTag, "Error: " + exceptionLogo);
                                        }

                                        watchingImage.setImageResource
                                                (0);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean isFirstResource) {
                                        return false;
                                    }
                                });
                        watchingRequestBuilder
                                .into(LiveActivityEpg.this.watchingImage);
                    }
                });
            }
        }, 1500L);
    }

    /**
     * A channel with its own url and streamFormat plays at once, its row is refreshed with
     * favorite "0", settings are sent and fromFavorite is set; the preview reply then only adds a
     * card with the server's favorite flag. Without them, the reply plays the content's rurlmedia
     * in the rformatlive format.
     */
    public void onChannelSelected(Channel channel) {
        // lastContentId keys on channel.contentId. Selecting the channel already chosen does
        // no loading and only leaves EPG mode.
        if (!this.lastContentId.equals(channel.contentId)) {
            this.fromFavorite = false;
            // The retry budget starts over for each new channel.
            this.retryCount = 0;
            this.lastContentId = channel.contentId;
            instance.showLoading();
            if (channel.url != null && !channel.url.isEmpty() && channel.streamFormat != null && !channel.streamFormat.isEmpty()) {
                CardModel cardModel = new CardModel();
                cardModel.setFavorite("0");
                cardModel.setIdOption(channel.option);
                cardModel.setIdContent(channel.contentId);
                LiveTvFavoriteFragmentLabel.instance.refreshRow(cardModel);
                instance.playChannel(channel.url, channel.streamFormat, false);
                this.sendSettings(channel.option, channel.contentId);
                this.fromFavorite = true;
            }

            UserModel user = new UserModel();
            user.loadData();
            PreviewDto previewDto = new PreviewDto();
            previewDto.setUser(user.getUser());
            previewDto.setPassword(user.getPassword());
            previewDto.setOption(channel.option);
            previewDto.setVal1(channel.contentId);
            // Only a running preview task is cancelled; one that is pending or finished is simply
            // replaced.
            if (this.previewTask != null && this.previewTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.previewTask.cancel(true);
                this.previewTask = null;
            }

            this.previewTask = new ContentTask(new ContentTask.ContentCallback() {
                @Override
                public void onContentLoaded(ContentModel content) {
                    CardModel cardModel = new CardModel();
                    cardModel.setFavorite(content.getFavorite());
                    cardModel.setIdOption(channel.option);
                    cardModel.setIdContent(channel.contentId);
                    if (!LiveActivityEpg.this.fromFavorite) {
                        LiveTvFavoriteFragmentLabel.instance.refreshRow(cardModel);
                        instance.playChannel(content.getRurlmedia(), content.getRformatlive(), false);
                        LiveActivityEpg.this.sendSettings(channel.option, channel.contentId);
                    } else {
                        LiveTvFavoriteFragmentLabel.instance.addCard(cardModel);
                    }

                }

                @Override
                public void onContentFailed(boolean hasInternet) {
                    if (hasInternet) {
                        RequestHelper.putPreference(instance, "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
                        RequestHelper.putPreference(instance, "28aa2611-b1ed-4f35-b290-860010660cf6", LiveActivityEpg.this.getString(R.string.nointernet_title));
                        RequestHelper.putPreference(instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", LiveActivityEpg.this.getString(R.string.nointernet_text_misc));
                    } else {
                        RequestHelper.putPreference(instance, "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
                        RequestHelper.putPreference(instance, "28aa2611-b1ed-4f35-b290-860010660cf6", LiveActivityEpg.this.getString(R.string.nointernet_title));
                        RequestHelper.putPreference(instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", LiveActivityEpg.this.getString(R.string.nointernet_text));
                    }

                    instance.finish();
                }
            }, instance);
            this.previewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, previewDto);
        } else {
            // Selecting the same channel again only leaves EPG mode and brings the guide layout
            // back.
            instance.setEpgVisible(false);
        }

    }

    /**
     * Serializes a SettingsDto holding the stored user credentials, init true, val1 as the content
     * id and val2 as the option, then hands it to RequestHelper.addPendingData tagged
     * PENDING_TYPE_CONFIG; no request is started here.
     */
    public void sendSettings(String option, String content) {
        UserModel user = new UserModel();
        user.loadData();
        SettingsDto settingsDto = new SettingsDto();
        settingsDto.setUser(user.getUser());
        settingsDto.setPassword(user.getPassword());
        settingsDto.setInit(true);
        settingsDto.setVal1(content);
        settingsDto.setVal2(option);
        PendingDataModel pendingDataModel = new PendingDataModel();
        pendingDataModel.setType("PENDING_TYPE_CONFIG");
        pendingDataModel.setData(settingsDto.toJson());
        RequestHelper.addPendingData(pendingDataModel);
    }

    public void setCurrentProgram(Program program) {
        LiveActivityEpg.currentProgram = program;
    }

    /**
     * onResourceReady sets the drawable itself and returns false, so Glide's target sets it too;
     * failures only print a stack trace.
     */
    public void loadImage(String url, final ImageView image) {
        DrawableTypeRequest<String> requestBuilder = Glide
                .with(instance)
                .load(url);
        requestBuilder.listener(
                new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception exception, String
                            model, Target<GlideDrawable> target,
                                     boolean first) {
                        if (exception != null) {
                            exception.printStackTrace();
                        }

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean isFirstResource) {
                        image.setImageDrawable(resource);
                        return false;
                    }
                });
        requestBuilder
                .into(image);
    }

    public void loadLiveContent(String option, String content) {
        // A request for the content id already stored in currentLiveId is skipped; otherwise a
        // running request is cancelled and a new one starts.
        if (!content.equals(currentLiveId)) {
            LiveActivityEpg.currentLiveId = content;
            if (this.contentTask != null && this.contentTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.contentTask.cancel(true);
                this.contentTask = null;
            }

            // The gif and loading overlays stay up until EpgLoadTask finishes or the request
            // fails.
            instance.gifLayout.setVisibility(View.VISIBLE);
            this.epgLoadingLayout.setVisibility(View.VISIBLE);
            UserModel user = new UserModel();
            user.loadData();
            LiveDto liveDto = new LiveDto();
            liveDto.setUser(user.getUser());
            liveDto.setPassword(user.getPassword());
            liveDto.setVal1(content);
            liveDto.setOption(option);
            // Set before the task starts, and cleared by EpgLoadTask.onPostExecute or by
            // onLiveFailed.
            LiveActivityEpg.isContentLoading = true;
            this.contentTask = new LiveContentTask(new LiveContentTask.LiveCallback() {
                @Override
                public void onLiveLoaded(Content content) {
                    Log.d(LiveActivityEpg.this.logTag, "live");
                    // EpgLoadTask reads MainActivity.currentContent, so it has to be assigned
                    // before the task is created.
                    MainActivity.currentContent = content;
                    // The first item's categories come as one comma-separated string. LiveContentTask
                    // reports an empty items list as a failure.
                    MainActivity.categoryIds = content.getItems().get(0).getCategories().split(",");
                    EpgLoadTask epgLoadTask = new EpgLoadTask(LiveActivityEpg.this.epgView);
                    epgLoadTask.execute(new Void[0]);
                }

                @Override
                public void onLiveFailed(boolean hasInternet) {
                    // Failure clears the loading flag, writes the same three preference entries as
                    // the preview failure and finishes the activity.
                    LiveActivityEpg.isContentLoading = false;
                    if (hasInternet) {
                        RequestHelper.putPreference(instance, "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
                        RequestHelper.putPreference(instance, "28aa2611-b1ed-4f35-b290-860010660cf6", LiveActivityEpg.this.getString(R.string.nointernet_title));
                        RequestHelper.putPreference(instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", LiveActivityEpg.this.getString(R.string.nointernet_text_misc));
                    } else {
                        RequestHelper.putPreference(instance, "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
                        RequestHelper.putPreference(instance, "28aa2611-b1ed-4f35-b290-860010660cf6", LiveActivityEpg.this.getString(R.string.nointernet_title));
                        RequestHelper.putPreference(instance, "2ddc507e-8b1b-48ae-8689-bb107fd36add", LiveActivityEpg.this.getString(R.string.nointernet_text));
                    }

                    instance.finish();
                }
            }, instance);
            this.contentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, liveDto);
        }

    }

    /**
     * doInBackground builds a ChannelGuide from MainActivity.currentContent off the main thread,
     * and onPostExecute puts it into the EPG view on the main thread. The constructor clears
     * isLiveContent at once, so DPAD_DOWN stays blocked until the guide is built.
     */
    public static class EpgLoadTask extends AsyncTask {
        public EPG epg;

        public EpgLoadTask(EPG epg) {
            LiveActivityEpg.isLiveContent = false;
            this.epg = epg;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // MainActivity.currentContent is read when the task runs, not when it is created.
            return EpgBuilder.buildGuide(MainActivity.currentContent);
        }

        @Override
        public void onPostExecute(Object result) {
            ChannelGuide channelGuide = (ChannelGuide) result;
            // isLiveContent turns true only for a guide that has channels.
            LiveActivityEpg.isLiveContent = channelGuide.hasChannels();
            this.epg.setEPGData(channelGuide);
            this.epg.redraw(null, false);
            LiveActivityEpg.instance.gifLayout.setVisibility(View.GONE);
            LiveActivityEpg.isContentLoading = false;
            // After every build, including those started by window focus, the label fragment's
            // content takes focus and loading ends.
            LiveFragmentLabelEpg.instance.setContentFocus(true);
        }
    }
}
