// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.trackselection;

/** Type only: the stand-in player selects no tracks. */
public abstract class TrackSelector {}
