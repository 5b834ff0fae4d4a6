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

import b.p.h;

import c.f.a.a.e0;
import c.f.a.a.i1.b0;
import c.f.a.a.i1.i0;
import c.f.a.a.i1.k0;
import c.f.a.a.i1.v;
import c.f.a.a.j1.k;
import c.f.a.a.k1.c_2;
import c.f.a.a.m1.j;
import c.f.a.a.m1.o;
import c.f.a.a.m1.q;
import c.f.a.a.m1.s;
import c.f.a.a.n0;
import c.f.a.a.n1.c0;
import c.f.a.a.n1.e_2;
import c.f.a.a.p0;
import c.f.a.a.q0;
import c.f.a.a.r;
import c.f.a.a.t;
import c.f.a.a.w;
import c.f.a.a.w0;
import c.f.a.a.x0;
import c.f.a.a.y;
import c.f.a.a.z;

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
    public static VodPlayerActivity currentInstance;
    public String tag                       = "VodPlayerActivity";
    public static String currentUrl         = null;
    public static String currentSubtitleUrl         = null;
    public static String currentVal1        = null;
    public static String currentOption      = null;
    public static String currentMediaUrl    = null;
    public static String currentFormat      = null;

    public static PreviewModel previewModel = null;
    public static EpisodeModel episodeModel = null;
    public static PreviewInfoModel previewInfo = null;

    public c_2 trackSelector;
    public static boolean isPlaybackReady   = false;
    public RelativeLayout programInfoLayer;
    public TextView titleView, yearView, durationView, ratingImdbView, dateAddedView, genreView, currentTimeView, endTimeView;
    public MaterialProgressBar timeBar;
    public boolean firstResume              = false;
    public ContentTask previewTask;
    public RelativeLayout loadingLayer;
    public static long bookmarkPosition;
    public boolean exitRequested            = false;
    public java.util.Timer positionTimer;
    public TimerTask positionTimerTask;
    public RelativeLayout epgLayer;

    public static w0 player;
    public SearchFilter subtitleTracks;
    public PlayerView playerView;

    public Timer controlsTimer;
    public TimerTask controlsTimerTask;

    public boolean playerIdled              = false;
    public int retryCount                   = 0;

    public Timer bookmarkTimer;
    public TimerTask bookmarkTimerTask;

    public j.a_2 dataSourceFactory;
    public static o bandwidthMeter;
    public boolean subtitlesEnabled = false;
    public boolean playbackEnded = false;
    public long lastSubtitleTime = 0;
    /**
     * Each cue's text is passed along with the current subtitlesEnabled flag. lastSubtitleTime
     * records player.u() at that moment for the hide timing in the isPlaying callback. An empty
     * cue list hides the text.
     */
    public k subtitleListener = new k() {
        @Override
        public void a(List<c.f.a.a.j1.b_2> cues) {
            Log.d("Subs", "cues: " + cues.size());
            if(cues.size() > 0) {
                for (c.f.a.a.j1.b_2 cue : cues) {
                    Log.d("Subs",cue.b_4.toString());

                    SubtitlesFragment.instance.setSubtitleText(cue.b_4.toString(),subtitlesEnabled);
                    lastSubtitleTime = player.u();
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

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vod_player);

        // Set before loadPreview, because the preview task and initializePlayer both take
        // currentInstance rather than this.
        currentInstance = this;
        firstResume = false;

        Context context = getApplicationContext();
        String   userAgent = c0.a(this);
        int[] initialBitrateCountryGroup =
                o.p.get(userAgent);
        // A user agent missing from o.p uses group 2 for all four lookups below.
        if (initialBitrateCountryGroup == null) {
            initialBitrateCountryGroup = new int[]{2, 2, 2, 2};
        }
        // initial bitrate estimates keyed by network type
        SparseArray<Long> initialBitrateEstimates = new SparseArray<>(6);
        // Key 0 gets a fixed 1,000,000, and keys 2 and 7 share the same o.q entry.
        initialBitrateEstimates.append(0, 1_000_000L);
        initialBitrateEstimates.append(2, o.q[initialBitrateCountryGroup[0]]);
        initialBitrateEstimates.append(3, o.r[initialBitrateCountryGroup[1]]);
        initialBitrateEstimates.append(4, o.s[initialBitrateCountryGroup[2]]);
        initialBitrateEstimates.append(5, o.t[initialBitrateCountryGroup[3]]);
        initialBitrateEstimates.append(7, o.q[initialBitrateCountryGroup[0]]);

        bandwidthMeter = new o(context,initialBitrateEstimates,2000, e_2.a,true);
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

        // Needs the static meter built above. The factory is reused by every media source built
        // later.
        dataSourceFactory =  createUpstreamFactory(bandwidthMeter);

        playerView = findViewById(R.id.video_view);
        // The built-in controller is off, and keys go through onKeyDown and the control fragments
        // instead.
        playerView.setUseController(false);

        new Handler();

        timeBar.setProgress(0);
        currentTimeView.setText("00:00");
        endTimeView.setText("00:00");

        // Either previewModel or episodeModel must be set before launch, and previewInfo is read
        // in both branches. For an episode, the shown title is the previewInfo title, ". " and the
        // episode title.
        if(previewModel!=null) {
            loadPreview(previewModel.getVal1(), previewModel.getOption(), previewModel.getVal2());
            setProgramInfo(previewInfo.getTitle(), previewInfo.getYear(), previewInfo.getDuration(), previewInfo.getRatingImdb(), previewInfo.getDateAdded(), previewInfo.getGenre());
        } else {
            loadPreview(episodeModel.getVal1(), episodeModel.getIdOption(), episodeModel.getVal2());
            setProgramInfo(previewInfo.getTitle() + ". " + episodeModel.getTitle(), previewInfo.getYear(), previewInfo.getDuration(), previewInfo.getRatingImdb(), previewInfo.getDateAdded(), previewInfo.getGenre());
        }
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

    public c.f.a.a.m1.v.b_2 buildRawDataSourceFactory(o bandwidthMeter) {
        String   userAgent = c0.a(this, h.a(this));
        return new s(userAgent, bandwidthMeter);
    }

    public j.a_2 createUpstreamFactory(o bandwidthMeter) {
        return new q(this,bandwidthMeter,buildRawDataSourceFactory(bandwidthMeter));
    }

    /**
     * A blank subtitle URL builds a plain source from the type h.i returns for format. Types 0, 1,
     * 2 and 3 pick the DASH, SmoothStreaming, HLS and b0 factories. Any other type returns null,
     * which playMedia skips without starting playback. A non-blank subtitle URL goes through
     * buildMediaSource.
     */
    public v createMediaSource(String url, String urlsub,String format) {

        if(urlsub.trim().length()==0) {

            Uri uri = Uri.parse(currentUrl);

            int type = h.i(format);
            switch (type) {
                case 1:
                    return new SsMediaSource.Factory(
                            new c.f.a.a.i1.q0.b_2.a_2(dataSourceFactory),
                            createUpstreamFactory(bandwidthMeter))
                            .a(uri);
                case 0:
                    return new DashMediaSource.Factory(
                            new c.f.a.a.i1.o0.h.a_2(dataSourceFactory),
                            createUpstreamFactory(bandwidthMeter))
                            .a(uri);
                case 2:
                    return new HlsMediaSource.Factory(dataSourceFactory).a(uri);
                case 3:
                    return new b0.a_2(dataSourceFactory) .a(uri);
                default: {
                    return null;
                }
            }


        } else {
            return buildMediaSource(url,urlsub,format);
        }
    }

    /**
     * Merges the plain source with a side-loaded subtitle source. The inner call passes an empty
     * subtitle URL, so it always ends in the plain branch and never recurses again.
     */
    public v buildMediaSource(String url, String urlsub, String format) {
        Uri subtitleUri = Uri.parse(urlsub);

        v source1 = createMediaSource(url,"",format);

        // The extension is empty when the URL has none, and the comparisons below are
        // case-sensitive. Anything other than exactly srt or vtt leaves subtitleFormat null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(urlsub);

        e0 subtitleFormat;
        if(ext.equals(("srt"))) {
            subtitleFormat = e0.a(null, "application/x-subrip",
                    null, -1, -1, "ISO-8859-1", null, 0L);
        } else if(ext.equals(("vtt"))) {
            subtitleFormat = e0.a(null, "text/vtt",
                    null, -1, -1, "ISO-8859-1", null, 0L);
        } else {
            subtitleFormat = null;
        }

        j.a_2 l_dataSourceFactory = dataSourceFactory;
        if (l_dataSourceFactory == null) {
            throw new NullPointerException();
        }

        c.f.a.a.m1.t ext2 = new c.f.a.a.m1.t();

        i0 subtitleSource =
                new i0(
                        subtitleUri, l_dataSourceFactory, subtitleFormat, -9223372036854775807L, ext2, false, null, null);
        return new c.f.a.a.i1.z(source1, subtitleSource);

    }

    public void loadPreview(String val1, String option, String val2) {
        // Stays -1 until the preview callback answers.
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

        // Only a task that is still running is cancelled. A pending or finished task is simply
        // replaced.
        if(previewTask!=null) {
            if(previewTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                previewTask.cancel(true);
                previewTask = null;
            }
        }

        previewTask = new ContentTask(new ContentTask.PreviewCallback() {
            @Override
            public void onPreviewLoaded(ContentModel content) {
                try {
                    // A missing or non-numeric bookmark becomes 0, which is then treated as a
                    // fresh start and sends the init config.
                    bookmarkPosition = Long.parseLong(content.getBookMarkPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                    bookmarkPosition = 0;
                }

                if(bookmarkPosition==0)
                    sendInitConfig();

                playMedia(content.getRurlmedia(),content.getRformatlive(),content.getRurlmediasubt(),false);
                startBookmarkTimer(VodPlayerActivity.this);
            }
            @Override
            public void onPreviewFailed(boolean isConnectionError) {
                // Any failure closes the player, whether or not it is a connection error.
                currentInstance.finish();
            }
        }, currentInstance);
        previewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, previewDto);
    }

    /**
     * Each call cancels the previous Timer and makes a new one, because a cancelled
     * java.util.Timer cannot schedule again. The task runs once, 100 ms later.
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
        h.a(pendingDataModel);
    }

    public void setProgramInfo(String title, String year, String duration, String ratingImdb, String dateAdded, String genre) {
        titleView.setText(title);
        yearView.setText(year);
        durationView.setText(duration);
        ratingImdbView.setText(ratingImdb);
        dateAddedView.setText(dateAdded);
        genreView.setText(genre);
    }

    public void showLoading() {
        this.loadingLayer.setVisibility(View.VISIBLE);
    }

    /**
     * An empty URL is ignored, and so is a repeat of the current URL unless force is set, as the
     * idle retry does.
     */
    public void playMedia(String u,String format,String subtitle, boolean force) {

        if(u.length()<=0) {
            return;
        }

        if(currentUrl!=null) {
            if(currentUrl.equals(u) && !force) {
                return;
            }
        }

        initializePlayer();
        // createMediaSource's no-subtitle branch parses currentUrl, so this has to be assigned
        // before the source is built below.
        VodPlayerActivity.currentUrl = u;
        currentSubtitleUrl = subtitle;

        // initializePlayer above sets currentMediaUrl to null, so it must be assigned again after
        // that call. While it is null, the idle branch of the state callback returns without
        // retrying.
        currentMediaUrl = VodPlayerActivity.currentUrl;
        currentFormat = format;

        v source = createMediaSource(currentMediaUrl, currentSubtitleUrl,format);
        if(source != null) {
            if (player != null) {
                player.a(source,true,false);
                player.h_2.clear();
                if (subtitleListener != null) {
                    player.a(subtitleListener);
                }
            }

        }

    }

    public boolean restart() {
        if(player!=null) {
            try {
                player.a(0L);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isInfoHidden() {
        return this.programInfoLayer.getVisibility()==View.GONE;
    }

    /**
     * A press 50 ms or less after the previous one is ignored. Steps 30000 forward but never past
     * player.n() - 1000. For example, from 100000 with player.n() at 120000 it seeks to 119000
     * instead of 130000.
     */
    public boolean fastForward() {
        if(player==null) {
            return false;
        }

        long time = new Date().getTime();
        if(lastForwardTime!=0) {
            if(time - lastForwardTime<=50) {
                return false;
            }
        }
        lastForwardTime = time;

        try {
            this.seekInProgress = true;
            long finalPosition = player.u() + 30000;
            if(finalPosition<player.n()) {
                updateProgress(player.n(), finalPosition);
                player.a(finalPosition);
            } else {
                updateProgress(player.n(), player.n() - 1000);
                player.a(player.n() - 1000);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Makes the next isPlaying callback pass false as the second argument to updatePlayState. The
     * listener then clears the flag.
     */
    public boolean seekInProgress = false;
    public long lastForwardTime = 0;
    public long lastRewindTime = 0;

    /**
     * Uses the same 50 ms debounce as fastForward. Steps 30000 back and stops at 0, so from 20000
     * it seeks to 0.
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
            long finalPosition = player.u() - 30000;
            if(finalPosition>0) {
                updateProgress(player.n(), finalPosition);
                player.a(finalPosition);
            } else {
                updateProgress(player.n(), 0);
                player.a(0L);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean play() {
        if(player!=null) {
            try {
                this.seekInProgress = true;
                player.a(true);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean pause() {
        if(player!=null) {
            try {
                this.seekInProgress = true;
                player.a(false);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public void initializePlayer() {
        playerIdled = false;

        currentMediaUrl = null;

        if(player!=null) {
            player.c(false);
            player.B();
            player = null;
            trackSelector = null;
        }

        y renderersFactory = new y(VodPlayerActivity.currentInstance);
        renderersFactory.c_4 = 1;

        c.f.a.a.k1.a_2.d_2 videoTrackSelectionFactory =
                new c.f.a.a.k1.a_2.d_2();

        trackSelector = new c_2(VodPlayerActivity.currentInstance, videoTrackSelectionFactory);
        w.a_2 loadControlBuilder = new w.a_2();

        // The four buffer values are read as strings from configJson under varios.playervod. A
        // missing key, a missing configJson or a non-integer string falls back to the defaults
        // below.
        try {
            loadControlBuilder.a(
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playervod").getString("minBuffer")),
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playervod").getString("maxBuffer")),
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playervod").getString("minBufferPlayback")),
                    Integer.parseInt(MainActivity.configJson.getJSONObject("varios").getJSONObject("playervod").getString("minRebufferPlayback"))
            );
        } catch (Exception e) {
            loadControlBuilder.a(
                    60000,
                    60000,
                    500,
                    1000
            );
        }

        new c_2(VodPlayerActivity.currentInstance,new c.f.a.a.k1.a_2.d_2());
        h.a(true);
        h.a(true);
        w.a(2500, 0, "bufferForPlaybackMs", "0");
        w.a(5000, 0, "bufferForPlaybackAfterRebufferMs", "0");
        w.a(15000, 2500, "minBufferAudioMs", "bufferForPlaybackMs");
        w.a(50000, 2500, "minBufferVideoMs", "bufferForPlaybackMs");
        w.a(15000, 5000, "minBufferAudioMs", "bufferForPlaybackAfterRebufferMs");
        w.a(50000, 5000, "minBufferVideoMs", "bufferForPlaybackAfterRebufferMs");
        w.a(50000, 15000, "maxBufferMs", "minBufferAudioMs");
        w.a(50000, 50000, "maxBufferMs", "minBufferVideoMs");
        w.a(0, 0, "backBufferDurationMs", "0");
        t.a(15000);
        t.a(50000);
        t.a(50000);
        t.a(2500);
        t.a(5000);
        t.a(0);
        o playerBandwidthMeter = o.a(VodPlayerActivity.currentInstance);
        Looper looper = c0.a();
        c.f.a.a.z0.a_2 analyticsCollector = new c.f.a.a.z0.a_2(e_2.a);
        h.c(true);
        w loadControl = loadControlBuilder.a();
        h.c(true);
        h.c(true);
        player = new w0(VodPlayerActivity.currentInstance, renderersFactory, trackSelector,
                loadControl, playerBandwidthMeter, analyticsCollector,
                e_2.a, looper);

        subtitleTracks = new SearchFilter("");

        w0 l_player = player;
        p0.b_2 playerListener = new p0.b_2() {
            @Override
            public void c(int reason) {
            }

            @Override
            public void b(boolean enabled) {
            }

            @Override
            public void a(n0 playbackParameters) {

            }

            @Override
            public void a(boolean isLoading) {

            }

            @Override
            public void a(int value) {
                q0.a(this, value);
            }

            @Override
            public void a() {

            }

            @Override
            @Deprecated
            public void b() {
                q0.b(this);
            }

            @Override
            public void b(int value) {

            }

            @Override
            public void c(boolean isPlaying) {
                PlayerControlsFragment.instance.updatePlayState(isPlaying, !seekInProgress);
                if (seekInProgress) {
                    seekInProgress = false;
                }
                // keep the last subtitle on screen for the rest of its 5 second window
                if (isPlaying && lastSubtitleTime > 0) {
                    long elapsed = player.u() - lastSubtitleTime;
                    if (elapsed > 0 && elapsed < 5000) {
                        SubtitlesFragment.instance.scheduleHide((int) (5000 - elapsed));
                    }
                }
            }

            @Override
            public void a(boolean playWhenReady, int playbackState) {

                switch (playbackState) {
                    case 2: // buffering
                        Log.d(tag, "Exoplayer >> STATE_BUFFERING");
                        showLoading();
                        break;
                    case 1: // idle
                        Log.d(tag, "Exoplayer >> STATE_IDLE");
                        // The first idle report after initializePlayer only sets playerIdled, and
                        // every playMedia call clears it again through initializePlayer. A later
                        // idle counts as a failure. retryCount is not reset by initializePlayer,
                        // so it carries across retries. Counts 1 and 2 replay the same URL with
                        // force, and count 3 closes the activity.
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
                    case 3: // ready
                        Log.d(tag, "Exoplayer >> STATE_READY");

                        final SearchFilter l_searchFilter = subtitleTracks;

                        k0 trackGroups = player.l();

                        l_searchFilter.reset();

                        // Options are rebuilt on every ready state. Only groups whose first
                        // format's j contains subrip or quicktime-tx3g, ignoring case, are added,
                        // keyed by the lowercased B. Groups with null entries are skipped.
                        for (int i = 0; i < trackGroups.b; i++) {

                            if (trackGroups.c[i] == null) continue;

                            if ((trackGroups.c[i].c[0] == null))
                                continue;

                            if ((trackGroups.c[i].c[0].j == null))
                                continue;

                            if (trackGroups.c[i].c[0].j.toLowerCase().indexOf("subrip") >= 0) {
                                l_searchFilter.options.add(trackGroups.c[i].c[0].B.toLowerCase());

                                if (trackGroups.c[i].c[0].B.toLowerCase().equals(l_searchFilter.query))
                                    l_searchFilter.count = l_searchFilter.options.size() - 1;
                            } else if (trackGroups.c[i].c[0].j.toLowerCase().indexOf("quicktime-tx3g") >= 0) {
                                l_searchFilter.options.add(trackGroups.c[i].c[0].B.toLowerCase());

                                if (trackGroups.c[i].c[0].B.toLowerCase().equals(l_searchFilter.query))
                                    l_searchFilter.count = l_searchFilter.options.size() - 1;
                            }


                        }

                        l_searchFilter.count = 1;

                        // With fewer than two options, the selection falls back to index 0.
                        if (l_searchFilter.count >= l_searchFilter.options.size())
                            l_searchFilter.count = 0;

                        String language = (String) l_searchFilter.options.get(l_searchFilter.count);

                        // track type 2 is text
                        c_2 l_trackSelector = trackSelector;
                        c_2.e_2 parametersBuilder = l_trackSelector.a();
                        // The option "none" disables type 2. Any other value is set as b on the
                        // parameters, with type 2 enabled.
                        if (language.equals("none")) {
                            parametersBuilder.a(2, true);
                            l_trackSelector.a(parametersBuilder.a());
                        } else {
                            parametersBuilder.a(2, false);
                            parametersBuilder.b = language;
                            l_trackSelector.a(parametersBuilder.a());
                        }

                        // Shows player.n() in whole seconds. For example, 5400000 becomes 5400,
                        // shown as 1:30:00.
                        double remaining = player.n() / (double) 1_000;
                        endTimeView.setText(DateUtils.formatElapsedTime(Math.round((double) remaining)));
                        loadingLayer.setVisibility(View.GONE);
                        isPlaybackReady = true;
                        // Reaching ready clears the failure count that the idle branch uses.
                        retryCount = 0;

                        // The info layer is shown on every ready state, including a return to
                        // ready after buffering.
                        if(programInfoLayer.getVisibility()!=View.VISIBLE) {
                            showInfo();
                        }

                        break;

                    case 4: // ended
                        Log.d(tag, "Exoplayer >> STATE_ENDED");
                        playbackEnded = true;
                        final Handler handler = new Handler(getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // hideControls runs first so that onBackPressed finds the info
                                // layer gone. It then saves the position and exits instead of only
                                // hiding the layer.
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

            @Override
            public void a(z error) {
                // Errors only show the loading layer and log the type. Nothing here retries or
                // closes the player.
                loadingLayer.setVisibility(View.VISIBLE);

                switch (error.b) {
                    case 1:
                        Log.d(tag, "Exoplayer >> Error >> TYPE_RENDERER");
                        break;
                    case 2:
                        Log.d(tag, "Exoplayer >> Error >> TYPE_UNEXPECTED");
                        break;
                    case 0:
                        Log.d(tag, "Exoplayer >> Error >> TYPE_SOURCE");
                        break;
                    default:
                        Log.d(tag, "Exoplayer >> Error >> DEFAULT");
                        break;
                }
            }

            @Override
            public void a(x0 timeline, int reason) {
                q0.a(this, timeline, reason);
            }

            @Override
            public void a(k0 trackGroups, c.f.a.a.k1.h trackSelections) {

            }
        };
        l_player.D();
        l_player.c_4.h_2.addIfAbsent(new r.a_2(playerListener));
        playerView.setPlayer(player);
        player.a(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // exitRequested is set only by onBackPressed, which has already saved the position. Any
        // other stop saves the position here and finishes the activity. The player is released on
        // every stop either way.
        if(!exitRequested) {
            try {
                savePosition(player.u(), player.n());
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.finish();
        }
        hideControls();
        if (player != null) {
            player.c(false);
            player.B();
            player = null;
            trackSelector = null;
        }
        if(positionTimer!=null) {
            positionTimer.cancel();
            positionTimer.purge();
        }
        super.onStop();
    }

    public void updateProgress(long duration, long currentProgress) {

        if(currentProgress <= duration) {
            final double finalRemaining = currentProgress / (double) 1_000;
            currentTimeView.setText(DateUtils.formatElapsedTime(Math.round((double) finalRemaining)));

            // Gives a bar percentage from seconds. For example, duration 120000 and progress 30000
            // give 100 / 120 * 30 = 25. With duration 0 and progress 0 the product is NaN, which
            // Math.round turns into 0.
            final int progress = (int) Math.round((100.0 / (duration / (double) 1_000)) * finalRemaining);
            timeBar.setProgress(progress);
        } else if(!playbackEnded && currentProgress>0 && duration>0) {

            // Runs only when the reported progress passes the duration, playback has not ended,
            // and both values are positive. It leaves the player the same way the ended state
            // does.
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

        // Only the first resume resets the play button and focuses the controls 250 ms later.
        // Later resumes only restart the position timer.
        if(!firstResume) {
            firstResume = true;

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
     * A one-shot timer that re-arms itself from the UI thread after each tick, so progress
     * refreshes about once a second for as long as the chain runs.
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
                                updateProgress(player.n(), player.u());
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
     * Also cancels the auto-hide countdown, so a hide from any path stops a pending one.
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

    public void showInfo() {
        programInfoLayer.setVisibility(View.VISIBLE);
        PlayerOptionsFragment.instance.setOptionsFocused(false);
        PlayerControlsFragment.instance.setControlsFocused(true);

        startControlsTimer();
    }

    /**
     * Restarting cancels the previous countdown, so the info layer hides 5 s after the last
     * showInfo call.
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

    public void savePosition(long currentTime, long duration) {
        // Percentage for the episode list. For example, 1800000 of 3600000 gives 50.
        if(episodeModel!=null)
            EpisodeFragment.currentWatchingPercent = (int) Math.round(100.0 / duration * currentTime);


        UserModel userModel = new UserModel();
        userModel.loadData();
        SettingsDto settingsDto = new SettingsDto();
        settingsDto.setUser(userModel.getUser());
        settingsDto.setPassword(userModel.getPassword());
        settingsDto.setPos(true);
        settingsDto.setVal1(currentVal1);
        settingsDto.setVal2(currentOption);
        // Reported as finished only when the position equals the duration exactly.
        settingsDto.setVal3(currentTime == duration ? "1" : "0");
        settingsDto.setVal4(String.valueOf(currentTime));
        settingsDto.setVal5(String.valueOf(duration));
        PendingDataModel pendingDataModel = new PendingDataModel();
        pendingDataModel.setType("PENDING_TYPE_CONFIG");
        pendingDataModel.setData(settingsDto.toJson());
        h.a(pendingDataModel);
    }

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

        // With the info layer showing, back only hides it. Otherwise the position is saved here,
        // and exitRequested stops onStop from saving it a second time.
        if(programInfoLayer.getVisibility() == View.VISIBLE) {
            hideControls();
            return;
        } else {
            try {
                savePosition(player.u(), player.n());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        exitRequested = true;
        f.a();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platform key codes: 21 and 22 are left and right, 20 down, 19 up, 23 center and 66
        // enter. 90, 272 and 274 are fast forward, skip forward and step forward. 89, 273 and 275
        // are rewind, skip backward and step backward. 126 is play, 127 pause and 85 play/pause.
        // Left and right only open the info layer; when it is already visible they fall through to
        // default handling.
        if(event.getKeyCode() == 21 || event.getKeyCode() == 22) {

            if(programInfoLayer.getVisibility() == View.GONE) {
                showInfo();
                return true;
            }

        }  else if(event.getKeyCode() == 20) {
            if(PlayerOptionsFragment.hasFocus) {
                PlayerOptionsFragment.instance.setOptionsFocused(false);
                PlayerControlsFragment.instance.setControlsFocused(true);
                return true;
            } else if(programInfoLayer.getVisibility() == View.GONE) {
                showInfo();
                return true;
            }
        } else if(event.getKeyCode() == 19) {
            if(PlayerControlsFragment.hasFocus) {
                PlayerControlsFragment.instance.setControlsFocused(false);
                PlayerOptionsFragment.instance.setOptionsFocused(true);
                return true;
            } else if(programInfoLayer.getVisibility() == View.GONE) {
                showInfo();
                return true;
            }
        } else if(event.getKeyCode() == 23 || event.getKeyCode() == 66) {
            // The first center press only reveals the info layer. Once it is visible, the press
            // clicks the selected option or control, depending on which row has focus.
            if(programInfoLayer.getVisibility() == View.GONE) {
                showInfo();
                return true;
            } else {
                if(PlayerOptionsFragment.hasFocus) {
                    PlayerOptionsFragment.selectedOption.button.callOnClick();
                } else {
                    PlayerControlsFragment.selectedControl.button.callOnClick();
                }
                return true;
            }
        } else if(event.getKeyCode() == 90 || event.getKeyCode() == 272 || event.getKeyCode() == 274) {
            fastForward();
            return true;
        } else if(event.getKeyCode() == 89 || event.getKeyCode() == 273 || event.getKeyCode() == 275) {
            rewind();
            return true;
        } else if(event.getKeyCode() == 126) {
            play();
            return true;
        } else if(event.getKeyCode() == 127) {
            pause();
            return true;
        } else if(event.getKeyCode() == 85) {
            // The key is consumed even when there is no player.
            if(player!=null) {

                if (player.z()) {
                    pause();
                } else {
                    play();
                }

            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
