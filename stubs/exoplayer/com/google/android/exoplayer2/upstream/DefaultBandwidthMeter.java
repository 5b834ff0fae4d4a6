// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.util.SparseArray;
import com.google.android.exoplayer2.util.Clock;
import java.util.Collections;
import java.util.Map;

/** Measures nothing. */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
  /** No country has its own groups here, so every lookup falls back to the caller's default. */
  public static final Map<String, int[]> DEFAULT_INITIAL_BITRATE_COUNTRY_GROUPS = Collections.emptyMap();

  /** One plain estimate (1 Mbit/s) for each of the five country groups, per network type. */
  public static final long[] DEFAULT_INITIAL_BITRATE_ESTIMATES_WIFI = {1_000_000, 1_000_000, 1_000_000, 1_000_000, 1_000_000};
  public static final long[] DEFAULT_INITIAL_BITRATE_ESTIMATES_2G = {1_000_000, 1_000_000, 1_000_000, 1_000_000, 1_000_000};
  public static final long[] DEFAULT_INITIAL_BITRATE_ESTIMATES_3G = {1_000_000, 1_000_000, 1_000_000, 1_000_000, 1_000_000};
  public static final long[] DEFAULT_INITIAL_BITRATE_ESTIMATES_4G = {1_000_000, 1_000_000, 1_000_000, 1_000_000, 1_000_000};

  /** @deprecated Use the constructor with initial estimates. */
  @Deprecated
  public DefaultBandwidthMeter() {}

  /** Takes the initial estimates a real meter would start from; the stand-in needs none of them. */
  public DefaultBandwidthMeter(Context context, SparseArray<Long> initialBitrateEstimates,
      int maxWeight, Clock clock, boolean resetOnNetworkTypeChange) {}

  private static DefaultBandwidthMeter singleton;

  public static synchronized DefaultBandwidthMeter getSingletonInstance(Context context) {
    if (singleton == null) {
      singleton = new DefaultBandwidthMeter();
    }
    return singleton;
  }
}
