// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2;

/** Maps the convenience calls onto the player's own ones. */
public abstract class BasePlayer implements Player {
  @Override
  public final void seekTo(long positionMs) {
    seekToPositionMs(positionMs);
  }

  @Override
  public final void stop() {
    stop(false);
  }

  abstract void seekToPositionMs(long positionMs);
}
