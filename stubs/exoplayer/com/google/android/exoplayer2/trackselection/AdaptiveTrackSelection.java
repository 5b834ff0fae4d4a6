// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.trackselection;

/** Only its Factory is used, as a type. */
public final class AdaptiveTrackSelection implements TrackSelection {
  private AdaptiveTrackSelection() {}

  public static final class Factory implements TrackSelection.Factory {
    public Factory() {}
  }
}
