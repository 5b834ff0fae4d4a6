// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.drm;

/** Type only; the app passes null wherever it is asked for. */
public final class DrmInitData {
  private DrmInitData() {}
}
