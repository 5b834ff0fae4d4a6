// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmInitData;

/** Only the two fields the app reads are kept. */
public final class Format {
  public static final int NO_VALUE = -1;

  public final String sampleMimeType;
  public final String language;

  private Format(String sampleMimeType, String language) {
    this.sampleMimeType = sampleMimeType;
    this.language = language;
  }

  public static Format createTextSampleFormat(String id, String sampleMimeType, String codecs,
      int bitrate, int selectionFlags, String language, DrmInitData drmInitData,
      long subsampleOffsetUs) {
    return new Format(sampleMimeType, language);
  }
}
