// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/** Only its Factory is used, as a type. */
public final class DefaultDashChunkSource implements DashChunkSource {
  private DefaultDashChunkSource() {}

  public static final class Factory implements DashChunkSource.Factory {
    public Factory(DataSource.Factory dataSourceFactory) {}
  }
}
