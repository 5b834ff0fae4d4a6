// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.upstream;

/** Type only. */
public interface LoadErrorHandlingPolicy {}
