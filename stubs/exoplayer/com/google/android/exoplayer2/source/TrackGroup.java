// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

/** Formats of one track. */
public final class TrackGroup {
  public final int length;
  private final Format[] formats;

  public TrackGroup(Format... formats) {
    this.formats = formats;
    this.length = formats.length;
  }

  public Format getFormat(int index) {
    return formats[index];
  }
}
