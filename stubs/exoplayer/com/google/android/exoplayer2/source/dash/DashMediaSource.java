// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** Keeps the Uri it was created for; loads nothing. */
public final class DashMediaSource implements MediaSource {
  final Uri uri;

  private DashMediaSource(Uri uri) {
    this.uri = uri;
  }

  public static final class Factory {
    public Factory(DashChunkSource.Factory chunkSourceFactory,
        DataSource.Factory manifestDataSourceFactory) {}

    public DashMediaSource createMediaSource(Uri uri) {
      return new DashMediaSource(uri);
    }
  }
}
