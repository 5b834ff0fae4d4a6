// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.Clock;

/** Collects nothing. */
public class AnalyticsCollector {
  public AnalyticsCollector(Clock clock) {}
}
