// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Measures nothing. */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
  /** @deprecated Use {@link Builder}. */
  @Deprecated
  public DefaultBandwidthMeter() {}

  private static DefaultBandwidthMeter singleton;

  public static synchronized DefaultBandwidthMeter getSingletonInstance(Context context) {
    if (singleton == null) {
      singleton = new DefaultBandwidthMeter();
    }
    return singleton;
  }

  public static final class Builder {
    public Builder(Context context) {}

    public DefaultBandwidthMeter build() {
      return new DefaultBandwidthMeter();
    }
  }
}
