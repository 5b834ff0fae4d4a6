// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSource;

/** Keeps the Uri it was created for; loads nothing. */
public final class ProgressiveMediaSource implements MediaSource {
  final Uri uri;

  private ProgressiveMediaSource(Uri uri) {
    this.uri = uri;
  }

  public static final class Factory {
    public Factory(DataSource.Factory dataSourceFactory) {}

    public ProgressiveMediaSource createMediaSource(Uri uri) {
      return new ProgressiveMediaSource(uri);
    }
  }
}
