// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.source.dash;

/** Type only. */
public interface DashChunkSource {
  interface Factory {}
}
