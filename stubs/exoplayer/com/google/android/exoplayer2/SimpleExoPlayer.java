// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

/**
 * A player that decodes and shows nothing. It keeps the playback state, moves a clock-driven
 * position while playing, and reports every change to its listeners through posts on the main
 * Looper, so callbacks always arrive after the call that caused them.
 */
public class SimpleExoPlayer extends BasePlayer {
  /** Length reported for every prepared source, as no media is read. */
  private static final long DURATION_MS = 7_200_000L;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArraySet<TextOutput> textOutputs = new CopyOnWriteArraySet<>();
  private final Runnable endCheck = this::checkEnded;
  private MediaSource mediaSource;
  private TrackGroupArray trackGroups = new TrackGroupArray();
  private int state = STATE_IDLE;
  private boolean playWhenReady;
  private boolean durationKnown;
  private boolean released;
  /** Counts prepare and stop calls, so a pending "ready" step of an older prepare is dropped. */
  private int generation;
  /** The position is basePositionMs at baseUptimeMs, plus the time since then while playing. */
  private long basePositionMs;
  private long baseUptimeMs;

  /** The parts a real player would use; the stand-in needs none of them. */
  public SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector,
      LoadControl loadControl, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter,
      com.google.android.exoplayer2.analytics.AnalyticsCollector analyticsCollector,
      com.google.android.exoplayer2.util.Clock clock, Looper looper) {}

  /** Test hook, not part of the real API: the source given to the last prepare, or null. */
  public MediaSource getMediaSource() { return mediaSource; }

  /** Goes to BUFFERING now and to READY in a later main-Looper task; resetState is ignored. */
  public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
    final int token = ++generation;
    update(playWhenReady, STATE_BUFFERING);
    mediaSource = source;
    durationKnown = false;
    trackGroups = new TrackGroupArray();
    if (resetPosition) {
      basePositionMs = 0;
    }
    handler.post(() -> {
      if (released || token != generation) {
        return;
      }
      trackGroups = textTrackGroups(source);
      durationKnown = true;
      update(playWhenReady, STATE_READY);
    });
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) { update(playWhenReady, state); }

  @Override
  public boolean getPlayWhenReady() { return playWhenReady; }

  @Override
  public boolean isPlaying() { return playWhenReady && state == STATE_READY; }

  @Override
  void seekToPositionMs(long positionMs) {
    long target = Math.max(0, positionMs);
    if (durationKnown) {
      target = Math.min(target, DURATION_MS);
    }
    basePositionMs = target;
    baseUptimeMs = SystemClock.uptimeMillis();
    int next = state;
    if (state == STATE_ENDED && target < DURATION_MS) {
      next = STATE_READY;
    } else if (state == STATE_READY && target >= DURATION_MS) {
      next = STATE_ENDED;
    }
    update(playWhenReady, next);
    post(Player.EventListener::onSeekProcessed);
  }

  @Override
  public void stop(boolean reset) {
    generation++;
    update(playWhenReady, STATE_IDLE);
    if (reset) {
      mediaSource = null;
      trackGroups = new TrackGroupArray();
      durationKnown = false;
      basePositionMs = 0;
    }
  }

  @Override
  public void release() {
    basePositionMs = getCurrentPosition();
    state = STATE_IDLE;
    released = true;
    handler.removeCallbacksAndMessages(null);
    listeners.clear();
    textOutputs.clear();
  }

  @Override
  public long getCurrentPosition() {
    long position = basePositionMs;
    if (isPlaying()) {
      position += SystemClock.uptimeMillis() - baseUptimeMs;
    }
    return durationKnown ? Math.min(position, DURATION_MS) : position;
  }

  @Override
  public long getDuration() { return durationKnown ? DURATION_MS : C.TIME_UNSET; }

  @Override
  public TrackGroupArray getCurrentTrackGroups() { return trackGroups; }

  @Override
  public void addListener(Player.EventListener listener) { listeners.addIfAbsent(listener); }

  @Override
  public void removeListener(Player.EventListener listener) { listeners.remove(listener); }

  public void addTextOutput(TextOutput output) { textOutputs.add(output); }

  /** Replaces all text outputs by the given one (or none for null). */
  public void setTextOutput(TextOutput output) {
    textOutputs.clear();
    if (output != null) {
      addTextOutput(output);
    }
  }

  /** Freezes the position, applies the new values and reports what changed. */
  private void update(boolean newPlayWhenReady, int newState) {
    boolean wasPlaying = isPlaying();
    basePositionMs = getCurrentPosition();
    baseUptimeMs = SystemClock.uptimeMillis();
    boolean changed = newPlayWhenReady != playWhenReady || newState != state;
    playWhenReady = newPlayWhenReady;
    state = newState;
    boolean playing = isPlaying();
    if (changed) {
      post(l -> l.onPlayerStateChanged(newPlayWhenReady, newState));
    }
    if (playing != wasPlaying) {
      post(l -> l.onIsPlayingChanged(playing));
    }
    handler.removeCallbacks(endCheck);
    if (playing) {
      handler.postDelayed(endCheck, DURATION_MS - basePositionMs);
    }
  }

  private void checkEnded() {
    if (!isPlaying()) {
      return;
    }
    long position = getCurrentPosition();
    if (position >= DURATION_MS) {
      update(playWhenReady, STATE_ENDED);
    } else {
      handler.postDelayed(endCheck, DURATION_MS - position);
    }
  }

  private void post(Consumer<Player.EventListener> event) {
    handler.post(() -> {
      for (Player.EventListener listener : listeners) {
        if (released) {
          return;
        }
        event.accept(listener);
      }
    });
  }

  /** One text track group for each side-loaded subtitle of a merged source. */
  private static TrackGroupArray textTrackGroups(MediaSource source) {
    List<TrackGroup> groups = new ArrayList<>();
    if (source instanceof MergingMediaSource) {
      for (MediaSource part : ((MergingMediaSource) source).mediaSources) {
        if (part instanceof SingleSampleMediaSource
            && ((SingleSampleMediaSource) part).format != null) {
          groups.add(new TrackGroup(((SingleSampleMediaSource) part).format));
        }
      }
    }
    return new TrackGroupArray(groups.toArray(new TrackGroup[0]));
  }
}
