// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

/** A side-loaded single file, such as a subtitle file, with its Format. */
public final class SingleSampleMediaSource implements MediaSource {
  final Uri uri;
  /** Read by the stand-in player to report the subtitle track. */
  public final Format format;

  private SingleSampleMediaSource(Uri uri, Format format) {
    this.uri = uri;
    this.format = format;
  }

  public static final class Factory {
    public Factory(DataSource.Factory dataSourceFactory) {}

    public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
      return new SingleSampleMediaSource(uri, format);
    }
  }
}
