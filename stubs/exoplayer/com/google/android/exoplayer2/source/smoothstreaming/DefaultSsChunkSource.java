// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

/** Only its Factory is used, as a type. */
public final class DefaultSsChunkSource implements SsChunkSource {
  private DefaultSsChunkSource() {}

  public static final class Factory implements SsChunkSource.Factory {
    public Factory(DataSource.Factory dataSourceFactory) {}
  }
}
