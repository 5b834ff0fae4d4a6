// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2;

/** Constants the app uses. */
public final class C {
  public static final long TIME_UNSET = Long.MIN_VALUE + 1;
  public static final int TYPE_DASH = 0;
  public static final int TYPE_SS = 1;
  public static final int TYPE_HLS = 2;
  public static final int TYPE_OTHER = 3;

  private C() {}

  public static long msToUs(long timeMs) {
    return timeMs == TIME_UNSET ? TIME_UNSET : timeMs * 1000;
  }
}
