// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.util;

/** The time source; the default is the system's. */
public interface Clock {
  Clock DEFAULT = android.os.SystemClock::elapsedRealtime;

  long elapsedRealtime();
}
