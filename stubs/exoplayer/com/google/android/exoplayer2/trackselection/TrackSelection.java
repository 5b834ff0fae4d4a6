// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.trackselection;

/** Type only. */
public interface TrackSelection {
  interface Factory {}
}
