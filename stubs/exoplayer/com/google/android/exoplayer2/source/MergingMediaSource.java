// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.source;

/** Plays its parts side by side (e.g. a video and a subtitle file). */
public final class MergingMediaSource implements MediaSource {
  /** Read by the stand-in player to list side-loaded subtitle tracks. */
  public final MediaSource[] mediaSources;

  public MergingMediaSource(MediaSource... mediaSources) {
    this.mediaSources = mediaSources;
  }
}
