/*
 * Plays a live channel full-screen with ExoPlayer and overlays program details that hide
 * themselves after ten seconds. onCreate builds a static bandwidth meter and a data source
 * factory, then reads static pending models that must already be set. It uses pendingDummy when
 * present, otherwise pendingCard, and always pendingContent, whose media URL and format are what
 * actually play. play rebuilds the player through initPlayer and picks a MediaSource by format,
 * and the player listener replays the stream after failures and closes the activity on the third
 * one. The player, stream URL and pending models are static, so they persist across instances of
 * this activity.
 */
package com.lorbedor.tv;

import android.content.Context;
import android.net.Uri;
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

import app.tv.callbacks.LivePlayerLoadListener;
import app.tv.callbacks.LivePlayerRefreshTask;

import com.sellanix.taskmodule.model.ContentModel;
import com.sellanix.taskmodule.model.SettingsDto;
import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.lorbedor.tv.fragment.LiveTvFavoriteFragmentLabel;
import com.lorbedor.tv.model.CardModel;
import com.lorbedor.tv.model.DummyModel;
import com.lorbedor.tv.model.PendingDataModel;
import com.lorbedor.tv.model.UserModel;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LivePlayerActivity extends FragmentActivity {
  /**
   * Replaced by each initPlayer call and set to null in onStop, so any code reading it must check
   * for null.
   */
  public static SimpleExoPlayer player;
  public static LivePlayerActivity instance;
  public TrackSelector trackSelector;
  /**
   * Per-player flag, reset in initPlayer and consumed by the listener's STATE_IDLE branch.
   */
  public boolean idleSeen;
  public static String currentUrl;
  public static String currentFormat;
  public String tag = "LivePlayerActivity";
  /**
   * Set only by a back press while the overlay is hidden. This lets onStop tell a back exit, which
   * finishes by itself, from leaving by any other route.
   */
  public boolean exitRequested = false;
  public TextView channelInfoText;
  public TextView programDescText;
  public TextView programTimeText;
  public TextView titleText;
  public TextView dateText;
  public ImageView channelLogo;
  public Timer clockTimer;
  public TimerTask clockTask;
  public Timer hideTimer;
  public TimerTask hideTask;
  public PlayerView playerView;
  public DataSource.Factory dataSourceFactory;
  public static DefaultBandwidthMeter bandwidthMeter;
  public RelativeLayout programInfoLayout;
  public RelativeLayout epgLayer;
  public RelativeLayout loadingLayout;
  /**
   * Counts consecutive failures of the current stream and is reset to 0 on STATE_READY. It is not
   * static, so a new instance starts from 0.
   */
  public int retryCount;
  /**
   * Cleared by initPlayer and set again by play right after it. The listener retries only while it
   * is non-null.
   */
  public static String retryUrl;
  /**
   * Must be set before this activity starts: onCreate reads pendingDummy or, when that is null,
   * pendingCard, and playChannel always reads pendingContent.
   */
  public static DummyModel pendingDummy;
  public static CardModel pendingCard;
  public static ContentModel pendingContent;
  /**
   * True from a STATE_READY report until the retries run out.
   */
  public static boolean playerReady;

  /**
   * Rebuilds the player only for a non-empty url that differs from currentUrl, or when retry is
   * true. For example, playChannel asking for the stream already playing does nothing, while the
   * listener's retry rebuilds it.
   */
  public void play(String url, String format, boolean retry) {

    if (url.length() > 0) {
      if (currentUrl == null || !currentUrl.equals(url) || retry) {
        initPlayer();
        currentUrl = url;
        retryUrl = currentUrl;
        currentFormat = format;

        // currentUrl must be assigned before this call, because createMediaSource parses
        // currentUrl rather than this argument. A null source, from an unmapped format, leaves the
        // new player unprepared.
        MediaSource mediaSource = createMediaSource(retryUrl, "", format);
        if (mediaSource != null && player != null) {
          player.prepare(mediaSource, false, false);
        }
      }
    }
  }

  /**
   * The user agent joins the app name from RequestHelper with the device details that
   * Util.getUserAgent adds, and the meter receives transfer events from every HTTP load.
   */
  public HttpDataSource.Factory createHttpFactory(DefaultBandwidthMeter bandwidthMeter){
    String userAgent = Util.getUserAgent(LivePlayerActivity.this, RequestHelper.appName(LivePlayerActivity.this));
    return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
  }

  /**
   * Besides hiding the overlay, it takes focus from the favorites row and cancels any pending
   * auto-hide, so a scheduled hide can't fire after a manual one.
   */
  public void hideProgramInfo() {
    LiveTvFavoriteFragmentLabel.instance.setContentFocus(false);

    this.programInfoLayout.setVisibility(View.GONE);

    if(hideTimer != null) {
      hideTimer.cancel();
      hideTimer.purge();
    }
  }

  /**
   * Releases any previous player first, then builds a new one whose buffer durations come from
   * MainActivity.configJson under varios.playerlive as four numeric strings in milliseconds. A
   * missing key, a null config or text that does not parse as an int all land in the catch.
   */
  public void initPlayer() {
    idleSeen = false;
    retryUrl = null;

    if (player != null) {
      player.stop();
      player.release();
      player = null;
      trackSelector = null;
    }

    // Extension decoders are used when present, and adaptive track selection lets video quality
    // follow the measured bandwidth.
    DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(instance);
    renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
    trackSelector = new DefaultTrackSelector(instance, trackSelectionFactory);

    DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();

    try {

      JSONObject configJsonRoot = MainActivity.configJson;
      JSONObject varios = configJsonRoot.getJSONObject("varios");
      JSONObject playerlive = varios.getJSONObject("playerlive");

      String minBuffer = playerlive.getString("minBuffer");
      String maxBuffer = playerlive.getString("maxBuffer");
      String minBufferPlayback = playerlive.getString("minBufferPlayback");
      String minRebufferPlayback = playerlive.getString("minRebufferPlayback");

      // The arguments are minBuffer, maxBuffer, bufferForPlayback and
      // bufferForPlaybackAfterRebuffer, in that order. The builder rejects an inconsistent set,
      // for instance a minBuffer below bufferForPlayback, and because that throws inside the try
      // it also falls back.
      loadControlBuilder.setBufferDurationsMs(
          Integer.parseInt(minBuffer),
          Integer.parseInt(maxBuffer),
          Integer.parseInt(minBufferPlayback),
          Integer.parseInt(minRebufferPlayback)
      );
    }
    catch (Exception ex) {
      // fall back to fixed buffer durations when the remote config is missing or invalid
      loadControlBuilder.setBufferDurationsMs(
          60000,
          60000,
          500,
          1000
      );
    }

    new DefaultTrackSelector(instance, new AdaptiveTrackSelection.Factory());

    RequestHelper.checkArgument(true);
    RequestHelper.checkArgument(true);

    DefaultLoadControl.assertGreaterOrEqual(2500, 0, "bufferForPlaybackMs", "0");
    DefaultLoadControl.assertGreaterOrEqual(
        5000,
        0,
        "bufferForPlaybackAfterRebufferMs",
        "0");

    DefaultLoadControl.assertGreaterOrEqual(15000,
        2500,
        "minBufferAudioMs",
        "bufferForPlaybackMs");

    DefaultLoadControl.assertGreaterOrEqual(50000,
        2500,
        "minBufferVideoMs",
        "bufferForPlaybackMs");

    DefaultLoadControl.assertGreaterOrEqual(15000,
        5000,
        "minBufferAudioMs",
        "bufferForPlaybackAfterRebufferMs");
    DefaultLoadControl.assertGreaterOrEqual(50000,
        5000,
        "minBufferVideoMs",
        "bufferForPlaybackAfterRebufferMs");
    DefaultLoadControl.assertGreaterOrEqual(
        50000,
        15000,
        "maxBufferMs",
        "minBufferAudioMs");
    DefaultLoadControl.assertGreaterOrEqual(
        50000,
        50000,
        "maxBufferMs",
        "minBufferVideoMs");

    DefaultLoadControl.assertGreaterOrEqual(0, 0, "backBufferDurationMs", "0");

    C.msToUs(
        15000);
    C.msToUs(
        50000);
    C.msToUs(
        50000);
    C.msToUs(
        2500);
    C.msToUs(
        5000);

    C.msToUs(0);

    DefaultBandwidthMeter singletonMeter = DefaultBandwidthMeter.getSingletonInstance(instance);

    Looper looper = Util.getLooper();

    AnalyticsCollector analyticsCollector = new AnalyticsCollector(Clock.DEFAULT);

    Clock clock = Clock.DEFAULT;

    RequestHelper.checkState(true);
    DefaultLoadControl loadControl = loadControlBuilder.createDefaultLoadControl();
    RequestHelper.checkState(true);
    RequestHelper.checkState(true);

    // Built with the library's singleton bandwidth meter rather than the static bandwidthMeter
    // field, which only feeds the data sources. The track selector and load control come from
    // above.
    player = new SimpleExoPlayer(instance, renderersFactory, trackSelector, loadControl, singletonMeter, analyticsCollector, clock, looper);

    // MUST SET TO HAVE EVENT LISTENER
    Player.EventListener listener = new Player.EventListener() {

      // Drives loading visibility and recovery. The idle and ended branches share one retry rule:
      // retryCount is raised and, while below 3, the same URL is replayed with retry forced. So
      // failures one and two replay, and the third hides the loader and finishes the activity.
      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
          case Player.STATE_IDLE:

            Log.d(tag, "Exoplayer >> STATE_IDLE");
            // the first idle state comes before the initial prepare and is ignored
            if (!idleSeen) {
              idleSeen = true;
            } else {
              // After a failure the player returns to idle, so this branch, not onPlayerError,
              // performs the retry.
              if (retryUrl != null) {
                retryCount++;
                if (retryCount < 3) {
                  play(retryUrl, currentFormat, true);
                } else {
                  loadingLayout.setVisibility(View.GONE);
                  playerReady = false;
                  instance.finish();
                }
              }
            }
            break;
          case Player.STATE_BUFFERING:

            Log.d(tag, "Exoplayer >> STATE_BUFFERING");
            loadingLayout.setVisibility(View.VISIBLE);
            break;
          case Player.STATE_READY:

            Log.d(tag, "Exoplayer >> STATE_READY");
            loadingLayout.setVisibility(View.GONE);
            playerReady = true;
            // A successful start clears the failure count, so the three attempts apply to each
            // outage separately. It also opens the details overlay with its ten-second auto-hide.
            retryCount = 0;
            showProgramInfo();
            break;
          case Player.STATE_ENDED:

            Log.d(tag, "Exoplayer >> STATE_ENDED");
            loadingLayout.setVisibility(View.VISIBLE);
            // A live stream ending is treated like a failure and retried the same way.
            if (retryUrl != null) {

              retryCount++;
              if (retryCount < 3) {
                play(retryUrl, currentFormat, true);
              }
              else {
                loadingLayout.setVisibility(View.GONE);
                playerReady = false;
                instance.finish();
              }
            }
            break;
          default:
            Log.d(tag, "Exoplayer >> DEFAULT");
            break;
        }
      }

      @Override
      public void onPlayerError(ExoPlaybackException e) {
        // Only shows the loader and logs the error kind; recovery happens when the player reports
        // idle afterwards.
        loadingLayout.setVisibility(View.VISIBLE);
        switch (e.type) {

          case ExoPlaybackException.TYPE_SOURCE:

            Log.d(tag, "Exoplayer >> Error >> TYPE_SOURCE");
            break;

          case ExoPlaybackException.TYPE_RENDERER:

            Log.d(tag, "Exoplayer >> Error >> TYPE_RENDERER");
            break;

          case ExoPlaybackException.TYPE_UNEXPECTED:

            Log.d(tag, "Exoplayer >> Error >> TYPE_UNEXPECTED");
            break;

          default:

            Log.d(tag, "Exoplayer >> Error >> DEFAULT");
            break;
        }
      }

      @Override
      public void onSeekProcessed() {}

      @Override
      public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

      @Override
      public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

      @Override
      public void onLoadingChanged(boolean isLoading) {}

      @Override
      public void onRepeatModeChanged(int repeatMode) {}

      @Override
      public void onShuffleModeEnabledChanged(boolean enabled) {}

      @Override
      public void onPlaybackSuppressionReasonChanged(int reason) {}
    };
    // playWhenReady is set after the listener is attached, so playback starts as soon as play
    // prepares a source.
    player.addListener(listener);

    playerView.setPlayer(player);
    player.setPlayWhenReady(true);
  }

  public boolean isProgramInfoHidden(){
    return programInfoLayout.getVisibility() == View.GONE;
  }

  public void showLoading() {
    loadingLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Each call restarts the ten-second countdown. The old hide timer is cancelled and a new Timer
   * is created, because a cancelled java.util.Timer accepts no more tasks. LivePlayerRefreshTask
   * then runs once on the timer's thread.
   */
  public void showProgramInfo() {
    programInfoLayout.setVisibility(View.VISIBLE);
    LiveTvFavoriteFragmentLabel.instance.setContentFocus(true);

    cancelHideTimer();

    hideTimer = new Timer();
    hideTask = new LivePlayerRefreshTask(this);
    hideTimer.schedule(hideTask, 10 * 1000);
  }

  @Override
  public void onBackPressed() {
    // The first back press only closes the overlay. With the overlay gone, back marks the exit as
    // requested before the normal finish.
    if (programInfoLayout.getVisibility() == View.VISIBLE) {
      hideProgramInfo();
    }
    else {
      exitRequested = true;
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(com.lorbedor.tv.R.layout.activity_live_player);
    instance = this;
    // The stream url is static: cleared, so that a new player starts even the channel played before.
    currentUrl = null;

    Context context = instance.getApplicationContext();
    String countryCode = Util.getCountryCode(instance);
    // Looks up the library's per-country group indices, one per network type. An unknown country
    // uses index 2 for all four.
    int[] networkTypeSettings = DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_COUNTRY_GROUPS.get(countryCode);
    if (networkTypeSettings == null) {
      networkTypeSettings = new int[] {
          2, 2, 2, 2
      };
    }

    // initial bitrate estimates per network type for the device's country
    SparseArray<Long> defaultMaxInitialBitrate = new SparseArray<>(6);
    // Keys 2 and 7 both take the Wi-Fi estimate and key 0 a fixed 1,000,000. The group array is
    // indexed Wi-Fi, 2G, 3G, 4G.
    defaultMaxInitialBitrate.append(0, 1000000L);
    defaultMaxInitialBitrate.append(2, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_WIFI[networkTypeSettings[0]]);
    defaultMaxInitialBitrate.append(3, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_2G[networkTypeSettings[1]]);
    defaultMaxInitialBitrate.append(4, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_3G[networkTypeSettings[2]]);
    defaultMaxInitialBitrate.append(5, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_4G[networkTypeSettings[3]]);
    defaultMaxInitialBitrate.append(7, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_WIFI[networkTypeSettings[0]]);

    // 2000 is the sliding-window weight, and true resets the estimate when the network type
    // changes. The meter is static and is reused by every createDataSourceFactory call.
    bandwidthMeter = new DefaultBandwidthMeter(context, defaultMaxInitialBitrate, 2000, Clock.DEFAULT, true);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    this.loadingLayout = findViewById(R.id.loading);
    this.programInfoLayout = findViewById(R.id.rlay_program_info);
    this.dateText = this.findViewById(R.id.date);
    this.titleText = this.findViewById(R.id.txtTitle_full);
    this.channelInfoText = this.findViewById(R.id.txtChannelInfo);
    this.programTimeText = this.findViewById(R.id.txtProgramTime);
    this.programDescText = this.findViewById(R.id.txtDescription_full);
    this.channelLogo = this.findViewById(R.id.channel_logo);
    this.epgLayer = this.findViewById(R.id.epgLayerClick);

    // Must exist before playChannel below, since createMediaSource and createSubtitledSource build
    // every source from it.
    dataSourceFactory = createDataSourceFactory(bandwidthMeter);
    playerView = this.findViewById(R.id.video_view);
    playerView.setUseController(false);

    new Handler();

    // pendingDummy wins when it is set; otherwise pendingCard must be non-null. Either way the
    // stream played is pendingContent's, and the ids only reach the favorites row and the saved
    // config.
    if (pendingDummy != null) {
      playChannel(pendingDummy.getVal1(), pendingDummy.getOption());
      // A null poster becomes an empty string, which showDetails then swaps for
      // MainActivity.poster4.
      showDetails(pendingDummy.getTitle2(), pendingDummy.getDescription(), pendingDummy.getTitle(), pendingDummy.getTime(), pendingDummy.getPoster() != null ? pendingDummy.getPoster() : "");
    }
    else {
      playChannel(pendingCard.getIdContent(), pendingCard.getIdOption());
      // With a rating present, the year is shown as the title and the card title as the channel
      // name. Without one, the title stays the title and the empty rating fills the channel line.
      if (pendingCard.getRated().length() > 0) {
        showDetails(pendingCard.getYear(), pendingCard.getPlot(), pendingCard.getTitle(), pendingCard.getActors(), pendingCard.getHdPosterUrlVertical());
      }
      else {
        showDetails(pendingCard.getTitle(), pendingCard.getPlot(), pendingCard.getRated(), pendingCard.getActors(), pendingCard.getHdPosterUrlVertical());
      }
    }

    // Shows the time at once; startClockTimer, started from onResume, then refreshes it each
    // minute.
    dateText.setText(RequestHelper.formattedTime());

    this.epgLayer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(isProgramInfoHidden())
          showProgramInfo();
        else
          hideProgramInfo();
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Center or Enter is consumed only to open a hidden overlay; any other case goes to the
    // default key handling.
    if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && this.programInfoLayout.getVisibility() == View.GONE) {
      showProgramInfo();
      return true;
    }
    else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops the minute updates while paused; onResume starts a fresh timer.
    if (clockTimer != null) {
      clockTimer.cancel();
      clockTimer.purge();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    startClockTimer();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {

    // Cancels the pending auto-hide and frees the static player, leaving player null for the next
    // instance. Unless back was pressed, the activity finishes here, so leaving by any other route
    // does not leave this screen on the back stack.
    hideProgramInfo();
    if (player != null) {
      player.stop();
      player.release();
      player = null;
      trackSelector = null;
    }
    if (clockTimer != null) {
      clockTimer.cancel();
      clockTimer.purge();
    }

    if (!exitRequested) {
      finish();
    }

    super.onStop();
  }

  /**
   * A one-shot timer that reschedules itself from the UI thread after updating the clock, so it
   * ticks once a minute aligned to the minute. For example, started at second 45 it waits (61 -
   * 45) * 1000 = 16000 ms and fires at second 1 of the next minute. An exception stops the chain
   * until the next onResume.
   */
  public final void startClockTimer() {
    if (clockTimer != null) {
      // Cancels the previous Timer before each new one, ending that timer's thread.
      clockTimer.cancel();
    }
    clockTimer = new Timer();
    clockTask = new TimerTask() {
      @Override
      public void run() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              dateText.setText(RequestHelper.formattedTime());
              startClockTimer();
            }
            catch (Exception ex) {
              Log.e(tag, "Error: startTimer >> " + ex.getMessage());
            }

          }
        });
      }
    };
    Calendar calendar = Calendar.getInstance();
    int second = calendar.get(Calendar.SECOND);

    // fire just after the start of the next minute
    int timerTime = (61 - second) * 1000;

    clockTimer.schedule(clockTask, timerTime);
  }

  public final void cancelHideTimer() {
    if (hideTimer != null) {
      hideTimer.cancel();
      hideTimer.purge();
    }
  }

  /**
   * The subtitle format is chosen by the URL extension. Only srt and vtt are mapped, both tagged
   * "es"; any other extension leaves subtitleFormat null.
   */
  public MediaSource createSubtitledSource(String srcUrl, String subs, String format) {

    // The video part is built by createMediaSource with empty subs, so it takes the plain branch
    // and does not come back here. That branch parses currentUrl, not srcUrl.
    Uri uri = Uri.parse(subs);
    MediaSource source = createMediaSource(srcUrl, "", format);

    String extension = MimeTypeMap.getFileExtensionFromUrl(subs);

    Format subtitleFormat = null;
    if (extension.equals("srt")) {
      subtitleFormat = Format.createTextSampleFormat(null, "application/x-subrip", null, -1, -1, "es", null, 0L);
    }
    else if (extension.equals("vtt"))
    {
      subtitleFormat = Format.createTextSampleFormat(null, "text/vtt", null, -1, -1, "es", null, 0L);
    }

    // dataSourceFactory is set in onCreate; a call made before that fails here rather than inside
    // the source factory.
    if (dataSourceFactory == null) {
      throw new NullPointerException();
    }

    DefaultLoadErrorHandlingPolicy defaultLoadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();

    // The subtitle track has no known duration (C.TIME_UNSET) and is merged with the video so both
    // play as one source.
    SingleSampleMediaSource textMediaSource = new SingleSampleMediaSource.Factory(this.dataSourceFactory).createMediaSource(uri, subtitleFormat, C.TIME_UNSET);
    MergingMediaSource mergedSource = new MergingMediaSource(source, textMediaSource);

    return mergedSource;
  }

  /**
   * Creates a new factory on each call. DefaultDataSourceFactory serves http(s) URIs through the
   * given HTTP factory and handles local schemes such as file or asset itself.
   */
  public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter){
    return new DefaultDataSourceFactory(this, bandwidthMeter, createHttpFactory(bandwidthMeter));
  }

  /**
   * Blank subs, which must not be null, picks a single source by the format string mapped through
   * RequestHelper.contentType; anything else goes to createSubtitledSource. An unmapped type
   * returns null, which play treats as nothing to prepare.
   */
  public MediaSource createMediaSource(String srcUrl, String subs, String format) {

    if (subs.trim().length() == 0) {

      MediaSource source = null;
      Uri uri = Uri.parse(currentUrl);

      int type = RequestHelper.contentType(format);
      switch (type) {
        case C.TYPE_SS:
          // Smooth Streaming and DASH load chunks through the shared dataSourceFactory but load
          // their manifests through a newly built one.
          DefaultSsChunkSource.Factory ssChunkSourceFactory = new DefaultSsChunkSource.Factory(dataSourceFactory);
          source = new SsMediaSource.Factory(ssChunkSourceFactory, createDataSourceFactory(bandwidthMeter)).createMediaSource(uri);
          break;
        case C.TYPE_DASH:
          DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
          source = new DashMediaSource.Factory(dashChunkSourceFactory, createDataSourceFactory(bandwidthMeter)).createMediaSource(uri);
          break;
        case C.TYPE_HLS:
          source = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
          break;
        case C.TYPE_OTHER:
          ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
          source = mediaSourceFactory.createMediaSource(uri);
          break;
        default: {
          return null;
        }
      }

      return source;
    }
    else {
      return createSubtitledSource(srcUrl, subs, format);
    }
  }

  /**
   * Queues a config record holding the stored user name and password, init true, the content id as
   * val1 and the option id as val2; the parameter order is option first.
   * RequestHelper.addPendingData receives it with type PENDING_TYPE_CONFIG and the DTO's JSON as
   * data.
   */
  public void saveConfig(String idOption, String idContent){
    UserModel user = new UserModel();
    user.loadData();

    SettingsDto config = new SettingsDto();
    config.setUser(user.getUser());
    config.setPassword(user.getPassword());
    config.setInit(true);
    config.setVal1(idContent);
    config.setVal2(idOption);

    PendingDataModel info = new PendingDataModel();
    info.setType("PENDING_TYPE_CONFIG");
    info.setData(config.toJson());

    RequestHelper.addPendingData(info);
  }

  /**
   * Shows the loader first, then refreshes the favorites row with a card carrying pendingContent's
   * favorite flag and the given ids. It plays pendingContent's stream without forcing a restart
   * and finally queues the config. Since onCreate clears currentUrl, the first call always starts
   * the player.
   */
  public void playChannel(String idContent, String idOption) {
    showLoading();

    CardModel simpleCard = new CardModel();
    simpleCard.setFavorite(pendingContent.getFavorite());
    simpleCard.setIdOption(idOption);
    simpleCard.setIdContent(idContent);

    LiveTvFavoriteFragmentLabel.instance.refreshRow(simpleCard);

    play(pendingContent.getRurlmedia(), pendingContent.getRformatlive(), false);

    saveConfig(idOption, idContent);
  }

  /**
   * poster must not be null; an empty value or the text "null" falls back to MainActivity.poster4.
   * Glide loads the image into channelLogo and reports to LivePlayerLoadListener.
   */
  public void showDetails(String title, String description, String channelName, String time, String poster) {
    this.channelInfoText.setText(channelName);
    this.titleText.setText(title);
    this.programDescText.setText(description);
    this.programTimeText.setText(time);

    String imgUrl = poster;

    if(imgUrl.isEmpty() || imgUrl.equals("null")){
      imgUrl = MainActivity.poster4;
    }

    DrawableTypeRequest<String> thumb = Glide.with(instance).load(imgUrl);
    thumb.listener(new LivePlayerLoadListener(this));
    thumb.into(this.channelLogo);
  }
}
