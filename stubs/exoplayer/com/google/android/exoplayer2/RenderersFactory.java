// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2;

/** Type only: the stand-in player builds no renderers. */
public interface RenderersFactory {}
