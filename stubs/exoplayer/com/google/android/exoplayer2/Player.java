// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/** The player calls the app uses, its states, and the listener the app implements. */
public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;

  /** Every callback does nothing unless overridden. */
  interface EventListener {
    /**
     * Does nothing here, unlike ExoPlayer 2.11, whose default forwards to the deprecated overload
     * below, so a listener overriding only that overload gets no call.
     */
    default void onTimelineChanged(Timeline timeline, int reason) {}
    @Deprecated
    default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}
    default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
    default void onLoadingChanged(boolean isLoading) {}
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
    default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}
    default void onIsPlayingChanged(boolean isPlaying) {}
    default void onRepeatModeChanged(int repeatMode) {}
    default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
    default void onPlayerError(ExoPlaybackException error) {}
    default void onPositionDiscontinuity(int reason) {}
    default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
    default void onSeekProcessed() {}
  }

  void addListener(EventListener listener);
  void removeListener(EventListener listener);
  void setPlayWhenReady(boolean playWhenReady);
  boolean getPlayWhenReady();
  boolean isPlaying();
  void seekTo(long positionMs);
  void stop();
  void stop(boolean reset);
  void release();
  long getCurrentPosition();
  long getDuration();
  TrackGroupArray getCurrentTrackGroups();
}
