// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.source;

/** A description of media to play; the stand-in's sources only keep what they were made from. */
public interface MediaSource {}
